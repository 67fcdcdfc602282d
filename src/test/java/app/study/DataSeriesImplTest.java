package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.Enums.BarInput;

import org.junit.jupiter.api.Test;

class DataSeriesImplTest {

  @Test
  void smoothedAveragesDoNotDependOnWhichBarIsAskedFirst() {
    // Period 2: seeded with the plain mean 13 of 12 and 14 (like sma, the first window ends at
    // bar 2), then 16 and 18 follow. Asking for bar 4 first must give the same values.
    DataSeriesImpl inOrder = StudyFixture.closes(10, 12, 14, 16, 18);
    DataSeriesImpl lastFirst = StudyFixture.closes(10, 12, 14, 16, 18);
    assertEquals(13.0, inOrder.ema(2, 2, BarInput.CLOSE), 1e-9);
    assertEquals(15.0, inOrder.ema(3, 2, BarInput.CLOSE), 1e-9);
    // factor 2/3: 15 + (18 - 15) * 2/3
    assertEquals(17.0, inOrder.ema(4, 2, BarInput.CLOSE), 1e-9);
    assertEquals(17.0, lastFirst.ema(4, 2, BarInput.CLOSE), 1e-9);

    // Wilder's smoothing: (13 + 16) / 2, then (14.5 + 18) / 2
    assertEquals(13.0, inOrder.smma(2, 2, BarInput.CLOSE), 1e-9);
    assertEquals(14.5, inOrder.smma(3, 2, BarInput.CLOSE), 1e-9);
    assertEquals(16.25, inOrder.smma(4, 2, BarInput.CLOSE), 1e-9);
    assertEquals(16.25, lastFirst.smma(4, 2, BarInput.CLOSE), 1e-9);
  }
}
