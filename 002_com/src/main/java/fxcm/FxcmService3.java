/*
 * Provides a trading and market-data service. connect logs in, starts an FXCMPoller on its own
 * thread and stores the ServerConfig, and from then on isConnected reports true. Historical ticks
 * and bars are pulled backwards from the end time in repeated poller requests; each request waits
 * on a per-call OrderInfo monitor until it is answered or times out. Order calls adjust prices
 * where needed and hand the orders to FxcmUtil with the poller, then reset the poll throttle so
 * the next position refresh runs at once. Position refreshes are limited to one per 2 seconds and
 * are also triggered by fills and, just after connecting, by ConnectionMonitor.
 */
package fxcm;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import app.bars.Bar2;
import app.bars.TickData;
import app.pridaria.FXCMPoller;
import app.pridaria.FxcmUtil;
import app.pridaria.ServerConfig;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.client.HttpClient;

public class FxcmService3 extends ServiceBase {
	
	public FxcmService3() {
		this(new FxcmService2());
	}

	/**
	 * Each construction registers a new FxcmOrderListener with OrderDirectory.
	 */
	protected FxcmService3(AbstractService parent) {
		super(parent);
		OrderDirectory.addListener(new FxcmOrderListener(this));
	}

	@Override
	public boolean isTickerStale(MWInstrument instrument) {
		// Tickers from this service are never reported stale, whatever the instrument.
		return false;
	}

	@Override
	protected List getInstrumentInfos() {
		// Starts from a copy of the account list, so adding subscriptions leaves the list that
		// getAccountList returned unchanged.
		List list = new ArrayList(getServiceBase().getAccountList());
		for(InstrumentInfo info:(List<InstrumentInfo>)subscriptions) {
			// contains uses equals, so a subscription already in the account list is not added a
			// second time.
			if(!list.contains(info)) 
				list.add(info);
		}
		return list;
	}
	
	@Override
	public TickResult loadTicks(BarRequest instr, long startTime, long endTime) {
		MWInstrument inst = instr.getEffectiveInstrument();
		// A request shorter than a day whose start and end both fall on a Saturday in EST returns
		// null without contacting the server, for example two Saturday timestamps a few hours
		// apart.
		if(endTime - startTime < 86400000L) {
			int startDay = Util.getDayOfWeek(startTime, Util.EST);
			int endDay = Util.getDayOfWeek(endTime, Util.EST);
			if(startDay == Calendar.SATURDAY && endDay == Calendar.SATURDAY)
				return null;
		}
		
		// state collects ticks across all requests; pos records the count before each request so
		// that only the new ticks are measured.
		OrderInfo state = new OrderInfo();
		try {
			int maxIter = 500;
			long currentTime = endTime;
			int used = 0;
			int iter = 0;  
			// tries is never reset after a successful reply, so at most 3 empty timed-out replies
			// are retried over the whole call.
			int tries = 0;
			String symbol = inst.getHistoricalSymbol(getServiceType());
			while(currentTime > startTime && iter < maxIter) {
				int pos = state.childIds.size();
				boolean timedOut;
				// done is set true before each request and read back after the wait; if it is
				// still true, the request is treated as timed out.
				state.done = true;
				// wait until the poller delivers the ticks or the request times out
				synchronized(state) {
					FxcmUtil.requestHistoricalBarsRange(poller, state, inst, currentTime);  
					// Waits at most 30 seconds; Object.wait releases the monitor on state while it
					// waits.
					state.wait(30000);
					timedOut = state.done;
					state.done = false;
				}
				
				// An overridden request stops loading and returns the ticks that have arrived so
				// far.
				if(instr.isOverridden()) 
					break;
				
				int size = state.childIds.size() - pos;
				// A timed-out request with no new ticks is retried at the same currentTime, and
				// because of the continue it does not count toward maxIter.
				if(size == 0 && timedOut && tries < 3) {
					Util.log.info("FXCMService::getTickData() Symbol: " + symbol + " timeout! attempt: " + tries);
					tries++;
					continue;
				}
				
				// No new ticks once the retries are used up, or a reply that did not time out but
				// carried nothing, ends the load with the ticks collected so far.
				if(size == 0) {
					Util.log.warning("Symbol: " + symbol + " no response from server! ");
					return new TickResult(new ArrayList(state.childIds));
				}
				
				// Steps the window back. If the first tick is more than 2 minutes before
				// currentTime, the next request ends at that tick; otherwise currentTime moves
				// back exactly 2 minutes. For example, with currentTime 10:00, a first tick at
				// 09:50 gives 09:50 and a first tick at 09:59 gives 09:58.
				TickData first = (TickData)state.childIds.first();
				long firstTime = first.getTime();
				if(firstTime < currentTime-120000L) {
					currentTime = firstTime;
				}
				else
				{
					currentTime -= 120000L;
				}
				
				iter++;
				// After 500 answered steps the loop stops and returns the partial tick list
				// without an error.
				if(iter >= maxIter) {
					Util.log.warning("FXCMService::getTickData() request limit exceeded(" + iter + ")! symbol: " + symbol + " ticks: " + state.childIds.size());
					break;
				}
			}
		}
		catch(Exception ex) {
			// Any exception, including an interrupted wait, returns the ticks gathered so far with
			// the MWException error id, or with an empty id for other exception types.
			String errId = "";
			if(ex instanceof MWException) errId = ((MWException)ex).getErrorId();
			return new TickResult(new ArrayList(state.childIds), errId, ex.getMessage());
		}
		return new TickResult(new ArrayList(state.childIds));
	}

	@Override
	public ServiceListResult loadBars(BarRequest req, long start, long end) {
		OrderInfo state = new OrderInfo();
		
		MWInstrument inst = req.getEffectiveInstrument();
		int barSize = req.getAdjustedInterval();
		boolean historical = req.isHistorical();
		// A negative start is clamped to 0; a non-positive end returns an empty result without
		// sending any request.
		if(start < 0) {
			start = 0;
		}

		if(end <= 0) {
			return new ServiceListResult();
		}

		try {
			String symbol = inst.getHistoricalSymbol(getServiceType());
			// For the USDOLLAR symbol the range is clipped at a fixed date from Util.toDate, and a
			// range lying wholly before that date returns empty.
			if(Util.compareIgnoreCase(symbol, "USDOLLAR")) {
				long date = Util.toDate(3, 0, 2011).getTime();
				if(start < date) start = date;
				if(end < date) return new ServiceListResult();
			}
			// The iteration cap depends on bar size: 500 for 1-minute bars, 300 for 5-minute bars
			// and 100 for all others.
			int maxIterations = 100;
			if(barSize == 1) maxIterations = 500;
			else if(barSize == 5) maxIterations = 300;
			
			long currentTime = end;
			int iter = 0;  
			int tries = 0;
			while(currentTime > start && iter < maxIterations) {
				// iter is incremented before the request, so unlike in loadTicks each timeout
				// retry counts toward maxIterations.
				iter++;
				
				int pos = state.pendingIds.size();
				boolean timedOut;

				state.done = true;
				synchronized(state) {
					// Asks for enough bars to reach start, with barSize in minutes; for example, 6
					// hours left at 1-minute bars gives 21600000 / 60000 = 360 bars.
					long count = (currentTime-start)/(barSize*60000L);
					Util.log.info("FXCMService::getHistoricalData() requesting data symbol: " + symbol + " barSize: " + barSize + " end: " + Util.formatMMDDYYYYHHMM(currentTime) + " bars: " + count);
					FxcmUtil.requestHistoricalBarsWithLimit(poller, state, inst, barSize, currentTime, (int)count);
					// The same done handshake as in loadTicks applies, here with a 20-second
					// limit.
					state.wait(20000);
					timedOut = state.done;
					state.done = false;
				}
				
				if(req.isOverridden())
					break;
				
				int size = state.pendingIds.size() - pos;
				// tries is shared across all iterations, so a call gets at most 3 timeout retries.
				if(size == 0 && timedOut && tries < 3) {
					Util.log.info("FXCMService::getHistoricalData() Symbol: " + symbol + " timeout! attempt: " + tries);
					tries++;
					continue;
				}
				// An empty reply after the retries is taken as the history limit: HistData records
				// an expiry for this instrument, bar size and historical flag, and the bars
				// collected so far are returned.
				if(size == 0) {
					Util.log.warning("FXCMService::getHistoricalData() Symbol: " + symbol + " timeout (historical limit?) ");
					HistData.setLimitExpiry(inst, barSize, historical);
					return new ServiceListResult(new ArrayList(state.pendingIds));
				}
				
				Util.log.info("FXCMService::getHistoricalData() received bars symbol: " + symbol + " barSize: " + barSize + " bars: " + size);
				
				Bar2 first = (Bar2)state.pendingIds.first();
				// The next request ends at the start time of the first bar received, so successive
				// requests move back in time toward start.
				currentTime = first.getStartTime();
				
				// Reaching the cap throws, and the catch below turns the exception into a result
				// that carries the partial bars together with the exception's error id and
				// message.
				if(iter >= maxIterations) {
					Util.log.warning("FXCMService::getHistoricalData() request limit exceeded(" + iter + ")! symbol: " + symbol + " barSize: " + barSize + " bars: " + state.pendingIds.size());
					throw new MWException(ErrorCodes.E_LOAD_DATA, "request limit exceeded");
				}

			}
		}
		catch(Exception ex) {
			String errId = "";
			if(ex instanceof MWException) errId = ((MWException)ex).getErrorId();

			return new ServiceListResult(new ArrayList(state.pendingIds), errId, ex.getMessage());
		}

		return new ServiceListResult(new ArrayList(state.pendingIds));
	}

	@Override
	public boolean isConnected() {
		// Connected means a ServerConfig is stored. connect stores it only after the poller is
		// running, and both disconnect and a failed connect clear it.
		return connection != null;
	}

	public String getServerUrl() {
		return "https://www.fxcorporate.com";
	}

	@Override
	protected void updateSubscriptions(List subscribes, List unsubscribes, List modifies, List points, List quotes, List trades) {
		// Reads poller once into a local, so the loops keep a single reference. Only the subscribe
		// and unsubscribe lists are applied; the other lists are ignored.
		FXCMPoller p = poller;
		if(p == null) return;
		for(Iterator i = subscribes.iterator(); i.hasNext();) 
			p.subscribeTicker((LiveTicker)i.next());
		for(Iterator i = unsubscribes.iterator(); i.hasNext();) 
			p.unsubscribeTicker((LiveTicker)i.next());
	}

	public void refreshConnection2() throws MWException {
		// Logs in again on the existing connection with the stored username and password; does
		// nothing when not connected.
		if(!isConnected() || connection == null) return;
		Util.log.info("FXCMService::refreshConnection() refreshing server connection");
		FxcmUtil.login(this, connection, getConnectionInfo().getUsername(),getPassword());
	}

	@Override
	public boolean connect(ServiceRecord record, boolean validateOnly) throws MWException {
		// Sets this instance as FxcmUtil's secondaryServer before anything else, including on
		// validation-only calls.
		FxcmUtil.secondaryServer = this;
		try {
			ServerConfig config = new ServerConfig();
			// Any running poller is stopped first, unless the call is only validating credentials.
			if(poller != null && !validateOnly) poller.stop();
			FxcmUtil.startConsumer();
			// Takes the user id from the record's trimmed description and the password from its
			// currency field.
			String uid = record.getDescription().trim();
			String pwd = record.getCurrency();
			FxcmUtil.loginAndSelectHost(this, config, getServerUrl(), record.getType(), uid, pwd);
			FxcmUtil.reconnect(config, getServerUrl());
			// Validation returns after a successful login and reconnect, leaving poller and
			// connection untouched.
			if(validateOnly) return true;
			// The poller is started on its own thread before connection is assigned, so
			// isConnected turns true only once a poller exists.
			poller = new FXCMPoller(this);
			Util.runOnThread("FXCMPoller", poller);
			connection = config;
			FxcmUtil.requestHistoryBars(poller);
		}
		catch(MWException ex) {
			ex.printStackTrace();
			// On failure, a full connect stops and discards the poller and clears connection; a
			// validation-only call leaves both as they were.
			if(!validateOnly) {
				if(poller != null) poller.stop();
				connection = null;
				poller = null;
			}
			Util.log.warning(ex.getMessage());
			throw ex;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			if(!validateOnly) {
				if(poller != null) poller.stop();
				connection = null;
				poller = null;
			}
			ex.printStackTrace();
			Util.log.warning("FXCMService::connect() " + Util.getMessage(ex));
			// Exceptions other than MWException are rethrown as E_CONNECTION_FAILED carrying the
			// original message.
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(ex));
		}

		allowsNetting();
		
		// keep polling every 5 seconds for up to 5 minutes until the positions are loaded
		final long stop = System.currentTimeMillis() + 300000L;
		// The monitor stops rescheduling once the deadline passes, the service disconnects or the
		// poller reports that positions are loaded.
		Globals.schedule(new ConnectionMonitor(this, stop), 5000);
		
		onDisconnect();
		return true;
	}

	@Override
	public void disconnect() {
		if(poller != null) {
			// Logout is best effort: any failure is ignored so that the local state is still
			// cleared.
			try { FxcmUtil.requestLogout(poller); } catch(Exception ex) {}
		}
		allowsHedging();
		connection = null;
		if(poller != null) poller.stop();
		// poller is nulled after being stopped, leaving the fields ready for a fresh connect.
		poller = null;
		connected = false;
	}

	public void doDisconnect2() {
		Util.log.warning("FXCMService::doDisconnect()");
		disconnect();
		reconnect2();
	}
	
	@Override
	public void placeOcoOrders(List tickers) {
		FxcmUtil.sendOrders(poller, tickers);
	}

	/** Moves limit and stop prices that lie on the wrong side of the current bid/ask
	 * (widened by the offset and one tick) back to that boundary.
	 */
	private void adjustOrderPrice(MWOrder order) {
		if(order == null) return;
		if(!order.isLimit() && !order.isStop()) return;
		// Orders that adjust using pips keep their prices, as do child orders whose parent is not
		// yet filled.
		if(order.isAdjustedUsePips()) return;
		if(order.getParentOrder() != null && !order.getParentOrder().isFilled()) return;
		Ticker ticker = order.getTicker();
		// Example with bid 1.1000, ask 1.1002, offset 0 and tick 0.0001: the buy limit bound is
		// 1.1001, the sell limit bound 1.1001, the buy stop bound 1.1003 and the sell stop bound
		// 1.0999, so a buy limit at 1.1005 is lowered to 1.1001.
		float off = ServiceManager.getPriceOffset(order.getAccount(), order.getAcctInstrument());
		float newSellSidePrice = (float)(ticker.getBidPrice() + off + ticker.getTickSize());
		float newBuySidePrice = (float)(ticker.getAskPrice() - off - ticker.getTickSize());
		float newBuySideStopPrice = (float)(ticker.getAskPrice() + off + ticker.getTickSize());
		float newSellSideStopPrice = (float)(ticker.getBidPrice() - off - ticker.getTickSize());
		
		// Only the first matching branch of this chain applies; the sell-stop check below is
		// evaluated on its own.
		if(order.isLimit() && order.isBuy() && order.getAdjustedLimitPrice() >= newBuySidePrice) {
			order.setAdjustedLimitPrice(newBuySidePrice);
		}
		else if(order.isLimit() && order.isSell() && order.getAdjustedLimitPrice() <= newSellSidePrice) {
			order.setAdjustedLimitPrice(newSellSidePrice);
		}
		else if(order.isStop() && order.isBuy() && order.getAdjustedAuxPrice() <= newBuySideStopPrice) {
			order.setAdjustedAuxPrice(newBuySideStopPrice);
		}
			
		if(order.isStop() && order.isSell() && order.getAdjustedAuxPrice() >= newSellSideStopPrice) {
			order.setAdjustedAuxPrice(newSellSideStopPrice);
		}
	}
	
	
	@Override
	@SneakyThrows
	public void closePosition(PositionInfo info) {
		// Closing reverses the position: a long quantity sells at the bid, and a short quantity
		// buys at the ask.
		Enums.OrderAction action = info.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
		// qty has the opposite sign of the position quantity; for example, 1000 becomes -1000 and
		// -250.4 becomes 250.
		int qty = Math.round(info.getQuantity()*-1);
		Ticker ticker = LiveTicker.byKey(info.getInstrumentKey());
		float closeRate = info.getQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice();
		String id = ticker.getRateId();
		MWOrder order = null;
		// Net-order accounts close with a CLOSE_SYMBOL market order. Other accounts close the
		// specific position by id, pinned to the ticker's current rate id and close rate.
		if(ServiceManager.findAccount(info.getAccountId()).isNetOrders())
		{
			order = OrderDirectory.createMarketOrder(info.getAccountId(), ticker, action, Enums.TIF.GTC, qty);
			order.setType(Enums.OrderType.CLOSE_SYMBOL);
		}
		else
		{
			order = OrderDirectory.createCloseMarket(info.getAccountId(), ticker, info.getId(), action, Enums.TIF.GTC, qty);
			order.setEntryOrder(false);
			order.setRateId(id);
			order.setRate(closeRate);
			order.setUseMarketRange(false);
		}
		try {
			placeOrder(order);
		}
		catch (Exception e) {
			// A reject code on the order turns either a thrown MWException or an apparently
			// successful placement into E_ORDER_REJECTED with that code and reason; any other
			// exception propagates unchanged.
			if(e instanceof MWException && !Util.isEmpty(order.getRejectCode()))
			{
				throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
			}
			else
			{
				throw e;
			}
		}
		if(!Util.isEmpty(order.getRejectCode()))
		{
			throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
		}
	}
	@Override
	public void placeOrder(MWOrder order) {
		if(order == null) return;
		// Resetting this lets the next refreshPositions call poll at once instead of waiting out
		// the 2-second throttle.
		lastPollTime = 0;
		adjustOrderPrice(order);
		// Prices are adjusted before sending, and commitChanges runs only if sendOrder returns
		// without throwing.
		FxcmUtil.sendOrder(poller, order);
		order.commitChanges();
	}

	@Override
	public void placeOrders(List modifies) {
		// Resets the throttle as placeOrder does, sends the whole list to sendOrderClose in one
		// call, then commits each order afterwards.
		lastPollTime = 0;
		FxcmUtil.sendOrderClose(poller, modifies);
		for(Iterator i = modifies.iterator(); i.hasNext();)
			((MWOrder)i.next()).commitChanges();
	}

	@Override
	public void cancelOrder(MWOrder order) {
		FxcmUtil.sendCancelOrder(poller, order);
	}
	
	@Override
	public void adjustOrder(MWOrder order)
	{
		FxcmUtil.buildCancelOrder(poller, order);
	}

	@Override
	public void modifyOrder(MWOrder order) {
		// Unlike placeOrder, this method does not commit the modified order.
		lastPollTime = 0;
		adjustOrderPrice(order);
		FxcmUtil.sendOrderUpdate(poller, order);
	}

	@Override
	public void syncOrders() {
		// Simulated, replay and net-order accounts keep their orders. For every other account,
		// orders not tied to a position are removed before positions are requested again.
		for(Account account:getAccounts()) {
			if(account.isSimulatedAccount()) continue;
			if(account.isReplay()) continue;
			if(account.isNetOrders()) continue;
			OrderDirectory.removeNonPositionOrders(account); 
		}
		FxcmUtil.requestPositions(poller);
	}

	@Override
	public void refreshInfo() {
		FxcmUtil.requestTraderInfo(poller);
	}

	@Override
	public void getDefaultInstruments() {
		// Default instruments come through the same throttled position refresh.
		refreshPositions(); 
	}

	@Override
	protected void onRefresh() {

		// Resets HttpUtils and replaces the shared static client, so every instance sees the new
		// client.
		HttpUtils.reset();
		httpClient = HttpUtil.createClient();
	}
	
	@Override
	public void scheduleDataRefresh() {
		// Delays the refresh by 1 second; pollTask prints and swallows exceptions so they never
		// propagate to the scheduler.
		Globals.submitUpdateDelayed(pollTask, 1000);
	}

	private Runnable pollTask = new Runnable() {
		public void run() {
			try { refreshPositions(); } catch(Exception exc) { exc.printStackTrace(); }
		}
	};

	@Override
	public void refreshPositions() {
		// Returns early when there are no accounts, without updating lastPollTime.
		if(Util.isEmpty(getAccounts())) return;
		// poll at most once every 2 seconds
		if(System.currentTimeMillis()-lastPollTime < 2000) return;
		lastPollTime = System.currentTimeMillis();
		// Existing positions are cleared before the trader-settings request is sent through the
		// poller.
		clearPositions();
		FxcmUtil.requestTraderSettings(poller);
	}

	public ServerConfig getConnection() {
		return connection;
	}
	
	public FXCMPoller getPoller() {
		return poller;
	}
	
	
	/**
	 * Time in ms of the last position request. placeOrder, placeOrders and modifyOrder reset it to
	 * 0 so the next refresh passes the 2-second check.
	 */
	private long lastPollTime = 0;
	/**
	 * Non-null only between a successful connect and a disconnect or failed connect; getConnection
	 * exposes it.
	 */
	ServerConfig connection;
	FXCMPoller poller;
	public static HttpClient httpClient;

	static {
		// Runs once when the class loads: it registers one position listener shared by all
		// instances and creates the initial shared HTTP client.
		Positions.addListener(new FxcmPositionListener());
		httpClient = HttpUtil.createClient();  
	}

	public void addSubscription(InstrumentInfo info) {
		// Duplicates, as judged by equals, are ignored; getInstrumentInfos merges these entries
		// with the account list.
		if(!subscriptions.contains(info)) subscriptions.add(info);
	}

	private List subscriptions = new ArrayList();
	
}
