// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

public class PushException extends Exception {

	public PushException(String message) {
		super(message);
	}
}
