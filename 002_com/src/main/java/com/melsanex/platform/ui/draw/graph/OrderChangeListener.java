/*
 * When the changed order matches the one this listener was built for, it makes the price graph
 * sync its orders immediately and highlight that order.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectoryListener;

class OrderChangeListener implements OrderDirectoryListener {
  final MWOrder order;
  final PriceGraph panel;

  OrderChangeListener(ChartMouseTool __, MWOrder order, PriceGraph panel) {
    this.order = order;
    this.panel = panel;
  }

  @Override
  public void onOrderChanged(MWOrder order) {
    if (order.is(this.order)) {
      panel.syncOrdersNow();
      panel.highlightOrder(order);
    }
  }
}
