/*
 * Registers the Fibonacci spiral drawing tool. The constructor supplies its id, label key, icon
 * and category, and initDefaults builds its settings. The two factory methods give the chart a
 * SpiralFigure to render the drawing and a SpiralPointHandler to place it with the mouse.
 * SpiralFigure and SpiralPointHandler read back the setting keys defined here ("line",
 * "spiralLine", "boxLine", "extLine", "cc", "showMidPoint", "showAngle", "relEnd", "relLoc") by
 * name, so a renamed key must change in all three files.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentDescriptor;
import app.icons.PathIcon;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentModel;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.LineSetting;

public class SpiralDescriptor extends ToolDescriptor
{

  public SpiralDescriptor()
  {
    super(new ComponentDescriptor("spiral", "spiral", "CMP_FIB_SPIRAL", PathIcon.ICON_LOOP_ARROW, ComponentCategory.FIBONACCI));
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // The list is cleared first so that a second call to initDefaults rebuilds the settings
    // instead of adding each entry again.
    settings.clear();
    SettingsDescriptor sd = settings;
    // relLoc stays out of the visible tabs. While relEnd is on, the figure and the point handler
    // write the end point's offset from the start into it.
    sd.addInvisible(new AnchorDescriptor("relLoc", "LBL_REL_LOC", new AnchorValue()));

    sd.addTab("TAB_GENERAL").add("",
            new LineSetting("line", "LBL_LINE", new LineInfo(), true),
            new LineSetting("spiralLine", "LBL_SPIRAL_LINE", new LineInfo(), false),
            new LineSetting("boxLine", "LBL_BOX_LINES", new LineInfo(null, 0.5f, false), true, true, true),
            new LineSetting("extLine", "LBL_EXTENDED_LINE", new LineInfo(), true, true, true),
            new BooleanDescriptor2("cc", "LBL_COUNTER_CLOCKWISE", false, false),
            new BooleanDescriptor2("showMidPoint", "LBL_SHOW_MID_POINT", false),
            new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false),
            new BooleanDescriptor2("relEnd", "LBL_RELATIVE_END_POINT", false));
    
    // Only the main line is offered as a quick setting; the other lines and flags stay in the
    // general tab.
    sd.addQuickSettings("line");
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph panel)
  {
    return new SpiralFigure(figure, panel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph cg)
  {
    return new SpiralPointHandler(cg, this);
  }
}
