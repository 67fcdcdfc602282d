/*
 * Marks the chart theme dark and passes true to setDefaultColors and setCursors; subclasses
 * inherit this through super().
 */
package app.theme.chart;

import com.melsanex.platform.common.themes.ChartTheme;

public class DarkGreenChartTheme extends ChartTheme {
  public DarkGreenChartTheme() {
    dark = true;
    setName(format3("THEME_CHART_DARK"));
    setID("dark_green");
    setDefaultColors(true);
    setCursors(true);
  }   
}
