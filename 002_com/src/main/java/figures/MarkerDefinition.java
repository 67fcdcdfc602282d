/*
 * Default settings for marker figures: the base figure defaults are copied first, then marker type
 * TRIANGLE, size MEDIUM and orientation UP are mapped.
 */
package figures;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

class MarkerDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("markerType", Enums.MarkerType.TRIANGLE);
    map("size", Enums.Size.MEDIUM);
    map("orientation", Orientation.UP);
  }
}
