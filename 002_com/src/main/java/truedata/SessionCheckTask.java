/*
 * Sends a heartbeat every 110 seconds; after a failed heartbeat outside a reconnect it stops
 * rescheduling, and it logs an invalid session only if the service still reports being connected.
 */
package truedata;

import com.melsanex.common.Globals;

import java.util.Objects;

class SessionCheckTask implements Runnable {
	final TrueDataService2 service;
	SessionCheckTask(TrueDataService2 service){
		super();
		Objects.requireNonNull(service);
		this.service = service;
	}

	@Override
	public void run(){
		if(! service.sendHeartBeat2() && !service.reconnecting){
			if(service.isConnected())
				service.logError("Session is Invalid");
		}else{
			Globals.schedule(this,110000);
		}
	}
}
