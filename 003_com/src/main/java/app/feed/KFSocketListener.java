/*
 * Forwards each text frame from the futures socket to the feed as a parsed JSON object and reacts
 * to connection errors and disconnects by driving the futures service's restart or reconnect
 * logic. Parse and handler failures are printed and swallowed, so one bad frame does not stop the
 * listener.
 */
package app.feed;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.Objects;

import org.json.JSONObject;

class KFSocketListener extends WebSocketAdapter {
  final WebSocketFeed service;
  final KrakenFuturesService kfService;

  KFSocketListener(KrakenFuturesService s, WebSocketFeed service) {
    this.service = service;
    this.kfService = Objects.requireNonNull(s);
  }

  
  /**
   * Any exception, including a JSON parse error on a non-object frame, is printed and the message
   * dropped.
   */
  @Override
  public void onTextMessage(WebSocket websocket, String message) {
    try {
      service.handleJson(new JSONObject(message));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void a(WebSocket websocket, WebSocketException cause) {
    CommonUtil.logger.warning("KFService::onConnectError() " + cause);
    // A connect error triggers a restart only while the service is active, not stopping and not
    // already reconnecting.
    if (kfService.getStopping() || !kfService.isActive() || (kfService).reconnecting) return;
    kfService.restart();
  }

  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverFrame, WebSocketFrame clientFrame, boolean closedByServer) {
    // When the service is stopping, inactive or already reconnecting, instruments are reloaded and
    // restart is called directly; otherwise notifyLocks runs before a reconnect is scheduled.
    if (kfService.getStopping() || !kfService.isActive() || (kfService).reconnecting) {
      kfService.loadInstruments();
      kfService.restart();
      return;
    }
    CommonUtil.logger.warning("KFService::onDisconnected() " + closedByServer);
    kfService.notifyLocks();
    kfService.scheduleReconnect();
  }
}
