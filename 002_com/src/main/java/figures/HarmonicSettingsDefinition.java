/*
 * Builds the settings definition for harmonic pattern studies. It starts from the ratio figure
 * definition and adds the pattern type, the display toggles, the font and the fill colours.
 */
package figures;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Color;
import java.awt.Font;

class HarmonicSettingsDefinition extends Settings.Definition {
  
  
  @Override
  protected void doMapping() {
    // Each lambda below captures this settings object and reads from it when invoked, not while
    // the mapping is built.
    HarmonicSettings s = AppConfig.getHarmonicSettings();
    // Inherit every mapping of the ratio base definition before the harmonic-specific keys are
    // added.
    copyFrom((new RatioBase()).getDefinition());
    map("gartleyType", Enums.HarmonicPattern.class, null);
    map("showRanges", (Boolean)null, () -> { return s.is("ranges"); });
    map("showRegions", (Boolean)null, () -> { return s.is("regions"); });
    map("autoDetect", (Boolean)null, () -> { return s.is("autoXABCD"); });
    map("showRangeLabel", (Boolean)null, () -> { return s.is("rangeLabel"); });
    // Unlike its neighbours, showLines is mapped without a lambda. HarmonicStudy.tableSettingsMap
    // checks has("showLines") before reading it.
    map("showLines", (Boolean)null);
    
    // Font and fontColor both come from the single FontInfo stored under "font" in the harmonic
    // settings.
    map("font", (Font)null, () -> { return ((FontInfo)s.get("font")).getFont(); });
    map("fontColor", (Color)null, () -> { return ((FontInfo)s.get("font")).getColor(); });
    
    map("ratio1Fill", (Color)null, () -> { return (Color)s.get("ratio1Fill"); });
    map("ratio2Fill", (Color)null, () -> { return (Color)s.get("ratio2Fill"); });
    map("ratio3Fill", (Color)null, () -> { return (Color)s.get("ratio3Fill"); });
    map("regionFill", (Color)null, () -> { return (Color)s.get("regionFill"); });
  }
}
