/*
 * Downloads the master files once a day, then reschedules itself for midnight plus eight hours, or
 * a day later if that time has already passed on server time, whatever the connection state.
 */
package truedata;

import com.melsanex.common.Globals;

import java.util.Objects;

class DailyResetTask implements Runnable {
	final TrueDataService2 service;
	DailyResetTask(TrueDataService2 service){
		super();
		Objects.requireNonNull(service);
		this.service = service;
	}
	
	@Override
	public void run(){

		service.downloadMasterFiles2();
		
		long newTime = service.getMidnight() + (28800000); // 8 AM time
		if(newTime < service.getServerTime())
			newTime += 86400000L; // Move to the next day
		Globals.schedule(this, newTime-System.currentTimeMillis());
		
	}
}
