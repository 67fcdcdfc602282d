/*
 * Integer range with a step that builds its value list on first request and caches it until a
 * setter changes start, end or step.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.util.ArrayList;
import java.util.List;

public class IntRange implements Cloneable {
  private int start, end, step;
  private List values;

  public IntRange(int start, int end, int step) {
    this.start = start;
    this.end = end;
    this.step = step;
  }

  public int getStart() { return start; }
  public void setStart(int start) { this.start = start; values = null; }

  public int getEnd() { return end; }
  public void setEnd(int end) { this.end = end; values = null; }

  public int getStep() { return step; }
  public void setStep(int step) { this.step = step; values = null; }

  // Values from start up to end in step increments; end is always included
  public List getValues() {
    if(values != null) return values;
    List vals = new ArrayList();
    vals.add(start);
    int val = start + step;
    while(val < end) {
      vals.add(val);
      val += step;
    }
    // Example: start 1, end 10, step 4 collects 1, 5 and 9, stops at 13, then appends 10, giving
    // [1, 5, 9, 10]; the start is added even when it lies above the end.
    if(!vals.contains(end)) vals.add(end);
    this.values = vals;
    return values;
  }

  public IntRange copy() {
    try {
      // Object.clone makes a shallow copy, so the copy shares the cached value list until either
      // side calls a setter.
      return (IntRange)super.clone();
    } catch(Throwable e) {
      return null;
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
