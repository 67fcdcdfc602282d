/*
 * Runs as a worker that drains a blocking queue of quote events and passes each one to the
 * service. Delivery goes first to the event's own ticker, then to every other ticker registered
 * under the same symbol. The loop ends when the thread is interrupted, or when an error occurs
 * while the service is stopping or inactive.
 */
package com.melsanex.platform.service.services;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.QuoteEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;

class QuoteConsumer implements Runnable {
  final ServiceBase service;
  BlockingQueue quoteQueue;
  QuoteConsumer(ServiceBase service, BlockingQueue q) {
    this.service=Objects.requireNonNull(service);
    quoteQueue=q;
  }

  @Override
  public void run() {
    while(true) {
      try {
        QuoteEvent qe=(QuoteEvent)quoteQueue.take();
        // Null events, and events without a ticker, are skipped without stopping the loop.
        if (qe==null) continue;
        LiveTicker lq=qe.getTicker();
        if (lq==null) continue;
        MWInstrument i=lq.getInstrument();
        service.consumeQuote2(qe, lq);
        List others=service.getMultiSourceTickers(i.getSymbol(service.getServiceType()));
        if (others!=null) {
          Iterator it=others.iterator();
          while(it.hasNext()) {
            LiveTicker other=(LiveTicker)it.next();
            // The same event object is pointed at each other ticker in turn, so after the loop its
            // ticker is the last one it was sent to.
            if (other!=lq) {
              qe.setTicker(other);
              service.consumeQuote2(qe, other);
            }
          }
        }
      } catch(InterruptedException iex) { break; }
      catch(Throwable t) {
        // Errors during shutdown end the loop; any other error is logged and the next event is
        // taken.
        if (service.getStopping() || !service.isActive()) break;
        CommonUtil.log.warning("Service::QuoteConsumer::run() Error consuming quote! ");
        t.printStackTrace();
      }
    }
  }

}
