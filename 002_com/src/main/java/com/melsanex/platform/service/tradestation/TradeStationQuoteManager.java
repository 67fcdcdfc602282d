/*
 * Keeps live tickers supplied with quotes by splitting the subscribed tickers into QuoteReader
 * batches of up to 40 stock tickers or up to 10 option tickers. Quotes passed to enqueueQuote go
 * into a bounded queue. Four consumer threads, started in the constructor, take quotes off that
 * queue and write the changed fields into each ticker, and they record a trade tick when the
 * volume grows. updateSubscriptions rebuilds all batches from scratch, while replaceBatch, used by
 * rebatchAll every ten minutes, swaps one reader at a time. Both are synchronized on the manager,
 * so the batch lists are never rebuilt by two threads at once.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;

import app.bars.TickFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TradeStationQuoteManager {
    static final int STOCK_BATCH_SIZE = 40;
    static final int OPTION_BATCH_SIZE = 10;

    TradeStationService2 connection;
    /**
     * Keyed by the ticker symbol for the service's instrument types. The map is cleared and
     * refilled on every updateSubscriptions call, and its values are read back there as the
     * current subscription set.
     */
    private Map tickersBySymbol = Collections.synchronizedMap(new HashMap());
    /**
     * Tickers in this list are skipped when updateSubscriptions adds tickers; no code in this
     * class removes them from it.
     */
    private List excludedTickers = Collections.synchronizedList(new ArrayList());
    private List stockBatches = Collections.synchronizedList(new ArrayList());
    private List optionBatches = Collections.synchronizedList(new ArrayList());
    /**
     * Holds at most 5000 quotes; enqueueQuote decides what happens when the queue is full.
     */
    private BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
    private long lastOverflowTime = 0;

    public TradeStationQuoteManager(TradeStationService2 tsConnection) {
        connection = tsConnection;
        // The loop runs for i = 1 to 4, so four consumer threads share the one queue. Quotes for
        // the same ticker need not be applied in queue order across these threads.
        for (int i = 1; i < 5; i++)
            Util.runOnThread("TS Quote Consumer " + i, () -> consumeQuotes());
        // The first refresh runs ten minutes after construction, and the task then reschedules
        // itself.
        Globals.schedule(new QuoteRefreshTask(this), 10*60000);
    }

    /** Cancels all stock and option quote readers. */
    public void stopBatches() {
        // Cancels the readers from a copy of each list; the lists themselves keep the cancelled
        // readers until the next rebuild or replacement.
        List stockBatches = new ArrayList(this.stockBatches);
        for (Iterator it = stockBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            qr.cancel();
        }

        List optionBatches = new ArrayList(this.optionBatches);
        for (Iterator it = optionBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            qr.cancel();
        }
    }

    /** Replaces every quote reader with a new one for the same tickers. */
    public void rebatchAll() {
        // Works on copies because replaceBatch removes from and adds to the live lists. Without
        // the copy, the pass could reach the new readers and replace them again.
        List stockBatches = new ArrayList(this.stockBatches);
        for (Iterator it = stockBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            replaceBatch(qr, qr.snapshotTickers());
        }

        List optionBatches = new ArrayList(this.optionBatches);
        for (Iterator it = optionBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            replaceBatch(qr, qr.snapshotTickers());
        }
    }

    /**
     * When the queue is full, the quote is dropped. At most once every two minutes, a full queue
     * also triggers a warning and a stack dump, and the whole queue is emptied, which discards
     * every pending quote. Any exception from put is swallowed.
     */
    void enqueueQuote(Quote2 quote) {
        try {
            if (quoteQueue.remainingCapacity() > 0) quoteQueue.put(quote);
            else if (System.currentTimeMillis() - lastOverflowTime > 2 * 60000) {
                Util.log.warning("TSListener::postMsg() unable to post quote!");
                Util.dumpStackTrace(true);
                lastOverflowTime = System.currentTimeMillis();
                quoteQueue.clear();
            }
        }
        catch (Exception exc) {}
    }

    /**
     * Merges the current subscriptions with the added tickers, takes out the removed ones, then
     * cancels every reader and rebuilds all batches. A ticker that is both added and removed ends
     * up removed, because removals run after additions. For example, 95 stock and 25 option
     * tickers give stock readers of 40, 40 and 15 and option readers of 10, 10 and 5.
     */
    synchronized void updateSubscriptions(List added, List removed) {
        List reqTickers = new ArrayList(tickersBySymbol.values());

        for (Iterator it = added.iterator(); it.hasNext(); ) {
            LiveTicker ticker = (LiveTicker)it.next();
            // Exclusion only blocks new additions; an excluded ticker that is already in
            // tickersBySymbol stays in reqTickers.
            if (isExcluded(ticker)) continue; // Skip excluded tickers
            if (!reqTickers.contains(ticker)) reqTickers.add(ticker);
        }

        for (Iterator it = removed.iterator(); it.hasNext(); ) {
            LiveTicker ticker = (LiveTicker)it.next();
            reqTickers.remove(ticker);
        }

        for (Iterator it = stockBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            qr.cancel();
        }
        for (Iterator it = optionBatches.iterator(); it.hasNext(); ) {
            QuoteReader qr = (QuoteReader)it.next();
            qr.cancel();
        }
        stockBatches.clear();
        optionBatches.clear();
        tickersBySymbol.clear();
        // With nothing left to request, every reader is already cancelled and the lists are
        // cleared, so the manager is left with no batches.
        if (Util.isEmpty(reqTickers)) return;

        for (Iterator it = reqTickers.iterator(); it.hasNext(); ) {
            LiveTicker ticker = (LiveTicker)it.next();
            // Tickers with the same symbol collapse to one map entry, but each is still batched
            // below from reqTickers.
            tickersBySymbol.put(ticker.getSymbol(connection.getInstrumentTypes()), ticker);
        }

        List optionTickers = new ArrayList();
        List stockTickers = new ArrayList();
        for (Iterator it = reqTickers.iterator(); it.hasNext(); ) {
            LiveTicker ticker = (LiveTicker)it.next();
            // Options go into the smaller option batches; every other instrument type counts as
            // stock here.
            if (ticker.getInstrumentType().isOption()) optionTickers.add(ticker);
            else stockTickers.add(ticker);
        }

        // Full batches are cut from the front until fewer than STOCK_BATCH_SIZE tickers remain;
        // the remainder becomes one smaller trailing batch below.
        while (stockTickers.size() >= STOCK_BATCH_SIZE) {
            List batch = Util.subList(stockTickers, 0, STOCK_BATCH_SIZE);
            QuoteReader qr = new QuoteReader(this, batch);
            qr.startReading();
            stockBatches.add(qr);
            stockTickers.removeAll(batch);
        }

        if (stockTickers.size() > 0) {
            QuoteReader qr = new QuoteReader(this, stockTickers);
            qr.startReading();
            stockBatches.add(qr);
        }

        while (optionTickers.size() >= OPTION_BATCH_SIZE) {
            List batch = Util.subList(optionTickers, 0, OPTION_BATCH_SIZE);
            QuoteReader qr = new QuoteReader(this, batch);
            qr.startReading();
            optionBatches.add(qr);
            optionTickers.removeAll(batch);
        }

        if (optionTickers.size() > 0) {
            QuoteReader qr = new QuoteReader(this, optionTickers);
            qr.startReading();
            optionBatches.add(qr);
        }
    }

    /**
     * Cancels and drops the old reader first, so an empty ticker list just removes it. The new
     * reader goes into the option or stock list according to the first ticker alone.
     */
    synchronized void replaceBatch(QuoteReader qr, List tickers) {
        qr.cancel();
        stockBatches.remove(qr);
        optionBatches.remove(qr);

        if (Util.isEmpty(tickers)) return;

        boolean optionQuote = ((LiveTicker)tickers.get(0)).getInstrumentType().isOption();
        QuoteReader reader = new QuoteReader(this, tickers);
        reader.startReading();

        if (optionQuote) optionBatches.add(reader);
        else stockBatches.add(reader);
    }

    private void consumeQuotes() {
        try {
            while (true) {
                try {
                    // take blocks until a quote arrives. Exceptions are caught per quote inside
                    // the endless loop, so one failing quote does not stop the thread.
                    Quote2 quote = (Quote2)quoteQueue.take();
                    if (quote == null) continue;

                    LiveTicker ticker = quote.ticker;
                    // Locking the ticker keeps the field writes of one quote together against
                    // another consumer thread that is updating the same ticker.
                    synchronized (ticker) {
                    boolean priceUpdated = false;
                    // A zero field in a quote is skipped as having no data, and an unchanged value
                    // is not written again, so only real changes reach ticker.update.
                    if (quote.lastPrice != 0 && quote.lastPrice != ticker.getLastPrice()) {
                        ticker.update(TickType.LAST_PRICE, quote.lastPrice);
                        priceUpdated = true;
                    }
                    if (quote.askPrice != 0 && quote.askPrice != ticker.getAskPrice()) ticker.update(TickType.ASK_PRICE, quote.askPrice);
                    if (quote.askSize != 0 && quote.askSize != ticker.getAskSize()) ticker.update(TickType.ASK_SIZE, quote.askSize);
                    if (quote.bidPrice != 0 && quote.bidPrice != ticker.getBidPrice()) ticker.update(TickType.BID_PRICE, quote.bidPrice);
                    if (quote.bidSize != 0 && quote.bidSize != ticker.getBidSize()) ticker.update(TickType.BID_SIZE, quote.bidSize);
                    if (quote.open != 0 && quote.open != ticker.getOpen()) ticker.update(TickType.OPEN, quote.open);
                    if (quote.close != 0 && quote.close != ticker.getClose()) ticker.update(TickType.CLOSE, quote.close);
                    if (quote.high != 0 && quote.high != ticker.getHigh()) ticker.update(TickType.HIGH, quote.high);
                    if (quote.low != 0 && quote.low != ticker.getLow()) ticker.update(TickType.LOW, quote.low);

                    // The trade size comes from the growth in day volume, read before VOLUME is
                    // updated below. With a stored volume of 1000 and a quote volume of 1250,
                    // lastSize is 250. While the stored volume is 0, no size is derived, so no
                    // trade is recorded for a stock.
                    long dayVol = (long)ticker.getDayVolume();
                    int lastSize = 0;
                    if (quote.volume > dayVol && dayVol != 0) lastSize = (int)(quote.volume - dayVol);

                    if (lastSize != 0 && lastSize != ticker.getLastSize()) ticker.update(TickType.LAST_SIZE, lastSize);
                    if (quote.volume != 0 && quote.volume != ticker.getDayVolume()) ticker.update(TickType.VOLUME, quote.volume);
                    if (quote.yesterdayVolume != 0 && quote.yesterdayVolume != ticker.getYesterdayVolume()) ticker.update(TickType.YESTERDAY_VOLUME, quote.yesterdayVolume);

                    // Record a trade when the day volume grew, or for non-stocks when the last price changed
                    if (lastSize > 0 || (!ticker.getInstrument().isStock() && priceUpdated)) {
                        // The timestamp and the tick both use the service's adjusted clock. The
                        // tick takes the bid and ask as they stand after this quote's updates.
                        ticker.update(TickType.LAST_TIMESTAMP, connection.currentTimeMillisAdjusted());
                        ticker.recordTick(TickFactory.createTick(quote.lastPrice, lastSize, ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), connection.currentTimeMillisAdjusted()));
                    }
                    }
                }
                catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    void excludeTicker(LiveTicker ticker) { excludedTickers.add(ticker); }
    boolean isExcluded(LiveTicker ticker) { return excludedTickers.contains(ticker); }
    TradeStationService2 getConnection() { return connection; }
}
