package app.bars;

import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A bar that shows another bar (its source) through prices of its own, such as a Heikin-Ashi or
 * a percent change bar. Times, volumes, trades and completion are the source's; the subclasses
 * give the prices, which default to the source's.
 */
public abstract class DelegatingBar extends Bar2 {
  protected Bar2 bar;

  protected DelegatingBar(Bar2 bar) {
    super(bar.getBarSize());
    this.bar = bar;
  }

  @Override public Bar2 getSourceBar() { return bar; }
  @Override public boolean isComplete() { return bar.isComplete(); }
  @Override public void setComplete(boolean complete) { bar.setComplete(complete); }
  @Override public long getStartTime() { return bar.getStartTime(); }
  @Override public void setStartTime(long startTime) { bar.setStartTime(startTime); }
  @Override public long getEndTime() { return bar.getEndTime(); }
  @Override public float getOpen() { return bar.getOpen(); }
  @Override public float getHigh() { return bar.getHigh(); }
  @Override public float getLow() { return bar.getLow(); }
  @Override public float getClose() { return bar.getClose(); }
  @Override public float getVolumeAsFloat() { return bar.getVolumeAsFloat(); }
  @Override public float getVolumeAtOffer() { return bar.getVolumeAtOffer(); }
  @Override public float getVolumeAtBid() { return bar.getVolumeAtBid(); }
  @Override public int getTrades() { return bar.getTrades(); }
  @Override public int getTradesAtOffer() { return bar.getTradesAtOffer(); }
  @Override public int getTradesAtBid() { return bar.getTradesAtBid(); }
  @Override public int getOpenInterest() { return bar.getOpenInterest(); }
  @Override public Tick getFirstTick() { return bar.getFirstTick(); }
  @Override public Tick getLastTick() { return bar.getLastTick(); }

  /** A plain bar at the start time with this bar's prices. */
  @Override
  public Bar2 withStartTime(long startTime) {
    return bar.withStartTime(startTime).withOhlc(getOpen(), getHigh(), getLow(), getClose());
  }

  /** A plain bar with the source's times and volumes and the given prices. */
  @Override
  public Bar2 withOhlc(float open, float high, float low, float close) {
    return bar.withOhlc(open, high, low, close);
  }

  /** The tick goes to the source; the prices shown follow from it. */
  @Override
  public void addTick(Tick tick, BarData barData) {
    bar.addTick(tick, barData);
  }
}
