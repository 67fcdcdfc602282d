/*
 * Repeatedly drains pending book updates from TrueDataService2 and reschedules itself on the next
 * five-minute boundary of server time; it stops rescheduling once the service is neither connected
 * nor reconnecting.
 */
package truedata;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.util.Objects;

class BarRefreshTask implements Runnable {
	final TrueDataService2 service;
	BarRefreshTask(TrueDataService2 service){
		super();
		Objects.requireNonNull(service);
		this.service = service;
	}
	
	@Override
	public void run(){
		if(!(service.isConnected() || service.reconnecting))
			return;
		service.consumeBookUpdates();

		// Set for next 5 minutes in the future
		long fiveTime = Util.round5Minute(service.getServerTime());
		if(fiveTime < service.getServerTime())
			fiveTime += 300000L;
		// The delay is measured against the local clock, so any offset between server and local
		// time shifts when the next run fires.
		Globals.schedule(this, fiveTime-System.currentTimeMillis());
	}
}
