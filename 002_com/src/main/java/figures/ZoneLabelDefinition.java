/*
 * Declares zone label settings: the figure model's settings plus defaults of a support zone, a
 * curly brace and right orientation.
 */
package figures;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.databean.Settings;

class ZoneLabelDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("zoneType", ZoneLabelType.SUPPORT);
    map("braceType", BraceType.CURLY);
    map("orientation", Orientation.RIGHT);
  }
}
