package com.melsanex.common.util;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP requests on one shared java.net.http client. Each request returns the response whatever
 * its status (callers check isSuccess()); only a failure to reach the server throws.
 */
public class HttpClient2
{
  public static final int DEFAULT_TIMEOUT_MS = 60000;

  private static HttpClient client;

  private static synchronized HttpClient client()
  {
    if (client == null)
      client = HttpClient.newBuilder()
        .connectTimeout(Duration.ofMillis(DEFAULT_TIMEOUT_MS))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();
    return client;
  }

  /** Drops the shared client, so the next request starts with fresh connections. */
  public static synchronized void reset()
  {
    if (client != null) client.close();
    client = null;
  }

  /** Closes the shared client at program exit. */
  public static void shutdown()
  {
    reset();
  }

  /** The map as URL-encoded "key=value" pairs joined by '&'; null values are left out. */
  public static String buildQueryString(Map params)
  {
    if (params == null || params.isEmpty()) return "";
    StringBuilder sb = new StringBuilder();
    for (Iterator it = params.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      if (e.getValue() == null) continue;
      if (sb.length() > 0) sb.append('&');
      sb.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8)).append('=')
        .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
    }
    return sb.toString();
  }

  // Other names callers use for buildQueryString.
  public static String toQueryString(Map params) { return buildQueryString(params); }
  public static String buildQuery(Map params) { return buildQueryString(params); }
  public static String encodeForm(Map params) { return buildQueryString(params); }

  private static String withQuery(String url, Map params)
  {
    String q = buildQueryString(params);
    if (q.isEmpty()) return url;
    return url + (url.indexOf('?') >= 0 ? "&" : "?") + q;
  }

  private static HttpRequest.Builder builder(String url, Map headers, int timeout)
  {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofMillis(timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS));
    if (headers != null)
      for (Iterator it = headers.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry e = (Map.Entry)it.next();
        if (e.getValue() != null) b.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
      }
    return b;
  }

  private static HttpResponse send(HttpRequest request) throws MWException
  {
    String url = request.uri().toString();
    try
    {
      java.net.http.HttpResponse<String> r = client().send(request, java.net.http.HttpResponse.BodyHandlers.ofString());
      return new HttpResponse(r.statusCode(), url, r.body(), r.headers().map());
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new MWException(e, ErrorMessages.E_SEND_REQUEST, url, e.getMessage());
    }
    catch (IOException | IllegalArgumentException e)
    {
      throw new MWException(e, ErrorMessages.E_SEND_REQUEST, url, e.getMessage());
    }
  }

  /** GET url with the params added as its query. */
  public static HttpResponse get(String url, Map headers, Map params, int timeout) throws MWException
  {
    return send(builder(withQuery(url, params), headers, timeout).GET().build());
  }

  public static HttpResponse get(String url, Map headers) throws MWException
  {
    return get(url, headers, null, DEFAULT_TIMEOUT_MS);
  }

  public static HttpResponse request(String url, Map headers, Map params, int timeout) throws MWException
  {
    return get(url, headers, params, timeout);
  }

  /** The body of a GET; a status other than 2xx is an error. */
  public static String getString(String url, Map headers, Map params) throws MWException
  {
    HttpResponse r = get(url, headers, params, DEFAULT_TIMEOUT_MS);
    if (!r.isSuccess()) throw new MWException(ErrorMessages.E_HTTP_GET_CODE, r.getUrl(), r.getStatusCode());
    return r.getBody();
  }

  public static String fetch(String url, Map headers, Map params) throws MWException
  {
    return getString(url, headers, params);
  }

  /** POST body, of the given content type. */
  public static HttpResponse post(String url, Map headers, String body, String contentType, int timeout) throws MWException
  {
    return send(builder(url, headers, timeout).header("Content-Type", contentType)
      .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body)).build());
  }

  /** POST the params as a URL-encoded form. */
  public static HttpResponse post(String url, Map headers, Map params, int timeout) throws MWException
  {
    return post(url, headers, buildQueryString(params), "application/x-www-form-urlencoded", timeout);
  }

  /** POST raw bytes, e.g. a zipped file. */
  public static HttpResponse upload(String url, Map headers, byte[] data, String contentType, int timeout) throws MWException
  {
    return send(builder(url, headers, timeout).header("Content-Type", contentType)
      .POST(HttpRequest.BodyPublishers.ofByteArray(data == null ? new byte[0] : data)).build());
  }

  public static HttpResponse put(String url, Map headers, String body, String contentType, int timeout) throws MWException
  {
    return send(builder(url, headers, timeout).header("Content-Type", contentType)
      .PUT(HttpRequest.BodyPublishers.ofString(body == null ? "" : body)).build());
  }

  public static HttpResponse delete(String url, Map headers, Map params, int timeout) throws MWException
  {
    return send(builder(withQuery(url, params), headers, timeout).DELETE().build());
  }
}
