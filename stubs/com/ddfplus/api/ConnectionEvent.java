// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

public class ConnectionEvent {

	private final ConnectionEventType type;
	private final String message;
	private final boolean reconnect;

	public ConnectionEvent(ConnectionEventType type, String message, boolean reconnect) {
		this.type = type;
		this.message = message;
		this.reconnect = reconnect;
	}

	public ConnectionEventType getType() {
		return type;
	}

	public boolean isReconnect() {
		return reconnect;
	}

	@Override
	public String toString() {
		return type + ": " + message;
	}
}
