/*
 * Registers the Gann grid tool under the GANN category and builds its default settings: one line
 * style and an angle toggle. It also creates the GannGridDrawing that renders the component and
 * the GannGridHandler that places its two control points.
 */
package app.quameto;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.LineSetting;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Describes the Gann Grid (Gann Angles) drawing tool and its settings.
 */
public class GannGridDescriptor extends ToolDescriptor
{
  public GannGridDescriptor()
  {
    super(new ComponentDescriptor("gannGrid", "gann_grid", "CMP_GANN_GRID", PathIcon.CrossedSquares, Enums.ComponentCategory.GANN));
  }

  @Override
  public void initDefaults(Defaults d)
  {
    // Clearing first means each call rebuilds the settings from scratch instead of adding to
    // whatever an earlier call left.
    settings.clear();
    settings.addTab("TAB_GENERAL").add("",
        new LineSetting("line", "LBL_LINE", new LineInfo()),
        new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false));

    // Only the line style goes into the quick settings; the angle toggle stays on the General tab.
    settings.addQuickSettings("line");
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel input, ChartGraph graph)
  {
    return new GannGridDrawing(input, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph composite)
  {
    return new GannGridHandler(composite, this);
  }
}
