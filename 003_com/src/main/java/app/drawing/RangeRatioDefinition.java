/*
 * Setting definition for the range ratio figure: the base ratio mappings plus rangeAlign, which
 * defaults to MIDDLE.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import figures.RatioBase;

class RangeRatioDefinition extends Definition
{
  @Override
  protected void doMapping()
  {
    copyFrom(new RatioBase() {}.getDefinition());
    map("rangeAlign", Enums.Align.MIDDLE);
  }
}
