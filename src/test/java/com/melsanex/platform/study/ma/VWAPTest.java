package com.melsanex.platform.study.ma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bars.OhlcBar;
import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.study.Study;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

class VWAPTest {

  private static final long MIN = 60_000L;

  private static <T> T stub(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
    return type.cast(Proxy.newProxyInstance(VWAPTest.class.getClassLoader(), new Class[] {type}, (p, m, a) -> {
      Object v = answer.apply(m.getName(), a);
      if (v != null || !m.getReturnType().isPrimitive()) return v;
      return m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f
          : m.getReturnType() == double.class ? 0.0 : m.getReturnType() == long.class ? 0L : (Object) 0;
    }));
  }

  private static Tick tick(long time, float price, float volume) {
    return stub(Tick.class, (name, a) -> switch (name) {
      case "getTime" -> time;
      case "getPrice" -> price;
      case "getVolumeAsFloat" -> volume;
      default -> null;
    });
  }

  @Test
  void averageOfTradedPricesRestartsEachPeriod() {
    long t0 = StudyFixture.START;
    // One-minute chart bars; the average runs over two-minute periods.
    DataSeriesImpl ds = StudyFixture.series(
        new float[] {10, 10, 10, 10, 2},
        new float[] {12, 12, 12, 12, 3},
        new float[] {20, 20, 20, 20, 1},
        new float[] {22, 22, 22, 22, 1});
    BarSize two = BarSize.minute(2);
    DataSeriesImpl periods = new DataSeriesImpl(List.of(
        new OhlcBar(two, t0, 10, 12, 10, 12, 5, 0, 0, 0, 0, 0, 0),
        new OhlcBar(two, t0 + 2 * MIN, 20, 22, 20, 22, 2, 0, 0, 0, 0, 0, 0)),
        two, Enums.BarData.PRICE, BarType.CANDLESTICK, DataMode.NORMAL, ds.getTicker());
    List<Tick> ticks = List.of(tick(t0 + 10_000, 10, 2), tick(t0 + 70_000, 12, 3),
        tick(t0 + 130_000, 20, 1), tick(t0 + 190_000, 22, 1));
    Instrument instrument = stub(Instrument.class, (name, a) -> {
      if (name.equals("forEachTick")) ticks.forEach(((TickOperation) a[a.length - 1])::onTick);
      return null;
    });
    DataContext ctx = stub(DataContext.class, (name, a) -> switch (name) {
      case "getDataSeries" -> a == null ? ds : periods;
      case "getInstrument" -> instrument;
      case "getChartBarSize" -> BarSize.minute(1);
      case "getCurrentTime" -> t0 + 4 * MIN;
      default -> null;
    });

    Study vwap = StudyFixture.create("VWAP");
    vwap.getSettings().setBarSize("barSize", two);
    vwap.recalculate(ctx);

    assertEquals(10.0, ds.getDouble(0, VWAP.Values.VWAP), 1e-6);
    // (10 * 2 + 12 * 3) / 5
    assertEquals(11.2, ds.getDouble(1, VWAP.Values.VWAP), 1e-6);
    // The second period starts afresh: 20, then (20 + 22) / 2.
    assertEquals(20.0, ds.getDouble(2, VWAP.Values.VWAP), 1e-6);
    assertEquals(21.0, ds.getDouble(3, VWAP.Values.VWAP), 1e-6);
    // Bands: bars 20 and 22 lie 1 from 21 with equal volume, so one deviation is 1.
    assertEquals(22.0, ds.getDouble(3, VWAP.Values.TOP1), 1e-6);
    assertEquals(19.0, ds.getDouble(3, VWAP.Values.BOTTOM2), 1e-6);
  }
}
