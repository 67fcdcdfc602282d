/*
 * Sets a light chart theme, passing false to setDefaultColors and setCursors;
 * LightCharcoalChartTheme inherits this.
 */
package app.theme.chart;

import com.melsanex.platform.common.themes.ChartTheme;

public class LightGreenChartTheme extends ChartTheme {
  public LightGreenChartTheme() {
    setName(format3("THEME_CHART_LIGHT"));
    setID("light_green");
    dark = false;
    setDefaultColors(false);
    setCursors(false);
  }   
}
