/*
 * Brace creation tool; passes graph and descriptor to BoxTool and adds no behaviour of its own.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.BoxTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class BraceComponentUi extends BoxTool {

  BraceComponentUi(CompositeGraph graph, BraceComponent descriptor) {
    super(graph, descriptor);
  }
}
