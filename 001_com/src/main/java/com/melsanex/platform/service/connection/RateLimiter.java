/*
 * Limits callers to fewer than maxRequests calls per fixed window of windowMillis, with all state
 * guarded by the instance lock.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;

public class RateLimiter
{
  long windowStart = 0;
  int requestCount;
  int windowMillis;
  int maxRequests;

  public RateLimiter(int windowMillis, int maxRequests)
  {
    this.windowMillis = windowMillis;
    this.maxRequests = maxRequests;
  }
  
  // Blocks for the rest of the current window once too many requests were made in it
  public synchronized void throttle()
  {
    long now = System.currentTimeMillis();
    // A call more than windowMillis after the window start opens a new window and counts itself as
    // the first call.
    if (now > windowStart + windowMillis)
    {
      requestCount = 1;
      windowStart = now;
    }
    else
    {
      requestCount++;
      long elapsed = now - windowStart;
      // With windowMillis 1000 and maxRequests 5, the fifth call at 300 ms elapsed sleeps 700 ms
      // and then opens a new window with a count of 1. The sleep holds the lock, so other callers
      // wait as well.
      if (requestCount >= maxRequests)
      {
        long sleepTime = windowMillis - elapsed;
        CommonUtils.log.info("Service::RateLimiter() too many requests, pausing: "+sleepTime+" ms");
        try { Thread.sleep(sleepTime); } catch (Exception e) { e.printStackTrace(); }
        windowStart = System.currentTimeMillis();
        requestCount = 1;
      }
    }
  }
}
