/*
 * Repaints GreenBarTheme in greys derived from one level, upDown. Up, down and flat bars all use
 * that level, with fills at alpha 230, while topFill, upMarkerFill and indicatorUp use the level
 * plus 20: with upDown at 110 that gives (130, 130, 130). Changing upDown shifts all these shades
 * together.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class GreyBarTheme extends GreenBarTheme {
  public GreyBarTheme() {
    setName(format3("THEME_BARS_GREY"));
    setId("grey");
    int upDown = 110;
    priceUpBar = new RgbColor(upDown, upDown, upDown);
    priceUpBarFill = new RgbColor(upDown, upDown, upDown, 230);
    priceUpBarFlat = new RgbColor(upDown, upDown, upDown);
    priceDownBar = new RgbColor(upDown, upDown, upDown);
    priceDownBarFill = new RgbColor(upDown, upDown, upDown, 230);
    priceDownBarFlat = new RgbColor(upDown, upDown, upDown);
    priceFlatBar = new RgbColor(upDown, upDown, upDown);
    priceFlatBarFill = new RgbColor(upDown, upDown, upDown, 230);
    priceFlatBarFlat = new RgbColor(upDown, upDown, upDown);
    topFill = new RgbColor(upDown + 20, upDown + 20, upDown + 20);
    upMarkerFill = new RgbColor(upDown + 20, upDown + 20, upDown + 20);
    markerFill = ColorConstants.ROYAL_BLUE;
    downMarkerFill = ColorConstants.RED;
    indicatorUp = new RgbColor(upDown + 20, upDown + 20, upDown + 20);
  }
}
