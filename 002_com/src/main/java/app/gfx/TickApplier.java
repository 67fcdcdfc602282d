/*
 * Carries one parsed quote update and applies it to a LiveTicker. Depth arrays go to the service's
 * book, and each nonzero field that differs from the ticker is pushed as a TickType update. When
 * the update had its own tick date, a TickData record is also built and recorded. Zero and null
 * mean "not present", so TickUpdateListener sets only the fields it received.
 */
package app.gfx;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

import app.bars.TickData;
import app.bars.TickFactory;

public class TickApplier implements TickHandler {
	LiveTicker ticker;
	long lastTimestamp;

	public TickApplier(LiveTicker ticker) {
		this.ticker = ticker;
	}

	@Override
	public void applyTick(LiveTicker prev, ServiceBase service) {
		// Any depth array present means a market-depth update, which goes to the ticker's order
		// book before the single quote fields are applied.
		if(getAskPrices() != null || getBidPrices() != null) { // depth of market data
			service.updateBook(this, prev);
		}

		// A zero value never overwrites the ticker, and an equal value is not resent. For example,
		// a bid of 0 or the ticker's current 1.2345 sends nothing, while 1.2346 sends BID_PRICE.
		if(lastPrice != 0 && lastPrice != prev.getLastPrice()) prev.update(TickType.LAST_PRICE, lastPrice);			
		if(lastSize != 0 && lastSize != prev.getLastSizeAsFloat()) prev.update(TickType.LAST_SIZE, lastSize);
		if(getAskPrice() != 0 && getAskPrice() != prev.getAskPrice()) prev.update(TickType.ASK_PRICE, getAskPrice());
		if(getAskSize() != 0 && getAskSize() != prev.getAskSizeAsFloat()) prev.update(TickType.ASK_SIZE, getAskSize());
		if(getBidPrice() != 0 && getBidPrice() != prev.getBidPrice()) prev.update(TickType.BID_PRICE, getBidPrice());
		if(getBidSize() != 0 && getBidSize() != prev.getBidSizeAsFloat()) prev.update(TickType.BID_SIZE, getBidSize());
		if(open != 0 && open != prev.getOpen()) prev.update(TickType.OPEN, open);
		if(close != 0 && close != prev.getClose()) prev.update(TickType.CLOSE, close);
		if(high != 0 && high != prev.getHigh()) prev.update(TickType.HIGH, high);
		if(low != 0 && low != prev.getLow()) prev.update(TickType.LOW, low);
		if(dayVolume != 0 && dayVolume != prev.getDayVolume()) prev.update(TickType.VOLUME, dayVolume);
		// Without a tick date only the timestamp can change, and only forward past the ticker's
		// own; no TickData is recorded for such updates.
		if (!hasTickDate && lastTimestamp > 0 && lastTimestamp > prev.getLastTimestamp()) {
			prev.update(TickType.LAST_TIMESTAMP, resolveTimestamp(lastTimestamp, prev, service));
		}
		if(!hasTickDate) return;
		lastTimestamp = resolveTimestamp(lastTimestamp, prev, service);

		// fall back to the ticker's current quote for values missing from this update
		float bidPx = getBidPrice(), bidSz = getBidSize(), askPx = getAskPrice(), askSz = getAskSize();
		// An update carrying only a new bid price therefore records a tick with that bid plus the
		// ticker's current bid size, ask and ask size.
		if(bidPx == 0) bidPx = prev.getBidPrice();
		if(bidSz == 0) bidSz = prev.getBidSize();
		if(askPx == 0) askPx = prev.getAskPrice();
		if(askSz == 0) askSz = prev.getAskSize();
		TickData tick = TickFactory.createTick(lastPrice, tickVolume, bidPx, bidSz, askPx, askSz, lastTimestamp);
		prev.update(TickType.LAST_TIMESTAMP, lastTimestamp);
		prev.recordTick(tick);
	}

	@Override
	public LiveTicker getTicker() { return ticker; }
	@Override
	public void setTicker(LiveTicker ticker) { this.ticker = ticker; }

	@Override
	public float getAskPrice() { return askPrice; }
	@Override
	public float getAskSize() { return askSize; }
	@Override
	public float getBidPrice() { return bidPrice; }
	@Override
	public float getBidSize() { return bidSize; }
	@Override
	public float[] getAskPrices() { return askPrices; }
	@Override
	public float[] getAskSizes() { return askSizes; }
	@Override
	public int getAskDepth() { return priceScale; }
	@Override
	public float[] getBidPrices() { return bidPrices; }
	@Override
	public float[] getBidSizes() { return bidSizes; }
	@Override
	public int getBidDepth() { return sizeScale; }
	@Override
	public long getCreatedTime() { return createdAt; }

	/**
	 * True when no quote, OHLC, depth or day-volume field is set. tickVolume, lastSize,
	 * lastTimestamp and hasTickDate are not checked, so an update carrying only a tick date still
	 * counts as empty.
	 */
	boolean isEmpty() {
		return bidPrice == 0 && askPrice == 0 && lastPrice == 0 && bidSize == 0 && askSize == 0 
				&& open == 0 && high == 0 && low == 0 && close == 0 && askPrices == null && bidPrices == null && dayVolume == 0;
	}

	/**
	 * Fixed at construction, so getCreatedTime reports when the applier was built, not the tick's
	 * own time.
	 */
	long createdAt = System.currentTimeMillis();
	float lastPrice, lastSize;
	float askPrice, askSize, bidPrice, bidSize;
	float open, high, low, close;
	/**
	 * tickVolume only feeds the recorded TickData, while dayVolume drives the VOLUME update.
	 */
	float tickVolume = 0;
	float dayVolume = 0;
	/**
	 * Set only when the update carried its own tick date; it decides whether a TickData record is
	 * made.
	 */
	boolean hasTickDate = false;

	/**
	 * Null unless depth data was supplied; either array being non-null sends the update through
	 * service.updateBook.
	 */
	float[] askPrices, askSizes;
	float[] bidPrices, bidSizes;
	byte priceScale, sizeScale;
}
