/*
 * Turns every tick into its own new TradeBar at the tick's price for the context's bar data, so
 * each call returns exactly one bar and never extends the previous one.
 */
package bar.builder;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TradeBar;

public class OneTickBarBuilder extends BarBuilderBase {
  @Override
  public Bar2[] aggregate(Tick tick, Bar2 lastBar, BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    long time = tick.getTime();

    if (lastBar != null && time <= lastBar.getStartTime()) {
      time = time + 1;
    }

    return new Bar2[] { new TradeBar(bs, tick, tick.getPrice(ctx.getBarData())) };
  }
}
