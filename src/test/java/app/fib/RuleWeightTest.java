package app.fib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.RuleType;

import org.junit.jupiter.api.Test;

class RuleWeightTest {

  @Test
  void equalsScoresFullWeightNearTheRatioAndLessFurtherOut() {
    RuleWeight w3 = new RuleWeight(RuleType.EQUALS, 0.618, 4, null);
    assertEquals(4, w3.weightAt(0.618), 1e-9);
    // 5% off: inside 6%
    assertEquals(3.2, w3.weightAt(0.618 * 1.05), 1e-9);
    // 8% off: inside 9%
    assertEquals(2.4, w3.weightAt(0.618 * 0.92), 1e-9);
    assertEquals(0, w3.weightAt(0.75), 1e-9);
  }

  @Test
  void comparisonsScoreMoreTheFurtherPastTheLevel() {
    RuleWeight gt = new RuleWeight(RuleType.GT, 1.0, 2, null);
    assertEquals(2, gt.weightAt(1.10), 1e-9);
    assertEquals(1.6, gt.weightAt(1.07), 1e-9);
    assertEquals(1.2, gt.weightAt(1.04), 1e-9);
    assertEquals(1.0, gt.weightAt(1.01), 1e-9);
    assertEquals(0, gt.weightAt(0.99), 1e-9);
    // A penalty rule hands back its negative weight.
    assertEquals(-1.5, new RuleWeight(RuleType.LTE, 0.45, -1.5, null).weightAt(0.3), 1e-9);
  }

  @Test
  void betweenTakesBandsOnBothSidesOfTheRange() {
    // Wave 2 retracing 25% to 90% of wave 1
    RuleWeight w2 = new RuleWeight(0.25, 0.9, 3, null);
    assertEquals(3, w2.weightAt(0.5), 1e-9);
    // 2% under the lower level, 2% over the upper level
    assertEquals(2.4, w2.weightAt(0.245), 1e-9);
    assertEquals(2.4, w2.weightAt(0.918), 1e-9);
    // 5% over the upper level
    assertEquals(1.8, w2.weightAt(0.945), 1e-9);
    assertEquals(0, w2.weightAt(1.0), 1e-9);
  }
}
