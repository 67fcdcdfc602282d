/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the response body as a
 * string or bytes, and adds helpers for URL and Base64 encoding. The POST entry points lead into
 * postRequest or postRequestNoDisconnect. Those build a query string from params, set headers,
 * write the form data and then the raw body, and read the reply; postBody writes only a body. The
 * GET entry points lead into getHttp2. Request failures are rethrown as MWException with the HTTP
 * status when one can be read, while the encoding helpers log and return their input.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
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

/**
 * HTTP Helper methods
 */
public class NetUtil {
  /** Opens an HTTP connection to the given URL. Returns null if the URL is malformed. */
  public static HttpURLConnection openConnection2(String urlStr) throws IOException {
    // Only a URISyntaxException yields null; a MalformedURLException from toURL or an I/O error
    // from openConnection reaches the caller as the declared IOException.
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

  /** Find the existing socket factory and return it. Then install a TLS socket factory that uses the platform's default trust managers */
  public static SSLSocketFactory installTrustAllSslFactory() {
    // The factory in place before the swap is captured first, so the caller can put it back with
    // setDefaultSSLSocketFactory.
    SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    try {
      // Install a TLS context backed by the default trust managers
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Null key and trust managers make the context use the platform defaults; if any step
      // throws, the exception is swallowed, the default stays as it was, and the previous factory
      // is still returned.
      sslContext.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    } catch (Exception e) {
    }
    return sslFactory;
  }

  public static String getPublicIp() {
    try {
      // Returns the first response line, which this service sends as the caller's public address;
      // any failure yields an empty string rather than an exception.
      URL amazonIpUrl = CommonUtils.toUrl("https://checkip.amazonaws.com");
      BufferedReader reader = new BufferedReader(new InputStreamReader(amazonIpUrl.openStream()));
      return reader.readLine();
    } catch(Exception e) {
      return "";
    }
  }

  /**
   * Sends params both in the query string and as a form body, with no headers or extra body.
   */
  public static String postParams(String url, Map params, int readTimeout) throws MWException {
    return postFormAndBody(url, null, params, null, readTimeout);
  }

  /**
   * With addParamsToUrl false, params go only into the form body.
   */
  public static String postParamsFlagged(String url, Map params, int readTimeout, boolean addParamsToUrl) throws MWException {
    return postFormAndBodyFlagged(url, null, params, null, readTimeout, addParamsToUrl);
  }

  /**
   * Leaves addParamsToUrl on, so params go in both the query string and the form body.
   */
  public static String postFormAndBody(String urlString, Map headers, Map params, String body, int readTimeout) throws MWException {
    return postFormAndBodyFlagged(urlString, headers, params, body, readTimeout, true);
  }

  public static String postWithQuery(String urlString, Map headers, Map params, String body, int readTimeout) throws MWException {
    return postRequest(true, urlString, headers, params, body, readTimeout, true);
  }

  public static String postWithQueryFlagged(String urlString, Map headers, Map params, String body, int readTimeout) throws MWException {
    return postRequest(false, urlString, headers, params, body, readTimeout, true);
  }

  public static String postFormAndBodyFlagged(String urlString, Map headers, Map params, String body, int readTimeout, boolean addParamsToUrl) throws MWException {
    return postRequest(true, urlString, headers, params, body, readTimeout, addParamsToUrl);
  }

  /**
   * Params become a query string, then the same params become a URL-encoded form body followed
   * directly by body, then the whole reply is read. Example with params {a:"1", b:"x y"},
   * addParamsToUrl true and body null: the URL gets "?a=1&b=x+y" and the form data written is
   * "a=1&b=x+y". Key order follows the map's keySet iteration.
   */
  public static String postRequest(boolean bodyFirst, String urlString, Map headers, Map params, String body, int readTimeout, boolean addParamsToUrl) throws MWException {
    // Loop through the values adding to the URL
    String fullUrl = urlString;
    if(addParamsToUrl && params != null) {
      boolean str1st = true;
      for (String p : (Set<String>)params.keySet()) {
        if (str1st) {
          // The first parameter is always prefixed with "?" without checking urlString for an
          // existing query; getHttp2 checks and uses "&" instead.
          fullUrl += "?";
          str1st = false;
        } else
          fullUrl += "&";
        // Values pass through CommonUtils.toStr and urlEncode, so non-string values are accepted
        // here, whereas the form body below requires String values.
        fullUrl += p + "=" + urlEncode(CommonUtils.toStr(params.get(p)));
      }
    }
    HttpURLConnection connection = null;
    InputStream is = null;
    try {
      // Create the connection
      connection = (HttpURLConnection) CommonUtils.toUrl(fullUrl).openConnection();
      connection.setReadTimeout(readTimeout);
      connection.setRequestMethod("POST");
      connection.setDoInput(true);
      connection.setDoOutput(true);

      // Headers
      if (headers != null) {
        // Header values must be Strings; any other type throws ClassCastException, which the outer
        // catch turns into MWException.
        for (String name : (Set<String>)headers.keySet()) {
          connection.setRequestProperty(name, (String)headers.get(name));
        }
      }

      // Write the Body
      DataOutputStream os = null;
      try {
        os = new DataOutputStream(connection.getOutputStream());

        // Form items then body
        if (params != null) {
          StringBuilder postDataBuilder = new StringBuilder("");
          boolean first = true;
          for (String param : (Set<String>)params.keySet()) {
            // Entries with null values are left out entirely, and a non-String value fails the
            // cast.
            String value = (String)params.get(param);
            if (value != null) {
              String data = URLEncoder.encode(value, "UTF-8");
              if (first)
                first = false;
              else
                postDataBuilder.append("&");
              postDataBuilder.append(param + "=" + data);
            }
          }
          // writeBytes keeps only the low byte of each char, which is enough for URLEncoder
          // output; parameter names are not encoded, so they must already be ASCII.
          os.writeBytes(postDataBuilder.toString());
        }

        // Send request
        if (body != null) {
          // The body follows the form data with no separator, encoded as UTF-8.
          os.write(body.getBytes("UTF-8"));
        }
      } finally {
        // Close the output
        if (os != null) {
          os.flush();
          os.close();
        }
      }

      // Get the input stream
      is = (InputStream) connection.getContent();
      // By now getContent has sent the request; an error status would have thrown an IOException
      // from it, which the catch reports with the status code.
      String input = CommonUtils.readString(is);
      is.close();
      connection.disconnect();
      return input;
    } catch (Exception e) {
      // Cleanup errors are only logged, so the original failure is what gets thrown.
      try {
        if(is != null)
          is.close();
        if(connection != null)
          connection.disconnect();
      } catch (Exception ex) {
        CommonUtils.logger.warning("NetUtil::post() " + ex.getMessage());
      }
      // getResponseCode may return null, for example when no connection was made, so the
      // MWException may carry no status.
      CommonUtils.logger.info("POST Error: response code: " + getResponseCode(connection) + " " + e.getMessage());
      throw new MWException(e, getResponseCode(connection), ErrorCode2.E_HTTP_POST, urlString, e.getMessage());
    }
  }

  /**
   * Same flow as postRequest but without params: headers, then the body as UTF-8, then the whole
   * reply; cleanup errors on failure are ignored silently.
   */
  public static String postBody(String urlString, Map headers, String body, int readTimeout) throws MWException {
    HttpURLConnection connection = null;
    InputStream is = null;
    try {
      // Create the connection
      connection = (HttpURLConnection) CommonUtils.toUrl(urlString).openConnection();
      connection.setReadTimeout(readTimeout);
      connection.setRequestMethod("POST");
      connection.setDoInput(true);
      connection.setDoOutput(true);

      // Headers
      if (headers != null)
        for (String name : (Set<String>)headers.keySet())
          connection.setRequestProperty(name, (String)headers.get(name));

      // Write the Body
      DataOutputStream os = null;
      try {
        os = new DataOutputStream(connection.getOutputStream());

        // Send request
        if (body != null)
          os.write(body.getBytes("UTF-8"));
      } finally {
        // Close the output
        if (os != null) {
          os.flush();
          os.close();
        }
      }

      // Get the input stream
      is = (InputStream) connection.getContent();
      String input = CommonUtils.readString(is);
      is.close();
      connection.disconnect();
      return input;
    } catch (Exception e) {
      try {
        if(is != null)
          is.close();
        if(connection != null)
          connection.disconnect();
      } catch (Exception ex) {
      }
      CommonUtils.logger.info("POST Error: response code: " + getResponseCode(connection) + " " + e.getMessage());
      throw new MWException(e, getResponseCode(connection), ErrorCode2.E_HTTP_POST, urlString, e.getMessage());
    }
  }

  /**
   * Fixes addParamsToUrl to true, so params go in both the query string and the form body.
   */
  public static String postNoDisconnect2(String urlString, Map headers, Map params, String body, int readTimeout) throws MWException {
    return postRequestNoDisconnect(false, urlString, headers, params, body, readTimeout, true);
  }

  /**
   * Unlike postRequest, a successful call leaves the input stream, the output stream and the
   * connection open; only the failure path closes them and disconnects.
   */
  public static String postRequestNoDisconnect(boolean bodyFirst, String urlString, Map headers, Map params, String body, int readTimeout, boolean addParamsToUrl) throws MWException {
    // Loop through the values adding to the URL
    String fullUrl = urlString;
    if(addParamsToUrl && params != null) {
      boolean str1st = true;
      for (String p : (Set<String>)params.keySet()) {
        if (str1st) {
          fullUrl += "?";
          str1st = false;
        } else
          fullUrl += "&";
        fullUrl += p + "=" + urlEncode(CommonUtils.toStr(params.get(p)));
      }
    }
    HttpURLConnection connection = null;
    InputStream is = null;
    // os is declared outside the try so the catch below can close it.
    DataOutputStream os = null;
    try {
      // Create the connection
      connection = (HttpURLConnection) CommonUtils.toUrl(fullUrl).openConnection();
      connection.setReadTimeout(readTimeout);
      connection.setRequestMethod("POST");
      connection.setDoInput(true);
      connection.setDoOutput(true);

      // Headers
      if (headers != null)
        for (String name : (Set<String>)headers.keySet())
          connection.setRequestProperty(name, (String)headers.get(name));

      // Write the Body
      try {
        os = new DataOutputStream(connection.getOutputStream());

        // Form items then body
        if (params != null) {
          StringBuilder postDataBuilder = new StringBuilder("");
          boolean first = true;
          for (String param : (Set<String>)params.keySet()) {
            String value = (String)params.get(param);
            if (value != null) {
              String data = URLEncoder.encode(value, "UTF-8");
              if (first)
                first = false;
              else
                postDataBuilder.append("&");
              postDataBuilder.append(param + "=" + data);
            }
          }
          os.writeBytes(postDataBuilder.toString());
        }

        // Send request
        if (body != null)
          os.write(body.getBytes("UTF-8"));
      } finally {
        // The output is flushed but left open
        if (os != null) {
          os.flush();
        }
      }

      // Get the input stream
      is = (InputStream) connection.getContent();
      String input = CommonUtils.readString(is);
      return input;
    } catch (Exception e) {
      try {
        CommonUtils.closeQuietly((Closeable) is);
        CommonUtils.closeQuietly(os);
        if(connection != null)
          connection.disconnect();
      } catch (Exception ex) {
        CommonUtils.logger.warning("NetUtil::postNoDisconnect() " + ex.getMessage());
      }
      CommonUtils.logger.info("POST Error: response code: " + getResponseCode(connection) + " " + e.getMessage() + " url: " + urlString);
      throw new MWException(e, getResponseCode(connection), ErrorCode2.E_HTTP_POST, urlString, e.getMessage());
    }
  }

  /**
   * Returns null when there is no connection or when reading the status throws, so building an
   * error report never fails here.
   */
  private static Integer getResponseCode(HttpURLConnection connection) {
    if(connection == null)
      return null;
    try {
      return connection.getResponseCode();
    } catch(Exception e) {
    }
    return null;
  }

  /**
   * Example: "a b&c" becomes "a+b%26c"; values for which CommonUtils.isEmpty holds are returned as
   * given, and an encoding failure logs and returns the input.
   */
  public static String urlEncode(String url) {
    if(CommonUtils.isEmpty(url))
      return url;
    try {
      return URLEncoder.encode(url, "UTF-8");
    } catch (Exception e) {
      CommonUtils.logger.warning("NetUtil::encode() error encoding: " + url + " " + e.getMessage());
    }
    return url;
  }

  /**
   * Example: "hi" encodes its UTF-8 bytes to "aGk="; empty input and failures return the input
   * unchanged.
   */
  public static String base64Encode(String url) {
    if (CommonUtils.isEmpty(url))
      return url;
    try {
      return Base64.getEncoder().encodeToString(url.getBytes("utf-8"));
    } catch (Exception e) {
      CommonUtils.logger.warning("NetUtil::encodeBase64() error encoding: " + url + " " + e.getMessage());
    }
    return url;
  }

  public static String base64Decode(String url) {
    if (CommonUtils.isEmpty(url))
      return url;
    try {
      // The decoded bytes become a String in the platform default charset; input that is not valid
      // Base64 throws IllegalArgumentException, which is logged, and the input is returned.
      return new String(Base64.getDecoder().decode(url));
    } catch (Exception e) {
      CommonUtils.logger.warning("NetUtil::decodeBase64() error decoding: " + url + " " + e.getMessage());
    }
    return url;
  }

  public static String urlDecode(String url) {
    if(CommonUtils.isEmpty(url))
      return url;
    try {
      // URLDecoder turns "+" into a space and "%26" into "&"; malformed escapes throw
      // IllegalArgumentException, which is logged, and the input is returned.
      return URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      CommonUtils.logger.warning("NetUtil::decode() error decoding: " + url + " " + e.getMessage());
    }
    return url;
  }

  public static String getUrl(String urlPath) throws MWException {
    // 60 * 1000 gives a 60000 ms read timeout; the empty string is passed to getHttp2 as the
    // Cookie header value.
    return getHttp2(urlPath, null, null, "", 60 * 1000);
  }

  public static String getUrlWithTimeout(String urlPath, int timeout) throws MWException {
    return getHttp2(urlPath, null, null, "", timeout);
  }

  public static String getUrlWithQuery(String urlPath, Map params, int timeout) throws MWException {
    return getHttp2(urlPath, params, null, "", timeout);
  }

  public static String getUrlWithCookie(String urlPath, Map headers, String cookie, int timeout) throws MWException {
    return getHttp2(urlPath, null, headers, cookie, timeout);
  }

  public static String getHttp2(String urlPath, Map params, Map headers, String cookie, int timeout) throws MWException {
    String fullUrl = urlPath;
    if(params != null) {
      for (String p : (Set<String>)params.keySet()) {
        if (fullUrl.indexOf('?') < 0)
          fullUrl += "?";
        else
          fullUrl += "&";
        fullUrl += p + "=" + urlEncode(CommonUtils.toStr(params.get(p)));
      }
    }
    HttpURLConnection connection = null;
    InputStream is = null;
    try {
      connection = (HttpURLConnection) CommonUtils.toUrl(fullUrl).openConnection();
      connection.setReadTimeout(timeout);
      connection.setRequestMethod("GET");
      connection.setRequestProperty("Cookie", cookie);
      // Headers are applied after the Cookie, so an entry named Cookie in headers replaces it.
      if(headers != null)
        for (String name : (Set<String>)headers.keySet())
          connection.setRequestProperty(name, (String)headers.get(name));
      // Reading the status here sends the request before getContent; an error status then makes
      // getContent throw, and the catch reports that status.
      connection.getResponseCode();
      is = (InputStream)connection.getContent();
      String input = CommonUtils.readString(is);
      is.close();
      connection.disconnect();
      return input;
    } catch (Exception e) {
      try {
        if(is != null)
          is.close();
        if(connection != null)
          connection.disconnect();
      } catch (Exception ex) {
        CommonUtils.logger.warning("NetUtil::getHttp() " + ex.getMessage());
      }
      CommonUtils.logger.info("GET Error: response code: " + getResponseCode(connection) + " " + e.getMessage() + " url: " + urlPath);
      // Unlike the POST path, the URL is not passed to MWException; it is only logged above.
      throw new MWException(e, getResponseCode(connection), ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }

  /**
   * Buffers the whole response in memory and sends no headers or cookie; failures throw
   * MWException without a status code.
   */
  public static byte[] getBytes(String urlPath, int timeout) throws MWException {
    HttpURLConnection connection = null;
    InputStream is = null;
    try {
      connection = (HttpURLConnection) CommonUtils.toUrl(urlPath).openConnection();
      connection.setReadTimeout(timeout);
      connection.setRequestMethod("GET");
      is = (InputStream)connection.getContent();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      CommonUtils.copyStream(is, baos);
      is.close();
      connection.disconnect();
      return baos.toByteArray();
    } catch (Exception e) {
      try {
        if(is != null)
          is.close();
        if(connection != null)
          connection.disconnect();
      } catch (Exception ex) {
      }
      throw new MWException(e, ErrorCode2.E_HTTP_GET, e.getMessage());
    }
  }
}
