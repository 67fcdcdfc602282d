/*
 * Refreshes a session's token by calling initialize and then scheduling the next refresh, forming
 * a self-renewing chain while the session runs and stays connected. On failure it still tries to
 * schedule the next refresh if the session is still active.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;

import java.util.Objects;
import com.melsanex.platform.service.history.ServiceBase;

class TokenRefreshTask implements Runnable
{
  final ServiceBase session;

  TokenRefreshTask(ServiceBase session)
  {
    this.session = Objects.requireNonNull(session);
  }

  @Override
  public void run()
  {
    try
    {
      // A stopped or disconnected session returns without scheduling, which ends the chain.
      if (session.isStopped() || !session.isConnected2()) return;
      CommonUtils.log.info("Service::refreshToken() refreshing token ("+session.getServiceType()+")");
      session.initialize();
      // This line is reached only after initialize succeeds; if initialize throws, the catch block
      // reschedules instead.
      session.scheduleNextRefresh();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      try
      {
        // If this reschedule also throws, the error is printed and no further refresh is
        // scheduled.
        if (!session.isStopped() && session.isConnected2()) session.scheduleNextRefresh();
      }
      catch (Exception e2)
      {
        e2.printStackTrace();
      }
    }
  }
}
