/*
 * Defines the Pyrapoint component under the GANN category and builds its default settings. It
 * creates PyraPointDrawing, which computes and renders the levels, and PyraPointHandler, which
 * places the origin with a single click.
 */
package app.quameto;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Describes the Pyrapoint drawing tool and its settings.
 */
public class PyraPointDescriptor extends ToolDescriptor
{
  public PyraPointDescriptor()
  {
    super(new ComponentDescriptor("pyrapoint", "pyrapoint", "CMP_PYRAPOINT", PathIcon.Grid, Enums.ComponentCategory.GANN));
  }

  @Override
  public void initDefaults(Defaults d)
  {
    // Clearing first means each call rebuilds the settings from scratch instead of appending to
    // earlier ones.
    settings.clear();
    // Each key added here is read back in PyraPointDrawing.refreshState. Horizontal and vertical
    // lines use the default line color, and the two diagonals use the blue and red lines. Degrees
    // defaults to 2, with a range of 0 to 360 in steps of 0.01, but PyraPointHandler overwrites it
    // when the origin is placed. The font is used for the angle labels that showDegrees turns on.
    settings.addTab("TAB_GENERAL").add("",
        new LineSetting("hline", "LBL_HORIZONTAL_LINE", new LineInfo(d.getLineColor()), true),
        new LineSetting("vline", "LBL_VERTICAL_LINE", new LineInfo(d.getLineColor()), true),
        new LineSetting("udline", "LBL_UP_DIAGONAL", new LineInfo(d.getBlueLine()), true),
        new LineSetting("ddline", "LBL_DOWN_DIAGONAL", new LineInfo(d.getRedLine()), true),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(12.0F))),
        new DoubleRangeSetting("degrees", "LBL_DEGREES", new DoubleValueInfo(2.0), 0.0, 360.0, .01),
        new BooleanDescriptor2("showDegrees", "LBL_SHOW_DEGREES", true),
        new BooleanDescriptor2("linearTime", "LBL_LINEAR_TIME", true));
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel input, ChartGraph graph)
  {
    return new PyraPointDrawing(input, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph composite)
  {
    return new PyraPointHandler(composite, this);
  }
}
