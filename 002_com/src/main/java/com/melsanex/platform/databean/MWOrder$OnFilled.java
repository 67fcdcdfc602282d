package com.melsanex.platform.databean;

/**
 * Callback that receives an order when it is filled.
 */
public interface MWOrder$OnFilled {
  void onFilled(MWOrder order);
}
