// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class SideFactory {

	public static final ISide BUY = new FixCode("BUY");
	public static final ISide SELL = new FixCode("SELL");

	private SideFactory() {
	}
}
