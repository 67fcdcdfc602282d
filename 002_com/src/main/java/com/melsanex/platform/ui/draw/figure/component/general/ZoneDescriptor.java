/*
 * Describes a price-zone drawing tool to the platform: it registers the tool in the shared
 * "supportResist" group, builds the settings form with its defaults, and supplies the ZoneFigure
 * renderer and a BoxTool for placing it. Subclasses differ only in the id, display name, icon and
 * fill color they pass to the constructor. Every setting key declared here is read back by
 * ZoneFigure.refreshState, so the keys must stay in step between the two classes.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import static com.melsanex.common.Enums.Icon.EXTEND_LEFT;
import static com.melsanex.common.Enums.Icon.EXTEND_RIGHT;
import static com.melsanex.platform.common.Enums.ComponentCategory.OTHER;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import java.awt.Color;

import app.icons.ComponentDescriptor;
import app.icons.ComponentTool;
import app.icons.ComponentModel;
import app.icons.BoxTool;
import app.icons.ToolDescriptor;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.FontSetting;
import settings.BooleanDescriptor2;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

public class ZoneDescriptor extends ToolDescriptor {
  /**
   * Default fill color for new zones; it is read only when initDefaults builds the "fill" setting.
   */
  Color fillColor;

  public ZoneDescriptor(String id, String name, FXIcon icon, Color fillColor) {
    super(new ComponentDescriptor("supportResist", id, name, icon, OTHER));
    this.fillColor = fillColor;
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first makes repeated calls rebuild the form instead of appending a second copy of
    // every setting.
    settings.clear();
    SettingsDescriptor sd = settings;
    // Fixed height defaults to 10 price intervals, bounded by 1 and 999. topLeft and bottomRight
    // hold the two anchor prices that ZoneFigure maps to its top and bottom anchors. The middle
    // line starts with a 0.5 width, and the fill default comes from the subclass.
    sd.addTab("TAB_GENERAL")
        .add("", new SettingDescriptor[] {
            new DoubleRangeSetting("heightTicks", "LBL_FIXED_HEIGHT_TICKS", new DoubleValueInfo(10.0, false), 1.0, 999.0, 1.0, true),
            new PriceSetting("topLeft", "LBL_TOP_VALUE"),
            new PriceSetting("bottomRight", "LBL_BOTTOM_VALUE"),
            new EnumSettingDescriptor("rangeAlign", "LBL_SHOW_RANGE", new EnumValue(Align.RIGHT, false), Align.leftMidRight(), true),
            new LineSetting("line", "LBL_LINE", new LineInfo(), true),
            new LineSetting("middleLine", "LBL_MIDDLE_LINE", new LineInfo(null, 0.5f, false), true, true, true),
            new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(fillColor), true),
            new StringDescriptor("text", "LBL_TEXT", "").setHeight(80),
            new PairDescriptor("font", "LBL_FONT",
                new FontSetting(new TextStyle(AppFonts.getDefaultFont12(), defaults.getTextColor())), true, false, "", false),
            new EnumSettingDescriptor("textLoc", "LBL_LOCATION", Position.CENTER),
            new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, EXTEND_RIGHT),
            new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, EXTEND_LEFT)
        });
    // Quick settings refer to the keys above by name, so renaming a key must be mirrored here.
    sd.addQuickSettings("fill", "extendLeft", "extended");
  }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel component, ChartGraph chartPanel) { return new ZoneFigure(component, chartPanel); }

  @Override
  public ComponentTool createTool(CompositeGraph panel) { return new BoxTool(panel, this); }
}
