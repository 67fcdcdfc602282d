/*
 * Names four connection states, two settled and two in transition.
 */
package com.melsanex.platform.service.history;

public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTING,
    DISCONNECTED
}
