/*
 * Holds a success flag and a message. The no-argument constructor means success with an empty
 * message, and the one-string constructor means failure.
 */
package com.melsanex.platform.service.connection;

public class StatusResult {
	private boolean success;
	private String message;

	public StatusResult() {
		this(true, "");
	}

	public StatusResult(String e) {
		this(false, e);
	}

	public StatusResult(boolean success, String message) { 
		this.success = success;
		this.message = message;
	}
	
	public boolean isSuccess() { return success; }
	public String getMessage() { return message; }
}
