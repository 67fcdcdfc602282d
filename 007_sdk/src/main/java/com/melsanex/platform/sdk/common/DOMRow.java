package com.melsanex.platform.sdk.common;

import java.util.List;

/**
 * The DOM has multiple rows (ask and bid) each with an individual price and size / or/ orders in the case of exchanges
 * that provide level 3.
 */
public interface DOMRow {
  /** Is this an ask row or a bid row */
  public boolean isAsk();

  /** The price of this row */
  public float getPrice();

  /** The size of this row */
  public float getSize();

  /** Number of orders at this level */
  public int getOrderCount();

  /** Orders at this level */
  public List<DOMOrder> getOrders();
}
