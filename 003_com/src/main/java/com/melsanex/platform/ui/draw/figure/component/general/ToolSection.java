/*
 * Defines the time cycle component. It sets up the line, fill, top, range and left-extension
 * settings, offers line and fill as quick settings, and adds a flip action. It creates ToolItem
 * figures drawn with RangeDrawTool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import app.info.CheckBoxDescriptor;
import app.info.LineDesc;

import chart.drawings.PointGroupDrawing;
import ratio.ActionDefinition;
import ratio.ComponentDefinition;
import ratio.ComponentInstance;
import ratio.DrawTool;
import app.icons.ToolAction;
import ratio.ToolIcons;

public class ToolSection extends ActionDefinition {

  public ToolSection() {
    super(new ComponentDefinition("timeCycle", "timeCycle", "CMP_TIME_CYCLE", ToolIcons.TIME_CYCLE, ComponentCategory.TIME_ANALYSIS));
  }

  @Override
  public void createSettings(Defaults defaults) {
    settings.clear();
    SettingsDescriptor sd = settings;

    sd.addTab("TAB_GENERAL").add("",
        new LineDesc("line", "LBL_LINE", new LineInfo()),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
        new CheckBoxDescriptor("top", "LBL_TOP", true),
        new CheckBoxDescriptor("showRange", "LBL_SHOW_RANGE", true),
        new CheckBoxDescriptor("extendLeft", "LBL_EXTEND_LEFT", false, Icon.EXTEND_LEFT));

    sd.addQuickSettings("line", "fill");

    // The action only calls the item's flip, which toggles the "top" setting.
    this.setActions(new ToolAction("LBL_FLIP", PointGroupDrawing.flipIcon, (item) -> item.flip()));

  }

  @Override
  public boolean isTimeBased() { return true; }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance ci, Graph parent) { return new ToolItem(ci, parent); }

  @Override
  public DrawTool createHandler(CompositeGraph chart) { return new RangeDrawTool(chart, this); }

}
