/*
 * Connects to a ddfplus feed client and turns its callbacks into updates for the owning
 * BarChartService. connect builds a fresh client and blocks on syncLock until a connection event
 * wakes it or 30 seconds pass. The subscribe methods file each LiveTicker under its feed symbol in
 * quoteGroups, and the quote, book-quote and market-event callbacks look that symbol up to reach
 * every ticker in its group. Those callbacks post TickUpdates or rebuilt order books to the owner,
 * while lastVolumes keeps per-instrument cumulative volume between quotes. ensureConnected reuses
 * the credentials saved by the last connect, so connect must have been called once before any
 * subscribe call.
 */
package barchart;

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
import com.ddfplus.net.DdfClient;
import com.ddfplus.net.DdfClientImpl;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickUpdate;

import lombok.SneakyThrows;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BarChartListener implements BookQuoteHandler, ConnectionEventHandler, MarketEventHandler, QuoteHandler, TimestampHandler {
  static final Enums.ServiceType serviceType = Enums.ServiceType.BARCHART;

  private BarChartService owner;
  private DdfClient client;
  /**
   * Feed symbol to group of tickers. Lookups and get-or-create steps run inside
   * synchronized(quoteGroups) so compound operations stay atomic, and groups are kept in the map
   * even after they become empty.
   */
  private Map quoteGroups = Collections.synchronizedMap(new HashMap());
  /**
   * Last non-zero cumulative session volume per instrument symbol, used to turn cumulative volume
   * into per-tick volume.
   */
  private Map lastVolumes = Collections.synchronizedMap(new HashMap());
  /**
   * Used only as the monitor for the connect handshake between connect and
   * onEvent(ConnectionEvent).
   */
  private String syncLock = new String("BCCONN_SYNC: "+Util.newGUID());
  /**
   * True only while connect is waiting, so that connection events wake that wait instead of being
   * reported to the owner.
   */
  private boolean connecting = false;
  private String connectError = null;
  private boolean timestampSynced = false;
  private String userName, password;
  /**
   * Tickers that have already received a quote, so the first quote for each one triggers the
   * min-tick check.
   */
  private Set quotedTickers = new HashSet();

  public BarChartListener(BarChartService owner) {
    this.owner = owner;
  }

  @SneakyThrows
  public void connect(String username, String password) throws MWException {
    this.userName = username;
    this.password = password;

    ClientConfig config = new ClientConfig();
    config.setUserName(userName);
    config.setPassword(password);
    config.setSnapshotUser(userName);
    config.setSnapshotPassword(password);
    config.setConnectionType(com.ddfplus.enums.ConnectionType.TCP);

    // Detaches this listener from the previous client before disconnecting it, so the old client's
    // late events do not reach the new state. The new client gets only connection, timestamp and
    // market handlers here; quote handlers come from the subscribe methods or resubscribeAll.
    if (client != null) {
      client.removeConnectionEventHandler(this);
      client.removeTimestampHandler(this);
      client.removeMarketEventHandler(this);
      for (LiveTicker ticker : owner.getSubscribedSymbols()) {
        client.removeQuoteHandler(ticker.getSymbol(serviceType), this);
      }
      for (LiveTicker ticker : (List<LiveTicker>) owner.getOrderColumns()) {
        client.removeBookQuoteHandler(ticker.getSymbol(serviceType), this);
      }
      client.disconnect();
    }
    // Cleared so the first acceptable timestamp from the new connection sets the time offset
    // again.
    timestampSynced = false;

    client = new DdfClientImpl(config);
    client.init();
    client.addConnectionEventHandler(this);
    client.addTimestampHandler(this);
    client.addMarketEventHandler(this);

    synchronized (syncLock) {
      long ts = System.currentTimeMillis();
      try {
        connecting = true;
        connectError = null;
        // client.connect runs while this thread holds syncLock, and the handlers must take the
        // same lock before they can notify. A login or failure event therefore cannot slip in
        // before wait starts listening.
        client.connect();
        syncLock.wait(30000L);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, ex.getMessage());
      }
      finally {
        connecting = false;
      }
      if (connectError != null) {
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, connectError);
      }
      else if (System.currentTimeMillis()-ts >= 30000L) {
        throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
      }
    }
  }
  
  /** 
   * Only syncs the time offset once per connection.
   */
  public void onTimestamp(Date date) {
    // Timestamps more than 600000 ms from the local clock are rejected without setting the flag,
    // so the next timestamp gets another try. The stored offset is feed time minus local time,
    // which is positive when the feed is ahead.
    if (!timestampSynced && owner != null) {
      if (Math.abs(date.getTime() - System.currentTimeMillis()) > 600000L) { // 10mins drift
       Util.log.warning("BarChartListener::onTimestamp() bad timestamp: "+Util.formatMMDDYYYYHHMMSS(date.getTime()));
       return;
      }
      owner.setTimeOffset2(date.getTime()-System.currentTimeMillis());
      timestampSynced = true;
    }
  }

  /**
   * The event symbol is used as given, not upper-cased as in onQuote. Only Open/High/Low/Close and
   * Settlement events produce an update, and every ticker in the group gets its own TickUpdate.
   */
  public void onEvent(MarketEvent event) {
    FileCacheLock group = findGroup(event.getSymbol());
    if (group == null) return;

    for (LiveTicker ticker : (List<LiveTicker>) group.getTickers()) {
      TickUpdate su = null;
      switch (event.getEventType()) {
        case Open:
        case High:
        case Low:
        case Close:
          su = new TickUpdate(ticker);
          su.close = event.getClose();
          su.open = event.getOpen();
          su.high = event.getHigh();
          su.low = event.getLow();
          break;

        case Settlement:
          su = new TickUpdate(ticker);
          su.settlement = event.getSettlement();
          break;
      }
      if (su != null) owner.postQuote(su);
    }
  }

  public void onEvent(ConnectionEvent event) {
    // While the owner reports the connection as interrupted, every connection event is dropped.
    if (owner == null || owner.isConnectionInterrupted()) {
      return;
    }

    switch (event.getType()) {

      case LOGIN_FAILED:
      case CONNECTION_FAILED:
        // During connect, the message is stored before notifyAll, and connect reads it after it
        // takes the lock back. The client is then dropped so that a later ensureConnected builds a
        // new one. Outside connect, the error goes to the owner through Globals.execute.
        if (connecting) {
          connectError = ErrorCodes.getErrorMessage(event.getType()==ConnectionEventType.LOGIN_FAILED ? "E_BC_LOGIN_FAILED" : "E_BC_CONNECT_FAILED");
          synchronized (syncLock) {
            syncLock.notifyAll();
          }
          client.disconnect();
          client = null;
        }
        else {
          Globals.execute(() -> { owner.onStreamError(ErrorCodes.getErrorMessage("E_BC_CONNECT_FAILED")); });
        }
        break;

      case DISCONNECTED:
        // With live subscriptions, the owner schedules a reconnect. Without them, the client is
        // detached and dropped, so the next subscribe call reconnects through ensureConnected.
        boolean hasTickers = !Util.isEmpty(owner.getSubscribedSymbols());
        if (hasTickers) {
          Util.log.warning("BarChartListener::onEvent() disconnected: "+event.getType()+" "+event);

          owner.scheduleReconnect();
        }
        else {
          Util.log.warning("BarChartListener::onEvent() disconnected: no tickers subscribed");

          if (client != null) {
            client.removeConnectionEventHandler(this);
            client.removeTimestampHandler(this);
            client.removeMarketEventHandler(this);
            client.disconnect();
            client = null;
          }
        }
        break;

      case USER_LOCKOUT:
        Util.log.warning("BarChartListener::onEvent() user lockout!");
        if (connecting) {
          connectError = ErrorCodes.getErrorMessage("E_BC_USER_LOCKOUT");
          synchronized (syncLock) {
            syncLock.notifyAll();
          }
          client.disconnect();
          client = null;
        }
        else {
          Globals.execute(() -> { owner.onStreamError(ErrorCodes.getErrorMessage("E_BC_USER_LOCKOUT")); });
        }
        break;

      case LOGIN_SUCCESS:
        // During connect this only wakes the waiting thread. Afterwards, the owner is told only
        // about logins that the event marks as reconnects.
        if (connecting) {
          connectError = null;
          synchronized (syncLock) {
            syncLock.notifyAll();
          }
        }
        else if (event.isReconnect()) {
          Globals.execute(() -> { owner.onStreamConnected(); });
        }
        break;
    }
  }

  /**
   * Re-adds handlers for every ticker the owner still holds. Symbols are resolved again, so
   * continuous futures map to the current nearest contract, and each ticker is moved to the group
   * of the symbol it now has.
   */
  void resubscribeAll() {
    // client is used without a null check, so a live client is required.
    for (LiveTicker ticker : owner.getSubscribedSymbols()) {
      String symbol = symbolFor(ticker);
      // Removal comes before registration so that a ticker whose resolved symbol changed leaves
      // its old group.
      removeTicker(ticker);
      registerTicker(symbol, ticker);
      client.addQuoteHandler(symbol, this);
    }
    for (LiveTicker ticker : (List<LiveTicker>) owner.getOrderColumns()) {
      String symbol = symbolFor(ticker);
      removeTicker(ticker);
      registerTicker(symbol, ticker);
      client.addBookQuoteHandler(symbol, this);
    }
  }

  public void onBookQuote(BookQuote quote) {
    // Quotes without a symbol are ignored. The symbol is looked up as given, with no upper-casing.
    if (Util.isEmpty(quote.getSymbol())) return;

    FileCacheLock group = findGroup(quote.getSymbol());
    if (group == null) return;

    for (LiveTicker ticker : (List<LiveTicker>) group.getTickers()) {
      updateFromBookQuote(quote, ticker);
    }
  }

  public void onQuote(Quote quote) {
    if (quote.getSymbolInfo() == null) return;

    String symbol = quote.getSymbolInfo().getSymbol();
    if (Util.isEmpty(symbol)) {
      return;
    }
    // Upper-cased to match the keys that symbolFor builds.
    FileCacheLock group = findGroup(symbol.toUpperCase());
    if (group == null) return;

    for (LiveTicker rec : (List<LiveTicker>) group.getTickers()) {
      if (!quotedTickers.contains(rec)) {
        updateMinTick2(rec, quote.getSymbolInfo().getBaseCode());
        quotedTickers.add(rec);
      }
      updateFromQuote(quote, rec);
    }
  }

  private void updateFromQuote(Quote quote, LiveTicker ticker) {
    updateMinTick2(ticker, quote.getSymbolInfo().getBaseCode());    

    MWInstrument li = ticker.getInstrument();
    // A settlement flag gives a settlement-only update. It uses the combined session's settlement
    // or falls back to the previous session's, and posts nothing if neither is valid.
    if (quote.getFlag() == 's' || quote.getFlag() == 'S') {
      float val = li.round(quote.getCombinedSession().getSettlement());
      if (!li.isValueValid(val)) {
        Session prev = quote.getPreviousSession();
        if (prev != null) val = li.round(prev.getSettlement());
      }
      if (!li.isValueValid(val)) return;
      TickUpdate su1 = new TickUpdate(ticker);
      su1.settlement = val;
      owner.postQuote(su1);
      return;
    }
    try {
      TickUpdate su = new TickUpdate(ticker);

      su.askPrice = li.round(quote.getAsk());
      su.bidPrice = li.round(quote.getBid());
      su.askSize = quote.getAskSize();
      su.bidSize = quote.getBidSize();

      Session session = quote.getCombinedSession();
      Session prevSession = null;
      float lastPrice = li.round(session.getLast());

      // Example: with ask 100.50 and minTick 0.25 the limit is 101.75, so a last price of 102.00
      // becomes 100.50, the ask itself rather than the limit.
      if (!quote.isTick()) { // Keep the last price within 5 ticks of the quoted spread
        if (quote.getAsk() != 0 && lastPrice > quote.getAsk()+5*li.getMinTick()) lastPrice = quote.getAsk();
        else if (quote.getBid() != 0 && lastPrice < quote.getBid()-5*li.getMinTick()) lastPrice = quote.getBid();
      }

      if (session.getLastSize() != 0) su.lastSize = session.getLastSize();
      if (li.isValueValid(lastPrice)) {
        su.lastPrice = lastPrice;
      }

      // The close is tried from close, then previous, then close2, then the prior session's close
      // and close2. Only that last step also takes settlement from the prior session.
      float prevClose = li.round(session.getClose());
      float settlement = li.round(session.getSettlement());

      if (!li.isValueValid(prevClose)) prevClose = li.round(session.getPrevious()); // Fall back to the previous value
      if (!li.isValueValid(prevClose)) prevClose = li.round(session.getClose2()); // Use default close2

      if (!li.isValueValid(prevClose)) {  // try to give it the yesterday session close
        prevSession = quote.getPreviousSession();
        if (prevSession != null) {
          prevClose = li.round(prevSession.getClose());
          if (!li.isValueValid(prevClose)) prevClose = li.round(prevSession.getClose2());
          settlement = li.round(prevSession.getSettlement());
        }
      }
      if (li.isValueValid(prevClose)) {
        su.close = prevClose;
      }
      if (li.isValueValid(settlement)) {
        su.settlement = settlement;
      }
      else {
        // If settlement is still invalid, the previous session's settlement is tried once more.
        if (prevSession == null) prevSession = quote.getPreviousSession();
        if (prevSession != null) {// get settlement from the previous day
          settlement = li.round(prevSession.getSettlement());
          if (li.isValueValid(settlement)) su.settlement = settlement;
        }
      }

      // If either low or high is invalid, all three values come from the previous session, and
      // each is applied only when it differs from the ticker's current value.
      if (!li.isValueValid(session.getLow()) || !li.isValueValid(session.getHigh())) { // Get the last known hi/low from the previous day
        Session prev = quote.getPreviousSession();
        if (prev != null) { // only apply values that differ from the ticker
          float low = li.round(prev.getLow());
          float high = li.round(prev.getHigh());
          float open2 = li.round(prev.getOpen());
          if (li.isValueValid(low) && low != ticker.getLow()) su.low = low;
          if (li.isValueValid(high) && high != ticker.getHigh()) su.high = high;
          if (li.isValueValid(open2) && open2 != ticker.getOpen()) su.open = open2;
        }
      }
      else {
        float low = li.round(session.getLow());
        float high = li.round(session.getHigh());
        float open2 = li.round(session.getOpen());
        if (li.isValueValid(low)) su.low = low;
        if (li.isValueValid(high)) su.high = high;
        if (li.isValueValid(open2)) su.open = open2;
      }

      su.openInterest = session.getOpenInterest();
      long sessTimestamp = session.getTradeTimestamp();

      // Example: stored 1000 and cumulative 1200 give a volume of 200. If nothing is stored yet or
      // cumulative is 0, the last trade size is used. A drop to 300, such as a new session, gives
      // 300.
      long cumVol = session.getVolume();
      long upd = Util.toLong((Long) lastVolumes.get(li.getSymbol()));
      if (cumVol != 0) {
        lastVolumes.put(li.getSymbol(), cumVol);
      }
      long volume = 0;
      if (upd == 0 || cumVol == 0) volume = session.getLastSize();
      else {
        volume = cumVol - upd;
        if (volume < 0) volume = cumVol;
      }

      long ts = ServiceManager.getServerTime();
      if (sessTimestamp > 0) su.timestamp = sessTimestamp;

      su.dayVolume = session.getVolume();

      if (quote.isTick()) {
        // For ticks, server time replaces a missing session timestamp or one more than 60 s ahead.
        // Zero bid or ask prices keep the ticker's previous values, and the derived volume is
        // carried as baseValue.
        if (sessTimestamp <= 0 || sessTimestamp > ts+60000L) su.timestamp = ts;
        if (su.bidPrice == 0) su.bidPrice = ticker.getBidPrice();
        if (su.askPrice == 0) su.askPrice = ticker.getAskPrice();
        su.recordable = true;
        su.baseValue =  volume;
      }

      owner.postQuote(su);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void updateFromBookQuote(BookQuote quote, LiveTicker ticker) {
    OrderBook book = owner.getBookForTicker(ticker);
    // Index 0 holds float prices and index 1 holds int sizes, as parallel arrays.
    Object[] obj = quote.getAskData();
    float[] askPrices = (float[]) obj[0];
    int[] askSizes = (int[]) obj[1];
    // Each book quote replaces the whole side in feed order, and levels with zero price or size
    // are skipped.
    book.clearAsks();
    for (int i = 0; i < askPrices.length; i++) {
      if (askPrices[i] != 0 && askSizes[i] != 0)
        book.addAskLevel(new DomLevel(askPrices[i], ticker.priceToInt(askPrices[i]), askSizes[i], true, book));
    }
    obj = quote.getBidData();
    float[] bidPrices = (float[]) obj[0];
    int[] bidSizes = (int[]) obj[1];
    book.clearBids();
    for (int i = 0; i < bidPrices.length; i++) {
      if (bidPrices[i] != 0 && bidSizes[i] != 0)
        book.addBidLevel(new DomLevel(bidPrices[i], ticker.priceToInt(bidPrices[i]), bidSizes[i], false, book));
    }
    owner.postBookUpdate(ticker);
  }

  private void updateMinTick2(LiveTicker ticker, char code) {
    MWInstrument li = ticker.getInstrument();

    // Overridden, stale and futures instruments keep their tick size.
    if (li.isTickOverride()) return;
    if (ServiceManager.isTickerStale(li)) return; // Don't calculate tick for stale
    if (li.isFuture()) return; // Always use the preconfigured tick for futures

    // Codes '1' to '7' halve from 0.25 down to 0.00390625, and 'A' to 'F' step down by tenths. An
    // unknown code logs a warning and still applies the 0.10 default.
    double update = 0.10;
    switch (code) {
      case '1':
        update = 0.25;
        break;
      case '2':
        update = 0.125;
        break;
      case '3':
        update = 0.0625;
        break;
      case '4':
        update = 0.03125;
        break;
      case '5':
        update = 0.015625;
        break;
      case '6':
        update = 0.0078125;
        break;
      case '7':
        update = 0.00390625;
        break;
      case '8':
        update = 1;
        break;
      case '9':
        update = 0.1;
        break;
      case 'A':
        update = 0.01;
        break;
      case 'B':
        update = 0.001;
        break;
      case 'C':
        update = 0.0001;
        break;
      case 'D':
        update = 0.00001;
        break;
      case 'E':
        update = 0.000001;
        break;
      case 'F':
        update = 0.0000001;
        break;
      default:
        Util.log.warning("updateMinTick() Unhandled Base code: " + (int) code);
    }

    if (update != li.getMinTick()) {
      // Runs only when the tick size would change. The change is saved through
      // MWInstrument.update, and failures there are only printed.
      if (li.isStock() && li.getMinTick() == 0.01) return; // Never override stocks with minTick == 0.01
      li.setMinTick(update);
      try {
        MWInstrument.update(li);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

// Subscription Methods ------------------------------------------------------------------

  void disconnect() {
    // Handlers are not removed. Dropping the client lets ensureConnected reconnect later.
    if (client == null) return;
    client.disconnect();
    client = null;
  }

  /**
   * Reconnects with the stored credentials. Failures are only printed, so callers check client for
   * null afterwards.
   */
  void ensureConnected() {
    if (client != null) return;

    try {
      connect(userName, password);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void subscribeQuotes(List tickers) {
    if (Util.isEmpty(tickers)) return;
    ensureConnected();
    if (client == null) return;

    for (LiveTicker ticker : (List<LiveTicker>) tickers) {
      String symbol = symbolFor(ticker);
      // Registering before adding the handler means the first quote already finds its group.
      registerTicker(symbol, ticker);

      client.addQuoteHandler(symbol, this);
    }
  }

  void unsubscribeQuotes(List tickers) {
    for (LiveTicker ticker : (List<LiveTicker>) tickers) {
      removeTicker(ticker);
      String symbol = symbolFor(ticker);
      // removeTicker runs before the handler is removed, so a quote arriving in between finds no
      // ticker in the group. The handler stays while another ticker shares the symbol.
      FileCacheLock group = findGroup(symbol);
      if (group == null || group.isEmpty())
        client.removeQuoteHandler(symbol, this);
    }
  }

  void subscribeBookQuotes(List tickers) {
    if (Util.isEmpty(tickers)) return;
    ensureConnected();
    if (client == null) return;

    for (LiveTicker ticker : (List<LiveTicker>) tickers) {
      String symbol = symbolFor(ticker);
      registerTicker(symbol, ticker);

      client.addBookQuoteHandler(symbol, this);
    }
  }

  void unsubscribeBookQuotes(List tickers) {
    for (LiveTicker ticker : (List<LiveTicker>) tickers) {
      String symbol = symbolFor(ticker);
      client.removeBookQuoteHandler(symbol, this);
      removeTicker(ticker);
    }
  }
  
  /**
   * Get-or-create runs under the lock so that concurrent registrations of one symbol share a
   * single group. addUnique keeps a ticker from appearing twice.
   */
  private void registerTicker(String symbol, LiveTicker ticker) {
    FileCacheLock group;
    synchronized (quoteGroups) {
      group = (FileCacheLock) quoteGroups.get(symbol);
      if (group == null) {
        group = new FileCacheLock();
        quoteGroups.put(symbol, group);
      }
      group.addUnique(ticker);
    }
  }

  private String symbolFor(LiveTicker ticker) {
    MWInstrument li = ticker.getInstrument();
    
    // Spaces are removed and the symbol is upper-cased. Non-futures are returned at that point.
    String s = Util.replace(li.getSymbol(serviceType), " ", "").toUpperCase();
    if (!li.isFuture()) return s;

    if (SymbolUtil.isContinuousSymbol(s, serviceType)) {
      // Continuous symbols ending in "*0" are resolved by the owner. Others go through the
      // underlying's nearest contract, and if none is found they fall through to stripping the
      // continuous symbol itself.
      if (s.endsWith("*0")) {
        return SymbolUtil.stripYearDigit(owner.getNearestContract2(li));
      }
      else {
        MWInstrument nc = MWInstrument.findNearestContract(li.getUnderlying());
        if (nc != null) return SymbolUtil.stripYearDigit(nc.getSymbol(serviceType));
      }
    }

    return SymbolUtil.stripYearDigit(s);
  }
  
  private void removeTicker(LiveTicker ticker) {
    FileCacheLock group;
    synchronized (quoteGroups) {
      // Every group is scanned because the ticker's current symbol may no longer match the group
      // it was filed under.
      Iterator iter = quoteGroups.values().iterator();
      while (iter.hasNext()) {
        group = (FileCacheLock) iter.next();
        group.removeValue(ticker);
      }
    }
  }
  
  /**
   * Returns null if no ticker was ever registered under the symbol, or a possibly empty group
   * after removals.
   */
  private FileCacheLock findGroup(String symbol) {
    FileCacheLock group;
    synchronized (quoteGroups) {
      group = (FileCacheLock) quoteGroups.get(symbol);
    }
    return group;
  }
}
