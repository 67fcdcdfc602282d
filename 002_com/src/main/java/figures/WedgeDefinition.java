/*
 * Declares wedge tool settings: the ratio base settings plus an ANGLE wedge type default and a
 * Boolean useAngle entry mapped to null.
 */
package figures;

import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.databean.Settings;

class WedgeDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("wedgeType", WedgeType.ANGLE);
    map("useAngle", (Boolean) null);
  }
}
