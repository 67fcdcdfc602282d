package app.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WaveValidatorTest {

  private static List<Point2D> points(double... xy) {
    List<Point2D> l = new ArrayList<>();
    for (int i = 0; i < xy.length; i += 2) l.add(new Point2D.Double(xy[i], xy[i + 1]));
    return l;
  }

  private static void assertPoint(double x, double y, Point2D p) {
    assertEquals(x, p.getX(), 1e-9);
    assertEquals(y, p.getY(), 1e-9);
  }

  @Test
  void impulseTargetsFollowTheFibonacciRatiosOfItsWaves() {
    // Wave 1 rises 0 -> 10 over 10 units: wave 2 retraces 61.8% over 61.8% of the time.
    assertPoint(16.18, 3.82, WaveValidator.projectTargetPoint(Enums.Wave.IMPULSE, points(0, 0, 10, 10)));
    // Wave 3 is 1.618 times wave 1 from the end of wave 2.
    assertPoint(26, 4 + 16.18, WaveValidator.projectTargetPoint(Enums.Wave.IMPULSE, points(0, 0, 10, 10, 16, 4)));
    // Wave 4 retraces 23.6% of wave 3 (4 -> 20) over wave 2's time.
    assertPoint(32, 20 - 0.236 * 16, WaveValidator.projectTargetPoint(Enums.Wave.IMPULSE, points(0, 0, 10, 10, 16, 4, 26, 20)));
    // Wave 5 equals wave 1.
    assertPoint(42, 26, WaveValidator.projectTargetPoint(Enums.Wave.IMPULSE, points(0, 0, 10, 10, 16, 4, 26, 20, 32, 16)));
    assertNull(WaveValidator.projectTargetPoint(Enums.Wave.IMPULSE, points(0, 0, 10, 10, 16, 4, 26, 20, 32, 16, 42, 26)));
  }

  @Test
  void triangleLegsShrinkFromTheLastLeg() {
    // Leg b (10 -> 4 over 9 units) gives leg c: 90% of its time, 61.8% of its move back up.
    assertPoint(27.1, 4 + 0.618 * 6, WaveValidator.projectTargetPoint(Enums.Wave.TRIANGLE, points(0, 0, 10, 10, 19, 4)));
    // A correction's wave c equals wave a.
    assertPoint(30, 0, WaveValidator.projectTargetPoint(Enums.Wave.CORRECTION, points(0, 10, 10, 0, 20, 10)));
  }
}
