package com.melsanex.platform.service.tradestation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.service.history.ConnectionState;
import com.melsanex.platform.service.history.ServiceTransport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** A streamed HTTP response, line by line as the connection delivers it, read into queued messages. */
class UrlStreamReaderTest {

  final AtomicInteger disconnects = new AtomicInteger();

  /** The service as the reader sees it: connected or not, counting disconnect notices. */
  private TSV3Delegate delegate(ConnectionState state) {
    TSV3Delegate d = new TSV3Delegate();
    d.setTransport((ServiceTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ServiceTransport.class}, (proxy, m, args) -> switch (m.getName()) {
          case "getConnectionState" -> state;
          case "isConnected" -> state == ConnectionState.CONNECTED;
          case "notifyDisconnect" -> { disconnects.incrementAndGet(); yield null; }
          default -> null;
        }));
    return d;
  }

  /** Text that ends with a dropped connection (a read error) rather than an end of stream. */
  private static BufferedReader droppedAfter(String text) {
    StringReader in = new StringReader(text);
    return new BufferedReader(new Reader() {
      @Override public int read(char[] buf, int off, int len) throws IOException {
        int n = in.read(buf, off, len);
        if (n < 0) throw new IOException("connection reset");
        return n;
      }
      @Override public void close() {}
    });
  }

  @Test
  void objectsAreQueuedHeartbeatsAndFillerDropped() {
    TSV3Delegate d = delegate(ConnectionState.DISCONNECTED);
    UrlStreamReader reader = new UrlStreamReader(d, "https://stream.invalid/quotes", TSV3Delegate.StreamActionType.QUOTE);
    reader.accountId = "SIM123";
    reader.errorCount = 5;  // no reconnect once the connection drops
    reader.readLoop(droppedAfter("{\"Heartbeat\":1}\n\n{}\n"
        + "{\"Symbol\":\"MSFT\",\"Bid\":\"412.10\",\n\"Ask\":\"412.15\"}\n"
        + "{\"Symbol\":\"AAPL\",\"Last\":\"190.5\"}\n"));
    assertEquals(2, d.quoteQueue.size());
    StreamMessage split = (StreamMessage) d.quoteQueue.poll();
    // An object split over two lines is joined again.
    assertEquals("MSFT", split.json.str("Symbol"));
    assertEquals("412.15", split.json.str("Ask"));
    assertEquals(TSV3Delegate.StreamActionType.QUOTE, split.actionType);
    assertEquals("SIM123", split.accountId);
    assertEquals("AAPL", ((StreamMessage) d.quoteQueue.poll()).json.str("Symbol"));
    assertEquals(0, disconnects.get());
  }

  @Test
  void streamEndedByTheServerEndsTheReader() throws Exception {
    TSV3Delegate d = delegate(ConnectionState.CONNECTED);
    UrlStreamReader reader = new UrlStreamReader(d, "https://stream.invalid/orders", TSV3Delegate.StreamActionType.ORDER);
    reader.errorCount = 5;  // reconnects used up: the service is told it lost the stream
    Thread t = new Thread(() -> reader.readLoop(new BufferedReader(new StringReader("{\"OrderID\":\"1\"}\n"))));
    t.start();
    t.join(2000);
    boolean stillReading = t.isAlive();
    reader.closed = true;  // stops a reader that would otherwise spin on the ended stream
    t.join(2000);
    assertFalse(stillReading);
    assertEquals(1, disconnects.get());
    assertTrue(d.quoteQueue.isEmpty());
  }

  @Test
  void failedReconnectStillEndsInADisconnectNotice() {
    TSV3Delegate d = delegate(ConnectionState.CONNECTED);
    UrlStreamReader reader = new UrlStreamReader(d, "https://stream.invalid/orders", TSV3Delegate.StreamActionType.ORDER);
    reader.errorCount = 4;  // one reconnect left, and the host cannot be reached
    reader.readLoop(droppedAfter("{\"OrderID\":\"1\"}\n"));
    assertEquals(1, disconnects.get());
  }

  @Test
  void reconnectRefusedByTheServerStillEndsInADisconnectNotice() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> { x.sendResponseHeaders(503, -1); x.close(); });
    server.start();
    try {
      TSV3Delegate d = delegate(ConnectionState.CONNECTED);
      UrlStreamReader reader = new UrlStreamReader(d, "http://127.0.0.1:" + server.getAddress().getPort() + "/orders",
          TSV3Delegate.StreamActionType.ORDER);
      reader.errorCount = 4;  // one reconnect left, and the server answers it with 503
      reader.readLoop(droppedAfter("{\"OrderID\":\"1\"}\n"));
      assertEquals(1, disconnects.get());
    } finally {
      server.stop(0);
    }
  }
}
