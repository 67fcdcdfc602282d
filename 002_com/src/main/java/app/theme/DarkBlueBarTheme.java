/*
 * Starts from GreenBarTheme and replaces the up bars with blues and the outside bars with greens,
 * plus lighter marker, top-fill and indicator colours; down, flat and inside bars keep
 * GreenBarTheme's colours. It shares the THEME_BARS_BLUE name key with LightBlueBarTheme but has
 * its own id.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class DarkBlueBarTheme extends GreenBarTheme {
  public DarkBlueBarTheme() {
    setName(format3("THEME_BARS_BLUE"));
    setId("dark_blue");
    markerFill = ColorConstants.ROYAL_BLUE;
    upMarkerFill = ColorConstants.LIGHT_BLUE;
    topFill = new RgbColor(90, 160, 220);
    upMarkerFill = ColorConstants.LIGHT_BLUE;
    indicatorUp = ColorConstants.LIGHT_BLUE;
    priceUpBar = new RgbColor(0, 50, 120);
    priceUpBarFill = new RgbColor(10, 90, 180);
    priceUpBarFlat = new RgbColor(10, 60, 130);
    priceOutsideBar = new RgbColor(0, 130, 0);
    priceOutsideBarFill = new RgbColor(0, 170, 0);
    priceOutsideBarFlat = new RgbColor(0, 150, 0);
  }
}
