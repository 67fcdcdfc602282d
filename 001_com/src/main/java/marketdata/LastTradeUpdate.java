/*
 * Carries a quote and trade update and applies it to a ticker as individual tick updates. Setters
 * return this for chaining. In handle, the forced, lastTrade and checkTimestamp flags decide which
 * zero values are still sent and whether the trade fields may replace the ticker's last trade.
 */
package marketdata;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class LastTradeUpdate extends MarketDataRequest2 {
	private float bidPrice;
	private float bidSize;
	private float askPrice;
	private float askSize;
	private float lastPrice;
	private float lastSize;
	private float volume;
	private boolean lastTrade;
	private boolean checkTimestamp;
	private boolean forced;
	private long lastTimestamp;
	private String exchange;

	public LastTradeUpdate(String requestID) {
		super(requestID);
	}

	/**
	 * Trade-only form: bid and ask price and size start at 0, so handle skips them unless forced.
	 */
	public LastTradeUpdate(String requestID, float lastPrice, float lastSize) {
		this(requestID, lastPrice, lastSize, 0.0F, 0.0F, 0.0F, 0.0F);
	}

	public LastTradeUpdate(String requestID, float lastPrice, float lastSize, float bidPrice, float bidSize, float askPrice, float askSize) {
		this(requestID);
		this.lastPrice = lastPrice;
		this.lastSize = lastSize;
		this.bidPrice = bidPrice;
		this.bidSize = bidSize;
		this.askPrice = askPrice;
		this.askSize = askSize;
	}

	/**
	 * Empty only when not forced, every value is 0 and the exchange is blank; forcing makes even
	 * an all-zero update count.
	 */
	@Override
	public boolean isEmpty() {
		return !this.forced && this.bidPrice == 0.0F && this.bidSize == 0.0F && this.askPrice == 0.0F && this.askSize == 0.0F && this.lastPrice == 0.0F && this.lastSize == 0.0F && this.volume == 0.0F && this.lastTimestamp == 0L && CommonUtils.isBlank(this.exchange);
	}

	public float getBidPrice() {
		return this.bidPrice;
	}

	public LastTradeUpdate setBidPrice(float bidPrice) {
		this.bidPrice = bidPrice;
		return this;
	}

	public float getBidSize() {
		return this.bidSize;
	}

	public LastTradeUpdate setBidSize(float bidSize) {
		this.bidSize = bidSize;
		return this;
	}

	public float getAskPrice() {
		return this.askPrice;
	}

	public LastTradeUpdate setAskPrice(float askPrice) {
		this.askPrice = askPrice;
		return this;
	}

	public float getAskSize() {
		return this.askSize;
	}

	public LastTradeUpdate setAskSize(float askSize) {
		this.askSize = askSize;
		return this;
	}

	public float getLastPrice() {
		return this.lastPrice;
	}

	public LastTradeUpdate setLastPrice(float lastPrice) {
		this.lastPrice = lastPrice;
		return this;
	}

	public float getLastSize() {
		return this.lastSize;
	}

	public LastTradeUpdate setLastSize(float lastSize) {
		this.lastSize = lastSize;
		return this;
	}

	public long getLastTimestamp() {
		return this.lastTimestamp;
	}

	public LastTradeUpdate setLastTimestamp(long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
		return this;
	}

	public LastTradeUpdate setLastTrade(boolean lastTrade) {
		this.lastTrade = lastTrade;
		return this;
	}

	public LastTradeUpdate setCheckTimestamp(boolean checkTimestamp) {
		this.checkTimestamp = checkTimestamp;
		return this;
	}

	public LastTradeUpdate setForced(boolean forced) {
		this.forced = forced;
		return this;
	}

	public String getExchange() {
		return this.exchange;
	}

	public LastTradeUpdate setExchange(String exchange) {
		this.exchange = exchange;
		return this;
	}

	public float getVolume() {
		return this.volume;
	}

	public LastTradeUpdate setVolume(float volume) {
		this.volume = volume;
		return this;
	}

	/**
	 * Volume is sent only when non-zero. Bid and ask fields are sent when non-zero or when forced,
	 * which lets a forced update push zeros into the ticker.
	 */
	@Override
	public void handle(LiveTicker ticker, DataServiceConnector connector) {
		if (this.volume != 0.0F) {
			ticker.update(TickType.VOLUME, this.volume);
		}

		if (this.bidPrice != 0.0F || this.forced) {
			ticker.update(TickType.BID_PRICE, this.bidPrice);
		}

		if (this.bidSize != 0.0F || this.forced) {
			ticker.update(TickType.BID_SIZE, this.bidSize);
		}

		if (this.askPrice != 0.0F || this.forced) {
			ticker.update(TickType.ASK_PRICE, this.askPrice);
		}

		if (this.askSize != 0.0F || this.forced) {
			ticker.update(TickType.ASK_SIZE, this.askSize);
		}

		// The trade is accepted when it is not flagged as a last trade, when the ticker has no
		// last price yet, or when checkTimestamp is on with a non-zero price and a timestamp later
		// than the ticker's. Example: with lastTrade set, a ticker last price of 100 and
		// checkTimestamp off, the trade is rejected; with checkTimestamp on and a timestamp of 5
		// against the ticker's 4, it is accepted.
		boolean validTrade = !this.lastTrade || ticker.getLastPrice() == 0.0F || this.checkTimestamp && this.lastPrice != 0.0F && this.lastTimestamp > ticker.getLastTimestamp();
		if (validTrade) {
			if (this.lastPrice != 0.0F) {
				ticker.update(TickType.LAST_PRICE, this.lastPrice);
			}

			if (this.lastSize != 0.0F) {
				ticker.update(TickType.LAST_SIZE, this.lastSize);
			}

			if (this.lastTimestamp != 0L) {
				ticker.update(TickType.LAST_TIMESTAMP, this.lastTimestamp);
			}
		}

		// Sent whenever it is set, even if blank, whereas isEmpty treats a blank exchange as no
		// value.
		if(null != this.exchange) {
			ticker.update(TickType.LAST_EXCHANGE, this.exchange);
		}

		// The change is recomputed only after an accepted trade with a non-zero price.
		if (this.lastPrice != 0.0F && validTrade) {
			ticker.updateChange();
		}
	}
}
