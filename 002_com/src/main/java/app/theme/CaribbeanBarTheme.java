/*
 * Defines a dark bar theme with rising bars in (6, 214, 160) and falling bars in (239, 71, 111),
 * each used for fill and outline alike. Flat, inside and outside bars share a grey fill at alpha
 * 210 with white outlines; the neutral and inside setters, top and bottom fills and price line
 * take solid (192, 192, 192), while setBarOutside takes white.
 */
package app.theme;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;

public class CaribbeanBarTheme extends BarTheme {
  public CaribbeanBarTheme() {

    dark = true;
    setName(format3("THEME_BARS_CARIBBEAN"));
    setId("caribbean");

    setBarUp(UIUtil.rgb(6, 214, 160));
    priceUpBarFill = UIUtil.rgb(6, 214, 160);
    priceUpBar = UIUtil.rgb(6, 214, 160);

    setBarDown(UIUtil.rgb(239, 71, 111));
    priceDownBarFill = UIUtil.rgb(239, 71, 111);
    priceDownBar = UIUtil.rgb(239, 71, 111);

    setBarNeutral(UIUtil.rgb(192, 192, 192));
    priceFlatBarFill = UIUtil.rgba(192, 192, 192, 210);
    priceFlatBar = UIUtil.rgb(255, 255, 255);

    setBarInside(UIUtil.rgb(192, 192, 192));
    priceInsideBarFill = UIUtil.rgba(192, 192, 192, 210);
    priceInsideBar = UIUtil.rgb(255, 255, 255);

    setBarOutside(UIUtil.rgb(255, 255, 255));
    priceOutsideBarFill = UIUtil.rgba(192, 192, 192, 210);
    priceOutsideBar = UIUtil.rgb(255, 255, 255);

    setTopFill(UIUtil.rgb(192, 192, 192));
    setBottomFill(UIUtil.rgb(192, 192, 192));
    setPriceLine(UIUtil.rgb(192, 192, 192));
  }
}
