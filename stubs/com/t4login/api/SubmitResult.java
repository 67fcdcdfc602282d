// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api;

public enum SubmitResult {

	SubmitSuccess,
	/** Reported by this stand-in, which has no T4 server to send requests to. */
	NotConnected
}
