/*
 * Represents a swing pivot for one cycle, with a time and a strength. Pivots order by time, then
 * by cycle via compareMillis. The first constructor copies an existing pivot onto another cycle
 * and links the two through next. The new pivot points to the existing one when that pivot's cycle
 * compares greater; otherwise the existing pivot points to the new one. Equality uses cycle
 * identity and time only.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SwingPoint;

class Pivot implements Comparable {
  private long time;
  int strength;
  private CycleComponent cycle;
  private Pivot next;
  private boolean valid = true;
  private boolean fixed = false;

  Pivot(Pivot lower, CycleComponent cycle) {
    this.cycle = cycle;
    time = lower.time;
    strength = lower.strength;
    if (lower.cycle.compareMillis(cycle) > 0)
      next = lower;
    else
      lower.next = this;
    // The pinned flag is inherited only when the new pivot points to the existing one; otherwise
    // it stays false.
    if (next != null)
      fixed = next.fixed;
  }

  Pivot(SwingPoint sp, CycleComponent cycle) {
    this(sp.getTime(), sp.getStrength(), false, cycle);
  }

  Pivot(long time, int strength, boolean fixed, CycleComponent cycle) {
    this.time = time;
    this.strength = strength;
    this.cycle = cycle;
    this.fixed = fixed;
  }

  CycleComponent getCycle() {
    return cycle;
  }

  @Override
  public String toString() {
    // Ten hours are added to the time before it is formatted.
    return Util.formatMMDDYYYYEST(time + (1000 * 60 * 60 * 10)) + " " + cycle.getName();
  }

  long getTime() {
    return time;
  }

  Pivot getSource() {
    return next;
  }

  int getStrength() {
    return strength;
  }

  boolean isConfirmed() {
    return valid;
  }

  void setConfirmed(boolean valid) {
    this.valid = valid;
  }

  boolean isPinned() {
    return fixed;
  }

  public int compare(Pivot p) {
    if (getTime() == p.getTime()) {
      // The same time and the same cycle instance give 0. Different cycles at one time are ordered
      // by compareMillis.
      if (cycle == p.getCycle()) return 0;
      return cycle.compareMillis(p.cycle);
    }
    return Long.compare(getTime(), p.getTime());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    // A non-Pivot argument fails the cast and yields false. Strength is ignored.
    try {
      Pivot p = (Pivot) obj;
      return cycle == p.cycle && time == p.time;
    }
    catch (Exception e) {
      return false;
    }
  }

  @Override public int compareTo(Object o) {
    return compare((Pivot)o);
  }
}
