/*
 * Receives binary frames from the CQG WebSocket and joins fragmented frames in a byte buffer. Each
 * complete message is parsed as a server message and posted to the service's consumer queue.
 * During CME equity trading hours, gaps of more than a second between frames are logged. On close
 * or error, recovery on the service starts only if the connection was up, not interrupted and not
 * already reconnecting. Both callbacks then wake the threads waiting on the service's connection
 * lock.
 */
package app.broker;

import com.cqg.webapi2.Webapi2$ServerMsg;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.TradingHours;

import java.io.ByteArrayOutputStream;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.CompletionStage;

/**
 * WebSocket listener that receives messages from CQG server.
 */
class CqgWebSocketListener implements WebSocket.Listener {

  CqgWebSocketListener(CqgService service) {
    this.owner = Objects.requireNonNull(service);
    lastMessageTime = 0;
    buffer = new ByteArrayOutputStream();
  }

  /**
   * Processes incoming binary messages from the CQG server.
   */
  @Override
  public CompletionStage onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
    long tt = System.currentTimeMillis();
    // The first frame never warns because lastMessageTime is still 0, and silent periods outside
    // trading hours are not reported as delays.
    if (lastMessageTime != 0 && tt - lastMessageTime > 1000 && TradingHours.get(TradingHours.CME_EQUITY).isInsideTradingHours(tt, false) && tt - lastMessageTime > 1000) {
      Util.log.warning("CQGService::onBinary() message delay: " + (tt - lastMessageTime) + " ms");
    }
    lastMessageTime  = tt;
    if (!last) { // part of a message
      if (buffer == null) buffer = new ByteArrayOutputStream();
      while (data.hasRemaining()) buffer.write(data.get());
    } else {
      try {
        if (buffer != null) { // end of a large message
          while (data.hasRemaining()) buffer.write(data.get());
          byte[] bytes = buffer.toByteArray();
          // Clearing the buffer marks the assembled message as used; the next fragment then starts
          // a fresh buffer.
          buffer = null;
          owner.msgConsumer.post2(Webapi2$ServerMsg.parseFrom(bytes));
        } else { // short message
          owner.msgConsumer.post2(Webapi2$ServerMsg.parseFrom(data));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The Java WebSocket client delivers further messages only on request, so each frame asks for
    // exactly one more.
    webSocket.request(1);
    return null;
  }

  /**
   * Processes close messages from the CQG server.
   */
  @Override
  public CompletionStage onClose(WebSocket webSocket, int statusCode, String reason) {
    // Handle unexpected WebSocket closure
    if (!owner.isConnectionInterrupted() && owner.isConnected() && !owner.reconnecting) {
      Util.log.warning("CQGService::onClose() " + statusCode + "," + reason);
      owner.notifyDisconnect();
      owner.scheduleReconnect();
    }
    // Wakes every thread waiting on connectionLock, whether or not a reconnect was scheduled.
    synchronized(owner.connectionLock) { owner.connectionLock.notifyAll(); }
    return null;
  }

  /**
   * Processes error messages from the CQG server.
   */
  @Override
  public void onError(WebSocket webSocket, Throwable error) {
    Util.log.warning("CQGService::onError() " + error);
    if (!owner.isConnectionInterrupted() && owner.isConnected() && !owner.reconnecting) {
      owner.reconnect2();
    }
    synchronized(owner.connectionLock) { owner.connectionLock.notifyAll(); }
  }

  final CqgService owner;
  ByteArrayOutputStream buffer;
  long lastMessageTime;
}
