/*
 * Holds the base figure settings plus cross-square defaults: a 2 by 2 grid, cross lines on, and no
 * inversion.
 */
package figures;

import com.melsanex.platform.databean.Settings;

class CrossSquareDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    copyFrom(new FigureModel().getDefinition());
    map("rows", 2);
    map("columns", 2);
    map("showCrossLines", true);
    map("invert", false);
  }
}
