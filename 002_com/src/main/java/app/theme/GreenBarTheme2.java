/*
 * Builds a dark bar colour theme by writing colour fields inherited from BarTheme in its
 * constructor, after super() has run, so these values replace whatever the BarTheme constructor
 * set. RedWhiteBarTheme, WhiteBarTheme, WhiteBlackBarTheme and YellowBarTheme extend this class
 * and overwrite only some fields, so a colour changed here also changes those themes wherever they
 * leave it alone.
 */
package app.theme;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.RgbColor;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.Colors;

public class GreenBarTheme2 extends BarTheme {
    public GreenBarTheme2() {
        super();
        dark = true;
        setName(format3("THEME_BARS_GREEN"));
        setId("light_green");

        // Each price state gets three colours: Bar, Fill and Flat. Only the Fill variants for up,
        // down and flat pass a fourth value, 220.
        priceUpBar = new RgbColor(40, 220, 40);
        priceUpBarFill = new RgbColor(80, 255, 80, 220);
        priceUpBarFlat = new RgbColor(60, 225, 60);

        priceDownBar = new RgbColor(255, 40, 40);
        priceDownBarFill = new RgbColor(255, 90, 90, 220);
        priceDownBarFlat = new RgbColor(255, 90, 90);

        priceFlatBar = new RgbColor(200, 200, 170);
        priceFlatBarFill = new RgbColor(200, 200, 170, 220);
        priceFlatBarFlat = new RgbColor(200, 200, 170);

        priceInsideBar = new RgbColor(230, 230, 230);
        priceInsideBarFill = new RgbColor(255, 255, 255);
        priceInsideBarFlat = new RgbColor(255, 255, 255);

        priceOutsideBar = new RgbColor(130, 170, 255);
        priceOutsideBarFill = new RgbColor(160, 200, 255);
        priceOutsideBarFlat = new RgbColor(150, 190, 255);

        priceMarkerFill = ColorConstants.BLACK;

        markerFill = ColorConstants.ROYAL_BLUE;
        upMarkerFill = ColorConstants.LIGHT_GREEN;
        downMarkerFill = ColorConstants.RED;
        markerLine = Colors.getMarkerLineLight();

        // The top fill is a pale green and the bottom fill a pale red, echoing the up and down
        // hues.
        topFill = new RgbColor(210, 255, 200);
        bottomFill = new RgbColor(255, 200, 210);

        // These are the default colors for common study plots
        studyLine = new RgbColor(200, 200, 175);
        studyLine2 = new RgbColor(255, 50, 50);
        studyLine3 = new RgbColor(30, 220, 30);
        
        studyBar = ColorConstants.SKY_BLUE;

        // These colors define the visual appearance of various options for instruments
        instrumentLine = new RgbColor(200, 200, 180);
        indicatorUp = new RgbColor(100, 240, 100);
        indicatorDown = new RgbColor(255, 100, 150);
        indicatorOutline = new RgbColor(180, 180, 180);

        // The price line uses the same RGB as studyLine, (200, 200, 175), but is built through
        // UIUtil.rgb.
        priceLine = UIUtil.rgb(200, 200, 175);
        priceUnselected = UIUtil.rgb(150, 150, 130);
   }
}
