/*
 * Applies one price-level change to a ticker's book when processed: the ask level is used when
 * buySide is set, the bid level otherwise, and the provider's postBookUpdate2 runs afterwards.
 * Depth-book instruments take a separate path that also tracks wide levels in the provider's
 * rebuildRequests.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.LevelUpdate;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.PriceLevel;
import com.melsanex.platform.service.QuoteEvent;
import com.melsanex.platform.service.history.ServiceBase;

class RithmicOrderSync implements QuoteEvent
{
  RithmicOrderSync(RithmicService provider, LiveTicker t, boolean buySide, String exchange, String contractSymbol, float price, int quantity, int flags)
  {
    this.provider = provider;
    ticker = t;
    this.buySide = buySide;
    this.exchange = exchange;
    this.contractSymbol = contractSymbol;
    this.price = price;
    this.quantity = quantity;
    orderFlags = flags;
  }

  @Override
  public LiveTicker getTicker() { return ticker; }

  @Override
  public void setTicker(LiveTicker t) { ticker = t; }

  @Override
  public void process(LiveTicker t, ServiceBase svc)
  {
    PriceBook book = svc.getBookForTicker(t);
    if (book == null) return;
    PriceLevel level = buySide ? book.askLevel(price) : book.bidLevel(price);
    MWInstrument instr = t.getInstrument();
    String key = exchange +":" + contractSymbol;
    if (provider.supportsDepthBook(exchange, contractSymbol))
    {
      // On this path a missing level is ignored and no book update is posted.
      if (level == null) return;
      level.setSize(quantity);
      level.setOrderCount((int)orderFlags);
      // One key per level, e.g. exchange "X", symbol "Y" and price 10.5 give "X:Y:10.5".
      String pkey = key+":"+price;
      // Locks the provider's shared map so the check-then-put and the remove are atomic for all
      // code using the same lock; a level the provider reports as wide gets one entry, and an
      // existing entry keeps its first timestamp.
      synchronized(provider.rebuildRequests)
      {
        if (provider.isSpreadWide(level)) {
          if(provider.rebuildRequests.get(pkey) == null)
            provider.rebuildRequests.put(pkey, new RithmicPendingOrder(pkey, instr, price, buySide, System.currentTimeMillis()));
        }
        else
          provider.rebuildRequests.remove(pkey);
      }
      provider.postBookUpdate2(t);
      return;
    }

    // Zero or negative quantity removes the level from the book.
    if (quantity <= 0)
      book.removeLevel(level);
    else
    {
      if (level != null)
      {
        // Called before the setters so it receives the level's previous size alongside the new
        // quantity.
        OrderDirectory.updateEPIQ(instr, price, quantity, level.getSize());
        level.setLastOrderCount((int)orderFlags);
        level.setOrderCount((int)orderFlags);
        level.setLastSize(quantity);
        level.setSize(quantity);
      }
      else
      {
        // No existing level, so the book creates one; u or its level may be null, in which case
        // nothing more is set.
        LevelUpdate u = buySide ? book.setAskSize(price, quantity) : book.setBidSize(price, quantity);
        if (u != null && u.level != null)
        {
          u.level.setLastOrderCount((int)orderFlags);
          u.level.setOrderCount((int)orderFlags);
          u.level.setSize(quantity);
        }
      }
    }

    provider.postBookUpdate2(t);
  }

  float price;
  int quantity;
  int orderFlags;
  boolean buySide;
  LiveTicker ticker;
  String exchange;
  String contractSymbol;
  final RithmicService provider;
}
