package replay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.ReplaySettings;

class ReplayManagerTest {

  /** 2024-03-05 14:00 UTC. */
  private static final long T0 = 1_709_647_200_000L;

  @Test
  void subscriptionsFollowTheContextFromLiveToReplayAndBack() {
    ReplaySettings settings = new ReplaySettings();
    ReplayEngine engine = new ReplayEngine(settings, T0);
    ReplayEngineTest.RecordedTicker recorded =
        new ReplayEngineTest.RecordedTicker("RPMA", settings, new long[] {T0 + 1000}, new float[] {10f});
    engine.tickers.put(recorded.getKey(), recorded);
    engine.tickerList.add(recorded);
    recorded.initialize(T0);
    LiveTicker live = recorded.source;

    ReplayManager manager = new ReplayManager();
    DelegatingTicker sub = manager.getSubscription(live.getInstrument());
    assertSame(sub, manager.getSubscription(live.getKey()));
    assertSame(live, sub.getTicker());
    assertFalse(manager.isReplay());

    manager.setContext(engine);
    assertSame(recorded, sub.getTicker());
    assertTrue(manager.isReplay());
    assertEquals(T0, manager.getTime());

    manager.setContext(TickerSource.getInstance());
    assertSame(live, sub.getTicker());
  }
}
