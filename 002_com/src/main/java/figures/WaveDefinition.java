/*
 * Builds the wave figure schema on a copy of the ratio base definition. It adds wave, degree and
 * wave-type enums with no default, issue, channel and wave-range flags, and several entries whose
 * default is null. The two wave-range flags also accept the older keys range2 and range4.
 */
package figures;

import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.databean.Settings.Definition;

import java.awt.Color;
import java.awt.Font;

class WaveDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("waveType", Wave.class, null);
    map("degree", WaveDegree.class, null);
    map("ignoreIssues", false);
    map("showChannel", false);
    map("resolved", true);
    map("show2ndWaveRange", false);
    map("show4thWaveRange", false);
    // The casts choose the typed map overload when the default is null.
    map("showLines", (Boolean)null);
    map("rangeRight", (Boolean)null);
    map("pid", (Integer)null);
    map("op", WaveType.class, null);
    map("tp", WaveType.class, null);
    map("font", (Font)null);
    map("fontColor", (Color)null);
    map("origin", (Boolean)null);
    map("noFuturePoints", (Boolean)null);
    
    mapOldNames("show2ndWaveRange", "range2"); // legacy name
    mapOldNames("show4thWaveRange", "range4"); // legacy name
  }
}
