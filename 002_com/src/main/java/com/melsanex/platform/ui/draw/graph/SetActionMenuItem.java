/*
 * Menu item that applies a GraphKeyAction to the chart: a non-null value sets the bar size, and
 * otherwise a graph value makes that graph active on the current chart. It does nothing without
 * chartActions.
 */
package com.melsanex.platform.ui.draw.graph;

import app.action.ActionControl;
import app.ui3.ChartActions;

public class SetActionMenuItem extends ActionControl {

  public SetActionMenuItem(GraphKeyAction action, ChartActions chartActions) {
    super(action);
    handler = e -> {
      if (chartActions == null) return;
      if (action.getValue() != null)
        chartActions.getBarSizeProperty().set(action.getValue());
      else if (action.getGraphValue() != null) {
        var cg = chartActions.getGraphProperty().get();
        if (cg != null)
          cg.setActiveGraph(action.getGraphValue());
      }
    };
  }

}
