/*
 * A chart bar color theme that loads from JSON or XML and writes itself back as name-value pairs.
 * Loading always runs setName, then setDark, which resets every chart color to a dark or light
 * default set, and only then applies the stored bar colors, so stored values win over the
 * defaults. Each of the five bar kinds (up, down, neutral, inside, outside) has a base color
 * passed to a BarTheme setter, plus optional fill and outline overrides. Name and dark changes are
 * announced through notifyProperty.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.CommonColors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtils;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class CustomBarTheme extends BarTheme
{
  /**
   * Builds the theme entirely from the JSON object; fromJSON shows which keys are read
   * unconditionally and which only when present.
   */
  public CustomBarTheme(JSONObject jo)
  {
    fromJSON(jo);
  }

  /**
   * Assigns nothing itself, so fields keep what BarTheme's construction gives them until setName,
   * setDark, fromJSON or readXML run.
   */
  public CustomBarTheme()
  {
  }

  /**
   * Keeps the id equal to the name, so renaming a theme also changes its id; listeners are
   * notified only of the name property.
   */
  @Override
  public void setName(String name)
  {
    super.setName(name);
    setId(name);
    notifyProperty(this, "name");
  }

  /**
   * Replaces the chart colors with a fixed default set for the chosen theme and fires a single
   * "dark" notification at the end. The light branch does not assign priceMarkerFill, markerLine
   * or indicatorOutline, so those keep what they held before, such as the dark values after a
   * dark-to-light switch.
   */
  public void setDark(boolean isDark)
  {
    dark = isDark;
    if (isDark) {
      setBarUp(UIUtil.rgbColor(60, 225, 60));
      setBarDown(UIUtil.rgbColor(255, 90, 90));
      setBarNeutral(UIUtil.rgbColor(200, 200, 170));
      setBarInside(UIUtil.rgbColor(255, 255, 255));
      setBarOutside(UIUtil.rgbColor(150, 190, 255));

      priceMarkerFill = CommonColors.BLACK;
      markerFill = CommonColors.ROYAL_BLUE;
      upMarkerFill = CommonColors.LIGHT_GREEN;
      downMarkerFill = CommonColors.RED;
      markerLine = Colors.getMarkerLineLight();

      topFill = UIUtil.rgbColor(210, 255, 200);
      bottomFill = UIUtil.rgbColor(255, 200, 210);

      studyLine = UIUtil.rgbColor(200, 200, 175);
      studyLine2 = UIUtil.rgbColor(255, 50, 50);
      studyLine3 = UIUtil.rgbColor(30, 220, 30);
      studyBar = CommonColors.SKY_BLUE;
      
      instrumentLine = UIUtil.rgbColor(200, 200, 180);
      indicatorUp = UIUtil.rgbColor(100, 240, 100);
      indicatorDown = UIUtil.rgbColor(255, 100, 150);
      indicatorOutline = UIUtil.rgbColor(180, 180, 180);

      priceLine = UIUtil.rgbColor(200, 200, 175);
      priceUnselected = UIUtil.rgbColor(150, 150, 130);
    }
    else {
      markerFill = CommonColors.ROYAL_BLUE;
      upMarkerFill = CommonColors.LIGHT_GREEN;
      downMarkerFill = CommonColors.CRIMSON;

      topFill = UIUtil.rgbColor(85, 140, 90);
      bottomFill = UIUtil.rgbColor(160, 85, 90);

      studyLine = UIUtil.rgbColor(50, 50, 50);
      studyLine2 = CommonColors.FIRE_BRICK;
      studyLine3 = CommonColors.DARK_GREEN;
      studyBar = CommonColors.STEEL_BLUE;
      
      instrumentLine = UIUtil.rgbColor(120, 120, 120);
      indicatorUp = CommonColors.GREEN;
      indicatorDown = CommonColors.CRIMSON;

      priceLine = UIUtil.rgbColor(20, 20, 20);
      priceUnselected = UIUtil.rgbColor(120, 120, 120);

      setBarUp(UIUtil.rgbColor(10, 120, 10));
      setBarDown(UIUtil.rgbColor(160, 0, 0));
      setBarNeutral(UIUtil.rgbColor(60, 60, 60));
      setBarInside(UIUtil.rgbColor(0, 0, 0));
      setBarOutside(UIUtil.rgbColor(0, 0, 200));
    }
    notifyProperty(this, "dark");
  }


  /**
   * Every instance reports itself as not built in.
   */
  @Override
  public boolean isBuiltIn()
  {
    return false;
  }

  /**
   * Writes 20 pairs: name, dark, three colors for each of the five bar kinds, then topFill,
   * bottomFill and priceLine. The keys match what fromJSON reads; for example, "up", "upFill" and
   * "upOutline" hold priceUpBarFlat, priceUpBarFill and priceUpBar. Marker, study and indicator
   * colors are not written, because setDark rebuilds them on load.
   */
  @Override
  public List getNVPs()
  {
    return CommonUtil.toList(
      quotedNameValue("name", getName()),
      booleanNameValue("dark", isDark()),
      colorNameValue("up", priceUpBarFlat),
      colorNameValue("upFill", priceUpBarFill),
      colorNameValue("upOutline", priceUpBar),
      colorNameValue("down", priceDownBarFlat),
      colorNameValue("downFill", priceDownBarFill),
      colorNameValue("downOutline", priceDownBar),
      colorNameValue("neutral", priceFlatBarFlat),
      colorNameValue("neutralFill", priceFlatBarFill),
      colorNameValue("neutralOutline", priceFlatBar),
      colorNameValue("inside", priceInsideBarFlat),
      colorNameValue("insideFill", priceInsideBarFill),
      colorNameValue("insideOutline", priceInsideBar),
      colorNameValue("outside", priceOutsideBarFlat),
      colorNameValue("outsideFill", priceOutsideBarFill),
      colorNameValue("outsideOutline", priceOutsideBar),
      colorNameValue("topFill", topFill),
      colorNameValue("bottomFill", bottomFill),
      colorNameValue("priceLine", priceLine)
      );
  }

  /**
   * Order matters: setDark must run before the bar colors because it calls the bar setters with
   * its defaults. For each kind, the base key goes through the setter first, and the Fill and
   * Outline keys, when present, overwrite the fields afterwards, so "upFill" replaces whatever
   * setBarUp left in priceUpBarFill.
   */
  @Override
  public void fromJSON(JSONObject jsonObj)
  {
    setName(jsonObj.str("name"));
    setDark(jsonObj.is("dark"));
    setBarUp(jsonObj.getColor("up"));
    if (jsonObj.has("upFill")) priceUpBarFill = jsonObj.getColor("upFill");
    if (jsonObj.has("upOutline")) priceUpBar = jsonObj.getColor("upOutline");

    setBarDown(jsonObj.getColor("down"));
    if (jsonObj.has("downFill")) priceDownBarFill = jsonObj.getColor("downFill");
    if (jsonObj.has("downOutline")) priceDownBar = jsonObj.getColor("downOutline");

    setBarNeutral(jsonObj.getColor("neutral"));
    if (jsonObj.has("neutralFill")) priceFlatBarFill = jsonObj.getColor("neutralFill");
    if (jsonObj.has("neutralOutline")) priceFlatBar = jsonObj.getColor("neutralOutline");

    setBarInside(jsonObj.getColor("inside"));
    if (jsonObj.has("insideFill")) priceInsideBarFill = jsonObj.getColor("insideFill");
    if (jsonObj.has("insideOutline")) priceInsideBar = jsonObj.getColor("insideOutline");

    setBarOutside(jsonObj.getColor("outside"));
    if (jsonObj.has("outsideFill")) priceOutsideBarFill = jsonObj.getColor("outsideFill");
    if (jsonObj.has("outsideOutline")) priceOutsideBar = jsonObj.getColor("outsideOutline");

    // topFill and bottomFill are read unconditionally, but priceLine only when present; otherwise
    // the setDark default stays.
    setTopFill(jsonObj.getColor("topFill"));
    setBottomFill(jsonObj.getColor("bottomFill"));
    if (jsonObj.has("priceLine")) setPriceLine(jsonObj.getColor("priceLine"));
  }

  /**
   * Follows the same steps as fromJSON, with XML child elements named barUp, barUpFill,
   * barUpOutline and so on, and with the dark flag taken from an attribute. priceLine is not read
   * here, so it always comes from setDark's defaults.
   */
  public void readXML(Element root)
  {
    setName(root.getAttribute("name"));
    setDark(CommonUtil.toBoolean((Object) root.getAttribute("dark")));

    setBarUp(CommonUtil.toColor(XmlUtils.findChild("barUp", root)));
    // A Fill or Outline child overrides its field only when the element exists; it is looked up
    // once for the test and again for the conversion.
    if (XmlUtils.findChild("barUpFill", root) != null) priceUpBarFill = CommonUtil.toColor(XmlUtils.findChild("barUpFill", root));
    if (XmlUtils.findChild("barUpOutline", root) != null) priceUpBar = CommonUtil.toColor(XmlUtils.findChild("barUpOutline", root));

    setBarDown(CommonUtil.toColor(XmlUtils.findChild("barDown", root)));
    if (XmlUtils.findChild("barDownFill", root) != null) priceDownBarFill = CommonUtil.toColor(XmlUtils.findChild("barDownFill", root));
    if (XmlUtils.findChild("barDownOutline", root) != null) priceDownBar = CommonUtil.toColor(XmlUtils.findChild("barDownOutline", root));

    setBarNeutral(CommonUtil.toColor(XmlUtils.findChild("barNeutral", root)));
    if (XmlUtils.findChild("barNeutralFill", root) != null) priceFlatBarFill = CommonUtil.toColor(XmlUtils.findChild("barNeutralFill", root));
    if (XmlUtils.findChild("barNeutralOutline", root) != null) priceFlatBar = CommonUtil.toColor(XmlUtils.findChild("barNeutralOutline", root));

    setBarInside(CommonUtil.toColor(XmlUtils.findChild("barInside", root)));
    if (XmlUtils.findChild("barInsideFill", root) != null) priceInsideBarFill = CommonUtil.toColor(XmlUtils.findChild("barInsideFill", root));
    if (XmlUtils.findChild("barInsideOutline", root) != null) priceInsideBar = CommonUtil.toColor(XmlUtils.findChild("barInsideOutline", root));

    setBarOutside(CommonUtil.toColor(XmlUtils.findChild("barOutside", root)));
    if (XmlUtils.findChild("barOutsideFill", root) != null) priceOutsideBarFill = CommonUtil.toColor(XmlUtils.findChild("barOutsideFill", root));
    if (XmlUtils.findChild("barOutsideOutline", root) != null) priceOutsideBar = CommonUtil.toColor(XmlUtils.findChild("barOutsideOutline", root));

    setTopFill(CommonUtil.toColor(XmlUtils.findChild("topFill", root)));
    setBottomFill(CommonUtil.toColor(XmlUtils.findChild("bottomFill", root)));
  }

}
