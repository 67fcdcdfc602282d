/*
 * Splits tickers into batches, each streamed by its own QuoteReader, and funnels the readers'
 * parsed quotes through a bounded queue to four consumer threads. Those threads apply changed
 * fields to the LiveTicker objects. rebuildReaders and replaceReader stop and start readers under
 * the listener's lock, while tickersBySymbol and the two reader lists record the current
 * assignment. Tickers passed to addTicker are left out of readers built afterwards.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import gfx.tick.TickFactory;

public class QuoteListener {
    /** Construct a listener for the given service */
    public QuoteListener(TradeStationService service) {
        this.service = service;
        // Starts four consumer threads (i runs from 1 to 4), and all of them take from the same
        // quote queue.
        for (int i = 1; i < 5; i++) {
            CommonUtils.startThread("TS Quote Consumer " + i, () -> {
                consumeQuotes();
            });
        }
        // The QuoteRefresher is scheduled once here, 600000 ms after construction.
        LocaleSupport.schedule(new QuoteRefresher(this), 10 * 60 * 1000);
    }

    public void stopReaders() {
        // Each list is copied before iterating so that concurrent changes to the synchronized list
        // do not disturb the loop.
        for (Iterator iter = new ArrayList(stockReaders).iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            reader.stop();
        }
        for (Iterator iter = new ArrayList(optionReaders).iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            reader.stop();
        }
    }

    public void restartReaders() {
        // Each reader is replaced by a fresh one over the same tickers. The copies keep these
        // loops stable while replaceReader edits the lists.
        for (Iterator iter = new ArrayList(stockReaders).iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            List tickers = reader.getTickers();
            replaceReader(reader, tickers);
        }
        for (Iterator iter = new ArrayList(optionReaders).iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            List tickers = reader.getTickers();
            replaceReader(reader, tickers);
        }
    }

    void postQuote(QuoteUpdate quote) {
        try {
            // A quote is queued only while the 5000-slot queue has room, and when the queue is
            // full the quote is dropped. At most once every two minutes, a full queue also logs a
            // warning, dumps threads and empties the queue. Any exception is swallowed.
            if (quoteQueue.remainingCapacity() > 0) quoteQueue.put(quote);
            else if (System.currentTimeMillis() - lastQueueWarning > 120000) {
                CommonUtils.log.warning("TSListener::postMsg() unable to post quote!");
                CommonUtils.dumpThreads(false);
                lastQueueWarning = System.currentTimeMillis();
                quoteQueue.clear();
            }
        } catch (Exception ex) {
        }
    }

    synchronized void rebuildReaders(List toAdd, List toRemove) {
        // Starts from every ticker currently mapped, adds untracked new ones without duplicates,
        // then removes the given ones. For example, current {A,B} with toAdd {C} and toRemove {A}
        // yields {B,C}.
        List stocks = new ArrayList(tickersBySymbol.values());
        for (Iterator iter = toAdd.iterator(); iter.hasNext(); ) {
            LiveTicker ticker = (LiveTicker) iter.next();
            if (isTracked(ticker)) continue;
            if (!stocks.contains(ticker)) stocks.add(ticker);
        }
        for (Iterator iter = toRemove.iterator(); iter.hasNext(); ) {
            LiveTicker ticker = (LiveTicker) iter.next();
            stocks.remove(ticker);
        }
        // All existing readers are stopped and the lists and map cleared, so the surviving tickers
        // are redistributed from scratch.
        for (Iterator iter = stockReaders.iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            reader.stop();
        }
        for (Iterator iter = optionReaders.iterator(); iter.hasNext(); ) {
            QuoteReader reader = (QuoteReader) iter.next();
            reader.stop();
        }

        stockReaders.clear();
        optionReaders.clear();
        tickersBySymbol.clear();
        // With nothing left, the listener keeps no readers and an empty symbol map.
        if (CommonUtils.isEmpty((Collection) stocks)) return;
        for (Iterator iter = stocks.iterator(); iter.hasNext(); ) {
            LiveTicker ticker = (LiveTicker) iter.next();
            // Keys use the service's own symbol form. A later ticker with the same symbol replaces
            // the earlier map entry but still stays in the stocks list.
            tickersBySymbol.put(ticker.getSymbol(service.getServiceType()), ticker);
        }
        List options = new ArrayList();
        List stonks = new ArrayList();
        for (Iterator iter = stocks.iterator(); iter.hasNext(); ) {
            LiveTicker ticker = (LiveTicker) iter.next();
            // Options are batched apart from all other instruments because the two use different
            // batch sizes.
            if (ticker.getInstrumentType().isOption()) {
                options.add(ticker);
            } else {
                stonks.add(ticker);
            }
        }
        // Full batches of 40 are taken from the front, and any remainder gets one last reader. For
        // example, 95 non-option tickers give readers of 40, 40 and 15.
        while (stonks.size() >= STOCK_BATCH_SIZE) {
            List sub = CommonUtils.subList(stonks, 0, STOCK_BATCH_SIZE);
            QuoteReader reader = new QuoteReader(this, sub);
            reader.start();
            stockReaders.add(reader);
            stonks.removeAll(sub);
        }
        if (stonks.size() > 0) {
            QuoteReader reader = new QuoteReader(this, stonks);
            reader.start();
            stockReaders.add(reader);
        }

        // Option batches hold 10, so 25 option tickers give readers of 10, 10 and 5.
        while (options.size() >= OPTION_BATCH_SIZE) {
            List sub = CommonUtils.subList(options, 0, OPTION_BATCH_SIZE);
            QuoteReader reader = new QuoteReader(this, sub);
            reader.start();
            optionReaders.add(reader);
            options.removeAll(sub);
        }
        if (options.size() > 0) {
            QuoteReader reader = new QuoteReader(this, options);
            reader.start();
            optionReaders.add(reader);
        }

    }

    synchronized void replaceReader(QuoteReader reader, List tickers) {
        // The old reader is stopped and dropped from both lists. The new reader is filed by the
        // instrument type of the first ticker, and batches built by rebuildReaders never mix
        // options with other instruments. An empty ticker list leaves no replacement.
        reader.stop();
        stockReaders.remove(reader);
        optionReaders.remove(reader);
        if (CommonUtils.isEmpty((Collection) tickers)) return;
        boolean isOption = ((LiveTicker) tickers.get(0)).getInstrumentType().isOption();
        reader = new QuoteReader(this, tickers);
        reader.start();
        if (isOption) optionReaders.add(reader);
        else stockReaders.add(reader);
    }

    private void consumeQuotes() {
        try {
            while (true) {
                try {
                    // take blocks until a quote arrives. A failure on one quote is printed, and
                    // the loop goes on with the next.
                    QuoteUpdate quote = (QuoteUpdate) quoteQueue.take();
                    if (quote == null) continue;
                    LiveTicker ticker = quote.ticker;
                    boolean actualTrade = false;

                    // A zero field is treated as no data. Each field is applied only when it is
                    // nonzero and differs from the ticker's current value, and a changed last
                    // price marks an actual trade.
                    if (quote.lastPrice != 0 && quote.lastPrice != ticker.getLastPrice()) {
                        ticker.update(TickType.LAST_PRICE, quote.lastPrice);
                        actualTrade = true;
                    }
                    if (quote.askPrice != 0 && quote.askPrice != ticker.getAskPrice()) ticker.update(TickType.ASK_PRICE, quote.askPrice);
                    if (quote.askSize != 0 && quote.askSize != ticker.getAskSize()) ticker.update(TickType.ASK_SIZE, quote.askSize);
                    if (quote.bidPrice != 0 && quote.bidPrice != ticker.getBidPrice()) ticker.update(TickType.BID_PRICE, quote.bidPrice);
                    if (quote.bidSize != 0 && quote.bidSize != ticker.getBidSize()) ticker.update(TickType.BID_SIZE, quote.bidSize);
                    if (quote.open != 0 && quote.open != ticker.getOpen()) ticker.update(TickType.OPEN, quote.open);
                    if (quote.prevClose != 0 && quote.prevClose != ticker.getClose()) ticker.update(TickType.CLOSE, quote.prevClose);
                    if (quote.high != 0 && quote.high != ticker.getHigh()) ticker.update(TickType.HIGH, quote.high);
                    if (quote.low != 0 && quote.low != ticker.getLow()) ticker.update(TickType.LOW, quote.low);
                    // Last size is the growth in day volume since the previous update, read before
                    // the VOLUME update below moves the baseline. For example, a stored volume of
                    // 1000 and a quote volume of 1250 give 250. The size stays 0 when the stored
                    // volume is 0 or the volume did not grow.
                    long diff = (long) ticker.getDayVolume();
                    int lastSize = 0;
                    if (quote.volume > diff && diff != 0) lastSize = (int) (quote.volume - diff);
                    if (lastSize != 0 && lastSize != ticker.getLastSize()) ticker.update(TickType.LAST_SIZE, lastSize);
                    if (quote.volume != 0 && quote.volume != ticker.getDayVolume()) ticker.update(TickType.VOLUME, quote.volume);
                    if (quote.prevVolume != 0 && quote.prevVolume != ticker.getYesterdayVolume()) ticker.update(TickType.YESTERDAY_VOLUME, quote.prevVolume);

                    // A tick is recorded when volume grew, or for non-stock instruments whenever
                    // the last price changed. It is stamped with the service's current time.
                    if (lastSize > 0 || (!ticker.getInstrument().isStock() && actualTrade)) {
                        ticker.update(TickType.LAST_TIMESTAMP, service.getCurrentTime());

                        ticker.recordTick(TickFactory.createTick(ticker.getLastPrice(), lastSize, ticker.getBidPrice(), ticker.getBidSize(), ticker.getAskPrice(), ticker.getAskSize(), service.getCurrentTime()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Adds a ticker that is excluded from the quote readers */
    void addTicker(LiveTicker ticker) {
        tickers.add(ticker);
    }

    /**
     * Tracked tickers are skipped by rebuildReaders, by the QuoteReader constructor and by the
     * request URL builder.
     */
    boolean isTracked(LiveTicker ticker) {
        return tickers.contains(ticker);
    }

    TradeStationService getService() {
        return service;
    }

    // maximum number of tickers per stock and per option reader
    static final int STOCK_BATCH_SIZE = 40;
    static final int OPTION_BATCH_SIZE = 10;

    TradeStationService service;

    /**
     * Maps each symbol to the ticker assigned to a reader by the latest rebuildReaders. Its values
     * are the starting set for the next rebuild.
     */
    private Map tickersBySymbol = Collections.synchronizedMap(new HashMap());
    private List tickers = Collections.synchronizedList(new ArrayList()); //tracked tickers

    private List stockReaders = Collections.synchronizedList(new ArrayList());
    private List optionReaders = Collections.synchronizedList(new ArrayList());

    /**
     * Bounded to 5000 quotes, so postQuote drops quotes instead of blocking when it is full.
     */
    private BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
    private long lastQueueWarning = 0;

}
