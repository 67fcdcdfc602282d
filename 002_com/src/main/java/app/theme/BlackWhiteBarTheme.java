/*
 * Builds on GreenBarTheme like BlackBarTheme, but only up bars get a white fill while down and
 * flat fills stay black, so fill is the one colour difference between rising and falling bars.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class BlackWhiteBarTheme extends GreenBarTheme {
  public BlackWhiteBarTheme() {
    setName(format3("THEME_BARS_BLACK_WHITE"));
    setId("black_white");
    priceUpBar = new RgbColor(0, 0, 0);
    priceUpBarFill = new RgbColor(255, 255, 255);
    priceUpBarFlat = new RgbColor(0, 0, 0);
    priceDownBar = new RgbColor(0, 0, 0);
    priceDownBarFill = new RgbColor(0, 0, 0);
    priceDownBarFlat = new RgbColor(0, 0, 0);
    priceFlatBar = new RgbColor(0, 0, 0);
    priceFlatBarFill = new RgbColor(0, 0, 0);
    priceFlatBarFlat = new RgbColor(0, 0, 0);
    topFill = new RgbColor(20, 20, 20);
    upMarkerFill = new RgbColor(20, 20, 20);
    markerFill = ColorConstants.ROYAL_BLUE;
    downMarkerFill = ColorConstants.RED;
    indicatorUp = new RgbColor(20, 20, 20);
  }

  /**
   * Returns true unconditionally, whereas GreenBarTheme leaves this method as BarTheme defines it.
   */
  @Override
  public boolean isUseFlatFill() { return true; }
}
