package app.bars;

/**
 * A bid/ask quote that also holds the range the bid and the ask moved in over the period the
 * record stands for (the compact tick files keep one such record per period). Its price is the
 * bid/ask midpoint, as for any BidAskTick.
 */
public class BidAskRangeTick extends BidAskTick {
  private final float bidHigh;
  private final float bidLow;
  private final float askHigh;
  private final float askLow;

  public BidAskRangeTick(float bid, float ask, float bidHigh, float bidLow, float askHigh, float askLow, long time) {
    super(bid, ask, time);
    this.bidHigh = bidHigh;
    this.bidLow = bidLow;
    this.askHigh = askHigh;
    this.askLow = askLow;
  }

  public float getBidHigh() { return bidHigh; }
  public float getBidLow() { return bidLow; }
  public float getAskHigh() { return askHigh; }
  public float getAskLow() { return askLow; }
}
