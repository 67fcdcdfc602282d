package fenlabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.trade.InstrumentInfo;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.history.ServiceTransport;
import com.melsanex.platform.service.history.TickResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/** History requests answered by a local stand-in for the feed client's lookup port. */
class FenlaBexDelegateTest {

  @Test
  void anErrorLineBeforeAnyTickFailsTheTickRequest() throws Exception {
    Field lookupPort = FenlaBexDelegate.class.getDeclaredField("lookupPort");
    lookupPort.setAccessible(true);
    int oldPort = lookupPort.getInt(null);
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      lookupPort.setInt(null, server.getLocalPort());
      Thread feed = new Thread(() -> {
        try (Socket s = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          in.readLine();  // S,SET PROTOCOL
          in.readLine();  // HTT request
          s.getOutputStream().write("E,Unauthorized user ID.\r\n".getBytes());
          s.getOutputStream().flush();
          in.readLine();  // until the delegate closes the connection
        } catch (IOException e) {
        }
      });
      feed.start();
      FenlaBexDelegate d = new FenlaBexDelegate();
      d.setTransport((ServiceTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {ServiceTransport.class}, (proxy, m, args) ->
              m.getName().equals("currentTimeMillis") ? System.currentTimeMillis() : null));
      long now = System.currentTimeMillis();
      TickResult r = d.getTicks(new InstrumentInfo(InstrumentType.STOCK, "MSFT", "Microsoft", "USD", "NASDAQ", 0.01), now - 600000, now);
      assertFalse(r.isSuccess());
      feed.join(5000);
    } finally {
      lookupPort.setInt(null, oldPort);
    }
  }

  @Test
  void connectionsClosedFromManyThreadsAllGiveBackTheirSlots() throws Exception {
    FenlaBexDelegate d = new FenlaBexDelegate();
    List<Thread> threads = new ArrayList<>();
    CountDownLatch start = new CountDownLatch(8);
    for (int t = 0; t < 8; t++) {
      List<SocketConnection> conns = new ArrayList<>();
      for (int i = 0; i < 1000; i++) {
        conns.add(new SocketConnection(d, new Socket() {
          @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
          @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
        }));
      }
      d.connectionCount += conns.size();
      threads.add(new Thread(() -> {
        start.countDown();
        try { start.await(); } catch (InterruptedException e) { }
        conns.forEach(SocketConnection::close);
      }));
    }
    threads.forEach(Thread::start);
    for (Thread t : threads) t.join();
    assertEquals(0, d.connectionCount);
  }
}
