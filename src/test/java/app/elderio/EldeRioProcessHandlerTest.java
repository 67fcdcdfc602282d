package app.elderio;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** The CONNECT handshake with the connector process, its stdin and reply lines stood in for. */
class EldeRioProcessHandlerTest {

  @Test
  void connectSucceedsWhenTheConnectorAnswersAtOnce() throws Exception {
    EldeRioProcessHandler handler = new EldeRioProcessHandler(null);
    EldeRioConsumer consumer = new EldeRioConsumer(handler, "test consumer");
    // The connector reads CONNECT and its CONNECTED line is handled by the consumer thread
    // before send returns to connect.
    OutputStream stdin = new ByteArrayOutputStream() {
      @Override
      public void flush() {
        if (!toString().contains("CONNECT")) return;
        Thread reply = new Thread(() -> consumer.handleMessage("CONNECT,CONNECTED", System.currentTimeMillis()));
        reply.start();
        try { reply.join(500); } catch (InterruptedException e) { throw new RuntimeException(e); }
      }
    };
    Field writer = EldeRioProcessHandler.class.getDeclaredField("writer");
    writer.setAccessible(true);
    writer.set(handler, new PrintWriter(stdin));
    Field timeout = EldeRioProcessHandler.class.getDeclaredField("connectTimeout");
    timeout.setAccessible(true);
    Object twoMinutes = timeout.get(null);
    timeout.set(null, 5000L);
    try {
      assertDoesNotThrow(handler::connect);
    } finally {
      timeout.set(null, twoMinutes);
    }
  }
}
