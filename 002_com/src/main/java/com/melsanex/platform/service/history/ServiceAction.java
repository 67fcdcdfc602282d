package com.melsanex.platform.service.history;

/**
 * One request a service delegate runs, through its rate limiter or under a request lock (see
 * ServiceDelegate.runLimited and runLocked). It may fail with any exception; the runner reports it
 * or hands it on as an MWException.
 */
@FunctionalInterface
public interface ServiceAction
{
  void run() throws Exception;
}
