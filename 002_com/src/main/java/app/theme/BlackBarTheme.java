/*
 * Reuses GreenBarTheme, whose constructor runs first, then paints up, down and flat bars black
 * with fills at alpha 230, sets topFill, upMarkerFill and indicatorUp to (20, 20, 20) and
 * downMarkerFill to red; inside and outside bars, study colours and dark = false stay as
 * GreenBarTheme sets them.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class BlackBarTheme extends GreenBarTheme {
  public BlackBarTheme() {
    setName(format3("THEME_BARS_BLACK"));
    setId("black");
    priceUpBar = new RgbColor(0, 0, 0);
    priceUpBarFill = new RgbColor(0, 0, 0, 230);
    priceUpBarFlat = new RgbColor(0, 0, 0);
    priceDownBar = new RgbColor(0, 0, 0);
    priceDownBarFill = new RgbColor(0, 0, 0, 230);
    priceDownBarFlat = new RgbColor(0, 0, 0);
    priceFlatBar = new RgbColor(0, 0, 0);
    priceFlatBarFill = new RgbColor(0, 0, 0, 230);
    priceFlatBarFlat = new RgbColor(0, 0, 0);
    topFill = new RgbColor(20, 20, 20);
    upMarkerFill = new RgbColor(20, 20, 20);
    markerFill = ColorConstants.ROYAL_BLUE;
    downMarkerFill = ColorConstants.RED;
    indicatorUp = new RgbColor(20, 20, 20);
  }
}
