/*
 * Wraps a Runnable as a BaseAction whose consume2 runs it and ignores the source connector.
 */
package com.melsanex.platform.service.connection;

import java.util.Objects;

class RunnableCallback extends ServiceActions.BaseAction
{
  final Runnable callback;

  RunnableCallback(DataServiceConnector manager, Runnable callback)
  {
    this.callback = callback;
    // The manager is only checked for null and is not kept.
    Objects.requireNonNull(manager);
  }
  
  @Override
  public void consume2(DataServiceConnector source)
  {
    callback.run();
  }
}
