/*
 * Defines a user-made chart bar color theme on top of BarTheme, which can be created empty, from
 * JSON or from an XML element. setDark applies a full preset of bar, marker, fill, study and price
 * colors, and both loaders call it before any individual color so that stored values override the
 * preset. getNVPs writes the same keys that fromJSON reads, so a theme saved through it loads back
 * with the same bar, fill and price line colors. Name and dark changes are announced through
 * notifyProperty.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtil;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class CustomBarTheme extends BarTheme {
  public CustomBarTheme(JSONObject o) {
    fromJSON(o);
  }

  public CustomBarTheme() {
  }

  @Override
  public void setName(String name) {
    // The name also becomes the id, so two custom themes with the same name share an id. Listeners
    // are notified only after both are set.
    super.setName(name);
    setId(name);
    notifyProperty(this, "name");
  }

  /**
   * Replaces every color in the chosen preset, discarding earlier custom values. The light branch
   * leaves priceMarkerFill, markerLine and indicatorOutline as they were, so those keep any
   * earlier dark-preset value.
   */
  public void setDark(boolean b) {
    dark = b;
    if (b) {
      setBarUp(UIUtil.color(60, 225, 60));
      setBarDown(UIUtil.color(255, 90, 90));
      setBarNeutral(UIUtil.color(200, 200, 170));
      setBarInside(UIUtil.color(255, 255, 255));
      setBarOutside(UIUtil.color(150, 190, 255));

      priceMarkerFill = ColorConstants.BLACK;
      markerFill = ColorConstants.ROYAL_BLUE;
      upMarkerFill = ColorConstants.LIGHT_GREEN;
      downMarkerFill = ColorConstants.RED;
      markerLine = Colors.getMarkerLineLight();

      topFill = UIUtil.color(210, 255, 200);
      bottomFill = UIUtil.color(255, 200, 210);

      studyLine = UIUtil.color(200, 200, 175);
      studyLine2 = UIUtil.color(255, 50, 50);
      studyLine3 = UIUtil.color(30, 220, 30);
      studyBar = ColorConstants.SKY_BLUE;
      instrumentLine = UIUtil.color(200, 200, 180);
      indicatorUp = UIUtil.color(100, 240, 100);
      indicatorDown = UIUtil.color(255, 100, 150);
      indicatorOutline = UIUtil.color(180, 180, 180);
      priceLine = UIUtil.color(200, 200, 175);
      priceUnselected = UIUtil.color(150, 150, 130);
    }
    else { // Light Bar Theme
      markerFill = ColorConstants.ROYAL_BLUE;
      upMarkerFill = ColorConstants.LIGHT_GREEN;
      downMarkerFill = ColorConstants.CRIMSON;

      topFill = UIUtil.color(85, 140, 90);
      bottomFill = UIUtil.color(160, 85, 90);

      studyLine = UIUtil.color(50, 50, 50);
      studyLine2 = ColorConstants.FIRE_BRICK;
      studyLine3 = ColorConstants.DARK_GREEN;
      studyBar = ColorConstants.STEEL_BLUE;
      instrumentLine = UIUtil.color(120, 120, 120);
      indicatorUp = ColorConstants.GREEN;
      indicatorDown = ColorConstants.CRIMSON;
      priceLine = UIUtil.color(20, 20, 20);
      priceUnselected = UIUtil.color(120, 120, 120);

      setBarUp(UIUtil.color(10, 120, 10));
      setBarDown(UIUtil.color(160, 0, 0));
      setBarNeutral(UIUtil.color(60, 60, 60));
      setBarInside(UIUtil.color(0, 0, 0));
      setBarOutside(UIUtil.color(0, 0, 200));
    }

    // Notification comes after the preset is applied, so listeners read the new colors.
    notifyProperty(this, "dark");
  }

  @Override
  public boolean isBuiltIn() { return false; }

  @Override
  public List getNVPs() {
    return Util.list(
            nvpStr("name", getName()),
            nvpBool("dark", isDark()),
            nvp("up", priceUpBarFlat),
            nvp("upFill", priceUpBarFill),
            nvp("upOutline", priceUpBar),
            nvp("down", priceDownBarFlat),
            nvp("downFill", priceDownBarFill),
            nvp("downOutline", priceDownBar),
            nvp("neutral", priceFlatBarFlat),
            nvp("neutralFill", priceFlatBarFill),
            nvp("neutralOutline", priceFlatBar),
            nvp("inside", priceInsideBarFlat),
            nvp("insideFill", priceInsideBarFill),
            nvp("insideOutline", priceInsideBar),
            nvp("outside", priceOutsideBarFlat),
            nvp("outsideFill", priceOutsideBarFill),
            nvp("outsideOutline", priceOutsideBar),
            nvp("topFill", topFill),
            nvp("bottomFill", bottomFill),
            nvp("priceLine", priceLine)
    );
  }

  @Override
  public void fromJSON(JSONObject o) {
    // Order matters: setDark must run before the color setters because it overwrites bar and fill
    // colors with its preset. Each optional Fill or Outline key is assigned right after its setBar
    // call, so a stored value takes precedence over whatever that call left in the field.
    setName(o.str("name"));
    setDark(o.is("dark"));
    setBarUp(o.getColor("up"));
    if (o.has("upFill")) priceUpBarFill = o.getColor("upFill");
    if (o.has("upOutline")) priceUpBar = o.getColor("upOutline");
    setBarDown(o.getColor("down"));
    if (o.has("downFill")) priceDownBarFill = o.getColor("downFill");
    if (o.has("downOutline")) priceDownBar = o.getColor("downOutline");
    setBarNeutral(o.getColor("neutral"));
    if (o.has("neutralFill")) priceFlatBarFill = o.getColor("neutralFill");
    if (o.has("neutralOutline")) priceFlatBar = o.getColor("neutralOutline");
    setBarInside(o.getColor("inside"));
    if (o.has("insideFill")) priceInsideBarFill = o.getColor("insideFill");
    if (o.has("insideOutline")) priceInsideBar = o.getColor("insideOutline");
    setBarOutside(o.getColor("outside"));
    if (o.has("outsideFill")) priceOutsideBarFill = o.getColor("outsideFill");
    if (o.has("outsideOutline")) priceOutsideBar = o.getColor("outsideOutline");
    // topFill and bottomFill are always read, while priceLine is optional and keeps the preset
    // value when absent.
    setTopFill(o.getColor("topFill"));
    setBottomFill(o.getColor("bottomFill"));
    if (o.has("priceLine")) setPriceLine(o.getColor("priceLine"));
  }

  /**
   * XML keeps name and dark as attributes and the colors as child elements with bar-prefixed names
   * such as barUp, unlike the JSON keys. No price line is read here.
   */
  public void readXML(Element element) {
    setName(element.getAttribute("name"));
    setDark(Util.toBoolean(element.getAttribute("dark")));

    setBarUp(Util.readColor(XmlUtil.getChildElement("barUp", element)));
    // Each optional child is looked up once to test for presence and again to read it; when it is
    // missing, the field keeps what the preceding setBarUp call left.
    if (XmlUtil.getChildElement("barUpFill", element) != null) priceUpBarFill = Util.readColor(XmlUtil.getChildElement("barUpFill", element));
    if (XmlUtil.getChildElement("barUpOutline", element) != null) priceUpBar = Util.readColor(XmlUtil.getChildElement("barUpOutline", element));

    setBarDown(Util.readColor(XmlUtil.getChildElement("barDown", element)));
    if (XmlUtil.getChildElement("barDownFill", element) != null) priceDownBarFill = Util.readColor(XmlUtil.getChildElement("barDownFill", element));
    if (XmlUtil.getChildElement("barDownOutline", element) != null) priceDownBar = Util.readColor(XmlUtil.getChildElement("barDownOutline", element));

    setBarNeutral(Util.readColor(XmlUtil.getChildElement("barNeutral", element)));
    if (XmlUtil.getChildElement("barNeutralFill", element) != null) priceFlatBarFill = Util.readColor(XmlUtil.getChildElement("barNeutralFill", element));
    if (XmlUtil.getChildElement("barNeutralOutline", element) != null) priceFlatBar = Util.readColor(XmlUtil.getChildElement("barNeutralOutline", element));

    setBarInside(Util.readColor(XmlUtil.getChildElement("barInside", element)));
    if (XmlUtil.getChildElement("barInsideFill", element) != null) priceInsideBarFill = Util.readColor(XmlUtil.getChildElement("barInsideFill", element));
    if (XmlUtil.getChildElement("barInsideOutline", element) != null) priceInsideBar = Util.readColor(XmlUtil.getChildElement("barInsideOutline", element));

    setBarOutside(Util.readColor(XmlUtil.getChildElement("barOutside", element)));
    if (XmlUtil.getChildElement("barOutsideFill", element) != null) priceOutsideBarFill = Util.readColor(XmlUtil.getChildElement("barOutsideFill", element));
    if (XmlUtil.getChildElement("barOutsideOutline", element) != null) priceOutsideBar = Util.readColor(XmlUtil.getChildElement("barOutsideOutline", element));

    setTopFill(Util.readColor(XmlUtil.getChildElement("topFill", element)));
    setBottomFill(Util.readColor(XmlUtil.getChildElement("bottomFill", element)));
  }
}
