// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

import com.ddfplus.enums.ConnectionType;

public class ClientConfig {

	private String userName;
	private String password;
	private String snapshotUser;
	private String snapshotPassword;
	private ConnectionType connectionType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSnapshotUser(String snapshotUser) {
		this.snapshotUser = snapshotUser;
	}

	public void setSnapshotPassword(String snapshotPassword) {
		this.snapshotPassword = snapshotPassword;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}
}
