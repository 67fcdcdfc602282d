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
      // one day and one minute after the session start
      long l = service.getSessionStartTime() + 86400000L + 60000L; 
      CommonUtil.log.info("TrueDataService::refreshTask() rescheduling refresh task: " + CommonUtil.formatTime(l, CommonUtil.DATE_TIME_FORMAT)); 
      // The handle is kept in dailyTask, and an exception before this line leaves the task
      // unscheduled.
      service.dailyTask = TaskScheduler.schedule(this, l - System.currentTimeMillis()); 
    } catch (Exception exception) { 
      exception.printStackTrace(); 
    } 
  }
}
