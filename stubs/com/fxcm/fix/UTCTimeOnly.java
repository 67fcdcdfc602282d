// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class UTCTimeOnly {

	/** Milliseconds into the UTC day of the given time. */
	private final long millisOfDay;

	public UTCTimeOnly(long time) {
		this.millisOfDay = Math.floorMod(time, 86_400_000L);
	}

	@Override
	public String toString() {
		return java.time.LocalTime.ofNanoOfDay(millisOfDay * 1_000_000L).toString();
	}
}
