/*
 * Describes the time range drawing tools and builds their parts: initDefaults fills the settings,
 * createDrawing wraps them in a RatioModel, createRenderer draws that model with TimeRangeFigure,
 * and createTool returns a TimeRangeDragHandler for the first drag. Subclasses pass only identity,
 * icon and the two flags, and override a few defaults such as ratio origin or repeatability. The
 * setting keys defined here are the ones the drag handler and the figure read and write, so a key
 * renamed here must be renamed in both of them too.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.LineSetting;

class TimeRangeComponent extends ToolDescriptor {
  /**
   * TimeRangeDragHandler reads sourceBased to decide whether the drag draws the source line;
   * extendable backs allowsExtension unless a subclass overrides it.
   */
  boolean sourceBased, extendable;

  TimeRangeComponent(String id, String name, FXIcon icon, boolean sourceBased, boolean extendable, ComponentCategory... cats) {
    // Every subclass shares the descriptor type "timeRange"; categories pass through
    // withDefaultCategory with TIME_ANALYSIS as its second argument, and TimeRange passes no
    // categories at all.
    super(new ComponentDescriptor("timeRange", id, name, icon, withDefaultCategory(cats, ComponentCategory.TIME_ANALYSIS)));
    this.sourceBased = sourceBased;
    this.extendable = extendable;
  }

  @Override
  public boolean allowsExtension() {
    return extendable;
  }

  @Override
  public boolean hasSourceLines() {
    return false;
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  @Override
  public Position[] getLabelPositions() {
    return new Position[] {Position.TOP, Position.CENTER, Position.BOTTOM};
  }
  
  @Override
  public Position getDefaultLabelPosition() {
    return Position.BOTTOM;
  }

  @Override
  public boolean hasPriceOption() {
    return false;
  }

  @Override
  public boolean hasTimeOption() {
    return true;
  }

  @Override
  public boolean hasExtend() {
    return false;
  }

  @Override

  public RatioOrigin[] getRatioOrigins() {
    return new RatioOrigin[] {RatioOrigin.START, RatioOrigin.END};
  }

  @Override
  public RatioOrigin getDefaultRatioOrigin() {
    return RatioOrigin.START;
  }

  @Override
  public RatioType[] getRatioTypes(SettingsBase s) {
    // Returns the single EXT type whatever s holds, so the EXT defaults in the subclasses match
    // the only choice offered.
    return new RatioType[] {RatioType.EXT};
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public void initDefaults(Defaults csettings) {
    // Clearing first makes repeated calls rebuild the settings instead of appending to what an
    // earlier call added.
    settings.clear();
    // height and srcHeight are added as invisible and are changed by dragging; both start at 30
    // and are bounded 20 to 999, and TimeRangeFigure also floors dragged heights at 20.
    settings.addInvisible(new DoubleRangeSetting("height", "LBL_HEIGHT", new DoubleValueInfo(30.0), 20.0, 999.0, 1.0),
        new DoubleRangeSetting("srcHeight", "LBL_HEIGHT", new DoubleValueInfo(30.0), 20.0, 999.0, 1.0));
    // The keys line, fill, top, showGuides, extended and showSrcLine are the ones
    // TimeRangeFigure.refreshState reads back into its fields.
    settings.addTab("TAB_GENERAL").addGroup("", new LineSetting("line", "LBL_LINE", new LineInfo()),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(csettings.getFillColor(), false), true))
        .addGrid(2, new BooleanDescriptor2("top", "LBL_TOP", true), new BooleanDescriptor2("showGuides", "LBL_SHOW_GUIDES", true),
            new BooleanDescriptor2("extended", "LBL_EXTEND", false, Enums.Icon.EXTEND_RIGHT),
            new BooleanDescriptor2("showSrcLine", "LBL_SHOW_SOURCE_LINE", false));
    settings.addDependency(new EnabledDependency("showGuides", "extended", "height"));
    settings.addDependency(new EnabledDependency(false, "extended", "height"));
    settings.addQuickSettings("line", "fill");
    // The flip item calls onDeselect, which in TimeRangeFigure toggles top and moves the ratio set
    // between top and bottom.
    addMenuItems(new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, (t) -> t.onDeselect()));
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel rm, ChartGraph cp) {
    return new TimeRangeFigure((RatioModel) rm, cp);
  }

  @Override
  public ComponentModel createDrawing(ChartGraph analyzer) {
    // The new model takes its settings from the state initDefaults left, so initDefaults has to
    // have run first.
    return new RatioModel(study.getKey(), new SettingsBase(settings), createDefaultOutput());
  }

  @Override
  public ComponentTool createTool(CompositeGraph compositeGraph) {
    return new TimeRangeDragHandler(compositeGraph, this);
  }
}
