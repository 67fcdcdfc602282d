package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.bars.Bar2;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Older contracts' bars in a continuous future, shifted or scaled onto the newer contract's prices. */
class BackAdjustBarOperationTest {

  private static final long MARCH_4 = 1_709_510_400_000L;

  private static Bar2 adjust(BackAdjustMethod method, float offset, float factor, Bar2 bar, BackAdjustBarOperation op) {
    List<Bar> out = new ArrayList<>();
    op.next = out::add;
    op.method = method;
    op.offset = offset;
    op.factor = factor;
    op.onBar(bar);
    return (Bar2) out.get(0);
  }

  @Test
  void differenceShiftsAndRatioScalesEveryPrice() {
    Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(5), MARCH_4, 104f, 98f, 100f, 102f, 10f);
    BackAdjustBarOperation op = new BackAdjustBarOperation();

    Bar2 shifted = adjust(BackAdjustMethod.DIFFERENCE, 2.5f, 0, bar, op);
    assertEquals(102.5f, shifted.getOpen());
    assertEquals(106.5f, shifted.getHigh());
    assertEquals(100.5f, shifted.getLow());
    assertEquals(104.5f, shifted.getClose());
    assertSame(bar, op.lastBar); // the raw bar is kept for the next segment's start

    Bar2 scaled = adjust(BackAdjustMethod.RATIO, 0, 1.5f, bar, op);
    assertEquals(150f, scaled.getOpen());
    assertEquals(156f, scaled.getHigh());
    assertEquals(147f, scaled.getLow());
    assertEquals(153f, scaled.getClose());

    // No offset, no factor or no method leaves the bar as it is.
    assertSame(bar, adjust(BackAdjustMethod.CUM_DIFF, 0, 0, bar, op));
    assertSame(bar, adjust(BackAdjustMethod.RATIO, 5f, 0, bar, op));
    assertSame(bar, adjust(BackAdjustMethod.NONE, 5f, 2f, bar, op));
  }
}
