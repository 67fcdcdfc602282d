package app.truedata;

import com.melsanex.common.TaskScheduler;

class ConnectionPollTask implements Runnable { 

  final TrueDataService service;
  
  ConnectionPollTask(TrueDataService d) { 
    service = d; 
  } 
  
  @Override
  public void run() { 
    // Returning without rescheduling ends the polling chain once the service is neither active nor
    // connecting.
    if (!service.isActive() && !((TrueDataService)service).connecting) return; 
    // poll again quickly while there is data, otherwise wait a minute
    if (service.pollQuotes2()) { 
      TaskScheduler.schedule(this, 500L); 
    } else { 
      TaskScheduler.schedule(this, 60000L); 
    } 
  } 
}
