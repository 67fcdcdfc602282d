package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TPO (time price opportunity) profile: the rows of the price range, each holding one cell (a
 * letter) for every sub interval in which the price traded in that row. It also keeps the initial
 * balance (the first ibRange sub intervals) and the opening range (the first openRange minutes).
 */
public class TPOProfile extends Profile
{
  /** The letters given to the sub intervals, in order; after the last one the first comes again. */
  public static final String[] letters = {
    "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
    "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

  private final long interval;
  private final int ibRange, openRange;
  private final boolean pocVolume;
  private long letterStartTime;
  private final List<TPORow> rows = new CopyOnWriteArrayList<>();
  private int lastRow = -1;
  private TPORow poc;
  private int maxCells = 0;
  private int maxCellIndex = 0;
  /** Position of each letter in the order in which the letters first appeared in this profile. */
  private final Map<String, Integer> letterIndexes = new HashMap<>();
  private float ibrHigh, ibrLow, orHigh, orLow;
  private boolean ibrSet = false, orSet = false;
  /** The cell that the last tick went into; TPORow moves the close marker from it. */
  TPOCell lastCell;

  /**
   * @param interval length of a sub interval (one letter) in milliseconds
   * @param rangeTicks height of a row in ticks
   * @param ibRange number of sub intervals that make the initial balance
   * @param openRange length of the opening range in minutes
   * @param pocVolume true to take the row with the most volume as the POC, false for the row with
   * the most cells
   */
  public TPOProfile(long startTime, long endTime, long interval, Instrument instrument, int rangeTicks, int ibRange, int openRange,
      boolean pocVolume)
  {
    super(startTime, endTime, instrument, rangeTicks);
    this.interval = interval;
    this.ibRange = ibRange;
    this.openRange = openRange;
    this.pocVolume = pocVolume;
    this.letterStartTime = startTime;
  }

  public long getInterval() { return interval; }

  /** Time from which the letters are counted; a profile that goes on from another takes its time. */
  public long getLetterStartTime() { return letterStartTime; }

  public void setLetterStartTime(long letterStartTime) { this.letterStartTime = letterStartTime; }

  /** The letter of the sub interval that holds the given time. */
  public String getLetter(long time)
  {
    long i = (time - letterStartTime) / interval;
    if (i < 0) i = 0;
    return letters[(int) (i % letters.length)];
  }

  /** Position of the letter among the letters of this profile, in the order they appeared, or -1. */
  public int getLetterIndex(String letter)
  {
    Integer i = letterIndexes.get(letter);
    return i == null ? -1 : i;
  }

  /** Called by a row for each cell it creates. The first cell of the profile is its open. */
  void registerLetter(String letter, TPOCell cell)
  {
    if (letterIndexes.isEmpty()) cell.setOpen(true);
    if (!letterIndexes.containsKey(letter)) letterIndexes.put(letter, letterIndexes.size());
    if (cell.getCellIndex() > maxCellIndex) maxCellIndex = cell.getCellIndex();
  }

  /** Highest cell index (sub intervals since the start) of any cell in the profile. */
  public int getMaxCellIndex() { return maxCellIndex; }

  /** Highest number of cells in one row. */
  public int getMaxCells() { return maxCells; }

  void updateMaxCells(TPORow row)
  {
    if (row.getCellCount() > maxCells) maxCells = row.getCellCount();
  }

  public boolean isPOCVolume() { return pocVolume; }

  /**
   * The point of control. With the volume method the rows keep it up to date; otherwise it is the
   * row with the most cells, worked out again after it has been cleared. On a tie the row nearest
   * the middle of the rows wins.
   */
  public TPORow getPOC()
  {
    if (poc == null && !pocVolume) poc = findTimePOC();
    return poc;
  }

  void setPOC(TPORow row) { poc = row; }

  private TPORow findTimePOC()
  {
    TPORow best = null;
    int i = 0, mid = (rows.size() - 1) / 2, bestIdx = -1;
    for(TPORow row : rows)
    {
      if (best == null || row.getCellCount() > best.getCellCount() ||
          (row.getCellCount() == best.getCellCount() && Math.abs(i - mid) < Math.abs(bestIdx - mid)))
      {
        best = row;
        bestIdx = i;
      }
      i++;
    }
    return best;
  }

  public float getPOCMidpoint()
  {
    TPORow row = getPOC();
    if (row == null) return 0;
    if (rangeTicks <= 1) return row.getStartPrice();
    return (row.getEndPrice() + row.getStartPrice()) / 2f;
  }

  /** The rows in ascending price order. */
  public List<TPORow> getRows() { return rows; }

  public float getIBRHigh() { return ibrHigh; }

  public float getIBRLow() { return ibrLow; }

  public float getORHigh() { return orHigh; }

  public float getORLow() { return orLow; }

  /** Indexes into the rows of the lowest and highest row of the value area built on volume. */
  public int[] getVolumeValueArea(double per) { return getValueArea(per, true); }

  /** Indexes into the rows of the lowest and highest row of the value area built on cell counts. */
  public int[] getTimeValueArea(double per) { return getValueArea(per, false); }

  public float getVALow(int[] va)
  {
    if (va == null || va.length != 2 || va[0] < 0 || va[0] >= rows.size()) return 0;
    return rows.get(va[0]).getStartPrice();
  }

  public float getVAHigh(int[] va)
  {
    if (va == null || va.length != 2 || va[1] < 0 || va[1] >= rows.size()) return 0;
    TPORow row = rows.get(va[1]);
    return rangeTicks <= 1 ? row.getStartPrice() : row.getEndPrice();
  }

  /**
   * Expands from the POC two rows at a time, taking the side whose two rows hold more, until the
   * share per of the whole is reached. Returns {-1,-1} when there are no rows.
   */
  private int[] getValueArea(double per, boolean byVolume)
  {
    List<TPORow> rows = List.copyOf(this.rows);
    TPORow poc = getPOC();
    int pocIdx = poc == null ? -1 : rows.indexOf(poc);
    if (pocIdx < 0) return new int[] { -1, -1 };
    double total = 0;
    for(TPORow row : rows) total += weight(row, byVolume);
    double target = total * per;
    double running = weight(poc, byVolume);
    int low = pocIdx - 1, high = pocIdx + 1, len = rows.size();
    while (running < target && (low >= 0 || high < len))
    {
      double lower = 0, higher = 0;
      if (low >= 0) lower += weight(rows.get(low), byVolume);
      if (low > 0) lower += weight(rows.get(low - 1), byVolume);
      if (high < len) higher += weight(rows.get(high), byVolume);
      if (high < len - 1) higher += weight(rows.get(high + 1), byVolume);
      if (lower > higher) {
        running += lower;
        low -= 2;
      } else {
        running += higher;
        high += 2;
      }
    }
    return new int[] { Math.max(low + 1, 0), Math.min(high - 1, len - 1) };
  }

  private static double weight(TPORow row, boolean byVolume)
  {
    return byVolume ? row.getVolume() : row.getCellCount();
  }

  @Override
  public void onTick(Tick tick)
  {
    if (firstTick == null) firstTick = tick;
    float price = tick.getPrice();
    long time = tick.getTime();
    findOrCreate(price).onTick(tick);
    totalVolume += tick.getVolumeAsFloat();
    if (openPrice == 0f)
    {
      openPrice = highPrice = lowPrice = price;
    }
    if (price < lowPrice) lowPrice = price;
    if (price > highPrice) highPrice = price;
    lastPrice = price;

    if (time < startTime + ibRange * interval)
    {
      if (!ibrSet || price > ibrHigh) ibrHigh = price;
      if (!ibrSet || price < ibrLow) ibrLow = price;
      ibrSet = true;
    }
    if (time < startTime + openRange * 60000L)
    {
      if (!orSet || price > orHigh) orHigh = price;
      if (!orSet || price < orLow) orLow = price;
      orSet = true;
    }
    lastTick = tick;
  }

  /** The row that holds the price, made and put in price order when there is none yet. */
  private TPORow findOrCreate(float price)
  {
    double tickSize = instrument.getTickSize();
    float normalized = instrument.round(price);
    if (lastRow >= 0 && lastRow < rows.size() && rows.get(lastRow).contains(normalized)) return rows.get(lastRow);
    for(int i = 0; i < rows.size(); i++)
    {
      if (rows.get(i).contains(normalized))
      {
        lastRow = i;
        return rows.get(i);
      }
    }
    long ticks = Math.round(normalized / tickSize);
    int range = Math.max(rangeTicks, 1);
    long startTicks = Math.floorDiv(ticks, range) * range;
    TPORow row = new TPORow(this, (float) instrument.round(startTicks * tickSize), (float) instrument.round((startTicks + range) * tickSize));
    int i = 0;
    while (i < rows.size() && rows.get(i).getStartPrice() < row.getStartPrice()) i++;
    rows.add(i, row);
    lastRow = i;
    return row;
  }
}
