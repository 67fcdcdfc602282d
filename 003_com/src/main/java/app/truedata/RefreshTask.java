package app.truedata;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;

class RefreshTask implements Runnable { 
  
  final TrueDataService service;
  
  RefreshTask(TrueDataService d) {
    service = d; 
  } 

  @Override
  public void run() { 
    try { 
      if (service.isActive()) 
        service.refresh(); 
    } catch (Exception exception) { 
      exception.printStackTrace(); 
    } 
    // one day and one minute after the session start
    long l = service.getSessionStartTime() + 86400000L + 60000L; 
    try { 
      CommonUtil.log.info("TrueDataService::refreshTask() rescheduling refresh task: " + CommonUtil.formatTime(l, CommonUtil.DATE_TIME_FORMAT)); 
    } catch (Exception exception) { 
      exception.printStackTrace(); 
    } 
    // The handle is kept in dailyTask; the task is rescheduled even if the refresh or
    // the logging fails.
    service.dailyTask = TaskScheduler.schedule(this, l - System.currentTimeMillis()); 
  }
}
