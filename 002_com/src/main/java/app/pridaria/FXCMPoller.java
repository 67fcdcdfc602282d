/*
 * Polls a remote trading service over HTTP on a background thread and turns its XML replies into
 * platform state: accounts, orders, positions, executions, instrument settings and quotes. run
 * calls poll in a loop. After its backoff and session-refresh checks, poll sends account, order
 * and price requests built from the static XML templates; sendHttpRequest carries each one as
 * compressed, Base64-encoded header text. Every reply goes through processResponse2, which routes
 * each "m" message by its type and query id to a parser of semicolon-separated lines. Callers
 * waiting on historyRequests, tickRequests, pendingOrders or FxcmUtil.syncObjects are woken with
 * notify once their data is parsed. The id/symbol maps, price offsets and error counters are
 * shared between the poll thread and the tasks handed to Globals.
 */
package app.pridaria;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickUpdate;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.bars.BidAskBar2;
import app.bars.TickData;
import app.bars.TickFactory;
import fxcm.FxcmAccount;
import fxcm.FxcmService3;
import fxcm.OrderInfo;
import app.trade.InstrumentInfo;

import org.w3c.dom.Element;

/**
 * Runnable so that one thread can own the poll loop; stop() only sets a flag, so the loop ends
 * after its current poll and sleep.
 */
public class FXCMPoller implements Runnable {
	public static final int batchSize = 2500;
	/**
	 * Passed to HttpUtil.postWithClient as the length limit on each reply.
	 */
	public static final int maxResponseLength = 20000;
	/**
	 * poll stops and disconnects only when errorCount is greater than this, which takes 31
	 * recordError calls with no resetErrors between them.
	 */
	public static final int maxErrorCount = 30;
	/**
	 * Two hours, 2 * 60 * 60 * 1000 = 7,200,000 ms; poll calls refreshConnection2 once this much
	 * time has passed since lastRefreshTime.
	 */
	public static final long sessionRefreshMillis = 2 * 60 * 60 * 1000L;

	/**
	 * Query ids whose historical data has already been handled, so a later U55 echo of the same id
	 * is ignored instead of warned about.
	 */
	private List historyIds = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Context for each historical bar request, keyed by query id. processHistoricalData2 removes
	 * the entry and notifies it, and poll keeps sending price requests while any entry remains.
	 */
	private Map historyRequests = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Query ids whose tick data has already been handled; the counterpart of historyIds for tick
	 * requests.
	 */
	private List tickIds = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Context for each tick request, keyed by query id and removed by processTickData2 when its
	 * reply arrives.
	 */
	private Map tickRequests = Collections.synchronizedMap(new HashMap<>());
	/**
	 * PriceOffset per vendor instrument id, filled by processInstrumentData2 and added to bid and
	 * ask prices in history, tick and live offer parsing.
	 */
	private Map instrumentOffsets = Collections.synchronizedMap(new HashMap<>());

	private FxcmService3 provider;
	/**
	 * The formatters are shared fields and SimpleDateFormat keeps parse state, so parseTime and
	 * parseTickTime lock on the formatter they use.
	 */
	private SimpleDateFormat tickTimeFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat fullTimeFormat;
	private SimpleDateFormat dateTimeFormat;
    /**
     * Start of the last 60-second refresh cycle. It is set before the task is submitted, so later
     * polls do not queue a second task while one is running, and again when the task finishes.
     */
    private long lastSyncTime = 0;
    /**
     * Same two-step timing as lastSyncTime, but for the order request that poll sends at most
     * every 2 seconds.
     */
    private long lastPriceTime = 0;
	/**
	 * errorCount, retryAfter and retryDelay form the backoff state and are changed only by the
	 * synchronized resetErrors and recordError.
	 */
	private int errorCount = 0;
    private long retryAfter = 0;
    private long retryDelay = 1000;
    /**
     * Set at construction and after each successful refreshConnection2; both the two-hour refresh
     * and the session-expired handling measure from it.
     */
    private long lastRefreshTime;
    /**
     * Set to true by processAccountSettings. No code here sets it back to false, so it stays true
     * for the life of the poller.
     */
    private boolean netOrdersEnabled = false;
    /**
     * Becomes true on the first open-positions reply, or on the first non-empty closed-positions
     * reply; exposed through isPositionsLoaded.
     */
    private boolean positionsLoaded = false;
    private boolean stopped = false;

	/**
	 * Orders sent but not yet matched to a vendor order id, keyed by request id. An entry is
	 * removed when an order line carrying that request id is processed.
	 */
	public Map pendingOrders = new HashMap();

	public List dataRequestList = new ArrayList();

	/**
	 * FxcmAccount per account id, taken from token 7 of each account line. processAccountInfo2
	 * rebuilds it and processAccountUpdate reads it.
	 */
	public Map accounts = new HashMap();
	/**
	 * Default until a BASE_CRNCY setting arrives through processInstruments or
	 * processAccountSettings.
	 */
	public String baseCurrency = "USD";

	/**
	 * Replaced by a BASE_UNIT_SIZE setting from the server.
	 */
	public int baseUnitSize = 10000;

	/**
	 * Replaced by a TRAILING_STOP_MIN setting from the server.
	 */
	public int trailingStopMin = 10;

	/**
	 * Vendor offer id to upper-case symbol, with symbolToId as the reverse map; both are written
	 * only through addSymbolMapping.
	 */
	public Map idToSymbol;
	/**
	 * A later mapping for a symbol replaces its id here, but the old id keeps its entry in
	 * idToSymbol.
	 */
	public Map symbolToId;

	/**
	 * Last cumulative volume seen for each offer id, so processOffer can report the change since
	 * the previous offer line.
	 */
	private Map tradeVolumes = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Offer ids with a live subscription; subscribeTicker skips ids already here and
	 * unsubscribeTicker skips ids that are not.
	 */
	private Set subscribedOffers = Collections.synchronizedSet(new HashSet<>());

    /**
     * Each request template is filled in by Util.replace of its $...$ placeholders before it is
     * sent. The three U54 templates below differ only in their MessageFlags value.
     */
    private static String orderDataRequest =
 	  "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\">" +
 	  "<f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
 	  "<l n=\"9016\">" +
 	  "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g><g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" +
 	  "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g>" +
 	  "</l><f n=\"9028\">0</f><f n=\"SID\">$SESSION_ID$</f><f n=\"WaitTime\" t=\"i\">3000</f></m></fxmsg>";

    private static String accountDataRequest =
 	  "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\">" +
 	  "<f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
 	  "<l n=\"9016\">" +
 	  "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g><g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" +
 	  "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g>" +
 	  "</l><f n=\"9028\">0</f><f n=\"SID\">$SESSION_ID$</f><f n=\"WaitTime\" t=\"i\">3000</f></m></fxmsg>";

    private static String marketDataRequest =
 	  "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\">" +
 	  "<f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
 	  "<l n=\"9016\">" +
 	  "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g><g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" +
 	  "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" +
 	  "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1</f></g>" +
 	  "</l><f n=\"9028\">0</f><f n=\"SID\">$SESSION_ID$</f><f n=\"WaitTime\" t=\"i\">3000</f></m></fxmsg>";

    /**
     * Takes two request ids: $REQUEST_ID$ for the outer batch message, and $REQUEST_ID2$ for the
     * inner message, which also serves as its QID. $OFFER_ID$ is the vendor id found through
     * symbolToId.
     */
    private static String liveSubscribeTemplate =
    	"<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>" +
    	"<f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$PRICE_SERVER$</f>" +
    	"<f n=\"9028\">24</f><l n=\"9036\">" +
    	"<g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$PRICE_SERVER$</f>" +
    	"<l n=\"9016\"><g><f n=\"9017\">Status</f><f n=\"9018\">T</f></g>" +
    	"<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" +
    	"<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" +
    	"<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
    	"</l><f n=\"9020\" t=\"i\">1</f><f n=\"9028\">24</f><f n=\"SID\">$SESSION_ID$</f></g></l>" +
    	"<f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

    /**
     * Same layout as liveSubscribeTemplate except for the Status value and the 9020 value, and it
     * starts with an XML declaration.
     */
    private static String liveCancelTemplate =
    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>" +
    	"<f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$PRICE_SERVER$</f>" +
    	"<f n=\"9028\">24</f><l n=\"9036\">" +
    	"<g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$PRICE_SERVER$</f>" +
    	"<l n=\"9016\"><g><f n=\"9017\">Status</f><f n=\"9018\">V</f></g>" +
    	"<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" +
    	"<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" +
    	"<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
    	"</l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">24</f><f n=\"SID\">$SESSION_ID$</f></g></l>" +
    	"<f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

	/**
	 * Builds the UTC formatters and seeds the id/symbol maps from a fixed list. Later replies (the
	 * "h" message, instrument data and INSTRMT live lines) add mappings or overwrite them through
	 * addSymbolMapping.
	 */
	public FXCMPoller(FxcmService3 provider) {
		this.provider = provider;
		lastRefreshTime = System.currentTimeMillis();
		idToSymbol = Collections.synchronizedMap(new HashMap<>());
		symbolToId = Collections.synchronizedMap(new HashMap<>());
		// Without an explicit zone, SimpleDateFormat would use the local zone. UTC makes parsed
		// timestamps line up with provider.getServerTime comparisons.
		tickTimeFormat = new SimpleDateFormat("MMddyyyyHHmmssSSS");
		tickTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat = new SimpleDateFormat("MMddyyyyHHmmss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		fullTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		fullTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// initialize symbols
		addSymbolMapping("1", "EUR/USD");
		addSymbolMapping("2", "USD/JPY");
		addSymbolMapping("3", "GBP/USD");
		addSymbolMapping("4", "USD/CHF");
		addSymbolMapping("5", "EUR/CHF");
		addSymbolMapping("6", "AUD/USD");
		addSymbolMapping("7", "USD/CAD");
		addSymbolMapping("8", "NZD/USD");
		addSymbolMapping("9", "EUR/GBP");
		addSymbolMapping("10", "EUR/JPY");
		addSymbolMapping("11", "GBP/JPY");
		addSymbolMapping("12", "CHF/JPY");
		addSymbolMapping("13", "GBP/CHF");
		addSymbolMapping("14", "EUR/AUD");
		addSymbolMapping("15", "EUR/CAD");
		addSymbolMapping("16", "AUD/CAD");
		addSymbolMapping("17", "AUD/JPY");
		addSymbolMapping("18", "CAD/JPY");
		addSymbolMapping("19", "NZD/JPY");
		addSymbolMapping("20", "GBP/CAD");
		addSymbolMapping("21", "GBP/NZD");
		addSymbolMapping("22", "GBP/AUD");
		addSymbolMapping("28", "AUD/NZD");
		addSymbolMapping("30", "USD/SEK");
		addSymbolMapping("31", "USD/DKK");
		addSymbolMapping("32", "EUR/SEK");
		addSymbolMapping("36", "EUR/NOK");
		addSymbolMapping("37", "USD/NOK");
		addSymbolMapping("38", "USD/MXN");
		addSymbolMapping("39", "AUD/CHF");
		addSymbolMapping("40", "EUR/NZD");
		addSymbolMapping("43", "EUR/PLN");
		addSymbolMapping("44", "USD/PLN");
		addSymbolMapping("45", "EUR/CZK");
		addSymbolMapping("46", "USD/CZK");
		addSymbolMapping("47", "USD/ZAR");
		addSymbolMapping("48", "USD/SGD");
		addSymbolMapping("50", "USD/HKD");
		addSymbolMapping("51", "EUR/DKK");
		addSymbolMapping("58", "GBP/DKK");
		addSymbolMapping("59", "GBP/NOK");
		addSymbolMapping("60", "GBP/SEK");
		addSymbolMapping("61", "GBP/MXN");
		addSymbolMapping("62", "GBP/SGD");
		addSymbolMapping("63", "GBP/HKD");
		addSymbolMapping("64", "GBP/ZAR");
		addSymbolMapping("65", "DKK/JPY");
		addSymbolMapping("66", "NOK/JPY");
		addSymbolMapping("67", "SEK/JPY");
		addSymbolMapping("68", "MXN/JPY");
		addSymbolMapping("69", "SGD/JPY");
		addSymbolMapping("70", "HKD/JPY");
		addSymbolMapping("71", "ZAR/JPY");
		addSymbolMapping("72", "EUR/MXN");
		addSymbolMapping("73", "EUR/SGD");
		addSymbolMapping("74", "EUR/HKD");
		addSymbolMapping("75", "EUR/ZAR");
		addSymbolMapping("76", "AUD/DKK");
		addSymbolMapping("77", "AUD/NOK");
		addSymbolMapping("78", "AUD/SEK");
		addSymbolMapping("79", "AUD/MXN");
		addSymbolMapping("80", "AUD/SGD");
		addSymbolMapping("81", "AUD/HKD");
		addSymbolMapping("82", "AUD/ZAR");
		addSymbolMapping("83", "USD/TRY");
		addSymbolMapping("87", "EUR/TRY");
		addSymbolMapping("89", "NZD/CHF");
		addSymbolMapping("90", "CAD/CHF");
		addSymbolMapping("91", "NZD/CAD");
		addSymbolMapping("93", "CHF/SEK");
		addSymbolMapping("95", "USD/RUB");
		addSymbolMapping("94", "CHF/NOK");
		addSymbolMapping("96", "EUR/HUF");
		addSymbolMapping("97", "USD/HUF");
		addSymbolMapping("98", "TRY/JPY");
		addSymbolMapping("101", "HKD/CAD");
		addSymbolMapping("102", "NZD/HKD");
		addSymbolMapping("1001", "AUS200");
		addSymbolMapping("1002", "ESP35");
		addSymbolMapping("1003", "FRA40");
		addSymbolMapping("1004", "GER30");
		addSymbolMapping("1005", "HKG33");
		addSymbolMapping("1007", "JPN225");
		addSymbolMapping("1006", "ITA40");
		addSymbolMapping("1008", "NAS100");
		addSymbolMapping("1009", "NED25");
		addSymbolMapping("1010", "SPX500");
		addSymbolMapping("1012", "UK100");
		addSymbolMapping("1011", "SUI30");
		addSymbolMapping("1013", "US30");
		addSymbolMapping("1014", "SWE30");
		addSymbolMapping("1023", "FRA40F");
		addSymbolMapping("1024", "GER30F");
		addSymbolMapping("1030", "SPX500F");
		addSymbolMapping("1032", "UK100F");
		addSymbolMapping("1058", "USDOLLAR");
		addSymbolMapping("2001", "USOil");
		addSymbolMapping("2002", "UKOil");
		addSymbolMapping("3001", "Bund");
		addSymbolMapping("3002", "JPNBond");
		addSymbolMapping("3003", "UKBond");
		addSymbolMapping("3004", "5USNote");
		addSymbolMapping("3005", "10USNote");
		addSymbolMapping("3006", "TBond");
		addSymbolMapping("4001", "XAU/USD");
		addSymbolMapping("4002", "XAG/USD");
		addSymbolMapping("4003", "XPD/USD");
		addSymbolMapping("4004", "XPT/USD");

		// fixed price magnifier and P/L divisor for some instruments
		Enums.ServiceType type = provider.getServiceType();
		// An instrument is changed only when MWInstrument.get returns one whose source type is
		// this provider's type; otherwise nothing is touched.
		MWInstrument instrument = MWInstrument.get("XAU/USD", type);
		if (instrument != null && instrument.getSourceType() == type ){
			instrument.setPriceMagnifier(1.0);
			instrument.setPLDivisor(1.0);
		}
		instrument = MWInstrument.get("JPN225", type);
		if (instrument != null && instrument.getSourceType() == type) {
			instrument.setPriceMagnifier(1.0);
			instrument.setPLDivisor(1.0);
		}
		instrument = MWInstrument.get("SPX500", type);
		if (instrument != null && instrument.getSourceType() == type) {
			instrument.setPriceMagnifier(1.0);
			instrument.setPLDivisor(1.0);
		}
		instrument = MWInstrument.get("USDollar", type);
		if (instrument != null && instrument.getSourceType() == type) {
			instrument.setPLDivisor(1.0);
			instrument.setPriceMagnifier(1.0);
		}
		instrument = MWInstrument.get("USOil", type);
		if (instrument != null && instrument.getSourceType() == type){
			instrument.setPLDivisor(.10);
			instrument.setPriceMagnifier(1.0);
		}
	}

	public FxcmService3 getProvider() {
		return provider;
	}

	public ServerConfig getSession() {
		return provider.getConnection();
	}

	/**
	 * Returns the first account in the provider's list that is an FxcmAccount, or null when there
	 * are none.
	 */
	public FxcmAccount getAccount() {
		Iterator iter = provider.getAccounts().iterator();
		Account account;
		while (iter.hasNext()) {
			account = (Account)iter.next();
			if (account instanceof FxcmAccount) return (FxcmAccount)account;
		}

		return null;
	}

	/**
	 * Only the symbol is upper-cased, so any lookup in symbolToId must use upper case;
	 * subscribeTicker and processHistoricalData2 upper-case before they look up. The vendor id is
	 * stored as given.
	 */
	void addSymbolMapping(String vendorSymbol, String symbol) {
		symbol = symbol.toUpperCase();
		idToSymbol.put(vendorSymbol, symbol);
		symbolToId.put(symbol, vendorSymbol);
	}

    /**
     * A duplicate id is logged with a stack trace but still replaces the earlier context.
     */
    public void addHistoryRequest(String id, OrderInfo ctx) {
		if (historyRequests.containsKey(id)) {
			System.err.println("data request already registered! " + id);
			Util.printStackTrace();
		}
    	historyRequests.put(id, ctx);
    }

    /**
     * Has no duplicate check, so registering the same id again replaces the earlier context.
     */
    public void addTickRequest(String id, OrderInfo ctx) {
    	tickRequests.put(id, ctx);
    }

    /**
     * Exceptions from poll are printed and the loop goes on. The sleep of
     * AppConfig.getFxcmPollInterval() runs after every poll, including failed or early-returning
     * ones.
     */
    @Override
	public void run() {
		while (!stopped) {
			try {
				poll();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try { Thread.sleep(AppConfig.getFxcmPollInterval()); } catch (Exception ex) {}
		}
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * Checks run in a set order: the backoff window, then the error limit, then session age, and
	 * only then new requests. A poll inside the backoff window does nothing at all.
	 */
	private void poll() {
		if (System.currentTimeMillis() < retryAfter) return;

		// Past the limit the loop stops for good, because stopped is set and nothing here clears
		// it.
		if (errorCount > maxErrorCount) {
			Util.log.severe("FXCMPoller::doExecute() Max Error Count exceeded! disconnecting...");
			if (provider.isConnected()) provider.doDisconnect2();
			stopped = true;
			return;
		}

		// A refresh failure disconnects and stops the loop, as the error limit does.
		if (System.currentTimeMillis()-lastRefreshTime > sessionRefreshMillis) {
			try {
				provider.refreshConnection2();
				lastRefreshTime = System.currentTimeMillis();
			} catch (MWException ex) {
				Util.log.warning("FXCMPoller::doExecute() " + ex.getMessage() + " disconnecting....");
				if (provider.isConnected()) provider.doDisconnect2();
				stopped = true;
				return;
			}
		}

		// Runs on the poll thread itself, so the account reply is parsed before the other requests
		// are submitted.
		requestAccounts();
		// The order request runs on the Globals executor at most once every 2000 ms. lastPriceTime
		// is stamped before submitting, so polls during a slow request do not queue duplicates.
		if (System.currentTimeMillis() - lastPriceTime > 2000) {
            lastPriceTime = System.currentTimeMillis();
            Globals.execute(() -> {
                requestOrders();
                lastPriceTime = System.currentTimeMillis();
            });
        }
		// Prices are requested only while history, tick or order replies are awaited. There is no
		// interval check, so each poll with pending work submits another request.
		if (!historyRequests.isEmpty() || !tickRequests.isEmpty() || !pendingOrders.isEmpty())
			Globals.execute(() -> requestPrices());
		// Every 60 seconds a Task re-syncs the poller through FxcmUtil.refreshPoller and then
		// recomputes pip costs.
		if (System.currentTimeMillis()-lastSyncTime > 60000) {
	        lastSyncTime = System.currentTimeMillis();
	        Globals.runTask((Task) () -> {
	            FxcmUtil.refreshPoller(this);
	            refreshPipCosts();
	            lastSyncTime = System.currentTimeMillis();
	        });
		}
	}

	/**
	 * Sends accountDataRequest to the secondary URL, stamped with the session's account id, a
	 * fresh request id and the primary server name, and parses the reply at once.
	 */
	public void requestAccounts() {
		ServerConfig session = provider.getConnection();
		if (!isReady()) return;
		if (session==null) return;
		String request_id = FxcmUtil.nextSessionIdB(session.getAccountId());
		byte[] requestData = Util.replace(Util.replace(Util.replace(accountDataRequest,
				"$SESSION_ID$", session.getAccountId()),
				"$REQUEST_ID$", request_id), "$SERVER$", session.getPrimaryName()).getBytes();
		// The body travels as Base64 text of the compressed XML in a request header, so encoding
		// must come after compression.
		requestData = Util.compress(requestData);
		requestData = Base64Codec.encode(requestData);
		String response = sendHttpRequest(session.getSecondaryUrl(), new String(requestData));
		processResponse2(response);
		// Errors are reset only when a response arrived, so a failed account request keeps the
		// backoff that sendHttpRequest just recorded.
		if (response != null) this.resetErrors();
	}

	/**
	 * Every requester checks this first, so nothing is sent while the provider is disconnected,
	 * interrupted or has no connection config.
	 */
	boolean isReady() {
		return provider != null && provider.getConnection()!=null &&
				provider.isConnected() && !provider.isConnectionInterrupted();
   	}

    /**
     * Returns null when not ready, when there is no session, when the url is empty or the literal
     * text "null", or when the POST throws. Callers pass the result straight to processResponse2,
     * which ignores empty input.
     */
    private String sendHttpRequest(String url, String data) {
		ServerConfig session = provider.getConnection();
 		if (!this.isReady()) return null;
		if (session==null) return null;
		if (Util.isEmpty(url) || Util.compare(url, "null")) {
			Util.printStackTrace();
			return null;
		}
		String response = null;
		try {
			// The Host header is whatever follows the last '/'; for a url ending in "/gw1" it is
			// "gw1". It is computed before the servlet path is appended.
			int i = url.lastIndexOf('/');
			String host = url.substring(i+1);
			Map headers = new LinkedHashMap();
			headers.put("Accept", "*/*");
			headers.put("PDAS_HEADER_DEFLATE", data);
			headers.put("sdas_response-format", "1");
			headers.put("sdas_serialization", "x");
			headers.put("PDAS_SID", "0");
			headers.put("User-Agent", "PDas");
			headers.put("Host", host);
			headers.put("Cache-Control", "no-cache");
			headers.put("Pragma", "no-cache");
			// The rnd query value from FxcmUtil.timeSuffix gives each request a distinct URL.
			url = url + "/pdas/servlet?rnd=" + FxcmUtil.timeSuffix();
			// Posts no body; the whole payload is in the headers.
			response = HttpUtil.postWithClient(FxcmService3.httpClient, url, headers, null, maxResponseLength);
			// A reply of any kind resets backoff, and any exception counts one error and sets a
			// new retryAfter.
			this.resetErrors();
		} catch (Exception ex) {
			Util.log.warning("FXCMPoller::requestHttp() " + ex.getMessage());
			this.recordError();
		}
		return response;
	}

	/**
	 * Sends orderDataRequest to the primary URL; the reply is parsed on whichever thread runs
	 * this, usually a Globals worker.
	 */
	public void requestOrders() {
		ServerConfig session = provider.getConnection();
		if (!isReady()) return;
		if (session==null) return;
		String request_id = FxcmUtil.nextSessionId(session.getAccountId());
		byte[] requestData = Util.replace(Util.replace(Util.replace(orderDataRequest,
				"$SESSION_ID$", session.getAccountId()),
						"$REQUEST_ID$", request_id),
								"$SERVER$", session.getPrimaryName()).getBytes();
		requestData = Util.compress(requestData);
		requestData = Base64Codec.encode(requestData);
		String response = sendHttpRequest(session.getPrimaryUrl(), new String(requestData));
		processResponse2(response);
	}

    /**
     * Subscribes one ticker to live offers. USD/GBP returns early, an unmapped symbol is warned
     * about and skipped, and an offer already in subscribedOffers is not sent again.
     */
    public void subscribeTicker(LiveTicker liveTicker) {
		ServerConfig session = provider.getConnection();
		if (!isReady()) return;
		if (session==null) return;
    	String symbol = liveTicker.getSymbol(Enums.ServiceType.FXCM).toUpperCase();
    	if (symbol.equals("USD/GBP")) return;
		String request_id = FxcmUtil.nextSessionIdB(session.getAccountId());
		String request_id2 = FxcmUtil.nextSessionIdB(session.getAccountId());
		String template = liveSubscribeTemplate;
		// The symbol was upper-cased above, matching how addSymbolMapping stores keys.
		String offer_id = (String)symbolToId.get(symbol);
		if (Util.isEmpty(offer_id)) {
			Util.log.warning("FXCMPoller::requestLiveData() unmapped ticker: " + symbol);
			return;
		}
		if (subscribedOffers.contains(offer_id)) return;

		byte[] requestData = Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(template,
				"$SESSION_ID$", session.getAccountId()),
				"$REQUEST_ID$", request_id), "$REQUEST_ID2$", request_id2),
						"$OFFER_ID$", offer_id), "$PRICE_SERVER$", session.getSecondaryName()).getBytes();
		requestData = Util.compress(requestData);
		requestData = Base64Codec.encode(requestData);
		String response = sendHttpRequest(session.getSecondaryUrl(), new String(requestData));
		processResponse2(response);
		// Recorded after the request and its reply are handled, so a second call for the same
		// offer returns early.
		subscribedOffers.add(offer_id);
	}

	/**
	 * Mirror of subscribeTicker: it sends liveCancelTemplate only for offers in subscribedOffers
	 * and then removes the offer id.
	 */
	public void unsubscribeTicker(LiveTicker liveTicker){
		ServerConfig session = provider.getConnection();
		if (!isReady()) return;
		if (session==null) return;
    	String symbol = liveTicker.getSymbol(Enums.ServiceType.FXCM).toUpperCase();
    	if (symbol.equals("USD/GBP")) return;
		String request_id = FxcmUtil.nextSessionIdB(session.getAccountId());
		String request_id2 = FxcmUtil.nextSessionIdB(session.getAccountId());
		String template = liveCancelTemplate;
		String offer_id = (String)symbolToId.get(symbol);
		if (Util.isEmpty(offer_id)) {
			Util.log.warning("FXCMPoller::cancelLiveData() unmapped ticker: " + symbol);
			return;
		}
		if (!subscribedOffers.contains(offer_id)) return;

		byte[] requestData = Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(template,
				"$SESSION_ID$", session.getAccountId()),
				"$REQUEST_ID$", request_id), "$REQUEST_ID2$", request_id2),
						"$OFFER_ID$", offer_id), "$PRICE_SERVER$", session.getSecondaryName()).getBytes();
		requestData = Util.compress(requestData);
		requestData = Base64Codec.encode(requestData);
		String response = sendHttpRequest(session.getSecondaryUrl(), new String(requestData));
		processResponse2(response);
		subscribedOffers.remove(offer_id);
    }

    /**
     * Called after any successful HTTP reply; it clears the count and restores the 1000 ms delay.
     */
    private synchronized void resetErrors() {
    	errorCount = 0;
    	retryDelay = 1000;
    	retryAfter = 0;
    }

    /**
     * Each failure pushes retryAfter out by retryDelay, and every tenth failure doubles the delay.
     * Errors 1–9 wait 1000 ms, the 10th to 19th wait 2000 ms, the 20th to 29th 4000 ms and the
     * 30th 8000 ms; the 31st makes poll give up.
     */
    private synchronized void recordError() {
    	errorCount++;
    	if (errorCount % 10 == 0) retryDelay = retryDelay * 2;
    	retryAfter = System.currentTimeMillis() + retryDelay;
    }

    /**
     * Sends marketDataRequest to the primary URL; poll calls it only while requests or orders are
     * pending.
     */
    public void requestPrices() {
		ServerConfig session = provider.getConnection();
		if (!isReady()) return;
		if (session==null) return;
		String request_id = FxcmUtil.nextSessionId(session.getAccountId());
		byte[] requestData = Util.replace(Util.replace(Util.replace(marketDataRequest,
				"$SESSION_ID$", session.getAccountId()),
						"$REQUEST_ID$", request_id),
								"$SERVER$", session.getPrimaryName()).getBytes();
		requestData = Util.compress(requestData);
		requestData = Base64Codec.encode(requestData);
		String response = sendHttpRequest(session.getPrimaryUrl(), new String(requestData));
		processResponse2(response);
    }

    /**
     * Parses the reply as UTF-8 XML and handles each "m" child by its "t" attribute. Data messages
     * then carry a query id in field 9028 and their payload in a DAS group.
     */
    public void processResponse2(String response) {
  		if (Util.isEmpty(response)) return;
    	Element root = null;
		try {
			root = XmlUtil.parseStream(new java.io.ByteArrayInputStream(response.getBytes(java.nio.charset.StandardCharsets.UTF_8))).getDocumentElement();
		} catch (MWException ex) {
			Util.log.warning("FXCMPoller::processResponse() " + ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		List list = XmlUtil.getChildElementsByName("m", root);
		if (Util.isEmpty(list)) return;
		Iterator iter = list.iterator();
		Element e = null;
		String type;
    	while (iter.hasNext()) {
    		e = (Element)iter.next();
    		type = e.getAttribute("t");
    		// The message's own request id (field 112), compared below with the query id to spot
    		// direct replies to a data request.
    		String request_id = XmlUtil.getElementText("n","112",e);
    		if (Util.compare(type, "U60")) processLiveData2(e);
    		else if (Util.compare(type, "h")) processInstruments(e);
    		else if (Util.compare(type, "U52")) processOrderError2(e);
    		else if (Util.compare(type, "U55")) {
    			// The fixed query ids go to their own parsers; other ids are looked up in
    			// historyRequests and then in tickRequests.
    			String qid = XmlUtil.getElementText("n", "9028", e);
    			String data = extractData2(e);
    			// An empty payload is expected for query 34 and for 24, 10 and 67, so those pass
    			// silently. Any other id with no data is warned about.
    			if (Util.isEmpty(data)) {
    				if (Util.compare(qid, "34")) {
    					if (!Util.isEmpty(XmlUtil.getElementText("n","112",e))){
    					}
    				}
    				else if (Util.in(qid, new String[]{"24","10", "67"})){
    				}
    				else Util.log.warning("FXCMPoller::execute() data is empty for U55 type: " + qid);
    			}
    			else {
    				// The fixed ids are tested before the request maps, so a history or tick
    				// request registered under 3, 5, 10, 67, 25, 23, 8 or 9 would go to the fixed
    				// parser instead.
    				if (Util.compare(qid, "3")) processAccountSettings(data);
    				else if (Util.compare(qid, "5")) processAccountInfo2(data);
    				else if (Util.compare(qid, "10")) processPositions2(data);
    				else if (Util.compare(qid, "67")) processClosedPositions2(data);
    				else if (Util.compare(qid, "25")) processInstrumentData2(data);
    				else if (Util.compare(qid, "23")) processInstrumentData2(data);
    				else if (Util.compare(qid, "8")) processOrders2(data);
    				else if (Util.compare(qid, "9")) initTickData2(data);
    				else if (historyRequests.containsKey(qid)) processHistoricalData2(e, data, qid);
    				else if (tickRequests.containsKey(qid)) processTickData2(e, data, qid);
    				else if (Util.compare(qid, request_id)) {
    					// A qid equal to the message's own request id is ignored when that request
    					// was already answered, and warned about otherwise.
    					if (historyIds.contains(request_id)) { }
    					else if (tickIds.contains(request_id)) { }
    					else Util.log.warning("FXCMPoller::execute() unhandled data request: " + qid);
    				}else if (Util.in(qid, new String[]{"12","34"})) {
						Util.log.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + qid);
    				} else {
    					Util.log.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + qid);
    					Util.log.warning(response);
    				}
    			}
    		}
    		else if (Util.compare(type, "Y")) continue;
    		else if (Util.compare(type, "BF")) {
    			// The 927 field is session text that may hold an "ORA-" code. For "x ORA-20103:
    			// abc", oraText is "ORA-20103: abc", code is "ORA-20103" and message is "abc".
    			String session_msg = XmlUtil.getElementText("n", "927", e);
    			String code = "";
    			String message = "";
    			// the error code is the "ORA-nnnnn" text before the first colon
    			if (session_msg.indexOf("ORA-") >= 0 && session_msg.indexOf(':') > 0) {
    				String oraText = session_msg.substring(session_msg.indexOf("ORA-"));
    				message = Util.trim(oraText.substring(oraText.indexOf(':') + 1));
    				code = oraText.substring(0, oraText.indexOf(':'));
    			}
    			// Session expiry. It refreshes only when the last refresh is more than 2 minutes
    			// old, disconnects when it is between 1 and 2 minutes old, and does nothing when
    			// it is newer. It then skips to the next message. A failed refresh returns and
    			// drops the rest of the reply.
    			if (Util.compare(code, "ORA-20103")) {
    				Util.log.warning("FXCMPoller::processResponse() session expired! " + session_msg);
    				if (System.currentTimeMillis()-lastRefreshTime > 2 * 60 * 1000) {
    					try {
    						provider.refreshConnection2();
	    					lastRefreshTime = System.currentTimeMillis();
    					} catch (MWException ex) {
    						Util.log.warning("FXCMPoller::processResponse() " + ex.getMessage() + " disconnecting....");
    						if (provider.isConnected()) provider.doDisconnect2();
    						return;
    					}
    				} else if (System.currentTimeMillis()-lastRefreshTime > 60 * 1000) {
    					Util.log.warning("FXCMPoller::processResponse() disconnecting.  last server refresh: " + Util.formatMMDDYYYYHHMM(lastRefreshTime));
    					provider.doDisconnect2();
    				}
    				continue;
    			}
    			// Other BF messages carry name/value groups in 9016. The upper-cased EXTRA names
    			// route to the same parsers as the matching U55 query ids.
    			List data = XmlUtil.getChildElementsByName("g", XmlUtil.findChildByAttribute("n", "9016", e));
    			Iterator data_iter = data.iterator();
    			while (data_iter.hasNext()) {
        			Element session_data = (Element)data_iter.next();
        			Element valueData = XmlUtil.findChildByAttribute("n", "9018", session_data);
        			Element typeData = XmlUtil.findChildByAttribute("n", "9017", session_data);
        			if (valueData == null || typeData ==null) continue;
    				String id = Util.trim(XmlUtil.getText(typeData)).toUpperCase();
    				String value = XmlUtil.getText(valueData);
    				if (value==null) {
    					Util.log.warning("FXCMPoller::processResponse() missing fdata: " + XmlUtil.toXmlString(session_data));
    					continue;
    				}
    				// The same leading-"0" strip as extractData2, so both routes give the parsers
    				// identical text.
    				if (value.startsWith("0")) value = value.substring(1);
    				value = Util.trim(value);
    				if (Util.compare(id, "EXTRA.5")) processAccountInfo2(value);
    				else if (Util.compare(id, "EXTRA.9")) initTickData2(value);
    				else if (Util.compare(id, "EXTRA.3")) processAccountSettings(value);
    				else if (Util.compare(id, "EXTRA.139")) processInstrumentData2(value);
    				else if (Util.compare(id, "EXTRA.138")) continue;
    			}
    		}
    		else if (Util.compare(type, "U54.Batch")) {
    			// Order data can arrive as a batch reply as well as through U55 query 8.
    			String qid = XmlUtil.getElementText("n", "9028", e);
    			// Only batch query 46 carries order data. Without a 9036 batch list, the message's
    			// own DAS payload is used.
    			if (Util.compare(qid, "46")) {
    				// The 9036 element is the batch list of entries.
    				Element batch = XmlUtil.findChildByAttribute("n", "9036", e);
    				if (batch==null) {
	    				String data = extractData2(e);
	    				if (Util.isEmpty(data)) {
	    					Util.log.warning("FXCMPoller::processResponse()  no order data!");
	    					continue;
	    				}
	    				processOrders2(data);
	    				continue;
    				}
    				List batchData = XmlUtil.getChildElementsByName("g", batch);
    				Iterator iter2 = batchData.iterator();
    				StringBuilder orderData = new StringBuilder();
    				while (iter2.hasNext()) {
    					// Each batch entry holds its own DAS block. The blocks are joined and
    					// processed once, because processOrders2 clears the order directory first.
    					String entryData = extractData2((Element)iter2.next());
    					if (Util.isEmpty(entryData)) continue;
    					if (orderData.length() > 0) orderData.append('\n');
    					orderData.append(entryData);
    				}
    				// If every entry was empty, this passes "" and processOrders2 returns before
    				// clearing the directory.
    				processOrders2(orderData.toString());
    			}
    		}
    		else {
    			// The full reply is logged as well, to show the unknown message in context.
    			Util.log.warning("unhandled message type: " + type);
    			Util.log.warning(response);
    		}
    	}
    }

    /**
     * Handles a rejected order. The request id in field 112 finds the pending order, and the 9029
     * text is split like a BF message; text with no "ORA-" and ':' becomes the whole message with
     * an empty code.
     */
    private void processOrderError2(Element parent) {
		String requestId = XmlUtil.getElementText("n","112",parent);
    	MWOrder order = (MWOrder)pendingOrders.get(requestId);
		if (order==null) {
			Util.log.warning("FXCMPoller::processOrderError() order not found! reqId: " + requestId);
			return;
		}
    	String errorMsg = XmlUtil.getElementText("n", "9029", parent);
    	if (Util.isEmpty(errorMsg)) {
    		Util.log.warning("FXCMPoller::processOrderError() error message not found!");
    		return;
    	}

		String code = "";
		String message = errorMsg;
		if (errorMsg.indexOf("ORA-") >= 0 && errorMsg.indexOf(':') > 0) {
			String oraText = errorMsg.substring(errorMsg.indexOf("ORA-"));
			message = Util.trim(oraText.substring(oraText.indexOf(':') + 1));
			code = oraText.substring(0, oraText.indexOf(':'));
		}

    	Util.log.warning("FXCMPoller::processOrderError() notifying order error: " + order);
    	order.setRejectReason(message);
    	order.setRejectCode(code);
		// Wakes whoever waits on this request or order, so they can read the reject reason.
		notifySync(order, requestId);
    }

    /**
     * One account per line. The provider's accounts and the local map are cleared first, so each
     * reply replaces the whole set. The found check can only match a second line with the same id
     * in this reply, and then addAccount is not called twice.
     */
    private void processAccountInfo2(String data) {
    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		provider.clearAccounts();
    		accounts.clear();
    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			String id = (String)tokens.get(7);
    			String secondaryId = (String)tokens.get(0);
    			FxcmAccount account = (FxcmAccount)accounts.get(id);
    			boolean found = false;
    			if (account != null) found = true;
    			if (account == null) {
    				account = new FxcmAccount(id);
    				account.setSecondaryId(secondaryId);
    			}
    			// Cash balance, balance and equity all come from token 4; unrealized P/L is reset
    			// to 0 here.
    			account.setCashBalance(Util.toDouble((String)tokens.get(4)));
    			account.setBalance(Util.toDouble((String)tokens.get(4)));
    			account.setEquity(Util.toDouble((String)tokens.get(4)));
    			account.setPrevBalance(Util.toDouble((String)tokens.get(16)));
    			account.setUsedMargin(Util.toDouble((String)tokens.get(5)));
    			account.setBaseCurrency(this.baseCurrency);
    			account.setUnrealizedPL(0.0);
    			// Token 34 equal to "Y" (any case) marks a hedging account, and hedging accounts
    			// never get net orders whatever netOrdersEnabled says.
    			String hedgePositions = (String)tokens.get(34);
    			account.setHedging(Util.compareIgnoreCase(hedgePositions,"Y"));
    			account.setNetOrders(Util.compareIgnoreCase(hedgePositions,"Y")?false:netOrdersEnabled);
    			accounts.put(id, account);
    			if (!found) provider.addAccount(account);
       			line = reader.readLine();
    		}
    		// Only reached when every line parsed. An exception such as a short line's index error
    		// skips the remaining lines and this call.
    		provider.endUpdate();
     	} catch (Exception ex) {
       		Util.log.warning("FXCMPoller::processAccountInfo() " + data);
			ex.printStackTrace();
		}
    }

	/**
	 * Rebuilds the order directory from a full snapshot. It runs two passes, so child lines
	 * (non-empty token 45) are handled after every parent already exists. Each line is matched by
	 * vendor order id, then by request id in pendingOrders, and otherwise becomes a new MWOrder.
	 */
	private void processOrders2(String data) {
		if (Util.isEmpty(data)) return;
    	try {
    		// Clearing first means an order missing from this snapshot is not in the directory
    		// afterwards, which is why batch entries are joined before this call.
    		OrderDirectory.clearOrders(provider);
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		MWOrder order = null;
    		List childOrders = new ArrayList();
    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			LiveTicker liveTicker = findTicker((String)tokens.get(12));
    			String info_orderId = (String)tokens.get(0);
    			String requestId = (String)tokens.get(2);
    			String action = (String)tokens.get(13);
    			String parentId = (String)tokens.get(45);
    			String accountId = (String)tokens.get(10);
    			String type_code = (String)tokens.get(32);

    			// Deferring children lets fillOrderDetails2 and getParentOrder find the parent
    			// created in this pass.
    			if (!Util.isEmpty(parentId)) {
    				// we'll process any child orders after processing everything else
    				childOrders.add(tokens);
    				line = Util.trim(reader.readLine());
    				continue;
    			}

    			// A line whose offer id has no ticker is skipped entirely, so its pending order
    			// stays in pendingOrders.
    			if (liveTicker==null) {
    				Util.log.warning("FXCMPoller::processOrders() id not mapped: " + (String)tokens.get(12));
    				line = Util.trim(reader.readLine());
    				continue;
    			}
    			order = OrderDirectory.findOrder(info_orderId);
    			boolean assigned = false;
    			// A pending order is re-keyed under the vendor's order id the first time it
    			// appears here.
    			if (order == null) {
    				order = (MWOrder)pendingOrders.get(requestId);
    				if (order!=null) {
    					assigned = true;
    					OrderDirectory.assignNewOrderId(order, info_orderId);
    				}
    			}
    			try {
	    			if (order == null) {
						order = new MWOrder(accountId, info_orderId, liveTicker
								, Util.compare(action, "B") ?
										Enums.OrderAction.BUY : Enums.OrderAction.SELL
								, parseOrderType(type_code), null);
						fillOrderDetails2(order, tokens);
						OrderDirectory.createOrder(order);
	    			} else {
	    				fillOrderDetails2(order, tokens);
	    				if (assigned) OrderDirectory.assignNewOrderId(order, info_orderId);
	    			}
	    			// Attaches the order to its position's limit or stop/trail slot and, for
	    			// net-close orders, to the position summary.
	    			resolvePosition(order);
    			} catch (Exception ex) {
    				Util.log.warning("FXCMPoller::processOrders() " + line);
    				ex.printStackTrace();
    			}

    			// Runs for every line that reached here, even one whose handling threw.
    			pendingOrders.remove(requestId);
    			line = Util.trim(reader.readLine());
    		}

    		// process child orders
    		Iterator iter = childOrders.iterator();
    		// Same matching as the first pass, but a new child order also looks for its parent
    		// order, then for a position with that id, and logs severe when neither exists.
    		while (iter.hasNext()) {
    			List tokens = (List)iter.next();
    			LiveTicker liveTicker = findTicker((String)tokens.get(12));
    			String info_orderId = (String)tokens.get(0);
    			String requestId = (String)tokens.get(2);
    			String action = (String)tokens.get(13);
    			String parentId = (String)tokens.get(45);
    			String type_code = (String)tokens.get(32);
    			String accountId = (String)tokens.get(10);

    			order = OrderDirectory.findOrder(info_orderId);
    			boolean assigned = false;
    			if (order == null) {
    				order = (MWOrder)pendingOrders.get(requestId);
    				if (order!=null) {
    					assigned = true;
    					OrderDirectory.assignNewOrderId(order, info_orderId);
    				}
    			}
    			try {
	    			if (order == null) {
	    				MWOrder openingOrder = OrderDirectory.findOrder(parentId);

	    				MWInstrument acctInstrument = liveTicker!=null?liveTicker.getInstrument():null;

	    				if (openingOrder!=null) acctInstrument = openingOrder.getAcctInstrument();
	    				else {
	    					Position position = Positions.find(parentId);
	    					if (position!=null)
	    						acctInstrument = position.getInstrument();
	    					else
	    						Util.log.severe("FXCMPoller::processOrders() parent id: " + parentId + " not found using instrument: " + acctInstrument);
	    				}
	
						order = new MWOrder(accountId, info_orderId, liveTicker, Util.compare(action, "B") ?
										Enums.OrderAction.BUY : Enums.OrderAction.SELL, parseOrderType(type_code),
										null);
						fillOrderDetails2(order, tokens);
						OrderDirectory.createOrder(order);
					}
	    			else {
	    				fillOrderDetails2(order, tokens);
	    				if (assigned) OrderDirectory.assignNewOrderId(order, info_orderId);
	    			}
	    			resolvePosition(order);
    			} catch (Exception ex) {
    				Util.log.warning("FXCMPoller::processOrders() " + line);
    				ex.printStackTrace();
    			}

    			pendingOrders.remove(requestId);
    			line = Util.trim(reader.readLine());
    		}

    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processOrders2() " + data);
    		ex.printStackTrace();
    	}
    }

	/**
	 * Copies one snapshot line onto the order. Tokens: 11 account, 9 trade id, 14 quantity, 7
	 * price, 29 time in force, 32 type, 27 trail pips, 33 status, 4 time. The parent id comes from
	 * token 54, then 45, then the trade id in token 9.
	 */
	private void fillOrderDetails2(MWOrder order, List tokens) {
		String accountId = (String)tokens.get(11);
		String tradeId = (String)tokens.get(9);
		String isEntry = (String)tokens.get(43);
		String isNetClose = (String)tokens.get(52);
		String parentOrderId = (String)tokens.get(54);
		if (Util.isEmpty(parentOrderId)) {
			parentOrderId = (String)tokens.get(45);
		}
		String useRelativePrices = (String)tokens.get(46);
		// Despite its name this flag comes from token 43. Pip offsets from token 46 are used only
		// when 46 is non-empty and token 43 is not "Y".
		boolean useRelativePrices_bool = Util.compare(isEntry, "Y");
		String requestId = (String)tokens.get(2);

		order.setNetClose(Util.compare(isNetClose, "Y"));
		if (Util.isEmpty(parentOrderId)) {
			Util.log.info("fillOrderDetails() parent Id is empty, checking alternate: " + (String)tokens.get(9));
			parentOrderId = (String)tokens.get(9);
		}
		int rawQty = Util.toInt((String)tokens.get(14));
		String isAdjustable = (String)tokens.get(15);
		float price = Util.toFloat((String)tokens.get(7));
		String limitRange = (String)tokens.get(29);
		String orderType = (String)tokens.get(32);
		int trailPips = Util.toInt((String)tokens.get(27));
		String status = (String)tokens.get(33);
		Date orderTime = this.parseTime((String)tokens.get(4));

		order.setAccountId(accountId);
		order.setTradeId(tradeId);
		order.setQuantity(rawQty);
		// An entry order needs token 15 to be "O" and token 43 to be "Y".
		order.setEntryOrder(Util.compare(isAdjustable, "O") && useRelativePrices_bool);

		// set tif
		if (Util.compare(limitRange, "IOC"))
			order.setTif(Enums.TIF.IOC);
		else if (Util.compare(limitRange, "FOC"))
			order.setTif(Enums.TIF.FOC);
		else if (Util.compare(limitRange, "DAY"))
			order.setTif(Enums.TIF.DAY);
		else if (Util.compare(limitRange, "GTC"))
			order.setTif(Enums.TIF.GTC);
		else {
			Util.log.warning("Unknown order tif: " + limitRange);
			order.setTif(Enums.TIF.GTC);
		}

		// Offsets are forced positive for limits and negative for stops and trails. "-15" on an L
		// line gives a limit of 15, and "15" on an S line gives an aux price of -15.
		if (Util.compare(orderType, "L") || Util.compare(orderType, "LE")) {
			order.setType(Enums.OrderType.LMT);
			if (!Util.isEmpty(useRelativePrices) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(useRelativePrices);
				if (offset < 0)	offset *= -1;
				order.setLimitPrice(offset);
			} else {
				order.setUsePips(false);
				order.setLimitPrice(price);
			}
		} else if (Util.compare(orderType, "S") || Util.compare(orderType, "SE")) {
			order.setType(Enums.OrderType.STP);
			if (!Util.isEmpty(useRelativePrices) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(useRelativePrices);
				if (offset > 0) offset *= -1;
				order.setAuxPrice(offset);
			} else {
				order.setUsePips(false);
				order.setAuxPrice(price);
			}
		} else if (Util.compare(orderType, "OM")) {
			order.setType(Enums.OrderType.MKT);
			order.setAuxPrice(price);
		} else if (Util.compare(orderType, "ST") || Util.compare(orderType, "STE")) {
			order.setType(Enums.OrderType.TRAIL);
			if (!Util.isEmpty(useRelativePrices) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(useRelativePrices);
				if (offset > 0)	offset *= -1;
				order.setAuxPrice(offset);
			} else {
				order.setUsePips(false);
				order.setAuxPrice(price);
			}
			// trailFixed is true only for more than 1 pip, so 0 or 1 gives false and 10 gives
			// true.
			order.setTrailFixed(trailPips>1);
			order.setTrailPoints(trailPips);
		} else {
			Util.log.warning("Unknown order type: " + orderType);
			order.setLimitPrice(price);
		}


		// W and P are live, C and R cancelled, F filled; any other code is treated as submitted
		// and warned about.
		if (Util.in(status, new String[]{"W", "P"})) {
			order.setStatus(Enums.OrderStatus.SUBMITTED);
		} else if (Util.compare(status, "C") || Util.compare(status, "R")) {
			order.setStatus(Enums.OrderStatus.CANCELED);
		} else if (Util.in(status, new String[]{"F"})) {
			order.setStatus(Enums.OrderStatus.FILLED);
		} else {
			order.setStatus(Enums.OrderStatus.SUBMITTED);
			Util.log.warning("Unknown order status1: " + status);
		}
		order.setOrderDate(orderTime);

		// setup OCA relationships
		if (!order.isEntryOrder()) {
			// Non-entry orders share their trade id as OCA id. The parent id below then either
			// replaces that OCA id (entry orders) or becomes the parent id.
			System.err.println("setting trade ID: " + tradeId);
			order.setOCAId(tradeId);
		}
		if (!Util.isEmpty(parentOrderId)) {
			if (order.isEntryOrder())
				order.setOCAId(parentOrderId);
			else
				order.setParentId(parentOrderId);
		}

		// A child registers itself with its parent when the parent is loaded; an order without a
		// parent instead resolves its closing orders.
		if (order.hasParent()) {
			MWOrder parent = order.getParentOrder();
			if (parent!=null) parent.setChildOrder(order);
		}
		else {
			order.resolveClosingOrders();
		}

		// A net-close order is attached to the account's position in that instrument, in the
		// stop/trail slot or the limit slot by type.
		if (order.isNetClose()) {
			Position position = Positions.findByInstrument(order.getAcctInstrument(), order.getAccountId());
			if (position!=null) {
				if (order.isStop() || order.isTrail()) position.setStopTrailOrder(order);
				else if (order.isLimit()) position.setLimitOrder(order);
			}
		}

		// Runs for every filled order, so anyone waiting on this request or order wakes with the
		// details set.
		notifySync(order, requestId);
	}

	/**
	 * Maps a vendor type code to an order type; any unknown code becomes LMT.
	 */
	private Enums.OrderType parseOrderType(String type_code) {
		return switch (type_code) {
			case "L", "LE" -> Enums.OrderType.LMT;
			case "S", "SE" -> Enums.OrderType.STP;
			case "OM" -> Enums.OrderType.MKT;
			case "ST", "STE" -> Enums.OrderType.TRAIL;
			default -> Enums.OrderType.LMT;
		};
	}

    /**
     * Closed-trade lines. Tokens: 0 position id, 25 trade id, 28 closing order id, 5 account, 6
     * offer id, 12 open price, 14 close price, 7 roll, 16 side, 10 and 11 open and close times, 17
     * quantity, 9 P/L.
     */
    private void processClosedPositions2(String data) {
    	if (Util.isEmpty(data)) return;
    	// Set before parsing, so even a reply whose lines all fail counts as loaded.
    	positionsLoaded = true;
    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			String info_positionId = (String)tokens.get(0);
    			String info_tradeId = (String)tokens.get(25);
    			String info_orderId = (String)tokens.get(28);
    			String info_accountId = (String)tokens.get(5);
    			LiveTicker liveTicker = findTicker((String)tokens.get(6));
    			if (liveTicker == null) {
    				Util.log.warning("FXCMPoller::processClosedPositions() id not mapped: " + (String)tokens.get(6));
    				line = Util.trim(reader.readLine());
    				continue;
    			}
    			float openPrice = Util.toFloat((String)tokens.get(12));
    			float closePrice = Util.toFloat((String)tokens.get(14));
    			float roll = Util.toFloat((String)tokens.get(7));
    			String action = (String)tokens.get(16);
    			Date openTime = this.parseTime((String)tokens.get(10));
    			Date closeTime = this.parseTime((String)tokens.get(11));
    			// Times later than the provider's server time are clamped to it, so a closed
    			// position never shows a time in the future.
    			if (openTime!=null&&openTime.getTime()>provider.getServerTime()) openTime = new Date(provider.getServerTime());
    			if (closeTime!=null&&closeTime.getTime()>provider.getServerTime()) closeTime = new Date(provider.getServerTime());
    			int qty = Util.toInt((String)tokens.get(17));
    			float pl = Util.toFloat((String)tokens.get(9));

    			Position position = Positions.find(info_positionId);
    			boolean isNewPosition = position == null;
    			if (position==null) position = new Position(info_positionId
    													  , info_accountId
    													  , info_tradeId
    													  , liveTicker, false, provider.getConnectionId());
    			else position.setOpen(false);
    			position.setAvgPrice(openPrice);
    			position.setAvgClosePrice(closePrice);
    			position.setPnl(pl);
        		// Side sets the sign: a sell of 10000 gives quantity and closed quantity of
        		// -10000.
        		if (Util.compare(action, "B")) {
        			position.setQuantity(qty);
        			position.setClosedQuantity(qty);
        		} else {
        			position.setQuantity(-qty);
        			position.setClosedQuantity(-qty);
        		}
        		// Market value is set to the signed quantity here; unlike processPositions2, this
        		// method does not call updateMarketValue afterwards.
        		position.setMarketValue(position.getQuantity());
    			position.setCloseOrderId(info_orderId);
        		position.setRoll(roll);

    			if (openTime!=null) position.setOpenTime(openTime.getTime());
    			if (closeTime!=null) position.setCloseTime(closeTime.getTime());
    			if (isNewPosition) Positions.created(position);
    			else Positions.updated(position);
    			syncExecutions(position);
    			line = Util.trim(reader.readLine());
    		}

    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processClosedPositions() " + data);
    		ex.printStackTrace();
    	}
    }

    /**
     * Open-trade lines. Tokens: 0 position id, 22 trade id, 5 account, 6 offer id, 10 average
     * price, 7 roll, 12 side, 9 open time, 13 quantity. An existing position is reopened and
     * refreshed; a new one is created open.
     */
    private void processPositions2(String data) {
    	Util.log.info("FXCMPoller::processPositions()");
    	positionsLoaded = true;
    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			String info_positionId = (String)tokens.get(0);
    			String info_tradeId = (String)tokens.get(22);
    			String info_accountId = (String)tokens.get(5);
    			LiveTicker liveTicker = findTicker((String)tokens.get(6));
    			if (liveTicker == null) {
    				Util.log.warning("FXCMPoller::processPositions() id not mapped: " + (String)tokens.get(6));
    				line = Util.trim(reader.readLine());
    				continue;
    			}
    			float avgPrice = Util.toFloat((String)tokens.get(10));
    			float roll = Util.toFloat((String)tokens.get(7));
    			String action = (String)tokens.get(12);
    			Date openTime = parseTime((String)tokens.get(9));
    			int qty = Util.toInt((String)tokens.get(13));
    			if (openTime!=null&&openTime.getTime()>provider.getServerTime()) openTime = new Date(provider.getServerTime());

    			Position position = Positions.find(info_positionId);
    			boolean newPosition = position==null;
    			if (position == null) position = new Position(info_positionId
						 , info_accountId
						 , info_tradeId
						 , liveTicker, true, provider.getConnectionId());
    			else position.setOpen(true);

    			position.setAvgPrice(avgPrice);
    			if (Util.compare(action, "B")) position.setQuantity(qty);
    			else position.setQuantity(-qty);
    			position.setMarketValue(position.getQuantity());
    			if (openTime!=null) position.setOpenTime(openTime.getTime());
    			position.setRoll(roll);
    			position.updateUnrealizedPnL();
    			position.updateMarketValue();
    			if (newPosition) Positions.created(position);
    			else Positions.updated(position);

    			syncExecutions(position);

    			// Protective orders are found by position id. When net orders are enabled, the net
    			// lookups by instrument and account run after and replace them.
    			position.setStopTrailOrder(OrderDirectory.findActiveStopTrailOrder(info_positionId));
    			position.setLimitOrder(OrderDirectory.findActiveLimitOrder(info_positionId));
    			if (netOrdersEnabled) {
    				position.setLimitOrder(OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId()));
    				position.setStopTrailOrder(OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId()));
    			}

    			line = Util.trim(reader.readLine());
    		}

    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processPositions() " + data);
    		ex.printStackTrace();
    	}
    }

    /**
     * Keeps one opening execution per position, "<id>|open", and for closed positions one closing
     * execution, "<id>|close". Each is registered once; later calls only correct the quantity.
     */
    private void syncExecutions(Position position) {
    	String exeId = position.getId() + "|open";
    	Execution exec = Executions.find(position.getAccountId(), exeId);
    	// The first sync also stamps the opening order with the position's average price. The fill
    	// time is the open time for open positions and the close time for closed ones.
    	if (exec == null) {
    		MWOrder order = OrderDirectory.findOrder(position.getOpeningOrderId());
    		if (order!=null) {
    			order.setAvgFillPrice(position.getAvgPrice());
    			order.setLastFillPrice(position.getAvgPrice());
    			order.setLastFillTime(position.isOpen()?position.getOpenTime():position.getCloseTime());
    		}
	    	Executions.register(position.getInstrument(), exeId, provider.getUserName(), position.getAccountId()
	    			, null, position.getId(), position.getOpeningOrderId()
	    			, position.getOpenTime(), null
	    			, position.getQuantity()>0 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL
	    			, position.getQuantity(), position.getAvgPrice(), 0.0, true, 0.0);
    	} else {
    		if (exec.getQuantity()!=position.getQuantity()) {
    			exec.setQuantity(position.getQuantity());
    		}
    	}
    	// Open positions have no closing execution yet.
    	if (position.isOpen()) return;
    	exeId = position.getId() + "|close";
    	exec = Executions.find(position.getAccountId(), exeId);
    	if (exec == null) {
    		// The closing execution takes the opposite side: a position of -10000 gives qty 10000
    		// and a BUY.
    		int qty = Math.round(-1*position.getQuantity());
	    	Executions.register(position.getInstrument(), exeId, provider.getUserName(), position.getAccountId()
	    			, null, position.getId(), position.getCloseOrderId()
	    			, position.getCloseTime(), null
	    			, qty>0 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL
	    			, qty, position.getAvgClosePrice(), 0.0, false, position.getPnl());
    	} else {
    		// Execution keeps its quantity unsigned (setQuantity takes the absolute value), so the
    		// sign of the position quantity makes no difference here.
    		if (exec.getQuantity()!=position.getQuantity()) exec.setQuantity(position.getQuantity());
    	}
    }

	/**
	 * Maps a vendor bar-size id to the value passed to BarSize.getBarSize: "1" → 1, "3" → 15, "6"
	 * → 1440 (24·60), "7" → 10080 (7·1440); unknown ids give 0.
	 */
	private int parseBarSize(String id) {
		if (Util.compare(id, "1")) return 1;
		else if (Util.compare(id, "2")) return 5;
		else if (Util.compare(id, "3")) return 15;
		else if (Util.compare(id, "4")) return 30;
		else if (Util.compare(id, "5")) return 60;
		else if (Util.compare(id, "6")) return 1440;
		else if (Util.compare(id, "7")) return 10080;
		else return 0;
	}

	/**
	 * Finds the instrument (group 55) and bar-size id (group 9011) in the 9016 list, claims the
	 * waiting context and turns each line into a BidAskBar2. It returns without notifying when
	 * either the instrument or the context is missing.
	 */
	private void processHistoricalData2(Element parent, String data, String originalQid) {
    	List dataList = XmlUtil.getChildElementsByName("g", XmlUtil.findChildByAttribute("n", "9016", parent));
    	Iterator iter = dataList.iterator();
    	Element e;
    	String instrumentId = "";
    	String barSizeId = "";
    	while (iter.hasNext()) {
    		e = (Element)iter.next();
        	String id = XmlUtil.getElementText("n","9017",e);
        	if (Util.compare(id, "55")) {
        		instrumentId = XmlUtil.getElementText("n", "9018", e);
        	}
        	if (Util.compare(id, "9011")) {
        		barSizeId = XmlUtil.getElementText("n", "9018", e);
        	}
    	}
    	if (Util.isEmpty(instrumentId)) {
    		Util.log.warning("processHistoricalData() symbol not found!");
    		return;
    	}
    	// Removing the context first means a repeated reply for the same qid finds nothing and
    	// returns.
    	OrderInfo ctx = (OrderInfo)historyRequests.remove(originalQid);
    	if (ctx == null) {
    		Util.log.warning("processHistoricalData() ctx not found! " + originalQid);
    		return;
    	}
    	// Recorded so a later echo of this id is ignored in processResponse2.
    	historyIds.add(originalQid);
    	MWInstrument instrument = MWInstrument.get(instrumentId, provider.getServiceType());
    	int barSize = parseBarSize(barSizeId);

    	// instrumentOffsets is keyed by vendor id, so the symbol from the reply is mapped back
    	// through symbolToId.
    	String mwInstrumentId = (String)symbolToId.get(instrumentId.toUpperCase());

    	BarSize barSize1 = BarSize.getBarSize(barSize);

    	TimeZone gmt = TimeZone.getTimeZone("UTC");

    	// A new formatter per call, so this parse needs no lock on the shared fields.
    	SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    	dateFormat.applyPattern("yyyyMMdd-HH:mm:ss");
    	dateFormat.setTimeZone(gmt);

    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();

    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			Date dt = null;
    			try {
    				dt = dateFormat.parse((String)tokens.get(0));
    			} catch (Exception ex) {
    				ex.printStackTrace();
    				line = reader.readLine();
    				continue;
    			}
    			long startTime = dt.getTime();
    			// For daily and longer bars the start time is moved 10 hours forward before the
    			// weekday test. A bar starting Friday 21:00 UTC lands on Saturday 07:00 and is
    			// dropped, while Sunday 21:00 lands on Monday and is kept.
    			if (barSize >= 1440) {
    				// skip daily bars that fall on a weekend
    				int day = Util.getDayOfWeek(startTime + 10*60*60*1000L, gmt);
    				if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
        				line = reader.readLine();
    					continue;
    				}
    			}

    			float volume = 0;
    			// Lines with fewer than 10 tokens carry no volume, so it stays 0.
    			if (tokens.size()>=10) volume = Util.toFloat((String)tokens.get(9));

    			// Tokens 1–4 hold bid open, close, high and low, and tokens 5–8 the same for ask,
    			// reordered here into open, high, low, close.
    			BidAskBar2 item = new BidAskBar2(barSize1, startTime
    					, instrument.round(Util.toFloat((String)tokens.get(1))), instrument.round(Util.toFloat((String)tokens.get(3))), instrument.round(Util.toFloat((String)tokens.get(4))), instrument.round(Util.toFloat((String)tokens.get(2)))
    					, instrument.round(Util.toFloat((String)tokens.get(5))), instrument.round(Util.toFloat((String)tokens.get(7))), instrument.round(Util.toFloat((String)tokens.get(8))), instrument.round(Util.toFloat((String)tokens.get(6)))
    					, volume);
    			// The bar is rebuilt with the instrument's offset added to every bid and ask
    			// value, then rounded again.
    			PriceOffset offset = (PriceOffset)instrumentOffsets.get(mwInstrumentId);
    			if (offset != null) {
    				item = new BidAskBar2(barSize1, startTime
        					, instrument.round(item.getBidOpen()+offset.getBid()), instrument.round(item.getBidHigh()+offset.getBid()), instrument.round(item.getBidLow()+offset.getBid()), instrument.round(item.getBidClose()+offset.getBid())
        					, instrument.round(item.getAskOpen()+offset.getAsk()), instrument.round(item.getAskHigh()+offset.getAsk()), instrument.round(item.getAskLow()+offset.getAsk()), instrument.round(item.getAskClose()+offset.getAsk()),
        					volume);
    			}
    			// sanitize may return null, and such bars are dropped.
    			item = item.sanitize(instrument);
    			if (item!=null) ctx.pendingIds.add(item);
    			line = reader.readLine();
    		}
    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processHistoricalData() " + data);
			ex.printStackTrace();
    	}

		// Wakes one waiter on the context. This also happens after a mid-parse exception, so the
		// waiter gets whatever bars were added.
		synchronized (ctx) {
			ctx.notify();
		}
    }

	/**
	 * Same flow as processHistoricalData2, but each line becomes a TickData in ctx.childIds. Token
	 * 0 is the time, 2 the bid, 6 the ask and 9 the volume when present.
	 */
	private void processTickData2(Element parent, String data, String originalQid) {
    	List dataList = XmlUtil.getChildElementsByName("g", XmlUtil.findChildByAttribute("n", "9016", parent));
    	Iterator iter = dataList.iterator();
    	Element e;
    	String symbol = "";
    	while (iter.hasNext()) {
    		e = (Element)iter.next();
        	String id = XmlUtil.getElementText("n","9017",e);
        	if (Util.compare(id, "55")) {
        		symbol = XmlUtil.getElementText("n", "9018", e);
        	}
    	}
    	if (Util.isEmpty(symbol)) {
    		Util.log.warning("processTickData() symbol not found!");
    		return;
    	}
    	OrderInfo ctx = (OrderInfo)tickRequests.remove(originalQid);
    	if (ctx == null) {
    		Util.log.warning("processTickData() ctx not found! " + originalQid);
    		return;
    	}
    	tickIds.add(originalQid);

    	String mwInstrumentId = (String)symbolToId.get(symbol.toUpperCase());

    	MWInstrument instrument = MWInstrument.get(symbol, provider.getServiceType());
    	LiveTicker liveTicker = LiveTicker.get(instrument);

    	SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    	dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    	dateFormat.applyPattern("yyyyMMdd-HH:mm:ss");

    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();

    		while (line!=null) {
    			List tokens = Util.tokenize(line, ';');
    			Date dt = null;
    			try {
    				dt = dateFormat.parse((String)tokens.get(0));
    			} catch (Exception ex) {
    				ex.printStackTrace();
    				line = reader.readLine();
    				continue;
    			}
    			long startTime = dt.getTime();

    			float bid = Util.toFloat((String)tokens.get(2));
    			// Ticks whose offset-adjusted and rounded bid or ask fails isValueValid are
    			// skipped.
    			float ask = Util.toFloat((String)tokens.get(6));
    			int volume = 0;
    			// The volume is read from index 9 only when the line has at least 10 tokens.
    			if (tokens.size()>9) volume = Util.toInt((String)tokens.get(9));

    			PriceOffset offset = (PriceOffset)instrumentOffsets.get(mwInstrumentId);
    			if (offset != null) {
    				bid += offset.getBid();
    				ask += offset.getAsk();
    			}

    			float bidPrice = instrument.round(bid);
    			float askPrice = instrument.round(ask);
				if (!instrument.isValueValid(bidPrice) || !instrument.isValueValid(askPrice)) {
    				line = reader.readLine();
					continue;
				}

    			// The price is the rounded midpoint: bid 1.1000 and ask 1.1002 give 1.1001.
    			TickData tickData = TickFactory.create(instrument.round((bidPrice+askPrice)/2.0F), volume, bidPrice, 0, askPrice, 1, startTime);
    			tickData.setTicker(liveTicker);
    			ctx.childIds.add(tickData);
    			line = reader.readLine();
    		}
    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processTickData() " + data);
			ex.printStackTrace();
    	}
    	// Notified even after an exception, so the waiter never waits on a reply that was already
    	// consumed.
    	synchronized (ctx) {
    		ctx.notify();
    	}
    }

    /**
     * Parses MMddyyyyHHmmss in UTC and returns null, with a warning, for text it cannot parse.
     */
    private Date parseTime(String time) {
    	synchronized (timeFormat) {
	    	try {
	    		return timeFormat.parse(time);
	    	} catch (Exception ex) {
	    		Util.log.warning("FXCMPoller:readTime() invalid time format: " + time);
	    		return null;
	    	}
    	}
    }

    /**
     * A 14-digit time gets "000" appended, meaning zero milliseconds. Any length other than 17
     * returns null, and processOffer then uses the server time.
     */
    private Date parseTickTime(String time) {
    	if (time.length() == 14) {
    		time += "000";
    	}
    	if (time.length() != 17) return null;

    	synchronized (tickTimeFormat) {
	    	try {
	    		return tickTimeFormat.parse(time);
	    	} catch (Exception ex) {
	    		Util.log.warning("FXCMPoller:readTickTime() invalid time format: " + time);
	    		return null;
	    	}
    	}
    }

 	/**
 	 * Sets starting quotes from a snapshot line per offer: token 0 offer id, 4 time, 5 bid, 6 ask,
 	 * 15 high, 16 low. Lines with unknown offers or instruments are skipped.
 	 */
 	private void initTickData2(String data) {
 		try {
 			List tickerList = new ArrayList();
	    	BufferedReader reader = new BufferedReader(new StringReader(data));
	    	String line = reader.readLine();
	    	Date dt;
	    	while (line!=null) {
	    		// The next line is read before the current one is handled, so each continue below
	    		// still advances.
	    		String curr_line = line;
	    		line = Util.trim(reader.readLine());
	    		// A line that is only ";" holds no offer data.
	    		if (Util.trim(curr_line).equals(";")) continue;
	    		List tokens = Util.tokenize(curr_line, ';');

	    		String offerId = (String)tokens.get(0);
	    		String symbol = (String)idToSymbol.get(offerId);

	    		if (Util.isEmpty(symbol)) {
	    			Util.log.warning("FXCMPoller:initTickData() symbol not found: " + offerId + " " + curr_line);
	    			continue;
	    		}

	    		MWInstrument instrument = MWInstrument.get(symbol, provider.getServiceType());
	    		if (instrument == null)	continue;
	    		LiveTicker liveTicker = LiveTicker.get(instrument);

	    		dt = this.parseTime((String) tokens.get(4));
	    		float bid = Util.toFloat((String) tokens.get(5));
	    		float ask = Util.toFloat((String) tokens.get(6));
	    		float high = Util.toFloat((String) tokens.get(15));
	    		float low = Util.toFloat((String) tokens.get(16));
	    		// A time that does not parse leaves the ticker's timestamp as it was; the prices
	    		// are still applied.
	    		if (dt != null)
	    			liveTicker.update(TickType.LAST_TIMESTAMP, dt.getTime());
	    		liveTicker.update(TickType.BID_PRICE, bid);
	    		liveTicker.update(TickType.ASK_PRICE, ask);
	    		liveTicker.update(TickType.HIGH, high);
	           	liveTicker.update(TickType.LOW, low);
	    		tickerList.add(liveTicker);
	    	}
	    	// Pip costs depend on the bid and ask just loaded, so they are recomputed after all
	    	// lines.
	    	refreshPipCosts();
    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::initTickerData() " + data);
    		ex.printStackTrace();
    	}
	}

	/**
	 * Recomputes pip cost for every loaded ticker that belongs to this service type, skipping
	 * XAU/USD, XAG/USD and JPN225. An exception stops the rest of the pass.
	 */
	private void refreshPipCosts(){
		try {
			List tickerList = LiveTicker.getAllLoaded();
			Iterator iter = tickerList.iterator();
			LiveTicker liveTicker;
			while (iter.hasNext()){
				liveTicker = (LiveTicker)iter.next();
				if (liveTicker!=null && liveTicker.getSymbol(Enums.ServiceType.FXCM)!=null
						&& liveTicker.getInstrument()!=null
						&& liveTicker.getInstrument().getSourceType() == Enums.ServiceType.FXCM
						&& !Util.in(liveTicker.getSymbol(Enums.ServiceType.FXCM).toUpperCase(), new String[]{"XAU/USD", "XAG/USD", "JPN225"})) {
					liveTicker.setPipCost(computePipCost(liveTicker, ServiceManager.getBaseCurrency()));
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the value of one price unit in baseCurrency. The symbol's second currency is
	 * converted through the midpoint of a pair quoted against the base, then divided by the
	 * ticker's P/L divisor when that is positive.
	 */
	static float computePipCost(LiveTicker liveTicker, String baseCurrency){
		String currency1 = "";
		String symbol = liveTicker.getSymbol();

		// A CFD uses its listed currency. Any other symbol longer than 5 characters takes the text
		// from index 4, so "EUR/JPY" gives "JPY".
		if (liveTicker.getInstrumentType() == Enums.InstrumentType.CFD) {
			if (!Util.isEmpty(liveTicker.getCurrency()))
				currency1 = liveTicker.getCurrency();
		} else if (symbol.length()>5) {
			currency1 = symbol.substring(4);
		}

		float roll=1.0f;

		// Symbols already quoted in the base currency need no conversion. When neither conversion
		// pair has a ticker, roll stays 1.0.
		if (symbol.endsWith(baseCurrency))
			roll = 1.0f;
		else {
			LiveTicker roll_ticker = LiveTicker.get(MWInstrument.get(currency1+"/"+baseCurrency, Enums.ServiceType.FXCM));
			if (roll_ticker != null)
				roll = (roll_ticker.getBidPrice() + roll_ticker.getAskPrice())/2f;
			else {
				// Falls back to the inverse pair. With base USD for EUR/JPY and a USD/JPY midpoint
				// of 150, roll is 1/150 ≈ 0.00667.
				roll_ticker = LiveTicker.get(MWInstrument.get(baseCurrency+"/"+currency1, Enums.ServiceType.FXCM));
				if (roll_ticker !=null)
					roll = 1/((roll_ticker.getBidPrice() + roll_ticker.getAskPrice())/2f);
			}
		}
		// A huge rate is treated as unusable. If the inverse pair has a zero bid and ask, 1/0 is
		// Infinity and 0 is returned.
		if (roll > 100000) return 0.0f;
		if (liveTicker.getPLDivisor()>0.0) {
			roll = roll / (float)liveTicker.getPLDivisor();
		}
		return roll;
	}


	/**
	 * Handles the "h" message. Group 146 lists instruments with symbol 55, vendor id 9000 (or
	 * 9005), currency 15, decimals 9001 and point size 9002. Group 9016 holds account-wide
	 * settings, which are applied afterwards.
	 */
	private void processInstruments(Element parent){
		int decimals;
		double pointSize;
		String symbol, mwInstrumentId, currency;

		Iterator iter;
		Element e, instrumentElem;
		// Without the instrument list the method returns before the 9016 settings are read.
		instrumentElem = XmlUtil.findChildByAttribute("n", "146", parent);
		if (instrumentElem == null) {
			Util.log.warning("Instrument headers not found(2)!!!");
			return;
		}
		List elemList = XmlUtil.getChildElementsByName("g", instrumentElem);
		iter = elemList.iterator();
		while (iter.hasNext()) {
			e = (Element)iter.next();
			symbol = Util.trim(XmlUtil.getElementText("n", "55", e));
			// 9005 is the fallback id when 9000 is empty; a mapping is added only when both id and
			// symbol are present.
			mwInstrumentId = Util.trim(XmlUtil.getElementText("n", "9000", e));
			if (Util.isEmpty(mwInstrumentId))
				mwInstrumentId = Util.trim(XmlUtil.getElementText("n", "9005", e));
			if (!Util.isEmpty(mwInstrumentId) && !Util.isEmpty(symbol))
				addSymbolMapping(mwInstrumentId, symbol);
			currency = Util.trim(XmlUtil.getElementText("n", "15", e));
			decimals = Util.toInt(XmlUtil.getElementText("n", "9001", e));
			pointSize = Util.toDouble(XmlUtil.getElementText("n", "9002", e));
			updateInstrument(symbol, mwInstrumentId, currency, decimals, pointSize);
		}

		// BASE_CRNCY is pushed to every provider account and to AppConfig, as
		// processAccountSettings does.
		elemList = XmlUtil.getChildElementsByName("g", XmlUtil.findChildByAttribute("n", "9016", parent));
		iter = elemList.iterator();
		while (iter.hasNext()) {
			e = (Element)iter.next();
			String id = Util.trim(XmlUtil.getElementText("n", "9017", e));
			if (Util.compare(id, "BASE_CRNCY")) {
				baseCurrency = Util.trim(XmlUtil.getElementText("n", "9018", e));
				for (Account acct : provider.getAccounts()) acct.setBaseCurrency(this.baseCurrency);
				AppConfig.setCurrency(this.baseCurrency);
			}
			else if (Util.compare(id, "BASE_UNIT_SIZE")) {
				baseUnitSize = Util.toInt(XmlUtil.getElementText("n", "9018", e));
			}
			else if (Util.compare(id, "TRAILING_STOP_MIN")) {
				trailingStopMin = Util.toInt(XmlUtil.getElementText("n", "9018", e));
			}
		}
	}

	/** Converts a number of decimal places to a tick size. */
	static double decimalsToTick(int decimals){
		// For example, 5 decimals give 0.00001. Negative counts or counts above 10 fall back to
		// 0.01.
		return switch (decimals) {
			case 0 -> 1;
			case 1 -> 0.1;
			case 2 -> 0.01;
			case 3 -> 0.001;
			case 4 -> 0.0001;
			case 5 -> 0.00001;
			case 6 -> 0.000001;
			case 7 -> 0.0000001;
			case 8 -> 0.00000001;
			case 9 -> 0.000000001;
			case 10 -> 0.000000001;
			default -> 0.01;
		};
	}

	/** Finds the live ticker for a vendor offer id. */
	private LiveTicker findTicker(String id) {
		// Returns null when the id has no symbol or the trimmed symbol has no instrument for this
		// service type.
		String symbol = (String)idToSymbol.get(id);
		if (Util.isEmpty(symbol)) return null;
		MWInstrument instrument = MWInstrument.get(Util.trim(symbol), provider.getServiceType());
		if (instrument==null) return null;
		return LiveTicker.get(instrument);
	}

	/**
	 * Derives tick size, type and point values, then registers a new instrument or fills in a CFD
	 * that has no point value yet. A symbol with '/' after its first character is CASH, and
	 * anything else is a CFD.
	 */
	private void updateInstrument(String symbol, String vendorId, String currencyId, int decimals, double pointSize){
		MWInstrument instrument = MWInstrument.get(symbol, provider.getServiceType());

		double tick = decimalsToTick(decimals);
		double plDivisor = 1.0;
		double pointValue = .1;

		String currency = currencyId;
		if (Util.isEmpty(currency)) currency = "USD";

		Enums.InstrumentType type = Enums.InstrumentType.CFD;
		if (symbol.indexOf('/') > 0)
			type = Enums.InstrumentType.CASH;

		// The point size comes from the type rather than from the argument. CFDs use 1.0, and CASH
		// uses ten ticks: 5 decimals give 0.00001 × 10 = 0.0001, and 3 decimals give 0.01.
		if (type == Enums.InstrumentType.CFD)
			pointSize = 1.0;
		else if (type == Enums.InstrumentType.CASH)
			pointSize = Util.roundDouble(tick * 10.0, 8);

		// Named CFDs override the point value: oils 10, JPN225 0.01, SPX500 and USDOLLAR 0.1, and
		// NAS100, GER30, FRA40 and AUS200 0.01. All in the last group also get a point size of
		// 0.1.
		if (Util.in(symbol.toUpperCase(), new String[]{"USOIL", "UKOIL"})) {
			pointValue = 10.0;
		} else if (Util.in(symbol.toUpperCase(), new String[] { "JPN225" })) {
			pointValue = 0.01;
		} else if (Util.in(symbol.toUpperCase(), new String[]{"SPX500", "USDOLLAR", "NAS100", "GER30", "FRA40", "AUS200"})) {
			pointSize = 0.1;
			pointValue = 0.1;
			if (Util.in(symbol.toUpperCase(), new String[] { "NAS100", "GER30", "FRA40", "AUS200" }))
				pointValue = 0.01;
		}

		// An unknown symbol becomes an InstrumentInfo subscribed through the provider, with its
		// expiry date set to the current server time.
		if (instrument==null) {
			InstrumentInfo SI = new InstrumentInfo(type, symbol, null
					, currency, "FXCM"
					, tick, pointSize, null, null);
			SI.setExpiryDate(new Date(provider.getServerTime()));
			if (type == Enums.InstrumentType.CFD)
				SI.setPointValue(pointValue);
			else {
				SI.setPriceMagnifier(plDivisor);
				SI.setPLDivisor(plDivisor);
			}
			provider.addSubscription(SI);
		} else {
			// Existing instruments are changed only when they are CFDs with a point value of 0.0,
			// so CASH instruments and configured CFDs keep their settings.
			if (type == Enums.InstrumentType.CFD && instrument.getPointValue() == 0.0) {
				instrument.setPointSize(pointSize);
				instrument.setMinTick(tick);
				instrument.setPointValue(pointValue);
				try {
					Util.log.info("Updating Instrument: " + symbol + " point size:"
					+ pointSize + " min tick: " + tick
					+ " plDivisor: " + plDivisor
					+ " currency: " + currency
					+ " ID: " + vendorId);
					MWInstrument.update(instrument);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Instrument table lines. Tokens: 0 vendor id, 9 symbol, 10 currency, 12 decimals, 13 point
	 * size, 15 and 16 bid and ask offsets, 4 and 5 long and short roll, 17 margin rate.
	 */
	private void processInstrumentData2(String data) {
		try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		String currentLine;
    		while (line != null) {
    			List tokens = Util.tokenize(line, ';');

    			currentLine = line;
    			// The next line is read first, so the continue below still advances.
    			line = Util.trim(reader.readLine());

    			String symbol = (String)tokens.get(9);
    			String currency = (String)tokens.get(10);

    			// For FX pairs the currency is the text after index 3 of
    			// SymbolUtil.normalizeFxSymbol's result, replacing token 10.
    			if (symbol.indexOf('/') > 0)
    				currency = SymbolUtil.normalizeFxSymbol(symbol).substring(3);

    			String mwInstrumentId = (String)tokens.get(0);
    			if (Util.isEmpty(mwInstrumentId) || Util.isEmpty(symbol)) {
    				Util.log.warning("processInstrumentData() invalid instrument: " + currentLine);
    				continue;
    			}

    			// The mapping and the offset are stored before the instrument update, so a later
    			// quote for this id is adjusted even if no ticker exists yet.
    			addSymbolMapping(mwInstrumentId, symbol);
    			PriceOffset offset = new PriceOffset(mwInstrumentId, symbol, Util.toFloat((String)tokens.get(15)), Util.toFloat((String)tokens.get(16)));
    			instrumentOffsets.put(mwInstrumentId, offset);
    			MWInstrument instrument = MWInstrument.get(symbol, provider.getServiceType());

    			updateInstrument(symbol, mwInstrumentId, currency
    					, Util.toInt((String)tokens.get(12)), Util.toDouble((String)tokens.get(13)));

    			// Looked up again because updateInstrument may have just added a subscription for
    			// this symbol.
    			instrument = MWInstrument.get(symbol, provider.getServiceType());
    			if (instrument == null)	continue;
    			LiveTicker cft = LiveTicker.get(instrument);

    			if (cft==null) continue;

    			float rollShort = Util.toFloat((String)tokens.get(5));
    			float rollLong = Util.toFloat((String)tokens.get(4));
    			float mmr = Util.toFloat((String)tokens.get(17));
    			// The margin rate is scaled by 10000 and sent only for non-CFD instruments other
    			// than gold and silver; rolls go to every ticker.
    			if (cft.getInstrumentType() != Enums.InstrumentType.CFD
    					&& !Util.in(symbol, new String[] { "XAU/USD", "XAG/USD" }))
     				cft.update(TickType.MMR, mmr*10000.0F);
    			cft.update(TickType.ROLL_S, rollShort);
    			cft.update(TickType.ROLL_B, rollLong);
    		}
    	} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processInstrumentData() " + data);
			ex.printStackTrace();
    	}
    }

	/**
	 * Reads "KEY;value;..." lines. BASE_CRNCY and BASE_UNIT_SIZE update fields, and TP_172 or
	 * TP_94 with "N" decide netOrdersEnabled. Every account then gets net orders only when it is
	 * not hedging and the flag is on.
	 */
	private void processAccountSettings(String data) {
    	try {
    		BufferedReader reader = new BufferedReader(new StringReader(data));
    		String line = reader.readLine();
    		boolean b_172 = false;
    		boolean b_94 = false;
    		while (line != null) {
    			if (line.startsWith("CONNECTION_NAME")) {
    				Util.log.info(line);
    			} else if (line.startsWith("TP_172")) {
    				Util.log.info(line);
    			} else if (line.startsWith("TP_94")) {
    				Util.log.info(line);
    			}
    			// Advancing happens in finally, so the continue on a short line still reads the
    			// next line instead of looping forever.
    			try {
	    			if (line.startsWith("TP_172;N;")) b_172=true;
	    			else if (line.startsWith("TP_94;N;")) b_94=true;
	    			else if (line.startsWith("BASE_CRNCY;")) {
	    				List tokens = Util.tokenize(line, ';');
	    				if (tokens.size()<2) continue;
	    				baseCurrency = (String)tokens.get(1);
	    				for (Account acct : provider.getAccounts())
	    					acct.setBaseCurrency(this.baseCurrency);
	    				AppConfig.setCurrency(this.baseCurrency);
	    			}
	    			else if (line.startsWith("BASE_UNIT_SIZE;")) {
	    				List tokens = Util.tokenize(line, ';');
	    				if (tokens.size()<2) continue;
	    				baseUnitSize = Util.toInt((String)tokens.get(1));
	    			}
    			} finally {
    				line = Util.trim(reader.readLine());
    			}
    		}
    		// Both flags enable net orders; with a USD base currency one is enough. A EUR account
    		// with only "TP_172;N;" leaves the flag as it was.
    		if (b_172 && b_94) {
    			Util.log.info("FXCMPoller::processAccountSettings() setNetOrders() true");
    			netOrdersEnabled = true;
    		} else if (Util.compare(baseCurrency,"USD") && (b_172 || b_94)) {
    			Util.log.info("FXCMPoller::processAccountSettings() setNetOrders() true");
    			netOrdersEnabled = true;
    		}
    		else {
    			Util.log.info("FXCMPoller::processAccountSettings() setNetOrders() false");
    		}
    		for (Account acct : provider.getAccounts())
    			acct.setNetOrders(!acct.isHedging() && netOrdersEnabled);
     	} catch (Exception ex) {
       		Util.log.warning("FXCMPoller::processAccountSettings() " + data);
			ex.printStackTrace();
		}
    }

    /**
     * Returns the trimmed 9018 text of the first 9016 group named DAS, with one leading '0'
     * removed ("0abc" gives "abc"). Returns "" with a warning when no DAS group exists.
     */
    private String extractData2(Element msg) {
    	String data = "";
    	List dataList = XmlUtil.getChildElementsByName("g", XmlUtil.findChildByAttribute("n", "9016", msg));
    	Iterator iter = dataList.iterator();
    	while (iter.hasNext()) {
    		Element e = (Element)iter.next();
    		String type = XmlUtil.getElementText("n", "9017", e);
    		if (!Util.compare(type, "DAS")) continue;
    		data = XmlUtil.getElementText("n", "9018", e);
    		if (data.startsWith("0")) data = data.substring(1);
    		return Util.trim(data);
    	}
    	Util.log.warning("FXCMPoller::extractData() data not found!");
    	return data;
    }

	/**
	 * Returns the 9018 value of the first group whose 9017 name is ORDERID in any case, or null.
	 */
	private String extractOrderId(List list) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Element c = (Element)iter.next();
			if (Util.compareIgnoreCase(XmlUtil.getElementText("n", "9017", c), "ORDERID"))
				return XmlUtil.getElementText("n", "9018", c);
		}
		return null;
	}

	/**
	 * Same search as extractOrderId, for the QID name.
	 */
	private String extractQid(List list) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Element c = (Element)iter.next();
			if (Util.compareIgnoreCase(XmlUtil.getElementText("n", "9017", c), "QID"))
				return XmlUtil.getElementText("n", "9018", c);
		}
		return null;
	}

	/**
	 * Field 58 carries newline-separated live updates, each routed by its prefix. Lines starting
	 * with "0;" or "ALPOFFER", and blank lines, are dropped silently.
	 */
	private void processLiveData2(Element parent) {
		if (parent==null) return;
		String data = XmlUtil.getElementText("n", "58", parent);
		try {
			BufferedReader reader = new BufferedReader(new StringReader(data));
			String line = Util.trim(reader.readLine());
			// TPOFFER, ORDER and OFFER share no prefix, so the order of these tests does not
			// change which handler runs.
			while (line!=null) {
				if (line.startsWith("OFFER")) processOffer(line);
				else if (line.startsWith("TPOFFER")) processTpOffer(line);
				else if (line.startsWith("ORDER")) processOrderUpdate(line);
				else if (line.startsWith("TRADE")) logTrade(line);
				else if (line.startsWith("CLSDTRADE")) logClosedTrade(line);
				else if (line.startsWith("ACCT")) processAccountUpdate(line);
				else if (line.startsWith("INSTRMT")) processInstrument(line);
				else if (!line.startsWith("0;") && !line.startsWith("ALPOFFER") && !Util.isEmpty(line)) {
					Util.log.warning("Unhandled live data: <" + line + ">");
				}
				line = Util.trim(reader.readLine());
			}
		} catch (Exception ex) {
    		Util.log.warning("FXCMPoller::processLiveData() " + data);
			ex.printStackTrace();
		}
	}

    private void processTpOffer(String line) {
    }

	/**
	 * Applies one live order line, whose token positions differ from the snapshot: 35 status, 2
	 * order id, 14 offer id, 4 request id, 15 side, 47 linked id. Statuses outside the list below
	 * are logged and ignored.
	 */
	private void processOrderUpdate(String line) {
		List tokens = Util.tokenize(line, ';');
		Util.log.info(line);
		String status = (String)tokens.get(35);
		if (!Util.in(status, new String[] { "W", "C", "F", "R", "S", "P", "E", "T", "U", "Y", "-" })) {
			Util.log.warning("Unhandled Order Status: " + status);
			return;
		}

		String orderId = (String)tokens.get(2);
		LiveTicker liveTicker = findTicker((String)tokens.get(14));
		String requestId = (String)tokens.get(4);
		String action = (String)tokens.get(15);
		String ocaOrOpeningId = (String)tokens.get(47);

		if (liveTicker==null) {
			Util.log.warning("FXCMPoller::order() id not mapped: " + (String)tokens.get(8));
			return;
		}

	    String accountId = (String)tokens.get(13);
		String type_code = (String)tokens.get(34);
		boolean assigned = false;
		boolean isNewOrder = false;

		// An unknown id is matched first by request id in pendingOrders, then among the children
		// of the linked order with the same order type, and only then built as a new order.
		MWOrder order = OrderDirectory.findOrder(orderId);
		if (order == null) {
			order = (MWOrder)pendingOrders.get(requestId);
			if (order!=null) {
				assigned = true;
			} else {
				Enums.OrderAction orderAction = Util.compare(action
						, "B") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
				// check for linked order using oca and order type
				Enums.OrderType type = parseOrderType(type_code);
				MWOrder linkedOrder = OrderDirectory.findOrder(ocaOrOpeningId);
				if (linkedOrder != null) {
					Iterator childOrders = OrderDirectory.findChildOrders(ocaOrOpeningId).iterator();
					while (childOrders.hasNext()) {
						MWOrder co = (MWOrder)childOrders.next();
						if (co.getType() == type) {
							order = co;
							assigned = true;
							break;
						}
					}
				}
				if (order == null) {
					order = new MWOrder(accountId, orderId, liveTicker, orderAction, parseOrderType(type_code), null);
					// An order first seen as C, R, T or S is still filled in and notified but
					// never added to the directory.
					if (!Util.in(status, new String[]{"C", "R", "T", "S"})) isNewOrder = true;
				}
			}
		}

		// A repeated cancel is ignored, and so is an S update arriving during or after a cancel,
		// so they cannot undo the cancelled state.
		if (Util.compare(status, "C") && order.isCancelled()) {
			Util.log.warning("FXCMPoller::order() order already cancelled, ignore C state");
			return;
		}

		if (Util.compare(status, "S") && (order.isCancelInProgress() || order.isCancelled())) {
			Util.log.warning("FXCMPoller::order() order cancel is in progress (or cancelled), ignore S state");
			return;
		}

		// Here the relative-price flag comes from token 45 and the offset from token 48. Pips are
		// used when 48 is non-empty and 45 is not "Y", with the same signs as in
		// fillOrderDetails2.
		String useRelativePrices = (String)tokens.get(45);
		String isNetClose = (String)tokens.get(54);
		String offsetStr = (String)tokens.get(48);
		boolean useRelativePrices_bool = Util.compare(useRelativePrices, "Y");
		boolean isNetClose_bool = Util.compare(isNetClose, "Y");
		int rawQty = Util.toInt((String)tokens.get(16));
		String tradeId = (String)tokens.get(11);
		Date orderTime = this.parseTime((String)tokens.get(6));
		float price = Util.toFloat((String)tokens.get(9));
		String isAdjustable = (String)tokens.get(17);
		String limitRange = (String)tokens.get(31);
		int trailPips = Util.toInt((String)tokens.get(29));
		float avgPrice = Util.toFloat((String)tokens.get(43));
		int filledQty = Util.toInt((String)tokens.get(40));

		// The field setup follows fillOrderDetails2 but uses this message's token positions; CM is
		// also accepted as a market order.
		order.setEntryOrder(Util.compare(isAdjustable, "O") && useRelativePrices_bool);
		order.setNetClose(isNetClose_bool);
		order.setAccountId(accountId);
		order.setTradeId(tradeId);
		order.setQuantity(rawQty);

		// set tif
		if (Util.compare(limitRange, "IOC"))
			order.setTif(Enums.TIF.IOC);
		else if (Util.compare(limitRange, "FOC"))
			order.setTif(Enums.TIF.FOC);
		else if (Util.compare(limitRange, "DAY"))
			order.setTif(Enums.TIF.DAY);
		else if (Util.compare(limitRange, "GTC"))
			order.setTif(Enums.TIF.GTC);
		else {
			Util.log.warning("Unknown order tif: " + limitRange);
			order.setTif(Enums.TIF.GTC);
		}

		if (Util.compare(type_code, "L") || Util.compare(type_code, "LE")) {
			order.setType(Enums.OrderType.LMT);
			if (!Util.isEmpty(offsetStr) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(offsetStr);
				if (offset < 0) offset *= -1;
				order.setLimitPrice(offset);
			} else {
				order.setUsePips(false);
				order.setLimitPrice(price);
			}
		} else if (Util.compare(type_code, "S") || Util.compare(type_code, "SE")) {
			order.setType(Enums.OrderType.STP);
			if (!Util.isEmpty(offsetStr) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(offsetStr);
				if (offset > 0) offset *= -1;
				order.setAuxPrice(offset);
			} else {
				order.setUsePips(false);
				order.setAuxPrice(price);
			}
		} else if (Util.compare(type_code, "CM")) {
			order.setType(Enums.OrderType.MKT);
		} else if (Util.compare(type_code, "OM")) {
			order.setType(Enums.OrderType.MKT);
		} else if (Util.compare(type_code, "ST") || Util.compare(type_code, "STE")) {
			order.setType(Enums.OrderType.TRAIL);
			if (!Util.isEmpty(offsetStr) && !useRelativePrices_bool) {
				order.setUsePips(true);
				float offset = Util.toFloat(offsetStr);
				if (offset > 0) offset *= -1;
				order.setAuxPrice(offset);
			} else {
				order.setUsePips(false);
				order.setAuxPrice(price);
			}
			order.setTrailFixed(trailPips > 1);
			order.setTrailPoints(trailPips);
		} else {
			Util.log.warning("Unknown order type: " + type_code);
		}
		// C, R and T cancel through OrderDirectory instead of setting a status here. F records the
		// filled quantity and the average price as both last and average fill, timed by the order
		// time.
		if (Util.in(status, new String[]{"W", "P", "E", "U", "Y", "-"})) {
			order.setStatus(Enums.OrderStatus.SUBMITTED);
		} else if (Util.in(status, new String[]{"C", "R", "T"})) {
			OrderDirectory.cancelOrder(orderId);
		} else if (Util.in(status, new String[]{"F"})) {
			order.setStatus(Enums.OrderStatus.FILLED);
			order.setFilled(filledQty);
			order.setLastFillPrice(avgPrice);
			order.setAvgFillPrice(avgPrice);
			if (orderTime!=null) order.setLastFillTime(orderTime.getTime());
		} else if (Util.in(status, new String[]{"S"})) {
			order.setStatus(Enums.OrderStatus.SUBMITTED);
		} else {
			order.setStatus(Enums.OrderStatus.SUBMITTED);
			Util.log.warning("Unknown order status: " + status);
		}
		order.setOrderDate(orderTime);

		// setup OCA relationships
		if (!order.isEntryOrder()) {
			// The same OCA and parent linking as fillOrderDetails2, using the linked id from token
			// 47.
			order.setOCAId(tradeId);
		}
		if (!Util.isEmpty(ocaOrOpeningId)) {
			if (order.isEntryOrder())
				order.setOCAId(ocaOrOpeningId);
			else
				order.setParentId(ocaOrOpeningId);
		}

		// Registration happens after linking, so the order is stored under the vendor id with its
		// relationships already set; the pending entry is then dropped.
		if (assigned) OrderDirectory.assignNewOrderId(order, orderId);
		else if (isNewOrder) OrderDirectory.createOrder(order);

		pendingOrders.remove(requestId);

		if (order.hasParent()) {
			MWOrder parent = order.getParentOrder();
			if (parent!=null) parent.setChildOrder(order);
		}
		else {
			order.resolveClosingOrders();
		}

		// Covers a new order first seen as C, R or T, whose status was never set above.
		if (order.getStatus() == null)
			order.setStatus(Enums.OrderStatus.SUBMITTED);
 	   	// Tells the directory what changed: fills go through orderFilled, cancels need nothing
 	   	// more, and every other status is reported as modified.
 	   	switch (order.getStatus()) {
 	   	case CANCELED: break;
 	   	case FILLED:
 	   		order.setFilled(filledQty);
 	   		OrderDirectory.orderFilled(orderId);
 	   		break;
 	   	default: OrderDirectory.orderModified(orderId);
 	   	}
 	   	resolvePosition(order);

		// S updates do not wake waiters.
		if (!Util.compare(status, "S")) notifySync(order, requestId);
	}

	/**
	 * Links an order to its position, which is found by the order's trade id. Limit orders take
	 * the limit slot and all other types the stop/trail slot. Net-close orders are also linked to
	 * the account's summary for the instrument.
	 */
	private void resolvePosition(MWOrder order) {
		if (order==null) return;
		Position position = Positions.find(order.getTradeId());
   		if (position!=null) {
   			if (order.isLimit()) position.setLimitOrder(order);
   			else position.setStopTrailOrder(order);
   		}
   		if (order.isNetClose()) {
   			PositionSummary summary = Positions.getSummary(order.getAcctInstrument(), order.getAccountId());
			if (summary==null) {
				Util.log.severe("FXCMPoller::resolvePosition summary not found for instrument: " + order.getAcctInstrument().getSymbol(provider.getServiceType()));
			} else {
				if (order.isLimit()) summary.setNetLimitOrder(order);
				else summary.setNetStopTrailOrder(order);
			}
   		}
	}

    /**
     * Live INSTRMT lines. Tokens: 11 symbol, 2 vendor id, 6 long roll, 7 short roll, 19 margin
     * rate. An unknown symbol returns before its mapping is added.
     */
    private void processInstrument(String line) {
    	List tokens = Util.tokenize(line, ';');
    	String symbol = Util.trim((String) tokens.get(11));
    	String mwInstrumentId = Util.trim((String)tokens.get(2));
    	MWInstrument instrument = MWInstrument.get(symbol, provider.getServiceType());
    	if (instrument == null)	return;
    	LiveTicker liveTicker = LiveTicker.get(instrument);
    	float rollShort = Util.toFloat((String)tokens.get(7));
		float rollLong = Util.toFloat((String)tokens.get(6));

		// The margin rate is used only when token 19 is numeric, and never for CFDs, gold or
		// silver.
		if (liveTicker.getInstrumentType() != Enums.InstrumentType.CFD
				&& !Util.in(symbol, new String[] { "XAU/USD", "XAG/USD" })
				&& Util.isDouble(tokens.get(19))) {
			float mmr = Util.toFloat((String)tokens.get(19));
	    	liveTicker.update(TickType.MMR, mmr*10000.0F);
		}
    	liveTicker.update(TickType.ROLL_S, rollShort);
    	liveTicker.update(TickType.ROLL_B, rollLong);
    	addSymbolMapping(mwInstrumentId, symbol);
    }

    private void logTrade(String line) {
    	Util.log.warning(line);
    }

    private void logClosedTrade(String line) {
    	Util.log.warning(line);
    }

    /**
     * Live ACCT lines update balance and cash (token 6), previous balance (token 18) and used
     * margin (token 7). Only accounts already loaded by processAccountInfo2 are changed.
     */
    private void processAccountUpdate(String line) {
    	List tokens = Util.tokenize(line, ';');
    	String accountId = (String)tokens.get(9);
    	FxcmAccount account = (FxcmAccount)accounts.get(accountId);
    	if (account==null) {
    		Util.log.severe("Account not found!!! " + accountId);
    		return;
    	}
    	account.setBalance(Util.toDouble((String)tokens.get(6)));
    	account.setCashBalance(Util.toDouble((String)tokens.get(6)));
    	account.setPrevBalance(Util.toDouble((String)tokens.get(18)));
    	account.setUsedMargin(Util.toDouble((String)tokens.get(7)));
    }

    /**
     * Turns a live OFFER line into a TickUpdate. Tokens: 2 offer id, 6 time, 7 bid, 8 ask, 17
     * high, 18 low, and 19 cumulative volume when present. Offsets apply to bid and ask only, and
     * quotes with an invalid rounded bid or ask are dropped.
     */
    private void processOffer(String line) {
   		List tokens = Util.tokenize(line, ';');
   		String offerId = (String)tokens.get(2);
   		LiveTicker liveTicker = this.findTicker(offerId);
   		if (liveTicker == null) return;
   		float bidPrice = Util.toFloat((String)tokens.get(7));
   		float askPrice = Util.toFloat((String)tokens.get(8));
   		float high = Util.toFloat((String)tokens.get(17));
   		float low = Util.toFloat((String)tokens.get(18));
   		int volume = 0;
   		// Cumulative 500 then 620 gives 500 and then 120. A value that does not grow, such as 40
   		// after 620, is reported as it stands.
   		if (tokens.size()>=20) {
   			// the volume is cumulative, report the change since the last offer
   			volume = Util.toInt((String)tokens.get(19));
   			Integer lastVolumeVal = (Integer)tradeVolumes.get(offerId);
   			tradeVolumes.put(offerId, volume);
   			if (lastVolumeVal != null && volume > lastVolumeVal)
   				volume -= lastVolumeVal;
   		}

   		// The offer id is the vendor id, so it keys instrumentOffsets directly.
   		PriceOffset offset = (PriceOffset)instrumentOffsets.get(offerId);
   		if (offset != null) {
   			bidPrice += offset.getBid();
   			askPrice += offset.getAsk();
   		}

   		MWInstrument instrument = liveTicker.getInstrument();
   		Date dt = parseTickTime((String)tokens.get(6));
   		if (dt == null) dt = new Date(provider.getServerTime());
   		bidPrice = instrument.round(bidPrice);
   		askPrice = instrument.round(askPrice);
		if (!instrument.isValueValid(bidPrice) || !instrument.isValueValid(askPrice)) return;
   		TickUpdate tu = new TickUpdate(liveTicker);
   		tu.bidPrice = bidPrice;
   		tu.askPrice = askPrice;
   		tu.high = instrument.round(high);
   		tu.low = instrument.round(low);
   		tu.lastSize = volume;
   		tu.baseValue = volume;
   		tu.timestamp = dt.getTime();
   		tu.recordable = true;
   		// Quotes more than an hour (3,600,000 ms) from server time, in either direction, are
   		// posted but marked not recordable.
   		long timeDiff = dt.getTime() - provider.getServerTime();
   		if (timeDiff < 0) timeDiff *= -1;
		if (timeDiff > 60 * 60 * 1000) tu.recordable = false;
   		provider.postQuote(tu);
   	}


    /**
     * Uses the same three-step lookup as notifySync and reports whether a waiter object exists,
     * without waking it.
     */
    private boolean hasPendingSync(MWOrder order, String requestId){
   		Object sync = null;
   		if (!Util.isEmpty(requestId)) sync = FxcmUtil.syncObjects.get(requestId);
   		if (sync == null && order!=null) {
   			sync = FxcmUtil.syncObjects.get(order);
   			if (sync == null) sync = FxcmUtil.syncObjects.get(order.getOrderId());
   		}
		if (sync == null)
			return false;
		return true;
    }
    /**
     * Looks for a waiter object by request id, then by the order object, then by its order id.
     * notifyAll wakes every thread waiting on the object found; none found only logs a warning.
     */
    private void notifySync(MWOrder order, String requestId){
   		Object sync = null;
   		if (!Util.isEmpty(requestId)) sync = FxcmUtil.syncObjects.get(requestId);
   		if (sync == null && order!=null) {
   			sync = FxcmUtil.syncObjects.get(order);
   			if (sync == null) sync = FxcmUtil.syncObjects.get(order.getOrderId());
   		}
		if (sync == null) {
			Util.log.warning("FXCMPoller::notifyOrder sync not found: " + requestId + " order: " +order);
			return;
		}
		synchronized(sync) {
			sync.notifyAll();
		}
    }

	/**
	 * False until processPositions2, or processClosedPositions2 with non-empty data, has run.
	 */
	public boolean isPositionsLoaded() {
		return positionsLoaded;
	}

}
