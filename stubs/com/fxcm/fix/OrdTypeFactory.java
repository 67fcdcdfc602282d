// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class OrdTypeFactory {

	public static final IOrdType MARKET = new FixCode("MARKET");
	public static final IOrdType LIMIT = new FixCode("LIMIT");
	public static final IOrdType STOP = new FixCode("STOP");
	public static final IOrdType STOP_LIMIT = new FixCode("STOP_LIMIT");

	private OrdTypeFactory() {
	}
}
