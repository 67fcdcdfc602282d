/*
 * Describes one market data update that can be applied to a LiveTicker and merged into an
 * OrderBook. Every accessor defaults to 0 or null, which the merging code treats as "not carried",
 * so an implementor overrides only what its update holds. updateBook writes the ask and bid
 * ladders into the book under the book's lock, passing each level's old and new size on to
 * OrderDirectory. resolveTimestamp chooses a timestamp from the update's server time, the ticker's
 * last timestamp and the holder's clock.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.history.ServiceBase;

public interface TickHandler {
     /**
      * Pushes this update into the ticker; holder supplies the clock used by resolveTimestamp and
      * receives book data.
      */
     void applyTick(LiveTicker ticker, ServiceBase holder);

     default void updateBook(LiveTicker ticker, OrderBook book, ServiceBase holder) {
          MWInstrument instr=ticker.getInstrument();

          // Levels on the wrong side of the current bid/ask are skipped
          float aPrice=instr.isValueValid(getAskPrice()) ? getAskPrice() : ticker.getAskPrice();
          // Each side falls back to the ticker's current price when instr.isValueValid rejects the
          // price carried by this update.
          float bPrice=instr.isValueValid(getBidPrice()) ? getBidPrice() : ticker.getBidPrice();
          int depth;
          float level, size;

          // Locking the book makes the optional clear and both ladders land as one step for any
          // other code that locks the same book.
          synchronized(book) {
               // Clear the book first if this update asks for it
               if (shouldClear()) {
                    book.clear();
              }

               float[] askList=getAskPrices();
               float[] askSizes=getAskSizes();
               int[] askIds=getAskOrderIds();

               // Apply bid/ask to order book
               if (askList != null) {
                    // The loop is bounded by the reported depth, not the array length, so the
                    // price and size arrays must hold at least depth entries; only the id array's
                    // length is checked.
                    depth=getAskDepth();
                    for (int i=0; i<depth; i++) {
                         level=askList[i];
                         // With an ask of 100.50, ladder levels 100.25, 100.50 and 100.75 give
                         // only the last two applied.
                         if (level < aPrice) continue;
                         if (level == 0) break;

                         size=askSizes[i];
                         // The returned BookLevel carries the size the level held before this
                         // update, which OrderDirectory.updateEPIQ receives alongside the new
                         // size.
                         BookLevel lvl=book.updateAsk(level, size);
                         OrderDirectory.updateEPIQ(instr, level, size, lvl.previousSize);
                         // The order count is set only when the id array covers this index and the
                         // book returned a level object.
                         if (askIds!=null && askIds.length>i && lvl.level !=null) {
                              lvl.level.setOrderCount(askIds[i]);
                         }
                    }
               }

               float[] bidList=getBidPrices();
               float[] bidSizes=getBidSizes();
               int[] bidIds=getBidOrderIds();

               // Apply bid/ask to order book
               if (bidList != null) {
                    depth=getBidDepth();
                    for (int i=0; i<depth; i++) {
                         level=bidList[i];
                         // Mirror of the ask side: with a bid of 99.50, a level at 99.75 is
                         // skipped while 99.50 and 99.25 are applied.
                         if (level>bPrice) continue;
                         if (level == 0) break;

                         size=bidSizes[i];
                         BookLevel lvl=book.updateBid(level, size);
                         OrderDirectory.updateEPIQ(instr, level, size, lvl.previousSize);
                         if (bidIds!=null && bidIds.length>i && lvl.level !=null) {
                              lvl.level.setOrderCount(bidIds[i]);
                         }
                    }
               }
          }
     }

     default MWInstrument getInstrument() {
          LiveTicker ticker=getTicker();
          // Null when no ticker has been set.
          return ticker==null ? null : ticker.getInstrument();
     }

     LiveTicker getTicker();
     void setTicker(LiveTicker ticker);
     /**
      * A zero or null default means the value is absent; updateBook and TickUpdate.applyTick skip
      * such values rather than writing them.
      */
     default float getAskPrice() { return 0; }
     default float getAskSize() { return 0; }
     default float getBidPrice() { return 0; }
     default float getBidSize() { return 0; }
     default float[] getAskPrices() { return null; }
     default float[] getAskSizes() { return null; }
     default int[] getAskOrderIds() { return null; }
     default int getAskDepth() { return 0; }
     default float[] getBidPrices() { return null; }
     default float[] getBidSizes() { return null; }
     default int[] getBidOrderIds() { return null; }
     default int getBidDepth() { return 0; }
     default long getCreatedTime() { return 0; }
     default long getSequence() { return 0; }

     /**
      * Default false keeps existing book levels; true wipes the book before the ladders are
      * applied.
      */
     default boolean shouldClear() { return false; }

     /**
      * With holder time 1,000,000 and serverTime 1,050,000 the server time is returned; at
      * 1,070,000 it is more than 60,000 ahead, so 1,000,000 is returned. A serverTime of 0 returns
      * the ticker's last timestamp when positive, otherwise the holder time; any positive server
      * time behind the holder time is accepted.
      */
     default long resolveTimestamp(long serverTime, LiveTicker ticker, ServiceBase holder) {
          long adjTime, lastTime;

          // Use the last timestamp but only if > 0
          if (serverTime<=0) {
               lastTime=ticker.getLastTimestamp();
               if (lastTime>0)
                         return lastTime;
          }

          // Determine the adjusted time of the node
          adjTime=holder.getServerTime();

          // Use serverTime if it is no more than a minute ahead of the adjusted time
          if (serverTime > 0 && serverTime<=adjTime+60000L)
               return serverTime;
          return adjTime;
     }
}
