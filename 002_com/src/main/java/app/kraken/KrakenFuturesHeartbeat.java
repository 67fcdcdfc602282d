package app.kraken;

import com.melsanex.common.Globals;
import com.neovisionaries.ws.client.WebSocket;

/**
 * Self-rescheduling keep-alive of the futures socket: each run pings the socket and schedules the
 * next run through service.heartbeatFuture, so stopping it means cancelling that future.
 */
class KrakenFuturesHeartbeat implements Runnable {
  final KrakenFuturesService2 service;

  KrakenFuturesHeartbeat(KrakenFuturesService2 service) { this.service = service; }

  @Override
  public void run() {
    // Ends once the service has dropped or lost its socket; the next connect starts a new run.
    WebSocket socket = service.socket;
    if (socket == null || !socket.isOpen()) return;
    // The server closes a socket that sends nothing for 60 seconds, so a ping goes out every 30.
    socket.sendPing();
    service.heartbeatFuture = Globals.schedule(this, 30000);
  }
}
