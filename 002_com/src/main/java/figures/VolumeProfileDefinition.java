/*
 * Builds the default settings map for volume profile figures: the generic FigureModel defaults,
 * then profile keys for live data, bar sizing, value area, colors, fonts and guide lines.
 */
package figures;

import app.analysis.LineStyle;
import app.cloud.AppSettings;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Font;

class VolumeProfileDefinition extends Definition {

  @Override
  protected void doMapping() {
    // Copying the FigureModel defaults first lets the profile keys below add to and override them.
    copyFrom(new FigureModel().getDefinition());
    map("liveData", false);
    map("maxBarWidth", 160);
    map("tickInterval", 1);
    map("maxWidthEnabled", true);
    map("showValueArea", true);
    map("showHighLowLabels", true);
    // The value area defaults to 70 percent; theme colors come from ChartTheme.getTheme() when the
    // mapping runs.
    map("valueAreaPercent", 70d);
    map("barColor", ChartTheme.getTheme().BLUE);
    // The POC bar color and the range and value area fills take their theme colors with alpha 160.
    map("pocBarColor", UIUtil.withAlpha(ChartTheme.getTheme().ORANGE, 160));
    map("rangeFill", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
    map("vaBarColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
    map("volFont", new FontInfo(UIUtil.createFont("Arial", 0, 10, "Default", Font.PLAIN, 10), ColorConstants.WHITE, true));
    map("lineFont", new FontInfo(AppSettings.getInfoLabelFont(), null, true));
    // All five lines share the same {3, 3} float array pattern and differ only in name and theme
    // color.
    map("midLine", new LineStyle("mid", ChartTheme.getTheme().RED, 1, new float[]{3, 3}, false));
    map("highLine", new LineStyle("high", ChartTheme.getTheme().BLUE, 1, new float[]{3, 3}, false));
    map("lowLine", new LineStyle("low", ChartTheme.getTheme().BLUE, 1, new float[]{3, 3}, false));
    map("pocLine", new LineStyle("poc", ChartTheme.getTheme().ORANGE, 1, new float[]{3, 3}, false));
    map("rangeLines", new LineStyle("rangeLines", ChartTheme.getTheme().GREY, 1, new float[]{3, 3}, false));
  }
}
