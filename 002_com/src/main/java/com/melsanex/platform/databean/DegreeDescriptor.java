/*
 * Holds the label and line style of one wave degree: the font, font and line colors, line width
 * and dash pattern, and label spacing. Two derived values are cached lazily. The stroke is rebuilt
 * when a width or dash setter sets it to null, and the label height is recomputed when the degree,
 * font or spacing setters set it back to -1. getNVPs and fromJSON persist the style fields but
 * neither cache.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.WaveDegree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

import org.json.JSONObject;

public class DegreeDescriptor implements Copyable, JSONSerializable {
  public DegreeDescriptor(JSONObject json) { fromJSON(json); }
  /**
   * Unlike the single-argument constructor, this one makes lines use the font color.
   */
  public DegreeDescriptor(WaveDegree degree, Font font, Color c) {
    this(degree);
    fontColor = c;
    this.font = font;
    lineUseFontColor = true;
  }
  public DegreeDescriptor(WaveDegree degree) {
    this.degree = degree;
    reset();
  }
  public void reset() {
    fontColor = null;
    lineColor = null;
    lineUseFontColor = false;
    lineWidth = 1.0f;
    lineDash = null;
    stroke = null;
    font = getDefaultFont(degree);
    spacing = 0;
    labelHeight = -1;
  }
  /**
   * Maps each degree to a fixed application font and returns null for any degree not listed.
   */
  private static Font getDefaultFont(WaveDegree d) {
    switch(d) {
      case SUPER_MILLENNIUM: return AppFonts.sansFont24Primary;
      case MILLENNIUM: return AppFonts.sansFont24Secondary;
      case SUB_MILLENNIUM: return AppFonts.sansFont24Tertiary;
      case GRAND_SUPERCYCLE: return AppFonts.serifFont22;
      case SUPERCYCLE: return AppFonts.serifFont22Alt;
      case CYCLE: return AppFonts.serifFont22Tertiary;
      case PRIMARY: return AppFonts.sansFont20Primary;
      case INTERMEDIATE: return AppFonts.sansFont20Secondary;
      case MINOR: return AppFonts.sansFont20Tertiary;
      case MINUTE: return AppFonts.serifFont18;
      case MINUETTE: return AppFonts.serifFont18Alt;
      case SUBMINUETTE: return AppFonts.serifFont18Tertiary;
      case MICRO: return AppFonts.sansFont12Primary;
      case SUBMICRO: return AppFonts.sansFont12Secondary;
      case MINISCULE: return AppFonts.sansFont12Tertiary;
      case NANO: return AppFonts.serifFont12;
      case SUBNANO: return AppFonts.serifFont12Alt;
      case PICO: return AppFonts.serifFont12Tertiary;
    }
    return null;
  }
  public WaveDegree getDegree() { return degree; }
  public void setDegree(WaveDegree degree) {
    this.degree = degree;
    labelHeight = -1;
  }
  /**
   * A null font falls back to the degree's default font.
   */
  public Font getFont() { return font == null ? getDefaultFont(degree) : font; }
  public void setFont(Font font) { this.font = font; labelHeight = -1; }
  public Color getFontColor() { return fontColor; }
  public void setFontColor(Color c) { fontColor = c; }
  public float getLineWidth() { return lineWidth; }
  public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; stroke = null; }
  public float[] getLineDash() { return lineDash; }
  public void setLineDash(float[] lineDash) { this.lineDash = lineDash; stroke = null; }
  public Color getLineColor() { return lineColor; }
  public void setLineColor(Color c) { lineColor = c; }
  public boolean isLineUseFontColor() { return lineUseFontColor; }
  public void setLineUseFontColor(boolean lineUseFontColor) { this.lineUseFontColor = lineUseFontColor; }
  public Stroke getLineStroke() {
    if (stroke == null)
      stroke = UIUtil.createStroke(lineWidth, lineDash);
    return stroke;
  }

  public int getSpacing() { return spacing; }
  public void setSpacing(int spacing) { this.spacing = spacing; labelHeight = -1; }
  /**
   * The cached value is reused only while it is positive, so -1 forces a recomputation. The height
   * is the font's line height plus spacing, plus 8 for circled degrees; for example, a height of
   * 28 with a spacing of 2 on a circled degree gives 38.
   */
  public double getLabelHeight() {
    if (labelHeight > 0) return labelHeight;
    labelHeight = UIUtil.getFontMetrics(getFont()).getHeight() + spacing;
    if (degree.circle) labelHeight += 8;
    return labelHeight;
  }
  
  public List getNVPs() {
    return Util.list(nvp("degree", degree), nvp("width", lineWidth, 1.0f), nvp("dash", lineDash), nvp("useFontColor", lineUseFontColor, false),
        nvp("fontColor", fontColor), nvp("lineColor", lineColor), nvp("font", font, getDefaultFont(degree)), nvp("spacing", spacing));
  }
  public void fromJSON(JSONObject json) {
    // An unknown degree name is swallowed, leaving the degree unchanged.
    try { degree = WaveDegree.valueOf(json.str("degree")); } catch (Exception exc) { }
    lineWidth = json.getFloat("width", 1.0f);
    lineDash = json.getDash("dash");
    lineUseFontColor = json.is("useFontColor", false);
    fontColor = json.getColor("fontColor");
    lineColor = json.getColor("lineColor");
    font = json.getFont("font");
    if (font == null) font = getDefaultFont(degree);
    spacing = json.getInt("spacing");
    labelHeight = -1;
  }
  /**
   * Compares only the persisted style fields and ignores the cached stroke and label height.
   */
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null || !(o instanceof DegreeDescriptor)) return false;
    DegreeDescriptor dd = (DegreeDescriptor)o;
    if (degree != dd.degree) return false;
    if (!Util.compare(font, dd.font)) return false;
    if (!Util.compare(fontColor, dd.fontColor)) return false;
    if (!Util.compare(lineColor, dd.lineColor)) return false;
    if (lineWidth != dd.lineWidth) return false;
    if (!Util.compare(lineDash, dd.lineDash)) return false;
    if (lineUseFontColor != dd.lineUseFontColor) return false;
    if (spacing != dd.spacing) return false;
    return true;
  }
  /**
   * Object.clone copies fields shallowly, so the copy shares the lineDash array and the cached
   * stroke.
   */
  public DegreeDescriptor clone() {
    try {
      return (DegreeDescriptor)super.clone();
    }
    catch (Exception e) { e.printStackTrace(); }
    return null;
  }
  private WaveDegree degree;
  private Font font;
  private Color fontColor;
  private Color lineColor;
  private float lineWidth = 1.0f;
  private float[] lineDash = null;
  private boolean lineUseFontColor = false;
  private Stroke stroke = null;
  private int spacing = 0;
  private double labelHeight = -1;
}
