package com.melsanex.platform.service;

import app.trade.InstrumentInfo;
import app.ui3.Refreshable;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.FuturesCategory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.service.Licensing;
import preset.OrderPresetStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceManager {
  private static Map cache = Collections.synchronizedMap(new HashMap<>());
  private static Boolean connectedCache = null;
  private static ServiceEvent activeConnection;
  private static FileCacheLock services = new FileCacheLock();
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean pendingReload = false;
  private static FileCacheLock lock = new FileCacheLock();

  /** Writes the exchanges, instruments, order presets and watch lists of the workspace for the given connections. */
  public static void loadWorkspace(Workspace workspace, List connections, ProgressListener listener) {
    boolean reloadWorkspace = false;
    // Same workspace as the current one: save first and reload the stores at the end
    if (ServiceManager.workspace != null && Util.compare(workspace.getName(), ServiceManager.workspace.getName())) {
      GlobalActions.saveAnalyses();
      GlobalActions.saveAll();
      reloadWorkspace = true;
    }
    if (listener != null) listener.setMessageProgress(localizeMessage("MSG_LOADING_INSTRUMENTS", new Object[0]), 10);
    workspace.getConfigDir().mkdirs();
    Currency.save(workspace, Currency.getDefaults());

    // Saved exchanges, instruments and watch lists are gathered before any service entries. The
    // dedup below keeps the first entry per upper-cased symbol or name, so saved entries win over
    // service ones.
    List exchangeList = Exchange.load(workspace);
    List exchangeSymbols = new ArrayList();

    for (Iterator iter = exchangeList.iterator(); iter.hasNext();) {
      Exchange e = (Exchange) iter.next();
      exchangeSymbols.add(e.getSymbol().toUpperCase());
    }

    List instruments = MWInstrument.load(workspace);
    List symbols = new ArrayList();

    for (Iterator iter = instruments.iterator(); iter.hasNext();) {
      MWInstrument instrument = (MWInstrument) iter.next();
      symbols.add(instrument.getSymbol().toUpperCase());
    }

    List watchLists = new ArrayList();
    List watchListNames = new ArrayList();
    List jsonWatchLists = new ArrayList();

    // If reading or parsing fails, the trace is printed and loading goes on with whatever lists
    // were gathered so far. Those are what get written back to watchlists.json below.
    try { // setup watch list entries
      String json = Util.readFile(Workspace.findFile(workspace, "watchlists"));
      if (!Util.isEmpty(json)) {
        JSONArray array = new JSONArray(json);
        for (Iterator iter = array.asObjList().iterator(); iter.hasNext();) {
            JSONObject obj = (JSONObject) iter.next();
            watchListNames.add(obj.str("name").toUpperCase());
            jsonWatchLists.add(obj);
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }

    // Pick the first Rithmic, CQG or CTS connection
    ServiceInfo connection = null;
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      ServiceInfo connInfo = (ServiceInfo) iter.next();
      if (connInfo.getType().isRithmic() || connInfo.getType().isCQG() || connInfo.getType().isCTS()) {
        connection = connInfo;
        break;
      }
    }

    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      ServiceInfo connInfo = (ServiceInfo) iter.next();
      AbstractService impl = ServiceManager.getServiceDescriptor(connInfo.getType());

      for (Iterator iter2 = impl.getExchanges().iterator(); iter2.hasNext();) {
        NameValuePair pair = (NameValuePair) iter2.next();
        String symbol = pair.getName().toUpperCase();

        if (!exchangeSymbols.contains(symbol)) {
          String cat = Util.toString(pair.getValue());
          Exchange e = new Exchange(symbol, cat);
          exchangeList.add(e);
          exchangeSymbols.add(symbol);
        }
      }

      for (Iterator iter2 = impl.getInstruments().iterator(); iter2.hasNext();) {
        InstrumentInfo info = (InstrumentInfo) iter2.next();
        String symbol = info.getSymbol().toUpperCase();

        if (!symbols.contains(symbol)) {
          // Only instruments that are new to the workspace get this connection's id; existing ones
          // keep theirs.
          info.setConnectionId(connInfo.getConnectionID());
          MWInstrument instrument = info.toMWInstrument();
          instruments.add(instrument);
          symbols.add(symbol);
        }
      }

      // With licensing enabled, only FENLABEX connections contribute their named entries as watch
      // lists.
      if (Licensing.isEnabled() && connInfo.getType() != ServiceType.FENLABEX) continue;
      for (Iterator iter2 = impl.getNamedEntries().iterator(); iter2.hasNext();) {
        NamedEntries entries = (NamedEntries) iter2.next();
        String name = entries.getName().toUpperCase();
        if (!watchListNames.contains(name)) {
          watchLists.add(entries);
          watchListNames.add(name);
        }
      }
    }

    if (connection != null) {
      boolean cqg = connection.getType().isCQG();
      // Add the continuous contract front month to instrument list
      Map continuousContractToCategory = new HashMap();
      for (Iterator iter = SymbolUtil.getSymbolList(connection.getType()).iterator(); iter.hasNext();) {
        NameValuePair pair = (NameValuePair) iter.next();
        ContinuousContract contract = (ContinuousContract) pair.getValue();
        String symbol = contract.getSymbol();
        String sym = symbol;
        if (cqg) sym = SymbolUtil.normalizeCqgCode(symbol);
        // Skip these continuous symbols
        if (Util.in(sym, new String[] { "SG", "SMC", "SP", "NC", "NKD", "B5", "TEC", "LB5", "LTEC"})) continue;
        // This is keyed by the raw symbol, which is also set as the base symbol below.
        // createFuturesWatchList looks categories up by base symbol, so the two must stay the same
        // value.
        continuousContractToCategory.put(symbol, contract.getCategory());
        // For CQG the visible symbol uses the normalized code, e.g. "@" + normalized code, while
        // base symbol and underlying keep the raw code.
        MWInstrument instrument = new MWInstrument("@" + sym, InstrumentType.CUSTOM_CONTINUOUS, null, contract.getCurrency(), connection.getConnectionID());
        instrument.setBaseSymbol(symbol);
        instrument.setUnderlying(symbol);
        // Contract number 0 marks the front contract of the continuous series.
        instrument.setContractNumber(0);
        instrument.setExchange(contract.getExchange());
        instrument.setMinTick(contract.getMinTick());
        instrument.setTitle(contract.getDescription() + " Front Contract");
        instruments.add(instrument);
      }
      List wlFutures = new ArrayList();
      wlFutures.add(createFuturesWatchList("Indices", instruments, FuturesCategory.INDEX, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Energies", instruments, FuturesCategory.ENERGY, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Grains", instruments, FuturesCategory.GRAIN, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Metals", instruments, FuturesCategory.METAL, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Currencies", instruments, FuturesCategory.CURRENCY, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Financials", instruments, FuturesCategory.FINANCIAL, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Softs", instruments, FuturesCategory.SOFT, continuousContractToCategory));
      wlFutures.add(createFuturesWatchList("Eurex", instruments, FuturesCategory.EUREX, continuousContractToCategory));
      if (cqg) {
        for (Iterator iter1 = connection.getPrimaryInfo().getDescriptor().getNamedEntries().iterator(); iter1.hasNext();) {
          NamedEntries e = (NamedEntries) iter1.next();
          // For CQG the descriptor's "FairX" list (name compared ignoring case) joins the futures
          // lists and goes through the same dedup by name.
          if (Util.compareIgnoreCase(e.getName(), "FairX")) wlFutures.add(e);
        }
      }
      for (Iterator iter = wlFutures.iterator(); iter.hasNext();) {
        NamedEntries entries = (NamedEntries) iter.next();
        String name = entries.getName().toUpperCase();
        if (!watchListNames.contains(name)) {
          watchLists.add(entries);
          watchListNames.add(name);
        }
      }
    }

    Exchange.save(workspace, exchangeList);
    MWInstrument.save(workspace, instruments);

    getServiceDescriptor(workspace.getService());
    // order presets
    List presets = OrderPresetStore.load(workspace);

    // A preset that has a symbol but no instrument is bound to the first instrument with the same
    // symbol and source type. If none matches, it stays unbound.
    for (Iterator iter = presets.iterator(); iter.hasNext();) {
      OrderPreset preset = (OrderPreset) iter.next();
      if (Util.isEmpty(preset.getSymbol())) continue;
      if (preset.getInstrument() != null) continue;
      MWInstrument inst = null;
      for (Iterator iter2 = instruments.iterator(); iter2.hasNext();) {
        MWInstrument i = (MWInstrument) iter2.next();
        if (Util.compare(i.getSymbol(), preset.getSymbol()) && i.getSourceType() == preset.getServiceType()) {
          inst = i;
          break;
        }
      }
      if (inst != null) preset.setInstrument(inst);
    }

    // Create default presets if there are none
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      ServiceInfo connInfo = (ServiceInfo) iter.next();
      AbstractService impl = ServiceManager.getServiceDescriptor(connInfo.getType());

      // Defaults are added only when no presets exist at all. After the first connection adds them
      // the list is no longer empty, so they are added at most once. With no connections, none are
      // added.
      if (Util.isEmpty(presets)) {
        presets.add(new OrderPreset(null, InstrumentType.STOCK, OrderType.LMT, null, false, 10, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.CASH, OrderType.LMT, null, true, impl.getDefaultOffset(), impl.getDefaultIncrement(), 100, 100, 100, 100));
        presets.add(new OrderPreset(null, InstrumentType.CFD, OrderType.LMT, null, false, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.OPTION, OrderType.LMT, null, false, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.FUTURE_OPTION, OrderType.LMT, null, false, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.INDEX_OPTION, OrderType.LMT, null, false, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.CURRENCY_OPTION, OrderType.LMT, null, false, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.FUTURE, OrderType.LMT, null, true, 1, 1, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.CRYPTO_CURRENCY, OrderType.LMT, null, true, 0.0001f, 0.00000001f, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.CRYPTO_MCFUT, OrderType.LMT, null, true, 0.0001f, 0.00000001f, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, InstrumentType.CRYPTO_SCFUT, OrderType.LMT, null, true, 0.0001f, 0.00000001f, 10, 10, 10, 10));
      }

      List presetParams = impl.getOrderParams();
      for (Iterator iter2 = presetParams.iterator(); iter2.hasNext();) {
        OrderParams params = (OrderParams) iter2.next();
        boolean found = false;

        for (Iterator iter3 = presets.iterator(); iter3.hasNext();) {
          OrderPreset orderPreset = (OrderPreset) iter3.next();

          // A preset already exists for these params when service type and instrument type match
          // and the symbols match as strings, ignoring case.
          if (orderPreset.getServiceType() == connInfo.getType() && orderPreset.getInstrumentType() == params.getInstrumentType() &&
              Util.compareIgnoreCase(Util.toString(params.getSymbol()), Util.toString(orderPreset.getSymbol()))) {
            found = true;
            break;
          }
        }

        if (!found) {
          OrderPreset preset = new OrderPreset(null, params.getInstrumentType());
          // if this preset is for a specific symbol, make sure the symbol exists. If it doesn't, skip it with a warning
          if (!Util.isEmpty(params.getSymbol())) {
            MWInstrument inst = null;
            for (Iterator iter3 = instruments.iterator(); iter3.hasNext();) {
              MWInstrument i = (MWInstrument) iter3.next();
              if (Util.compareIgnoreCase(i.getSymbol(), params.getSymbol()) && i.getSourceType() == connInfo.getType()) {
                inst = i;
                break;
              }
            }
            if (inst == null) {
              Util.log.warning("ServiceHome::createDefaults() instrument not found for: " + params.getSymbol());
              continue;
            }
            preset.setInstrument(inst);
          }
          preset.setServiceType(impl.getServiceType());
          preset.setTif(params.getTif());
          preset.setQuantity(params.getLimitPrice());
          preset.setQuantityInc(params.getStopPrice());
          preset.setOffset(params.getQuantity());
          preset.setLimitOffset(params.getQuantity());
          preset.setStopOffset(params.getQuantity());
          preset.setTrailOffset(params.getQuantity());
          preset.setTriggerOTH(params.isOutsideRth());
          presets.add(preset);
        }
      }
    }

    File configsDir = workspace.getConfigDir();
    configsDir.mkdirs();
    // Written after the instrument file so the preset instruments refer to entries already saved.
    Util.writeFile(new File(configsDir, "order_presets.json"), new ServiceCallbackHandler().toJson(presets));

    if (listener != null) listener.setMessageProgress(localizeMessage("MSG_LOADING_WATCHLISTS", new Object[0]), 10);
    for (Iterator iter = watchLists.iterator(); iter.hasNext();) {
      NamedEntries e = (NamedEntries) iter.next();
      try {
        // New watch lists are appended after those read from the file, so existing lists keep
        // their order and contents. A list that fails to convert is printed and left out.
        jsonWatchLists.add(new JSONObject(e.toJSON()));
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }
    Util.writeFile(new File(configsDir, "watchlists.json"), new ServiceEventHandler().toJson(jsonWatchLists));

    // The stores are read back only after every file above is written; reading earlier would load
    // the old contents.
    if (reloadWorkspace) {
      Currency.load();
      Exchange.load();
      MWInstrument.load();
      WatchLists.read();
      OrderPresetStore.reload();
    }

    if (listener != null) listener.setMessageProgress(localizeMessage("MSG_LOADING_WATCHLISTS", new Object[0]), 5);
  }

  /**
   * Builds one watch list for a futures category with at most one entry per base symbol; the first
   * instrument in list order wins. Instruments whose base symbol has no category in the map never
   * match. Custom continuous instruments are left out when licensing is disabled.
   */
  private static NamedEntries createFuturesWatchList(String name, List instruments, FuturesCategory cat, Map continuousContractToCategory) {
    NamedEntries entries = new NamedEntries(name);
    List symbolFound = new ArrayList();
    for (Iterator iter = instruments.iterator(); iter.hasNext();) {
        MWInstrument instrument = (MWInstrument) iter.next();
        if (continuousContractToCategory.get(instrument.getBaseSymbol()) != cat) continue;
        if (symbolFound.contains(instrument.getBaseSymbol())) continue;
        if (instrument.isCustomContinuous() && !Licensing.isEnabled()) continue;
        entries.addEntries(instrument.getSymbol());
        symbolFound.add(instrument.getBaseSymbol());
    }
    return entries;
  }

  /**
   * Sums the entries of every connection that has a service event. A symbol subscribed on two
   * connections is counted twice.
   */
  public static int countSubscribedSymbols() {
    int cnt = 0;
    for (Iterator i = getConnections().iterator(); i.hasNext();) {
      ServiceConnection conn = (ServiceConnection) i.next();
      ServiceEvent evt = conn.getServiceEvent();
      if (evt == null) continue;
      cnt += evt.getEntries().size();
    }
    return cnt;
  }

  public static boolean isAnyServiceConnected() {
    Iterator iter = services.getItems().iterator();
    while (iter.hasNext()) {
      ServiceConnection svc = (ServiceConnection) iter.next();
      if (svc.getServiceEvent() != null && svc.getServiceEvent().isConnected()) return true;
    }
    return false;
  }

  /**
   * A null instrument asks whether any FUTURE instrument type is available.
   */
  public static boolean isFrontContract(MWInstrument instrument) {
    if (instrument == null) return hasInstrumentType(InstrumentType.FUTURE);
    if (!instrument.isFuture()) return false;
    if (instrument.isBarChart() && AppConfig.getHistDataSettings().isBarChartContinuous()) return true;
    if (supportsHistoricalBars(instrument)) return true;

    // Contracts expiring within the year up to this contract's expiry
    long now = instrument.getExpiryEOD() - 31557600000L;

    List l = SymbolUtil.getContractsInRange(instrument, now, instrument.getExpiryEOD());

    // With more than one contract in that year, the answer is the tradability of the second one in
    // the list. Otherwise it is the tradability of this instrument.
    if (l.size() > 1) {
      ContractEntry entry = (ContractEntry) l.get(1);
      return isInstrumentTradable(entry.getInstrument());
    }
    return isInstrumentTradable(instrument);
  }

  public static void disconnectAll() {
    Iterator iter = services.getItems().iterator();
    while (iter.hasNext()) {
      ServiceConnection conn = (ServiceConnection) iter.next();
      if (conn.getServiceEvent() != null) conn.getServiceEvent().disconnect();
    }
  }

  public static void reconnectAll() {
    Iterator iter = services.getItems().iterator();
    while (iter.hasNext()) {
      ServiceConnection conn = (ServiceConnection) iter.next();
      if (conn.getServiceEvent() != null) conn.getServiceEvent().connect();
    }
  }

  /**
   * Null and already present accounts are ignored; a refresh is scheduled only when the set
   * changes.
   */
  public static void addAccount(Account acct) {
    if (acct == null) return;
    if (lock.contains(acct)) return;

    lock.addUnique(acct);
    scheduleRefresh();
  }

  public static void removeAccount(Account acct) {
    if (acct == null) return;
    if (!lock.contains(acct)) return;

    lock.removeValue(acct);
    scheduleRefresh();
  }

  /**
   * The order uses the instrument's default TIF; the passed tif only goes to the exit strategy.
   */
  public static void buyMarket(Ticker ticker, Account acct, float quantity, TIF tif, ExitStrategy exitStrategy, Refreshable invoker) {
    if (ticker == null || quantity == 0) return;

    MWInstrument instrument = ticker.getInstrument().getAcctInstrument(acct);
    if (!canPlaceOrders(acct, invoker)) return;
    MWOrder order = OrderDirectory.createMarketOrder(acct, ticker, OrderAction.BUY, instrument.getDefaultTIF(), quantity);
    if (exitStrategy != null) exitStrategy.attach(invoker, tif, order);
    placeOrderAsync(order, invoker);
  }

  public static void buyLimit(Ticker ticker, Account acct, float quantity, TIF tif, int tickMove, ExitStrategy exitStrategy, Refreshable invoker) {
    if (ticker == null || quantity == 0) return;
    MWInstrument instrument = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(instrument);
    instrument = instrument.getAcctInstrument(acct);
    if (tif == null) tif = instrument.getDefaultTIF();
    if (!canPlaceOrders(acct, invoker)) return;

    // Price moves tickMove ticks from the bid, e.g. bid 100.00, tick size 0.25, tickMove -2 gives
    // a limit of 99.50.
    float tickValue = (float) (tickMove * ticker.getTickSize());
    float limitPrice = ticker.round(ticker.getBidPrice() + tickValue);
    MWOrder order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker, OrderAction.BUY, tif, quantity, limitPrice);
    if (exitStrategy != null) exitStrategy.attach(invoker, tif, order);
    placeOrderAsync(order, invoker);
  }

  public static void sellMarket(Ticker ticker, Account acct, float quantity, TIF tif, ExitStrategy exitStrategy, Refreshable invoker) {
    if (ticker == null || quantity == 0) return;
    MWInstrument instrument = ticker.getInstrument().getAcctInstrument(acct);
    if (!canPlaceOrders(acct, invoker)) return;
    MWOrder order = OrderDirectory.createMarketOrder(acct, ticker, OrderAction.SELL, instrument.getDefaultTIF(), quantity);
    if (exitStrategy != null) exitStrategy.attach(invoker, tif, order);
    placeOrderAsync(order, invoker);
  }

  public static void sellLimit(Ticker ticker, Account acct, float quantity, TIF tif, int tickMove, ExitStrategy exitStrategy, Refreshable invoker) {
    if (ticker == null || quantity == 0) return;
    MWInstrument instrument = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(instrument);
    instrument = instrument.getAcctInstrument(acct);
    if (!canPlaceOrders(acct, invoker)) return;
    if (tif == null) tif = instrument.getDefaultTIF();

    // Same as buyLimit but from the ask: ask 100.25, tick size 0.25, tickMove 1 gives 100.50.
    float limitPrice = ticker.round(ticker.getAskPrice() + (float) (tickMove * ticker.getTickSize()));
    MWOrder order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker, OrderAction.SELL, tif, quantity, limitPrice);
    if (exitStrategy != null) exitStrategy.attach(invoker, tif, order);
    placeOrderAsync(order, invoker);
  }

  public static void sellLimitAtSellPrice(Ticker ticker, Account acct, float qty, TIF tif, OrderExpiry expiry, Refreshable invoker) {
    if (ticker == null || qty == 0) return;
    MWInstrument instrument = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, invoker)) return;

    instrument = instrument.getAcctInstrument(acct);
    if (tif == null) tif = instrument.getDefaultTIF();

    float sellPrice = ticker.getSellPrice();
    // The limit sits the instrument's limit offset above the sell price, e.g. sell 50.00 with
    // offset 0.10 gives 50.10.
    float limitPrice = instrument.round(sellPrice + instrument.getLimitOffsetAmount());
    MWOrder order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker, OrderAction.SELL, tif, qty, limitPrice);
    placeOrderAsync(order, invoker);
  }

  /**
   * A null input type gives the midpoint with no tick move. Any other price of 0 falls back to
   * mid-or-last. The tick move is added and rounded only when nonzero, e.g. last 20.00, tick 0.01,
   * tickMove 3 gives 20.03.
   */
  private static float getOrderPrice(Ticker ticker, OrderInput type, int tickMove) {
    if (type == null) return ticker.getMidpoint();
    float price = ticker.getAskPrice(); // default setting is the ask
    switch (type) {
      case ASK: price = ticker.getAskPrice(); break;
      case BID: price = ticker.getBidPrice(); break;
      case LAST:
        price = ticker.getLastPrice();
        // A last price of 0 means no trade yet, so the midpoint is used.
        if (price == 0) price = ticker.getMidpoint();
        break;
      case HIGH: price = ticker.getHigh(); break;
      case LOW: price = ticker.getLow(); break;
      case OPEN: price = ticker.getOpen(); break;
      case PREV_CLOSE: price = ticker.getPreviousClose(); break;
      default: break;
    }
    if (price == 0) price = ticker.getMidOrLast();
    if (tickMove != 0) price = ticker.round(price + (float) (tickMove * ticker.getTickSize()));
    return price;
  }

  /**
   * A null account is replaced by the instrument's default account. For MKT the price is ignored.
   * An unhandled order type is logged and nothing is sent.
   */
  public static void sendOrder(OrderAction action, OrderType orderType, Ticker ticker, Account acct, float price, float quantity, TIF tif, ExitStrategy exitStrategy, Refreshable invoker) {
    if (ticker == null || quantity == 0) return;
    MWInstrument instrument = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, invoker)) return;
    instrument = instrument.getAcctInstrument(acct);
    if (tif == null) tif = instrument.getDefaultTIF();

    MWOrder order = null;
    switch (orderType) {
      case MKT: order = OrderDirectory.createMarketOrder(acct, ticker, action, tif, quantity); break;
      case LMT: order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker, action, tif, quantity, price); break;
      case STP: order = OrderDirectory.createStopOrder(acct.getAccountID(), ticker, action, tif, quantity, price); break;
      case MIT: order = OrderDirectory.createMITOrder(acct.getAccountID(), ticker, action, tif, null, quantity, price); break;
      case STPLMT: order = OrderDirectory.createStopLimitOrder(acct.getAccountID(), ticker, action, tif, quantity, price); break;
      default:
        System.err.println("ServiceHome::sendOrder() unhandled order type: " + orderType);
        return;
    }
    if (exitStrategy != null) exitStrategy.attach(invoker, tif, order);
    placeOrderAsync(order, invoker);
  }

  public static void sendOrderFromInput(OrderAction action, OrderType orderType, Ticker ticker, Account acct, float quantity, TIF tif, OrderExpiry expiry, OrderInput price, int tickMove, ExitStrategy exitStrategy, Refreshable invoker) {
    sendOrder(action, orderType, ticker, acct, getOrderPrice(ticker, price, tickMove), quantity, tif, exitStrategy, invoker);
  }

  public static void buyLimitAtBuyPrice(Ticker ticker, Account acct, float qty, TIF tif, OrderExpiry expiry, Refreshable invoker) {
    if (ticker == null || qty == 0) return;
    MWInstrument instrument = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, invoker)) return;
    if (tif == null) tif = instrument.getDefaultTIF();

    instrument = instrument.getAcctInstrument(acct);
    float buyPrice = ticker.getBuyPrice();
    // The limit sits the limit offset below the buy price, e.g. buy 50.00 with offset 0.10 gives
    // 49.90.
    float limitPrice = instrument.round(buyPrice - instrument.getLimitOffsetAmount());
    MWOrder order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker, OrderAction.BUY, tif, qty, limitPrice);
    placeOrderAsync(order, invoker);
  }
}
