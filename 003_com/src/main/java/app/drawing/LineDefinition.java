/*
 * Builds the default settings for line figures by copying RatioBase's definition and adding
 * mid-point, circle, line-type and extension-line keys.
 */
package app.drawing;

import app.analysis.LineStyle;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import figures.RatioBase;

class LineDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase() {}.getDefinition());
    map("showMidPoint", false);
    map("circleRadius", false);
    map("circleDiameter", false);
    map("lineType", Enums.LineType.TREND);
    map("extLine", new LineStyle(1f, null, false));
  }
}
