package com.melsanex.common.util;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * URL encoding and the plain HTTP GETs that go with it.
 */
public class UrlEncoder
{
  /** The text encoded for a URL query (UTF-8, spaces as '+'); null gives "". */
  public static String encode(String s)
  {
    return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  /** The text of an encoded URL query part; null gives "". */
  public static String decode(String s)
  {
    return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  /** Opens a connection to url; the caller sets timeouts, connects and reads it. */
  public static HttpURLConnection open(String url) throws IOException
  {
    return (HttpURLConnection)URI.create(url).toURL().openConnection();
  }

  /** The SSL socket factory HTTPS connections use by default, so a caller can put it back after changing it. */
  public static SSLSocketFactory getDefaultSocketFactory()
  {
    return HttpsURLConnection.getDefaultSSLSocketFactory();
  }

  /** The body of a GET of url, read as UTF-8; a status other than 2xx is an error. */
  public static String fetch(String url) throws MWException
  {
    HttpURLConnection conn = null;
    try {
      conn = open(url);
      conn.setConnectTimeout(60000);
      conn.setReadTimeout(120000);
      int status = conn.getResponseCode();
      if (status < 200 || status >= 300)
        throw new MWException(ErrorMessages.E_HTTP_GET_CODE, url, status);
      try (InputStream in = conn.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    catch (IOException e) {
      throw new MWException(e, ErrorMessages.E_HTTP_GET, url, e.getMessage());
    }
    finally {
      if (conn != null) conn.disconnect();
    }
  }
}
