/*
 * Derives a bar theme from GreenBarTheme by calling super() first and then replacing its name, id
 * and selected colours. Up bars, the top fill, up markers and up indicators become black or
 * near-black, and flat bars become dark grey.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;

public class RedBlackBarTheme extends GreenBarTheme {
    public RedBlackBarTheme() {
        super();
        setName(format3("THEME_BARS_RED_BLACK"));
        setId("red_black");

        priceUpBar = new RgbColor(0, 0, 0);
        priceUpBarFill = new RgbColor(0, 0, 0, 230);
        priceUpBarFlat = new RgbColor(0, 0, 0);

        priceFlatBar = new RgbColor(60, 60, 60);
        priceFlatBarFill = new RgbColor(60, 60, 60, 120);
        priceFlatBarFlat = new RgbColor(100, 100, 100);

        topFill = new RgbColor(20, 20, 20);
        
        upMarkerFill = new RgbColor(20, 20, 20);
        markerFill = ColorConstants.ROYAL_BLUE;
        downMarkerFill = ColorConstants.RED;
        indicatorUp = new RgbColor(20, 20, 20);
    }
}
