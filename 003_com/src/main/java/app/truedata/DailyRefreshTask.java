package app.truedata;

import com.melsanex.common.TaskScheduler;

class DailyRefreshTask implements Runnable { 
  
  final TrueDataService service;
  
  DailyRefreshTask(TrueDataService d) { 
    service = d; 
  } 
  
  @Override
  public void run() { 
    service.downloadMasterFiles2(); 
    // next run is 8 hours after the session start, moved to the following day if that time has passed
    long l = service.getSessionStartTime() + 28800000L; 
    if (l < service.getCurrentTime()) 
      l += 86400000L; 
    // The delay is measured against the system clock, while the next run time is derived from the
    // service clock.
    TaskScheduler.schedule(this, l - System.currentTimeMillis()); 
  }
}
