/*
 * Bridges websocket events to the service. Each text frame is posted unparsed to the Consumer2,
 * and connection failures become service calls. Both failure handlers do nothing while the service
 * is stopped, not connected or closing, so a deliberate close triggers no disconnect or reconnect.
 */
package app.kraken;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.Consumer2;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.Objects;

class KrakenWebSocketListener extends WebSocketAdapter {
  final Consumer2 consumer;
  final KrakenService service;

  KrakenWebSocketListener(KrakenService s, Consumer2 c) {
    super();
    this.consumer = c;
    this.service = Objects.requireNonNull(s);
  }

  @Override
  public void onTextMessage(WebSocket websocket, String message) {
    try {
      // The exception is caught here so that it does not propagate back into the websocket
      // library's callback.
      consumer.post2(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception) {
    CommonUtils.logger.warning("KrakenService::onConnectError() " + exception);
    if (service.isStopped() || !service.isConnected2() || ((KrakenService)service).closing) return;
    // A connect error only disconnects and does not schedule a reconnect itself.
    service.disconnect2();
  }

  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                             WebSocketFrame clientCloseFrame, boolean closedByServer) {
    if (service.isStopped() || !service.isConnected2() || ((KrakenService)service).closing) return;
    CommonUtils.logger.warning("KrakenService::onDisconnected() " + closedByServer);
    // Waiters are woken before the reconnect is scheduled, so threads blocked on the connection
    // see the drop first.
    service.notifyWaiters();
    service.scheduleReconnect();
  }

}
