/*
 * Base descriptor for the wedge tools. Subclasses pass an id, a name, an icon and categories, and
 * may override getWedgeType and isExtendable; these feed the default settings and the WedgeCreator
 * that createTool builds. createDrawing builds a RatioModel from the settings, and createRenderer
 * casts the model it is given to RatioModel before handing it to WedgeFigure.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.Enums.WedgeLineMethod;
import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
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
import settings.LineSetting;

class WedgeComponent extends ToolDescriptor {
  WedgeComponent(String id, String name, FXIcon icon, ComponentCategory... categories) {
    super(new ComponentDescriptor("wedge", id, name, icon, withDefaultCategory(categories, ComponentCategory.WEDGE)));
  }

  /**
   * Returns ANGLE unless a subclass overrides it; the value seeds the wedgeType setting and picks
   * the creator's snapping case.
   */
  WedgeType getWedgeType() { return WedgeType.ANGLE; }
  public boolean isExtendable() { return false; }

  @Override
  public RatioType[] getRatioTypes(SettingsBase settings) {
    // Reads the current wedgeType setting, so a type changed by the user changes the result: ANGLE
    // gets the WEDGE ratio, and every other type gets an empty array.
    return settings.getEnum("wedgeType") == WedgeType.ANGLE ? new RatioType[] { RatioType.WEDGE } : new RatioType[0];
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public ComponentModel createDrawing(ChartGraph chartGraph) {
    return new RatioModel(study.getId(), new SettingsBase(settings), createDefaultOutput());
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph chartPanel) {
    return new WedgeFigure((RatioModel) figure, chartPanel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph chartPanel) {
    return new WedgeCreator(chartPanel, this, getWedgeType());
  }
  
  @Override
  public void initDefaults(Defaults defaults) {
    // Cleared first so that each call builds the list from empty.
    settings.clear();
    // The lines setting runs from 2 to 10 in steps of 1, with a default of 2. The extended setting
    // defaults to isExtendable, so the Ext variants start extended.
    settings.addTab("TAB_GENERAL").add("",
        new EnumSettingDescriptor("wedgeType", "LBL_TYPE", getWedgeType()),
        new DoubleRangeSetting("lines", "LBL_LINES", new DoubleValueInfo(2.0), 2.0, 10.0, 1.0),
        new EnumSettingDescriptor("lineMethod", "LBL_WEDGE_LINE_METHOD", WedgeLineMethod.ANGLE),
        new LineSetting("line", "LBL_LINE", new LineInfo()),
        new LineSetting("extLine", "LBL_EXT_LINE", new LineInfo(false), true),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
        new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtendable(), Enums.Icon.EXTEND_RIGHT),
        new BooleanDescriptor2("middleLine", "LBL_SHOW_MIDDLE_LINE", false),
        new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false));
    // The extension line setting is enabled only while extended is on.
    settings.addDependency(new EnabledDependency("extended", "extLine"));
    settings.addQuickSettings("wedgeType", "line", "extended");
    // The flip item calls the figure's onStart.
    addMenuItems(
        new IconAction("LBL_FLIP", Enums.Icon.FLIP, fig -> fig.onStart())
    );
  }
}
