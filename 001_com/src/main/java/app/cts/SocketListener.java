/*
 * Reacts to WebSocket events on behalf of a CtsDelegate. Binary frames are parsed into
 * ServerMessage objects and passed to the delegate. Failures and closes call sendDisconnect with
 * the reason, and a failure while the delegate is active also opens a new connection first.
 */
package app.cts;

import app.font.AppConfig;

import com.melsanex.platform.service.cts.proto.Service.ServerMessage;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class SocketListener extends WebSocketListener {
  final CtsDelegate client;

  SocketListener(CtsDelegate client) {
    this.client = client;
  }

  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    System.err.println("onFailure " + t.getMessage() + " " + response);
    // Callbacks from a socket that is no longer the delegate's current one are ignored, so a
    // replaced connection cannot trigger a reconnect or disconnect.
    if (webSocket != client.webSocket) {
      return;
    }
    if (!client.isActive2()) {
      return;
    }
    if (AppConfig.isDebug()) {
      t.printStackTrace();
    }
    // The new connection is created before the disconnect is reported, and only when the failing
    // socket is current and the delegate is active.
    client.createConnection();
    client.sendDisconnect(t.getMessage());
  }

  @Override
  public void onMessage(WebSocket webSocket, ByteString bytes) {
    // A frame that fails to parse, or that onServerMessage rejects with an exception, is printed
    // and dropped; the socket stays open.
    try {
      ServerMessage msg = CtsDelegate.SERVER_MESSAGE_PARSER.parseFrom(bytes.asByteBuffer());
      client.onServerMessage(msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClosing(WebSocket webSocket, int code, String reason) {
    System.err.println("onClosing() " + code + " " + reason);
    if (webSocket != client.webSocket) {
      return;
    }
    client.sendDisconnect(reason);
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    System.err.println("onClosed() " + code + " " + reason);
    if (webSocket != client.webSocket) {
      return;
    }
    client.sendDisconnect(reason);
  }
}
