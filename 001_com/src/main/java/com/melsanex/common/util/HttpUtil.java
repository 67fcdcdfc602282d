/*
 * Runs HTTP GET, POST, PUT and DELETE requests and file downloads through one shared, lazily built
 * Apache HttpClient backed by a pooled connection manager. Most request methods call initClient2
 * first, which builds the pool and client once under a lock; closeClient shuts the pool down and
 * clears both fields, so the next such call builds them again. Each request copies caller headers
 * onto the request, encodes params as a form body or a query string, applies an optional per-call
 * timeout, reads the response into an HttpResult and releases the connection in a finally block.
 * The variants differ in how a non-2xx status ends: thrown as MWException, returned in the result,
 * or returned as a bare status code.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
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
   * Connect and pool-lease timeout in milliseconds (60 s); also the per-request timeout used by
   * getDefault, getWithHeaders and downloadToFile.
   */
  public static final int CONNECT_TIMEOUT_MS = 60000;
  /**
   * Socket read timeout of 120000 ms, installed as the pool's default socket config in
   * initClient2.
   */
  public static final int SOCKET_TIMEOUT_MS  = 2*CONNECT_TIMEOUT_MS;

  /**
   * Shared client; it is null before initClient2 runs and after closeClient, and that null check
   * is the only guard on initialisation.
   */
  static private HttpClient client;
  /**
   * Pool shared by the static client and by every client built in createClient, so all of them
   * count against the same 800 total and 200 per-route limits.
   */
  static private PoolingHttpClientConnectionManager connectionManager;

  public static Map parseQueryParams(String url)
  {
    Map params = new HashMap();
    if (CommonUtils.isEmpty(url)) return params;
    if (url.indexOf('?') >= 0) url = url.substring(url.indexOf('?')+1);
    for(String s : CommonUtils.split(url, '&'))
    {
      int p = s.indexOf('=');
      if (p < 0) continue;
      params.put(s.substring(0, p), s.substring(p+1));
    }
    return params;
  }

  public static HttpClient getClient()
  {
    initClient2();
    return client;
  }

  /**
   * Builds a separate client that disables content compression but leases connections from the
   * shared pool, so it inherits the pool's limits and socket read timeout.
   */
  public static HttpClient createClient()
  {
    // Must run first so that connectionManager is non-null when it is passed to the builder below.
    initClient2();
    RequestConfig.Builder requestConfig = RequestConfig.custom()
        .setConnectTimeout(CONNECT_TIMEOUT_MS)
        .setConnectionRequestTimeout(CONNECT_TIMEOUT_MS);

    ProxySelector proxySelector = ProxySelector.getDefault();
    SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(proxySelector);

    HttpClientBuilder client = HttpClients.custom();
    client.disableContentCompression();
    client.setConnectionManager(connectionManager);
    client.setDefaultRequestConfig(requestConfig.build());
    client.setRoutePlanner(routePlanner);
    client.setRedirectStrategy(new LaxRedirectStrategy());

    return client.build();
  }

  /**
   * Synchronized so that concurrent first callers build only one pool and client; every later call
   * returns at the null check.
   */
  static synchronized void initClient2()
  {
    if (client != null) return;
    
    Registry<ConnectionSocketFactory> r = null;
    // When building the SSL registry throws, the stack trace is printed and r stays null, and that
    // null is passed to the pool constructor below.
    try
    {
      SSLContext sslContext = SSLContexts.createDefault();
      SSLConnectionSocketFactory sslWrapper = new SSLConnectionSocketFactory(sslContext);
      r = RegistryBuilder.<ConnectionSocketFactory>create()
              .register("https", sslWrapper)
              .register("http", new PlainConnectionSocketFactory())
              .build();
    }
    catch (Exception e) { e.printStackTrace(); }

    connectionManager = new PoolingHttpClientConnectionManager(r);
    // Pool limits: at most 800 open connections overall and 200 to any one route.
    connectionManager.setMaxTotal(800);
    connectionManager.setDefaultMaxPerRoute(200);

    // Read timeout for every pooled connection; applyTimeout replaces it for a single request when
    // given a positive value.
    SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(SOCKET_TIMEOUT_MS).build();
    connectionManager.setDefaultSocketConfig(socketConfig);

    RequestConfig.Builder requestConfig = RequestConfig.custom()
        .setConnectTimeout(CONNECT_TIMEOUT_MS)
        .setConnectionRequestTimeout(CONNECT_TIMEOUT_MS);

    // Uses the JVM's default proxy selector, so proxies configured through system properties are
    // applied to each route.
    ProxySelector proxySelector = ProxySelector.getDefault();
    CommonUtils.LOG.info("HttpUtil::initClient() setting proxy selector: " + proxySelector);
    SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(proxySelector);

    HttpClientBuilder client = HttpClients.custom();
    client.setConnectionManager(connectionManager);
    client.setDefaultRequestConfig(requestConfig.build());
    client.setRoutePlanner(routePlanner);
    // LaxRedirectStrategy also follows redirects on POST responses, not only on GET and HEAD.
    client.setRedirectStrategy(new LaxRedirectStrategy());

    HttpClient httpClient = client.build();
    // The static field is assigned only after the client is fully built, so the null check at the
    // top cannot pass while setup is still running.
    HttpUtil.client = httpClient;
  }

  /**
   * Shuts the pool down and clears both fields; the next call to a method that runs initClient2
   * then builds a new pool and client.
   */
  public static void closeClient()
  {
    if (client == null) return;
    if (connectionManager != null) connectionManager.shutdown();
    connectionManager = null;
    client = null;
  }

  /**
   * A timeout of -1 leaves the per-request config unset, so the client and pool defaults apply.
   */
  public static String postString(String url, Map headers, Map params) { return postString(url, headers, params, -1); }

  /**
   * A zero or negative value keeps the defaults. A positive value sets the connect, pool-lease and
   * socket timeouts all to that same value, so 5000 gives 5 s for each stage.
   */
  private static void applyTimeout(HttpRequestBase request, int timeoutMillis)
  {
    if (timeoutMillis <= 0) return;
    RequestConfig.Builder config = RequestConfig.custom()
        .setConnectTimeout(timeoutMillis)
        .setConnectionRequestTimeout(timeoutMillis)
        .setSocketTimeout(timeoutMillis);
    request.setConfig(config.build());
  }

  /** version of postString with per-call timeout */
  public static String postString(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    // Both flags are true: exceptions are logged, and a non-2xx status throws instead of returning
    // a body.
    HttpResult resp = executePost(HttpUtil.client, url, headers, params, requestTimeout, true, true);
    return resp.getBody();
  }

  /**
   * Sends through a client supplied by the caller, for example one from createClient, and does not
   * run initClient2.
   */
  public static String postString(HttpClient client, String url, Map headers, Map params, int requestTimeout)
  {
    final HttpResult resp = executePost(client, url, headers, params, requestTimeout, true, true);
    return resp.getBody();
  }

  /**
   * Shared POST path. Header and param keys and values are cast to String, and params become a
   * form-encoded body. With throwOnError a non-2xx status throws MWException carrying the status
   * before the body is read; without it, the body and headers are returned for any status.
   */
  private static HttpResult executePost(HttpClient client, String url, Map headers, Map params, int requestTimeout, boolean logOnError, boolean throwOnError)
  {
    HttpPost post = new HttpPost(url);
    if (!CommonUtils.isEmpty(headers))
      for(Object key : headers.keySet())
        post.addHeader((String)key, (String)headers.get(key));

    try
    {
      if (!CommonUtils.isEmpty(params))
      {
        List<NameValuePair> pairs = new ArrayList<>();
        for(Object key : params.keySet())
          pairs.add(new BasicNameValuePair((String)key, (String)params.get(key)));
        // UrlEncodedFormEntity built from a list alone encodes with ISO-8859-1 and sets
        // application/x-www-form-urlencoded.
        post.setEntity(new UrlEncodedFormEntity(pairs));
      }
      applyTimeout(post, requestTimeout);
      HttpResponse response = client.execute(post, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      if (!isSuccessStatus(statusCode) && throwOnError)
      {
        CommonUtils.LOG.info("POST Error: status code: " + statusCode +" url: " + url);
        // This status log line is written whether or not logOnError is set; only the exception log
        // below depends on it.
        throw new MWException(statusCode, ErrorCode2.E_HTTP_POST_CODE, url, statusCode);
      }
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      String text = CommonUtils.readString(is);
      CommonUtils.closeQuietly((Closeable)is);
      // Consuming the entity after the stream is read lets the pooled connection be reused once it
      // is released.
      EntityUtils.consume(entity);
      return new HttpResult(statusCode, url, text, extractHeaders(response));
    }
    catch(MWException e) { throw e; }
    catch(Exception e)
    {
      if (logOnError)
        CommonUtils.LOG.info("POST Error: " + e.getMessage() + " url: " + url);
      // Every other exception, including IOException and a ClassCastException from a non-String
      // map entry, is wrapped as E_HTTP_POST. The MWException catch just above rethrows status
      // errors so they are not wrapped a second time.
      throw new MWException(e, ErrorCode2.E_HTTP_POST, e.getMessage());
    }
    finally
    {
      // Runs on every path, including the early status throw, so the connection always goes back
      // to the pool.
      post.releaseConnection();
    }
  }

  /**
   * Only 2xx counts as success; any 3xx that the redirect strategy does not follow is treated as a
   * failure.
   */
  private static boolean isSuccessStatus(int statusCode) { return statusCode >= 200 && statusCode < 300; }

  /**
   * Same as postString but without the exception log; a non-2xx status still logs and throws.
   */
  public static String postStringNoLog(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    return executePost(client, url, headers, params, requestTimeout, false, true).getBody();
  }

  /**
   * Delegates to postTextResponse, then turns a non-2xx status into MWException after printing the
   * response body to standard output.
   */
  public static String postText(String url, Map headers, String text, String contentType, int requestTimeout) throws MWException
  {
    final HttpResult response = postTextResponse(url, headers, text, contentType, requestTimeout);
    if (response == null) return null;
    int statusCode = response.getStatusCode();
    if (!isSuccessStatus(statusCode))
    {
      CommonUtils.LOG.info("POST Error: status code: " + statusCode +" url: " + url);
      System.out.println(response.getBody());
      throw new MWException(statusCode, ErrorCode2.E_HTTP_POST_CODE, url, statusCode);
    }
    return response.getBody();
  }

  /**
   * Posts raw bytes with the given content type and returns the result for any status; only
   * IOException is logged and wrapped.
   */
  public static HttpResult postBytes(String url, Map headers, byte[] body, String contentType, int requestTimeout)
  {
    initClient2();
    HttpPost post = new HttpPost(url);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          post.addHeader((String)key, (String)headers.get(key));

      // A null body sends the POST with no entity at all.
      if (!CommonUtils.isNull(body))
      {
        ByteArrayEntity entity = new ByteArrayEntity(body);
        entity.setContentType(contentType);
        post.setEntity(entity);
      }
      applyTimeout(post, requestTimeout);

      HttpResponse response = client.execute(post, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      String text = CommonUtils.readString(is);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);
      return new HttpResult(statusCode, url, text, extractHeaders(response));
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      post.releaseConnection();
    }
  }

  /**
   * Posts a string body and returns the result for any status. StringEntity(String) starts as
   * text/plain in ISO-8859-1, and setContentType then replaces only the content-type header. An
   * empty body sends no entity.
   */
  public static HttpResult postTextResponse(String url, Map headers, String body, String contentType, int requestTimeout)
  {
    initClient2();
    HttpPost post = new HttpPost(url);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          post.addHeader((String)key, (String)headers.get(key));

      if (!CommonUtils.isEmpty(body))
      {
        StringEntity entity = new StringEntity(body);
        entity.setContentType(contentType);
        post.setEntity(entity);
      }
      applyTimeout(post, requestTimeout);

      HttpResponse response = client.execute(post, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      String text = CommonUtils.readString(is);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);
      return new HttpResult(statusCode, url, text, extractHeaders(response));
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("POST Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      post.releaseConnection();
    }
  }

  /**
   * Wraps putBody, turning a non-2xx status into a logged MWException that carries the status code
   * and url.
   */
  public static String putText(String url, Map headers, String body, String contentType, int requestTimeout) throws MWException
  {
    final HttpResult response = putBody(url, headers, body, contentType, requestTimeout);
    if (response == null) return null;
    if (!response.isSuccess())
    {
      CommonUtils.LOG.info("PUT Error: status code: " + response.getStatusCode() +" url: " + response.getUrl());
      throw new MWException(response.getStatusCode(), ErrorCode2.E_HTTP_POST_CODE, response.getUrl(), response.getStatusCode());
    }
    return response.getBody();
  }

  /**
   * Throws on a non-2xx status, but does not log exceptions.
   */
  public static HttpResult postFormResponse(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    return executePost(client, url, headers, params, requestTimeout, false, true);
  }

  // Returns the result whatever the status code
  public static HttpResult postFormAnyStatus(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    return executePost(client, url, headers, params, requestTimeout, false, false);
  }

  /**
   * Sends no headers and returns the result for any status code.
   */
  public static HttpResult postForm(String url, Map params, int requestTimeout)
  {
    initClient2();
    return executePost(client, url, null, params, requestTimeout, false, false);
  }

  /**
   * PUT with a string body; it follows the same entity and content-type rules as postTextResponse
   * and returns the result for any status.
   */
  public static HttpResult putBody(String url, Map headers, String body, String contentType, int requestTimeout)
  {
    initClient2();
    HttpPut put = new HttpPut(url);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          put.addHeader((String)key, (String)headers.get(key));

      if (!CommonUtils.isEmpty(body))
      {
        StringEntity entity = new StringEntity(body);
        entity.setContentType(contentType);
        put.setEntity(entity);
      }

      applyTimeout(put, requestTimeout);

      HttpResponse response = client.execute(put, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity respEntity = response.getEntity();
      InputStream is = respEntity.getContent();
      String text = CommonUtils.readString(is);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(respEntity);
      return new HttpResult(statusCode, url, text, extractHeaders(response));
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("PUT Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorCode2.E_HTTP_PUT, e.getMessage());
    }
    finally
    {
      put.releaseConnection();
    }
  }

  /**
   * PUT with the params sent as a form-encoded body; the result is created before the stream is
   * closed, so the body is read while the stream is still open.
   */
  public static HttpResult putForm(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    HttpPut put = new HttpPut(url);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          put.addHeader((String)key, (String)headers.get(key));

      if (!CommonUtils.isEmpty(params))
      {
        List<NameValuePair> postParams = new ArrayList<>();
        for(Object key : params.keySet())
          postParams.add(new BasicNameValuePair((String)key, (String)params.get(key)));
        put.setEntity(new UrlEncodedFormEntity(postParams));
      }

      applyTimeout(put, requestTimeout);

      HttpResponse response = client.execute(put, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity respEntity = response.getEntity();
      InputStream is = respEntity.getContent();
      HttpResult result = new HttpResult(statusCode, url, CommonUtils.readString(is), extractHeaders(response));
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(respEntity);
      return result;
    }
    catch(IOException e)
    {
      // The params travel in the body, but they are appended to the logged url here so they can be
      // seen in the log.
      CommonUtils.LOG.info("PUT Error: " + e.getMessage() + " url: " + appendQuery(url, params));
      throw new MWException(e, ErrorCode2.E_HTTP_PUT, e.getMessage());
    }
    finally
    {
      put.releaseConnection();
    }
  }

  /**
   * A timeout of -1 keeps the client defaults.
   */
  public static String getString(String url, Map headers, Map params) throws MWException
  {
    return getText(url, headers, params, -1);
  }

  public static String getString(HttpClient httpClient, String url, Map headers, Map params) throws MWException
  {
    return getText(httpClient, url, headers, params, -1);
  }

  public static String getText(String url, Map headers, Map params, int requestTimeout) throws MWException
  {
    return getText(HttpUtil.client, url, headers, params, requestTimeout);
  }

  /**
   * Fetches through getResponse and returns the body only on 2xx; any other status is logged and
   * thrown as MWException. For 413 the log also records url.length(), which is the length of the
   * url as passed in, before params are appended.
   */
  public static String getText(HttpClient httpClient, String url, Map headers, Map params, int requestTimeout) throws MWException
  {
    final HttpResult response = getResponse(url, headers, params, requestTimeout);
    if (response == null) return null;
    if (!response.isSuccess())
    {
      String msg = "GET Error: status code: " + response.getStatusCode();
      if (response.getStatusCode() == 413) // request too large: include the url length
        msg += " length: " + url.length();
      msg += " url: " + response.getUrl();
      CommonUtils.LOG.info(msg);
      throw new MWException(response.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, response.getUrl(), response.getStatusCode());
    }
    return response.getBody();
  }

  public static String appendQuery(String url, Map params)
  {
    if (CommonUtils.isEmpty(params)) return url;
    for(Object key : params.keySet())
    {
      if (url.indexOf('?') < 0)
        url += "?";
      else
        url += "&";
      url += key + "=" + NetUtil.urlEncode(CommonUtils.asString(params.get(key)));
    }
    return url;
  }

  /**
   * Binary counterpart of getText: non-2xx is logged and thrown with the url including its query,
   * and 2xx returns the raw body bytes.
   */
  public static byte[] getBytes(String url, Map headers, Map params, int requestTimeout) throws MWException
  {
    final HttpResult response = getBytesResponse(url, headers, params, requestTimeout);
    if (response == null) return null;
    if (!response.isSuccess())
    {
      String msg = "GET Error: status code: " + response.getStatusCode();
      if (response.getStatusCode() == 413) // request too large: include the url length
        msg += " length: " + url.length();
      msg += " url: " + appendQuery(url, params);
      CommonUtils.LOG.info(msg);
      throw new MWException(response.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, appendQuery(url, params), response.getStatusCode());
    }
    return response.getBytes();
  }

  /**
   * Returns the result for any status; only IOException is logged and wrapped as E_HTTP_GET.
   */
  public static HttpResult getResponse(String url, Map headers, Map params, int requestTimeout) throws MWException
  {
    try
    {
      return executeGet(url, headers, params, requestTimeout);
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + appendQuery(url, params));
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }

  /**
   * Lets IOException reach the caller unwrapped. Because url is reassigned, the result's url
   * includes the appended query.
   */
  public static HttpResult executeGet(String url, Map headers, Map params, int requestTimeout) throws IOException
  {
    initClient2();
    url = appendQuery(url, params);
    HttpGet get = new HttpGet(url);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          get.addHeader((String)key, (String)headers.get(key));

      applyTimeout(get, requestTimeout);

      HttpResponse response = client.execute(get, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      HttpResult result = new HttpResult(statusCode, url, CommonUtils.readString(is), extractHeaders(response));
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);

      return result;
    }
    finally
    {
      get.releaseConnection();
    }    
  }

  /**
   * On 2xx, streams the body into the file, overwriting it, and returns a result whose body is
   * null. The result's url excludes the params.
   */
  public static HttpResult downloadFile(File file, String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    String fullUrl = appendQuery(url, params);
    HttpGet get = new HttpGet(fullUrl);
    try
    {
      if (!CommonUtils.isEmpty(headers))
        for(Object key : headers.keySet())
          get.addHeader((String)key, (String)headers.get(key));

      applyTimeout(get, requestTimeout);

      HttpResponse response = client.execute(get, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpResult result = new HttpResult(statusCode, url, (String)null, extractHeaders(response));
      // On failure the body is neither read nor written to the file; the finally block still
      // releases the connection.
      if (!result.isSuccess()) return result;

      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      FileOutputStream fos = new FileOutputStream(file);
      CommonUtils.copy(is, fos);
      CommonUtils.closeQuietly(fos);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);

      return result;
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + appendQuery(url, params));
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      get.releaseConnection();
    }
  }

  // Get with default connection timeout
  public static HttpResult getDefault(String url) { return getBytesResponse(url, null, null, CONNECT_TIMEOUT_MS); }

  // Get with default connection timeout plus some request headers
  public static HttpResult getWithHeaders(String url, Map headers) { return getBytesResponse(url, headers, null, CONNECT_TIMEOUT_MS); }

  /**
   * Returns the HTTP status code; the file is written only when the status is 2xx.
   */
  public static int downloadToFile(String url, File file)
  {
    return downloadToFileStatus(url, null, null, CONNECT_TIMEOUT_MS, file);
  }

  /**
   * Reads the body as bytes for any status; the result holds the url without its query, while the
   * error log uses the full url.
   */
  public static HttpResult getBytesResponse(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    String fullUrl = appendQuery(url, params);
    HttpGet get = new HttpGet(fullUrl);
    // Headers are added before the try block, so a failing cast here propagates as it is rather
    // than as MWException.
    if (!CommonUtils.isEmpty(headers))
      for(Object key : headers.keySet())
        get.addHeader((String)key, (String)headers.get(key));

    applyTimeout(get, requestTimeout);

    try
    {
      HttpResponse response = client.execute(get, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      byte[] bytes = CommonUtils.readBytes(is);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);

      return new HttpResult(statusCode, url, bytes, extractHeaders(response));
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + fullUrl);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      get.releaseConnection();
    }
  }

  /**
   * Hands the response's open stream to the caller inside the result, so the connection stays
   * leased until the caller closes or fully reads that stream.
   */
  public static HttpResult getStreamResponse(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    boolean streamReturned = false;
    url = appendQuery(url, params);
    HttpGet get = new HttpGet(url);
    if (!CommonUtils.isEmpty(headers))
      for(Object key : headers.keySet())
        get.addHeader((String)key, (String)headers.get(key));

    applyTimeout(get, requestTimeout);

    try
    {
      HttpResponse response = client.execute(get, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      HttpResult r = new HttpResult(statusCode, url, is, extractHeaders(response));
      streamReturned = true;
      return r;
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      // The connection is released only when no stream reached the caller; otherwise the caller
      // owns it through the stream.
      if (!streamReturned) get.releaseConnection();
    }
  }

  /**
   * Returns the status code. On 2xx the body is copied through a buffered stream into the file,
   * and on any other status no file is created.
   */
  public static int downloadToFileStatus(String url, Map headers, Map params, int requestTimeout, File file)
  {
    initClient2();
    url = appendQuery(url, params);
    HttpGet get = new HttpGet(url);
    if (!CommonUtils.isEmpty(headers))
      for(Object key : headers.keySet())
        get.addHeader((String)key, (String)headers.get(key));

    applyTimeout(get, requestTimeout);

    try
    {
      HttpResponse response = client.execute(get, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      // Returns before the entity is touched; the finally block then releases the connection.
      if (!isSuccessStatus(statusCode)) return statusCode;
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      FileOutputStream fos = new FileOutputStream(file);
      CommonUtils.copy(new BufferedInputStream(is), fos);
      CommonUtils.closeQuietly((Closeable)is);
      CommonUtils.closeQuietly(fos);
      EntityUtils.consume(entity);

      return statusCode;
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      get.releaseConnection();
    }
  }

  /**
   * DELETE with the params appended to the url; it reads the body as text and returns the result
   * for any status, with the url excluding params.
   */
  public static HttpResult deleteResponse(String url, Map headers, Map params, int requestTimeout)
  {
    initClient2();
    String fullUrl = appendQuery(url, params);
    HttpDelete delete = new HttpDelete(fullUrl);
    if (!CommonUtils.isEmpty(headers))
      for(Object key : headers.keySet())
        delete.addHeader((String)key, (String)headers.get(key));

    applyTimeout(delete, requestTimeout);

    try
    {
      HttpResponse response = client.execute(delete, HttpClientContext.create());
      StatusLine status = response.getStatusLine();
      int statusCode = status.getStatusCode();
      HttpEntity entity = response.getEntity();
      InputStream is = entity.getContent();
      String text = CommonUtils.readString(is);
      CommonUtils.closeQuietly((Closeable)is);
      EntityUtils.consume(entity);
      return new HttpResult(statusCode, url, text, extractHeaders(response));
    }
    catch(IOException e)
    {
      CommonUtils.LOG.info("GET Error: " + e.getMessage() + " url: " + fullUrl);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      delete.releaseConnection();
    }
  }

  /**
   * A LinkedHashMap keeps the headers in response order, and each value is the list that
   * CommonUtils.toList builds from the header's value. A header name that appears more than once
   * keeps only its last occurrence.
   */
  private static Map extractHeaders(HttpResponse response)
  {
    Map headerMap = new LinkedHashMap();
    for(Header header : response.getAllHeaders())
      headerMap.put(header.getName(), CommonUtils.toList(header.getValue()));
    return headerMap;
  }
}
