/*
 * The settings definition for wave drawings starts from a fresh RatioBase definition. It then adds
 * wave keys with their defaults, where many are null so they count as unset. It also lets older
 * attribute names load into the current keys.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

import java.awt.Color;
import java.awt.Font;

@SuppressWarnings("serial")
class WaveDefinition extends Definition {

  @Override
  protected void doMapping() {
    // Inherit stuff from RatioBase
    copyFrom(new RatioBase().getDefinition());
    // Now our specific stuff
    map("waveType", Enums.Wave.class, null);
    map("degree", Enums.WaveDegree.class, null);
    
    map("ignoreIssues", false);
    map("showChannel", false);
    map("resolved", true);
    map("show2ndWaveRange", false);
    map("show4thWaveRange", false);
    map("showLines", (Boolean)null);
    map("rangeRight", (Boolean)null);
    map("pid", (Integer)null);
    map("op", Enums.WaveType.class, null);
    map("tp", Enums.WaveType.class, null);
    map("font", (Font)null);
    map("fontColor", (Color)null);
    map("origin", (Boolean)null);
    map("noFuturePoints", (Boolean)null);
    // Older saved data used range2 and range4. These mappings let those names fill the current
    // wave-range keys.
    mapOldNames("show2ndWaveRange", "range2");
    mapOldNames("show4thWaveRange", "range4");
  }
}
