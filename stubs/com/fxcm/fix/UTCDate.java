// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class UTCDate {

	/** Start of the UTC day that holds the given time. */
	private final long time;

	public UTCDate(long time) {
		this.time = Math.floorDiv(time, 86_400_000L) * 86_400_000L;
	}

	@Override
	public String toString() {
		return java.time.LocalDate.ofEpochDay(time / 86_400_000L).toString();
	}
}
