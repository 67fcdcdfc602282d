package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.connection.DataServiceConnector;

import app.action.BaseAction;
import app.action.OrdersUpdateAction;
import model.Order2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps an orders update so that new local orders already known under a broker order id are merged
 * before the wrapped action runs, then reported as filled if the reload adds no fills.
 */
class OrderReloadTask extends BaseAction {
  final ArrayList orders;
  final OrdersUpdateAction action;

  OrderReloadTask(TSV3Delegate delegate, ArrayList orders, OrdersUpdateAction action) {
    this.orders = orders;
    this.action = action;
  }

  @Override
  public void consume2(DataServiceConnector connector) {
    // New orders that are already known under their broker order id take over that id
    LinkedHashMap<MWOrder, Float> closed = new LinkedHashMap<>();
    for (Order2 o : (ArrayList<Order2>) orders) {
      try {
        if (Util.isEmpty(o.getOrderId())) continue;
        MWOrder order = OrderDirectory.findOrder(o.getOrderId());

        MWOrder existing = OrderDirectory.findOrder(o.getAccountId(), o.getBrokerOrderId());
        // Only a new order whose broker id already maps to a different order is merged, so an
        // order matching itself is skipped.
        if (order != null && order.isNew() && existing != null && existing != order) {
          if (OrderDirectory.assignBrokerOrderId(order, o.getBrokerOrderId()))
            closed.put(order, order.getFilled());
        }
      }
      catch (Exception e) {
        // One failing order is logged and skipped, so the rest of the list is still merged.
        Util.LOG.warning("TSV3Delegate::reloadOrders() merging " + o.getBrokerOrderId() + ": " + Util.describe(e));
      }
    }

    // Pass on to the wrapped action
    action.consume2(connector);

    // Orders whose filled quantity did not grow during the reload are reported as filled
    for (Map.Entry<MWOrder, Float> e : closed.entrySet()) {
      // The filled amount was recorded before the reload; an order whose fill did not grow, say 5
      // before and 5 after, is reported filled.
      if (e.getKey().getFilled() <= e.getValue())
        OrderDirectory.orderFilled(e.getKey());
    }
  }
}
