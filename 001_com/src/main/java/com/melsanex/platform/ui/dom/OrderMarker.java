/*
 * Records an order marker's price, size, type and side, with an optional offset that the shorter
 * constructor sets to zero.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;

class OrderMarker {
  float price;
  float size; 
  float offset;
  float spread;
  Enums.OrderType orderType;
  boolean buy;

  OrderMarker(float size, float price, Enums.OrderType orderType, boolean buy) {
    this(size, price, orderType, buy, 0);
  };

  OrderMarker(float size, float price, Enums.OrderType orderType, boolean buy, float offset) {
    this.size = size;
    this.price = price;
    this.orderType = orderType;
    this.buy = buy;
    this.offset = offset;
  }

  /**
   * Gives the order type followed by the formatted price, separated by a space.
   */
  String label() { return orderType.toString() + " " + BarFactory.format(price); }
}
