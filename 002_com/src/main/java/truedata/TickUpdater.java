/*
 * Holds one pending set of quote fields and pushes them into a LiveTicker when applyTick runs,
 * treating zero as "no value". Each nonzero field that differs from the ticker becomes a TickType
 * update, and open interest is sent whenever it is nonzero. With recording off, only a newer
 * timestamp is forwarded. With recording on, the book is completed from the ticker, and a TickData
 * is built and recorded with the resolved timestamp.
 */
package truedata;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

import app.bars.TickData;
import app.bars.TickFactory;

public class TickUpdater implements TickHandler {

	LiveTicker ticker;
	long lastTimestamp;
	
	public TickUpdater(LiveTicker ticker) {
		this.ticker = ticker;
	}

	/**
	 * Works on the ticker argument, not the ticker field; the two can differ.
	 */
	@Override
	public void applyTick(LiveTicker ticker, ServiceBase service) {
		if(lastPrice != 0f && lastPrice != ticker.getLastPrice())
			ticker.update(TickType.LAST_PRICE, lastPrice);

		if(lastSize != 0f && lastSize != ticker.getLastSizeAsFloat())
			ticker.update(TickType.LAST_SIZE, lastSize);

		if(getAskPrice() != 0f && getAskPrice() != ticker.getAskPrice())
			ticker.update(TickType.ASK_PRICE, getAskPrice());

		if(getAskSize() != 0 && getAskSize() != ticker.getAskSizeAsFloat())
			ticker.update(TickType.ASK_SIZE, getAskSize());

		if(getBidPrice() != 0f && getBidPrice() != ticker.getBidPrice())
			ticker.update(TickType.BID_PRICE, getBidPrice());

		if(getBidSize() != 0 && getBidSize() != ticker.getBidSizeAsFloat())
			ticker.update(TickType.BID_SIZE, getBidSize());

		if(open != 0 && open != ticker.getOpen()) 
			ticker.update(TickType.OPEN, open);
		if(close != 0 && close != ticker.getClose())
			ticker.update(TickType.CLOSE, close);
		if(high != 0 && high != ticker.getHigh()) 
			ticker.update(TickType.HIGH, high);
		if(low != 0 && low != ticker.getLow()) 
			ticker.update(TickType.LOW, low);

		if(volume != 0 && volume != ticker.getDayVolume())
			ticker.update(TickType.VOLUME, volume);
		if(openInterest != 0) 
			ticker.update(TickType.OPEN_INTEREST, openInterest);

		// Without recording, the timestamp is sent only when it is positive and later than the
		// ticker's, so an older update cannot move it back.
		if(!recording && lastTimestamp > 0 && lastTimestamp > ticker.getLastTimestamp()) 
			ticker.update(TickType.LAST_TIMESTAMP, resolveTimestamp(lastTimestamp, ticker, service));

		if(!recording) return;
		
		// The resolved value is stored in the field, so both the tick and the LAST_TIMESTAMP
		// update below carry it.
		lastTimestamp = resolveTimestamp(lastTimestamp, ticker, service);
		
		// Fall back to the ticker's last bid/ask when no book data was provided
		float bid = getBidPrice();
		float bidSize = getBidSize();
		float ask = getAskPrice();
		float askSize = getAskSize();
		if(bid == 0) bid = ticker.getBidPrice();
		if(bidSize == 0) bidSize = ticker.getBidSize();
		if(ask == 0) ask = ticker.getAskPrice();
		if(askSize == 0) askSize = ticker.getAskSize();
		
		// Unlike the book fields, lastPrice and baseValue get no fallback and can enter the tick
		// as zero.
		TickData td = TickFactory.createTick(lastPrice, 
				baseValue, 
				bid,
				bidSize,
				ask,
				askSize,
				lastTimestamp);

		ticker.update(TickType.LAST_TIMESTAMP, lastTimestamp);
		
		ticker.recordTick(td);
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
	public long getCreatedTime() { return createdAt; }
	/**
	 * lastSize, openInterest and baseValue are not checked, so an update holding only those still
	 * counts as empty.
	 */
	boolean isEmpty() {
		return bidPrice == 0f && askPrice == 0f && lastPrice == 0f
				&& bidSize == 0f && askSize == 0f && open == 0f
				&& high == 0f && low == 0f && close == 0f
				&& volume == 0f;
	}

	/**
	 * Stamped when the object is built and read through getCreatedTime.
	 */
	long createdAt = System.currentTimeMillis();
	float lastPrice, lastSize, askPrice, askSize, bidPrice, bidSize, open, high, low, close; 
	float baseValue = 0f;
	float volume = 0f;
	float openInterest = 0f;
	boolean recording = false;
}
