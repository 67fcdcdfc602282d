/*
 * Defines a dark bar theme with id edgex, named by the literal Vivid rather than a format3 lookup.
 * For each of up, down, flat, inside and outside, the fill repeats the colour given to the
 * matching setBar call at alpha 210, while the outline field is set on its own, e.g. up uses (3,
 * 162, 235) with outline (5, 255, 255).
 */
package app.theme;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;

public class VividBarTheme extends BarTheme {

  public VividBarTheme() {

    dark = true;
    setName("Vivid");
    setId("edgex");

    setBarUp(UIUtil.rgb(3, 162, 235));
    priceUpBarFill = UIUtil.rgba(3, 162, 235, 210);
    priceUpBar = UIUtil.rgb(5, 255, 255);

    setBarDown(UIUtil.rgb(245, 110, 14));
    priceDownBarFill = UIUtil.rgba(245, 110, 14, 210);
    priceDownBar = UIUtil.rgb(255, 224, 28);

    setBarNeutral(UIUtil.rgb(200, 200, 170));
    priceFlatBarFill = UIUtil.rgba(200, 200, 170, 210);
    priceFlatBar = UIUtil.rgb(255, 255, 255);

    setBarInside(UIUtil.rgb(255, 255, 255));
    priceInsideBarFill = UIUtil.rgba(255, 255, 255, 210);
    priceInsideBar = UIUtil.rgb(255, 255, 255);

    setBarOutside(UIUtil.rgb(150, 190, 255));
    priceOutsideBarFill = UIUtil.rgba(150, 190, 255, 210);
    priceOutsideBar = UIUtil.rgb(255, 255, 255);

    setTopFill(UIUtil.rgb(210, 255, 200));
    setBottomFill(UIUtil.rgb(255, 200, 210));
    setPriceLine(UIUtil.rgb(200, 200, 200));
  }
}
