package truedata;

import com.melsanex.common.Globals;

import java.util.Objects;

class PollTask implements Runnable {
	final TrueDataService2 service;
	PollTask(TrueDataService2 service){
		super();
		Objects.requireNonNull(service);
		this.service = service;
	}
	
	@Override
	public void run(){
		// The task stops without rescheduling when trading is unsupported and no reconnect is in
		// progress.
		if(!(service.isConnected() || service.reconnecting))
			return;
		
		if(service.pollQuotes2())
			Globals.schedule(this,500); // Run again soon to get more quotes
		else
			Globals.schedule(this,60000); // Check every minute for new quotes
	}
}
