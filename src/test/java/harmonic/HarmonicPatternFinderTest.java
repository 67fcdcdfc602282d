package harmonic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import app.fib.SwingContext;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.sdk.common.BarSize;

import org.junit.jupiter.api.Test;

class HarmonicPatternFinderTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  /** One-minute bars walking in straight legs between the turning prices, `steps` bars a leg. */
  private static SwingContext legs(int steps, float... turns) {
    List<Bar2> bars = new ArrayList<>();
    for (int leg = 0; leg < turns.length - 1; leg++) {
      for (int s = leg == 0 ? 0 : 1; s <= steps; s++) {
        float p = turns[leg] + (turns[leg + 1] - turns[leg]) * s / steps;
        bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + bars.size() * MIN, p, p, p, p, 10f));
      }
    }
    return new SwingContext(null, bars, 0, bars.size() - 1);
  }

  @Test
  void findsTheGartleyInTheSwingsOfTheBars() {
    // X 100, A 200, B 138.2 (.618 XA), C 161.8 (.382 AB), D 121.4 (.786 XA)
    SwingContext ctx = legs(4, 100f, 200f, 138.2f, 161.8f, 121.4f);
    XabcdPattern p = (XabcdPattern) HarmonicPatternFinder.findPattern(ctx, HarmonicPattern.GARTLEY);
    assertEquals(200f, p.getA().getValue());
    assertEquals(4, p.getA().getIndex());
    assertEquals(138.2f, p.getB().getValue(), 1e-4);
    assertEquals(161.8f, p.getC().getValue(), 1e-4);
    assertEquals(121.4f, p.getD().getValue(), 1e-4);
    // The same swings are no Butterfly: AB is under .74 of XA.
    assertNull(HarmonicPatternFinder.findPattern(ctx, HarmonicPattern.BUTTERFLY));
  }

  @Test
  void aFormingGartleyIsFoundOnceBHasTurned() {
    // X 100, A 200, B 138.2, and price climbing back to 150 since.
    SwingContext ctx = legs(4, 100f, 200f, 138.2f, 150f);
    XabcdPattern p = (XabcdPattern) HarmonicPatternFinder.findPatternByStage(ctx, HarmonicPattern.GARTLEY, 3);
    assertEquals(200f, p.getA().getValue());
    assertEquals(138.2f, p.getB().getValue(), 1e-4);
    assertNull(p.getC());
  }
}
