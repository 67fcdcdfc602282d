/*
 * Sends GET, POST, PUT and DELETE requests and hands back the result as an HttpResponse2, as text
 * or bytes, or as just a status code. Most senders first call ensureClient, which lazily builds
 * one static JDK HttpClient kept in httpClient. They then build the request through applyHeaders
 * and either appendQuery or encodeForm, and send it while holding that client's monitor. fetch and
 * fetchLegacy instead open a new HttpURLConnection per call. Failures are logged through Util.log
 * and mostly rethrown as MWException; some methods also throw on a non-2xx status, while others
 * return the response for the caller to check.
 */
package com.melsanex.common.util;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class HttpUtils {
  /**
   * Milliseconds: 60 * 1000 is one minute. It serves as the shared client's connect timeout and as
   * the request timeout for get, getWithHeaders and downloadToFile.
   */
  public static final int DEFAULT_TIMEOUT = 60 * 1000;
  /**
   * Two minutes, in the same millisecond unit that the timeout parameters below take.
   */
  public static final int LONG_TIMEOUT = 120 * 1000;

  /**
   * Stays null until ensureClient or reset builds it. Senders read this field on each call, so
   * after reset they use the new client.
   */
  private static HttpClient httpClient;

  /**
   * Anything up to and including the first '?' is dropped, pieces without '=' are skipped, and
   * values are not URL-decoded. Only the first '=' splits, so "a?x=1&y&z=2=3" gives {x=1, z=2=3}.
   * A later duplicate key overwrites the earlier one.
   */
  public static Map parseQuery(String qs) {
    Map ret = new HashMap();
    if (Util.isEmpty(qs)) return ret;
    if (qs.indexOf('?') >= 0) qs = qs.substring(qs.indexOf('?') + 1);
    for (String s : Util.tokenize(qs, '&')) {
      int i = s.indexOf('=');
      if (i < 0) continue;
      ret.put(s.substring(0, i), s.substring(i + 1));
    }
    return ret;
  }

  public static void noOp() {
  }

  /** Replaces the shared client by a new one, so later requests open new connections (after a network change, say). */
  public static synchronized void reset() {
    httpClient = HttpClient.newBuilder()
        .connectTimeout(Duration.ofMillis(DEFAULT_TIMEOUT))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();
  }

  /**
   * Synchronized so that two threads arriving together build only one client. Redirect.NORMAL
   * follows redirects except those from HTTPS to HTTP.
   */
  static synchronized void ensureClient() {
    if (httpClient != null) return;
    httpClient = HttpClient.newBuilder()
        .connectTimeout(Duration.ofMillis(DEFAULT_TIMEOUT))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();
  }

  /**
   * A timeout of -1 skips the per-request timeout, leaving only the client's one-minute connect
   * timeout.
   */
  public static String postFormBody(String url, Map headers, Map params) throws MWException {
    return postFormBodyWithTimeout(url, headers, params, -1);
  }

  public static String postFormBodyWithTimeout(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    return postFormBodyUsing(httpClient, url, headers, params, timeout);
  }

  /**
   * The caller may pass its own client. A non-2xx status is logged and thrown as MWException;
   * otherwise the body text is returned.
   */
  public static String postFormBodyUsing(HttpClient client, String url, Map headers, Map params, int timeout) throws MWException {
    return postFormResult(client, url, headers, params, timeout, true, true).getText();
  }

  /**
   * Behaves like postFormBodyWithTimeout, except that a non-2xx status is thrown without the log
   * line.
   */
  public static String postFormSilent(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    return postFormResult(httpClient, url, headers, params, timeout, false, true).getText();
  }

  /**
   * Form-encodes params into the body with the urlencoded content type; the two flags pass
   * straight through to sendPost.
   */
  private static HttpResponse2 postFormResult(HttpClient client, String url, Map headers, Map params, int timeout, boolean logErrors, boolean failOnStatus) throws MWException {
    return sendPost(client, url, headers, HttpUtils.encodeForm(params), "application/x-www-form-urlencoded", timeout, logErrors, failOnStatus);
  }

  /**
   * The common POST path. A timeout is set only when it is positive, and a null body goes through
   * Util.toString before publishing. With failOnStatus false, every status comes back as a
   * response. An MWException from the status check is rethrown unchanged, so it is not wrapped a
   * second time. Any other failure, such as a bad URI, an I/O error or an interrupt, is logged and
   * wrapped as E_HTTP_POST.
   */
  private static HttpResponse2 sendPost(HttpClient client, String url, Map headers, String body, String contentType, int timeout, boolean logErrors, boolean failOnStatus) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, contentType);
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      reqb.POST(BodyPublishers.ofString(Util.toString(body)));
      // Holding the client's lock makes concurrent calls through the same client wait for one
      // another for the whole exchange, including the wait for the response.
      synchronized (client) {
        HttpResponse<String> resp = client.send(reqb.build(), BodyHandlers.ofString());
        if (!isSuccessStatus(resp.statusCode()) && failOnStatus) {
          if (logErrors) Util.log.info("POST Error: status code: " + resp.statusCode() + " url: " + url);
          throw new MWException(resp.statusCode(), ErrorMessages.E_HTTP_POST_CODE, url, resp.statusCode());
        }
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      Util.log.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_POST, e.getMessage());
    }
  }

  /**
   * Only 2xx counts: 200 and 204 pass, while 304 or 404 fail.
   */
  private static boolean isSuccessStatus(int statusCode) {
    return statusCode >= 200 && statusCode < 300;
  }

  public static HttpResponse2 postFormResponse(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    return postFormResult(httpClient, url, headers, params, timeout, false, true);
  }

  /**
   * postString never fails on status, so the 2xx check and its log line are applied here instead.
   */
  public static String postText(String url, Map headers, String body, String contentType, int timeout) throws MWException {
    HttpResponse2 resp = postString(url, headers, body, contentType, timeout);
    if (resp == null) return null;
    if (!isSuccessStatus(resp.getStatusCode())) {
      Util.log.info("POST Error: status code: " + resp.getStatusCode() + " url: " + url);
      throw new MWException(resp.getStatusCode(), ErrorMessages.E_HTTP_POST_CODE, url, resp.getStatusCode());
    }
    return resp.getText();
  }

  /**
   * A null body is sent as zero bytes. No Content-Type header is added when contentType is empty,
   * and the status is not checked.
   */
  public static HttpResponse2 postBytes(String url, Map headers, byte[] body, String contentType, int timeout) throws MWException {
    ensureClient();
    try {
      if (body == null) body = new byte[0];
      HttpRequest.Builder reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, contentType);
      reqb.POST(BodyPublishers.ofByteArray(body));
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      synchronized (httpClient) {
        HttpResponse<String> resp = httpClient.send(reqb.build(), BodyHandlers.ofString());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_POST, e.getMessage());
    }
  }

  public static HttpResponse2 postFormRaw(String url, Map headers, Map params, int timeout) throws MWException {
    // The shared client is built here if no earlier call has built it.
    ensureClient();
    return sendPost(httpClient, url, headers, HttpUtils.encodeForm(params), "application/x-www-form-urlencoded", timeout, true, false);
  }

  public static HttpResponse2 postFormData(String url, Map headers, int timeout) throws MWException {
    ensureClient();
    // The map passed as headers becomes the form-encoded body; the only header sent is the
    // urlencoded Content-Type.
    return sendPost(httpClient, url, null, HttpUtils.encodeForm(headers), "application/x-www-form-urlencoded", timeout, true, false);
  }

  public static HttpResponse2 postString(String url, Map headers, String body, String contentType, int timeout) throws MWException {
    ensureClient();
    return sendPost(httpClient, url, headers, body, contentType, timeout, true, false);
  }

  /**
   * The status is not checked, so callers must inspect the returned response themselves.
   */
  public static HttpResponse2 putString(String url, Map headers, String body, String contentType, int timeout) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, contentType);
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      reqb.PUT(BodyPublishers.ofString(Util.toString(body)));
      synchronized (httpClient) {
        HttpResponse<String> resp = httpClient.send(reqb.build(), BodyHandlers.ofString());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("PUT Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_PUT, e.getMessage());
    }
  }

  /**
   * The params go into the query string, and the PUT body is empty.
   */
  public static HttpResponse2 putQuery(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      url = appendQuery(url, params);
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, null);
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      reqb.PUT(BodyPublishers.ofString(""));
      synchronized (httpClient) {
        HttpResponse<String> resp = httpClient.send(reqb.build(), BodyHandlers.ofString());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("PUT Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_PUT, e.getMessage());
    }
  }

  /**
   * With -1 no timeout is set on the connection, so HttpURLConnection's own defaults apply.
   */
  public static String getText(String url, Map headers, Map params) {
    return getTextWithTimeout(url, headers, params, -1);
  }

  /**
   * fetch throws on transport errors, and checkResponse turns a non-success status into
   * MWException. Only a body from a successful response reaches the caller.
   */
  public static String getTextWithTimeout(String url, Map headers, Map params, int timeout) {
    HttpResponse2 resp = fetch(url, headers, params, timeout);
    if (resp == null) return null;
    checkResponse(resp);
    return resp.getText();
  }

  @SneakyThrows
  public static void checkResponse(HttpResponse2 out) {
    if (out.isSuccessful()) return;
    String code = out.getMessage();
    String msg = "GET Error: status code: " + out.getStatusCode();
    if (out.getStatusCode() == 413) msg += " length: " + code.length();
    msg += " url: " + code;
    Util.log.info(msg);
    throw new MWException(out.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, code, out.getStatusCode());
  }

  @SneakyThrows
  public static HttpResponse2 fetchLegacy(String url, Map headers, Map params, int timeout) throws IOException {
    try {
      url = appendQuery(url, params);
      // The cast assumes an HTTP or HTTPS URL. Any other scheme fails the cast, and that failure
      // lands in the generic catch below.
      HttpURLConnection conn = (HttpURLConnection) Util.url(url).openConnection();
      if (timeout > 0) conn.setConnectTimeout(timeout);
      if (timeout > 0) conn.setReadTimeout(timeout);
      conn.setRequestMethod("GET");
      if (headers != null) {
        for (Iterator i = headers.keySet().iterator(); i.hasNext(); ) {
          String k = (String) i.next();
          conn.setRequestProperty(k, (String) headers.get(k));
        }
      }
      String ret = "";
      InputStream is = null;
      try {
        // Statuses 100–399 are read from the input stream and others from the error stream, so an
        // error body comes back as text. The empty catch leaves ret as "" if reading fails.
        if (100 <= conn.getResponseCode() && conn.getResponseCode() <= 399) {
          is = conn.getInputStream();
        }
        else {
          is = conn.getErrorStream();
        }
        ret = Util.toStringNoExc(is);
      }
      catch (Exception ex) {
      }
      finally {
        Util.close(is);
      }

      return new HttpResponse2(conn.getResponseCode(), url, ret, conn.getHeaderFields());
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The body is an open InputStream inside HttpResponse2, and the caller must read and close it.
   * An IOException is rethrown, while other failures such as a bad URI or an interrupt are printed
   * and give null.
   */
  public static HttpResponse2 getStream(String url, Map headers, Map params, int timeout) throws IOException {
    ensureClient();
    try {
      url = HttpUtils.appendQuery(url, params);
      HttpRequest.Builder reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, null);
      reqb.GET();
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      synchronized (httpClient) {
        HttpResponse<InputStream> resp = httpClient.send(reqb.build(), BodyHandlers.ofInputStream());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @SneakyThrows
  public static HttpResponse2 fetch(String url, Map headers, Map params, int timeout) {
    try {
      url = appendQuery(url, params);
      HttpURLConnection conn = (HttpURLConnection) Util.url(url).openConnection();
      if (timeout > 0) conn.setConnectTimeout(timeout);
      if (timeout > 0) conn.setReadTimeout(timeout);
      conn.setRequestMethod("GET");
      if (headers != null) {
        for (Iterator i = headers.keySet().iterator(); i.hasNext(); ) {
          String k = (String) i.next();
          conn.setRequestProperty(k, (String) headers.get(k));
        }
      }
      String ret = "";
      InputStream is = null;
      try {
        if (100 <= conn.getResponseCode() && conn.getResponseCode() <= 399) {
          is = conn.getInputStream();
        }
        else {
          is = conn.getErrorStream();
        }
        ret = Util.toStringNoExc(is);
      }
      catch (Exception ex) {
      }
      finally {
        Util.close(is);
      }

      return new HttpResponse2(conn.getResponseCode(), url, ret, conn.getHeaderFields());
    } catch (Exception e) {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }

  /**
   * The body is written to f for any status, including error pages. The returned HttpResponse2
   * carries a null text.
   */
  public static HttpResponse2 getToFile(File f, String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      url = appendQuery(url, params);
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, null);
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      reqb.GET();
      synchronized (httpClient) {
        HttpResponse<Path> resp = httpClient.send(reqb.build(), BodyHandlers.ofFile(f.toPath()));
        return new HttpResponse2(resp.statusCode(), url, (String) null, resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }

  /**
   * Sends no headers or params and uses DEFAULT_TIMEOUT.
   */
  public static HttpResponse2 get(String url) throws MWException {
    return getBytesResponse(url, null, null, DEFAULT_TIMEOUT);
  }

  // Streams the response body straight into the file
  public static int downloadToFile(String url, File f) throws MWException {
    return downloadFileStatus(url, null, null, DEFAULT_TIMEOUT, f);
  }

  /**
   * The whole body is held in memory as bytes, and the status is not checked.
   */
  public static HttpResponse2 getBytesResponse(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      url = appendQuery(url, params);
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, null);
      reqb.GET();
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      synchronized (httpClient) {
        HttpResponse<byte[]> resp = httpClient.send(reqb.build(), BodyHandlers.ofByteArray());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }

  public static HttpResponse2 getWithHeaders(String url, Map headers) throws MWException {
    return getBytesResponse(url, headers, null, DEFAULT_TIMEOUT);
  }

  /**
   * Throws MWException on any non-2xx status; for 413 the log line also reports the URL's length.
   */
  public static byte[] getBytes(String url, Map headers, Map params, int timeout) throws MWException {
    HttpResponse2 out = getBytesResponse(url, headers, params, timeout);
    if (out == null) return null;
    if (!out.isSuccessful()) {
      String msg = "GET Error: status code: " + out.getStatusCode();
      if (out.getStatusCode() == 413) msg += " length: " + url.length();
      msg += " url: " + url;
      Util.log.info(msg);
      throw new MWException(out.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, url, out.getStatusCode());
    }

    return out.getBytes();
  }

  /**
   * Only the status code is returned, and f receives the body whatever the status.
   */
  public static int downloadFileStatus(String url, Map headers, Map params, int timeout, File f) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      reqb = HttpRequest.newBuilder(new URI(appendQuery(url, params)));
      applyHeaders(reqb, headers, null);
      reqb.GET();
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      synchronized (httpClient) {
        return httpClient.send(reqb.build(), BodyHandlers.ofFile(f.toPath())).statusCode();
      }
    } catch (Exception e) {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }

  /**
   * Params go into the query string. The status is not checked, so callers must inspect the
   * response.
   */
  public static HttpResponse2 delete(String url, Map headers, Map params, int timeout) throws MWException {
    ensureClient();
    HttpRequest.Builder reqb;
    try {
      url = appendQuery(url, params);
      reqb = HttpRequest.newBuilder(new URI(url));
      applyHeaders(reqb, headers, null);
      if (timeout > 0) reqb.timeout(Duration.ofMillis(timeout));
      reqb.DELETE();
      synchronized (httpClient) {
        HttpResponse<String> resp = httpClient.send(reqb.build(), BodyHandlers.ofString());
        return new HttpResponse2(resp.statusCode(), url, resp.body(), resp.headers().map());
      }
    } catch (Exception e) {
      Util.log.info("DELETE Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_DELETE, e.getMessage());
    }
  }

  /**
   * Keys and values are URL-encoded through NetUtil and joined with '&' in the map's iteration
   * order, so {a=1, b=2} gives "a=1&b=2". A null or empty map gives "".
   */
  public static String encodeForm(Map params) {
    if (Util.isEmpty(params)) return "";
    String ret = "";
    boolean first = true;
    for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
      String key = (String) i.next();
      if (first) first = false;
      else ret += '&';
      ret += NetUtil.encodeUrl(key) + "=" + NetUtil.encodeUrl(Util.toString(params.get(key)));
    }
    return ret;
  }

  public static String appendQuery(String url, Map params) {
    if (Util.isEmpty(params)) return url;
    for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
      String key = (String) i.next();
      if (url.indexOf('?') < 0) url += '?';
      else url += '&';
      url += key + "=" + NetUtil.encodeUrl(Util.toString(params.get(key)));
    }
    return url;
  }

  /**
   * A non-empty contentType wins over a Content-Type entry in headers. Builder.header adds rather
   * than replaces, so skipping that entry keeps the request from carrying two values. When
   * contentType is empty, a Content-Type entry in headers is sent instead.
   */
  private static void applyHeaders(HttpRequest.Builder reqb, Map headers, String contentType) {
    if (!Util.isEmpty(contentType)) reqb.header("Content-Type", contentType);
    if (!Util.isEmpty(headers)) {
      for (Iterator i = headers.keySet().iterator(); i.hasNext(); ) {
        String key = (String) i.next();
        if (Util.compare(key, "Content-Type") && !Util.isEmpty(contentType)) continue;
        reqb.header(key, Util.toString(headers.get(key)));
      }
    }
  }
}
