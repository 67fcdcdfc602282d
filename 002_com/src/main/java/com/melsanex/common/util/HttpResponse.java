package com.melsanex.common.util;

import java.io.InputStream;
import java.util.Map;

/**
 * The name some callers use for HttpResult: what HttpClient2 returns for a request.
 */
public class HttpResponse extends HttpResult
{
  public HttpResponse(int statusCode, String url, String body, Map headers)
  {
    super(statusCode, url, body, headers);
  }

  public HttpResponse(int statusCode, String url, byte[] body, Map headers)
  {
    super(statusCode, url, body, headers);
  }

  public HttpResponse(int statusCode, String url, InputStream body, Map headers)
  {
    super(statusCode, url, body, headers);
  }
}
