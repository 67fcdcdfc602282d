package app.broker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AsyncConsumer;

import java.lang.reflect.Proxy;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The CQG socket's listener: frames in, server messages out to the service's consumer. */
class CqgWebSocketListenerTest {

  @Test
  void aLargeMessageThatFailsToParseDoesNotSwallowTheMessagesAfterIt() {
    CqgService service = new CqgService(Enums.ServiceType.CQG);
    List<Object> posted = new ArrayList<>();
    service.msgConsumer = new AsyncConsumer("test") {
      @Override
      public void post2(Object item) { posted.add(item); }
    };
    CqgWebSocketListener listener = new CqgWebSocketListener(service);
    WebSocket socket = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(), new Class[] {WebSocket.class}, (p, m, a) -> null);

    // A message in two frames whose bytes are cut off inside a field tag, then a short message.
    listener.onBinary(socket, ByteBuffer.wrap(new byte[] {(byte) 0xFF}), false);
    listener.onBinary(socket, ByteBuffer.wrap(new byte[] {(byte) 0xFF}), true);
    listener.onBinary(socket, ByteBuffer.wrap(new byte[0]), true);

    assertEquals(1, posted.size());
  }
}
