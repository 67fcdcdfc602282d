/*
 * Result of resolving a symbol: the one-string constructor succeeds with a key, and the other
 * leaves the key null and carries a message.
 */
package com.melsanex.platform.service.connection;

public class LookupResult extends ResultBase {
	private String key;
	
	public LookupResult(String key) {	
		super(true, "", "", "");
		this.key = key;
	}
	
	public LookupResult(boolean success, String message) {
		super(success, "", message, "");
	}
	
	public String getKey() { return key; }
}
