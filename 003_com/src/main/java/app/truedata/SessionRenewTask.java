/*
 * Runs the service's book update loop and reschedules itself on five-minute boundaries, stopping
 * once the service is neither active nor connecting.
 */
package app.truedata;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;

class SessionRenewTask implements Runnable { 

  final TrueDataService service;
  
  SessionRenewTask(TrueDataService tsd) { 
    service = tsd; 
  } 

  @Override
  public void run() { 
    if (!service.isActive() && !((TrueDataService)service).connecting) return; 
    service.bookUpdateLoop(); 
    // If the rounded time is already past, five minutes are added so the next run is not in the
    // past.
    long l = CommonUtil.roundToFiveMinutes(service.getCurrentTime()); 
    if (l < service.getCurrentTime()) 
      l += 300000L; 
    TaskScheduler.schedule(this, l - System.currentTimeMillis()); 
  } 
}
