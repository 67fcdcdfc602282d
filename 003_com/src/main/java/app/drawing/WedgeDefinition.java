/*
 * The wedge settings definition copies the RatioBase definition, then adds a wedge type defaulting
 * to ANGLE and an unset useAngle flag.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import figures.RatioBase;

@SuppressWarnings("serial")
class WedgeDefinition extends Definition {

  @Override
  protected void doMapping() {
    // Inherit stuff from RatioBase
    copyFrom(new RatioBase().getDefinition());
    map("wedgeType", Enums.WedgeType.ANGLE);
    map("useAngle", (Boolean)null);
  }

}
