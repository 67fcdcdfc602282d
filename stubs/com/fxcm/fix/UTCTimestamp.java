// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class UTCTimestamp {

	private final long time;

	public UTCTimestamp(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return java.time.Instant.ofEpochMilli(time).toString();
	}
}
