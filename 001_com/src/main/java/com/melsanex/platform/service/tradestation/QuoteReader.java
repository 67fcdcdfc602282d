/*
 * Streams quote snapshots for one batch of tickers over a long-lived HTTP GET and turns each JSON
 * line into a QuoteUpdate posted to its QuoteListener. start runs the read on a new thread, and
 * runLock lets only one read loop per reader run at a time. stop sets a flag, interrupts that
 * thread and hands the disconnect to a background task. Connection failures restart this same
 * reader with growing delays, while too many quotes, too many bad lines or an entitlement error
 * have the listener replace it with a new reader.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.LiveTicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QuoteReader {
    /**
     * Tickers are keyed by upper-cased TradeStation symbol in insertion order. Tickers the
     * listener already tracks are left out, so this map can be smaller than the given list.
     */
    QuoteReader(QuoteListener listener, List tickers) {
        this.listener = listener;
        for (Object obj : tickers) {
            LiveTicker ticker = (LiveTicker) obj;
            if (!listener.isTracked(ticker))
                this.tickers.put(ticker.getSymbol(ServiceType.TRADE_STATION).toUpperCase(), ticker);
        }
    }

    /**
     * Returns a copy, so replaceReader can hand the same tickers to a new reader after this one
     * stops.
     */
    List getTickers() {
        return new ArrayList(tickers.values());
    }

    void start() {
        CommonUtils.startThread("TS Quote Reader", () -> {
            // If an earlier read loop still has running set, the new thread waits on runLock until
            // that loop's finally block notifies. It gives up if running is still set after
            // waking.
            synchronized (runLock) {
            if (running) {
                try {
                    CommonUtils.log.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
                    synchronized (runLock) {
                        runLock.wait();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (running) {
                CommonUtils.log.severe("QuoteReader::readQuotes() still running!");
                return;
            } else {
                // The thread is recorded so stop can interrupt it.
                readerThread = Thread.currentThread();
                running = true;
            }
            }
            try {
                readQuotes3();
            } catch (Exception e) {
                if (!stopped) {
                    e.printStackTrace();
                }
            } finally {
                // Clearing running and notifying lets one waiting start thread proceed.
                synchronized (runLock) {
                    running = false;
                    runLock.notify();
                }
            }
        });
    }

    void stop() {
        // readQuotes3 checks stopped between setup steps and on every loop pass, so the read ends
        // at its next check.
        stopped = true;
        if (readerThread != null) {
            try {
                readerThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            HttpURLConnection c = connection;
            // The disconnect is handed to LocaleSupport.execute, so the calling thread does not
            // perform the close itself.
            LocaleSupport.execute(() -> {
                c.disconnect();
            });
        }
        connection = null;
        // Resetting errorCount and lastErrorTime clears the retry backoff state.
        errorCount = 0;
        lastErrorTime = System.currentTimeMillis();
    }

    private void readQuotes3() throws IOException, InterruptedException, URISyntaxException {
        // A reader with no tickers never opens a connection.
        if (CommonUtils.isEmpty(tickers)) {
            return;
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        // Builds a comma-separated symbol list on the snapshots URL and skips tracked tickers.
        // count rises after each append and the loop breaks once it exceeds 45, so at most 46
        // symbols are requested.
        String url = listener.getService().getBaseUrl() + "stream/quote/snapshots/";
        boolean comma = true;
        int count = 0;
        for (LiveTicker ticker : new ArrayList<LiveTicker>(tickers.values())) {
            if (listener.isTracked(ticker)) continue;
            if (comma) comma = false;
            else url = url + ",";
            url = url + TradeStationService.encodeSymbol(ticker.getSymbol(ServiceType.TRADE_STATION).toUpperCase());
            if (++count > 45) break;
        }
        CommonUtils.log.info(url);
        try {
        URL u = CommonUtils.createURL(url);
        if (stopped) return;
        connection = (HttpURLConnection) u.openConnection();
        if (stopped) return;
        // A three-minute read timeout turns a silent stream into an exception, which goes through
        // the retry path below.
        connection.setReadTimeout(180000); //3 minutes
        if (stopped) return;
        connection.setRequestMethod("GET");
        Map headers = listener.getService().getRequestHeaders();
        for (Iterator iter = headers.keySet().iterator(); iter.hasNext(); ) {
            if (stopped) return;
            String key = (String) iter.next();
            String value = (String) headers.get(key);
            connection.setRequestProperty(key, value);
        }
        if (stopped) return;
        int responseCode = connection.getResponseCode();
        // A non-200 response stops this reader, which returns without reading or retrying.
        if (responseCode != 200) {
            CommonUtils.log.warning("QuoteReader::readQuotes() unable to request quotes.  Response code: " + responseCode + " url: " + url);
            stopped = true;
        }
        if (stopped) return;
        if (connection == null) return;
        InputStream is = (InputStream) connection.getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = reader.readLine();
        int errors = 0;
            long lastRestart = System.currentTimeMillis();
            int numQuotes = 0;
            while (line != null && !stopped) {
                ++numQuotes;
                // Lines are counted in windows. If more than 1000 arrive within 5 seconds of the
                // window start, the reader sleeps 5 seconds, asks the listener to replace it and
                // leaves the loop; otherwise a new window begins.
                if (numQuotes > 1000) {
                    if (System.currentTimeMillis() - lastRestart < 5000) {
                        CommonUtils.log.warning("QuoteReader::readQuotes() too many quotes (" + numQuotes + ") restarting...");
                        Thread.sleep(5000);
                        listener.replaceReader(this, getTickers());
                        break;
                    }
                    lastRestart = System.currentTimeMillis();
                    numQuotes = 0;
                }
                // Blank lines are skipped without counting as errors.
                if (CommonUtils.isEmpty(line.trim())) {
                    line = reader.readLine();
                    continue;
                } else try {
                    // The continue still runs the finally block below, so the next line is read
                    // after a non-JSON line.
                    if (!JsonUtils.isJson(line)) {
                        CommonUtils.log.warning("QuoteReader::readQuotes() not JSON: " + line);
                        ++errors;
                        continue;
                    } else {
                        JSONObject json = new JSONObject(line);
                        String sym = null;
                        // The symbol comes from SymbolRoot when present, otherwise from Symbol,
                        // and is upper-cased. If that key misses the map, the raw Symbol value is
                        // tried as it stands.
                        if (!json.isNull("SymbolRoot")) sym = json.str("SymbolRoot");
                        else if (!json.isNull("Symbol")) sym = json.str("Symbol");
                        sym = CommonUtils.nullToEmpty(sym).toUpperCase();
                        LiveTicker ticker = (LiveTicker) tickers.get(sym);
                        if (ticker == null) {
                            if (!json.isNull("Symbol")) {
                                sym = json.str("Symbol");
                                ticker = (LiveTicker) tickers.get(sym);
                            }
                            if (ticker == null) {
                                // Each unknown symbol is logged and counted as an error only the
                                // first time it appears.
                                if (!unknownSymbols.contains(sym)) {
                                    CommonUtils.log.warning("QuoteReader::readQuotes() ticker not found: " + sym + " " + line);
                                    unknownSymbols.add(sym);
                                    ++errors;
                                }
                                if (errors > 20) break;
                                continue;
                            }
                        }
                        // When the error text contains NOT ENTITLED past its first character, the
                        // ticker is marked tracked. The replacement reader built from getTickers
                        // therefore leaves that ticker out. Other error lines are ignored.
                        if (!json.isNull("Error")) {
                            String err = json.str("Error");
                            if (err.indexOf("NOT ENTITLED") > 0) {
                                CommonUtils.log.warning("QuoteReader::readQuotes() not entitled to symbol: " + sym + " restarting");
                                listener.addTicker(ticker);
                                listener.replaceReader(this, getTickers());
                                break;
                            }
                            continue;
                        }
                        QuoteUpdate quote = new QuoteUpdate();
                        quote.ticker = ticker;
                        // Prices are rounded by the ticker, and null or absent fields are left
                        // unset. The listener's consumers skip zero values.
                        if (!json.isNull("Last")) quote.lastPrice = ticker.round((float) json.getDouble("Last"));
                        if (!json.isNull("Ask")) quote.askPrice = ticker.round((float) json.getDouble("Ask"));
                        if (!json.isNull("AskSize")) quote.askSize = json.getInt("AskSize");
                        if (!json.isNull("Bid")) quote.bidPrice = ticker.round((float) json.getDouble("Bid"));
                        if (!json.isNull("BidSize")) quote.bidSize = json.getInt("BidSize");
                        if (!json.isNull("PreviousClose")) quote.prevClose = ticker.round((float) json.getDouble("PreviousClose"));
                        if (!json.isNull("Open")) quote.open = ticker.round((float) json.getDouble("Open"));
                        if (!json.isNull("High")) quote.high = ticker.round((float) json.getDouble("High"));
                        if (!json.isNull("Low")) quote.low = ticker.round((float) json.getDouble("Low"));
                        if (!json.isNull("Volume")) quote.volume = json.getInt("Volume");
                        if (!json.isNull("PreviousVolume")) quote.prevVolume = json.getInt("PreviousVolume");
                        listener.postQuote(quote);
                    }
                } catch (Exception ex) {
                    CommonUtils.log.severe("QuoteReader::readQuotes() " + line);
                    CommonUtils.log.severe(ex.getMessage());
                    ++errors;
                } finally {
                    line = reader.readLine();
                }
                // More than 20 errors on one connection end the loop, counting bad lines,
                // exceptions and first-seen unknown symbols together. A replacement reader is then
                // scheduled 10 seconds later.
                if (errors > 20) {
                    break;
                }
            }
            if (errors > 20) { //too many errors, restart after a short delay
                CommonUtils.log.warning("QuoteReader::readQuotes() too many errors restarting");
                LocaleSupport.schedule(() -> listener.replaceReader(this, getTickers()), 10000);
            }
        } catch (Exception ex) {
            // Failures not caused by stop retry on this same reader, and errorCount resets if the
            // last error was over ten minutes ago. The first error waits 5 seconds, the second to
            // fifth wait 10 seconds times the count (20 to 50 s), and the sixth gives up without
            // restarting.
            if (stopped) return;
            if (System.currentTimeMillis() - lastErrorTime > 600000) errorCount = 0;
            ++errorCount;
            CommonUtils.log.warning("QuoteReader::readQuotes() error reading quotes: " + ex.getMessage() + " errorCount: " + errorCount);
            if (errorCount > 5) {
                CommonUtils.log.warning("QuoteReader::readQuotes() error limit reached!");
                return;
            } else if (errorCount >= 2) {
                long seconds = (long) (10000 * errorCount);
                CommonUtils.log.warning("QuoteReader::readQuotes() waiting " + (seconds / 1000) + " seconds before restarting");
                Thread.sleep(seconds);
            } else {
                CommonUtils.log.warning("QuoteReader::readQuotes() waiting 5 seconds before restarting");
                Thread.sleep(5000);
            }
            lastErrorTime = System.currentTimeMillis();

            // start launches a new thread that waits until this thread's running flag clears. The
            // flag clears when this method returns into the finally block of start's thread.
            start();
        } finally {
            CommonUtils.log.info("QuoteReader::Exiting LOOP: " + url);
        }
    }

    /**
     * Symbols already reported as unknown, so each one is logged only once per reader.
     */
    private Set unknownSymbols = Collections.synchronizedSet(new HashSet());
    private Map tickers = Collections.synchronizedMap(new LinkedHashMap());
    private HttpURLConnection connection;
    private QuoteListener listener;
    private volatile boolean stopped = false;
    private volatile boolean running = false;
    /**
     * A distinct String instance, so this reader's lock object is not shared with any other
     * reader.
     */
    private Object runLock = new String("START_SYNC:" + System.currentTimeMillis());
    /**
     * Counts consecutive connection failures for the backoff, and lastErrorTime marks the start of
     * the ten-minute reset window.
     */
    private int errorCount = 0;
    private long lastErrorTime = System.currentTimeMillis();
    private Thread readerThread;
}
