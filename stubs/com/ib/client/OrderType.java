// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls.
package com.ib.client;

public enum OrderType {
	MKT, LMT, STP, STP_LMT, TRAIL, TRAIL_LIMIT, TRAIL_LIT, TRAIL_MIT, REL, VWAP, MIT, LIT, MOC, LOC
}
