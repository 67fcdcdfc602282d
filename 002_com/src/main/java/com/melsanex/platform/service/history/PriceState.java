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
	/** The sizes at the bid and the ask. */
	public float bidSize;
	public float askSize;
	/** The last valid price and the last positive size a service stored (ServiceBase.updateTickerFloat and updateTickerFloatB). */
	public float price;
	public float size;
	/**
	 * Some services keep the quote under these names instead of bid, ask and last; each service
	 * uses one set throughout.
	 */
	public float bidPrice;
	public float askPrice;
	public float lastPrice;
	/** Whether the last trade was taken at the ask, and when it was. */
	public boolean lastAtAsk;
	public long lastTradeTime;
}
