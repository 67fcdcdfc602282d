/*
 * Declares the guide's setting keys and their defaults on top of ComponentModel's mappings. It
 * also maps older key names onto the current ones so earlier saved guides still load.
 */
package app.drawing;

import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

import app.cloud.AppSettings;

import java.awt.Color;

class GuideSettingsDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    // Base component mappings are copied first, and the guide keys are added on top.
    copyFrom(new ComponentModel().getDefinition());
    map("name", (String) null);
    map("horizontal", true);
    // A null default paired with a factory that builds an enabled indicator font, black on white.
    map("indFont", (FontInfo) null, () -> new FontInfo(AppSettings.getIndicatorFont(), Colors.BLACK, Colors.WHITE, true));
    map("indColor", (Color) null);
    map("indUseLineColor", true);
    map("showLbl", false);
    map("lblFont", (FontInfo) null, () -> new FontInfo(AppSettings.getIndicatorFont(), null, null, false));
    map("lblText", (String) null);
    map("lblAlign", Enums.Align.RIGHT);
    map("lblColor", (Color) null);
    map("lblUseLineColor", true);

    // Each old name is read into the new key, so a saved "labelColor" loads as indColor.
    mapOldNames("indColor", "labelColor");
    mapOldNames("indUseLineColor", "useLineColor");
    mapOldNames("lblUseLineColor", "labelFillUseLineColor");
    mapOldNames("lblColor", "labelFillColor");
    mapOldNames("lblAlign", "labelAlign");
    mapOldNames("lblText", "labelText");
    mapOldNames("showLbl", "showLabel");
  }
}
