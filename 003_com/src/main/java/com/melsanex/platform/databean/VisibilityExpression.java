/*
 * Decides whether something shows at a given bar size, from an operation and one or two reference
 * bar sizes. isVisible reduces each size to one comparable number and applies the operation. The
 * expression reads and writes itself as JSON under the keys op, bs and bs2, and converts to a
 * BarSizeRule.
 */
package com.melsanex.platform.databean;

import app.analysis.BarSizeRule;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

import org.json.JSONObject;

public class VisibilityExpression implements MWJsonUtil {
  private Visibility operation;
  private BarSize barSize;
  private BarSize barSize2;

  public VisibilityExpression(Visibility operation, BarSize barSize, BarSize barSize2) {
    this.operation = operation;
    this.barSize = barSize;
    this.barSize2 = barSize2;
  }

  public VisibilityExpression(JSONObject jo) {
    fromJSON(jo);
  }

  public BarSizeRule toV7() {
    return new BarSizeRule(operation, barSize, barSize2);
  }

  /**
   * Under ALL the bar size is ignored, so any two ALL expressions match.
   */
  public boolean isVisibilityEqual(Visibility operation, BarSize barSize) {
    if (operation != getOperation()) return false;
    if (operation == Visibility.ALL) return true;
    else return CommonUtil.isEqual(barSize, getBarSize());
  }

  public Visibility getOperation() {
    return operation;
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public BarSize getBarSize2() {
    return barSize2;
  }

  public boolean isVisible(BarSize bs) {
    Visibility op = getOperation();
    BarSize bs1 = getBarSize();
    // A missing operation or reference size counts as always visible, the same as ALL.
    if (bs1 == null || op == null || op == Visibility.ALL) return true;

    // Sizes of different types never compare, whatever the operation.
    if (bs.getType() != bs1.getType()) return false;

    long v1 = bs1.getInterval();
    long v = bs.getInterval();
    // The compared value is the interval, but fixed-size bars use their size in milliseconds and
    // reversal bars their reverse interval, taken the same way from both sizes.
    if (bs1.isFixedSize()) {
      v1 = bs1.getSizeMillis();
      v = bs.getSizeMillis();
    }
    else if (bs1.isReversal()) {
      v1 = bs1.getReverseInterval();
      v = bs.getReverseInterval();
    }

    BarSize bs2 = getBarSize2();

    long v2 = 0;
    if (op == Visibility.RANGE) {
      // A range with no upper bound behaves as greater-or-equal.
      if (bs2 == null) op = Visibility.GTE;
      else {
        v2 = bs2.getInterval();
        if (bs2.isFixedSize()) v2 = bs2.getSizeMillis();
        else if (bs2.isReversal()) v2 = bs2.getReverseInterval();
      }
    }

    switch (op) {
    case EQUALS :
      // Reversal and point-and-figure sizes match only when both the interval and the reverse
      // interval agree.
      if (bs1.isReversal() || bs1.isPointAndFigure()) {
        return bs1.getInterval() == bs.getInterval() && bs1.getReverseInterval() == bs.getReverseInterval();
      }
      return v1 == v;
    case GTE: return v >= v1;
    case GT: return v > v1;
    case LTE: return v <= v1;
    case LT: return v < v1;
    case RANGE:
      // A range whose upper bound is below its lower bound matches outside the gap
      if (v2 < v1) {
        // With v1 = 15 and v2 = 5, values of 5 and below or 15 and above show; with v1 = 5 and v2
        // = 15, only values from 5 to 15 show.
        return (v <= v2 || v >= v1);
      } else {
        return (v >= v1 && v <= v2);
      }
    default: return false;
    }
  }

  public String toString() {
    Visibility op = getOperation();
    BarSize bs = getBarSize();
    if (bs == null || op == null || op == Visibility.ALL) return Visibility.ALL.toString();

    if (op == Visibility.RANGE) {
      BarSize b2 = getBarSize2();
      if (b2 != null) return bs + " >=< " + b2;
      else op = Visibility.GTE;
    }

    return op + " " + bs;
  }

  public void fromJSON(JSONObject jo) {
    try {
      // An absent or unknown op name leaves the operation unchanged, which is null on a new
      // object, and isVisible treats null as visible.
      operation = Visibility.valueOf(jo.str("op"));
    } catch(Exception ignore){}
    barSize = readBarSize(jo, "bs");
    barSize2 = readBarSize(jo, "bs2");
  }

  public List getNVPs() {
    return CommonUtil.toList(
      toNVP("op", operation),
      toNVP("bs", barSize),
      toNVP("bs2", barSize2)
    );
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      VisibilityExpression e = (VisibilityExpression)o;
      return (
        operation == e.operation &&
        CommonUtil.isEqual(barSize, e.barSize) &&
        CommonUtil.isEqual(barSize2, e.barSize2)
      );
    } catch (Exception e) {
      return false;
    }
  }
}
