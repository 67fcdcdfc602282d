/*
 * Sends a heartbeat every 110 seconds while it succeeds or the service is connecting; otherwise an
 * active service is disconnected and the task stops rescheduling.
 */
package app.truedata;

import com.melsanex.common.TaskScheduler;

class SessionCheckTask implements Runnable { 

  final TrueDataService service;
  
  SessionCheckTask(TrueDataService truedataservice) { 
    service = truedataservice; 
  }
  
  @Override
  public void run() { 
    if (!service.sendHeartBeat2() && !((TrueDataService)service).connecting) { 
      if (service.isActive()) 
        service.disconnect("Session is Invalid"); 
    } else { 
      // check the session again in 110 seconds
      TaskScheduler.schedule(this, 110000L); 
    } 
  } 
}
