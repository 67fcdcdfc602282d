/*
 * Defines the regression drawing tool: it builds the settings dialog and its defaults, creates the
 * model that holds those settings, and creates the RegressionComponent that draws it. Subclasses
 * change the defaults through getRegressionType, isExtended and getLineStyle, which initSettings
 * reads when seeding values.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.ValueDependency;

import app.info.CheckBoxDescriptor;
import app.info.DoubleInfo;
import app.info.EnumDescriptor;
import app.info.LineDesc;
import app.info.NumberDescriptor;
import ratio.ComponentInstance;
import app.icons.RatioModel;
import chart.drawings.PointGroupDrawing;
import com.melsanex.platform.ui.draw.graph.Graph;

public class RegressionComponentDefinition extends TrendLineComponentDefinition {

  RegressionComponentDefinition(String type, String name, FXIcon icon, Enums.ComponentCategory... categories) {
    super("regression", type, name, icon, categories);
  }

  /**
   * The base default is LINE; channel presets override it, and the value seeds the "regType"
   * setting.
   */
  Enums.RegressionType getRegressionType() { return Enums.RegressionType.LINE; }

  @Override
  public void initSettings(Defaults def) {
    // Cleared first so that repeated calls rebuild the settings rather than append to them.
    settings.clear();
    settings.addInvisible(new EnumDescriptor("lineType", "LBL_TYPE", getLineType()));
    var tab = settings.addTab("TAB_GENERAL");
    // "lines" runs from 2 to 10 in steps of 2, matching the context menu's five choices; the fill
    // starts disabled.
    var grp = tab.addGroup("", new LineDesc("line", "LBL_LINE", new LineInfo()), new EnumDescriptor("regType", "LBL_TYPE", getRegressionType()),
        new EnumDescriptor("stdDev", "LBL_CONFIDENCE", Enums.Confidence.C80),
        new EnumDescriptor("input", "LBL_INPUT", BarInput.CLOSE, RegressionComponent.barInputs),
        new NumberDescriptor("lines", "LBL_LINES", new DoubleInfo(2.0), 2.0, 10.0, 2.0),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(def.getFillColor(), false), true),
        new LineDesc("extLine", "LBL_EXT_LINE", getLineStyle(), true));
    grp.addGrid(3, new CheckBoxDescriptor("extended", "LBL_EXTEND_RIGHT", isExtended(), Icon.EXTEND_RIGHT),
        new CheckBoxDescriptor("extendLeft", "LBL_EXTEND_LEFT", false, Icon.EXTEND_LEFT),
        new CheckBoxDescriptor("showMidLines", "LBL_SHOW_MIDDLE_LINE", false),
        new CheckBoxDescriptor("showMidPoint", "LBL_SHOW_MID_POINT", false),
        new CheckBoxDescriptor("circleRadius", "LBL_CIRCLE_RADIUS", false),
        new CheckBoxDescriptor("circleDiameter", "LBL_CIRCLE_DIAMETER", false),
        new CheckBoxDescriptor("showAngle", "LBL_SHOW_ANGLE", false));

    settings.addQuickSettings("regType", "line", "extended", "extendLeft");
    // Channel-only controls are hidden unless the type is CHANNEL or CHANNEL_STD, and stdDev is
    // shown only for CHANNEL_STD, matching the context menu's conditions.
    settings.addDependency(new ValueDependency("regType", asList("input", "lines", "showMidLines", "fill"), asList(Enums.RegressionType.CHANNEL_STD, Enums.RegressionType.CHANNEL)).setHideControl(true));
    settings.addDependency(new ValueDependency("regType", "stdDev", asList(Enums.RegressionType.CHANNEL_STD)).setHideControl(true));
    // The extension line style is shown only while either extension is switched on.
    settings.addDependency(EnabledDependency.or(asList("extended", "extendLeft"), "extLine").setHideControl(true));
  }

  @Override
  public PointGroupDrawing createComponent(ComponentInstance ratio, Graph graph) {
    return new RegressionComponent((RatioModel)ratio, graph);
  }

  @Override
  public ComponentInstance createFigure(Graph graph) {
    return new RatioModel(info.getName(), new SettingsBase(settings), getRatioTypes());
  }
}
