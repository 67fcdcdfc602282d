/*
 * Hidden base descriptor for range tools in the OTHER category. It defines the settings
 * PriceRangeComponent reads and supplies RangeComponentCreateHandler as the creation tool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.LineSetting;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import static com.melsanex.common.Enums.Icon.EXTEND_LEFT;
import static com.melsanex.common.Enums.Icon.EXTEND_RIGHT;
import static com.melsanex.platform.common.Enums.ComponentCategory.OTHER;

abstract class RangeComponentBase2 extends ToolDescriptor
{
  RangeComponentBase2(String name, String icon, String text, FXIcon fxIcon)
  {
    // withVisible(false) hides the descriptor itself, and initDescriptors runs right after
    // construction.
    super(new ComponentDescriptor(name, icon, text, fxIcon, OTHER).withVisible(false));
    initDescriptors();
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Clearing first keeps repeated calls from adding the tab twice.
    settings.clear();

    // Settings
    var tab = settings.addTab("TAB_SETTINGS");
    // The source line is dashed by default, the fill starts disabled, and both extend options
    // start off.
    tab.add("",
      new LineSetting("srcLine", "LBL_SOURCE_LINE", new LineInfo(dash3)),
      new LineSetting("line", "LBL_LINE", new LineInfo()),
      new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(defaults.getFillColor(), false), true),
      new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, EXTEND_RIGHT),
      new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, EXTEND_LEFT));

    settings.addQuickSettings("line", "fill", "extendLeft", "extended");
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph)
  {
    // Every subclass gets the same bar-snapping creation tool.
    return new RangeComponentCreateHandler(graph, this);
  }
}
