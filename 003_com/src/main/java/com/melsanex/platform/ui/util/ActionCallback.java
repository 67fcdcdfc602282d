/*
 * Declares a single callback that runs an action against a trading context.
 */
package com.melsanex.platform.ui.util;

interface ActionCallback {
  public void exec(Trading.TradeContext ctx);
}
