package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bars.Bar2;
import app.bars.PlainTick;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Live ticks recorded by a ticker: their order and the one-minute bars kept for recent history. */
class LiveTickerTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 15:00 UTC. */
  private static final long T0 = 1_709_564_400_000L;

  private static LiveTicker ticker(String symbol) {
    return LiveTicker.get(MWInstrument.createAndRegister(new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD")));
  }

  @Test
  void ticksFoldIntoMinuteBarsAndALongGapOpensOneBar() {
    LiveTicker t = ticker("LTBARS");
    t.recordTick(new PlainTick(100f, 5, T0 + 5_000));
    t.recordTick(new PlainTick(101f, 2, T0 + MIN + 10_000));
    t.recordTick(new PlainTick(103f, 4, T0 + MIN + 30_000));
    t.recordTick(new PlainTick(102f, 1, T0 + MIN + 50_000));
    t.recordTick(new PlainTick(105f, 3, T0 + 8 * MIN + 1_000)); // 7 minutes later

    List<Bar2> bars = t.getMinuteBars(0);
    // The provisional first bar goes once an aligned bar exists; the gap is not filled minute by minute.
    assertEquals(2, bars.size());
    Bar2 b = bars.get(0);
    assertEquals(T0 + MIN, b.getStartTime());
    assertEquals(101f, b.getOpen());
    assertEquals(103f, b.getHigh());
    assertEquals(101f, b.getLow());
    assertEquals(102f, b.getClose());
    assertEquals(7f, b.getVolume()); // 2 + 4 + 1
    assertEquals(T0 + 8 * MIN, bars.get(1).getStartTime());
    assertEquals(3f, bars.get(1).getVolume());
  }

  @Test
  void ticksOfTheSameMillisecondAreNumberedInOrder() {
    LiveTicker t = ticker("LTSEQ");
    PlainTick a = new PlainTick(10f, 1, T0), b = new PlainTick(10.5f, 1, T0), c = new PlainTick(10.25f, 1, T0 + 1);
    t.recordTick(a);
    t.recordTick(b);
    t.recordTick(c);
    assertEquals(0, a.getSequence());
    assertEquals(1, b.getSequence());
    assertEquals(0, c.getSequence());
    assertEquals(List.of(a, b, c), t.getTickHistory());
  }
}
