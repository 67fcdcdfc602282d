/*
 * Declares the arrow tool's settings: the figure model's settings, plus defaults of medium size, a
 * straight arrow type and a shown arrow.
 */
package figures;

import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.Settings;

class ArrowDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("size", Size.MEDIUM);
    map("arrowType", ArrowType.STRAIGHT);
    map("showArrow", true);
  }
}
