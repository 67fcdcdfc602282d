package com.melsanex.platform.service.history;

/**
 * An action that a service runs through its request throttle or under a lock (see
 * ServiceBase.runThrottled, runSynchronized and runWithTimeout); unlike a Runnable it may throw.
 */
@FunctionalInterface
public interface Point2 {
  void run() throws Exception;
}
