// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import com.t4login.definitions.ContractType;

public class Contract {

	private String exchangeID;
	private String contractID;
	private ContractType contractType;
	private String description;
	private String currency;

	public String getExchangeID() {
		return exchangeID;
	}

	public String getContractID() {
		return contractID;
	}

	public ContractType getContractType() {
		return contractType;
	}

	public String getDescription() {
		return description;
	}

	public String getCurrency() {
		return currency;
	}
}
