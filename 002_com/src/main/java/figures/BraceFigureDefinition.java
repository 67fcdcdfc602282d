/*
 * Copies the base figure mappings and adds an orientation defaulting to RIGHT and a brace type
 * defaulting to CURLY.
 */
package figures;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.databean.Settings;

class BraceFigureDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("orientation", Enums.Orientation.RIGHT);
    map("braceType", BraceType.CURLY);
  }
}
