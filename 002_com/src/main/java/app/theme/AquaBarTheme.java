/*
 * Defines a dark bar theme with id aqua, named through format3 on a resource key. Every colour
 * call and field receives UIUtil.rgb(0, 255, 255), so up, down, flat, inside and outside bars,
 * both fills and the price line are the same cyan and cannot be told apart by colour.
 */
package app.theme;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;

public class AquaBarTheme extends BarTheme {

  public AquaBarTheme() {

    dark = true;
    setName(format3("THEME_BARS_AQUA"));
    setId("aqua");

    setBarUp(UIUtil.rgb(0, 255, 255));
    priceUpBarFill = UIUtil.rgb(0, 255, 255);
    priceUpBar = UIUtil.rgb(0, 255, 255);

    setBarDown(UIUtil.rgb(0, 255, 255));
    priceDownBarFill = UIUtil.rgb(0, 255, 255);
    priceDownBar = UIUtil.rgb(0, 255, 255);

    setBarNeutral(UIUtil.rgb(0, 255, 255));
    priceFlatBarFill = UIUtil.rgb(0, 255, 255);
    priceFlatBar = UIUtil.rgb(0, 255, 255);

    setBarInside(UIUtil.rgb(0, 255, 255));
    priceInsideBarFill = UIUtil.rgb(0, 255, 255);
    priceInsideBar = UIUtil.rgb(0, 255, 255);

    setBarOutside(UIUtil.rgb(0, 255, 255));
    priceOutsideBarFill = UIUtil.rgb(0, 255, 255);
    priceOutsideBar = UIUtil.rgb(0, 255, 255);

    setTopFill(UIUtil.rgb(0, 255, 255));
    setBottomFill(UIUtil.rgb(0, 255, 255));
    setPriceLine(UIUtil.rgb(0, 255, 255));
  }
}
