// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls.
package com.ib.client;

public enum OrderStatus {
	PendingSubmit, PendingCancel, PreSubmitted, Submitted, Cancelled, Filled, Inactive
}
