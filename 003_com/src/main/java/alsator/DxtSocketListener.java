/*
 * Receives WebSocket events for one AlsaTorDelegate. Each text frame is parsed as JSON and posted
 * to the delegate's message consumer. On failure or close, it fires a disconnect status if the
 * transport was connected, and then wakes any thread waiting in connectSocket through connectLock.
 */
package alsator;

import action.StatusAction;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.history.ConnectionState;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

class DxtSocketListener extends WebSocketListener {
  final AlsaTorDelegate delegate;

  DxtSocketListener(AlsaTorDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onFailure(WebSocket socket, Throwable t, Response response) {
    // Status is fired only from the CONNECTED state, so a failure during the first connect just
    // records the error and wakes the waiter.
    if (delegate.transport.getConnectionState() == ConnectionState.CONNECTED) {
      CommonUtil.logger.warning("TTDelegate::onDisconnected() websocket disconnected:  " + t.getMessage());
      delegate.fireActions(new StatusAction("WebSocket disconnected"));
    }
    // Stored so connectSocket can report it in its E_CONNECTION_FAILED error.
    delegate.lastError = t.getMessage();
    synchronized (delegate.connectLock) {
      delegate.connectLock.notifyAll();
    }
  }

  @Override
  public void onMessage(WebSocket socket, String msg) {
    try {
      // A frame that fails to parse is printed and dropped.
      delegate.messageConsumer.post2(new JSONObject(msg));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onClosed(WebSocket socket, int code, String reason) {
    if (delegate.closing) return;//no events while the delegate is closing the socket itself
    if (delegate.transport.getConnectionState() == ConnectionState.CONNECTED) {
      CommonUtil.logger.warning("TTDelegate::onDisconnected() websocket disconnected:  " + reason);
      delegate.fireActions(new StatusAction("WebSocket disconnected"));
    }
    // Ends connectSocket's 60-second wait as soon as the socket closes.
    synchronized (delegate.connectLock) {
      delegate.connectLock.notifyAll();
    }
  }

}
