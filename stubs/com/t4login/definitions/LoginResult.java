// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.definitions;

public enum LoginResult {

	Success, PasswordExpired,
	/** Reported by this stand-in, which has no T4 server to log in to. */
	NoServerConnection {
		@Override
		public String toString() {
			return "No connection to the T4 server in this build";
		}
	};
}
