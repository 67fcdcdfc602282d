/*
 * Builds the settings schema for line figures from a copy of the ratio base definition, adding
 * mid-point and circle flags set to false, a TREND line type and an extension line style of width
 * 1.
 */
package figures;

import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.databean.Settings.Definition;
import app.analysis.LineStyle;

class LineDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("showMidPoint", false);
    map("circleRadius", false);
    map("circleDiameter", false);
    map("lineType", LineType.TREND);
    map("extLine", new LineStyle(1f, null, false));
  }
}
