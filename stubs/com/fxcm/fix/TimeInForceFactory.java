// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class TimeInForceFactory {

	public static final ITimeInForce DAY = new FixCode("DAY");
	public static final ITimeInForce GOOD_TILL_CANCEL = new FixCode("GOOD_TILL_CANCEL");
	public static final ITimeInForce IMMEDIATE_OR_CANCEL = new FixCode("IMMEDIATE_OR_CANCEL");
	public static final ITimeInForce FILL_OR_KILL = new FixCode("FILL_OR_KILL");
	public static final ITimeInForce GOOD_TILL_DATE = new FixCode("GOOD_TILL_DATE");

	private TimeInForceFactory() {
	}
}
