/*
 * Holds a login outcome as a flag and a message: no arguments gives success with an empty message,
 * and one string gives failure carrying it.
 */
package com.melsanex.platform.service.history;

public class LoginResult2 {

	private boolean success;
	private String message;

	public LoginResult2() {
		this(true, "");
	}
	
	public LoginResult2(String err) {
		this(false, err);
	}

	public LoginResult2(boolean success, String msg) {
		this.success = success;
		message = msg;
	}
	
	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}


}
