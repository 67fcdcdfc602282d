/*
 * Extends GreenBarTheme2 with white Bar, Fill and Flat colours for up, down and flat states,
 * except a black down fill, and forces flat fill through isUseFlatFill.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class WhiteBlackBarTheme extends GreenBarTheme2 {
    public WhiteBlackBarTheme() {
        super();
        setName(format3("THEME_BARS_WHITE_BLACK"));
        setId("white_black");

        priceUpBar = new RgbColor(255, 255, 255);
        priceUpBarFill = new RgbColor(255, 255, 255);
        priceUpBarFlat = new RgbColor(255, 255, 255);

        priceDownBar = new RgbColor(255, 255, 255);
        // Only down bars get a black fill, so among these three states the fill colour is what
        // separates a down bar from the rest.
        priceDownBarFill = new RgbColor(0, 0, 0);
        priceDownBarFlat = new RgbColor(255, 255, 255);

        priceFlatBar = new RgbColor(255, 255, 255);
        priceFlatBarFill = new RgbColor(255, 255, 255);
        priceFlatBarFlat = new RgbColor(255, 255, 255);

        topFill = new RgbColor(255, 255, 255);
        upMarkerFill = new RgbColor(240, 240, 240);
        markerFill = ColorConstants.ROYAL_BLUE;
        downMarkerFill = ColorConstants.RED;
        indicatorUp = new RgbColor(250, 250, 250);
    }

    /**
     * Returns true unconditionally, whatever BarTheme would decide.
     */
    @Override
    public boolean isUseFlatFill() {
        return true;
    }
}
