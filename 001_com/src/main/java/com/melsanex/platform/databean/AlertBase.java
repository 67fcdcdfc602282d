package com.melsanex.platform.databean;

import com.melsanex.platform.common.Destroyable;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import java.lang.ref.WeakReference;

public class AlertBase extends ObservableBean implements Destroyable
{
  /**
   * A weak reference, so an alert does not keep its chart alive.
   */
  private WeakReference graph;
  protected long graphId;

  @Override
  public void destroy()
  {
    super.destroy();
    this.graph = null;
  }

  /** For internal use only */
  public long getGraphId() { return graphId; }

  /** For internal use only */
  void setGraph(BaseGraph graph)
  {
    // A null graph leaves any previous reference and id unchanged.
    if (graph == null) return;
    this.graph = new WeakReference(graph);
    // The id is kept separately, so it stays available after the graph is collected or cleared by
    // destroy.
    graphId = graph.getModel().getId();
  }

  /** For internal use only */
  BaseGraph getGraphNoCheck() { return graph == null ? null : (BaseGraph)graph.get(); }

  /** Returns the {@link BaseGraph} this alert was created from. May return null if the chart was destroyed. */
  public BaseGraph getGraph()
  {
    if (graph == null) return null;
    BaseGraph g = (BaseGraph)graph.get();
    return g == null || g.isDestroyed() ? null : g;
  }
}
