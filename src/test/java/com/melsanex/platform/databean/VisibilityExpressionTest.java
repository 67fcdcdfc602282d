package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The rule that decides on which bar sizes a plotted item shows. */
class VisibilityExpressionTest {

  @Test
  void greaterOrEqualShowsOnLargerBarsOfTheSameTypeOnly() {
    VisibilityExpression e = new VisibilityExpression(Visibility.GTE, BarSize.minute(5), null);
    assertTrue(e.isVisible(BarSize.minute(15)));
    assertTrue(e.isVisible(BarSize.minute(5)));
    assertFalse(e.isVisible(BarSize.minute(1)));
    // A tick chart is another type of bar: never shown, whatever its count.
    assertFalse(e.isVisible(BarSize.getBarSize(BarSizeType.TICK, 1000)));
    // No operation at all means everywhere.
    assertTrue(new VisibilityExpression(null, BarSize.minute(5), null).isVisible(BarSize.getBarSize(BarSizeType.TICK, 1)));
  }

  @Test
  void rangeComparesDurationsAndAnInvertedRangeMatchesOutsideTheGap() {
    VisibilityExpression r = new VisibilityExpression(Visibility.RANGE, BarSize.minute(5), BarSize.hour(1));
    assertTrue(r.isVisible(BarSize.minute(30)));
    assertFalse(r.isVisible(BarSize.hour(2)));
    assertFalse(r.isVisible(BarSize.minute(1)));
    VisibilityExpression out = new VisibilityExpression(Visibility.RANGE, BarSize.hour(1), BarSize.minute(5));
    assertTrue(out.isVisible(BarSize.minute(1)));
    assertTrue(out.isVisible(BarSize.hour(2)));
    assertFalse(out.isVisible(BarSize.minute(30)));
    // No upper bound: greater-or-equal on the lower one.
    VisibilityExpression open = new VisibilityExpression(Visibility.RANGE, BarSize.minute(5), null);
    assertTrue(open.isVisible(BarSize.day(1)));
    assertEquals("GTE " + BarSize.minute(5), open.toString());
  }

  @Test
  void reversalBarsCompareBoxAndReversalAmounts() {
    BarSize rv10x3 = BarSize.getBarSize(BarSizeType.REVERSAL, 10, 3);
    VisibilityExpression eq = new VisibilityExpression(Visibility.EQUALS, rv10x3, null);
    assertTrue(eq.isVisible(BarSize.getBarSize(BarSizeType.REVERSAL, 10, 3)));
    assertFalse(eq.isVisible(BarSize.getBarSize(BarSizeType.REVERSAL, 10, 4)));
    assertFalse(eq.isVisible(BarSize.getBarSize(BarSizeType.REVERSAL, 12, 3)));
    // A range of reversal amounts 3..6 on 10-point reversal bars.
    VisibilityExpression range = new VisibilityExpression(Visibility.RANGE, rv10x3, BarSize.getBarSize(BarSizeType.REVERSAL, 10, 6));
    assertTrue(range.isVisible(BarSize.getBarSize(BarSizeType.REVERSAL, 10, 4)));
    assertFalse(range.isVisible(BarSize.getBarSize(BarSizeType.REVERSAL, 10, 8)));
  }

  @Test
  void savedExpressionReadsBackEqual() {
    VisibilityExpression e = new VisibilityExpression(Visibility.RANGE, BarSize.minute(5), BarSize.hour(4));
    VisibilityExpression back = new VisibilityExpression(new JSONObject(e.toJSON()));
    assertEquals(e, back);
    assertTrue(back.isVisible(BarSize.hour(1)));
    // An unknown operation reads as none, which shows everywhere.
    VisibilityExpression bad = new VisibilityExpression(new JSONObject("{\"op\":\"SOMETIMES\"}"));
    assertEquals("ALL", bad.toString());
  }
}
