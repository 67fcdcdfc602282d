/*
 * Passes WebSocket events on to LandeNiaDelegate. Text frames are parsed as JSON and posted to the
 * delegate's messageConsumer. Failures and closes report a disconnect when the transport was
 * connected, then wake the openSocket wait on connectSyncLock.
 */
package app.landenia;

import action.StatusAction;

import com.melsanex.common.Util;
import com.melsanex.platform.service.history.ConnectionState;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

class LandeNiaSocketListener extends WebSocketListener {
  final LandeNiaDelegate delegate;

  LandeNiaSocketListener(LandeNiaDelegate tastytradedelegate) {
    delegate = tastytradedelegate;
  }

  @Override
  public void onFailure(WebSocket ws, Throwable t, Response resp) {
    if (delegate.transport.getConnectionState() == ConnectionState.CONNECTED) {
      Util.log.warning("TTDelegate::onDisconnected() websocket disconnected:  "+t.getMessage());
      delegate.sendMessages(new StatusAction("WebSocket disconnected"));
    }
    // The failure text is recorded before the notify, so openSocket sees a non-empty lastError and
    // fails the connection.
    delegate.lastError = t.getMessage();
    synchronized (delegate.connectSyncLock) {
      delegate.connectSyncLock.notifyAll();
    }
  }
  
  @Override
  public void onMessage(WebSocket ws, String message) {
    try {
      // A frame that is not valid JSON throws here; the exception is printed and the frame is
      // dropped.
      delegate.messageConsumer.post2(new JSONObject(message));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    // While the delegate is closing, a close event neither reports a status nor wakes the waiter.
    if (delegate.closing) return;
    if (delegate.transport.getConnectionState() == ConnectionState.CONNECTED) {
      Util.log.warning("TTDelegate::onDisconnected() websocket disconnected:  "+reason);
      delegate.sendMessages(new StatusAction("WebSocket disconnected"));
    }
    synchronized(delegate.connectSyncLock) {
      delegate.connectSyncLock.notifyAll();
    }
  }
}
