/*
 * Carries one market data update as public fields: the constructors round prices through the
 * ticker, and other fields are set directly by the code that fills the update. applyTick hands any
 * book ladders to the holder, then, unless skipUpdates is set, copies each field that is nonzero,
 * or non-null for dates, into the ticker, mostly only when it differs from the ticker's value. A
 * recordable update then builds a TickData from the update, filled out from the ticker's quote
 * where sides are missing, and records it on the ticker. A field left at 0 or null leaves the
 * ticker's value as it was.
 */
package com.melsanex.platform.service;

import app.bars.TickData;
import app.bars.TickFactory;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.Date;

public class TickUpdate implements TickHandler {
     /**
      * Set by the constructors; applyTick works on its _ticker argument, not on this field.
      */
     public LiveTicker ticker;
     /**
      * Compared with the holder's server time in resolveTimestamp; a recordable update has it
      * overwritten with the resolved value during applyTick.
      */
     public long timestamp;

     /**
      * Fixed when the update is built and returned by getCreatedTime in place of the interface
      * default of 0.
      */
     public long createdTime=System.currentTimeMillis();
     public float lastPrice, lastSize, dayVolume, yesterdayVolume;
     public float askPrice, askSize, bidPrice, bidSize;
     public float open, high, low, close, settlement;
     public float[] askPrices, askSizes;
     public int[] askOrderIds;
     /**
      * Number of entries updateBook reads from askPrices and askSizes; left at 0, no ask level is
      * applied even when the arrays are set.
      */
     public int askDepth=0;
     public float[] bidPrices, bidSizes;
     public int[] bidOrderIds;
     public int bidDepth=0;
     public long openInterest;
     public float high52Week, low52Week;
     public Date highs52WeekDate, low52WeekDate;
     public double netAssetValue, avgMaturityDays, dividendYield, yield7Day, pe, eps,dividendAmount,percentOffAvgVolume;
     public double impliedVolatility, marketCapRaw, marketCap;
     public Date settlementDate, dividendPayDate, dividendExDate;
     public int commonSharesOutstanding;
     public int avgVolume;
     public float beta;

     public float timeValue, delta, gamma, theta, vega, rho, theoreticalPrice, theoreticalValue;

     public String label, comment, sourceId;
     /**
      * Copied onto the recorded tick as its exchange order id and aggregate exchange order id.
      */
     public long sequenceStart=0, sequenceEnd=0;
     /**
      * True makes applyTick record a TickData and skip the earlier LAST_TIMESTAMP update, since
      * the recording branch sets the timestamp itself.
      */
     public boolean recordable=false;
     /**
      * The book arrays still reach the holder, but no ticker field is written and nothing is
      * recorded.
      */
     public boolean skipUpdates =false;

     /**
      * Passed as the second argument of TickFactory.createTick; the recordable constructor sets it
      * to the last size.
      */
     public float baseValue=0;
     /**
      * Null leaves the recorded tick's ask-tick flag as TickFactory made it; otherwise it is
      * copied with setAskTick.
      */
     public Boolean flag=null;

     public TickUpdate(LiveTicker ticker) {
          this.ticker=ticker;
     }

     /**
      * Prices go through ticker.round while sizes are stored as given; a null ticker throws
      * NullPointerException at the first round call.
      */
     public TickUpdate(LiveTicker ticker, long t, float lp, float ls, float bp, float bs, float ap, float as) {
          this.ticker=ticker;
          timestamp=t;
          lastPrice=ticker.round(lp);
          lastSize=ls;
          bidPrice=ticker.round(bp);
          bidSize=bs;
          askPrice=ticker.round(ap);
          askSize=as;
     }

     /**
      * prevClose is stored in close and the day high and low in high and low; the long volumes are
      * held in float fields.
      */
     public TickUpdate(LiveTicker ticker, long timestamp, float lastPrice, int lastSize, float bidPrice, int bidSize,
                         float askPrice, int askSize, float dayOpen, float prevClose, float dayHigh, float dayLow,
                         long dayVolume, long yesterdayVolume) {
          this.ticker=ticker;
          this.timestamp=timestamp;
          this.lastPrice=ticker.round(lastPrice);
          this.lastSize=lastSize;
          this.bidPrice=ticker.round(bidPrice);
          this.bidSize=bidSize;
          this.askPrice=ticker.round(askPrice);
          this.askSize=askSize;
          open=ticker.round(dayOpen);
          high=ticker.round(dayHigh);
          low=ticker.round(dayLow);
          close=ticker.round(prevClose);
          this.dayVolume=dayVolume;
          this.yesterdayVolume=yesterdayVolume;
     }

     /**
      * For a recordable update the last size doubles as the base value of the recorded tick.
      */
     public TickUpdate(LiveTicker ticker, long timestamp, float lastPrice, int lastSize, float bidPrice, int bidSize,
                         float askPrice, int askSize, boolean recordable) {
          this.ticker=ticker;
          this.timestamp=timestamp;
          this.lastPrice=ticker.round(lastPrice);
          this.lastSize=lastSize;
          this.bidPrice=ticker.round(bidPrice);
          this.bidSize=bidSize;
          this.askPrice=ticker.round(askPrice);
          this.askSize=askSize;
          this.recordable=recordable;
          if (this.recordable)
               this.baseValue=lastSize;
     }

     @Override
     public void applyTick(LiveTicker _ticker, ServiceBase holder) {
          // The book goes to the holder whenever either price array is set, whatever the depths;
          // this happens before the skipUpdates check.
          if (getAskPrices()!=null || getBidPrices()!=null) {
               holder.applyBook(this, _ticker);
          }
          if (skipUpdates)
               return;

          // Each value is pushed only when nonzero and different from the ticker's by exact
          // comparison, so an update equal to the current value causes no ticker update.
          if (getLastPrice()!=0 && getLastPrice()!=_ticker.getLastPrice()) _ticker.update(TickType.LAST_PRICE, getLastPrice());
          if (getLastSize()!=0 && getLastSize()!=_ticker.getLastSizeAsFloat())_ticker.update(TickType.LAST_SIZE, getLastSize());
          if (getAskPrice()!=0 && getAskPrice()!=_ticker.getAskPrice()) _ticker.update(TickType.ASK_PRICE, getAskPrice());
          if (getAskSize()!=0 && getAskSize()!=_ticker.getAskSizeAsFloat()) _ticker.update(TickType.ASK_SIZE, getAskSize());
          if (getBidPrice()!=0 && getBidPrice()!=_ticker.getBidPrice()) _ticker.update(TickType.BID_PRICE, getBidPrice());
          if (getBidSize()!=0 && getBidSize()!=_ticker.getBidSizeAsFloat()) _ticker.update(TickType.BID_SIZE, getBidSize());
          if (getOpen()!=0 && getOpen()!=_ticker.getOpen()) _ticker.update(TickType.OPEN, getOpen());
          if (getClose()!=0 && getClose()!=_ticker.getClose()) _ticker.update(TickType.CLOSE, getClose());
          if (getSettlement()!=0 && getSettlement()!=_ticker.getSettlement()) _ticker.update(TickType.SETTLE, getSettlement());
          if (getHigh()!=0 && getHigh()!=_ticker.getHigh()) _ticker.update(TickType.HIGH, getHigh());
          if (getLow()!=0 && getLow()!=_ticker.getLow()) _ticker.update(TickType.LOW, getLow());
          if (getDayVolume()!=0 && getDayVolume()!=_ticker.getDayVolume()) _ticker.update(TickType.VOLUME, getDayVolume());
          if (getYesterdayVolume()!=0 && getYesterdayVolume()!=_ticker.getYesterdayVolume())
               _ticker.update(TickType.YESTERDAY_VOLUME, getYesterdayVolume());
          if (getOpenInterest()!=0 && getOpenInterest()!=_ticker.getOpenInterest()) _ticker.update(TickType.OPEN_INTEREST, getOpenInterest());
          if (getHigh52Week()!=0 && getHigh52Week()!=_ticker.getHigh52Week()) _ticker.update(TickType.HIGH_52_WEEK, getHigh52Week());
          if (getLow52Week()!=0 && getLow52Week()!=_ticker.getLow52Week()) _ticker.update(TickType.LOW_52_WEEK, getLow52Week());
          if (getImpliedVolatility()!=0 && getImpliedVolatility()!=_ticker.getImpliedVolatility()) _ticker.update(TickType.IMPLIED_VOLATILITY, getImpliedVolatility());
          if (getBeta()!=0 && getBeta()!=_ticker.getBeta()) _ticker.update(TickType.BETA, getBeta());
          if (getPE()!=0 && getPE()!=_ticker.getPE()) _ticker.update(TickType.PE, getPE());
          if (getEPS()!=0 && getEPS()!=_ticker.getEPS()) _ticker.update(TickType.EPS, getEPS());
          if (getNetAssetValue()!=0 && getNetAssetValue()!=_ticker.getNetAssetValue()) _ticker.update(TickType.NET_ASSET_VALUE, getNetAssetValue());
          if (getAvgMaturityDays()!=0 && getAvgMaturityDays()!=_ticker.getAvgMaturityDays()) _ticker.update(TickType.AVG_MATURITY_DAYS, getAvgMaturityDays());
          if (getDividendYield()!=0 && getDividendYield()!=_ticker.getDividendYield()) _ticker.update(TickType.DIVIDEND_YIELD, getDividendYield());
          if (getYield7Day()!=0 && getYield7Day()!=_ticker.getYield7Day()) _ticker.update(TickType.YIELD_7_DAY, getYield7Day());
          if (getPercentOffAvgVolume()!=0 && getPercentOffAvgVolume()!=_ticker.getPercentOffAvgVolume()) _ticker.update(TickType.PERCENT_OFF_AVG_VOLUME, getPercentOffAvgVolume());
          if (getMarketCap()!=0 && getMarketCap()!=_ticker.getMarketCap()) _ticker.update(TickType.MARKET_CAP, getMarketCap());
          if (getCommonSharesOutstanding()!=0 && getCommonSharesOutstanding()!=_ticker.getCommonSharesOutstanding()) _ticker.update(TickType.COMMON_SHARES_OUTSTANDING, getCommonSharesOutstanding());
          if (getAvgVolume()!=0 && getAvgVolume()!=_ticker.getAvgVolume()) _ticker.update(TickType.AVG_VOLUME, getAvgVolume());
          if (getDividendAmount()!=0 && getDividendAmount() !=_ticker.getDividendAmount()) _ticker.update(TickType.DIVIDEND_AMT, getDividendAmount());
          // Dates are pushed whenever set, with no comparison against the ticker's current date.
          if (getSettlementDate()!=null) _ticker.update(TickType.SETTLEMENT_DATE, getSettlementDate());
          if (getDividendExDate()!=null) _ticker.update(TickType.DIVIDEND_EX_DATE, getDividendExDate());
          if (getDividendPayDate()!=null) _ticker.update(TickType.DIVIDEND_PAY_DATE, getDividendPayDate());
          // Only a timestamp newer than the ticker's last one is pushed, and then as resolved: one
          // more than a minute ahead of the holder's clock is replaced by the holder time.
          if (!isRecordable() && timestamp>0 && timestamp>_ticker.getLastTimestamp())
               _ticker.update(TickType.LAST_TIMESTAMP, resolveTimestamp(timestamp, _ticker, holder));
          if (getHigh52WeekDate()!=null) _ticker.update(TickType.HIGH_52_WEEK_DATE, getHigh52WeekDate());
          if (getLow52WeekDate()!=null) _ticker.update(TickType.LOW_52_WEEK_DATE, getLow52WeekDate());
          // The option figures are read from the fields and pushed whenever nonzero, without
          // comparing against the ticker.
          if (timeValue!=0) _ticker.update(TickType.TIME_VALUE, timeValue);
          if (delta!=0) _ticker.update(TickType.DELTA, delta);
          if (gamma!=0) _ticker.update(TickType.GAMMA, gamma);
          if (theta!=0) _ticker.update(TickType.THETA, theta);
          if (vega!=0) _ticker.update(TickType.VEGA, vega);
          if (rho!=0) _ticker.update(TickType.RHO, rho);
          if (theoreticalPrice!=0) _ticker.update(TickType.THEORETICAL_PRICE, theoreticalPrice);
          if (theoreticalValue!=0) _ticker.update(TickType.THEORETICAL_VALUE, theoreticalValue);

          if (isRecordable()) {
               // The resolved time is written back into timestamp, so it is what later reads of
               // the field return.
               timestamp=resolveTimestamp(timestamp, _ticker, holder);
               float bid=getBidPrice(), bidSz=getBidSize(), ask=getAskPrice(), askSz=getAskSize();
               // A missing side is filled from the ticker's current quote so the recorded tick
               // carries a full quote even when the update held only one side.
               if (bid==0)bid=_ticker.getBidPrice();
               if (bidSz==0)bidSz=_ticker.getBidSize();
               if (ask==0)ask=_ticker.getAskPrice();
               if (askSz==0)askSz=_ticker.getAskSize();
               float lastP=getLastPrice();
               if (lastP==0 && bid!=0 && ask!=0) {
                    // Without a last price, use the middle of the spread
                    lastP=(bid+ask)/2;
                    lastP=_ticker.round(lastP);
                    // The derived midpoint is also pushed to the ticker as its last price.
                    _ticker.update(TickType.LAST_PRICE, lastP);
               }
               TickData tick=TickFactory.createTick(lastP, getBaseValue(), bid, bidSz, ask, askSz, timestamp);
               if (getFlag()!=null) tick.setAskTick(getFlag());
               // Unlike the non-recordable branch, the timestamp is pushed here without checking
               // that it is newer than the ticker's last one.
               _ticker.update(TickType.LAST_TIMESTAMP, timestamp);
               // The source id becomes the tick's exchange, and the sequence range fills its two
               // exchange order id fields.
               tick.setExchange(getSourceId());
               tick.setExchOrderId(sequenceStart);
               tick.setAggExchOrderId(sequenceEnd);
               _ticker.recordTick(tick);
          }
     }

     @Override
     public LiveTicker getTicker() { return ticker; }
     @Override
     public void setTicker(LiveTicker _ticker) { this.ticker=_ticker; }

     /**
      * These overrides expose the public fields so updateBook and resolveTimestamp read this
      * update's values instead of the interface defaults.
      */
     @Override
     public float getAskPrice() { return askPrice; }

     @Override
     public float getAskSize() {
          return askSize;
     }

     @Override
     public float getBidPrice() {
          return bidPrice;
     }

     @Override
     public float getBidSize() {
          return bidSize;
     }

     @Override
     public float[] getAskPrices() {
          return askPrices;
     }

     @Override
     public float[] getAskSizes() {
          return askSizes;
     }

     @Override
     public int[] getAskOrderIds() {
          return askOrderIds;
     }

     /**
      * Returns the field as set; it is not checked against the length of askPrices.
      */
     @Override
     public int getAskDepth() {
          return askDepth;
     }

     @Override
     public float[] getBidPrices() {
          return bidPrices;
     }

     @Override
     public float[] getBidSizes() {
          return bidSizes;
     }

     @Override
     public int[] getBidOrderIds() {
          return bidOrderIds;
     }

     @Override
     public int getBidDepth() {
          return bidDepth;
     }

     public float getLastPrice() { return lastPrice; }

     public float getLastSize() {
          return lastSize;
     }

     public float getDayVolume() {
          return dayVolume;
     }

     public float getYesterdayVolume() {
          return yesterdayVolume;
     }

     public float getOpen() {
          return open;
     }

     public float getHigh() {
          return high;
     }

     public float getLow() {
          return low;
     }

     public float getClose() {
          return close;
     }

     public float getSettlement() {
          return settlement;
     }

     public long getOpenInterest() {
          return openInterest;
     }

     public float getHigh52Week() {
          return high52Week;
     }

     public Date getHigh52WeekDate() { return highs52WeekDate; }

     public float getLow52Week() {
          return low52Week;
     }

     public Date getLow52WeekDate() { return low52WeekDate; }

     public double getNetAssetValue() {
          return netAssetValue;
     }

     public double getAvgMaturityDays() { return avgMaturityDays; }

     public double getDividendYield() {
          return dividendYield;
     }

     public double getYield7Day() {
          return yield7Day;
     }

     public double getPE() { return pe; }

     public double getEPS() { return eps; }

     public double getDividendAmount() { return dividendAmount; }

     public double getPercentOffAvgVolume() { return percentOffAvgVolume;}

     public double getImpliedVolatility() { return impliedVolatility; }

     public double getMarketCap() {
          return marketCap;
     }

     public Date getSettlementDate() { return settlementDate; }

     public Date getDividendPayDate() { return dividendPayDate; }
     public Date getDividendExDate() { return dividendExDate; }

     public int getCommonSharesOutstanding() { return commonSharesOutstanding; }

     public int getAvgVolume() { return avgVolume; }

     public float getBeta() { return beta; }

     public String getLabel() { return label; }

     public String getComment() { return comment; }

     public String getSourceId() { return sourceId; }

     public boolean isRecordable() { return recordable; }

     /** True for an update worked out by the service (a rebuilt book) rather than read from the feed. */
     public boolean isDerived() { return false; }

     public float getBaseValue() { return baseValue; }

     public Boolean getFlag() { return flag; }

     public long getSequenceEnd(){ return sequenceEnd; }

     public long getSequenceStart() { return sequenceStart; }

     /**
      * The construction time, fixed by the createdTime field initializer.
      */
     @Override
     public long getCreatedTime() { return createdTime; }
}
