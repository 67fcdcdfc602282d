package com.melsanex.platform.service.history;

/**
 * The request throttle of a service (ServiceBase): it lets through at most maxRequests calls to
 * acquire() within each window of windowMillis, and makes further callers wait for the next window.
 */
public class CoordinateArea extends RateLimiter {

  public CoordinateArea(int windowMillis, int maxRequests) {
    super(windowMillis, maxRequests);
  }
}
