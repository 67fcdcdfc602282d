// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls. The details TWS gives about a contract.
package com.ib.client;

public class ContractDetails {

	private Contract contract = new Contract();
	private int conid;
	private int underConid;
	private String longName;
	private String marketName;
	private double minTick;
	private int priceMagnifier;

	public Contract contract() {
		return contract;
	}

	public int conid() {
		return conid;
	}

	public int underConid() {
		return underConid;
	}

	public String longName() {
		return longName;
	}

	public String marketName() {
		return marketName;
	}

	public double minTick() {
		return minTick;
	}

	public int priceMagnifier() {
		return priceMagnifier;
	}
}
