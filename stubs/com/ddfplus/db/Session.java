// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.db;

public class Session {

	private float open;
	private float high;
	private float low;
	private float last;
	private int lastSize;
	private float close;
	private float close2;
	private float previous;
	private float settlement;
	private long volume;
	private int openInterest;
	private long tradeTimestamp;

	public float getOpen() {
		return open;
	}

	public float getHigh() {
		return high;
	}

	public float getLow() {
		return low;
	}

	public float getLast() {
		return last;
	}

	public int getLastSize() {
		return lastSize;
	}

	public float getClose() {
		return close;
	}

	public float getClose2() {
		return close2;
	}

	public float getPrevious() {
		return previous;
	}

	public float getSettlement() {
		return settlement;
	}

	public long getVolume() {
		return volume;
	}

	public int getOpenInterest() {
		return openInterest;
	}

	public long getTradeTimestamp() {
		return tradeTimestamp;
	}
}
