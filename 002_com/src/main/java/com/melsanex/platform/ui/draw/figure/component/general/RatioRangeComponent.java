/*
 * Describes the ratio range drawing tool that the price, Fibonacci and Gann entries share. The
 * constructor wraps a "ratioGrid" ComponentDescriptor, and initDefaults builds the settings from
 * which createDrawing makes each model's SettingsBase. The factory methods pair a RatioModel with
 * a RetraceRangeFigure renderer and a RatioRangeHandler for placement. The tool draws several
 * lines, offers retracement and extension ratios, and has no origin option or source lines.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import app.icons.ComponentTool;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.LineSetting;
import settings.BooleanDescriptor2;

class RatioRangeComponent extends ToolDescriptor {
    RatioRangeComponent(String id, String name, FXIcon icon, ComponentCategory... categories) {
    // When no categories are passed, as from the price range entry, withDefaultCategory is given
    // OTHER as the fallback category.
    super(new ComponentDescriptor("ratioGrid", id, name, icon, withDefaultCategory(categories, ComponentCategory.OTHER)));
  }

  @Override
  public boolean hasOriginOption() {
    return false;
  }

  @Override
  public boolean hasSourceLines() {
    return false;
  }

  public Align getDefaultAlign() {
    return Align.MIDDLE;
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first keeps a repeated initDefaults call from adding the general tab and its three
    // settings a second time.
    settings.clear();
    settings.addTab("TAB_GENERAL").add("", 
      new SettingDescriptor[] {
          new LineSetting("line", "LBL_LINE", new LineInfo(), true),
          new ColorDescriptor("fill", "LBL_LABEL_FILL", new ColorInfo(rgb(0xff, 0xff, 190)), false),
          new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT)
      });
    // Quick-setting ids must match the descriptor ids above: line, fill and extended.
    settings.addQuickSettings(new String[] {"line", "fill", "extended"});
  }

  @Override
  public RatioType[] getRatioTypes(SettingsBase settings) {
    // The settings argument is not consulted; every ratio range offers both retracement and
    // extension.
    return new RatioType[] {RatioType.RETRACE, RatioType.EXT};
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public ComponentModel createDrawing(ChartGraph graph) {
    return new RatioModel(study.getKey(), new SettingsBase(settings), createDefaultOutput());
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel comp, ChartGraph graph) {
    // The cast expects the model made by createDrawing; any other ComponentModel type here throws
    // ClassCastException.
    return new RetraceRangeFigure((RatioModel)comp, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph compositeGraph) {
    return new RatioRangeHandler(compositeGraph, this);
  }
  }
