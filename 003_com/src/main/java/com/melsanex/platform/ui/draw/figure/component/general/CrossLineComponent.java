/*
 * Defines the cross line tool: a settings schema for the centre value, line style, axis indicator
 * and an optional label, with the four label fields shown only while the label checkbox is on. It
 * creates a CrossLineFigure for each instance and a mouse handler that places the line with a
 * single click.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import app.info.DoubleSettingDescriptor;
import app.info.LineDesc;
import app.info.CheckBoxDescriptor;
import app.info.OptionDescriptor;
import app.info.FontColorValue;
import app.info.EnumDescriptor;
import ratio.ActionDefinition;
import ratio.ComponentInfo;
import ratio.ComponentInstance;
import ratio.DrawTool;
import ratio.Icons;
import chart.drawings.PointGroupDrawing;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

/** Tool for drawing a cross line (horizontal and vertical) through a point. Also shows a label and indicator if enabled. */
public class CrossLineComponent extends ActionDefinition
{
  public CrossLineComponent()
  {
    // The id and name are both "crossLine"; the category is OTHER rather than commentary.
    super(new ComponentInfo("crossLine", "crossLine", "CMP_CROSS_LINE", Icons.CROSS_LINE, Enums.ComponentCategory.OTHER));
  }

  /** Initialize the settings descriptor containing the definitions of all user settings. */
  @Override
  public void initSettings(Defaults defaults)
  {
    // Clearing first means a repeated call rebuilds the descriptor instead of appending a second
    // tab.
    settings.clear();

    SettingsDescriptor sd = settings;
    // "center" holds the point set by CrossLineMouseHandler. The indicator defaults to white and
    // black with line and tag support turned off. lblColor starts with its flag false, in which
    // case the figure colours the label with the line colour.
    sd.addTab("TAB_GENERAL").add("", new SettingDescriptor[] {
        new DoubleSettingDescriptor("center", "LBL_VALUE"),
        new LineDesc("line", "LBL_LINE", new LineInfo()),
        new IndicatorDescriptor("indicator", "LBL_INDICATOR", Colors.white, Colors.black, false, true, true).setSupportsLine(false).setSupportsTag(false),
        new CheckBoxDescriptor("showLbl", "LBL_SHOW_LABEL", false),
        new StringDescriptor("lblText", "LBL_TEXT", ""),
        new OptionDescriptor("lblFont", "LBL_FONT", new FontColorValue(defaults.getFont()), true, false, "", false),
        new EnumDescriptor("lblAlign", "LBL_ALIGN", Enums.Align.RIGHT, Enums.Align.leftMidRight()),
        new ColorDescriptor("lblColor", "LBL_COLOR", new ColorInfo(Colors.white, false), true) });

    // Text, font, alignment and colour of the label are hidden, not merely disabled, while showLbl
    // is unchecked.
    sd.addDependency(new EnabledDependency("showLbl", "lblText", "lblFont", "lblAlign", "lblColor").setHideControl(true));

    // Only the line style is offered as a quick setting.
    sd.addQuickSettings("line");
  }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance md, Graph parent)
  {
    // The figure reads its settings immediately in its constructor.
    return new CrossLineFigure(md, parent);
  }

  @Override
  public DrawTool createMouseHandler(CompositeGraph g)
  {
    return new CrossLineMouseHandler(g, this);
  }
}
