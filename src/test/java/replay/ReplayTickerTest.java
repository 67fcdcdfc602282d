package replay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.TickOperation;

import app.bars.PlainTick;
import app.bars.TickData;

/** The replayed quote of one instrument: rebuilt for the day at the start, then rolled into the next day. */
class ReplayTickerTest {

  private static final long MIN = 60_000L;
  /** Monday 2024-03-04 10:00 New York (15:00 UTC). */
  private static final long MON = 1_709_564_400_000L;
  private static final long TUE = MON + 24 * 60 * MIN;

  /** Recorded ticks given here instead of read from the tick store. */
  static class Recorded extends ReplayTicker {
    final List<TickData> recorded = new ArrayList<>();

    Recorded(String symbol, ReplaySettings settings) {
      super(LiveTicker.get(MWInstrument.createAndRegister(new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD"))), settings);
    }

    Recorded trade(long time, float price, float size) {
      recorded.add(new PlainTick(price, size, time));
      return this;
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

  @Test
  void startRebuildsTheDaySoFarAndTheNextDayRollsItOver() {
    ReplaySettings s = new ReplaySettings();
    s.setTickDelay(0);
    s.setBarDelay(0);
    s.setRealDelay(false);
    Recorded t = new Recorded("RPTDAY", s)
        .trade(MON, 20f, 100).trade(MON + 10 * MIN, 22f, 50).trade(MON + 20 * MIN, 19f, 30)
        .trade(MON + 90 * MIN, 21f, 10)
        .trade(TUE, 23f, 40);
    ReplayEngine engine = new ReplayEngine(s, MON + 60 * MIN);

    t.initialize(MON + 60 * MIN);
    assertEquals(20f, t.getOpen());
    assertEquals(22f, t.getHigh());
    assertEquals(19f, t.getLow());
    assertEquals(180f, t.getDayVolume());
    assertEquals(19f, t.getLastPrice());

    assertEquals(21f, t.fetchNextTick(engine).getPrice());
    assertEquals(190f, t.getDayVolume());
    assertEquals(22f, t.getHigh());

    t.fetchNextTick(engine);
    assertEquals(TUE, engine.getTime());
    assertEquals(21f, t.getPreviousClose());
    assertEquals(22f, t.getHighPrevDay());
    assertEquals(19f, t.getLowPrevDay());
    assertEquals(23f, t.getOpen());
    assertEquals(23f, t.getHigh());
    assertEquals(23f, t.getLow());
    assertEquals(40f, t.getDayVolume());
  }

  @Test
  void aStartBeforeTheDaysFirstTickTakesTheOpenFromIt() {
    ReplaySettings s = new ReplaySettings();
    s.setTickDelay(0);
    s.setBarDelay(0);
    s.setRealDelay(false);
    Recorded t = new Recorded("RPTOPEN", s).trade(MON + 10 * MIN, 22f, 50);
    ReplayEngine engine = new ReplayEngine(s, MON);
    t.initialize(MON);
    t.fetchNextTick(engine);
    assertEquals(22f, t.getOpen());
  }
}
