// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

public class User {

	private final String userID;

	User(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}
}
