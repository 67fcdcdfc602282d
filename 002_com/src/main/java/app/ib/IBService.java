/*
 * Connects the trading platform's service layer to the IB client API through an `EClientSocket`
 * held by one `IbConnection`. It covers instrument and option-chain lookups, live tick and depth
 * subscriptions, historical bars and ticks, account, position and execution loading, and order
 * placement. Most broker calls follow the same steps: take an id from `nextRequestId`, register an
 * empty result holder under that id in one of the synchronized maps, send the call through
 * `requestAndWait`, `requestWithTimeout` or `submit`, then remove the holder and read any error
 * the connection recorded for that id. Order calls instead put the `MWOrder` in `_pendingOrders`
 * and block on the order's own monitor for up to 30 seconds. `getSocket` connects on demand
 * through `connectSocket`, which refuses to retry for about ten seconds after a failure.
 * `onDisconnect` and `disconnect` tear the connection down.
 */
package app.ib;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.Decimal;
import com.ib.client.EClientSocket;
import com.ib.client.ExecutionFilter;
import com.ib.client.Order;
import com.ib.client.Types;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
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
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import app.google.GoogleUtil;
import app.bars.Bar2;
import app.bars.TickData;

import lombok.SneakyThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Each instance owns at most one `IbConnection` at a time, plus the request-id counter, the
 * order-id counter and the per-request result maps declared near the end of the class.
 */
public class IBService extends ServiceBase {
   static final String ACCOUNT_UPDATES_KEY = "IB_ACCOUNT_UPDATES";
   static final String ACCOUNT_SUMMARY_KEY = "IB_ACCOUNT_SUMMARY";
   /**
    * Ten minutes (10 × 60 × 1000 = 600000 ms). It bounds the head-timestamp, historical-bar and
    * historical-tick waits; contract and option-parameter lookups use other wait calls.
    */
   private final static long REQUEST_TIMEOUT_MS = 10 * 60 * 1000;

   public IBService() {
      // With no argument, the configuration comes from a new `InteractiveBrokersService`.
      this(new InteractiveBrokersService());
   }

   public IBService(AbstractService config) {
      super(config);
      // The minute format writes the seconds as a literal 00, so 14:37:52 becomes 14:37:00. The
      // minute and second formats take their zone from the calendar set in `formatEndDate` and
      // `formatExecutionTime`. The EST and dashed formats are fixed to a zone here.
      _minuteFormat = new SimpleDateFormat("yyyyMMdd HH:mm:00 z");
      _secondFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss z");
      _estSecondFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
      _estSecondFormat.setTimeZone(Util.EST);
      _dashedUtcFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
      _dashedUtcFormat.setTimeZone(Util.UTC);
   }

   @Override
   public boolean hasInstrument(MWInstrument inst) {
      // Returns true only when `syncInstrument` found an instrument from this service; as a side
      // effect it copies that instrument's fields into `inst`.
      return syncInstrument(inst);
   }

   /**
    * This should update the instrument with the latest data (like minTick, currency)
    */
   private boolean syncInstrument(MWInstrument inst) {
      // The lookup uses the symbol as this service names it. A hit whose source type is another
      // service leaves `inst` untouched and gives false.
      MWInstrument uinst = findInstrument(inst.getSymbol(this.getServiceType()), inst.getType(), inst.getCurrency(), inst.getExchange());
      if (uinst != null && uinst.getSourceType() == this.getServiceType()) {
         // The field copies sit between `beginUpdate` and `endUpdate`. `minTick` is copied only
         // when the instrument has no tick override, so a user-set tick size survives the sync.
         MWInstrument.beginUpdate();
         inst.setCurrency(uinst.getCurrency());
         if (!inst.isTickOverride())
            inst.setMinTick(uinst.getMinTick());
         inst.setPLDivisor(uinst.getPLDivisor());
         inst.setDescription(uinst.getDescription());
         inst.setExpiryDate(uinst.getExpiryDate());
         inst.setPriceMagnifier(uinst.getPriceMagnifier());
         inst.setTitle(uinst.getTitle());
         inst.setUnderlying(uinst.getUnderlying());
         inst.setStrikePrice(uinst.getStrikePrice());
         inst.setExchange(uinst.getExchange());
         MWInstrument.endUpdate();
         return true;
      }
      return false;
   }

   @Override
   protected List findInstruments(String symbol, String description, Enums.InstrumentType instType, String currency, String exchange, boolean includeExpired) {
      // The `finally` block times the whole lookup and logs only lookups that took longer than
      // 5000 ms.
      long ts = System.currentTimeMillis();
      try {
         boolean matched = false;
         // A symbol longer than five characters, given together with a type and an exchange, is
         // treated as fully specified and looked up locally first. An option that is not found
         // this way returns an empty list without a contract search.
         if (!Util.isEmpty(symbol) && symbol.length() > 5 && instType != null && !Util.isEmpty(exchange)) {
            matched = true;
            MWInstrument inst = this.findInstrument(symbol, instType, currency, exchange);
            if (inst != null)
               return Util.list(inst);
            if (instType.isOption())
               return new ArrayList<>();
         }

         // This is a broad search by symbol rather than local symbol. Currency and exchange are
         // set only when given, so an empty value leaves the broker free to match any.
         Contract c = new Contract();
         c.symbol(symbol);
         c.secType(IBUtil.toSecType(instType));
         c.includeExpired(includeExpired);
         if (!Util.isEmpty(currency))
            c.currency(currency);
         if (!Util.isEmpty(exchange))
            c.exchange(exchange);
         List details = requestContractDetails(c);
         // The local fallback runs only when the early local lookup above was skipped, so a symbol
         // is never looked up locally twice.
         if (Util.isEmpty(details) && !matched) {
            // check to see if its in our local instruments database
            MWInstrument inst = this.findInstrument(symbol, instType, currency, exchange);
            if (inst != null)
               return Util.list(inst);
         }

         List<MWInstrument> list = new ArrayList<>();
         if (Util.isEmpty(details)) return list;
         // Each returned `ContractDetails` becomes one `MWInstrument`, in the order the broker
         // returned them. An empty or null result gives an empty list.
         for (Object o : details) {
            ContractDetails d = (ContractDetails) o;
            MWInstrument inst = IBUtil.toInstrument(d, this);
            list.add(inst);
         }
         return list;
      } finally {
         long tm = System.currentTimeMillis() - ts;
         if (tm > 5000)
            Util.log.info("IBService::doFindInstruments() symbol: " + symbol + " exchange: " + exchange + " type: " + instType + " cur: " + currency + " elapsed: " + tm + " ms");
      }
   }


   @Override
   public MWInstrument findInstrument(String symbol, Enums.InstrumentType instType, String currency, String exchange) {
      // Locking on the interned string `"INSTRUMENT:" + symbol` makes concurrent lookups of the
      // same symbol wait for each other. A second caller then finds the instrument the first one
      // built instead of sending another contract query. Different symbols proceed in parallel.
      synchronized (("INSTRUMENT:" + symbol).intern()) {
         // Without an exchange, the first related instrument that comes from this service and has
         // the same type wins.
         if (Util.isEmpty(exchange)) {
            for (Object o : MWInstrument.getRelated(symbol)) {
               MWInstrument inst = (MWInstrument) o;
               if (inst.getSourceType() == this.getServiceType() && inst.getType() == instType) {
                  return inst;
               }
            }
         } else {
            MWInstrument inst = MWInstrument.get(symbol, exchange, this.getServiceType());
            if (inst != null) {
               // A cached instrument matches when either side has no currency, or when both
               // currencies are equal ignoring case. A mismatch, for example `"usd"` against
               // `"EUR"`, falls through to the broker query.
               if (Util.isEmpty(currency) || Util.isEmpty(inst.getCurrency()))
                  return inst;
               if (Util.compareIgnoreCase(currency, inst.getCurrency()))
                  return inst;
            }
         }

         // The broker query uses the local symbol. The exchange is left off for futures and
         // continuous futures. `includeExpired` is true, so expired contracts can also be found.
         // Only the first returned contract is converted.
         Contract c = new Contract();
         c.localSymbol(symbol);
         c.secType(IBUtil.toSecType(instType));
         if (!Util.isEmpty(exchange) && instType != Enums.InstrumentType.FUTURE && instType != Enums.InstrumentType.CONT_FUTURE)
            c.exchange(exchange);
         if (!Util.isEmpty(currency))
            c.currency(currency);
         c.includeExpired(true);
         List details = requestContractDetails(c);
         if (Util.isEmpty(details))
            return null;
         return IBUtil.toInstrument((ContractDetails) details.get(0), this);
      }
   }

   @Override
   @SneakyThrows
   protected List getExpirationIds(String symbol, Enums.InstrumentType optType, String exchange) {
      // The symbol is upper-cased before the contract lookup.
      if (!Util.isEmpty(symbol))
         symbol = symbol.toUpperCase();

      Contract c = new Contract();
      c.localSymbol(symbol);
      c.secType(IBUtil.toSecType(optType.getOptionRoot()));
      c.includeExpired(false);
      if (!Util.isEmpty(exchange))
         c.exchange(exchange.toUpperCase());
      List details = requestContractDetails(c);
      if (Util.isEmpty(details))
         if (!Util.isEmpty(symbol) && !Util.compare(symbol, symbol.toUpperCase())) {
            symbol = symbol.toUpperCase();
            c.localSymbol(symbol);
            details = requestContractDetails(c);
         }
      // When no contract matches, a warning is logged and `E_IB_UNDERLYING_NOT_FOUND` is thrown;
      // `@SneakyThrows` lets this checked exception escape the method.
      if (Util.isEmpty(details)) {
         Util.log.warning("IBService::doFindOptionExpireDates() options not found: " + symbol + " type: " + optType + " exchange: " + exchange);
         throw new MWException(ErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
      }
      ContractDetails d = (ContractDetails) details.get(0);

      // try to find generic contract details in order to get the conid so that we can lookup available expirations
      // prefer the SMART contract when more than one is returned
      if (details.size() > 1) {
         for (Object det : details) {
            ContractDetails cd = (ContractDetails) det;
            if (Util.compare(cd.contract().exchange(), "SMART")) {
               d = cd;
               break;
            }
         }
      }


      // These values pick the underlying for the option-parameter request. By default it is `STK`,
      // with the requested symbol and an empty exchange. Future options use the future's own
      // symbol and exchange from the chosen contract. Currency options use `CASH` and index
      // options use `IND`.
      String type = "STK";
      String exch = "";
      String uSymbol = symbol;
      if (optType == Enums.InstrumentType.FUTURE_OPTION) {
         type = "FUT";
         uSymbol = d.contract().symbol();
         exch = d.contract().exchange();
      }
      if (optType == Enums.InstrumentType.CURRENCY_OPTION)
         type = "CASH";
      if (optType == Enums.InstrumentType.INDEX_OPTION)
         type = "IND";

      // The conid of the chosen contract (the SMART one when present) identifies the underlying to
      // the broker.
      int conid = d.conid();
      final int reqId = nextRequestId();
      List<Record> expirations = new ArrayList<>();
      // The empty list is registered under `reqId` before the request goes out, so results for
      // that id have a list to land in. It is removed after the wait so the map does not keep
      // finished requests.
      this._secDefOptResults.put(reqId, expirations);

      final String usym = uSymbol;
      final String exch2 = exch;
      final String type2 = type;
      requestAndWait(IBUtil.requestKey(reqId), () -> {
         getSocket().reqSecDefOptParams(reqId, usym, exch2, type2, conid);
      });

      expirations = (List<Record>) this._secDefOptResults.remove(reqId);

      // When nothing came back, the result is null rather than an empty list.
      if (Util.isEmpty(expirations))
         return null;

      List<Long> list = new ArrayList<>();
      for (Record rec : expirations) {
         // skip trading classes that don't match the underlying
         if (Util.compare(type, "STK") && !Util.compareIgnoreCase(usym, rec.symbol)) {
            Util.log.info("IBService:doFindOptions() skipping trading class: " + rec.symbol + " for underlyling: " + usym);
            continue;
         }

         // Each leg string is parsed as an expiry with `IBUtil.expiryDateFormat`. An expiry listed
         // by several records appears once, and the list is sorted ascending at the end.
         for (Object string : rec.legs) {
            String exp = (String) string;
            long dateLong = parseDateTime2(exp, IBUtil.expiryDateFormat);
            if (!list.contains(dateLong))
               list.add(dateLong);
         }
      }
      Util.sort(list);
      return list;
   }

   @Override
   @SneakyThrows
   protected List getStrikes(String symbol, Enums.InstrumentType optType, String exchange, Long expiry) {
      // The underlying is resolved exactly as in `getExpirationIds`: upper-case the symbol, look
      // up the contract, prefer SMART, then pick `STK`, `FUT`, `CASH` or `IND`.
      if (!Util.isEmpty(symbol))
         symbol = symbol.toUpperCase();

      Contract c = new Contract();
      c.localSymbol(symbol);
      c.secType(IBUtil.toSecType(optType.getOptionRoot()));
      c.includeExpired(false);
      if (!Util.isEmpty(exchange))
         c.exchange(exchange);
      List details = requestContractDetails(c);
      if (Util.isEmpty(details)) {
         Util.log.warning("IBService::doFindOptionStrikePrices() options not found: " + symbol + " type: " + optType + " exchange: " + exchange);
         throw new MWException(ErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
      }
      ContractDetails d = (ContractDetails) details.get(0);

      // try to find generic contract details in order to get the conid so that we can lookup available expirations
      // prefer the SMART contract when more than one is returned
      if (details.size() > 1) {
         for (Object det : details) {
            ContractDetails cd = (ContractDetails) det;
            if (Util.compare(cd.contract().exchange(), "SMART")) {
               d = cd;
               break;
            }
         }
      }

      final int reqId = nextRequestId();
      String type = "STK";
      String exch = "";
      String uSymbol = symbol;
      if (optType == Enums.InstrumentType.FUTURE_OPTION) {
         type = "FUT";
         uSymbol = d.contract().symbol();
         exch = d.contract().exchange();
      }
      if (optType == Enums.InstrumentType.CURRENCY_OPTION)
         type = "CASH";
      if (optType == Enums.InstrumentType.INDEX_OPTION)
         type = "IND";

      final String requestKey = IBUtil.requestKey(reqId);

      List<Record> expirations = new ArrayList<>();
      this._secDefOptResults.put(reqId, expirations);

      int conid = d.conid();
      final String usym = uSymbol;
      final String exch2 = exch;
      final String type2 = type;
      requestAndWait(requestKey, () -> {
         getSocket().reqSecDefOptParams(reqId, usym, exch2, type2, conid);
      });

      expirations = (List<Record>) this._secDefOptResults.remove(reqId);
      if (Util.isEmpty(expirations))
         return null;

      List<Double> strikes = new ArrayList<>();

      // The expiry is formatted with the same expiry format as the record legs, so the string
      // comparison against `rec.legs` lines up. A null expiry gives an empty string, which lets
      // every record through.
      String exdate = (expiry == null) ? "" : formatDate(expiry, IBUtil.expiryDateFormat);
      for (Record rec : expirations) {
         if (!Util.isEmpty(exdate) && !rec.legs.contains(exdate))
            continue;
         // Items are read as `Double` strike prices. Duplicates across records are dropped, and
         // the list is sorted ascending.
         for (Object o : rec.items) {
            Double d2 = (Double) o;
            if (!strikes.contains(d2))
               strikes.add(d2);
         }
      }
      Util.sort(strikes);
      return strikes;
   }

   @Override
   @SneakyThrows
   protected List getOptions(String symbol, Enums.InstrumentType optType, String exchange, Enums.OptionType type, Long expire, Double strike, boolean includeExpired) {
      // When no exchange is given, plain and index options default to SMART; other option kinds
      // keep the empty exchange.
      String exch = Util.toString(exchange);
      String eSym = symbol; // effective symbol
      if (Util.isEmpty(exch) && Util.in(optType, Enums.InstrumentType.OPTION, Enums.InstrumentType.INDEX_OPTION))
         exch = "SMART";
      // For future options, the underlying future is looked up by local symbol first. The option
      // query then uses the future's symbol and exchange rather than the caller's values.
      if (optType == Enums.InstrumentType.FUTURE_OPTION) {
         Contract c = new Contract();
         c.localSymbol(symbol);
         c.secType(Types.SecType.FUT);
         if (!Util.isEmpty(exchange))
            c.exchange(exchange);
         List details = requestContractDetails(c);
         if (Util.isEmpty(details)) {
            Util.log.warning("InteractiveBrokersService::doFindOptionStrikePrices() options not found: " + symbol + " type: " + optType + " exchange: " + exchange);
            throw new MWException(ErrorCodes.E_IB_UNDERLYING_NOT_FOUND, symbol);
         }
         ContractDetails d = (ContractDetails) details.get(0);
         eSym = d.contract().symbol();
         exch = d.contract().exchange();
      }
      Contract c = new Contract();
      c.symbol(eSym);

      c.secType(IBUtil.toSecType(optType));
      // The expiry is formatted into `lastTradeDateOrContractMonth`. The strike is set only when
      // given, so a null strike returns every strike for that expiry.
      c.lastTradeDateOrContractMonth(formatDate(expire, IBUtil.expiryDateFormat));
      if (strike != null)
         c.strike(strike);
      c.includeExpired(includeExpired);
      c.exchange(exch);

      // If the exchange-specific query finds nothing, it is repeated with the exchange cleared.
      List details = requestContractDetails(c);
      if (Util.isEmpty(details)) {
         c.exchange(null);
         details = requestContractDetails(c);
      }
      List<MWInstrument> result = new ArrayList<>();
      for (Object o : details) {
         ContractDetails d = (ContractDetails) o;
         MWInstrument inst = IBUtil.toInstrument(d, this);
         // The option-type filter is applied after conversion. A null type keeps both calls and
         // puts.
         if (type != null && inst.getOptionType() != type) continue;
         result.add(inst);
      }
      // For future options, every result gets the local symbol of its underlying future as base
      // symbol. The futures for the first option's symbol and exchange are scanned. A conid equal
      // to the option's `underConid` is taken at once; otherwise the latest future expiring on or
      // before the option does is kept. For example, with future expiries 100, 200 and 300 and an
      // option expiry of 250, the future at 200 is chosen.
      if (optType == Enums.InstrumentType.FUTURE_OPTION && !Util.isEmpty(details)) {
         ContractDetails d = (ContractDetails) details.get(0);
         Contract c1 = new Contract();
         c1.symbol(d.contract().symbol());
         c1.exchange(d.contract().exchange());
         c1.secType(Types.SecType.FUT);
         details = requestContractDetails(c1);
         ContractDetails selected = null;
         long longNow = 0;
         long dNow = parseDateTime2(d.contract().lastTradeDateOrContractMonth(), IBUtil.expiryDateFormat);
         for (Object o : details) {
            ContractDetails d1 = (ContractDetails) o;
            if (d1.conid() == d.underConid()) {
               selected = d1;
               break;
            }
            long d1l = parseDateTime2(d1.contract().lastTradeDateOrContractMonth(), IBUtil.expiryDateFormat);
            if (d1l <= dNow && d1l > longNow) {
               selected = d1;
               longNow = d1l;
            }
         }
         if (selected != null) {
            for (MWInstrument mwInstrument : result) {
               mwInstrument.setBaseSymbol(selected.contract().localSymbol());
            }
         }
      }
      return result;
   }


   private void requestAllTickers() {
      // Without a connection nothing is queued. Otherwise the work runs on `Globals.execute`, so
      // the caller does not wait for the subscriptions.
      if (!this.isConnected())
         return;

      Globals.execute(() -> {
         // No re-subscription happens while an update sync is active.
         if (isUpdateSyncActive())
            return;
         try {
            // get a list of all the tickers then request their data
            List<LiveTicker> tickers = getSubscribedSymbols();
            // Subscribed symbols get tick data and order-column tickers get depth. An exception
            // stops the remaining requests and is only printed.
            for (LiveTicker ticker : tickers)
               requestTickData2(ticker);
            tickers = getOrderColumns();
            for (LiveTicker ticker : tickers)
               requestMarketDepth2(ticker);
         } catch (Exception exc) {
            exc.printStackTrace();
         }
      });
   }


   @Override
   protected void updateSubscriptions(List newTickerList, List removeTickerList, List depthTickerList, List removeDepthTickerList, List openOrderList, List closedOrderList) {
      // Each ticker has its own `try`, so a failure on one ticker neither stops the others nor
      // reaches the caller. The exceptions are discarded.
      for (Object o : newTickerList) {
         LiveTicker ticker = (LiveTicker) o;
         try {
            requestTickData2(ticker);
         } catch (Exception exc) {
         }

      }
      for (Object o : removeTickerList) {
         LiveTicker ticker = (LiveTicker) o;
         try {
            cancelTickData(ticker);
         } catch (Exception exc) {
         }
      }

      for (Object o : depthTickerList) {
         LiveTicker ticker = (LiveTicker) o;
         try {
            requestMarketDepth2(ticker);
         } catch (Exception exc) {
         }
      }
      for (Object o : removeDepthTickerList) {
         LiveTicker ticker = (LiveTicker) o;
         try {
            cancelMarketDepth(ticker);
         } catch (Exception exc) {
         }
      }
   }

   private void requestTickData2(LiveTicker ticker) {
      if (!this.isConnected())
         return;

      EClientSocket s = getSocket();
      if (s == null) return;
      // The lock covers both the duplicate check and the id allocation. A ticker that is already
      // mapped to a request id logs a warning and is not requested again.
      synchronized (_tickRequests) {
         if (_tickRequests.containsKey(ticker)) {
            Util.log.warning("IBService::requestTickData() data already requested for: " + ticker.getKey());
            return;
         }
         final int reqId = nextRequestId();

         // The `InstrumentEntry` is registered under `reqId` before the request is sent, so
         // incoming ticks for that id can be tied to this ticker and instrument.
         InstrumentEntry entry = new InstrumentEntry();
         entry.instrument = ticker.getInstrument();
         entry.ticker = ticker;
         InstrumentEntry.put(reqId, entry);

         final Contract contract = IBUtil.toContract(ticker.getInstrument());
         // continuous futures are requested as regular futures
         if (contract.secType() == Types.SecType.CONTFUT)
            contract.secType(Types.SecType.FUT);

         submit(() -> {
            // generic tick types; stocks also request 456 (dividends)
            String ticks = "100,101,104,106,165,236,375";
            if (ticker.getInstrument().isStock())
               ticks += ",456";

            // `reqMarketDataType(4)` follows every `reqMktData`. The ticker-to-id mapping is
            // stored only when this submitted task runs.
            s.reqMktData(reqId, contract, ticks, false /*snapshot*/, false/*regulatory*/, null);
            s.reqMarketDataType(4);//frozen delayed
            _tickRequests.put(ticker, reqId);
         });
      }
   }

   private void cancelTickData(LiveTicker ticker) {
      // A null ticker, or no connection, leaves everything unchanged. The ticker's mapping is
      // removed even when no socket is available to send the cancel.
      if (ticker == null) return;
      if (!this.isConnected())
         return;
      synchronized (_tickRequests) {
         if (!_tickRequests.containsKey(ticker)) {
            return;
         }
         final Integer reqId = (Integer) _tickRequests.get(ticker);
         final EClientSocket s = getSocket();
         if (reqId != null && s != null) {
            submit(() -> {
               s.cancelMktData(reqId);
            });
         }
         _tickRequests.remove(ticker);
      }
   }

   private void requestMarketDepth2(LiveTicker ticker) {
      // `getSocket` may open a connection here; a null socket means nothing is requested.
      final EClientSocket socket = getSocket();
      if (socket == null) return;
      MWInstrument inst = ticker.getInstrument();
      synchronized (_depthRequests) {
         if (_depthRequests.containsKey(ticker)) {
            Util.log.warning("requestMarketDepth() depth already requested for: " + inst);
            return;
         }
         final int reqId = nextRequestId();
         InstrumentEntry entry = new InstrumentEntry();
         entry.instrument = inst;
         InstrumentEntry.put(reqId, entry);
         // An `OrderBook` is created only when the instrument has none yet; an existing book is
         // kept.
         if (getOrderBook(inst) == null) {
            setBook(ticker, new OrderBook(ticker));
         }
         final Contract contract = IBUtil.toContract(inst);
         // continuous futures are requested as regular futures
         if (contract.secType() == Types.SecType.CONTFUT)
            contract.secType(Types.SecType.FUT);

         submit(() -> {
            // Depth is requested with 500 rows. The ticker is mapped to its id only when this
            // submitted task runs.
            socket.reqMktDepth(reqId, contract, 500 /*rows*/, true /*depth*/, null);
            _depthRequests.put(ticker, reqId);
         });
      }
   }


   @Override
   public boolean isTickerStale(MWInstrument inst) {
      // Every instrument is reported as fresh.
      return false;
   }

   @Override
   public ServiceListResult loadBars(BarRequest req, long startTime, long endTime) {
      try {
         final EClientSocket socket = getSocket();
         // A null socket gives an error result carrying the `E_IB_NOT_CONNECTED` text instead of
         // throwing.
         if (socket == null)
            return new ServiceListResult("", ErrorCodes.E_IB_NOT_CONNECTED.getText());

         MWInstrument inst = req.getEffectiveInstrument();
         // The adjusted interval is read as minutes and later becomes the bar size; for example, 5
         // becomes "5 mins" and 1440 or more becomes "1 day".
         int defProportion = req.getAdjustedInterval();
         boolean rth = req.isHistorical();
         //Some products must not request RTH
         if (inst.isFuture() && !inst.isExtendedDataSupported()) {
            rth = false;
         }


         final String symb = inst.getHistoricalSymbol(this.getServiceType());
         Util.log.warning("IBService::getHistoricalData() symbol: " + symb + " bs: " + defProportion + " start: " + Util.formatYYYYMMMDDHHSS(startTime) + " end: " + Util.formatYYYYMMMDDHHSS(endTime) + " rth: " + rth);

         final Contract contract = IBUtil.toContract(inst);

         // For continuous-data futures, `CONTFUT` is tried first. `requestContractDetailsSync`
         // throws when the broker reported an error for that contract, and the request then falls
         // back to a regular `FUT`.
         if (inst.isFuture() && inst.isUseContinuousData() && !req.isDisableRolls()) {
            contract.secType(Types.SecType.CONTFUT);
            try {
               requestContractDetailsSync(contract); // do this just to check for errors
            } catch (Exception exc) {
               Util.log.info("IBService::getHistoricalData() CONTFUT option not available for (using regular future): " + inst);
               contract.secType(Types.SecType.FUT);
            }
         }

         // Cash, commodity and CFD instruments ask for `MIDPOINT` data; every other type asks for
         // `TRADES`.
         final String dataName = Util.in(inst.getType(), Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD) ? "MIDPOINT" : "TRADES";

         // The earliest available data time is asked for only once per instrument and then cached
         // in `_headTimestamps`. `_headTimestampRequests` maps the request id to the instrument so
         // the answer can be stored under it. If no answer arrives, the value stays null and no
         // trimming happens.
         Long lastHeadTimestamp = (Long) _headTimestamps.get(inst);

         if (lastHeadTimestamp == null) {
            final int reqId = nextRequestId();
            _headTimestampRequests.put(reqId, inst);
            final String requestKey = IBUtil.requestKey(reqId);
            System.err.println("reqHeadTimeStamp() " + reqId + " " + contract + " " + dataName);
            requestWithTimeout(requestKey, REQUEST_TIMEOUT_MS, () -> {
               // 1 is regular trading hours only
               socket.reqHeadTimestamp(reqId, contract, dataName, 1, 2);
            });
            lastHeadTimestamp = (Long) _headTimestamps.get(inst);
         }
         long origStartTime = startTime;
         // A start earlier than the earliest data the broker holds is moved up to it.
         // `origStartTime` keeps the caller's start for the `GoogleUtil` top-ups.
         if (lastHeadTimestamp != null && startTime < lastHeadTimestamp) {
            Util.log.info("IBService::getHistoricalData() " + inst.getKey() + " trimming to historical limit: " + Util.formatMMDDYYYYEST(lastHeadTimestamp));
            startTime = lastHeadTimestamp;

            // When the whole requested range lies before the broker's earliest data, only
            // `GoogleUtil` data can fill it, and that result is returned without a broker request.
            if (endTime <= startTime) {
               SortedSet<Bar2> buffer = new TreeSet<>();
               loadFromGoogle2(buffer, inst, defProportion, origStartTime, endTime, rth);
               Long earliestTime = buffer.isEmpty() ? getServerTime() : buffer.first().getStartTime();

               // 365.25 days less one week
               if (earliestTime < (getServerTime() - 31557600000L + 604800000L)) {
                  Util.log.info("IBService::getHistoricalData() Marking historical limit(1): " + Util.formatMMDDYYYYHHMM(earliestTime) + " symbol: " + inst.getKey() + " barSize: " + defProportion);

                  long lastModTime = HistData.getLastModified(null, inst, defProportion, rth);
                  if (lastModTime > earliestTime) {
                     HistData.setHistoryLimit2(inst, defProportion, earliestTime, rth);
                  }
               }
               return new ServiceListResult(new ArrayList<>(buffer));

            }
         }

         long diff = endTime - startTime;
         // A zero-length range returns an empty result without a request.
         if (diff == 0)
            return new ServiceListResult();
         // Every count is rounded up, and all but the year count get one extra unit. For diff = 5
         // minutes: mins = 6, which is below 12, so "301 S". For diff = 3 days: days = 4, so "4
         // D". For diff = 100 days: days = 101, which is over 60, and weeks = ceil(14.29) + 1 =
         // 16, so "16 W".
         int years = (int) Math.ceil(diff / 31557600000.0); // 365.25 days
         int months = (int) Math.ceil(diff / 2678400000.0) + 1; // 31 days
         int weeks = (int) Math.ceil(diff / 604800000.0) + 1;
         int days = (int) Math.ceil(diff / 86400000.0) + 1;

         int mins = (int) Math.ceil(diff / 60000.0) + 1;
         int secs = (int) Math.ceil(diff / 1000.0) + 1;

         String duration = "";
         if (mins < 12)
            duration = secs + " S";
         else if (days <= 60)
            duration = days + " D";
         else if (weeks <= 26)
            duration = weeks + " W";
         else if (months <= 12)
            duration = months + " M"; // less than 1 year
         else if (years <= 5)
            duration = (years) + " Y"; // less than 5 years
         else if (years <= 20)
            duration = "20 Y"; // less than 20 years
         else
            duration = (years) + " Y";

         final int reqId = nextRequestId();
         int rthFlag = rth ? 1 : 0;
         // The bar size is "1 min" for 1, "15 mins" for 15, and "1 day" for any value of 1440 or
         // more.
         String barSize = defProportion + " min";
         if (defProportion > 1)
            barSize += "s";
         if (defProportion >= 1440)
            barSize = "1 day";
         // An end time past tomorrow's midnight is cut back to it.
         long maxEndTime = Util.getTomorrowMidnight();
         if (endTime > maxEndTime)
            endTime = maxEndTime;
         // An end time no earlier than two minutes before server time is sent as an empty end
         // date. Any other end time is shifted two hours later and formatted by `formatEndDate`,
         // for example 10:00 UTC becomes 12:00:00 with the zone.
         final String endDate = endTime >= getServerTime() - (1000 * 60 * 2) ? "" : formatEndDate(endTime + (2 * 60 * 60 * 1000));
         Util.log.info("IBService::getHistoricalData() " + symb + ":" + inst.getExchange() + " type: " + contract.secType() + " reqId: " + reqId + " endDate: " + endDate + " duration: "
               + duration + " barSize: "
               + barSize + " whatToShow: " + dataName + " rth: " + rthFlag);

         final String requestKey = IBUtil.requestKey(reqId);
         // The empty bar set and the request are registered under `reqId` before sending, and both
         // are removed after the wait. A missing set is treated as empty.
         _historicalResults.put(reqId, new TreeSet<>());
         final String fduration = duration;
         final String fbarSize = barSize;
         final String fdataName = dataName;
         _requestInstruments.put(reqId, req);

         long ts = System.currentTimeMillis();
         // fire request to IB now and wait the request to complete.
         requestWithTimeout(requestKey, REQUEST_TIMEOUT_MS, () -> {
            socket.reqHistoricalData(reqId, contract, endDate, fduration, fbarSize, fdataName, rthFlag, 2, false, null);
         });

         SortedSet<Bar2> buffer = (SortedSet<Bar2>) _historicalResults.remove(reqId);
         if (buffer == null)
            buffer = new TreeSet<>();
         _requestInstruments.remove(reqId);

         Util.log.info("IBService::getHistoricalData() " + symb + " records: " + buffer.size() + " elapsed: " + (System.currentTimeMillis() - ts));

         try {
            checkRequestError(reqId); // if this succeeds there was no error
         } catch (MWException exc) {
            Util.log.warning("IBService::getHistoricalData() error: " + exc.getMessage());
            // On a historical-limit error, the `GoogleUtil` data is merged, the limit may be
            // stored, and whatever bars exist are returned. On any other error, `GoogleUtil` data
            // is merged too, and the error is rethrown only when there are no bars and no local
            // data.
            if (exc.isError(ErrorCodes.E_IB_HISTORICAL_LIMIT)) {
               loadFromGoogle2(buffer, inst, defProportion, origStartTime, endTime, rth);
               Long earliestTime = buffer.isEmpty() ? getServerTime() : buffer.first().getStartTime();
               if (earliestTime < (getServerTime() - 31557600000L + 604800000L)) {
                  Util.log.info("IBService::getHistoricalData() Marking historical limit(1): " + Util.formatMMDDYYYYHHMM(earliestTime) + " symbol: " + inst.getKey() + " barSize: " + defProportion);

                  long lastModTime = HistData.getLastModified(null, inst, defProportion, rth);
                  if (lastModTime > earliestTime) {
                     HistData.setHistoryLimit2(inst, defProportion, earliestTime, rth);
                  }
               }
               return new ServiceListResult(new ArrayList<>(buffer));
            }
            loadFromGoogle2(buffer, inst, defProportion, origStartTime, endTime, rth); // try to merge Google data with server data

            if (buffer.isEmpty() && !HistData.hasLocalData(inst))
               throw exc;
            return new ServiceListResult(new ArrayList<>(buffer));
         }

         if (Util.isEmpty(buffer)) {
            return new ServiceListResult();
         }
         // check if we need to fill in missing data
         Long firstStartTime = buffer.first().getStartTime();
         long delta = firstStartTime - origStartTime;
         if (defProportion < 1440 ? delta > 604800000L : delta > 604800000L * 2) {
            loadFromGoogle2(buffer, inst, defProportion, origStartTime, endTime, rth);
            Long earliestTime = buffer.isEmpty() ? getServerTime() : buffer.first().getStartTime();
            if (earliestTime < (getServerTime() - 31557600000L + 604800000L)) {
               Util.log.info("IBService::getHistoricalData() Marking historical limit(2): " + Util.formatMMDDYYYYHHMM(earliestTime) + " symbol: " + inst.getKey() + " barSize: " + defProportion);

               long lastModTime = HistData.getLastModified(null, inst, defProportion, rth);
               if (lastModTime > earliestTime) {
                  HistData.setHistoryLimit2(inst, defProportion, earliestTime, rth);
               }
            }
         }



         return new ServiceListResult(new ArrayList<>(buffer));
      } catch (Exception exc) {
         // Any exception becomes an error result carrying the `MWException` error id, or an empty
         // id for other exceptions, plus the message.
         String errorId = "";
         if (exc instanceof MWException)
            errorId = ((MWException) exc).getErrorId();
         return new ServiceListResult(errorId, exc.getMessage());
      }
   }

   private void loadFromGoogle2(SortedSet<Bar2> buffer, MWInstrument inst, int proportion, long startTime, long endTime, boolean rth) {
      // The merge only runs when `AppConfig.isIbGoogleExtData()` is on and the instrument is a
      // stock, index or cash instrument.
      if (!AppConfig.isIbGoogleExtData() || !(inst.isStock() || inst.isIndex() || inst.isCash())) return;
      Util.log.warning("IBService::loadFromGoogle() loading extra data from Google " + inst.getKey());
      List<Bar2> list = GoogleUtil.getHistoricalData2(inst, proportion, startTime, endTime, rth, false);
      // The cutoff is the first bar already in the buffer, or `Long.MAX_VALUE` when the buffer is
      // empty so that every fetched bar is added. A fetched bar starting at the same time as the
      // cutoff still passes the check.
      long firstCacheSec = buffer.isEmpty() ? Long.MAX_VALUE : buffer.first().getStartTime();
      if (Util.isEmpty(list)) return;
      for (Bar2 bar : list) {
         if (bar.getStartTime() > firstCacheSec) continue; // only add bars older than the data we already have
         buffer.add(bar);
      }
   }

   @Override
   public TickResult loadTicks(BarRequest req, long startTime, long endTime) {
      List<TickData> list = new ArrayList<>();
      try {
         // Pages are prepended at index 0, so the list stays ordered oldest first even though each
         // page reaches further back.
         List<TickData> tmpList = fetchTicks(req, startTime, endTime);
         list.addAll(0, tmpList);
         // max is 1000
         while (tmpList.size() >= 500 && tmpList.get(0).getTime() > startTime) {
            if (req.isOverridden()) {
               // When the request is overridden, the ticks collected so far are returned.
               return new TickResult(list); // user canceled
            }
            tmpList = fetchTicks(req, startTime, tmpList.get(0).getTime());
            list.addAll(0, tmpList);
         }
         if (Util.isEmpty(list))
            return new TickResult(list);

         return new TickResult(list);
      } catch (Exception exc) {
         // Ticks gathered before the failure are returned together with the error id and message.
         String errorId = "";
         if (exc instanceof MWException)
            errorId = ((MWException) exc).getErrorId();
         return new TickResult(list, errorId, exc.getMessage());
      }
   }

   @SneakyThrows
   private List<TickData> fetchTicks(BarRequest req, long startTime, long endTime) {
      EClientSocket s = this.getSocket();
      if (s == null)
         throw new MWException(ErrorCodes.E_IB_NOT_CONNECTED);

      final int reqId = nextRequestId();

      MWInstrument inst = req.getEffectiveInstrument();
      // A custom continuous instrument is replaced by its active contract, and futures are always
      // requested as `FUT`, since ticks come from one real contract.
      if (inst.isCustomContinuous()) {
         inst = inst.getActiveContract();
      }
      final Contract contract = IBUtil.toContract(inst);
      if (inst.isFuture())
         contract.secType(Types.SecType.FUT);
      // The end time is written with the UTC dashed format, for example `yyyyMMdd-HH:mm:ss`.
      final String endTimeStr = formatDate(endTime, _dashedUtcFormat);

      String dataName = "TRADES";
      // Cash, commodity and CFD instruments ask for `BID_ASK` ticks; other types ask for `TRADES`.
      if (Util.in(inst.getType(), Enums.InstrumentType.CASH, Enums.InstrumentType.COMMODITY, Enums.InstrumentType.CFD))
         dataName = "BID_ASK";
      final String fdataName = dataName;
      final String requestKey = IBUtil.requestKey(reqId);
      // The tick set and the request are registered under `reqId` before sending, and both are
      // removed once the wait ends.
      tickResults.put(reqId, new TreeSet<>());
      _requestInstruments.put(reqId, req);

      final MWInstrument uInst = inst;
      Util.log.info("IBService::getTicks() " + reqId + " " + uInst.getKey() + " whatToShow: " + fdataName + " endDate: " + endTimeStr);
      // fire request to IB now and wait the request to complete.
      requestWithTimeout(requestKey, REQUEST_TIMEOUT_MS, () -> {
         // 0 = all data, not only regular trading hours
         s.reqHistoricalTicks(reqId, contract, null, endTimeStr, 1000, fdataName, 0, true, null);
      });

      SortedSet<TickData> data = (SortedSet<TickData>) tickResults.remove(reqId);
      _requestInstruments.remove(reqId);
      List<TickData> list;
      try {
         checkRequestError(reqId); // if this succeeds there was no error
         list = new ArrayList<>(data);
      } catch (MWException exc) {
         Util.log.warning("IBService::getTicks() error: " + exc.getMessage());
         // On a historical-limit error, the ticks received are still returned. When the earliest
         // tick, or `endTime` if none arrived, is older than 14 days, it is stored as the tick
         // history limit with bar size 0.
         if (exc.isError(ErrorCodes.E_IB_HISTORICAL_LIMIT)) {
            long earliestTime = Util.isEmpty(data) ? endTime : data.first().getTime();
            if (earliestTime < getServerTime() - 1209600000L) { // only mark this limit if it is older than 14 days
               Util.log.info("IBService::getTicks() Marking historical limit: " + Util.formatMMDDYYYYHHMM(earliestTime) + " symbol: " + uInst.getKey());
               long lastModTime = HistData.getLastModified(null, uInst, 0, req.isHistorical());
               if (lastModTime > earliestTime) {
                  HistData.setHistoryLimit2(uInst, 0, earliestTime, req.isHistorical());
               }
            }
            list = new ArrayList<>(data);
            return list;
         }
         // Any other error is rethrown, and `loadTicks` turns it into an error result.
         throw exc;
      }
      return list;
   }


   private void cancelMarketDepth(LiveTicker ticker) {
      EClientSocket socket = getSocket();
      // The mapping is removed before the cancel task runs, so a new depth request for the same
      // ticker is accepted right away. The ticker's order book is dropped as well.
      if (socket == null || ticker == null) return;
      synchronized (_depthRequests) {
         if (!_depthRequests.containsKey(ticker))
            return;
         final Integer reqId = (Integer) _depthRequests.get(ticker);
         _depthRequests.remove(ticker);
         submit(() -> {
            socket.cancelMktDepth(reqId, true);
         });
         removeBook(ticker);
      }
   }

   @Override
   protected boolean usesQuoteConsumers() {
      return false;
   }

   @Override
   public void registerService() {
      // Both request maps are cleared first so that `requestAllTickers` re-sends every
      // subscription rather than skipping tickers the duplicate checks still list. The socket is
      // read before the connection test.
      EClientSocket s = connection.getClientSocket();
      if (!this.isConnected())
         return;
      synchronized (_tickRequests) {
         _tickRequests.clear();
      }
      synchronized (_depthRequests) {
         _depthRequests.clear();
      }
      requestAllTickers();
      submit(() -> {
         s.reqCurrentTime();
      });
   }

   @Override
   public void onDisconnect() {
      // Unlike `disconnect`, this clears both request maps, so the next `registerService`
      // subscribes everything again.
      synchronized (_tickRequests) {
         _tickRequests.clear();
      }
      synchronized (_depthRequests) {
         _depthRequests.clear();
      }

      if (connection != null) {
         EClientSocket s = connection.getClientSocket();
         // An active account summary (an id above 0) is cancelled and its id set to 0 before the
         // connection is destroyed.
         if (accountSummaryReqId > 0) {
            submit(() -> {
               s.cancelAccountSummary(accountSummaryReqId);
            });
            accountSummaryReqId = 0;
         }
         connection.destroy();
      }
      connection = null;
      allowsHedging();
      connected = false;
   }

   @Override
   public void disconnect() {
      // Performs the same teardown as `onDisconnect`, except that the tick and depth request maps
      // are left as they are.
      if (connection != null) {
         EClientSocket s = connection.getClientSocket();
         if (accountSummaryReqId > 0) {
            submit(() -> {
               s.cancelAccountSummary(accountSummaryReqId);
            });
            accountSummaryReqId = 0;
         }
         connection.destroy();
      }
      connection = null;
      allowsHedging();

      connected = false;
   }

   @Override
   public boolean isConnected() {
      // Connected only when a connection exists, its socket exists and the socket reports itself
      // connected.
      if (connection == null) return false;
      EClientSocket s = connection.getClientSocket();
      if (s == null || !s.isConnected()) return false;
      return true;
   }

   @Override
   @SneakyThrows
   public boolean canReconnect() {
      // A separate test-mode connection with the fixed client id 12345 probes the server, so the
      // live connection held in `connection` is not replaced.
      IbConnection c = new IbConnection(this);
      c.setTestMode(true);
      ConnectionInfo ci = this.getConnectionInfo();
      c.connect(ci.getServer(), ci.getPort(), 12345);

      try {
         Thread.sleep(500);
      } catch (Exception exc) {
         exc.printStackTrace();
      }

      MWException exc = c.getConnectError();

      // A connect error stores `lastConnectFailure`, which makes `connectSocket` hold off for
      // about ten seconds, and is then thrown.
      if (exc != null) {
         lastConnectFailure = System.currentTimeMillis();
         throw exc;
      }

      if (!c.getClientSocket().isConnected()) {
         return false;
      }
      c.destroy();
      return true;
   }


   @Override
   public void refreshInfo() {
      // Without a connection nothing is refreshed. The account list and the three `requestFA`
      // calls are queued without waiting.
      if (connection == null) return;
      final EClientSocket s = connection.getClientSocket();

      submit(() -> {
         s.reqManagedAccts();
      });
      submit(() -> {
         s.requestFA(1);
      });
      submit(() -> {
         s.requestFA(2);
      });
      submit(() -> {
         s.requestFA(3);
      });
      // Any earlier account summary is cancelled before a new id is taken, so only one summary
      // subscription is active. The values -1 and 0 both mean none.
      if (accountSummaryReqId > 0) {
         submit(() -> {
            s.cancelAccountSummary(accountSummaryReqId);
         });
      }
      accountSummaryReqId = nextRequestId();
      requestAndWait(ACCOUNT_SUMMARY_KEY, () -> {
         s.reqAccountSummary(accountSummaryReqId, "All", "$LEDGER");
      });

      // The per-account update subscriptions start only after the account summary wait has
      // returned.
      this.requestAccountData();
   }

   /**
    * Subscribes to the updates of each account in turn, waiting for each until TWS has sent it.
    */
   void requestAccountData() {
      final EClientSocket s = getSocket();
      // Every account in `getAccountIds` is requested under the same `ACCOUNT_UPDATES_KEY`, one
      // after another.
      for (String accountName : getAccountIds()) {
         requestAndWait(ACCOUNT_UPDATES_KEY, () -> {
            s.reqAccountUpdates(true, accountName);
         });
      }
   }

   void refreshAccounts() {
      List<String> accountNames = getAccountIds();
      // The refresh runs only with more than one account, when `lastAccountRefresh` is at least 30
      // seconds old, and when no refresh is already running.
      if (accountNames.size() <= 1) return;

      if (System.currentTimeMillis() - lastAccountRefresh < 30 * 1000)
         return;
      if (accountsRefreshing)
         return;
      accountsRefreshing = true;
      try {
         // String literals are interned, so every caller locks the same object and refreshes run
         // one at a time. The two-second pause between accounts spaces out the subscriptions.
         synchronized ("IB_REFRESH_ACCOUNTS_SYNC") {
            for (String name : accountNames) {
               String accountName = name;
               submit(() -> {
                  getSocket().reqAccountUpdates(true, accountName);
               });
               // pause between account requests
               try {
                  Thread.sleep(2000);
               } catch (Exception exc) {
               }
            }
         }
      } finally {
         accountsRefreshing = false;
      }
   }

   @Override
   @SneakyThrows
   public boolean getTradeHistoryColumns() {
      // With trading disabled, the connection is torn down and false is returned.
      if (!ServiceManager.isTradingEnabled()) {
         connected = false;
         onDisconnect();
         return false;
      }
      if (isConnected()) {
         // On a live connection, an earlier connect error is thrown rather than reporting success.
         MWException exc = connection.getConnectError();
         if (exc != null) throw exc;
         return true;
      }
      // Without a live connection, `connectSocket` is tried, subject to its ten-second backoff.
      return connectSocket();
   }

   @Override
   public void placeOrders(List orders) {
      // The whole batch shares one OCA id: the first non-empty one found on any order, or a newly
      // generated `"MWOCO_"` id.
      String ocoId = null;
      for (Object order1 : orders) {
         MWOrder order = (MWOrder) order1;
         if (!Util.isEmpty(order.getOCAId())) {
            ocoId = order.getOCAId();
            break;
         }
      }

      // No order carried an OCA id, so a new one is generated for this batch.
      if (Util.isEmpty(ocoId))
         ocoId = "MWOCO_" + OrderDirectory.genOCOID();
      for (Object order : orders) {
         MWOrder o = (MWOrder) order;
         o.setOCAId(ocoId);
      }
      // New orders are placed and existing ones modified, each in turn on the calling thread.
      for (Object order : orders) {
         MWOrder oo = (MWOrder) order;
         if (oo.isNew())
            placeOrder(oo);
         else
            modifyOrder(oo);
      }
   }

   @Override
   @SneakyThrows
   public void placeOrder(MWOrder order) {
      EClientSocket s = this.getSocket();

      // The IB order id comes from `_nextOrderId`, which is advanced here, and is registered in
      // `OrderDirectory` before anything is sent.
      order.setClientId("" + this.getConnectionInfo().getClientId());
      final int id = _nextOrderId++;
      order.setIBOrderId(id);
      OrderDirectory.assignNewOrderId(order, "" + id);

      MWInstrument inst = order.getAcctInstrument();
      Contract c = IBUtil.toContract(inst);
      // continuous futures are requested as regular futures
      if (c.secType() == Types.SecType.CONTFUT)
         c.secType(Types.SecType.FUT);
      final Contract cc = c; // copy for the thread

      // The IB order is built before `resolveClosingOrders`. The attached limit and stop orders
      // are read now and placed only after this order has been accepted.
      final Order o = this.toIbOrder(order);

      order.resolveClosingOrders();
      MWOrder limitOrder = order.getLimitOrder();
      MWOrder stopOrder = order.getStopTrailOrder();

      try {
         // The order is put in `_pendingOrders` and the placement is queued. `reqOpenOrders`
         // follows 250 ms later. The thread then waits up to 30 seconds on the order's monitor for
         // a response.
         addLock(order);
         synchronized (order) {
            _pendingOrders.put(order.getOrderId(), order);
            Util.log.info("IBService::placeOrder(): id: " + id + " local symbol:" + c.localSymbol() + " exchange:" + c.exchange() + " pExchange:" + c.primaryExch() + " currency:" + c.currency()
                  + " outsideRTH:" + o.outsideRth() + " expires:" + c.lastTradeDateOrContractMonth()
            );


            submit(() -> {
               s.placeOrder(order.getIBOrderId(), cc, o);
            });
            Globals.schedule(() -> {
               submit(() -> {
                  s.reqOpenOrders();
               });
            }, 250);

            order.wait(30000); // time out incase we don't get a response
         }
         // Error 103 causes a resubmit under a higher id. For example, if id 50 clashes,
         // `_nextOrderId` goes 51 → 56 and the order is resent as 56. A second clash adds 1000, so
         // 57 becomes 1057.
         if (hasDuplicateOrderError()) {
            _nextOrderId += 5;
            String oldId = order.getOrderId();
            final int id2 = _nextOrderId++;
            order.setIBOrderId(id2);
            OrderDirectory.assignNewOrderId(order, "" + id2);
            Util.log.warning("!!!Duplicate order ID: " + oldId + " resubmitting with new ID: " + id2);
            synchronized (order) {
               _pendingOrders.put(order.getOrderId(), order);
               o.orderId(order.getIBOrderId());
               submit(() -> {
                  s.placeOrder(order.getIBOrderId(), cc, o);
               });
               order.wait(30000); // time out incase we don't get a response
            }
         }
         if (hasDuplicateOrderError()) {
            _nextOrderId += 1000;
            String oldId = order.getOrderId();
            final int id3 = _nextOrderId++;
            order.setIBOrderId(id3);
            OrderDirectory.assignNewOrderId(order, "" + id3);
            Util.log.warning("!!!Duplicate order ID2: " + oldId + " resubmitting with new ID: " + order.getOrderId());
            synchronized (order) {
               _pendingOrders.put(order.getOrderId(), order);
               o.orderId(order.getIBOrderId());
               submit(() -> {
                  s.placeOrder(order.getIBOrderId(), cc, o);
               });
               order.wait(30000); // timeout incase we don't get a response
            }
         }

         // An order reported `INACTIVE` gets up to 2 more seconds to change status before it
         // leaves the pending map.
         if (order.getStatus() == Enums.OrderStatus.INACTIVE) {
            _pendingOrders.put(order.getOrderId(), order);
            synchronized (order) {
               order.wait(2000);
            }
            _pendingOrders.remove(order.getOrderId());
         }

         order.setCancelReplaceInProgress(false);

         // After 500 ms, the general error queue is polled, then the error recorded for this order
         // id. Messages ending in "No such order" are ignored. A rejection of an unfilled order
         // marks it rejected and returns without placing attached orders; other errors are thrown
         // unless the order has filled.
         Thread.sleep(500);
         if (connection != null) {
            MWException ibError = connection.pollError();
            if (ibError == null)
               ibError = connection.getRequestError(order.getIBOrderId());
            if (ibError == null || ibError.getMessage().endsWith("No such order")) {
            } else {
               Util.log.warning("checkOrderError()  code: " + ibError.getCode() + " message: " + ibError.getMessage());
               if (!order.isFilled()) { // may of been filled
                  if (ibError.isError(ErrorCodes.E_IB_ORDER_REJECTED)) {
                     order.setRejected(true);
                     order.setRejectCode("REJECTED");
                     order.setRejectReason(ibError.getMessage());
                     OrderDirectory.orderRejected(order.getOrderId());
                     return;
                  }
                  throw new MWException(ibError);
               }
            }
            // An order still in `_pendingOrders` never got a response, and
            // `W_IB_ORDER_NO_RESPONSE` is thrown.
            if (_pendingOrders.containsKey(order.getOrderId()))
               throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
         }
         // An order still new after all this gets a fresh id from `OrderDirectory` and is sent
         // once more. If it is still new after that, `E_IB_ORDER_NOT_ACCEPTED` is thrown.
         if (order.isNew()) {
            Util.log.warning("IBService::placeOrder() !!!!order is still new! ID: " + order.getOrderId());
            OrderDirectory.assignNewOrderId(order);
            Thread.sleep(1000);
            synchronized (order) {
               _pendingOrders.put(order.getOrderId(), order);
               Util.log.info("IBService::placeOrder() placing order again: " + order);
               submit(() -> {
                  s.placeOrder(order.getIBOrderId(), cc, o);
               });
               order.wait(30000); // time out incase we don't get a response
            }
            Thread.sleep(500);
            checkOrderError2(order.getOrderId());
            if (order.isNew()) {
               throw new MWException(ErrorCodes.E_IB_ORDER_NOT_ACCEPTED);
            }
         }
         OrderDirectory.setEstPositionInQueue(order);
         // For a market order, the attached limit and stop orders are detached from it before they
         // are placed.
         if (order.isMarket()) {
            if (limitOrder != null)
               limitOrder.setParentId(null);
            if (stopOrder != null)
               stopOrder.setParentId(null);
         }
         // With both a limit and a stop attached, they go through `placeOrders` so they share one
         // OCA group. A single attached order goes straight to `placeOrder`. Either way this
         // recurses.
         if (limitOrder != null && stopOrder != null) {
            placeOrders(Util.list(limitOrder, stopOrder));
         } else if (limitOrder != null) {
            placeOrder(limitOrder);
         } else if (stopOrder != null) {
            placeOrder(stopOrder);
         }
      } catch (InterruptedException exc) {
         // Interruption is only printed; the `finally` block still releases the order lock.
         exc.printStackTrace();
      } finally {
         removeLock(order);
      }
   }

   @Override
   @SneakyThrows
   public void cancelOrder(MWOrder order) {
      EClientSocket s = this.getSocket();
      final int id = order.getIBOrderId();
      // An order that never received an IB id (0) cannot be cancelled and raises
      // `E_IB_CANCEL_ORDER_INVALID_ORDER_ID`.
      if (id == 0)
         throw new MWException(ErrorCodes.E_IB_CANCEL_ORDER_INVALID_ORDER_ID);
      try {
         addLock(order);
         synchronized (order) {
            Util.log.info("IBService::cancelOrder() cancelling order: " + order);
            // The pending entry is keyed by the IB id as a string, the same key passed to
            // `checkOrderError2` below.
            _pendingOrders.put("" + order.getIBOrderId(), order);
            submit(() -> {
               s.cancelOrder(id, "");
            });

            order.wait(30000); // time out incase we don't get a response
         }
         // Once the wait ends, a queued broker error is thrown, and an order still pending raises
         // `W_IB_ORDER_NO_RESPONSE`.
         checkOrderError2("" + order.getIBOrderId());
      } catch (InterruptedException exc) {
         exc.printStackTrace();
      } finally {
         removeLock(order);
      }
   }

   @Override
   @SneakyThrows
   public void modifyOrder(MWOrder order) {
      // A change to the outside-RTH flag goes through `replaceOrder` instead of an in-place
      // modification.
      if (order.isOutsideRTH() != order.isAdjustedOutsideRTH()) {
         replaceOrder(order);
         return;
      }

      EClientSocket s = this.getSocket();
      MWInstrument inst = order.getAcctInstrument();
      Contract c = IBUtil.toContract(inst);
      // continuous futures are requested as regular futures
      if (c.secType() == Types.SecType.CONTFUT)
         c.secType(Types.SecType.FUT);
      final Order o = this.toIbOrder(order);
      // `oldQty` is the adjusted quantity sent in this update. If `getQuantity` differs from it
      // once the broker has responded, up to 2 more seconds are spent waiting for a confirmation.
      final int oldQty = Math.round(order.getAdjustedQuantity());

      final Contract cc = c; // copy for the thread
      if (order.getIBOrderId() == 0) {
         throw new MWException(ErrorCodes.E_IB_MODIFY_ORDER_INVALID_ORDER_ID);
      }

      order.resolveClosingOrders();
      MWOrder limitOrder = order.getLimitOrder();
      MWOrder stopOrder = order.getStopTrailOrder();

      try {
         // The limit-adjusted flag and the trigger price are captured before sending, because the
         // broker's response may change the order. A trailing order gets its stop price restored
         // afterwards.
         boolean lvAdjusted = this.isLimitAdjusted(order);
         float origStopPrice = order.getTriggerPrice();
         addLock(order);
         synchronized (order) {
            _pendingOrders.put(order.getOrderId(), order);
            submit(() -> {
               // The order is resent under its existing order id, parsed as an int, so the broker
               // updates the working order in place.
               s.placeOrder(Util.toInt(order.getOrderId()), cc, o);
            });

            Globals.schedule(() -> submit(() -> {
               s.reqOpenOrders();
            }), 250);
            order.wait(30000); // time out incase we don't get a response
         }
         // Error 103 gives the order a new id from `OrderDirectory`, and it is sent once more.
         if (hasDuplicateOrderError()) {
            Util.log.warning("!!!Duplicate order ID resubmitting...");
            OrderDirectory.assignNewOrderId(order);
            o.orderId(order.getIBOrderId());
            synchronized (order) {
               _pendingOrders.put(order.getOrderId(), order);
               submit(() -> {
                  s.placeOrder(Util.toInt(order.getOrderId()), cc, o);
               });
               order.wait(30000); // time out incase we don't get a response
            }
         }
         int newQty = Math.round(order.getQuantity());
         if (oldQty != newQty) {
            // wait for the quantity change to be confirmed
            _pendingOrders.put(order.getOrderId(), order);
            synchronized (order) {
               order.wait(2000);
            }
            _pendingOrders.remove(order.getOrderId());
         }

         if (connection != null) {
            // An error stored against this order's IB id takes priority and is thrown as is. Only
            // after that is the general error queue checked.
            MWException ibError = (MWException) connection.orderErrors.remove(order.getIBOrderId());
            if (ibError != null)
               throw ibError;
            ibError = connection.pollError();
            if (ibError == null || ibError.getMessage().endsWith("No such order")) {
            } else {
               Util.log.warning("checkOrderError()  code: " + ibError.getCode() + " message: " + ibError.getMessage());
               if (ibError.isError(ErrorCodes.E_IB_ORDER_REJECTED)) {
                  OrderDirectory.orderRejected(order.getOrderId());
               }
               throw new MWException(ibError);
            }
            if (_pendingOrders.containsKey(order.getOrderId()))
               throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
         }
         checkOrderError2(order.getOrderId());
         if (order.isTrail() && inst.isValueValid(origStopPrice)) {
            order.setTrailStopPrice(origStopPrice);
         }
         if (lvAdjusted) {
            OrderDirectory.setEstPositionInQueue(order);
         }
      } catch (InterruptedException exc) {
         exc.printStackTrace();
      } finally {
         removeLock(order);
      }
      // Attached limit and stop orders that were adjusted are modified recursively, after this
      // order's lock has been released.
      if (limitOrder != null && limitOrder.isAdjusted()) {
         this.modifyOrder(limitOrder);
      }
      if (stopOrder != null && stopOrder.isAdjusted()) {
         this.modifyOrder(stopOrder);
      }
   }


   @Override
   public void syncOrders() throws MWException {
      EClientSocket s = this.getSocket();
      IbConnection dest = connection;
      // Without a connection, nothing is cleared or requested.
      if (dest == null) return;
      try {
         // Local orders for this service are cleared first, so the open-order replies rebuild the
         // directory. The thread then waits up to 30 seconds on `openOrdersLock`.
         OrderDirectory.clearOrders(this);
         dest.prepareOpenOrdersRequest();
         submit(() -> {
            s.reqAllOpenOrders();
         });
         addLock(dest.openOrdersLock);
         synchronized (dest.openOrdersLock) {
            dest.openOrdersLock.wait(30000);
         }
         try {
            checkOrderError2("-10000000");
         } catch (MWException exc) {
            // only rethrown for the master connection (client id 0)
            if (this.getConnectionInfo().getClientId() == 0)
               throw exc;
         }
      } catch (InterruptedException exc) {
         exc.printStackTrace();
      } finally {
         removeLock(dest.openOrdersLock);
      }
   }

   @SneakyThrows
   private boolean connectSocket() {
      // Backoff: after a failure at time t, a call at t + 5000 returns false without trying, and a
      // call at t + 10000 clears the mark and connects.
      if (lastConnectFailure > 0) {
         long tm = System.currentTimeMillis();
         if ((tm - lastConnectFailure) > (9999)) // wait 10 seconds
            lastConnectFailure = 0;
         else
            return false;
      }

      // Any old connection is destroyed before a new one is built with the configured server, port
      // and client id. Quote consumers are started right after the connect call.
      if (connection != null)
         connection.destroy();
      ConnectionInfo ci = this.getConnectionInfo();
      connection = new IbConnection(this);
      Util.log.info("IBService::_connect() " + ci.getServer() + ":" + ci.getPort() + " client: " + ci.getClientId());
      connection.connect(ci.getServer(), ci.getPort(), ci.getClientId());
      QuoteConsumer.startConsumers2(this);

      try {
         // The 500 ms pause gives the connection time to report a connect error or a connected
         // socket before either is checked.
         Thread.sleep(500);
      } catch (Exception exc) {
         exc.printStackTrace();
      }

      MWException exc = connection.getConnectError();

      if (exc != null) {
         lastConnectFailure = System.currentTimeMillis();
         throw exc;
      }

      // A socket that is not connected by then counts as a failure: the backoff starts, the
      // connection is discarded and false is returned.
      if (!connection.getClientSocket().isConnected()) {
         lastConnectFailure = System.currentTimeMillis();
         connection.destroy();
         connection = null;
         return false;
      }

      final EClientSocket s = connection.getClientSocket();
      // Only client id 0 sends `reqAutoOpenOrders(true)`. Every client then asks for accounts, the
      // three `requestFA` calls, server time and market data type 3.
      if (ci.getClientId() == 0) {
         submit(() -> {
            s.reqAutoOpenOrders(true);
         });
      }
      submit(() -> {
         s.reqManagedAccts();
      });
      submit(() -> {
         s.requestFA(1);
      });
      submit(() -> {
         s.requestFA(2);
      });
      submit(() -> {
         s.requestFA(3);
      });
      submit(() -> {
         s.reqCurrentTime();
      });

      submit(() -> {
         s.reqMarketDataType(3);
      });

      allowsNetting();

      // A `ConnectionWatchdog` is scheduled to run once, 60 seconds after a successful connect.
      Globals.schedule(new ConnectionWatchdog(this), 60000L);
      return true;
   }


   @SneakyThrows
   synchronized EClientSocket getSocket() {
      // Synchronized, so concurrent callers cannot open two connections at once. `MWException`
      // `E_IB_NOT_CONNECTED` is thrown when connecting fails or is held off by the backoff.
      if (isConnected()) return connection.getClientSocket();
      if (connectSocket()) return connection.getClientSocket();
      throw new MWException(ErrorCodes.E_IB_NOT_CONNECTED);
   }


   private void checkRequestError(int reqId) throws MWException {
      if (connection == null) return;
      // Reads the error, if any, that the connection recorded for this request id and throws it
      // wrapped in a new `MWException`. Without a connection, nothing is checked.
      MWException exc = connection.getRequestError(reqId);
      if (exc != null) {
         Util.log.warning("checkError() reqId: " + reqId + " code: " + exc.getCode() + " message: " + exc.getMessage());
         throw new MWException(exc);
      }
   }

   private void checkOrderError2(String orderId) throws MWException {
      if (connection == null) return;
      // Takes the next queued error. A rejection marks the order rejected, and code 10147 marks it
      // cancelled in `OrderDirectory`; the error is thrown in every case.
      MWException exc = connection.pollError();
      if (exc != null) {
         Util.log.warning("checkOrderError()  code: " + exc.getCode() + " message: " + exc.getMessage());
         if (exc.isError(ErrorCodes.E_IB_ORDER_REJECTED)) {
            OrderDirectory.orderRejected(orderId);
         } else if (exc.getCode() == 10147) /* order error, already filled or cancelled*/ {
            OrderDirectory.cancelOrder(orderId);
         }
         throw new MWException(exc);
      }
      // With no queued error, an order id still in `_pendingOrders` means the broker never
      // answered.
      if (_pendingOrders.containsKey(orderId))
         throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
   }

   private boolean hasDuplicateOrderError() {
      if (connection == null) return false;
      // The error is only peeked. It is removed when its code is 103, so any other error stays
      // queued for the error checks that follow.
      MWException exc = connection.peekError();
      if (exc != null) {
         if (exc.getCode() == 103) {// duplicate order ID
            connection.pollError(); // remove the error
            return true;
         }
      }
      return false;
   }

   @Override
   public void refreshPositions() {

      // Closed positions are collected before `clearPositions` and re-created after the new
      // position request, so they stay listed even though the broker does not resend them.
      List<Position> closedPositions = new ArrayList<>();
      for (String accountName : getAccountIds()) {
         List<Position> positions = Positions.byAccount(accountName);
         for (Position position : positions) {
            if (position.isClosed())
               closedPositions.add(position);
         }
      }
      clearPositions();

      final EClientSocket s = this.getSocket();
      submit(() -> { // re-request positions
         s.reqPositions();
      });
      // make sure all closed positions still exist
      for (Position closedPosition : closedPositions) {
         Positions.created(closedPosition);
      }
      // Marks positions as stale.
      consumeBookUpdates();
   }

   @Override
   public void getDefaultInstruments() {
      // Executions are requested from the time of the latest stored execution for this source, or
      // with no time filter (0) when none exists.
      Execution lastExec = Executions.getLatest(getServiceType()); // find the latest execution we have for this source
      if (lastExec != null)
         loadTradeHistory2(lastExec.getTime());
      else
         loadTradeHistory2(0);
   }

   private void loadTradeHistory2(long startTime) {
      final EClientSocket s = this.getSocket();

      // setup a "latch" to block the main execution thread
      InstrumentEntry latch = new InstrumentEntry();
      try {
         addLock(latch);
         // Only `IbAccount` instances of type `ACCOUNT` are counted. Groups and allocation
         // profiles are left out, because executions are asked for per real account.
         ArrayList<Account> accts = new ArrayList<Account>(getAccounts());
         for (Account account : new ArrayList<Account>(accts)) {
            if (!(account instanceof IbAccount)) {
               accts.remove(account);
               continue;
            }
            if (((IbAccount) account).getIBAccountType() != Enums.IBAccountType.ACCOUNT)
               accts.remove(account);
         }
         // With at most one account, a single request filtered by client id suffices. Otherwise
         // each account gets its own request, with the same latch re-registered under a new id and
         // up to 30 seconds of waiting each.
         if (accts.size() <= 1) {
            ExecutionFilter filter = new ExecutionFilter();
            if (startTime > 0)
               filter.time(formatExecutionTime(startTime));
            final int reqId = nextRequestId();
            InstrumentEntry.put(reqId, latch);
            filter.clientId(this.getConnectionInfo().getClientId());
            synchronized (latch) {
               latch.subscribed = true;
               submit(() -> {
                  s.reqExecutions(reqId, filter);
               });
               latch.wait(30000);
            }
         } else {
            // send a request for each account individually
            for (Account account : accts) {
               ExecutionFilter filter = new ExecutionFilter();
               if (startTime > 0)
                  filter.time(formatExecutionTime(startTime));
               final int reqId = nextRequestId();
               InstrumentEntry.put(reqId, latch);
               filter.clientId(this.getConnectionInfo().getClientId());
               Util.log.info("IBService::loadTradeHistory() requesting executions: " + account.getAccountID());
               filter.acctCode(account.getAccountID());
               synchronized (latch) {
                  latch.subscribed = true;
                  submit(() -> {
                     s.reqExecutions(reqId, filter);
                  });
                  latch.wait(30000);
               }
            }
         }

      } catch (InterruptedException exc) {
         exc.printStackTrace();
      } finally {
         removeLock(latch);
      }
   }

   /**
    * Maps order id strings to orders awaiting a broker response. Entries are put and removed while
    * the order's monitor is held, and the waits in the order methods end when the order is
    * notified or time out.
    */
   Map _pendingOrders = new HashMap();
   /**
    * These result holders are each keyed by request id, each wrapped as a synchronized map, and
    * filled by responses while a request thread waits. `_headTimestamps` is keyed by instrument
    * instead and keeps its values between requests.
    */
   Map _contractResults = Collections.synchronizedMap(new HashMap());
   Map _secDefOptResults = Collections.synchronizedMap(new HashMap());
   Map _historicalResults = Collections.synchronizedMap(new HashMap());
   Map tickResults = Collections.synchronizedMap(new HashMap());
   Map _requestInstruments = Collections.synchronizedMap(new HashMap());
   Map _headTimestamps = Collections.synchronizedMap(new HashMap());
   Map _headTimestampRequests = Collections.synchronizedMap(new HashMap());

   String formatEndDate(long l) {
      // Produces, for example, 12:00:00 followed by the zone taken from the UTC calendar. It is
      // used for historical end dates and good-till dates.
      String date = "";
      Calendar c = Util.getCalendar(Util.UTC);
      synchronized (c) { // SimpleDateFormat isn't thread safe so wrap our data in a synch on the cal
         c.setTimeInMillis(l);
         _minuteFormat.setCalendar(c);
         date = _minuteFormat.format(new Date(l));
         return date;
      }
   }

   void setNextOrderId(int nextOrderId) {
      // This sets the counter `placeOrder` draws IB order ids from.
      this._nextOrderId = nextOrderId;
   }

   /**
    * Keyed by instrument key with Boolean values. Only `true` counts as marked, so a missing key
    * or `false` reads as unmarked.
    */
   Map historicalLimitMarked = Collections.synchronizedMap(new HashMap());

   boolean isHistoricalLimitMarked(MWInstrument inst) {
      Object marked = historicalLimitMarked.get(inst.getKey());
      if (marked != null && (Boolean) marked) return true;
      return false;
   }

   void markHistoricalLimit(MWInstrument inst) {
      historicalLimitMarked.put(inst.getKey(), true);
   }


   List requestContractDetails(Contract contract) {
      // No error check is made here: a failed lookup simply yields whatever list the id holds,
      // often empty. `requestContractDetailsSync` differs only by calling `checkRequestError`
      // before reading the results.
      final int reqId = nextRequestId();
      final String requestKey = IBUtil.requestKey(reqId);
      List<ContractDetails> results = new ArrayList<>();
      _contractResults.put(reqId, results);
      requestDetailsAndWait(requestKey, () -> {
         getSocket().reqContractDetails(reqId, contract);
      });
      results = (List) _contractResults.remove(reqId);
      return results;
   }

   List requestContractDetailsSync(Contract contract) throws MWException {
      final int reqId = nextRequestId();
      final String requestKey = IBUtil.requestKey(reqId);
      List<ContractDetails> results = new ArrayList<>();
      _contractResults.put(reqId, results);
      requestDetailsAndWait(requestKey, () -> {
         getSocket().reqContractDetails(reqId, contract);
      });
      checkRequestError(reqId);
      results = (List) _contractResults.remove(reqId);
      return results;
   }


   public synchronized int nextRequestId() {
      // Synchronized so concurrent callers never receive the same id. Ids start from
      // `Util.random(1, 100000)` and increase by one, shared by every kind of request.
      return _nextReqId++;
   }

   public static String describeContract(Contract c) {
      // Space-joined, for example "ABC ABC NYSE SMART USD"; a missing field appears as "null".
      return c.symbol() + " " + c.localSymbol() + " " + c.primaryExch() + " " + c.exchange() + " " + c.currency();
   }



   String formatExecutionTime(long l) {
      String date = "";
      // Same pattern as `formatEndDate`, but seconds are kept and `_secondFormat` is used.
      Calendar c = Util.getCalendar(Util.UTC); // Execution date is in UTC
      synchronized (c) { // SimpleDateFormat isn't thread safe so wrap our data in a synch on the cal
         c.setTimeInMillis(l);
         _secondFormat.setCalendar(c);
         date = _secondFormat.format(new Date(l));
         return date;
      }
   }

   public Order toIbOrder(MWOrder order) {
      Order o = new Order();

      String accountId = order.getAccountId();
      IbAccount account = (IbAccount) order.getAccount();


      // Group accounts set the FA group and allocation method, allocation accounts set the FA
      // profile, and every other type sets the plain account.
      switch (account.getIBAccountType()) {
         case GROUP:
            o.faGroup(accountId);
            o.faMethod(account.getAllocationMethod());
            break;
         case ALLOCATION:
            o.faProfile(accountId);
            break;
         default:
            o.account(accountId);
            break;
      }
      o.orderId(order.getIBOrderId());
      o.clientId(Util.toInt(order.getClientId()));
      o.permId(Util.toInt(order.getPermanentId()));
      if (!order.isForceClientAttached()) { // if this is set, don't attach the parent ID
         MWOrder parent = order.getParentOrder();
         // A parent that has already filled is not linked, so the child is sent as a standalone
         // order.
         if (parent != null && !parent.isFilled()) // only set the parent if the parent is NOT filled
            o.parentId(Util.toInt(order.getParentId()));
      }
      // Orders with an OCA id join that group with type 3.
      if (!Util.isEmpty(order.getOCAId())) {
         o.ocaGroup(order.getOCAId());
         o.ocaType(3);
      }
      switch (order.getAction()) {
         case BUY:
            o.action("BUY");
            break;
         case SELL:
            o.action("SELL");
            break;
         case SHORT:
            o.action("SHORT");
            break;
      }
      // always send a positive quantity
      o.totalQuantity(Decimal.get(Math.round(Math.abs(order.getAdjustedQuantity()))));
      switch (order.getType()) {
         case MKT:
            o.orderType("MKT");
            break;
         case MIT:
            o.orderType("MIT");
            break;
         case LIT:
            o.orderType("LIT");
            break;
         case MOC:
            o.orderType("MOC");
            break;
         case LOC:
            o.orderType("LOC");
            break;
         case LMT:
            o.orderType("LMT");
            break;
         case STP:
            o.orderType("STP");
            break;
         case STPLMT:
            o.orderType("STPLMT");
            break;
         case TRAIL:
            o.orderType("TRAIL");
            break;
         case TRAILLMT:
            o.orderType("TRAILLMT");
            break;
         case TRAILLIT:
            o.orderType("TRAILLIT");
            break;
         case TRAILMIT:
            o.orderType("TRAILMIT");
            break;
      }
      MWInstrument inst = order.getAcctInstrument();
      boolean adjust = false;
      // An instrument from another service is swapped for the IB instrument with the same symbol,
      // exchange and type when one exists. Its rounding is then used and the rounded prices are
      // written back to the order.
      Enums.ServiceType srcType = inst.getSourceType();
      if (srcType != null && !srcType.isIB()) { // sync with IB's instrument if the symbol/type are the same
         MWInstrument test = MWInstrument.get(inst.getSymbol(getServiceType()), inst.getExchange(getServiceType()), getServiceType());
         if (test != null && test.getType() == inst.getType()) {
            inst = test;
            adjust = true;
         }
      }
      // Trailing-limit prices are sent unrounded; every other type has both prices rounded to the
      // instrument's tick.
      if (order.getType() == Enums.OrderType.TRAILLMT) {
         o.lmtPrice(order.getAdjustedLimitPrice());
         o.auxPrice(order.getAdjustedAuxPrice());
      } else {
         o.lmtPrice(inst.round((double) order.getAdjustedLimitPrice()));
         o.auxPrice(inst.round((double) order.getAdjustedAuxPrice()));
      }
      if (adjust) {
         order.setAdjustedLimitPrice(inst.round(order.getAdjustedLimitPrice()));
         order.setAdjustedAuxPrice(inst.round(order.getAdjustedAuxPrice()));
      }
      Enums.TIF tif = order.getAdjustedTif();
      // A GTC market order on an option becomes DAY. A missing TIF defaults to GTC, and this must
      // happen before the switch, because switching on a null enum throws. DTC is sent as "IOC".
      if (tif == Enums.TIF.GTC && order.getType() == Enums.OrderType.MKT && inst.isOption()) tif = Enums.TIF.DAY;
      if (tif == null) {
         tif = Enums.TIF.GTC;
      }
      switch (tif) {
         case DAY:
            o.tif("DAY");
            break;
         case GTC:
            o.tif("GTC");
            break;
         case GTD:
            o.tif("GTD");
            break;
         case DTC:
            o.tif("IOC");
            break;
      }

      // The outside-RTH flag is set only for instrument and order types the service supports.
      if (getServiceBase().isOrderTypeSupported(inst.getType(), order.getType())) {
         o.outsideRth(order.isAdjustedOutsideRTH());
      }

      // A good-till date is sent only for GTD orders that carry one, formatted like a historical
      // end date.
      if (tif == Enums.TIF.GTD && order.getAdjustedGTD() != null) {
         o.goodTillDate(formatEndDate(order.getAdjustedGTD().getTime()));
      }
      return o;
   }


   @Override
   protected boolean usesThrottle() {
      return true;
   }

   @Override
   protected int throttleQueueSize() {
      return 1000;
   }

   @Override
   protected int getDefaultFields() {
      return 50;
   }

   /**
    * Starts at 0 until `setNextOrderId` supplies the next valid order id.
    */
   private int _nextOrderId = 0;
   boolean positionsStale = false;

   /**
    * Returns the volume last seen for the instrument and keeps the new one (a volume of zero or
    * less is not kept), so that a volume lower than the one before shows a tick out of sequence.
    */
   float getAdjustedVolume(MWInstrument inst, long volume) {
      // Returns the volume stored before this call, or 0 on the first call, and stores the new
      // volume only when it is above 0. For example, with 1200 stored, a call with 1300 returns
      // 1200 and stores 1300; a later call with 0 returns 1300 and stores nothing.
      synchronized (_lastVolumes) {
         Long last = (Long) _lastVolumes.get(inst.getKey());
         if (volume > 0) _lastVolumes.put(inst.getKey(), volume);
         return last == null ? 0 : last;
      }
   }

   private Map _lastVolumes = new HashMap<>();

   void consumeBookUpdates() {
      positionsStale = true;
   }


   private boolean accountsRefreshing = false;
   long lastAccountRefresh = 0;
   private int _nextReqId = Util.random(1, 100000);
   private SimpleDateFormat _minuteFormat;
   private SimpleDateFormat _secondFormat;
   private SimpleDateFormat _estSecondFormat;
   private SimpleDateFormat _dashedUtcFormat;
   /**
    * The value -1 and 0 both mean no account summary subscription, since the teardown methods
    * cancel only ids above 0.
    */
   private int accountSummaryReqId = -1;
   /**
    * 0 means no recent failure; otherwise it holds the time of the last failed connect and drives
    * the backoff in `connectSocket`.
    */
   private long lastConnectFailure = 0;
   private IbConnection connection;
   /**
    * These two maps link each ticker to its live request id. They are guarded by synchronizing on
    * the map itself and cleared on re-registration and disconnect.
    */
   private Map _tickRequests = new HashMap<>();
   private Map _depthRequests = new HashMap<>();
}
