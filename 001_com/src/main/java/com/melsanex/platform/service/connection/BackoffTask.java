/*
 * Calls ensureFresh on a session on a timer, rescheduling itself after every run; the constructor
 * schedules the first run after the session's order timeout. A failed check doubles only the next
 * delay, and each run starts again from the base timeout. run and cancel share the cancelled flag
 * and the pending future under the instance lock.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import com.melsanex.platform.service.history.ServiceBase;

public class BackoffTask implements Runnable
{
  final ServiceBase session;
  private ScheduledFuture future;
  private boolean cancelled;

  BackoffTask(ServiceBase session)
  {
    this.session = Objects.requireNonNull(session);
    future = LocaleSupport.schedule(this, session.getOrderTimeout());
  }

  @Override
  public void run()
  {
    long delay = session.getOrderTimeout();
    try
    {
      // Wait twice as long before the next attempt when this one did not succeed
      if (!session.ensureFresh())
        delay *= 2;
    }
    catch (Exception e)
    {
      // An exception leaves the delay at the base timeout, and the task still reschedules.
      e.printStackTrace();
    }
    // The check runs under the lock, so a cancel that lands during ensureFresh stops any further
    // rescheduling.
    synchronized (this)
    {
      if (!cancelled)
        future = LocaleSupport.schedule(this, delay);
    }
  }
  
  void cancel()
  {
    synchronized (this)
    {
      cancelled = true;
      // cancel(true) may interrupt a run in progress; the cancelled flag still blocks its
      // reschedule.
      if (future != null) future.cancel(true);
      future = null;
    }
  }
}
