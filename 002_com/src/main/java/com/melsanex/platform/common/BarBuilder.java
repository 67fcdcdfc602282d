/*
 * Merges a run of bars into one bar of a larger size. The constructor takes its starting values
 * from the first bar, each update call adds in one more bar, and toBar builds the result from
 * whatever has been gathered so far. Trade counts and volumes are summed, high and low widen, and
 * close, settlement and end time follow the later bars. For bid/ask input, the primary price
 * fields hold bid prices and the secondary fields hold ask prices.
 */
package com.melsanex.platform.common;

import app.bars.AggregatedBar;
import app.bars.Bar2;
import app.bars.BidAskBar;
import app.bars.BidAskBar2;
import app.bars.BidAskTimedBar;
import app.bars.OhlcBar;
import app.bars.OpenInterestBar;
import app.bars.SettlementBar;
import app.bars.TimedBar;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

/**
 * Builds aggregated bars with flags
 */
class BarBuilder
{
  /**
   * Ask-side prices stay zero unless the first bar is a bid/ask bar; toBar uses a non-zero
   * secondaryOpen to choose bid/ask result types.
   */
  float secondaryOpen = 0f, secondaryHigh = 0f, secondaryLow = 0f, secondaryClose = 0f;
  float open, high, low, close;
  float volume, volumeAtBid, volumeAtOffer;
  /**
   * vwap and openInterest keep the first bar's values because update does not change them.
   */
  float settlement, vwap;
  int openInterest, trades, tradesAtBid, tradesAtOffer;

  BarSize barSize;
  long startTime, endTime;
  /**
   * Chooses between the two result types in each branch of toBar; false gives a bar marked
   * incomplete.
   */
  boolean flagged = true;

  BarBuilder(Bar2 bar, BarSize size, long startTime, long endTime, boolean flagged) {
    this.barSize = size;
    this.startTime = startTime;
    this.endTime = endTime;
    this.flagged = flagged;

    this.open = bar.getOpen();
    this.high = bar.getHigh();
    this.low = bar.getLow();
    this.close = bar.getClose();

    this.volume = bar.getVolumeAsFloat();
    this.volumeAtBid = bar.getVolumeAtBid();
    this.volumeAtOffer = bar.getVolumeAtOffer();

    this.settlement = bar.getSettlement();
    this.vwap = bar.getVWAP();
    this.openInterest = bar.getOpenInterest();
    this.trades = bar.getTrades();
    this.tradesAtBid = bar.getTradesAtBid();
    this.tradesAtOffer = bar.getTradesAtOffer();

    // The generic copy above runs first, so for either bid/ask type the bid prices then replace
    // the primary prices and the ask prices fill the secondary ones.
    if (bar instanceof BidAskBar2 || bar instanceof BidAskBar) {
      final Bar2 bab = bar;
      secondaryOpen = bab.getAskOpen();
      secondaryHigh = bab.getAskHigh();
      secondaryLow = bab.getAskLow();
      secondaryClose = bab.getAskClose();

      open = bab.getBidOpen();
      high = bab.getBidHigh();
      low = bab.getBidLow();
      close = bab.getBidClose();
    }
  }

  /**
   * close and settlement are replaced by this bar's values, so bars must come in time order for
   * the result to close like the last bar of the period.
   */
  void update(Bar2 bar) {
    trades += bar.getTrades();
    tradesAtBid += bar.getTradesAtBid();
    tradesAtOffer += bar.getTradesAtOffer();

    volume += bar.getVolume();
    volumeAtBid += bar.getVolumeAtBid();
    volumeAtOffer += bar.getVolumeAtOffer();

    settlement = bar.getSettlement();

    // endTime only moves forward, so a bar ending earlier cannot shorten the range.
    if (bar.getEndTime() > endTime)
      endTime = bar.getEndTime();

    // Bid prices update the primary fields and ask prices the secondary ones, for example high
    // 10.5 and a bar with bid high 10.7 gives high 10.7.
    if (bar instanceof BidAskBar2) {
      BidAskBar2 bab = (BidAskBar2)bar;
      close = bab.getBidClose();
      secondaryClose = bab.getAskClose();
      if (bab.getAskHigh() > secondaryHigh)
        secondaryHigh = bab.getAskHigh();
      if (bab.getAskLow() < secondaryLow)
        secondaryLow = bab.getAskLow();
      if (bab.getBidHigh() > high)
        high = bab.getBidHigh();
      if (bab.getBidLow() < low)
        low = bab.getBidLow();
    }
    else if (bar instanceof BidAskBar) {
      BidAskBar bab = (BidAskBar)bar;
      close = bab.getBidClose();
      secondaryClose = bab.getAskClose();
      if (bab.getAskHigh() > secondaryHigh)
        secondaryHigh = bab.getAskHigh();
      if (bab.getAskLow() < secondaryLow)
        secondaryLow = bab.getAskLow();
      if (bab.getBidHigh() > high)
        high = bab.getBidHigh();
      if (bab.getBidLow() < low)
        low = bab.getBidLow();
    }
    else {
      // Bars without bid/ask data update only the primary prices and leave the secondary fields as
      // they were.
      close = bar.getClose();
      if (bar.getHigh() > high)
        high = bar.getHigh();
      if (bar.getLow() < low)
        low = bar.getLow();
    }
  }

  /**
   * The choice falls across eight types: ask data or not, intraday or not, then flagged or not,
   * with setComplete(false) on each unflagged result.
   */
  Bar2 toBar(MWInstrument instrument) {
    // A secondaryOpen of zero is read as no ask data, so the plain OHLC types below are used.
    if (secondaryOpen != 0) {
      if (barSize.isIntraday()) {
        if (flagged)
          return new BidAskBar2(barSize, startTime, open, high, low, close, secondaryOpen, secondaryHigh, secondaryLow, secondaryClose, volume);
        else {
          BidAskBar bab = new BidAskBar(barSize, startTime, open, high, low, close, secondaryOpen, secondaryHigh, secondaryLow, secondaryClose, volume);
          bab.setComplete(flagged);
          return bab;
        }
      }
      else {
        // Daily-or-longer bid/ask bars carry endTime and the trade statistics only when flagged.
        if (flagged)
          return new BidAskTimedBar(barSize, startTime, endTime, open, high, low, close, secondaryOpen, secondaryHigh, secondaryLow, secondaryClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
        else {
          TimedBar bar = new TimedBar(barSize, startTime, open, high, low, close, secondaryOpen, secondaryHigh, secondaryLow, secondaryClose, volume);
          bar.setComplete(flagged);
          return bar;
        }
      }
    }
    else {
      if (barSize.isIntraday()) {
        if (flagged)
          return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
        else {
          AggregatedBar bar = new AggregatedBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
          bar.setComplete(flagged);
          return bar;
        }
      }
      else {
        // Only this branch passes openInterest and settlement to the result.
        if (flagged)
          return new OpenInterestBar(barSize, startTime, endTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
        else {
          SettlementBar bar = new SettlementBar(barSize, startTime, endTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
          bar.setComplete(flagged);
          return bar;
        }
      }
    }
  }
}
