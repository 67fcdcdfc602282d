/*
 * Routes parsed socket messages and lifecycle callbacks to a BinanceWebSocketClient. A message
 * whose id equals the client's last request id completes the pending reply. Close and failure
 * callbacks reach the client only while it reports itself connected.
 */
package com.melsanex.platform.service.binance;

import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;

import org.json.JSONObject;

class ClientSocketListener implements SocketListener {
  final BinanceWebSocketClient client;
  ClientSocketListener(BinanceWebSocketClient c) {
    client = c;
  }

  @Override
  public void onMessage(JSONObject msg) {
    try {
      System.err.println(msg);
      String reqId = msg.str("id");
      // Complete the pending reply when the response answers the last request
      if (CommonUtil.isEqual(reqId, client.lastRequestId)) {
        client.pendingReply.complete(msg);
      }
    }
    catch (Exception e) {
      // Any exception here is printed and swallowed.
      e.printStackTrace();
    }
  }

  @Override
  public void onClosed(int code, String reason) {
    if (!client.isConnected()) return;
    client.onDisconnected();
  }

  @Override
  public void onFailure(Throwable t) {
    if (!client.isConnected()) return;
    if (AppSettings.isDebugMode()) t.printStackTrace();
    client.getStatus();
    client.onDisconnected();
  }
}
