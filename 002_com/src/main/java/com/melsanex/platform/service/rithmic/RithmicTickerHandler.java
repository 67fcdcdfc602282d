package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;

class RithmicTickerHandler extends TickUpdate {
  // the owning service is passed in by the caller but not needed here
  RithmicTickerHandler(RithmicService2 rithmicService, LiveTicker ticker) {
    super(ticker);
  }

  @Override
  public boolean isDerived() {
    return true;
  }
  
  @Override
  public void applyTick(LiveTicker ticker, ServiceBase service) {
    // The base tick is applied first. The ask and bid queues are refreshed afterwards, and only
    // when the service has a book for this ticker.
    super.applyTick(ticker, service);
    OrderBook book = service.getBookForTicker(ticker);
    if (book != null) {
      book.refreshAskQueues();
      book.refreshBidQueues();
    }
  }
}
