package app.bars;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Tick;

/**
 * Base of the program's bars (OHLC, tick and aggregated bars): a bar of one size whose times,
 * prices, volumes and trade counts the subclasses hold. Bid and ask prices fall back to the
 * plain price (PricedBar) unless a subclass keeps its own.
 */
public abstract class Bar2 implements PricedBar, Comparable<Bar2> {

  protected BarSize barSize;

  /**
   * A bar is complete once its period is over; subclasses built while ticks arrive keep their
   * own flag.
   */
  private boolean complete = true;

  private Bar2 previous;

  protected Bar2(BarSize barSize) {
    this.barSize = barSize;
  }

  /** The instrument the bar belongs to; set by the service or loader that made it (may be null). */
  private MWInstrument instrument;

  public MWInstrument getInstrument() {
    return instrument;
  }

  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }

  /** Sets the instrument and returns this bar, for use right after the constructor. */
  public Bar2 forInstrument(MWInstrument instrument) {
    setInstrument(instrument);
    return this;
  }

  /** A copy of this bar moved to the start time. */
  public abstract Bar2 withStartTime(long startTime);

  /** Bars sort by their start time. */
  @Override
  public int compareTo(Bar2 other) {
    return Long.compare(getStartTime(), other.getStartTime());
  }

  @Override
  public Bar2 copy() {
    return withStartTime(getStartTime());
  }

  /** Same as copy(); public here because Object's clone is not. */
  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public BarSize getBarSize() {
    return barSize;
  }

  /** Length of the bar's period, in milliseconds. */
  public long getSizeMillis() {
    return barSize.getSizeMillis();
  }

  @Override
  public boolean contains(long time) {
    // Half-open interval: the end time belongs to the next bar.
    return time >= getStartTime() && time < getEndTime();
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  /** A partial bar is one whose period is not over yet. */
  public void setPartial(boolean partial) {
    setComplete(!partial);
  }

  /** The bar before this one in its series (null for the first); the loader links them. */
  public Bar2 getPrevious() {
    return previous;
  }

  public void setPreviousBar(Bar2 previous) {
    this.previous = previous;
  }

  @Override
  public long getVolume() {
    return (long)getVolumeAsFloat();
  }

  /** Open interest at the end of the bar; 0 where the bar carries none. */
  @Override
  public int getOpenInterest() {
    return 0;
  }

  /** Settlement price of the bar; 0 where the bar carries none. */
  @Override
  public float getSettlement() {
    return 0;
  }

  /** Volume-weighted average price of the bar; 0 where the bar does not track it. */
  @Override
  public float getVWAP() {
    return 0;
  }

  /**
   * The bar this one was derived from (the plain bar under a converted one, such as a percent
   * change bar); a plain bar is its own source.
   */
  public Bar2 getSourceBar() {
    return this;
  }

  /** The high as it came in, before any adjustment of the bar's prices. */
  public float getRawHigh() {
    return getHigh();
  }

  /** The low as it came in, before any adjustment of the bar's prices. */
  public float getRawLow() {
    return getLow();
  }

  /** Top of the renko brick range of the bar; a bar without a brick range gives its high (the price scale fits to it). */
  public float getRenkoHigh() {
    return getHigh();
  }

  /** Bottom of the renko brick range of the bar; a bar without a brick range gives its low. */
  public float getRenkoLow() {
    return getLow();
  }

  /** Highest price traded in the bar, wick included; a bar without a wick gives its high. */
  public float getWickHigh() {
    return getHigh();
  }

  /** Lowest price traded in the bar, wick included; a bar without a wick gives its low. */
  public float getWickLow() {
    return getLow();
  }

  /** The first tick of the bar; null for a bar that keeps no ticks. */
  public Tick getFirstTick() {
    return null;
  }

  /** The last tick of the bar; null for a bar that keeps no ticks. */
  public Tick getLastTick() {
    return null;
  }

  /** Average of the bid close and the ask close. */
  public float getMidClose() {
    return getCloseMidpoint();
  }

  /** A copy of this bar with the given prices, the other values kept. */
  public abstract Bar2 withOhlc(float open, float high, float low, float close);

  public Bar2 withPrices(float open, float high, float low, float close) {
    return withOhlc(open, high, low, close);
  }

  /** Adds the tick's price (read at the price level), volume and trade to this bar. */
  public abstract void addTick(Tick tick, BarData barData);

  /**
   * The value of the input for this bar. The previous bar (may be null) is needed only for the
   * true range, whose range reaches back to the previous close.
   */
  public float getValue(BarInput input, Bar2 prev) {
    float high = getHigh(), low = getLow(), close = getClose();
    switch (input) {
      case OPEN: return getOpen();
      case HIGH: return high;
      case LOW: return low;
      case MIDPOINT: return (high + low) / 2f;
      case TP: return (high + low + close) / 3f;
      case WP: return (high + low + 2 * close) / 4f;
      case TR:
        if (prev == null) return high - low;
        return Math.max(high, prev.getClose()) - Math.min(low, prev.getClose());
      case WAP: return getVWAP();
      case VOLUME: return getVolumeAsFloat();
      case OPEN_INTEREST: return getOpenInterest();
      default: return close;
    }
  }

  public float getInputValue(BarInput input, Bar2 prev) {
    return getValue(input, prev);
  }

  /**
   * Returns this if nothing is wrong, a repaired copy otherwise, or null when no OHLC value is
   * valid for the instrument. Invalid prices take the first valid one of close, open, high and
   * low; high and low are then widened to enclose open and close.
   */
  public Bar2 sanitize(MWInstrument instr) {
    float open = getOpen(), high = getHigh(), low = getLow(), close = getClose();
    float fill = close;
    if (!instr.isValueValid(fill)) fill = open;
    if (!instr.isValueValid(fill)) fill = high;
    if (!instr.isValueValid(fill)) fill = low;
    if (!instr.isValueValid(fill)) return null;
    if (!instr.isValueValid(close)) close = fill;
    if (!instr.isValueValid(open)) open = fill;
    if (!instr.isValueValid(high)) high = fill;
    if (!instr.isValueValid(low)) low = fill;
    high = Math.max(high, Math.max(open, close));
    low = Math.min(low, Math.min(open, close));
    if (open == getOpen() && high == getHigh() && low == getLow() && close == getClose()) return this;
    return withOhlc(open, high, low, close);
  }

  /** Fills invalid prices as sanitize does; null when no price is valid. */
  public Bar2 fillMissingValues(MWInstrument instr) {
    return sanitize(instr);
  }
}
