/*
 * Builds on GreenBarTheme2 and makes up, down and flat bars white in all three variants, so these
 * states share one colour. The inside and outside colours, the bottom fill and the study colours
 * still come from GreenBarTheme2.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class WhiteBarTheme extends GreenBarTheme2 {
    public WhiteBarTheme() {
        super();
        setName(format3("THEME_BARS_WHITE"));
        setId("white");

        priceUpBar = new RgbColor(255, 255, 255);
        priceUpBarFill = new RgbColor(255, 255, 255, 220);
        priceUpBarFlat = new RgbColor(255, 255, 255);

        priceDownBar = new RgbColor(255, 255, 255);
        priceDownBarFill = new RgbColor(255, 255, 255, 220);
        priceDownBarFlat = new RgbColor(255, 255, 255);

        priceFlatBar = new RgbColor(255, 255, 255);
        priceFlatBarFill = new RgbColor(255, 255, 255, 220);
        priceFlatBarFlat = new RgbColor(255, 255, 255);

        topFill = new RgbColor(255, 255, 255);
        // The up marker and up indicator are near-white, at 240 and 250, rather than pure white.
        upMarkerFill = new RgbColor(240, 240, 240);
        markerFill = ColorConstants.ROYAL_BLUE;
        downMarkerFill = ColorConstants.RED;
        indicatorUp = new RgbColor(250, 250, 250);
    }
}
