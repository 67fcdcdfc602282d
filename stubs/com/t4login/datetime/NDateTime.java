// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. A date and time kept as ticks of 100 ns since 0001-01-01 UTC.
package com.t4login.datetime;

import java.util.Date;

public class NDateTime {

	/** Ticks at 1970-01-01 UTC. */
	private static final long EPOCH_TICKS = 621_355_968_000_000_000L;
	private static final long TICKS_PER_MS = 10_000L;

	private final long ticks;

	public NDateTime(long ticks) {
		this.ticks = ticks;
	}

	public static NDateTime utcNow() {
		return new NDateTime(EPOCH_TICKS + System.currentTimeMillis() * TICKS_PER_MS);
	}

	public NDateTime AddSeconds(int seconds) {
		return new NDateTime(ticks + seconds * 1000L * TICKS_PER_MS);
	}

	public boolean isBefore(NDateTime other) {
		return ticks < other.ticks;
	}

	public long toEpochMS() {
		return Math.floorDiv(ticks - EPOCH_TICKS, TICKS_PER_MS);
	}

	public Date toJavaDate() {
		return new Date(toEpochMS());
	}

	@Override
	public String toString() {
		return java.time.Instant.ofEpochMilli(toEpochMS()).toString();
	}
}
