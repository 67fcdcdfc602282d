// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

import com.t4login.definitions.LoginResult;

public class LoginResponse {

	private final LoginResult loginResult;

	LoginResponse(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}
}
