/*
 * Extends GreenBarTheme2 and draws up, down and flat bars in one yellow, leaving the inside and
 * outside bars as GreenBarTheme2 sets them.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class YellowBarTheme extends GreenBarTheme2 {
    public YellowBarTheme() {
        super();
        setName(format3("THEME_BARS_YELLOW"));
        setId("yellow");

        priceUpBar = new RgbColor(255, 255, 100);
        priceUpBarFill = new RgbColor(255, 255, 100, 220);
        priceUpBarFlat = new RgbColor(255, 255, 100);

        // The down and flat fields receive the same instances as the up fields. Reassigning
        // priceUpBar later would therefore leave them unchanged.
        priceDownBar = priceUpBar;
        priceDownBarFill = priceUpBarFill;
        priceDownBarFlat = priceUpBarFlat;

        priceFlatBar = priceUpBar;
        priceFlatBarFill = priceUpBarFill;
        priceFlatBarFlat = priceUpBarFlat;

        topFill = new RgbColor(255, 255, 100);
        upMarkerFill = new RgbColor(255, 255, 70);
        markerFill = ColorConstants.ROYAL_BLUE;
        downMarkerFill = ColorConstants.RED;
        indicatorUp = new RgbColor(255, 255, 70);
    }
}
