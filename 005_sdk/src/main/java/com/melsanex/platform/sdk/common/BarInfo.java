/*
 * Holds the display settings for a chart bar, all set once in the constructor: a colour, a fixed
 * width that may be null, and an enabled flag. Instances compare by value through equals and
 * hashCode, and clone copies them.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.Objects;

public class BarInfo implements Cloneable
{
  public BarInfo(Color aColor, Integer aFixedWidth, boolean aEnabled)
  {
    iColor = aColor;
    iFixedWidth = aFixedWidth;
    iEnabled = aEnabled;
  }

  public Color getColor() { return iColor; }
  public Integer getFixedWidth() { return iFixedWidth; }
  public boolean isEnabled() { return iEnabled; }

  /**
   * Shallow copy through Object.clone, so the copy shares the same Color reference; on
   * CloneNotSupportedException the catch prints the trace and returns null.
   */
  @Override
  public BarInfo clone()
  {
    try
    {
      return (BarInfo)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public boolean equals(Object aAnother)
  {
    // Colour and fixed width are compared through Util.compare, so null values on either side are
    // tolerated. hashCode is overridden alongside this method.
    if (aAnother == null)
      return false;

    if (aAnother == this)
      return true;

    if (!(aAnother instanceof BarInfo))
      return false;

    BarInfo other = (BarInfo)aAnother;
    if (!Util.compare(other.iColor, iColor))
      return false;

    if (!Util.compare(other.iFixedWidth, iFixedWidth))
      return false;

    if (iEnabled != other.iEnabled)
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(iColor, iFixedWidth, iEnabled);
  }

  private Color iColor;
  /**
   * Null means no fixed width is set; the constructor replaces both of these defaults.
   */
  private Integer iFixedWidth = null;
  private boolean iEnabled = true;
}
