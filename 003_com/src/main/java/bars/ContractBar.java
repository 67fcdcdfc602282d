/*
 * A BaseBar that also carries settlement, open interest and an end time. The end time can be given
 * explicitly or derived from the start plus the bar size. Changes go through with* methods that
 * return new instances or the same instance, so a ContractBar's fields are not reassigned after
 * construction.
 */
package bars;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.BarSize;

public class ContractBar extends BaseBar {
  private float settlement;
  private int openInterest;
  private long endTime;

  public ContractBar(BarSize barSize, long time, float open, float high, float low, float close, float vol) {
    // Zero-fills the extra volume, open interest, settlement, VWAP and tick counts, then chains to
    // the constructor that passes -1 as the end time.
    this(barSize, time, open, high, low, close, vol, 0, 0, 0, 0, 0, 0, 0, 0);
  }

  public ContractBar(BarSize barSize, long time, float open, float high, float low, float close, float vol, float bidVolume, float askVolume, int openInt, float settle, float vwap, int totalTicks, int downTicks, int upTicks) {
    // An end time of -1 tells the full constructor to derive the end from the bar size.
    this(barSize, time, -1, open, high, low, close, vol, bidVolume, askVolume, openInt, settle, vwap, totalTicks, downTicks, upTicks);
  }

  public ContractBar(BarSize barSize, long startTime, long endTime, float open, float high, float low, float close, float vol, float bidVolume, float askVolume, int openInt, float settle, float vwap, int totalTicks, int downTicks, int upTicks) {
    super(barSize, startTime, open, high, low, close, vol, bidVolume, askVolume, vwap, totalTicks, downTicks, upTicks);
    // For example, a start of 1000 with a 60000 ms bar size gives an end of 61000. Any other
    // value, including one before the start, is kept as given.
    this.endTime = endTime==-1?startTime+barSize.getSizeMillis():endTime;
    this.openInterest = openInt;
    this.settlement = settle;
  }

  @Override
  public BaseBar withStart(long start) {
    // Passes -1, so the end is recomputed from the new start and the bar size, and an explicit end
    // time is not kept. An unchanged start returns this same instance.
    if (start==startTime) return this;
    return new ContractBar(barSize, start, -1, open, high, low, close, volume, bidVolume, askVolume, openInterest, settlement, vwap, totalTicks, downTicks, upTicks);
  }

  public ContractBar withTimes(long start, long end) {
    // Always builds a new instance. An end of -1 is still derived from the bar size.
    return new ContractBar(barSize, start, end, open, high, low, close, volume, bidVolume, askVolume, openInterest, settlement, vwap, totalTicks, downTicks, upTicks);
  }

  @Override
  public ContractBar withPrices(float open, float high, float low, float close) {
    // Keeps the current endTime, unlike withStart.
    return new ContractBar(barSize, startTime, endTime, open, high, low, close, volume, bidVolume, askVolume, openInterest, settlement, vwap, totalTicks, downTicks, upTicks);
  }

  @Override
  public BaseBar withSize(BarSize barSize) {
    if (CommonUtil.isEqual(barSize, this.barSize)) return this;
    // The copy is a plain BaseBar, so settlement, open interest and the end time are not carried
    // over.
    return new BaseBar(barSize, startTime, open, high, low, close, volume, bidVolume, askVolume, vwap, totalTicks, downTicks, upTicks);
  }

  @Override
  public int getOpenInterest() { return openInterest; }
  @Override
  public float getSettlement() { return settlement; }
  @Override
  public long getEndTime() { return endTime; }

  /** Returns true if the time falls within this bar */
  @Override
  public boolean contains(long time) {
    // Inclusive at both ends. The equality test still matches the start time when an explicit end
    // time lies before the start.
    return time==startTime || (time>=startTime && time<=endTime);
  }

}
