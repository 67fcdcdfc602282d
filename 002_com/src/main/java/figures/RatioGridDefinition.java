/*
 * Extends the RatioBase settings with the grid's own keys. The grid is on by default, and every
 * fan, arc, divider, cross-grid and invert flag is off.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;

class RatioGridDefinition extends Definition {
  @Override
  protected void doMapping() {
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
