package app.bars;

import com.melsanex.common.Util;

/**
 * One tick standing for several trades joined together (the trades of one order, or of one price
 * within a short window). Its volume is the sum and its price the volume weighted average price
 * of the joined trades; side, order ids and sequence are those of the later tick.
 */
public class AggregateTick extends FullTick {
  private double priceVolumeSum;

  /**
   * The running price times volume sum is carried over from an AggregateTick first argument, so a
   * chain keeps an exact weighted average: 10 at 100.0 then 30 at 101.0 gives 4040 over a volume
   * of 40, a price of 101.0 less 0.25, that is 100.75.
   */
  public AggregateTick(TickData t1, TickData t2) {
    super(t2, t1.getVolumeAsFloat() + t2.getVolumeAsFloat());
    if (t1 instanceof AggregateTick)
      priceVolumeSum = ((AggregateTick)t1).priceVolumeSum;
    else
      priceVolumeSum = t1.getPrice() * t1.getVolumeAsFloat();
    priceVolumeSum += t2.getPrice() * t2.getVolumeAsFloat();
    setPrice((float) (priceVolumeSum / getVolumeAsFloat()));
    setAskTick(t2.isAskTick());
    setAggExchOrderId(t2.getAggExchOrderId());
    setExchOrderId(t2.getExchOrderId());
    setSequence(t2.getSequence());
  }

  @Override
  public String toString() { return "AggregateTick: " + Util.formatTime(getTime()) + " " + getAggExchOrderId() + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " ask tick: " + isAskTick(); }
}
