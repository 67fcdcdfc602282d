/*
 * Default values for the TPO model, built on the volume profile defaults. It adds the sub-interval
 * and cell layout, open and close markers, fonts and the point-of-control method. It also adds the
 * ibr and open ranges with four extension levels, a volume profile section, and three sessions
 * with their colors. Each color is taken from the chart theme that is active when the mapping
 * runs.
 */
package figures;

import static com.melsanex.common.ColorPalette.WHITE;

import app.analysis.LineStyle;
import app.cloud.AppSettings;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.PocMethod;
import com.melsanex.platform.common.Enums.VPSide;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.TimeFrame;

class TpoDefaults extends Definition {
  @Override
  protected void doMapping() {
   // Copied first, so every volume profile key is in this definition before the TPO keys are
   // mapped.
   copyFrom(new VolumeProfileSettings().getDefinition());
   map("subInterval", 30);
   map("cellGradient", true);
   map("cellWidth", 10);
   map("openMarker", new ColorInfo(ChartTheme.getTheme().BLUE, false));
   map("closeMarker", new ColorInfo(ChartTheme.getTheme().RED, false));
   map("rowTotals", new FontInfo(AppSettings.getInfoLabelFont(), ChartTheme.getTheme().LINE, false));
   map("letters", new FontInfo(AppSettings.getInfoLabelFont(), ChartTheme.getTheme().LINE, false));
   map("pocMethod", PocMethod.TIME);
  
   map("ibrRange", 2);
   map("openRange", 5);
   map("ibrColor", new ColorInfo(ChartTheme.getTheme().GREEN, true));
   map("orColor", new ColorInfo(ChartTheme.getTheme().YELLOW, true));
   // Four extension levels at 50, 100, 200 and 300. Each has a green top line and a red bottom
   // line of width 1 with no dash.
   map("ibrExt1", 50d);
   map("ibrExtTop1", new LineStyle("ibrExtTop1", ChartTheme.getTheme().GREEN, 1.0f, null, false));
   map("ibrExtBottom1", new LineStyle("ibrExtBottom1", ChartTheme.getTheme().RED, 1.0f, null, false));
   map("ibrExt2", 100d);
   map("ibrExtTop2", new LineStyle("ibrExtTop2", ChartTheme.getTheme().GREEN, 1.0f, null, false));
   map("ibrExtBottom2", new LineStyle("ibrExtBottom2", ChartTheme.getTheme().RED, 1.0f, null, false));
   map("ibrExt3", 200d);
   map("ibrExtTop3", new LineStyle("ibrExtTop3", ChartTheme.getTheme().GREEN, 1.0f, null, false));
   map("ibrExtBottom3", new LineStyle("ibrExtBottom3", ChartTheme.getTheme().RED, 1.0f, null, false));
   map("ibrExt4", 300d);
   map("ibrExtTop4", new LineStyle("ibrExtTop4", ChartTheme.getTheme().GREEN, 1.0f, null, false));
   map("ibrExtBottom4", new LineStyle("ibrExtBottom4", ChartTheme.getTheme().RED, 1.0f, null, false));

   map("useBars", true);
   map("showVP", false);
   map("vpWidth", 100);
   map("vpSide", VPSide.ADJACENT);
   map("vpBarColor", ChartTheme.getTheme().BLUE);
   // An alpha of 160 out of 255 leaves these colors about 63% opaque.
   map("vpPocColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().ORANGE, 160), true));
   // Dash pattern of 3 on, 3 off.
   map("vpPocLine", new LineStyle("vpPocLine", ChartTheme.getTheme().ORANGE, 1f, new float[] { 3, 3 }, false));
   map("showVpBA", true);
   map("vpBidColor", ChartTheme.getTheme().RED);
   map("vpAskColor", ChartTheme.getTheme().GREEN);
   // Arial at size 10, drawn in white.
   map("vpVolFont", new FontInfo(UIUtil.createFont("Arial", 0, 10, "Default", 0, 10), WHITE, true));
   map("showVPVA", false);
   map("vpVAP", 70d);
   map("vpRangeLines", new LineStyle("vpRangeLines", ChartTheme.getTheme().LINE, 1f, new float[] { 3, 3 }, false));
   map("vpRangeFill", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
   map("vpVaBarColor", new ColorInfo(UIUtil.withAlpha(ChartTheme.getTheme().GREY, 160), false));
   // Session bounds are milliseconds from midnight: 9*60*60*1000 = 32,400,000 and 13*60*60*1000 =
   // 46,800,000.
   map("session1", new TimeFrame(9*60*60*1000, 13*60*60*1000, true)); // 9 AM - 1 PM
   map("session2", new TimeFrame(13*60*60*1000, 17*60*60*1000, true)); // 1 PM - 5 PM
   // Session 3 starts at 61,200,000 and ends at 32,400,000, so its end comes earlier in the day
   // than its start.
   map("session3", new TimeFrame(17*60*60*1000, 9*60*60*1000, true)); // 5 PM - 9 AM
   map("session1Color", new ColorInfo(ChartTheme.getTheme().RED, false));
   map("session2Color", new ColorInfo(ChartTheme.getTheme().BLUE, false));
   map("session3Color", new ColorInfo(ChartTheme.getTheme().YELLOW, false));
  } 
}
