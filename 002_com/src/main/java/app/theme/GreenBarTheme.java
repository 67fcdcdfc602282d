/*
 * Defines the light (dark = false) bar theme with id dark_green and is the base that
 * BlackBarTheme, BlackWhiteBarTheme, DarkBlueBarTheme and GreyBarTheme extend. Its constructor
 * runs before theirs, so any colour a subclass does not reassign, such as the study lines and the
 * inside bars in all four, comes from here. Each bar kind gets an outline, a fill and a flat
 * colour; the inside and outside fills carry alpha 220 and 200.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;
import com.melsanex.platform.common.themes.BarTheme;

public class GreenBarTheme extends BarTheme {

  public GreenBarTheme() {

    dark = false;
    setName(format3("THEME_BARS_GREEN"));
    setId("dark_green");

    markerFill = ColorConstants.ROYAL_BLUE;
    upMarkerFill = ColorConstants.LIGHT_GREEN;
    downMarkerFill = ColorConstants.CRIMSON;

    topFill = new RgbColor(85, 140, 90);
    bottomFill = new RgbColor(160, 85, 90);

    studyLine = new RgbColor(50, 50, 50);
    studyLine2 = ColorConstants.FIRE_BRICK;
    studyLine3 = ColorConstants.DARK_GREEN;
    studyBar = ColorConstants.STEEL_BLUE;

    instrumentLine = new RgbColor(120, 120, 120);

    indicatorUp = ColorConstants.GREEN;
    indicatorDown = ColorConstants.CRIMSON;

    priceUpBar = new RgbColor(0, 90, 0);
    priceUpBarFill = new RgbColor(30, 170, 30);
    priceUpBarFlat = new RgbColor(10, 120, 10);

    priceDownBar = new RgbColor(100, 0, 0);
    priceDownBarFill = new RgbColor(190, 0, 0);
    priceDownBarFlat = new RgbColor(160, 0, 0);

    priceFlatBar = new RgbColor(0, 0, 0);
    priceFlatBarFill = new RgbColor(110, 110, 110);
    priceFlatBarFlat = new RgbColor(60, 60, 60);

    priceInsideBar = new RgbColor(0, 0, 0);
    priceInsideBarFill = new RgbColor(0, 0, 0, 220);
    priceInsideBarFlat = new RgbColor(0, 0, 0);

    priceOutsideBar = new RgbColor(0, 0, 160);
    priceOutsideBarFill = new RgbColor(0, 0, 160, 200);
    priceOutsideBarFlat = new RgbColor(0, 0, 200);

  }
}
