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

  // A whole book from the service: levels per side, the price, size and order count of each level,
  // and whether the book replaces the one held (bookComplete). The order counts are kept with the
  // book; the order book itself takes prices and sizes.
  int askCount, bidCount;
  int[] askOrderCounts, bidOrderCounts;
  boolean bookComplete;

  @Override
  public int getAskDepth() {
    return askCount;
  }

  @Override
  public int getBidDepth() {
    return bidCount;
  }

  @Override
  public boolean shouldClear() {
    return bookComplete;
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
