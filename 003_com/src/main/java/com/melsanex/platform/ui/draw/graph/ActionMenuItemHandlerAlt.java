/*
 * Builds a menu action whose handler puts the action's instrument into the chart actions' search
 * property.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.ChartActions;

public class ActionMenuItemHandlerAlt extends ActionUtil.ActionItem2
{
  public ActionMenuItemHandlerAlt(InstrumentActionId action, ChartActions actions)
  {
    super(action);
    this.handler = (e) -> {
      if (actions == null) return;
      // A null instrument leaves the search unchanged.
      if (action.getInstrument() != null) actions.getSearchProperty().set(action.getInstrument());
    };
  }
}
