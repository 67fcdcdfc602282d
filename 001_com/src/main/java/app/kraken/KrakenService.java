/*
 * Connects the trading platform to the Kraken exchange: REST calls load asset pairs, balances,
 * orders, positions, trade history and price bars, while two WebSockets carry public market data
 * and the account's openOrders and ownTrades channels. Every REST call passes through throttle,
 * which enforces a call budget, and private calls are signed with a strictly increasing nonce
 * under nonceLock. connect2 must run first: it stores the credentials and loads the static
 * assetPairs map that instrument lookup and subscription naming depend on, then opens the sockets
 * and loads balances. Placing, modifying and cancelling orders share the pendingOrders list and
 * the orderUpdates, filledVolumes and finishedOrderIds bookkeeping, so updates handled by
 * processOrderUpdate while a request is pending are kept and applied afterwards.
 */
package app.kraken;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.ServiceBase;
import com.melsanex.platform.service.connection.ThrowingTask;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import gfx.tick.BarData;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class KrakenService extends ServiceBase {
    /**
     * Request paths such as /0/private/Balance are appended to this base, and postPrivateRequest
     * signs only the path, not the full URL.
     */
    final static String BASE_URL = "https://api.kraken.com";

    /**
     * Set by connect2 from the connection parameters. With an empty apiKey the service works in
     * public mode: connect2 skips the login check, and resubscribe, onRefresh, stopStreaming,
     * startStreaming and connectPrivate load nothing.
     */
    private String apiKey, apiSecret;
    /**
     * Re-entry guards for onRefresh, stopStreaming and startStreaming: a second call while one is
     * running returns at once, and each flag is reset in a finally block.
     */
    private boolean tradesLoading = false, ordersLoading = false, positionsLoading = false;
    /**
     * Orders currently being placed or cancel-and-replaced. While an order is listed here
     * computeOrderUpdate ignores its non-final updates and settleOpenOrders2 skips it; every
     * access synchronizes on the list so the contains-then-add step is atomic.
     */
    private List pendingOrders = Collections.synchronizedList(new ArrayList());
    /**
     * Lock for the throttle counters callCount and rateWindowStart. Building it with new String
     * gives each instance its own object, so no other code can end up locking the same string
     * through an equal literal.
     */
    private String syncKey = new String("REQ_SYNC:" + CommonUtils.generateId());
    /**
     * Lock held while a private request gets its nonce, is signed and is sent, so nonces are sent
     * in the order they were issued; built with new String for the same reason as syncKey.
     */
    private String nonceLock = new String("REQ_SYNC2:" + CommonUtils.generateId());
    /**
     * Subscribed tickers keyed by wsname, filled in applySubscriptionChanges. The map is static,
     * so all instances share it.
     */
    static Map liveTickers = Collections.synchronizedMap(new HashMap());
    /**
     * Raw pair objects from the AssetPairs response, keyed by that response's pair key and filled
     * by logDeadlocks. findInstrument, findInstruments, getAvailableInstruments and getWsName read
     * it, so it must be loaded before Kraken names can be resolved; being static, it is shared by
     * every instance.
     */
    private static Map assetPairs = Collections.synchronizedMap(new HashMap());
    /**
     * Last nonce handed out; read and written only inside the nonceLock block of
     * postPrivateRequest.
     */
    private long lastNonce;

    /**
     * Public market-data socket opened by bookUpdateLoop with dataConsumer; while it is null
     * sendPublic does nothing.
     */
    WebSocket dataSocket;
    /**
     * Authenticated socket for the openOrders and ownTrades channels, opened by connectPrivate
     * only when an API key is set.
     */
    private WebSocket userSocket;
    /**
     * Handle of the reconnectJob scheduled by connect2, kept so disconnect can cancel it.
     */
    ScheduledFuture reconnectTask;

    /** Requests are normally pushed through a action queue, this method is used to control that behavior */
    @Override
    protected boolean useActionQueue() { return true; }
    @Override
    protected int getActionQueueCapacity() { return 400; }
    @Override
    protected int getActionQueueSize() { return 60000; }

    public KrakenService() {
        super(new AccountMarginTypeValueMap());
    }

    /** Called on wakeup, reconnects the service */
    @Override
    protected void runPeriodicTasks() {
        // Nothing is done unless isConnected2 reports a connection; only then is a reconnect
        // scheduled.
        if (!isConnected2()) return;
        CommonUtils.logger.info("KrakenService::doWakeup() reconnecting");
        scheduleReconnect();
    }

    /**
     * Open a connection to the service. Returns true if the connection was successful. If an error
     * occurs a MWException is thrown.
     * @param params Parameters used to establish the connection
     * @param initialOnly If true then just test the login credentials but don't schedule the ongoing tasks that happen
     * during a connection. If false then complete the connection process.
     */
    @Override
    public boolean connect2(ConnectionParams params, boolean initialOnly) throws MWException {
        // Credentials are stored before any request because postPrivateRequest reads apiKey and
        // sign reads apiSecret.
        try {
            apiKey = params.getApiKey();
            apiSecret = params.getApiSecret();
            // Cleared here and set only at the end, so a failure in any step below leaves the
            // service marked as not connected.
            connected = false;
            if (!CommonUtils.isEmpty(apiKey)) { // Log in using the REST API
                // Requesting a WebSocket token serves as the login check: a bad key or secret
                // comes back as an error array in the body.
                HttpResult result = postPrivateRequest("/0/private/GetWebSocketsToken", null);
                // Check for an error and react to it
                if (JsonUtils.isJsonObject(result.getBody())) {
                    JSONObject json = new JSONObject(result.getBody());
                    if (json.has("error")) {
                        String error = "";
                        // Only the first entry of the error array is reported; an empty array or
                        // an empty first entry is not treated as a failure.
                        JSONArray ja = json.getJSONArray("error");
                        if (!ja.isEmpty())
                            error = ja.getString(0);
                        if (!CommonUtils.isEmpty(error))
                            throw new MWException(ErrorMessages.E_CONNECTION_FAILED, error);
                    }
                }
                // A non-success HTTP status without a parsed error is only printed and does not
                // stop the connection.
                if (!result.isSuccess())
                    System.err.println("Status: " + result.getStatusCode() + " " + result.getBody());
            }
        }
        catch (MWException ex) { throw ex; }
        catch (Exception ex) {
            throw new MWException(ErrorMessages.E_CONNECTION_FAILED, ex.getMessage());
        }
        if (initialOnly) return true; // Nothing more to do
        // Loads the asset pairs into assetPairs; this comes before the sockets and balances so
        // pair names and instruments can be resolved by the steps that follow.
        logDeadlocks();

        // The public socket opens first, then the private one (skipped without an API key), then
        // threads, balances and subscriptions, and the two consumers are started last.
        if (!isReady2()) { // Connect to begin streaming updates
            bookUpdateLoop();
            connectPrivate();
            startThreads();
            resubscribe();
            refreshSubscriptions();
            dataConsumer.start();
            userConsumer.start();
        }
        connected = true;
        // reconnectJob is scheduled with a 5000 ms delay; its handle is kept so disconnect can
        // cancel it.
        reconnectTask = LocaleSupport.scheduleTask(reconnectJob, 5000L);
        attachService();
        return true;
    }

    /** This must be overridden to search for instruments. This saves us from having to store all possible instruments. */
    @Override
    protected List findInstruments(String text, String expr, Enums.InstrumentType type, String currency, String exchange, boolean addNew) {
        // Results come from three sources in turn: registered instruments of this service type, an
        // exact symbol lookup, and the raw asset pairs. Upper-casing the text makes every prefix
        // match case-insensitive, and null text is treated as empty.
        List matches = new ArrayList();
        if (text == null)
            text = "";
        text = text.toUpperCase();

        // Search locally
        List instrums = MWInstrument.getAll();
        for (MWInstrument r : (List<MWInstrument>) instrums) {
            if (r.getSourceType() != getServiceType()) continue;
            try {
                String sym = r.getSymbol(getServiceType()).toUpperCase();
                String sanitized = SymbolUtil.sanitizeSymbol(sym);
                // An instrument matches when its symbol or sanitized symbol starts with the text,
                // the exchange and type filters pass (empty or null filters match all) and it has
                // not expired; expr then narrows the match to titles or descriptions containing
                // it.
                if ((CommonUtils.isEmpty(text) || sym.startsWith(text) || sanitized.startsWith(text)) &&
                        (CommonUtils.isEmpty(exchange) || CommonUtils.equal(exchange, r.getExchange())) &&
                        (type == null || type == r.getType()) && !r.isExpired()) {
                     // Make sure we either have search text or a paricular expr
                    if (CommonUtils.isEmpty(expr) || CommonUtils.containsText(r.getTitle(), expr) || CommonUtils.containsText(r.getDescription(), expr))
                        matches.add(r);
                }
            }
            catch (Exception ex) {
                // A failure on one instrument is printed and the search continues with the next.
                ex.printStackTrace();
            }
        }
        // Always add exact searches to the list
        MWInstrument r = MWInstrument.get(text, getServiceType());
        // The contains check stops the exact match from being listed twice when the local search
        // already found it.
        if (r != null && !matches.contains(r))
            matches.add(r);
        // Add new search results to the list
        Set found = new HashSet();
        for(MWInstrument m : (List<MWInstrument>) matches)
            found.add(SymbolUtil.sanitizeSymbol(m.getSymbol().toUpperCase()));
        String sanitizedText = SymbolUtil.sanitizeSymbol(text);
        // Each asset pair whose upper-cased wsname starts with the sanitized text becomes a new,
        // unregistered instrument; pairs without a wsname are printed and skipped.
        for(JSONObject pair : (Collection<JSONObject>) assetPairs.values()) {
            String wsName = pair.str("wsname");
            if (CommonUtils.isEmpty(wsName)) {
                System.err.println(pair);
                continue;
            }
            wsName = wsName.toUpperCase();
            if (!found.contains(wsName) && wsName.startsWith(sanitizedText))
                matches.add(createInstrument(pair));
        }
        return matches;
    }

    /** Should return all available instruments. */
    public List getAvailableInstruments() {
        // Builds a fresh instrument for every asset pair whose altname does not end in .d; unlike
        // findInstrument, these instruments are not registered.
        List instrums = new ArrayList();
        for(JSONObject pair : (Collection<JSONObject>) assetPairs.values()) {
            String name = pair.str("altname");
            if (!name.endsWith(".d")) {
                MWInstrument r = createInstrument(pair);
                instrums.add(r);
            }
        }
        return instrums;
    }

    private MWInstrument findInstrument(String symbol) {
        // Lookup order: the registered instrument keyed by sanitized symbol plus service name,
        // then the same key with X and Z prefixes stripped, then the raw asset pair, which is
        // turned into a new registered instrument.
        symbol = SymbolUtil.sanitizeSymbol(symbol.toUpperCase());
        MWInstrument inst = MWInstrument.byKey(symbol + "." + getServiceType().getName());

        // Try X symbols also just in case
        if (inst == null && symbol.length() > 6) {
            // For a sanitized symbol XXBTZUSD the leading X is dropped to give XBTZUSD, then the Z
            // at index 3 is dropped to give XBTUSD, and that key is tried. Symbols of six
            // characters or fewer skip this step.
            if (symbol.startsWith("X"))
                symbol = symbol.substring(1);
            if (symbol.length() > 6 && symbol.charAt(3) == 'Z')
                symbol = symbol.substring(0, 3) + symbol.substring(4);
            inst = MWInstrument.byKey(symbol + "." + getServiceType().getName());
        }
        if (inst != null) return inst;
        // symbol may already be the stripped form here, so the pair map is tried with it and then
        // with X and Z put back, XBTUSD becoming XXBTZUSD. The rebuild takes the first three
        // characters as the base, so a symbol shorter than three characters would make substring
        // throw.
        JSONObject json = (JSONObject) assetPairs.get(symbol);
        if (json == null)
            json = (JSONObject) assetPairs.get("X" + symbol.substring(0, 3) + "Z" + symbol.substring(3));
        if (json == null) return null;
        // Create it and store it
        inst = createInstrument(json);
        // Registering it lets the next call find it in the first lookup instead of rebuilding it.
        if (inst != null)
            MWInstrument.createAndRegister(inst); // Save the instrument so we don't have to create it again
        return inst;
    }

    private String normalizeCurrency(String code) {
        // Null or empty codes are returned unchanged. Only the eight listed codes are rewritten;
        // any other code comes back upper-cased, so zusd becomes USD while XLTC stays XLTC.
        if (CommonUtils.isEmpty(code)) return code;
        code = code.toUpperCase();
        // Strip the X/Z prefixes from the common asset codes
        return switch(code) {
            case "ZEUR" -> "EUR";
            case "ZUSD" -> "USD";
            case "ZJPY" -> "JPY";
            case "ZAUD" -> "AUD";
            case "ZGBP" -> "GBP";
            case "ZCAD" -> "CAD";
            case "XXBT" -> "XBT";
            case "XETH" -> "ETH";
            default -> code;
        };
    }

    /** Create MWInstrument object from Kraken json object found in /AssetPairs. */
    private MWInstrument createInstrument(JSONObject json) {
        // The instrument symbol is the pair's wsname; when the pair has no base, the base currency
        // is extracted from that symbol instead.
        String symbol = json.str("wsname");
        String base = json.str("base");
        if (CommonUtils.isEmpty(base))
            base = SymbolUtil.extractCurrency(symbol);
        MWInstrument inst = new MWInstrument(symbol, Enums.InstrumentType.CRYPTO_CURRENCY, "Kraken", base, getConnectionId());
        // The quote currency is stored as the underlying, with the X/Z prefix removed by
        // normalizeCurrency.
        inst.setUnderlying(normalizeCurrency(json.str("quote")));
        // pair_decimals gives the price tick; without it a default crypto tick for the symbol is
        // used.
        if (json.has("pair_decimals"))
            inst.setMinTick(CommonUtils.tickFromDecimals(json.getInt("pair_decimals")));
        else
            inst.setMinTick(SymbolUtil.getCryptoMinTick(symbol));

        // A pair with ordermin also sets up the instrument's order preset, creating and saving one
        // if none exists, and overwrites its quantity with the minimum order size.
        if (json.has("ordermin")) {
            OrderPreset preset = Events.OrderPresetStore.find(inst);
            if (preset == null) { // Create a preset and save it
                preset = new OrderPreset(inst);
                Events.OrderPresetStore.save(preset);
            }
            preset.setQuantity(json.getFloat("ordermin"));
            // The quantity step is the tick for lot_decimals times lot_multiplier, which defaults
            // to 1 when absent.
            if (json.has("lot_decimals")) {
                int multiplier = json.getInt("lot_multiplier", 1);
                preset.setQuantityInc((float) CommonUtils.tickFromDecimals(json.getInt("lot_decimals")) * multiplier);
            }
        }
        return inst;
    }

    /** Load the tradable asset pairs from Kraken */
    private void logDeadlocks() throws MWException {
        // A failed HTTP status returns without loading anything, and exceptions while parsing are
        // printed. Entries are added or replaced but never removed, so pairs from an earlier load
        // stay in the map.
        HttpResult result = queryPublic("/0/public/AssetPairs");
        if (!result.isSuccess())
            return;
        try {
            JSONObject root = new JSONObject(result.getBody());
            checkError(root, result.getUrl());
            JSONObject obj = root.obj("result");
            if (obj == null) return;
            for(String key : (Set<String>) obj.keySet()) {
                JSONObject asset = obj.obj(key);
                assetPairs.put(key, asset);
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /** Load the account and its balances */
    @Override
    public void resubscribe() throws MWException {
        // Accounts are cleared first even in public mode, so without an API key the service ends
        // up with no account at all.
        clearAccounts();
        if (CommonUtils.isEmpty(apiKey))
            return;
        HttpResult result = postPrivateRequest("/0/private/Balance", null);

        // An HTTP failure throws E_LOAD_ACCOUNTS, but problems while parsing the body are only
        // printed.
        if (!result.isSuccess())
            throw new MWException(ErrorMessages.E_LOAD_ACCOUNTS, result.getStatusCode(), result.getBody());
        try {
            JSONObject root = new JSONObject(result.getBody());
            checkError(root, result.getUrl());
            // A single account keyed by the API key stands for the whole login; the same key
            // identifies balances, orders and positions elsewhere in this class.
            Account acct = new Account(getApiKey());
            acct.setAccountName("Kraken");
            acct.setUseAccountName(true);

            addAccount(acct);
            List list = new ArrayList();
            if (root.has("result")) {
                JSONObject js = root.obj("result");
                for(String asset : (Set<String>) js.keySet()) {
                    float avail = js.getFloat(asset);
                    // Zero balances are skipped, so only non-zero assets reach
                    // BalanceDirectory.update. A Balance already in the directory is reused and
                    // only its available amount changes.
                    if (avail == 0) continue;
                    Balance b = BalanceDirectory.get(getApiKey(), asset);
                    if (b == null)
                        b = new Balance(getApiKey(), asset);
                    b.setAvailable(avail);
                    list.add(b);
                }
                BalanceDirectory.update(list, getApiKey());
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /** Load the trade history as executions */
    @Override
    public void onRefresh() {
        if (CommonUtils.isEmpty(apiKey)) return;
        // tradesLoading prevents overlapping loads; it is cleared in finally even when the request
        // fails.
        if (tradesLoading) return;
        tradesLoading = true;
        try {
            // Every trade in result.trades is registered as an execution keyed by its trade id; a
            // missing result or trades object ends the load quietly.
            JSONObject json = postJson("/0/private/TradesHistory", Map.of("trades", "true"));
            if (!json.has("result"))
                return;
            JSONObject obj = json.obj("result");
            if (!obj.has("trades"))
                return;
            obj = obj.obj("trades");
            for(String key : (Set<String>) obj.keySet())
                addExecution(key, obj.obj(key));
        }
        catch (Exception ex) { ex.printStackTrace(); }
        finally { tradesLoading = false; }
    }

    /**
     * Returns false; stopStreaming does its own clearing, after settling the known orders against
     * the exchange.
     */
    @Override
    protected boolean isClearOrdersOnConnect() { return false; }

    @Override
    public void stopStreaming() throws MWException {
        // Reloads open orders: known orders are first settled against the exchange so their fills
        // and cancels are recorded, then the directory is cleared and rebuilt from OpenOrders.
        // Without an API key the directory is only cleared.
        if (ordersLoading) return;
        boolean clear = !CommonUtils.isEmpty(apiKey);
        if (clear) settleOpenOrders2(); // Bring the known open orders up to date first
        OrderDirectory.clearOrders(this);
        if (!clear) return;
        try {
            ordersLoading = true;
            JSONObject json = postJson("/0/private/OpenOrders", Map.of("trades", "true"));
            if (json == null) return;
            // result.open maps each order id to its order, and toOrder2 creates each one in the
            // directory again.
            JSONObject orders = json.obj("result").obj("open");
            if (orders == null) return;
            for(String key : (Set<String>) orders.keySet())
                toOrder2(key, orders.obj(key));
        }
        catch (MWException ex) { throw ex; }
        catch (Exception ex) {
            CommonUtils.logger.warning("KrakenService::loadOrders() error: " + ex.getMessage());
        }
        finally { ordersLoading = false; }
    }

    @Override
    public void startStreaming() throws MWException {
        if (positionsLoading) return;
        if (CommonUtils.isEmpty(apiKey)) return;
        try {
            positionsLoading = true;
            // Open positions come first; any entry whose pair cannot be resolved is dropped
            // because toPosition2 returns null.
            JSONObject json = postJson("/0/private/OpenPositions", (Map)null);
            if (json == null) return;
            List positions = new ArrayList();
            JSONObject pos = json.obj("result");
            if (pos == null) return;
            for(String key : (Set<String>) pos.keySet()) {
                Position p = toPosition2(key, pos.obj(key));
                if (p != null) positions.add(p);
            }
            // Closed positions are loaded too so that their realized PnL is available
            json = postJson("/0/private/TradesHistory", Map.of("type", "closed position", "trades", "true"));
            // Closed positions are read from result.trades of the filtered trade history; the
            // combined open and closed list is passed to Positions.updatePositions together with
            // getAllSymbols().
            if (json != null && json.has("result")) {
                pos = json.obj("result").obj("trades");
                for(String key : (Set<String>) pos.keySet()) {
                    Position p = toPosition2(key, pos.obj(key));
                    if (p != null) positions.add(p);
                }
            }
            Positions.updatePositions(positions, getAllSymbols());
        }
        catch (MWException ex) { throw ex; }
        catch (Exception ex) {
            CommonUtils.logger.warning("KrakenService::loadPositions() error: " + ex.getMessage());
        }
        finally { positionsLoading = false; }
    }

    /** OCO order sets are not supported for Kraken. */
    @Override
    public void placeOrders(List list) {
        // With an API key this always throws E_KRAKEN_OCO_INVALID, without one it returns
        // silently; sneakyThrow lets the checked MWException leave a method that does not declare
        // it.
        try {
            if (CommonUtils.isEmpty(apiKey)) return;
            throw new MWException(ErrorMessages.E_KRAKEN_OCO_INVALID);
        }
        catch (Throwable ex) { throw sneakyThrow(ex); }
    }

    private void resetCancelReplaceFlags(MWOrder order) {
        // Adds the order to pendingOrders only if it is not already there; placeOrder2 and
        // modifyOrder2 remove it again in their finally blocks.
        synchronized (pendingOrders) {
            if (!pendingOrders.contains(order))
                pendingOrders.add(order);
        }
    }

    private void removePendingOrder(MWOrder order) {
        synchronized (pendingOrders) {
            pendingOrders.remove(order);
        }
    }

    private boolean isPendingOrder(MWOrder order) {
        // Membership test that decides whether computeOrderUpdate holds back an update and whether
        // settleOpenOrders2 skips the order.
        synchronized (pendingOrders) {
            return pendingOrders.contains(order);
        }
    }

    private String formatNumber(float num) { return CommonUtils.formatFloat(num); }

    /** Places the order with AddOrder and assigns the returned transaction id to it. */
    @Override
    public void placeOrder2(MWOrder order) throws MWException {
        try {
            // The client id is sent as userref, which lets computeOrderUpdate match an update to
            // this order before its exchange id has been assigned.
            if (CommonUtils.isEmpty(order.getClientId())) // Use a random number as the user reference
                order.setClientId("" + CommonUtils.randomInt(0, 999999999));
            // LinkedHashMap keeps the parameters in insertion order in the encoded form that is
            // signed and sent.
            Map params = new LinkedHashMap();
            params.put("pair", toPairName(order.getAcctInstrument()));
            params.put("type", order.isBuy() ? "buy" : "sell");
            // An order attached to a position is sent with leverage 5; otherwise the order's own
            // leverage is sent only when it is set.
            if (order.getPosition() != null)
                params.put("leverage", "5");
            else if (!CommonUtils.isEmpty(order.getLeverage()))
                params.put("leverage", order.getLeverage());
            params.put("ordertype", toKrakenOrderType(order.getType()));
            params.put("volume", formatNumber(order.getAdjustedQuantity()));
            // Limit orders send the limit price; stop and trailing orders send the aux price as
            // price; stop-limit and trailing-limit send the aux price as price and the limit price
            // as price2. Market orders send no price.
            switch(order.getType()) {
                case MKT -> {}
                case LMT -> params.put("price", formatNumber(order.getAdjustedLimitPrice()));
                case STP, TRAIL -> params.put("price", formatNumber(order.getAdjustedAuxPrice()));
                case STPLMT, TRAILLMT -> {
                    params.put("price2", formatNumber(order.getAdjustedLimitPrice()));
                    params.put("price", formatNumber(order.getAdjustedAuxPrice()));
                }
                default -> {}
            }
            params.put("userref", order.getClientId());
            // The order is marked pending before the request, so its non-final updates handled
            // during AddOrder are held back and applied by flushOrderUpdate in finally.
            resetCancelReplaceFlags(order);
            JSONObject json = postJson("/0/private/AddOrder", params);
            // The first txid of the response becomes the order id.
            String id = (String) json.obj("result").getStringList("txid").get(0);
            onOrderPlaced(order, id);
        }
        catch (MWException ex) {
            // If it was rejected then cleanly mark it as such
            order.setRejected(true);
            // A rejected new order is marked and the exception rethrown to the caller; for an
            // order that already existed, as in a cancel-and-replace, the directory is told it was
            // rejected instead.
            order.setRejectCode("REJECTED");
            order.setRejectReason(ex.getMessage());
            ex.printStackTrace();
            if (!order.isNew())
                OrderDirectory.orderRejected(order.getOrderId());
            else
                throw ex;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any other failure is wrapped as E_PLACE_ORDER.
            throw new MWException(ErrorMessages.E_PLACE_ORDER, ex.getMessage());
        }
        finally {
            // Runs on success and failure alike: the order leaves the pending list first, so
            // flushOrderUpdate can then apply anything held back meanwhile.
            removePendingOrder(order);
            flushOrderUpdate(order);
        }
    }

    private void onOrderPlaced(MWOrder order, String id) {
        // The id is assigned even for an order that is already filled, but only an unfilled order
        // is committed, dated and set to SUBMITTED, so a fill applied first is not overwritten by
        // that status.
        OrderDirectory.assignNewOrderId(order, id);
        if (order.isFilled()) return;
        order.commitChanges();
        order.setOrderDate(new Date());
        order.setStatus(Enums.OrderStatus.SUBMITTED);
        OrderDirectory.orderModified(id);
    }

    /** Apply any order update that arrived while the order was pending */
    private void flushOrderUpdate(MWOrder order) {
        // Nothing happens for an order without an id or one that is still pending. Otherwise, if
        // merged data exists for its id, an empty update is processed, which re-runs
        // computeOrderUpdate on the stored data alone.
        final String id = order.getOrderId();
        if (CommonUtils.isEmpty(id) || isPendingOrder(order)) return;
        boolean b;
        // The check reads orderUpdates under its own lock, as every other access to it does.
        synchronized(orderUpdates) {
            b = orderUpdates.containsKey(id);
        }
        if (b)
            processOrderUpdate(id, new JSONObject());
    }

    /** Modifies an order by cancelling it and placing a new one, unless it has been (partly) filled. */
    @Override
    public void modifyOrder2(MWOrder order) throws MWException {
        // Cancel the order and place a new one in its place
        if (order.getFilled() > 0)
            throw new MWException("A partially filled Kraken order cannot be modified. Please cancel it and place a new order.");
        // Cancel-and-replace: the order is marked pending, cancelled and queried, and only when
        // the query confirms no new fills is the old id retired and the same MWOrder placed again
        // with a new client id.
        try {
            resetCancelReplaceFlags(order);
            String id = order.getOrderId();
            // sendCancel throws when the exchange reports nothing cancelled, which ends the modify
            // before anything is replaced.
            sendCancel(order);
            JSONObject cancelledOrder = null;
            try {
                // A failed query is treated the same as a missing result.
                cancelledOrder = (JSONObject) queryOrders(List.of(id)).get(id);
            }
            catch (MWException ex) {
                // Leave cancelledOrder null below
            }
            // Without a confirmed state the pending edits are dropped and the cancelled order is
            // not replaced.
            if (cancelledOrder == null) {
                order.discardChanges();
                throw new MWException(ErrorMessages.E_MODIFY_ORDER, "order " + id + " was cancelled but its fills could not be confirmed, so it was not replaced. Please check it and place a new order if needed.");
            }
            else if (cancelledOrder.getFloat("vol_exec") > order.getFilled()) {
                // For example, the MWOrder shows 0 filled but vol_exec is 0.5: the edits are
                // dropped, the 0.5 fill is applied through applyOrderInfo and an error is thrown
                // instead of replacing.
                order.discardChanges();
                applyOrderInfo(order, id, cancelledOrder);
                throw new MWException(ErrorMessages.E_MODIFY_ORDER, "order " + id + " was partly filled before it was cancelled, so it was not replaced.");
            }
            // Retiring the old id drops its stored updates and makes later ones for it ignored, so
            // its cancellation does not cancel the MWOrder that is about to be reused.
            synchronized(orderUpdates) {
                markOrderFinished(id);
            }
            // A fresh client id gives the replacement its own userref, different from the
            // cancelled order's.
            order.setClientId(""+CommonUtils.randomInt(0, 999999999));
            // placeOrder2 assigns the new txid to this same MWOrder; its own finally already
            // clears the pending mark, and the finally below repeats that removal.
            placeOrder2(order);
        }
        finally {
            removePendingOrder(order);
            flushOrderUpdate(order);
        }
    }

    private void sendCancel(MWOrder order) {
        // The inner try passes MWException through and wraps other failures as E_CANCEL_ORDER; the
        // outer catch rethrows through sneakyThrow so callers need not declare MWException.
        try {
            try {
                String url = "/0/private/CancelOrder";
                Map params = new LinkedHashMap();
                params.put("txid", order.getOrderId());
                JSONObject json = postJson(url, params);
                JSONObject obj = json.obj("result");
                // A missing result or a count of zero means nothing was cancelled, for instance
                // because the order already closed, and is reported as an error.
                if (obj == null || obj.getInt("count") <= 0)
                    throw new MWException("Kraken did not cancel order " + order.getOrderId() + " (it may already be filled or closed)");
            }
            catch (MWException ex) {
                throw ex;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                throw new MWException(ErrorMessages.E_CANCEL_ORDER, ex.getMessage());
            }
        }
        catch (Throwable ex) { throw sneakyThrow(ex); }
    }

    /** Called to cancel an order */
    @Override
    public void cancelOrder2(MWOrder order) {
        // The directory is updated only after the exchange confirms the cancel; a failed cancel
        // throws and leaves the directory as it was.
        sendCancel(order);
        OrderDirectory.cancelOrder(order.getOrderId());
    }

    /** Closes the sockets and stops the consumers */
    @Override
    public void disconnect() {
        // Code 1000 is the normal WebSocket close. The finally block runs even if closing fails,
        // dropping both sockets and stopping the threads and both consumers.
        try {
            if (dataSocket != null) dataSocket.disconnect(1000, "ok");
            if (userSocket != null) userSocket.disconnect(1000, "ok");
            if (reconnectTask != null) { reconnectTask.cancel(true); reconnectTask = null; }
        }
        catch (Exception ex) { ex.printStackTrace(); }
        finally {
            dataSocket = null;
            userSocket = null;
            connected = false;
            stopThreads();
            dataConsumer.stop();
            userConsumer.stop();
            stopped = false;
        }
        connected = false;
    }

    /**
     * Consumer for the public socket; bookUpdateLoop passes it to openSocket and connect2 starts
     * it.
     */
    private Consumer2 dataConsumer = new KrakenMessageConsumer(this, "Kraken Data Consumer");
    /**
     * Consumer for the private socket, used by connectPrivate.
     */
    private Consumer2 userConsumer = new BarTickCollector(this, "Kraken User Consumer");
    /**
     * Task that connect2 schedules and reconnectTask tracks.
     */
    private Runnable reconnectJob = new ZoneNames(this);

    /** Loads the historical bars of the series from the OHLC endpoint. */
    @Override
    public BarHistoryResult getBarSeries(InstrumentSeries series, long startTime, long endTime) {
        // An empty series returns an empty result without any request.
        if (series.isEmpty())
            return new BarHistoryResult();
        MWInstrument inst = series.getInstrument2();
        int period = series.getAdjustedInterval();

        // Requests reaching back further than the 720 bars allowed return an empty result: 720
        // one-minute bars cover 12 hours, 720 five-minute bars 60 hours and 720 thirty-minute bars
        // 360 hours, while daily bars use their own fixed limit in milliseconds. Other periods are
        // not limited here.
        long backDelta = getTimeout() - endTime;
        if (period == 1 && backDelta > 1000L * 60L * 60L * 12L) // Only 720 bars for long time frames
            return new BarHistoryResult();
        else if (period == 5 && backDelta > 1000L * 60L* 60L * 60L)
            return new BarHistoryResult();
        else if (period == 30 && backDelta > 1000L * 60L * 60L * 360L)
            return new BarHistoryResult();
        else if (period == 1440 && backDelta > 63115200000L)
            return new BarHistoryResult();

        List bars = new ArrayList();

        LinkedHashMap params = new LinkedHashMap();
        String symbol = toPairName(inst);
        params.put("pair", symbol);
        params.put("interval", ""+period);

        long start = CommonUtils.toBarStart(startTime);
        long barPeriod = getTimeout() - start;
        try {
            // getJson retries busy errors and bad responses. The result object holds the bar array
            // under the pair's key next to a last entry, so the key that is not last holds the
            // data.
            JSONObject root = getJson("/0/public/OHLC", params);
            BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, period);
            JSONObject result = root.obj("result");
            Set keys = result.keySet();
            if (CommonUtils.isEmpty(keys))
                return new BarHistoryResult(bars);
            String onlyKey = null;
            // If several keys other than last exist, the one iterated last is used.
            for(String token : (Set<String>) keys) {
                if (!CommonUtils.equalsValue(token, "last"))
                    onlyKey = token;
            }
            if (CommonUtils.isEmpty(onlyKey)) {
                CommonUtils.logger.warning("KrakenService::getHistoricalData() key not found for sym: " + symbol);
                return new BarHistoryResult(bars);
            }
            JSONArray barData = result.getJSONArray(onlyKey);
            // Bar times arrive in seconds and are multiplied by 1000; columns 5, 6 and 7 are
            // passed in the argument positions createBar takes, and a row for which createBar
            // returns null is skipped.
            for(JSONArray w : (List<JSONArray>) barData.asArrayList()) {
                // Each row starts with the bar time in seconds followed by open, high, low and close
                BarData bar = createBar(inst, false, size, w.getLong(0) * 1000L, w.getFloat(1), w.getFloat(2), w.getFloat(3), w.getFloat(4), w.getFloat(6), 0f, 0f, 0, 0f, w.getFloat(5), w.getInt(7), 0, 0);
                if (bar != null)
                    bars.add(bar);
            }
            return new BarHistoryResult(bars);
        }
        catch (Exception ex) {
            // On failure the bars parsed so far are returned with the error message, plus the
            // error id when the exception is an MWException.
            String errid = "";
            if (ex instanceof MWException) {
                MWException mwex = (MWException) ex;
                errid = mwex.getErrorId();
            }
            return new BarHistoryResult(bars, errid, ex.getMessage());
        }
    }

    private String getPairName(Ticker ticker) { return toPairName(ticker.getInstrument()); }

    private String toPairName(MWInstrument instrument) {
        // Removes slashes and upper-cases, so XBT/USD becomes XBTUSD, the form used as the pair
        // parameter and as the assetPairs key in getWsName.
        return CommonUtils.replace(instrument.getSymbol(getServiceType()), "/", "").toUpperCase();
    }

    private String getWsName(MWInstrument instrument) {
        // Socket subscriptions use the wsname; when the pair is not in assetPairs, the service
        // symbol itself is sent.
        JSONObject pair = (JSONObject) assetPairs.get(toPairName(instrument));
        if (pair == null)
            return instrument.getSymbol(getServiceType());
        return pair.str("wsname");
    }

    private void sendPrivate(JSONObject json) {
        // The message is dropped without notice when there is no private socket or the message is
        // null.
        if (userSocket == null || json == null) return;
        userSocket.sendText(json.toString(), true);
    }

    private void sendPublic(JSONObject json) {
        // The message is dropped without notice when there is no data socket or the message is
        // null.
        if (dataSocket == null || json == null) return;
        dataSocket.sendText(json.toString(), true);
    }

    /**
     * Subscribe to the given instruments/books.
     * @param addTickers List of tickers that have been added
     * @param removeTickers List of tickers that have been removed
     * @param addBooks List of books that have been added
     * @param removeBooks List of books that have been removed
     */
    @Override
    protected void applySubscriptionChanges(List addTickers, List removeTickers, List addBooks, List removeBooks, List addAccounts, List removeAccounts) {
        // With no open data socket nothing is sent for this batch of changes; only a warning is
        // logged.
        if (dataSocket == null || !dataSocket.isOpen()) {
            CommonUtils.logger.warning("KrakenService::subscribe() connection lost!");
            return;
        }
        List symbols = new ArrayList();
        List bookSyms = new ArrayList();
        List stopSyms = new ArrayList();
        List stopBooks = new ArrayList();
        // Added tickers are stored in liveTickers under their wsname before the subscribe messages
        // go out.
        for (LiveTicker ticker : (List<LiveTicker>) addTickers) {
            String pair = getWsName(ticker.getInstrument());
            symbols.add(pair);
            liveTickers.put(pair, ticker);
        }
        for (LiveTicker ticker : (List<LiveTicker>) removeTickers)
            stopSyms.add(getWsName(ticker.getInstrument()));

        for (LiveTicker ticker : (List<LiveTicker>) addBooks) {
            String pair = getWsName(ticker.getInstrument());
            bookSyms.add(pair);
            setBook(ticker, new DepthBook(ticker)); // Init the depth book for the ticker
            liveTickers.put(pair, ticker);
        }
        for(LiveTicker ticker : (List<LiveTicker>) removeBooks)
            stopBooks.add(getWsName(ticker.getInstrument()));

        // One message object is reused: its fields change between sends and each sendPublic
        // serializes the current state, so a separate message goes out per channel.
        JSONObject subscription = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("event", "subscribe");
        // New tickers get three channels in turn: trade, ticker and spread.
        if (!CommonUtils.isEmpty(symbols)) {
            json.put("pair", symbols);
            subscription.put("name", "trade");
            json.put("subscription", subscription);
            sendPublic(json);
            subscription.put("name", "ticker");
            sendPublic(json);
            subscription.put("name", "spread");
            sendPublic(json);
        }
        if (!CommonUtils.isEmpty(bookSyms)) {
            json.put("pair", bookSyms);
            subscription.put("name", "book");
            // Books are requested with depth 1000, and that depth key stays in the shared
            // subscription object for the unsubscribe messages that follow.
            subscription.put("depth", 1000);
            json.put("subscription", subscription);
            sendPublic(json);
        }
        // From here the same objects are reused for unsubscribing, with the pair list and channel
        // name replaced.
        json.put("event", "unsubscribe");
        if (!CommonUtils.isEmpty(stopSyms)) {
            json.put("pair", stopSyms);
            subscription.put("name", "trade");
            json.put("subscription", subscription);
            sendPublic(json);
            subscription.put("name", "ticker");
            sendPublic(json);
            subscription.put("name", "spread");
            sendPublic(json);
        }
        json.put("event", "unsubscribe");
        if (!CommonUtils.isEmpty(stopBooks)) {
            json.put("pair", stopBooks);
            subscription.put("name", "book");
            json.put("subscription", subscription);
            sendPublic(json);
        }
    }

    private void bookUpdateLoop() throws MWException {
        // Any previous data socket is closed before a new one is opened.
        if (dataSocket != null)
            dataSocket.disconnect(1000, "ok");
        dataSocket = openSocket("wss://ws.kraken.com/", dataConsumer);
    }

    private void connectPrivate() throws MWException {
        if (CommonUtils.isEmpty(apiKey)) return;
        if (userSocket != null)
            userSocket.disconnect(1000, "ok");
        try {
            // The auth socket needs a token from GetWebSocketsToken; both subscriptions carry it,
            // openOrders first, then ownTrades by renaming the same subscription object.
            HttpResult result = postPrivateRequest("/0/private/GetWebSocketsToken", null);
            JSONObject json = new JSONObject(result.getBody());
            String token = json.obj("result").str("token");
            userSocket = openSocket("wss://ws-auth.kraken.com/", userConsumer);
            JSONObject subscription = new JSONObject();
            subscription.put("name", "openOrders");
            subscription.put("token", token);
            json = new JSONObject();
            json.put("event", "subscribe");
            json.put("subscription", subscription);
            sendPrivate(json);
            subscription.put("name", "ownTrades");
            sendPrivate(json);
        }
        catch (MWException ex) { throw ex; }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new MWException(ErrorMessages.E_CONNECTION_FAILED, ex.getMessage());
        }
    }

    private WebSocket openSocket(String url, Consumer2 consumer) throws MWException {
        // connect() blocks until the handshake completes and throws on failure, which is wrapped
        // as E_CONNECTION_FAILED.
        try { return new WebSocketFactory().createSocket(url).addListener(new KrakenWebSocketListener(this, consumer)).connect(); }
        catch (Exception ex) { ex.printStackTrace(); throw new MWException(ErrorMessages.E_CONNECTION_FAILED, ex.getMessage()); }
    }

    private HttpResult queryPublic(String path) throws MWException {
        HttpResult result = getPublicRequest(path, null);
        return result;
    }

    private JSONObject getJson(String path, Map params) throws MWException {
        // Up to ten attempts one second apart: a busy or unavailable error in the body, or a
        // non-success status, triggers another try. Other body errors throw through checkError and
        // an unparsable body returns null; after ten failed attempts the last parsed body is
        // returned, or null if none was parsed.
        JSONObject json = null;
        for(int i = 0;i < 10;i++) {
            HttpResult result = getPublicRequest(path, params);
            if (result.isSuccess()) {
                try {
                    json = new JSONObject(result.getBody());
                    // Retry on busy status code
                    if (hasBusyError(json, "EService:Busy", "EService:Unavailable")) {
                        Thread.sleep(1000);
                        continue;
                    }
                    checkError(json, result.getUrl());
                    return json;
                }
                catch (MWException ex) { throw ex; }
                catch (Exception ex) { ex.printStackTrace(); return null; }
            }
            else {
                CommonUtils.logger.warning("KrakenService::getJSON() bad response: " + result.getStatusCode() + " " + result.getUrl() + " " + result.getBody());
                // Retry for reconn errors
                try { Thread.sleep(1000); } catch (Exception ignore) {}
            }
        }
        return json;
    }

    private JSONObject postJson(String path, Map params) throws MWException {

        // Retry for busy or reconn status codes, etc
        boolean isAddOrder = path.endsWith("/AddOrder");
        String failure = null;
        // Up to five attempts one second apart for busy errors and non-success statuses, then an
        // MWException naming the last failure; for example, two HTTP 502 responses followed by a
        // success return the parsed success body. A busy error is retried even for AddOrder, but
        // an HTTP failure on AddOrder throws at once.
        for(int i = 0; i < 5; i++) {
            HttpResult result = postPrivateRequest(path, params);
            if (result.isSuccess()) {
                try {
                    JSONObject json = new JSONObject(result.getBody());
                    if (hasBusyError(json, "EService:Busy", "EService:Unavailable")) {
                        failure = "Kraken service busy";
                        Thread.sleep(1000);
                        continue;
                    }
                    checkError(json, result.getUrl());
                    return json;
                }
                catch (MWException ex) { throw ex; }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new MWException("Invalid response from Kraken: " + path + " " + ex.getMessage());
                }
            }
            CommonUtils.logger.warning("KrakenService::postJSON() bad response: " + result.getStatusCode() + " " + result.getUrl() + " " + result.getBody());
            failure = "HTTP " + result.getStatusCode();
            // Never retry AddOrder, the order may already have been placed
            if (isAddOrder)
                throw new MWException("Unexpected response from Kraken (" + failure + "), the order may have been placed. Please check your open orders.");
            // Retry right now for reconn errors
            try { Thread.sleep(1000); } catch (Exception ignore) {}
        }
        throw new MWException("Kraken request failed: " + path + " " + failure);
    }

    private HttpResult getPublicRequest(String path, Map params) throws MWException {
        // The request runs inside throttle and ResultHolder carries the response out of the
        // lambda; when AccountService reports disabled, no request is made and the holder is left
        // unset.
        final ResultHolder holder = new ResultHolder();
        throttle(path, () -> {
            String url = BASE_URL + path;
            if (AccountService.isDisabled()) return;
            holder.set(HttpClientUtil.getRawResponse(url, null, params, 60000));
        });
        return (HttpResult) holder.get();
    }

    private HttpResult postPrivateRequest(String url, Map params) throws MWException {
        final ResultHolder holder = new ResultHolder();
        throttle(url, () -> {
            try {
                // The caller's map is copied so adding the nonce does not change it; a null map
                // becomes an empty one.
                Map p = params == null ? new LinkedHashMap() : new LinkedHashMap(params);
                Map headers = new LinkedHashMap();
                headers.put("API-Key", apiKey);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                String sign;
                synchronized (nonceLock) { // Ensure that no more than one post happens at once in order as the nonce must be increasing
                    // Get a unique nonce if this thread is too fast
                    long nonce = System.currentTimeMillis();
                    // If the clock reads 1700 and lastNonce is 1700, the nonce becomes 1701; the
                    // loop only runs when two requests fall within the same millisecond or the
                    // clock steps back.
                    while (nonce <= lastNonce)
                        nonce++;
                    lastNonce = nonce;
                    String nonceStr = ""+nonce;
                    p.put("nonce",  nonceStr);
                    // The signature covers exactly this encoded form, which is also the body that
                    // is posted.
                    String form = HttpClientUtil.encodeForm(p);
                    sign = sign(url, nonceStr, form);
                    headers.put("API-Sign", sign);
                    if (AccountService.isDisabled()) return;
                    // Sending inside the lock keeps a request with a later nonce from being sent
                    // before one with an earlier nonce.
                    holder.set(HttpClientUtil.postRaw(BASE_URL + url, headers, form, "application/x-www-form-urlencoded", 60000));
                }
            }
            catch (MWException ex) { throw ex; }
            catch (Exception ex) {
                CommonUtils.logger.info("KrakenService::post() Error: " + ex.getMessage() + " url: " + BASE_URL + url);
                // Other failures are wrapped as E_HTTP_POST with their message, while MWException
                // passes through unchanged.
                throw new MWException(ex, ErrorCode2.E_HTTP_POST, new Object[] { ex.getMessage() });
            }
        });
        return (HttpResult) holder.get();
    }

    String sign(String url, String nonceStr, String postData) {
        try {
            // SHA-256 of the nonce plus the form body is fed, after the path bytes, into an
            // HMAC-SHA512 keyed by the Base64-decoded secret, and the result is Base64-encoded.
            // Strings are turned into bytes with the platform default charset. Any failure is
            // printed and yields null, which is then sent as the API-Sign header.
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update((nonceStr + postData).getBytes());

            Mac mac512 = Mac.getInstance("HmacSHA512");
            mac512.init(new SecretKeySpec(Base64.decodeBase64(apiSecret.getBytes()), "HmacSHA512"));
            mac512.update(url.getBytes());

            return new String(Base64.encodeBase64(mac512.doFinal(sha256.digest())));
        }
        catch (Exception ex) { ex.printStackTrace(); return null; }
    }

    /** Run the given task, waiting first as needed to stay within the rate limit */
    public void throttle(String url, ThrowingTask task) throws MWException {
        // Each counted call adds its weight to callCount: paths containing Ledger or Trades weigh
        // 2, AddOrder and CancelOrder are not counted, and all others weigh 1.
        int numCalls = 1;
	    if (url.indexOf("Ledger") >= 0) numCalls = 2;
	    else if (url.indexOf("Trades") >= 0) numCalls = 2;
	    else if (url.indexOf("AddOrder") >= 0) numCalls = 0; // Not counted
	    else if (url.indexOf("CancelOrder") >= 0) numCalls = 0; // Not counted
        if (numCalls > 0) {
            synchronized (syncKey) {
                // The budget is 15 units, and one unit is released for every 3 seconds since
                // rateWindowStart.
                int maxCalls = 15;
                int decayTime = 3;
                long now = System.currentTimeMillis();
                // Drop one available call every third sec that has gone by
                int callsToDrop = (int) ((now - rateWindowStart) / (decayTime * 1000L));
                long residual = (now - rateWindowStart) % (decayTime * 1000L);
                if (callsToDrop > 0) callCount -= callsToDrop;
                if (callCount < 0) callCount = 0;
                callCount += numCalls;
                // At callCount 15, one second into the window, a weight-1 call makes 16;
                // nextWindow is the window start plus 6000 minus 1000, which is now plus 4000, so
                // the thread sleeps 5000 ms, the window start moves there and the count is capped
                // at 15. The sleep holds syncKey, so other counted calls wait behind it.
                if (callCount > maxCalls) { // Hit the limit? Wait until one frees up
                    long nextWindow = rateWindowStart + decayTime * (callCount - maxCalls + 1) * 1000L - residual;
                    long waitTime = nextWindow - now;
                    try {
                        if (waitTime > 0)
                            Thread.sleep(waitTime + 1000);
                    }
                    catch (Exception ex) { ex.printStackTrace(); }
                    rateWindowStart = nextWindow;
                    callCount = maxCalls;
                }
                else if (callsToDrop > 0)
                    rateWindowStart = now - residual;
            }
        }

        // The task runs outside the lock; MWException passes through and anything else becomes
        // E_CALL_ACTION.
        try { task.run(); }
        catch (MWException ex) { throw ex; }
        catch (Exception ex) { ex.printStackTrace(); throw new MWException(ErrorMessages.E_CALL_ACTION, ex.getMessage()); }
    }

    private boolean hasBusyError(JSONObject json, String... codes) {
        // True when any entry of the error array equals one of the given codes.
        if (!json.has("error")) return false;
        List errs = json.getStringList("error");
        for(String error: (List<String>) errs) {
            if (CommonUtils.containsString(codes, error))
                return true;
        }
        return false;
    }

    private void checkError(JSONObject root, String url) throws MWException {
        // Nothing is thrown when the error field is empty; otherwise only the first listed error
        // becomes an E_SEND_REQUEST carrying the URL.
        if (CommonUtils.isEmpty(root.str("error"))) return;
        List<String> list = root.getStringList("error");
        // Report the first error
        if (list.size() > 0)
            throw new MWException(ErrorCode2.E_SEND_REQUEST, url, list.get(0));
    }

    /**
     * Units of the throttle budget in use, guarded by syncKey.
     */
    private int callCount = 0;
    /**
     * Start of the current 3-second release window, moved forward by throttle.
     */
    private long rateWindowStart = System.currentTimeMillis();

    /**
     * Package-visible accessor; the API key is also used as the account id for balances,
     * executions, orders and positions.
     */
    final String getApiKey() { return apiKey; }

    /**
     * Per order id, the merged fields of all updates seen so far; guarded by synchronizing on this
     * map.
     */
    private final Map orderUpdates = new HashMap();
    /**
     * Per order id, the fill volume already reported, so a repeated update does not report the
     * same fill twice.
     */
    private final Map filledVolumes = new HashMap();
    /**
     * Ids that will get no further processing; insertion order lets markOrderFinished drop the
     * oldest first.
     */
    private final Set finishedOrderIds = new LinkedHashSet();

    /** Remove all the bookkeeping for an order once there will be no more updates. */
    private void markOrderFinished(String orderId) {
        // Callers hold the orderUpdates lock. After this, computeOrderUpdate ignores the id.
        orderUpdates.remove(orderId);
        filledVolumes.remove(orderId);
        finishedOrderIds.add(orderId);
        // Beyond 1000 ids the oldest one is removed, so an update for that very old id would be
        // processed again.
        if (finishedOrderIds.size() > 1000) { // Bound the set so it can't grow forever
            Iterator iter = finishedOrderIds.iterator();
            iter.next();
            iter.remove();
        }
    }

    private void confirmClosed2(MWOrder order, String orderId, float lastFill, float orderQty, float avgPrice) {
        // Query the order to confirm its final fill before closing it
        if (order.isFilled()) return;
        // Starts from the fill and average price passed in; a successful QueryOrders replaces them
        // with vol_exec and a positive price, and also takes vol and fee. A failed query is logged
        // and the passed-in values are used.
        float filled = lastFill, avg = avgPrice;
        try {
            JSONObject orders = postJson("/0/private/QueryOrders", Map.of("txid", orderId));
            JSONObject fill = orders.obj("result") == null ? null : orders.obj("result").obj(orderId);
            if (fill != null) {
                filled = fill.getFloat("vol_exec");
                if (fill.getFloat("price") > 0) avg = fill.getFloat("price");
                if (fill.has("vol")) orderQty = fill.getFloat("vol");
                if (fill.has("fee")) order.setCommission(fill.getFloat("fee"));
            }
        }
        catch (Exception ex) { CommonUtils.logger.warning("KrakenService::confirmClosed() unable to query " + order.getOrderId() + ": " + CommonUtils.errorMessage(ex)); }
        if (filled > order.getFilled()) {
            // A fill at or above the order quantity is recorded as at least the full quantity, so
            // the order counts as filled.
            order.setFilled(filled >= orderQty ? Math.max(filled, orderQty) : filled);
            if (avg > 0) order.setAvgFillPrice(avg);
            order.discardChanges();
            OrderDirectory.orderFilled(order);
        }
        // Cancel the rest if the order was not completely filled
        if (!order.isFilled() && filled < orderQty) {
            // With quantity 10, a passed-in fill of 4 and a queried vol_exec of 6, the order is
            // set to 6 filled and then cancelled through the directory for the remainder.
            OrderDirectory.cancelOrder(order.getOrderId());
        }
    }

    private Map queryOrders(List orderIds) throws MWException {
        // The ids are joined with commas into one QueryOrders call; an empty list returns an empty
        // map without a request, and entries without an object are left out.
        Map map = new HashMap();
        if (CommonUtils.isEmpty(orderIds)) return map;
        JSONObject obj = postJson("/0/private/QueryOrders", Map.of("txid", CommonUtils.join(orderIds, ","))).obj("result");
        if (obj == null) return map;
        for(String id : (Set<String>) obj.keySet()) {
            JSONObject o = obj.obj(id);
            if (o != null) map.put(id, o);
        }
        return map;
    }

    private void applyOrderInfo(MWOrder order, String orderId, JSONObject info) {
        // A missing vol falls back to the local quantity. Fills only move forward: a vol_exec not
        // above the known fill changes nothing.
        float filled = info.getFloat("vol_exec");
        float orderQty = info.has("vol") ? info.getFloat("vol") : order.getQuantity();
        Enums.OrderStatus status = parseOrderStatus(info.str("status"));
        if (filled > order.getFilled()) {
            order.setFilled(filled >= orderQty ? Math.max(filled, orderQty) : filled);
            if (info.has("fee")) order.setCommission(info.getFloat("fee"));
            if (info.getFloat("price") > 0) order.setAvgFillPrice(info.getFloat("price"));
            order.discardChanges();
            OrderDirectory.orderFilled(order);
        }
        // Canceled, expired and closed (parsed as FILLED) orders are retired, and one that is
        // still not completely filled is then cancelled in the directory.
        if (CommonUtils.containsAny(status, Enums.OrderStatus.CANCELED, Enums.OrderStatus.EXPIRED, Enums.OrderStatus.FILLED)) {
            synchronized (orderUpdates) {
                markOrderFinished(orderId);
            }
            if (!order.isFilled()) {
                OrderDirectory.cancelOrder(order.getOrderId());
            }
        }
    }

    /** Bring the known open orders up to date with their state on Kraken. */
    private void settleOpenOrders2() {
        LinkedHashMap orders = new LinkedHashMap();
        for (MWOrder order : (List<MWOrder>) OrderDirectory.getOpenOrders(getApiKey())) {
            // Only orders owned by this service that are not new, not client orders, have an
            // exchange id and are not pending are checked.
            if (!order.isNew() && !order.isClientOrder() && !CommonUtils.isEmpty(order.getOrderId())
                    && !isPendingOrder(order) && order.getPrimaryService() == this)
                orders.put(order.getOrderId(), order);
        }
        ArrayList ids = new ArrayList(orders.keySet());
        // Query the orders in batches of 50
        for (int i = 0; i < ids.size(); i += 50) {
            // Ids go in batches of 50, so 120 ids become calls for 0-49, 50-99 and 100-119; a
            // failed batch is logged and the next one still runs.
            try {
                for (Map.Entry entry : (Set<Map.Entry>) queryOrders(ids.subList(i, Math.min(i + 50, ids.size()))).entrySet()) {
                    MWOrder order = (MWOrder) orders.get(entry.getKey());
                    if (order != null)
                        applyOrderInfo(order, (String) entry.getKey(), (JSONObject) entry.getValue());
                }
            }
            catch (Exception ex) {
                CommonUtils.logger.warning("KrakenService::settleOpenOrders() " + CommonUtils.errorMessage(ex));
            }
        }
    }

    private void processOrderUpdate(String orderId, JSONObject update) {
        // The resulting directory calls run after the lock is released, so none of them is made
        // while orderUpdates is held.
        ArrayList updates = new ArrayList();
        // Work out the updates under the lock, run them outside of it
        synchronized (orderUpdates) {
            computeOrderUpdate(orderId, update, updates);
        }
        for(Runnable r : (ArrayList<Runnable>) updates) {
            r.run();
        }
    }

    private void computeOrderUpdate(String orderId, JSONObject update, List updates) {
        // Capture the update with any previous partial data for this order
        if (finishedOrderIds.contains(orderId)) return;
        // An update may carry only some fields, so each one is merged into the stored object for
        // the id and every decision below uses the merged result.
        JSONObject info = (JSONObject) orderUpdates.computeIfAbsent(orderId, (key) -> new JSONObject());
        for(String key : (Set<String>) update.keySet())
            info.put(key, update.get(key));

        final MWOrder order;
        // Lookup is by exchange id first, then by userref, which covers an order whose new id has
        // not been assigned yet during cancel-and-replace.
        MWOrder ord = OrderDirectory.findOrder(getApiKey(), orderId);
        // Handle async changes caused by cancel & replace
        if (ord == null && info.getInt("userref") > 0)
            ord = OrderDirectory.findByClientId(info.str("userref"));

        // Skip non-final updates while the order is being placed or replaced, flushOrderUpdate applies them afterwards
        Enums.OrderStatus mwOrderStatus = parseOrderStatus(info.str("status"));
        // The merged data stays in orderUpdates, so flushOrderUpdate can apply it once the order
        // leaves pendingOrders.
        if (ord != null && isPendingOrder(ord) && mwOrderStatus != Enums.OrderStatus.FILLED) {
            System.err.println("ignoring(1): " + info);
            return;
        }
        if (ord == null) {
            // An unknown order is only created when the merged data has a descr object, which
            // toOrder2 reads.
            if (!info.has("descr")) return;
            ord = toOrder2(orderId, info);
            if (ord == null) return;
        }
        // An update with neither a status nor vol_exec changes nothing.
        if (mwOrderStatus == null && !info.has("vol_exec")) return;
        order = ord;
        float orderQty = info.has("vol") ? info.getFloat("vol") : order.getQuantity();
        final float filled = info.getFloat("vol_exec");
        final float avgPrice = info.getFloat("avg_price");
        final float fee = info.getFloat("fee");
        final boolean hasFee = info.has("fee");

        // Only report fills beyond what was already reported
        float alreadyFilled = filledVolumes.containsKey(orderId) ? (float)filledVolumes.get(orderId) : order.getFilled();
        // If filledVolumes holds 2 and vol_exec is 3, 3 is recorded now and a fill task is queued;
        // a later update still showing 3 queues nothing. The task checks against the order again
        // because it runs after the lock is released.
        if (filled > alreadyFilled) {
            filledVolumes.put(orderId, filled);
            System.err.println("filling(1): " + info);
            updates.add((Runnable) () -> {
                // Skip if the order already has this fill
                if (filled <= order.getFilled())
                    return;
                order.setFilled(filled);
                if (hasFee)
                    order.setCommission(fee);
                if (avgPrice > 0)
                    order.setAvgFillPrice(avgPrice);
                order.discardChanges(); // Changes applied above
                OrderDirectory.orderFilled(order);
            });
        }
        // Check if the order was killed, and if so cancel via the directory
        if (CommonUtils.containsAny(mwOrderStatus, Enums.OrderStatus.CANCELED, Enums.OrderStatus.EXPIRED)) {
            // Canceled and expired orders are retired at once; the directory cancel runs only if
            // the order did not end up completely filled.
            System.err.println("cancelling(1): " + info);
            markOrderFinished(orderId);
            updates.add((Runnable) () -> {
                if (!order.isFilled())
                    OrderDirectory.cancelOrder(order.getOrderId());
            });
        }
        else if (mwOrderStatus == Enums.OrderStatus.FILLED && filled > 0 && filled < orderQty) {
            // Closed with only a partial fill, confirm the final fill with a query
            markOrderFinished(orderId);
            // Closed with vol_exec below vol, for example 4 of 10: the id is retired and
            // confirmClosed2 runs later to read the final fill from QueryOrders and cancel the
            // rest.
            updates.add((Runnable) () -> LocaleSupport.runLater(() -> confirmClosed2(order, orderId, filled, orderQty, avgPrice)));
        }
        else {
            // A closed order, or any update showing the full quantity, completes the fill; this
            // task can be queued after the partial-fill task above for the same update.
            if ((mwOrderStatus == Enums.OrderStatus.FILLED) || (orderQty > 0 && filled >= orderQty)) {
                markOrderFinished(orderId);
                updates.add((Runnable) () -> {
                    if (order.isFilled())
                        return;
                    order.setFilled(Math.max(filled, orderQty));
                    if (avgPrice > 0)
                        order.setAvgFillPrice(avgPrice);
                    order.discardChanges(); // Changes applied above
                    OrderDirectory.orderFilled(order);
                });
            }
            else if (filled <= 0 && mwOrderStatus != null) {
                // With nothing filled and a known status, only the status is applied, such as
                // SUBMITTED for open or PRE_SUBMITTED for pending.
                System.err.println("modifying(2): " + info);
                updates.add((Runnable) () -> {
                    order.setStatus(mwOrderStatus);
                    order.discardChanges();
                    OrderDirectory.orderModified(order.getOrderId());
                });
            }
        }
    }

    private void addExecution(String execId, JSONObject exec) {
        // Trades whose pair cannot be resolved are printed and skipped.
        MWInstrument inst = findInstrument(exec.str("pair"));
        if (inst == null) {
            System.err.println("pair not found! " + exec.str("pair"));
            return;
        }

        float price = exec.getFloat("price");
        // The amount comes from cost and price, so cost 500 at price 25000 gives 0.02.
        float amount = exec.getFloat("cost") / price;
        boolean isAggressive = false;
        Enums.OrderAction action = parseOrderAction(exec.str("type"));

        // The time in seconds is cast to long before being multiplied by 1000, so fractional
        // seconds are dropped; the trade id fills the execution id and two further id fields, and
        // the aggressor flag is always false.
        Executions.register(inst, execId, "", getApiKey(), execId, execId, exec.str("ordertxid"), (long)exec.getDouble("time") * 1000L,
                "Kraken", action, amount, exec.getFloat("price"), exec.getFloat("fee"), isAggressive, 0.0, 0.0);
    }

    final Position toPosition2(String tradeId, JSONObject pos) {
        MWInstrument inst = findInstrument(pos.str("pair"));
        if (inst == null) {
            CommonUtils.logger.warning("KrakenService::toPosition() instrument not found: " + pos.str("pair"));
            return null;
        }
        // Without a price field, cost divided by volume is used, so cost 1000 and vol 2 give 500;
        // a sell type then negates the volume to -2.
        float cost = pos.getFloat("cost");
        float vol = pos.getFloat("vol");
        float price = pos.getFloat("price", cost / vol);
        if (pos.ini("type", "sell"))
            vol = -vol;
        String orderId = pos.str("ordertxid");
        // A posstatus of open or Opened marks the position as open; any other value is handled as
        // closed below.
        boolean openPos = pos.ini("posstatus", "open", "Opened");
        Position posi = new Position(orderId, getApiKey(), "", LiveTicker.get(inst), openPos, getConnectionId());
        float comm = pos.getFloat("fee");
        posi.setTransactionId(tradeId);
        posi.setOpenTime(pos.getLong("time") * 1000L);
        posi.setAvgPrice(price);
        posi.setQuantity(vol);
        posi.setClosedQuantity(pos.getFloat("vol_closed"));
        posi.setInitialMargin(pos.getFloat("margin"));
        posi.updateUnrealizedPnL();
        // For a closed entry the close price gives the PnL through the instrument, the whole
        // volume counts as closed and the close fee is added to the opening fee; entry 500, close
        // 520 and vol 2 pass a move of 20 on 2 units to calcPnL.
        if (!openPos) {
            float cprice = pos.getFloat("cprice");
            posi.setAvgClosePrice(cprice);
            posi.setPnl(inst.calcPnL(cprice - price, vol));
            posi.setClosedQuantity(vol);
            posi.setCloseTime(pos.getLong("time") * 1000L);
            comm += pos.getFloat("cfee");
        }
        posi.setCommission(comm);
        return posi;
    }

    private MWOrder toOrder2(String orderId, JSONObject order) {
        // Pair, type and ordertype are read from descr; a pair that cannot be resolved yields null
        // and nothing is created.
        JSONObject descr = order.obj("descr");
        String sym = descr.str("pair");
        MWInstrument inst = findInstrument(sym);
        if (inst == null) {
            CommonUtils.logger.warning("KrakenService::toOrder() instrument not found: " + sym);
            return null;
        }
        // An order already in the directory is updated in place; otherwise a new one is built and
        // added with createOrder at the end.
        MWOrder ord = OrderDirectory.findOrder(getApiKey(), orderId);
        boolean isNew = false;
        Enums.OrderStatus status = parseOrderStatus(order.str("status"));
        if (ord == null) {
            ord = new MWOrder(getApiKey(), orderId, LiveTicker.get(inst), parseOrderAction(descr.str("type")), parseOrderType(descr.str("ordertype")), status);
            isNew = true;
        }
        ord.setTif(Enums.TIF.GTC); // No info
        ord.setStatus(status);
        ord.setCreated(order.getLong("opentm"));
        ord.setClientId(order.str("userref"));
        ord.setQuantity(order.getFloat("vol"));
        // When the order is also a stop, the limit comes from price2 and price holds the stop
        // price; for a plain limit, price is the limit.
        if (ord.isLimit()) {
            ord.setLimitPrice(descr.getFloat(ord.isStop() ? "price2" : "price"));
        }
        if (ord.isStop())
            ord.setStopPrice(descr.getFloat("price"));
        // A leverage of none is not copied.
        if (descr.has("leverage") && !descr.ini("leverage", "none"))
            ord.setLeverage(descr.str("leverage"));
        ord.setFilled(order.getFloat("vol_exec"));
        // Any executed volume replaces the parsed status with PARTIALLY_FILLED, including a parsed
        // FILLED.
        if (ord.getFilled() > 0)
            ord.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
        if (isNew)
            OrderDirectory.createOrder(ord);
        else
            OrderDirectory.orderModified(ord.getOrderId());
        return ord;
    }

    /** Given a json element that likely encapsulates an order action, map it to the platform action. */
    static com.melsanex.platform.common.Enums.OrderAction parseOrderAction(String str) {
        // Empty input returns null without logging; an unknown value is printed and also returns
        // null.
        if (CommonUtils.isEmpty(str)) return null;
        return switch(str) {
            case "buy" -> com.melsanex.platform.common.Enums.OrderAction.BUY;
            case "sell" -> com.melsanex.platform.common.Enums.OrderAction.SELL;
            default -> { System.err.println("unknown order action: " + str); yield null; }
        };
    }

    /** Given a json element that likely encapsulates an order type, map it to the platform type. */
    static Enums.OrderType parseOrderType(String str) {
        if (CommonUtils.isEmpty(str)) return null;
        // Several Kraken types map to the same platform type: take-profit, take-profit-limit and
        // settle-position become LMT, stop-loss-profit becomes STP and both stop-loss limit forms
        // become STPLMT, so the mapping cannot be reversed exactly.
        return switch(str) {
            case "market" -> Enums.OrderType.MKT;
            case "limit" -> Enums.OrderType.LMT;
            case "stop-loss" -> Enums.OrderType.STP;
            case "take-profit" -> Enums.OrderType.LMT;
            case "stop-loss-limit" -> Enums.OrderType.STPLMT;
            case "stop-loss-and-limit" -> Enums.OrderType.STPLMT;
            case "take-profit-limit" -> Enums.OrderType.LMT;
            case "trailing-stop" -> Enums.OrderType.TRAIL;
            case "trailing-stop-limit" -> Enums.OrderType.TRAILLMT;
            case "settle-position" -> Enums.OrderType.LMT;
            case "stop-loss-profit" -> Enums.OrderType.STP;
            case "stop-loss-profit-limit" -> Enums.OrderType.STPLMT;
            default -> { System.err.println("unknown order type: " + str); yield null; }
        };
    }

    /** Convert the platform order type to a Kraken order type. */
    static String toKrakenOrderType(Enums.OrderType type) {
        // Only these six types can be sent. Any other type yields null as the ordertype.
        if (CommonUtils.isNull(type)) return null;
        // placeOrder2 sends this value as the ordertype parameter.
        return switch(type) {
            case MKT -> "market";
            case LMT -> "limit";
            case STP -> "stop-loss";
            case STPLMT -> "stop-loss-limit";
            case TRAIL -> "trailing-stop";
            case TRAILLMT -> "trailing-stop-limit";
            default -> { System.err.println("unknown order type: " + type); yield null; }
        };
    }

    /** Given a json element that likely encapsulates an order status, map it to the platform status. */
    static Enums.OrderStatus parseOrderStatus(String str) {
        if (CommonUtils.isEmpty(str)) return null;
        // closed maps to FILLED whether or not the order was fully filled, which is why
        // computeOrderUpdate and confirmClosed2 compare vol_exec with vol.
        return switch(str) {
            case "open" -> Enums.OrderStatus.SUBMITTED;
            case "closed" -> Enums.OrderStatus.FILLED;
            case "pending" -> Enums.OrderStatus.PRE_SUBMITTED;
            case "canceled" -> Enums.OrderStatus.CANCELED;
            case "expired" -> Enums.OrderStatus.EXPIRED;
            default -> { System.err.println("unknown order status: " + str); yield null; }
        };
    }

    /** Rethrow a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler accepts the throw
        // without a throws clause while the original checked exception is thrown unchanged. The
        // method never returns; callers write throw sneakyThrow(ex) only to satisfy flow analysis.
        throw (T) thrown;
    }
}
