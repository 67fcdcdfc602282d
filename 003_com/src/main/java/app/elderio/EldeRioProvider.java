/*
 * Connects the platform's market-data service to a text-command server. Requests go out as quoted
 * command lines through connection3, and replies come back as field lists through handleUpdate and
 * handleCommand. Blocking lookups and historical requests build an interned String key, register a
 * result slot in one of the synchronized maps, send the command and wait on that key.
 * handleCommand fills the same map entry and calls notifyAll on the same interned key when data,
 * an end marker or an error arrives. Live L1, L2 and S quotes are parsed into TickerUpdate
 * objects; subscriptions are sent by dispatchChanges and replayed after login, which must succeed
 * before requests can reach the server.
 */
package app.elderio;

import app.bars.Bar2;
import bars.BarFactory;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickerUpdate;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.ui.console.Console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import lombok.SneakyThrows;

/**
 * The Elderio provider exchanges text commands with a EldeRio connection.
 * Each historical request carries its own request id so that multiple
 * historical requests can be in flight at the same time.
 */
public class EldeRioProvider extends ServiceBase {
    /**
     * Longest wait, in milliseconds, for a TICKS or BARS reply. 45000 ms is 45 seconds, and an
     * elapsed time at or above it is reported as a timeout even when the wait returned normally.
     */
    private static final long TIMEOUT_MILLIS = 45000;

    /**
     * Live connection used for every command. It is null before login and after loadInstruments,
     * which is why findInstrument, requestOptions and dispatchChanges check it first.
     */
    EldeRioConnection connection3;
    /**
     * Appended to each TICKS, BARS and OPTIONS key, so two requests for the same symbol get
     * different keys, monitors and result lists, e.g. BARS:XYZ:7 and BARS:XYZ:8.
     */
    private int requestCounter = 1;
    /**
     * Monitor shared by loadInstruments, which waits on it while stopping, and the CONNECT CLOSED
     * branch of handleCommand, which notifies it. It is created with new String, so it is a
     * distinct object that no interned literal elsewhere can share as a lock.
     */
    private String disconnectLock = new String("DISCONNECT_SYNC");
    /**
     * Readable text of each BARS request by key, read only to enrich the warning logged for
     * ERR_NORESOURCES errors.
     */
    private Map requestDescriptions = Collections.synchronizedMap(new HashMap());

    // Maps for requests and their associated response values
    private Map barRequests = Collections.synchronizedMap(new HashMap());
    /**
     * Like barRequests above, which maps a BARS key to the list filled by D BAR replies, this maps
     * a TICKS key to the list filled by D TICK replies. The entry is looked up per reply, so once
     * it is removed, later replies for that key are dropped.
     */
    private Map tickRequests = Collections.synchronizedMap(new HashMap());
    /**
     * Raw INSTR reply fields keyed by the interned symbol; findInstrument reads them after its
     * wait and buildInstrument parses them.
     */
    private Map instrumentResults = Collections.synchronizedMap(new HashMap());
    /**
     * Option instruments keyed by the OPTIONS request key. OPTION replies append to the list, and
     * OPTIONS_END wakes the waiting requestOptions call.
     */
    private Map optionResults = Collections.synchronizedMap(new HashMap());
    /**
     * Expiry times in milliseconds keyed by the upper-cased underlying symbol. Non-empty entries
     * persist, so later loadOptionDates calls return them without asking the server again.
     */
    private Map optionDates = Collections.synchronizedMap(new HashMap());
    /**
     * Error text keyed by the same string a caller waits on. Historical requests clear their entry
     * before sending and remove it after waking, so a stale error cannot surface on a later
     * request.
     */
    private Map errorMessages = Collections.synchronizedMap(new HashMap());

    /**
     * ReconnectTask scheduled by the last login; it is cancelled and replaced on each login and
     * cancelled on disconnect, so this class keeps at most one pending.
     */
    private ScheduledFuture reconnectFuture;

    public EldeRioProvider() {
        super(new Preferences());
    }

    /**
     * Picks a strategy by how many local symbol records match. With none, the raw search text is
     * looked up on the server; with one to four, each record gets a full server lookup; with five
     * or more, instruments are built locally without a round trip. A blank search text with no
     * local matches yields an empty list.
     */
    @Override
    protected List lookupInstruments(String searchId, String exchange, Enums.InstrumentType instrumentType, String currency, String description, boolean requestQuotes) {
        List<SymbolRecord> syms = EldeRioSymbols.getInstance().findSymbols(searchId, exchange, instrumentType);
        List<MWInstrument> instruments = new ArrayList<MWInstrument>();
        if (CommonUtil.isEmpty(syms)) {
            if (!CommonUtil.isBlank(searchId)) {
                MWInstrument instrument = findInstrument(searchId, instrumentType, currency, description);
                if (instrument != null)
                    instruments.add(instrument);
            }
            return instruments;
        }
        else if (syms.size() < 5) {
            for (SymbolRecord sym : syms) {
                // Uses the record's own type; exchange, currency and description come from the
                // server reply.
                MWInstrument instrument = findInstrument(sym.symbol, sym.type, null, null);
                if (instrument != null)
                    instruments.add(instrument);
            }
            return instruments;
        }
        // Caps the local build at 50 records, e.g. 120 matches yield 50 instruments.
        if (syms.size() > 50)
            syms = CommonUtil.subList(syms, 0, 50);
        for (SymbolRecord sym : syms) {
            // Reuses an instrument already registered for this service; otherwise a new one is
            // made from the record alone, with no exchange and the caller's currency.
            MWInstrument instrument = MWInstrument.getStrict(sym.symbol, getServiceType());
            if (instrument == null) {
                instrument = new MWInstrument(sym.symbol, sym.type, null, currency, getConnectionId());
                instrument.setSourceDescription(sym.description);
            }
            instruments.add(instrument);
        }
        return instruments;
    }

    /**
     * Returns a registered instrument at once. Otherwise it sends FIND and waits up to 10 seconds
     * on the interned symbol:LOOKUP key, which the INSTR and INSTR_NOT_FOUND replies notify. The
     * result is built from instrumentResults, so a lookup with no INSTR fields stored returns
     * null.
     */
    @Override
    public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String description) {
        MWInstrument instrument = MWInstrument.getStrict(symbol, getServiceType());
        if (instrument != null)
            return instrument;

        if (connection3 == null) return null;

        // Interning makes the map key the same String object that handleCommand interns from the
        // reply.
        symbol = symbol.intern();
        connection3.send("FIND \"" + symbol + "\"");
        // wait for results
        try {
            String lock = (symbol + ":LOOKUP").intern();
            synchronized (lock) {
                lock.wait(10000);
            }
        } catch (Exception ex) {
        }
        List msgs = (List) instrumentResults.get(symbol);
        if (CommonUtil.isEmpty(msgs))
            return null;
        return buildInstrument(msgs, type);
    }

    /**
     * Default minimum price step by type, used by buildInstrument unless the reply gives its own
     * tick mode. Stocks get 0.01; futures get the table value for the root symbol, or 0.01 when
     * the table gives 0; cash gets the table value for the symbol; anything else 0.1.
     */
    private double tickSize(String symbol, Enums.InstrumentType type) {
        if (type == Enums.InstrumentType.STOCK)
            return 0.01;
        if (type == Enums.InstrumentType.FUTURE) {
            double ts = SymbolUtil.getFutureTickSize(getRootSymbol(symbol));
            if (ts == 0)
                ts = 0.01;
            return ts;
        }
        if (type == Enums.InstrumentType.CASH)
            return SymbolUtil.getCashTickSize(symbol);
        return 0.1;
    }

    /**
     * Derives the product root by length and a lowercase c separator, e.g. AB stays AB, ABC gives
     * A, ABcD gives AB, ABCDE gives ABC and ABCD gives AB. The c check runs before the length
     * rule, so ABcDEF gives AB. A blank symbol is returned as is.
     */
    private String getRootSymbol(String symbol) {
        if (CommonUtil.isBlank(symbol))
            return symbol;
        if (symbol.length() <= 2) return symbol;
        if (symbol.length() == 3) return symbol.substring(0, 1);
        if (symbol.indexOf('c') > 0) return symbol.substring(0, symbol.indexOf('c'));
        if (symbol.length() > 4)
            return symbol.substring(0, symbol.length() - 2);
        return symbol.substring(0, 2);
    }

    /**
     * Turns an INSTR reply into an instrument from fields 1 symbol, 2 exchange, 3 currency, 4 type
     * name, 5 tick value, 6 tick mode, 8 expiry in milliseconds and 11 description. A new
     * instrument is made when none is registered or the registered one has another source type.
     * Otherwise only currency, expiry and exchange are refreshed and persisted.
     */
    private MWInstrument buildInstrument(List msgs, Enums.InstrumentType type) {
        if (CommonUtil.isEmpty(msgs)) return null;
        String symbol = (String) msgs.get(1);
        String exchange = (String) msgs.get(2);
        String currency = (String) msgs.get(3);
        // USC is mapped to USD before the currency is used.
        if (CommonUtil.isEqualIgnoreCase(currency, "USC")) currency = "USD";
        // A type passed by the caller wins over the reply's type name, but the NYQ or NSQ exchange
        // check below overrides both with STOCK.
        if (type == null)
            type = parseInstrumentType((String) msgs.get(4));
        if (CommonUtil.isOneOf((String) msgs.get(2), new String[]{"NYQ", "NSQ"}))
            type = Enums.InstrumentType.STOCK;
        double val = CommonUtil.parseDouble((String) msgs.get(5));
        String tickMode = (String) msgs.get(6);
        long expTime = CommonUtil.parseLong((String) msgs.get(8));

        String desc = "";
        if (msgs.size() > 10)
            desc = (String) msgs.get(11);

        // Starts from the type-based tick. Mode F treats the value as a denominator, e.g. 64 gives
        // 1/64 = 0.015625. Mode D treats it as a count of decimals, e.g. 4 gives 0.0001. A D value
        // outside 0 to 10 keeps the type-based tick.
        double tick = tickSize(symbol, type);
        if (CommonUtil.isEqual(tickMode, "F"))
            tick = CommonUtil.round(1 / val, 8);
        else if (CommonUtil.isEqual(tickMode, "D")) {
            if (val == 0)
                tick = 1;
            else if (val == 1)
                tick = .1;
            else if (val == 2)
                tick = .01;
            else if (val == 3)
                tick = .001;
            else if (val == 4)
                tick = .0001;
            else if (val == 5)
                tick = .00001;
            else if (val == 6)
                tick = .000001;
            else if (val == 7)
                tick = .0000001;
            else if (val == 8)
                tick = .00000001;
            else if (val == 9)
                tick = .000000001;
            else if (val == 10)
                tick = .0000000001;
        }

        MWInstrument instrument = MWInstrument.get(symbol, getServiceType());
        if (instrument == null || instrument.getSourceType() != getServiceType()) {
            String rootSymbol = getRootSymbol(symbol);
            instrument = new MWInstrument(symbol, type, exchange, currency, getConnectionId());
            instrument.setUnderlying(rootSymbol);
            instrument.setProductCode(rootSymbol);
            instrument.setSourceDescription(desc);
            if (expTime > 0)
                instrument.setExpiryDate(new Date(expTime));
            instrument.setMinTick(tick);
            // Point size is set only for ticks below 1: cash gets ten ticks, e.g. 0.0001 gives
            // 0.001, and other types get 1.
            if (tick < 1) {
                if (instrument.isCash())
                    instrument.setPointSize(tick * 10);
                else
                    instrument.setPointSize(1);
            }
        } else {
            // Applies only fields that are present in the reply and differ. update is called only
            // when something changed, and its failures are ignored, so the instrument is still
            // returned.
            boolean updated = false;
            if (!CommonUtil.isBlank(currency) && !CommonUtil.isEqual(currency, instrument.getCurrency())) {
                instrument.setCurrency(currency);
                updated = true;
            }
            if (expTime > 0 && instrument.getExpiryTime() != expTime) {
                instrument.setExpiryDate(new Date(expTime));
                updated = true;
            }
            if (!CommonUtil.isBlank(exchange) && !CommonUtil.isEqual(exchange, instrument.getExchange())) {
                instrument.setExchange(exchange);
                updated = true;
            }
            if (updated) {
                try {
                    MWInstrument.update(instrument);
                } catch (Exception ex) {
                }
            }
        }
        return instrument;
    }

    /**
     * Returns a cached non-empty date list at once. Otherwise it installs an empty list, sends
     * OPTION_DATES and waits up to 20 seconds on symbol:OPTION_DATES. The list is sorted in place
     * before it is returned and may still be empty after a timeout. An inactive service or a blank
     * symbol gives null.
     */
    @Override
    protected List loadOptionDates(String symbol, Enums.InstrumentType type, String exchange) {
        if (!isActive()) return null;
        if (CommonUtil.isBlank(symbol))
            return null;
        symbol = symbol.toUpperCase();
        String key = symbol + ":OPTION_DATES";
        List dateList = (List) optionDates.get(symbol);
        if (!CommonUtil.isEmpty(dateList))
            return dateList;

        // An empty placeholder does not count as cached, so a second caller arriving before the
        // reply sends its own request.
        optionDates.put(symbol, new ArrayList());

        String msg = "OPTION_DATES \"" + symbol + "\"";
        CommonUtil.log.info(msg);
        connection3.send(msg);
        try {
            String lock = key.intern();
            synchronized (lock) {
                lock.wait(20000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dateList = (List) optionDates.get(symbol);
        CommonUtil.sort(dateList);
        return dateList;
    }

    /**
     * Returns the distinct strike prices, sorted, of the options from requestOptions, keeping only
     * those whose expiry equals the given one when it is not null. A blank symbol or no options
     * gives an empty list; an inactive service gives null.
     */
    @Override
    protected List getStrikePrices(String symbol, Enums.InstrumentType type, String exchange, Long expiry) {
        if (!isActive()) return null;
        List prices = new ArrayList();
        if (CommonUtil.isBlank(symbol))
            return prices;
        symbol = symbol.toUpperCase();
        List instruments = requestOptions(symbol, expiry);
        if (CommonUtil.isEmpty(instruments)) return prices;
        // Works on a copy, because the list in optionResults is the one handleCommand appends to.
        instruments = new ArrayList(instruments);
        for (int i = 0, size = instruments.size(); i < size; i++) {
            MWInstrument instrument = (MWInstrument) instruments.get(i);
            // The Long is unboxed here, so expiries are compared by value.
            if (expiry != null && instrument.getExpiryTime() != expiry)
                continue;

            double strike = instrument.getStrikePrice();
            // Strikes are boxed to Double, so contains removes only exact duplicates.
            if (!prices.contains(strike))
                prices.add(strike);
        }
        CommonUtil.sort(prices);
        return prices;
    }

    /**
     * Filters the options from requestOptions by strike, option type and expiry, and a filter left
     * null matches every option. Strikes are compared after passing both through the instrument's
     * round method. An inactive service gives null; a blank symbol or no options gives an empty
     * list.
     */
    @Override
    protected List getOptionChain(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expDate, Double strike, boolean quote) {
        if (!isActive()) return null;
        List opts = new ArrayList();
        if (CommonUtil.isBlank(symbol))
            return opts;
        symbol = symbol.toUpperCase();
        List instruments = requestOptions(symbol, expDate);
        if (CommonUtil.isEmpty(instruments)) return opts;
        instruments = new ArrayList(instruments);
        for (int i = 0, size = instruments.size(); i < size; i++) {
            MWInstrument instrument = (MWInstrument) instruments.get(i);
            if ((strike != null && instrument.round(strike) != instrument.round(instrument.getStrikePrice())) ||
                    (optionType != null && instrument.getOptionType() != optionType) ||
                    (expDate != null && instrument.getExpiryTime() != expDate)) {
                continue;
            }
            opts.add(instrument);
        }
        return opts;
    }

    /**
     * Sends an OPTIONS request for a time window and waits up to 30 seconds on its unique key for
     * OPTIONS_END or OPTION_NOT_FOUND. Without an expiry the window runs from now to now plus
     * 31557600000 ms, which is 365.25 days. With an expiry it spans two days on either side, so
     * four days in all. An error stored under the key is thrown as MWException through
     * SneakyThrows; otherwise the options collected so far are returned.
     */
    @SneakyThrows
    private List requestOptions(String symbol, Long expDate) {
        if (connection3 == null) return null;
        if (CommonUtil.isBlank(symbol))
            return null;
        symbol = symbol.toUpperCase();
        long start = getCurrentTime();
        long end = getCurrentTime() + 31557600000L;
        if (expDate != null) {
            start = expDate - (2 * 24 * 60 * 60 * 1000);
            end = expDate + (2 * 24 * 60 * 60 * 1000);
        }
        String key = ("OPTIONS:" + symbol + ":" + requestCounter++).intern();
        // The empty list is registered before sending, so OPTION replies that arrive at once have
        // a list to append to.
        optionResults.put(key, new ArrayList());
        String msg = "OPTIONS \"" + key + "\" \"" + symbol + "\" " + start + " " + end;
        CommonUtil.log.info(msg);
        connection3.send(msg);
        try {
            synchronized (key) {
                key.wait(30000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String errMsg = (String) errorMessages.get(key);
        if (!CommonUtil.isBlank(errMsg))
            throw new MWException(OrderErrorCodes.E_FIND_OPTIONS, symbol, errMsg);
        List opts = (List) optionResults.get(key);
        return opts;
    }

    /**
     * Turns level-1 and level-2 subscription changes into server commands. Each new level-1 ticker
     * gets SNAPSHOT then SUB, and each removed one UNSUB. New level-2 tickers get SUBL2 and
     * removed ones UNSUBL2.
     */
    @Override
    protected void dispatchChanges(List addL1, List removeL1, List addL2, List removeL2, List addTicker, List removeTicker) {
        // Reads the field once, so the loops keep one connection even if it is cleared meanwhile.
        // With no connection nothing is sent.
        EldeRioConnection conn = connection3;
        if (conn == null) return;
        Iterator iter = addL1.iterator();
        while (iter.hasNext()) {
            LiveTicker ticker = (LiveTicker) iter.next();
            conn.send("SNAPSHOT \"" + ticker.getSymbol(getServiceType()) + "\"");
            conn.send("SUB \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
        iter = removeL1.iterator();
        while (iter.hasNext()) {
            LiveTicker ticker = (LiveTicker) iter.next();
            conn.send("UNSUB \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
        iter = addL2.iterator();
        while (iter.hasNext()) {
            LiveTicker ticker = (LiveTicker) iter.next();
            // A book must exist before SUBL2, because handleUpdate drops L2 messages for tickers
            // without one.
            PriceBook book = getBookForTicker(ticker);
            if (book == null)
                putBook(ticker, new PriceBook(ticker));
            conn.send("SUBL2 \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
        iter = removeL2.iterator();
        while (iter.hasNext()) {
            LiveTicker ticker = (LiveTicker) iter.next();
            // The book is removed first, so L2 messages still arriving before UNSUBL2 takes effect
            // are dropped.
            removeBook(ticker);
            conn.send("UNSUBL2 \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
    }

    /**
     * Re-sends SUB for each level-1 ticker and SUBL2 for each level-2 ticker, so earlier
     * subscriptions apply to the new connection. Nothing is sent when isRunning() reports true.
     */
    private void resubscribeAll() {
        if (isRunning()) return;
        // Resubscribe to all of the previously subscribed instruments
        List tickers = getLevel1Tickers();
        for (Iterator<LiveTicker> iter = tickers.iterator(); iter.hasNext();) {
            LiveTicker ticker = iter.next();
            if (ticker == null) continue;
            connection3.send("SUB \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
        tickers = getLevel2Tickers();
        for (Iterator<LiveTicker> iter = tickers.iterator(); iter.hasNext();) {
            LiveTicker ticker = iter.next();
            connection3.send("SUBL2 \"" + ticker.getSymbol(getServiceType()) + "\"");
        }
    }

    /**
     * With loginCheck, it opens a throwaway connection only to prove the login works. That
     * connection is closed on success and on failure, and connection3 is left untouched. Otherwise
     * it reuses or opens connection3, waits for login, clears cached state, turns quotes on, asks
     * for exchanges and time, replays subscriptions and schedules a reconnect.
     */
    @Override
    public boolean login(LoginRequest request, boolean loginCheck) throws MWException {
        if (loginCheck) {
            EldeRioConnection conn = new EldeRioConnection(this);
            conn.open();
            try {
                conn.awaitLogin();
            } catch (MWException mw) {
                conn.close();
                throw mw;
            }
            conn.close();
            return true;
        }

        if (connection3 == null) {
            connection3 = new EldeRioConnection(this);
            connection3.open();
        }
        connection3.awaitLogin();
        // Clearing the maps drops lists left by requests from an earlier session, so D replies for
        // those keys are then ignored.
        clearInstrumentState();

        // clear pending request queues
        barRequests.clear();
        tickRequests.clear();
        instrumentResults.clear();
        optionDates.clear();
        optionResults.clear();

        running = true;
        connection3.send("QUOTES ON");
        connection3.send("EXCHANGES");
        connection3.send("TIME");
        // resubscribe on another thread
        TaskScheduler.runAsync(() -> resubscribeAll());
        startThreads();
        // Cancels any earlier reconnect before scheduling one after 30*60*1000 = 1800000 ms, 30
        // minutes, so repeated logins keep a single pending task.
        if( reconnectFuture != null)
            reconnectFuture.cancel( true );
        reconnectFuture = TaskScheduler.schedule(new ReconnectTask(this), 30*60*1000);
        return true;
    }

    /**
     * Disconnects: it clears running and sends DISCONNECT. When the service is stopping, it waits
     * up to 5 seconds for the CONNECT CLOSED reply to notify disconnectLock before closing. It
     * then drops connection3 and the reconnect task. stopThreads runs even when any of this
     * throws.
     */
    @Override
    public void loadInstruments() {
        try {
            running = false;
            if (connection3 != null) {
                connection3.send("DISCONNECT");
                if (getStopping()) {
                    synchronized (disconnectLock) {
                        disconnectLock.wait(5000);
                    }
                }

                connection3.close();
            }
            connection3 = null;
            if( reconnectFuture != null)
                reconnectFuture.cancel( true );
            reconnectFuture = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        stopThreads();
    }

    /**
     * Threads are stopped after the superclass has unregistered the service.
     */
    @Override
    protected void unregisterService() {
        super.unregisterService();
        // Stop related threads
        stopThreads();
    }


    /**
     * Fetches ticks for the request's instrument, or for the active contract of a custom
     * continuous one. It sends TICKS with a unique key and waits up to TIMEOUT_MILLIS for D END or
     * D ERROR, while D TICK replies fill the list the response wraps. An end past now moves to the
     * next minute, e.g. now 10:15:42 gives 10:16:00, and a start after the end becomes one hour
     * before it.
     */
    @Override
    public HistoryResponse getHistoricalTicks(SeriesRequest request, long startTime, long endTime) {
        MWInstrument instrument = request.getDataInstrument();
        if (instrument.isCustomContinuous())
            instrument = instrument.getActiveContract();
        List<Bar2> ticks = new ArrayList<Bar2>();
        long currentTime = getCurrentTime();
        if (endTime > currentTime)
            endTime = CommonUtil.truncateToMinute(currentTime) + 60000;
        if (startTime > endTime)
            startTime = endTime - 3600000;

        String msymbol = instrument.getHistoricalSymbol(getServiceType());
        String key = ("TICKS:" + msymbol + ":" + requestCounter++).intern();
        // Clears any error left under an equal key, so only errors from this request are reported.
        errorMessages.remove(key);
        tickRequests.put(key, ticks);
        long time = System.currentTimeMillis();
        try {
            // The command is sent while holding the key's monitor. The handler's synchronized
            // notifyAll therefore cannot run until wait has released the monitor, so the end
            // signal cannot be missed.
            synchronized (key) {
                connection3.send("TICKS \"" + key + "\" \"" + msymbol + "\" " + startTime + " " + endTime);
                key.wait(TIMEOUT_MILLIS);
            }
        } catch (Exception ex) {
            // An interrupted wait is reported as a timeout with the ticks gathered so far.
            return new HistoryResponse(ticks, "timeout", OrderErrorCodes.E_DATA_TIMEOUT.format(msymbol));
        }
        // wait also returns normally on timeout, so elapsed time decides whether the request timed
        // out.
        if (System.currentTimeMillis() - time >= TIMEOUT_MILLIS)
            return new HistoryResponse(ticks, "timeout", OrderErrorCodes.E_DATA_TIMEOUT.format(msymbol));
        // Unregisters the list, so late D TICK replies for this key are ignored.
        tickRequests.remove(key);
        String msg = (String) errorMessages.remove(key);
        if (!CommonUtil.isBlank(msg))
            return new HistoryResponse(ticks, "", msg);
        return new HistoryResponse(ticks);
    }

    /**
     * Follows the same request pattern as getHistoricalTicks, using BARS, the request's effective
     * interval as bar size, and D BAR replies. An end past now is cut to the current minute, e.g.
     * 10:15:42 gives 10:15:00. A start at or after the end becomes five minutes, 300000 ms, before
     * it.
     */
    @Override
    public BarResult getHistoricalBars(SeriesRequest request, long startTime, long endTime) {
        MWInstrument instrument = request.getDataInstrument();
        int bsize = request.getEffectiveInterval();

        List<Bar2> bars = new ArrayList<Bar2>();
        long currentTime = getCurrentTime();
        if (endTime > currentTime)
            endTime = CommonUtil.truncateToMinute(currentTime);
        if (startTime >= endTime)
            startTime = endTime - 300000;


        String msymbol = instrument.getHistoricalSymbol(getServiceType());
        String key = ("BARS:" + msymbol + ":" + requestCounter++).intern();
        errorMessages.remove(key);
        barRequests.put(key, bars);
        String msg = "BARS \"" + key + "\" \"" + msymbol + "\" " + bsize + " " + startTime + " " + endTime;
        // Kept so that a later ERR_NORESOURCES error can be logged with the full request and
        // readable times.
        requestDescriptions.put(key, msg + " (start: " + CommonUtil.formatTime(startTime) + " end: " + CommonUtil.formatTime(endTime) + ")");
        long time = System.currentTimeMillis();
        try {
            synchronized (key) {
                connection3.send(msg);
                key.wait(TIMEOUT_MILLIS);
            }
        } catch (Exception ex) {
            return new BarResult(bars, "timeout", OrderErrorCodes.E_DATA_TIMEOUT.format(msymbol));
        }
        // As with ticks, a wait that ran the full 45 seconds counts as a timeout.
        if (System.currentTimeMillis() - time >= TIMEOUT_MILLIS)
            return new BarResult(bars, "timeout", OrderErrorCodes.E_DATA_TIMEOUT.format(msymbol));
        barRequests.remove(key);
        // An ERR_NORESOURCES error is never stored here, so that case returns the collected bars
        // as a normal result.
        String emsg = (String) errorMessages.remove(key);
        if (!CommonUtil.isBlank(emsg))
            return new BarResult(bars, "", emsg);
        return new BarResult(bars);
    }

    /**
     * Handle server messages including quotes and data points
     */
    public void handleUpdate(List msgs, long receiveTime) {
        // L1, L2 and S are quotes for a subscribed ticker and are handled here; quotes for symbols
        // with no ticker are dropped.
        String type = (String) msgs.get(0);
        if (CommonUtil.isOneOf(type, new String[]{"L1", "L2", "S"})) {
            LiveTicker ticker = getTickerBySymbol((String) msgs.get(1));
            if (ticker == null) return;
            MWInstrument instrument = ticker.getInstrument();
            if (CommonUtil.isEqual(type, "L1")) {
                // L1 needs fields 2 to 13: time, last, bid, ask, bid size, ask size, last size,
                // volume, high, low, open and close.
                if (msgs.size() < 14) {
                    CommonUtil.log.severe("Invalid L1: " + CommonUtil.join(msgs, ","));
                    return;
                }
                TickerUpdate quote = new TickerUpdate(ticker);
                long cTime = getCurrentTime();
                quote.receiveTime = receiveTime;
                quote.timestamp = CommonUtil.parseLong((String) msgs.get(2));
                // Server time older than two hours is replaced by the current time. Otherwise one
                // second is added, and a result within two minutes of now snaps to now. For
                // example, now minus 30 s becomes now, and now minus 10 minutes becomes now minus
                // 9 minutes.
                if (quote.timestamp < cTime - (2 * 60 * 60 * 1000))
                    quote.timestamp = cTime;
                else {
                    quote.timestamp += 1000;
                    if (Math.abs(quote.timestamp - cTime) < 2 * 60 * 1000) {
                        quote.timestamp = cTime;
                    }
                }
                quote.lastPrice = parsePrice((String) msgs.get(3), ticker);
                quote.bidPrice = parsePrice((String) msgs.get(4), ticker);
                quote.askPrice = parsePrice((String) msgs.get(5), ticker);
                quote.bidSize = CommonUtil.parseInt((String) msgs.get(6));
                quote.askSize = CommonUtil.parseInt((String) msgs.get(7));
                quote.lastSize = CommonUtil.parseInt((String) msgs.get(8));
                quote.volume = CommonUtil.parseInt((String) msgs.get(9));
                quote.highPrice = parsePrice((String) msgs.get(10), ticker);
                quote.lowPrice = parsePrice((String) msgs.get(11), ticker);
                quote.openPrice = parsePrice((String) msgs.get(12), ticker);
                quote.closePrice = parsePrice((String) msgs.get(13), ticker);

                if (quote.lastPrice == 0 && instrument.isCash()) {
                    // use the bid when no last price is given
                    quote.lastPrice = quote.bidPrice;
                }
                // The values these setters return are used as the previous price and cumulative
                // volume when detecting a trade.
                float lastPrice = setInstrumentPrice(instrument, quote.lastPrice);
                float lastVolume = setInstrumentVolume(instrument, quote.volume);
                // Volume is cumulative, so the trade size is the rise since the previous value,
                // e.g. 1000 to 1250 gives 250. Drops clamp to 0, and cash instruments always get
                // 0.
                int volume = (int) (quote.volume - lastVolume);
                if (volume < 0) volume = 0;
                if (ticker.getInstrument().isCash()) volume = 0;
                // A rise counts as a trade only when a previous volume exists. With a zero volume,
                // a change between two valid prices marks a trade instead, with the computed size,
                // which is 0 there.
                if (quote.volume > lastVolume && lastVolume != 0) {
                    quote.hasTrade = true;
                    quote.tradeSize = volume;
                } else if (quote.volume == 0) {
                    if (instrument.isValueValid(quote.lastPrice) && instrument.isValueValid(lastPrice) && lastPrice != quote.lastPrice) {
                        quote.hasTrade = true;
                        quote.tradeSize = volume;
                    }
                }
                postQuote2(quote);
            } else if (CommonUtil.isEqual(type, "L2")) {
                // Check if we have an l2 subscription
                PriceBook book = getBookForTicker(ticker);
                if (book == null) return;
                // Bid and ask pairs start at field 3, and field 2 is skipped: price and size pairs
                // for bids, a B marker, then pairs for asks. A first pass counts the pairs to size
                // the arrays, e.g. 10.1, 5, 10.0, 3, B, 10.2, 4 give two bids and one ask.
                int msgIndex = 3;
                int bidCount = 0;
                while (msgIndex < msgs.size() && !CommonUtil.isEqual((String) msgs.get(msgIndex), "B")) {
                    msgIndex += 2;
                    bidCount++;
                }
                int askCount = 0;
                msgIndex += 1;
                while (msgIndex < msgs.size()) {
                    msgIndex += 2;
                    askCount++;
                }
                TickerUpdate quote = new TickerUpdate(ticker);
                quote.receiveTime = receiveTime;
                quote.bidPrices = new float[bidCount];
                quote.bidSizes = new float[bidCount];
                quote.askPrices = new float[askCount];
                quote.askSizes = new float[askCount];
                quote.askCount = askCount;
                quote.bidCount = bidCount;
                // The second pass fills the arrays in the same order, converting each price with
                // parsePrice.
                int offset = 3;
                int i = 0;
                while (offset < msgs.size()) {
                    String data = (String) msgs.get(offset);
                    if (CommonUtil.isEqual(data, "B")) break;
                    quote.bidPrices[i] = parsePrice((String) msgs.get(offset), ticker);
                    quote.bidSizes[i] = CommonUtil.parseInt((String) msgs.get(offset + 1));
                    offset += 2;
                    i++;
                }
                i = 0;
                // Skips the B marker before the asks.
                offset++;
                while (offset < msgs.size()) {
                    quote.askPrices[i] = parsePrice((String) msgs.get(offset), ticker);
                    quote.askSizes[i] = CommonUtil.parseInt((String) msgs.get(offset + 1));
                    offset += 2;
                    i++;
                }

                quote.level2Update = true;
                postQuote2(quote);
            } else if (CommonUtil.isEqual(type, "S")) {
                // In the layout listed below, fields 4 to 15 form a quote, fields 2 and 3 may
                // update the instrument, and fields 16 onward are statistics and option values.
                if (msgs.size() < 38) {
                    CommonUtil.log.severe("Invalid S: " + CommonUtil.join(msgs, ","));
                    return;
                }
                TickerUpdate quote = new TickerUpdate(ticker);
                quote.receiveTime = receiveTime;
                quote.timestamp = CommonUtil.parseLong((String) msgs.get(4));
                // A zero or negative time falls back to the current time, and one second is added
                // in every case.
                if (quote.timestamp <= 0)
                    quote.timestamp = getCurrentTime();
                quote.timestamp += 1000;
                quote.lastPrice = parsePrice((String) msgs.get(5), ticker);
                quote.bidPrice = parsePrice((String) msgs.get(6), ticker);
                quote.askPrice = parsePrice((String) msgs.get(7), ticker);
                quote.bidSize = CommonUtil.parseInt((String) msgs.get(8));
                quote.askSize = CommonUtil.parseInt((String) msgs.get(9));
                quote.lastSize = CommonUtil.parseInt((String) msgs.get(10));
                quote.volume = CommonUtil.parseInt((String) msgs.get(11));
                quote.highPrice = parsePrice((String) msgs.get(12), ticker);
                quote.lowPrice = parsePrice((String) msgs.get(13), ticker);
                quote.openPrice = parsePrice((String) msgs.get(14), ticker);
                quote.closePrice = parsePrice((String) msgs.get(15), ticker);
                postQuote2(quote);
                // Underlying and point value are applied only when present and different, and a
                // point value of 0 counts as absent. The instrument is persisted only if one
                // changed, and failures are ignored.
                boolean update = false;
                String undly = (String) msgs.get(2);
                double pointVal = CommonUtil.parseDouble((String) msgs.get(3));
                if (!CommonUtil.isBlank(undly) && !CommonUtil.isEqual(undly, ticker.getUnderlying())) {
                    ticker.getInstrument().setUnderlying(undly);
                    update = true;
                }
                if (pointVal != 0 && pointVal != ticker.getPointValue()) {
                    ticker.getInstrument().setPointValue(pointVal);
                    update = true;
                }
                if (update) {
                    try {
                        MWInstrument.update(ticker.getInstrument());
                    } catch (Exception ex) {
                    }
                }

                double highCalYear = CommonUtil.parseDouble((String) msgs.get(16));
                double lowCalYear = CommonUtil.parseDouble((String) msgs.get(17));
                double high52Week = CommonUtil.parseDouble((String) msgs.get(18));
                double low52Week = CommonUtil.parseDouble((String) msgs.get(19));
                double highLife = CommonUtil.parseDouble((String) msgs.get(20));
                double lowLife = CommonUtil.parseDouble((String) msgs.get(21));
                double averageVolume = CommonUtil.parseDouble((String) msgs.get(22));

                double EPS = CommonUtil.parseDouble((String) msgs.get(23));
                double dividendYield = CommonUtil.parseDouble((String) msgs.get(24));
                double PE = CommonUtil.parseDouble((String) msgs.get(25));
                double dividendAmount = CommonUtil.parseDouble((String) msgs.get(26));
                long dividendPayDate = CommonUtil.parseLong((String) msgs.get(27));
                long dividendExDate = CommonUtil.parseLong((String) msgs.get(28));

                double delta = CommonUtil.parseDouble((String) msgs.get(29));
                double gamma = CommonUtil.parseDouble((String) msgs.get(30));
                double theta = CommonUtil.parseDouble((String) msgs.get(31));
                double vega = CommonUtil.parseDouble((String) msgs.get(32));              // Vega = K, Lambda
                double rho = CommonUtil.parseDouble((String) msgs.get(33));
                double thepVal = CommonUtil.parseDouble((String) msgs.get(34));               // Theoretical Value
                double impliedVolatility = CommonUtil.parseDouble((String) msgs.get(35));    // Implied Volatility
                double historicalVolatility = CommonUtil.parseDouble((String) msgs.get(36)); // Historical Volatility
                double intrinsicValue = CommonUtil.parseDouble((String) msgs.get(37));       // Intrinsic Value
                double timeValue = CommonUtil.parseDouble((String) msgs.get(38));            // Time Value

                /*
                 * Stock snapshot format
                 * 0: message type
                 * 1: symbol
                 * 2: underlying (if option)
                 * 3: point value (if futures)
                 * 4: server time
                 * 5: price
                 * 6: bid price
                 * 7: ask price
                 * 8: bid size
                 * 9: ask size
                 * 10: last size
                 * 11: volume
                 * 12: high price
                 * 13: low price
                 * 14: open price
                 * 15: close price
                 * 16: high for year
                 * 17: low for year
                 * 18: 52 week high
                 * 19: 52 week low
                 * 20: all time high
                 * 21: all time low
                 * 22: average volume
                 * 23: EPS
                 * 24: Dividend yield
                 * 25: PE
                 * 26: Dividend amount
                 * 27: Dividend pay date
                 * 28: Dividend ex date
                 * 29: Option delta value
                 * 30: Option gamma value
                 * 31: Option theta value
                 * 32: Option vega value
                 * 33: Option rho value
                 * 34: Option theoretical value
                 * 35: Option implied volatility
                 * 36: Historical volatility
                 * 37: Intrinsic value
                 * 38: Time value
                 */

                if (highCalYear != 0)
                    ticker.update(TickType.HIGH_CAL_YEAR, highCalYear);
                // As with the calendar-year high above, each value is passed to the ticker only
                // when non-zero, so a zero field is treated as absent and sends no update.
                if (lowCalYear != 0)
                    ticker.update(TickType.LOW_CAL_YEAR, lowCalYear);
                if (high52Week != 0)
                    ticker.update(TickType.HIGH_52_WEEK, high52Week);
                if (low52Week != 0)
                    ticker.update(TickType.LOW_52_WEEK, low52Week);
                if (highLife != 0)
                    ticker.update(TickType.HIGH_LIFE, highLife);
                if (lowLife != 0)
                    ticker.update(TickType.LOW_LIFE, lowLife);
                if (averageVolume != 0)
                    ticker.update(TickType.AVG_VOLUME, averageVolume);
                if (EPS != 0)
                    ticker.update(TickType.EPS, EPS);
                if (dividendYield != 0)
                    ticker.update(TickType.DIVIDEND_YIELD, dividendYield);
                if (dividendAmount != 0)
                    ticker.update(TickType.DIVIDEND_AMT, dividendAmount);
                if (PE != 0)
                    ticker.update(TickType.PE, PE);
                if (dividendPayDate != 0)
                    ticker.update(TickType.DIVIDEND_PAY_DATE, dividendPayDate);
                if (dividendExDate != 0)
                    ticker.update(TickType.DIVIDEND_EX_DATE, dividendExDate);

                if (delta != 0)
                    ticker.update(TickType.DELTA, delta);
                if (gamma != 0)
                    ticker.update(TickType.GAMMA, gamma);
                if (theta != 0)
                    ticker.update(TickType.THETA, theta);
                if (vega != 0)
                    ticker.update(TickType.VEGA, vega);
                if (rho != 0)
                    ticker.update(TickType.RHO, rho);
                if (thepVal != 0)
                    ticker.update(TickType.THEORETICAL_VALUE, thepVal);
                if (impliedVolatility != 0)
                    ticker.update(TickType.IMPLIED_VOLATILITY, impliedVolatility);
                if (historicalVolatility != 0)
                    ticker.update(TickType.HISTORICAL_VOLATILITY, historicalVolatility);
                if (intrinsicValue != 0)
                    ticker.update(TickType.INTRINSIC_VALUE, intrinsicValue);
                if (timeValue != 0)
                    ticker.update(TickType.TIME_VALUE, timeValue);
            }
        } else {
            // Any message type other than L1, L2 or S goes to postCommand.
            postCommand(msgs);
        }
    }

    /**
     * Maps the server's type name ignoring case; any name not listed becomes STOCK.
     */
    private static Enums.InstrumentType parseInstrumentType(String val) {
        if (CommonUtil.isEqualIgnoreCase(val, "CASH")) {
            return Enums.InstrumentType.CASH;
        } else if (CommonUtil.isEqualIgnoreCase(val, "CASH_OPTION")) {
            return Enums.InstrumentType.CURRENCY_OPTION;
        } else if (CommonUtil.isEqualIgnoreCase(val, "MARKET_INDEX")) {
            return Enums.InstrumentType.INDEX;
        } else if (CommonUtil.isEqualIgnoreCase(val, "MARKET_STATISTICS")) {
            return Enums.InstrumentType.MKTSTATS;
        } else if (CommonUtil.isEqualIgnoreCase(val, "FUTURES")) {
            return Enums.InstrumentType.FUTURE;
        } else if (CommonUtil.isEqualIgnoreCase(val, "FUTURES_OPTION")) {
            return Enums.InstrumentType.FUTURE_OPTION;
        } else if (CommonUtil.isEqualIgnoreCase(val, "SPREAD_DATA")) {
            return Enums.InstrumentType.SPREAD;
        } else {
            return Enums.InstrumentType.STOCK;
        }
    }

    /**
     * Parses a price string and rounds it with the ticker's round. A magnifier above 1 scales the
     * value first, e.g. magnifier 100 turns 1.2345 into 123.45 before rounding.
     */
    protected static float parsePrice(String val, LiveTicker ticker) {
        if (ticker.getPriceMagnifier() > 1)
            return ticker.round(CommonUtil.parseFloat(val) * (float) ticker.getPriceMagnifier());
        else
            return ticker.round(CommonUtil.parseFloat(val));
    }

    @Override
    protected boolean hasServerMsgConsumer() {
        return true;
    }

    /**
     * Handles non-quote replies by the command word in field 0. Each request branch stores its
     * data or error in a map before notifying the interned key, so a woken caller finds the data
     * in place.
     */
    @Override
    protected void handleCommand(Object o) {
        List msgs = (List) o;
        if (CommonUtil.isEmpty(msgs)) return;
        String cmd = (String) msgs.get(0);

        if (CommonUtil.isEqual(cmd, "ERROR")) {
            Console.getInstance().showError("EldeRio Error Occurred", (String) msgs.get(1));
        } else if (CommonUtil.isEqual(cmd, "CONNECT") && CommonUtil.isEqual(msgs.get(1), "CLOSED")) {
            if (getStopping()) {
                synchronized (disconnectLock) {
                    disconnectLock.notifyAll();
                }
            } else {
                loadInstruments();
            }
            restart();

        } else if (CommonUtil.isEqual(cmd, "INSTR")) {
            // Interning the symbol and the lookup key yields the same objects that findInstrument
            // stored and waits on.
            String symbol = ((String) msgs.get(1)).intern();
            String key = (symbol + ":LOOKUP").intern();
            instrumentResults.put(symbol, msgs);
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "INSTR_NOT_FOUND")) {
            // The error is stored under the lookup key; findInstrument still returns null because
            // no INSTR fields were stored.
            String key = (((String) msgs.get(1)).intern() + ":LOOKUP").intern();
            errorMessages.put(key, (String) msgs.get(2));
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "OPTION_DATES")) {
            // Dates are appended under the symbol as the server sent it, so it must equal the
            // upper-cased key loadOptionDates created. Otherwise a new list is made and the
            // waiting caller sees none.
            String key = ((String) msgs.get(1)).intern();
            List dates = (List) optionDates.get(key);
            if (dates == null) {
                dates = new ArrayList();
                optionDates.put(key, dates);
            }
            for (int i = 2; i < msgs.size(); i++)
                dates.add(CommonUtil.parseLong((String) msgs.get(i)));
            key = (key + ":OPTION_DATES").intern();
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "OPTION_DATES_NOT_FOUND")) {
            String key = ((String) msgs.get(1) + ":OPTION_DATES").intern();
            errorMessages.put(key, (String) msgs.get(2));
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "OPTION")) {
            /**
             * Index 0: OPTION
             * Index 1: request id
             * Index 2: underlying
             * Index 3: symbol
             * Index 4: type
             * Index 5: strike
             * Index 6: expiration
             */
            String key = ((String) msgs.get(1)).intern();
            String undly = ((String) msgs.get(2)).intern();
            List options = (List) optionResults.get(key);
            if (options == null) {
                options = new ArrayList();
                optionResults.put(key, options);
            }
            String symbol = (String) msgs.get(3);
            String optType = (String) msgs.get(4);
            double strike = CommonUtil.parseDouble((String) msgs.get(5));
            long expTime = CommonUtil.parseLong((String) msgs.get(6));

            // A registered instrument is reused. Otherwise a new option is typed by its
            // underlying: cash gives a currency option, a future gives a future option, and
            // anything else gives a plain option. The currency is the underlying's, or USD when
            // the underlying is unknown.
            MWInstrument option = MWInstrument.get(symbol, getServiceType());
            if (option == null) {
                Enums.InstrumentType type = Enums.InstrumentType.OPTION;
                MWInstrument und = MWInstrument.get(undly, getServiceType());
                String currency = "USD";
                if (und != null) {
                    if (und.isCash())
                        type = Enums.InstrumentType.CURRENCY_OPTION;
                    else if (und.isFuture())
                        type = Enums.InstrumentType.FUTURE_OPTION;
                    currency = und.getCurrency();
                }
                option = new MWInstrument(symbol, type, null, currency, getConnectionId());
                option.setUnderlying(undly);
                option.setBaseSymbol(undly);
                option.setStrikePrice(strike);
                // Any type other than P is treated as a call.
                option.setOptionType(CommonUtil.isEqual(optType, "P") ? Enums.OptionType.PUT : Enums.OptionType.CALL);
                option.setExpiryDate(new Date(expTime));
                option.setMinTick(0.01);
            }
            // Appends to the list requestOptions registered; a reply for an unknown key starts its
            // own list.
            options.add(option);
        } else if (CommonUtil.isEqual(cmd, "OPTIONS_END")) {
            String key = ((String) msgs.get(1)).intern();
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "OPTION_NOT_FOUND")) {
            String key = ((String) msgs.get(1)).intern();
            // Unlike the other not-found replies, the error text is at field 3.
            errorMessages.put(key, (String) msgs.get(3));
            synchronized (key) {
                key.notifyAll();
            }
        } else if (CommonUtil.isEqual(cmd, "CURRENT_TIME")) {
            // Server time minus local time is applied as an offset only when its size lies between
            // 500 ms and one hour. For example, 2000 ms is applied, while 200 ms or two hours is
            // ignored.
            long serverTime = CommonUtil.parseLong((String) msgs.get(1));
            long cTime = System.currentTimeMillis();
            long offset = serverTime - cTime;
            if (Math.abs(offset) < 60 * 60 * 1000 && Math.abs(offset) > 500) {
                setTimeOffset2(offset);
            }
        } else if (CommonUtil.isEqual(cmd, "D")) {
            // D replies stream historical data, with the request key in field 2 and the symbol in
            // field 3; START is ignored.
            String action = (String) msgs.get(1);
            if (CommonUtil.isEqual(action, "START"))
                return;
            String key = ((String) msgs.get(2)).intern();
            MWInstrument instr = MWInstrument.get((String) msgs.get(3), getServiceType());
            LiveTicker ticker = LiveTicker.get(instr);

            if (CommonUtil.isEqual(action, "BAR")) {
                List bars = (List) barRequests.get(key);
                // Bars for requests no longer registered, or for symbols without a ticker to scale
                // prices, are dropped.
                if (bars == null) return;
                if (ticker == null) return;
                long time = CommonUtil.parseLong((String) msgs.get(5));
                float open = parsePrice((String) msgs.get(6), ticker);
                float high = parsePrice((String) msgs.get(7), ticker);
                float low = parsePrice((String) msgs.get(8), ticker);
                float close = parsePrice((String) msgs.get(9), ticker);
                long volume = CommonUtil.parseLong((String) msgs.get(10));
                // Field 4 is the bar size code; a null result from createBar is skipped.
                Bar2 bar = createBar(instr, false, BarSize.getBarSize(CommonUtil.parseInt((String) msgs.get(4))), time, open, high, low, close, volume);
                if (bar != null)
                    bars.add(bar);
            } else if (CommonUtil.isEqual(action, "TICK")) {
                List ticks = (List) tickRequests.get(key);
                if (ticks == null) return;
                if (ticker == null) return;
                long time = CommonUtil.parseLong((String) msgs.get(5));
                float price = parsePrice((String) msgs.get(6), ticker);
                int size = CommonUtil.parseInt((String) msgs.get(7));
                // Ticks whose price the ticker rejects as invalid are skipped.
                if (!ticker.isValueValid(price)) return;

                ticks.add(BarFactory.createTickBar(price, size, time));
            } else if (CommonUtil.isEqual(action, "END")) {
                // END wakes the waiting historical request, which then removes its list.
                synchronized (key) {
                    key.notifyAll();
                }
            } else if (CommonUtil.isEqual(action, "ERROR")) {
                // ERR_NORESOURCES is only logged, with the stored request description, so the
                // caller returns its data without an error. Any other message is stored for the
                // caller to report.
                String msg = (String) msgs.get(5);
                if (msg.indexOf("ERR_NORESOURCES") < 0)
                    errorMessages.put(key, (String) msgs.get(5));
                else
                    CommonUtil.log.warning(key + ": " + requestDescriptions.get(key) + " error: " + msg);
                synchronized (key) {
                    key.notifyAll();
                }
            }
        }
    }

}
