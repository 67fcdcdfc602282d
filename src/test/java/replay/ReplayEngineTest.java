package replay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.TickOperation;

import app.bars.PlainTick;
import app.bars.TickData;

class ReplayEngineTest {

  /** 2024-03-05 14:00 UTC, a Tuesday. */
  private static final long T0 = 1_709_647_200_000L;
  private static final long SEC = 1000;

  /** A replay ticker whose recorded ticks are given here instead of read from the tick store. */
  static class RecordedTicker extends ReplayTicker {
    final List<TickData> recorded = new ArrayList<>();

    RecordedTicker(String symbol, ReplaySettings settings, long[] times, float[] prices) {
      super(LiveTicker.get(MWInstrument.createAndRegister(new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD"))), settings);
      for (int i = 0; i < times.length; i++) recorded.add(new PlainTick(prices[i], 100, times[i]));
    }

    @Override
    List fetchTicks(long start, long end) {
      List<TickData> out = new ArrayList<>();
      for (TickData t : recorded) if (t.getTime() >= start && t.getTime() <= end) out.add(t);
      return out;
    }

    @Override
    public void forEachTick(long start, long end, boolean dayOnly, boolean minutesOnly, TickOperation op) {
      for (TickData t : recorded) if (t.getTime() >= start && t.getTime() <= end) op.onTick(t);
    }
  }

  private static ReplaySettings settings() {
    ReplaySettings s = new ReplaySettings();
    s.setTickDelay(0);
    s.setBarDelay(0);
    s.setRealDelay(false);
    return s;
  }

  /** A one-minute chart of t, fed through a replay manager switched to the engine. */
  private static BarDataSource source(ReplayEngine engine, ReplayTicker t) {
    javafx.beans.property.SimpleObjectProperty<Object> mode = new javafx.beans.property.SimpleObjectProperty<>();
    javafx.beans.property.SimpleObjectProperty<Object> percent = new javafx.beans.property.SimpleObjectProperty<>();
    DataSourceSettings chart = (DataSourceSettings) java.lang.reflect.Proxy.newProxyInstance(
        DataSourceSettings.class.getClassLoader(), new Class<?>[] {DataSourceSettings.class},
        (p, m, a) -> switch (m.getName()) {
          case "getInstrument" -> t.getInstrument();
          case "getBarSize" -> BarSize.getBarSize(1);
          case "dataModeProperty" -> mode;
          case "percentChangeBarProperty" -> percent;
          default -> null;
        });
    ReplayManager manager = new ReplayManager();
    manager.setContext(engine);
    return new BarDataSource(chart, manager, false);
  }

  private static void join(ReplayEngine engine, RecordedTicker t) {
    engine.tickers.put(t.getKey(), t);
    engine.tickerList.add(t);
    t.initialize(engine.getTime());
  }

  @Test
  void ticksOfAllInstrumentsArePlayedInTimeOrder() {
    ReplaySettings s = settings();
    ReplayEngine engine = new ReplayEngine(s, T0);
    RecordedTicker a = new RecordedTicker("RPLA", s, new long[] {T0 + 1 * SEC, T0 + 3 * SEC}, new float[] {10f, 12f});
    RecordedTicker b = new RecordedTicker("RPLB", s, new long[] {T0 + 2 * SEC, T0 + 4 * SEC}, new float[] {50f, 49f});
    join(engine, a);
    join(engine, b);
    List<Long> seen = new ArrayList<>();
    engine.playToEnd(source(engine, a), () -> seen.add(engine.getTime()));
    assertEquals(List.of(T0 + SEC, T0 + 2 * SEC, T0 + 3 * SEC, T0 + 4 * SEC), seen);
    // Each ticker's quote follows its own ticks: last 12, day range 10..12.
    assertEquals(12f, a.getLastPrice());
    assertEquals(12f, a.getHigh());
    assertEquals(10f, a.getLow());
    assertEquals(49f, b.getLastPrice());
    assertEquals(200f, b.getDayVolume());
  }

  @Test
  void playUntilTimeStopsAtTheFirstTickReachingIt() {
    ReplaySettings s = settings();
    ReplayEngine engine = new ReplayEngine(s, T0);
    RecordedTicker a = new RecordedTicker("RPLC", s, new long[] {T0 + SEC, T0 + 2 * SEC, T0 + 3 * SEC, T0 + 4 * SEC},
        new float[] {10f, 11f, 12f, 13f});
    join(engine, a);
    List<Long> seen = new ArrayList<>();
    engine.playUntilTime(source(engine, a), T0 + 2500, () -> seen.add(engine.getTime()));
    assertEquals(3, seen.size());
    assertEquals(T0 + 3 * SEC, engine.getTime());
    assertEquals(12f, a.getLastPrice());
  }

  @Test
  void playUntilTimeWithBarDelayNeedsNoStepCallback() {
    ReplaySettings s = settings();
    s.setBarDelay(1);
    ReplayEngine engine = new ReplayEngine(s, T0);
    RecordedTicker a = new RecordedTicker("RPLG", s, new long[] {T0 + SEC, T0 + 2 * SEC}, new float[] {10f, 11f});
    join(engine, a);
    engine.playUntilTime(source(engine, a), T0 + 5 * SEC, null);
    assertEquals(11f, a.getLastPrice());
  }

  @Test
  void stepAdvancesUntilTheChosenInstrumentTicks() {
    ReplaySettings s = settings();
    ReplayEngine engine = new ReplayEngine(s, T0);
    RecordedTicker a = new RecordedTicker("RPLD", s, new long[] {T0 + SEC, T0 + 4 * SEC}, new float[] {10f, 11f});
    RecordedTicker b = new RecordedTicker("RPLE", s, new long[] {T0 + 2 * SEC, T0 + 3 * SEC}, new float[] {50f, 51f});
    join(engine, a);
    join(engine, b);
    assertTrue(engine.stepUntilUpdate(a.getInstrument()));
    assertEquals(T0 + SEC, engine.getTime());
    // The next step of a plays b's two ticks on the way.
    assertTrue(engine.stepUntilUpdate(a.getInstrument()));
    assertEquals(T0 + 4 * SEC, engine.getTime());
    assertEquals(51f, b.getLastPrice());
    // a has no more ticks: the step says so.
    assertFalse(engine.stepUntilUpdate(a.getInstrument()));
  }

  @Test
  void realTimePacingNeedsAdvancedReplayAccess() {
    // Without the advanced replay feature (no licence) the fixed tick delay is used.
    ReplaySettings s = settings();
    s.setTickDelay(25);
    s.setRealDelay(true);
    s.setSpeedFactor(4);
    ReplayEngine engine = new ReplayEngine(s, T0);
    RecordedTicker a = new RecordedTicker("RPLF", s, new long[] {T0 + 2 * SEC}, new float[] {10f});
    join(engine, a);
    assertEquals(25, engine.nextDelay(a));
  }
}
