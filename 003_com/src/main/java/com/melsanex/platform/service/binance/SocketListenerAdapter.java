/*
 * Adapts OkHttp websocket callbacks to a SocketListener, parsing each text frame into a JSONObject
 * before passing it on.
 */
package com.melsanex.platform.service.binance;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

class SocketListenerAdapter extends WebSocketListener {
  final SocketListener listener;
  SocketListenerAdapter(SocketListener l) {
    listener = l;
  }
  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    listener.onFailure(t);
  }

  @Override
  public void onMessage(WebSocket webSocket, String text) {
    try {
      // A frame that is not valid JSON, or an exception from the listener, is printed and dropped
      // instead of reaching OkHttp.
      JSONObject msg = new JSONObject(text);
      listener.onMessage(msg);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    // Open events are not forwarded, and onStateChanged is never called from here.
    super.onOpen(webSocket, response);
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    listener.onClosed(code, reason);
  }
}
