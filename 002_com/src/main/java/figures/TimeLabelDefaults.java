/*
 * Time label defaults: the base figure keys plus a height of 100 and five display flags set on.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;

class TimeLabelDefaults extends Definition { 
 @Override
 protected void doMapping() {
  copyFrom(new FigureModel().getDefinition());
  map("height", 100);
  map("showPrice", true);
  map("showBars", true);
  map("showTime", true);
  map("showLine", true);
  map("showEnd", true);
 }
}
