package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.lang.ref.WeakReference;

/**
 * Base class for either an alert or an alert history record. They both have a specific ChartGraph.
 */
public class AlertBase extends ObservableBean implements MWJsonUtil {
  /**
   * Held weakly so a stored alert or history record does not keep a closed chart graph in memory;
   * graphId survives when the graph is collected.
   */
  private WeakReference graph;
  protected long graphId;

  @Override
  public void destroy() {
    super.destroy();
    graph = null;
  }

  public long getGraphId() {
    return graphId;
  }

  /** Sets the graph this alert applies to */
  protected void setGraph(ChartGraph g) {
    // A null graph leaves the previous reference and id untouched.
    if (g == null) return;
    graph = new WeakReference(g);
    // The id is kept separately so it can still be persisted and matched after the weak reference
    // is cleared.
    graphId = g.getModel().getId();
  }

  /**
   * Returns the graph this alert applies to
   */
  public ChartGraph getGraph() {
    if (graph == null) return null;
    ChartGraph g = (ChartGraph) graph.get();
    // Returns null both for a collected graph and for one that is destroyed but still reachable.
    if (g == null || g.isDestroyed()) return null;
    return g;
  }
}
