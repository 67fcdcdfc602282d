/*
 * Starts a lot from one trade, copying its quantity and holding that trade as the first entry of
 * trades.
 */
package com.melsanex.platform.databean;

import java.util.ArrayList;
import java.util.List;

class TradeLot {
  TradeLot(Trade trade) {
    quantity = trade.getQuantity();
    trades.add(trade);
  }

  float quantity;
  List trades = new ArrayList();
}
