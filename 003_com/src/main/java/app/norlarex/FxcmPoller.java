/*
 * Polls a trading server over HTTP and turns its replies into platform accounts, orders,
 * positions, executions, instruments, bars and ticks. run calls poll in a loop. poll applies error
 * back-off and session refresh, posts the account request itself, and hands order, position and
 * account refreshes to TaskScheduler. Each request fills an XML template, is compressed and
 * encoded, and goes out through postRequest. Each reply goes through processResponse2, which
 * dispatches every message by type and subtype to a parser that reads semicolon-separated lines by
 * column index. The symbol maps, request maps, pendingOrders and instrumentAdjustments are shared
 * by those threads and by public callers.
 */
package app.norlarex;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.PlatformSettings;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickerUpdate;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.data.Instrument2;
import app.pridaria.DataRequest;
import app.pridaria.FxAccount;
import app.pridaria.FxcmService;
import bars.BarFactory;
import bars.Bar3;
import bars.QuoteTick;

import org.w3c.dom.Element;

/**
 * Manages a single connection to FXCM
 */
public class FxcmPoller implements Runnable
{	
	public static final int POLL_INTERVAL_MS = 2500;
	/**
	 * Passed to HttpUtil.request as the timeout for every post made by postRequest, so one stalled
	 * request can hold the poll thread or an async task for up to 20 seconds.
	 */
	public static final int HTTP_TIMEOUT_MS = 20000;
	/**
	 * poll gives up once errorCount is greater than this. Any successful request resets the count,
	 * so it takes 31 consecutive failed posts to make poll disconnect and stop the loop.
	 */
	public static final int MAX_ERROR_COUNT = 30;
	/**
	 * 7,200,000 ms is two hours. Once lastRefreshTime is older than this, poll asks the connection
	 * for a fresh session before doing anything else.
	 */
	public static final long SESSION_REFRESH_MS = 7200000;
	
	/**
	 * 
	 * @param connection the parent FXCM connection
	 */
	public FxcmPoller(FxcmService connection)
	{
        // lastRefreshTime starts at construction, so the first periodic session refresh comes two
        // hours after the poller is built, not two hours after login.
        this.connection = connection;
        this.lastRefreshTime = System.currentTimeMillis();
        // Both maps are wrapped as synchronized because mapSymbol is called while handling replies
        // on whichever thread posted the request, as well as from this constructor.
        symbolsById = Collections.synchronizedMap(new HashMap());
        idsBySymbol = Collections.synchronizedMap(new HashMap());

		// All four formats parse in UTC. tickTimeFormat takes the 17-digit form with milliseconds
		// that parseTickTime builds; timeFormat takes the 14-digit form without milliseconds.
		this.tickTimeFormat = new SimpleDateFormat("MMddyyyyHHmmssSSS");
		tickTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		this.timeFormat = new SimpleDateFormat("MMddyyyyHHmmss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		this.msTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		msTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		this.dateTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// Seeds server offer ids against symbols so that findTicker can resolve ticks, orders and
		// positions before any instrument header or instrument-data reply has added mappings.
		// Later calls to mapSymbol for the same id or symbol overwrite these entries.
		mapSymbol("1", "EUR/USD");
		mapSymbol("2", "USD/JPY");
		mapSymbol("3", "GBP/USD");
		mapSymbol("4", "USD/CHF");
		mapSymbol("5", "EUR/CHF");
		mapSymbol("6", "AUD/USD");
		mapSymbol("7", "USD/CAD");
		mapSymbol("8", "NZD/USD");
		mapSymbol("9", "EUR/GBP");
		mapSymbol("10", "EUR/JPY");
		mapSymbol("11", "GBP/JPY");
		mapSymbol("12", "CHF/JPY");
		mapSymbol("13", "GBP/CHF");
		mapSymbol("14", "EUR/AUD");
		mapSymbol("15", "EUR/CAD");
		mapSymbol("16", "AUD/CAD");
		mapSymbol("17", "AUD/JPY");
		mapSymbol("18", "CAD/JPY");
		mapSymbol("19", "NZD/JPY");
		mapSymbol("20", "GBP/CAD");
		mapSymbol("21", "GBP/NZD");
		mapSymbol("22", "GBP/AUD");
		mapSymbol("28", "AUD/NZD");
		mapSymbol("30", "USD/SEK");
		mapSymbol("31", "USD/DKK");
		mapSymbol("32", "EUR/SEK");
		mapSymbol("36", "EUR/NOK");
		mapSymbol("37", "USD/NOK");
		mapSymbol("38", "USD/MXN");
		mapSymbol("39", "AUD/CHF");
		mapSymbol("40", "EUR/NZD");
		mapSymbol("43", "EUR/PLN");
		mapSymbol("44", "USD/PLN");
		mapSymbol("45", "EUR/CZK");
		mapSymbol("46", "USD/CZK");
		mapSymbol("47", "USD/ZAR");
		mapSymbol("48", "USD/SGD");
		mapSymbol("50", "USD/HKD");
		mapSymbol("51", "EUR/DKK");
		mapSymbol("58", "GBP/DKK");
		mapSymbol("59", "GBP/NOK");
		mapSymbol("60", "GBP/SEK");
		mapSymbol("61", "GBP/MXN");
		mapSymbol("62", "GBP/SGD");
		mapSymbol("63", "GBP/HKD");
		mapSymbol("64", "GBP/ZAR");
		mapSymbol("65", "DKK/JPY");
		mapSymbol("66", "NOK/JPY");
		mapSymbol("67", "SEK/JPY");
		mapSymbol("68", "MXN/JPY");
		mapSymbol("69", "SGD/JPY");
		mapSymbol("70", "HKD/JPY");
		mapSymbol("71", "ZAR/JPY");
		mapSymbol("72", "EUR/MXN");
		mapSymbol("73", "EUR/SGD");
		mapSymbol("74", "EUR/HKD");
		mapSymbol("75", "EUR/ZAR");
		mapSymbol("76", "AUD/DKK");
		mapSymbol("77", "AUD/NOK");
		mapSymbol("78", "AUD/SEK");
		mapSymbol("79", "AUD/MXN");
		mapSymbol("80", "AUD/SGD");
		mapSymbol("81", "AUD/HKD");
		mapSymbol("82", "AUD/ZAR");
		mapSymbol("83", "USD/TRY");
		mapSymbol("87", "EUR/TRY");
		mapSymbol("89", "NZD/CHF");
		mapSymbol("90", "CAD/CHF");
		mapSymbol("91", "NZD/CAD");
		mapSymbol("93", "CHF/SEK");
		mapSymbol("95", "USD/RUB");
		mapSymbol("94", "CHF/NOK");
		mapSymbol("96", "EUR/HUF");
		mapSymbol("97", "USD/HUF");
		mapSymbol("98", "TRY/JPY");
		mapSymbol("101", "HKD/CAD");
		mapSymbol("102", "NZD/HKD");

		// Indices
		mapSymbol("1001", "AUS200");
		mapSymbol("1002", "ESP35");
		mapSymbol("1003", "FRA40");
		mapSymbol("1004", "GER30");
		mapSymbol("1005", "HKG33");
		mapSymbol("1007", "JPN225");
		mapSymbol("1006", "ITA40");
		mapSymbol("1008", "NAS100");
		mapSymbol("1009", "NED25");
		mapSymbol("1010", "SPX500");
		mapSymbol("1012", "UK100");
		mapSymbol("1011", "SUI30");
		mapSymbol("1013", "US30");
		mapSymbol("1014", "SWE30");
		mapSymbol("1023", "FRA40F");
		mapSymbol("1024", "GER30F");
		mapSymbol("1030", "SPX500F");
		mapSymbol("1032", "UK100F");
		mapSymbol("1058", "USDOLLAR");

		// Commodities
		mapSymbol("2001", "USOil");
		mapSymbol("2002", "UKOil");
				
		// Bonds
		mapSymbol("3001", "Bund");
		mapSymbol("3002", "JPNBond");
		mapSymbol("3003", "UKBond");
		mapSymbol("3004", "5USNote");
		mapSymbol("3005", "10USNote");
		mapSymbol("3006", "TBond");
		
		// Metals
		mapSymbol("4001", "XAU/USD");
		mapSymbol("4002", "XAG/USD");
		mapSymbol("4003", "XPD/USD");
		mapSymbol("4004", "XPT/USD");
		
		// For these instruments, resets the price magnifier and P/L divisor, but only when the
		// instrument is already registered and its source is this connection's service type.
		// Instruments owned by another service keep their settings.
		ServiceType stype = connection.getServiceType();
		MWInstrument inst = MWInstrument.get("XAU/USD", stype);
		if (inst != null && inst.getSourceType() == stype)
		{
			inst.setPriceMagnifier(1);
			inst.setPLDivisor(1);
		}

		inst = MWInstrument.get("JPN225", stype);
		if (inst != null && inst.getSourceType() == stype)
		{
			inst.setPriceMagnifier(1);
			inst.setPLDivisor(1);
		}
		
		inst = MWInstrument.get("SPX500", stype);
		if (inst != null && inst.getSourceType() == stype)
		{
			inst.setPriceMagnifier(1);
			inst.setPLDivisor(1);
		}
		
		// The lookup uses the mixed-case name "USDollar", while the seeded symbol for this id is
		// stored upper case as "USDOLLAR" by mapSymbol.
		inst = MWInstrument.get("USDollar", stype);
		if (inst != null && inst.getSourceType() == stype)
		{
			inst.setPLDivisor(1.0);
			inst.setPriceMagnifier(1);
		}
		
		// USOil gets a P/L divisor of 0.1 instead of 1. Dividing by 0.1 multiplies a value by ten,
		// so an exchange rate of 1 becomes 10.
		inst = MWInstrument.get("USOil", stype);
		if (inst != null && inst.getSourceType() == stype)
		{
			inst.setPLDivisor(.1);
			inst.setPriceMagnifier(1);
		}
	}

	/**
	 * Return the connection 
	 */
	public FxcmService getConnection()
	{
		return connection;
	}

	public Session2 getSession()
	{
		// Returns whatever session the connection holds, which may be null. Each request method
		// below checks for null before using it.
		return getConnection().getSession();
	}

	/**
	 * Map a FXCM instrument id to a symbol
	 */
	void mapSymbol(String id, String sym)
	{
		// Symbols are stored upper case, so every idsBySymbol lookup must use an upper-case key,
		// as processLiveTicker2 and processHistoricalData2 do. Remapping an id to a new symbol
		// replaces the forward entry but leaves the old symbol's reverse entry in place.
		sym = sym.toUpperCase();
		symbolsById.put(id, sym);
		idsBySymbol.put(sym, id);
	}
	
	/**
	 * return the FXCM account
	 */
	public FxAccount getAccount()
	{
		// Returns the first FxAccount in the connection's account list, or null when the list
		// holds none.
		List<Account> accts = getConnection().getAccounts();
		for (Account a : accts)
		{
			if (a instanceof FxAccount)
				return (FxAccount)a;
		}
		return null;
	}

	public void registerHistoryRequest(String key, DataRequest ctx)
	{
		// Keys are compared against the U55 subtype field in processResponse2, and
		// processHistoricalData2 removes the entry when the data arrives. A duplicate key is
		// reported but still replaces the earlier DataRequest.
		if (historyRequests.containsKey(key))
		{
			System.err.println("data request already registered! " + key);
			CommonUtil.reportError();
		}
		historyRequests.put(key, ctx);		
	}
	
	public void registerTickRequest(String key, DataRequest ctx)
	{
		// Unlike history requests, a duplicate key here replaces the earlier DataRequest without
		// any report.
		tickRequests.put(key,  ctx);
	}	

	/**
	 * run the polling loop
	 */
	@Override
	public void run()
	{
		// Runs until stopped is set, either by stop, by poll after too many errors, or by poll
		// after a failed session refresh. Exceptions from one poll are printed and the loop
		// carries on.
		while (!stopped)
		{
			try
			{
				poll();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{ 
				// The pause comes from PlatformSettings on every pass, so a changed setting takes
				// effect on the next cycle. An interrupted sleep is ignored and the loop simply
				// polls again.
				Thread.sleep(PlatformSettings.getFxcmPollInterval()); 
			}
			catch (Exception e) {}
		}
	}

	public void stop()
	{
		// Only raises the flag. The loop notices it after finishing its current poll and sleep,
		// and does not disconnect the session itself.
		stopped = true;
	}

	private void poll()
	{
		// nextRetryTime is set by recordError after a failed post. Until that moment passes, polls
		// do nothing at all, including the session-age check.
		if (System.currentTimeMillis() < nextRetryTime)
			return;
		
		// Example: failures 1 to 9 each wait 1 s, the 10th doubles the wait to 2 s, the 20th to 4
		// s, and the 30th to 8 s. After the 31st failure, the next poll sees 31 > 30, disconnects
		// and stops.
		if (errorCount > MAX_ERROR_COUNT)
		{
			CommonUtil.logger.severe("FXCMPoller::doExecute() Max Error Count exceeded! disconnecting...");
			if (connection.isConnected())
				connection.disconnect();
			stopped = true;
			return;
		}

		// Refresh the session periodically
		if (System.currentTimeMillis() - lastRefreshTime > SESSION_REFRESH_MS)
		{
			try
			{
				// A failed refresh ends polling for good, because stopped is set and run exits. A
				// new poller or connection is needed to resume.
				connection.refreshSession();
				lastRefreshTime = System.currentTimeMillis();
			}
			catch (MWException e)
			{
				CommonUtil.logger.warning("FXCMPoller::doExecute() " + e.getMessage() + " disconnecting....");				
				if (connection.isConnected())
					connection.disconnect();
				stopped = true;
				return;
			}
		}
		
		// The account request runs synchronously on the poll thread on every cycle. Its reply can
		// carry live prices, order updates and account changes, all handled through
		// processResponse2.
		refreshConnection();

		if (System.currentTimeMillis() - lastLiveTickerRefresh > 2000)
		{
			// run on a separate thread
			lastLiveTickerRefresh = System.currentTimeMillis();
			TaskScheduler.runAsync(() -> {
				refreshOrders();
				lastLiveTickerRefresh = System.currentTimeMillis();
			});
		}
		
		if (!historyRequests.isEmpty() || !tickRequests.isEmpty() || !pendingOrders.isEmpty())
		{
			// This is not rate-limited. While any history request, tick request or pending order
			// is outstanding, every poll queues another positions request, and its reply passes
			// through processResponse2 like every other reply.
			TaskScheduler.runAsync(() -> refreshPositions());
		}
		
		if (System.currentTimeMillis() - lastAccountRefresh > 60000)
		{
			// Stamped before scheduling and again after the task, which spaces account refreshes
			// one minute apart. pip costs are recomputed after accounts reload, since they depend
			// on the account currency.
			lastAccountRefresh = System.currentTimeMillis();
			TaskScheduler.schedule((Task) () -> {
				FXCMUtil.refreshAccounts(this);
				updatePipCosts();
				lastAccountRefresh = System.currentTimeMillis();
			});
		}
	}
	
    public void refreshConnection()
    {
		// Posts the account template to the primary URL, using a query id from
		// FXCMUtil.nextQueryId. The order and position refreshes use request ids and the secondary
		// URL instead.
		Session2 session = getConnection().getSession();
        if (!isConnected()) return;
        if (session == null) return;
        String reqId = FXCMUtil.nextQueryId(session.getSessionId());
        String s = accountRequestXml;
        s = CommonUtil.replace(s, "$SESSION_ID$", session.getSessionId());
        s = CommonUtil.replace(s, "$REQUEST_ID$", reqId);
        s = CommonUtil.replace(s, "$SERVER$", session.getServer());
        // The filled template is compressed, then encoded by DeflateUtil, then turned back into a
        // String with the platform default charset, because postRequest carries it in an HTTP
        // header, not a body.
        byte[] compresData = CommonUtil.compress(s.getBytes());
        compresData = DeflateUtil.encode(compresData);
        String rs = postRequest(session.getPrimaryUrl(), new String(compresData));
        processResponse2(rs);
        // postRequest has already reset the back-off on a completed request. This repeats the
        // reset only when the reply text is non-null.
        if (rs != null) resetErrors();
    }
    
    boolean isConnected()
    {
		// Every request method checks this first. A session that is mid-disconnect counts as not
		// connected, so no new requests start while the connection is shutting down.
		if (connection == null || connection.getSession() == null || 
				!connection.isConnected() || connection.isDisconnecting())
		{
			return false;
		}
		return true;
    }

	/**
	 * Submit the request to the specified server.
	 */
	private String postRequest(String server, String request)
	{
		// Returns null without posting when the connection is down, the session is missing, or the
		// server base is empty or the literal text "null". That last case only calls reportError
		// and does not count toward the back-off.
		Session2 session = connection.getSession();
        if (!isConnected()) return null;
        if (session == null) return null;
        if (CommonUtil.isEmpty(server) || CommonUtil.isEqual((Object) server, (Object) "null"))
        {
        	CommonUtil.reportError();
        	return null;
        }
		String rs = null;
		try
		{
	        // The Host header is the text after the last '/', so a base URL without a path yields
	        // just its host part.
	        String hostname = server.substring(server.lastIndexOf('/') + 1);

	        Map<String, String> headerMap = new LinkedHashMap();
	        headerMap.put("Accept", "*/*");
	        // The whole encoded request travels in the PDAS_HEADER_DEFLATE header, and
	        // HttpUtil.request is called with a null body.
	        headerMap.put("PDAS_HEADER_DEFLATE", request);
	        headerMap.put("sdas_response-format", "1");
	        headerMap.put("sdas_serialization", "x");
	        headerMap.put("PDAS_SID", "0");
	        headerMap.put("User-Agent", "PDas");
	        headerMap.put("Host", hostname);
	        headerMap.put("Cache-Control", "no-cache");
	        headerMap.put("Pragma", "no-cache");

	        // A fresh rnd value from FXCMUtil.nextRandom goes on every URL, alongside the no-cache
	        // headers.
	        String url = server + "/pdas/servlet?rnd=" + FXCMUtil.nextRandom();
	        rs = HttpUtil.request(FxcmService.httpClient, url, headerMap, null,
	                HTTP_TIMEOUT_MS);
			// Any request that completes without an exception clears the error count and back-off.
			// An exception records one error, pushes nextRetryTime forward, and returns null,
			// which processResponse2 ignores.
			resetErrors();
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::requestHttp() " + e.getMessage());
			recordError();
		}
        return rs;
	}	
		
	public void refreshOrders()
	{
		// Posts the orders template to the secondary URL with a request id. Order snapshots come
		// back as U55 subtype 8 or U54.Batch id 46 and reach processOrders2.
		Session2 session = getConnection().getSession();
        if (!isConnected()) return;
        if (session == null) return;
        String reqId = FXCMUtil.nextRequestId(session.getSessionId());
        String s = ordersRequestXml;
        s = CommonUtil.replace(s, "$SESSION_ID$", session.getSessionId());
        s = CommonUtil.replace(s, "$REQUEST_ID$", reqId);
        s = CommonUtil.replace(s, "$SERVER$", session.getServer());
        byte[] compresData = CommonUtil.compress(s.getBytes());
        compresData = DeflateUtil.encode(compresData);
        String rs = postRequest(session.getSecondaryUrl(), new String(compresData));
        processResponse2(rs);
	}

	/**
	 * live ticker still open, register the live data request
	 * @param lt live ticker
	 */
	public void processLiveTicker2(LiveTicker lt)
	{
		Session2 session = getConnection().getSession();
        if (!isConnected()) return;
        if (session == null) return;

        // The ticker's symbol for this service type is upper-cased to match the keys that
        // mapSymbol stores.
        String symbol = lt.getSymbol(ServiceType.FXCM).toUpperCase();
        // USD/GBP tickers are skipped silently, without a subscription or a warning.
        if (symbol.equals("USD/GBP")) return;
        
        // Two query ids are taken. REQUEST_ID tags the outer batch message, and REQUEST_ID2 tags
        // the inner message and its QID field.
        String reqId = FXCMUtil.nextQueryId(session.getSessionId());
        String reqId2 = FXCMUtil.nextQueryId(session.getSessionId());
        String s = liveTickerSubscribeXml;
		String offer = (String)idsBySymbol.get(symbol);
		if (CommonUtil.isEmpty(offer))
		{
			CommonUtil.logger.warning("FXCMPoller::requestLiveData() unmapped ticker: " + symbol);
			return;
		}
		// liveSubscriptions holds offer ids, so a second ticker mapped to the same offer does not
		// send another subscription.
		if (liveSubscriptions.contains(offer))
			return;	// already subscribed
        s = CommonUtil.replace(s, "$SESSION_ID$", session.getSessionId());
        s = CommonUtil.replace(s, "$REQUEST_ID$", reqId);
        s = CommonUtil.replace(s, "$REQUEST_ID2$", reqId2);
		s = CommonUtil.replace(s, "$OFFER_ID$", offer);
	    s = CommonUtil.replace(s, "$PRICE_SERVER$", session.getPriceServer());

	    byte[] compresData = CommonUtil.compress(s.getBytes());
        compresData = DeflateUtil.encode(compresData);
        String rs = postRequest(session.getPrimaryUrl(), new String(compresData));
        processResponse2(rs);
		// The offer is marked subscribed after the post whatever came back, including a null reply
		// from a failed request, so a later call for it returns early.
		liveSubscriptions.add(offer);
	}
	
	/**
	 * live ticker canceled, cancel the data subscription
	 * @param lt live ticker
	 */
	public void cancelLiveData2(LiveTicker lt)
	{
		Session2 session = getConnection().getSession();
        if (!isConnected()) return;
        if (session == null) return;
		
		// Mirrors processLiveTicker2 with the unsubscribe template. Only offers recorded in
		// liveSubscriptions are cancelled, and the offer is removed after the post even if it
		// failed.
		String symbol = lt.getSymbol(ServiceType.FXCM).toUpperCase();
        if (symbol.equals("USD/GBP")) return;

		String reqId = FXCMUtil.nextQueryId(session.getSessionId());
		String reqId2 = FXCMUtil.nextQueryId(session.getSessionId());
		String s = liveTickerUnsubscribeXml;

		String offer = (String)idsBySymbol.get(symbol);
		if (CommonUtil.isEmpty(offer))
		{
			CommonUtil.logger.warning("FXCMPoller::cancelLiveData() unmapped ticker: " + symbol);
			return;
		}
		if (!liveSubscriptions.contains(offer))
			return;	// not subscribed
	    s = CommonUtil.replace(s, "$SESSION_ID$", session.getSessionId());
	    s = CommonUtil.replace(s, "$REQUEST_ID$", reqId);
	    s = CommonUtil.replace(s, "$REQUEST_ID2$", reqId2);
	    s = CommonUtil.replace(s, "$OFFER_ID$", offer);
	    s = CommonUtil.replace(s, "$PRICE_SERVER$", session.getPriceServer());

        byte[] compresData = CommonUtil.compress(s.getBytes());
        compresData = DeflateUtil.encode(compresData);
        String rs = postRequest(session.getPrimaryUrl(), new String(compresData));
        processResponse2(rs);
        liveSubscriptions.remove(offer);
	}
	
	private synchronized void resetErrors()
	{
		// Synchronized because postRequest, which calls this, runs on the poll thread and on
		// TaskScheduler threads alike. It restores the initial 1 s delay and clears the retry
		// gate.
		errorCount = 0;
		retryDelayMs = 1000;
		nextRetryTime = 0;
	}
	
	private synchronized void recordError()
	{
		// The delay doubles on every tenth consecutive error and is never capped here.
		// nextRetryTime is always measured from the current failure.
		errorCount++;
		if (errorCount % 10 == 0)
		{
			retryDelayMs *= 2;			
		}
		nextRetryTime = System.currentTimeMillis() + retryDelayMs;
	}
		
	public void refreshPositions()
	{
		// Posts the positions template to the secondary URL. Open positions come back as U55
		// subtype 10 and closed ones as subtype 67.
		Session2 session = getConnection().getSession();
        if (!isConnected()) return;
        if (session == null) return;
        String reqId = FXCMUtil.nextRequestId(session.getSessionId());
        String s = positionsRequestXml;
        s = CommonUtil.replace(s, "$SESSION_ID$", session.getSessionId());
        s = CommonUtil.replace(s, "$REQUEST_ID$", reqId);
        s = CommonUtil.replace(s, "$SERVER$", session.getServer());
        byte[] compresData = CommonUtil.compress(s.getBytes());
        compresData = DeflateUtil.encode(compresData);
        String rs = postRequest(session.getSecondaryUrl(), new String(compresData));
        processResponse2(rs);
	}
	
	// Process any data returned from the poll
	public void processResponse2(String rs)
	{
		// Null or empty replies, such as those from a failed postRequest, are ignored.
		if (CommonUtil.isEmpty(rs)) return;

		// Read the responses
		Element root = null;
		try {
			// An MWException from parsing is only logged and root stays null. Any other exception
			// prints and ends processing of this reply.
			root = XmlUtils.parse(rs).getDocumentElement();
		}
		catch (MWException e)
		{
			CommonUtil.logger.warning("FXCMPoller::processResponse() " + e.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// Handle the responses
		List<Element> list = XmlUtils.getChildren("m", root);
		if (CommonUtil.isNullOrEmpty((Collection)list)) return;

		for (Element response : list)
		{
			String type = response.getAttribute("t");

			String reqId = XmlUtils.getChildText("n", "112", response);

			if (CommonUtil.isEqual((Object)type, (Object)"U60"))
			{
				processLiveData2(response);
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"h"))
			{
				processInstrumentHeaders(response);
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"U52"))
			{
				processOrderError2(response);
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"U55"))
			{
				// For U55 messages, field 9028 is the subtype and the payload is the DAS text
				// returned by extractData2, with a leading '0' stripped.
				String count = XmlUtils.getChildText("n", "9028", response);
				String data = extractData2(response);
				if (CommonUtil.isEmpty(data))
				{
					// An empty payload is silent for subtypes 34, 24, 10 and 67 and logged for any
					// other. Either way the message is skipped.
					if (CommonUtil.isEqual((Object)count, (Object)"34"))
					{
						if (!CommonUtil.isEmpty(XmlUtils.getChildText("n", "112", response)))
						{
						}
					}
					else if (!CommonUtil.isOneOf(count, new String[] { "24", "10", "67" }))
						CommonUtil.logger.warning("FXCMPoller::execute() data is empty for U55 type: " + count);
					continue;
				}
				// The fixed subtypes are tested first. A registered history or tick key is looked
				// up only when the subtype matches none of them.
				if (CommonUtil.isEqual((Object)count, (Object)"3"))
				{
					processAccountSettings2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"5"))
				{
					processAccountInfo2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"10"))
				{
					processPositions2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"67"))
				{
					processClosedPositions2(data);	// closed positions
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"25"))
				{
					processInstrumentData2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"23"))
				{
					processInstrumentData2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"8"))
				{
					processOrders2(data);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)"9"))
				{
					initTickData2(data);
				}
				else if (historyRequests.containsKey(count))
				{
					processHistoricalData2(response, data, count);
				}
				else if (tickRequests.containsKey(count))
				{
					processTickData2(response, data, count);
				}
				else if (CommonUtil.isEqual((Object)count, (Object)reqId))
				{
					// A subtype equal to the message's own request id is expected once that
					// history or tick request has completed, so it is only logged when the id is
					// unknown.
					if (completedHistoryIds.contains(reqId) || completedTickIds.contains(reqId))
					{
					}
					else
        				CommonUtil.logger.warning("FXCMPoller::execute() unhandled data request: " + count);
				}
				else if (!CommonUtil.isOneOf(count, new String[] { "12", "34" }))
				{
					CommonUtil.logger.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + count);
					CommonUtil.logger.warning(rs);
				}
				else
					CommonUtil.logger.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + count);
				continue;
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"Y"))
			{
				continue;	// Not used
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"BF"))
			{
				// BF messages carry error text in field 927. For text containing "...ORA-12345:
				// some reason", code becomes "ORA-12345" and desc becomes "some reason".
				String msg = XmlUtils.getChildText("n", "927", response);
				String code = "";
				String desc = "";
				if (msg.indexOf("ORA-") >= 0 && msg.indexOf(':') > 0)
				{
					String ora = msg.substring(msg.indexOf("ORA-"));
					desc = CommonUtil.trim(ora.substring(ora.indexOf(':') + 1));
					code = ora.substring(0, ora.indexOf(':'));
				}
				if (CommonUtil.isEqual((Object)code, (Object)"ORA-20103"))
				{
					CommonUtil.logger.warning("FXCMPoller::processResponse() session expired! " + msg);
					// session expired, re-try to refresh the session
					if (System.currentTimeMillis() - lastRefreshTime > 120000) // last refresh too long ago
					{
						try
						{
							connection.refreshSession();
							lastRefreshTime = System.currentTimeMillis();
						}
						catch (MWException e)
						{
							CommonUtil.logger.warning("FXCMPoller::processResponse() " + e.getMessage() + " disconnecting....");				
							if (connection.isConnected())
								connection.disconnect();
							return;
						}						
					}
					else if (System.currentTimeMillis() - lastRefreshTime > 60000) // last refresh too long ago
					{
						CommonUtil.logger.warning("FXCMPoller::processResponse() disconnecting.  last server refresh: " + CommonUtil.formatTime(lastRefreshTime));				
						connection.disconnect();
					}
					continue;
				}
				
				// Other BF messages carry key/value groups in list 9016. Keys come from 9017,
				// trimmed and upper-cased, and values from 9018.
				List<Element> fctList = XmlUtils.getChildren("g",
						XmlUtils.getChild("n", "9016", response));
				for (Element fct : fctList)
				{
					Element e1 = XmlUtils.getChild("n", "9018", fct);
					Element e2 = XmlUtils.getChild("n", "9017", fct);
					if (e1 == null || e2 == null) continue;
					String key = CommonUtil.trim(XmlUtils.getText(e2)).toUpperCase();
					String data = XmlUtils.getText(e1);
					if (data == null)
					{
						CommonUtil.logger.warning("FXCMPoller::processResponse() missing fdata: " + XmlUtils.toXml(fct));
						continue;
					}
					// The leading '0' is stripped as in extractData2, so these payloads reach the
					// same parsers as the U55 subtypes with matching numbers.
					if (data.startsWith("0"))
						data = data.substring(1);
					data = CommonUtil.trim(data);

					if (CommonUtil.isEqual((Object)key, (Object)"EXTRA.5"))
					{
						processAccountInfo2(data);
					}
					else if (CommonUtil.isEqual((Object)key, (Object)"EXTRA.9"))
						initTickData2(data);
					else if (CommonUtil.isEqual((Object)key, (Object)"EXTRA.3"))
						processAccountSettings2(data);
					else if (CommonUtil.isEqual((Object)key, (Object)"EXTRA.139"))
						processInstrumentData2(data);
					else if (CommonUtil.isEqual((Object)key, (Object)"EXTRA.138"))
						continue;
				}
				continue;
			}
			else if (CommonUtil.isEqual((Object)type, (Object)"U54.Batch"))
			{
				// Of the U54.Batch messages, only id 46 is acted on. Others fall through without a
				// log entry.
				String msgId = XmlUtils.getChildText("n", "9028", response);
				if (CommonUtil.isEqual((Object)msgId, (Object)"46"))
				{
					// Without a 9036 list the message carries a single DAS payload. With one, each
					// group inside carries its own payload.
					Element e1 = XmlUtils.getChild("n", "9036", response);
					if (e1 == null)
					{
						String data = extractData2(response);
						if (CommonUtil.isEmpty(data))
						{
							CommonUtil.logger.warning("FXCMPoller::processResponse()  no order data!");
							continue;
						}
						processOrders2(data);
						continue;
					}

					List<Element> fctList = XmlUtils.getChildren("g", e1);
					// processOrders2 clears the order directory first, so the entries are joined and processed once.
					StringBuilder orders = new StringBuilder();
					for(Element fct : fctList)
					{
						String data = extractData2(fct);
						if (CommonUtil.isEmpty(data)) continue;
						if (orders.length() > 0) orders.append('\n');
						orders.append(data);
					}
					processOrders2(orders.toString());
				}
			}
			else
			{
				CommonUtil.logger.warning("unhandled message type: " + type);
				CommonUtil.logger.warning(rs);
			}
		}
	}

	private void processOrderError2(Element msg)
	{
		
		// Error replies are matched to the waiting order through field 112 in pendingOrders. The
		// order stays in pendingOrders after the rejection is recorded.
		String reqId = XmlUtils.getChildText("n", "112", msg);
		MWOrder order = (MWOrder)pendingOrders.get(reqId);
		if (order == null)
		{
			CommonUtil.logger.warning("FXCMPoller::processOrderError() order not found! reqId: " + reqId);
			return;
		}
		// 9029 = msg
		String data = XmlUtils.getChildText("n", "9029", msg);
		if (CommonUtil.isEmpty(data))
		{
			CommonUtil.logger.warning("FXCMPoller::processOrderError() error message not found!");
			return;
		}
		String code = "";
		String desc = data;
		// Errors with an Oracle-style prefix are split into code and description as in the BF
		// branch. Other text becomes the description with an empty code.
		if (data.indexOf("ORA-") >= 0 && data.indexOf(':') > 0)
		{
			data = data.substring(data.indexOf("ORA-"));
			desc = CommonUtil.trim(data.substring(data.indexOf(':') + 1));
			code = data.substring(0, data.indexOf(':'));
		}
		
		CommonUtil.logger.warning("FXCMPoller::processOrderError() notifying order error: " + order);
		order.setRejectReason(desc);
		order.setRejectCode(code);
		// Wakes any thread waiting on the sync object registered for this request id, so the
		// submitter can read the reject reason and code.
		notifySync(order, reqId);
	}

	private void processAccountInfo2(String rs)
	{
		try
		{
			// Each line is one account, with fields split on ';'. Column 7 is the account id used
			// as key, and column 0 is kept as the secondary id.
			BufferedReader in = new BufferedReader(new StringReader(rs));
			String s = in.readLine();
			connection.beginAccountUpdate();
			// Because the map is cleared first, found is true only when the same id appears twice
			// in one payload. Every other line is handed to addAccount between beginAccountUpdate
			// and endAccountUpdate.
			accountsById.clear();
			while (s != null)
			{
				List<String> vals = CommonUtil.split(s, ';');
				
				String id = vals.get(7);
				String acctId = vals.get(0);
				FxAccount acct = (FxAccount)accountsById.get(id);
				boolean found = (acct != null);
				if (acct == null)
				{
					acct = new FxAccount(id);
					acct.setSecondaryId(acctId);
				}
				// Balance, cash balance and equity all take column 4, and unrealized P/L is reset
				// to 0. Column 16 is the previous balance and column 5 the used margin.
				acct.setCashBalance(CommonUtil.toDouble(vals.get(4)));
				acct.setBalance(CommonUtil.toDouble(vals.get(4)));
				acct.setEquity(CommonUtil.toDouble(vals.get(4)));
				acct.setPrevBalance(CommonUtil.toDouble(vals.get(16)));

				acct.setUsedMargin(CommonUtil.toDouble(vals.get(5)));

				acct.setBaseCurrency(baseCurrency);
				acct.setUnrealizedPL(0);
				
				// Track hedged status of the account
				String hedged = vals.get(34);
				// Column 34 'Y' marks a hedging account. Net orders apply only to non-hedging
				// accounts, and only when netOrders has been set by processAccountSettings2.
				acct.setHedging(CommonUtil.isEqualIgnoreCase(hedged, "Y"));
				acct.setNetOrders(!CommonUtil.isEqualIgnoreCase(hedged, "Y") && netOrders);				
				accountsById.put(id, acct);
				if (!found)
					connection.addAccount(acct);
				s = in.readLine();
			}
			connection.endAccountUpdate();
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processAccountInfo() " + rs);
			e.printStackTrace();
		}
	}	

	private void processOrders2(String data)	// This method refreshes all orders!!!
	{
		if (CommonUtil.isEmpty(data)) return;
		try
		{
			// The directory is cleared for this connection before parsing. Any order not in this
			// payload is gone afterwards, so each call must carry the complete order set.
			OrderDirectory.clearOrders(connection);
			BufferedReader in = new BufferedReader(new StringReader(data));

			String s = in.readLine();
			List<List<String>> squeeze = new ArrayList();
			while (s != null)
			{
				List<String> vals = CommonUtil.split(s, ';');

				// Extract data from list
				LiveTicker lt = findTicker(vals.get(12));
				String orderId = vals.get(0);
				String reqId = vals.get(2);
				String buySell = vals.get(13);
				String parentId = vals.get(45);
				String typeId = vals.get(10);
				String tifId = vals.get(32);

				// Lines with a parent id are held back and handled in the second loop, once every
				// top-level order is in the directory for them to link to.
				if (!CommonUtil.isEmpty(parentId))
				{
					squeeze.add(vals);
					s = CommonUtil.trim(in.readLine());
					continue; // Postpone orders with a parent, until after all other orders have been processed
				}

				if (lt == null)
				{
					CommonUtil.logger.warning("FXCMPoller::processOrders() id not mapped: " + vals.get(12));
				}
				else
				{					
					// An order is found by order id first. Failing that, it is matched through
					// pendingOrders by request id and moved to the server's order id.
					MWOrder order = OrderDirectory.findOrder(orderId);	// Try order ID first
					boolean reassign = false;
					if (order == null) // Nope.  Try the request ID.  If found, we'll have to move it over to a new order id though
					{
						order = (MWOrder)pendingOrders.get(reqId);
						if (order != null)
						{
							reassign = true;
							OrderDirectory.assignNewOrderId(order, orderId);
						}
					}

					try
					{
						if (order == null)				
						{	
							order = new MWOrder(typeId, orderId, lt, CommonUtil.isEqual((Object)buySell, (Object)"B") ? OrderAction.BUY
								: OrderAction.SELL, toOrderType(tifId), null);
							fillOrderDetails(order, vals);
							OrderDirectory.createOrder(order);
						}
						else
						{
							fillOrderDetails(order, vals);
							if (reassign)
								OrderDirectory.assignNewOrderId(order, orderId);
						}
						resolvePosition(order);
					}
					catch (Exception e)
					{
						CommonUtil.logger.warning("FXCMPoller::processOrders() " + s);
						e.printStackTrace();
					}
					// The pending entry is dropped even when building the order threw, so a failed
					// line is not retried from pendingOrders.
					pendingOrders.remove(reqId);
				}
				s = CommonUtil.trim(in.readLine());
			}
			
			for (List<String> order : squeeze)
			{
				// The second pass repeats the first pass lookup and fill for child orders.
				LiveTicker lt = findTicker(order.get(12));
				String orderId = order.get(0);
				String reqId = order.get(2);
				String buySell = order.get(13);
				String parentId = order.get(45);
				String tifId = order.get(32);
				String typeId = order.get(10);
				
				MWOrder o = OrderDirectory.findOrder(orderId);	// Try order ID first
				boolean reassign = false;
				if (o == null) // Nope.  Try the request ID.  If found, we'll have to move it over to a new order id though
				{
					o = (MWOrder)pendingOrders.get(reqId);
					if (o != null)
					{
						reassign = true;
						OrderDirectory.assignNewOrderId(o, orderId);
					}
				}
				
				try
				{
					if (o == null)
					{
						// When a child is new, its parent is looked up among orders and then
						// positions. A severe log is written if neither is found, but the child is
						// created either way.
						MWOrder po = OrderDirectory.findOrder(parentId);
						MWInstrument inst = (lt != null ? lt.getInstrument() : null);
						if (po != null)
							po.getAcctInstrument();
						else
						{
							Position pos = Positions.find(parentId);
							if (pos != null)
								pos.getInstrument();
							else
								CommonUtil.logger.severe("FXCMPoller::processOrders() parent id: " + parentId + " not found using instrument: " + inst);
						}
						o = new MWOrder(typeId, orderId, lt, CommonUtil.isEqual((Object)buySell, (Object)"B") ? OrderAction.BUY
								: OrderAction.SELL, toOrderType(tifId), null);
						fillOrderDetails(o, order);
						OrderDirectory.createOrder(o);
					}
					else
					{
						fillOrderDetails(o, order);
						if (reassign)
							OrderDirectory.assignNewOrderId(o, orderId);
					}
					resolvePosition(o);
				}
				catch (Exception e)
				{
					CommonUtil.logger.warning("FXCMPoller::processOrders() " + s);
					e.printStackTrace();
				}
				pendingOrders.remove(reqId);
				s = CommonUtil.trim(in.readLine());
			}
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processOrders2() " + data);
			e.printStackTrace();
		}
	}

	private void fillOrderDetails(MWOrder order, List<String> vals)
	{
		// Column 11 is the account, 9 the position or trade id, 43 and 15 the entry flags, 52 the
		// net-close flag, and 46 the offset used for pip-based prices.
		String acctId = vals.get(11);
		String positionId = vals.get(9);
		String entryOrderFlag = vals.get(43);
		String netCloseFlag = vals.get(52);
		String parentId = vals.get(54);
		// The parent id falls back from column 54 to column 45 and then to the position id in
		// column 9.
		if (CommonUtil.isEmpty(parentId)) parentId = vals.get(45);
		
		String ocaId = vals.get(46);
		// An order is an entry order only when column 43 is 'Y' and column 15 is 'O'.
		boolean entryOrder = CommonUtil.isEqual((Object)entryOrderFlag, (Object)"Y");

		String orderId = vals.get(2);
		order.setNetClose(CommonUtil.isEqual((Object)netCloseFlag, (Object)"Y"));

		if (CommonUtil.isEmpty(parentId))
		{
			CommonUtil.logger.info("fillOrderDetails() parent Id is empty, checking alternate: " + vals.get(9));
			parentId = vals.get(9);
		}
		int qty = CommonUtil.toInt(vals.get(14));
	    	
    	String entryOrderFlag2 = vals.get(15);
		float bidPrice = CommonUtil.toFloat(vals.get(7));
		String tifId = vals.get(29);
		String type = vals.get(32);
		int trailDistance = CommonUtil.toInt(vals.get(27));
		String statusId = vals.get(33);
		Date orderTime = parseTime(vals.get(4));
		
		order.setAccountId(acctId);
		order.setTradeId(positionId);
		order.setQuantity(qty);
	    order.setEntryOrder(CommonUtil.isEqual((Object)entryOrderFlag2, (Object)"O") && entryOrder);
		
		// Unrecognised time-in-force codes are logged and treated as GTC.
		if (CommonUtil.isEqual((Object)tifId, (Object)"IOC"))
			order.setTif(TIF.IOC);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"FOC"))
			order.setTif(TIF.FOC);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"DAY"))
			order.setTif(TIF.DAY);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"GTC"))
			order.setTif(TIF.GTC);
		else
		{
			CommonUtil.logger.warning("Unknown order tif: " + tifId);
			order.setTif(TIF.GTC);
		}

		if (CommonUtil.isEqual((Object)type, (Object)"L") || CommonUtil.isEqual((Object)type, (Object)"LE"))
		{
			order.setType(OrderType.LMT);			
			// Attached limit, stop and trail orders with an offset use pips. Limit offsets are
			// forced positive and stop or trail offsets negative, so "-15" becomes a 15-pip limit
			// and "15" a -15-pip stop. Entry orders use the price in column 7.
			if (!CommonUtil.isEmpty(ocaId) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(ocaId);
				if (pips < 0) pips *= -1; // Limit offsets are positive
				order.setLimitPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setLimitPrice(bidPrice);
			}
		}
		else if (CommonUtil.isEqual((Object)type, (Object)"S") || CommonUtil.isEqual((Object)type, (Object)"SE"))
		{
			order.setType(OrderType.STP);
			if (!CommonUtil.isEmpty(ocaId) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(ocaId);
				if (pips > 0) pips *= -1; // Stop offsets are negative
				order.setAuxPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setAuxPrice(bidPrice);
			}
		}
		else if (CommonUtil.isEqual((Object)type, (Object)"OM"))
		{
			order.setType(OrderType.MKT);
			order.setAuxPrice(bidPrice);
		}
		else if (CommonUtil.isEqual((Object)type, (Object)"ST") || CommonUtil.isEqual((Object)type, (Object)"STE"))
		{
			order.setType(OrderType.TRAIL);
			
			if (!CommonUtil.isEmpty(ocaId) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(ocaId);
				if (pips > 0) pips *= -1; // Stop offsets are negative
				order.setAuxPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setAuxPrice(bidPrice);
			}
			// trailPoints keeps the raw distance from column 27, and a distance above 1 marks the
			// trail as fixed. For example, 10 is fixed, while 0 or 1 is not.
			order.setTrailFixed(trailDistance > 1);
			order.setTrailPoints(trailDistance);
		}
		else
		{
			CommonUtil.logger.warning("Unknown order type: " + type);
			order.setLimitPrice(bidPrice);
		}
	
		// W and P mean working, C and R cancelled, and F filled. Any other status is logged and
		// treated as submitted.
		if (CommonUtil.isOneOf(statusId, new String[] { "W", "P" }))
		{
			order.setStatus(OrderStatus.SUBMITTED);
		}
		else if (CommonUtil.isEqual((Object)statusId, (Object)"C") || CommonUtil.isEqual((Object)statusId, (Object)"R"))
		{
			order.setStatus(OrderStatus.CANCELED);
		}
		else if (CommonUtil.isOneOf(statusId, new String[] { "F" }))
		{
			order.setStatus(OrderStatus.FILLED);
		}
		else
		{
			order.setStatus(OrderStatus.SUBMITTED);
			CommonUtil.logger.warning("Unknown order status1: " + statusId);
		}

		order.setOrderDate(orderTime);
		// A non-entry order first takes its position id as OCA id. A parent id then replaces the
		// OCA id for entry orders, or becomes the parent id for the rest.
		if (!order.isEntryOrder())
		{
			System.err.println("setting trade ID: " + positionId);
			order.setOCAId(positionId);
		}
		
		if (!CommonUtil.isEmpty(parentId))
		{
			if (order.isEntryOrder())
				order.setOCAId(parentId);
			else order.setParentId(parentId);
		}

		// Child orders are attached to a parent that is already known. Orders without a parent
		// resolve their own closing orders instead.
		if (order.hasParent())
		{
			MWOrder parent = order.getParentOrder();
			if (parent != null)
			{
				parent.setChildOrder(order);
			}
		}
		else
			order.resolveClosingOrders();
		
		if (order.isNetClose())
		{
			// Net-close orders are attached to the position found by instrument and account, not
			// by trade id. Stops and trails go to the stop slot and limits to the limit slot.
			Position pos = Positions.findByInstrument(order.getAcctInstrument(), order.getAccountId());
			if (pos != null)
			{
				if (order.isStop() || order.isTrail())
					pos.setStopTrailOrder(order);
				else if (order.isLimit())
					pos.setLimitOrder(order);
			}
		}

	    // The request id in column 2 wakes any submitter waiting on this order.
	    notifySync(order, orderId);
	}

	private OrderType toOrderType(String oracleType)
	{
		OrderType oType;
		// Unknown codes fall back to a limit order type.
		switch (oracleType)
		{
			case "L":
			case "LE":
				oType = OrderType.LMT;
				break;
			case "S":
			case "SE":
				oType = OrderType.STP;
				break;
			case "OM":
				oType = OrderType.MKT;
				break;
			case "ST":
			case "STE":
				oType = OrderType.TRAIL;
				break;
			default:
				oType = OrderType.LMT;
				break;
		}
		return oType;
	}
	
	private void processClosedPositions2(String data)
	{
		if (CommonUtil.isEmpty(data)) return;
		// Marks positions as loaded as soon as a non-empty closed-positions payload arrives, even
		// if every line in it is then skipped.
		positionsLoaded = true;
			
        try
        {
	        BufferedReader in = new BufferedReader(new StringReader(data));
	        
	        // Process the positions
	        String line = in.readLine();
	
	        while (line != null)
	        {
				List<String> vals = CommonUtil.split(line, ';');
	
	    		// Column 0 is the position id, 25 and 28 the opening and closing order ids, 5 the
	    		// offer id, and 6 the id used to find the ticker.
	    		String posId = vals.get(0);
				String openOrderId = vals.get(25);
				String closeOrderId = vals.get(28);
	    		String offerId = vals.get(5);
				LiveTicker ticker = findTicker(vals.get(6));

				if (ticker == null)
				{
					CommonUtil.logger.warning("FXCMPoller::processClosedPositions() id not mapped: " + vals.get(6));
					line = CommonUtil.trim(in.readLine());
					continue;
				}

				float openPrice = CommonUtil.toFloat(vals.get(12));
				float closePrice = CommonUtil.toFloat(vals.get(14));
				float drairs = CommonUtil.toFloat(vals.get(7));
				String buySell = vals.get(16);
				Date openTime = parseTime(vals.get(10));
				Date closeTime = parseTime(vals.get(11));
				// Open and close times later than the connection's server time are clamped to it,
				// so no position is stamped in the future.
				if (openTime != null && openTime.getTime() > connection.getServerTime())
					openTime = new Date(connection.getServerTime());
				if (closeTime != null && closeTime.getTime() > connection.getServerTime())
					closeTime = new Date(connection.getServerTime());

				int quantity = CommonUtil.toInt(vals.get(17));
				float pnl = CommonUtil.toFloat(vals.get(9));
				
				Position pos = Positions.find(posId);
				boolean isNew = pos == null;
				if (pos == null)
					pos = new Position(posId, offerId, openOrderId, ticker, false, getConnection().getServiceId());
				else pos.setOpen(false);
	
				pos.setAvgPrice(openPrice);
				pos.setAvgClosePrice(closePrice);
				pos.setPnl(pnl);
				// Sells are stored as negative quantities, so a sell of 10000 gives quantity and
				// closed quantity -10000. Market value is set to that signed quantity.
				if (CommonUtil.isEqual((Object)buySell, (Object)"B"))
				{
					pos.setQuantity(quantity);
					pos.setClosedQuantity(quantity);
				}
				else
				{
					pos.setQuantity(-quantity);
					pos.setClosedQuantity(-quantity);
				}
				pos.setMarketValue(pos.getQuantity());
				pos.setCloseOrderId(closeOrderId);
				
				pos.setRoll(drairs);
				if (openTime != null)
					pos.setOpenTime(openTime.getTime());
				if (closeTime != null)
					pos.setCloseTime(closeTime.getTime());
				// Positions.created fires only for ids not seen before, and known ids get
				// Positions.updated. An existing position is also marked closed.
				if (isNew)
					Positions.created(pos);
				else Positions.updated(pos);
				
				syncExecutions(pos);
				line = CommonUtil.trim(in.readLine());
				continue;
	        }
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processClosedPositions() " + data);
			e.printStackTrace();
		}
	}
	
	private void processPositions2(String data)
	{
		CommonUtil.logger.info("FXCMPoller::processPositions()");
		// Open-position payloads reuse the closed-position logic with shifted columns: 22 is the
		// opening order, 10 the price, 12 the side, 13 the quantity and 9 the open time.
		positionsLoaded = true;
		
        try
        {
	        BufferedReader in = new BufferedReader(new StringReader(data));
	        
	        // Process the positions
	        String line = in.readLine();
	
	        while (line != null)
	        {
				List<String> vals = CommonUtil.split(line, ';');
	    		String posId = vals.get(0);
				String openOrderId = vals.get(22);
	    		String offerId = vals.get(5);
				
				LiveTicker ticker = findTicker(vals.get(6));

				if (ticker == null)
				{
					CommonUtil.logger.warning("FXCMPoller::processPositions() id not mapped: " + vals.get(6));
					line = CommonUtil.trim(in.readLine());
					continue;
				}

				float openPrice = CommonUtil.toFloat(vals.get(10));
				float drairs = CommonUtil.toFloat(vals.get(7));
				String buySell = vals.get(12);
				Date openTime = parseTime(vals.get(9));
				int quantity = CommonUtil.toInt(vals.get(13));
				if (openTime != null && openTime.getTime() > connection.getServerTime())
					openTime = new Date(connection.getServerTime());
	
				boolean isOpen = true;	// they were saved in open positions request
	
				Position pos = Positions.find(posId);
				boolean isNew = pos == null;
				if (pos == null)
					pos = new Position(posId, offerId, openOrderId, ticker, isOpen, getConnection().getServiceId());
				else pos.setOpen(isOpen);
	
				pos.setAvgPrice(openPrice);
				if (CommonUtil.isEqual((Object)buySell, (Object)"B"))
					pos.setQuantity(quantity);
				else pos.setQuantity(-quantity);
				pos.setMarketValue(pos.getQuantity());
				if (openTime != null)
					pos.setOpenTime(openTime.getTime());
				pos.setRoll(drairs);
				// Unrealized P/L and market value are recomputed from the ticker after the signed
				// quantity is set.
				pos.updateUnrealizedPnL();
				pos.updateMarketValue();

				if (isNew)
					Positions.created(pos);
				else Positions.updated(pos);
				
				syncExecutions(pos);
				
				// attach existing active orders to the position, if any
				pos.setStopTrailOrder(OrderDirectory.findActiveStopTrailOrder(posId));
				pos.setLimitOrder(OrderDirectory.findActiveLimitOrder(posId));
				if (netOrders)
				{
					pos.setLimitOrder(OrderDirectory.findNetLimitOrder(pos.getInstrument(), pos.getAccountId()));
					pos.setStopTrailOrder(OrderDirectory.findNetStopOrder(pos.getInstrument(), pos.getAccountId()));
				}
				
				line = CommonUtil.trim(in.readLine());
				continue;
	        }
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processPositions() " + data);
			e.printStackTrace();
		}
	}

	private void syncExecutions(Position pos)
	{
		// All we have for executions at this point is the average price, so one execution is registered per side.
		String oId = pos.getId() + "|open";
		Execution exec = Executions.find(pos.getAccountId(), oId);
		if (exec == null)
		{
			// When the opening order is known, its fill prices are set to the position's average
			// price. Its fill time is the open time, or the close time for a closed position.
			MWOrder order = OrderDirectory.findOrder(pos.getOpeningOrderId());
			if (order != null)
			{
				order.setAvgFillPrice(pos.getAvgPrice());
				order.setLastFillPrice(pos.getAvgPrice());
				order.setLastFillTime(pos.isOpen() ? pos.getOpenTime() : pos.getCloseTime());
			}
			Executions.register(pos.getInstrument(), oId, getConnection().getSession().getSource(), 
				pos.getAccountId(), null, pos.getId(), pos.getOpeningOrderId(), pos.getOpenTime(), 
				null, pos.getQuantity() > 0 ? OrderAction.BUY : OrderAction.SELL, pos.getQuantity(), pos.getAvgPrice(), 0, true, 0);
		}
		else if (exec.getQuantity() != pos.getQuantity())
			exec.setQuantity(pos.getQuantity());

		// Open positions stop here. A closing execution is added only once the position is closed.
		if (pos.isOpen()) return;
				
		String cId = pos.getId() + "|close";
		exec = Executions.find(pos.getAccountId(), cId);
		if (exec == null)
		{
			// The closing execution has the opposite sign to the position, so closing a -10000
			// short registers a BUY of 10000 at the average close price, carrying the position's
			// P/L.
			int qty =  Math.round(-1 * pos.getQuantity());
			Executions.register(pos.getInstrument(), cId, getConnection().getSession().getSource(), 
				pos.getAccountId(), null, pos.getId(), pos.getCloseOrderId(), pos.getCloseTime(), 
				null, qty > 0 ? OrderAction.BUY : OrderAction.SELL, qty, pos.getAvgClosePrice(), 0, false, pos.getPnl());
		}
		else if (exec.getQuantity() != pos.getQuantity())
			exec.setQuantity(pos.getQuantity());
	}
	
	private int toBarPeriod(String p)
	{
		// Maps the server's period code to minutes: 1→1, 2→5, 3→15, 4→30, 5→60, 6→1440 (a day),
		// 7→10080 (a week). Any other code gives 0.
		if (CommonUtil.isEqual((Object)p, (Object)"1"))
			return 1;
		else if (CommonUtil.isEqual((Object)p, (Object)"2"))
			return 5;
		else if (CommonUtil.isEqual((Object)p, (Object)"3"))
			return 15;
		else if (CommonUtil.isEqual((Object)p, (Object)"4"))
			return 30;
		else if (CommonUtil.isEqual((Object)p, (Object)"5"))
			return 60;
		else if (CommonUtil.isEqual((Object)p, (Object)"6"))
			return 1440;
		else if (CommonUtil.isEqual((Object)p, (Object)"7"))
			return 10080;
		else return 0;
	}
	
	private void processHistoricalData2(Element msg2, String rs2, String reqId2)
	{
		// Extract symbol info
		String symbol2 = "";
		String period2 = "";

		// Symbol (key 55) and period code (key 9011) come from the message's key/value list. A
		// missing symbol returns before the request is removed, so its DataRequest is neither
		// completed nor notified.
		List<Element> fctList2 = XmlUtils.getChildren("g",
				XmlUtils.getChild("n", "9016", msg2));
		for (Element fct : fctList2)
		{
			String key = XmlUtils.getChildText("n", "9017", fct);
			if (CommonUtil.isEqual((Object)key, (Object)"55"))
				symbol2 = XmlUtils.getChildText("n", "9018", fct);		
			if (CommonUtil.isEqual((Object)key, (Object)"9011"))
				period2 = XmlUtils.getChildText("n", "9018", fct);		
		}
		if (CommonUtil.isEmpty(symbol2))
		{
			CommonUtil.logger.warning("processHistoricalData() symbol not found!");
			return;
		}

		// Removing the request and recording its id lets later replies carrying the same id be
		// recognised as completed in processResponse2.
		DataRequest ctx = (DataRequest)historyRequests.remove(reqId2);
		if (ctx == null)	// no context
		{
			CommonUtil.logger.warning("processHistoricalData() ctx not found! " + reqId2);
			return;
		}
		completedHistoryIds.add(reqId2);

		MWInstrument inst = MWInstrument.get(symbol2, getConnection().getServiceType());

		int period = toBarPeriod(period2);
		String id = (String)idsBySymbol.get(symbol2.toUpperCase());
		BarSize pds = BarSize.getBarSize(period);

		TimeZone tz = TimeZone.getTimeZone("UTC");
		// A new formatter is built for each call rather than sharing one, since SimpleDateFormat
		// is not safe for concurrent use.
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance();
		sdf.applyPattern("yyyyMMdd-HH:mm:ss");
		sdf.setTimeZone(tz);

		try
		{
	        BufferedReader in = new BufferedReader(new StringReader(rs2));
	        String s2 = in.readLine();
	        while (s2 != null)
	        {
				List<String> vals = CommonUtil.split(s2, ';');
	
				Date sdt = null;
				try
				{
					sdt = sdf.parse(vals.get(0));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					s2 = in.readLine();
					continue;
				}
				long time = sdt.getTime();
				// For daily and weekly bars, the day of week is taken 10 hours after the bar's UTC
				// start time. A bar stamped 22:00 UTC counts as the next day, and day values 7 and
				// 1 are dropped.
				if (period >= 1440)
				{
					// skip daily bars that fall on a weekend
					int day = CommonUtil.getDayOfWeek(time + 10 * 60 * 60000, tz);
					if (day == 7 || day == 1)
					{
						s2 = in.readLine();
						continue;
					}
				}
				
				// Volume is read from column 9 only when a line has at least 10 columns, and is 0
				// otherwise.
				float volume = 0;
				if (vals.size() >= 10)
					volume = CommonUtil.toFloat(vals.get(9));
				// bid open/high/low/close, then the ask values
				Bar3 bar = new Bar3(pds, time,
					inst.round(CommonUtil.toFloat(vals.get(1))),
					inst.round(CommonUtil.toFloat(vals.get(3))),
					inst.round(CommonUtil.toFloat(vals.get(4))),
					inst.round(CommonUtil.toFloat(vals.get(2))),
					inst.round(CommonUtil.toFloat(vals.get(5))),
					inst.round(CommonUtil.toFloat(vals.get(7))),
					inst.round(CommonUtil.toFloat(vals.get(8))),
					inst.round(CommonUtil.toFloat(vals.get(6))),
					volume);

				// Adjustments are keyed by offer id, found through idsBySymbol. When present, the
				// bid shift is added to all four bid values and the ask shift to all four ask
				// values, and the bar is rebuilt.
				InstrumentAdjustment fixer = (InstrumentAdjustment)instrumentAdjustments.get(id);
				if (fixer != null)
					bar = new Bar3(pds, time,
							    inst.round(bar.getBidOpen() + fixer.getBidAdjustment()),	
							    inst.round(bar.getBidHigh() + fixer.getBidAdjustment()), 
							    inst.round(bar.getBidLow() + fixer.getBidAdjustment()), 
							    inst.round(bar.getBidClose() + fixer.getBidAdjustment()), 
							    inst.round(bar.getAskOpen() + fixer.getAskAdjustment()), 
							    inst.round(bar.getAskHigh() + fixer.getAskAdjustment()), 
							    inst.round(bar.getAskLow() + fixer.getAskAdjustment()), 
							    inst.round(bar.getAskClose() + fixer.getAskAdjustment()),
							    volume);
				// Bars that validate rejects are dropped instead of added.
				Bar3 nb = bar.validate(inst);
				if (nb != null)
				  	ctx.bars.add(nb);
	
				s2 = in.readLine();
	        }
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processHistoricalData() " + rs2);
			e.printStackTrace();
		}
		// The waiting thread is woken even when parsing failed part-way, so it sees whatever bars
		// were collected.
		synchronized (ctx)
		{
			ctx.notify();
		}
	}
		
	private void processTickData2(Element msg2, String rs2, String reqId2)
	{
		// Extract symbol info
		String symbol = "";

		// Follows processHistoricalData2: symbol lookup, request removal, per-line UTC parsing,
		// offer-id adjustments, and a notify at the end. Bid is column 2, ask column 6, and volume
		// column 9 when present.
		List<Element> fctList = XmlUtils.getChildren("g",
				XmlUtils.getChild("n", "9016", msg2));
		for (Element fct : fctList)
		{
			String key = XmlUtils.getChildText("n", "9017", fct);
			if (CommonUtil.isEqual((Object)key, (Object)"55"))
				symbol = XmlUtils.getChildText("n", "9018", fct);		
		}
		if (CommonUtil.isEmpty(symbol))
		{
			CommonUtil.logger.warning("processTickData() symbol not found!");
			return;
		}

		DataRequest ctx = (DataRequest)tickRequests.remove(reqId2);
		if (ctx == null)	// no context
		{
			CommonUtil.logger.warning("processTickData() ctx not found! " + reqId2);
			return;
		}
		completedTickIds.add(reqId2);
		
		String id = (String)idsBySymbol.get(symbol.toUpperCase());
		MWInstrument inst = MWInstrument.get(symbol, getConnection().getServiceType());
		LiveTicker lt = LiveTicker.get(inst);
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance();
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		sdf.applyPattern("yyyyMMdd-HH:mm:ss");

		try
		{
	        BufferedReader in = new BufferedReader(new StringReader(rs2));
	        String s2 = in.readLine();
	        while (s2 != null)
	        {
				List<String> vals = CommonUtil.split(s2, ';');
	
				Date sdt = null;
				try
				{
					sdt = sdf.parse(vals.get(0));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					s2 = in.readLine();
					continue;
				}
				long time = sdt.getTime();	
				
				float bid = CommonUtil.toFloat(vals.get(2));
				float ask = CommonUtil.toFloat(vals.get(6));
				int volume = 0;
				if (vals.size() > 9)
					volume = CommonUtil.toInt(vals.get(9));
				
				// apply instrument adjustments, if any				
				InstrumentAdjustment fixer = (InstrumentAdjustment)instrumentAdjustments.get(id);
				if (fixer != null)
				{
					bid += fixer.getBidAdjustment();
					ask += fixer.getAskAdjustment();
				}
				bid = inst.round(bid);
				ask = inst.round(ask);
				// Ticks whose rounded bid or ask fails isValueValid are skipped.
				if (inst.isValueValid(bid) && inst.isValueValid(ask))
				{
					// The tick price is the rounded midpoint. A bid of 1.10000 and ask of 1.10020
					// give 1.10010, with the bid and ask stored alongside.
					QuoteTick qt = BarFactory.createMulti(inst.round((bid + ask) / 2), volume, bid, 0, ask, 1.0f, time);	// MID price				
					qt.setTicker(lt);
		    		ctx.ticks.add(qt);
				}
				s2 = in.readLine();
	        }
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processTickData() " + rs2);
			e.printStackTrace();
		}
		synchronized (ctx)
		{
			ctx.notify();
		}
	}

	private Date parseTime(String str)
	{
		// The shared formatter is locked because replies are parsed on several threads.
		// Unparseable text is logged and returns null, and each caller skips or substitutes the
		// value.
		synchronized (timeFormat)
		{
			try
			{
				return timeFormat.parse(str);
			}
			catch (Exception e)
			{
				CommonUtil.logger.warning("FXCMPoller:readTime() invalid time format: " + str);
				return null;
			}
		}
	}
	
	private Date parseTickTime(String str)
	{
		// A 14-digit value gets "000" appended as milliseconds. Anything that is not 17 characters
		// after that returns null, and processOffer then falls back to server time.
		if (str.length() == 14)	// append milliseconds
			str += "000";
		
		if (str.length() != 17)
			return null;
		
		synchronized (tickTimeFormat)
		{
			try
			{
				return tickTimeFormat.parse(str);
			}
			catch (Exception e)
			{
				CommonUtil.logger.warning("FXCMPoller:readTickTime() invalid time format: " + str);
				return null;
			}
		}
	}

	private void initTickData2(String rs)
	{
		try
		{
			List<LiveTicker> changed = new ArrayList();
	        BufferedReader in = new BufferedReader(new StringReader(rs));
	        
	        // Process the tickers
	        String line = in.readLine();
	
	        while (line != null)
	        {
	        	// The next line is read before the current one is handled, so the continue
	        	// statements below still move the loop forward.
	        	String prev = line;
	        	line = CommonUtil.trim(in.readLine());
  			  	// Lines holding only ';' are skipped.
  			  	if (CommonUtil.trim(prev).equals(";")) continue;
	        	List<String> vals = CommonUtil.split(prev, ';');
	
	        	// Column 0 is the offer id, 4 the time, 5 and 6 bid and ask, and 15 and 16 the
	        	// session high and low. Lines with unmapped ids or unknown instruments are
	        	// skipped.
	        	String id = vals.get(0);
	        	String symbol = (String)symbolsById.get(id);
	        	if (CommonUtil.isEmpty(symbol))
	        	{
	        		CommonUtil.logger.warning("FXCMPoller:initTickData() symbol not found: " + id + " " + prev);
	        		continue;
	        	}	
        		
        		MWInstrument inst = MWInstrument.get(symbol, getConnection().getServiceType());
        		if (inst == null) continue;
        		LiveTicker lt = LiveTicker.get(inst);

	        	Date tickTime = parseTime(vals.get(4));
	        	float bidPrice = CommonUtil.toFloat(vals.get(5));
	        	float askPrice = CommonUtil.toFloat(vals.get(6));
	        	float high = CommonUtil.toFloat(vals.get(15));
	        	float low = CommonUtil.toFloat(vals.get(16));

	        	if (tickTime != null)
	        		lt.update(TickType.LAST_TIMESTAMP, tickTime.getTime());
	        	lt.update(TickType.BID_PRICE, bidPrice);
	        	lt.update(TickType.ASK_PRICE, askPrice);
	        	lt.update(TickType.HIGH, high);
	        	lt.update(TickType.LOW, low);

	        	changed.add(lt);
	        }
	        
	        // Pip costs are recomputed after the snapshot because they depend on the cross rates
	        // just updated.
	        updatePipCosts();
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::initTickerData() " + rs);
			e.printStackTrace();
		}
	}

	private void updatePipCosts()
	{
		try
		{
	        // Only loaded tickers whose instrument is sourced from ServiceType.FXCM are updated.
	        // XAU/USD, XAG/USD and JPN225 keep whatever pip cost they already have.
	        for (LiveTicker lt : LiveTicker.getAllLoaded())
	        {
	        	if (lt == null || lt.getSymbol(ServiceType.FXCM) == null || lt.getInstrument() == null) continue;
	        	if (lt.getInstrument().getSourceType() != ServiceType.FXCM) continue;

	        	if (CommonUtil.isOneOf(lt.getSymbol(ServiceType.FXCM).toUpperCase(), new String[] { "XAU/USD", "XAG/USD", "JPN225" })) continue;
	        	lt.setPipCost(calculatePipValue(lt, AccountService.getAccountCurrency()));
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static float calculatePipValue(LiveTicker lt, String acctCurrency)
	{
		// The term currency is the ticker's currency for CFDs, or everything after the fourth
		// character of a longer cash symbol, so "EUR/JPY" gives "JPY".
		String termCurrency = "";
		String symbol = lt.getSymbol();
		if (lt.getInstrumentType() == InstrumentType.CFD)
		{
			if (!CommonUtil.isEmpty(lt.getCurrency()))
				termCurrency = lt.getCurrency();
		}		
		else if (symbol.length() > 5)
			termCurrency = symbol.substring(4);
		float exchrate = 1;		
		
		// A symbol already quoted in the account currency has a rate of 1. Otherwise the
		// term/account pair's midpoint is used, or the inverse of the account/term pair. For
		// EUR/JPY on a USD account with USD/JPY at 110, the rate is 1/110 ≈ 0.00909.
		if (symbol.endsWith(acctCurrency))
		{
			exchrate = 1;
		}
		else
		{
			LiveTicker lt2 = LiveTicker.get(MWInstrument.get(termCurrency + "/" + acctCurrency, ServiceType.FXCM));
			if (lt2 != null)
				exchrate = (lt2.getBidPrice() + lt2.getAskPrice()) / 2f;
			else
			{
				lt2 = LiveTicker.get(MWInstrument.get(acctCurrency + "/" + termCurrency, ServiceType.FXCM));
				if (lt2 != null)
					exchrate = 1/((lt2.getBidPrice() + lt2.getAskPrice()) / 2f);
			}
		}
		// A rate above 100000 returns 0 instead of a pip cost.
		if (exchrate > 100000)
			return 0;
		
		// A positive P/L divisor scales the result, so a divisor of 0.1 turns a rate of 1 into 10.
		// A divisor of 0 or less leaves the rate unchanged.
		if (lt.getPLDivisor() > 0)
			exchrate /= (float)lt.getPLDivisor();
		
		return exchrate;
	}

	private void processInstrumentHeaders(Element msg)
	{
		// Instrument headers sit in list 146. Each group gives symbol (55), an id from 9000 or
		// else 9005, currency (15), digits (9001) and a divisor (9002).
		Element headers = XmlUtils.getChild("n", "146", msg);
		if (headers == null)
		{
			CommonUtil.logger.warning("Instrument headers not found(2)!!!");
			return;
		}
		
		List<Element> fctList = XmlUtils.getChildren("g", headers);
		for (Element fct : fctList)
		{
			String symbol = CommonUtil.trim(XmlUtils.getChildText("n", "55", fct));
			String id = CommonUtil.trim(XmlUtils.getChildText("n", "9000", fct));
			if (CommonUtil.isEmpty(id))				
				id = CommonUtil.trim(XmlUtils.getChildText("n", "9005", fct));
			// The symbol is mapped only when both id and symbol are present, but updateInstrument
			// is called for every group.
			if (!CommonUtil.isEmpty(id) && !CommonUtil.isEmpty(symbol))
				mapSymbol(id, symbol);

			// 15 is instrument currency
			// 9001 is the "digits" value
			updateInstrument(symbol,
				id, CommonUtil.trim(XmlUtils.getChildText("n", "15", fct)),
				CommonUtil.toInt(XmlUtils.getChildText("n", "9001", fct)),
				CommonUtil.toDouble(XmlUtils.getChildText("n", "9002", fct)));			
		}
		
		List<Element> fctList2 = XmlUtils.getChildren("g",
				XmlUtils.getChild("n", "9016", msg));
        // The same message's key/value list can set the base currency for every account and for
        // PlatformSettings, the base unit size, and the minimum trailing stop distance.
        for (Element fct2 : fctList2)
        {
			String key = CommonUtil.trim(XmlUtils.getChildText("n", "9017", fct2));
			if (CommonUtil.isEqual((Object)key, (Object)"BASE_CRNCY"))
			{
				baseCurrency = CommonUtil.trim(XmlUtils.getChildText("n", "9018", fct2));
				List<Account> accts = getConnection().getAccounts();
				for (Account a : accts)
					a.setBaseCurrency(baseCurrency);

				PlatformSettings.setBaseCurrency(baseCurrency);
			}
			else if (CommonUtil.isEqual((Object)key, (Object)"BASE_UNIT_SIZE"))
			{
				baseUnitSize = CommonUtil.toInt(XmlUtils.getChildText("n", "9018", fct2));
			}
			else if (CommonUtil.isEqual((Object)key, (Object)"TRAILING_STOP_MIN"))
				trailingStopMin = CommonUtil.toInt(XmlUtils.getChildText("n", "9018", fct2));
        }				
	}
	
	/**
	 * Take digits value and convert to a pip size
	 * @param digits digits value (number of decimal places)
	 * @return pip size
	 */
	static double getPipSize(int digits)
	{
		// Digit counts 0 to 9 give ten to the minus digits, so 5 digits give 0.00001. Values
		// outside 0 to 10, including negatives, fall back to 0.01.
		double pipSize = 1;
		switch (digits)
		{
			case 0: pipSize = 1; break;			
			case 1: pipSize = .1; break;
			case 2: pipSize = .01; break;
			case 3: pipSize = .001; break;   
			case 4: pipSize = .0001; break;   
			case 5: pipSize = .00001; break;
			case 6: pipSize = .000001; break;   
			case 7: pipSize = .0000001; break;   
			case 8: pipSize = .00000001; break;   
			case 9: pipSize = .000000001; break;   
			case 10: pipSize = .000000001; break;
			default: pipSize = .01; break; 
		}
		return pipSize;
	}

	private LiveTicker findTicker(String offerId)
	{
		// Resolves an offer id to a ticker through symbolsById and the instrument registry.
		// Returns null when the id is unmapped or no instrument exists for the symbol.
		String symbol = (String)symbolsById.get(offerId);
		if (CommonUtil.isEmpty(symbol))
		{
   			return null;
   		}	
		MWInstrument inst = MWInstrument.get(CommonUtil.trim(symbol), getConnection().getServiceType());
		if (inst == null) return null;
		return LiveTicker.get(inst);
	}
	
	private void updateInstrument(String symbol, String id, String currency, int digits, double pipDivisor)
	{
		// The pipDivisor argument only seeds point, which every branch below then replaces.
		MWInstrument inst = MWInstrument.get(symbol, getConnection().getServiceType());
		double point = pipDivisor;
		double plDivisor = 1;
		double pointValue = .1;
		double pipSize = getPipSize(digits);
		String currency2 = currency;
		if (CommonUtil.isEmpty(currency2)) currency2 = "USD";
		// a symbol with a '/' is a cash instrument
		InstrumentType type = InstrumentType.CFD;
		if (symbol.indexOf('/') > 0)
			type = InstrumentType.CASH;			

		// CFDs use a point of 1. Cash pairs use ten pip sizes rounded to 8 places, so 5 digits
		// give a pip of 0.00001 and a point of 0.0001.
		if (type == InstrumentType.CFD)
			point = 1;
		else if (type == InstrumentType.CASH)
			point = CommonUtil.round(pipSize * 10, 8);
		
		// Per-symbol overrides: oil gets a point value of 10, JPN225 0.01, and the listed indices
		// a point of 0.1 with a value of 0.1, or 0.01 for NAS100, GER30, FRA40 and AUS200.
		if (CommonUtil.isOneOf(symbol.toUpperCase(), new String[] { "USOIL", "UKOIL" }))
			pointValue = 10;
		else if (CommonUtil.isOneOf(symbol.toUpperCase(), new String[] { "JPN225" }))
			pointValue = .01;
		else if (CommonUtil.isOneOf(symbol.toUpperCase(), new String[] { "SPX500", "USDOLLAR", "NAS100", "GER30", "FRA40", "AUS200" }))
		{
			point = .1;
			pointValue = .1;

			if (CommonUtil.isOneOf(symbol.toUpperCase(), new String[] { "NAS100", "GER30", "FRA40", "AUS200" }))
				pointValue = .01;
		}

		// An unknown symbol is created as an Instrument2 and subscribed through the connection.
		// CFDs get the point value, and cash pairs a magnifier and divisor of 1.
		if (inst == null)
		{
			Instrument2 inst2 = new Instrument2(type, symbol, null, currency2, "FXCM", pipSize, point, null, null);
			inst2.setServiceId(getConnection().getServiceId());
			if (type == InstrumentType.CFD)
				inst2.setPointValue(pointValue);
			else
			{
				inst2.setPriceMagnifier(plDivisor);
				inst2.setPlDivisor(plDivisor);
			}
			connection.subscribe(inst2);
		}
		else if (type == InstrumentType.CFD)
		{
			if (inst.getPointValue() == 0)
			{
				inst.setPointSize(point);
				inst.setMinTick(pipSize);
				inst.setPointValue(pointValue);
				try
				{
					CommonUtil.logger.info("Updating Instrument: " + symbol 
						+ " point size:" + point + " min tick: " + pipSize + " plDivisor: " + plDivisor + " currency: " + currency2 
						+ " ID: " + id);

					MWInstrument.update(inst);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private void processInstrumentData2(String rs)
	{
		try
		{
	        BufferedReader in = new BufferedReader(new StringReader(rs));
	        
	        // Process the data
	        String line = in.readLine();
	
	        // Each line describes one instrument. Column 0 is the id, 9 the symbol, 10 the
	        // currency, 12 the digits, 13 the divisor, 15 and 16 the bid and ask adjustments, 4
	        // and 5 the long and short roll, and 17 the margin.
	        while (line != null)
	        {
				List<String> vals = CommonUtil.split(line, ';');
	        	String prev = line;
	        	line = CommonUtil.trim(in.readLine());

	        	String symbol = vals.get(9);
	        	String currency = vals.get(10);
	        	// For cash symbols, the currency is taken from the symbol itself: what follows its
	        	// first three characters once the separator is stripped.
	        	if (symbol.indexOf('/') > 0)
	        		currency = SymbolUtil.stripSeparator(symbol).substring(3);
	        	String id = vals.get(0);
	        	// Lines missing an id or symbol are logged and skipped before any mapping or
	        	// adjustment is stored.
	        	if (CommonUtil.isEmpty(id) || CommonUtil.isEmpty(symbol))
	        	{
	        		CommonUtil.logger.warning("processInstrumentData() invalid instrument: " + prev);
	        		continue;
	        	}
	        			
        		mapSymbol(id, symbol);

        		// save bid/ask point adjustments for later
        		InstrumentAdjustment fix = new InstrumentAdjustment(id, symbol, CommonUtil.toFloat(vals.get(15)), CommonUtil.toFloat(vals.get(16)));
        		// Replacing the adjustment on every payload keeps processOffer,
        		// processHistoricalData2 and processTickData2 in step with the latest bid and ask
        		// shifts for this offer id.
        		instrumentAdjustments.put(id, fix);

        		MWInstrument inst = MWInstrument.get(symbol, getConnection().getServiceType());

        		updateInstrument(symbol, id, currency, CommonUtil.toInt(vals.get(12)), CommonUtil.toDouble(vals.get(13)));
        		// The instrument is fetched again because updateInstrument may have just
        		// subscribed a new one.
        		inst = MWInstrument.get(symbol, getConnection().getServiceType());
        		if (inst == null) continue;
        		
        		LiveTicker lt = LiveTicker.get(inst);
        		if (lt != null)
    	        {
    	        	float roll = CommonUtil.toFloat(vals.get(5)); // roll short
    	        	float roll2 = CommonUtil.toFloat(vals.get(4)); // roll long
    	        	float marginReq = CommonUtil.toFloat(vals.get(17)); 
					
    	        	// Margin is scaled by 10000 and stored only for non-CFD tickers other than
    	        	// gold and silver. Rolls are stored for every ticker found.
    	        	if (lt.getInstrumentType() != InstrumentType.CFD && !CommonUtil.isOneOf(symbol, new String[] { "XAU/USD", "XAG/USD" }))
        				lt.update(TickType.MMR, marginReq * 10000.0f);

					lt.update(TickType.ROLL_S, roll);
    	        	lt.update(TickType.ROLL_B, roll2);
    	        }        		
	        } 
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processInstrumentData() " + rs);
			e.printStackTrace();
		}
	}
	
	private void processAccountSettings2(String rs)
	{
		try
		{
	        BufferedReader in = new BufferedReader(new StringReader(rs));

	        String s = in.readLine();
	        boolean tp172 = false;
	        boolean tp94 = false;
			while (s != null)
			{
				// Connection name and the two TP flags are only logged. The flag lines are then
				// tested again below with their value.
				if (s.startsWith("CONNECTION_NAME"))
				{
					CommonUtil.logger.info(s);
				}
				if (s.startsWith("TP_172"))
					CommonUtil.logger.info(s);
				if (s.startsWith("TP_94"))
					CommonUtil.logger.info(s);

				try
				{
					// Only lines starting "TP_172;N;" or "TP_94;N;" set the flags. Any other value
					// leaves them false.
					if (s.startsWith("TP_172;N;"))
						tp172 = true;
					else if (s.startsWith("TP_94;N;"))
						tp94 = true;
					else if (s.startsWith("BASE_CRNCY;"))
					{
						List<String> vals = CommonUtil.split(s, ';');
						// The continue still runs the finally block, so the next line is always
						// read and the loop cannot stall on a short line.
						if (vals.size() < 2) continue;
						baseCurrency = vals.get(1);
						List<Account> accts = getConnection().getAccounts();
						for (Account a : accts)
							a.setBaseCurrency(baseCurrency);

	        			PlatformSettings.setBaseCurrency(baseCurrency);
					}
					else if (s.startsWith("BASE_UNIT_SIZE;"))
					{
						List<String> vals = CommonUtil.split(s, ';');
						if (vals.size() < 2) continue;
						baseUnitSize = CommonUtil.toInt(vals.get(1));
					}
				}
				finally
				{
					s = CommonUtil.trim(in.readLine());
				}
			}
			
			// Net orders when both TP_172 and TP_94 are N, or on USD accounts when either one is
			if (tp172 && tp94)
			{
				CommonUtil.logger.info("FXCMPoller::processAccountSettings() setNetOrders() true");
				netOrders = true;
			}
			else if (CommonUtil.isEqual((Object)baseCurrency, (Object)"USD") && (tp172 || tp94))
			{
				CommonUtil.logger.info("FXCMPoller::processAccountSettings() setNetOrders() true");
				netOrders = true;
			}
			else
			{				
				CommonUtil.logger.info("FXCMPoller::processAccountSettings() setNetOrders() false");
        	}			
			
			// Every known account is told to use net orders unless it hedges. Nothing in this
			// class sets netOrders back to false, so one payload that turns it on keeps it on.
			List<Account> accts = getConnection().getAccounts();
			for (Account acct : accts)
	    		acct.setNetOrders(!acct.isHedging() && netOrders);
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processAccountSettings() " + rs);
			e.printStackTrace();
		}
	}
	
	private String extractData2(Element fctg)
	{
		// Scans the key/value list 9016 for the DAS entry, drops one leading '0' and trims the
		// rest. Returns "" with a warning when no DAS key exists, and callers treat "" as no data.
		List<Element> fctList3 = XmlUtils.getChildren("g",
				XmlUtils.getChild("n", "9016", fctg));
		for (Element fct : fctList3)
		{
			String key = XmlUtils.getChildText("n", "9017", fct);
			if (CommonUtil.isEqual((Object)key, (Object)"DAS"))
			{
				String data = XmlUtils.getChildText("n", "9018", fct);
				if (data.startsWith("0"))
					data = data.substring(1);
				return CommonUtil.trim(data);
			}
		}		
		CommonUtil.logger.warning("FXCMPoller::extractData() data not found!");
		return "";
	}
	
	private String findOrderId(List<Element> fields)
	{
		// Returns the 9018 value of the first group whose 9017 name equals ORDERID in any letter
		// case, or null when none matches.
		for (Element field : fields)
		{
			String name = XmlUtils.getChildText("n", "9017", field);
			if (!CommonUtil.isEqualIgnoreCase((Object)name, (Object)"ORDERID")) continue;
		    return XmlUtils.getChildText("n", "9018", field);
		}
		return null;
	}
	
	private String findQid(List<Element> fields)
	{
		// Same scan as findOrderId, matching the name QID instead.
		for (Element field : fields)
		{
			String name = XmlUtils.getChildText("n", "9017", field);
			if (!CommonUtil.isEqualIgnoreCase((Object)name, (Object)"QID")) continue;
		    return XmlUtils.getChildText("n", "9018", field);
		}
		return null;
	}

	private void processLiveData2(Element msg)
	{
		if (msg == null) return;
	    // Live updates arrive as lines of text in field 58, and each line's prefix picks its
	    // handler.
	    String txt = XmlUtils.getChildText("n", "58", msg);
        try
        {
	        BufferedReader in = new BufferedReader(new StringReader(txt));
	        
	        String s = in.readLine();
	        s = CommonUtil.trim(s);
			while (s != null)
			{
				// The prefixes do not overlap: TPOFFER and CLSDTRADE do not begin with OFFER or
				// TRADE. Lines starting "0;" or ALPOFFER, and blank lines, are deliberately
				// ignored.
				if (s.startsWith("OFFER"))
					processOffer(s);
				else if (s.startsWith("TPOFFER"))
					processTpOffer(s);
				else if (s.startsWith("ORDER"))
					processOrderUpdate(s);
				else if (s.startsWith("TRADE"))
					logTrade(s);
				else if (s.startsWith("CLSDTRADE"))
					logClosedTrade(s);
				else if (s.startsWith("ACCT"))
					updateAccount(s);
				else if (s.startsWith("INSTRMT"))
					processInstrument(s);
				else if (s.startsWith("0;") || s.startsWith("ALPOFFER") || CommonUtil.isEmpty(s))
					;
				else
				{
  					CommonUtil.logger.warning("Unhandled live data: <" + s + ">");
				}
				s = in.readLine();
				s = CommonUtil.trim(s);
			}				
		}
		catch (Exception e)
		{
			CommonUtil.logger.warning("FXCMPoller::processLiveData() " + txt);
			e.printStackTrace();
		}
	}
	
	private void processTpOffer(String line)
	{		
	}
	
	private void processOrderUpdate(String line)
	{
		// Column 35 is the order status, 2 the order id, 14 the offer id, 4 the request id, 15 'B'
		// or 'S', 47 the OCA id, 13 the account and 34 the type code.
		List<String> vals = CommonUtil.split(line, ';');

		CommonUtil.logger.info(line);
		String ordRefId = vals.get(35);
		// Status codes outside this list are logged and the update is dropped before any order is
		// touched.
		if (!CommonUtil.isOneOf(ordRefId, new String[] { "W", "C", "F", "R", "S", "P", "E", "T", "U", "Y", "-" }))
		{
			CommonUtil.logger.warning("Unhandled Order Status: " + ordRefId);
			return;
		}
		String orderId = vals.get(2);
		LiveTicker lt  = findTicker(vals.get(14));
		String reqId = vals.get(4);
		String parentId = vals.get(15);
		String ocaId = vals.get(47);

		if (lt == null)
		{
			CommonUtil.logger.warning("FXCMPoller::order() id not mapped: " + vals.get(8));
			return;
		}		
		String acctId = vals.get(13);

		String typeId = vals.get(34);
		MWOrder order = OrderDirectory.findOrder(orderId);	// Try order ID first
    	boolean fireCreate = false;
		boolean reassign = false;
		// Match order is: order id, then the pending request id, then a child of the OCA parent
		// with the same order type. When all three fail, a new order is built.
		if (order == null) // Nope.  Try the request ID.  If found, we'll have to move it over to a new order id though
		{
			order = (MWOrder)pendingOrders.get(reqId);
			if (order != null)
				reassign = true;
			else
			{
				OrderAction action = CommonUtil.isEqual((Object)parentId, (Object)"B")
					? OrderAction.BUY : OrderAction.SELL;
				OrderType type = toOrderType(typeId);

	    		// Try to match a child order of the same type in the OCA group
	    		if (OrderDirectory.findOrder(ocaId) != null)
				{
	    			for (MWOrder ord : OrderDirectory.findChildOrders(ocaId))
	    			{
	    				if (ord.getType() == type)
	    				{
	    					reassign = true;
	    					order = ord;
	    					break;
	    				}
	    			}
	    		}

				if (order == null)
				{
					order = new MWOrder(acctId, orderId, lt, action, toOrderType(typeId), null);
					
					// Do not create the order if it is no longer active
					fireCreate = !CommonUtil.isOneOf(ordRefId, new String[] {"C", "R", "T", "S" });
				}
			}
		}
		// A repeated cancel for an already cancelled order is ignored, and so is an S update while
		// a cancel is in progress or done.
		if (CommonUtil.isEqual((Object)ordRefId, (Object)"C") && order.isCancelled())
		{
		    CommonUtil.logger.warning("FXCMPoller::order() order already cancelled, ignore C state");
			return;
		}
		if (CommonUtil.isEqual((Object)ordRefId, (Object)"S") && (order.isCancelInProgress() || order.isCancelled()))
		{
		    CommonUtil.logger.warning("FXCMPoller::order() order cancel is in progress (or cancelled), ignore S state");
			return;
		}

		String netCloseFlag = vals.get(45);
		String netCloseFlag2 = vals.get(54);
		String stopOffset = vals.get(48);
		// Column 45 'Y' with column 17 'O' makes an entry order. Column 54 'Y' marks net close,
		// and column 48 holds the pip offset for attached orders.
		boolean entryOrder = CommonUtil.isEqual((Object)netCloseFlag, (Object)"Y");
		boolean entryOrder2 = CommonUtil.isEqual((Object)netCloseFlag2, (Object)"Y");
		int qty = CommonUtil.toInt(vals.get(16));
		String tradeId = vals.get(11);
		Date orderTime = parseTime(vals.get(6));			
		float bidPrice = CommonUtil.toFloat(vals.get(9));
		String entryOrderFlag = vals.get(17);
		String tifId = vals.get(31);
		int trailDistance = CommonUtil.toInt(vals.get(29));
		float execPrice = CommonUtil.toFloat(vals.get(43));
		int execQty = CommonUtil.toInt(vals.get(40));

	    order.setEntryOrder(CommonUtil.isEqual((Object)entryOrderFlag, (Object)"O") && entryOrder);
	    order.setNetClose(entryOrder2);
		order.setAccountId(acctId);
		order.setTradeId(tradeId);
		order.setQuantity(qty);
		
		if (CommonUtil.isEqual((Object)tifId, (Object)"IOC"))
			order.setTif(TIF.IOC);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"FOC"))
			order.setTif(TIF.FOC);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"DAY"))
			order.setTif(TIF.DAY);
		else if (CommonUtil.isEqual((Object)tifId, (Object)"GTC"))
			order.setTif(TIF.GTC);
		else
		{
			CommonUtil.logger.warning("Unknown order tif: " + tifId);
			order.setTif(TIF.GTC);
		}

		if (CommonUtil.isEqual((Object)typeId, (Object)"L") || CommonUtil.isEqual((Object)typeId, (Object)"LE"))
		{
			order.setType(OrderType.LMT);
			// Pip offsets follow fillOrderDetails: limit offsets are made positive, stop and trail
			// offsets negative. Entry orders use the price in column 9.
			if (!CommonUtil.isEmpty(stopOffset) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(stopOffset);
				if (pips < 0) pips *= -1; // Limit offsets are positive
				order.setLimitPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setLimitPrice(bidPrice);
			}
		}
		else if (CommonUtil.isEqual((Object)typeId, (Object)"S") || CommonUtil.isEqual((Object)typeId, (Object)"SE"))
		{
			order.setType(OrderType.STP);
			if (!CommonUtil.isEmpty(stopOffset) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(stopOffset);
				if (pips > 0) pips *= -1; // Stop offsets are negative
				order.setAuxPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setAuxPrice(bidPrice);
			}
		}
		else if (CommonUtil.isEqual((Object)typeId, (Object)"CM"))
		{
			order.setType(OrderType.MKT);
		}
		else if (CommonUtil.isEqual((Object)typeId, (Object)"OM"))
		{
			order.setType(OrderType.MKT);
		}
		else if (CommonUtil.isEqual((Object)typeId, (Object)"ST") || CommonUtil.isEqual((Object)typeId, (Object)"STE"))
		{
			order.setType(OrderType.TRAIL);
			
			if (!CommonUtil.isEmpty(stopOffset) && !entryOrder)
			{
				order.setUsePips(true);
				float pips = CommonUtil.toFloat(stopOffset);
				if (pips > 0) pips *= -1; // Stop offsets are negative
				order.setAuxPrice(pips);
			}
			else
			{
				order.setUsePips(false);
				order.setAuxPrice(bidPrice);
			}
			order.setTrailFixed(trailDistance > 1);
			order.setTrailPoints(trailDistance);
		}
		else
		{
			CommonUtil.logger.warning("Unknown order type: " + typeId);
		}

		// Working-type codes keep the order submitted. C, R and T cancel it in the directory. F
		// records the fill quantity from column 40 and price from column 43, with the order time
		// as fill time.
		if (CommonUtil.isOneOf(ordRefId, new String[] { "W", "P", "E", "U", "Y", "-" }))
		{
			order.setStatus(OrderStatus.SUBMITTED);
		}
		else if (CommonUtil.isOneOf(ordRefId, new String[] { "C", "R", "T" }))
		{
			OrderDirectory.cancelOrder(orderId);
		}
		else if (CommonUtil.isOneOf(ordRefId, new String[] { "F" }))
		{
			order.setStatus(OrderStatus.FILLED);
			order.setFilled(execQty);
			order.setLastFillPrice(execPrice);
			order.setAvgFillPrice(execPrice);
			if (orderTime != null) order.setLastFillTime(orderTime.getTime());
		}
		else if (CommonUtil.isOneOf(ordRefId, new String[] { "S" }))
		{
			order.setStatus(OrderStatus.SUBMITTED);
		}
		else
		{
			order.setStatus(OrderStatus.SUBMITTED);
			CommonUtil.logger.warning("Unknown order status: " + ordRefId);
		}

		order.setOrderDate(orderTime);
		// As in fillOrderDetails, a non-entry order's OCA id defaults to its trade id. A non-empty
		// OCA id then replaces it for entry orders, or becomes the parent id otherwise.
		if (!order.isEntryOrder())
			order.setOCAId(tradeId);
		if (!CommonUtil.isEmpty(ocaId))	// If OCA is filled, override any id set above
		{
			if (order.isEntryOrder())
				order.setOCAId(ocaId);
			else
				order.setParentId(ocaId);
		}
		
		// A matched order is moved to the server's order id. A new live order is created. The
		// pending entry is removed in every case.
		if (reassign)
			OrderDirectory.assignNewOrderId(order, orderId);
		else if (fireCreate)
			OrderDirectory.createOrder(order);
		pendingOrders.remove(reqId);

		// Link child orders to their parent
		if (order.hasParent())
		{
			MWOrder parent = order.getParentOrder();
			if (parent != null)
				parent.setChildOrder(order);
		}
		else
			order.resolveClosingOrders();

		if (order.getStatus() == null)
			order.setStatus(OrderStatus.SUBMITTED);
		// Filled orders set the fill quantity again and raise orderFilled. Cancelled orders raise
		// nothing more here. Every other status raises orderModified.
		switch (order.getStatus())
		{
			case FILLED:
			{
				order.setFilled(execQty);
				OrderDirectory.orderFilled(orderId);
				break;
			}
			case CANCELED:
			{
				break;
			}
			default:
			{
				OrderDirectory.orderModified(orderId);
				break;
			}
		}
		
		// Attach orders to positions
		resolvePosition(order);
		
		// S updates never notify waiters, so a submitter is woken only by a later status update or
		// by an error.
		if (!CommonUtil.isEqual((Object)ordRefId, (Object)"S"))
			notifySync(order, reqId);
	}
	
	/**
	 * Attach the order to its position and position summary
	 * @param order
	 */
	private void resolvePosition(MWOrder order)
	{
		// Attaches an order to the position with its trade id, in the limit slot for limits and
		// the stop/trail slot for anything else. Net-close orders are also set on the account's
		// position summary, with a severe log when none exists.
		if (order == null) return;
		Position pos = Positions.find(order.getTradeId());
		if (pos != null)
		{
			if (order.isLimit())
				pos.setLimitOrder(order);
			else pos.setStopTrailOrder(order);		        				
		}
		
		// Update summary's as well
		if (order.isNetClose())
		{
			PositionSummary sum = Positions.getSummary(order.getAcctInstrument(), order.getAccountId());
			if (sum == null)
				CommonUtil.logger.severe("FXCMPoller::resolvePosition summary not found for instrument: " + order.getAcctInstrument().getSymbol(getConnection().getServiceType()));
			else
			{
				if (order.isLimit())
					sum.setNetLimitOrder(order);
				else sum.setNetStopTrailOrder(order);
			}
		}
	}
	
	private void processInstrument(String line)
	{
		List<String> vals = CommonUtil.split(line, ';');
		// INSTRMT lines carry the symbol in column 11 and the offer id in column 2. The mapping is
		// added last, after the roll and margin updates for an already-known instrument.
		String symbol = CommonUtil.trim(vals.get(11));
		String id = CommonUtil.trim(vals.get(2));
		
		MWInstrument inst = MWInstrument.get(symbol, getConnection().getServiceType());
		if (inst == null) return;
		LiveTicker lt = LiveTicker.get(inst);
       	float roll = CommonUtil.toFloat(vals.get(7)); // roll short
       	float roll2 = CommonUtil.toFloat(vals.get(6)); // roll long
		// Margin is stored only when column 19 is numeric, and under the same non-CFD, non-metal
		// rule as processInstrumentData2.
		if (lt.getInstrumentType() != InstrumentType.CFD && !CommonUtil.isOneOf(symbol, new String[] { "XAU/USD", "XAG/USD" })
				&& CommonUtil.isNumeric(vals.get(19)))
		{
			float marginReq = CommonUtil.toFloat(vals.get(19)); 
        	lt.update(TickType.MMR, marginReq * 10000.0f);
		}
		lt.update(TickType.ROLL_S, roll);
       	lt.update(TickType.ROLL_B, roll2);
		mapSymbol(id, symbol);
	}

	private void logTrade(String line)
	{
		CommonUtil.logger.warning(line);
	}
	
	private void logClosedTrade(String line)
	{
		CommonUtil.logger.warning(line);
	}
	
	private void updateAccount(String line)
	{
		// Only accounts already loaded by processAccountInfo2 are updated. Column 9 is the account
		// id, 6 the balance and cash, 18 the previous balance and 7 the used margin.
		List<String> vals = CommonUtil.split(line, ';');
		String acctId = vals.get(9);
		FxAccount acct = (FxAccount)accountsById.get(acctId);
		if (acct == null)
		{
			CommonUtil.logger.severe("Account not found!!! " + acctId);
			return;
		}
		acct.setBalance(CommonUtil.toDouble(vals.get(6)));
		acct.setCashBalance(CommonUtil.toDouble(vals.get(6)));
		acct.setPrevBalance(CommonUtil.toDouble(vals.get(18)));
		acct.setUsedMargin(CommonUtil.toDouble(vals.get(7)));
	}

	private void processOffer(String s)
	{
		// OFFER lines carry the offer id in column 2, bid and ask in 7 and 8, the tick time in 6,
		// long and short roll in 17 and 18, and, when present, a running volume in 19.
		List<String> offer = CommonUtil.split(s, ';');
		String symbolID = offer.get(2);
		int qty = 0;

		LiveTicker lt = findTicker(symbolID);
		if (lt == null) return;
		
		float bidPrice = CommonUtil.toFloat(offer.get(7));
		float askPrice = CommonUtil.toFloat(offer.get(8));

		float rollLong = CommonUtil.toFloat(offer.get(17));
		float rollShort = CommonUtil.toFloat(offer.get(18));
		// Volume is cumulative, so the change since the last update is sent: 500 then 520 gives
		// 20. When the total drops, for example to 480, the raw 480 is sent.
		if (offer.size() >= 20)
		{
			qty = CommonUtil.toInt(offer.get(19));
			Integer prevQty = (Integer)lastVolumeBySymbol.get(symbolID);
			lastVolumeBySymbol.put(symbolID, qty);
			if (prevQty != null && qty > prevQty)
				qty -= prevQty;
		}
				
		// apply instrument adjustments, if any				
		InstrumentAdjustment fixer = (InstrumentAdjustment)instrumentAdjustments.get(symbolID);
		if (fixer != null)
		{
			bidPrice += fixer.getBidAdjustment();
			askPrice += fixer.getAskAdjustment();
		}

		MWInstrument inst = lt.getInstrument();
		
		// Adjusted prices are rounded and then validated. An invalid bid or ask drops the tick,
		// and a missing or bad time falls back to server time.
		Date updTime = parseTickTime(offer.get(6));
		if (updTime == null) updTime = new Date(connection.getServerTime());
		bidPrice = inst.round(bidPrice);
		askPrice = inst.round(askPrice);
		
		if (!inst.isValueValid(bidPrice) || !inst.isValueValid(askPrice)) return;
		
		TickerUpdate tu = new TickerUpdate(lt);
		tu.bid = bidPrice;
		tu.ask = askPrice;
		tu.rollLong = inst.round(rollLong);
		tu.rollShort = inst.round(rollShort);
		tu.bidSize = qty;
		tu.askSize = qty;
		tu.time = updTime.getTime();
		tu.timeValid = true;
		
		// Ticks stamped more than an hour away from server time, in either direction, are still
		// sent but flagged with timeValid false.
		long diff = updTime.getTime() - connection.getServerTime();
		if (diff < 0) diff *= -1;
		if (diff > 3600000) // 1 hour
			tu.timeValid = false;

		connection.fireTickerUpdate(tu);
	}

	private boolean isSyncRegistered(MWOrder order, String reqId)
	{
		// Uses the same three-step lookup as notifySync, without waking anyone.
		Object sync = null;		
		if (!CommonUtil.isEmpty(reqId))
			sync = FXCMUtil.orderRequestIds.get(reqId);
		if (sync == null && order != null)
		{
			sync = FXCMUtil.orderRequestIds.get(order);
			if (sync == null)
				sync = FXCMUtil.orderRequestIds.get(order.getOrderId());
		}
		return sync != null;
	}

	private void notifySync(MWOrder order, String reqId)
	{
		// Waiters can register under the request id, the order object or the order id, and each is
		// tried in that order. The first sync object found gets notifyAll. When none is found,
		// only a warning is logged.
		Object sync = null;		
		if (!CommonUtil.isEmpty(reqId))
			sync = FXCMUtil.orderRequestIds.get(reqId);
		if (sync == null && order != null)
		{
			sync = FXCMUtil.orderRequestIds.get(order);
			if (sync == null)
				sync = FXCMUtil.orderRequestIds.get(order.getOrderId());
		}
		if (sync == null)
		{
			CommonUtil.logger.warning("FXCMPoller::notifyOrder sync not found: " + reqId + " order: " + order);
		}
		else
		{
			synchronized (sync)
			{
				sync.notifyAll();
			}
		}
	}

	public boolean isPositionsLoaded()
	{
        // True once any open- or closed-positions payload has been received.
        return positionsLoaded;
	}
	
	/**
	 * Ids of history and tick requests already answered. processResponse2 uses them to stay quiet
	 * about repeat replies.
	 */
	private List completedHistoryIds = Collections.synchronizedList(new ArrayList());
	private Map historyRequests = Collections.synchronizedMap(new HashMap());	// <QID, DataRequest>

	private List completedTickIds = Collections.synchronizedList(new ArrayList());
	private Map tickRequests = Collections.synchronizedMap(new HashMap());	// <QID, DataRequest>
	
	/**
	 * Bid and ask shifts per offer id, filled by processInstrumentData2 and added to every live
	 * tick, tick history and bar before rounding.
	 */
	private Map instrumentAdjustments = Collections.synchronizedMap(new HashMap());	// <ID, InstrumentAdjustment>
	private FxcmService connection;
	private SimpleDateFormat tickTimeFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat msTimeFormat;
	private SimpleDateFormat dateTimeFormat;
	/**
	 * Timestamps used by poll to space the account refresh one minute apart and the order refresh
	 * two seconds apart.
	 */
	private long lastAccountRefresh = 0;
	private long lastLiveTickerRefresh = 0;
	/**
	 * Back-off state, changed only through the synchronized resetErrors and recordError.
	 */
	private int errorCount = 0;
	private long nextRetryTime = 0;
	private long retryDelayMs = 1000;
	private long lastRefreshTime;
	/**
	 * Set by processAccountSettings2 and read when accounts and positions are built.
	 */
	private boolean netOrders = false;
	private boolean positionsLoaded = false;
	private boolean stopped = false;

	/**
	 * An entry is removed when an order snapshot or live order line with the same request id is
	 * processed. Rejected orders stay in the map.
	 */
	public Map pendingOrders = new HashMap();	// <REQID, MWOrder>
	public List trackedIds = new ArrayList();
	/**
	 * Filled by processAccountInfo2 and keyed by account id. updateAccount only updates accounts
	 * found here.
	 */
	public Map accountsById = new HashMap();
	public String baseCurrency = "USD";
	public int baseUnitSize = 10000;
	public int trailingStopMin = 10;

	public Map symbolsById;
	public Map idsBySymbol;
	/**
	 * Last cumulative volume per offer id, used by processOffer to send increments.
	 */
	private Map lastVolumeBySymbol = Collections.synchronizedMap(new HashMap());
	/**
	 * Offer ids with a live price subscription, so that subscribe and unsubscribe are each sent at
	 * most once per offer.
	 */
	private Set liveSubscriptions = Collections.synchronizedSet(new HashSet());
	
	// FXCM Messages
	private static String ordersRequestXml = 
		  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
		+ "<fxmsg v=\"pdas\">" 
		+ "<m t=\"U54\" q=\"0\">"
		+ "<f n=\"112\">$REQUEST_ID$</f>"
		+ "<f n=\"336\">FXCM</f>"
		+ "<f n=\"35\">U54</f>"
		+ "<f n=\"625\">$SERVER$</f>"
		+ "<l n=\"9016\">" 
		+ "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>"
		+ "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g>"
		+ "</l>" 
		+ "<f n=\"9028\">0</f>"
		+ "<f n=\"SID\">$SESSION_ID$</f>"
		+ "<f n=\"WaitTime\" t=\"i\">3000</f>"
		+ "</m></fxmsg>";
			
	/**
	 * The three U54 templates are identical except for the MessageFlags value: 0 for orders, 1022
	 * for the account request, 1 for positions. The $...$ placeholders are filled in per request.
	 */
	private static String accountRequestXml = 
		  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
		+ "<fxmsg v=\"pdas\">" 
		+ "<m t=\"U54\" q=\"0\">"
		+ "<f n=\"112\">$REQUEST_ID$</f>"
		+ "<f n=\"336\">FXCM</f>"
		+ "<f n=\"35\">U54</f>"
		+ "<f n=\"625\">$SERVER$</f>"
		+ "<l n=\"9016\">" 
		+ "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>"
		+ "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g>"
		+ "</l>" 
		+ "<f n=\"9028\">0</f>"
		+ "<f n=\"SID\">$SESSION_ID$</f>"
		+ "<f n=\"WaitTime\" t=\"i\">3000</f>"
		+ "</m></fxmsg>";
	
	
	private static String positionsRequestXml = 
		  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
		+ "<fxmsg v=\"pdas\">" 
		+ "<m t=\"U54\" q=\"0\">"
		+ "<f n=\"112\">$REQUEST_ID$</f>"
		+ "<f n=\"336\">FXCM</f>"
		+ "<f n=\"35\">U54</f>"
		+ "<f n=\"625\">$SERVER$</f>"
		+ "<l n=\"9016\">" 
		+ "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>"
		+ "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>"
		+ "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1</f></g>"
		+ "</l>" 
		+ "<f n=\"9028\">0</f>"
		+ "<f n=\"SID\">$SESSION_ID$</f>"
		+ "<f n=\"WaitTime\" t=\"i\">3000</f>"
		+ "</m></fxmsg>";
		
		
	/**
	 * Subscribes one offer: the inner message sets Status T and 9020 to 1. REQUEST_ID fills fields
	 * 112 and 262 of the batch, and REQUEST_ID2 the inner 112 and QID.
	 */
	private static String liveTickerSubscribeXml = 
		 "<fxmsg v=\"pdas\">" + 
		"<m t=\"U54.Batch.Req\" q=\"0\">" + 
			"<f n=\"112\">$REQUEST_ID$</f>" + 
			"<f n=\"262\">$REQUEST_ID$</f>" + 
			"<f n=\"336\">FXCM</f>" + 
			"<f n=\"35\">U54.Batch.Req</f>" + 
			"<f n=\"372\">U54</f>" + 
			"<f n=\"625\">$PRICE_SERVER$</f>" + 
			"<f n=\"9028\">24</f>" +
			"<l n=\"9036\">" + 
			"<g>" + 
				"<f n=\"112\">$REQUEST_ID2$</f>" + 
				"<f n=\"336\">FXCM</f>" + 
				"<f n=\"35\">U54</f>" + 
				"<f n=\"625\">$PRICE_SERVER$</f>" + 
				"<l n=\"9016\">" + 
					"<g><f n=\"9017\">Status</f><f n=\"9018\">T</f></g>" +
					"<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" + 
					"<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" + 
					"<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" + 
				"</l>" + 
				"<f n=\"9020\" t=\"i\">1</f>" + 
				"<f n=\"9028\">24</f>" + 
				"<f n=\"SID\">$SESSION_ID$</f>" +
			"</g></l>" + 
			"<f n=\"9073\" t=\"i\">0</f>" + 
			"<f n=\"SID\">$SESSION_ID$</f>" + 
		"</m></fxmsg>";
	
	/**
	 * Matches the subscribe template, except that the inner message sets Status V and 9020 to 2,
	 * and an XML declaration is prepended.
	 */
	private static String liveTickerUnsubscribeXml = 
		  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
			+ "<fxmsg v=\"pdas\">" 
			+ "<m t=\"U54.Batch.Req\" q=\"0\">" 
			+ "<f n=\"112\">$REQUEST_ID$</f>" 
			+ "<f n=\"262\">$REQUEST_ID$</f>" 
			+ "<f n=\"336\">FXCM</f>" 
			+ "<f n=\"35\">U54.Batch.Req</f>" 
			+ "<f n=\"372\">U54</f>" 
			+ "<f n=\"625\">$PRICE_SERVER$</f>" 
			+ "<f n=\"9028\">24</f>"
			+ "<l n=\"9036\">" 
			+ "<g>" 
				+ "<f n=\"112\">$REQUEST_ID2$</f>" 
				+ "<f n=\"336\">FXCM</f>" 
				+ "<f n=\"35\">U54</f>" 
				+ "<f n=\"625\">$PRICE_SERVER$</f>" 
				+ "<l n=\"9016\">" 
					+ "<g><f n=\"9017\">Status</f><f n=\"9018\">V</f></g>"	// (Status 'V' - Stopped) 
					+ "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" 
					+ "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" 
					+ "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" 
				+ "</l>" 
				+ "<f n=\"9020\" t=\"i\">2</f>" 
				+ "<f n=\"9028\">24</f>" 
				+ "<f n=\"SID\">$SESSION_ID$</f>"
			+ "</g></l>" 
			+ "<f n=\"9073\" t=\"i\">0</f>" 
			+ "<f n=\"SID\">$SESSION_ID$</f>" 
			+ "</m></fxmsg>";
}
