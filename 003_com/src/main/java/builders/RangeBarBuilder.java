/*
 * Turns ticks into range bars. Each tick is first offered to the last bar, which keeps it while
 * the price stays within the rounded range. Otherwise a new bar starts, unless gaps are disallowed
 * and the price jumped several ranges, in which case a chain of bars is synthesized across the
 * jump. The tick's volume is then split over that chain. The range size and the gap setting are
 * read once at construction.
 */
package builders;

import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;

import bars.Bar2;
import bars.BuildContext;
import bars.RangeBarImpl;

public class RangeBarBuilder extends BaseBarBuilder {
  /**
   * Caps how many bars one gap may synthesize; larger jumps fall back to a single new bar.
   */
  private static final int MAX_BARS = 100;
  private final float rangeSize;
  private final float roundedRange;
  private final boolean allowGaps;

  RangeBarBuilder(BuildContext context) {
    BarSize barSize = context.getBarSize();
    MWInstrument instrument = context.getInstrument();
    rangeSize = context.getRangeSize();
    // For example, a range size of 0.25 with a bar-size interval of 4 gives 1.0, after rounding by
    // the instrument.
    roundedRange = instrument.round(rangeSize*barSize.getInterval());
    allowGaps = PlatformSettings.getHistDataSettings().isRangeAllowGaps();
  }

  @Override
  public Bar2[] processTick(Tick tick, Bar2 lastBar, BuildContext context) {
    MWInstrument instrument = context.getInstrument();
    RangeBarImpl bar = (RangeBarImpl)lastBar;
    BarSize barSize = context.getBarSize();
    float price = tick.getPrice(context.getBarData());
    // Returning null means no new bars; the tick was absorbed by the last bar.
    if (bar!=null && bar.addTickInRange(tick, context.getBarData(), roundedRange, instrument)) {
      // we added this tick to the last bar
      return null;
    }

    // new bar; its start time is moved past the last bar's start time if needed
    if (allowGaps || lastBar==null) {
      // Starts are kept strictly increasing: a new bar whose start is not after the last bar's
      // start is moved to one millisecond past it.
      bar = new RangeBarImpl(barSize, tick, price);
      bar.setComplete(false);
      if (lastBar!=null && bar.getStartTime()<=lastBar.getStartTime()) bar.setStartTime(lastBar.getStartTime()+1);
      return new Bar2[] { bar };
    }

    // detect a gap event where we have a large price move and need to synthesize multiple bars to cover the gap between the previous
    // bar and this tick.
    float lastClose = lastBar.getClose();
    // The number of ranges covered by the jump. For example, a last close of 100, a price of 103.5
    // and a range of 1 give 3.5, then 4. Rounding before ceil stops float noise such as 3.0000001
    // from adding a bar.
    int count = (int)Math.ceil(instrument.round(Math.abs(price-lastClose)/roundedRange));
    // A count of 0 or 1, or above MAX_BARS, falls through to a single plain new bar.
    if (count>1 && count<=MAX_BARS) {
      long totTime = tick.getTime()-lastBar.getEndTime();
      float tickStep = instrument.getMinTickFloat();
      if (price<lastClose) tickStep*=-1;
      // Spreads the chain's start times across the gap. For example, 3000 ms over a count of 4
      // gives 1000 ms steps, with a floor of 1 ms when the tick is not after the last bar's end.
      long timeInc = totTime/(count-1);
      if (timeInc<=0) timeInc = 1;
      long bt = lastBar.getEndTime();
      // The first synthesized bar must start after the last bar's start.
      if (bt<=lastBar.getStartTime()) bt = lastBar.getStartTime()+1;
      ArrayList<Bar2> list = new ArrayList<Bar2>();
      int idx = 0;
      while (idx<MAX_BARS) {
        idx++;
        // Each bar opens one minimum tick beyond the previous bar's close, in the direction of the
        // move. Because lastBar is reassigned each pass, the chain walks step by step toward the
        // tick price.
        float ref = lastBar.getClose();
        bar = new RangeBarImpl(barSize, bt, ref+tickStep);
        bar.setComplete(false);
        list.add(bar);
        // The loop ends when a bar accepts the tick, or after MAX_BARS bars.
        if (bar.addTickInRange(tick, context.getBarData(), roundedRange, instrument)) break;
        bt += timeInc;
        lastBar = bar;
      }

      // With more than one bar, the tick's volume is divided evenly, for example 8 over 4 bars
      // gives 2 each. The bid side gets the share if a bar already has bid volume, otherwise the
      // ask side.
      if (idx>1) {
        for (Bar2 b : list) {
          bar = (RangeBarImpl)b;
          bar.setVolume(tick.getVolumeAsFloat()/idx);
          if (bar.getVolumeAtBid()>0) {
            bar.setVolumeAtBid(tick.getVolumeAsFloat()/idx);
          } else {
            bar.setVolumeAtAsk(tick.getVolumeAsFloat()/idx);
          }
        }
      }

      return list.toArray(new Bar2[0]);
    } else {
      // just a new bar
      bar = new RangeBarImpl(barSize, tick, price);
      bar.setComplete(false);
      if (lastBar!=null && bar.getStartTime()<=lastBar.getStartTime()) bar.setStartTime(lastBar.getStartTime()+1);
      return new Bar2[] { bar };
    }
  }
}
