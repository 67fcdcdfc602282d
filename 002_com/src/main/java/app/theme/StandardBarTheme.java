/*
 * Defines a dark bar theme by calling a BarTheme setter for each price state and then writing that
 * state's Fill and Bar fields directly, so the direct values win over anything the setter assigns.
 */
package app.theme;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;

public class StandardBarTheme extends BarTheme {
    
    public StandardBarTheme() {
        super();
        dark = true;
        setName(format3("THEME_BARS_STANDARD"));
        setId("standard");
        
        	setBarUp(UIUtil.rgb(100, 255, 100));
	// The up and down fills use rgb with no fourth value, unlike the flat, inside and outside
	// fills, which pass 210.
	priceUpBarFill = UIUtil.rgb(100, 255, 100);
	priceUpBar = UIUtil.rgb(100, 255, 100);
	setBarDown(UIUtil.rgb(255, 100, 100));
	priceDownBarFill = UIUtil.rgb(255, 100, 100);
	priceDownBar = UIUtil.rgb(255, 100, 100);
	setBarNeutral(UIUtil.rgb(200, 200, 200));
	priceFlatBarFill = UIUtil.rgba(200, 200, 200, 210);
	priceFlatBar = UIUtil.rgb(255, 255, 255);
	setBarInside(UIUtil.rgb(255, 255, 255));
	priceInsideBarFill = UIUtil.rgba(255, 255, 255, 210);
	priceInsideBar = UIUtil.rgb(255, 255, 255);
	setBarOutside(UIUtil.rgb(150, 190, 255));
	priceOutsideBarFill = UIUtil.rgba(150, 190, 255, 210);
	priceOutsideBar = UIUtil.rgb(255, 255, 255);
	setTopFill(UIUtil.rgb(210, 255, 200));
	setBottomFill(UIUtil.rgb(255, 200, 210));
	setPriceLine(UIUtil.rgb(200, 200, 200));
        
    }
}
