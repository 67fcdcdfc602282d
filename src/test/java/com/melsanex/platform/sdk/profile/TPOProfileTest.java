package com.melsanex.platform.sdk.profile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class TPOProfileTest {

  private static final long MIN = 60_000L;

  private static Tick trade(long time, float price) {
    return (Tick) Proxy.newProxyInstance(TPOProfileTest.class.getClassLoader(), new Class[] {Tick.class},
        (p, m, a) -> switch (m.getName()) {
          case "getPrice" -> price;
          case "getVolumeAsFloat" -> 1f;
          case "getTime" -> time;
          default -> m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f
              : m.getReturnType() == int.class ? 0 : m.getReturnType() == long.class ? 0L : null;
        });
  }

  @Test
  void lettersPerPeriodGiveTheTimePointOfControlAndBalance() {
    Instrument instrument = (Instrument) Proxy.newProxyInstance(TPOProfileTest.class.getClassLoader(),
        new Class[] {Instrument.class}, (p, m, a) -> switch (m.getName()) {
          case "getTickSize" -> 1.0;
          case "round" -> a[0];
          case "isInsideTradingHours" -> true;
          default -> m.getReturnType() == boolean.class ? false : null;
        });
    // Half-hour letters; the initial balance is the first two, the opening range the first 5 minutes.
    TPOProfile tpo = new TPOProfile(0, 90 * MIN, 30 * MIN, instrument, 1, 2, 5, false);
    // A: 100, 101, 102
    tpo.onTick(trade(0, 100));
    tpo.onTick(trade(MIN, 101));
    tpo.onTick(trade(10 * MIN, 102));
    // B: 101, 102, 103 (102 twice in B still makes one letter)
    tpo.onTick(trade(31 * MIN, 101));
    tpo.onTick(trade(40 * MIN, 102));
    tpo.onTick(trade(45 * MIN, 102));
    tpo.onTick(trade(50 * MIN, 103));
    // C: 102, 104
    tpo.onTick(trade(61 * MIN, 102));
    tpo.onTick(trade(70 * MIN, 104));

    assertEquals("C", tpo.getLetter(70 * MIN));
    assertEquals(5, tpo.getRows().size());
    // 102 traded in A, B and C: the most letters.
    assertEquals(102f, tpo.getPOC().getStartPrice());
    assertEquals(3, tpo.getMaxCells());
    assertEquals(103f, tpo.getIBRHigh());
    assertEquals(100f, tpo.getIBRLow());
    assertEquals(101f, tpo.getORHigh());
    // Letters 1, 2, 3, 1, 1: 70% of 8 is 5.6; the two rows below (3) beat the two above (2).
    assertArrayEquals(new int[] {0, 2}, tpo.getTimeValueArea(0.7));
  }
}
