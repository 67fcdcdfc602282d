/*
 * Forwards WebSocket events to its SchwabDelegate owner: each text frame is parsed as JSON and
 * passed to the owner's jsonHandler, connect errors are logged, and a disconnect posts a status
 * and wakes threads waiting on the owner's lock.
 */
package schwab;

import action.Action;
import action.StatusAction;

import com.melsanex.common.Util;
import com.melsanex.platform.service.history.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONObject;

class SchwabWebSocketListener extends WebSocketAdapter {

    final SchwabDelegate owner;

    SchwabWebSocketListener(SchwabDelegate owner) {
      super();
    this.owner = owner;
  }

    @Override
    public void onTextMessage(WebSocket websocket, String message) {
      try {
        // A parse or handler failure is printed here and not rethrown.
        owner.jsonHandler.handle(new JSONObject(message));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException ex) {
      Util.log.warning("SchwabDelegate::onConnectError() " + ex);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
      // A disconnect during the owner's own shutdown is ignored, with no status and no wake-up.
      if (owner.closing) {
        return;
      }

      // The status is posted only while the transport still reports CONNECTED; waiters are woken
      // either way.
      if (owner.transport.getConnectionState() == ConnectionState.CONNECTED) {
        Util.log.warning("SchwabDelegate::onDisconnected() websocket disconnected:  " + closedByServer);
        owner.fireActions(new Action[]{new StatusAction("WebSocket disconnected")});
      }
      // notifyAll needs the lock's monitor, or it throws IllegalMonitorStateException.
      synchronized (owner.lock) {
        owner.lock.notifyAll();
      }
    }

}
