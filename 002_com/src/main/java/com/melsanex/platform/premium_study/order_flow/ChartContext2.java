/*
 * Copies the order fields of a JournalEntry into its own fields when constructed, so later readers
 * see the values from that moment without going back to the entry.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.JournalEntry;

class ChartContext2 { // snapshot of the order state of a journal entry
  OrderAction action;
  OrderType orderType;
  OrderStatus orderStatus;
  long orderTime;
  long lastFillTime;
  float quantity;
  float filled;
  float remaining;
  float price;
  float lastFillPrice;
  TIF tif;
  
  /**
   * Each getter is read once. There is no null check, so a null entry fails with a
   * NullPointerException on the first getter call.
   */
  ChartContext2(JournalEntry jentry) {
    action = jentry.getOrderAction();
    orderType = jentry.getOrderType();
    orderStatus = jentry.getOrderStatus();
    tif = jentry.getTif();
    orderTime = jentry.getOrderTime();
    lastFillTime = jentry.getLastFillTime();
    quantity = jentry.getQuantity();
    filled = jentry.getFilled();
    remaining = jentry.getRemaining();
    price = jentry.getPrice();
    lastFillPrice = jentry.getLastFillPrice();
  }
  
}
