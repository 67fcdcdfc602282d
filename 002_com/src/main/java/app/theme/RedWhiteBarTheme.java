/*
 * Reuses GreenBarTheme2 and turns the up state white by replacing up bars, top fill, up marker and
 * up indicator, while down, flat, inside and outside colours stay as GreenBarTheme2 sets them.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class RedWhiteBarTheme extends GreenBarTheme2 {
    public RedWhiteBarTheme() {
        super();
        setName(format3("THEME_BARS_RED_WHITE"));
        setId("red_white");

        priceUpBar = new RgbColor(255, 255, 255);
        priceUpBarFill = new RgbColor(255, 255, 255, 220);
        priceUpBarFlat = new RgbColor(255, 255, 255);

        topFill = new RgbColor(255, 255, 255);
        upMarkerFill = new RgbColor(240, 240, 240);
        markerFill = ColorConstants.ROYAL_BLUE;
        downMarkerFill = ColorConstants.RED;
        indicatorUp = new RgbColor(250, 250, 250);
    }
}
