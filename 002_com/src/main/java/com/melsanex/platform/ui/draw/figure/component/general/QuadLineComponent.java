/*
 * Registers the quad-line range tool, whose rendering is built by QuadLineFigure, with its id,
 * label key and menu icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentModel;
import app.icons.PathIcon;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class QuadLineComponent extends RangeComponentBase2 {
  public QuadLineComponent() { super("quadLine", "quadLine", "CMP_QUAD_LINE", PathIcon.Menu); }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    return new QuadLineFigure(model, graph);
  }
}
