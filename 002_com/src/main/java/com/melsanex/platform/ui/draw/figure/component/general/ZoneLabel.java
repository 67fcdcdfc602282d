/*
 * Describes the hidden zone label tool: its default settings, the BracketFigure that draws it and
 * the ZoneLabelCreator that places it. The constructor localizes a text key, and initDefaults uses
 * the result as the default label text.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

public class ZoneLabel extends ToolDescriptor {
  String text;

  public ZoneLabel(String id, String name, String textKey) {
    super(new ComponentDescriptor("zoneLabel", id, name, PathIcon.TOOL_SLIDER_LIST, ComponentCategory.COMMENTARY).withVisible(false));
    this.text = localize(textKey);
  }

  @Override
  public void initDefaults(Defaults defaults) {
    settings.clear();
    // The bracket width runs from 10 to 999 in steps of 1, with a default of 30.
    settings.addTab("TAB_GENERAL").add("",
        new StringDescriptor("text", "LBL_TEXT", text),
        new EnumSettingDescriptor("braceType", "LBL_BRACE_TYPE", BraceType.CURLY),
        new EnumSettingDescriptor("side", "LB_SIDE", Align.RIGHT, Align.leftRight()),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(new TextStyle(14f, Colors.white))),
        new EnumSettingDescriptor("align", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
        new LineSetting("line", "LBL_LINE", new LineInfo(defaults.getLineColor())),
        new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(defaults.getFillColor(), false), true),
        new DoubleRangeSetting("bracketWidth", "LBL_BRACKET_WIDTH", new DoubleValueInfo(30.0), 10.0, 999.0, 1.0)
        );
    settings.addQuickSettings("braceType", "line");
    // The offset is kept out of the visible settings. BracketFigure reads it and writes it back,
    // and falls back to (100,0) only when none is stored.
    settings.addInvisible(
        new AnchorDescriptor("offset", "LBL_OFFSET", new AnchorValue(toPoint(35,35)))
    );
    // The flip item calls the figure's onStart, which in BracketFigure swaps side and alignment.
    addMenuItems(
        new IconAction("LBL_FLIP", Enums.Icon.FLIP, fig -> fig.onStart())
    );
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel component, ChartGraph chartGraph) {
    // BracketFigure reads the settings defined above by their keys.
    return new BracketFigure(component, chartGraph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph chartPanel) {
    return new ZoneLabelCreator(chartPanel, this);
  }
}
