/*
 * Worker loop that applies each queued ticker update to its live ticker and to every conflicting
 * ticker for the same instrument symbol. Slow updates are counted and reported at most once a
 * minute. Only an interrupt ends the loop; other errors are logged and the next update is taken.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import app.belnetra.TickerUpdate;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

class TickerQuoteConsumer implements Runnable {
	
	TickerQuoteConsumer(ConnectedService cs, String name, BlockingQueue qq) {
		super();
		service = cs;
		threadName = name;
		quoteQueue = qq;
	}

	public void run () {
		while (true) {
			try {
				TickerUpdate tickerUpdate = (TickerUpdate) quoteQueue.take();
				if (tickerUpdate == null) continue;
				long startTime = System.currentTimeMillis();
				try {
					// An unmapped name is used as the ticker key directly.
					String symbol = (String) service.keyBySymbolMapping.get(tickerUpdate.getName());
					if (symbol == null) symbol = tickerUpdate.getName();
					LiveTicker ticker = LiveTicker.getNoCreate(symbol);
					// A null from getNoCreate drops the update; continue still runs the finally
					// block, so the drop is timed too.
					if (ticker == null) continue;

					tickerUpdate.update(ticker, service);
					MWInstrument instrument = ticker.getInstrument();
					List conflictingTickers = service.getConflictingTickers(instrument.getSymbol(service.currentServiceType()));
					if (conflictingTickers == null) continue;
					for (Iterator itr = conflictingTickers.iterator(); itr.hasNext(); ) {
						LiveTicker t2 = (LiveTicker) itr.next();
						if (t2 == ticker) continue;
						tickerUpdate.update(t2, service);
					}
				} finally {			
					long endTime = System.currentTimeMillis();
					long totalElapsed = endTime-tickerUpdate.getTimestamp();
					// The total counts queue wait plus processing: stamped 1000, started at 1080
					// and finished at 1130 gives 130 total, with 80 ms delay and 50 ms processing.
					// retryCount and lastSyncTime are service fields updated here without locking.
					if (totalElapsed > 100) {
						service.retryCount++;
						if (endTime - service.lastSyncTime > 60000) {
							long processingElapsed = endTime-startTime;
							long delayElapsed = startTime-tickerUpdate.getTimestamp();	
							System.err.println("QuoteConsumer::run() "+tickerUpdate.getName()+" total elapsed: "+totalElapsed+" processing time: "+processingElapsed+" quote delay: "+delayElapsed+" ("+service.retryCount+")");
							service.lastSyncTime = System.currentTimeMillis();
							service.retryCount = 0;
						}
					}
				}
			} catch (InterruptedException ie) {
				break;
			} catch (Throwable t) {
				Util.log.warning("Service2::QuoteConsumer::run() Error consuming quote! ");
				t.printStackTrace();
			}
		}
	}

	final ConnectedService service;
	String threadName;
	BlockingQueue quoteQueue;
}
