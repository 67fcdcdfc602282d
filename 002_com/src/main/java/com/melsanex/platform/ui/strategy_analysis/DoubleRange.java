/*
 * Holds a min/max/step range of doubles and expands it into the list of values it covers. That
 * list is cached until a setter changes a bound or the step.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

public class DoubleRange implements Cloneable {
  private double min, max, step;
  private List cachedValues;

  public DoubleRange(double min, double max, double step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  public double getMin() {
    return min;
  }

  public void setMin(double min) {
    this.min = min;
    cachedValues = null;
  }

  public double getMax() {
    return max;
  }

  public void setMax(double max) {
    this.max = max;
    cachedValues = null;
  }

  public double getStep() {
    return step;
  }

  public void setStep(double step) {
    this.step = step;
    cachedValues = null;
  }

  /**
   * Starts at min, adds step while the next value stays below max, then appends max unless it is
   * already present. For example, min 0, max 10, step 4 gives 0, 4, 8, 10. When min exceeds max
   * the loop adds nothing and the list is just min, max.
   */
  public List getValues() {
    if (cachedValues != null) return cachedValues;
    List list = new ArrayList();
    list.add(min);
    for(double val = Util.roundDouble(min+step, 9); val < max; val = Util.roundDouble(val+step, 9)) {
      list.add(val);
    }
    if (!list.contains(max)) list.add(max);
    cachedValues = list;
    return cachedValues;
  }

  public DoubleRange copy() {
    try { return (DoubleRange)super.clone(); }
    catch(Throwable t) { return null; }
  }

  @Override
  public Object clone() { return copy(); }
}
