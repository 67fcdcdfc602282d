package bar.builder;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TradeBar;

public class VolumeBarBuilder extends BarBuilderBase {
  // Example for volume bars. This method adds the tick to this bar and returns the amount of volume remaining in the tick
  // If a full bar results this method returns the remaining volume, otherwise zero.
  private float addTickToBar(TradeBar tb, Tick tick, BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    final float interval = bs.getInterval();
    float remain = 0;
    float vol = tick.getVolumeAsFloat();
    float price = tick.getPrice(ctx.getBarData());
    long tickTime = tick.getTime();
    // Example: interval 1000, bar holds 900, tick 250 gives newVol 1150, so the bar is capped at
    // 1000 and 150 is returned.
    float newVol = tb.getVolumeAsFloat() + vol;
    if (newVol > interval) {
      remain = newVol - interval;
      newVol = interval;
    }
    tb.setVolume(newVol);
    tb.setClose(price);
    if (price > tb.getHigh()) tb.setHigh(price);
    if (price < tb.getLow()) tb.setLow(price);
    if (tickTime > tb.getEndTime()) tb.setEndTime(tickTime);
    if (tb.getFirstTick() == null) tb.setFirstTick(tick);
    tb.setLastTick(tick);
    tb.setTrades(tb.getTrades() + 1);
    // Marks the bar complete once it reaches the interval, even when no volume is left over.
    tb.setComplete(tb.getVolumeAsFloat() >= bs.getInterval());
    return remain;
  }

  // Here is an example of how the method is used for implementing volume bars.
  // It works as follows: if the tick size is greater than the interval size then the tick is broken into pieces. Each piece is added
  // to an existing bar or a new bar is created if needed. If the size of the tick is less than the interval then the remain amount
  // of the tick is added to the bar and we don't need to create new ones.
  @Override
  public Bar2[] aggregate(Tick tick, Bar2 lastBar, BarContext ctx) {
    TradeBar tb = (TradeBar) lastBar;
    BarSize bs = ctx.getBarSize();
    float tickVol = 0;

    // Without a previous bar the whole tick volume has to be placed into new bars.
    if (tb != null) tickVol = addTickToBar(tb, tick, ctx);
    else tickVol = tick.getVolume();
    // Zero means the tick fit inside the current bar, so no new bar is returned.
    if (tickVol <= 0) return new Bar2[0]; // no volume left over for new bars

    if (tb != null) tb.setComplete(true);

    List<TradeBar> newBars = new ArrayList<TradeBar>();
    // the tick finished one bar but maybe not all of it. So add to existing bar or create new ones as needed.
    TradeBar currBar = tb;
    int interval = bs.getInterval();
    float price = tick.getPrice(ctx.getBarData());

    while (tickVol > 0) {
      long time = tick.getTime();
      if (currBar != null) {
        currBar.setVolume((float) interval);
        time = currBar.getEndTime();
        // A new bar must start strictly after the bar before it, so a zero-length bar pushes the
        // next start forward by 1 ms.
        if (time <= currBar.getStartTime()) time = currBar.getStartTime() + 1;
      }

      TradeBar nbar = new TradeBar(bs, time, price);
      nbar.setVolume(tickVol);

      // A remainder of zero or less ends the loop; example: 2500 left with interval 1000 gives
      // bars of 1000, 1000 and 500.
      tickVol = nbar.getVolumeAsFloat() - interval;
      if (nbar.getVolumeAsFloat() > interval) nbar.setVolume((float) interval);
      nbar.setComplete(nbar.getVolumeAsFloat() >= bs.getInterval());
      newBars.add(nbar);
      currBar = nbar;
    }
    return newBars.toArray(new Bar2[0]);
  }
}
