/*
 * Bridges WebSocket events to the shared connection. Each text frame is parsed into a JSONObject
 * and posted to connection.consumerExecutor, while connect errors are only logged and disconnects
 * may be reported as a status action.
 */
package coinbase;

import action.StatusAction;

import com.melsanex.common.Util;
import com.melsanex.platform.service.history.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.Objects;

import org.json.JSONObject;

class CoinbaseSocketListener extends WebSocketAdapter {
  
  final CoinbaseDelegate connection;

  CoinbaseSocketListener(CoinbaseDelegate connection) {
    this.connection = Objects.requireNonNull(connection);
  }

  @Override
  public void onTextMessage(WebSocket websocket, String message) {
    try {
      // Text that does not parse as JSON throws here; the stack trace is printed and only that
      // frame is lost.
      connection.consumerExecutor.post2(new JSONObject(message));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception) {
    Util.log.warning("CBDelegate::onConnectError() " + exception);
  }

  @Override
  public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {

    // A disconnect is logged and reported only while the transport state is CONNECTED; in any
    // other state nothing is logged or sent.
    if (connection.transport.getConnectionState() == ConnectionState.CONNECTED) { // only update state if the original connection worked
      Util.log.warning("CBDelegate::onDisconnected() websocket disconnected:  " + closedByServer);
      connection.sendMessages(new StatusAction("WebSocket disconnected"));
    }
  }
}
