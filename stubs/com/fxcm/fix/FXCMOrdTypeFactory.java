// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class FXCMOrdTypeFactory {

	public static final IFXCMOrdType OPEN = new FixCode("OPEN");
	public static final IFXCMOrdType CLOSE = new FixCode("CLOSE");
	public static final IFXCMOrdType OPEN_MARKET = new FixCode("OPEN_MARKET");
	public static final IFXCMOrdType CLOSE_MARKET = new FixCode("CLOSE_MARKET");
	public static final IFXCMOrdType OPEN_LIMIT = new FixCode("OPEN_LIMIT");
	public static final IFXCMOrdType CLOSE_LIMIT = new FixCode("CLOSE_LIMIT");
	public static final IFXCMOrdType OPEN_RANGE = new FixCode("OPEN_RANGE");
	public static final IFXCMOrdType CLOSE_RANGE = new FixCode("CLOSE_RANGE");
	public static final IFXCMOrdType LIMIT = new FixCode("LIMIT");
	public static final IFXCMOrdType STOP = new FixCode("STOP");
	public static final IFXCMOrdType ENTRY_LIMIT = new FixCode("ENTRY_LIMIT");
	public static final IFXCMOrdType ENTRY_STOP = new FixCode("ENTRY_STOP");
	public static final IFXCMOrdType TRAILING_LIMIT = new FixCode("TRAILING_LIMIT");
	public static final IFXCMOrdType TRAILING_STOP = new FixCode("TRAILING_STOP");
	public static final IFXCMOrdType RANGE_TRAILING_ENTRY = new FixCode("RANGE_TRAILING_ENTRY");
	public static final IFXCMOrdType STOP_TRAILING_ENTRY = new FixCode("STOP_TRAILING_ENTRY");
	public static final IFXCMOrdType EQUITY_STOP = new FixCode("EQUITY_STOP");

	private FXCMOrdTypeFactory() {
	}
}
