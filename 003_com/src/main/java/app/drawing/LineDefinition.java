package app.drawing;

import chart.study.LineStyle;
import com.melsanex.platform.common.Enums$LineType;
import com.melsanex.platform.databean.Settings$Definition;

/**
 * Line settings built on top of the ratio base defaults.
 */
class LineDefinition extends Settings$Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("showMidPoint", false);
    map("circleRadius", false);
    map("circleDiameter", false);
    map("lineType", Enums$LineType.TREND);
    // The extension line defaults to width 1, with no dash and not enabled.
    map("extLine", new LineStyle(1f, null, false));
  }
}
