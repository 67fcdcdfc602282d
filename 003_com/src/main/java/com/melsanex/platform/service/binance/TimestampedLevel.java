package com.melsanex.platform.service.binance;

import bars.TickBar;

// A TickBar that reports a separately supplied timestamp
class TimestampedLevel extends TickBar {

	/**
	 * The first timestamp goes to the TickBar; the second is returned by getTimestamp.
	 */
	public TimestampedLevel( float price, float size, long timestamp, long timestamp2, boolean isBid) {
		super(price, size, timestamp);
		this.timestamp = timestamp2;
		setBid( isBid);
	}

	@Override
	public long getTimestamp() { return timestamp; }

	long timestamp;
}
