/*
 * Holds the behaviour shared by the range tools, while subclasses supply the id, name, icon and
 * categories. It builds one general settings tab. It offers retracement and extension ratios, and
 * turns off the origin option, source lines and resizing. The chart gets a BoxTool from createTool
 * to draw the box. It gets a RatioModel from createDrawing, holding a SettingsBase built from the
 * current settings. It gets a RangeFigure from createRenderer to paint that model.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.BoxTool;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import settings.EnumSettingDescriptor;
import settings.LineSetting;
import settings.PriceSetting;

class RangeComponentBase extends ToolDescriptor {

  RangeComponentBase(String id, String name, FXIcon icon, Enums.ComponentCategory ... categories) {
    super(new ComponentDescriptor("range", id, name, icon, withDefaultCategory(categories, Enums.ComponentCategory.OTHER)));
  }

  @Override
  public boolean hasOriginOption() { return false; }

  @Override
  public boolean hasSourceLines() { return false; }

  @Override
  public boolean isResizable() { return false; }

  /**
   * The value seeds the rangeAlign setting in initDefaults. FibRangeComponent and
   * GannRangeComponent override it to LEFT.
   */
  public Enums.Align getDefaultAlign() { return Enums.Align.MIDDLE; }

  /** Builds the general tab and the quick settings for the figure. */
  @Override
  public void initDefaults(Defaults defaults) {
    // Starting from an empty settings set makes this tab the only content built here.
    settings.clear();
    // The keys topLeft, bottomRight, line, fill and rangeAlign are read back by name in
    // RangeFigure, so renaming one here breaks the figure.
    settings.addTab("TAB_GENERAL").add("", //$NON-NLS-1$
        new PriceSetting("topLeft", "LBL_TOP_VALUE"),
        new PriceSetting("bottomRight", "LBL_BOTTOM_VALUE"),
        new EnumSettingDescriptor("rangeAlign", "LBL_ALIGN", getDefaultAlign(), Enums.Align.leftMidRight()),
        new LineSetting("line", "LBL_LINE", new LineInfo()),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true)
    );
    // These keys must match settings added in the tab above.
    settings.addQuickSettings("line", "rangeAlign");
  }

  /**
   * Both types are offered whatever settings are passed in.
   */
  @Override
  public Enums.RatioType[] getRatioTypes(SettingsBase s) { return new Enums.RatioType[] { Enums.RatioType.RETRACE, Enums.RatioType.EXT }; }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public ComponentModel createDrawing(ChartGraph g) {
    return new RatioModel(study.getKey(), new SettingsBase(settings), createDefaultOutput());
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph g) {
    // The cast relies on createDrawing having produced a RatioModel.
    return new RangeFigure((RatioModel)figure, g);
  }

  @Override
  public ComponentTool createTool(CompositeGraph g) {
    return new BoxTool(g, this);
  }
}
