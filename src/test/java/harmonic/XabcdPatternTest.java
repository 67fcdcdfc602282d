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
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;

import org.junit.jupiter.api.Test;

class XabcdPatternTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  /** One one-minute bar a price, each bar a single price, the pivots on the first bars. */
  private static XabcdPattern pattern(HarmonicPattern type, int pivots, float... prices) {
    List<Bar2> bars = new ArrayList<>();
    for (int i = 0; i < prices.length; i++) {
      float p = prices[i];
      bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + i * MIN, p, p, p, p, 10f));
    }
    SwingContext ctx = new SwingContext(null, bars, 0, bars.size() - 1);
    Pivot[] p = new Pivot[5];
    // An upward pattern: X, B and D are lows, A and C highs.
    for (int i = 0; i < pivots; i++) p[i] = new Pivot(ctx, i, i % 2 == 1);
    return new XabcdPattern(type, ctx, p[0], p[1], p[2], p[3], p[4]);
  }

  @Test
  void fivePointsPassOnlyThePatternWhoseRatioWindowsTheyFit() {
    // XA 100, AB .618 of XA, BC .382 of AB, CD 1.71 of BC, D at .786 of XA: a Gartley.
    float[] gartley = {100f, 200f, 138.2f, 161.8f, 121.4f};
    assertTrue(pattern(HarmonicPattern.GARTLEY, 5, gartley).isDebugEnabled());
    assertFalse(pattern(HarmonicPattern.BUTTERFLY, 5, gartley).isDebugEnabled()); // AB under .74
    assertFalse(pattern(HarmonicPattern.CRAB, 5, gartley).isDebugEnabled()); // CD under 2.15 of BC

    // AB .5 of XA, BC .528 of AB, CD 2.6 of BC, D at .886 of XA: a Bat, too shallow for a Gartley.
    float[] bat = {100f, 200f, 150f, 176.4f, 111.4f};
    assertTrue(pattern(HarmonicPattern.BAT, 5, bat).isDebugEnabled());
    assertFalse(pattern(HarmonicPattern.GARTLEY, 5, bat).isDebugEnabled());
  }

  @Test
  void abWindowsHaveTheirGaps() {
    // X, A and B only: B at 200 - r * 100 retraces r of XA.
    assertTrue(pattern(HarmonicPattern.BAT, 3, 100f, 200f, 160f).isDebugEnabled()); // .40
    assertFalse(pattern(HarmonicPattern.BAT, 3, 100f, 200f, 156f).isDebugEnabled()); // .44, in the .43-.45 gap
    assertTrue(pattern(HarmonicPattern.CRAB, 3, 100f, 200f, 160f).isDebugEnabled()); // .40
    assertFalse(pattern(HarmonicPattern.CRAB, 3, 100f, 200f, 150f).isDebugEnabled()); // .50, between the bands
    assertTrue(pattern(HarmonicPattern.CRAB, 3, 100f, 200f, 140f).isDebugEnabled()); // .60
  }

  @Test
  void withoutCThePriceAfterBMayRiseButNotBreakBOrRunFar() {
    // B at 138.2 stays the low while price climbs back .19 of AB: still a forming Gartley.
    assertTrue(pattern(HarmonicPattern.GARTLEY, 3, 100f, 200f, 138.2f, 150f).isDebugEnabled());
    // A later bar under B means B was not the turn.
    assertFalse(pattern(HarmonicPattern.GARTLEY, 3, 100f, 200f, 138.2f, 130f).isDebugEnabled());
    // A climb of 1.32 AB from B is past the 1.2 limit.
    assertFalse(pattern(HarmonicPattern.GARTLEY, 3, 100f, 200f, 138.2f, 220f).isDebugEnabled());
  }

  @Test
  void missingCAndDAreProjectedFromTheLegs() {
    List<Coordinate> points = pattern(HarmonicPattern.GARTLEY, 3, 100f, 200f, 138.2f).getPoints();
    // No pullback yet: C at B + .382 AB, one AB duration after B.
    assertEquals(138.2 + .382 * 61.8, points.get(3).getValue(), 1e-3);
    assertEquals(MONDAY + 3 * MIN, points.get(3).getTime());
    // D of a Gartley at A - .786 XA, one AB duration after C.
    assertEquals(121.4, points.get(4).getValue(), 1e-3);
    assertEquals(MONDAY + 4 * MIN, points.get(4).getTime());

    List<Coordinate> bat = pattern(HarmonicPattern.BAT, 4, 100f, 200f, 150f, 176.4f).getPoints();
    assertEquals(111.4, bat.get(4).getValue(), 1e-3);
  }

  @Test
  void eachAlternativeAbTargetEarnsItsFullWeight() {
    // A Bat's AB may sit at .382 or at .5 of XA; either hit scores the rule's weight of 3.
    XabcdPattern bat382 = pattern(HarmonicPattern.BAT, 3, 100f, 200f, 161.8f);
    bat382.recalculateScore();
    assertEquals(3, bat382.getTotalScore(), 1e-9);
    assertEquals(3, bat382.getMaxScore(), 1e-9);
    XabcdPattern bat50 = pattern(HarmonicPattern.BAT, 3, 100f, 200f, 150f);
    bat50.recalculateScore();
    assertEquals(3, bat50.getTotalScore(), 1e-9);

    // A Crab's AB may sit at .382 or at .618.
    XabcdPattern crab618 = pattern(HarmonicPattern.CRAB, 3, 100f, 200f, 138.2f);
    crab618.recalculateScore();
    assertEquals(3, crab618.getTotalScore(), 1e-9);
  }
}
