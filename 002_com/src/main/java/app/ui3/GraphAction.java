/*
 * Single-method callback that runs one operation on a CompositeGraph.
 */
package app.ui3;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;

interface GraphAction {
  void exec(CompositeGraph coms);
}
