/*
 * Sends HTTP GET, POST, PUT and DELETE requests through one pooled Apache HttpClient that is built
 * lazily and shared by the whole process. Most request methods first call initClient2, which
 * builds the pool and the client once under the class lock. shutdownClient tears both down, so the
 * next initializing call rebuilds them. Each request method copies the header map onto the
 * request, attaches a form, string, byte or query-string payload and applies an optional
 * per-request timeout. It then executes, reads the body as text or bytes or pipes it to a file,
 * and wraps status, URL and headers in an HttpResponse2.
 */
package com.melsanex.common.util;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{
  /**
   * Value in milliseconds (60 seconds), used for both connecting and leasing a pooled connection.
   * getUrl, getUrlWithHeaders and downloadUrl also pass it as their per-request timeout, so
   * through applyTimeout it becomes their read timeout too.
   */
  public static final int DEFAULT_CONNECT_TIMEOUT = 60000;
  /**
   * Read timeout in milliseconds (two minutes), set as SO_TIMEOUT on every pooled socket in
   * initClient2. A positive per-request timeout passed to applyTimeout overrides it for that
   * request.
   */
  public static final int DEFAULT_SOCKET_TIMEOUT = 120000;

  /**
   * Stays null until initClient2 runs and again after shutdownClient; its being non-null is what
   * initClient2 checks to skip rebuilding.
   */
  private static HttpClient httpClient;
  /**
   * The pool is shared by httpClient and by every client returned from createClient, so shutting
   * it down stops all of them.
   */
  private static PoolingHttpClientConnectionManager connectionManager;

  /** Gets a map represenation of the query string */
  public static Map parseQuery(String query)
  {
    Map map = new HashMap();
    if (Util.isEmpty(query)) return map;
    // Drops everything up to and including the first '?', so both a full URL and a bare query
    // string are accepted.
    if (query.indexOf('?') >= 0) query = query.substring(query.indexOf('?') + 1);
    for (String s : Util.tokenize(query, '&'))
    {
      // Splits at the first '=' only, so "x=a=b" gives key x with value "a=b".
      int ix = s.indexOf('=');
      if (ix < 0) continue;
      map.put(s.substring(0, ix), s.substring(ix + 1));
    }
    return map;
  }

  public static HttpClient getClient()
  {
    // Builds the shared client on first use, so callers never see null unless shutdownClient runs
    // concurrently.
    initClient2();
    return httpClient;
  }

  public static HttpClient createClient()
  {
    // Runs first so connectionManager exists before the new client is pointed at it. Each call
    // returns a new client object, but all of them lease from the one shared pool. Reads use the
    // pool's 120-second socket setting because this request config sets no socket timeout.
    initClient2();
    RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(DEFAULT_CONNECT_TIMEOUT).setConnectionRequestTimeout(DEFAULT_CONNECT_TIMEOUT);
    ProxySelector proxySelector = ProxySelector.getDefault();
    SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(proxySelector);
    HttpClientBuilder builder = HttpClients.custom();
    // Turns off HttpClient's automatic content-encoding handling for this client only; the shared
    // client built in initClient2 keeps the library default.
    builder.disableContentCompression();
    builder = builder.setConnectionManager(connectionManager);
    builder = builder.setDefaultRequestConfig(requestBuilder.build());
    builder.setRoutePlanner(routePlanner);
    return builder.setRedirectStrategy(new LaxRedirectStrategy()).build();
  }

  /**
   * The synchronized lock makes concurrent first callers build a single pool and client. Once
   * httpClient is set, every later call returns at the null check without locking work.
   */
  synchronized static void initClient2()
  {
    if (httpClient != null) return;
    Registry<ConnectionSocketFactory> socketFactoryRegistry = null;
    try
    {
      // Uses the JVM's default trust and key material for HTTPS.
      SSLContext sslContext = SSLContexts.createDefault();

      SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);

      // Only the "https" and "http" schemes get socket factories in this registry.
      socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
        .register("https", sslsf)
        .register("http", new PlainConnectionSocketFactory())
        .build();
    }
    catch(Exception e)
    {
      // On failure the registry stays null and construction continues with it.
      e.printStackTrace();
    }

    connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
    // With 800 total and 200 per route, at most four distinct hosts can each hold their full
    // per-route quota at once (800 / 200 = 4).
    connectionManager.setMaxTotal(800);
    connectionManager.setDefaultMaxPerRoute(200);
    SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(DEFAULT_SOCKET_TIMEOUT).build();
    connectionManager.setDefaultSocketConfig(socketConfig);


    RequestConfig.Builder requestBuilder = RequestConfig.custom();
    requestBuilder = requestBuilder.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
    requestBuilder = requestBuilder.setConnectionRequestTimeout(DEFAULT_CONNECT_TIMEOUT);
    // Routes are resolved through the JVM default ProxySelector, so JVM proxy settings apply. The
    // selector is logged once, when the client is built.
    ProxySelector proxySelector = ProxySelector.getDefault();
    Util.log.info("HttpUtil::initClient() setting proxy selector: " + proxySelector);
    SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(proxySelector);
    HttpClientBuilder builder2 = HttpClients.custom();
    builder2 = builder2.setConnectionManager(connectionManager);
    builder2 = builder2.setDefaultRequestConfig(requestBuilder.build());
    builder2.setRoutePlanner(routePlanner);
    // LaxRedirectStrategy also follows redirects for POST and DELETE, not only for GET and HEAD.
    httpClient = builder2.setRedirectStrategy(new LaxRedirectStrategy()).build();
  }

  public static void shutdownClient()
  {
    // Returns early when nothing was built. Otherwise closing the pool also disables clients from
    // createClient, and clearing both fields lets the next initClient2 call rebuild them.
    if (httpClient == null) return;
    if (connectionManager != null) connectionManager.shutdown();
    connectionManager = null;
    httpClient = null;
  }

  public static String post(String url, Map requestProperties, Map post)
  {
    // Passing -1 makes applyTimeout do nothing, so the client's default timeouts apply.
    return postWithTimeout(url, requestProperties, post, -1);
  }

  private static void applyTimeout(HttpRequestBase method, int timeout) {
    // Zero or a negative value keeps the client defaults. A positive value, say 5000, sets
    // connect, pool lease and read to 5 seconds each. The config starts from RequestConfig
    // defaults, not from the client's default config, and replaces it for this request.
    if (timeout <= 0) return;
    RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(timeout)
        .setConnectionRequestTimeout(timeout)
        .setSocketTimeout(timeout)
        .build();
    method.setConfig(requestConfig);
  }

  public static String postWithTimeout(String url, Map requestProperties, Map post, int timeout)
  {
    // Builds the shared client if needed. executePost then throws MWException on a non-2xx status
    // or a transport failure, so a returned String always comes from a 2xx response.
    initClient2();
    HttpResponse2 r = executePost(httpClient, url, requestProperties, post, timeout, true, true);
    return r.getText();
  }

  /**
   * Posts using the given HttpClient.
   *
   * @see HttpUtil#createClient()
   */
  public static String postWithClient(HttpClient client, String url, Map requestProperties, Map postParams, int timeout) {
    // Uses the caller's client as given and does not initialize the shared one.
    HttpResponse2 r = executePost(client, url, requestProperties, postParams, timeout, true, true);
    return r.getText();
  }

  /**
   * Common POST path: headers come from requestProperties, postParams become a URL-encoded form
   * body, and the whole body is read as text. logOnError gates only the transport-failure log.
   * failOnWrongStatus turns a non-2xx status into MWException with that status code. Header values
   * are cast to String before the try block, so a non-String header escapes unwrapped, while a
   * non-String parameter is caught below and wrapped.
   */
  @SneakyThrows
  private static HttpResponse2 executePost(HttpClient client, String url, Map requestProperties, Map postParams, int timeout, boolean logOnError, boolean failOnWrongStatus)
  {
    HttpPost method = new HttpPost(url);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    try
    {
      if (!Util.isEmpty(postParams))
      {
        List<NameValuePair> nvps = new ArrayList<>();
        for (Iterator iter = postParams.keySet().iterator(); iter.hasNext();)
        {
          String param = (String)iter.next();
          nvps.add(new BasicNameValuePair(param, (String)postParams.get(param)));
        }

        // The form entity uses the library's default form charset, unlike the explicit UTF-8 in
        // postRaw and putRaw.
        method.setEntity(new UrlEncodedFormEntity(nvps));
      }

      applyTimeout(method, timeout);
      // Each request gets its own HttpClientContext, so no per-execution state is shared between
      // calls through a context object.
      HttpResponse response = client.execute(method, HttpClientContext.create()); // TODO: why this?

      int rc = response.getStatusLine().getStatusCode();;
      // The status is checked before the body is read. If it throws, the finally block still
      // releases the connection, and the catch at 223 rethrows the exception unchanged.
      if (!isSuccessStatus(rc) && failOnWrongStatus)
      {
        // This log is not gated by logOnError, so postQuiet and postResult still log status
        // failures.
        Util.log.info("POST Error: status code: " + rc + " url: " + url);
        throw new MWException(rc, ErrorMessages.E_HTTP_POST_CODE, new Object[] { url, Integer.valueOf(rc) });
      }
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      String text = Util.toUTFString(inputStream);
      Util.close(inputStream);
      // Consuming the entity to its end lets the pool reuse the connection instead of discarding
      // it.
      EntityUtils.consume(httpEntity);

      return new HttpResponse2(rc, url, text, toHeaderMap(response));
    }
    catch (MWException e)
    {
      // Without this rethrow, the generic catch below would wrap status errors a second time and
      // lose their status code.
      throw e;
    }
    catch (Exception e)
    {
      if (logOnError) Util.log.info("POST Error: " + e.getMessage() + " url: " + url);
      // Wraps everything else, such as an IOException or a ClassCastException from a non-String
      // parameter, under E_HTTP_POST with the cause's message.
      throw new MWException(e, ErrorMessages.E_HTTP_POST, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  private static boolean isSuccessStatus(int statusCode) {
    // Only 2xx counts as success. A 3xx that remains after redirects are followed, such as 304, is
    // treated as a failure.
    return (statusCode >= 200 && statusCode < 300);
  }

  public static String postQuiet(String url, Map requestProperties, Map post, int timeout)
  {
    initClient2();
    // Same as postWithTimeout except that transport failures are not logged; status failures still
    // throw.
    HttpResponse2 r = executePost(httpClient, url, requestProperties, post, timeout, false, true);
    return r.getText();
  }

  public static HttpResponse2 postResult(String url, Map requestProperties, Map post, int timeout)
  {
    initClient2();
    // Returns the whole response with headers and status, but non-2xx statuses still throw.
    return executePost(httpClient, url, requestProperties, post, timeout, false, true);
  }

  private static Map toHeaderMap(HttpResponse response) {
    // The LinkedHashMap keeps response header order. Each value is wrapped by Util.list, and a
    // repeated header name replaces the earlier entry, so two Set-Cookie headers leave only the
    // second.
    Map map = new LinkedHashMap();
    for (Header header : response.getAllHeaders()) {
      String name = header.getName();
      String value = header.getValue();
      map.put(name, Util.list(value));
    }
    return map;
  }

  public static String postBody(String url, Map requestProperties, String body, String contentType, int timeout) throws MWException
  {
    // postRaw returns whatever status the server sent, so the 2xx check is made here.
    HttpResponse2 r = postRaw(url, requestProperties, body, contentType, timeout);
    if (r == null) return null;
    if (!isSuccessStatus(r.getStatusCode()))
    {
      Util.log.info("POST Error: status code: " + r.getStatusCode() + " url: " + url);
      // Prints the error body to standard output before throwing, so it is not lost when the
      // exception carries only URL and status.
      System.out.println(r.getText());
      throw new MWException(r.getStatusCode(), ErrorMessages.E_HTTP_POST_CODE, new Object[] { url, Integer.valueOf(r.getStatusCode()) });
    }
    return r.getText();
  }

  /**
   * POSTs raw bytes with the given content type and returns the response for any status, leaving
   * status checks to the caller. With null or empty data no entity is attached, so contentType is
   * not sent. I/O failures are logged and wrapped in MWException.
   */
  @SneakyThrows
  public static HttpResponse2 postBytes(String url, Map requestProperties, byte[] data, String contentType, int timeout) {
    initClient2();

    HttpPost method = new HttpPost(url);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    try
    {
      if (!Util.isEmpty(data)) {
        ByteArrayEntity entity = new ByteArrayEntity(data);
        entity.setContentType(contentType);
        method.setEntity(entity);
      }
      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      // The status is not checked here.
      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      String text = Util.toUTFString(inputStream);
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return new HttpResponse2(rc, url, text, toHeaderMap(response));
    }
    catch (IOException e)
    {
      Util.log.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  /**
   * Same as postBytes, but with a String body. StringEntity encodes the text as UTF-8
   * before contentType is applied.
   */
  @SneakyThrows
  public static HttpResponse2 postRaw(String url, Map requestProperties, String body, String contentType, int timeout) {
    initClient2();

    HttpPost method = new HttpPost(url);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    try
    {
      if (!Util.isEmpty(body)) {
        // The entity encodes the text as UTF-8. setContentType then replaces its Content-Type
        // wholesale, so "application/json" sends UTF-8 bytes labelled without a charset unless the
        // caller includes one.
        StringEntity se = new StringEntity(body, "UTF-8");
        se.setContentType(contentType);
        method.setEntity(se);
      }
      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      // The status is not checked here; postBody performs the 2xx check for callers that want it.
      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      String text = Util.toUTFString(inputStream);
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);

      return new HttpResponse2(rc, url, text, toHeaderMap(response));
    }
    catch (IOException e)
    {
      Util.log.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  public static String putBody(String url, Map requestProperties, String body, String contentType, int timeout) throws MWException
  {
    // Failure is decided by HttpResponse2.isSuccessful here, not by isSuccessStatus as in
    // postBody.
    HttpResponse2 r = putRaw(url, requestProperties, body, contentType, timeout);
    if (r == null) return null;
    if (!r.isSuccessful())
    {
      Util.log.info("PUT Error: status code: " + r.getStatusCode() + " url: " + r.getMessage());
      throw new MWException(r.getStatusCode(), ErrorMessages.E_HTTP_POST_CODE, new Object[] { r.getMessage(), Integer.valueOf(r.getStatusCode()) });
    }
    return r.getText();
  }

  public static HttpResponse2 postNoFail(String srvUrl, Map requestProperties, Map params, int timeout)
  {
    initClient2();
    // Both flags are false, so any status comes back in the response and transport failures are
    // not logged. They still throw MWException.
    return executePost(httpClient, srvUrl, requestProperties, params, timeout, false, false);
  }

  public static HttpResponse2 postForm(String url, Map params, int timeout)
  {
    initClient2();
    // Same as postNoFail but with no extra headers.
    return executePost(httpClient, url, null, params, timeout, false, false);
  }

  /**
   * PUT counterpart of postRaw: same UTF-8 string entity and Content-Type replacement, with any
   * status returned and I/O failures wrapped under E_HTTP_PUT.
   */
  @SneakyThrows
  public static HttpResponse2 putRaw(String url, Map requestProperties, String body, String contentType, int timeout) {
    initClient2();

    HttpPut method = new HttpPut(url);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    try
    {
      if (!Util.isEmpty(body)) {
        StringEntity se = new StringEntity(body, "UTF-8");
        se.setContentType(contentType);
        method.setEntity(se);
      }

      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      // The body is read while the response object is built, before the stream is closed and the
      // entity consumed.
      HttpResponse2 r = new HttpResponse2(rc, url, Util.toUTFString(inputStream), toHeaderMap(response));

      Util.close(inputStream);
      EntityUtils.consume(httpEntity);

      return r;
    }
    catch (IOException e)
    {
      Util.log.info("PUT Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorMessages.E_HTTP_PUT, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  /**
   * PUTs a URL-encoded form built from params and returns the response for any status. Header and
   * parameter values must be Strings.
   */
  @SneakyThrows
  public static HttpResponse2 putForm(String url, Map requestProperties, Map params, int timeout) {
    initClient2();

    HttpPut method = new HttpPut(url);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }

    try
    {
      if (!Util.isEmpty(params)) {
        List<NameValuePair> nvps = new ArrayList<>();
        for (Iterator iter = params.keySet().iterator(); iter.hasNext();)
        {
          String param = (String)iter.next();
          nvps.add(new BasicNameValuePair(param, (String)params.get(param)));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
        method.setEntity(entity);
      }

      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      HttpResponse2 r = new HttpResponse2(rc, url, Util.toUTFString(inputStream), toHeaderMap(response));

      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return r;
    }
    catch (IOException e)
    {
      // The log appends params to the URL as a query string even though they were sent in the
      // body, to show which values were involved.
      Util.log.info("PUT Error: " + e.getMessage() + " url: " + buildQueryUrl(url, params));
      throw new MWException(e, ErrorMessages.E_HTTP_PUT, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  public static String get(String url, Map requestProperties, Map params) throws MWException
  {
    // -1 leaves the client's default timeouts in place.
    return getWithTimeout(url, requestProperties, params, -1);
  }

  public static String getWithClient(HttpClient client, String url, Map requestProperties, Map params) throws MWException
  {
    return getText(client, url, requestProperties, params, -1);
  }

  public static String getWithTimeout(String url, Map requestProperties, Map params, int timeout) throws MWException
  {
    // Shared-client initialization happens further down, in getRaw.
    return getText(httpClient, url, requestProperties, params, timeout);
  }

  public static String getText(HttpClient client, String url, Map requestProperties, Map params, int timeout) throws MWException {
    // getChecked turns I/O failures into MWException. A non-success status is logged and thrown
    // here with E_HTTP_GET_CODE.
    HttpResponse2 r = getChecked(url, requestProperties, params, timeout);
    if (r == null) return null;
    if (!r.isSuccessful())
    {
      String msg = "GET Error: status code: " + r.getStatusCode();
            // For 413 the log adds the length of url, which is the URL as passed to this method,
            // without any query string built from params.
            if (r.getStatusCode() == 413) // TODO: remove, show only large?
                msg += " length: " + url.length();
            msg += " url: " + r.getMessage();
      Util.log.info(msg);
      throw new MWException(r.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] { r.getMessage(), Integer.valueOf(r.getStatusCode()) });
    }
    return r.getText();
  }

  public static String buildQueryUrl(String url, Map params)
  {
    String newUrl = url;
    if (!Util.isEmpty(params))
      for (Iterator iter = params.keySet().iterator(); iter.hasNext();)
      {
        String param = (String)iter.next();
        if (newUrl.indexOf('?') < 0) newUrl = newUrl + "?";
        else newUrl = newUrl + "&";
        newUrl = newUrl + param + "=" + NetUtil.encodeUrl(Util.toString(params.get(param)));
      }
    return newUrl;
  }

  public static byte[] getBytes(String url, Map requestProperties, Map params, int timeout) throws MWException {
    // getBinary returns any status, so the success check and the error message, which rebuilds the
    // full query URL, happen here.
    HttpResponse2 r = getBinary(url, requestProperties, params, timeout);
    if (r == null) return null;
    if (!r.isSuccessful())
    {
      String msg = "GET Error: status code: " + r.getStatusCode();
            if (r.getStatusCode() == 413) // TODO: remove, show only large?
                msg += " length: " + url.length();
            msg += " url: " + buildQueryUrl(url, params);
      Util.log.info(msg);
      throw new MWException(r.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] { buildQueryUrl(url, params), Integer.valueOf(r.getStatusCode()) });
    }
    return r.getBytes();
  }

  /**
   * Converts the checked IOException from getRaw into a logged MWException. Other exceptions pass
   * through unchanged.
   */
  @SneakyThrows
  public static HttpResponse2 getChecked(String url, Map requestProperties, Map params, int timeout) {

    try
    {
      return getRaw(url, requestProperties, params, timeout);
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + buildQueryUrl(url, params));
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
  }

  public static HttpResponse2 getRaw(String url, Map requestProperties, Map params, int timeout) throws IOException {
    initClient2();
    // Parameters travel only in the query string, and the response records this full URL rather
    // than the bare one.
    String newUrl = buildQueryUrl(url, params);

    HttpGet method = new HttpGet(newUrl);

    try
    {
      if (!Util.isEmpty(requestProperties))
        for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
        {
          String name = (String)iter.next();
          String value = (String)requestProperties.get(name);
          method.addHeader(name, value);
        }
      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      // Reads the whole body into memory as text before closing the stream; the status is returned
      // unchecked.
      HttpResponse2 r = new HttpResponse2(rc, newUrl, Util.toUTFString(inputStream), toHeaderMap(response));
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return r;
    }
    finally { method.releaseConnection(); }
  }

  /**
   * Streams a GET body into saveFile. On a non-success status the response comes back without
   * reading the body, and saveFile is not opened.
   */
  @SneakyThrows
  public static HttpResponse2 downloadToFile(File saveFile, String srvUrl, Map requestProperties, Map params, int timeout) {
    initClient2();
    String newUrl = buildQueryUrl(srvUrl, params);
    HttpGet method = new HttpGet(newUrl);

    try
    {
      if (!Util.isEmpty(requestProperties))
        for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
        {
          String name = (String)iter.next();
          String value = (String)requestProperties.get(name);
          method.addHeader(name, value);
        }
      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create());
      int rc = response.getStatusLine().getStatusCode();;
      // The text is null because the body goes to the file, and the recorded URL is srvUrl without
      // the query string.
      HttpResponse2 r = new HttpResponse2(rc, srvUrl, (String)null, toHeaderMap(response));

      if (!r.isSuccessful()) return r;

      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      // Creates saveFile, or truncates it if it exists, only after the status has passed the check
      // above.
      FileOutputStream fos = new FileOutputStream(saveFile);
      Util.pipe(inputStream, fos);
      Util.close(fos);
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return r;
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + buildQueryUrl(srvUrl, params));
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }


  /** Convenience method to return raw data */
  public static HttpResponse2 getUrl(String srvUrl)
  {
    // Reads the body as raw bytes. The 60-second value becomes the connect, lease and read timeout
    // through applyTimeout.
    return getBinary(srvUrl, null, null, DEFAULT_CONNECT_TIMEOUT);
  }

  public static HttpResponse2 getUrlWithHeaders(String srvUrl, Map headers)
  {
    return getBinary(srvUrl, headers, null, DEFAULT_CONNECT_TIMEOUT);
  }

  /** Convenience method to download and store raw data to a file */
  public static int downloadUrl(String url, File saveFile)
  {
    // Returns the HTTP status. saveFile is written only for 2xx; other statuses return without
    // touching it.
    return downloadStatus(url, null, null, DEFAULT_CONNECT_TIMEOUT, saveFile);
  }

  @SneakyThrows
  public static HttpResponse2 getBinary(String srvUrl, Map requestProperties, Map params, int timeout)
  {
    // Reads the whole body into a byte array for any status. The response records srvUrl without
    // parameters, while the error log uses the full URL.
    initClient2();
    String newUrl = buildQueryUrl(srvUrl, params);
    HttpGet method = new HttpGet(newUrl);

    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    applyTimeout(method, timeout);
    try
    {
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?
      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      byte[] bytes = Util.toByteArray(inputStream);
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return new HttpResponse2(rc, srvUrl, bytes, toHeaderMap(response));
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + newUrl);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  /**
   * Returns the content stream without reading it. The connection is released here only if the
   * request fails; otherwise the caller must close the stream.
   */
  @SneakyThrows
  public static HttpResponse2 getStream(String srvUrl, Map requestProperties, Map params, int timeout)
  {
    initClient2();
    // Stays false until the response object holding the live stream exists. After that, the
    // finally block skips releaseConnection, so the stream is still readable when the caller gets
    // it.
    boolean streamReturned = false;
    String newUrl = buildQueryUrl(srvUrl, params);
    HttpGet method = new HttpGet(newUrl);

    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    applyTimeout(method, timeout);
    try
    {
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?
      int rc = response.getStatusLine().getStatusCode();;
      InputStream stream = response.getEntity().getContent();
      // The stream is handed over unread, so the caller owns it.
      HttpResponse2 r = new HttpResponse2(rc, newUrl, stream, toHeaderMap(response));
      streamReturned = true;
      return r;
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + newUrl);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { if (!streamReturned) method.releaseConnection(); }
  }

  @SneakyThrows
  public static int downloadStatus(String srvUrl, Map requestProperties, Map params, int timeout, File saveFile)
  {
    // Like downloadToFile but returns only the status code, checked with isSuccessStatus rather
    // than HttpResponse2.isSuccessful.
    initClient2();
    String newUrl = buildQueryUrl(srvUrl, params);
    HttpGet method = new HttpGet(newUrl);
    if (!Util.isEmpty(requestProperties))
      for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        String value = (String)requestProperties.get(name);
        method.addHeader(name, value);
      }
    applyTimeout(method, timeout);
    try
    {
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?
      int rc = response.getStatusLine().getStatusCode();;

      // A non-2xx status returns before the body is read; the finally block then releases the
      // connection.
      if (!isSuccessStatus(rc)) return rc;
      HttpEntity httpEntity = response.getEntity();
      InputStream stream = httpEntity.getContent();
      FileOutputStream fos = new FileOutputStream(saveFile);
      // Wraps the entity stream in a buffer before piping it to the file.
      Util.pipe(new BufferedInputStream(stream), fos);
      Util.close(stream);
      Util.close(fos);
      EntityUtils.consume(httpEntity);
      return rc;
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + newUrl);
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }

  @SneakyThrows
  public static HttpResponse2 deleteRequest(String url, Map requestProperties, Map params, int timeout) throws MWException
  {
    initClient2();
    String newUrl = buildQueryUrl(url, params);
    // DELETE carries parameters only in the query string and sends no body.
    HttpDelete method = new HttpDelete(newUrl);

    try
    {
      if (!Util.isEmpty(requestProperties))
        for (Iterator iter = requestProperties.keySet().iterator(); iter.hasNext();)
        {
          String name = (String)iter.next();
          String value = (String)requestProperties.get(name);
          method.addHeader(name, value);
        }
      applyTimeout(method, timeout);
      HttpResponse response = httpClient.execute(method, HttpClientContext.create()); // TODO: why this?

      int rc = response.getStatusLine().getStatusCode();;
      HttpEntity httpEntity = response.getEntity();
      InputStream inputStream = httpEntity.getContent();
      // The body is read as text for any status; the response records url without the query
      // string.
      HttpResponse2 r = new HttpResponse2(rc, url, Util.toUTFString(inputStream), toHeaderMap(response));
      Util.close(inputStream);
      EntityUtils.consume(httpEntity);
      return r;
    }
    catch (IOException e)
    {
      Util.log.info("GET Error: " + e.getMessage() + " url: " + newUrl);
      // I/O failures are logged and wrapped under the E_HTTP_GET message key.
      throw new MWException(e, ErrorMessages.E_HTTP_GET, new Object[] { e.getMessage() });
    }
    finally { method.releaseConnection(); }
  }
}
