/*
 * Holds one HTTP response: status code, reason message, headers and a body. Each constructor fills
 * exactly one body form (text, bytes or stream), so the getters for the other two forms return
 * null. Success is judged from the status code alone.
 */
package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse2
{
  private String text;
  private InputStream stream;
  private byte[] bytes;
  private int statusCode;
  private String message;
  /**
   * Each value is expected to be a List of Strings, as getHeader casts it.
   */
  private Map headers;

  public HttpResponse2(int theStatusCode, String theMessage, String theResponse, Map theHeaders)
  {
    message = theMessage;
    statusCode = theStatusCode;
    text = theResponse;
    headers = theHeaders;
  }

  public HttpResponse2(int theStatusCode, String theMessage, byte[] theResponse, Map theHeaders)
  {
    message = theMessage;
    statusCode = theStatusCode;
    bytes = theResponse;
    headers = theHeaders;
  }

  public HttpResponse2(int theStatusCode, String theMessage, InputStream theResponse, Map theHeaders)
  {
    message = theMessage;
    statusCode = theStatusCode;
    stream = theResponse;
    headers = theHeaders;
  }

  public String getMessage()
  {
    return message;
  }

  public String getText()
  {
    return text;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  public InputStream getStream()
  {
    return stream;
  }

  public int getStatusCode()
  {
    return statusCode;
  }

  public boolean isSuccessful()
  {
    // Only the 2xx range counts as success: 204 gives true, while 199 and 304 give false.
    return statusCode >= 200 && statusCode < 300;
  }

  /** The same as {@link #isSuccessful()}. */
  public boolean isSuccess()
  {
    return isSuccessful();
  }

  /** The body as text: the same as {@link #getText()}. */
  public String getBody()
  {
    return text;
  }

  /** The same as {@link #getStatusCode()}. */
  public int getStatus()
  {
    return statusCode;
  }

  public Map getHeaders()
  {
    return headers;
  }
  
  public String getHeader(String key)
  {
    if (headers == null) return null;
    // The key must match exactly. A missing key or an empty list yields null, and only the first
    // value of several is returned.
    List l = (List)headers.get(key);
    if (Util.isEmpty(l)) return null;
    return (String)l.get(0);
  }
}
