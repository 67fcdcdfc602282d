package com.melsanex.platform.sdk.common;

/**
 * A DOMOrder is a live order shown in the DOM.
 */
public interface DOMOrder {
  /** Exchange order id of this order */
  public String getExchangeOrderId();

  /** The quantity of this order */
  public float getQuantity();
}
