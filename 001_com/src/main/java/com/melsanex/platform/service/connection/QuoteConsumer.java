/*
 * Runs a consumer loop on a blocking queue of quote requests. Each request's name is mapped
 * through the manager's keyByMapping to a ticker id, and the request is applied to that ticker. It
 * is then applied to every other connection ticker for the same instrument symbol. Slow quotes are
 * counted in the manager's syncCounter and reported at most once a minute. The loop ends only when
 * the thread is interrupted; any other error is logged and the loop continues.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;

class QuoteConsumer implements Runnable
{
  final DataServiceConnector manager;
  BlockingQueue queue;
  String streamName;

  QuoteConsumer(DataServiceConnector manager, String name, BlockingQueue queue)
  {
    this.manager = Objects.requireNonNull(manager);
    this.streamName = name;
    this.queue = queue;
  }
  
  @Override
  public void run()
  {
    while(true)
    {
      try
      {
        // take() blocks until a quote arrives, and an interrupt while waiting exits the loop.
        ServiceQuotes.MarketDataRequest2 quote = (ServiceQuotes.MarketDataRequest2) queue.take();
        if (quote == null) continue;
        long startTm = System.currentTimeMillis();
        try
        {
          String tickerID = (String) manager.keyByMapping.get(quote.getName());
          // Names with no mapping are used directly as the ticker id.
          if (tickerID == null) tickerID = quote.getName();
          LiveTicker ticker = LiveTicker.getNoCreate(tickerID);
          // This continue still runs the finally block, so quotes for unknown tickers count toward
          // the slow-quote statistics.
          if (ticker == null)
            continue;
          quote.handle(ticker, manager);
          MWInstrument instrument = ticker.getInstrument();
          // Now update the other tickers for this instrument
          List other = manager.getOtherConnectionTickers(instrument.getSymbol(manager.getServiceType2()));
          if (other == null) continue;
          for (Object o : other)
          {
            LiveTicker t = (LiveTicker) o;
            // The primary ticker was already handled above and is skipped.
            if (t == ticker) continue;
            quote.handle(t, manager);
          }
        }
        finally
        {
          // Report slow quotes, at most once a minute
          long endTm = System.currentTimeMillis();
          // Total delay is measured from the quote's own timestamp, so it includes the wait in the
          // queue. Example: a quote stamped at 1000 and finished at 1250 gives 250, which is over
          // 100 and is counted.
          long delay = endTm - quote.getTimestamp();
          if (delay > 100)
          {
            manager.syncCounter++;
            // A report prints only if more than 60000 ms have passed since the last one; it then
            // resets the time and the counter.
            if (endTm - manager.lastSyncTime > 60L*1000)
            {
              System.err.println("QuoteConsumer::run() "+quote.getName()+" total elapsed: "+delay+" processing time: "+(endTm-startTm)+" quote delay: "+(startTm-quote.getTimestamp())+" ("+manager.syncCounter+")");
              manager.lastSyncTime = System.currentTimeMillis();
              manager.syncCounter = 0;
            }
          }
        }
      }
      catch (InterruptedException e)
      {
        // Interruption is the only way out of the loop.
        break;
      }
      catch (Throwable e)
      {
        CommonUtils.log.warning("Service2::QuoteConsumer::run() Error consuming quote! ");
        e.printStackTrace();
      }
    }
  }
}
