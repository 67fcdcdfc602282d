/*
 * RatioBase's settings plus a 2 by 2 grid, with cross lines shown and inversion off.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;

class RotatableSquareDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    
    map("rows", 2);
    map("columns", 2);
    map("showCrossLines", true);
    map("invert", false);
  }
}
