/*
 * Callback contract for socket events; only onMessage must be implemented, and the others default
 * to doing nothing.
 */
package com.melsanex.platform.service.binance;

import org.json.JSONObject;

interface SocketListener {
  void onMessage(JSONObject msg);
  default void onClosed(int code, String reason) {}
  default void onFailure(Throwable t) {}
  default void onStateChanged(boolean connected) {}
}
