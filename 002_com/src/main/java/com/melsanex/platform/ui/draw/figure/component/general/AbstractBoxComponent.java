/*
 * Describes a box-drawing tool: it registers the tool in the "box" group with a shape category,
 * builds the settings that BoxComponent later reads by key, and supplies the renderer and the
 * interactive creation tool. Subclasses change only getBoxType, which sets the default of the type
 * setting and steers BoxComponentHandler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.BoxType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

import static com.melsanex.platform.common.Enums.BoxType.RECTANGLE;
import static com.melsanex.platform.common.Enums.BoxType.ROUNDED;
import static com.melsanex.platform.common.Enums.ComponentCategory.SHAPES;

class AbstractBoxComponent extends ToolDescriptor
{
  AbstractBoxComponent(String id, String text, FXIcon icon, ComponentCategory... categories)
  {
    // The caller's categories are combined with SHAPES through withDefaultCategory before the
    // descriptor is built.
    super(new ComponentDescriptor("box", id, text, icon, withDefaultCategory(categories, SHAPES)));
  }

  /** Type of box this tool creates; subclasses override it. */
  BoxType getBoxType()
  {
    return RECTANGLE;
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Clearing first lets initDefaults run more than once without adding the tab and its settings
    // twice.
    settings.clear();

    // Settings
    var tab = settings.addTab("TAB_GENERAL");
    // BoxComponent.refreshState reads these same keys. The radius defaults to 12 within 2 to 99 in
    // steps of 1, and both dividers start disabled.
    tab.add("",
      new EnumSettingDescriptor("type", "LBL_TYPE", getBoxType()),
      new DoubleRangeSetting("radius", "LBL_CORNER_RADIUS", new DoubleValueInfo(12.0), 2.0, 99.0, 1.0),
      new LineSetting("line", "LBL_LINE", new LineInfo(), true),
      new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor()), true),
      new LineSetting("hdiv", "LBL_H_DIVIDER", new LineInfo(false), true),
      new LineSetting("vdiv", "LBL_V_DIVIDER", new LineInfo(false), true));
    // The radius control is tied to the type value ROUNDED and hidden for other types, so
    // rectangles and ellipses do not show it.
    settings.addDependency(new ValueDependency("type", Util.list("radius"), Util.list(ROUNDED)).setHideControl(true));

    settings.addQuickSettings("fill", "line");
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel component, ChartGraph chart)
  {
    return new BoxComponent(component, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph)
  {
    return new BoxComponentHandler(graph, this);
  }
}
