package app.gdf;

import com.melsanex.common.Util;

import java.net.http.WebSocket;
import java.util.concurrent.CompletionStage;

import org.json.JSONObject;

/**
 * WebSocket listener of the GDF service: answers the authentication reply itself (connect waits
 * on connSync for it) and posts every other message to the service's server message thread.
 */
class WaveListener implements WebSocket.Listener {
  StringBuffer textBuffer;
  final GdfService service;

  WaveListener(GdfService service) {
    this.service = service;
    textBuffer = new StringBuffer();
  }

  @Override
  public CompletionStage onText(WebSocket ws, CharSequence data, boolean last) {
    // Partial frames are collected until the last one arrives.
    if (!last) {
      if (textBuffer == null) textBuffer = new StringBuffer();
      textBuffer.append(data);
    }
    else {
      try {
        if (textBuffer != null) {
          textBuffer.append(data);
          handleMessage(textBuffer.toString());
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
    ws.request(1);
    return null;
  }

  void handleMessage(String text) {
    try {
      JSONObject json = new JSONObject(text);
      if (Util.compare(json.str("MessageType"), "AuthenticateResult")) {
        // 1 is success, 0 a rejection whose text is kept in logonMessage.
        service.logonMessage = json.str("Message");
        service.logonStatus = json.is("Complete", false) ? 1 : 0;
        synchronized (service.connSync) {
          service.connSync.notifyAll();
        }
        return;
      }
      service.postCmd2(json);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public CompletionStage onClose(WebSocket ws, int status, String reason) {
    // Only an unexpected close of a connected session reconnects.
    if (!service.isConnectionInterrupted() && service.isConnected() && !service.reconnecting) {
      Util.log.warning("GDFService::onClose() " + status + "," + reason);
      service.scheduleReconnect();
    }
    // A connect still waiting for the authentication reply stops waiting.
    synchronized (service.connSync) {
      service.connSync.notifyAll();
    }
    return null;
  }

  @Override
  public void onError(WebSocket ws, Throwable error) {
    Util.log.warning("GDFService::onError() " + error);
    if (!service.isConnectionInterrupted() && service.isConnected() && !service.reconnecting) {
      service.scheduleReconnect();
    }
  }
}
