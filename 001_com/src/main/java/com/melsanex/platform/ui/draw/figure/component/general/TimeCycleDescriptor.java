/*
 * Registers the time-cycle component. It declares the settings that ArcRangeFigure reads ("line",
 * "fill", "top", "showRange", "extendLeft") and exposes line and fill as quick settings. It adds a
 * flip menu item and supplies ArcRangeFigure as the figure and ArcRangePointHandler as the
 * handler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.model.DrawableComponent;
import components.ComponentDescriptor;
import components.ComponentHandler;
import components.ComponentInfo;
import components.ComponentType;
import components.MenuItem2;
import components.ComponentData;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import config.BooleanSetting;
import config.LineDescriptor;

public class TimeCycleDescriptor extends ComponentDescriptor {
  public TimeCycleDescriptor() {
    super(new ComponentInfo("timeCycle", "timeCycle", "CMP_TIME_CYCLE", ComponentType.TIME_CYCLE, ComponentCategory.TIME_ANALYSIS));
  }

  @Override
  public void initSettings(Defaults defaults) {
    // Clearing first means repeated calls rebuild the settings from scratch rather than adding to
    // an earlier set.
    settings.clear();
    settings.addTab("TAB_GENERAL")
        .add("",
            new LineDescriptor("line", "LBL_LINE", new LineInfo()),
            new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
            new BooleanSetting("top", "LBL_TOP", true),
            new BooleanSetting("showRange", "LBL_SHOW_RANGE", true),
            new BooleanSetting("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT)
        );

    settings.addQuickSettings("line", "fill");
    // The menu item calls flipVertical, which on ArcRangeFigure inverts the "top" setting.
    MenuItem2 flip = new MenuItem2("LBL_FLIP", DrawableComponent.FLIP_ICON, (component) -> component.flipVertical());
    setMenuItems(flip);
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public DrawableComponent createFigure(ComponentData data, BaseGraph graph) {
    return new ArcRangeFigure(data, graph);
  }

  @Override
  public ComponentHandler createHandler(ChartModel model) {
    return new ArcRangePointHandler(model, this);
  }
}
