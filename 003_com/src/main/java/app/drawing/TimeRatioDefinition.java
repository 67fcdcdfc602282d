/*
 * Builds time-ratio defaults on top of RatioSettings: a height of 20, zero vertical offsets, a
 * TimeRatio type key, and a time flag that can fall back to the global Elliott wave time-label
 * setting.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings;
import figures.RatioSettings;

class TimeRatioDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new RatioSettings() {}.getDefinition());
    map("height", 20);
    map("yOffset", 0);
    map("ySrcOffset", 0);
    map("type", Enums.TimeRatio.class);
    map("time", (Boolean)null /* null means use global setting */, () -> PlatformSettings.getElliottWaveSettings().is("timeLabels"));
  }
}
