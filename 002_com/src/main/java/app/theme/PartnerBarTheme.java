package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

/**
 * The partner edition's bar theme (id "edgex"), made for its dark windows. Builds on GreenBarTheme
 * with teal up bars and red down bars; fills use alpha 230, a little translucent. Inside and
 * outside bars keep the inherited green-theme colours.
 */
public class PartnerBarTheme extends GreenBarTheme {
  public PartnerBarTheme() {
    setName(format3("THEME_BARS_PARTNER"));
    setId("edgex");
    priceUpBar = new RgbColor(0, 150, 136);
    priceUpBarFill = new RgbColor(0, 150, 136, 230);
    priceUpBarFlat = new RgbColor(0, 150, 136);
    priceDownBar = new RgbColor(229, 57, 53);
    priceDownBarFill = new RgbColor(229, 57, 53, 230);
    priceDownBarFlat = new RgbColor(229, 57, 53);
    priceFlatBar = new RgbColor(160, 160, 160);
    priceFlatBarFill = new RgbColor(160, 160, 160, 230);
    priceFlatBarFlat = new RgbColor(160, 160, 160);
    topFill = new RgbColor(0, 120, 110);
    upMarkerFill = new RgbColor(0, 150, 136);
    markerFill = ColorConstants.ROYAL_BLUE;
    downMarkerFill = ColorConstants.RED;
    indicatorUp = new RgbColor(0, 150, 136);
  }
}
