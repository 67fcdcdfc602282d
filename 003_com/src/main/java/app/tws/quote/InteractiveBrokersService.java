/*
 * Connects the platform to an Interactive Brokers API socket and uses it for instrument and
 * option-chain lookups, live tick and depth subscriptions, historical bars and ticks, account,
 * execution and position requests, and order placement. Most server calls follow one pattern. An
 * id is taken from the request counter and an empty collection is parked under it in one of the
 * shared maps. The call is then sent through a runSynchronized* or throttle helper, and after the
 * wait the collection is removed with whatever the reply handling put into it. Orders use a
 * similar handshake: the order sits in pendingOrders while the calling thread waits on the order's
 * monitor, and then connection errors are checked. The socket comes from getClientSocket, which
 * reconnects on demand and pauses about 10 s after a failed attempt; historical bars the server
 * cannot supply are topped up from Google data when enabled, and the gap is recorded as a limit in
 * HistData.
 */
package app.tws.quote;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.Decimal;
import com.ib.client.EClientSocket;
import com.ib.client.ExecutionFilter;
import com.ib.client.Order;
import com.ib.client.Types;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.services.ServiceConnection;

import app.google.GoogleUtil;

import app.bars.Bar2;
import bars.QuoteTick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.SneakyThrows;
import app.ib.IBUtil;
import app.ib.QuoteConsumer;

public class InteractiveBrokersService extends ServiceBase
{
  /**
   * Ten minutes in milliseconds (600000 / 60000 = 10); the same 600000L literal is passed directly
   * as the wait limit for head-timestamp, historical-bar and historical-tick requests.
   */
  private static final long REQUEST_TIMEOUT = 600000L;

  /**
   * Uses a fresh IBServiceConfig as the connection settings.
   */
  public InteractiveBrokersService()
  {
    this(new IBServiceConfig());
  }

  public InteractiveBrokersService(ServiceConnection config)
  {
    super(config);
    // minuteDateFormat always writes :00 as the seconds. Like secondDateFormat, it gets no zone
    // here; formatEndDate and formatExecutionTime set a default-zone calendar on them before
    // formatting. utcSecondFormat is pinned to UTC and tickDateFormat to the default zone.
    this.minuteDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:00 z");
    this.secondDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss z");
    this.utcSecondFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    this.utcSecondFormat.setTimeZone(CommonUtil.UTC);
    this.tickDateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    this.tickDateFormat.setTimeZone(CommonUtil.DEFAULT_TIME_ZONE);
  }

  @Override
  public boolean hasInstrument(MWInstrument instrument)
  {
    // Answers by refreshing: true only when a lookup finds an instrument of this service type, in
    // which case the passed instrument has also been updated in place.
    return refreshInstrument(instrument);
  }

  private boolean refreshInstrument(MWInstrument instrument) {
    // Looks up by this service's symbol plus the instrument's type, currency and exchange;
    // findInstrument may answer from the local cache or go to the server. A hit whose source type
    // is another service counts as not found.
    MWInstrument tmp = findInstrument(instrument.getSymbol(getServiceType()), instrument.getType(), instrument.getCurrency(), instrument
      .getExchange());
    if ((tmp == null) || (tmp.getSourceType() != getServiceType())) return false;
    // Field copies are bracketed by beginUpdate/endUpdate; a user-set tick override keeps its own
    // minimum tick while every other listed field is overwritten from the found instrument.
    MWInstrument.beginUpdate();
    instrument.setCurrency(tmp.getCurrency());
    if (!instrument.isTickOverride())
      instrument.setMinTick(tmp.getMinTick());
    instrument.setPLDivisor(tmp.getPLDivisor());
    instrument.setDescription(tmp.getDescription());
    instrument.setExpiryDate(tmp.getExpiryDate());
    instrument.setPriceMagnifier(tmp.getPriceMagnifier());
    instrument.setTitle(tmp.getTitle());
    instrument.setUnderlying(tmp.getUnderlying());
    instrument.setStrikePrice(tmp.getStrikePrice());
    instrument.setExchange(tmp.getExchange());
    MWInstrument.endUpdate();
    return true;
  }

  @Override
  protected List findInstruments(String symbol, String localSymbol, Enums.InstrumentType type, String currency, String exchange, boolean includeExpired)
  {
    // Start time for the slow-lookup log in the finally block, which fires on every exit path,
    // early returns included, but logs only when the whole search took over 5000 ms.
    long t1 = System.currentTimeMillis();
    boolean searchedLocally = false;
    try {
      MWInstrument ins;
      // The local lookup runs only with a symbol longer than five characters, a type and an
      // exchange; e.g. symbol "AAPL" (4 characters) goes straight to the server. When that lookup
      // misses, option types return an empty list without any server query.
      if ((!CommonUtil.isEmpty(symbol)) && (symbol.length() > 5) && (type != null) && (!CommonUtil.isEmpty(exchange))) {
        searchedLocally = true;
        ins = findInstrument(symbol, type, currency, exchange);
        if (ins != null) {
          return CommonUtil.toList(new MWInstrument[] { ins });
        }
        if (type.isOption()) {
          return new ArrayList();
        }
      }

      // The server query matches on the plain symbol field, unlike findInstrument, which sends the
      // value as localSymbol; currency and exchange are added only when given.
      Contract contract = new Contract();
      contract.symbol(symbol);
      contract.secType(IBUtil.toSecType(type));
      contract.includeExpired(includeExpired);
      if (!CommonUtil.isEmpty(currency)) contract.currency(currency);
      if (!CommonUtil.isEmpty(exchange)) contract.exchange(exchange);

      List result = requestContractDetails(contract);
      // When the server finds nothing and the local path was skipped, one findInstrument call is
      // tried as a fallback; it queries by localSymbol, so it can succeed where the symbol search
      // failed.
      if ((CommonUtil.isEmpty(result)) && (!searchedLocally)) {
        MWInstrument tmp = findInstrument(symbol, type, currency, exchange);
        if (tmp != null) return CommonUtil.toList(new MWInstrument[] { tmp });
      }

      List retval = new ArrayList();
      // A null or empty server result gives an empty list; otherwise every ContractDetails is
      // converted through IBUtil.toInstrument with this service, in server order.
      if (CommonUtil.isEmpty(result)) return retval;
      for (Iterator iter = result.iterator(); iter.hasNext(); ) {
        ContractDetails cd = (ContractDetails)iter.next();
        retval.add(IBUtil.toInstrument(cd, this));
      }
      return retval;
    } finally {
      long t2 = System.currentTimeMillis() - t1;
      if (t2 > 5000L) CommonUtil.LOG.info("IBService::doFindInstruments() symbol: " + symbol + " exchange: " + exchange + " type: " + type + " cur: " + currency + " elapsed: " + t2 + " ms");
    }

  }

  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange)
  {
    MWInstrument retval;
    // Locks on the interned string "INSTRUMENT:" plus the symbol, so concurrent lookups of the
    // same symbol run one at a time while lookups of other symbols proceed in parallel.
    synchronized (("INSTRUMENT:" + symbol).intern()) {
      // Without an exchange, the first related instrument that has this service type and the
      // requested instrument type wins, in getRelated order.
      if (CommonUtil.isEmpty(exchange)) {
        for (Object element : MWInstrument.getRelated(symbol)) {
          MWInstrument ins = (MWInstrument)element;
          if ((ins.getSourceType() == getServiceType()) && (ins.getType() == type)) return ins;
        }
      } else {
        // With an exchange, the cached entry is accepted when the request has no currency, the
        // entry has none, or CommonUtil.matches accepts the pair; otherwise the server is asked.
        retval = MWInstrument.get(symbol, exchange, getServiceType());
        if (retval != null) {
          if (CommonUtil.isEmpty(currency)) return retval;
          if (CommonUtil.isEmpty(retval.getCurrency())) return retval;
          if (CommonUtil.matches(currency, retval.getCurrency())) return retval;
        }
      }
      // Not cached locally: ask the server for the contract
      Contract contract = new Contract();
      // The symbol goes in as localSymbol. Futures and continuous futures are sent without the
      // exchange, and expired contracts are included. Only the first returned contract is
      // converted; the method returns null when nothing comes back.
      contract.localSymbol(symbol);
      contract.secType(IBUtil.toSecType(type));
      if ((!CommonUtil.isEmpty(exchange)) && (type != Enums.InstrumentType.FUTURE) && (type != Enums.InstrumentType.CONT_FUTURE)) {
        contract.exchange(exchange);
      }
      if (!CommonUtil.isEmpty(currency)) contract.currency(currency);
      contract.includeExpired(true);
      List result = requestContractDetails(contract);
      if (CommonUtil.isEmpty(result)) return null;
      return IBUtil.toInstrument((ContractDetails)result.get(0), this);
    }
  }

  @Override
  @SneakyThrows
  protected List findOptionExpireDates(String symbol, Enums.InstrumentType type, String exchange)
  {
    // The symbol is upper-cased before use, and the contract searched for is of the option type's
    // root type (getOptionRoot), limited to unexpired contracts.
    if (!CommonUtil.isEmpty(symbol)) symbol = symbol.toUpperCase();

    Contract contract = new Contract();
    contract.localSymbol(symbol);
    contract.secType(IBUtil.toSecType(type.getOptionRoot()));
    contract.includeExpired(false);
    if (!CommonUtil.isEmpty(exchange)) contract.exchange(exchange.toUpperCase());

    List result = requestContractDetails(contract);
    if ((CommonUtil.isEmpty(result)) && (!CommonUtil.isEmpty(symbol)) && (!CommonUtil.isEqual(symbol, symbol.toUpperCase()))) {
      symbol = symbol.toUpperCase();
      contract.localSymbol(symbol);
      result = requestContractDetails(contract);
    }
    // When no underlying contract is found, the call ends with E_IB_UNDERLYING_NOT_FOUND;
    // @SneakyThrows lets this checked exception leave a method that declares none.
    if (CommonUtil.isEmpty(result)) {
      CommonUtil.LOG.warning("IBService::doFindOptionExpireDates() options not found: " + symbol + " type: " + type + " exchange: " + exchange);

      throw new MWException(OrderErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
    }
    ContractDetails c = (ContractDetails)result.get(0);

    // Prefer the SMART routed contract when several match
    if (result.size() > 1) {
      for (Iterator iter = result.iterator(); iter.hasNext(); ) {
        ContractDetails cd = (ContractDetails)iter.next();
        if (CommonUtil.isEqual(cd.contract().exchange(), "SMART")) {
          c = cd;
          break;
        }
      }
    }

    // The underlying for reqSecDefOptParams defaults to "STK" with an empty exchange. Future
    // options switch to "FUT" and take the symbol and exchange from the found future, currency
    // options use "CASH" and index options "IND". The lambda needs final copies of these values.
    String ex = "";
    String securityType = "STK";
    String symTmp = symbol;
    if (type == Enums.InstrumentType.FUTURE_OPTION) {
      securityType = "FUT";
      symTmp = c.contract().symbol();
      ex = c.contract().exchange();
    }
    if (type == Enums.InstrumentType.CURRENCY_OPTION)
      securityType = "CASH";
    if (type == Enums.InstrumentType.INDEX_OPTION)
      securityType = "IND";
    String sym = symTmp;
    final String securityType2 = securityType;
    final String exchange2 = ex;
    final int conid = c.conid();

    // An empty list is parked under the request id before sending, runSynchronizedWait blocks on
    // the request key, and the list is removed afterwards with whatever was added to it. No chain
    // data yields null rather than an empty list.
    int reqId = nextRequestId();
    this.optionParamRequests.put(Integer.valueOf(reqId), new ArrayList());
    runSynchronizedWait(IBUtil.requestKey(reqId), () -> getClientSocket().reqSecDefOptParams(reqId, sym, exchange2, securityType2, conid));

    result = (List)this.optionParamRequests.remove(Integer.valueOf(reqId));
    if (CommonUtil.isEmpty(result)) return null;
    List retval = new ArrayList();
    for (Iterator iter = result.iterator(); iter.hasNext(); ) {
      OptionChainInfo oci = (OptionChainInfo)iter.next();
      // For stock underlyings a chain is skipped, with a log line, unless CommonUtil.matches
      // accepts its trading class against the symbol, so chains of other trading classes add no
      // dates.
      if ((CommonUtil.isEqual(securityType, "STK")) && (!CommonUtil.matches(sym, oci.tradingClass))) {
        CommonUtil.LOG.info("IBService:doFindOptions() skipping trading class: " + oci.tradingClass + " for underlyling: " + sym);
      }
      else
        for (String exp : (List<String>)oci.expirations) {
          // Each expiry string is parsed with IBUtil.expiryFormat into a timestamp. A date seen in
          // several chains is added once, and the list is sorted ascending at the end.
          long t = parseTime(exp, IBUtil.expiryFormat);
          if (!retval.contains(Long.valueOf(t))) retval.add(Long.valueOf(t));
        }
    }
    CommonUtil.sort(retval);
    return retval;
  }

  @Override
  @SneakyThrows
  protected List findOptionStrikePrices(String symbol, Enums.InstrumentType type, String exchange, Long expires) {
    // Same underlying lookup as findOptionExpireDates, but the exchange is sent as given rather
    // than upper-cased, and there is no second lookup after an empty result.
    if (!CommonUtil.isEmpty(symbol)) symbol = symbol.toUpperCase();

    Contract contract = new Contract();
    contract.localSymbol(symbol);
    contract.secType(IBUtil.toSecType(type.getOptionRoot()));
    contract.includeExpired(false);
    if (!CommonUtil.isEmpty(exchange)) contract.exchange(exchange);

    List result = requestContractDetails(contract);
    if (CommonUtil.isEmpty(result))
    {
      CommonUtil.LOG.warning("IBService::doFindOptionStrikePrices() options not found: " + symbol + " type: " + type + " exchange: " + exchange);

      throw new MWException(OrderErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
    }
    ContractDetails c = (ContractDetails)result.get(0);

    // Prefer the SMART routed contract when several match
    if (result.size() > 1) {
      for (Iterator iter = result.iterator(); iter.hasNext(); ) {
        ContractDetails cd = (ContractDetails)iter.next();
        if (CommonUtil.isEqual(cd.contract().exchange(), "SMART")) {
          c = cd;
          break;
        }
      }
    }
    int reqId = nextRequestId();

    String ex = "";
    String securityType = "STK";
    String symTmp = symbol;
    if (type == Enums.InstrumentType.FUTURE_OPTION)
    {
      securityType = "FUT";
      symTmp = c.contract().symbol();
      ex = c.contract().exchange();
    }
    if (type == Enums.InstrumentType.CURRENCY_OPTION)
      securityType = "CASH";
    if (type == Enums.InstrumentType.INDEX_OPTION)
      securityType = "IND";
    final String securityType2 = securityType;
    final String sym = symTmp;
    final String exchange2 = ex;
    final int conid = c.conid();

    String key = IBUtil.requestKey(reqId);

    this.optionParamRequests.put(Integer.valueOf(reqId), new ArrayList());
    runSynchronizedWait(key, () -> getClientSocket().reqSecDefOptParams(reqId, sym, exchange2, securityType2, conid));

    result = (List)this.optionParamRequests.remove(Integer.valueOf(reqId));
    if (CommonUtil.isEmpty(result)) return null;
    List retval = new ArrayList();
    // A given expiry is formatted in IBUtil.expiryFormat, and only chains listing that exact
    // string contribute strikes; a null expiry gives "", so every chain counts. Strikes are
    // de-duplicated and sorted, e.g. chains with [100, 105] and [105, 110] give [100, 105, 110].
    String expStr = expires == null ? "" : formatDate(expires, IBUtil.expiryFormat);
    for (Iterator iter = result.iterator(); iter.hasNext(); ) {
      OptionChainInfo oci = (OptionChainInfo)iter.next();
      if ((!CommonUtil.isEmpty(expStr)) && (!oci.expirations.contains(expStr)))
        continue;
      for (Double d : (List<Double>)oci.strikes) {
        if (!retval.contains(d)) retval.add(d);
      }
    }
    CommonUtil.sort(retval);
    return retval;
  }

  @Override
  @SneakyThrows
  protected List findOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expires, Double strike, boolean includeExpired)
  {
    String sym = symbol;
    // The exchange is normalized, and plain and index options without one are routed to "SMART".
    // Other types keep an empty exchange unless the future-option branch sets one.
    String ex = CommonUtil.normalize(exchange);
    if ((CommonUtil.isEmpty(ex)) && (CommonUtil.isOneOf(type, new Object[] { Enums.InstrumentType.OPTION, Enums.InstrumentType.INDEX_OPTION }))) {
      ex = "SMART";
    }

    // Future options are looked up through the underlying future
    if (type == Enums.InstrumentType.FUTURE_OPTION)
    {
      Contract contract = new Contract();
      contract.localSymbol(symbol);
      contract.secType(Types.SecType.FUT);

      if (!CommonUtil.isEmpty(exchange)) contract.exchange(exchange);

      List result = requestContractDetails(contract);
      if (CommonUtil.isEmpty(result))
      {
        CommonUtil.LOG.warning("InteractiveBrokersService::doFindOptionStrikePrices() options not found: " + symbol + " type: " + type + " exchange: " + exchange);

        throw new MWException(OrderErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
      }
      // Future options are searched by the symbol and exchange of the first matching future, not
      // by the string the caller passed.
      sym = ((ContractDetails)result.get(0)).contract().symbol();
      ex = ((ContractDetails)result.get(0)).contract().exchange();
    }

    Contract contract = new Contract();
    contract.symbol(sym);
    contract.secType(IBUtil.toSecType(type));
    // The expiry is formatted with IBUtil.expiryFormat, and a strike is set only when given, so a
    // null strike lists every strike for that expiry.
    contract.lastTradeDateOrContractMonth(formatDate(expires, IBUtil.expiryFormat));
    if (strike != null) contract.strike(strike.doubleValue());
    contract.includeExpired(includeExpired);
    contract.exchange(ex);

    List result = requestContractDetails(contract);
    if (CommonUtil.isEmpty(result))
    {
      // When the chosen exchange gives no result, the same request is repeated with the exchange
      // cleared.
      contract.exchange(null);

      result = requestContractDetails(contract);
    }

    List retval = new ArrayList();
    for (Iterator iter = result.iterator(); iter.hasNext(); ) {
      ContractDetails cd = (ContractDetails)iter.next();
      MWInstrument ins = IBUtil.toInstrument(cd, this);

      // A null optionType keeps both calls and puts; otherwise instruments of the other option
      // type are dropped.
      if ((optionType != null) && (ins.getOptionType() != optionType)) continue;

      retval.add(ins);
    }
    if ((type == Enums.InstrumentType.FUTURE_OPTION) && (!CommonUtil.isEmpty(result)))
    {
      ContractDetails c = (ContractDetails)result.get(0);

      // Find the underlying future: the exact contract, else the latest one expiring no later than the option
      Contract contract2 = new Contract();
      contract2.symbol(c.contract().symbol());
      contract2.exchange(c.contract().exchange());
      contract2.secType(Types.SecType.FUT);
      List result2 = requestContractDetails(contract2);
      // A future whose conid equals the option's underConid wins at once. Otherwise the future
      // with the latest expiry not after the option's expiry is kept. E.g. with optExpiry 150 and
      // futures at 100, 200, 120: 100 is kept, 200 is skipped as later than 150, and 120 replaces
      // 100.
      ContractDetails underlying = null;
      long expiry = 0L;
      long optExpiry = parseTime(c.contract().lastTradeDateOrContractMonth(), IBUtil.expiryFormat);
      for (ContractDetails cd : (List<ContractDetails>)result2) {
        if (cd.conid() == c.underConid()) {
          underlying = cd;
          break;
        }
        long t = parseTime(cd.contract().lastTradeDateOrContractMonth(), IBUtil.expiryFormat);
        if ((t > optExpiry) || (t <= expiry)) continue;
        underlying = cd;
        expiry = t;
      }

      // Every option in the returned list gets the underlying future's localSymbol as its base
      // symbol; the search used only the first result's contract.
      if (underlying != null) {
        for (Object element : retval) {
          MWInstrument i = (MWInstrument)element;
          i.setBaseSymbol(underlying.contract().localSymbol());
        }
      }
    }
    return retval;
  }

  private void requestAllMarketData()
  {
    // Does nothing when disconnected. Otherwise the requests run on a TaskScheduler thread, which
    // quits when isRunning() is already true. Ticks are requested for every instrument and depth
    // for every level-2 ticker; an exception stops the remaining requests and is only printed.
    if (!isActive()) return;
    TaskScheduler.execute(() -> {
      if (isRunning()) return;

      try {
        for (LiveTicker ticker : (List<LiveTicker>)getInstruments()) requestTickData2(ticker);
        for (LiveTicker ticker : (List<LiveTicker>)getLevel2Tickers()) requestMarketDepth2(ticker);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
  }

  @Override
  protected void dispatchChanges(List remTick, List tickTmp, List remTickTmp, List remQuote, List tmpDepth, List remDepth)
  {
    // Each list drives one action: remTick requests ticks, tickTmp cancels ticks, remTickTmp
    // requests depth and remQuote cancels depth. A failure for one ticker is swallowed, so the
    // rest of the list is still processed.
    for (LiveTicker ticker : (List<LiveTicker>)remTick) {
      try {
        requestTickData2(ticker);
      }
      catch (Exception e) {
      }
    }
    for (LiveTicker ticker : (List<LiveTicker>)tickTmp) {
      try {
        cancelTickData(ticker);
      }
      catch (Exception e) {
      }
    }
    for (LiveTicker ticker : (List<LiveTicker>)remTickTmp) {
      try {
        requestMarketDepth2(ticker);
      }
      catch (Exception e) {
      }
    }
    for (LiveTicker ticker : (List<LiveTicker>)remQuote) {
      try {
        cancelMarketDepth(ticker);
      }
      catch (Exception e) {
      }
    }
  }

  private void requestTickData2(LiveTicker ticker)
  {
    // Skips silently when inactive; after that, getClientSocket returns the live socket or throws.
    if (!isActive()) return;
    EClientSocket socket = getClientSocket();
    if (socket == null) return;
    synchronized (this.tickerRequests) {
      // tickerRequests maps each ticker to its open request id. A ticker already present is only
      // logged, so no second subscription is sent while its entry exists.
      if (this.tickerRequests.containsKey(ticker)) {
        CommonUtil.LOG.warning("IBService::requestTickData() data already requested for: " + ticker.getKey());

        return;
      }

      // The value named conid is the next request id, read from the counter directly. It is
      // registered with a PendingRequest carrying the ticker and its instrument.
      final int conid = this.nextRequestId++;
      PendingRequest req = new PendingRequest();
      req.instrument = ticker.getInstrument();
      req.ticker = ticker;
      PendingRequest.register(conid, req);

      Contract contract = IBUtil.toContract(ticker.getInstrument());

      // Continuous futures are subscribed as regular futures.
      if (contract.secType() == Types.SecType.CONTFUT) {
        contract.secType(Types.SecType.FUT);
      }
      runWithThrottle(() -> {
        // The tick list is a fixed string, and stock instruments get one more entry appended. The
        // ticker is entered in tickerRequests only inside the throttled action, after reqMktData
        // and reqMarketDataType(4) have been sent.
        String ticks = "100,101,104,106,165,236,375";

        if (ticker.getInstrument().isStock()) ticks = ticks + ",456";

        socket.reqMktData(conid, contract, ticks, false, false, null);
        socket.reqMarketDataType(4);
        this.tickerRequests.put(ticker, Integer.valueOf(conid));
      });
    }
  }

  private void cancelTickData(LiveTicker ticker) {
    // Null tickers, a disconnected service and tickers without an open request are ignored. The
    // entry is removed from tickerRequests whether or not a cancel could be sent.
    if (ticker == null) return;
    if (!isActive()) return;
    synchronized (this.tickerRequests) {
      if (!this.tickerRequests.containsKey(ticker))
        return;
      final Integer reqId = (Integer)this.tickerRequests.get(ticker);
      final EClientSocket socket = getClientSocket();
      if ((reqId != null) && (socket != null))
        runWithThrottle(() -> socket.cancelMktData(reqId.intValue()));
      this.tickerRequests.remove(ticker);
    }
  }

  private void requestMarketDepth2(LiveTicker ticker)
  {
    EClientSocket socket = getClientSocket();
    if (socket == null) return;

    MWInstrument instrument = ticker.getInstrument();
    synchronized (this.depthRequests) {
      // depthRequests blocks duplicate depth subscriptions the same way tickerRequests does for
      // ticks.
      if (this.depthRequests.containsKey(ticker)) {
        CommonUtil.LOG.warning("requestMarketDepth() depth already requested for: " + instrument);

        return;
      }

      final int conid = this.nextRequestId++;
      PendingRequest req = new PendingRequest();
      req.instrument = instrument;
      PendingRequest.register(conid, req);

      // A DepthHandler is installed as the quote stream only when the instrument has none, so an
      // existing stream is reused.
      if (getQuoteStream(instrument) == null) {
        setQuoteStream(ticker, new DepthHandler(ticker));
      }
      Contract contract = IBUtil.toContract(instrument);
      if (contract.secType() == Types.SecType.CONTFUT) {
        contract.secType(Types.SecType.FUT);
      }
      runWithThrottle(() -> {
        // Depth is asked for with 500 rows and smart depth on; the request id is recorded only
        // after the throttled call runs.
        socket.reqMktDepth(conid, contract, 500, true, null);
        this.depthRequests.put(ticker, Integer.valueOf(conid));
      });
    }
  }

  @Override
  public boolean isStale(MWInstrument instrument)
  {
    // Instruments of this service are never reported stale.
    return false;
  }

  @Override
  public BarResult getHistoricalBars(SeriesRequest sr, long start, long end)
  {
    try {
      EClientSocket socket = getClientSocket();
      if (socket == null) return new BarResult("", OrderErrorCodes.E_IB_NOT_CONNECTED.getMessage());

      MWInstrument instrument = sr.getDataInstrument();
      int barSize = sr.getEffectiveInterval();
      // rth starts as sr.isContinuous(), and futures without extended hours force it to false.
      // origStart keeps the caller's start for Google fills and gap checks after start is trimmed.
      boolean rth = sr.isContinuous();
      long origStart = start;
      if ((instrument.isFuture()) && (!instrument.hasExtendedHours())) {
        rth = false;
      }
      String symbolTmp = instrument.getHistoricalSymbol(getServiceType());

      CommonUtil.LOG.warning("IBService::getHistoricalData() symbol: " + symbolTmp + " bs: " + barSize + " start: " + CommonUtil.formatTimestamp(start) + " end: " + CommonUtil.formatTimestamp(end) + " rth: " + rth);

      final Contract contract = IBUtil.toContract(instrument);

      // Futures marked for continuous data are tried as CONTFUT unless the request says no roll.
      // When the contract-details lookup reports an error, the request falls back to FUT.
      if ((instrument.isFuture()) && (instrument.isUseContinuousData()) && (!sr.isNoRoll())) {
        contract.secType(Types.SecType.CONTFUT);
        try {
          requestContractDetailsOrThrow(contract);
        }
        catch (Exception e) {
          CommonUtil.LOG.info("IBService::getHistoricalData() CONTFUT option not available for (using regular future): " + instrument);

          contract.secType(Types.SecType.FUT);
        }
      }

      // Cash, commodity and CFD instruments are asked for MIDPOINT bars; all others for TRADES.
      final String whatToShow = CommonUtil.isOneOf(instrument.getType(), new Object[] { Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD }) ? "MIDPOINT" : "TRADES";

      // Earliest time the server has data for this instrument
      Long earliest = (Long)this.headTimestamps.get(instrument);

      // The head timestamp is requested only while headTimestamps holds nothing for the
      // instrument. The request id is mapped to the instrument in headTimestampRequests, and the
      // value is read back after the wait; if nothing was stored, earliest stays null and start is
      // not trimmed.
      if (earliest == null) {
        final int reqId1 = nextRequestId();
        this.headTimestampRequests.put(Integer.valueOf(reqId1), instrument);
        final String key1 = IBUtil.requestKey(reqId1);
        System.err.println("reqHeadTimeStamp() " + reqId1 + " " + contract + " " + whatToShow);

        runSynchronizedTimeout(key1, 600000L, () -> socket.reqHeadTimestamp(reqId1, contract, whatToShow, 1, 2));

        earliest = (Long)this.headTimestamps.get(instrument);
      }
      // A start before the earliest available time is moved up to it. When that leaves no span
      // (end at or before earliest), Google data for the original range is the only source, and it
      // is returned without a server bar request.
      if ((earliest != null) && (start < earliest.longValue())) {
        CommonUtil.LOG.info("IBService::getHistoricalData() " + instrument.getKey() + " trimming to historical limit: " + CommonUtil.formatDay(earliest.longValue()));

        start = earliest.longValue();
        if (end <= start) {
          TreeSet bars = new TreeSet();
          loadFromGoogle2(bars, instrument, barSize, origStart, end, rth);
          // maxHistory is the first bar's start, or getTimeout() when nothing loaded. A limit is
          // marked when maxHistory < getTimeout() - 365.25 days + 7 days, and is written only when
          // HistData's known limit is later than maxHistory, so the stored limit only moves
          // earlier. The same block appears twice below.
          long maxHistory = bars.isEmpty() ? getTimeout() : ((Bar2)bars.first()).getStartTime();

          long minHistory = getTimeout() - 31557600000L;
          if (maxHistory < minHistory + 604800000L) {
            CommonUtil.LOG.info("IBService::getHistoricalData() Marking historical limit(1): " + CommonUtil.formatDateTime(maxHistory) + " symbol: " + instrument.getKey() + " barSize: " + barSize);

            long historyLimit = HistData.resolveEarliestTime(null, instrument, barSize, rth);
            if (historyLimit > maxHistory) {
              HistData.setHistoryLimit2(instrument, barSize, maxHistory, rth);
            }
          }
          return new BarResult(new ArrayList(bars));
        }
      }
      // A zero span returns an empty result. Each unit count is rounded up, and all but years get
      // one extra unit: for 3 days (259200000 ms) minute = 4321 and day = 4, giving "4 D"; for 5
      // minutes minute = 6 < 12, so the duration is "301 S". Months count as 31 days, years as
      // 365.25 days.
      long diff = end - start;
      if (diff == 0L) return new BarResult();
      int year = (int)Math.ceil(diff / 31557600000.0D);
      int month = (int)Math.ceil(diff / 2678400000.0D) + 1;
      int week = (int)Math.ceil(diff / 604800000.0D) + 1;
      int day = (int)Math.ceil(diff / 86400000.0D) + 1;
      int minute = (int)Math.ceil(diff / 60000.0D) + 1;
      int second = (int)Math.ceil(diff / 1000.0D) + 1;

      // Express the requested span in the finest unit the server accepts for it
      String duration = "";
      // Spans of 6 to 20 years are all requested as "20 Y"; only spans over 20 years use their own
      // year count.
      if (minute < 12) duration = second + " S";
      else if (day <= 60) duration = day + " D";
      else if (week <= 26) duration = week + " W";
      else if (month <= 12) duration = month + " M";
      else if (year <= 5) duration = year + " Y";
      else if (year <= 20) duration = "20 Y";
      else duration = year + " Y";

      final int reqId = nextRequestId();

      // Bar sizes are in minutes: 1 gives "1 min", 5 gives "5 mins", and 1440 or more become "1
      // day".
      final int useRTH = rth ? 1 : 0;
      String bs = barSize + " min";
      if (barSize > 1) bs = bs + "s";
      if (barSize >= 1440) bs = "1 day";
      final String barSizeTmp = bs;

      // End is capped at the current time. Within two minutes (120000 ms) of getTimeout() the end
      // date is left empty; otherwise formatEndDate writes end plus two hours (7200000 ms), with
      // seconds zeroed.
      long currTime = CommonUtil.currentTime();
      if (end > currTime) end = currTime;

      String endDate = end >= getTimeout() - 120000L ? "" : formatEndDate(end + 7200000L);

      CommonUtil.LOG.info("IBService::getHistoricalData() " + symbolTmp + ":" + instrument.getExchange() + " type: " + contract.secType() + " reqId: " + reqId + " endDate: " + endDate + " duration: " + duration + " barSize: " + barSizeTmp + " whatToShow: " + whatToShow + " rth: " + useRTH);

      String key = IBUtil.requestKey(reqId);
      final String durationTmp = duration;

      // An empty TreeSet is parked under reqId, and sr is recorded in requestSources before
      // sending. Both are removed after the wait, and a missing set is replaced by an empty one,
      // so the code below never sees null.
      this.historicalRequests.put(Integer.valueOf(reqId), new TreeSet());
      this.requestSources.put(Integer.valueOf(reqId), sr);
      long t1 = System.currentTimeMillis();
      runSynchronizedTimeout(key, 600000L, () -> socket.reqHistoricalData(reqId, contract, endDate, durationTmp, barSizeTmp, whatToShow, useRTH, 2, false, null));

      SortedSet reqRecords = (SortedSet)this.historicalRequests.remove(Integer.valueOf(reqId));
      if (reqRecords == null) reqRecords = new TreeSet();
      this.requestSources.remove(Integer.valueOf(reqId));

      CommonUtil.LOG.info("IBService::getHistoricalData() " + symbolTmp + " records: " + reqRecords.size() + " elapsed: " + (System.currentTimeMillis() - t1));

      try
      {
        // Errors are checked only after the records are collected, so bars received before an
        // error can still reach the result.
        checkError2(reqId);
      } catch (MWException e) {
        CommonUtil.LOG.warning("IBService::getHistoricalData() error: " + e.getMessage());
        // A historical-limit error returns Google-filled bars and records the limit. Other errors
        // also try Google; the error is rethrown, and turned into an error result by the outer
        // catch, only when nothing was loaded and HistData has no cached data for the instrument.
        if (e.isError(OrderErrorCodes.E_IB_HISTORICAL_LIMIT)) {
          loadFromGoogle2(reqRecords, instrument, barSize, origStart, end, rth);
          long maxHistory = reqRecords.isEmpty() ? getTimeout() : ((Bar2)reqRecords.first()).getStartTime();

          long minHistory = getTimeout() - 31557600000L;
          if (maxHistory < minHistory + 604800000L) {
            CommonUtil.LOG.info("IBService::getHistoricalData() Marking historical limit(1): " + CommonUtil.formatDateTime(maxHistory) + " symbol: " + instrument.getKey() + " barSize: " + barSize);

            long historyLimit = HistData.resolveEarliestTime(null, instrument, barSize, rth);
            if (historyLimit > maxHistory) {
              HistData.setHistoryLimit2(instrument, barSize, maxHistory, rth);
            }
          }
          return new BarResult(new ArrayList(reqRecords));
        }

        loadFromGoogle2(reqRecords, instrument, barSize, origStart, end, rth);
        if ((reqRecords.isEmpty()) && (!HistData.hasCachedData(instrument)))
        {
          throw e;
        }

        return new BarResult(new ArrayList(reqRecords));
      }

      if (CommonUtil.isEmpty(reqRecords)) return new BarResult();

      // gapTime is how far the first bar starts after the originally requested start. E.g. asking
      // from day 0 and getting minute bars from day 10 on exceeds the 7-day threshold (14 days for
      // daily bars), so Google fills the front and the limit may be marked.
      long firstBar = ((Bar2)reqRecords.first()).getStartTime();
      long gapTime = firstBar - origStart;

      // A large gap before the first bar means the server hit its history limit
      long timeLimitErrorThreshold = barSize < 1440 ? 604800000L : 1209600000L;

      if (gapTime > timeLimitErrorThreshold) {
        loadFromGoogle2(reqRecords, instrument, barSize, origStart, end, rth);
        long maxHistory = reqRecords.isEmpty() ? getTimeout() : ((Bar2)reqRecords.first()).getStartTime();

        long minHistory = getTimeout() - 31557600000L;
        if (maxHistory < minHistory + 604800000L) {
          CommonUtil.LOG.info("IBService::getHistoricalData() Marking historical limit(2): " + CommonUtil.formatDateTime(maxHistory) + " symbol: " + instrument.getKey() + " barSize: " + barSize);

          long historyLimit = HistData.resolveEarliestTime(null, instrument, barSize, rth);
          if (historyLimit > maxHistory) {
            HistData.setHistoryLimit2(instrument, barSize, maxHistory, rth);
          }
        }
      }

      return new BarResult(new ArrayList(reqRecords));
    } catch (Exception e) {
      String errorId = "";
      if ((e instanceof MWException)) {
        MWException me = (MWException)e;
        errorId = me.getErrorId();
      }
      return new BarResult(errorId, e.getMessage());
    }
  }

  private void loadFromGoogle2(SortedSet prevResult, MWInstrument instrument, int barSize, long start, long end, boolean rth)
  {
    // Adds Google bars into prevResult in place. Runs only when Google data is enabled in
    // PlatformSettings and the instrument is a stock, an index or cash.
    if (!PlatformSettings.isGoogleDataEnabled()) return;

    if ((!instrument.isStock()) && (!instrument.isIndex()) && (!instrument.isCash())) {
      return;
    }
    CommonUtil.LOG.warning("IBService::loadFromGoogle() loading extra data from Google " + instrument.getKey());

    List list = GoogleUtil.getHistoricalData2(instrument, barSize, start, end, rth, false);

    // The cut-off is the first bar already present, or Long.MAX_VALUE when the set is empty, so
    // then every Google bar is taken. Later-starting bars are skipped, and bars that compare equal
    // to one already in the sorted set are not added.
    long firstReturnedBarTime = prevResult.isEmpty() ? Long.MAX_VALUE : ((Bar2)prevResult.first()).getStartTime();
    if (CommonUtil.isEmpty(list)) return;
    // Only fill in bars before the first one already loaded
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Bar2 b = (Bar2)iter.next();
      if (b.getStartTime() > firstReturnedBarTime) {
        continue;
      }
      prevResult.add(b);
    }
  }

  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest sr, long start, long end) {
    // Pages backwards from end: each page is prepended, and the next request ends at the earliest
    // tick received. Paging stops at a page under 500 ticks, when the earliest tick reaches start,
    // or after the first page when extended hours are included. On error the ticks gathered so far
    // are returned with the error id and message.
    List result = new ArrayList();
    try {
      List newResult = requestTicks(sr, start, end);
      result.addAll(0, newResult);
      // Page backwards while full pages keep coming
      while ((newResult.size() >= 500) && (((QuoteTick)newResult.get(0)).getTime() > start)) {
        if (sr.isIncludeExtended())
        {
          break;
        }
        newResult = requestTicks(sr, start, ((QuoteTick)newResult.get(0)).getTime());
        result.addAll(0, newResult);
      }
      if (CommonUtil.isEmpty(result)) return new HistoryResponse(result);
      return new HistoryResponse(result);
    } catch (Exception e) {
      String errorId = "";
      if ((e instanceof MWException)) {
        MWException me = (MWException)e;
        errorId = me.getErrorId();
      }
      return new HistoryResponse(result, errorId, e.getMessage());
    }
  }

  @SneakyThrows
  private List requestTicks(SeriesRequest sr, long start, long end)
  {
    // Throws E_IB_NOT_CONNECTED when the socket is null; @SneakyThrows lets the checked
    // MWException through.
    EClientSocket socket = getClientSocket();
    if (socket == null) throw new MWException(OrderErrorCodes.E_IB_NOT_CONNECTED);
    int reqId = this.nextRequestId++;
    MWInstrument instrument = sr.getDataInstrument();
    // Custom continuous series use their active contract, and every future is requested as a plain
    // FUT.
    if (instrument.isCustomContinuous())
      instrument = instrument.getActiveContract();
    final Contract contract = IBUtil.toContract(instrument);
    if (instrument.isFuture()) {
      contract.secType(Types.SecType.FUT);
    }
    // Only the end time is sent, formatted as yyyyMMdd-HH:mm:ss in the default zone; the start is
    // left null and a count of 1000 is given.
    final String endTime = formatDate(Long.valueOf(end), this.tickDateFormat);

    // BID_ASK ticks for cash, commodity and CFD instruments; TRADES for the rest.
    String whatToShow = CommonUtil.isOneOf(instrument.getType(), new Object[] { Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD }) ? "BID_ASK" : "TRADES";

    String key = IBUtil.requestKey(reqId);
    final String showTmp = whatToShow;

    this.tickRequests.put(Integer.valueOf(reqId), new TreeSet());
    this.requestSources.put(Integer.valueOf(reqId), sr);
    CommonUtil.LOG.info("IBService::getTicks() " + reqId + " " + instrument.getKey() + " whatToShow: " + whatToShow + " endDate: " + endTime);

    runSynchronizedTimeout(key, 600000L, () -> socket.reqHistoricalTicks(reqId, contract, null, endTime, 1000, showTmp, 0, true, null));

    // Ticks are collected in a TreeSet under reqId, which is removed after the wait and before
    // errors are checked.
    SortedSet reqRecords = (SortedSet)this.tickRequests.remove(Integer.valueOf(reqId));
    this.requestSources.remove(Integer.valueOf(reqId));
    try
    {
      checkError2(reqId);
    }
    catch (MWException e) {
      CommonUtil.LOG.warning("IBService::getTicks() error: " + e.getMessage());
      // On a historical-limit error the oldest tick, or end when none came, is compared with
      // getTimeout() minus 14 days. If older, HistData's tick limit (bar size 0) moves back to it
      // when the stored limit is later. The collected ticks are then returned instead of the
      // error; other errors are rethrown.
      if (e.isError(OrderErrorCodes.E_IB_HISTORICAL_LIMIT))
      {
        long minTime;
        if (CommonUtil.isEmpty(reqRecords)) minTime = end;
        else {
          minTime = ((QuoteTick)reqRecords.first()).getTime();
        }
        long minHistory = getTimeout() - 1209600000L;
        if (minTime < minHistory) {
          CommonUtil.LOG.info("IBService::getTicks() Marking historical limit: " + CommonUtil.formatDateTime(minTime) + " symbol: " + instrument.getKey());

          long historyLimit = HistData.resolveEarliestTime(null, instrument, 0, sr.isContinuous());

          if (historyLimit > minTime) {
            HistData.setHistoryLimit2(instrument, 0, minTime, sr.isContinuous());
          }
        }

        return new ArrayList(reqRecords);
      }
      throw e;
    }
    return new ArrayList(reqRecords);
  }

  private void cancelMarketDepth(LiveTicker ticker) {
    // The map entry is removed before the throttled cancel is queued, and removeBook then drops
    // the ticker's book, all under the depthRequests lock.
    final EClientSocket socket = getClientSocket();
    if ((socket == null) || (ticker == null)) return;
    synchronized (this.depthRequests) {
      if (!this.depthRequests.containsKey(ticker))
        return;
      final Integer reqId = (Integer)this.depthRequests.get(ticker);
      this.depthRequests.remove(ticker);
      runWithThrottle(() -> socket.cancelMktDepth(reqId.intValue(), true));
      removeBook(ticker);
    }
  }

  @Override
  protected boolean hasQuoteConsumers() {
    return false;
  }

  @Override
  public void registerService() {
    // On a new session the ticker and depth maps are cleared, so requestAllMarketData resends
    // every subscription instead of skipping them as already requested; then the server time is
    // requested.
    final EClientSocket socket = connection2.getSocket();
    if (!isActive()) return;
    synchronized (this.tickerRequests) {
      this.tickerRequests.clear();
    }
    synchronized (this.depthRequests) {
      this.depthRequests.clear();
    }
    requestAllMarketData();
    runWithThrottle(() -> socket.reqCurrentTime());
  }

  @Override
  public void unregisterService() {
    // Clears request bookkeeping and cancels the account summary subscription when reloadSession
    // opened one (id above 0). It then destroys the connection and stops the worker threads.
    // accountSummaryReqId is reset to 0, so the cancel is not sent twice.
    synchronized (this.tickerRequests) {
      this.tickerRequests.clear();
    }
    synchronized (this.depthRequests) {
      this.depthRequests.clear();
    }
    if (connection2 != null) {
      final EClientSocket socket = connection2.getSocket();
      if (this.accountSummaryReqId > 0) {
        runWithThrottle(() -> socket.cancelAccountSummary(this.accountSummaryReqId));
        this.accountSummaryReqId = 0;
      }
      connection2.destroy();
    }
    connection2 = null;
    stopThreads();
    running = false;
  }

  @Override
  public void loadInstruments() {
    // Performs the same connection teardown as unregisterService but leaves tickerRequests and
    // depthRequests as they are.
    if (connection2 != null) {
      final EClientSocket socket = connection2.getSocket();
      if (this.accountSummaryReqId > 0) {
        runWithThrottle(() -> socket.cancelAccountSummary(this.accountSummaryReqId));
        this.accountSummaryReqId = 0;
      }
      connection2.destroy();
    }
    connection2 = null;
    stopThreads();
    running = false;
  }

  @Override
  public boolean isActive()
  {
    // Active means a connection object exists and its socket reports connected; a null socket
    // counts as inactive.
    if (connection2 == null) return false;
    EClientSocket socket = connection2.getSocket();
    if ((socket == null) || (!socket.isConnected())) {
      return false;
    }
    return true;
  }

  @Override
  @SneakyThrows
  public boolean connect2()
  {
    // Probe the server with a throwaway connection
    IBConnection conn = new IBConnection(this);
    // The probe connection uses the fixed client id 12345 rather than the configured one and is
    // given 500 ms before its state is read.
    conn.configure(true);
    conn.connect(getConnectionInfo().getServer(), getConnectionInfo().getPort(), 12345);

    try
    {
      Thread.sleep(500L);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A recorded error sets lastConnectFailure, which makes connect() refuse attempts for about
    // the next 10 s, and is rethrown. A successful probe is destroyed before returning true.
    MWException error = conn.getLastError();
    if (error != null) {
      this.lastConnectFailure = System.currentTimeMillis();
      throw error;
    }
    if (!conn.getSocket().isConnected()) {
      return false;
    }
    conn.destroy(); return true;
  }

  @Override
  public void reloadSession()
  {
    // Needs an existing connection. Managed accounts and requestFA with 1, 2 and 3 are
    // re-requested. Any open account summary subscription is cancelled and a new one opened under
    // a fresh request id, waiting on the IB_ACCOUNT_SUMMARY key, the ACCOUNT_SUMMARY_KEY value,
    // before detach().
    if (this.connection2 == null) return;

    final EClientSocket socket = this.connection2.getSocket();

    runWithThrottle(() -> socket.reqManagedAccts());

    runWithThrottle(() -> socket.requestFA(1));
    runWithThrottle(() -> socket.requestFA(2));
    runWithThrottle(() -> socket.requestFA(3));

    if (this.accountSummaryReqId > 0) runWithThrottle(() -> socket.cancelAccountSummary(this.accountSummaryReqId));
    this.accountSummaryReqId = (this.nextRequestId++);
    runSynchronizedWait("IB_ACCOUNT_SUMMARY", () -> socket.reqAccountSummary(this.accountSummaryReqId, "All", "$LEDGER"));

    detach();
  }

  void refreshAccounts() {
    // Runs only with more than one account, not within 30 s of lastAccountRefresh, and not while
    // another refresh is in progress. The string-literal lock is one object for every caller
    // because literals are interned. Each account's update request is followed by a 2 s pause, so
    // three accounts take about 6 s.
    List accountIds = getAccountIds();
    if (accountIds.size() <= 1) return;
    if ((System.currentTimeMillis() - this.lastAccountRefresh < 30000L) || (this.accountsRefreshing)) return;
    this.accountsRefreshing = true;
    try {
      synchronized ("IB_REFRESH_ACCOUNTS_SYNC") {
        for (Iterator iter = accountIds.iterator(); iter.hasNext(); ) { final String acc = (String)iter.next();
          runThrottledBlocking(() -> getClientSocket().reqAccountUpdates(true, acc));

          try {
            Thread.sleep(2000L);
          } catch (Exception e) {
          }
        }
      }
    }
    finally
    {
      // The in-progress flag is cleared even when a request throws.
      this.accountsRefreshing = false;
    }
  }

  @Override
  @SneakyThrows
  public boolean login()
  {
    // With the account service disabled, the service marks itself not running, calls restart() and
    // reports failure.
    if (!AccountService.isEnabled()) {
      this.running = false;
      restart();
      return false;
    }
    // An already active connection rethrows its last recorded error, if any; otherwise a new
    // connection is attempted.
    if (isActive()) {
      MWException error = this.connection2.getLastError();
      if (error != null) throw error;
      return true;
    }
    return connect();
  }

  @Override
  public void placeOrders(List orders)
  {
    // All orders of the group share one OCA id
    String ocaId = null;
    // The first non-empty OCA id in list order is reused; only when none exists is a new "MWOCO_"
    // id generated through OrderDirectory.
    for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
      MWOrder o = (MWOrder)iter.next();
      if (!CommonUtil.isEmpty(o.getOCAId())) {
        ocaId = o.getOCAId();
        break;
      }
    }
    if (CommonUtil.isEmpty(ocaId)) ocaId = "MWOCO_" + OrderDirectory.genOCOID();
    for (Iterator iter = orders.iterator(); iter.hasNext(); ) { MWOrder o = (MWOrder)iter.next();
      o.setOCAId(ocaId);
    }
    // New orders go through placeOrder2 and existing ones through modifyOrder2, one after another
    // in list order.
    for (Iterator iter = orders.iterator(); iter.hasNext(); ) { MWOrder o = (MWOrder)iter.next();
      if (o.isNew())
        placeOrder2(o);
      else
        modifyOrder2(o);
    }
  }

  @Override
  @SneakyThrows
  public void placeOrder2(MWOrder order)
  {
    EClientSocket socket = getClientSocket();

    // The order takes the configured client id and the next value of nextOrderId as its IB id, and
    // OrderDirectory.assignNewOrderId gets the same number as text.
    order.setClientId(getConnectionInfo().getClientId() + "");
    int orderId = this.nextOrderId++;
    order.setIBOrderId(orderId);
    OrderDirectory.assignNewOrderId(order, orderId + "");

    Contract contract = IBUtil.toContract(order.getAcctInstrument());
    if (contract.secType() == Types.SecType.CONTFUT) {
      contract.secType(Types.SecType.FUT);
    }
    // The IB order is built before resolveClosingOrders. The attached limit and stop-trail child
    // orders are captured to be placed once this order has gone through.
    Order iborder = toIBOrder(order);

    order.resolveClosingOrders();
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopTrailOrder = order.getStopTrailOrder();
    try
    {
      // The order is registered in pendingOrders under its id and sent through the throttle. An
      // open-orders refresh is scheduled 250 ms later, and the thread waits on the order's monitor
      // until notified or 30 s pass. Because the monitor is held while sending, a notify cannot
      // arrive before the wait starts.
      addLock(order);
      synchronized (order) {
        this.pendingOrders.put(order.getOrderId(), order);
        CommonUtil.LOG.info("IBService::placeOrder(): id: " + orderId + " local symbol:" + contract.localSymbol() + " exchange:" + contract.exchange() + " pExchange:" + contract.primaryExch() + " currency:" + contract.currency() + " outsideRTH:" + iborder
          .outsideRth() + " expires:" + contract.lastTradeDateOrContractMonth());

        runWithThrottle(() -> socket.placeOrder(order.getIBOrderId(), contract, iborder));
        TaskScheduler.schedule(() -> runWithThrottle(() -> socket.reqOpenOrders()), 250L);

        order.wait(30000L);
      }
      // Resubmit under a new id if the server reported a duplicate order id
      if (isDuplicateOrderId()) {
        // The first duplicate skips the counter ahead by 5 before resubmitting, the second by
        // 1000. E.g. order 39 with nextOrderId 40 is resent as 45, then as 1046 if that clashes
        // too.
        this.nextOrderId += 5;
        String oldOrderId = order.getOrderId();
        orderId = this.nextOrderId++;
        order.setIBOrderId(orderId);
        OrderDirectory.assignNewOrderId(order, orderId + "");
        CommonUtil.LOG.warning("!!!Duplicate order ID: " + oldOrderId + " resubmitting with new ID: " + orderId);
        synchronized (order) {
          this.pendingOrders.put(order.getOrderId(), order);
          iborder.orderId(order.getIBOrderId());
          runWithThrottle(() -> socket.placeOrder(order.getIBOrderId(), contract, iborder));
          order.wait(30000L);
        }
      }
      if (isDuplicateOrderId()) {
        this.nextOrderId += 1000;
        String oldOrderId = order.getOrderId();
        orderId = this.nextOrderId++;
        order.setIBOrderId(orderId);
        OrderDirectory.assignNewOrderId(order, orderId + "");
        CommonUtil.LOG.warning("!!!Duplicate order ID2: " + oldOrderId + " resubmitting with new ID: " + order.getOrderId());

        synchronized (order) {
          this.pendingOrders.put(order.getOrderId(), order);
          iborder.orderId(order.getIBOrderId());
          runWithThrottle(() -> socket.placeOrder(order.getIBOrderId(), contract, iborder));
          order.wait(30000L);
        }
      }
      // An order left INACTIVE is re-registered and given 2 s more for a status change, then
      // dropped from pendingOrders.
      if (order.getStatus() == Enums.OrderStatus.INACTIVE) {
        this.pendingOrders.put(order.getOrderId(), order);
        synchronized (order) {
          order.wait(2000L);
        }
        this.pendingOrders.remove(order.getOrderId());
      }

      // The cancel-replace flag is cleared, and 500 ms pass before connection errors are read.
      order.setCancelReplaceInProgress(false);
      Thread.sleep(500L);

      if (this.connection2 != null) {
        MWException error = this.connection2.getOrderError();
        if (error == null) {
          error = this.connection2.getRequestError(order.getIBOrderId());
        }
        // Errors ending in "No such order", and any error on an already filled order, are ignored.
        // A rejection sets code "REJECTED" and the message as reason, tells OrderDirectory and
        // returns without placing child orders; other errors are rethrown. An id still in
        // pendingOrders means no reply came.
        if ((error != null) && (!error.getMessage().endsWith("No such order"))) {
          CommonUtil.LOG.warning("checkOrderError()  code: " + error.getCode() + " message: " + error.getMessage());
          if (!order.isFilled()) {
            if (error.isError(OrderErrorCodes.E_IB_ORDER_REJECTED)) {
              order.setRejected(true);
              order.setRejectCode("REJECTED");
              order.setRejectReason(error.getMessage());
              OrderDirectory.orderRejected(order.getOrderId());
              return;
            }
            throw new MWException(error);
          }
        }
        if (this.pendingOrders.containsKey(order.getOrderId())) {
          throw new MWException(OrderErrorCodes.W_IB_ORDER_NO_RESPONSE);
        }

      }

      // An order still new at this point gets a fresh id from OrderDirectory and one more send; if
      // it stays new, the call fails with E_IB_ORDER_NOT_ACCEPTED.
      if (order.isNew()) {
        CommonUtil.LOG.warning("IBService::placeOrder() !!!!order is still new! ID: " + order.getOrderId());

        OrderDirectory.assignNewOrderId(order);
        Thread.sleep(1000L);
        synchronized (order) {
          this.pendingOrders.put(order.getOrderId(), order);
          CommonUtil.LOG.info("IBService::placeOrder() placing order again: " + order);
          runWithThrottle(() -> socket.placeOrder(order.getIBOrderId(), contract, iborder));
          order.wait(30000L);
        }
        Thread.sleep(500L);
        checkOrderError2(order.getOrderId());
        if (order.isNew()) throw new MWException(OrderErrorCodes.E_IB_ORDER_NOT_ACCEPTED);
      }
      OrderDirectory.setEstPositionInQueue(order);
      // After a market parent, the children lose their parent id, so toIBOrder sends them without
      // one. Two children go through placeOrders together and share one OCA group, and a single
      // child is placed directly; both paths re-enter placeOrder2.
      if (order.isMarket()) {
        if (limitOrder != null) limitOrder.setParentId(null);
        if (stopTrailOrder != null) stopTrailOrder.setParentId(null);
      }
      if ((limitOrder != null) && (stopTrailOrder != null)) {
        placeOrders(CommonUtil.toList(new MWOrder[] { limitOrder, stopTrailOrder }));
      } else if (limitOrder != null) {
        placeOrder2(limitOrder);
      } else if (stopTrailOrder != null) {
        placeOrder2(stopTrailOrder);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      // The lock added before the handshake is released on every path, including the rejection
      // return.
      removeLock(order);
    }
  }

  @Override
  @SneakyThrows
  public void cancelOrder2(MWOrder order)
  {
    EClientSocket socket = getClientSocket();
    // An order without an IB id (0) cannot be cancelled. The order is tracked in pendingOrders
    // under its IB id as text and waited on for up to 30 s; checkOrderError2 then throws on a
    // recorded error or when the id was not cleared.
    final int id = order.getIBOrderId();
    if (id == 0) throw new MWException(OrderErrorCodes.E_IB_CANCEL_ORDER_INVALID_ORDER_ID);
    try {
      addLock(order);
      synchronized (order) {
        CommonUtil.LOG.info("IBService::cancelOrder() cancelling order: " + order);
        this.pendingOrders.put(order.getIBOrderId() + "", order);
        runWithThrottle(() -> socket.cancelOrder(id, ""));
        order.wait(30000L);
      }
      checkOrderError2(order.getIBOrderId() + "");
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      removeLock(order);
    }
  }

  @Override
  @SneakyThrows
  public void modifyOrder2(MWOrder order) {
    // A change to the outside-regular-hours flag is handled by replaceOrder instead of a
    // modification.
    if (order.isOutsideRTH() != order.isAdjustedOutsideRTH()) {
      replaceOrder(order);
      return;
    }
    EClientSocket socket = getClientSocket();

    MWInstrument ins = order.getAcctInstrument();
    Contract contract = IBUtil.toContract(ins);
    if (contract.secType() == Types.SecType.CONTFUT) {
      contract.secType(Types.SecType.FUT);
    }
    Order iborder = toIBOrder(order);

    // The adjusted quantity is rounded and kept, so it can be compared with the order's quantity
    // after the reply.
    int qty = Math.round(order.getAdjustedQuantity());

    if (order.getIBOrderId() == 0) {
      throw new MWException(OrderErrorCodes.E_IB_MODIFY_ORDER_INVALID_ORDER_ID);
    }
    order.resolveClosingOrders();
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopTrailOrder = order.getStopTrailOrder();
    try
    {
      boolean adjustedLimit = isAdjustedLimit(order);
      float triggerPrice = order.getTriggerPrice();
      addLock(order);
      synchronized (order) {
        this.pendingOrders.put(order.getOrderId(), order);
        // The modification is a placeOrder with the existing id parsed from getOrderId(); the
        // send, refresh and wait follow the same handshake as placeOrder2.
        runWithThrottle(() -> socket.placeOrder(CommonUtil.parseInt(order.getOrderId()), contract, iborder));
        TaskScheduler.schedule(() -> runWithThrottle(() -> socket.reqOpenOrders()), 250L);
        order.wait(30000L);
      }
      // On a duplicate id the order takes a new id from OrderDirectory and is sent once more;
      // unlike placeOrder2, there is no second retry.
      if (isDuplicateOrderId()) {
        CommonUtil.LOG.warning("!!!Duplicate order ID resubmitting...");
        OrderDirectory.assignNewOrderId(order);
        iborder.orderId(order.getIBOrderId());
        synchronized (order) {
          this.pendingOrders.put(order.getOrderId(), order);
          runWithThrottle(() -> socket.placeOrder(CommonUtil.parseInt(order.getOrderId()), contract, iborder));
          order.wait(30000L);
        }
      }

      // If the quantity has not yet caught up with the adjustment (e.g. adjusted 150 while the
      // order still shows 100), the thread waits up to 2 s more.
      if (qty != Math.round(order.getQuantity())) {
        this.pendingOrders.put(order.getOrderId(), order);
        synchronized (order) {
          order.wait(2000L);
        }
        this.pendingOrders.remove(order.getOrderId());
      }
      if (this.connection2 != null) {
        // An error stored for this IB id in the connection's orderErrors is removed and thrown
        // first. Then general order errors, except "No such order", are thrown, and rejections are
        // reported to OrderDirectory first.
        MWException error = (MWException)this.connection2.orderErrors.remove(Integer.valueOf(order.getIBOrderId()));
        if (error != null) {
          throw error;
        }
        error = this.connection2.getOrderError();
        if ((error != null) && (!error.getMessage().endsWith("No such order"))) {
          CommonUtil.LOG.warning("checkOrderError()  code: " + error.getCode() + " message: " + error.getMessage());
          if (error.isError(OrderErrorCodes.E_IB_ORDER_REJECTED))
          {
            OrderDirectory.orderRejected(order.getOrderId());
          }
          throw new MWException(error);
        }
        if (this.pendingOrders.containsKey(order.getOrderId())) {
          throw new MWException(OrderErrorCodes.W_IB_ORDER_NO_RESPONSE);
        }
      }
      checkOrderError2(order.getOrderId());
      // Trailing orders record the trigger price captured before sending as their trail stop when
      // the instrument accepts it as valid. Queue position is re-estimated only when the limit was
      // adjusted.
      if ((order.isTrail()) && (ins.isValueValid(triggerPrice)))
      {
        order.setTrailStopPrice(triggerPrice);
      }
      if (adjustedLimit)
        OrderDirectory.setEstPositionInQueue(order);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      removeLock(order);
    }
    // Adjusted child orders are modified after this order's lock is released, each through its own
    // modifyOrder2 call.
    if ((limitOrder != null) && (limitOrder.isAdjusted())) {
      modifyOrder2(limitOrder);
    }
    if ((stopTrailOrder != null) && (stopTrailOrder.isAdjusted()))
      modifyOrder2(stopTrailOrder);
  }

  @Override
  public void stopFeed() throws MWException
  {
    // Rebuilds the open-order view. Directory orders of this service and the connection's order
    // state are cleared, all open orders are requested, and the thread waits on the connection's
    // requestLock for up to 30 s. getClientSocket runs first and may connect or throw.
    final EClientSocket socket = getClientSocket();
    IBConnection conn = this.connection2;
    if (conn == null) return;
    try
    {
      OrderDirectory.clearOrders(this);
      conn.resetOrderState();
      runWithThrottle(() -> socket.reqAllOpenOrders());
      addLock(conn.requestLock);
      synchronized (conn.requestLock) {
        conn.requestLock.wait(30000L);
      }
      try {
        // Recorded order errors are rethrown only for client id 0; other clients ignore them.
        checkOrderError2("-10000000");
      } catch (MWException e) {
        if (getConnectionInfo().getClientId() == 0) throw e;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      removeLock(conn.requestLock);
    }
  }

  @SneakyThrows
  private boolean connect() {
    // Wait a while after a failed attempt before trying again
    if (this.lastConnectFailure > 0L) {
      // Attempts are refused until more than 9999 ms have passed since a failure; after that the
      // marker is cleared and connecting proceeds.
      if (System.currentTimeMillis() - this.lastConnectFailure > 9999L)
      {
        this.lastConnectFailure = 0L;
      }
      else {
        return false;
      }
    }
    // Any previous connection is destroyed before a new one is made with the configured server,
    // port and client id; quote consumers start right after the connect call.
    if (this.connection2 != null) this.connection2.destroy();
    ConnectionInfo ci = getConnectionInfo();

    this.connection2 = new IBConnection(this);

    CommonUtil.LOG.info("IBService::_connect() " + ci.getServer() + ":" + ci.getPort() + " client: " + ci.getClientId());

    this.connection2.connect(ci.getServer(), ci.getPort(), ci.getClientId());

    QuoteConsumer.startConsumers2(this);

    try
    {
      Thread.sleep(500L);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An error recorded within the first 500 ms aborts with the failure time set. A socket that is
    // still not connected is destroyed and forgotten, which also starts the pause.
    MWException error = this.connection2.getLastError();
    if (error != null) {
      this.lastConnectFailure = System.currentTimeMillis();
      throw error;
    }
    if (!this.connection2.getSocket().isConnected())
    {
      this.lastConnectFailure = System.currentTimeMillis();
      this.connection2.destroy();
      this.connection2 = null;
      return false;
    }
    EClientSocket socket = this.connection2.getSocket();

    // Only client id 0 asks for automatic binding of open orders. The connection then requests
    // managed accounts, FA data 1 to 3, server time and market data type 3, starts the worker
    // threads and schedules a ReconnectTask in 60 s.
    if (ci.getClientId() == 0)
      runWithThrottle(() -> socket.reqAutoOpenOrders(true));
    runWithThrottle(() -> socket.reqManagedAccts());
    runWithThrottle(() -> socket.requestFA(1));
    runWithThrottle(() -> socket.requestFA(2));
    runWithThrottle(() -> socket.requestFA(3));
    runWithThrottle(() -> socket.reqCurrentTime());
    runWithThrottle(() -> socket.reqMarketDataType(3));

    startThreads();
    TaskScheduler.schedule(new ReconnectTask(this), 60000L);
    return true;
  }

  @SneakyThrows
  synchronized EClientSocket getClientSocket() {
    // Synchronized on the service, so one thread at a time checks and reconnects. During the
    // reconnect pause connect() returns false, and the call throws E_IB_NOT_CONNECTED.
    if (isActive()) return this.connection2.getSocket();
    if (connect()) return this.connection2.getSocket();
    throw new MWException(OrderErrorCodes.E_IB_NOT_CONNECTED);
  }

  private void checkError2(int requestId) throws MWException {
    // With no connection there is nothing to check; otherwise a stored error for the request id is
    // logged and rethrown wrapped in a new MWException.
    if (this.connection2 == null) return;
    MWException error = this.connection2.getRequestError(requestId);
    if (error != null) {
      CommonUtil.LOG.warning("checkError() reqId: " + requestId + " code: " + error.getCode() + " message: " + error.getMessage());

      throw new MWException(error);
    }
  }

  private void checkOrderError2(String orderId) throws MWException {
    // A rejection is reported to OrderDirectory, error 10147 cancels the order there, and every
    // recorded order error is rethrown. With no error, an order id still in pendingOrders means no
    // reply came.
    if (this.connection2 == null) return;
    MWException error = this.connection2.getOrderError();
    if (error != null) {
      CommonUtil.LOG.warning("checkOrderError()  code: " + error.getCode() + " message: " + error.getMessage());
      if (error.isError(OrderErrorCodes.E_IB_ORDER_REJECTED))
        OrderDirectory.orderRejected(orderId);
      else if (error.getCode() == 10147)
        OrderDirectory.cancelOrder(orderId);
      throw new MWException(error);
    }
    if (this.pendingOrders.containsKey(orderId))
      throw new MWException(OrderErrorCodes.W_IB_ORDER_NO_RESPONSE);
  }

  private boolean isDuplicateOrderId()
  {
    // True only when getDuplicateOrderError returns that code; getOrderError is then called and
    // its result dropped.
    if (this.connection2 == null) return false;
    MWException error = this.connection2.getDuplicateOrderError();
    // 103: duplicate order id
    if ((error != null) && (error.getCode() == 103)) {
      this.connection2.getOrderError();
      return true;
    }
    return false;
  }

  @Override
  public void startFeed() {
    // Keep closed positions so they can be restored after the reload
    ArrayList closed = new ArrayList();
    // Closed positions of every account are kept before clearAllPositions and re-created after
    // reqPositions is queued; then bookUpdateLoop sets positionsDirty.
    for (Object aid : getAccountIds()) {
      for (Position p : (List<Position>)Positions.byAccount((String)aid)) {
        if (p.isClosed()) {
          closed.add(p);
        }
      }
    }
    clearAllPositions();

    EClientSocket socket = getClientSocket();
    runWithThrottle(() -> socket.reqPositions());
    for (Position p : (ArrayList<Position>)closed) {
      Positions.created(p);
    }
    bookUpdateLoop();
  }

  @Override
  public void onRefresh() {
    // Executions are requested from the time of the latest known execution of this service type,
    // or with no time filter (0) when there is none.
    Execution latest = Executions.getLatest(getServiceType());
    if (latest != null)
      requestExecutions(latest.getTime());
    else
      requestExecutions(0L);
  }

  private void requestExecutions(long lastExecTime) {
    EClientSocket socket = getClientSocket();

    // One PendingRequest serves as the wait object for every request; it is registered under each
    // new request id and waited on for up to 30 s per request.
    PendingRequest req = new PendingRequest();
    try {
      addLock(req);
      List tmpAccounts = new ArrayList(getAccounts());
      // The loop walks a copy, so tmpAccounts can be edited while iterating; accounts that are not
      // IBAccount, and IB accounts of other types, are dropped.
      Iterator iter = new ArrayList(tmpAccounts).iterator();

      // Only plain IB accounts are queried one by one
      while (iter.hasNext()) {
        Account account = (Account)iter.next();
        if (!(account instanceof IBAccount))
          tmpAccounts.remove(account);
        else {
          IBAccount mwAccount = (IBAccount)account;
          if (mwAccount.getAccountType() != Enums.IBAccountType.ACCOUNT) {
            tmpAccounts.remove(account);
          }
        }
      }

      // With at most one such account, one request covers everything, filtered by this client id
      // and, when given, the last execution time. Otherwise each account gets its own request with
      // its account code.
      if (tmpAccounts.size() <= 1) {
        ExecutionFilter filter = new ExecutionFilter();
        if (lastExecTime > 0L)
          filter.time(formatExecutionTime(lastExecTime));
        int reqId = this.nextRequestId++;
        PendingRequest.register(reqId, req);

        filter.clientId(getConnectionInfo().getClientId());
        synchronized (req) {
          req.requested = true;
          runWithThrottle(() -> socket.reqExecutions(reqId, filter));
          req.wait(30000L);
        }
      }
      else
      {
        for (Iterator accountIter = tmpAccounts.iterator(); accountIter.hasNext(); ) {
          Account account = (Account)accountIter.next();
          ExecutionFilter filter = new ExecutionFilter();
          if (lastExecTime > 0L)
            filter.time(formatExecutionTime(lastExecTime));
          int reqId = this.nextRequestId++;
          PendingRequest.register(reqId, req);

          filter.clientId(getConnectionInfo().getClientId());
          CommonUtil.LOG.info("IBService::loadTradeHistory() requesting executions: " + account.getAccountID());
          filter.acctCode(account.getAccountID());
          synchronized (req) {
            req.requested = true;
            runWithThrottle(() -> socket.reqExecutions(reqId, filter));
            req.wait(30000L);
          }
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      removeLock(req);
    }
  }

  String formatEndDate(long time) {
    // A default-zone calendar is set on the shared minuteDateFormat, so output is in that zone
    // with seconds always 00; e.g. 14:37:52 prints as 14:37:00 followed by the zone.
    Calendar cl = CommonUtil.getCalendar(CommonUtil.DEFAULT_TIME_ZONE);
    String result;
    synchronized (cl) {
      cl.setTimeInMillis(time);
      this.minuteDateFormat.setCalendar(cl);
      result = this.minuteDateFormat.format(new Date(time));
    }
    return result;
  }

  List requestContractDetails(Contract contract) {
    // Parks an empty list under a new id, sends reqContractDetails under the request key and
    // returns the list once runSynchronized ends. Errors are not checked here, so callers see only
    // what arrived.
    int requestId = nextRequestId();
    this.contractRequests.put(Integer.valueOf(requestId), new ArrayList());
    runSynchronized(IBUtil.requestKey(requestId), () -> getClientSocket().reqContractDetails(requestId, contract));

    return (List)this.contractRequests.remove(Integer.valueOf(requestId));
  }

  List requestContractDetailsOrThrow(Contract contract) throws MWException {
    // Same as requestContractDetails, but a stored error for the request id is thrown before the
    // list is returned.
    int requestId = nextRequestId();
    this.contractRequests.put(Integer.valueOf(requestId), new ArrayList());
    runSynchronized(IBUtil.requestKey(requestId), () -> getClientSocket().reqContractDetails(requestId, contract));

    checkError2(requestId);
    return (List)this.contractRequests.remove(Integer.valueOf(requestId));
  }

  public int nextRequestId() {
    // Returns the current counter value and advances it by one.
    return this.nextRequestId++;
  }

  public static String describeContract(Contract c) {
    return c.symbol() + " " + c.localSymbol() + " " + c.primaryExch() + " " + c.exchange() + " " + c.currency();
  }

  String formatExecutionTime(long time) {
    // Same approach as formatEndDate but keeps the seconds, giving yyyyMMdd HH:mm:ss plus zone for
    // the execution filter.
    Calendar cl = CommonUtil.getCalendar(CommonUtil.DEFAULT_TIME_ZONE);
    String result;
    synchronized (cl) {
      cl.setTimeInMillis(time);
      this.secondDateFormat.setCalendar(cl);
      result = this.secondDateFormat.format(new Date(time));
    }
    return result;
  }

  public Order toIBOrder(MWOrder morder) {
    Order order = new Order();

    // The order's account must be an IBAccount. Groups send the account id as FA group with the
    // account's method, allocations send it as FA profile, and all others send it as the plain
    // account.
    String acct = morder.getAccountId();
    IBAccount account = (IBAccount)morder.getAccount();
    switch (account.getAccountType()) {
    case GROUP:
      order.faGroup(acct);
      order.faMethod(account.getFaMethod());
      break;
    case ALLOCATION:
      order.faProfile(acct);
      break;
    default:
      order.account(acct);
    }

    order.orderId(morder.getIBOrderId());
    order.clientId(CommonUtil.parseInt(morder.getClientId()));
    order.permId(CommonUtil.parseInt(morder.getPermanentId()));
    // A parent id is sent only when the order is not force-attached to the client and its parent
    // exists and is not yet filled.
    if (!morder.isForceClientAttached()) {
      MWOrder p = morder.getParentOrder();
      if ((p != null) && (!p.isFilled())) order.parentId(CommonUtil.parseInt(morder.getParentId()));
    }
    // An OCA id puts the order in that OCA group with type 3.
    if (!CommonUtil.isEmpty(morder.getOCAId())) {
      order.ocaGroup(morder.getOCAId());
      order.ocaType(3);
    }
    // An action outside BUY, SELL and SHORT sets no action here.
    switch (morder.getAction()) {
    case BUY:
      order.action("BUY");
      break;
    case SELL:
      order.action("SELL");
      break;
    case SHORT:
      order.action("SHORT");
    }

    // Quantity is sent as the rounded absolute adjusted quantity, e.g. -2.6 becomes 3; the
    // direction comes from the action.
    order.totalQuantity(Decimal.get(Math.round(Math.abs(morder.getAdjustedQuantity()))));
    // Order types map name for name; an unlisted type sets no order type here.
    switch (morder.getType()) {
    case MKT:
      order.orderType("MKT");
      break;
    case MIT:
      order.orderType("MIT");
      break;
    case LIT:
      order.orderType("LIT");
      break;
    case MOC:
      order.orderType("MOC");
      break;
    case LOC:
      order.orderType("LOC");
      break;
    case LMT:
      order.orderType("LMT");
      break;
    case STP:
      order.orderType("STP");
      break;
    case STPLMT:
      order.orderType("STPLMT");
      break;
    case TRAIL:
      order.orderType("TRAIL");
      break;
    case TRAILLMT:
      order.orderType("TRAILLMT");
      break;
    case TRAILLIT:
      order.orderType("TRAILLIT");
      break;
    case TRAILMIT:
      order.orderType("TRAILMIT");
    }

    // For instruments from another source, round prices with the matching IB instrument
    MWInstrument ins = morder.getAcctInstrument();
    boolean resolve = false;
    Enums.ServiceType st = ins.getSourceType();
    // An instrument from a non-IB source may have an IB instrument of the same type cached under
    // this service's symbol and exchange. That IB instrument then does the price rounding, and the
    // rounded prices are written back to the order's adjusted values.
    if ((st != null) && (!st.isIB())) {
      MWInstrument tmp = MWInstrument.get(ins.getSymbol(getServiceType()), ins.getExchange(getServiceType()), getServiceType());
      if ((tmp != null) && (tmp.getType() == ins.getType())) {
        ins = tmp;
        resolve = true;
      }
    }
    // Trailing-limit prices are sent unrounded, with the trail given as auxPrice.
    if (morder.getType() == Enums.OrderType.TRAILLMT) {
      order.lmtPrice(morder.getAdjustedLimitPrice());
      order.auxPrice(morder.getAdjustedAuxPrice());
    } else {
      order.lmtPrice(ins.round((double)morder.getAdjustedLimitPrice()));
      order.auxPrice(ins.round((double)morder.getAdjustedAuxPrice()));
    }
    if (resolve) {
      morder.setAdjustedLimitPrice(ins.round(morder.getAdjustedLimitPrice()));
      morder.setAdjustedAuxPrice(ins.round(morder.getAdjustedAuxPrice()));
    }
    Enums.TIF tif = morder.getAdjustedTif();
    // GTC market orders on options are sent as DAY; a null TIF is sent as GTC, and DTC as "IOC".
    if ((tif == Enums.TIF.GTC) && (morder.getType() == Enums.OrderType.MKT) && (ins.isOption()))
    {
      tif = Enums.TIF.DAY;
    }
    if (tif == null) {
      order.tif("GTC");
    } else {
      switch (tif) {
      case DAY:
        order.tif("DAY");
        break;
      case GTC:
        order.tif("GTC");
        break;
      case GTD:
        order.tif("GTD");
        break;
      case DTC:
        order.tif("IOC");
      }
    }

    // outsideRth is set only when the connection supports it for this instrument and order type. A
    // GTD order with a date gets it as goodTillDate through formatEndDate.
    if (getConnection().supportsOutsideRTH(ins.getType(), morder.getType())) {
      order.outsideRth(morder.isAdjustedOutsideRTH());
    }
    if ((tif == Enums.TIF.GTD) && (morder.getAdjustedGTD() != null)) {
      order.goodTillDate(formatEndDate(morder.getAdjustedGTD().getTime()));
    }
    return order;
  }

  @Override
  protected boolean shouldThrottle()
  {
    // Requests always go through the base class throttle, with the limit and window returned
    // below.
    return true;
  }

  @Override
  protected int getThrottleLimit()
  {
    return 1000;
  }

  @Override
  protected int getThrottleWindow()
  {
    return 50;
  }

  boolean isHistoricalLimitMarked(MWInstrument instrument) {
    // Instruments never marked read as false.
    Boolean result = (Boolean)this.historicalLimitMarks.get(instrument.getKey());
    return (result != null) && (result.booleanValue());
  }

  void markHistoricalLimit(MWInstrument instrument) {
    this.historicalLimitMarks.put(instrument.getKey(), Boolean.valueOf(true));
  }

  void bookUpdateLoop() {
    // Only raises positionsDirty; no loop runs here.
    this.positionsDirty = true;
  }

  /**
   * pendingOrders is a plain HashMap of orders awaiting a reply, keyed by id text. The
   * synchronized maps below hold per-request results keyed by request id, and headTimestamps
   * caches the earliest data time per instrument.
   */
  Map pendingOrders = new HashMap();
  Map contractRequests = Collections.synchronizedMap(new HashMap());
  Map optionParamRequests = Collections.synchronizedMap(new HashMap());
  Map historicalRequests = Collections.synchronizedMap(new HashMap());
  Map tickRequests = Collections.synchronizedMap(new HashMap());
  Map requestSources = Collections.synchronizedMap(new HashMap());
  Map headTimestamps = Collections.synchronizedMap(new HashMap());
  Map headTimestampRequests = Collections.synchronizedMap(new HashMap());

  /**
   * Sets the next id placeOrder2 will use.
   */
  void setNextOrderId(int id) {
    this.nextOrderId = id;
  }

  /**
   * Maps instrument keys to true once marked.
   */
  Map historicalLimitMarks = Collections.synchronizedMap(new HashMap());
  /**
   * -1 means no account summary subscription; reloadSession stores the live request id, and
   * teardown resets it to 0.
   */
  private int accountSummaryReqId = -1;
  /**
   * Time of the last failed connect in ms; 0 means no pause is active.
   */
  private long lastConnectFailure = 0L;
  private SimpleDateFormat minuteDateFormat;
  private SimpleDateFormat secondDateFormat;
  private SimpleDateFormat utcSecondFormat;
  private SimpleDateFormat tickDateFormat;
  private int nextOrderId = 0;
  boolean positionsDirty = false;
  private boolean accountsRefreshing = false;
  long lastAccountRefresh = 0L;
  /**
   * Request ids start at a value from CommonUtil.randomInt(1, 100000) and only increase.
   */
  private int nextRequestId = CommonUtil.randomInt(1, 100000);
  private IBConnection connection2;
  /**
   * tickerRequests and depthRequests map each LiveTicker to its open request id and are guarded by
   * their own monitors.
   */
  private Map tickerRequests = new HashMap();
  private Map depthRequests = new HashMap();
  /**
   * Key names for account update and summary waits; reloadSession passes the summary value as a
   * literal.
   */
  static final String ACCOUNT_UPDATES_KEY = "IB_ACCOUNT_UPDATES";
  static final String ACCOUNT_SUMMARY_KEY = "IB_ACCOUNT_SUMMARY";
}
