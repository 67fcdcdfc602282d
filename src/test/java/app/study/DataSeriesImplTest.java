package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bars.OhlcBar;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.lang.reflect.Proxy;
import java.util.List;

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

  private static final Ticker OTHER = (Ticker) Proxy.newProxyInstance(DataSeriesImplTest.class.getClassLoader(),
      new Class[] {Ticker.class}, (p, m, a) -> m.getName().equals("getSymbol") ? "OTHER" : m.getName().equals("hashCode") ? 1
          : m.getName().equals("equals") ? p == a[0] : m.getReturnType() == boolean.class ? false : null);

  private static OhlcBar bar(int minute, float high, float low, float close) {
    return new OhlcBar(BarSize.minute(1), StudyFixture.START + minute * 60_000L, close, high, low, close, 1000, 0, 0, 0, 0, 0, 0);
  }

  @Test
  void trueRangeOfAnotherInstrumentUsesItsOwnPreviousClose() {
    DataSeriesImpl ds = StudyFixture.closes(10, 10);
    ds.setInstrumentBars(List.of(bar(0, 20, 20, 20), bar(1, 22, 21, 21)), OTHER);
    // High 22 less the other instrument's previous close 20; the main close 10 would give 12.
    assertEquals(2f, ds.getTrueRange(1, OTHER), 1e-6f);
  }

  @Test
  void anotherInstrumentsBarsAreStoredWhileTheMainSeriesIsEmpty() {
    DataSeriesImpl ds = StudyFixture.closes();
    ds.setInstrumentBars(List.of(bar(0, 20, 20, 20)), OTHER);
    assertEquals(1, ds.getBarsFor(OTHER).size());
  }
}
