/*
 * Default settings for polygon figures: base figure defaults first, then polygon type TRIANGLE.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

class PolygonDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("polygonType", Enums.PolygonType.TRIANGLE);
  }
}
