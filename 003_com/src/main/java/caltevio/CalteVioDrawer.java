package caltevio;

import ratio.ActionDefinition;
import ratio.RatioDrawTool;

import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Places the points of a Three Drives pattern on the chart.
 */
class CalteVioDrawer extends RatioDrawTool
{
  /** Just calls super - nothing happens in this constructor */
  CalteVioDrawer(CompositeGraph graph, ActionDefinition tool)
  {
    super(graph, tool);
  }

  /** Drawing requires the AUTO_HARMONIC feature. */
  @Override
  protected boolean isFeatureEnabled()
  {
    return BuildEdition.supports(Enums.Feature.AUTO_HARMONIC);
  }

  /**
   * The name of the point at index i (0 .. getPointCount-1).
   */
  @Override
  public String getPointLabel(int i)
  {
    String name;
    switch(i)
    {
      // Indexes 0 to 6 follow the pattern order and match the names CalteVio gives its points.
      // Any other index gets an empty name.
      case 0: name = "t1"; break;
      case 1: name = "1"; break;
      case 2: name = "t2"; break;
      case 3: name = "2"; break;
      case 4: name = "t3"; break;
      case 5: name = "3"; break;
      case 6: name = "t4"; break;
      default: name = ""; break;
    }
    return name;
  }

  /**
   * The cursor for the point at index i; the t2, t3 and t4 points each get their own.
   */
  @Override
  public Enums.Cursor getCursorForPoint(int i)
  {
    Enums.Cursor crs;
    switch(i)
    {
      // Indexes 2, 4 and 6 each get their own cursor; every other index uses the plain click
      // cursor.
      case 2: crs = Enums.Cursor.THREE_DRIVES_CLICK1; break;
      case 4: crs = Enums.Cursor.THREE_DRIVES_CLICK2; break;
      case 6: crs = Enums.Cursor.THREE_DRIVES_CLICK3; break;
      default: crs = Enums.Cursor.THREE_DRIVES_CLICK;
    }
    return crs;
  }

  /** We have 7 points in our pattern */
  @Override
  public int getPointCount()
  {
    // Must equal the seven points CalteVio adds and the seven names in getPointLabel.
    return 7;
  }

  /** Trailing is not allowed for this pattern. */
  @Override
  public boolean isTrailingAllowed()
  {
    return false;
  }
}
