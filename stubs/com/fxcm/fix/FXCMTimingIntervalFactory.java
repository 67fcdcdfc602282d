// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class FXCMTimingIntervalFactory {

	public static final IFXCMTimingInterval TICK = new FixCode("TICK");
	public static final IFXCMTimingInterval MIN1 = new FixCode("MIN1");
	public static final IFXCMTimingInterval MIN5 = new FixCode("MIN5");
	public static final IFXCMTimingInterval MIN30 = new FixCode("MIN30");
	public static final IFXCMTimingInterval HOUR2 = new FixCode("HOUR2");
	public static final IFXCMTimingInterval DAY1 = new FixCode("DAY1");

	private FXCMTimingIntervalFactory() {
	}
}
