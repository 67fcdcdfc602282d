/*
 * Holds a user-editable chart theme. Its isBuiltIn returns false, and it can be saved as JSON and
 * loaded from JSON or XML. Each color getter and setter reads or writes one of the color fields
 * inherited from ChartTheme. Setting the dark flag calls setDefaultColors and setCursors with it,
 * so both loaders set the name first, then the flag, and only then the individual colors, which
 * are applied after that reset. getNVPs writes the same keys that fromJSON reads, while readXML
 * uses its own element names for the text colors and the histogram.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * User defined theme
 */
public class CustomChartTheme extends ChartTheme {
  /**
   * The object must be non-null, because fromJSON reads fields from it straight away.
   */
  public CustomChartTheme(JSONObject obj) {
    fromJSON(obj);
  }

  public CustomChartTheme() {
    super();
  }

  @Override
  public void setName(String name) {
    // The name also becomes the ID, so renaming a theme changes the identity it is looked up by;
    // listeners are notified only after both values are set.
    super.setName(name);
    setID(name);
    notifyProperty(this, "name");
  }

  public void setDark(boolean dark) {
    // The flag is stored before the defaults and cursors are reapplied for it.
    this.dark = dark;
    setDefaultColors(dark);
    setCursors(dark);
    notifyProperty(this, "dark");
  }

  @Override
  public boolean isBuiltIn() {
    return false;
  }

  public Color getBackGround() {
    return BACKGROUND;
  }

  public void setBackground(Color c) {
    BACKGROUND = c;
    // The shade is derived from the new color and the current dark flag, so c must be non-null.
    // For a dark theme, brighter() twice turns (100,100,100) into (142,142,142) and then
    // (202,202,202); for a light theme, darker() twice gives (70,70,70) and then (49,49,49).
    if (isDark())
      BACKGROUND_SHADE = c.brighter().brighter();
    else
      BACKGROUND_SHADE = c.darker().darker();
  }

  public Color getAxisLine() {
    return AXIS_LINE;
  }

  public void setAxisLine(Color c) {
    AXIS_LINE = c;
  }

  public Color getAxisLine2() {
    return AXIS_LINE2;
  }

  public void setAxisLine2(Color c) {
    AXIS_LINE2 = c;
  }

  public Color getAxisText() {
    return AXIS_TEXT;
  }

  public void setAxisText(Color c) {
    AXIS_TEXT = c;
  }

  public Color getGridLine() {
    return GRID_LINE;
  }

  public void setGridLine(Color c) {
    GRID_LINE = c;
  }

  public Color getMajorGridLine() {
    return MAJOR_GRID_LINE;
  }

  public void setMajorGridLine(Color c) {
    MAJOR_GRID_LINE = c;
  }

  public Color getZoomFill() {
    return ZOOM_FILL;
  }

  public void setZoomFill(Color c) {
    ZOOM_FILL = c;
  }

  public Color getZoomLine() {
    return ZOOM_LINE;
  }

  public void setZoomLine(Color c) {
    ZOOM_LINE = c;
  }

  public Color getCrossHair() {
    return CROSS_HAIR;
  }

  public void setCrossHair(Color c) {
    CROSS_HAIR = c;
  }

  public Color getTextBackground() {
    return TEXT_BACKGROUND;
  }

  public void setTextBackground(Color c) {
    TEXT_BACKGROUND = c;
  }

  public Color getTextForeground() {
    return TEXT_FOREGROUND;
  }

  public void setTextForeground(Color c) {
    TEXT_FOREGROUND = c;
  }

  public Color getTextBorder() {
    return TEXT_BORDER;
  }

  public void setTextBorder(Color c) {
    TEXT_BORDER = c;
  }

  public Color getShapeFill() {
    return SHAPE_FILL;
  }

  public void setShapeFill(Color c) {
    SHAPE_FILL = c;
  }

  public Color getDOMHistogram() {
    return DOM_HIST_FILL;
  }

  public void setDOMHistogram(Color c) {
    // A null histogram color is ignored and the current fill is kept, whereas the other setters
    // store whatever they are given.
    if (c == null) return;
    DOM_HIST_FILL = c;
  }

  @Override
  public List getNVPs() {
    // The name goes out as text and each color under a short key; fromJSON reads these same keys
    // back.
    return Util.list(textNvp("name", getName()), nvp("dark", isDark()),
        nvp("background", BACKGROUND), nvp("axisLine", AXIS_LINE), nvp("axisLine2", AXIS_LINE2),
        nvp("axisText", AXIS_TEXT), nvp("gridLine", GRID_LINE), nvp("majorGridLine", MAJOR_GRID_LINE),
        nvp("zoomFill", ZOOM_FILL), nvp("zoomLine", ZOOM_LINE), nvp("crossHair", CROSS_HAIR),
        nvp("textBg", TEXT_BACKGROUND), nvp("textFg", TEXT_FOREGROUND), nvp("textBorder", TEXT_BORDER),
        nvp("shapeFill", SHAPE_FILL), nvp("histogram", DOM_HIST_FILL));
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // The name goes first so the ID is in place, and the dark flag goes before the colors so the
    // background shade is computed with the loaded flag.
    setName(obj.str("name"));
    setDark(obj.is("dark"));
    setBackground(obj.getColor("background"));
    setAxisLine(obj.getColor("axisLine"));
    setAxisLine2(obj.getColor("axisLine2"));
    setAxisText(obj.getColor("axisText"));
    setGridLine(obj.getColor("gridLine"));
    setMajorGridLine(obj.getColor("majorGridLine"));
    setZoomFill(obj.getColor("zoomFill"));
    setZoomLine(obj.getColor("zoomLine"));
    setCrossHair(obj.getColor("crossHair"));
    setTextBackground(obj.getColor("textBg"));
    setTextForeground(obj.getColor("textFg"));
    setTextBorder(obj.getColor("textBorder"));
    setShapeFill(obj.getColor("shapeFill"));
    setDOMHistogram(obj.getColor("histogram"));
  }

  /**
   * The dark flag comes from an attribute and each color from a child element, and the element
   * names differ from the JSON keys for the text colors and the histogram.
   */
  public void readXML(Element e) {
    setName(e.getAttribute("name"));
    setDark(Util.toBoolean(e.getAttribute("dark")));
    setBackground(Util.readColor(XmlUtil.getChildElement("background", e)));
    setAxisLine(Util.readColor(XmlUtil.getChildElement("axisLine", e)));
    setAxisLine2(Util.readColor(XmlUtil.getChildElement("axisLine2", e)));
    setAxisText(Util.readColor(XmlUtil.getChildElement("axisText", e)));
    setGridLine(Util.readColor(XmlUtil.getChildElement("gridLine", e)));
    setMajorGridLine(Util.readColor(XmlUtil.getChildElement("majorGridLine", e)));
    setZoomFill(Util.readColor(XmlUtil.getChildElement("zoomFill", e)));
    setZoomLine(Util.readColor(XmlUtil.getChildElement("zoomLine", e)));
    setCrossHair(Util.readColor(XmlUtil.getChildElement("crossHair", e)));
    setTextBackground(Util.readColor(XmlUtil.getChildElement("textBackground", e)));
    setTextForeground(Util.readColor(XmlUtil.getChildElement("textForeground", e)));
    setTextBorder(Util.readColor(XmlUtil.getChildElement("textBorder", e)));
    setShapeFill(Util.readColor(XmlUtil.getChildElement("shapeFill", e)));
    setDOMHistogram(Util.readColor(XmlUtil.getChildElement("DOMHistogram", e)));
  }

}
