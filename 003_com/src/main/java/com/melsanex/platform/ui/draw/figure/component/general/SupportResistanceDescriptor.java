/*
 * Defines a chart component type for a horizontal band between a top and a bottom value, and
 * supplies the figure and drawing tool for it. buildSettings rebuilds the settings list from
 * scratch on each call. It seeds the fill colour from the colour given to the constructor and the
 * font colour from the supplied defaults. The setting keys it registers are the strings
 * SupportResistanceFigure reads back in syncPointsFromData, so renaming a key on one side breaks
 * the other. createFigure and createRenderer pass the instance and graph on to the figure and tool
 * classes.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.FontFactory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import app.info.CheckBoxDescriptor;
import app.info.DoubleInfo;
import app.info.DoubleSettingDescriptor;
import app.info.EnumDescriptor;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.info.LineDesc;
import app.info.NumberDescriptor;
import app.info.OptionDescriptor;
import chart.drawings.PointGroupDrawing;
import ratio.ActionDefinition;
import ratio.ComponentDefinition;
import ratio.ComponentInstance;
import ratio.ComponentTool;
import ratio.DrawTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.Color;

public class SupportResistanceDescriptor extends ActionDefinition
{
  /**
   * Default fill colour, read only when buildSettings seeds the "fill" setting, so it affects
   * settings built after it is set.
   */
  Color color;

  public SupportResistanceDescriptor(String id, String label, FXIcon icon, Color color)
  {
    // The fixed type key "supportResist" is passed with the id, label and icon to the component
    // definition, and the category is always OTHER.
    super(new ComponentDefinition("supportResist", id, label, icon, ComponentCategory.OTHER));
    this.color = color;
  }

  @Override
  public void buildSettings(Defaults defaults)
  {
    // Clearing first keeps repeated calls from appending a second General tab with duplicate keys.
    settings.clear();
    SettingsDescriptor sd = settings;
    // heightTicks starts disabled at 10 ticks, allowed from 1 to 999 in steps of 1. The middle
    // line starts disabled at width 0.5f. The topLeft and bottomRight keys are the ones the figure
    // maps to its two stored handles.
    sd.addTab("TAB_GENERAL").add("",
      new NumberDescriptor("heightTicks", "LBL_FIXED_HEIGHT_TICKS", new DoubleInfo(10.0, false), 1.0, 999.0, 1.0, true),
      new DoubleSettingDescriptor("topLeft", "LBL_TOP_VALUE"),
      new DoubleSettingDescriptor("bottomRight", "LBL_BOTTOM_VALUE"),
      new EnumDescriptor("rangeAlign", "LBL_SHOW_RANGE", new EnumInfo(Align.RIGHT, false), Align.leftMidRight(), true),
      new LineDesc("line", "LBL_LINE", new LineInfo(), true),
      new LineDesc("middleLine", "LBL_MIDDLE_LINE", new LineInfo(null, 0.5f, false), true, true, true),
      new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(color), true),
      new StringDescriptor("text", "LBL_TEXT", "").setHeight(80),
      new OptionDescriptor("font", "LBL_FONT", new FontColorValue(new TextStyle(FontFactory.getDefaultFont(), defaults.getTextColor())), true, false, "", false),
      new EnumDescriptor("textLoc", "LBL_LOCATION", Position.CENTER),
      new CheckBoxDescriptor("extended", "LBL_EXTEND_RIGHT", false, Icon.EXTEND_RIGHT),
      new CheckBoxDescriptor("extendLeft", "LBL_EXTEND_LEFT", false, Icon.EXTEND_LEFT)
    );
    // Only the fill and the two extend toggles appear as quick settings, and each key must match
    // one added above.
    sd.addQuickSettings("fill", "extendLeft", "extended");
  }

  @Override
  public boolean isSupported()
  {
    // Always reports support, with no condition checked.
    return true;
  }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance ins, Graph graph)
  {
    return new SupportResistanceFigure(ins, graph);
  }

  @Override
  public DrawTool createRenderer(CompositeGraph renderer)
  {
    return new ComponentTool(renderer, this);
  }
}
