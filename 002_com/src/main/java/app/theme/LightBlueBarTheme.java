/*
 * Builds on GreenBarTheme2, whose constructor runs first, and overrides the up bars with pale
 * blues (fill at alpha 220), the outside bars with pale greens, plus top fill, markers, study bar
 * and indicatorUp; every other colour, and dark, stays as GreenBarTheme2 leaves it.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class LightBlueBarTheme extends GreenBarTheme2 {
  public LightBlueBarTheme() {
    setName(format3("THEME_BARS_BLUE"));
    setId("light_blue");
    priceUpBar = new RgbColor(130, 210, 255);
    priceUpBarFill = new RgbColor(180, 230, 255, 220);
    priceUpBarFlat = new RgbColor(160, 210, 255);
    topFill = new RgbColor(200, 230, 255);
    upMarkerFill = new RgbColor(185, 220, 255);
    markerFill = ColorConstants.ROYAL_BLUE;
    studyBar = ColorConstants.SKY_BLUE;
    indicatorUp = new RgbColor(100, 240, 100);

    priceOutsideBar = new RgbColor(120, 255, 120);
    priceOutsideBarFill = new RgbColor(150, 255, 150);
    priceOutsideBarFlat = new RgbColor(140, 255, 140);
  }
}
