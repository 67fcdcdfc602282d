/*
 * Registers the quad line figure under the id "quadLine" with the line icon; each placed figure is
 * a QuadLine.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.ui.draw.graph.Graph;

public class QuadLineComponent extends ConnectionConfig {

  public QuadLineComponent() {
    super("quadLine", "quadLine", "CMP_QUAD_LINE", Components.FigureIcon.LINE);
  }

  @Override
  public Drawings.PointGroupDrawing createComponent(Components.ComponentInstance cfg, Graph graph) {
    return new QuadLine(cfg, graph);
  }
}
