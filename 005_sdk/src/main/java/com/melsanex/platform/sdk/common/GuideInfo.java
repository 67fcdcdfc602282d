/*
 * Describes one horizontal guide at a fixed value: its line, label and text colors, its stroke
 * width and dash pattern, and its visibility flags. It builds AWT strokes from the width and dash
 * on first request and caches them. With no setters in the class, the cached strokes stay in step
 * with the fields. A clone copies the cached strokes and the dash array reference along with the
 * other fields.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class GuideInfo implements Cloneable
{
  public GuideInfo(double value, Color lineColor, Color labelColor, Color textColor, float width, float[] dash, boolean showLine, boolean showIndicator, boolean enabled)
  {
    iValue=value;
    iLineColor=lineColor;
    iLabelColor=labelColor;
    iTextColor=textColor;
    iWidth=width;
    // The array is stored and later returned as is, so the caller and this object share it.
    iDash=dash;
    iShowIndicator=showIndicator;
    iShowLine=showLine;
    iEnabled=enabled;
  }
  
  public double getValue() { return iValue; }
  public Color getLineColor() { return iLineColor; }
  public Color getLabelColor() { return iLabelColor; }
  public Color getTextColor() { return iTextColor; }
  public float[] getDash() { return iDash; }
  public float getWidth() { return iWidth; }
  public boolean isShowLine() { return iShowLine; }
  public boolean isShowIndicator() { return iShowIndicator; }
  public boolean isEnabled() { return iEnabled; }

  /**
   * Built once, then cached. An empty dash gives a solid stroke of iWidth; otherwise the stroke is
   * dashed with round caps, miter joins, a miter limit of 1 and a dash phase of 0.
   */
  public Stroke getStroke()
  {
    if(iStroke!=null) return iStroke;
    if(Util.isEmpty(iDash)) iStroke = new BasicStroke(iWidth);
    else iStroke = new BasicStroke(iWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, iDash, 0);
    return iStroke;
  }
  
  /**
   * Same shape as getStroke but one unit wider, for example a width of 1.5 gives 2.5, and cached
   * in its own field.
   */
  public Stroke getSelectedStroke()
  {
    if(iSelectedStroke==null) 
    {
      if(Util.isEmpty(getDash())) iSelectedStroke = new BasicStroke(getWidth()+1f);
      else iSelectedStroke = new BasicStroke(getWidth()+1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, getDash(), 0);
    }
    return iSelectedStroke;
  }
  
  public GuideInfo clone()
  {
    try { return (GuideInfo)super.clone(); }
    catch (CloneNotSupportedException e) { e.printStackTrace(); } 
    return null;
  }

  /**
   * hashCode is not overridden.
   */
  public boolean equals(Object obj)
  {
    if(obj==null) return false;
    if(obj==this) return true;
    if(!(obj instanceof GuideInfo)) return false;
    GuideInfo other = (GuideInfo)obj;
    if(iValue!=other.iValue) return false;
    if(!Util.compare(other.iLineColor, iLineColor)) return false;
    if(!Util.compare(other.iLabelColor, iLabelColor)) return false;
    if(!Util.compare(other.iTextColor, iTextColor)) return false;
    if(iWidth!=other.iWidth) return false;
    if(iEnabled!=other.iEnabled) return false;
    if(iShowIndicator!=other.iShowIndicator) return false;
    if(iShowLine!=other.iShowLine) return false;
    
    // One reference check covers the case where both arrays are the same or both are null. If only
    // one is null the guides differ; otherwise the arrays must match in length and element by
    // element, so {4,2} equals a separate {4,2}.
    if(other.iDash==iDash) return true;
    if(other.iDash==null || iDash==null) return false;
    if(other.iDash.length!=iDash.length) return false;
    for(int i=0;i<iDash.length;i++)
    {
      if(iDash[i]!=other.iDash[i]) return false;
    }
    return true;
  }

  /**
   * Gives just the numeric value, for example "50.0".
   */
  public String toString() { return iValue + ""; }

  private double iValue;  
  private Color iLineColor, iLabelColor, iTextColor;
  private float iWidth=1f;
  private float[] iDash;
  private boolean iEnabled=true;
  private boolean iShowLine=true;
  private boolean iShowIndicator=true;
  private Stroke iStroke=null;
  private Stroke iSelectedStroke=null;
}
