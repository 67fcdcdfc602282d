// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls. Which executions to ask for.
package com.ib.client;

public class ExecutionFilter {

	private int clientId;
	private String acctCode;
	private String time;

	public void time(String time) {
		this.time = time;
	}

	public void clientId(int clientId) {
		this.clientId = clientId;
	}

	public void acctCode(String acctCode) {
		this.acctCode = acctCode;
	}
}
