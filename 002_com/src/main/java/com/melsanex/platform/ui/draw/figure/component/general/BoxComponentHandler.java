/*
 * Creation tool for box drawings that sets rounded only for ellipse descriptors and gradient only
 * for rounded-box ones, assigning false to both for rectangles.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.icons.BoxTool;

import static com.melsanex.platform.common.Enums.BoxType.ELLIPSE;
import static com.melsanex.platform.common.Enums.BoxType.ROUNDED;

/** Component action handler */
class BoxComponentHandler extends BoxTool
{
  BoxComponentHandler(CompositeGraph graph, AbstractBoxComponent descriptor)
  {
    super(graph, descriptor);
    rounded = descriptor.getBoxType() == ELLIPSE;
    gradient = descriptor.getBoxType() == ROUNDED;
  }
}
