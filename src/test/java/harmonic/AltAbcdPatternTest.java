package harmonic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.fib.Pivot;
import app.fib.SwingContext;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;

import org.junit.jupiter.api.Test;

class AltAbcdPatternTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  /** One one-minute bar a price; the first `pivots` bars are A, B, C (and D), an upward pattern. */
  private static AltAbcdPattern pattern(int pivots, float... prices) {
    List<Bar2> bars = new ArrayList<>();
    for (int i = 0; i < prices.length; i++) {
      float p = prices[i];
      bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + i * MIN, p, p, p, p, 10f));
    }
    SwingContext ctx = new SwingContext(null, bars, 0, bars.size() - 1);
    Pivot[] p = new Pivot[4];
    for (int i = 0; i < pivots; i++) p[i] = new Pivot(ctx, i, i % 2 == 1);
    return new AltAbcdPattern(ctx, p[0], p[1], p[2], p[3]);
  }

  @Test
  void bcMustRetraceThirtyToHundredPercentOfAbAndCdSeventyToTwoHundredOfBc() {
    // AB 10, BC 5 (.5), CD 6.36 (1.272 of BC)
    assertTrue(pattern(4, 100f, 110f, 105f, 111.36f).isDebugEnabled());
    assertTrue(pattern(3, 100f, 110f, 100.5f).isDebugEnabled()); // BC .95
    assertFalse(pattern(3, 100f, 110f, 108f).isDebugEnabled()); // BC .2
    assertFalse(pattern(4, 100f, 110f, 99f, 111f).isDebugEnabled()); // BC 1.1
    assertFalse(pattern(4, 100f, 110f, 105f, 108.4f).isDebugEnabled()); // CD .68
    assertTrue(pattern(4, 100f, 110f, 105f, 108.6f).isDebugEnabled()); // CD .72
    assertTrue(pattern(4, 100f, 110f, 105f, 114.8f).isDebugEnabled()); // CD 1.96
    assertFalse(pattern(4, 100f, 110f, 105f, 115.5f).isDebugEnabled()); // CD 2.1
  }

  @Test
  void scoreAddsTheBcWindowAndTheCdTargetHit() {
    AltAbcdPattern p = pattern(4, 100f, 110f, 105f, 111.36f);
    p.recalculateScore();
    // BC .5 inside .40-.90: 1; CD at 1.272: 1.5; the max takes the heaviest CD target only.
    assertEquals(2.5, p.getTotalScore(), 1e-9);
    assertEquals(2.5, p.getMaxScore(), 1e-9);
    assertEquals(1, p.getNormalizedScore(), 1e-9);
  }

  @Test
  void missingDIsProjectedFromAbByHowFarPriceHasRunFromC() {
    // Price 6 above C (.6 of AB): D where CD equals AB.
    Coordinate d = (Coordinate) pattern(3, 100f, 110f, 105f, 111f).getPoints().get(3);
    assertEquals(115, d.getValue(), 1e-4);
    // Mirrored AB time (B + 1 min) is before the last bar's end, so D goes a quarter AB past it.
    assertEquals(MONDAY + 4 * MIN + MIN / 4, d.getTime());
    // Price 12 above C (1.2 of AB): D at C + 1.272 AB.
    d = (Coordinate) pattern(3, 100f, 110f, 105f, 117f).getPoints().get(3);
    assertEquals(117.72, d.getValue(), 1e-4);
  }
}
