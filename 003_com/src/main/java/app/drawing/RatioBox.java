/*
 * Ratio grid variant whose two-point constructor also turns on the top and bottom fans, and whose
 * renderer gets extendBox set.
 */
package app.drawing;

import points.ChartPoint;
import chart.study.ChartElement;

public class RatioBox extends RatioGrid
{
  public RatioBox(ChartPoint p1, ChartPoint p2)
  {
    super(p1, p2);
    setShowTopFan(true);
    setShowBottomFan(true);
  }

  public RatioBox()
  {
  }

  @Override
  public ChartElement createDefaultRenderer()
  {
    ChartElement rr = super.createDefaultRenderer();
    // Set after the grid renderer is built, so onSettingsChanged runs again to pick it up.
    rr.getSettings().set("extendBox", true);
    rr.onSettingsChanged();
    return rr;
  }

  @Override
  public String getType()
  {
    return "ratioBox";
  }

  @Override
  public boolean supportsOutline()
  {
    return true;
  }
}
