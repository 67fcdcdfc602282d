// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. The logged-in user's data.
package com.t4login.api;

import com.t4login.connection.ServerType;

public class UserData {

	private volatile UserLogin login;

	void setLogin(UserLogin login) {
		this.login = login;
	}

	public ServerType getServerType() {
		UserLogin l = login;
		return l == null ? ServerType.Unknown : l.getServerType();
	}

	public User getUser() {
		UserLogin l = login;
		return l == null ? null : new User(l.getUserName());
	}
}
