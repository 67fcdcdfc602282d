/*
 * Connects to the Barchart feed through a ddfplus client, subscribes ticker symbols for quotes and
 * order-book quotes, and turns each feed callback into TickerUpdate or price-book updates posted
 * to a BarChartService. connect() blocks on connectLock until onEvent(ConnectionEvent) reports
 * login success or failure, or 30 s pass. Incoming symbols are looked up in tickerGroups, which
 * maps a normalized Barchart symbol to the LiveTickers subscribed under it; the subscribe methods
 * fill it and removeTicker prunes it. Quote handling also derives per-trade volume from cumulative
 * volume kept per instrument and may set an instrument's min tick from the quote's base code.
 */
package app.feed2;

import com.ddfplus.api.BookQuoteHandler;
import com.ddfplus.api.ClientConfig;
import com.ddfplus.api.ConnectionEvent;
import com.ddfplus.api.ConnectionEventHandler;
import com.ddfplus.api.ConnectionEventType;
import com.ddfplus.api.MarketEventHandler;
import com.ddfplus.api.QuoteHandler;
import com.ddfplus.api.TimestampHandler;
import com.ddfplus.db.BookQuote;
import com.ddfplus.db.MarketEvent;
import com.ddfplus.db.Quote;
import com.ddfplus.db.Session;
import com.ddfplus.enums.ConnectionType;
import com.ddfplus.net.DdfClient;
import com.ddfplus.net.DdfClientImpl;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.InstrumentDataPaths;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.PriceLevel;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickerUpdate;

import lombok.SneakyThrows;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A listener for Barchart.com real-time quotes
 */
public class BarChartListener implements 
		BookQuoteHandler, 
		ConnectionEventHandler, 
		MarketEventHandler, 
		QuoteHandler,
		TimestampHandler {

	/**
	 * Chooses which of an instrument's symbols symbolFor reads and subscribes under.
	 */
	static final ServiceType SERVICE_TYPE = ServiceType.BARCHART;

	/**
	 * True only while connect() is inside its wait, so onEvent reports failures through
	 * connectError and a notify instead of the service's connection-lost path.
	 */
	private boolean connecting = false;
	/**
	 * Set by onEvent when login fails during connect(); connect() throws with it after waking, and
	 * null means success.
	 */
	private String connectError = null;
	private DdfClient client;
	private BarChartService service;  // may be null if not used by a service
	/**
	 * Normalized symbol to SafeList of LiveTicker; compound steps lock on the map itself.
	 */
	private Map tickerGroups = Collections.synchronizedMap(new HashMap());
	/**
	 * Instrument symbol to the last nonzero cumulative volume seen, used to work out the volume of
	 * each trade.
	 */
	private Map lastVolumes = Collections.synchronizedMap(new HashMap());
	/**
	 * A separate object per listener, used only as the monitor for the connect handshake.
	 */
	private String connectLock = new String("BCCONN_SYNC: "+CommonUtil.currentTimestamp());
	/**
	 * Reset by each connect() so the first acceptable timestamp from the new connection sets the
	 * service's time offset.
	 */
	private boolean timestampSynced = false;
	/**
	 * Credentials are kept so ensureConnected can reconnect without the caller.
	 */
	private String userName;
	private String password;
	/**
	 * Tickers whose min tick was already set on their first quote in onQuote.
	 */
	private Set quotedTickers = new HashSet();

	public BarChartListener(BarChartService service) {
		this.service = service;
	}

	@SneakyThrows
	public void connect(String userName, String pass) {
		this.userName = userName;
		this.password = pass;
		ClientConfig config = new ClientConfig();
		config.setUserName(this.userName);
		config.setPassword(password);
		config.setSnapshotUser(this.userName);
		config.setSnapshotPassword(password);
		config.setConnectionType(ConnectionType.TCP);
		if(client != null) {
			client.removeConnectionEventHandler(this);
			client.removeTimestampHandler(this);
			client.removeMarketEventHandler(this);
			// Unsubscribe tickers before disconnecting
			for(LiveTicker t : (List<LiveTicker>)this.service.getInstruments()) {
				client.removeQuoteHandler(t.getSymbol(ServiceType.BARCHART), this);
			}				
			for(LiveTicker t : (List<LiveTicker>)this.service.getLevel2Tickers()) {
				client.removeBookQuoteHandler(t.getSymbol(ServiceType.BARCHART), this);
			}
			client.disconnect();
		}
		this.timestampSynced = false;
		client = new DdfClientImpl(config);
		client.init();
		client.addConnectionEventHandler(this);
		client.addTimestampHandler(this);
		client.addMarketEventHandler(this);
		synchronized(this.connectLock) {
			long start = System.currentTimeMillis();
			try {
				// Set while holding connectLock, so a callback thread's notify, which needs the
				// same lock, can only run once wait() releases it.
				this.connecting = true;
				this.connectError = null;
				client.connect();
				connectLock.wait(30000);  // Wait up to 30 secs for connection confirmation
			} catch(Exception e) {
				e.printStackTrace();
				throw new MWException(Messages.E_CONNECTION_FAILED, e.getMessage());
			} finally {
				// Cleared in all cases so later failure events go to the service's connection-lost
				// path.
				this.connecting = false;
			}
			if(this.connectError != null) 
				throw new MWException(Messages.E_CONNECTION_FAILED, this.connectError);
			// For example, a notify after about 2 s gives an elapsed time near 2000 and passes; no
			// notify returns after about 30000 ms and throws the timeout.
			if((System.currentTimeMillis()-start) >= 30000) 
				throw new MWException(Messages.E_CONNECTION_TIMEOUT);
		}
	}

	/**
	 * Only the first timestamp within 10 minutes of the local clock is used; feed 12:00:05 against
	 * local 12:00:00 gives an offset of +5000 ms. A rejected timestamp leaves timestampSynced
	 * false, so the next one is tried, and later ones are ignored until connect() resets the flag.
	 */
	@Override
	public void onTimestamp(Date date)  {
		if(this.timestampSynced || this.service == null) return;
		if(Math.abs(date.getTime()-System.currentTimeMillis()) > (10*60000)) {  // over 10 min diff?
			CommonUtil.client.warning("BarChartListener::onTimestamp() bad timestamp: "+CommonUtil.formatTime(date.getTime()));
		} else {
			this.service.setTimeOffset2(date.getTime()-System.currentTimeMillis());
			this.timestampSynced = true;
		}
	}

	/**
	 * Open, High, Low and Close events post all four values for every ticker in the symbol's
	 * group, Settlement posts only settlement, and other event types post nothing. The event
	 * symbol is looked up as given, without uppercasing.
	 */
	@Override
	public void onEvent(MarketEvent event) {
		SafeList list = this.findGroup(event.getSymbol());
		if(list == null) return;
		for(LiveTicker t : ((List<LiveTicker>)list.asList())) {
			TickerUpdate ticker = null;
			switch(event.getEventType()) {
			case Open:
			case High:
			case Low:
			case Close:
				ticker = new TickerUpdate(t);
				ticker.close = event.getClose();
				ticker.open = event.getOpen();
				ticker.high = event.getHigh();
				ticker.low = event.getLow();
				break;
			case Settlement:
				ticker = new TickerUpdate(t);
				ticker.settlement = event.getSettlement();			
				break;
			}
			if(ticker != null) 
				this.service.postTickerUpdate(ticker);
		}
	}

	/**
	 * Ignored when there is no service or it is stopping. Failures during connect() record an
	 * error, wake connect() and drop the client; failures afterwards hand onConnectionLost to
	 * TaskScheduler instead of running it on the feed's callback thread.
	 */
	@Override
	public void onEvent(ConnectionEvent event) {
		if(this.service == null || this.service.getStopping()) return;
		switch(event.getType()) {
		case LOGIN_FAILED:
		case CONNECTION_FAILED:
			if(connecting) {
				connectError = Messages.get(event.getType() == ConnectionEventType.LOGIN_FAILED ? 
						"E_BC_LOGIN_FAILED" : "E_BC_CONNECT_FAILED");
				synchronized(this.connectLock) {
					connectLock.notifyAll();
				}			
				// Disconnect after a failure
				client.disconnect();
				client = null;
			} else {
				TaskScheduler.submit(()->service.onConnectionLost(Messages.get("E_BC_CONNECT_FAILED")));
			}
			break;
		case DISCONNECTED:
			// With no instruments the client loses its handlers and is dropped without a
			// reconnect, so the next subscribe call builds a new one through ensureConnected;
			// otherwise the service schedules a reconnect.
			if(CommonUtil.isEmpty((Collection)service.getInstruments())) {
				CommonUtil.client.warning("BarChartListener::onEvent() disconnected: no tickers subscribed");
				if(client != null) {
					client.removeConnectionEventHandler(this);
					client.removeTimestampHandler(this);
					client.removeMarketEventHandler(this);
					client.disconnect();
					client = null;
				}
			} else {
				CommonUtil.client.warning("BarChartListener::onEvent() disconnected: "+event.getType()+" "+event);
				service.scheduleReconnect();
			}
			break;
		case USER_LOCKOUT:
			CommonUtil.client.warning("BarChartListener::onEvent() user lockout!");
			if(connecting) {
				connectError = Messages.get("E_BC_USER_LOCKOUT");
				synchronized(this.connectLock) {
					connectLock.notifyAll();
				}
				client.disconnect();
				client = null;
			} else {
				TaskScheduler.submit(()->service.onConnectionLost(Messages.get("E_BC_USER_LOCKOUT")));
			} 
			break;
		// Success during connect() clears the error and wakes it; a later success flagged as a
		// reconnect tells the service through onConnected2.
		case LOGIN_SUCCESS:
			if(connecting) {
				connectError = null;
				synchronized(this.connectLock) {
					connectLock.notifyAll();
				}	
			} else if(event.isReconnect()) {
				TaskScheduler.submit(()->service.onConnected2());
			}
			break;
		}		

	}

	/**
	 * Subscribe to all subscribable instruments received from the service 
	 */
	void subscribeAll() {
		// Registers handlers only and does not touch tickerGroups, so callbacks reach only tickers
		// added by subscribeQuotes or subscribeBookQuotes; a connected client is required.
		for(LiveTicker t : (List<LiveTicker>)this.service.getInstruments()) {
			client.addQuoteHandler(symbolFor(t), this);			
		}
		for(LiveTicker t : (List<LiveTicker>)this.service.getLevel2Tickers()) {
			client.addBookQuoteHandler(symbolFor(t), this);			
		}
	}

	/**
	 * Quotes with a blank symbol or no subscribed group are dropped; otherwise each ticker in the
	 * group has its book rebuilt.
	 */
	@Override
	public void onBookQuote(BookQuote quote) {		
		if(CommonUtil.isBlank(quote.getSymbol())) return;
		SafeList list = findGroup(quote.getSymbol());
		if(list == null) return;
		for(LiveTicker t : ((List<LiveTicker>)list.asList())) {
			this.updateBookQuote(quote, t);
		}		
	}

	@Override
	public void onQuote(Quote quote) {			
		if(quote.getSymbolInfo() == null) return;
		String symbol = quote.getSymbolInfo().getSymbol();
		if(CommonUtil.isBlank(symbol)) return;
		// Uppercased because symbolFor uppercases the keys it stores under.
		SafeList list = this.findGroup(symbol.toUpperCase());
		if(list == null) return;
		for(LiveTicker t : ((List<LiveTicker>)list.asList())) {
			// Sets min tick once per ticker on its first quote, before the update is built.
			if(!quotedTickers.contains(t)) {
				setMinTickFromBaseCode(t, quote.getSymbolInfo().getBaseCode());
				quotedTickers.add(t);
			}
			updateQuote(quote, t);		
		}
	}

	/**
	 * Builds one TickerUpdate per call and posts it; fields whose rounded values fail isValueValid
	 * are left unset in the update.
	 */
	private void updateQuote(Quote quote, LiveTicker ticker) {		
		// Update min tick if not already known
		setMinTickFromBaseCode(ticker, quote.getSymbolInfo().getBaseCode());
		MWInstrument inst = ticker.getInstrument();
		// Flag 's' or 'S' carries only a settlement, taken from the combined session or else the
		// previous session; nothing is posted if neither is valid.
		if(quote.getFlag() == 's' || quote.getFlag() == 'S') { // settlement-only update
			float settle = inst.round(quote.getCombinedSession().getSettlement());
			if(!inst.isValueValid(settle)) {
				Session previousSession = quote.getPreviousSession();
				if(previousSession != null) 
					settle = inst.round(previousSession.getSettlement());
			}
			if(!inst.isValueValid(settle)) return;
			TickerUpdate tk = new TickerUpdate(ticker);
			tk.settlement = settle;
			this.service.postTickerUpdate(tk);
		} else {
			try {
				TickerUpdate tk = new TickerUpdate(ticker);
				tk.ask = inst.round(quote.getAsk());
				tk.bid = inst.round(quote.getBid());
				tk.askSize = quote.getAskSize();
				tk.bidSize = quote.getBidSize();
				Session cb = quote.getCombinedSession();
				float last = inst.round(cb.getLast());
				boolean isTickQuote = quote.isTick();
				// Non-tick quotes clamp a last price more than five ticks outside the raw bid or
				// ask: ask 100.00, min tick 0.25 and last 101.50 exceed 101.25, so last becomes
				// 100.00.
				if(!isTickQuote) {
					// If we are more than 5 ticks outside the bid-ask, call it a bad trade
					if(quote.getAsk() != 0 && last > quote.getAsk()+(5*inst.getMinTick())) {
						last = quote.getAsk();
					} else if(quote.getBid() != 0 && last < quote.getBid()-(5*inst.getMinTick())) {
						last = quote.getBid();
					}
				}
				Session previousSession = null;
				if(cb.getLastSize() != 0) tk.lastSize = cb.getLastSize();
				if(inst.isValueValid(last)) tk.last = last;
				float close = inst.round(cb.getClose());
				float settle = inst.round(cb.getSettlement());
				// Close falls back from close to previous to close2 and then to the previous
				// session's close or close2; reaching the previous session also replaces settle
				// with its settlement.
				if(!inst.isValueValid(close)) close = inst.round(cb.getPrevious());
				if(!inst.isValueValid(close)) close = inst.round(cb.getClose2());
				if(!inst.isValueValid(close)) {
					previousSession = quote.getPreviousSession();
					if(previousSession != null) {
						close = inst.round(previousSession.getClose());
						if(!inst.isValueValid(close))
							close = inst.round(previousSession.getClose2());
						settle = inst.round(previousSession.getSettlement());
					}
				}
				if(inst.isValueValid(close)) tk.close = close;
				if(inst.isValueValid(settle)) {
					tk.settlement = settle;
				} else if(previousSession != null || (previousSession=quote.getPreviousSession()) != null) {
					settle = inst.round(previousSession.getSettlement());
					if(inst.isValueValid(settle)) tk.settlement = settle;
				}
				// Validity is tested on the raw low and high, then each rounded value is tested
				// again before it is set.
				if(inst.isValueValid(cb.getLow()) && inst.isValueValid(cb.getHigh())) {
					float l = inst.round(cb.getLow());
					float h = inst.round(cb.getHigh());
					float o = inst.round(cb.getOpen());
					if(inst.isValueValid(l)) tk.low = l;
					if(inst.isValueValid(h)) tk.high = h;
					if(inst.isValueValid(o)) tk.open = o;
				} else {
					// Fall back to the previous session's low/high/open
					Session ps = quote.getPreviousSession();
					if(ps != null) {
						float l = inst.round(ps.getLow());
						float h = inst.round(ps.getHigh());
						float o = inst.round(ps.getOpen());
						// Previous-session values are posted only when they differ from what the
						// ticker already holds.
						if(inst.isValueValid(l) && l != ticker.getLow()) tk.low = l;
						if(inst.isValueValid(h) && h != ticker.getHigh()) tk.high = h;
						if(inst.isValueValid(o) && o != ticker.getOpen()) tk.open = o;
					}
				}
				tk.openInterest = cb.getOpenInterest();
				long tradeTimestamp = cb.getTradeTimestamp();
				long volume = cb.getVolume();
				// With a stored 1200 and a new 1500 the trade volume is 300; a new 50 after a
				// reset is below 1200, so 50 is used; with no stored or zero volume the session's
				// last size is used.
				long lastVolume = CommonUtil.longValueOrZero((Long)this.lastVolumes.get(inst.getSymbol()));
				if(volume != 0)  lastVolumes.put(inst.getSymbol(), volume);
				long tradeVolume = 0;
				if(lastVolume != 0 && volume != 0) { 
					tradeVolume = volume - lastVolume;
					if(tradeVolume < 0) tradeVolume = volume; // volume was reset
				} else tradeVolume = cb.getLastSize();
				long now = InstrumentDataPaths.currentMillis();
				if(tradeTimestamp > 0) tk.tradeTimestamp = tradeTimestamp;
				tk.volume = cb.getVolume();
				if(isTickQuote) {
					// Tick quotes replace a missing trade time, or one more than 60 s ahead, with
					// now, and fill a zero bid or ask from the ticker.
					if(tradeTimestamp <= 0 || tradeTimestamp > now+60000)
						tk.tradeTimestamp = now;
					if(tk.bid == 0) tk.bid = ticker.getBidPrice();
					if(tk.ask == 0) tk.ask = ticker.getAskPrice();
					tk.tickUpdate = true;
					tk.tradeVolume = tradeVolume;
				}
				this.service.postTickerUpdate(tk);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateBookQuote(BookQuote quote, LiveTicker t) {
		// Each side's data is an array of float prices and int sizes; the side is cleared and
		// refilled, so every BookQuote replaces the full book, and levels with zero price or size
		// are skipped.
		PriceBook book = this.service.getBookForTicker(t);
		Object data[] = (Object[])quote.getAskData();
		float askPrices[] = (float[])data[0];
		int askSizes[] = (int[])data[1];
		book.clearAsks();
		for(int i=0;i<askPrices.length;i++) {
			if(askPrices[i] == 0 || askSizes[i] == 0) continue;
			book.addAsk(new PriceLevel(askPrices[i], t.priceToInt(askPrices[i]), askSizes[i], true, book));
		}
		data = (Object[])quote.getBidData();
		float bidPrices[] = (float[])data[0];
		int bidSizes[] = (int[])data[1];
		book.clearBids();
		for(int i=0;i<bidPrices.length;i++) {
			if(bidPrices[i] == 0 || bidSizes[i] == 0) continue;
			book.addBid(new PriceLevel(bidPrices[i], t.priceToInt(bidPrices[i]), bidSizes[i], false, book));
		}		
		this.service.postBookUpdate2(t);
	}

	private void setMinTickFromBaseCode(LiveTicker ticker, char baseCode) {
		MWInstrument inst = ticker.getInstrument();
		// Don't override user changes
		if(inst.isTickOverride()) return;
		// Don't override min tick if already known from data paths
		if(InstrumentDataPaths.pathsFor(inst).hasData()) return;
		// Don't do for futures
		if(inst.isFuture()) return;  
		// An unknown base code logs a warning and keeps the default of 0.1; for example 'A' gives
		// 0.01 and '2' gives 1/8.
		double tick = 0.1;
		switch(baseCode) {
		case '1': tick = 1/4f; break;
		case '2': tick = 1/8f; break;
		case '3': tick = 1/16f; break;
		case '4': tick = 1/32f; break;
		case '5': tick = 1/64f; break;
		case '6': tick = 1/128f; break;
		case '7': tick = 1/256f; break;
		case '8': tick = 1f; break;
		case '9': tick = 0.1; break;
		case 'A': tick = 0.01; break;
		case 'B': tick = 0.001; break;
		case 'C': tick = 0.0001; break;
		case 'D': tick = 0.00001; break;
		case 'E': tick = 0.000001; break;
		case 'F': tick = 0.0000001; break;
		default:
			CommonUtil.client.warning("updateMinTick() Unhandled Base code: "+(int)baseCode);			
		}
		if(tick != inst.getMinTick()) {
			// Leave stocks with a 0.01 min tick unchanged
			if(inst.isStock() && inst.getMinTick() == 0.01) return;
			// The new tick stays on the in-memory instrument even if MWInstrument.update fails,
			// since failures are only printed.
			inst.setMinTick(tick);
			try {
				MWInstrument.update(inst);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void disconnect() {
		if(client == null) return;
		client.disconnect();
		client = null;
	}

	void ensureConnected() {
		if(client != null) return;
		// Connection failures are printed and not rethrown, so subscribe calls check for a
		// null client afterwards.
		try {
			connect(this.userName, this.password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void subscribeQuotes(List list) {
		// The ticker is grouped before its handler is added so the first quote finds a group.
		if(CommonUtil.isEmpty((Collection)list)) return;
		this.ensureConnected();
		if(client == null) return;
		for(LiveTicker t : (List<LiveTicker>)list) {
			String sym = symbolFor(t);
			addTickerToGroup(sym, t);
			client.addQuoteHandler(sym, this);			
		}
	}
	void unsubscribeQuotes(List list) {
		// Removes the ticker from every group and drops the symbol's handler only when no ticker
		// remains under it, since several tickers can share one symbol.
		for(LiveTicker t : (List<LiveTicker>)list) {
			this.removeTicker(t);
			String sym = symbolFor(t);
			SafeList group = findGroup(sym);
			if(group == null || group.isEmpty())
				client.removeQuoteHandler(sym, this);			
		}
	}
	void subscribeBookQuotes(List list) {
		if(CommonUtil.isEmpty((Collection)list)) return;
		this.ensureConnected();
		if(client == null) return;
		for(LiveTicker t : (List<LiveTicker>)list) {
			String sym = symbolFor(t);
			addTickerToGroup(sym, t);
			client.addBookQuoteHandler(sym, this);			
		}
	}
	void unsubscribeBookQuotes(List list) {
		for(LiveTicker t : (List<LiveTicker>)list) {
			// The book handler is removed for the symbol before the ticker leaves its groups.
			client.removeBookQuoteHandler(symbolFor(t), this);			
			this.removeTicker(t);
		}
	}
	/** Note there can be more than one ticker in a group, since several tickers
	 * may map to the same Barchart symbol.
	 */
	private void addTickerToGroup(String normalizedSymbol, LiveTicker ticker) {
		// Locked on the map so the get and put for a new symbol happen as one step.
		synchronized(tickerGroups) {
			SafeList list = (SafeList)tickerGroups.get(normalizedSymbol);
			if(list == null) {
				list = new SafeList();
				tickerGroups.put(normalizedSymbol, list);
			}
			list.add(ticker);
		}		
	}
	
	/**
	 * Returns the Barchart symbol used to subscribe to the ticker. 
	 */
	private String symbolFor(LiveTicker ticker) {
		// Spaces are removed and the symbol uppercased, so " ab c" becomes "ABC", and non-futures
		// are returned at that point. A future matching the futures pattern uses the service's
		// nearest contract when it ends in "*0", else the nearest contract of its underlying if
		// one exists; any other future is normalized as is.
		MWInstrument inst = ticker.getInstrument();
		String symbol = CommonUtil.replace(inst.getSymbol(SERVICE_TYPE), " ", "");
		symbol = symbol.toUpperCase();
		if(inst.isFuture()) {
			if(SymbolUtil.matchesFuture(symbol, SERVICE_TYPE)) {
				if(symbol.endsWith("*0")) {
					// If symbol is rollover pattern, use the nearest contract
					return SymbolUtil.normalize(this.service.getNearestContract2(inst));
				}
				// Use the nearest contract of the underlying
				MWInstrument contract = MWInstrument.findNearestContract(inst.getUnderlying());
				if(contract != null) return SymbolUtil.normalize(contract.getSymbol(SERVICE_TYPE));
			} 
			// Now normalize
			return SymbolUtil.normalize(symbol);
		}

		return symbol;
	}
	
	/**
	 * Emptied groups stay in the map, which is why unsubscribeQuotes tests isEmpty as well as
	 * null.
	 */
	private void removeTicker(LiveTicker ticker) {
		synchronized(tickerGroups) {
			for(SafeList list :  (Collection<SafeList>)tickerGroups.values()) {
				list.remove(ticker);
			}
		}		
	}

	/**
	 * Null when the symbol was never subscribed.
	 */
	private SafeList findGroup(String symbol) {
		synchronized(tickerGroups) {
			return (SafeList)this.tickerGroups.get(symbol);
		}		
	}
}
