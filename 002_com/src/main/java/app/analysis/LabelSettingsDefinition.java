/*
 * Declares the keys and defaults used by LabelSettings: enabled and useDefaults true, no ratio, a
 * rounded outline, and a plain default line.
 */
package app.analysis;

import app.cloud.AppSettings;

import com.melsanex.common.ColorConstants;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

class LabelSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    map("enabled", true);
    map("useDefaults", true);
    map("ratio", (Double)null);
    map("outline", Enums.OutlineStyle.ROUNDED);
    map("line", new LineStyle("", null, 1f, null, false));
    // The default font is built by a supplier from the app's ratio label font, black on white.
    map("fi", (FontInfo)null, ()->new FontInfo(AppSettings.getRatioLabelFont(),
                                               ColorConstants.BLACK, ColorConstants.WHITE, false));

    // The older key "value" is read as "ratio".
    mapOldNames("ratio", "value");
  }
}
