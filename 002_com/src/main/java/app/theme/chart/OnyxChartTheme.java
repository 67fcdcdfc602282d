/*
 * Configures a dark chart theme with a near-black grey background (30, 30, 30) and light axis,
 * grid and text colours.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;

public class OnyxChartTheme extends ChartTheme {
    public OnyxChartTheme() {
        dark = true;
        setName(format3("THEME_CHART_ONYX"));
        setID("onyx");
        setDefaultColors(true);
        setCursors(true);
        
    	// These follow setDefaultColors(true), so they replace any value it gave the same fields.
    	// MidnightChartTheme and SpruceChartTheme share every value here except BACKGROUND.
    	BACKGROUND = UIUtil.rgb(30, 30, 30);
    	AXIS_LINE = UIUtil.rgb(200, 200, 200);
    	AXIS_LINE2 = UIUtil.rgb(110, 110, 110);
    	AXIS_TEXT = UIUtil.rgb(215, 215, 215);
        GRID_LINE = UIUtil.rgb(80, 80, 80);
        MAJOR_GRID_LINE = UIUtil.rgb(180, 180, 180);
        
        ZOOM_FILL = UIUtil.rgba(215, 215, 215, 130);
    	ZOOM_LINE = UIUtil.rgb(160, 160, 160);
    	CROSS_HAIR = UIUtil.rgb(200, 200, 200);
    	TEXT_BACKGROUND = UIUtil.rgb(0, 0, 0);
    	TEXT_FOREGROUND = UIUtil.rgb(245, 245, 245);
    	TEXT_BORDER = UIUtil.rgb(245, 245, 245);
    	SHAPE_FILL = UIUtil.rgba(225, 225, 225, 90);
    	DOM_HIST_FILL = UIUtil.rgb(0, 150, 255);
    }   
}
