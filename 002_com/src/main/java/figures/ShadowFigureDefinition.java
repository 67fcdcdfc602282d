/*
 * Holds the base figure settings plus shadow defaults: shadow on, not anchored, not rounded, width
 * 100, and no anchor location.
 */
package figures;

import com.melsanex.platform.databean.Settings;

import java.awt.geom.Point2D;

class ShadowFigureDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    copyFrom(new FigureModel().getDefinition());
    map("shadow", true);
    map("anchored", false);
    map("rounded", false);
    map("width", 100);
    map("anchorLoc", (Point2D)null);
  }
}
