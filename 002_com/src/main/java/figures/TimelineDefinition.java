/*
 * Builds the timeline settings schema from a copy of the ratio base definition plus a timelineType
 * entry with no default.
 */
package figures;

import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.databean.Settings.Definition;

class TimelineDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("timelineType", TimelineType.class, null);
  }
}
