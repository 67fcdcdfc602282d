/*
 * Refreshes daily bars for the manager's level-1 tickers at most once per heartbeat period, then
 * reschedules itself and stores the new future in the manager's heartbeatTask field. lastRun
 * starts at construction time, so the first refresh waits a full period.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.service.AccountService;

import java.util.Objects;

class HeartbeatTask implements Runnable
{
  final DataServiceConnector manager;
  private long lastRun;

  HeartbeatTask(DataServiceConnector manager)
  {
    this.manager = Objects.requireNonNull(manager);
    lastRun = System.currentTimeMillis();
  }
  
  @Override
  public void run()
  {
    // Returning here skips the reschedule, so the heartbeat chain ends until something schedules
    // it again.
    if (!manager.isConnectedState() || AccountService.isSuspended()) return;
    
    // Refresh at most once per heartbeat period, then reschedule itself
    if (System.currentTimeMillis() - lastRun >= manager.getHeartbeatPeriod())
    {
      manager.refreshDailyBars(manager.getLevel1Tickers());
      lastRun = System.currentTimeMillis();
    }
    // The delay is the time offset for now plus one heartbeat period.
    manager.heartbeatTask = LocaleSupport.schedule(this, CommonUtils.getTimeOffset(System.currentTimeMillis())+manager.getHeartbeatPeriod());
  }
}
