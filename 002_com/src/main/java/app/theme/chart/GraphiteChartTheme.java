/*
 * Configures a dark chart theme with a black background and grey axes, grid and text boxes.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;

public class GraphiteChartTheme extends ChartTheme {
    public GraphiteChartTheme() {
        dark = true;
        // The name is a fixed string, not a key passed through format3 as in the other themes.
        setName("Graphite");
        setID("edgex");
        setDefaultColors(true);
        setCursors(true);
        
    	// These follow setDefaultColors(true), so they replace any value it gave the same fields.
    	// The grid lines and major grid lines share one colour.
    	BACKGROUND = UIUtil.rgb(0, 0, 0);
    	AXIS_LINE = UIUtil.rgb(45, 45, 45);
    	AXIS_LINE2 = UIUtil.rgb(55, 55, 55);
    	AXIS_TEXT = UIUtil.rgb(180, 180, 180);
        GRID_LINE = UIUtil.rgb(61, 66, 72);
        MAJOR_GRID_LINE = UIUtil.rgb(61, 66, 72);
        ZOOM_FILL = UIUtil.rgba(215, 215, 215, 130);
    	ZOOM_LINE = UIUtil.rgb(160, 160, 160);
    	CROSS_HAIR = UIUtil.rgb(200, 200, 200);
    	TEXT_BACKGROUND = UIUtil.rgb(61, 66, 72);
    	TEXT_FOREGROUND = UIUtil.rgb(245, 245, 245);
    	TEXT_BORDER = UIUtil.rgb(245, 245, 245);
    	SHAPE_FILL = UIUtil.rgba(180, 225, 240, 90);
    	DOM_HIST_FILL = UIUtil.rgb(0xCA, 0x3A, 0x07);
    }   
}
