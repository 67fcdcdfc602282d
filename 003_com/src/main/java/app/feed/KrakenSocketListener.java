/*
 * Bridges the spot Kraken websocket to its feed, passing each text frame to handleText and
 * reacting to connection failures through the Kraken service. A connect error restarts the service
 * and a disconnect schedules a reconnect, each only while the service is active, not stopping and
 * not already reconnecting.
 */
package app.feed;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.Objects;

class KrakenSocketListener extends WebSocketAdapter {
  final WebSocketFeed service;
  final KrakenService krakenService;

  KrakenSocketListener(KrakenService s, WebSocketFeed service) {
    this.service = service;
    this.krakenService = Objects.requireNonNull(s);
  }

  
  @Override
  public void onTextMessage(WebSocket websocket, String message) {
    // Handler exceptions are printed and swallowed so the socket keeps delivering frames.
    try {
      service.handleText(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void a(WebSocket websocket, WebSocketException cause) {
    CommonUtil.logger.warning("KrakenService::onConnectError() " + cause);
    if (krakenService.getStopping() || !krakenService.isActive() || (krakenService).reconnecting) return;
    krakenService.restart();
  }

  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverFrame, WebSocketFrame clientFrame, boolean closedByServer) {
    // Disconnects during shutdown, inactivity or an ongoing reconnect are ignored silently,
    // without logging.
    if (krakenService.getStopping() || !krakenService.isActive() || (krakenService).reconnecting) return;
    CommonUtil.logger.warning("KrakenService::onDisconnected() " + closedByServer);
    krakenService.notifyLocks();
    krakenService.scheduleReconnect();
  }
}
