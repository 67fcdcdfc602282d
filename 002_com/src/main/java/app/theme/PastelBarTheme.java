/*
 * Sets up a dark bar theme from hex colour values, pairing each BarTheme setter call with direct
 * writes to the matching Fill and Bar fields.
 */
package app.theme;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;

public class PastelBarTheme extends BarTheme {
    
    public PastelBarTheme() {
        super();
        dark = true;
        setName(format3("THEME_BARS_PASTEL"));
        setId("pastel");
        
        // The direct assignments come after the setter, so they override any value setBarUp may
        // put in priceUpBarFill or priceUpBar; every later group follows the same order.
        setBarUp(UIUtil.rgb(0x2E, 0xC4, 0xB6));
        priceUpBarFill = UIUtil.rgba(0x2E, 0xC4, 0xB6, 210);
         priceUpBar = UIUtil.rgb(0x5C, 0xFF, 0xFF);

        setBarDown(UIUtil.rgb(0xFF, 0x33, 0x66));
        priceDownBarFill = UIUtil.rgba(0xFF, 0x33, 0x66, 210);
        priceDownBar = UIUtil.rgb(0xFF, 0x66, 0xCF);

        setBarNeutral(UIUtil.rgb(0xC0, 0xC0, 0xC0));
        priceFlatBarFill = UIUtil.rgba(0xC0, 0xC0, 0xC0, 210);
        priceFlatBar = UIUtil.rgb(0xFF, 0xFF, 0xFF);

        setBarInside(UIUtil.rgb(0xC0, 0xC0, 0xC0));
        priceInsideBarFill = UIUtil.rgba(0xC0, 0xC0, 0xC0, 210);
        priceInsideBar = UIUtil.rgb(0xFF, 0xFF, 0xFF);

        setBarOutside(UIUtil.rgb(0xFF, 0xFF, 0xFF));
        priceOutsideBarFill = UIUtil.rgba(0xC0, 0xC0, 0xC0, 210);
        priceOutsideBar = UIUtil.rgb(0xFF, 0xFF, 0xFF);

        // The top fill, bottom fill and price line all share the neutral grey C0C0C0.
        setTopFill(UIUtil.rgb(0xC0, 0xC0, 0xC0));
        setBottomFill(UIUtil.rgb(0xC0, 0xC0, 0xC0));
        setPriceLine(UIUtil.rgb(0xC0, 0xC0, 0xC0));

    }
}
