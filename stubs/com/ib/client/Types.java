// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls.
package com.ib.client;

public class Types {

	public enum SecType {
		None, STK, OPT, FUT, CONTFUT, CASH, IND, CFD, FOP, WAR, IOPT, CMDTY
	}

	public enum Right {
		None, Put, Call
	}

	public enum Action {
		BUY, SELL, SSHORT
	}

	public enum TimeInForce {
		DAY, GTC, GTD, OPG, DTC, IOC
	}
}
