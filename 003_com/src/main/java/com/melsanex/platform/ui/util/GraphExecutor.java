/*
 * Callback that runs one action on a composite graph.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;

interface GraphExecutor
{
  void exec(CompositeGraph graph);
}
