/*
 * Records one swing high or low as a bar index, time and value, plus a left and a right strength
 * count. There are no setters, so a point keeps the values it was built with. Points order by time
 * alone, and getStrength and getAvgStrength each reduce the two counts to a single rating.
 */
package com.melsanex.platform.sdk.common;

/**
 * Models a swing point that has a value and a time (i.e. Coordinate) along with
 * the left and right "strength" of the swing.
 */
public class SwingPoint implements Comparable<SwingPoint> {
  private boolean top;
  private int strengthLeft, strengthRight;
  private long time;
  private double value;
  private int index;

  public SwingPoint(boolean top, int index, long time, double value, int strengthLeft, int strengthRight) {
    this.top = top;
    this.index = index;
    this.time = time;
    this.value = value;
    this.strengthLeft = strengthLeft;
    this.strengthRight = strengthRight;
  }

  public boolean isTop() { return top; }
  public boolean isBottom() { return !top; }
  public int getStrengthLeft() { return strengthLeft; }
  public int getStrengthRight() { return strengthRight; }
  public int getIndex() { return index; }
  public long getTime() { return time; }
  public double getValue() { return value; }
  public Coordinate getCoordinate() { return new Coordinate(time, value); }

  /**
   * The weaker side decides, so left 3 and right 5 give 3.
   */
  public int getStrength() { return Math.min(strengthLeft, strengthRight); }
  public double getAvgStrength() {
    // A zero on either side gives 0 instead of an average: 3 and 5 give 4.0, while 3 and 0 give 0.
    return ((strengthLeft == 0 || strengthRight == 0) ? 0 :  ((strengthLeft+strengthRight)/2.0));
  }

  /**
   * Only time is compared, so two points at the same time compare as 0 even when their value,
   * index or top flag differ; a sorted set would keep just one of them.
   */
  public int compareTo(SwingPoint p) {
    if (getTime() < p.getTime()) return -1;
    if (getTime() == p.getTime()) return 0;
    return 1;
  }

  @Override
  public String toString() {
    return Util.formatMMDDYYYYHHMM(time)+" value: "+Util.round(value, 6)+" top: "+top
        +" sl: "+strengthLeft+" sr: "+strengthRight+" index: "+index;
  }
}
