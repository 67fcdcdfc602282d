package com.melsanex.platform.sdk.profile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.VAMethod;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class VolumeProfileTest {

  private static Tick trade(float price, float volume) {
    return (Tick) Proxy.newProxyInstance(VolumeProfileTest.class.getClassLoader(), new Class[] {Tick.class},
        (p, m, a) -> switch (m.getName()) {
          case "getPrice" -> price;
          case "getVolumeAsFloat" -> volume;
          case "getTime" -> 0L;
          case "isAskTick" -> true;
          default -> m.getReturnType() == float.class ? 0f : m.getReturnType() == int.class ? 0
              : m.getReturnType() == long.class ? 0L : null;
        });
  }

  @Test
  void pointOfControlAndValueAreaOfTheTradedVolume() {
    Instrument instrument = (Instrument) Proxy.newProxyInstance(VolumeProfileTest.class.getClassLoader(),
        new Class[] {Instrument.class}, (p, m, a) -> m.getName().equals("getTickSize") ? 1.0
            : m.getReturnType() == boolean.class ? false : null);
    VolumeProfile vp = new VolumeProfile(0, 60_000, instrument, 1);
    // One row a tick: 100:10, 101:20, 102:40+10, 103:5, 104:15, traded out of order.
    vp.onTick(trade(102, 40));
    vp.onTick(trade(104, 15));
    vp.onTick(trade(100, 10));
    vp.onTick(trade(101, 20));
    vp.onTick(trade(103, 5));
    vp.onTick(trade(102, 10));

    assertEquals(5, vp.getRows().size());
    assertEquals(100f, vp.getRows().get(0).getStartPrice());
    assertEquals(102f, vp.getPOC().getStartPrice());
    // 70 of 100: from the POC (50) the two rows below (30) beat the two above (20).
    assertArrayEquals(new int[] {0, 2}, vp.getValueArea(0.7, VAMethod.STANDARD));
    // The narrowest run holding 70 is 101-102.
    assertArrayEquals(new int[] {1, 2}, vp.getValueArea(0.7, VAMethod.OPTIMIZED));
  }
}
