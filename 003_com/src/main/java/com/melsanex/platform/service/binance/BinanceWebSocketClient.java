/*
 * Talks to a JSON request and reply websocket over OkHttp and signs request parameters. connect
 * stores the API and secret keys and opens a socket to the test or production endpoint, closing
 * any previous socket first. ClientSocketListener then receives replies and close or failure
 * callbacks. Each request is a JSON object with an increasing string id, a method and optional
 * params; signed requests add a timestamp and a hex HMAC-SHA256 signature of the key-sorted query
 * string. subscribe sends two requests per instrument, and bar and tick loading return empty
 * results.
 */
package com.melsanex.platform.service.binance;

import app.action.DisconnectEvent;
import app.data.Instrument2;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.history.ServiceDelegate;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

public class BinanceWebSocketClient extends ServiceDelegate {
  final static String PROD_REST_URL = "https://api.binance.com";
  final static String TEST_REST_URL = "https://testnet.binance.vision";
  final static String PROD_WS_URL = "wss://ws-api.binance.com/ws-api/v3";
  final static String TEST_WS_URL = "wss://ws-api.testnet.binance.vision/ws-api/v3";

  /**
   * Each call builds a new OkHttpClient with a 10-second connect timeout, and callbacks reach the
   * listener through SocketListenerAdapter.
   */
  static WebSocket openSocket(String url, SocketListener listener) {
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    return client.newWebSocket(new Request.Builder().url(url).build(), new SocketListenerAdapter(listener));
  }

  /**
   * Replaced on each connect; subscribe does nothing while it is null.
   */
  WebSocket socket;
  String apiKey;
  /**
   * Used as the HMAC key, and read by ed25519Sign as PKCS#8 private-key bytes.
   */
  String secretKey;
  /**
   * Completed by ClientSocketListener when a reply's id equals lastRequestId.
   */
  CompletableFuture pendingReply;
  String lastRequestId;

  @Override
  public LoginResponse connect(LoginRequest r, Object cred, boolean requireTfa) {
    apiKey = r.getApiKey();
    secretKey = r.getSecretKey();
    // Any environment value other than TEST selects the production URL.
    boolean test = CommonUtil.equal(r.getEnvironment(), "TEST");
    // Code 1000 is the websocket protocol's normal-closure status.
    if (socket != null) socket.close(1000, "ok");
    // If opening throws, the trace is printed and a response is still returned.
    try {
      socket = openSocket(test? TEST_WS_URL : PROD_WS_URL, new ClientSocketListener(this));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    LoginResponse response = new LoginResponse();
    if (!CommonUtil.isBlank(apiKey)) {
    }
    return response;
  }

  @Override
  public LoginResponse getStatus() {
    return null;
  }

  /**
   * Echoes every outgoing message to standard error before sending it.
   */
  void send(JSONObject json) {
    System.err.println(json);
    socket.send(json.toString());
  }

  /**
   * When params is empty, the params key is left out, so the request holds only id and method.
   */
  JSONObject buildRequest(String method, Map params) {
    JSONObject json = new JSONObject();
    json.put("id", nextRequestId());
    json.put("method", method);
    if (!CommonUtil.isEmpty(params)) json.put("params", new JSONObject(params));
    return json;
  }

  /**
   * As subscribe uses it, params are given as a key followed by its value, for example "symbol"
   * and then a symbol.
   */
  void sendRequest(String method, Object ... params) {
    send(buildRequest(method, toMap(params)));
  }

  /**
   * Same shape as buildRequest, but sign adds timestamp and signature entries to the caller's own
   * map before it is wrapped.
   */
  JSONObject buildSignedRequest(String method, Map params) {
    JSONObject json = new JSONObject();
    json.put("id", nextRequestId());
    json.put("method", method);
    if (!CommonUtil.isEmpty(params)) json.put("params", new JSONObject(sign(params)));
    return json;
  }

  /**
   * Ids start at 0 and keep counting across reconnects, since connect never resets the counter.
   */
  int requestCounter = 0;

  String nextRequestId() {
    return requestCounter++ + "";
  }

  /**
   * A DisconnectEvent is dispatched only while the client still reports itself connected.
   */
  final void onDisconnected() {
    if (!isConnected()) return;
    dispatchEvents(new DisconnectEvent("Disconnected"));
  }

  @Override
  public void subscribe(List instruments, List quotes, List depths, List bars, List ticks, List tickers) {
    if (socket == null) return;
    for(Instrument2 ins : (List<Instrument2>)instruments) {
      sendRequest("trades.aggregate", "symbol", symbolOf(ins));
      sendRequest("trades.24hr", "symbol", symbolOf(ins));
    }
  }

  /**
   * Removes every slash, so BTC/USDT becomes BTCUSDT.
   */
  String symbolOf(Instrument2 ins) {
    return CommonUtil.replace(ins.getSymbol(), "/", "");
  }

  @Override
  public BarResult loadBars(Instrument2 instrument, BarSize size, long start, long end, boolean quoteSubscribed)  {
    return new BarResult();
  }

  @Override
  public HistoryResponse loadTicks(Instrument2 instrument, long start, long end)  {
    return new HistoryResponse();
  }

  // Signs the key-sorted query string of the params and adds the signature to the params
  private Map sign(Map params) {
    // A timestamp in epoch milliseconds is added unless the caller supplied one, so it becomes
    // part of the signed string.
    if (!params.containsKey("timestamp")) params.put("timestamp", String.valueOf(System.currentTimeMillis()));
    LinkedHashMap tmp = new LinkedHashMap();
    if (!CommonUtil.isEmpty(params)) {
      // Keys are sorted so the signed query string has a fixed order; the signature entry is put
      // in afterwards, so it is not part of the signed text.
      ArrayList<String> keys = new ArrayList<>(params.keySet());
      Collections.sort(keys);
      for(String k : keys) tmp.put(k, params.get(k));
    }
    params.put("signature", hmacSha256Hex(HttpClient2.toQueryString(tmp)));
    return params;
  }

  /**
   * Uses the secret key's bytes in the platform default charset; if any step throws, the input
   * string is returned in place of a signature.
   */
  String hmacSha256Hex(String data) {
    try {
      Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
      SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
      sha256_HMAC.init(secret_key);
      return new String(Hex.encodeHex(sha256_HMAC.doFinal(data.getBytes())));
    }
    catch (Exception e) { return data; }
  }

  /**
   * Reads the secret key bytes as a PKCS#8 private key and returns the hex Ed25519 signature; on
   * any exception it prints the trace and returns the input.
   */
  String ed25519Sign(String data) {
    try {
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(secretKey.getBytes());
      KeyFactory keyFactory = KeyFactory.getInstance("Ed25519");
      PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
      Signature signature = Signature.getInstance("Ed25519");
      signature.initSign(privateKey);
      signature.update(data.getBytes());
      byte[] digitalSignature = signature.sign();
      return new String(Hex.encodeHex(digitalSignature));
    }
    catch (Exception e) { e.printStackTrace(); }
    return data;
  }
}
