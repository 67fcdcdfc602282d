/*
 * Registers the time cycle drawing tool. initDefaults builds its settings tab, its quick settings
 * and a flip menu action. The factory methods pair the RangeFillFigure renderer with the
 * RangeFillPointHandler creation tool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.ToolDescriptor;
import app.icons.PathIcon;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.LineSetting;

public class TimeCycleComponent extends ToolDescriptor {

  public TimeCycleComponent() {
    super(new ComponentDescriptor("timeCycle", "timeCycle", "CMP_TIME_CYCLE", PathIcon.CLOUD_WAVE, ComponentCategory.TIME_ANALYSIS));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first lets initDefaults run again without adding every setting twice.
    settings.clear();
    SettingsDescriptor sd= settings;
    SettingTab tab;
    tab= sd.addTab("TAB_GENERAL");
    // These are the keys RangeFillFigure.refreshState reads. By default the arcs sit above the
    // baseline, the range line is shown, and the cycle starts at the left handle rather than at
    // the chart edge.
    tab.add("", new LineSetting("line", "LBL_LINE", new LineInfo()), 
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
        new BooleanDescriptor2("top", "LBL_TOP", true),
        new BooleanDescriptor2("showRange", "LBL_SHOW_RANGE", true),
        new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT));
    // Only line and fill are offered as quick settings.
    sd.addQuickSettings("line", "fill");

    // Flip inverts the "top" flag, which switches the arc sweep in RangeFillFigure between 180 and
    // -180 degrees.
    addMenuItems(new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, fig -> {
      SettingsBase set= ((ComponentModel)fig.getStyle()).getSettings();
      set.set("top", !set.is("top"));
    }));
  }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel fig, ChartGraph chartGraph) {
    return new RangeFillFigure(fig, chartGraph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph canvas) {
    return new RangeFillPointHandler(canvas, this);
  }
}
