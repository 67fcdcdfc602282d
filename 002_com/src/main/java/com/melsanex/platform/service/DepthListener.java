package com.melsanex.platform.service;

/**
 * Told each time the depth of market book of a ticker changes.
 */
@FunctionalInterface
public interface DepthListener
{
  public void bookUpdate(OrderBook book);
}
