package com.melsanex.platform.premium_study.order_flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.Tick;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class VolumeAccumulatorTest {

  private static Tick tick(long time, int volume, boolean ask) {
    return (Tick) Proxy.newProxyInstance(Tick.class.getClassLoader(), new Class[] {Tick.class},
        (p, m, a) -> switch (m.getName()) {
          case "getTime" -> time;
          case "getVolume" -> volume;
          case "isAskTick" -> ask;
          default -> throw new UnsupportedOperationException(m.getName());
        });
  }

  @Test
  void totalsFollowAddedAndExpiredTicks() {
    VolumeAccumulator acc = new VolumeAccumulator();
    acc.add(tick(1000, 5, true));
    acc.add(tick(2000, 3, false));
    acc.add(tick(3000, 0, true)); // a tick without volume counts as 1
    assertEquals(3, acc.get("ticks"));
    assertEquals(9, acc.get("total"));
    assertEquals(6, acc.get("askVol"));
    assertEquals(3, acc.get("bidVol"));
    assertEquals(3, acc.get("delta"));

    acc.removeBefore(2500);
    assertEquals(1, acc.get(null));
    assertEquals(1, acc.get("total"));
    assertEquals(1, acc.get("askVol"));
    assertEquals(0, acc.get("bidVol"));
    assertEquals(1, acc.get("delta"));
  }
}
