package com.melsanex.common.util;

import java.io.InputStream;
import java.util.Map;

/**
 * The outcome of an HTTP request: status, the URL asked for, the body (as text, bytes or a
 * stream) and the response headers. It is an HttpResponse2 whose message is the URL, with the
 * other names callers give its parts.
 */
public class HttpResult extends HttpResponse2
{
  public HttpResult(int statusCode, String url, String body, Map headers)
  {
    super(statusCode, url, body, headers);
  }

  public HttpResult(int statusCode, String url, byte[] body, Map headers)
  {
    super(statusCode, url, body, headers);
  }

  public HttpResult(int statusCode, String url, InputStream body, Map headers)
  {
    super(statusCode, url, body, headers);
  }

  public String getUrl() { return getMessage(); }

  public String getBody() { return getText(); }
  public String getContent() { return getText(); }
  public byte[] getBodyBytes() { return getBytes(); }

  public int getStatus() { return getStatusCode(); }
  public int getCode() { return getStatusCode(); }

  public boolean isSuccess() { return isSuccessful(); }
  public boolean isOk() { return isSuccessful(); }

  /** The body of a failed request, which is where servers put the error; null on success. */
  public String getError() { return isSuccessful() ? null : getText(); }

  /** The standard reason phrase of the status code, e.g. "Not Found" for 404. */
  public String getReason()
  {
    switch (getStatusCode())
    {
      case 200: return "OK";
      case 201: return "Created";
      case 202: return "Accepted";
      case 204: return "No Content";
      case 301: return "Moved Permanently";
      case 302: return "Found";
      case 304: return "Not Modified";
      case 400: return "Bad Request";
      case 401: return "Unauthorized";
      case 403: return "Forbidden";
      case 404: return "Not Found";
      case 405: return "Method Not Allowed";
      case 408: return "Request Timeout";
      case 409: return "Conflict";
      case 418: return "I'm a teapot";
      case 429: return "Too Many Requests";
      case 500: return "Internal Server Error";
      case 502: return "Bad Gateway";
      case 503: return "Service Unavailable";
      case 504: return "Gateway Timeout";
      default: return "HTTP " + getStatusCode();
    }
  }

  public String getStatusMessage() { return getReason(); }
}
