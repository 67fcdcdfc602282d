/*
 * Time range defaults: the source guides tool's keys plus source and target heights of 30.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;

class TimeRangeDefaults extends Definition {
 @Override
 protected void doMapping() {
  copyFrom(new SourceGuidesTool().getDefinition());
  map("srcHeight", 30d);
  map("targetHeight", 30d);
 }
}
