/*
 * Holds a user-editable chart colour theme, loaded either from a JSON config through fromJSON or
 * from an XML element through readXML, and written out as name/value pairs by getNVPs. Each colour
 * setter stores straight into a field inherited from ChartTheme, except that setBackground also
 * derives a shade from the new colour and the dark flag, and setDOMHistogram ignores null. Because
 * of that derived shade, both loaders set the dark flag before the background.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.XmlUtil;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Customizable Chart Theme which works off a background color and the dark flag. A value is calculated from these base values.
 */
public class CustomChartTheme extends ChartTheme
{
  /**
   * Fills every setting from the config at once; the no-argument constructor leaves the fields
   * untouched.
   */
  public CustomChartTheme(JSONObject config)
  {
    fromJSON(config);
  }

  /** For internal use only */
  public CustomChartTheme() { }

  /**
   * The ID is kept equal to the name, so renaming a theme also changes its ID.
   */
  @Override
  public void setName(String name) { super.setName(name); setID(name); notifyProperty(this, "name"); }

  /**
   * Besides storing the flag, passes it to setDefaultColors and setCursors; fromJSON and readXML
   * make this call before any colour setter.
   */
  public void setDark(boolean flag) { this.dark = flag; setDefaultColors(flag); setCursors(flag); notifyProperty(this, "dark");  }

  @Override
  public boolean isBuiltIn() { return false; }

  public Color getBackGround() { return BACKGROUND; }

  /**
   * The shade is two AWT steps away from the colour, brighter on a dark theme and darker on a
   * light one, each step scaling the channels by 0.7 or its inverse. For grey (100,100,100) a
   * light theme gives (49,49,49) and a dark theme gives (202,202,202). The colour must be
   * non-null, and the dark flag must already be set.
   */
  public void setBackground(Color color) {
    BACKGROUND = color;
    if (isDark()) BACKGROUND_SHADE = color.brighter().brighter(); else BACKGROUND_SHADE = color.darker().darker();
  }

  public Color getAxisLine() { return AXIS_LINE; }

  public void setAxisLine(Color color) { AXIS_LINE = color; }

  public Color getAxisLine2() { return AXIS_LINE2; }

  public void setAxisLine2(Color color) { AXIS_LINE2 = color; }

  public Color getAxisText() { return AXIS_TEXT; }

  public void setAxisText(Color color) { AXIS_TEXT = color; }

  public Color getGridLine() { return GRID_LINE; }

  public void setGridLine(Color color) { GRID_LINE = color; }

  public Color getMajorGridLine() { return MAJOR_GRID_LINE; }

  public void setMajorGridLine(Color color) { MAJOR_GRID_LINE = color; }

  public Color getZoomFill() { return ZOOM_FILL; }

  public void setZoomFill(Color color) { ZOOM_FILL = color; }

  public Color getZoomLine() { return ZOOM_LINE; }

  public void setZoomLine(Color color) { ZOOM_LINE = color; }

  public Color getCrossHair() { return CROSS_HAIR; }

  public void setCrossHair(Color color) { CROSS_HAIR = color; }

  public Color getTextBackground() { return TEXT_BACKGROUND; }

  public void setTextBackground(Color color) { TEXT_BACKGROUND = color; }

  public Color getTextForeground() { return TEXT_FOREGROUND; }

  public void setTextForeground(Color color) { TEXT_FOREGROUND = color; }

  public Color getTextBorder() { return TEXT_BORDER; }

  public void setTextBorder(Color color) { TEXT_BORDER = color; }

  public Color getShapeFill() { return SHAPE_FILL; }

  public void setShapeFill(Color color) { SHAPE_FILL = color; }

  public Color getDOMHistogram() { return DOM_HIST_FILL; }

  /**
   * A null colour keeps the current histogram fill, unlike the other setters, which store whatever
   * they are given.
   */
  public void setDOMHistogram(Color color) { if (color == null) return; DOM_HIST_FILL = color; }


  /**
   * The keys here match the keys fromJSON reads.
   */
  @Override
  public List getNVPs() { return CommonUtils.toNvpList(new String[] { b("name", getName()), a("dark", isDark()),
      a("background", BACKGROUND), a("axisLine", AXIS_LINE), a("axisLine2", AXIS_LINE2), a("axisText", AXIS_TEXT),
      a("gridLine", GRID_LINE), a("majorGridLine", MAJOR_GRID_LINE), a("zoomFill", ZOOM_FILL), a("zoomLine", ZOOM_LINE),
      a("crossHair", CROSS_HAIR), a("textBg", TEXT_BACKGROUND), a("textFg", TEXT_FOREGROUND), a("textBorder", TEXT_BORDER),
      a("shapeFill", SHAPE_FILL), a("histogram", DOM_HIST_FILL) }); }

  @Override
  public void fromJSON(JSONObject config)
  {
    setName(config.str("name"));
    // Must come before setBackground, which reads isDark() to pick the shade direction.
    setDark(config.is("dark"));
    setBackground(config.getColor("background"));
    setAxisLine(config.getColor("axisLine"));
    setAxisLine2(config.getColor("axisLine2"));
    setAxisText(config.getColor("axisText"));
    setGridLine(config.getColor("gridLine"));
    setMajorGridLine(config.getColor("majorGridLine"));
    setZoomFill(config.getColor("zoomFill"));
    setZoomLine(config.getColor("zoomLine"));
    setCrossHair(config.getColor("crossHair"));
    setTextBackground(config.getColor("textBg"));
    setTextForeground(config.getColor("textFg"));
    setTextBorder(config.getColor("textBorder"));
    setShapeFill(config.getColor("shapeFill"));
    setDOMHistogram(config.getColor("histogram"));
  }

  /**
   * Reads the name and dark flag from attributes and each colour from a child element. Three
   * element names differ from the JSON keys: textBackground, textForeground and DOMHistogram.
   */
  public void readXML(Element root)
  {
    setName(root.getAttribute("name"));
    setDark(CommonUtils.toBoolean((Object)root.getAttribute("dark")));
    setBackground(CommonUtils.toColor(XmlUtil.getChildElement("background", root)));
    setAxisLine(CommonUtils.toColor(XmlUtil.getChildElement("axisLine", root)));
    setAxisLine2(CommonUtils.toColor(XmlUtil.getChildElement("axisLine2", root)));
    setAxisText(CommonUtils.toColor(XmlUtil.getChildElement("axisText", root)));
    setGridLine(CommonUtils.toColor(XmlUtil.getChildElement("gridLine", root)));
    setMajorGridLine(CommonUtils.toColor(XmlUtil.getChildElement("majorGridLine", root)));
    setZoomFill(CommonUtils.toColor(XmlUtil.getChildElement("zoomFill", root)));
    setZoomLine(CommonUtils.toColor(XmlUtil.getChildElement("zoomLine", root)));
    setCrossHair(CommonUtils.toColor(XmlUtil.getChildElement("crossHair", root)));
    setTextBackground(CommonUtils.toColor(XmlUtil.getChildElement("textBackground", root)));
    setTextForeground(CommonUtils.toColor(XmlUtil.getChildElement("textForeground", root)));
    setTextBorder(CommonUtils.toColor(XmlUtil.getChildElement("textBorder", root)));
    setShapeFill(CommonUtils.toColor(XmlUtil.getChildElement("shapeFill", root)));
    setDOMHistogram(CommonUtils.toColor(XmlUtil.getChildElement("DOMHistogram", root)));
  }
}
