/*
 * Gives DarkGreenChartTheme's dark setup a navy background with grey axis and grid colours.
 */
package app.theme.chart;

public class NavyChartTheme extends DarkGreenChartTheme {
  public NavyChartTheme() {
    super();
    dark = true;
    setName(format3("THEME_CHART_NAVY"));
    setID("navy");
    setDefaultColors(true);
    setCursors(true);

    BACKGROUND = color(27, 37, 48);
    // The shade comes from the same base RGB through brighter(), so change both calls together.
    BACKGROUND_SHADE = color(27, 37, 48).brighter();

    AXIS_TEXT = grey(200);
    AXIS_LINE = grey(55);
    AXIS_LINE2 = grey(65);
    GRID_LINE = grey(70);
    MAJOR_GRID_LINE = grey(70);

  }
}
