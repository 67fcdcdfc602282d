/*
 * Wraps java.net HTTP connections into one-shot helpers that send a GET or POST and return the
 * response body as text or bytes, plus small URL and base-64 encode/decode helpers. The post
 * overloads fill in defaults and pass through to postInternal, or to postNoDisconnectInternal for
 * postNoDisconnect, and the get overloads pass through to getInternal. Each of these builds the
 * URL query from params, opens the connection, applies headers, writes any body and reads the
 * reply through Util.toUTFString. The request helpers wrap any failure in an MWException, which
 * carries the HTTP status from getResponseCode except in getBytes. The calls share no state apart
 * from the JVM-wide default SSL socket factory that installTrustAllSocketFactory replaces.
 */
package com.melsanex.common.util;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import com.melsanex.common.CommonUtils;

public class NetUtil
{
  /**
   * Opens, but does not yet connect, a connection for the URL. A URISyntaxException is logged and
   * yields null, so callers must check for null; other failures from toURL or openConnection
   * propagate.
   */
  public static HttpURLConnection connect(String url) throws IOException
  {
    try
    {
      return (HttpURLConnection)new URI(url).toURL().openConnection();
    }
    catch (URISyntaxException e)
    {
      Util.log.warning("NetUtil::connect() bad url: "+url);
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Install a socket factory that checks certificates against the platform's default trust store on the system default ssl socket factory.
   * Returns the factory that was the default before.
   */
  public static SSLSocketFactory installTrustAllSocketFactory()
  {
    // Kept before it is replaced so that a caller can restore it later with
    // HttpsURLConnection.setDefaultSSLSocketFactory.
    SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Null key and trust managers make the context use the JVM defaults, so server certificates
      // are still checked against the default trust store. Any failure is swallowed, and the
      // previous default factory then stays installed.
      sslContext.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    catch (Exception e)
    {
    }
    return factory;
  }

  /**
   * Returns the first line sent back by an external IP-echo service; any failure, including having
   * no network, gives an empty string.
   */
  public static String getPublicIp()
  {
    try
    {
      URL url = Util.url("https://www.whatismyip.org/");
      BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
      return in.readLine();
    }
    catch(Exception e) { return ""; }
  }

  /**
   * These post overloads only fill in defaults: null headers and body, and addParamsToUrl true
   * unless the caller passes it. postForm and postRaw also keep the params in the URL.
   */
  public static String post(String url, Map params, int timeout) throws MWException
  {
    return post(url, null, params, null, timeout);
  }

  public static String post(String url, Map params, int timeout, boolean addParamsToUrl) throws MWException
  {
    return post(url, null, params, null, timeout, addParamsToUrl);
  }

  public static String post(String url, Map headers, Map params, String sent, int timeout) throws MWException
  {
    return post(url, headers, params, sent, timeout, true);
  }

  public static String postForm(String url, Map headers, Map params, String sent, int timeout) throws MWException
  {
    return postInternal(true, url, headers, params, sent, timeout, true);
  }

  public static String postRaw(String url, Map headers, Map params, String sent, int timeout) throws MWException
  {
    return postInternal(false, url, headers, params, sent, timeout, true);
  }

  public static String post(String url, Map headers, Map params, String sent, int timeout, boolean addParamsToUrl) throws MWException
  {
    return postInternal(true, url, headers, params, sent, timeout, addParamsToUrl);
  }

  /**
   * When addParamsToUrl is true, params go into both the URL query and the request body, so the
   * same values are sent twice. Only a false addParamsToUrl keeps them in the body alone.
   */
  public static String postInternal(boolean sendValues, String url, Map headers, Map params, String sent, int timeout, boolean addParamsToUrl) throws MWException
  {
    String query = url;
    boolean first = true;
    // Appends '?' before the first key and '&' before later ones, without checking the URL for an
    // existing '?'. For example, params {a:"1", b:"x y"} append "?a=1&b=x+y", in the order the map
    // iterates its keys.
    if (addParamsToUrl && params != null)
    {
      for (String key : (Set<String>)params.keySet())
      {
        if (first) { query += '?'; first = false; }
        else query += '&';
        query += key + "=" + encodeUrl(Util.toString(params.get(key)));
      }
    }

    HttpURLConnection conn = null;
    InputStream is = null;
    try
    {
      conn = (HttpURLConnection)Util.url(query).openConnection();
      // Only the read timeout is set, in milliseconds; connecting uses the platform default
      // timeout.
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("POST");
      conn.setDoInput(true);
      // setDoOutput must be true before getOutputStream is called, or the connection refuses to
      // hand out an output stream.
      conn.setDoOutput(true);

      if (headers != null)
      {
        for (String key : (Set<String>)headers.keySet())
        {
          // Headers are set before the output stream is opened, because request properties cannot
          // be changed once the connection has been made.
          conn.setRequestProperty(key, (String) headers.get(key));
        }
      }

      DataOutputStream dos = null;
      try
      {
        dos = new DataOutputStream(conn.getOutputStream());
        if (params != null)
        {
          StringBuilder sb = new StringBuilder();
          // firstAmp is only a flag that stays null until the first non-null value is written, so
          // '&' goes between pairs but not before the first. Null values are skipped: {a:"1",
          // b:null, c:"2"} writes "a=1&c=2". Values are URL-encoded, but keys are written as they
          // are.
          String firstAmp = null;
          for (String key : (Set<String>)params.keySet())
          {
            String value = (String) params.get(key);
            if (value != null)
            {
              value = URLEncoder.encode(value, "UTF-8");
              if (firstAmp == null) firstAmp = "";
              else sb.append("&");
              sb.append(key).append("=").append(value);
            }
          }
          // writeBytes keeps only the low byte of each char, which is enough here because
          // URLEncoder output is plain ASCII.
          dos.writeBytes(sb.toString());
        }
        if (sent != null)
        {
          // The raw body is encoded as UTF-8 and follows the encoded params directly, with no
          // separator between them.
          dos.write(sent.getBytes("UTF-8"));
        }
      }
      finally
      {
        // Closing in finally releases the output stream even if writing fails; the request is
        // completed when the response is read below.
        if (dos != null)
        {
          dos.flush();
          dos.close();
        }
      }

      is = (InputStream)conn.getContent();
      String ret = Util.toUTFString(is);

      is.close();
      conn.disconnect();
      return ret;
    }
    catch (Exception e)
    {
      // Errors during cleanup are only logged, so the exception that gets reported is the original
      // one.
      try
      {
        if (is != null) is.close();
        if (conn != null) conn.disconnect();
      }
      catch (Exception ex)
      {
        Util.log.warning("NetUtil::post() "+ex.getMessage());
      }
      Util.log.info("POST Error: response code: "+getResponseCode(conn)+" "+e.getMessage());
      // The response code is read again for the exception; it is null when no connection was
      // opened or the code cannot be read.
      throw new MWException(e, getResponseCode(conn), ErrorMessages.E_HTTP_POST, url, e.getMessage());
    }
  }
  
  
  
  /**
   * Same request flow as postInternal without any params: only the optional headers and the UTF-8
   * body in sent are written. Errors during cleanup on failure are ignored silently.
   */
  public static String postBody(String url, Map headers, String sent, int timeout) throws MWException
  {
    HttpURLConnection conn = null;
    InputStream is = null;
    try
    {
      conn = (HttpURLConnection)Util.url(url).openConnection();
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("POST");
      conn.setDoInput(true);
      conn.setDoOutput(true);

      if (headers != null)
      {
        for (String key : (Set<String>)headers.keySet())
        {
          conn.setRequestProperty(key, (String) headers.get(key));
        }
      }

      DataOutputStream dos = null;
      try
      {
        dos = new DataOutputStream(conn.getOutputStream());
        if (sent != null)
        {
          dos.write(sent.getBytes("UTF-8"));
        }
      }
      finally
      {
        if (dos != null)
        {
          dos.flush();
          dos.close();
        }
      }

      is = (InputStream)conn.getContent();
      String ret = Util.toUTFString(is);

      is.close();
      conn.disconnect();
      return ret;
    }
    catch (Exception e)
    {
      try
      {
        if (is != null) is.close();
        if (conn != null) conn.disconnect();
      }
      catch (Exception ex) {}
      Util.log.info("POST Error: response code: "+getResponseCode(conn)+" "+e.getMessage());
      throw new MWException(e, getResponseCode(conn), ErrorMessages.E_HTTP_POST, url, e.getMessage());
    }
  }

  /**
   * Passes addParamsToUrl true, so params go into both the URL and the body.
   */
  public static String postNoDisconnect(String url, Map headers, Map params, String sent, int timeout) throws MWException
  {
    return postNoDisconnectInternal(false, url, headers, params, sent, timeout, true);
  }

  /**
   * Like postInternal, but leaves the connection open after a successful request.
   */
  public static String postNoDisconnectInternal(boolean sendValues, String url, Map headers, Map params, String sent, int timeout, boolean addParamsToUrl) throws MWException
  {
    String query = url;
    boolean first = true;
    if (addParamsToUrl && params != null)
    {
      for (String key : (Set<String>)params.keySet())
      {
        if (first) { query += '?'; first = false; }
        else query += '&';
        query += key + "=" + encodeUrl(Util.toString(params.get(key)));
      }
    }

    HttpURLConnection conn = null;
    InputStream is = null;
    DataOutputStream dos = null;
    try
    {
      conn = (HttpURLConnection)Util.url(query).openConnection();
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("POST");
      conn.setDoInput(true);
      conn.setDoOutput(true);

      if (headers != null)
      {
        for (String key : (Set<String>)headers.keySet())
        {
          conn.setRequestProperty(key, (String) headers.get(key));
        }
      }

      try
      {
        dos = new DataOutputStream(conn.getOutputStream());
        if (params != null)
        {
          StringBuilder sb = new StringBuilder();
          String firstAmp = null;
          for (String key : (Set<String>)params.keySet())
          {
            String value = (String) params.get(key);
            if (value != null)
            {
              value = URLEncoder.encode(value, "UTF-8");
              if (firstAmp == null) firstAmp = "";
              else sb.append("&");
              sb.append(key).append("=").append(value);
            }
          }
          dos.writeBytes(sb.toString());
        }
        if (sent != null)
        {
          dos.write(sent.getBytes("UTF-8"));
        }
      }
      finally
      {
        // Here the output stream is only flushed, not closed. On success the input stream and the
        // connection are left open as well; only the failure path closes all three, through
        // Util.close and disconnect.
        if (dos != null)
        {
          dos.flush();
        }
      }

      is = (InputStream)conn.getContent();
      return Util.toUTFString(is);
    }
    catch (Exception e)
    {
      try
      {
        Util.close(is);
        Util.close(dos);
        if (conn != null) conn.disconnect();
      }
      catch (Exception ex)
      {
        Util.log.warning("NetUtil::postNoDisconnect() "+ex.getMessage());
      }
      Util.log.info("POST Error: response code: "+getResponseCode(conn)+" "+e.getMessage()+" url: "+url);
      throw new MWException(e, getResponseCode(conn), ErrorMessages.E_HTTP_POST, url, e.getMessage());
    }
  }


  /**
   * Returns the HTTP status, or null when there is no connection or reading the status throws, so
   * error reporting never hides the original exception.
   */
  private static Integer getResponseCode(HttpURLConnection conn)
  {
    if (conn == null) return null;
    try
    {
      return conn.getResponseCode();
    }
    catch (Exception e) { return null; }
  }

  /**
   * Empty input, as judged by Util.isEmpty, comes back unchanged, and so does any input whose
   * encoding fails. URLEncoder uses form encoding, so a space becomes '+'.
   */
  public static String encodeUrl(String urlRequest)
  {
    if (Util.isEmpty(urlRequest)) return urlRequest;
    try
    {
      return URLEncoder.encode(urlRequest, "UTF-8");
    }
    catch (Exception e)
    {
      Util.log.warning("NetUtil::encode() error encoding: "+urlRequest+" "+e.getMessage());
    }
    return urlRequest;
  }

  /**
   * Encodes the UTF-8 bytes of s with the standard base-64 alphabet; empty input and failures
   * return s unchanged.
   */
  public static String encodeBase64(String s)
  {
    if (Util.isEmpty(s)) return s;
    try
    {
      return Base64.getEncoder().encodeToString(s.getBytes("utf-8"));
    }
    catch (Exception e)
    {
      Util.log.warning("NetUtil::encodeBase64() error encoding: "+s+" "+e.getMessage());
    }
    return s;
  }

  public static String decodeBase64(String urlRequest)
  {
    if (Util.isEmpty(urlRequest)) return urlRequest;
    try
    {
      // Invalid base-64 makes the decoder throw IllegalArgumentException, which is caught and
      // returns the input unchanged. The decoded bytes become text using the platform default
      // charset.
      return new String(Base64.getDecoder().decode(urlRequest));
    }
    catch (Exception e)
    {
      Util.log.warning("NetUtil::decodeBase64() error decoding: "+urlRequest+" "+e.getMessage());
    }
    return urlRequest;
  }


  public static String decodeUrl(String urlRequest)
  {
    if (Util.isEmpty(urlRequest)) return urlRequest;
    try
    {
      // Form decoding turns '+' into a space and %XX escapes into UTF-8 characters; a malformed
      // escape throws, and the input is returned unchanged.
      return URLDecoder.decode(urlRequest, "UTF-8");
    }
    catch (Exception e)
    {
      Util.log.warning("NetUtil::decode() error decoding: "+urlRequest+" "+e.getMessage());
    }
    return urlRequest;
  }

  /**
   * Uses a read timeout of 60000 ms, which is one minute, and an empty cookie.
   */
  public static String get(String url) throws MWException
  {
    return getInternal(url, null, null, "", 60000);
  }

  public static String get(String url, int timeout) throws MWException
  {
    return getInternal(url, null, null, "", timeout);
  }

  public static String get(String url, Map params, int timeout) throws MWException
  {
    return getInternal(url, params, null, "", timeout);
  }

  public static String get(String url, Map headers, String cookie, int timeout) throws MWException
  {
    return getInternal(url, null, headers, cookie, timeout);
  }

  /**
   * Adds '?' only when the query has none yet, so a URL already carrying "?x=1" with params
   * {a:"2"} gains "&a=2". Params are sent only in the URL, never in a body.
   */
  public static String getInternal(String url, Map params, Map headers, String cookie, int timeout) throws MWException
  {
    String query = url;
    if (params != null)
    {
      for (String key : (Set<String>)params.keySet())
      {
        if (query.indexOf('?') < 0) query += '?';
        else query += '&';
        query += key + "=" + encodeUrl(Util.toString(params.get(key)));
      }
    }

    HttpURLConnection conn = null;
    InputStream is = null;
    try
    {
      conn = (HttpURLConnection)Util.url(query).openConnection();
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("GET");
      // The Cookie header is always set, and the get overloads set it to an empty string. A
      // "Cookie" entry in headers overwrites it, because headers are applied afterwards.
      conn.setRequestProperty("Cookie", cookie);

      if (headers != null)
      {
        for (String key : (Set<String>)headers.keySet())
        {
          conn.setRequestProperty(key, (String) headers.get(key));
        }
      }

      // Reading the status sends the request and waits for the reply before the body is fetched;
      // the returned value itself is not checked.
      conn.getResponseCode();

      is = (InputStream)conn.getContent();
      String ret = Util.toUTFString(is);

      is.close();
      conn.disconnect();
      return ret;
    }
    catch (Exception e)
    {
      try
      {
        if (is != null) is.close();
        if (conn != null) conn.disconnect();
      }
      catch (Exception ex)
      {
        Util.log.warning("NetUtil::getHttp() "+ex.getMessage());
      }
      Util.log.info("GET Error: response code: "+getResponseCode(conn)+" "+e.getMessage()+" url: "+url);
      throw new MWException(e, getResponseCode(conn), ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }


  /**
   * Reads the whole response body into memory through Util.pipe. No headers or cookie are sent,
   * and the MWException thrown on failure carries no response code.
   */
  public static byte[] getBytes(String url, int timeout) throws MWException
  {
    HttpURLConnection conn = null;
    InputStream is = null;
    try
    {
      conn = (HttpURLConnection)Util.url(url).openConnection();
      conn.setReadTimeout(timeout);
      conn.setRequestMethod("GET");
      
      is = (InputStream)conn.getContent();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      Util.pipe(is, bos);

      is.close();
      conn.disconnect();
      return bos.toByteArray();
    }
    catch (Exception e)
    {
      try
      {
        if (is != null) is.close();
        if (conn != null) conn.disconnect();
      }
      catch (Exception ex) {}
      throw new MWException(e, ErrorMessages.E_HTTP_GET, e.getMessage());
    }
  }

  /** Opens an HTTP connection to the given URL. Returns null if the URL is malformed. */
  public static HttpURLConnection openConnection2(String urlStr) throws IOException {
    // Behaves like connect, but logs the bad-URL warning through CommonUtils.logger; a
    // URISyntaxException still yields null.
    try {
      URI uri = new URI(urlStr);
      URL url = uri.toURL();
      return (HttpURLConnection)url.openConnection();
    } catch (URISyntaxException uriEx) {
      CommonUtils.logger.warning("NetUtil::connect() bad url: " + urlStr);
      uriEx.printStackTrace();
      return null;
    }
  }
}
