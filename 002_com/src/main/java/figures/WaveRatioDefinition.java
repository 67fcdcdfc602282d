/*
 * Declares wave ratio tool settings: the ratio settings plus width 130, ratioLeft 0, Boolean price
 * and rangeRight entries mapped to null, and a type entry mapped to the WaveRatio class rather
 * than a value.
 */
package figures;

import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.databean.Settings;

class WaveRatioDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioSettings().getDefinition());
    map("width", 130);
    map("ratioLeft", 0);
    map("price", (Boolean) null);
    map("rangeRight", (Boolean) null);
    map("type", WaveRatio.class);
  }
}
