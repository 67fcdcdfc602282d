/*
 * Builds volume-profile defaults by copying VolumeProfileDrawing's definition and adding keys for
 * the cell grid, open and close markers, range extensions, an attached volume profile, its value
 * area and three sessions. Colours are read from the current ChartTheme when this mapping runs.
 */
package app.drawing;

import app.cloud.AppSettings;
import app.analysis.LineStyle;
import com.melsanex.common.ColorPalette;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.common.ui.UIUtil;

import java.awt.Font;

class VolumeProfileDefinition2 extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new VolumeProfileDrawing().getDefinition());

    map("subInterval", 30);
    map("cellGradient", true);
    map("cellWidth", 10);
    map("openMarker", new ColorInfo(ChartTheme.getTheme().BLUE, false));
    map("closeMarker", new ColorInfo(ChartTheme.getTheme().RED, false));
    map("rowTotals", new FontInfo(AppSettings.getInfoLabelFont(), ChartTheme.getTheme().LINE, false));
    map("letters", new FontInfo(AppSettings.getInfoLabelFont(), ChartTheme.getTheme().LINE, false));
    map("pocMethod", Enums.PocMethod.TIME);

    map("ibrRange", 2);
    map("openRange", 5);
    map("ibrColor", new ColorInfo(ChartTheme.getTheme().GREEN, true));
    map("orColor", new ColorInfo(ChartTheme.getTheme().YELLOW, true));

    // Sets four extension levels, 50, 100, 200 and 300, each with a green top line and a red
    // bottom line named after its key.
    map("ibrExt1",50.0);
    map("ibrExtTop1", new LineStyle("ibrExtTop1", ChartTheme.getTheme().GREEN, 1f, null, false));
    map("ibrExtBottom1", new LineStyle("ibrExtBottom1", ChartTheme.getTheme().RED, 1f, null, false));
    map("ibrExt2",100.0);
    map("ibrExtTop2", new LineStyle("ibrExtTop2", ChartTheme.getTheme().GREEN, 1f, null, false));
    map("ibrExtBottom2", new LineStyle("ibrExtBottom2", ChartTheme.getTheme().RED, 1f, null, false));
    map("ibrExt3",200.0);
    map("ibrExtTop3", new LineStyle("ibrExtTop3", ChartTheme.getTheme().GREEN, 1f, null, false));
    map("ibrExtBottom3", new LineStyle("ibrExtBottom3", ChartTheme.getTheme().RED, 1f, null, false));
    map("ibrExt4",300.0);
    map("ibrExtTop4", new LineStyle("ibrExtTop4", ChartTheme.getTheme().GREEN, 1f, null, false));
    map("ibrExtBottom4", new LineStyle("ibrExtBottom4", ChartTheme.getTheme().RED, 1f, null, false));

    map("useBars", true);

    map("showVP", false);
    map("vpWidth", 100);
    map("vpSide", Enums.VPSide.ADJACENT);
    map("vpBarColor", ChartTheme.getTheme().BLUE);
    // The point-of-control fill uses the theme orange at alpha 160, and its line uses a {3,3} dash
    // array.
    map("vpPocColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().ORANGE,160), true));
    map("vpPocLine", new LineStyle("vpPocLine", ChartTheme.getTheme().ORANGE, 1f, new float[] {3f,3f}, false));

    map("showVpBA", true);
    map("vpBidColor", ChartTheme.getTheme().RED);
    map("vpAskColor", ChartTheme.getTheme().GREEN);
    map("vpVolFont", new FontInfo(UIUtil.createFont("Arial", Font.PLAIN, 10, "Default", Font.PLAIN, 10), ColorPalette.WHITE, true));

    map("showVPVA", false);
    map("vpVAP", 70.0);
    // The value-area lines and fills reuse the theme line and grey colours, and the fills use
    // alpha 160.
    map("vpRangeLines", new LineStyle("vpRangeLines", ChartTheme.getTheme().LINE, 1f, new float[] {3f,3f}, false));
    map("vpRangeFill", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY,160), false));
    map("vpVaBarColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY,160), false));

    // Session times are millisecond counts, so 9*3600*1000 is 32,400,000, or nine hours. session1
    // runs from 9 to 13 hours and session2 from 13 to 17, while session3 runs from 17 to 9, with
    // its end below its start.
    map("session1", new TimeFrame(9*3600*1000, 13*3600*1000, true));
    map("session2", new TimeFrame(13*3600*1000, 17*3600*1000, true));
    map("session3", new TimeFrame(17*3600*1000, 9*3600*1000, true));
    // Each session gets its own colour: red, blue and yellow in that order.
    map("session1Color", new ColorInfo(ChartTheme.getTheme().RED, false));
    map("session2Color", new ColorInfo(ChartTheme.getTheme().BLUE, false));
    map("session3Color", new ColorInfo(ChartTheme.getTheme().YELLOW, false));
  }
}
