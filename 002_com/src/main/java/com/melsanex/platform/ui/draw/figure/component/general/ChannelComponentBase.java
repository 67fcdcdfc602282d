/*
 * Describes a channel drawing tool and builds the objects that carry one drawing from placement to
 * display. initDefaults fills the shared settings descriptor with line, fill, range and toggle
 * settings plus a flip menu action. createDrawing wraps those settings in a RatioModel and listens
 * for the horizontal toggle, createRenderer draws that model with ChannelComponent, and createTool
 * supplies the ChannelDrawHandler that places the four corners. Subclasses change only the
 * constructor arguments and the isExtended and getDefaultLine hooks that initDefaults reads.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;

import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.LineSetting;

class ChannelComponentBase extends ToolDescriptor {

  ChannelComponentBase(String internalName, String labelKey, FXIcon icon, ComponentCategory... categories) {
    // Every subclass shares the first descriptor argument "channel"; only internalName, label key,
    // icon and categories differ.
    super(new ComponentDescriptor("channel", internalName, labelKey, icon, withDefaultCategory(categories, ComponentCategory.TREND)));
    initDescriptors();
  }

  /**
   * Read by initDefaults as the starting value of the "extended" toggle; ExtendedChannelComponent
   * overrides it to true.
   */
  public boolean isExtended() { return false; }

  /**
   * Read by initDefaults as the default for the "extLine" setting, so subclasses can restyle the
   * extended line without rebuilding the settings.
   */
  public LineInfo getDefaultLine() { return new LineInfo(false); }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means a repeated call rebuilds the settings from scratch instead of appending
    // a second general tab.
    this.settings.clear();
    SettingsDescriptor sd = this.settings;
    sd.addTab("TAB_GENERAL")
      .addGroup("",
        new SettingDescriptor[] {
          new LineSetting("line", "LBL_LINE", new LineInfo()),
          new LineSetting("extLine", "LBL_EXTENDED_LINE", getDefaultLine(), true, true, true),
          new LineSetting("middleLine", "LBL_MIDDLE_LINE", new LineInfo(null, 0.5F, false), true, true, true),
          new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
          new DoubleRangeSetting("lines", "LBL_LINES", new DoubleValueInfo(2.0), 2.0, 10.0, 2.0),
          new EnumSettingDescriptor("rangeAlign", "LBL_RANGE_ALIGN", new EnumValue(Position.CENTER, false),
            Position.leftCenterRight(), true)
        })
      .addGrid(2,
        new SettingDescriptor[] {
          new BooleanDescriptor2("horizontal", "LBL_HORIZONTAL", false),
          new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false),
          new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtended(), Enums.Icon.EXTEND_RIGHT),
          new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LINE_LEFT", false, Enums.Icon.EXTEND_LEFT)
        });

    // These keys must match names declared above, "line", "extended" and "extendLeft", or the
    // quick settings refer to nothing.
    sd.addQuickSettings(new String[] { "line", "extended", "extendLeft" });

    // The flip action casts the component to ChannelComponent, which holds because createRenderer
    // always builds a ChannelComponent.
    addMenuItems(new IconAction[] { new IconAction(
      "LBL_FLIP", Enums.Icon.FLIP, c -> {
      ((ChannelComponent) c).onStart();
    }) });
  }

  /** Returns the ratio types supported by channels. */
  @Override
  public RatioType[] getRatioTypes(SettingsBase sb) {
    // Returns a fresh two-entry array on each call, retrace then extension; the settings argument
    // is not consulted.
    return new RatioType[] {
      RatioType.RETRACE, RatioType.EXT
    };
  }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public ComponentModel createDrawing(ChartGraph graph) {
    // Each drawing gets its own SettingsBase built from the descriptor, so the listener below
    // reacts to this drawing's settings only.
    RatioModel model = new RatioModel(this.study.getKey(), new SettingsBase(this.settings), createDefaultOutput());
    // When horizontal mode is switched on, level the right-hand points with the left-hand ones
    model.getSettings().addPropertyChangeListener(e -> {
      // Only a change of "horizontal" to true moves points; switching it off leaves the
      // coordinates as they are.
      if (!(Util.compare(e.getPropertyName(), "horizontal") && Util.toBoolean(e.getNewValue()))) {
        return;
      }
      Coordinate p1 = model.getCoordinate("topLeft");
      // If topLeft has not been set yet, the listener leaves the model untouched.
      if (p1 == null) {
        return;
      }
      Coordinate p2 = model.getCoordinate("topRight");
      Coordinate p3 = model.getCoordinate("bottomLeft");
      Coordinate p4 = model.getCoordinate("bottomRight");
      // Each right point keeps its own time but takes the value of the left point on its line; for
      // example a topLeft value of 100 turns a topRight at (t2, 120) into (t2, 100).
      model.setCoordinate("topRight", new Coordinate(p2.getTime(), p1.getValue()));
      model.setCoordinate("bottomRight", new Coordinate(p4.getTime(), p3.getValue()));
    });
    return model;
  }

  /**
   * The cast relies on the model coming from createDrawing, which always builds a RatioModel.
   */
  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) { return new ChannelComponent((RatioModel) model, graph); }

  @Override
  public ComponentTool createTool(CompositeGraph graph) { return new ChannelDrawHandler(graph, this); }
}
