/*
 * Declares the wedge's settings: everything FigureModel defines, plus wedgeType defaulting to
 * ANGLE and constrainWidth defaulting to true.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

class DisjointWedgeDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("wedgeType", Enums.DisjointWedgeType.ANGLE);
    map("constrainWidth", true);
  }
}
