/*
 * Sends HTTP GET, POST, PUT and DELETE requests and returns status, URL, body and headers as an
 * HttpResult. Most methods share one lazily built java.net.http client: each calls ensureClient
 * first, then builds the request, adds headers with applyHeaders and query parameters with
 * appendQuery, and sends while holding the client's monitor, so requests through it run one at a
 * time. The form POST variants encode the map with encodeForm and go through sendPost, where a
 * strict flag decides whether a non-2xx status throws. Two GET methods use HttpURLConnection
 * instead and bypass the shared client and its lock. Transport failures are logged and rethrown as
 * MWException with a method-specific error code.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpClient.Redirect;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public class HttpClientUtil
{
  public static final int DEFAULT_TIMEOUT_MS = 60000;
  public static final int LONG_TIMEOUT_MS = 120000;
  /**
   * Built once by ensureClient and reused by every shared-client call; also used as the lock that
   * serialises sends.
   */
  private static HttpClient client;

  /**
   * Takes everything after the first '?' if there is one, splits it on '&' and keeps only pieces
   * containing '='. Keys and values stay URL-encoded, and a repeated key keeps its last value. For
   * example, "x?a=1&b&c=" gives {a=1, c=""}.
   */
  public static Map parseQuery(String query)
  {
    Map map = new HashMap();
    if(CommonUtils.isNullOrEmpty(query)) return map;
    if(query.indexOf('?') >= 0) query = query.substring(query.indexOf('?') + 1);
    for(String entry : CommonUtils.split(query, '&'))
    {
      int idx = entry.indexOf('=');
      if(idx < 0) continue;
      map.put(entry.substring(0, idx), entry.substring(idx + 1));
    }
    return map;
  }

  public static void init()
  {
    // Client is lazily initialized on first HTTP call
  }

  /**
   * Synchronized so concurrent first calls build only one client. The 60000 ms connect timeout and
   * NORMAL redirects (all except HTTPS to HTTP) apply to every shared-client request.
   */
  static synchronized void ensureClient()
  {
    if(client != null) return;

    client = HttpClient.newBuilder()
        .connectTimeout(Duration.ofMillis(DEFAULT_TIMEOUT_MS))
        .followRedirects(Redirect.NORMAL)
        .build();
  }


  /**
   * Passes -1, so no per-request timeout is set and only the client's connect timeout applies.
   */
  public static String postForm(String url, Map headers, Map form) throws MWException  {
    return postForm(url, headers, form, -1);
  }


  public static String postForm(String url, Map headers, Map form, int connectionTimeoutMs) throws MWException
  {
    ensureClient();
    return postForm(client, url, headers, form, connectionTimeoutMs);
  }

  /**
   * Strict and logging: a non-2xx status is logged and thrown as E_HTTP_POST_CODE. Otherwise the
   * body text is returned.
   */
  public static String postForm(HttpClient client, String url, Map headers, Map form, int connectionTimeoutMs) throws MWException
  {
    return postFormRaw(client, url, headers, form, connectionTimeoutMs, true, true).getBody();
  }

  /**
   * Same as postForm except that a non-2xx status is thrown without being logged first.
   */
  public static String postFormBody(String url, Map headers, Map form, int connectionTimeoutMs) throws MWException
  {
    ensureClient();
    return postFormRaw(client, url, headers, form, connectionTimeoutMs, false, true).getBody();
  }

  private static HttpResult postFormRaw(HttpClient client, String url, Map headers, Map form,
             int connectionTimeoutMs, boolean logOnError, boolean strict) throws MWException
  {
    String body = encodeForm(form);
    return sendPost(client, url, headers, body, "application/x-www-form-urlencoded",
        connectionTimeoutMs, logOnError, strict);
  }

  /**
   * When strict is false, any status is returned to the caller, and logOnError has no effect
   * because it is only read in the status branch.
   */
  private static HttpResult sendPost(HttpClient client, String url, Map headers, String body,
      String contentType, int connectionTimeoutMs, boolean logOnError, boolean strict) throws MWException
  {
    ensureClient();

    try
    {
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, contentType);

      // Zero or negative means no per-request timeout, which leaves the response wait unbounded by
      // this code.
      if(connectionTimeoutMs > 0) builder.timeout(Duration.ofMillis(connectionTimeoutMs));
      // toStr turns the body into the text actually sent; encodeForm gives "" for an empty form.
      builder.POST(BodyPublishers.ofString(CommonUtils.toStr(body)));

      // All sends on the shared client hold this monitor, so a slow request delays every other
      // request.
      synchronized(client)
      {
        HttpResponse<String> r = client.send(builder.build(), BodyHandlers.ofString());
        if(!isSuccessStatus(r.statusCode()) && strict)
        {
          if(logOnError) CommonUtils.LOG.info("POST Error: status code: "+r.statusCode()+" url: "+url);
          throw new MWException(r.statusCode(), ErrorCode2.E_HTTP_POST_CODE, url, r.statusCode());
        }
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(MWException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("POST Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_POST, e.getMessage());
    }
  }

  /**
   * Only 200 to 299 count as success; 3xx responses the client did not follow are treated as
   * failures.
   */
  private static boolean isSuccessStatus(int status)
  {
    return status >= 200 && status < 300;
  }

  /**
   * Strict with no logging, but returns the whole HttpResult so callers can read the response
   * headers.
   */
  public static HttpResult postFormResponse(String url, Map headers, Map form, int connectionTimeoutMs) throws MWException
  {
    ensureClient();
    return postFormRaw(client, url, headers, form, connectionTimeoutMs, false, true);
  }

  public static String postRawText(String url, Map headers, String body, String contentType,
                                                  int connectionTimeoutMs) throws MWException {
    // Uses postRaw (non-strict) and then runs its own 2xx check, which throws the same status
    // error that sendPost throws in strict mode.
    HttpResult result = postRaw(url, headers, body, contentType, connectionTimeoutMs);
    if(result == null) return null;
    if(!isSuccessStatus(result.getStatusCode()))
    {
      CommonUtils.LOG.info("POST Error: status code: "+result.getStatusCode()+" url: "+url);
      throw new MWException(result.getStatusCode(), ErrorCode2.E_HTTP_POST_CODE, url, result.getStatusCode());
    }
    return result.getBody();
  }



  /**
   * Sends the bytes as they are, with no status check: any status comes back in the result, and
   * only send failures throw E_HTTP_POST.
   */
  public static HttpResult postBytes(String url, Map headers, byte[] body, String contentType,
                                         int connectionTimeoutMs) throws MWException
  {
    ensureClient();

    try
    {
      // A null body is sent as an empty POST.
      if(body == null) body = new byte[0];
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, contentType);
      builder.POST(BodyPublishers.ofByteArray(body));

      if(connectionTimeoutMs > 0) builder.timeout(Duration.ofMillis(connectionTimeoutMs));

      synchronized(client)
      {
        HttpResponse<String> r = client.send(builder.build(), BodyHandlers.ofString());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("POST Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_POST, e.getMessage());
    }
  }

  /**
   * Non-strict, so error statuses come back in the result and only exceptions are logged and
   * thrown.
   */
  public static HttpResult postFormNoCheck(String url, Map headers, Map form, int connectionTimeoutMs) throws MWException
  {
    ensureClient();
    String body=encodeForm(form);
    return sendPost(client, url, headers, body, "application/x-www-form-urlencoded", connectionTimeoutMs, true, false);
  }

  /**
   * Like postFormNoCheck but without caller headers; only the form Content-Type is set.
   */
  public static HttpResult postFormRequest(String url, Map form, int connectionTimeoutMs) throws MWException {
    ensureClient();
    String body=encodeForm(form);
    return sendPost(client, url, null, body, "application/x-www-form-urlencoded", connectionTimeoutMs, true, false);
  }

  /**
   * Non-strict POST of a caller-encoded body with the given Content-Type; postRawText adds the
   * status check on top of it.
   */
  public static HttpResult postRaw(String url, Map headers, String body, String contentType,
                                  int connectionTimeoutMs) throws MWException
  {
    ensureClient();
    return sendPost(client, url, headers, body, contentType, connectionTimeoutMs, true, false);
  }

  /**
   * Returns any status without checking it, and wraps send failures as E_HTTP_PUT.
   */
  public static HttpResult putRaw(String url, Map headers, String body, String contentType,
                                  int connectionTimeoutMs) throws MWException
  {
    ensureClient();

    try
    {
       HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, contentType);

      if(connectionTimeoutMs > 0) builder.timeout(Duration.ofMillis(connectionTimeoutMs));
      builder.PUT(BodyPublishers.ofString(CommonUtils.toStr(body)));

      synchronized(client)
      {
        HttpResponse<String> r = client.send(builder.build(), BodyHandlers.ofString());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("PUT Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_PUT, e.getMessage());
    }
  }


  /**
   * The params go into the query string, not the body, and the PUT is sent with an empty body and
   * no Content-Type.
   */
  public static HttpResult putForm(String url, Map headers, Map params, int connectionTimeoutMs)
      throws MWException
  {
    ensureClient();

    try
    {
      // The rebuilt URL replaces the argument, so log messages and the result show it with the
      // query included.
      url = appendQuery(url, params);
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, null);

      if(connectionTimeoutMs > 0) builder.timeout(Duration.ofMillis(connectionTimeoutMs));
      builder.PUT(BodyPublishers.ofString(""));

      synchronized(client)
      {
        HttpResponse<String> r = client.send(builder.build(), BodyHandlers.ofString());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("PUT Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_PUT, e.getMessage());
    }
  }


  public static String getText(String url, Map headers, Map params)
  {
    return getTextChecked(url, headers, params, -1);
  }

  /**
   * Goes through getRawResponse (HttpURLConnection, not the shared client), then throws on any
   * status that HttpResult does not report as success.
   */
  public static String getTextChecked(String url, Map headers, Map params, int connectionTimeoutMs)
  {
    HttpResult result = getRawResponse(url, headers, params, connectionTimeoutMs);
    if(result == null) return null;
    requireSuccess(result);
    return result.getBody();

  }

  /**
   * SneakyThrows lets the checked MWException escape even though the method declares no throws
   * clause.
   */
  @SneakyThrows
  public static void requireSuccess(final HttpResult result)
  {
	    if(!result.isSuccess())
	    {
	      final String u = result.getUrl();
	      String msg = "GET Error: status code: "+result.getStatusCode();
	      // Special case for 413 error
	      if(result.getStatusCode() == 413)
	        msg += " length: "+u.length();
	      msg+=" url: "+u;
	      CommonUtils.LOG.info(msg);
	      throw new MWException(result.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, u, result.getStatusCode());
	    }	  
  }

  /**
   * Uses HttpURLConnection, not the shared client, so it takes no lock and follows that class's
   * own redirect rules. The timeout is both the connect and the read timeout.
   */
  @SneakyThrows
  public static HttpResult getViaUrlConnection(String url, Map headers, Map params, int connectionTimeoutMs)
  {
    try
    {
      // Converted through CommonUtils.toUrl rather than URI, so the query string built by
      // appendQuery is used directly.
      url = appendQuery(url, params);
      HttpURLConnection c = (HttpURLConnection) CommonUtils.toUrl(url).openConnection();
      if(connectionTimeoutMs > 0) c.setConnectTimeout(connectionTimeoutMs);
      if(connectionTimeoutMs > 0) c.setReadTimeout(connectionTimeoutMs);
      c.setRequestMethod("GET");
      if(headers != null)
      {
        for(String s : (Set<String>) headers.keySet())
          c.setRequestProperty(s, (String) headers.get(s));
      }

      InputStream instream = null;
      String content = "";
      try
      {
        // A status from 100 to 399 is read from the normal stream and anything else from the error
        // stream, so error bodies are still captured.
        if(100 <= c.getResponseCode() && c.getResponseCode() <= 399)
          instream = c.getInputStream();
        else
          instream = c.getErrorStream();

        content = CommonUtils.readStream(instream);
      }
      catch(Exception ignore) { }
      finally
      {
        CommonUtils.closeQuietly((Closeable) instream);
      }
      
      return new HttpResult(c.getResponseCode(), url, content, c.getHeaderFields());
    }
    catch(IOException e)
    {
      // IOExceptions, including connect and read timeouts, propagate to the caller unchanged.
      throw e;
    }
    catch(Exception e)
    {
      // Other exceptions, such as a bad URL format, are printed and the method returns null.
      e.printStackTrace();
    }
    
    return null;
  }
  
  /**
   * The body is an unread InputStream, and the caller must consume and close it. The lock is
   * released once headers arrive, so the stream is read outside it.
   */
  public static HttpResult getStream(String url, Map headers, Map params, int timeoutMs)
      throws IOException
  {
    ensureClient();

    try
    {
      url = appendQuery(url, params);
       HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, null);
      builder.GET();

      if(timeoutMs > 0)builder.timeout(Duration.ofMillis(timeoutMs));

      synchronized(client)
      {
        HttpResponse<InputStream> r = client.send(builder.build(), BodyHandlers.ofInputStream());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(IOException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      // Non-IO failures such as a malformed URI or an interrupt give null instead of an exception.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The twin of getViaUrlConnection, except that every failure is logged and thrown as E_HTTP_GET
   * instead of returning null.
   */
  @SneakyThrows
  public static HttpResult getRawResponse(String url, Map headers, Map params, int connectionTimeoutMs)
  {
    try
    {
      url = appendQuery(url, params);
      HttpURLConnection c = (HttpURLConnection) CommonUtils.toUrl(url).openConnection();
      if(connectionTimeoutMs > 0) c.setConnectTimeout(connectionTimeoutMs);
      if(connectionTimeoutMs > 0) c.setReadTimeout(connectionTimeoutMs);
      c.setRequestMethod("GET");
      if(headers != null)
      {
        for(String s : (Set<String>) headers.keySet())
          c.setRequestProperty(s, (String) headers.get(s));
      }

      InputStream instream = null;
      String content = "";
      try
      {
        if(100 <= c.getResponseCode() && c.getResponseCode() <= 399)
          instream = c.getInputStream();
        else
          instream = c.getErrorStream();

        content = CommonUtils.readStream(instream);
      }
      catch(Exception ignore) { }
      finally
      {
        CommonUtils.closeQuietly((Closeable) instream);
      }
      
      return new HttpResult(c.getResponseCode(), url, content, c.getHeaderFields());
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("GET Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }
  
  /**
   * Streams the body into f, creating or overwriting it, whatever the status. The result has a
   * null body, so only status and headers are usable.
   */
  public static HttpResult getFileResponse(File f, String url, Map headers, Map params, int connectionTimeoutMs) throws MWException
  {
    ensureClient();

    try
    {
      url = appendQuery(url, params);
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, null);
      if(connectionTimeoutMs > 0)builder.timeout(Duration.ofMillis(connectionTimeoutMs));
      builder.GET();

      synchronized(client)
      {
        HttpResponse<Path> r = client.send(builder.build(), BodyHandlers.ofFile(f.toPath()));
        return new HttpResult(r.statusCode(), url, (String)null, r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("GET Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }  
 
  /**
   * Uses the default 60000 ms request timeout and does not check the status.
   */
  public static HttpResult get(String url) throws MWException {
    return getBytesResponse(url, null, null, DEFAULT_TIMEOUT_MS);
  }

  /**
   * The returned status is what tells the caller whether f holds the content or an error body.
   */
  public static int download(String url, File f) throws MWException
  {
    return downloadStatus(url, null, null, DEFAULT_TIMEOUT_MS, f);
  }

  /**
   * Reads the whole body into memory as bytes. An error status is returned, not thrown.
   */
  public static HttpResult getBytesResponse(String url, Map headers, Map params,
                                              int connectionTimeoutMs) throws MWException
  {
    ensureClient();

    try
    {
      url = appendQuery(url, params);
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, null);
      builder.GET();

      if(connectionTimeoutMs > 0)builder.timeout(Duration.ofMillis(connectionTimeoutMs));

      synchronized(client)
      {
        HttpResponse<byte[]> r = client.send(builder.build(), BodyHandlers.ofByteArray());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("GET Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }

  public static HttpResult get(String url, Map headers) throws MWException {
      return getBytesResponse(url, headers, null, DEFAULT_TIMEOUT_MS);
  }

  public static byte[] getBytes(String url, Map headers, Map params, int connectionTimeoutMs)
                                              throws MWException
  {
    HttpResult bytesResponse = getBytesResponse(url, headers, params, connectionTimeoutMs);
    if(bytesResponse==null) return null;

    // The message uses url as passed in, so for 413 the logged length leaves out the appended
    // params.
    if(!bytesResponse.isSuccess())
    {
      String msg = "GET Error: status code: "+bytesResponse.getStatusCode();
      // Special case for 413 error
      if(bytesResponse.getStatusCode() == 413)  msg += " length: "+url.length();
      msg+=" url: "+url;
      CommonUtils.LOG.info(msg);
      throw new MWException(bytesResponse.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, url, bytesResponse.getStatusCode());
    }
    return bytesResponse.getBodyBytes();
  }

  /**
   * Like getFileResponse but returns only the status code.
   */
  public static int downloadStatus(String url, Map headers, Map params, int connectionTimeoutMs, File f) throws MWException
  {
    ensureClient();

    try
    {
       HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(appendQuery(url, params)));
      applyHeaders(builder, headers, null);
      builder.GET();

      if(connectionTimeoutMs > 0)builder.timeout(Duration.ofMillis(connectionTimeoutMs));

      synchronized(client)
      {
        HttpResponse<Path> r = client.send(builder.build(), BodyHandlers.ofFile(f.toPath()));
        return r.statusCode();
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("GET Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }  


  /**
   * Returns any status without checking it, and wraps send failures as E_HTTP_DELETE.
   */
  public static HttpResult delete(String url, Map headers, Map params, int connectionTimeoutMs) throws MWException
  {
    ensureClient();

    try
    {
      url = appendQuery(url, params);
      HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(url));
      applyHeaders(builder, headers, null);

      if(connectionTimeoutMs > 0) builder.timeout(Duration.ofMillis(connectionTimeoutMs));
      builder.DELETE();

      synchronized(client)
      {
        HttpResponse<String> r = client.send(builder.build(), BodyHandlers.ofString());
        return new HttpResult(r.statusCode(), url, r.body(), r.headers().map());
      }
    }
    catch(Exception e)
    {
      CommonUtils.LOG.info("DELETE Error: "+e.getMessage()+" url: "+url);
      throw new MWException(e, ErrorCode2.E_HTTP_DELETE, e.getMessage());
    }
  }

  /**
   * Both keys and values go through NetUtil.encodeUrl; values are converted with toStr first. For
   * example, {a=1, b=2} gives "a=1&b=2", with pairs in the map's iteration order.
   */
  public static String encodeForm(Map form)
  {
    if(CommonUtils.isEmpty(form)) return "";
    StringBuilder sb = new StringBuilder("");

    boolean first = true;
    for(Object key : form.keySet())
    {
      if(first) first = false;
      else sb.append("&");

      // Keys are cast to String, so a map with non-String keys fails here with ClassCastException.
      sb.append(NetUtil.encodeUrl((String)key));
      sb.append("=");
      sb.append(NetUtil.encodeUrl(CommonUtils.toStr(form.get(key))));
    }
    return sb.toString();
  }

  public static String appendQuery(String url, Map params)
  {
    // An empty params map leaves the URL unchanged, with no '?' added.
    if(CommonUtils.isEmpty(params)) return url;

    StringBuilder sb = new StringBuilder(url);
    // If url already has '?', the pairs are joined on with a leading '&'. For example,
    // "x?a=1" with b=2 gives "x?a=1&b=2".
    if(url.indexOf('?') < 0) sb.append("?");
    else if(!url.endsWith("?") && !url.endsWith("&")) sb.append("&");

    boolean first = true;
    for(Object key : params.keySet())
    {
      if(first) first = false;
      else sb.append("&");

      // Only values are encoded here; keys are appended as they are, unlike encodeForm.
      sb.append(key).append("=").append(NetUtil.encodeUrl(CommonUtils.toStr(params.get(key))));
    }
    return sb.toString();
  }

  /**
   * An explicit contentType wins over a "Content-Type" entry in headers, and that entry is used
   * only when contentType is null or empty. The match is case-sensitive, so a "content-type" key
   * would be added as well.
   */
  private static void applyHeaders(HttpRequest.Builder builder, Map headers, String contentType)
  {
    if(!CommonUtils.isNullOrEmpty(contentType)) builder.header("Content-Type", contentType);
    if(CommonUtils.isEmpty(headers)) return;

    for(Object key : headers.keySet())
    {
			String header = (String) key;
			if("Content-Type".equals(header) && !CommonUtils.isNullOrEmpty(contentType)) continue;
			builder.header(header, CommonUtils.toStr(headers.get(key)));
    }
  }
}
