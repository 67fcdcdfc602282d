/*
 * Bridges WebSocket callbacks to a KrakenFuturesService2 connection. Each text frame is parsed as
 * JSON and posted to an async consumer. Connect errors and disconnects become reconnect or
 * teardown calls on the connection, chosen by its interrupted, connected and reconnecting flags.
 */
package app.kraken;

import com.melsanex.common.Util;
import com.melsanex.platform.service.AsyncConsumer;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.Objects;

import org.json.JSONObject;

class KrakenSocketListener extends WebSocketAdapter
{
  final AsyncConsumer handler;
  final KrakenFuturesService2 connection;

  KrakenSocketListener(KrakenFuturesService2 conn, AsyncConsumer handler)
  {
    this.handler = handler;
    this.connection = Objects.requireNonNull(conn);
  }

  @Override
  public void onTextMessage(WebSocket websocket, String text)
  {
    // Malformed JSON or a failure inside post2 is caught and printed here rather than thrown back
    // into the WebSocket library.
    try
    {
      handler.post2(new JSONObject(text));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception)
  {
    Util.log.warning("KFService::onConnectError() " + exception);
    // Reconnects at once only when the session is connected, not interrupted and not already
    // reconnecting. Otherwise the error is only logged, unlike onDisconnected, which schedules the
    // reconnect for later.
    if (!connection.isConnectionInterrupted() && connection.isConnected() && !connection.reconnecting)
      connection.reconnect2();
  }

  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer)
  {
    // On an unexpected close, listeners are notified and a reconnect is scheduled for later. Every
    // other case, unless a reconnect is already in progress, tears the connection down without reconnecting.
    if (!connection.isConnectionInterrupted() && connection.isConnected() && !connection.reconnecting)
    {
      Util.log.warning("KFService::onDisconnected() " + closedByServer);
      connection.notifyDisconnect();
      connection.scheduleReconnect();
    }
    else if (!connection.reconnecting)
    {
      connection.disconnect();
    }
  }
}
