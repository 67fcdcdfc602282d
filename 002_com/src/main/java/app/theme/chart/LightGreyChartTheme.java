/*
 * Sets a light grey chart theme. The background and text background share grey 220, the shade is
 * darker at 190, and grid lines are 120.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;

public class LightGreyChartTheme extends ChartTheme {
  public LightGreyChartTheme() {
    setName(format3("THEME_CHART_LIGHT_GREY"));
    setID("light_grey");
    dark = false;
    setDefaultColors(false);
    setCursors(false);
    BACKGROUND = UIUtil.rgb(220, 220, 220);
    BACKGROUND_SHADE = UIUtil.rgb(190, 190, 190);
    TEXT_BACKGROUND = UIUtil.rgb(220, 220, 220);
    GRID_LINE = UIUtil.rgb(120, 120, 120);
  }   
}
