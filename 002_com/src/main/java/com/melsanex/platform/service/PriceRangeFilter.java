package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.history.ServiceListResult;

import java.util.List;

abstract class PriceRangeFilter implements TickOperation
{ 
  private List sessions;

  /**
   * With bad-tick filtering off or a failed session load, sessions stays null and every tick is
   * accepted.
   */
  PriceRangeFilter(MWInstrument db, long startTime, long endTime)
  {
    if (!AppConfig.isFilterBadTicks()) return;
    try
    {
      BarRequest req = new BarRequest(null, db, 1, false);
      ServiceListResult ds = HistoryLoader.getBarsByTime2(req, startTime, endTime);
      sessions = ds.getBars();
    }
    catch(Exception exc) {}
  }

  // Returns false if the tick's price is outside the high/low range of the session bar containing its time.
  // Returns true otherwise, including when no session data is available.
  protected boolean accept(Tick tick)
  {
    if (sessions == null) return true;
    // The session list is searched only once the tick passes the end of the current session. Ticks
    // must arrive in time order, because the search resumes from index.
    if (nextCheckTime <= tick.getTime())
    { // New bar, now look for the session
      currentBar = null;
      for (int i=index; i < sessions.size(); i++) 
      {
        Bar2 b = (Bar2)sessions.get(i);
        // A session covers ticks from its start time up to, but not including, its end time.
        if (b.getStartTime() > tick.getTime() || b.getEndTime() <= tick.getTime()) continue;

        currentBar = b;
        index = i+1; // next time we start at the next index so no need to search the whole list again

        nextCheckTime = b.getEndTime();
        break;
      }
    }

    float price = tick.getPrice();
    // If no session contains the tick, the tick is accepted.
    if (currentBar != null &&
      (currentBar.getHigh() < price || currentBar.getLow() > price))
    {
      return false;
    }
    return true;
  }

  private long nextCheckTime = Long.MIN_VALUE;
  private Bar2 currentBar;
  private int index = 0;
}
