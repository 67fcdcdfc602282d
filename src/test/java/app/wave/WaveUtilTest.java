package app.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.WaveDegree;

import org.junit.jupiter.api.Test;

class WaveUtilTest {

  private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

  @Test
  void longerWavesGetHigherDegrees() {
    assertEquals(WaveDegree.PICO, WaveUtil.degreeForDuration(10 * 60_000L));
    assertEquals(WaveDegree.NANO, WaveUtil.degreeForDuration(2 * HOUR));
    assertEquals(WaveDegree.SUBMICRO, WaveUtil.degreeForDuration(12 * HOUR));
    assertEquals(WaveDegree.MICRO, WaveUtil.degreeForDuration(2 * DAY));
    assertEquals(WaveDegree.MINUTE, WaveUtil.degreeForDuration(60 * DAY));
    assertEquals(WaveDegree.PRIMARY, WaveUtil.degreeForDuration(2 * 365 * DAY));
    assertEquals(WaveDegree.SUPERCYCLE, WaveUtil.degreeForDuration(30 * 365 * DAY));
    // exactly one day is not more than a day
    assertEquals(WaveDegree.SUBMICRO, WaveUtil.degreeForDuration(DAY));
  }
}
