/*
 * Builds a menu action whose handler applies the target's bar size to the chart actions or,
 * without a bar size, moves the chart panel's crosshair to the target's X.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.ChartActions;

public class ActionMenuItemHandler extends ActionUtil.ActionItem2
{
  public ActionMenuItemHandler(ActionTarget target, ChartActions actions)
  {
    super(target);
    handler = (e) -> {
      if (actions == null) return;
      // Bar size wins when both are set. With neither set, a click does nothing.
      if (target.getBarSize() != null)
        actions.getBarSizeProperty().set(target.getBarSize());
      else if (target.getCrosshairX() != null)
      {
        ChartPanel panel = (ChartPanel)actions.getGraphProperty().get();
        if (panel != null) panel.setCrosshairX(target.getCrosshairX());
      }
    };
  }
}
