/*
 * Setting definition for ratio grids: all base ratio mappings, with showGrid on by default and
 * every fan, arc, division, cross-grid and invert option off.
 */
package app.drawing;

import com.melsanex.platform.databean.Settings.Definition;

class RatioGridDefinition extends Definition
{
  @Override
  protected void doMapping()
  {
    copyFrom(new RatioBase().getDefinition());
    map("showGrid", true);
    map("showTopFan", false);
    map("showBottomFan", false);
    map("showCrossGrid", false);
    map("invertGrid", false);
    map("showTopArc", false);
    map("showBottomArc", false);
    map("showHDiv", false);
    map("showVDiv", false);
  }
}
