/*
 * Describes the brace drawing tool: it defines the default settings a brace figure reads, and it
 * acts as factory for its renderer, BraceFigure, and its creation tool, BraceComponentUi.
 * BraceFigure.refreshState reads back the "type", "orientation", "line" and "fill" keys built in
 * initDefaults, so those keys and their value types must stay in step. Subclasses pick the default
 * shape by overriding getBraceType, which initDefaults uses for the "type" setting.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

public class BraceComponent extends ToolDescriptor {

  /**
   * Every subclass gets the id "brace"; the category array goes through withDefaultCategory with
   * COMMENTARY passed as its fallback.
   */
  BraceComponent(String title, String label, FXIcon icon, ComponentCategory... category) {
    super(new ComponentDescriptor("brace", title, label, icon, withDefaultCategory(category, ComponentCategory.COMMENTARY)));
  }

  /**
   * Package-private hook for the default "type" value; CurlyBraceComponent and
   * SquareBracketComponent override it.
   */
  BraceType getBraceType() { return BraceType.CURLY; }

  @Override
  public void initDefaults(Defaults defaults) {
    // Starts from empty so a repeated call rebuilds the same descriptors rather than adding to
    // earlier ones.
    settings.clear();
    settings.addTab("TAB_GENERAL")
        .add("", new EnumSettingDescriptor("type", "LBL_TYPE", getBraceType()),
            new EnumSettingDescriptor("orientation", "LBL_ORIENTATION", Orientation.RIGHT),
            new LineSetting("line", "LBL_LINE", new LineInfo(), true),
            new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true));
    settings.addQuickSettings("type", "orientation", "fill", "line");
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph graph) {
    return new BraceFigure(figure, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    return new BraceComponentUi(graph, this);
  }
}
