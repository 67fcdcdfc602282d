/*
 * Supplies the default settings for volume profile drawings. It first copies the base component
 * definition, then maps defaults for the data mode, bar sizes, value area, colors, fonts and the
 * five guide line styles.
 */
package app.drawing;

import com.melsanex.common.Colors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import app.analysis.LineStyle;
import app.cloud.AppSettings;

import java.awt.Font;

class VolumeProfileDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    // A fresh ComponentModel supplies the base mappings, which are copied before the
    // profile-specific keys are added.
    copyFrom(new ComponentModel().getDefinition());
    map("liveData", false);
    // The defaults 160 here, 1 for tickInterval and 70.0 for valueAreaPercent match the fallbacks
    // VolumeProfileDrawing uses when it reads these keys.
    map("maxBarWidth", 160);
    map("tickInterval", 1);
    map("maxWidthEnabled", true);
    map("showValueArea", true);
    map("showHighLowLabels", true);
    map("valueAreaPercent", 70.0);
    map("barColor", ChartTheme.getTheme().BLUE);
    map("pocBarColor", UIUtil.withAlpha(ChartTheme.getTheme().ORANGE, 160));
    map("rangeFill", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
    map("vaBarColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
    // Volume labels default to plain size-10 fonts with white text.
    FontInfo fi = new FontInfo(UIUtil.createFont("Arial", Font.PLAIN, 10, "Default", Font.PLAIN, 10), Colors.WHITE, true);
    map("volFont", fi);

    FontInfo infoFont = new FontInfo(AppSettings.getInfoLabelFont(), null, true);
    map("lineFont", infoFont);

    // Each guide line gets its own name and theme color, a width of 1 and the same pattern array.
    map("midLine", new LineStyle("mid", ChartTheme.getTheme().RED, 1f, new float[] { 3, 3 }, false));
    map("highLine", new LineStyle("high", ChartTheme.getTheme().BLUE, 1f, new float[] { 3, 3 }, false));
    map("lowLine", new LineStyle("low", ChartTheme.getTheme().BLUE, 1f, new float[] { 3, 3 }, false));
    map("pocLine", new LineStyle("poc", ChartTheme.getTheme().ORANGE, 1f, new float[] { 3, 3 }, false));
    map("rangeLines", new LineStyle("rangeLines", ChartTheme.getTheme().GREY, 1f, new float[] { 3, 3 }, false));
  }
}
