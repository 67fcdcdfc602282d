/*
 * Once a day, reconnects TrueDataService2 if it is connected, then reschedules itself for one
 * minute past the following midnight and stores the schedule handle in service.dailyTask.
 */
package truedata;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.util.Objects;

class RefreshTask implements Runnable {
	final TrueDataService2 service;
	RefreshTask(TrueDataService2 service){
		super();
		Objects.requireNonNull(service);
		this.service = service;
	}
	
	@Override
	public void run(){
		try{
			if(service.isConnected()) 
				service.reconnect();
		}catch(Exception exc) { exc.printStackTrace(); }
		// A separate try block lets a failing reconnect still reach the rescheduling; for example,
		// midnight M gives a next run at M + 86,460,000 ms.
		try{

			long nextTime = service.getMidnight() + 86400000L + 60000;
			Util.log.info("TrueDataService::refreshTask() rescheduling refresh task: "+Util.formatMMDDYYYYHHMM(nextTime, Util.INDIA));
			service.dailyTask = Globals.schedule(this, nextTime-System.currentTimeMillis());
		}catch(Exception exc) { exc.printStackTrace(); }
	}
}
