/*
 * Registers the timeline component and declares the settings that TimelineFigure.refreshState
 * reads under the same keys. It supplies TimelineFigure as the renderer and SpanDragHandler as the
 * drawing tool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.icons.ToolDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.IconAction;
import app.icons.PathIcon;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.chart.bars.MultiPointDrawing;
import settings.EnumSettingDescriptor;
import settings.LineSetting;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.BooleanDescriptor2;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class TimelineDescriptor extends ToolDescriptor {

  public TimelineDescriptor() {
    super(new ComponentDescriptor("timeline", "timeline", "CMP_CYCLE", PathIcon.Columns, ComponentCategory.TIME_ANALYSIS));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clears earlier entries so repeated initialisation does not duplicate settings.
    settings.clear();
    // Only the cycle and Fibonacci-number types are offered. Height defaults to 30 px within 20 to
    // 999, matching the 20 px floor the figure applies when its height handle is dragged.
    settings.addTab("TAB_GENERAL").add("", new SettingDescriptor[]{
        new EnumSettingDescriptor("timelineType", "LBL_TYPE", TimelineType.CYCLE, new TimelineType[]{TimelineType.CYCLE, TimelineType.FIB_NUMBER}),
        new LineSetting("line", "LBL_LINE", new LineInfo()),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
        new DoubleRangeSetting("height", "LBL_HEIGHT", new DoubleValueInfo(30.0), 20.0, 999.0, 1.0),
        new BooleanDescriptor2("showRange", "LBL_SHOW_RANGE", true),
        new BooleanDescriptor2("top", "LBL_TOP", true),
        new BooleanDescriptor2("extended", "LBL_EXTEND", false, Enums.Icon.EXTEND_RIGHT),
    });
    // Ties the enabled state of height to the extended flag; an extended timeline reaches the
    // chart edge, so its height does not shape the shaded area.
    settings.addDependency(new EnabledDependency(false, "extended", new String[]{"height"}));
    settings.addQuickSettings("line", "fill");

    addMenuItems(
        new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, h -> h.onStart())
    );
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel study, ChartGraph graph) {
    return new TimelineFigure(study, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph panel) {
    return new SpanDragHandler(panel, this);
  }
}
