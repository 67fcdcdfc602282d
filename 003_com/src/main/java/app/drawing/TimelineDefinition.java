/*
 * Gives timeline figures RatioBase's defaults plus a TimelineType key whose default is null.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

class TimelineDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("timelineType", Enums.TimelineType.class, null);
  }
}
