/*
 * Represents a dated cycle point that can link to another point at the same time through next,
 * where the point whose cycle compares lower by duration links to the other. Ordering sorts by
 * time and then by cycle duration. Equality needs the same cycle instance and time, and ignores
 * strength and the flags.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.SwingPoint;

class CyclePoint implements Comparable {
  private CyclePoint next;
  private Cycle cycle;
  private long time;
  int strength;
  private boolean enabled = true;
  private boolean marked = false;

  // Links this point with the given one at the same time, ordered by cycle duration
  CyclePoint(CyclePoint cp, Cycle cycle) {
    this.cycle = cycle;
    this.time = cp.time;
    this.strength = cp.strength;
    // When the new cycle does not compare lower, cp.next is replaced by this point and any earlier
    // link of cp is lost; marked is copied only when this point links to cp.
    if (cp.cycle.compareDuration(cycle) > 0) {
      this.next = cp;
    } else {
      cp.next = this;
    }
    if (next != null) marked = next.marked;
  }

  CyclePoint(SwingPoint sp, Cycle cycle) {
    this(sp.getTime(), sp.getStrength(), false, cycle);
  }

  CyclePoint(long time, int strength, boolean marked, Cycle cycle) {
    this.time = time;
    this.strength = strength;
    this.cycle = cycle;
    this.marked = marked;
  }

  Cycle getCycle() {
    return cycle;
  }

  long getTime() {
    return time;
  }

  CyclePoint getNext() {
    return next;
  }

  int getStrength() {
    return strength;
  }

  boolean isEnabled() {
    return enabled;
  }

  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  boolean isMarked() {
    return marked;
  }

  public int compareOrder(CyclePoint cp) {
    if (getTime() == cp.getTime()) {
      if (cycle == cp.getCycle()) return 0;
      // At the same time, different cycles order by duration, and the same cycle instance gives 0.
      return cycle.compareDuration(cp.cycle);
    }
    return Long.compare(getTime(), cp.getTime());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      CyclePoint cp = (CyclePoint) obj;
      return cycle == cp.cycle && time == cp.time;
    } catch (Exception exc) {
      return false;
    }
  }

  @Override
  public String toString() {
    return CommonUtil.formatTime(time + 10L * 60L * 60L * 1000L) + " " + cycle.getName();
  }

  @Override
  public int compareTo(Object obj) {
    return compareOrder((CyclePoint) obj);
  }
}
