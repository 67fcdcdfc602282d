package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

/**
 * A class that represents a coordinate within a given chart.
 * The coordinates given are in terms of 'time vs. value' on
 * the chart. For example, a coordinate would be used to draw
 * a line from one time/value point to another.
 */
public class Coordinate
{
  /**
   * Set once by the constructor; no setter is shown, and equals and hashCode read both fields.
   */
  private long iTime;
  private double iValue;

  public Coordinate(long time, double value)
  {
    iTime = time;
    iValue = value;
  }

  /**
   * Returns the time value for this coordinate.
   *
   * @return Returns the time.
   */
  public long getTime()
  {
    return iTime;
  }

  /**
   * Returns the value or price level of this coordinate.
   *
   * @return Returns the value.
   */
  public double getValue()
  {
    return iValue;
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == this) return true;
    if (other == null) return false;
    try
    {
      // A non-Coordinate argument makes this cast throw ClassCastException, which the catch turns
      // into false.
      Coordinate coord = (Coordinate)other;
      return iTime == coord.iTime && iValue == coord.iValue;
    }
    catch (Exception ex)
    {
      // not a Coordinate
    }
    return false;
  }

  @Override
  public String toString() { return "("+Util.formatMMMDDHH(iTime)+", "+iValue+")"; }

  /**
   * Hashes the same two fields equals compares; time 5 and value 1.5 hash the string "5:1.5".
   */
  @Override
  public int hashCode() { return (iTime+":"+iValue).hashCode(); }
}
