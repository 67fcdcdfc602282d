/*
 * Takes QuoteEvents from a blocking queue and passes each to the session's consumeQuote for its
 * own ticker. It then passes the event again for every other ticker the session lists for the
 * instrument's symbol. The loop runs until the thread is interrupted. Other errors are logged only
 * while the session is running and connected, and the loop continues either way.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.QuoteEvent;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import com.melsanex.platform.service.history.ServiceBase;

class QuoteProcessor implements Runnable
{
  final ServiceBase session;
  BlockingQueue queue;

  QuoteProcessor(ServiceBase session, BlockingQueue queue)
  {
    this.session = Objects.requireNonNull(session);
    this.queue = queue;
  }
  
  @Override
  public void run()
  {
    while(true)
    {
      try
      {
        QuoteEvent quote = (QuoteEvent) queue.take();
        if (quote == null) continue;
        LiveTicker ticker = quote.getTicker();
        // Events without a ticker are dropped.
        if (ticker == null) continue;
        MWInstrument instrument = ticker.getInstrument();
        session.consumeQuote(quote, ticker);
        // Now update the other tickers for this instrument
        List other = session.getOtherTickers(instrument.getSymbol(session.getServiceType()));
        if (other == null) continue;
        for (Object o : other)
        {
          LiveTicker t = (LiveTicker) o;
          if (t == ticker) continue;
          // The same event object is retargeted to each other ticker, so after the loop its ticker
          // is the last one handled.
          quote.setTicker(t);
          session.consumeQuote(quote, t);
        }
      }
      catch (InterruptedException e)
      {
        break;
      }
      catch (Throwable e)
      {
        // Errors during shutdown or after disconnect are swallowed without logging.
        if (!session.isStopped() && session.isConnected2())
        {
          CommonUtils.log.warning("Service::QuoteConsumer::run() Error consuming quote! ");
          e.printStackTrace();
        }
      }
    }
  }
}
