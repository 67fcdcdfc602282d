/*
 * Forwards socket events to the service. Every text frame is posted unparsed to the given
 * AsyncConsumer. Connect errors and disconnects schedule a reconnect only while the service is
 * connected, not interrupted and not already reconnecting.
 */
package app.kraken;

import com.melsanex.common.Util;
import com.melsanex.platform.service.AsyncConsumer;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

class KrakenWebSocketListener extends WebSocketAdapter {
  final KrakenService service;
  final AsyncConsumer messageHandler;

  KrakenWebSocketListener(KrakenService service, AsyncConsumer messageHandler) {
    this.messageHandler = messageHandler;
    this.service = service;
  }

  @Override
  public void onTextMessage(WebSocket websocket, String message) {
    // A failed post is printed and that frame is dropped; the exception does not reach the socket
    // library.
    try { messageHandler.post2(message); }
    catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception) {
    Util.log.warning("KrakenService::onConnectError() " + exception);
    if (!service.isConnectionInterrupted() && service.isConnected() && !service.reconnecting)
      service.scheduleReconnect();
  }
  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer)
  {
    // Unlike a connect error, a disconnect also notifies the service before the reconnect, and it
    // is logged only when acted on.
    if (!service.isConnectionInterrupted() && service.isConnected() && !service.reconnecting) {
      Util.log.warning("KrakenService::onDisconnected() " + closedByServer);
      service.notifyDisconnect();
      service.scheduleReconnect();
    }
  }
}
