/*
 * Declares the settings keys for the harmonic pattern drawing. It first copies every mapping of
 * the ratio base definition and then adds the pattern's own keys. Most keys get a supplier that
 * reads a value from the global harmonic settings when it is called.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Color;
import java.awt.Font;
import figures.RatioBase;

class GartleyDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    HarmonicSettings s = PlatformSettings.getHarmonicSettings();
    // The empty anonymous subclass exists only so the base definition can be reached and copied
    // before the keys below are added.
    copyFrom(new RatioBase() {}.getDefinition());
    map("gartleyType", Enums.HarmonicPattern.class, null);
    map("showRanges", (Boolean)null, () -> s.is("ranges"));
    map("showRegions", (Boolean)null, () -> s.is("regions"));
    map("autoDetect", (Boolean)null, () -> s.is("autoXABCD"));
    map("showRangeLabel", (Boolean)null, () -> s.is("rangeLabel"));
    // Unlike its neighbours, this key has no supplier, so it stays unset until assigned;
    // GartleyPattern.shouldShowLines handles that unset case.
    map("showLines", (Boolean)null);
    map("font", (Font)null, () -> ((FontInfo)s.get("font")).getFont());
    map("fontColor", (Color)null, () -> ((FontInfo)s.get("font")).getColor());
    map("ratio1Fill", (Color)null, () -> (Color)s.get("ratio1Fill"));
    map("ratio2Fill", (Color)null, () -> (Color)s.get("ratio2Fill"));
    map("ratio3Fill", (Color)null, () -> (Color)s.get("ratio3Fill"));
    map("regionFill", (Color)null, () -> (Color)s.get("regionFill"));
  }
}
