// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.enums;

public enum ConnectionType {

	TCP
}
