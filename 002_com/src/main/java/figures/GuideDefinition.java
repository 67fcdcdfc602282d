/*
 * Settings mapping for guide lines: the base figure mappings plus name, orientation (horizontal by
 * default), indicator font and colour, and label text, font, alignment and colour.
 */
package figures;

import com.melsanex.common.ColorConstants;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Color;

import app.cloud.AppSettings;

class GuideDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("name", (String)null);
    map("horizontal", true);
    // Both fonts get defaults from a supplier built on the app indicator font: the indicator one
    // black on white and enabled, the label one without colours and disabled.
    map("indFont", (FontInfo)null, () -> new FontInfo(AppSettings.getIndicatorFont(), ColorConstants.BLACK, ColorConstants.WHITE, true));
    map("indColor", (Color)null);
    map("indUseLineColor", true);
    map("showLbl", false);
    map("lblFont", (FontInfo)null, () -> new FontInfo(AppSettings.getIndicatorFont(), null, null, false));
    map("lblText", (String)null);
    map("lblAlign", Enums.Align.RIGHT);
    map("lblColor", (Color)null);
    map("lblUseLineColor", true);

    // Each setting is paired with a second key name, for example "labelColor" for "indColor".
    mapOldNames("indColor", "labelColor");
    mapOldNames("indUseLineColor", "useLineColor");
    mapOldNames("lblUseLineColor", "labelFillUseLineColor");
    mapOldNames("lblColor", "labelFillColor");
    mapOldNames("lblAlign", "labelAlign");
    mapOldNames("lblText", "labelText");
    mapOldNames("showLbl", "showLabel");
  }
}
