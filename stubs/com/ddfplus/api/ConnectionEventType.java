// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

public enum ConnectionEventType {

	CONNECTION_FAILED, LOGIN_SUCCESS, LOGIN_FAILED, USER_LOCKOUT, DISCONNECTED
}
