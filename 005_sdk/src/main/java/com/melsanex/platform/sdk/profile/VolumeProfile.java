/*
 * Builds a volume-by-price ladder from ticks. Each tick goes through findOrCreate to a VolumeRow,
 * which keeps rows in ascending price order. onTick then updates the running volume, bid/ask and
 * cumulative-delta totals and the open/high/low/last prices. It also invalidates cached
 * statistics, which the getters recompute lazily from the rows on the next call. Rows report back
 * through setPOC when their volume overtakes the current POC. Profiles can be chained through
 * prev/next, which getDeltaChange uses.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.VAMethod;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.common.util.ConcurrentList;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates and aggregates volume for a series of {@link com.melsanex.platform.sdk.common.Tick}s.
 */
public class VolumeProfile extends Profile
{
  // Cached fields
  private ConcurrentList<VolumeRow> rows = new ConcurrentList<VolumeRow>();
  /**
   * Null means "recompute": getPOC then runs updatePOC. setComplete(true) clears it, and setPOC or
   * updatePOC fill it.
   */
  private VolumeRow pocRow;            // cached poc row
  /**
   * Extremes of the running cumulative delta across ticks, not of row deltas. The sentinels mean
   * "unset", and the getters turn them into 0.
   */
  protected double maxDelta = -Double.MAX_VALUE;
  protected double minDelta = Double.MAX_VALUE;
  protected double totalDelta = 0d;  // cached total delta
  /**
   * In these caches zero means "not computed": onTick resets them to 0 so the matching getter
   * rescans the rows.
   */
  protected double maxBidVolume = 0d;  // cached max bid
  protected double maxAskVolume = 0d;  // cached max ask
  protected double maxVolume = 0d;  // cached max volume
  protected double minVolume = Double.MAX_VALUE;  // cached min volume
  /**
   * Sentinel values make getMaxRowDelta/getMinRowDelta rescan the rows. onTick restores them on
   * each tick.
   */
  protected double maxRowDelta = -Double.MAX_VALUE;
  protected double minRowDelta = Double.MAX_VALUE;
  protected double totalBidVolume, totalAskVolume;
  /**
   * The float copy is used for price offsets. The double copy converts tick counts back to prices
   * in findOrCreate.
   */
  private float tickSize;
  private double tickSizeD;
  // Linked profiles
  private VolumeProfile prev, next;
  private int ticks = 0;
  private boolean complete = false;
  /**
   * Read by VolumeRow.onTick to decide whether to keep individual trades.
   */
  private boolean filterTrades = false;
  private float minTradeSize = 0;

  private int[] lastVA;
  private VAMethod lastVAMethod;
  /**
   * lastTotalVolume is the volume when the value area was last computed. onTick uses it to
   * throttle cache clearing on large profiles.
   */
  private double lastPer = -1, lastTotalVolume = 0d;
  private int[] lastHVNs;
  private int lastHVNSensitivity = -1;
  private int[] lastLVNs;
  private int lastLVNSensitivity = -1;

  public VolumeProfile(long startTime, long endTime, Instrument iv, int rangeTicks)
  {
    super(startTime, endTime, iv, rangeTicks);
    tickSizeD = instrument.getTickSize();
    tickSize = (float)instrument.getTickSize();
  }

  public boolean isSummary() { return false; }

  public VolumeProfile getPrev() { return prev; }
  public void setPrev(VolumeProfile prev) { this.prev= prev; }

  public VolumeProfile getNext() { return next; }
  public void setNext(VolumeProfile next) { this.next = next; }

  /**
   * Average volume per row, e.g. 1000 over 8 rows gives 125. Returns 0 with no rows.
   */
  public double getAVAP() {
    int size = rows.size();
    return size == 0 ? 0 : totalVolume / size;
  }

  /**
   * Delta as a fraction of volume, e.g. 600 ask and 400 bid gives 200/1000 = 0.2.
   */
  public double getDeltaPer() {
    if (totalVolume <= 0) return 0;
    return totalDelta / totalVolume;
  }

  /**
   * Reads the previous profile's field directly, so it gets that profile's running total without
   * triggering its recompute.
   */
  public double getDeltaChange() {
    if (prev == null) return 0;
    return totalDelta - prev.totalDelta;
  }

  public double getMaxDelta() { return (maxDelta == -Double.MAX_VALUE) ? 0 : maxDelta; }
  public boolean isMaxDeltaSet() { return maxDelta != -Double.MAX_VALUE; }
  public double getMinDelta() { return (minDelta == Double.MAX_VALUE) ? 0 : minDelta; }

  /**
   * With no rows the scan leaves the sentinel in place, so -Double.MAX_VALUE comes back.
   */
  public double getMaxRowDelta() {
    if (maxRowDelta == -Double.MAX_VALUE) calcMinMaxRowDelta();
    return maxRowDelta;
  }

  public double getMinRowDelta() {
    if (minRowDelta == Double.MAX_VALUE) calcMinMaxRowDelta();
    return minRowDelta;
  }

  private void calcMinMaxRowDelta()
  {
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    for(VolumeRow row : rows.get())
    {
      double val = row.getDelta();
      if (val > max) max = val;
      if (val < min) min = val;
    }
    minRowDelta = min;
    maxRowDelta = max;
  }

  public double getMaxAskVolume()
  {
    // A genuine maximum of 0 is indistinguishable from "not computed", so it is rescanned on every
    // call.
    if (maxAskVolume != 0d) return maxAskVolume;
    double max = 0;
    for(VolumeRow row : rows.get())
      if(row.getAskVolume() > max) max = row.getAskVolume();
    return maxAskVolume = max;
  }

  public double getMaxVolume()
  {
    if (maxVolume != 0d) return maxVolume;
    double max = 0;
    for(VolumeRow row : rows.get())
      if(row.getVolume() > max) max = row.getVolume();
    return maxVolume = max;
  }

  public double getMinVolume()
  {
    if (minVolume != 0d) return minVolume;
    double min = 0;
    for(VolumeRow row : rows.get())
      if (min == 0 || row.getVolume() < min) min = row.getVolume();
    return minVolume = min;
  }

  public double getMaxBidVolume()
  {
    if (maxBidVolume != 0d) return maxBidVolume;
    double max = 0;
    for(VolumeRow row : rows.get())
      if(row.getBidVolume() > max) max = row.getBidVolume();
    return maxBidVolume = max;
  }

  public double getTotalDelta()
  {
    // onTick keeps totalDelta current. Summing row deltas only happens while it is exactly 0.
    if (totalDelta != 0d) return totalDelta;
    double sum = 0d;
    for(VolumeRow row : rows.get())
      sum += row.getDelta();
    return totalDelta = sum;
  }

  public double getVolumePerSecond()
  {
    long endT = endTime;
    // An open-ended profile (-1 or Long.MAX_VALUE) is measured up to getLastTime instead.
    if (endT == -1 || endT == Long.MAX_VALUE)
      endT = getLastTime();

    // Milliseconds to seconds, e.g. 6000 volume over 60000 ms gives 100 per second.
    double dt = (endT-startTime)/1000d;
    if (dt <= 0) return 0;
    return totalVolume/dt;
  }

  public double getTotalBidVolume() { return totalBidVolume; }
  public double getTotalAskVolume() { return totalAskVolume; }

  public float getVALow(int[] va) {
    // va is [low index, high index] from getValueArea. Anything out of range, including {-1,-1}
    // from an empty profile, gives 0.
    if (va == null || va.length != 2 || rows == null || va[0] < 0 || va[0] >= rows.size()) return 0;
    return rows.get(va[0]).getStartPrice();
  }

  public float getVAHigh(int[] va) {
    if (va == null || va.length != 2 || rows == null || va[1] < 0 || va[1] >= rows.size()) return 0;
    VolumeRow row = rows.get(va[1]);
    // Single-tick rows are labelled by their start price. Wider rows use their upper edge as the
    // top of the area.
    return rangeTicks <= 1 ? row.getStartPrice() : row.getEndPrice();
  }
  public int[] getValueArea(double per) { return getValueArea(per, AppConfig.getVAMethod()); }
  public int[] getLVNs(int sensitivity) {
    // Cached per sensitivity until onTick clears the cache.
    if (lastLVNs != null && sensitivity == lastLVNSensitivity) return lastLVNs;
    lastLVNSensitivity = sensitivity;
    return lastLVNs = calcLVNs(sensitivity);
  }

  public int[] getHVNs(int sensitivity) {
    if (lastHVNs != null && sensitivity == lastHVNSensitivity) return lastHVNs;
    lastHVNSensitivity = sensitivity;
    return lastHVNs = calcHVNs(sensitivity);
  }

  /** Get the indexes into the rows list for the high and low bounding values */
  public int[] getValueArea(double per, VAMethod method) {
    // Rounding to 4 decimals lets nearly equal percentages reuse the cached result.
    per = Util.round(per, 4);
    if (lastVA != null && per == lastPer && lastVAMethod == method)
    {
      return lastVA;
    }
    int[] val = method == VAMethod.OPTIMIZED ? _getValueAreaOpt(per) : _getValueArea(per);
    lastVA = val;
    lastPer = per;
    // Recorded so onTick can decide when large profiles need a fresh calculation.
    lastTotalVolume = totalVolume;
    lastVAMethod = method;
    return val;
  }

  /**
   * Grows outward from the POC two rows at a time, adding the side whose pair has more volume,
   * with ties going up. For volumes [10,20,50,30,5] and per 0.7, the target is 80.5. The running
   * total starts at 50; the low pair is 30 and the high pair is 35, so it adds up to 85 and stops.
   * The result is [2,4].
   */
  private int[] _getValueArea(double per) {
    List<VolumeRow> rows = this.rows.get();
    VolumeRow poc = getPOC();
    if (poc == null || Util.isEmpty(rows)) return new int[] { -1, -1 };
    int pocIdx = rows.indexOf(poc);

    double targetVol = totalVolume * per;
    double runningVol = poc.getVolume();
    if (runningVol >= targetVol) return new int[] { pocIdx, pocIdx };

    int low = pocIdx-1;
    int high = pocIdx+1;
    int len = rows.size();
    while (true) {
      double volume = 0;
      if (low >= 0) volume += rows.get(low).getVolume();
      if (low > 0) volume += rows.get(low-1).getVolume();

      double higherVolume = 0;
      if (high < len) higherVolume += rows.get(high).getVolume();
      if (high < len-1) higherVolume += rows.get(high+1).getVolume();

      if (volume > higherVolume) {
        runningVol += volume;
        low -= 2;
      } else {
        runningVol += higherVolume;
        high += 2;
      }
      if (runningVol >= targetVol || (low < 0 && high >= len)) break;
    }
    // low and high sit one step past the last pair taken, and the two-row steps can overshoot the
    // ends, so both are clamped.
    int i1 = low+1;
    if (i1 < 0) i1 = 0;
    int i2 = high-1;
    if (i2 >= len) i2 = len-1;
    return new int[] { i1, i2 };
  }

  /**
   * Finds the shortest contiguous run of rows that contains the POC and reaches the target volume,
   * preferring more volume on equal length. For [10,20,50,30,5] and target 80.5, start 1 reaches
   * 100 at end 3, length 2. Start 2 reaches 85 at end 4, also length 2 but with less volume. The
   * result is [1,3].
   */
  private int[] _getValueAreaOpt(double per) {
    List<VolumeRow> rows = this.rows.get();
    VolumeRow poc = getPOC();
    if (poc == null || Util.isEmpty(rows)) return new int[] { -1, -1 };
    int i = rows.indexOf(poc);
    if (i < 0) i = 0;
    double targetVol = totalVolume * per;
    if (poc.getVolume() >= targetVol) return new int[] { i, i };

    int maxLength = -1;
    double maxVolume = 0;
    int bestFirst = 0, bestLast = 0;

    int firstBoundary = 0;
    int lastBoundary = rows.size()-1;
    double volume = 0;
    // Walking down from the POC until the target is met bounds the search: any run starting lower
    // would already contain this one. If the target is never met the bound stays at row 0, and
    // likewise for the upper walk.
    for(int idx = i; idx >= 0; idx--)
    {
      volume += rows.get(idx).getVolume();
      if (volume >= targetVol) { firstBoundary = idx; break; }
    }
    volume = 0;
    for(int idx = i; idx < rows.size(); idx++)
    {
      volume += rows.get(idx).getVolume();
      if (volume >= targetVol) { lastBoundary = idx; break; }
    }

    for(int start = firstBoundary; start <= lastBoundary; start++)
    {
      double totalVol = 0;
      for(int end = start; end <= lastBoundary; end++)
      {
        totalVol += rows.get(end).getVolume();
        // At the first end that meets the target for this start, the run is scored and the inner
        // loop stops. If the run misses the POC, the loop keeps extending instead.
        if (totalVol >= targetVol)
        {
          // The range must contain the POC
          if (i < start || i > end)
          {
            continue;
          }
          // end - start is one less than the row count, which is fine for comparing lengths.
          int len = end - start;
          if (maxLength == -1 || len < maxLength || (len == maxLength && totalVol > maxVolume))
          {
            maxLength = len;
            maxVolume = totalVol;
            bestFirst = start;
            bestLast = end;
          }
          break;
        }
      }
    }
    // If no run qualified, the whole profile is returned.
    if (maxLength == -1) return new int[] { 0, rows.size()-1 }; // everything
    else return new int[] { bestFirst, bestLast };
  }

  public void setFilterTrades(boolean filterTrades) { this.filterTrades = filterTrades; }
  public boolean isFilterTrades() { return filterTrades; }
  public void setMinTradeSize(float minTradeSize) { this.minTradeSize = minTradeSize; }
  public float getMinTradeSize() { return minTradeSize; }
  public int getTicks() { return ticks; }
  public boolean isComplete() { return complete; }
  public void setComplete(boolean complete) {
    this.complete = complete;
    // Finishing the profile drops the value area and POC caches, so the next read recomputes from
    // the final rows.
    if (complete) { lastVA = null; lastPer = -1; pocRow = null; }
  }

  @Override
  public void onTick(Tick tick)
  {
    if (firstTick == null) firstTick = tick;
    float price = tick.getPrice();
    // The row is updated first, and its onTick may call setPOC.
    findOrCreate(price).onTick(tick);
    float vol = tick.getVolumeAsFloat();
    totalVolume += vol;
    boolean isAskTick = tick.isAskTick();
    if (isAskTick) totalAskVolume += vol;
    else totalBidVolume += vol;

    // An open price of 0 marks the first priced tick. The delta extremes restart there.
    if (openPrice == 0f)
    {
      lowPrice = price; highPrice = price; openPrice = price;
      minDelta = Double.MAX_VALUE;
      maxDelta = -Double.MAX_VALUE;
    }

    if (price < lowPrice) lowPrice = price;
    if (price > highPrice) highPrice = price;
    lastPrice = price;
    // Ask volume adds and bid volume subtracts, e.g. ask 5 then bid 3 gives 5 then 2, so the max
    // is 5 and the min is 2.
    totalDelta += isAskTick ? vol : -vol;
    if (totalDelta < minDelta) minDelta = totalDelta;
    if (totalDelta > maxDelta) maxDelta = totalDelta;
    minVolume = maxVolume = maxAskVolume = maxBidVolume = 0d;

    // Clear the value area cache.  For large profiles this is only done once the total volume
    // has grown by more than 0.1% since the last calculation
    if (rows.size() < 1000 || (lastTotalVolume > 0 && totalVolume/lastTotalVolume > 1.001))
    {
      lastVA = null;
      lastPer = -1;
    }

    ticks++;
    lastTick = tick;
    lastHVNs = null;
    lastLVNs = null;
    lastHVNSensitivity = lastLVNSensitivity = -1;
    minRowDelta = Double.MAX_VALUE;
    maxRowDelta = -Double.MAX_VALUE;
  }

  public List<VolumeRow> getRows() {
    return rows.get();
  }

  /**
   * Scans outward from the last row hit, in the direction of the price, relying on ascending row
   * order and on nearby successive prices. Returns null before any row exists or when no row
   * contains the price.
   */
  public VolumeRow find(float price)
  {
    if (lastRow >= 0)
    {
      VolumeRow row = rows.get(lastRow);
      if (row.contains(price)) return row;
      else if (price < row.getStartPrice())
      {
        for(int i = lastRow-1; i >= 0; i--)
        {
          VolumeRow vr = rows.get(i);
          if (vr.contains(price))
          {
            lastRow = i;
            return vr;
          }
        }
      }
      else
      {
        for(int i = lastRow+1; i < rows.size(); i++)
        {
          VolumeRow vr = rows.get(i);
          if (vr.contains(price))
          {
            lastRow = i;
            return vr;
          }
        }
      }
    }
    return null;
  }

  protected VolumeRow findOrCreate(float price)
  {
    // Snaps the price to the tick grid so it matches row boundaries.
    float normalizedPrice = round(price);
    VolumeRow row = find(normalizedPrice);
    if (row != null) return row;

    float startPrice = normalizedPrice;
    float endPrice = normalizedPrice + tickSize;

    // Wide rows are aligned to multiples of rangeTicks ticks. For example, tick 0.25, rangeTicks 4
    // and price 101.75 give 407 ticks, so the row spans 404 to 408 ticks, i.e. 101.0 to 102.0.
    if (rangeTicks > 1)
    {
      long ticks = Math.round(normalizedPrice / tickSize);
      long startTicks = (ticks / rangeTicks) * rangeTicks;
      long endTicks = (ticks / rangeTicks) * rangeTicks + rangeTicks;
      startPrice = round(startTicks * tickSizeD);
      endPrice = round(endTicks * tickSizeD);
    }
    else
      endPrice = round(endPrice);

    row = new VolumeRow(this, startPrice, endPrice);
    if (rows.isEmpty())
    {
      rows.add(row);
      lastRow = 0;
    }
    else if (normalizedPrice >= rows.get(rows.size()-1).getEndPrice())
    {
      rows.addNoCheck(row);
      lastRow = rows.size() -1;
    }
    else
    {
      // Otherwise the row is inserted before the first row that starts above the price, keeping
      // the order ascending.
      for(int i=0; i < rows.size(); i++)
      {
        if (rows.get(i).getStartPrice() > normalizedPrice)
        {
          rows.addNoCheck(i, row);
          lastRow = i;
          break;
        }
      }
    }
    return row;
  }

  /**
   * Cursor for find. It holds the index of the most recently found or created row.
   */
  private int lastRow = -1;

  private float round(double val)
  {
    // Rounds to the tick size and then to 9 decimals to strip floating-point noise before
    // narrowing to float.
    return (float)Util.roundDouble(Util.round(val, tickSizeD), 9);
  }

  public VolumeRow getPOC()
  {
    if (pocRow == null)
      updatePOC();
    return pocRow;
  }

  public float getPOCMidpoint()
  {
    VolumeRow poc = getPOC();
    if (poc == null) return 0;
    if (rangeTicks <= 1) return poc.getStartPrice();
    return (poc.getEndPrice() + poc.getStartPrice()) / 2f;
  }

  /**
   * Picks the row with the most volume. Ties go to the row nearer the middle index, and the
   * earlier row wins equal distances. For example, with 5 rows (mid 2), rows 1 and 3 tie, and row
   * 1 stays.
   */
  public void updatePOC()
  {
    int i = 0, mid = (rows.size()-1) / 2, pIdx = -1;
    VolumeRow poc = null;
    for(VolumeRow row : rows.get())
    {
      if (poc == null)
      {
        poc = row;
        pIdx = i;
      }
      else if (row.getVolume() > poc.getVolume())
      {
        poc = row;
        pIdx = i;
      }
      else if (row.getVolume() == poc.getVolume())
      {
        if (Math.abs(i-mid) < Math.abs(pIdx-mid))
        {
          poc = row;
          pIdx = i;
        }
      }
      i++;
    }
    pocRow = poc;
    // A new POC invalidates the value area, which is anchored on it.
    lastVA = null;
  }

  /**
   * Index i qualifies when no row from i-numBars-1 up to i+numBars+1 has lower volume, so equal
   * neighbours still count. The window is symmetric, and rows near either edge are never
   * tested.
   */
  protected int[] calcLVNs(int numBars)
  {
    ArrayList<Integer> lvns = new ArrayList<Integer>();
    List<VolumeRow> rows = this.rows.get();
    // e.g. numBars 1 and 10 rows tests i from 2 to 7, each against rows i-2 to i+2.
    for(int i = numBars+1; i < rows.size() - numBars - 1; i++)
    {
      double v = rows.get(i).getVolume();
      boolean isLow = true;
      for(int j = i-(numBars+1); j <= i+numBars+1; j++) {
        if(j != i && rows.get(j).getVolume() < v) {
          isLow = false;
          break;
        }
      }
      if(isLow) lvns.add(i);
    }
    int[] ret = new int[lvns.size()];
    for(int i = 0; i < lvns.size(); i++)
      ret[i] = lvns.get(i);
    return ret;
  }

  /**
   * Mirror of calcLVNs: a row qualifies when no row in the window has more volume, so a plateau of
   * equal highs all qualifies.
   */
  protected int[] calcHVNs(int numBars)
  {
    ArrayList<Integer> hvns = new ArrayList<Integer>();
    List<VolumeRow> rows = this.rows.get();
    for(int i = numBars+1; i < rows.size() - numBars - 1; i++)
    {
      double v = rows.get(i).getVolume();
      boolean isHigh = true;
      for(int j = i-(numBars+1); j <= i+numBars+1; j++) {
        if(j != i && rows.get(j).getVolume() > v) {
          isHigh = false;
          break;
        }
      }
      if(isHigh) hvns.add(i);
    }
    int[] ret = new int[hvns.size()];
    for(int i = 0; i < hvns.size(); i++)
      ret[i] = hvns.get(i);
    return ret;
  }

  /**
   * Called by VolumeRow.onTick when a row overtakes the current POC.
   */
  void setPOC(VolumeRow poc)
  {
    pocRow = poc;
    lastVA = null;
  }
}
