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

class AbcdPatternTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  /** One one-minute bar a price; the first `pivots` bars are the pattern's points, an upward one. */
  private static AbcdPattern pattern(int pivots, float... prices) {
    List<Bar2> bars = new ArrayList<>();
    for (int i = 0; i < prices.length; i++) {
      float p = prices[i];
      bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + i * MIN, p, p, p, p, 10f));
    }
    SwingContext ctx = new SwingContext(null, bars, 0, bars.size() - 1);
    Pivot[] p = new Pivot[4];
    for (int i = 0; i < pivots; i++) p[i] = new Pivot(ctx, i, i % 2 == 1);
    return new AbcdPattern(ctx, p[0], p[1], p[2], p[3]);
  }

  @Test
  void secondLegRetracesHalfToNineTenthsAndThirdRunsPointSevenToTwice() {
    // First leg 10, second .618 of it (6.18), third 1.618 of the second.
    AbcdPattern p = pattern(4, 100f, 110f, 103.82f, 113.82f);
    assertTrue(p.isDebugEnabled());
    assertFalse(pattern(3, 100f, 110f, 105.5f).isDebugEnabled()); // .45
    assertTrue(pattern(3, 100f, 110f, 101.5f).isDebugEnabled()); // .85
    assertFalse(pattern(4, 100f, 110f, 103.82f, 107.837f).isDebugEnabled()); // .65
    assertTrue(pattern(4, 100f, 110f, 103.82f, 115.562f).isDebugEnabled()); // 1.9
    assertFalse(pattern(4, 100f, 110f, 103.82f, 116.798f).isDebugEnabled()); // 2.1

    // .618 and 1.618 hit their targets and lie inside the .60-.80 and 1.10-1.80 bands.
    p.recalculateScore();
    assertEquals(5, p.getTotalScore(), 1e-9);
    assertEquals(5, p.getMaxScore(), 1e-9);
  }

  @Test
  void missingLastPointExtendsTheSecondLegByItsRetrace() {
    // A .618 retrace projects 1.618 of it past B, a quarter first leg after the last bar.
    Coordinate c = (Coordinate) pattern(3, 100f, 110f, 103.82f).getPoints().get(3);
    assertEquals(103.82 + 1.618 * 6.18, c.getValue(), 1e-3);
    assertEquals(MONDAY + 3 * MIN + MIN / 4, c.getTime());
    // A .78 retrace projects 1.272 of it.
    c = (Coordinate) pattern(3, 100f, 110f, 102.2f).getPoints().get(3);
    assertEquals(102.2 + 1.272 * 7.8, c.getValue(), 1e-3);
  }
}
