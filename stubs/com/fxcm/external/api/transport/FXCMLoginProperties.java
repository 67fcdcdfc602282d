// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.external.api.transport;

public class FXCMLoginProperties {

	private final String userName;
	private final String password;
	private final String terminal;
	private final String server;

	public FXCMLoginProperties(String userName, String password, String terminal, String server) {
		this.userName = userName;
		this.password = password;
		this.terminal = terminal;
		this.server = server;
	}

	@Override
	public String toString() {
		return userName + "@" + terminal + " " + server;
	}
}
