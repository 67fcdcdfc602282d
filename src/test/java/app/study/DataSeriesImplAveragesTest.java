package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import org.junit.jupiter.api.Test;

class DataSeriesImplAveragesTest {

  @Test
  void memaAndKamaDoNotDependOnWhichBarIsAskedFirst() {
    DataSeriesImpl inOrder = StudyFixture.closes(10, 12, 14, 16, 18);
    DataSeriesImpl lastFirst = StudyFixture.closes(10, 12, 14, 16, 18);
    // MEMA, period 2, factor 1/2: seed is the mean 13 of 12 and 14 at bar 2, then
    // 13 + (16 - 13) / 2 = 14.5 and 14.5 + (18 - 14.5) / 2 = 16.25.
    assertEquals(13.0, inOrder.ma(MAMethod.MEMA, 2, 2, BarInput.CLOSE), 1e-9);
    assertEquals(14.5, inOrder.ma(MAMethod.MEMA, 3, 2, BarInput.CLOSE), 1e-9);
    assertEquals(16.25, inOrder.ma(MAMethod.MEMA, 4, 2, BarInput.CLOSE), 1e-9);
    assertEquals(16.25, lastFirst.ma(MAMethod.MEMA, 4, 2, BarInput.CLOSE), 1e-9);

    // KAMA over a steady rise: efficiency 1, constant 2/3 squared = 4/9 at every bar.
    // Seed 13 at bar 2, then 13 + 4/9 * 3 = 43/3 and 43/3 + 4/9 * (18 - 43/3) = 431/27.
    assertEquals(13.0, inOrder.ma(MAMethod.KAMA, 2, 2, BarInput.CLOSE), 1e-9);
    assertEquals(43.0 / 3, inOrder.ma(MAMethod.KAMA, 3, 2, BarInput.CLOSE), 1e-9);
    assertEquals(431.0 / 27, inOrder.ma(MAMethod.KAMA, 4, 2, BarInput.CLOSE), 1e-9);
    assertEquals(431.0 / 27, lastFirst.ma(MAMethod.KAMA, 4, 2, BarInput.CLOSE), 1e-9);
  }

  @Test
  void lateStartingInputSeedsAtItsFirstFullWindow() {
    // A study value that starts at bar 2: 10, 12, 14, 16, 18 on bars 2..6.
    DataSeriesImpl ds = StudyFixture.closes(1, 1, 1, 1, 1, 1, 1);
    for (int i = 2; i <= 6; i++) ds.setDouble(i, "SRC", 10.0 + 2 * (i - 2));

    // Not enough values before bar 4 (the window 12, 14 ends there).
    assertNull(ds.mema(3, 2, "SRC"));
    // Seed 13 at bar 4, then 14.5, 16.25: the same as the input started at bar 0.
    assertEquals(16.25, ds.mema(6, 2, "SRC"), 1e-9);
    assertEquals(13.0, ds.mema(4, 2, "SRC"), 1e-9);
    // KAMA with a fixed factor 1/2: seed 13 at bar 4, 14.5 at bar 5, 16.25 at bar 6.
    assertEquals(16.25, ds.kama(6, 2, 0.5, "SRC"), 1e-9);
    assertEquals(14.5, ds.kama(5, 2, 0.5, "SRC"), 1e-9);
  }

  @Test
  void wmaWeighsValidValuesInOrderAndShrinksPastTheLastBar() {
    DataSeriesImpl ds = StudyFixture.closes(0, 0, 0, 0, 0);
    ds.setDouble(1, "SRC", 10.0);
    ds.setDouble(2, "SRC", 20.0);
    ds.setDouble(4, "SRC", 30.0);
    // Window bars 2..4, bar 3 has no value: 30 takes weight 3, 20 weight 2 -> (90 + 40) / 5.
    assertEquals(26.0, ds.wma(4, 3, "SRC"), 1e-9);
    // One bar past the end (bar 5, period 4): period 3 ending at bar 4, the same window.
    assertEquals(26.0, ds.wma(5, 4, "SRC"), 1e-9);
    // Three bars past the end leaves no period.
    assertNull(ds.wma(7, 3, "SRC"));
  }

  @Test
  void stdIsThePopulationDeviationOfTheValidValues() {
    DataSeriesImpl ds = StudyFixture.closes(0, 0, 0, 0, 0);
    ds.setDouble(2, "SRC", 2.0);
    ds.setDouble(4, "SRC", 6.0);
    // Window bars 1..4 holds only 2 and 6: mean 4, deviation sqrt((4 + 4) / 2) = 2.
    assertEquals(2.0, ds.std(4, 4, "SRC"), 1e-9);
    // Same through the bar-input form: closes 1, 2, 3 -> sqrt((1 + 0 + 1) / 3).
    DataSeriesImpl closes = StudyFixture.closes(9, 1, 2, 3);
    assertEquals(Math.sqrt(2.0 / 3), closes.std(3, 3, BarInput.CLOSE, null), 1e-6);
    // No valid value in the window.
    assertNull(ds.std(1, 1, "SRC"));
  }
}
