/*
 * Holds the pip distance, lot count and enabled flag of one exit level, compared field by field in
 * equals.
 */
package com.melsanex.platform.sdk.common;

public class ExitPoint implements Cloneable
{
  public ExitPoint(int pips, int lots, boolean enabled)
  {
    iPips=pips;
    iLots=lots;
    iEnabled=enabled;
  }
  
  public int getPips() { return iPips; }
  public int getLots() { return iLots; }
  public boolean isEnabled() { return iEnabled; }
  
  public boolean equals(Object obj)
  {
    if(obj==null) return false;
    if(obj==this) return true;
    if(!(obj instanceof ExitPoint)) return false;
    ExitPoint other = (ExitPoint)obj;
    if(iPips!=other.iPips) return false;
    if(iLots!=other.iLots) return false;
    if(iEnabled!=other.iEnabled) return false;
    return true;
  }

  public ExitPoint clone()
  {
    // Gives a shallow field copy; because the class implements Cloneable, the exception path and
    // the null return are not reached.
    try { return (ExitPoint)super.clone(); }
    catch (CloneNotSupportedException e) { e.printStackTrace(); } 
    return null;
  }
  
  private int iPips, iLots;
  private boolean iEnabled;
}
