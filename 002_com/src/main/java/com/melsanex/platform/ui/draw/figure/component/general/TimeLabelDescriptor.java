/*
 * Registers the hidden time-label component and its settings. It builds an InfoLabelFigure to
 * render each instance and a TimeLabelHandler to place new ones. The setting keys declared here
 * are the ones InfoLabelFigure.refreshState reads: font, fill, line, align, height and the four
 * show flags. Renaming a key means changing it in both places.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.icons.ToolDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.IconAction;
import app.icons.PathIcon;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.chart.bars.MultiPointDrawing;
import app.cloud.AppSettings;
import settings.PairDescriptor;
import settings.FontSetting;
import settings.BooleanDescriptor2;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.LineSetting;
import settings.DoubleRangeSetting;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class TimeLabelDescriptor extends ToolDescriptor {

  public TimeLabelDescriptor() {
    super(new ComponentDescriptor("timeLabel", "timeLabel", "CMP_TIME_LABEL", PathIcon.PIN_MARKER, ComponentCategory.TIME_ANALYSIS).withVisible(false));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clears earlier entries so repeated initialisation does not duplicate settings.
    settings.clear();
    // Height defaults to 80 px within 30 to 999 in steps of 1, and the figure may still enlarge it
    // to fit its text. The four show flags default to on and are laid out three per row.
    settings.addTab("TAB_GENERAL").addGroup("", new SettingDescriptor[]{
        new PairDescriptor("font", "LBL_FONT", new FontSetting(new TextStyle(AppSettings.getInfoLabelFont()).withColor(Colors.black)), true, false, "", false),
        new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(Colors.white)),
        new LineSetting("line", "LBL_LINE", new LineInfo(defaults.getLineColor()), false),
        new EnumSettingDescriptor("align", "LBL_ALIGN", Enums.Position.TOP, Enums.Position.topBottom()),
        new DoubleRangeSetting("height", "LBL_HEIGHT", new DoubleValueInfo(80.0), 30.0, 999.0, 1.0)
    }).addGrid(3, new SettingDescriptor[]{
        new BooleanDescriptor2("showPrice", "LBL_SHOW_PRICE", true),
        new BooleanDescriptor2("showBars", "LBL_SHOW_BARS", true),
        new BooleanDescriptor2("showTime", "LBL_SHOW_TIME", true),
        new BooleanDescriptor2("showEnd", "LBL_SHOW_END", true),
    });
    settings.addQuickSettings("fill");
    // The flip action calls onStart, which for the info label toggles alignment between top and
    // bottom.
    addMenuItems(
        new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, h -> h.onStart())
    );
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel study, ChartGraph graph) {
    return new InfoLabelFigure(study, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph panel) {
    return new TimeLabelHandler(panel, this);
  }
}
