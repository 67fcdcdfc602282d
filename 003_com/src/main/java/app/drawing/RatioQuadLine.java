/*
 * Quad-line figure built from two source points. Its renderer is a QuadLineComponent figure
 * created without a graph view, given this figure's settings through applySettings and then
 * refreshed with onSettingsChanged, so the settings are in place before it updates.
 */
package app.drawing;

import com.melsanex.platform.ui.draw.figure.component.general.QuadLineComponent;
import com.melsanex.platform.ui.draw.graph.GraphView;

import points.ChartPoint;
import ratio.ComponentInstance;

import chart.study.ChartElement;

public class RatioQuadLine extends SourceLineFigure
{
  public RatioQuadLine(ChartPoint p1, ChartPoint p2)
  {
    super(p1, p2);
  }

  public RatioQuadLine()
  {
  }

  @Override
  public ChartElement createDefaultRenderer()
  {
    ComponentInstance ri = new QuadLineComponent().createFigure((GraphView)null);
    applySettings(ri);
    ri.onSettingsChanged();
    return ri;
  }

  @Override
  public String getType()
  {
    return "quadLine";
  }
}
