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

import org.junit.jupiter.api.Test;

class FiveOPatternTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  /** One one-minute bar a price; the first `pivots` bars are O, X, A, B, C, D (O a low). */
  private static FiveOPattern pattern(int pivots, float... prices) {
    List<Bar2> bars = new ArrayList<>();
    for (int i = 0; i < prices.length; i++) {
      float p = prices[i];
      bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + i * MIN, p, p, p, p, 10f));
    }
    SwingContext ctx = new SwingContext(null, bars, 0, bars.size() - 1);
    Pivot[] p = new Pivot[6];
    for (int i = 0; i < pivots; i++) p[i] = new Pivot(ctx, i, i % 2 == 1);
    return new FiveOPattern(ctx, p[0], p[1], p[2], p[3], p[4], p[5]);
  }

  @Test
  void abMustExtendXaByOnePointOneToOnePointSixFive() {
    // XA 50 down from 200; B at 150 + r * 50.
    assertTrue(pattern(4, 100f, 200f, 150f, 206.5f).isDebugEnabled()); // 1.13
    assertFalse(pattern(4, 100f, 200f, 150f, 202.5f).isDebugEnabled()); // 1.05
    assertFalse(pattern(4, 100f, 200f, 150f, 235f).isDebugEnabled()); // 1.7
  }

  @Test
  void aTextbookFiveOScoresEveryTargetItHits() {
    // AB 1.13 of XA, BC 1.618 of AB, CD .5 of BC.
    FiveOPattern p = pattern(6, 100f, 200f, 150f, 206.5f, 115.083f, 160.7915f);
    assertTrue(p.isDebugEnabled());
    p.recalculateScore();
    // AB: 1.13 target 3 + 1.05-1.80 band 1; BC: 1.618 target 1.5 + band 1; CD: .5 target 3 + band 1.
    assertEquals(10.5, p.getMaxScore(), 1e-9);
    assertEquals(10.5, p.getTotalScore(), 1e-9);
  }
}
