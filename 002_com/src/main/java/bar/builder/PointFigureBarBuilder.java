package bar.builder;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.FlaggedBar;

/**
 * Point and figure bars. This is a more complex example that demonstrates an algorithm for a common style point and
 * figure (PnF) bar type. It creates bars similar to range bars. This example implements bars in the classic style
 * where a bar can move in one direction at a time. A complete bar will move up (or down) until a reversal occurs.
 * In a reversal a new bar will turn around in the opposite direction; with a single step reversal the current bar
 * turns around and is flagged instead.
 */
public class PointFigureBarBuilder extends BarBuilderBase {
  private final float factor;
  private final float rangeSize;
  private final float reversalSize;
  private final boolean singleStepReversal;
  private boolean justOpened;

  public PointFigureBarBuilder(BarContext ctx) {
    BarSize bs = ctx.getBarSize();
    factor = ctx.getTickSize();
    // Example: interval 3 at tick 0.25 gives a box of 0.75; reverse interval 3 then gives a
    // reversal of 2.25.
    rangeSize = bs.getInterval() * factor;
    reversalSize = rangeSize * bs.getReverseInterval();
    // A one-box reversal, when the interval is not in points, flips the bar in place instead of
    // starting a new column.
    singleStepReversal = bs.getReverseInterval() == 1 && !bs.isIntervalPoints();
    justOpened = false;
  }

  @Override
  public Bar2[] aggregate(Tick tick, Bar2 barToUse, BarContext ctx) {
    float price = tick.getPrice(ctx.getBarData());
    MWInstrument inst = ctx.getInstrument();
    BarSize bs = ctx.getBarSize();

    if (barToUse == null) {
      FlaggedBar nb = new FlaggedBar(bs, tick, price);
      nb.setComplete(false); // this bar has not been confirmed
      // Set the rounded high and low so that the price bars draw correctly
      nb.setHigh(roundUpToStep(price, rangeSize, inst));
      nb.setLow(roundDownToStep(price, rangeSize, inst));
      justOpened = true;
      return new Bar2[] { nb };
    }
    FlaggedBar currBar = (FlaggedBar) barToUse;
    // The first bar has no direction until a tick at a different price arrives; that tick's price
    // becomes the close.
    if (justOpened) {
      if (price == currBar.getClose()) {
        currBar.setLastTick(tick);
        return null;
      }
      justOpened = false;
      currBar.setClose(price);
    }

    if (currBar.getClose() > currBar.getOpen()) { // Bar is going up
      if (price >= currBar.getHigh()) {
        currBar.setHigh(roundUpToStep(price, rangeSize, inst));
        currBar.setClose(currBar.getHigh());
      }
      else if (price < currBar.getHigh() - reversalSize) { // Reversal
        // Only a bar that spans exactly one box is flipped in place and flagged; a taller bar is
        // completed and a new column starts one box below its high.
        if (singleStepReversal && currBar.getHigh() - currBar.getLow() == rangeSize) {
          currBar.setLow(roundDownToStep(price, rangeSize, inst));
          currBar.setClose(currBar.getLow());
          currBar.setOpen(currBar.getHigh());
          currBar.setFlagOne(true);
        }
        else {
          currBar.setComplete(true);
          float newOpen = currBar.getHigh();
          FlaggedBar nb = new FlaggedBar(bs, tick, price);
          nb.setComplete(false);
          nb.setLow(roundDownToStep(price, rangeSize, inst));
          // The new falling column starts one box below the old high.
          nb.setHigh(newOpen - rangeSize);
          nb.setOpen(nb.getHigh());
          nb.setClose(nb.getLow());
          nb.setVolume(tick.getVolumeAsFloat());
          return new Bar2[] { nb };
        }
      }
      else if (price < currBar.getLow()) {
        // Price dropped below the low of a rising bar: extend the low and start the bar from there.
        currBar.setLow(roundDownToStep(price, rangeSize, inst));
        currBar.setOpen(currBar.getLow());
      }
    }
    else { // Bar is going down
      if (price < currBar.getLow()) {
        currBar.setLow(roundDownToStep(price, rangeSize, inst));
        currBar.setClose(currBar.getLow());
      }
      else if (price >= currBar.getLow() + reversalSize) { // Reversal
        // The falling-bar case mirrors the rising one: flip a one-box bar, otherwise start a
        // column one box above the low.
        if (singleStepReversal && currBar.getHigh() - currBar.getLow() == rangeSize) {
          currBar.setHigh(roundUpToStep(price, rangeSize, inst));
          currBar.setClose(currBar.getHigh());
          currBar.setOpen(currBar.getLow());
          currBar.setFlagOne(true);
        }
        else {
          currBar.setComplete(true);
          float newOpen = currBar.getLow();
          FlaggedBar nb = new FlaggedBar(bs, tick, price);
          nb.setComplete(false);
          nb.setLow(newOpen + rangeSize);
          nb.setHigh(roundUpToStep(price, rangeSize, inst));
          nb.setOpen(nb.getLow());
          nb.setClose(nb.getHigh());
          nb.setVolume(tick.getVolumeAsFloat());
          return new Bar2[] { nb };
        }
      }
      else if (price > currBar.getHigh()) {
        // Mirror of the case above for a falling bar
        currBar.setHigh(roundUpToStep(price, rangeSize, inst));
        currBar.setOpen(currBar.getHigh());
      }
    }

    currBar.setLastTick(tick);
    return null;
  }

  // Rounds the price up to the next multiple of step; a price exactly on a step moves up a full step.
  private static float roundUpToStep(float price, float step, MWInstrument inst) {
    float lastBar = inst.round((float) Math.ceil(price / step) * step);
    // Example: step 0.5, price 10.0 gives 10.5, while a price of 10.2 also gives 10.5.
    if (lastBar == price) lastBar += step;
    return inst.round(lastBar);
  }

  private static float roundDownToStep(float price, float step, MWInstrument inst) {
    // Example: step 0.5, price 10.2 gives 10.0.
    return inst.round((float) Math.floor(price / step) * step);
  }
}
