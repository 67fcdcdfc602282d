/*
 * Holds one order book level change (side flag, exchange, symbol, price, quantity and a count) and
 * applies it to the book the service keeps for a ticker. When the service has depth book enabled
 * for the exchange and symbol, the change only overrides the existing level's size and position
 * and records or clears a key in the service's shared rebuildRows map. Otherwise the level is
 * removed, updated or inserted. Each path that finds a book ends by calling the service's
 * notifyTicker, except the depth path when no level exists.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.BookLevel;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;

class RithmicOrderUpdate implements TickHandler {
  LiveTicker ticker;
  String exchange;
  String symbol;
  float price;
  int quantity;
  /**
   * Filled from the orderCount constructor argument, and written to the level as both its order
   * count and its position.
   */
  int sequence;
  boolean isBid;
  final RithmicService2 rithmicService;

  RithmicOrderUpdate(RithmicService2 rithmicService, LiveTicker ticker, boolean isBid, String exchange, String symbol, float price, int orderQty, int orderCount) {
    this.rithmicService = rithmicService;
    this.ticker = ticker;
    this.isBid = isBid;
    this.exchange = exchange;
    this.symbol = symbol;
    this.price = price;
    this.quantity = orderQty;
    this.sequence = orderCount;
  }

  @Override
  public LiveTicker getTicker() {
    return ticker;
  }
  
  @Override
  public void setTicker(LiveTicker ticker) {
    this.ticker = ticker;
  }

  @Override
  public void applyTick(LiveTicker ticker, ServiceBase service) {
    OrderBook book = service.getBookForTicker(ticker);
    // With no book there is nothing to change, and no notification is sent.
    if (book == null) return;
    DomLevel level = isBid ? book.getAskLevel(price) : book.getBidLevel(price);
    MWInstrument instr = ticker.getInstrument();
    // Exchange X and symbol Y give X:Y; the level key below appends the float price, so a price of
    // 100.5 gives X:Y:100.5.
    String priceKey = exchange + ":" + symbol;
    if (rithmicService.isDepthBookEnabled(exchange, symbol)) {
      if (level == null) return;
      level.setSizeOverride(quantity);
      level.setPosition(sequence);
      String priceLevelKey = priceKey + ":" + price;
      // rebuildRows is shared through the service, so the check and the change happen under its
      // lock. A key is added only once, which keeps the first timestamp, and it is dropped as soon
      // as the gap is no longer excessive.
      synchronized (rithmicService.rebuildRows) {
        if (rithmicService.isPriceGapExcessive(level)) {
          if (rithmicService.rebuildRows.get(priceLevelKey) == null) {
            rithmicService.rebuildRows.put(priceLevelKey, new InstrumentInfo(priceLevelKey, instr, price, isBid, System.currentTimeMillis()));
          }
        }
        else rithmicService.rebuildRows.remove(priceLevelKey);        
      }
      rithmicService.notifyTicker(ticker);
      return;
    }
    // A quantity of zero or less takes the level out of the book.
    if (quantity <= 0) 
      book.removeLevel(level);
    else if (level != null) {
      // This runs before the setters, so it receives the level's previous source quantity together
      // with the new quantity.
      OrderDirectory.updateEPIQ(instr, price, quantity, level.getSourceQuantity());

      level.setOrderCount(sequence);
      level.setPosition(sequence);
      level.setSourceQuantity(quantity);
      level.setSizeOverride(quantity);
    }
    else {
      // With no level at this price yet, the book creates one. The count and position are set only
      // when the book hands back a level.
      BookLevel bookLevel = isBid ? book.updateAsk(price, quantity) : book.updateBid(price, quantity);
      if (bookLevel != null && bookLevel.level != null) {
        bookLevel.level.setOrderCount(sequence);
        bookLevel.level.setPosition(sequence);
        bookLevel.level.setSizeOverride(quantity);
      }
    }
    rithmicService.notifyTicker(ticker);
  }
}
