package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.common.MWException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HttpUtilsTest {

  private static Map<String, Object> params(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  @Test
  void aFormBodyEncodesNamesAndValues() {
    assertEquals("user+name=a%26b&qty=5", HttpUtils.encodeForm(params("user name", "a&b", "qty", 5)));
    assertEquals("", HttpUtils.encodeForm(params()));
  }

  @Test
  void queryParametersAreAppendedToTheUrl() {
    assertEquals("https://h/q?symbol=EUR%2FUSD&n=2", HttpUtils.appendQuery("https://h/q", params("symbol", "EUR/USD", "n", 2)));
    assertEquals("https://h/q?a=1&b=x+y", HttpUtils.appendQuery("https://h/q?a=1", params("b", "x y")));
    assertEquals("https://h/q", HttpUtils.appendQuery("https://h/q", params()));
  }

  @Test
  void aQueryStringIsReadIntoNamesAndValues() {
    Map q = HttpUtils.parseQuery("https://h/cb?code=ab%20c&flag&state=1&empty=");
    assertEquals(Map.of("code", "ab%20c", "state", "1", "empty", ""), q);
  }

  @Test
  void aStrictFormPostKeepsTheServersStatusCode() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> { x.sendResponseHeaders(500, -1); x.close(); });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/u";
      MWException e = assertThrows(MWException.class, () -> HttpUtils.postFormSilent(url, null, params("a", 1), 5000));
      assertEquals(500, e.getCode());
    } finally {
      server.stop(0);
    }
  }

  @Test
  void aGetFromAStalledServerEndsAtTheTimeout() throws Exception {
    CountDownLatch release = new CountDownLatch(1);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
      x.sendResponseHeaders(200, -1);
      x.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/q";
      assertThrows(MWException.class, () -> HttpUtils.fetch(url, null, null, 300));
    } finally {
      release.countDown();
      server.stop(0);
    }
  }
}
