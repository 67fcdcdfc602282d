/*
 * Adapts OkHttp WebSocket callbacks to a WebSocketCallback. Binary frames are stripped of their
 * prefix and passed on with their template id, and failures are forwarded unchanged. Closing is
 * reported to the client at most once, whichever close callback arrives first.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.service.rithmic.rti.MessageTypeOuterClass$MessageType;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class RithmicSocketListener extends WebSocketListener {
  final WebSocketCallback client;

  RithmicSocketListener(WebSocketCallback client) {
    this.client = client;
  }

  // Ensures the close callback is only delivered once.
  private final AtomicBoolean closed = new AtomicBoolean();

  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    // Failures bypass the closed flag, so a failure can be reported in addition to a close.
    client.handleFailure(t);
  }

  @Override
  public void onMessage(WebSocket webSocket, ByteString bytes) {
    // Skip the first 4 bytes before parsing the protobuf message
    try {
      // A frame shorter than 4 bytes makes this size negative, and the resulting exception is
      // caught below, so the frame is dropped.
      byte[] buf = new byte[bytes.size() - 4];
      for (int i = 4; i < bytes.size(); i++) {
        buf[i - 4] = bytes.getByte(i);
      }

      // Parsed only to read the template id; the client receives the same stripped bytes, not the
      // parsed object.
      MessageTypeOuterClass$MessageType messageType = MessageTypeOuterClass$MessageType.parseFrom(buf);
      client.handleMessage(messageType.getTemplateId(), buf);
    }
    catch (Exception ex) {
      // Any parse or handler error is printed and the frame is skipped; nothing here closes the
      // socket.
      ex.printStackTrace();
    }
  }

  @Override
  public void onClosing(WebSocket webSocket, int code, String reason) {
    if (closed.compareAndSet(false, true)) client.handleClose(code, reason);
    try {
      // Answers the peer's close with normal closure code 1000, and any error from this call is
      // ignored.
      webSocket.close(1000, null);
    }
    catch (Exception ex) {}
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    if (closed.compareAndSet(false, true)) client.handleClose(code, reason);
  }
}
