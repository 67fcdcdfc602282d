/*
 * Settings mapping for Gann figures: the base figure mappings plus a "gannType" enum with a null
 * default.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

class GannDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("gannType", Enums.GannType.class, null);
  }

}
