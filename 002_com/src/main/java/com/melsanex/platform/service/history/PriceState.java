package com.melsanex.platform.service.history;

public class PriceState {
	public float bid;
	public float ask;
	public float last;
	public float open;
	public float high;
	public float low;
	public long timestamp;
	/**
	 * Starts false; the price fields hold no meaningful data until it is set.
	 */
	public boolean valid = false;
}
