/*
 * Worker loop that takes queued tick handlers and hands each to the service. It then replays the
 * same handler for every other ticker the service lists for that instrument's symbol. It runs
 * until interrupted, or until an error arrives while the service is disconnected or its connection
 * is interrupted.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickHandler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

class QuoteConsumer implements Runnable {

	QuoteConsumer(ServiceBase svc, BlockingQueue qq) {
		super();
		service = svc;
		quoteQueue = qq;
	}

	public void run() {
		while (true) {
			try {
				TickHandler tickHandler = (TickHandler) quoteQueue.take();
				if (tickHandler == null) continue;
				LiveTicker ticker = tickHandler.getTicker();
				if (ticker == null) continue;
				MWInstrument instrument = ticker.getInstrument();
				service.processTick(tickHandler, ticker);
				List otherTickers = service.getOtherSourceTickers(instrument.getSymbol(service.getServiceType()));
				if (otherTickers == null) continue;
				for (Iterator itr = otherTickers.iterator(); itr.hasNext(); ) {
					LiveTicker t2 = (LiveTicker) itr.next();
					if (t2 == ticker) continue;
					// The same handler object is retargeted, so after this loop it refers to the
					// last ticker processed, not the one it was queued with.
					tickHandler.setTicker(t2);
					service.processTick(tickHandler, t2);
				}
			} catch (InterruptedException ie) {
				break;
			} catch (Throwable t) {
				if (service.isConnectionInterrupted() || !service.isConnected()) break;
				Util.log.warning("Service::QuoteConsumer::run() Error consuming quote! ");
				t.printStackTrace();
			}
		}
	}

	final ServiceBase service;
	BlockingQueue quoteQueue;
}
