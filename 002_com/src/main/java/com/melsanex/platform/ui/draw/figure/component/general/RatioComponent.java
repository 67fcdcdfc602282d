/*
 * Base descriptor for the ratio-box tools. It declares the shared settings with every boolean
 * option off, builds a RatioModel from them and passes it to initSettings, and pairs the model
 * with a RatioBoxFigure renderer and a BoxTool for placement. The subclasses differ only in id,
 * label key, icon, categories and the presets their initSettings writes.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import app.icons.BoxTool;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentTool;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.LineSetting;

class RatioComponent extends ToolDescriptor {

  RatioComponent(String id, String labelKey, FXIcon icon, Enums.ComponentCategory ... cats) {
    // The categories go through withDefaultCategory, with FIBONACCI given as the default.
    super(new ComponentDescriptor("ratioGrid", id, labelKey, icon, withDefaultCategory(cats, Enums.ComponentCategory.FIBONACCI)));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means each call rebuilds the descriptor's settings from scratch.
    settings.clear();
    SettingsDescriptor sd = settings;
    // RatioBoxFigure.refreshState reads these keys; both dividers start disabled and every boolean
    // option starts false.
    sd.addTab("TAB_GENERAL").addGroup("", 
        new LineSetting("line", "LBL_LINE", new LineInfo(), true),
        new ColorDescriptor("fill", "LBL_FILL_COLOR",  new ColorInfo(defaults.getFillColor(), false), true),
        new LineSetting("hdiv", "LBL_H_DIVIDER", new LineInfo(false), true),
        new LineSetting("vdiv", "LBL_V_DIVIDER", new LineInfo(false), true)
        ).addGrid(2,
        new BooleanDescriptor2("extendBox", "LBL_RATIO_EXTEND_BOX", false),
        new BooleanDescriptor2("crossGrid", "LBL_RATIO_CROSS_GRID", false),
        new BooleanDescriptor2("grid", "LBL_RATIO_SHOW_GRID", false),
        new BooleanDescriptor2("invert", "LBL_RATIO_INVERT_GRID", false),
        new BooleanDescriptor2("topFan", "LBL_RATIO_TOP_FAN", false),
        new BooleanDescriptor2("bottomFan", "LBL_RATIO_BOTTOM_FAN", false),
        new BooleanDescriptor2("topArc", "LBL_RATIO_TOP_ARC", false),
        new BooleanDescriptor2("bottomArc", "LBL_RATIO_BOTTOM_ARC", false)
        );
    sd.addQuickSettings("fill", "line");    
  }

  @Override
  public RatioOrigin[] getRatioOrigins() {
    // START is the only origin offered, and it is also the default below.
    return new RatioOrigin[]{ RatioOrigin.START };
  }

  @Override
  public RatioOrigin getDefaultRatioOrigin() {
    return RatioOrigin.START;
  }
  
  @Override
  public boolean hasTimeOption() { return true; }

  @Override
  public boolean hasOrigin() { return false; }

  @Override
  public boolean hasSourceLines() { return false; }

  @Override
  public boolean hasExtend() { return false; }
  
  @Override
  public boolean hasExtended() { return false; }

  @Override
  public boolean hasOriginOption() { return false; }
  
  @Override
  public boolean hasLabelAlign() { return false; }

  @Override
  public boolean isMultiLine() { return true; }
  
  @Override
  public ComponentModel createDrawing(ChartGraph graph) {
    // The model is built from this descriptor's settings before initSettings runs, so subclass
    // presets override the declared defaults.
    RatioModel model = new RatioModel(study.getKey(), new SettingsBase(settings), buildOutput(true, true));
    initSettings(model);
    return model;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel fig, ChartGraph pg) {
    // The model must be a RatioModel; any other ComponentModel makes this cast throw
    // ClassCastException.
    return new RatioBoxFigure((RatioModel) fig, pg);
  }
  
  @Override
  public ComponentTool createTool(CompositeGraph determineContext) {
    return new BoxTool(determineContext, this);
  }

  /**
   * Hook for subclasses to preset settings and ratios on a new model; the base version leaves the
   * declared defaults unchanged.
   */
  protected void initSettings(RatioModel figure) {
  }
}
