/*
 * Settings mapping for Gann angle figures: the ratio figure's mappings plus an "angle" point with
 * a null default.
 */
package figures;

import com.melsanex.platform.databean.Settings;

import java.awt.Point;

class GannAngleDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("angle", (Point)null);
  }
}
