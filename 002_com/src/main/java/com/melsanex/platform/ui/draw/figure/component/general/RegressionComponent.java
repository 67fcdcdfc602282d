/*
 * Supplies the settings form and the model and renderer shared by the regression drawings.
 * initDefaults rebuilds the descriptors from scratch and takes the regression type, extend-right
 * flag and extension line from overridable methods, so subclasses change only those. createDrawing
 * wraps the settings in a new SettingsBase inside a RatioModel, and createRenderer turns that
 * model into a RegressionFigure. The figure reads the regType, input, stdDev, lines, fill and
 * showMidLines keys back in its refreshState.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.Confidence;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentModel;
import app.icons.RatioModel;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

public class RegressionComponent extends BaseLineComponent {
  RegressionComponent(String id, String nameKey, FXIcon icon, ComponentCategory ... categories) {
    super("regression", id, nameKey, icon, categories);
  }
  
  /**
   * Subclasses override this to start as a channel; the result becomes the initial regType value.
   */
  RegressionType getRegressionType() { return RegressionType.LINE; }
  
  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means a repeat call rebuilds the form instead of adding descriptors twice.
    settings.clear();
    SettingsDescriptor sd = this.settings;
    sd.addInvisible(new SettingDescriptor[]{ new EnumSettingDescriptor("lineType", "LBL_TYPE", getLineType()) });
    
    // The lines setting runs 2 to 10 in steps of 2 and RegressionFigure halves it: 6 gives
    // lineCount 3, the top and bottom lines plus two offset copies of each.
    sd.addTab("TAB_GENERAL")
      .addGroup("",
        new SettingDescriptor[]{ 
            new LineSetting("line", "LBL_LINE", new LineInfo()),
            new EnumSettingDescriptor("regType", "LBL_TYPE", getRegressionType()),
            new EnumSettingDescriptor("stdDev", "LBL_CONFIDENCE", Confidence.C80),
            new EnumSettingDescriptor("input", "LBL_INPUT", BarInput.CLOSE, RegressionFigure.inputChoices),
            new DoubleRangeSetting("lines", "LBL_LINES", new DoubleValueInfo(2.0), 2.0, 10.0, 2.0),
            new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
            new LineSetting("extLine", "LBL_EXT_LINE", getDefaultLine(), true), 
        })
      .addGrid(3, new SettingDescriptor[]{
        new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtendRight(), Enums.Icon.EXTEND_RIGHT),
        new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT),
        new BooleanDescriptor2("showMidLines", "LBL_SHOW_MIDDLE_LINE", false),
        new BooleanDescriptor2("showMidPoint", "LBL_SHOW_MID_POINT", false),
        new BooleanDescriptor2("circleRadius", "LBL_CIRCLE_RADIUS", false),
        new BooleanDescriptor2("circleDiameter", "LBL_CIRCLE_DIAMETER", false),
        new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false),
    });
    sd.addQuickSettings("regType", "line", "extended", "extendLeft");
    // Input, line count, mid-lines and fill appear only for CHANNEL and CHANNEL_STD, the types
    // that draw a band.
    sd.addDependency(new ValueDependency("regType", toList("input", "lines", "showMidLines", "fill"), 
        toList(RegressionType.CHANNEL_STD, RegressionType.CHANNEL)).setHideControl(true));
    // Confidence appears only for CHANNEL_STD, the one type whose band width it scales.
    sd.addDependency(new ValueDependency("regType", "stdDev", toList(RegressionType.CHANNEL_STD)).setHideControl(true));
    // The extension line style is shown while either extend flag is on and hidden when both are
    // off.
    sd.addDependency(EnabledDependency.or(toList("extended", "extendLeft"), "extLine").setHideControl(true));
  }
  
  @Override
  public ComponentModel createDrawing(ChartGraph chart) {
    // The study key, settings and default output go into one RatioModel, which createRenderer
    // later receives.
    return new RatioModel(study.getKey(), new SettingsBase(settings), createDefaultOutput());
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel m, ChartGraph chart) {
    // The cast relies on the model coming from createDrawing.
    return new RegressionFigure((RatioModel)m, chart);
  }
}
