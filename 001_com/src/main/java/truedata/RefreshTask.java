/*
 * Daily task that asks the service to schedule a reconnect when it is connected, then reschedules
 * itself and keeps the returned handle in service.refreshTask. It holds no connect generation, so
 * it keeps running across reconnects.
 */
package truedata;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class RefreshTask implements Runnable {
	
  final TrueDataService service;

  RefreshTask(TrueDataService service) {
	this.service = Objects.requireNonNull(service);
  }
    
  @Override
  public void run() {
    try {
      if (service.isConnected()) {
        service.scheduleReconnect();
      }
      // Reschedule for one day and one minute after the session start
      long next = service.getSessionStart() + 86400000 + 60 * 1000;
      CommonUtils.logger.info("TrueDataService::refreshTask() rescheduling refresh task: " + CommonUtils.formatTime(next, CommonUtils.timeFormat));
      service.refreshTask = LocaleSupport.schedule(this, next - System.currentTimeMillis());
    } catch(Exception pe) {
      pe.printStackTrace();
    }
  }
}
