/*
 * Holds one timestamped price and orders points by time alone, so two points with the same time
 * compare equal even when their prices differ.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;

public class PricePoint implements Cloneable, Comparable
{
  public PricePoint(long time, float price)
  {
    this.time=time;
    this.price=price;
  }
  
  public float getPrice() { return price; }
  public void setPrice(float price) { this.price=price; }
  
  public long getTime() { return time; }
  public void setTime(long time) { this.time=time; }

  public int compareTo(PricePoint p)
  {
    // A null argument sorts before this point.
    if (p==null) return 1;
    if (getTime() < p.getTime()) return -1;
    if (getTime() == p.getTime()) return 0;
    return 1;
  }

  @Override
  public String toString()
  {
    return "PricePoint: " + Util.formatMMDDYYYYHHMM(time) + " " + price;
  }

  @Override
  public PricePoint clone()
  {
    // Returns a shallow field copy, and if cloning fails the method returns null instead of
    // throwing.
    try { return (PricePoint)super.clone(); }catch(Exception exc) { }
    return null;
  }

  @Override
  public int compareTo(Object o)
  {
    // Passing anything other than a PricePoint throws ClassCastException.
    return compareTo((PricePoint)o);
  }

  private long time;
  private float price;
}
