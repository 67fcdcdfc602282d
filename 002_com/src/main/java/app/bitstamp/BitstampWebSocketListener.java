/*
 * Receives text frames from a java.net.http WebSocket, joins fragmented messages in textBuffer,
 * parses each complete message as JSON and posts it to the service's messageConsumer queue. Close
 * and error callbacks start a reconnect when the service is not already interrupted or
 * reconnecting.
 */
package app.bitstamp;

import com.melsanex.common.Util;

import java.net.http.WebSocket;
import java.util.concurrent.CompletionStage;

import org.json.JSONObject;

class BitstampWebSocketListener implements WebSocket.Listener {
  StringBuffer textBuffer;
  final BitstampService2 service;

  BitstampWebSocketListener(BitstampService2 service) {
    this.service = service;
    textBuffer = new StringBuffer();
  }

  @Override
  public CompletionStage onText(WebSocket ws, CharSequence data, boolean last) {
    if (!last) {
      // The buffer is null after a completed fragmented message, so it is recreated when a new
      // fragmented one begins.
      if (textBuffer == null) textBuffer = new StringBuffer();
      textBuffer.append(data);
    }
    else {
      try {
        if (textBuffer != null) {
          textBuffer.append(data);
          handleMessage(textBuffer.toString());
          // Clearing the buffer lets the next unfragmented message take the direct path.
          textBuffer = null;  
        }
        else {
          handleMessage(data.toString());  
        } 
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The Java WebSocket delivers further messages only after request, so this runs after every
    // frame, even when handling failed.
    ws.request(1);
    return null;
  }

  void handleMessage(String json) {
    try {
      service.messageConsumer.post2(new JSONObject(json));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public CompletionStage onClose(WebSocket ws, int status, String reason) {
    // The checks keep a deliberate interruption or a reconnect already in progress from scheduling
    // another.
    if (!service.isConnectionInterrupted() && service.supportsTrading() && !service.reconnecting) {
      Util.log.warning("BSService::onClose() " + status + "," + reason);
      service.markDisconnected();
      service.scheduleReconnect();
    }
    return null;
  }

  @Override
  public void onError(WebSocket ws, Throwable error) {
    Util.log.warning("BSService::onError() " + error);
    if (!service.isConnectionInterrupted() && service.supportsTrading() && !service.reconnecting) {
      // Errors reconnect directly via reconnect2, while a close marks the service disconnected and
      // schedules the reconnect.
      service.reconnect2();
    }
  }

}
