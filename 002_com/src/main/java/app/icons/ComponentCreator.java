/*
 * Defines the callback that builds a ComponentModel for a given chart graph.
 */
package app.icons;

import com.melsanex.platform.ui.draw.graph.ChartGraph;

public interface ComponentCreator {
  public ComponentModel run(ChartGraph graph);
}
