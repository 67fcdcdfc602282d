/*
 * Immutable-style snapshot of one order, copied from a JournalEntry so order-flow code can read
 * action, type, status, timing, quantities and prices without going back to the entry.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.JournalEntry;

class OrderSnapshot
{
  Enums.OrderAction orderAction;

  Enums.OrderType orderType;

  Enums.OrderStatus orderStatus;

  long orderTime;

  long lastFillTime;

  float quantity;

  float filled;

  float remaining;

  float price;

  float lastFillPrice;

  Enums.TIF tif;

  /**
   * Every field is read from the entry exactly once, here, so later changes to the entry are not
   * seen through this snapshot.
   */
  OrderSnapshot(JournalEntry entry)
  {
    orderAction = entry.getOrderAction();
    orderType = entry.getOrderType();
    orderStatus = entry.getOrderStatus();
    tif = entry.getTif();
    orderTime = entry.getOrderTime();
    lastFillTime = entry.getLastFillTime();
    quantity = entry.getQuantity();
    filled = entry.getFilled();
    remaining = entry.getRemaining();
    price = entry.getPrice();
    lastFillPrice = entry.getLastFillPrice();
  }

}
