package figures;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

//The default settings for a drawing model
class TimeRatioDefaults extends Settings.Definition {
 @Override
 protected void doMapping() {
  //Copy the defaults from the parent RatioSettings model
  copyFrom(new RatioSettings().getDefinition());
  // Base height before any time bump.
  map("height", 20);
  map("yOffset", 0);
  map("ySrcOffset", 0);
  // Maps the enum class as the type's default.
  map("type", Enums.TimeRatio.class);
  // With no stored value, "time" follows the Elliott wave "timeLabels" setting.
  map("time", (Boolean) null, () -> AppConfig.getElliottWaveSettings().is("timeLabels"));
 }
}
