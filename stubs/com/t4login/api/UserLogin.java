// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import com.t4login.connection.ServerType;

public class UserLogin {

	private final ServerType serverType;
	private final String userName;
	private final String password;
	private final String extra;
	private final String token;

	public UserLogin(ServerType serverType, String userName, String password, String extra) {
		this.serverType = serverType;
		this.userName = userName;
		this.password = password;
		this.extra = extra;
		this.token = null;
	}

	public UserLogin(ServerType serverType, String userName, String password) {
		this(serverType, userName, password, null);
	}

	public UserLogin(UserLogin login, String extra, String token) {
		this.serverType = login.serverType;
		this.userName = login.userName;
		this.password = login.password;
		this.extra = extra;
		this.token = token;
	}

	ServerType getServerType() {
		return serverType;
	}

	String getUserName() {
		return userName;
	}
}
