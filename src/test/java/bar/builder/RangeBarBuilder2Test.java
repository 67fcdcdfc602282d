package bar.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bars.Bar2;
import app.bars.BarContext;
import app.bars.TickFactory;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RangeBarBuilder2Test {

  private static BarContext context(MWInstrument inst, BarSize bs) {
    List ticks = new ArrayList();
    return new BarContext() {
      public boolean isRegularSession() { return false; }
      public MWInstrument getInstrument() { return inst; }
      public BarSize getBarSize() { return bs; }
      public long getStartTime2() { return 0; }
      public BarData getBarData() { return BarData.PRICE; }
      public Enums.BarType getBarType() { return null; }
      public float getTickSize() { return (float) inst.getMinTick(); }
      public List getTicks() { return ticks; }
    };
  }

  @Test
  void barExactlyOneRangeFromTheCloseIsComplete() {
    MWInstrument inst = new MWInstrument("ES", Enums.InstrumentType.FUTURE, "CME", "USD");
    inst.setMinTick(0.01);
    BarContext ctx = context(inst, BarSize.getBarSize(BarSizeType.RANGE, 10));
    RangeBarBuilder2 builder = new RangeBarBuilder2(ctx);

    // A 0.10 range: the first bar opens at 1.09 and closes at 1.19; 1.29 lies one range beyond.
    Bar2 first = builder.aggregate(TickFactory.createTick(1.09f, 1, 1000), null, ctx)[0];
    Bar2[] bars = builder.aggregate(TickFactory.createTick(1.29f, 1, 2000), first, ctx);

    assertEquals(1, bars.length);
    assertEquals(1.29f, bars[0].getClose());
    assertTrue(bars[0].isComplete());
  }
}
