/*
 * Describes the labelled line tool: its id, label key, icon and commentary category. initDefaults
 * builds the settings schema whose keys LabelLineComponent reads in refreshState. createRenderer
 * and createTool supply the drawing and the one-click placement handler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

public class LabelLineDescriptor extends ToolDescriptor {
  public LabelLineDescriptor() {
    super(new ComponentDescriptor("labelLine", "labelLine", "CMP_LABELLED_LINE", PathIcon.FONT_LEFT_LINE, ComponentCategory.COMMENTARY).withVisible(false));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means repeated calls rebuild the schema rather than adding duplicate
    // settings.
    settings.clear();

    SettingsDescriptor sd = settings;
    SettingTab tab = sd.addTab("TAB_GENERAL");
    // Each key here must match a key the component reads (text, labelLoc, font, line, fill, width,
    // extended, extendLeft). "origin" holds the anchor price that the click handler sets. The fill
    // is white and disabled by default, so black or white text is first contrasted with the chart
    // background. Width gets 150, 50, 999 and 1; 50 is also the floor applied when the width
    // handle is dragged.
    tab.add("", new StringDescriptor("text", "LBL_LABEL", "ABC"),
        new EnumSettingDescriptor("labelLoc", "LBL_LOCATION", Position.TOP_LEFT),
        new PriceSetting("origin", "LBL_VALUE"),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(new TextStyle(AppFonts.getPlainFont12())), true, false, "", false),
        new LineSetting("line", "LBL_LINE", new LineInfo(defaults.getLineColor())),
        new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(Colors.white, false), true),
        new DoubleDescriptor("width", "LBL_WIDTH", 150, 50, 999, 1),
        new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT),
        new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT)
    );
    // Puts a subset of these settings in the quick settings.
    sd.addQuickSettings("extendLeft", "extended", "line", "fill", "labelLoc");
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel comp, ChartGraph chart) {
    // Each chart figure gets its own component bound to the model and chart.
    return new LabelLineComponent(comp, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph gr) {
    // Placement uses a single click; see LabelLineHandler.
    return new LabelLineHandler(gr, this);
  }
}
