/*
 * Menu item built from a custom order; choosing it activates that order in ca's chart context.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.databean.CustomOrder;
import app.ui3.ChartActions;

class OrderMenuItem extends ShortcutKeys.ActionItem2
{
  public OrderMenuItem(ChartActions actions, CustomOrder order, ChartActions ca)
  {
    super(order, e-> order.activate(ca.getChartContext()));
  }
}
