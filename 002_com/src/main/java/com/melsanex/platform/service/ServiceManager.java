package com.melsanex.platform.service;

import app.trade.InstrumentInfo;
import com.melsanex.platform.ui.util.Refreshable;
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
import com.melsanex.platform.databean.OrderPresetStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.ui.console.Console;
import javafx.stage.Stage;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.ui.component.WarningMessagePane;
import zalmevik.model.CopyAccount;
import zalmevik.model.CopyInfo;
import zalmevik.model.CopyRule;
import lombok.SneakyThrows;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDERS;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDERS_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NO_BROKER;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.LiveTicker;
import java.util.concurrent.Callable;
import app.trade.PositionInfo;
import com.melsanex.common.TaskUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import java.util.Set;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.TableColumnInfo;
import java.util.concurrent.ThreadPoolExecutor;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.News;
import static com.melsanex.platform.common.Enums.ServiceType.*;
import static com.melsanex.platform.common.ChartUtil.getString;
import barchart.BarChartDataProvider;
import barchart.BarChartService;
import app.bitstamp.BitstampService;
import app.bitstamp.BitstampService2;
import coinbase.CoinbaseDelegate;
import coinbase.CoinbaseService;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.service.binance.BFService;
import com.melsanex.platform.service.binance.BNProtocol;
import com.melsanex.platform.service.binance.BNService;
import com.melsanex.platform.service.binance.BinanceOptions;
import com.melsanex.platform.service.ig.IGDelegate;
import com.melsanex.platform.service.ig.IGService;
import com.melsanex.platform.service.rithmic.RithmicConnection;
import com.melsanex.platform.service.rithmic.RithmicService;
import com.melsanex.platform.service.rithmic.RithmicService2;
import com.melsanex.platform.service.rithmic.RithmicService3;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.tradestation.TSV3Delegate;
import com.melsanex.platform.service.tradestation.TradeStationService3;
import app.broker.CqgBrokerService;
import app.broker.CqgService;
import cryptocompare.CryptoCompareService;
import cryptocompare.CryptoCompareService2;
import app.brivato.BrivaToService;
import app.brivato.BrivaToService2;
import alsator.AlsaTorDelegate;
import app.landenia.AlsaTorService;
import edition.Strings;
import fxcm.FxcmDelegate;
import fxcm.FxcmService;
import app.gfx.CityIndexService;
import app.gfx.GainFxService;
import app.gdf.GdfService;
import app.gdf.GlobalDataFeedsService;
import app.google.GoogleService;
import app.google.GoogleYahooService;
import app.ib.IBService;
import app.ib.InteractiveBrokersService;
import app.ib.MeinTradeService;
import fenlabex.FenlaBexDelegate;
import fenlabex.FenlaBexService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import app.kraken.KrakenFuturesService;
import app.kraken.KrakenFuturesService2;
import app.kraken.KrakenService;
import app.kraken.KrakenServiceDefinition;
import app.selvevia.SelveViaService;
import app.selvevia.SelveViaService2;
import talvonex.SaxoBankService;
import talvonex.SaxoConnector;
import schwab.SchwabDelegate;
import schwab.SchwabService;
import ab.T4HostBroker;
import ab.FuturesService;
import app.landenia.LandeNiaDelegate;
import landenia.LandeNiaService;
import evvetia.EvvetiaService;
import evvetia.EvvetiaService2;
import truedata.TrueDataService;
import truedata.TrueDataService2;

public class ServiceManager {
  private static Map cache = Collections.synchronizedMap(new HashMap<>());
  private static Boolean connectedCache = null;
  private static ServiceEvent activeConnection;
  private static FileCacheLock<ServiceConnection> services = new FileCacheLock();
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean pendingReload = false;
  private static FileCacheLock lock = new FileCacheLock();
  private static Map accountBrokers = Collections.synchronizedMap(new HashMap());
  private static boolean initialized = false, initialized2 = false;
  private static Map connCache = Collections.synchronizedMap(new HashMap());
  // set while one of the client warning prompts is being shown
  private static boolean loaded;
  private static Map nameCache = Collections.synchronizedMap(new HashMap());
  /**
   * The synchronized wrappers guard single calls only; iterating these maps needs a lock on the
   * map itself.
   */
  static private Map<String, Account> accountsById = Collections.synchronizedMap(new HashMap());
  private static Map connectionsByAccount = Collections.synchronizedMap(new HashMap<>());
  private static Map servicesById = Collections.synchronizedMap(new HashMap<>());
  private static boolean shutdown = false;
  private static FileCacheLock fileCacheLock = new FileCacheLock();
  private static boolean closingAll = false;
  /** Whether the licence was last found valid at startup (StartupShutdown.validateLicense records it). */
  private static boolean licenseValid = false;

  public static void setLicenseValid(boolean valid) { licenseValid = valid; }
  private static boolean workOffline = false;
  private static boolean enabled = true;
  private static FileCacheLock connectionListeners = new FileCacheLock();
  private static FileCacheLock accountList = new FileCacheLock();
  /**
   * Maps a position id to the time of its last close request to a broker. It is only written in
   * closePosition(PositionInfo, boolean).
   */
  private static Map ordersByAccount = Collections.synchronizedMap(new HashMap());
  private static FileCacheLock observers=new FileCacheLock();
  private static FileCacheLock connections=new FileCacheLock();
  private static FileCacheLock accountSink=new FileCacheLock();
  /**
   * Session listeners are notified first, then active executions are refreshed.
   */
  private static Runnable refreshTask=() -> {
    for(SessionListener cl : (List<SessionListener>)connections.getItems()) cl.onSessionStart();
    Executions.updateActive();
  };
  private static int refCount=1;
  private static ThreadPoolExecutor executor;
  private static int backgroundCounter=1;
  private static ThreadPoolExecutor backgroundExecutor;
  /**
   * Keyed by a string, then by account; the map is synchronized, so single get/put calls are
   * thread-safe but iteration still needs a lock on the map.
   */
  private static Map<String, Map<Account, Executions>> orderCache = Collections.synchronizedMap(new HashMap());
  static private Map secondaryCache = Collections.synchronizedMap(new HashMap());
  private static Map<Enums.ServiceType, AbstractService> serviceDescriptors = Collections.synchronizedMap(new HashMap<Enums.ServiceType, AbstractService>());
  // Both maps must stay declared above the static block, because initServices runs there and
  // writes to them. Moved below it, they would still be null at that point.
  private static Map<Enums.ServiceType, ServiceFactory> serviceFactories = Collections.synchronizedMap(new HashMap<Enums.ServiceType, ServiceFactory>());
  private static boolean autoConnect = true;
  private static Map accounts = Collections.synchronizedMap(new HashMap<>());
  private static Map<MWInstrument, Boolean> instrumentCache = Collections.synchronizedMap(new HashMap<MWInstrument, Boolean>());

  static
  {
    initServices();
  }

  /** Writes the exchanges, instruments, order presets and watch lists of the workspace for the given connections. */
  public static void loadWorkspace(Workspace workspace, List connections, ProgressListener listener) {
    boolean reloadWorkspace = false;
    // Same workspace as the current one: save first and reload the stores at the end
    if (ServiceManager.workspace != null && Util.compare(workspace.getName(), ServiceManager.workspace.getName())) {
      GlobalActions.saveAnalyses();
      GlobalActions.saveAll();
      reloadWorkspace = true;
    }
    if (listener != null) listener.setMessageProgress(localize("MSG_LOADING_INSTRUMENTS", new Object[0]), 10);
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

    if (listener != null) listener.setMessageProgress(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 10);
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

    if (listener != null) listener.setMessageProgress(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 5);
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

  @SneakyThrows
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

  public static void placeSellLimit(Ticker ticker, Account acct, float qty, TIF tif, OrderExpiry expiry, Refreshable invoker) {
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

  public static void placeBuyLimit(Ticker ticker, Account acct, float qty, TIF tif, OrderExpiry expiry, Refreshable invoker) {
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

  public static void placeSellStop(Ticker ticker, Account acct, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, Refreshable refreshable)
  {
    // A null ticker or zero quantity is ignored silently, with no alert.
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    // A missing account falls back to the instrument's default account before the permission
    // check.
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (orderTIF == null) orderTIF = acctInstrument.getDefaultTIF();
    // Example: buy price 50.00, stop offset 0.10 gives a sell stop at 49.90 after rounding to the
    // account instrument.
    float stop = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createStopOrder(acct.getAccountID(), ticker, Enums.OrderAction.SELL, orderTIF, qty, stop);
    placeOrderAsync(order, refreshable);
  }

  public static void placeBuyStop(Ticker ticker, Account acct, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    if (orderTIF == null) orderTIF = inst.getDefaultTIF();
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float stop = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createStopOrder(acct.getAccountID(), ticker, Enums.OrderAction.BUY, orderTIF, qty, stop);
    placeOrderAsync(order, refreshable);
  }

  public static void placeSellMit(Ticker ticker, Account acct, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (orderTIF == null) orderTIF = acctInstrument.getDefaultTIF();
    float stop = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createMITOrder(acct.getAccountID(), ticker, Enums.OrderAction.SELL, orderTIF, qty, stop);
    placeOrderAsync(order, refreshable);
  }

  public static void placeBuyMit(Ticker ticker, Account acct, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    if (orderTIF == null) orderTIF = inst.getDefaultTIF();
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float stop = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createMITOrder(acct.getAccountID(), ticker, Enums.OrderAction.BUY, orderTIF, qty, stop);
    placeOrderAsync(order, refreshable);
  }

  /**
   * Requires non-null combo, ticker and action. The account may be null and is then resolved to
   * the instrument's default.
   */
  public static void placeCombo(Enums.OrderCombo combo, Ticker ticker, Account acct, Enums.OrderAction action, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, Refreshable refreshable)
  {
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    // Trail combos go ahead only when isTradingHalted(acct) is true. Otherwise nothing is placed,
    // and an alert appears only if a refreshable is given.
    if (combo.isTrail() && !isTradingHalted(acct))
    {
      if (refreshable != null)
        refreshable.showAlert("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", getString("MSG_TRAIL_ORDERS_NOT_SUPPORTED", acct.getDisplayName()));
      return;
    }
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float price;
    // Limit price sits on the favourable side: a buy goes limitOffset below the buy price, a sell
    // goes limitOffset above the sell price. Stop combos replace this below.
    if (action.isBuy()) price = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getLimitOffsetAmount());
    else price = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getLimitOffsetAmount());
    if (combo.isStop())
    {
      // A stop buy goes above the sell price and a stop sell goes below the buy price, each by
      // stopOffset and rounded to the account instrument.
      if (action.isBuy()) price = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
      else price = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    }
    placeOrderAtPrice(combo, ticker, acct, action, qty, orderTIF, expiry, price, refreshable);
  }

  /**
   * Unlike placeCombo, acct must be non-null here, because its ID is read before canPlaceOrders
   * runs.
   */
  public static void placeOrderAtPrice(Enums.OrderCombo combo, Ticker ticker, Account acct, Enums.OrderAction action, float qty, Enums.TIF orderTIF, Enums.OrderExpiry expiry, float price, Refreshable refreshable)
  {
    MWInstrument inst = ticker.getInstrument();
    String acctId = acct.getAccountID();
    if (!canPlaceOrders(acct, refreshable)) return;
    if (combo.isTrail() && !isTradingHalted(acct))
    {
      if (refreshable != null)
        refreshable.showAlert("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", getString("MSG_TRAIL_ORDERS_NOT_SUPPORTED", acct.getDisplayName()));
      return;
    }
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (combo.isOCO())
    {
      OrderPreset preset = acctInstrument.getOrderPreset();
      float last = ticker.getMidOrLast();
      float size = (float) ticker.getTickSize();
      // Offsets in ticks for the second order of the pair
      int limitOffset = preset == null ? 10 : preset.getLimitOffset();
      int stopOffset = preset == null ? 10 : preset.getStopOffset();
      // The second OCO leg goes on the opposite side of last from the entry. Example: last 100.00,
      // tick 0.25, limitOffset 10 gives price1 102.50 when price <= 100.00, else 97.50. With no
      // preset, both offsets are 10 ticks.
      float price1 = price <= last ? last + limitOffset*size : last - limitOffset*size;
      float price2 = price <= last ? last + stopOffset*size : last - stopOffset*size;
      List<MWOrder> orders = new ArrayList<>();
      switch (combo)
      {
        case OCO_LIMIT:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, action, orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, action.reverse(), orderTIF, expiry, qty, price1));
          break;
        case OCO_STOP:
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price < last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_MIT:
          // In these mixed OCO pairs both legs take the same side: SELL when the entry price is
          // above last, otherwise BUY.
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createMITOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_STOP:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_TRAIL:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price));
          // Trail and stop-limit legs are created without the expiry argument.
          orders.add(OrderDirectory.createTrailOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, qty, price2));
          break;
        case OCO_LIMIT_SL:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopLimitOrder(acctId, ticker, (price > last ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), orderTIF, qty, price2));
          break;
      }
      // OCO legs are submitted together off the calling thread. Without a refreshable, warnings go
      // to the Console window.
      Globals.execute(() -> {
        ThemedStage window = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
        try
        {
          placeOCOOrders(orders, refreshable);
          for (MWOrder order : orders)
          {
            if (!Util.isEmpty(order.getRejectCode()))
              window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
          }
        }
        catch (Exception e)
        {
          // After a failure, the first leg with a reject code is reported instead of the exception
          // message, and only that one leg is reported.
          for (MWOrder order : orders)
          {
            if (!Util.isEmpty(order.getRejectCode()))
            {
              window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
              return;
            }
          }
          window.showWarning("TITLE_ERROR_PLACING_ORDERS", e.getMessage());
        }
      });
    }
    else
    {
      MWOrder order = OrderDirectory.createOrder(combo, acctId, ticker, action, orderTIF, expiry, qty, price);
      placeOrderAsync(order, refreshable);
    }
  }

  /**
   * Submits one order asynchronously. Null orders are ignored, and an order already being updated
   * is logged and skipped so it is not sent twice.
   */
  public static void placeOrderAsync(MWOrder order, Refreshable refreshable)
  {
    if (order == null) return;
    if (!checkSimTradeOnly(order.getAccount(), refreshable)) return;
    if (order.isUpdateInProgress()) 
    {
      Util.log.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
      return;
    }
    Globals.execute(() -> {
      ThemedStage window = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
      try
      {
        // Orders carrying attached stop/trail or limit orders go through modifyOrderStops so the
        // attachments are submitted with them.
        if (order.getStopTrailOrder() == null && order.getLimitOrder() == null)
          placeOrder(order, refreshable);
        else  // Order with attached stop/trail or limit orders
          modifyOrderStops(order, order.getStopTrailOrder(), order.getLimitOrder(), refreshable);
        if (!Util.isEmpty(order.getRejectCode()))
          window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
      }
      catch (Exception e)
      {
        // A reject code set before the exception takes priority over the generic error message.
        if (!Util.isEmpty(order.getRejectCode()))
        {
          window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
          return;
        }
        window.showWarning("TITLE_ERROR_PLACING_ORDERS", e.getMessage());
      }
    });
  }

  /**
   * Returns true when the order may proceed. In sim-only mode, only a null, simulated or replay
   * account passes. Any other account gets a message and false.
   */
  private static boolean checkSimTradeOnly(Account acct, Refreshable refreshable)
  {
    if (!Account.isTradeSimOnly()) return true;
    if (acct == null || acct.isSimulatedAccount() || acct.isReplay()) return true;

    ThemedStage window;
    if (refreshable == null) 
    {
      Stage stage = UIUtil.getActiveStage();
      // The active stage is used only if it is a ThemedStage, since showMessage is called on that
      // type. Otherwise the Console is used.
      if (stage == null || !(stage instanceof ThemedStage))
        stage = Console.getInstance();
      window = (ThemedStage) stage;
    }
    else window = refreshable.getStage();
    window.showMessage("TITLE_SIM_TRADE_ONLY", "MSG_SIM_TRADE_ONLY");
    return false;
  }

  @SneakyThrows
  public static void placeOrder(MWOrder order, Refreshable refreshable) {
    if (!isTradingEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    // Exit steps and null orders are ignored without an error.
    if (order == null || order.isExitStep()) return;
    if (!checkSimTradeOnly(order.getAccount(), refreshable)) return;
    if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
      Util.log.warning("ServiceHome::placeOrder() update/cancel is already in progress: " + order);
      return;
    }
    CopyAccount copyAcct;
    Account acct = getAccountById(order.getAccountId());
    if (acct != null && acct instanceof CopyAccount) {
      copyAcct = (CopyAccount)acct;
      if (!copyAcct.isCopyEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
      CopyInfo copyInfo = copyAcct.getCopyInfo();
      Account leadAcct = getAccountById(copyInfo.getName());
      if (leadAcct == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(copyInfo.getName()));
      MWInstrument instrument = order.getInstrument().getAcctInstrument(leadAcct);
      ExitTrigger et = OrderDirectory.getExitTrigger(order.getOrderId());
      ExitStrategy strat = et == null ? null : et.getExitStrategy();

      MWOrder leadOrder = order.clone();
      leadOrder.setInstrument(instrument);
      leadOrder.setAccountId(copyInfo.getName());
      MWOrder limit = leadOrder.getLimitOrder();
      if (limit != null) {
        limit.setInstrument(instrument);
        limit.setAccountId(copyInfo.getName());
        limit.setParentId(leadOrder.getOrderId());
      }
      MWOrder trail = leadOrder.getStopTrailOrder();
      if (trail != null) {
        trail.setInstrument(instrument);
        trail.setAccountId(copyInfo.getName());
        trail.setParentId(leadOrder.getOrderId());
      }

      // The original order and its bracket legs leave the directory, so only the lead clone
      // and the follower clones stay tracked.
      OrderDirectory.removeTriggerOrder(order);
      OrderDirectory.removeOrder(order);
      OrderDirectory.removeOrder(order.getStopTrailOrder());
      OrderDirectory.removeOrder(order.getLimitOrder());

      // Captured before the lead is placed. Every rule scales its follower quantity from
      // this value.
      float leadQty = leadOrder.getAdjustedQuantity();
      // One link id ties the lead's exit trigger to every follower's exit trigger from this
      // placement.
      String linkId = Util.newGUID();
      if (strat != null) {
        ExitTrigger newEt = strat.attach(refreshable, leadOrder.getAdjustedTif(), leadOrder);
        if (newEt != null) {
          newEt.setCopierLead(true);
          newEt.setCopierLinkId(linkId);
          newEt.setCopierAccountId(acct.getAccountID());
        }
      }

      Util.log.info("ServiceHome::placeOrder() trade copier acct: " + copyAcct.getAccountName());
      Util.log.info("ServiceHome::placeOrder() lead account: " + leadAcct.getAccountName());
      try {
        // Recursive call: the lead account takes the normal path below unless it is itself
        // a copy account. Follower orders are built only after the lead has been placed.
        placeOrder(leadOrder, refreshable);
        // A rejected lead stops the whole copy: no follower orders are created or placed.
        if (!Util.isEmpty(leadOrder.getRejectCode())) {
          if (refreshable != null) {
            String acctStr = leadOrder.getAccount().getAccountName();
            refreshable.showWarning(getString("TITLE_ORDER_REJECTED", acctStr + ": " + leadOrder.getRejectCode()),
                getString("MSG_ORDER_REJECTED", acctStr + ": " + leadOrder.getRejectCode(), leadOrder.getRejectReason()));
          }
          return;
        }

        List followerMsgs = new ArrayList();
        List childOrders2 = new ArrayList();
        List childLimits2 = new ArrayList();
        List childTrails2 = new ArrayList();
        // Disabled rules are skipped. A missing follower account or an unusable quantity
        // adds a warning and moves on without aborting the other followers.
        for (Iterator it = copyInfo.getRules().iterator(); it.hasNext();) {
          CopyRule rule = (CopyRule)it.next();
          if (!rule.isEnabled()) continue;
          String acctId = rule.getAccountId();
          Account follower = getAccountById(acctId);
          if (follower == null) {
            followerMsgs.add(getString("W_FOLLOWER_ACCT_NOT_FOUND", acctId));
            continue;
          }
          Util.log.info("ServiceHome::placeOrder() follower account: " + follower.getAccountName());
          MWInstrument acctInstr = instrument.getAcctInstrument(follower);
          // The micro instrument is used only when a conversion exists. Otherwise the
          // follower keeps the full-size instrument.
          if (rule.isUseMicro()) {
            MWInstrument mini = SymbolUtil.toMicroInstrument(acctInstr);
            if (mini != null) acctInstr = mini;
          }
          MWOrder childOrder = leadOrder.clone();
          // The tag is cleared on each follower clone, so it stays with the lead only.
          childOrder.setTag(null);
          childOrder.setAccountId(acctId);
          childOrder.setInstrument(acctInstr);

          // A zero quantity skips this follower with a warning instead of sending an
          // empty order.
          float adjQty = rule.calcQuantity(leadQty, childOrder);
          if (adjQty == 0) {
            followerMsgs.add(getString("W_FOLLOWER_INVALID_QUANTITY", acctId));
            continue;
          }
          childOrder.setQuantity(adjQty);
          childOrder.setAdjustedQuantity(adjQty);
          MWOrder childTrailOrder = childOrder.getStopTrailOrder();
          if (childTrailOrder != null) {
            childTrailOrder.setAccountId(acctId);
            childTrailOrder.setInstrument(acctInstr);
            childTrailOrder.setQuantity(adjQty);
            childTrailOrder.setAdjustedQuantity(adjQty);
            // Set the correct trail amount or trigger depending on trading account restrictions
            if (trail != null) {
              // If only the follower is restricted, the lead's trail offset becomes
              // the aux price. If only the lead is restricted, its trigger price is
              // used. Otherwise the lead's adjusted aux price is copied.
              if (childTrailOrder.isTrail() && isRestrictedAccount(follower) && !isRestrictedAccount(leadAcct))
                childTrailOrder.setAuxPrice(trail.getTrailOffsetAmount());
              else if (childTrailOrder.isTrail() && !isRestrictedAccount(follower) && isRestrictedAccount(leadAcct)) {
                childTrailOrder.setAuxPrice(trail.getTriggerPrice());
              }
              else
                childTrailOrder.setAuxPrice(trail.getAdjustedAuxPrice());
              if (childTrailOrder.isTrail() && !isTradingHalted(follower)) {
                followerMsgs.add(getString("W_FOLLOWER_TRAIL_ORDER_NOT_SUPPORTED", acctId));
                childTrailOrder.setType(Enums.OrderType.STP);
                childTrailOrder.setAuxPrice(trail.getTriggerPrice());
                childTrailOrder.setAdjustedAuxPrice(trail.getTriggerPrice());
              }
            }
            childTrails2.add(childTrailOrder);
          }
          MWOrder childLimitOrder = childOrder.getLimitOrder();
          if (childLimitOrder != null) {
            childLimitOrder.setAccountId(acctId);
            childLimitOrder.setInstrument(acctInstr);
            childLimitOrder.setQuantity(adjQty);
            childLimitOrder.setAdjustedQuantity(adjQty);
            childLimits2.add(childLimitOrder);
          }
          // The follower's limit and stop legs must share one OCA id. A fresh id is
          // generated when the limit has none or it differs from the trail's.
          if (childTrailOrder != null && childLimitOrder != null &&
              (Util.isEmpty(childLimitOrder.getOCAId()) || !Util.compare(childLimitOrder.getOCAId(), childTrailOrder.getOCAId()))) {
            String oco = OrderDirectory.genOCOID();
            childLimitOrder.setOCAId(oco);
            childTrailOrder.setOCAId(oco);
          }
          if (strat != null) {
            ExitTrigger newEt = strat.attach(refreshable, childOrder.getAdjustedTif(), childOrder);
            if (newEt != null) {
              newEt.setCopierLead(false);
              newEt.setCopierAccountId(acct.getAccountID());
              newEt.setCopierLinkId(linkId);
            }
          }
          childOrders2.add(childOrder);
        }
        // All followers are placed in one batch after every rule has been processed.
        placeOrders(childOrders2, refreshable);
        if (refreshable != null) {
          // Iterates over a copy because rejected orders are removed from childOrders2
          // inside the loop.
          List childOrders = new ArrayList(childOrders2);
          for (Iterator it = childOrders.iterator(); it.hasNext();) {
            MWOrder o = (MWOrder)it.next();
            if (!Util.isEmpty(o.getRejectCode())) {
              String acctStr = o.getAccount().getAccountName();
              followerMsgs.add(getString("MSG_ORDER_REJECTED", acctStr + ": " + o.getRejectCode(), o.getRejectReason()));
              childOrders2.remove(o);
            }
          }
          if (!followerMsgs.isEmpty()) {
            refreshable.showWarning("TITLE_COPY_TRADE_WARNINGS", getString("MSG_COPY_TRADE_WARNINGS", Util.separate(followerMsgs, "\n")));
          }
        }
        // Each lead leg (entry, limit, stop/trail) is registered with the follower list
        // for the same leg.
        OrderDirectory.registerLead(leadOrder, copyAcct.getAccountID(), childOrders2);
        if (leadOrder.getLimitOrder() != null)
          OrderDirectory.registerLead(leadOrder.getLimitOrder(), copyAcct.getAccountID(), childLimits2);
        if (leadOrder.getStopTrailOrder() != null)
          OrderDirectory.registerLead(leadOrder.getStopTrailOrder(), copyAcct.getAccountID(), childTrails2);
      }
      catch (Exception e) {
        if (!(e instanceof MWException)) e.printStackTrace();
        if (e instanceof MWException) throw (MWException)e;
      }
    }
    else {
      if (!isAccountConnected(acct)) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
      if (Util.isEmpty(order.getAccountId())) {
        Util.log.warning("ServiceHome::placeOrder() account id not set for order!");
        Util.printStackTrace();
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      }
      if (acct == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      checkLiveTrading(acct);
      MWOrder stopTrailOrder = order.getStopTrailOrder();
      MWOrder limitOrder = order.getLimitOrder();
      // All three legs are flagged as updating before anything is registered, and the
      // finally block clears them on every exit path, including the early returns and thrown
      // errors. While set, a second call for the same order stops at the in-progress check
      // near the top.
      order.setUpdateInProgress(true);
      if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(true);
      if (limitOrder != null) limitOrder.setUpdateInProgress(true);
      try {
        OrderDirectory.register(order);
        OrderDirectory.register(order.getLimitOrder());
        OrderDirectory.register(order.getStopTrailOrder());
        // Clears reject state left from an earlier attempt before resubmitting.
        order.setRejectCode(null);
        order.setRejectReason(null);
        order.setRejected(false);
        // Simulated orders, and any order on a simulated account, never reach a broker
        // connection.
        if (order.isSimulatedOrder() || acct.isSimulatedAccount()) {
          submitSimulatedOrder(order, refreshable);
          return;
        }
        if (order.isReplay()) {
          applyReplayOrder(order, refreshable);
          return;
        }
        if (order.isClientMITOrder()) {
          order.submitClientMIT();
          showClientMitWarning(refreshable);
        }
        else {
          ServiceConnection conn = getConnectionForAccount(acct);
          if (conn == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
          ServiceEvent service = conn.getEvent();
          if (service == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
          if (!service.isConnected()) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
          MWOrder parent = order.getParentOrder();
          // A child whose parent is still live (not cancelled, filled or rejected) is
          // held on the client and attached to the parent instead of being sent, unless
          // the broker handles OCO natively.
          boolean clientAttach = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
          Enums.ServiceType type = service.getServiceType();
          boolean nativeOco = service.getInfo().supportsNativeOco();
          // A parent forced to client attachment overrides native OCO support, so its
          // children are always held locally.
          if (parent != null && parent.isForceClientAttached()) nativeOco = false;
          if (!clientAttach || nativeOco) {
            try {
              // Cancelling the preview returns quietly. The order has already been
              // discarded.
              if (!confirmOrderWithBroker(service, order, refreshable)) return;
              order.clearRejectFlags();
              // Without native OCO, the bracket legs are attached and held on the
              // client before the entry goes to the broker.
              if (!nativeOco) {
                if (limitOrder != null) {
                  OrderDirectory.attachClientOrder(order, limitOrder);
                  limitOrder.commitChanges();
                  OrderDirectory.orderModified(limitOrder.getOrderId());
                }
                if (stopTrailOrder != null) {
                  OrderDirectory.attachClientOrder(order, stopTrailOrder);
                  stopTrailOrder.commitChanges();
                  OrderDirectory.orderModified(stopTrailOrder.getOrderId());
                }
              }
              Util.log.info("ServiceHome::placeOrder() placing order: " + order);
              service.placeOrder(order);
              // If the broker rejects or cancels the entry at once, the client-held
              // legs are detached again.
              if (order.isRejected() || order.isCancelled()) {
                if (limitOrder != null) {
                  OrderDirectory.unattachClientOrder(order, limitOrder);
                  OrderDirectory.orderModified(limitOrder.getOrderId());
                }
                if (stopTrailOrder != null) {
                  OrderDirectory.unattachClientOrder(order, stopTrailOrder);
                  OrderDirectory.orderModified(stopTrailOrder.getOrderId());
                }
                return;
              }
              // Warns only when legs are held on the client and the entry is still
              // working.
              if (!order.isFilled() && !nativeOco && (limitOrder != null || stopTrailOrder != null)) {
                showClientAttachWarning(refreshable);
              }
            }
            catch (MWException e) {
              Util.log.warning("ServiceHome::placeOrder() error placing order: " + order.getOrderId() +
                " symbol: " + order.getAcctInstrument().getSymbol(type) + " exchange: " +
                order.getAcctInstrument().getExchange(type) + " error: " + e.getMessage());
              throw e;
            }
          }
          else {
            OrderDirectory.attachClientOrder(parent, order);
            order.commitChanges();
            OrderDirectory.orderModified(order.getOrderId());
            showClientAttachWarning(refreshable);
          }
        }
      }
      finally {
        order.setUpdateInProgress(false);
        if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(false);
        if (limitOrder != null) limitOrder.setUpdateInProgress(false);
      }
    }
  }

  /**
   * Returns false only when the user cancels a preview dialog. It returns true when previews are
   * off, the service is not a ServiceBase, or no preview is available.
   */
  private static boolean confirmOrderWithBroker(ServiceEvent service, MWOrder order, Refreshable refreshable) throws MWException {
    if (service.getInfo().isPreviewOrders() && service instanceof ServiceBase) {
      OrderPreview preview = ((ServiceBase)service).getOrderPreview(order);
      if (preview == null) return true;
      ResultHolder rh = new ResultHolder();
      // runAndWait blocks until the dialog is built on the UI thread, so rh.value is set
      // before it is read.
      UIUtil.runAndWait(() -> rh.setValue(new OrderConfirmDialog(refreshable == null ? UIUtil.getMainFrame() : refreshable.getOwnerStage(), order, preview)));
      if (((OrderConfirmDialog)rh.value).isCancelled()) {
        OrderDirectory.discardOrder(order);
        return false;
      }
      return true;
    }
    return true;
  }

  /**
   * Only one client warning prompt is queued at a time. The flag is reset in finally so a
   * failing prompt does not block later ones. Ticking "do not show again" turns the config
   * switch off.
   */
  private static void showClientAttachWarning(Refreshable refreshable) {
    if (!AppConfig.get().isShowClientAttachWarning()) return;
    if (loaded) return;
    loaded = true;
    UIUtil.runLater(() -> {
      try {
        WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
        AppConfig.get().setShowClientAttachWarning(!wmp.isDoNotShowAgain());
      }
      finally {
        loaded = false;
      }
    });
  }

  private static void showClientMitWarning(Refreshable refreshable) {
    if (!AppConfig.get().isShowClientMitWarning()) return;
    if (loaded) return;
    loaded = true;
    UIUtil.runLater(() -> {
      try {
        WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_MIT_WARNING", "MSG_CLIENT_MIT_WARNING");
        AppConfig.get().setShowClientMitWarning(!wmp.isDoNotShowAgain());
      }
      finally {
        loaded = false;
      }
    });
  }

  private static void showClientOcoWarning(Refreshable refreshable) {
    if (!AppConfig.get().isShowClientOcoWarning()) return;
    if (loaded) return;
    loaded = true;
    UIUtil.runLater(() -> {
      try {
        WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
        AppConfig.get().setShowClientOcoWarning(!wmp.isDoNotShowAgain());
      }
      finally {
        loaded = false;
      }
    });
  }

  /**
   * A simulated order always gets a new id. A market order fills immediately when immediate
   * market fills are enabled and it is not attached to an active parent. Bracket legs are placed
   * after the entry in both cases.
   */
  private static void submitSimulatedOrder(MWOrder order, Refreshable refreshable) {
    OrderDirectory.assignNewOrderId(order, Account.genUniqueID());
    MWOrder stopTrailOrder = order.getStopTrailOrder();
    MWOrder limitOrder = order.getLimitOrder();
    List oco = new ArrayList();
    if (stopTrailOrder != null) oco.add(stopTrailOrder);
    if (limitOrder != null) oco.add(limitOrder);
    Ticker t = order.getTicker();
    MWOrder parent = order.getParentOrder();
    boolean attachToParent = parent != null && parent.isActive();
    if (order.isMarket() && Account.isFillMarketImmediate() && !attachToParent) {
      order.commitChanges();
      // The absolute quantity is used, so a negative quantity still gives a positive fill
      // count.
      order.setFilled(Math.abs(order.getQuantity()));
      order.setStatus(Enums.OrderStatus.FILLED);
      // Buys fill at the ticker's buy price and sells at its sell price, stamped with the
      // last tick time.
      float price = order.isBuy() ? t.getBuyPrice() : t.getSellPrice();
      order.setLastFillPrice(price);
      order.setAvgFillPrice(price);
      order.setLastFillTime(t.getLastTimestamp());
      order.setCommission(order.getAcctInstrument().calcCommission(order.getQuantity()));
      OrderDirectory.orderFilled(order.getOrderId());
      if (!Util.isEmpty(oco)) placeOCOOrders(oco, refreshable);
    }
    else {
      // An order attached to an active parent skips price validation and stays with the
      // parent.
      if (attachToParent) {
        OrderDirectory.attachClientOrder(parent, order);
      }
      else {
        validateOrderPrices(order);
        order.setStatus(Enums.OrderStatus.SUBMITTED);
      }
      order.commitChanges();
      OrderDirectory.orderModified(order.getOrderId());
      order.createHandler();
      if (!Util.isEmpty(oco)) placeOCOOrders(oco, refreshable);
    }
  }

  @SneakyThrows
  private static void validateOrderPrices(MWOrder order) {
    Ticker t = order.getTicker();
    if (t.getBuyPrice() == 0 || t.getSellPrice() == 0) return;
    if (t.getInstrument().isStock() || t.getInstrument().isFuture()) return;
    // A buy stop may equal the buy price, but a buy trail may not. For example, with a buy
    // price of 100.25, a buy stop at 100.25 passes, a buy trail at 100.25 fails, and a buy
    // stop at 100.00 fails.
    if (order.isStop()) {
      float price = order.getAdjustedAuxPrice();
      if (order.isBuy() && price < t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_STOP_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
      if (order.isSell() && price > t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_STOP_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
    }
    else if (order.isTrail()) {
      float price = order.getAdjustedTrailPrice();
      if (order.isBuy() && price <= t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_TRAIL_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
      if (order.isSell() && price >= t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_TRAIL_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
    }
    else if (order.isLimit()) {
      float price = order.getAdjustedLimitPrice();
      if (order.isBuy() && price > t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_LIMIT_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
      if (order.isSell() && price < t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_LIMIT_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
    }
  }

  /**
   * Replay orders are handled locally without a broker. The brackets are captured before the
   * parent is committed, and they are placed after it.
   */
  private static void applyReplayOrder(MWOrder order, Refreshable parent) {
    if (!order.isReplay()) return;
    // handle the OCO orders
    MWOrder sloss = order.getStopTrailOrder();
    MWOrder pt = order.getLimitOrder();
    List ocoOrders = new ArrayList();
    if (sloss != null) ocoOrders.add(sloss);
    if (pt != null) ocoOrders.add(pt);

    MWOrder parent2 = order.getParentOrder();
    // With an active parent, the order is attached as a client order. Otherwise its prices are
    // validated and it is submitted.
    if (parent2 != null && parent2.isActive()) {
      OrderDirectory.attachClientOrder(parent2, order);
    }
    else {
      validateOrderPrices(order);
      order.setStatus(SUBMITTED);
    }
    order.commitChanges();

    // Market orders fill immediately. Other orders get a handler and a modified notice.
    if (order.isMarket()) {
      order.fillReplay();
      if (!Util.isEmpty(ocoOrders)) placeOCOOrders(ocoOrders, parent);
    }
    else {
      order.createHandler();
      OrderDirectory.orderModified(order.getOrderId());
      if (!Util.isEmpty(ocoOrders)) placeOCOOrders(ocoOrders, parent);
    }
  }

  public static void placeOrModify2(MWOrder order, Refreshable parent) {
    if (order == null) return;

    if (!checkSimTradeOnly(order.getAccount(), parent)) return;

    if (order.isUpdateInProgress()) {
      Util.log.warning("ServiceHome::placeOrModify() update is already in progress: "+order);
      return;
    }

    // The busy flag is always cleared in the finally block.
    if (parent != null) parent.setBusy(true);

    try {
      if (order.isNew()) placeOrder(order, parent);
      else modifyOrder5(order);

      // The broker may reject without throwing. A reject code on the order is shown to the
      // user.
      if (parent != null && !Util.isEmpty(order.getRejectCode())) {
        parent.showErrorMessage(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
            localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
      }
    }
    catch (Exception e) {
      // MWException is not printed because it is expected. Without a parent, the changes are
      // kept and the error is not reported.
      if (!(e instanceof MWException)) e.printStackTrace();
      if (parent != null) {
        order.discardChanges();
        OrderUtil.handleOrderError(e, parent);
      }
    }
    finally {
      if (parent != null) parent.setBusy(false);
    }
  }

  @SneakyThrows
  public static void modifyOrder5(MWOrder order) {
    if (order == null) return;	
    // Exit-strategy steps are applied and committed locally, with no broker call.
    if (order.isExitStep()) {
      order.applyExitStrategyUpdates();
      order.commitChanges();
      OrderDirectory.orderModified(order.getOrderId());
      return;
    }

    if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
      Util.log.warning("ServiceHome::modifyOrder() update/cancel is already in progress: "+order);
      return;
    }

    // The modify proceeds only if the parent or at least one bracket is adjusted or new.
    boolean hasChange = order.isAdjusted();
    MWOrder sloss = order.getStopTrailOrder();
    MWOrder pt = order.getLimitOrder();
    List orders = new ArrayList();
    if (sloss != null) orders.add(sloss);
    if (pt != null) orders.add(pt);

    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      if (o.isAdjusted() || o.isNew()) {
        hasChange = true;
      }
    }
    if (!hasChange) {
      Util.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
      return;
    }

    if (Util.isEmpty(order.getAccountId())) {
      Util.log.warning("ServiceHome::modifyOrder() account id not set for order!");
      Util.printStackTrace();
      throw new MWException(E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
    }

    Account account = order.getAccount();
    if (account == null) throw new MWException(E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());

    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, null)) return;

    // The flags are set outside the try, but every path after this point reaches the finally
    // that clears them. The early returns above leave the flags untouched.
    order.setUpdateInProgress(true);
    if (sloss != null && (sloss.isNew() || sloss.isAdjusted())) {
      sloss.setUpdateInProgress(true);
    }
    if (pt != null && (pt.isNew() || pt.isAdjusted())) {
      pt.setUpdateInProgress(true);
    }

    try {
      if (order.isReplay()) {
        MWOrder parent = order.getParentOrder();
        if (parent != null && parent.isActive()) {
          order.setStatus(PRE_SUBMITTED);
        }
        else {
          validateOrderPrices(order);
          order.setStatus(SUBMITTED);
        }
        adjustChildOrders(order);
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        // An OCO group is created only when both a stop and a limit bracket exist.
        if (orders.size()>1) OrderDirectory.createClientOCO(orders);

        for (Iterator iter = orders.iterator(); iter.hasNext();) {
          MWOrder o = (MWOrder)iter.next();
          if (o.isNew() || o.isAdjusted()) {
            OrderDirectory.attachClientOrder(order, o);
            o.commitChanges();
            OrderDirectory.orderModified(o.getOrderId());
          }
        }
        return;
      }

      if (order.isSimulatedOrder()) {
        Ticker t = order.getTicker();
        if (t == null) t = LiveTicker.get(order.getInstrument());
        if (order.isMarket()) {
          order.commitChanges();
          order.setFilled(Math.abs(order.getQuantity()));
          order.setStatus(FILLED);
          // A simulated market order fills in full at the current side price: the buy
          // price for buys, the sell price for sells.
          float fillPrice = order.isBuy() ? t.getBuyPrice() : t.getSellPrice();
          order.setLastFillPrice(fillPrice);
          order.setAvgFillPrice(fillPrice);
          order.setLastFillTime(t.getLastTimestamp());
          OrderDirectory.orderFilled(order.getOrderId());
        }
        else {
          MWOrder parent = order.getParentOrder();
          if (parent != null && parent.isActive()) {
            order.setStatus(PRE_SUBMITTED);
          }
          else {
            validateOrderPrices(order);
            order.setStatus(SUBMITTED);
          }
          adjustChildOrders(order);

          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());
        }
        if (orders.size()>1) OrderDirectory.createClientOCO(orders);

        for (Iterator iter = orders.iterator(); iter.hasNext();) {
          MWOrder o = (MWOrder)iter.next();
          if (o.isNew()) {
            // New simulated brackets need an id before they are attached and
            // published.
            String id = Account.genUniqueID();
            OrderDirectory.assignNewOrderId(o, id);
          }
          if (o.isNew() || o.isAdjusted()) {
            OrderDirectory.attachClientOrder(order, o);
            o.setStatus(PRE_SUBMITTED);
            o.commitChanges();
            OrderDirectory.orderModified(o.getOrderId());
          }
        }
        return;
      }
      if (order.isClientOrder() && order.isAdjusted()) {
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        return;
      }
      ServiceConnection instance = getConnectionForAccount(account);
      if (instance == null) {
        throw new MWException(E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
      }

      ServiceEvent service = instance.getEvent();
      if (service == null) throw new MWException(E_MODIFY_ORDER_NO_BROKER, order.getAccountId());

      if (!service.isConnected()) throw new MWException(E_MODIFY_ORDER_NOT_CONNECTED);
      try {
        order.clearRejectFlags();
        // The parent is unchanged and the broker cannot take a combined request, so each
        // adjusted bracket is sent on its own. Brackets that are not adjusted are skipped,
        // even if they are new.
        if (!order.isAdjusted() && !supportsCombinedOrders(order.getAccount())) {
          for (Iterator iter = orders.iterator(); iter.hasNext();) {
            MWOrder o = (MWOrder)iter.next();
            if (!o.isAdjusted()) continue;

            // Client-side brackets never go to the broker. They are attached and
            // committed locally.
            if (o.isClientOrder()) {
              OrderDirectory.attachClientOrder(order, o);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
              continue;
            }
            if (o.isNew()) {
              Util.log.info("ServiceHome::modifyOrder() placing order: "+order);
              service.placeOrder(o);
            }
            else {
              Util.log.info("ServiceHome::modifyOrder() modifying order(2): "+order);
              service.modifyOrder(o);
            }
          }
        }
        else {
          Util.log.info("ServiceHome::modifyOrder() modifying order: "+order);
          // The parent goes to the broker as one request. Only the client-side adjusted
          // brackets are then handled locally.
          service.modifyOrder(order);
          for (Iterator iter = orders.iterator(); iter.hasNext();) {
            MWOrder o = (MWOrder)iter.next();
            if (!o.isClientOrder() || !o.isAdjusted()) continue;

            OrderDirectory.attachClientOrder(order, o);
            o.commitChanges();
            OrderDirectory.orderModified(o.getOrderId());
          }
        }
      }
      catch (MWException e) {
        Util.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+
            " symbol: "+order.getAcctInstrument().getKey()+" error: "+e.getMessage());
        throw e;
      }
    }
    finally {
      order.setUpdateInProgress(false);
      // Both brackets are cleared whether or not they were flagged above.
      if (sloss != null) sloss.setUpdateInProgress(false);
      if (pt != null) pt.setUpdateInProgress(false);
    }
  }

  private static void adjustChildOrders(MWOrder order) {
    if (order.isIgnoreChildUpdate()) return;

    // Bracket prices follow the parent's trigger move. Example: trigger 100 adjusted to 102
    // gives +2, so a stop at 95 becomes 97 and a limit at 110 becomes 112.
    float triggerPriceAdjustment = order.getAdjustedTriggerPrice()-order.getTriggerPrice();

    MWOrder order2 = order.getStopTrailOrder();
    if (order2 != null) {
      // Any pending edits on the child are dropped first, so the child takes the parent's
      // adjusted quantity and TIF rather than its own.
      order2.discardChanges();
      order2.setQuantity(order.getAdjustedQuantity());
      order2.setTif(order.getAdjustedTif());
      // The trigger-price change is applied to the stop price, except for a trailing stop on
      // a restricted account, which keeps its current offset.
      if (triggerPriceAdjustment != 0.0f && (!order2.isTrail() || !isRestrictedAccount(order2.getAccount()))) {
        order2.setAuxPrice(order2.getAuxPrice()+triggerPriceAdjustment);
      }
    }
    order2 = order.getLimitOrder();
    if (order2 != null) {
      order2.discardChanges();
      order2.setQuantity(order.getAdjustedQuantity());
      order2.setTif(order.getAdjustedTif());
      if (triggerPriceAdjustment != 0.0f) {
        order2.setLimitPrice(order2.getLimitPrice()+triggerPriceAdjustment);
      }
    }
  }

  @SneakyThrows
  public static void cancelOrder(MWOrder order, Refreshable parent) {
    if (order == null) return;

    // A new order was never sent, so it is only discarded.
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }

    if (order.isExitStep()) {
      order.removeExitOrder();
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }

    if (Util.isEmpty(order.getAccountId())) {
      Util.log.warning("ServiceHome::cancelOrder() account id not set for order!");
      Util.printStackTrace();
      throw new MWException(E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    }

    Account account = order.getAccount();
    // Accounts whose id starts with "REPLAY" may have no Account object and still go through.
    if (account == null && !Util.startsWithIgnoreCase(order.getAccountId(), "REPLAY")) {
      throw new MWException(E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    }
    // Already cancelled orders return quietly, before any live-trading checks.
    if (order.isCancelled()) return;

    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, parent)) return;

    if (order.isClientOrder()) {
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }

    ServiceConnection instance = getConnectionForAccount(account);
    if (instance == null) {
      System.err.println("instance not found for account: "+account);
      throw new MWException(E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    }
    ServiceEvent service = instance.getEvent();
    if (service == null) throw new MWException(E_CANCEL_ORDER_NO_BROKER, order.getAccountId());

    // The error is shown and also thrown, so a caller with a parent may report it twice.
    if (!service.isConnected()) {
      MWException e = new MWException(E_CANCEL_ORDER_NOT_CONNECTED);
      if (parent != null) {
        parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
      }
      throw e;
    }

    MWOrder parent0 = order.getParentOrder();
    // Cancelling one leg of an active bracket rebuilds the bracket on the parent with that leg
    // set to null, rather than cancelling it directly. This is skipped on restricted accounts
    // and while the parent itself is being cancelled.
    if (parent0 != null && parent0.isActive() && !isOrderRestricted(account) && !parent0.isCancelInProgress()) {
      if (order.isLimit()) {
        // take profit order
        modifyBracketOrders(parent0, parent0.getStopTrailOrder(), order, parent0.getStopTrailOrder(), null, false, null, null, parent);
      }
      else {
        modifyBracketOrders(parent0, order, parent0.getLimitOrder(), null, parent0.getLimitOrder(), false, null, null, parent);
      }
      return;
    }

    // This is checked only after the bracket path, so a leg with a cancel in progress can
    // still trigger a rebuild.
    if (order.isCancelInProgress()) {
      Util.log.warning("ServiceHome::cancelOrder() cancel already in progress: "+order);
      return;
    }

    try {
      order.setCancelInProgress(true);
      Util.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
      service.cancelOrder(order);
    }
    catch (MWException e) {
      Util.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+
          " symbol: "+order.getAcctInstrument().getKey()+" error: "+e.getMessage());
      // With a parent, the error is shown and swallowed. Without one, it is rethrown.
      if (parent != null) {
        parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
        return;
      }
      throw e;
    }
    finally {
      order.setCancelInProgress(false);
    }
  }

  /** Cancels a sent order (a new one is only discarded); a failure shows in the order's reject code. */
  public static void cancel(MWOrder order) {
    cancelOrder(order, null);
  }

  public static void cancelOrders(List orders, Refreshable parent) {
    if (Util.isEmpty(orders)) return;

    // The sim-only check uses the first order's account for the whole list.
    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), parent)) return;

    try {
      cancelOrders(orders);
    }
    catch (MWException e) {
      if (parent != null) parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
    }
  }

  public static void cancelOrders(List orders) throws MWException {
    if (Util.isEmpty(orders)) return;

    List allOrders = new ArrayList(orders);
    List cOrders = new ArrayList();
    // Iterates over a copy because entries are removed from allOrders inside the loop. New
    // orders are only discarded locally, and client orders are cancelled one at a time.
    for (Iterator iter = new ArrayList(allOrders).iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (order == null) continue;
      if (order.isNew()) {
        OrderDirectory.discardOrder(order);
        allOrders.remove(order);
        continue;
      }
      if (!order.isClientOrder()) continue;
      cOrders.add(order);
      allOrders.remove(order);
    }
    if (!Util.isEmpty(cOrders)) {
      for (Iterator iter = cOrders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        cancel(order);
      }
    }
    if (Util.isEmpty(allOrders)) return;

    // Only the first remaining order's account is checked for live or sim-only trading.
    checkLiveTrading(((MWOrder)allOrders.get(0)).getAccount());
    if (!checkSimTradeOnly(((MWOrder)allOrders.get(0)).getAccount(), null)) return;

    // A single order goes through cancel, which also handles bracket legs of active
    // parents.
    if (allOrders.size() == 1) {
      cancel((MWOrder)allOrders.get(0));
      return;
    }

    Map ordersByService = new HashMap();
    for (Iterator iter = allOrders.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (order == null) continue;
      ServiceEvent service = order.getPrimaryService();
      List list = (List)ordersByService.get(service);
      if (list == null) {
        ordersByService.put(service, list = new ArrayList());
      }
      list.add(order);
    }
    List<Exception> exceptions = new ArrayList<Exception>();
    // Each service is tried even if an earlier one fails. Only the first exception is
    // rethrown, and the rest are dropped.
    for (Iterator iter = ordersByService.keySet().iterator(); iter.hasNext();) {
      ServiceEvent service = (ServiceEvent)iter.next();
      try {
        cancelOrdersOnService(service, (List)ordersByService.get(service));
      }
      catch (Exception e) {
        exceptions.add(e);
      }
    }
    if (!Util.isEmpty(exceptions)) {
      Exception e = exceptions.get(0);
      if (e instanceof MWException) throw (MWException)e;
      throw new MWException(E_CANCEL_ORDERS, e.getMessage());
    }
  }

  private static void cancelOrdersOnService(ServiceEvent service, List orders) throws MWException {
    if (Util.isEmpty(orders)) return;

    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;

    // Orders already being cancelled are skipped. Parents are sent first, in one batch.
    List parentOrders = new ArrayList();
    List childOrders = new ArrayList();
    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (order.isCancelInProgress()) continue;
      if (!order.hasParent()) parentOrders.add(order);
      else {
        childOrders.add(order);
      }
    }
    List<Exception> exceptions = new ArrayList<Exception>();
    if (!Util.isEmpty(parentOrders)) {
      checkLiveTrading(((MWOrder)parentOrders.get(0)).getAccount());
      try {
        Util.log.info("ServiceHome::cancelOrders() cancelling parent orders ("+parentOrders.size()+
            "): "+Util.separate(parentOrders, ","));
        service.cancelOrders(parentOrders);
      }
      catch (Exception e) {
        exceptions.add(e);
      }
    }
    // After the parent batch, children that are already cancelled, gone or inactive are
    // dropped, so they are not cancelled again.
    for (Iterator iter = new ArrayList(childOrders).iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (order.isCancelled() || !order.exists() || !order.isActive()) {
        childOrders.remove(order);
      }
    }
    if (!Util.isEmpty(childOrders)) {
      try {
        Util.log.info("ServiceHome::cancelOrders() cancelling child orders ("+childOrders.size()+
            "): "+Util.separate(childOrders, ","));
        service.cancelOrders(childOrders);
      }
      catch (Exception e) {
        exceptions.add(e);
      }
    }
    if (!Util.isEmpty(exceptions)) {
      Exception e = exceptions.get(0);
      if (e instanceof MWException) throw (MWException)e;
      throw new MWException(E_CANCEL_ORDERS, e.getMessage());
    }
    // For IB, waits half a second before checking the results, so that status updates have
    // time to arrive.
    if (service.getBroker().isIB()) {
      try {
        Thread.sleep(500);
      }
      catch (Exception ex) { /* do nothing */ }
    }
    List failedOrders = new ArrayList();
    // Any order that is still active and not cancelled, pending cancel or in progress counts
    // as a failure. All such orders are reported together.
    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (!order.isCancelled() && !order.isPendingCancel() && !order.isCancelInProgress() &&
          order.exists() && order.isActive()) {
        failedOrders.add(order);
      }
    }

    if (!Util.isEmpty(failedOrders)) {
      Util.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
      for (Iterator iter = failedOrders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        Util.log.warning(order.toString());
      }
      throw new MWException(E_CANCEL_ORDERS_NO_BROKER, Util.separate(failedOrders, " : "));
    }
  }

  public static void modifyOrders(List<MWOrder> orders) throws MWException {
    if (Util.isEmpty(orders)) return;
    // Works on a copy; the caller's list is never changed.
    List<MWOrder> orderList = new ArrayList<MWOrder>(orders);
    for (MWOrder o : orderList) {
      o.clearRejectFlags();
    }
    List<MWOrder> clientList = new ArrayList<MWOrder>();
    // Iterates over a snapshot because orderList is trimmed inside the loop.
    for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
      if (o == null) continue;
      if (o.isClientOrder()) {
        clientList.add(o);
        orderList.remove(o);
      }
    }
    if (!Util.isEmpty(clientList)) {
      for (MWOrder o : clientList) {
        modifyOrder5(o);
      }
    }
    if (Util.isEmpty(orderList)) return; // return if just a client list or nothing
    // Only the first order's account is checked; the other orders are treated as belonging to it.
    checkLiveTrading(orderList.get(0).getAccount());
    if (!checkSimTradeOnly(orderList.get(0).getAccount(), null)) return;
    // A single order is modified on the calling thread and its exception propagates unchanged.
    if (orderList.size() == 1) {
      modifyOrder5(orderList.get(0));
      return;
    }
    List<Exception> modifyErrorList = new ArrayList<Exception>();
    List<Callable<Void>> callables = new ArrayList<Callable<Void>>();
    for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
      orderList.remove(o);
      // Busy orders are skipped with a warning and raise no error.
      if (o.isUpdateInProgress() || o.isCancelInProgress()) {
        Util.log.warning("ServiceHome::modifyOrders() update/cancel is already in progress: " + o);
        continue;
      }
      // Set before queuing and cleared in the callable's finally, whether the broker call succeeds
      // or fails.
      o.setUpdateInProgress(true);
      callables.add(() -> {
        try {
          Util.log.info("ServiceHome::modifyOrders() modifying order: " + o);
          o.getPrimaryService().modifyOrder(o);
        }
        catch (MWException e) {
          Util.log.info("ServiceHome::modifyOrders() error modifying order: " + o + " " + e.getMessage());
          e.setSource(o);
          modifyErrorList.add(e);
          throw e;
        }
        finally {
          o.setUpdateInProgress(false);
        }
        return null;
      });
    }
    invokeAll(callables, 120000L, false);
    if (!Util.isEmpty(modifyErrorList)) {
      // One error is rethrown as is. Several are joined by newlines under E_MODIFY_ORDERS, e.g.
      // messages "A" and "B" give "A\nB".
      if (modifyErrorList.size() == 1) {
        Exception e = modifyErrorList.get(0);
        if (e instanceof MWException) throw (MWException)e;
        throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
      }
      String msg = "";
      for (Exception e : modifyErrorList) {
        if (!Util.isEmpty(msg)) msg += "\n";
        msg += e.getMessage();
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS, msg);
    }
    if (!Util.isEmpty(orderList)) {
      Util.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: ");
      for (MWOrder o : orderList) {
        Util.log.warning(o.toString());
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, Util.separate(orderList, " : "));
    }
  }

  /** Places the given orders */
  public static void placeOrders(List<MWOrder> orders, Refreshable refreshable) throws MWException {
    // Checked before the empty check, so this throws even for an empty list.
    if (!isTradingEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    if (Util.isEmpty(orders)) return;
    List<MWOrder> orderList = new ArrayList<MWOrder>(orders);
    List<MWOrder> wipList = new ArrayList<MWOrder>(orderList);
    for (MWOrder o : new ArrayList<MWOrder>(wipList)) {
      if (o.isUpdateInProgress() || o.isCancelInProgress()) {
        Util.log.warning("ServiceHome::placeOrders() update/cancel is already in progress: " + o);
        wipList.remove(o);
        orderList.remove(o);
      }
    }
    try {
      List<MWOrder> clientList = new ArrayList<MWOrder>();
      for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
        if (o == null) continue;
        if (o.isClientOrder()) {
          clientList.add(o);
          orderList.remove(o);
        }
      }
      if (!Util.isEmpty(clientList)) {
        for (MWOrder o : clientList) {
          placeOrder(o, refreshable);
        }
      }
      // Trade-copier orders are placed one at a time, like client orders, before the live-trading
      // checks.
      List<MWOrder> tradeCopierList = new ArrayList<MWOrder>();
      for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
        if (o == null) continue;
        Account acct = o.getAccount();
        if (acct != null && acct.isTradeCopier()) {
          tradeCopierList.add(o);
          orderList.remove(o);
        }
      }
      if (!Util.isEmpty(tradeCopierList)) {
        for (MWOrder o : tradeCopierList) {
          placeOrder(o, refreshable);
        }
      }
      if (Util.isEmpty(orderList)) return;
      // Only the first remaining order's account is checked for live and sim-only trading.
      Account acct = orderList.get(0).getAccount();
      checkLiveTrading(acct);
      if (!checkSimTradeOnly(acct, refreshable)) return;
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getEvent() == null) continue;
        ServiceEvent service = sc.getEvent();
        List<MWOrder> serviceOrderList = new ArrayList<MWOrder>();
        // Orders are claimed by their service before the connection check. Orders for a
        // disconnected service are therefore neither placed nor reported in the no-broker error.
        for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
          if (o.getPrimaryService() == service) {
            serviceOrderList.add(o);
            orderList.remove(o);
          }
        }
        if (!service.isConnected()) continue;
        if (Util.isEmpty(serviceOrderList)) continue; // no orders for this service/broker
        if (serviceOrderList.size() == 1) {
          MWOrder o = serviceOrderList.get(0);
          // A declined confirmation ends the whole call: later services are not processed and
          // unmatched orders are not reported.
          if (!confirmOrderWithBroker(service, o, refreshable)) return;
          o.clearRejectFlags();
          Util.log.info("ServiceHome::placesOrders() placing order: " + o);
          service.placeOrder(o);
          // When the broker cannot hold attached children, or client attach is forced, each child
          // with an accepted parent is attached on the client side, with one warning.
          if (o.hasChildren() && (!service.getCapabilities().supportsBrokerAttached() || o.isForceClientAttached())) {
            boolean warning = false;
            for (MWOrder child : o.getChildOrders()) {
              if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
              OrderDirectory.attachClientOrder(child.getParentOrder(), child);
              child.commitChanges();
              OrderDirectory.orderModified(child.getOrderId());
              warning = true;
            }
            if (warning) showClientAttachWarning(refreshable);
          }
        }
        else {
          // separate parents and children
          List<MWOrder> parentList = new ArrayList<MWOrder>();
          List<MWOrder> childList = new ArrayList<MWOrder>();
          for (MWOrder o : serviceOrderList) {
            MWOrder parent = o.getParentOrder();
            // A child is any order whose parent is not yet filled. Orders with a filled parent are
            // placed as standalone parents.
            if (parent != null && !parent.isFilled()) {
              childList.add(o);
            }
            else {
              parentList.add(o);
            }
          }
          if (parentList.size() == 1) {
            if (!confirmOrderWithBroker(service, parentList.get(0), refreshable)) return;
            parentList.get(0).clearRejectFlags();
            Util.log.info("ServiceHome::placesOrders() placing parent order: " + parentList.get(0));
            service.placeOrder(parentList.get(0));
          }
          else if (!parentList.isEmpty()) {
            // All parents are confirmed before any is sent; one decline places none of this group.
            for (MWOrder o : parentList) {
              if (!confirmOrderWithBroker(service, o, refreshable)) return;
            }
            Util.log.info("ServiceHome::placesOrders() placing parent orders: " + Util.separate(parentList, ","));
            service.placeOrders(parentList);
          }
          if (!Util.isEmpty(childList)) {
            // The first parent's force flag (with no parent in the group, the first child's parent's)
            // decides for all children in the group.
            if (service.getCapabilities().supportsBrokerAttached() && !(parentList.isEmpty() ? childList.get(0).getParentOrder() : parentList.get(0)).isForceClientAttached()) {
              List<MWOrder> placeList = new ArrayList<MWOrder>();
              for (MWOrder o : childList) {
                if (o.getParentOrder() == null || o.getParentOrder().isRejected()) continue;
                o.clearRejectFlags();
                placeList.add(o);
              }
              if (!Util.isEmpty(placeList)) {
                if (placeList.size() == 1) {
                  Util.log.info("ServiceHome::placeOrders() placing child order: " + placeList.get(0));
                  service.placeOrder(placeList.get(0));
                }
                else {
                  Util.log.info("ServiceHome::placeOrders() placing child orders: " + Util.separate(placeList, ","));
                  service.placeOrders(placeList);
                }
              }
            }
            else {
              boolean warning = false;
              for (MWOrder child : childList) {
                if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
                OrderDirectory.attachClientOrder(child.getParentOrder(), child);
                child.commitChanges();
                OrderDirectory.orderModified(child.getOrderId());
                warning = true;
              }
              if (warning) showClientAttachWarning(refreshable);
            }
          }
        }
      }
      // These orders matched no service connection.
      if (!Util.isEmpty(orderList)) {
        Util.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        for (MWOrder o : orderList) {
          Util.log.warning(o.toString());
        }
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, Util.separate(orderList, " : "));
      }
    }
    finally {
      // Only orders that were not already busy are in wipList. Their flags are cleared on every
      // exit, including exceptions, while busy orders keep theirs.
      for (MWOrder o : wipList) o.setUpdateInProgress(false);
    }
  }

  public static void cancelOrder(MWOrder order) throws MWException {
    if (order == null) return;
    // A NEW order was never sent, so it is discarded locally and needs no account or broker.
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }
    Account account = order.getAccount();
    if (account == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, null)) return;
    // Client orders are cancelled in the directory without a broker.
    if (order.isClientOrder()) {
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    ServiceEvent service = sc.getEvent();
    if (service == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    if (!service.isConnected()) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
    // A cancel already running makes this call a no-op. The flag is cleared in the finally even if
    // the broker call throws.
    if (order.isCancelInProgress()) {
      Util.log.warning("ServiceHome::cancelOrderAsync() cancel already in progress: " + order);
      return;
    }
    order.setCancelInProgress(true);
    try {
      Util.log.info("ServiceHome::cancelOrderAsync() canceling order async: " + order);
      service.cancelOrder(order);
    }
    finally {
      order.setCancelInProgress(false);
    }
  }

  /**
   * Returns true when the order has a reject code; the error is shown only when a refreshable is
   * given. A null order counts as not rejected.
   */
  private static boolean handleRejection(MWOrder o, final Refreshable refreshable) {
    if (o == null) return false;
    if (!Util.isEmpty(o.getRejectCode())) {
      if (refreshable != null) refreshable.showError(getString("TITLE_ORDER_REJECTED", o.getRejectCode()), getString("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
      return true;
    }
    return false;
  }

  public static boolean modifyBracketOrders(MWOrder parent, MWOrder oldStopTrailOrder, MWOrder oldLimitOrder, MWOrder stopTrailOrder, MWOrder limitOrder, boolean forceClientAttached, ExitStrategy strategy, Enums.TIF tif, Refreshable refreshable) throws MWException {
    Account account = parent.getAccount();
    boolean newParent = false;
    // changed marks an in-place modification of an existing parent. modCancelReplace marks that a
    // rejected parent is reset to NEW rather than to its adjusted state.
    boolean changed = !parent.isNew();
    boolean modCancelReplace = parent.isNew();
    String accountID = account.getAccountID();
    if (!checkSimTradeOnly(account, refreshable)) return false;
    // TIF falls back in order: argument, parent's adjusted TIF, instrument default (GTC with no
    // instrument), then GTC.
    if (tif == null) tif = parent.getAdjustedTif();
    if (tif == null) tif = (parent.getInstrument() == null ? Enums.TIF.GTC : parent.getInstrument().getDefaultTIF());
    if (tif == null) tif = Enums.TIF.GTC;
    parent.setUpdateInProgress(true);
    if (stopTrailOrder != null) {
      stopTrailOrder.setUpdateInProgress(true);
      stopTrailOrder.setTif(tif);
    }
    if (limitOrder != null) {
      limitOrder.setUpdateInProgress(true);
      limitOrder.setTif(tif);
    }
    // IDs are captured before any cancel-replace so the copier mapping after placement can link
    // each old ID to its replacement.
    String origParentId = parent.getOrderId();
    String origLimitId = parent.getLimitOrder() == null ? null : parent.getLimitOrder().getOrderId();
    String origStopId = parent.getStopTrailOrder() == null ? null : parent.getStopTrailOrder().getOrderId();
    try {
      if (strategy != null) {
        if (parent.isNew()) {
          strategy.attach(refreshable, tif, parent);
        }
      }

      // An existing parent whose stop or limit child was added, removed or replaced is
      // cancel-replaced. It is submitted as modified and a NEW copy takes its place. This is
      // skipped when client attachment is forced or the account is order-restricted.
      if (!parent.isNew() && !forceClientAttached && !isOrderRestricted(account) && (!Util.compare(oldStopTrailOrder, stopTrailOrder) || !Util.compare(oldLimitOrder, limitOrder))) {
        modCancelReplace = true;
        newParent = true;
        parent.setCancelReplaceInProgress(true);
        final MWOrder newStop = parent.getStopTrailOrder();
        final MWOrder newLimit = parent.getLimitOrder();
        if (newStop != null && stopTrailOrder != null) {
          newStop.setCancelReplaceInProgress(true);
        }
        if (newLimit != null && limitOrder != null) {
          newLimit.setCancelReplaceInProgress(true);
        }
        // create new orders so we don't modify the previous ones
        MWOrder newParecent = new MWOrder(accountID, parent.getTicker(), parent.getAction(), parent.getType());
        newParecent.copyFrom(parent);
        newParecent.setStatus(Enums.OrderStatus.NEW);
        submitModifiedOrder(parent);
        OrderDirectory.createOrder(newParecent);
        final MWOrder oldParent = parent;
        // The replaced parent and its old children keep their in-progress flags for 1000 ms after
        // the swap, so placeOrders and modifyOrders still skip them during that time.
        Globals.schedule(() -> {
          oldParent.setUpdateInProgress(false);
          oldParent.setCancelReplaceInProgress(false);
          if (newStop != null) newStop.setCancelReplaceInProgress(false);
          if (newLimit != null) newLimit.setCancelReplaceInProgress(false);
        }, 1000L);
        parent = newParecent;
        // changed is reset so the old-children step below is skipped. Existing children are
        // instead copied as NEW orders under the new parent's ID.
        changed = false;
        if (stopTrailOrder != null && !stopTrailOrder.isNew()) {
          newParecent = new MWOrder(accountID, stopTrailOrder.getTicker(), stopTrailOrder.getAction(), stopTrailOrder.getType());
          newParecent.copyFrom(stopTrailOrder);
          newParecent.setStatus(Enums.OrderStatus.NEW);
          newParecent.setParentId(parent.getOrderId());
          OrderDirectory.createOrder(newParecent);
          stopTrailOrder = newParecent;
        }
        if (limitOrder != null && !limitOrder.isNew()) {
          newParecent = new MWOrder(accountID, limitOrder.getTicker(), limitOrder.getAction(), limitOrder.getType());
          newParecent.copyFrom(limitOrder);
          newParecent.setStatus(Enums.OrderStatus.NEW);
          newParecent.setParentId(parent.getOrderId());
          OrderDirectory.createOrder(newParecent);
          limitOrder = newParecent;
        }
      }
      if (changed) {
        if (oldStopTrailOrder != null && !Util.compare(oldStopTrailOrder, stopTrailOrder)) {
          OrderDirectory.removeClientOCO(oldStopTrailOrder.getOCAId());
          submitModifiedOrder(oldStopTrailOrder);
          oldStopTrailOrder.setUpdateInProgress(false);
          if (handleRejection(oldStopTrailOrder, refreshable)) return false;
        }
        if (oldLimitOrder != null && !Util.compare(oldLimitOrder, limitOrder)) {
          OrderDirectory.removeClientOCO(oldLimitOrder.getOCAId());
          submitModifiedOrder(oldLimitOrder);
          oldLimitOrder.setUpdateInProgress(false);
          if (handleRejection(oldLimitOrder, refreshable)) return false;
        }
      }
      // create the new children(if any)
      if (stopTrailOrder != null) {
        stopTrailOrder.setParentId(parent.getOrderId());
        OrderDirectory.createOrder(stopTrailOrder);
        OrderUtil.attachChildOrder(parent, stopTrailOrder);
      }
      if (limitOrder != null) {
        limitOrder.setParentId(parent.getOrderId());
        OrderDirectory.createOrder(limitOrder);
        OrderUtil.attachChildOrder(parent, limitOrder);
      }
      OrderDirectory.updateClientOCO(limitOrder, stopTrailOrder);
      parent.setStopTrailOrder(stopTrailOrder);
      parent.setLimitOrder(limitOrder);
      // The flags are dropped before sending, since placeOrders and modifyOrders skip orders
      // still marked as updating.
      parent.setUpdateInProgress(false);
      if (parent.getStopTrailOrder() != null) parent.getStopTrailOrder().setUpdateInProgress(false);
      if (parent.getLimitOrder() != null) parent.getLimitOrder().setUpdateInProgress(false);
      placeOrModify2(parent, refreshable);
      if (!Util.isEmpty(parent.getRejectCode())) {
        if (modCancelReplace) {
          parent.setStatus(Enums.OrderStatus.NEW);
          return false;
        }
        // set the changes to the adjusted state
        parent.updateAdjustedState();
        return false;
      }

      if (newParent) {
        OrderDirectory.assignNewCopierOrderId(origParentId, parent.getOrderId());
        final MWOrder newStop = parent.getStopTrailOrder();
        final MWOrder newLimit = parent.getLimitOrder();
        if (newStop != null) OrderDirectory.assignNewCopierOrderId(origStopId, newStop.getOrderId());
        if (newLimit != null) OrderDirectory.assignNewCopierOrderId(origLimitId, newLimit.getOrderId());
        // Followers are updated only when a stop or limit child appears or disappears, or the stop
        // switches between stop and trail.
        if ((newStop != null && oldStopTrailOrder == null) || (newStop == null && oldStopTrailOrder != null) || (newLimit != null && oldLimitOrder == null) || (newLimit == null && oldLimitOrder != null)
              || (newStop != null && oldStopTrailOrder != null && newStop.isTrail() != oldStopTrailOrder.isTrail())) {
          OrderDirectory.updateFollowerAttached(parent);
        }
      }

      // A market parent's children are detached and sent on their own. They go after the fill when
      // the parent is still open, or at once when it is already filled. This is skipped when exits
      // are restricted or client-attached orders exist.
      if (parent.isMarket() && !isExitRestricted(account) && !OrderDirectory.hasClientAttachedOrders(parent.getOrderId())) {
        if (stopTrailOrder != null) stopTrailOrder.setParentId(null);
        if (limitOrder != null) limitOrder.setParentId(null);
        // Re-read from the directory so the fill check sees the current state of the order.
        parent = OrderDirectory.findOrder(parent.getOrderId());
        if (!parent.isFilled()) {
          final MWOrder finalStopTrail = stopTrailOrder;
          final MWOrder finalLimit = limitOrder;
          parent.addOnFilled(fp -> {
            try {
              if (finalStopTrail != null && finalLimit != null)
                placeOCOOrders(refreshable, finalStopTrail, finalLimit);
              else if (finalLimit != null)
                placeOrder(finalLimit, refreshable);
              else if (finalStopTrail != null)
                placeOrder(finalStopTrail, refreshable);
            }
            catch (Exception e) {
              // A failure in the fill callback is only printed; nothing reaches the caller or the
              // user.
              e.printStackTrace();
            }
          });
        }
        else {
          if (stopTrailOrder != null && limitOrder != null) {
            placeOCOOrders(refreshable, stopTrailOrder, limitOrder);
            if (handleRejection(stopTrailOrder, refreshable)) return false;
            if (handleRejection(limitOrder, refreshable)) return false;
            return true;
          }
          else if (limitOrder != null) {
            placeOrder(limitOrder, refreshable);
            if (handleRejection(limitOrder, refreshable)) return false;
            return true;
          }
          else if (stopTrailOrder != null) {
            placeOrder(stopTrailOrder, refreshable);
            if (handleRejection(stopTrailOrder, refreshable)) return false;
            return true;
          }
        }
      }

      if (!supportsCombinedOrders(account) || forceClientAttached) {
        List<MWOrder> wipChildren = Util.list();
        List<MWOrder> placeChildren = Util.list();
        if (stopTrailOrder != null && stopTrailOrder.isNew()) placeChildren.add(stopTrailOrder);
        if (limitOrder != null && limitOrder.isNew()) placeChildren.add(limitOrder);
        if (stopTrailOrder != null && !stopTrailOrder.isNew()) wipChildren.add(stopTrailOrder);
        if (limitOrder != null && !limitOrder.isNew()) wipChildren.add(limitOrder);

        if (!Util.isEmpty(wipChildren)) {
          // With both new and existing children, each existing child is submitted as modified and
          // replaced by a copy, so all children go out together in one OCO placement.
          if (!Util.isEmpty(placeChildren)) {
            for (MWOrder child : wipChildren) {
              MWOrder copy = new MWOrder(accountID, child.getTicker(), child.getAction(), child.getType());
              copy.copyFrom(child);
              parent.setChildOrder(copy);
              OrderDirectory.createOrder(copy);
              OrderUtil.attachChildOrder(parent, copy);
              submitModifiedOrder(child);
              placeChildren.add(copy);
            }
            wipChildren.clear();
          }
        }

        // Without new children, existing children are sent only when adjusted.
        if (!Util.isEmpty(wipChildren)) {
          List<MWOrder> modifyChildren = Util.list();
          for (MWOrder child : wipChildren) {
            if (child.isAdjusted()) {
              modifyChildren.add(child);
            }
          }
          if (!Util.isEmpty(modifyChildren)) {
            // Cleared first because modifyOrders skips orders marked as updating.
            for (MWOrder o : modifyChildren) o.setUpdateInProgress(false);
            modifyOrders(modifyChildren);
            for (MWOrder child : modifyChildren) {
              if (handleRejection(child, refreshable)) return false;
            }
          }
        }

        if (!Util.isEmpty(placeChildren)) {
          for (MWOrder child : placeChildren) {
            child.setUpdateInProgress(false);
          }
          placeOCOOrders(placeChildren, refreshable);
          for (MWOrder child : placeChildren) {
            if (handleRejection(child, refreshable)) return false;
          }
        }
      }
      else {
        // Here the children went to the broker with the parent, so only their rejections are
        // checked.
        if (handleRejection(stopTrailOrder, refreshable)) return false;
        if (handleRejection(limitOrder, refreshable)) return false;
      }
      return true;
    }
    finally {
      // By now parent and children may refer to the replacement orders; the replaced ones are
      // cleared by the scheduled task.
      parent.setUpdateInProgress(false);
      if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(false);
      if (limitOrder != null) limitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * The parent's current children serve as the old ones to compare against, with no exit strategy
   * and the TIF taken from the parent.
   */
  public static boolean modifyOrderStops(MWOrder parent, MWOrder stopTrailOrder, MWOrder limitOrder, Refreshable refreshable) throws MWException {
    return modifyBracketOrders(parent, parent.getStopTrailOrder(), parent.getLimitOrder(), stopTrailOrder, limitOrder, parent.isForceClientAttached(), null, null, refreshable);
  }

  /**
   * Place a stop bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void placeStopBracket(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    // A zero quantity or a missing ticker is ignored silently, with no message shown.
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Buy stop priced from the ask with +ticDistance, sell stop from the bid with -ticDistance;
    // with ticDistance 4 the offsets are +4 and -4 tics. Two orders always form one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    MWOrder ord2 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeLimitBracket(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // The limit bracket reverses the stop layout: buy from the bid with -ticDistance, sell from
    // the ask with +ticDistance.
    MWOrder ord1 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a buy stop and limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeBuyStopAndLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Both legs buy: a stop from the ask with +ticDistance and a limit from the bid with
    // -ticDistance, in one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a sell stop and limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeSellStopAndLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Both legs sell: a stop from the bid with -ticDistance and a limit from the ask with
    // +ticDistance, in one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place the orders asynchronously, show errors if the order fails
   *
   * @param refreshable The reference to the object constructing this the orders
   * @param orders      The list of orders to be placed
   */
  public static void placeOrdersAsync(final Refreshable refreshable, final MWOrder... orders)
  {
    // The batch is all or nothing: if any order is already updating, none are placed.
    for (MWOrder o : orders)
      if (o != null && o.isUpdateInProgress())
      {
        Util.log.warning("ServiceHome::placeOrderAsync() update is already in progress: " + o);
        return;
      }

    TaskUtil.execute(() ->
    {
      // The dialog is the refreshable's window, or the console when the call is programmatic.
      ThemedStage dialog = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
      try
      {
        placeOrders(refreshable, orders);
      }
      catch (Exception ex)
      {
        if (!(ex instanceof MWException))
          ex.printStackTrace();
        // Only the first order carrying a reject code is reported; without any reject code the
        // exception message is shown instead.
        for (MWOrder o : orders)
          if (!Util.isEmpty(o.getRejectCode()))
          {
            dialog.showWarning(getString("TITLE_ORDER_REJECTED", o.getRejectCode()),
                getString("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
            return;
          }
        dialog.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      }
    });
  }

  /**
   * Place a list of orders
   *
   * @param refreshable The reference to the object constructing and placing the orders (can be null)
   * @param orders      The list of orders to place. This can be of size 1, in which case a simple order will be placed.
   */
  public static void placeOrders(Refreshable refreshable, MWOrder... orders)
  {
    if (orders == null || orders.length == 0)
      return;
    // A single order is placed on its own; two or more always go through placeOCOOrders as one OCO
    // group.
    if (orders.length == 1)
      placeOrder(orders[0], refreshable);
    else
    {
      List<MWOrder> list = new ArrayList<MWOrder>();
      for (MWOrder o : orders)
        list.add(o);
      placeOCOOrders(list, refreshable);
    }
  }

  /**
   * Place a list of orders as a single OCO group. If there are more than 1 the orders will be attached and one
   * will be cancelled if another is filled.
   *
   * @param orders      The list of orders
   * @param refreshable The reference to the object constructing and placing the orders
   */
  public static void placeOCOOrders(final List<MWOrder> orders, Refreshable refreshable)
  {
    try
    {
      // The trading check comes before the empty check, so even an empty list fails when trading
      // is disabled.
      if (!isTradingEnabled())
        throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
      if (Util.isEmpty(orders))
        return;
      MWOrder first = orders.get(0);
      Account acct = first.getAccount();

      // When the sim-only check fails, the method returns without placing anything and without
      // throwing.
      if (!checkSimTradeOnly(acct, refreshable))
        return;

      if (!isAccountConnected(acct))
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);

      if (acct == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, first.getAccountId());

      checkLiveTrading(acct);

      if (acct instanceof CopyAccount)
      {
        CopyAccount copyAcct = (CopyAccount) acct;
        if (!copyAcct.isCopyEnabled())
          throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
        CopyInfo info = copyAcct.getCopyInfo();
        Account leadAcct = getAccountById(info.getName());
        if (leadAcct == null)
          throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(info.getName()));
        MWInstrument leadInst = first.getInstrument().getAcctInstrument(leadAcct);
        ExitTrigger mainTrig = OrderDirectory.getExitTrigger(first.getOrderId());
        ExitStrategy mainStrat = mainTrig == null ? null : mainTrig.getExitStrategy();

        ArrayList<MWOrder> leadOrders = new ArrayList<MWOrder>();
        String ocaId = OrderDirectory.genOCOID();
        for (MWOrder ord : orders)
        {
          // Lead orders are clones placed under the lead account with a fresh OCA id; the
          // originals are then dropped from the directory, triggers before the orders themselves.
          MWOrder newOrd = ord.clone();
          newOrd.setInstrument(leadInst);
          newOrd.setAccountId(info.getName());
          newOrd.setOCAId(ocaId);
          leadOrders.add(newOrd);
          OrderDirectory.register(newOrd);
        }
        for (MWOrder ord : orders)
        {
          OrderDirectory.removeTriggerOrder(ord);
          OrderDirectory.removeOrder(ord);
        }
        // One link id is shared by the lead triggers and every follower trigger, tying the exit
        // strategies of the whole copy together.
        final String linkId = Util.newGUID();
        if (mainStrat != null)
          for (MWOrder newOrd : leadOrders)
          {
            ExitTrigger trig = mainStrat.attach(refreshable, newOrd.getAdjustedTif(), newOrd);
            if (trig != null)
            {
              trig.setCopierLead(true);
              trig.setCopierLinkId(linkId);
              trig.setCopierAccountId(acct.getAccountID());
            }
          }
        // Recursive call that places the lead orders through the normal path of this method.
        placeOCOOrders(leadOrders, refreshable);

        for (MWOrder o : leadOrders)
          if (!Util.isEmpty(o.getRejectCode()))
          {
            if (refreshable != null)
            {
              String msg = o.getAccount().getAccountName();
              refreshable.showWarning(getString("TITLE_ORDER_REJECTED", msg + ": " + o.getRejectCode()),
                  getString("MSG_ORDER_REJECTED", msg + ": " + o.getRejectCode(), o.getRejectReason()));
            }
            // Once any lead order is rejected, no follower orders are placed for any rule.
            return;  // no point in placing the follower orders
          }

        // Now copy the orders
        List<String> warnings = new ArrayList<String>();
        HashMap<MWOrder, List<MWOrder>> leadToFollowerMap = new HashMap<MWOrder, List<MWOrder>>();
        List<CopyRule> rules = info.getRules();
        for (CopyRule r : rules)
        {
          if (!r.isEnabled())
            continue;
          String accountId = r.getAccountId();
          Account followerAcct = getAccountById(accountId);
          if (followerAcct == null)
          {
            warnings.add(getString("W_FOLLOWER_ACCT_NOT_FOUND", accountId));
            continue;
          }
          MWInstrument followerInst = leadInst.getAcctInstrument(followerAcct);

          if (r.isUseMicro()) // use the micro instrument if set for the follower
          {
            MWInstrument microInst = SymbolUtil.toMicroInstrument(followerInst);
            if (microInst != null)
              followerInst = microInst;
          }
          ArrayList<MWOrder> followerOrders = new ArrayList<MWOrder>();
          // Each copy rule gets its own OCA id, so a follower group cancels only within itself and
          // never against the lead group or another follower's group.
          String ocaId2 = OrderDirectory.genOCOID();
          for (MWOrder ord : leadOrders)
          {
            MWOrder newOrd = ord.clone();
            newOrd.setTag(null); // don't copy the orderTag
            newOrd.setInstrument(followerInst);
            newOrd.setAccountId(accountId);
            newOrd.setOCAId(ocaId2);
            // The follower quantity comes from the rule, using the lead order's adjusted quantity
            // as input.
            newOrd.setQuantity(r.calcQuantity(ord.getAdjustedQuantity(), newOrd));
            followerOrders.add(newOrd);
            OrderDirectory.register(newOrd);
            // One lead order collects followers from every enabled rule, so registerLead receives
            // the full list across all followers.
            List<MWOrder> clist = leadToFollowerMap.get(ord);
            if (clist == null)
              leadToFollowerMap.put(ord, Util.list(newOrd));
            else
              clist.add(newOrd);
          }

          if (mainStrat != null)
            for (MWOrder newOrd : followerOrders)
            {
              ExitTrigger trig = mainStrat.attach(refreshable, newOrd.getAdjustedTif(), newOrd);
              if (trig != null) // need to set the linkId and copier lead
              {
                trig.setCopierLead(false);
                trig.setCopierAccountId(acct.getAccountID());
                trig.setCopierLinkId(linkId);
              }
            }
          placeOCOOrders(followerOrders, refreshable);
          if (refreshable != null)
          {
            ArrayList<MWOrder> orderCopies = new ArrayList<MWOrder>(followerOrders);
            for (MWOrder o : orderCopies)
            {
              if (!Util.isEmpty(o.getRejectCode()))
              {
                String msg = o.getAccount().getAccountName();
                warnings.add(getString("MSG_ORDER_REJECTED", msg + ": " + o.getRejectCode(), o.getRejectReason()));
                for (List<MWOrder> clist : leadToFollowerMap.values())
                  clist.remove(o);
              }
            }
            if (!warnings.isEmpty())
              refreshable.showWarning("TITLE_COPY_TRADE_WARNINGS",
                getString("MSG_COPY_TRADE_WARNINGS", Util.separate(warnings, "\n")));
          }
        }
        for (Map.Entry<MWOrder, List<MWOrder>> e : leadToFollowerMap.entrySet())
          OrderDirectory.registerLead(e.getKey(), copyAcct.getAccountID(), e.getValue());
      }
      else
      {
        // Every order is marked as updating for the whole placement; placeOrdersAsync refuses a
        // batch while any of its orders carries this flag, and the finally block always clears it.
        List<MWOrder> origOrders = new ArrayList<MWOrder>(orders);
        for (MWOrder o : origOrders)
          o.setUpdateInProgress(true);

        try
        {
          // A group of one is placed as a plain order; its flag is cleared first, and the finally
          // block clears it again.
          if (orders.size() == 1)
          {
            for (MWOrder o : orders)
              o.setUpdateInProgress(false);
            placeOrder(orders.get(0), refreshable);
            return;
          }
          // if there are any client side orders in the list then we process everything as client side
          boolean hasClientOrders = false;

          // A single client order switches the whole group to client side processing.
          for (MWOrder o : orders)
            if (o.isClientOrder())
            {
              hasClientOrders = true;
              break;
            }
          if (hasClientOrders)
          {
            OrderDirectory.createClientOCO(orders);
            for (MWOrder o : orders)
              o.setUpdateInProgress(false);

            placeClientOrders(orders, refreshable);
            return;
          }

          ServiceConnection conn = getConnectionForAccount(acct);
          if (conn == null)
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, first.getAccountId());
          // Pull out the connection adapter from the account
          ServiceEvent adapter = conn.getAdapter();
          if (adapter == null)
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, first.getAccountId());
          if (!adapter.isConnected())
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);

          // check to see if we have any parented child orders
          boolean hasAttachedOrders = false;
          boolean hasOCAOrders = false;
          for (MWOrder o : orders)
          {
            if (o.hasParent())
            {
              MWOrder parentOrd = o.getParentOrder();
              if (parentOrd != null && !parentOrd.isFilled())
                hasAttachedOrders = true;
            }
            if (!Util.isEmpty(o.getOCAId()))
              hasOCAOrders = true;
          }
          // If we have parented orders then we place them into the client side OCO messages.
          if (hasAttachedOrders && (!supportsPositionUpdates(acct) || first.isForceClientAttached()))
          {
            Util.log.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" + Util.separate(orders, "\n"));
            String ocoId = OrderDirectory.genOCOID();
            for (MWOrder o : orders)
            {
              // The shared OCO id is assigned only when no order in the group already has an OCA
              // id.
              if (!hasOCAOrders)
                o.setOCAId(ocoId);
              OrderDirectory.attachClientOrder(o.getParentOrder(), o);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
            showClientAttachWarning(refreshable);
          }
          else // Otherwise we try and place.
          {
            if (!getConnectionForAccount(acct).getCapabilities().supportsOCO(orders))
            {
              OrderDirectory.createClientOCO(orders);
              Util.log.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + Util.separate(orders, "\n"));
              // look for client MIT orders and process those separately.
              for (MWOrder o : new ArrayList<MWOrder>(orders))
                if (o.isClientMITOrder())
                {
                  o.submitClientMIT();
                  showClientMitWarning(refreshable);
                  orders.remove(o);
                }
              if (!Util.isEmpty(orders))
                adapter.placeOrders(orders);
              showClientOcoWarning(refreshable);
            }
            else
            {
              Util.log.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + Util.separate(orders, "\n"));
              adapter.placeOcoOrders(orders);
            }
          }
        }
        catch (MWException ex)
        {
          // On failure every order of the group is cancelled on a background task after a 250 ms
          // delay, and the exception is rethrown at once so the caller still sees it.
          TaskUtil.execute(() ->
          {
            // origOrders is used here and in the finally block, not orders, because the client MIT
            // branch removes entries from orders; every order of the group is still cancelled and
            // unflagged.
            for (MWOrder o : origOrders)
              OrderUtil.cancelOrder(o);
          }, 250L);
          throw ex;
        }
        finally
        {
          for (MWOrder o : origOrders)
            o.setUpdateInProgress(false);
        }
      }
    }
    catch (Throwable throwable)
    {
      throw rethrow$(throwable);
    }
  }

  /**
   * Close the position and display a dialog confirming the close based on the preference settings
   *
   * @param info        The position
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void closePositionWithConfirm(PositionInfo info, Refreshable refreshable)
  {
    if (info == null) return;
    Account acct = getAccountById(info.getAccountId());
    if (!checkSimTradeOnly(acct, refreshable))
      return;

    if (AppConfig.getOrderSettings().isConfirmClosePosition())
    {
      WarningMessagePane pane = ChartUtil.showConfirm(refreshable,
          "TITLE_CONFIRM_CLOSE_POSITION", getString("MSG_CONFIRM_CLOSE_POSITION",
              info.getId(), MWInstrument.byKey(info.getInstrumentKey()).getSymbol()));
      if (!pane.isConfirmed())
        return;
      // Ticking "don't show again" turns confirmation off for every later close.
      AppConfig.getOrderSettings().setConfirmClosePosition(!pane.isDontShowAgain());
    }
    try
    {
      checkLiveTrading(acct);
      closePosition(info);
    }
    catch (MWException ex)
    {
      if (refreshable != null)
        refreshable.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
    }
  }

  /**
   * Close the positions and display a dialog confirming the close based on the preference settings
   *
   * @param positions   The list of positions to close
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void closePositions(List<PositionInfo> positions, Refreshable refreshable)
  {
    if (Util.isEmpty(positions)) return;
    if (AppConfig.getOrderSettings().isConfirmClosePosition())
    {
      String msg = "";
      for (PositionInfo p : positions)
      {
        MWInstrument inst = MWInstrument.byKey(p.getInstrumentKey());
        if (!Util.isEmpty(msg)) msg += "<br/>";
        // Each position adds one line, for example "2 @ AAA<br/>1 @ BBB".
        msg += ChartUtil.formatQuantity(p.getQuantity(), inst) + " @ " + inst.getSymbol();
      }
      WarningMessagePane pane = ChartUtil.showConfirm(refreshable,
          "TITLE_CONFIRM_CLOSE_POSITIONS", getString("MSG_CONFIRM_CLOSE_POSITIONS", msg));
      if (!pane.isConfirmed())
        return;
      AppConfig.getOrderSettings().setConfirmClosePosition(!pane.isDontShowAgain());
    }
    // A failure on one position does not stop the rest; each error is shown separately when a
    // refreshable is present.
    for (PositionInfo p : positions)
      try
      {
        closePosition(p);
      }
      catch (MWException ex)
      {
        if (refreshable != null)
          refreshable.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
      }
  }

  /**
   * Returns false after showing the reason; with no refreshable, the no-account error is not shown
   * anywhere.
   */
  private static boolean canPlaceOrders(Account account, Refreshable refreshable)
  {
    if (account == null)
    {
      if (refreshable != null)
        refreshable.showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
      return false;
    }

    if (!checkSimTradeOnly(account, refreshable))
      return false;

    try
    {
      checkLiveTrading(account);
      return true;
    }
    catch (MWException ex)
    {
      (refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow()).showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
    }
    return false;
  }

  private static void checkLiveTrading(Account account) throws MWException
  {
    // Null, simulated and replay accounts skip the live feature check entirely.
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return;
    if (!FeatureAccess.isLiveTrade())
      throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
  }

  public static void closePosition(PositionInfo info) throws MWException
  {
    closePosition(info, true);
  }

  public static void closePositionQuantity(PositionInfo info, float quantity) throws MWException
  {
    if (info == null) return;
    Account account = getAccountById(info.getAccountId());
    if (account == null)
    {
      Util.log.warning("ServiceHome::closePosition() account id not set for position!");
      Util.printStackTrace();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, info.getAccountId());
    }

    // The live trading check runs before the sim-only check, so a live account without the live
    // feature fails with an exception instead of returning quietly.
    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, null))
      return;

    if (!account.isSimulatedAccount() && !account.isReplay())
    {
      ServiceConnection conn = getConnectionForAccount(account);
      if (conn == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, info.getAccountId());
      // Pull out the connection adapter from the account
      ServiceEvent adapter = conn.getAdapter();
      if (adapter == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, info.getAccountId());
      if (!adapter.isConnected())
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      try
      {
        Util.log.info("ServiceHome::closePosition() qty: " + quantity + " position: " + info);
        adapter.closePosition(info, quantity);
      }
      catch (MWException ex)
      {
        Util.log.warning("ServiceAdapter::closePosition() error closing position: " + info.toString() + " error: " + ex.getMessage());
        throw ex;
      }
    }
    else
    {
      // Simulated and replay positions are closed with a DAY market order on the opposite side; a
      // zero position quantity maps to BUY.
      Enums.OrderAction action = info.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // The requested quantity is taken as a magnitude; a quantity of -3 gives an order for 3.
      MWOrder order = OrderDirectory.createMarketOrder(info.getAccountId(), info.getTicker(), action, Enums.TIF.DAY, Math.abs(quantity));
      order.setTradeId(info.getId());
      order.setPosition(Positions.find(info.getId()));
      try
      {
        // placeOrder can throw MWException without declaring it
        if (false)
          throw (MWException) null;
        placeOrder(order, null);
      }
      catch (MWException ex)
      {
        // A rejection recorded on the order is reported in preference to the thrown message.
        if (!Util.isEmpty(order.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
        else throw ex;
      }
      // A rejection can be recorded on the order without placeOrder throwing, so the reject code
      // is checked again after a normal return.
      if (!Util.isEmpty(order.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
  }

  public static void reversePosition(final Account acct, final MWInstrument inst, final Refreshable owner)
  {
    if (inst == null || acct == null)
    {
      return;
    }

    // Confirm the reverse position action
    if (AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(owner, getString("TITLE_REVERSE_POSITION", inst.getSymbolDisplay()), getString("MSG_REVERSE_POSITION", inst.getSymbolDisplay()));
      // Cancelling the warning aborts before any positions are gathered.
      if (!pane.isConfirmed())
        return;
      // Ticking "hide warning" turns off confirmation for every position action, not only this
      // one.
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map positions = groupPositionsByAccount(acct, inst);

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    for(Map.Entry<Account, List<PositionInfo>> entry : (Set<Map.Entry<Account, List<PositionInfo>>>)positions.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          reverseNetPosition(pList, account, owner);
          return null;
        }
      });
    }
    // Runs one task per account, with a 120000 ms (two minute) limit.
    invokeServiceTasks(tasks, 120000, false);
  }

  private static List<PositionInfo> collectPositions(Account acct, MWInstrument inst)
  {
    inst = inst.getAcctInstrument(acct);
    boolean group = acct.isGroupAccount();
    List<PositionInfo> list = new ArrayList<PositionInfo>();
    // Monitored accounts are read from position summaries. Without live trading access they yield
    // an empty list.
    if (isAccountMonitored(acct))
    {
      if (!FeatureAccess.isLiveTrade())
        return list;

      for(PositionSummary p : (List<PositionSummary>)Positions.getAllSummaries())
      {
        if (!Util.compare(p.getAccountId(), acct.getAccountID()))
          continue;
        // Instruments are compared by reference. A null account instrument matches every summary
        // for the account.
        if (inst != null && p.getInstrument() != inst)
          continue;
        list.add(new PositionInfo(p));
      }
    }
    else
    {
      for(Position p : (List<Position>)Positions.byInstrument(inst))
      {
        if (p == null || !p.isOpen())
          continue;

        // Without live trading access, only simulated positions are taken.
        if (FeatureAccess.isLiveTrade() || p.isSimulated())
        {
          // For group accounts, take the positions of any live account on the same connection
          Account pAcct = p.getAccount();
          // A group account takes positions from every non-replay, non-simulated account on its
          // own connection. Other accounts take only their own positions.
          if (pAcct == null || (group && (pAcct.isReplay() || pAcct.isSimulatedAccount() || !Util.compare(pAcct.getConnectionName(), acct.getConnectionName()))))
            continue;
          if (!group && !Util.compare(p.getAccountId(), acct.getAccountID()))
            continue;
          list.add(new PositionInfo(p));
        }
      }
    }
    return list;
  }

  private static List<PositionInfo> collectAccountPositions(Account acct)
  {
    boolean group = acct.isGroupAccount();
    List<PositionInfo> list = new ArrayList<PositionInfo>();
    if (isAccountMonitored(acct))
    {
      if (!FeatureAccess.isLiveTrade())
        return list;

      for(PositionSummary p : (List<PositionSummary>)Positions.getAllSummaries())
      {
        if (!Util.compare(p.getAccountId(), acct.getAccountID()))
          continue;
        list.add(new PositionInfo(p));
      }
    }
    else
    {
      for(Position p : (List<Position>)Positions.byAccount(acct.getAccountID()))
      {
        if (p == null || !p.isOpen())
          continue;

        if (FeatureAccess.isLiveTrade() || p.isSimulated())
        {
          // For group accounts, take the positions of any live account on the same connection
          Account pAcct = p.getAccount();
          if (pAcct == null || (group && (pAcct.isReplay() || pAcct.isSimulatedAccount() || !Util.compare(pAcct.getConnectionName(), acct.getConnectionName()))))
            continue;
          if (!group && !Util.compare(p.getAccountId(), acct.getAccountID()))
            continue;
          list.add(new PositionInfo(p));
        }
      }
    }
    return list;
  }

  private static void reverseNetPosition(List<PositionInfo> list, Account acct, Refreshable owner)
  {
    if (Util.isEmpty(list))
      return;
    // All positions in the list come from one instrument lookup, so the first one's ticker serves
    // for all of them.
    Ticker t = list.get(0).getTicker();

    float qty = 0;
    for(PositionInfo p : list)
      qty += p.getQuantity();

    // A flat net position, or a missing ticker, leaves nothing to reverse. Nothing is cancelled in
    // that case.
    if (qty == 0 || t == null)
      return;

    // Working orders for the instrument on this account are cancelled before any new order is
    // placed.
    OrderUtil.cancelAll2(t.getInstrument(), acct, owner);

    ServiceConnection conn = getConnectionForAccount(acct);
    ServiceEvent service = (conn == null ? null : conn.getBrokerService());
    MWOrder o;
    if (acct.isHedging())
    {
      for(PositionInfo p : list)
      {
        try
        {
          closePosition(p);
        }
        catch (Exception ex)
        {
          // A failure on one hedged position is reported, but the remaining positions and the
          // reversing order still go ahead.
          if (owner != null) owner.showError("TITLE_ERROR_CLOSE_POSITION", getString("MSG_ERROR_CLOSE_POSITION", ex.getMessage()));
        }
      }
      // Hedging accounts first close every position on its own, then open the opposite side with a
      // market order for the net size. For example, net +3 gives a SELL of 3.
      qty *= -1;
      o = OrderDirectory.createMarketOrder(acct.getAccountID(), t, qty < 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.TIF.DAY, qty);
      placeOrModify2(o, owner);
      // Only the hedging path asks the broker service to refresh positions afterwards.
      if (service != null)
      {
        try
        {
          service.refreshPositions();
        }
        catch (MWException ex)
        {
          Util.log.warning("ServiceHome::reversePosition() error refreshing positions: " + ex.getMessage());
        }
      }
    }
    else
    {
      Util.log.info("ServiceHome:reversePosition() " + acct.getAccountID() + " ticker: " + t + " qty: " + qty);
      // Netting accounts reverse with one market order for twice the net size. It both flattens
      // the position and opens the opposite side: net +3 becomes -6, a SELL of 6 that leaves -3.
      qty *= -2;
      o = OrderDirectory.createMarketOrder(acct.getAccountID(), t, qty < 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.TIF.DAY, qty);
      placeOrModify2(o, owner);
    }
  }

  public static boolean flattenPosition(Account acct, MWInstrument inst, boolean cancelOrders, Refreshable owner)
  {
    try
    {
      // Always asks for confirmation. Any exception is printed and reported as false.
      return closeInstrument3(acct, inst, cancelOrders, true, owner);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return false;
  }

  public static boolean closeInstrument3(final Account acct, final MWInstrument inst, final boolean cancelOrders, boolean confirm, final Refreshable owner) throws MWException
  {
    if (inst == null || acct == null)
      return false;

    if (confirm && AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(owner, getString("TITLE_CLOSE_INSTRUMENT", inst.getSymbolDisplay()), getString("MSG_CLOSE_INSTRUMENT", inst.getSymbolDisplay()));
      if (!pane.isConfirmed())
        return false;
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map<Account, List<PositionInfo>> map = groupPositionsByAccount(acct, inst);
    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    final List<Exception> errors = new ArrayList<Exception>();
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          try
          {
            closeAccountPositions(pList, account, cancelOrders);
          }
          catch (MWException ex)
          {
            ex.printStackTrace();
            errors.add(ex);
            // The failure is recorded for the combined report and also rethrown to the task
            // runner.
            throw ex;
          }
          return null;
        }
      });
    }

    System.err.println("ServiceHome::closeInstrument() positions: " + map.size());
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      System.err.println(" --> account: " + entry.getKey());
      for (PositionInfo pi : entry.getValue())
        System.err.println("    --> position: " + pi);
    }

    invokeServiceTasks(tasks, 120000, false);

    if (!Util.isEmpty(errors))
    {
      String msg = "";
      for(Exception e : errors)
      {
        if (msg != "")
          msg += "\n";
        msg += e.getMessage();
      }
      // Without confirmation, all failures are thrown as one MWException, with messages joined by
      // newlines. With confirmation, they are shown to the user and false is returned.
      if (!confirm)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION, msg);

      if (owner != null)
        owner.showError("TITLE_E_CLOSE_POSITION", msg);
      else
        GlobalActions.showNotification("TITLE_E_CLOSE_POSITION", msg);
      return false;
    }
    return true;
  }

  private static Map<Account, List<PositionInfo>> groupPositionsByAccount(Account acct, MWInstrument inst)
  {
    Map<Account, List<PositionInfo>> map = new HashMap<Account, List<PositionInfo>>();
    // A copy account fans out to its lead account and to every enabled follower. Followers that
    // cannot be found are logged and skipped. When a rule uses micros and a micro instrument
    // exists, the follower is resolved to it.
    if (acct instanceof CopyAccount)
    {
      Account mst = acct.getLeadAccount();
      map.put(mst, collectPositions(mst, inst.getAcctInstrument(mst)));

      for(CopyRule rule : ((CopyAccount)acct).getCopyInfo().getRules())
      {
        if (!rule.isEnabled())
          continue;
        Account flwr = getAccountById(rule.getFollowerAccountId());
        if (flwr == null)
        {
          Util.log.warning("ServiceHome::closeInstrument() follower account not found! " + rule.getFollowerAccountId());
          continue;
        }

        MWInstrument finst = inst.getAcctInstrument(flwr);
        if (rule.isUseMicro())
        {
          MWInstrument micro = SymbolUtil.toMicroInstrument(finst);
          if (micro != null)
            finst = micro;
        }
        // Entries are keyed by account, so a follower equal to the lead replaces the lead's entry.
        map.put(flwr, collectPositions(flwr, finst));
      }
    }
    else
      map.put(acct, collectPositions(acct, inst.getAcctInstrument(acct)));
    return map;
  }

  public static void closeAllPositions(boolean cancelOrders)
  {
    if (AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(null, getString("TITLE_CLOSE_ALL_POSITIONS"), getString("MSG_CLOSE_ALL_POSITIONS"));
      if (!pane.isConfirmed())
        return;
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map<Account, List<PositionInfo>> map = new HashMap<Account, List<PositionInfo>>();
    for(Account acct : getExtraAccounts())
    {
      if (acct == null)
        continue;
      // Copy accounts are skipped. Positions are gathered only from each account directly.
      if (acct instanceof CopyAccount)
        continue;
      map.put(acct, collectAccountPositions(acct));
    }

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    final List<Exception> errors = new ArrayList<Exception>();
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          try
          {
            closeAccountPositions(pList, account, cancelOrders);
          }
          catch (MWException ex)
          {
            errors.add(ex);
            throw ex;
          }
          return null;
        }
      });
    }

    invokeServiceTasks(tasks, 120000, false);

    if (!Util.isEmpty(errors))
    {
      String msg = "";
      for(Exception e : errors)
      {
        if (msg != "")
          msg += "\n";
        msg += e.getMessage();
      }
      // Failures are only reported as a notification. Positions that did close stay closed.
      GlobalActions.showNotification("TITLE_ERROR_CLOSE_ALL_POSITIONS", ErrorCodes.E_CLOSE_ALL_POSITIONS.format(msg));
    }
  }

  public static void breakEven(final Account acct, final MWInstrument inst, final int ticks, final Refreshable owner)
  {
    if (inst == null || acct == null)
      return;

    Map positions = groupPositionsByAccount(acct, inst);

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    for(Map.Entry<Account, List<PositionInfo>> entry : (Set<Map.Entry<Account, List<PositionInfo>>>)positions.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          offsetPosition(pList, account, ticks, owner);
          return null;
        }
      });
    }
    invokeServiceTasks(tasks, 120000, false);
  }

  private static void offsetPosition(List<PositionInfo> list, Account acct, int ticks, Refreshable owner)
  {
    if (Util.isEmpty(list))
      return;
    MWInstrument inst = MWInstrument.byKey(list.get(0).getInstrumentKey());
    // Offset in price units, for example a 0.25 tick × 8 ticks = 2.0. A negative tick count moves
    // the target the other way.
    float delta = inst.getMinTickFloat() * ticks;
    if (!canPlaceOrders(acct, owner))
      return;

    if (acct.isHedging())
    {
      for(PositionInfo pi : list)
      {
        float qty = pi.getQuantity();
        Enums.OrderAction action = (qty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY);
        // Each hedged position gets its own exit order, linked to it through the parent and trade
        // id.
        float localDelta = (pi.getQuantity() < 0 ? delta * -1 : delta);
        submitEntryOrder(acct, pi.getTicker(), action, qty * -1, pi.getAvgPrice() + localDelta, pi.getId(), owner);
      }
    }
    else
    {
      float qty = 0;
      float price = 0;
      Ticker ticker = null;

      for(PositionInfo pi : list)
      {
        if (pi == null)
          continue;
        qty += pi.getQuantity();
        price += pi.getAvgPrice() * pi.getQuantity();
        ticker = pi.getTicker();
      }
      Enums.OrderAction action = (qty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY);
      // The offset is mirrored for shorts, so a positive tick count always moves the target away
      // from the entry on the profit side.
      if (qty < 0)
        delta *= -1;
      // Volume-weighted average entry price plus the tick offset. For example, +2 @ 100 and +1 @
      // 103 give 305 / 3 = 101.67, and 4 ticks of 0.25 give 102.67. A net of zero makes this
      // division non-finite, but submitEntryOrder then returns at once because the quantity is
      // zero.
      price = price / qty + delta;
      submitEntryOrder(acct, ticker, action, qty * -1, price, "", owner);
    }
  }

  private static void submitEntryOrder(Account acct, Ticker t, Enums.OrderAction action, float qty, float price, String tradeId, Refreshable owner)
  {
    // A zero quantity means there is nothing to exit, so no order is placed.
    if (qty == 0)
      return;

    // Buys are compared with the ask and sells with the bid. For example, a buy at 105 while the
    // ask is 100 becomes a stop order, and a buy at 95 becomes a limit order.
    float last = (action.isBuy() ? t.getAskPrice() : t.getBidPrice());
    int count = 0;
    // A price beyond the current market needs a stop order, otherwise a limit order
    boolean stop;
    if (action.isBuy())
      stop = (last < price);
    else
      stop = (last > price);

    // Rounding to the ticker's tick happens after the stop/limit decision, which uses the
    // unrounded price.
    price = t.round(price);
    MWOrder o = null;
    if (stop)
      o = OrderDirectory.createStopOrder(acct.getAccountID(), t, action, Enums.TIF.GTC, qty, price);
    else
      o = OrderDirectory.createLimitOrder(acct.getAccountID(), t, action, Enums.TIF.GTC, qty, price);
    // An empty trade id, as sent from the netting path, leaves the order unlinked to any position.
    if (!Util.isEmpty(tradeId))
    {
      o.setParentId(tradeId);
      o.setTradeId(tradeId);
    }
    placeOrModify2(o, owner);
  }

  // Closes the given positions of one account
  private static void closeAccountPositions(List<PositionInfo> list, Account acct, boolean cancelOrders) throws MWException
  {
    // An empty list returns before the account and trading checks run.
    if (Util.isEmpty(list))
      return;

    if (acct == null)
      throw new MWException("Error close position, Account is null!");

    // When this check fails, nothing is closed and no error is raised.
    if (!checkSimTradeOnly(acct, null))
      return;

    checkLiveTrading(acct);
    for(PositionInfo pi : list)
      closePosition(pi, cancelOrders);
  }

  public static void closePosition(PositionInfo pi, boolean cancelOrders) throws MWException
  {
    if (pi == null)
      return;

    // The account is looked up from the position itself. For group accounts this can be a
    // different account from the one passed to closeAccountPositions.
    Account acct = getAccountById(pi.getAccountId());
    if (acct == null)
    {
      Util.log.warning("ServiceHome::closePosition() account id not set for position!");
      Util.printStackTrace();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, pi.getAccountId());
    }

    checkLiveTrading(acct);

    // When this check fails, the position is skipped silently with no error.
    if (!checkSimTradeOnly(acct, null))
      return;

    Util.log.info("ServiceHome::closePosition() closing position: " + pi);
    if (cancelOrders)
      cancelOrders(OrderDirectory.findClosingOrders(pi));

    // Simulated and replay accounts get out of the position with a market order
    if (acct.isSimulatedAccount() || acct.isReplay())
    {
      Enums.OrderAction action = (pi.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY);
      float qty = pi.getQuantity();
      qty *= -1;
      // The size is sent as an absolute value and the action carries the direction: -5 becomes BUY
      // 5.
      MWOrder o = OrderDirectory.createMarketOrder(pi.getAccountId(), pi.getTicker(), action, Enums.TIF.DAY, Math.abs(qty));
      o.setTradeId(pi.getId());
      o.setPosition(Positions.find(pi.getId()));
      try
      {
        if (false)  throw (MWException) null;
        placeOrder(o, null);}
      catch (MWException ex)
      {
        // A broker reject code is turned into E_ORDER_REJECTED with its code and reason, whether
        // placement threw or returned normally.
        if (!Util.isEmpty(o.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(o.getRejectCode(), o.getRejectReason()));
        throw ex;
      }

      if (!Util.isEmpty(o.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(o.getRejectCode(), o.getRejectReason()));
    }
    else
    {
      ServiceConnection conn = getConnectionForAccount(acct);
      if (conn == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());

      ServiceEvent se = conn.getBrokerService();
      if (se == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());

      if (!se.isConnected())
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);

      // Reject a second close request for the same position within two seconds
      Long last = (Long)ordersByAccount.get(pi.getId());
      // Rejects a second close of the same position id within 2000 ms. The time is stored before
      // the broker call and is not removed when that call fails, so even a failed close blocks a
      // retry for two seconds.
      if (last != null && System.currentTimeMillis() - last < 2000)
      {
        Util.log.warning("ServiceHome::closePosition() " + pi + " position already closed recently!  (ignoring)");
        throw new MWException(ErrorCodes.E_CLOSE_POSITION, "Position Already Closed");
      }

      try
      {
        ordersByAccount.put(pi.getId(), System.currentTimeMillis());
        Util.log.info("ServiceHome::closePosition() cancelOrders: " + cancelOrders + " position: " + pi);
        se.closePosition(pi);
      }
      catch (MWException ex)
      {
        Util.log.warning("ServiceAdapter::closePosition() error closing position: " + pi.toString() + " error: " + ex.getMessage());
        throw ex;
      }
    }

  }

  public static void notifyInstrumentChanged(MWInstrument inst)
  {
    // A custom continuous instrument is resolved to its active contract before the caches are
    // invalidated.
    if (inst != null && inst.isCustomContinuous())
      inst = inst.getActiveContract();

    // Notify the history caches
    HistData.deleteLocalData(inst);
    RollDates.invalidate(inst);
    HistoricalBackfill.invalidateCache(inst);

    // The history caches are notified even for a null instrument. Only the per-service
    // notification is skipped.
    if (inst == null)
      return;

    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      for(ServiceEvent se : conn.getServices())
        if (se instanceof ServiceBase)
          ((ServiceBase)se).instrumentChanged(inst);
    }
  }

  public static boolean isTradable(MWInstrument inst)
  {
    ServiceEvent se = getHistoricalService(inst);
    if (se == null)
      return false;
    return se.getCapabilities().isTradingEnabled();
  }

  public static boolean isSubscribed(MWInstrument inst)
  {
    ServiceEvent se = getHistoricalService(inst);
    if (se == null)
      return false;
    return se.getCapabilities().isSubscribed(inst);
  }

  static String buildDataKey(MWInstrument inst, int interval, boolean regularSession)
  {
    int resolved = ChartUtil.resolveInterval(interval, inst, regularSession);
    String key = inst.getKey() + ":" + resolved + ":" + ServiceManager.getSourceName(inst);
    // 24*60 = 1440 minutes is the daily interval. Extended-session daily data for tradable
    // instruments gets its own key with ":e" appended.
    if (resolved == 24*60 && !regularSession && isTradable(inst))
      key += ":e";
    return key;
  }

  /**
   * Whether a connected futures broker reads its backfill from the CQG files, as
   * HistoricalBackfill does for the futures of these brokers.
   */
  public static boolean allowsLegacyBackFill()
  {
    for (ServiceConnection sc : services.getItems())
    {
      if (sc == null || sc.getService() == null) continue;
      String name = sc.getService().getType().getBaseService().getName();
      if (Util.in(name, "RITHMIC", "OEC", "TRADEKING", "IB", "TRADE_STATION", "CTS")) return true;
    }
    return false;
  }

  /** Whether the history files keep bars of the size, so a backfill of 1 minute bars also stores them. */
  public static boolean isIntervalBackFilled(MWInstrument instrument, int barSize)
  {
    return ChartUtil.getStorageBarSize(barSize, instrument, false) == barSize;
  }

  static String getSourceName(MWInstrument inst)
  {
    // Local-only instruments are always keyed as LOCAL, whatever service exists.
    if (inst.isLocalDataOnly())
      return "LOCAL";
    ServiceEvent se = getHistoricalService(inst);
    // Falls back to the instrument's own source type when no historical service is found. A null
    // type maps to LOCAL.
    return getServiceName(se == null ? inst.getSourceType() : se.getServiceType());
  }

  static String getServiceName(Enums.ServiceType st)
  {
    if (st == null)
      return "LOCAL";
    return st.getBaseService().getName();
  }

  /**
   * Loads the history and roll-date caches that stop() saves.
   */
  public static void start()
  {
    HistData.loadCaches();
    RollDates.load();
  }

  public static void stop()
  {
    HistData.saveCaches();
    RollDates.save();
  }

  public static void updateTicker(LiveTicker ticker, long ts)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    // Ticker calls go through getNewsServiceFor. With no service, the call is silently ignored.
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.updateTicker(ticker, ts);
  }

  public static void refreshTicker(LiveTicker ticker)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.refreshTicker(ticker);
  }

  /**
   * A ticker has subscribed its quotes at its real-time service: where its news comes from another
   * service that carries news, it is subscribed there as well, so that its symbol's headlines come in.
   */
  public static void registerTicker(LiveTicker ticker) throws MWException
  {
    ServiceEvent news = getNewsService(ticker.getInstrument());
    if (news != null && news != getRealTimeService(ticker.getInstrument()) && news.getService().supportsNews()) news.subscribe(ticker);
  }

  /** Asks the news service of the ticker's instrument for its headlines since the given time; with no service that carries news nothing is asked. */
  public static void requestNews(LiveTicker ticker, long since) throws MWException
  {
    ServiceEvent se = getNewsServiceFor(ticker.getInstrument());
    if (se != null && se.getService().supportsNews()) se.updateTicker(ticker, since);
  }

  /** The ticker is dropped: the news service it was subscribed at (see registerTicker) lets it go. */
  public static void unregisterTicker(LiveTicker ticker)
  {
    ServiceEvent news = getNewsService(ticker.getInstrument());
    if (news != null && news != getRealTimeService(ticker.getInstrument()) && news.getService().supportsNews()) news.unsubscribe(ticker);
  }

  public static void unsubscribeTicker(LiveTicker ticker)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.unsubscribe(ticker);
  }

  public static boolean hasServiceType(Enums.ServiceType... types)
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      for(Enums.ServiceType type : types)
      {
        // Returns true on the first connection matching any given type. No types, or no
        // connections, give false.
        if (conn.getConnectionInfo().getType() == type)
          return true;
      }
    }
    return false;
  }

  public static boolean hasGoogleService()
  {
    return hasServiceType(Enums.ServiceType.GOOGLE);
  }

  public static boolean hasActiveOrders()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasActiveOrders())
        return true;
    }
    return false;
  }

  public static boolean hasActivePositions()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasActivePositions())
        return true;
    }
    return false;
  }

  public static boolean hasPendingOrders()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasPendingOrders())
        return true;
    }
    return false;
  }

  public static boolean hasAnyActivity()
  {
    return isAnyServiceReady() || isAnyServiceOnline() || isSolnofenActive();
  }

  public static boolean hasAnyOpenActivity()
  {
    return hasActiveOrders() || hasActivePositions() || hasPendingOrders();
  }

  /**
   * True while any connection is still connecting. A BRIVATO service counts whether or not it is
   * connecting.
   */
  public static boolean isLiveFeedActive() {
    return isAnyServiceConnecting() || hasServiceType(ServiceType.BRIVATO);
  }

  public static boolean isMarketDataFeedActive() {
    return isBarchartActive() || isFenlabexActive() || hasGoogleService() || isTradeStationActive() ||
        hasServiceType(ServiceType.EVVETIA, ServiceType.GLOBAL_DATA_FEEDS, ServiceType.TRUEDATA, ServiceType.ELDERIO, ServiceType.TELMERIO, ServiceType.BRIVATO);
  }

  public static boolean isCryptoFeedActive() {
    return hasServiceType(ServiceType.BINANCE, ServiceType.BINANCE_FUTURES, ServiceType.BITSTAMP, ServiceType.CRYPTO_COMPARE, ServiceType.COINBASE_ADV, ServiceType.KRAKEN, ServiceType.KRAKEN_FUTURES);
  }

  public static boolean isAnyServiceReady() {
    // Null entries in the connection list are skipped rather than failing the scan.
    for(ServiceConnection sc : services.getItems()) {
      if(sc!=null && sc.isReady()) return true;
    }
    return false;
  }

  /** A login may be made now: the licence gates of automatic connection pass (see {@link #canConnect()}). */
  public static boolean isReady() {
    return canConnect();
  }

  public static boolean isAnyServiceOnline() {
    for(ServiceConnection sc : services.getItems()) {
      if(sc!=null && sc.isOnline()) return true;
    }
    return false;
  }

  public static boolean isSolnofenActive() {
    return hasServiceType(ServiceType.OANDAV20);
  }

  public static boolean isAnyServiceConnecting() {
    for(ServiceConnection sc : services.getItems()) {
      if(sc!=null && sc.isConnecting()) return true;
    }
    return false;
  }

  public static boolean isTradeStationActive() {
    return hasServiceType(ServiceType.TRADE_STATION);
  }

  public static boolean isBarchartActive() {
    return hasServiceType(ServiceType.BARCHART);
  }

  public static boolean isBrivatoActive() {
    return hasServiceType(ServiceType.BRIVATO);
  }

  public static boolean isFenlabexActive() {
    return hasServiceType(ServiceType.FENLABEX);
  }

  /** Return true if the service being used to get the instrument's data is ready */
  public static boolean isInstrumentReady(MWInstrument instr) {
    // A null instrument is never ready.
    if(instr==null) return false;
    ServiceConnection s=getConnectionFor(instr);
    if(s!=null) return s.isReady();
    // No connection is mapped to the instrument, so the first registered connection answers
    // instead. With no connections at all the result is false.
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isReady() : false;
  }

  /** Return true if the service being used to trade on the account is ready */
  public static boolean isAccountReady(Account account) {
    // Simulated and replay accounts always return false, before any connection lookup.
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    if(s!=null) return s.isReady();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isReady() : false;
  }

  /** Return true if the service being used to trade on the account is connecting */
  public static boolean isAccountConnecting(Account account) {
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    if(s!=null) return s.isConnecting();
    Iterator it=getConnections().iterator();
    // Same fallback as the other account checks, written with && instead of a ternary: an
    // empty connection list gives false.
    return it.hasNext() && ((ServiceConnection)it.next()).isConnecting();
  }

  public static boolean isInstrumentSubscribed(MWInstrument instr) {
    ServiceConnection s=getConnectionFor(instr);
    if(s!=null) return s.isSubscribed();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isSubscribed() : false;
  }

  public static boolean isInstrumentStreaming(MWInstrument instr) {
    ServiceConnection s=getConnectionFor(instr);
    if(s!=null) return s.isStreaming();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isStreaming() : false;
  }

  /** Return true if the service being used to trade on the account is online */
  public static boolean isAccountOnline(Account account) {
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    if(s!=null) return s.isOnline();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isOnline() : false;
  }

  /** Return true if the service being used to trade on the account is Solnofen */
  public static boolean isAccountSolnofen(Account account) {
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    // Util.in with a single candidate acts as an equality test on the service type.
    if(s!=null) return Util.in(s.getDescriptor().getType(),ServiceType.OANDAV20);
    Iterator it=getConnections().iterator();
    return it.hasNext() ? Util.in(((ServiceConnection)it.next()).getDescriptor().getType(),ServiceType.OANDAV20) : false;
  }

  /** Return true if the service being used to trade on the account is monitored */
  public static boolean isAccountMonitored(Account account) {
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    if(s!=null) return s.isMonitored();
    Iterator it=getConnections().iterator();
    return it.hasNext() && ((ServiceConnection)it.next()).isMonitored();
  }

  public static boolean isInstrumentLinked(MWInstrument instr) {
    ServiceConnection s=getConnectionFor(instr);
    if(s!=null) return s.isLinked();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isLinked() : false;
  }

  /** Return true if the service being used to trade on the account is linked */
  public static boolean isAccountLinked(Account account) {
    if(account==null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection s=getConnectionForAccount(account);
    if(s!=null) return s.isLinked();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isLinked() : false;
  }

  public static boolean isInstrumentConnecting(MWInstrument instr) {
    ServiceConnection s=getConnectionFor(instr);
    if(s!=null) return s.isConnecting();
    Iterator it=getConnections().iterator();
    return it.hasNext() ? ((ServiceConnection)it.next()).isConnecting() : false;
  }

  public static AbstractService getDefaultService() {
    ServiceConnection primary=ServiceManager.getPrimaryConnection();
    if(primary==null) return null;
    return primary.getService();
  }

  public static AbstractService getInstrumentService(MWInstrument mwInstr) {
    ServiceEvent s=ServiceManager.getRealTimeService(mwInstr);
    if(s==null) return null;
    return s.getService();
  }

  /**
   * Union of symbols across all services, in first-seen order and without duplicates.
   */
  public static List getSupportedSymbols() {
    List r=new ArrayList();
    for(ServiceConnection cd : services.getItems()) {
      String[] symbols=cd.getService().getSymbols();
      // Only a null symbol array falls back to the backup connection. An empty array is kept
      // as is and adds nothing.
      if(symbols==null && cd.getBackupConnection()!=null) symbols=cd.getBackupConnection().getService().getSymbols();
      if(!Util.isEmpty(symbols)) for(String s : symbols) if(!r.contains(s)) r.add(s);
    }
    return r;
  }

  /**
   * Union of currencies across all services, in first-seen order and without duplicates.
   */
  public static List getSupportedCurrencies() {
    List r=new ArrayList();
    for(ServiceConnection cd : services.getItems()) {
      String[] currs=cd.getService().getCurrencies();
      if(currs==null && cd.getSecondaryConnection()!=null) currs=cd.getBackupConnection().getService().getCurrencies();
      if(!Util.isEmpty(currs)) for(String s : currs) if(!r.contains(s)) r.add(s);
    }
    return r;
  }

  public static boolean isTradingEnabled() {
    // The feature gate is checked first, so simulated trading cannot enable trading without
    // it.
    if(!FeatureAccess.isTrade()) return false;
    // With simulated accounts enabled, trading is on even if no connected service supports it.
    if(Account.isSimulatedEnabled()) return true;

    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsTrading()) return true;
    }
    return false;
  }

  public static boolean hasAccountSelection() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.allowsAccountSelection()) return true;
    }
    return false;
  }

  /**
   * For a null instrument, the first connection that reaches a decision ends the scan. A linked
   * connection without Rithmic permission, or a monitored one without CQG permission, makes the
   * answer false even if a later connection supports real time.
   */
  public static boolean canTradeInstrument(MWInstrument instrument) {
    if(instrument==null) {
      for(ServiceConnection sc : services.getItems()) {
        if(sc==null) continue;
        AbstractService service=sc.getService();
        if(sc.isLinked() && !AppConfig.isRithmicAllowed()) return false;
        if(sc.isMonitored() && !AppConfig.isCqgAllowed()) return false;
        if(service.supportsRealTime(null)) return true;
      }
      return false;
    }

    // A specific instrument is judged only by its own real-time service. The permission checks
    // use the base service, and the capability check uses the service itself.
    ServiceEvent sv=instrument.getRealTimeService();
    if(sv==null) return false;
    if(sv.getServiceBase().isRithmic() && !AppConfig.isRithmicAllowed()) return false;
    if(sv.getServiceBase().isCQG() && !AppConfig.isCqgAllowed()) return false;
    return sv.getService().supportsRealTime(instrument);
  }

  public static boolean canTradeOnAccount(MWInstrument instrument, Account a) {
    // A null account asks whether any service supports instruments in general, by passing null
    // to supportsInstrument.
    if(a==null) {
      for(ServiceConnection sc : services.getItems()) {
        if(sc==null) continue;
        AbstractService service=sc.getService();
        if(service.supportsInstrument(null)) return true;
      }
      return false;
    }

    // Unlike isTradableInstrument, simulated accounts are not tradable here.
    if(a.isSimulatedAccount()) return false;
    ServiceConnection conn=ServiceManager.getConnectionForAccount(a);
    if(conn==null) return false;
    AbstractService s=conn.getService();
    return s.supportsInstrument(instrument);
  }

  public static boolean isTradableInstrument(MWInstrument instrument) {
    if(!FeatureAccess.isTrade()) return false;
    // Simulated trading makes every instrument tradable, before any service or type check.
    if(Account.isSimulatedEnabled()) return true;

    InstrumentType type=null;
    if(instrument!=null) {
      type=instrument.getType();
      // Custom continuous contracts are matched against services as futures, whatever type
      // they report.
      if(instrument.isCustomContinuous()) type=InstrumentType.FUTURE;
    }

    for(ServiceConnection sc : services.getItems()) {
      if(sc==null) continue;
      AbstractService service=sc.getService();
      // With a null instrument there is no type filter, so any trading-capable service
      // qualifies.
      if(type!=null && !service.supportsInstrumentType(type)) continue;
      if(service.supportsTrading()) return true;
    }
    return false;
  }

  /** Returns true if the lead account is connected or is a simulated or replay account */
  public static boolean isLeadAccountEnabled(Account account) {
    if(account==null) return false;
    Account la=account.getLeadAccount();
    // A simulated or replay lead account counts as enabled without needing any connection.
    if(la.isSimulatedAccount() || la.isReplay()) return true;
    ServiceConnection conn=ServiceManager.getConnectionForAccount(la);
    if(conn==null) return false;
    AbstractService service=conn.getService();
    if(service==null) return false;
    // Disabled when the lead account has no connection or no service. Otherwise the service's
    // connection state decides.
    return conn.isConnected();
  }

  public static boolean supportsPlacingOrders() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsOrderPlacement()) return true;
    }
    return false;
  }

  public static boolean hasDepthOfMarket() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsDepth()) return true;
    }
    return false;
  }

  public static boolean supportsBracketOrders() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsBrackets()) return true;
    }
    return false;
  }

  public static boolean supportsOcoOrders() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsOco()) return true;
    }
    return false;
  }

  public static boolean supportsStopOrders() {
    for(ServiceConnection sc : services.getItems()) {
      AbstractService service=sc.getService();
      if(service.supportsStops()) return true;
    }
    return false;
  }

  public static boolean supportsTrailingStops() {
    for(ServiceConnection sc : services.getItems()) {
      // Trailing stops need two things from one connection: stop support on the primary
      // service and trailing support on its secondary connection. Connections without a
      // secondary connection are skipped.
      if(sc.getSecondaryConnection()==null) continue;
      AbstractService service=sc.getService();
      if(service.supportsStops() && sc.getSecondaryConnection().getService().supportsTrailing()) return true;
    }
    return false;
  }

  public static boolean supportsMultiAccountStops() {
    List types=ServiceManager.getOptionInstrumentTypes();
    if(Util.isEmpty(types) || types.size()<=1) return false;

    // Stops must be supported by the primary service and multi-account by the secondary
    // connection of the same connection.
    for(ServiceConnection sc : services.getItems()) {
      if(sc.getSecondaryConnection()==null) continue;
      AbstractService service=sc.getService();
      if(service.supportsStops() && sc.getSecondaryConnection().getService().supportsMultiAccount()) return true;
    }
    return false;
  }

  public static List getAccountColumns() {
    List ac=new ArrayList();

    // Static column definitions are cloned, so changing visibility later does not alter the
    // shared constants.
    if(Account.isSimulatedEnabled()) for(TableColumnInfo ch : Columns.Account.SIM) ac.add(ch.clone());

    for(ServiceConnection cd : services.getItems())
      for(TableColumnInfo ch : cd.getService().getAccountColumns()) if(!ac.contains(ch)) ac.add(ch.clone());

    // Visible columns come first. Hidden columns offered by services are then appended as
    // clones switched to invisible.
    List all=new ArrayList(ac);
    for(ServiceConnection cd : services.getItems())
      for(TableColumnInfo ch : cd.getService().getHiddenAccountColumns())
        if(!ac.contains(ch)) {ch=ch.clone(); ch.setVisible(false); all.add(ch);}

    // Service and connection name columns only matter when more than one connection exists.
    // They are added hidden so the user can opt in.
    if(services.getItems().size()>1) {
      if(!all.contains(Columns.Account.SERVICE_NAME)) {TableColumnInfo ch=Columns.Account.SERVICE_NAME.clone(); ch.setVisible(false); all.add(ch);}
      if(!all.contains(Columns.Account.CONNECTION_NAME)) {TableColumnInfo ch=Columns.Account.CONNECTION_NAME.clone(); ch.setVisible(false); all.add(ch);}
    }
    List r=new ArrayList();
    // The calls run in display order. Each listed column that is present goes into r in turn,
    // and the rest of all is appended after it.
    moveToFront(Columns.Account.SERVICE_NAME, all, r);
    moveToFront(Columns.Account.CONNECTION_NAME, all, r);
    moveToFront(Columns.Account.DEFAULT, all, r);
    moveToFront(Columns.Account.BROKER, all, r);
    moveToFront(Columns.Account.ACCOUNT, all, r);
    moveToFront(Columns.Account.BASE_CURRENCY, all, r);
    moveToFront(Columns.Account.TYPE, all, r);
    moveToFront(Columns.Account.TYPE_DESC, all, r);
    moveToFront(Columns.Account.BALANCE, all, r);
    moveToFront(Columns.Account.CASH_BALANCE, all, r);
    moveToFront(Columns.Account.NET_ASSET_VALUE, all, r);
    moveToFront(Columns.Account.POSITION_VALUE, all, r);
    moveToFront(Columns.Account.EQUITY, all, r);
    moveToFront(Columns.Account.UNREALIZED_PL, all, r);
    moveToFront(Columns.Account.SESSION_PL, all, r);
    moveToFront(Columns.Account.TOTAL_PL, all, r);
    moveToFront(Columns.Account.MARGIN_BALANCE, all, r);
    moveToFront(Columns.Account.MARGIN_AVAILABLE, all, r);
    r.addAll(all);
    return r;
  }

  public static List getBalanceColumns() {
    List ac=new ArrayList();

    for(ServiceConnection cd : services.getItems())
      for(TableColumnInfo ch : cd.getService().getBalanceColumns()) if(!ac.contains(ch)) ac.add(ch);

    // As with accounts, the name columns are added, hidden, only with more than one
    // connection.
    if(services.getItems().size()>1) {
      if(!ac.contains(Columns.Balance.SERVICE_NAME)) {TableColumnInfo ch=Columns.Balance.SERVICE_NAME.clone(); ch.setVisible(false); ac.add(ch);}
      if(!ac.contains(Columns.Balance.CONNECTION_NAME)) {TableColumnInfo ch=Columns.Balance.CONNECTION_NAME.clone(); ch.setVisible(false); ac.add(ch);}
    }

    List r=new ArrayList();
    // Call order sets the leading column order. Unlisted columns keep their gathered order
    // after them.
    moveToFront(Columns.Balance.SERVICE_NAME, ac, r);
    moveToFront(Columns.Balance.CONNECTION_NAME, ac, r);
    moveToFront(Columns.Balance.ACCOUNT_NAME, ac, r);
    r.addAll(ac);
    return r;
  }

  public static List getPositionColumns() {
    List ac=new ArrayList();

    if(Account.isSimulatedEnabled()) for(TableColumnInfo ch : Columns.Position.SIM) ac.add(ch.clone());

    for(ServiceConnection cd : services.getItems()) {
      for(TableColumnInfo ch : cd.getService().getPositionColumns()) {
        // The clone is made before the contains check, so the list never holds the shared
        // definition itself.
        ch=ch.clone();
        if(!ac.contains(ch)) ac.add(ch);
      }
    }

    if(services.getItems().size()>1) {
      if(!ac.contains(Columns.Position.SERVICE_NAME)) {TableColumnInfo ch=Columns.Position.SERVICE_NAME.clone(); ch.setVisible(false); ac.add(ch);}
      if(!ac.contains(Columns.Position.CONNECTION_NAME)) {TableColumnInfo ch=Columns.Position.CONNECTION_NAME.clone(); ch.setVisible(false); ac.add(ch);}
    }

    List r=new ArrayList();
    moveToFront(Columns.Position.SERVICE_NAME, ac, r);
    moveToFront(Columns.Position.CONNECTION_NAME, ac, r);
    moveToFront(Columns.Position.ACCOUNT, ac, r);
    moveToFront(Columns.Position.ACCOUNT_CURRENCY, ac, r);
    moveToFront(Columns.Position.TICKET, ac, r);
    moveToFront(Columns.Position.SYMBOL, ac, r);
    moveToFront(Columns.Position.EXCHANGE, ac, r);
    moveToFront(Columns.Position.PRIMARY_EXCHANGE, ac, r);
    moveToFront(Columns.Position.OPEN_TIME, ac, r);
    moveToFront(Columns.Position.CURRENCY, ac, r);
    moveToFront(Columns.Position.QUANTITY, ac, r);
    moveToFront(Columns.Position.ENTRY_PRICE, ac, r);
    moveToFront(Columns.Position.CLOSED_QUANTITY, ac, r);
    moveToFront(Columns.Position.AVG_CLOSE_PRICE, ac, r);
    moveToFront(Columns.Position.STOP_TRAIL_PRICE, ac, r);
    moveToFront(Columns.Position.STOP_PL, ac, r);
    moveToFront(Columns.Position.LIMIT_PRICE, ac, r);
    moveToFront(Columns.Position.LIMIT_PL, ac, r);
    moveToFront(Columns.Position.UNREALIZED_PNL, ac, r);
    moveToFront(Columns.Position.REALIZED_PNL, ac, r);
    moveToFront(Columns.Position.NET_PNL, ac, r);
    moveToFront(Columns.Position.MARKET_VALUE, ac, r);
    moveToFront(Columns.Position.PIPS, ac, r);
    moveToFront(Columns.Position.ROLL, ac, r);
    moveToFront(Columns.Position.BID_PRICE, ac, r);
    moveToFront(Columns.Position.ASK_PRICE, ac, r);
    moveToFront(Columns.Position.SPREAD, ac, r);
    moveToFront(Columns.Position.LAST_PRICE, ac, r);
    moveToFront(Columns.Position.LAST_TIMESTAMP, ac, r);
    moveToFront(Columns.Position.CHANGE, ac, r);
    moveToFront(Columns.Position.HIGH, ac, r);
    moveToFront(Columns.Position.LOW, ac, r);
    moveToFront(Columns.Position.COMMISSION, ac, r);
    moveToFront(Columns.Position.INITIAL_MARGIN, ac, r);
    moveToFront(Columns.Position.MAINTENANCE_MARGIN, ac, r);
    moveToFront(Columns.Position.CLOSE, ac, r);
    r.addAll(ac);

    // Runs after ordering, so these market-data columns are always hidden in the final list,
    // even if a service marked them visible.
    for(TableColumnInfo ch : (List<TableColumnInfo>)r)
      if(Util.in(ch, Columns.Position.ASK_PRICE,Columns.Position.BID_PRICE,Columns.Position.SPREAD,Columns.Position.LAST_TIMESTAMP,Columns.Position.HIGH,Columns.Position.LOW,Columns.Position.CHANGE))
        ch.setVisible(false);

    return r;
  }

  public static List getClosedPositionColumns() {
    List columns = new ArrayList();
    // With simulated trading on, the simulator columns come first, so a matching service column is
    // not added again.
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.ClosedPosition.SIM)
        columns.add(info);

    // Columns are merged in connection order; when two services give equal columns only the first
    // is kept, at the position where it first appeared.
    for (ServiceConnection conn : services.getItems()) {
      List<TableColumnInfo> list = Util.list(conn.getService().getClosedPositionColumns());
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    // Service and connection name columns are only added with more than one connection. They are
    // cloned before being hidden so the shared constants in Columns keep their own visibility.
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.ClosedPosition.SERVICE_NAME)) {
        TableColumnInfo info = Columns.ClosedPosition.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.ClosedPosition.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.ClosedPosition.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    List orderedCols = new ArrayList();
    moveToFront(Columns.ClosedPosition.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.TICKET, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.SYMBOL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CURRENCY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.QUANTITY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.AVG_PRICE, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CLOSE_PRICE, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.PNL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.PIPS, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.NET_PNL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.OPEN_TIME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CLOSE_TIME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ROLL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.COMMISSION, columns, orderedCols);
    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getPositionSummaryColumns() {
    List columns = new ArrayList();
    // Only connections with at least one net-order account add columns; with none, the result is
    // empty.
    for (ServiceConnection conn : services.getItems()) {
      boolean isNet = false;
      List<Account> accounts = conn.getAccountManager().getAccounts();
      for (Account account : accounts) {
        if (account.isNetOrders())
          isNet = true;
      }
      if (!isNet)
        continue;
      List<TableColumnInfo> list = Util.list(conn.getService().getNetPositionSummaryColumns());
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    List orderedCols = new ArrayList();
    moveToFront(Columns.PositionSummary.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SYMBOL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE, columns, orderedCols);
    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getPositionTableColumns() {
    return hasNetOrderAccount() ? getPositionSummaryColumns() : getPositionColumns2();
  }

  public static List getPositionColumns2() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      // Services without a position table contribute no columns.
      if (!conn.getService().supportsPositionTable()) continue;
      List<TableColumnInfo> list = Util.list(conn.getService().getPositionColumns());
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.PositionSummary.SERVICE_NAME)) {
        TableColumnInfo info = Columns.PositionSummary.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.PositionSummary.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.PositionSummary.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    List orderedCols = new ArrayList();
    moveToFront(Columns.PositionSummary.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SYMBOL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ROLL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PL, columns, orderedCols);

    // addAll copies the remaining columns, but CLOSE is still in columns, so the next moveToFront
    // takes it out of orderedCols and appends it again, leaving it last.
    orderedCols.addAll(columns);

    // Add the CLOSE column as the last column
    moveToFront(Columns.PositionSummary.CLOSE, columns, orderedCols);


    // Finally hide some of the columns
    for (TableColumnInfo info : (List<TableColumnInfo>) orderedCols) {
      // Hides these after ordering. setVisible changes the objects in the list, which are the ones
      // the services returned and are not copied here.
      if (Util.in(info, Columns.Position.ASK_PRICE, Columns.Position.BID_PRICE, Columns.Position.SPREAD,
          Columns.Position.LAST_TIMESTAMP, Columns.Position.HIGH, Columns.Position.LOW, Columns.Position.CHANGE)) {
        info.setVisible(false);
      }
    }

    return orderedCols;
  }

  public static List getDisplayOrderColumns() {
    List columns = ServiceManager.getOrderColumns();
    // Drops columns not shown in the display table; List.remove(Object) takes out only the first
    // equal entry.
    columns.remove(Columns.Order.GROUP_COLOR);
    columns.remove(Columns.Order.LIMIT_PL);
    columns.remove(Columns.Order.LIMIT_ORDER_PRICE);
    columns.remove(Columns.Order.STOP_PL);
    columns.remove(Columns.Order.STOP_TRAIL_PRICE);
    columns.remove(Columns.Order.EXPIRES);
    columns.remove(Columns.Order.TRADE_ROUTE);
    // Removing FILL_TIME and adding it back keeps it last after the removals.
    columns.remove(Columns.Order.FILL_TIME);
    columns.add(Columns.Order.FILL_TIME);
    return columns;
  }

  public static List getOrderColumns() {
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.Order.SIM)
        columns.add(info);

    for (ServiceConnection conn : services.getItems()) {
      List<TableColumnInfo> list = conn.getService().getOrderDisplayColumns();
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    List orderedCols = new ArrayList();
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.Order.SERVICE_NAME)) {
        TableColumnInfo info = Columns.Order.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.Order.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.Order.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    moveToFront(Columns.Order.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.Order.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.Order.ACCOUNT_NAME, columns, orderedCols);
    moveToFront(Columns.Order.TICKET, columns, orderedCols);
    moveToFront(Columns.Order.SYMBOL, columns, orderedCols);
    moveToFront(Columns.Order.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.Order.TRADE_ROUTE, columns, orderedCols);
    moveToFront(Columns.Order.ORDER_DATE, columns, orderedCols);
    moveToFront(Columns.Order.EXPIRES, columns, orderedCols);
    moveToFront(Columns.Order.ACTION, columns, orderedCols);
    moveToFront(Columns.Order.QUANTITY, columns, orderedCols);
    moveToFront(Columns.Order.TYPE, columns, orderedCols);
    moveToFront(Columns.Order.ORDER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.TRIGGER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.STOP_PL, columns, orderedCols);
    moveToFront(Columns.Order.LIMIT_ORDER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.LIMIT_PL, columns, orderedCols);
    moveToFront(Columns.Order.FILL_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.FILL_QTY, columns, orderedCols);
    moveToFront(Columns.Order.STATUS, columns, orderedCols);
    moveToFront(Columns.Order.GROUP_COLOR, columns, orderedCols);

    orderedCols.addAll(columns);
    // FILL_TIME is appended after everything else so it is the last column.
    orderedCols.add(Columns.Order.FILL_TIME);

    return orderedCols;
  }

  public static List getTradeHistoryColumns() {
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.TradeHistory.SIM)
        columns.add(info);

    for (ServiceConnection conn : services.getItems()) {
      List<TableColumnInfo> list = conn.getService().getTradeHistoryColumnsRaw();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.TradeHistory.SERVICE_NAME)) {
        TableColumnInfo info = Columns.TradeHistory.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.TradeHistory.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.TradeHistory.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }
    List orderedCols = new ArrayList();
    moveToFront(Columns.TradeHistory.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.TICKET, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ORDER_ID, columns, orderedCols);
    moveToFront(Columns.TradeHistory.UNDERLYING, columns, orderedCols);
    moveToFront(Columns.TradeHistory.SYMBOL, columns, orderedCols);
    moveToFront(Columns.TradeHistory.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.EXEC_TIME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACTION, columns, orderedCols);
    moveToFront(Columns.TradeHistory.QUANTITY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ENTRY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.PRICE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.PNL, columns, orderedCols);
    moveToFront(Columns.TradeHistory.COMMISSION, columns, orderedCols);
    moveToFront(Columns.TradeHistory.BALANCE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.CONFIRM_NUMBER, columns, orderedCols);

    orderedCols.addAll(columns);

    // Finally hide some of the columns
    for (TableColumnInfo info : (List<TableColumnInfo>) orderedCols) {
      // ENTRY stays in the list but starts hidden.
      if (Util.in(info, Columns.TradeHistory.ENTRY)) {
        info.setVisible(false);
      }
    }

    return orderedCols;
  }

  public static List getFirstServiceColumns() {
    List columns = new ArrayList();
    // Only the first registered connection is used, so at least one connection must be registered
    // before this is called.
    ServiceConnection service = services.getOrNull(0);
    TableColumnInfo[] cols = service.getService().getAccountColumns();
    for (TableColumnInfo info : cols) {
      if (!columns.contains(info))
        columns.add(info);
    }
    return columns;
  }

  public static List getInstrumentColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      TableColumnInfo[] list = conn.getService().getInstrumentColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }

    // These four columns are always present, whatever the services provide.
    if (!columns.contains(Columns.Instrument.SYMBOL))
      columns.add(Columns.Instrument.SYMBOL);

    if (!columns.contains(Columns.Instrument.NOTES))
      columns.add(Columns.Instrument.NOTES);

    if (!columns.contains(Columns.Instrument.TITLE))
      columns.add(Columns.Instrument.TITLE);

    if (!columns.contains(Columns.Instrument.TYPE))
      columns.add(Columns.Instrument.TYPE);

    // ACTIVE_CONTRACT is only offered when some service lists futures.
    if (hasFutureType() && !columns.contains(Columns.Instrument.ACTIVE_CONTRACT))
      columns.add(Columns.Instrument.ACTIVE_CONTRACT);

    // Custom columns are appended after sorting, so they always follow the built-in columns, in
    // the order getAll returns them.
    List<TableColumnInfo> orderedCols = sortByPriority(columns);
    if (FeatureAccess.isCustomColumns()) {
      List<CustomColumn> customCols = CustomColumn.getAll();
      for (CustomColumn col : customCols)
        orderedCols.add(col.toTableColumn());
    }
    return orderedCols;
  }

  /**
   * Moves the listed columns to the front in this order and keeps the rest in their original
   * order. The moved columns are removed from the input list, so callers pass a list they built
   * themselves. Example: [VOLUME, X, SYMBOL] becomes [SYMBOL, VOLUME, X].
   */
  private static List<TableColumnInfo> sortByPriority(List<TableColumnInfo> columns) {
    List orderedCols = new ArrayList();

    // The following cols will be moved to the front of the list, everything else stays in the same order
    moveToFront(Columns.Instrument.UNDERLYING, columns, orderedCols);
    moveToFront(Columns.Instrument.SYMBOL, columns, orderedCols);
    moveToFront(Columns.Instrument.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.Instrument.TITLE, columns, orderedCols);
    moveToFront(Columns.Instrument.TYPE, columns, orderedCols);
    moveToFront(Columns.Instrument.EXPIRY_DATE, columns, orderedCols);
    moveToFront(Columns.Ticker.ASK_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.ASK_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.BID_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.BID_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.SPREAD, columns, orderedCols);
    moveToFront(Columns.Ticker.VOLUME, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_TIMESTAMP, columns, orderedCols);
    moveToFront(Columns.Ticker.HIGH, columns, orderedCols);
    moveToFront(Columns.Ticker.LOW, columns, orderedCols);
    moveToFront(Columns.Ticker.OPEN, columns, orderedCols);
    moveToFront(Columns.Ticker.CLOSE, columns, orderedCols);
    moveToFront(Columns.Ticker.CHANGE, columns, orderedCols);
    moveToFront(Columns.Ticker.CHANGE_PER, columns, orderedCols);
    moveToFront(Columns.Ticker.INV_CHANGE, columns, orderedCols);
    moveToFront(Columns.Ticker.INV_CHANGE_PER, columns, orderedCols);

    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getQuoteColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      TableColumnInfo[] list = conn.getService().getQuoteColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List<TableColumnInfo> getTradeColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      TableColumnInfo[] list = conn.getService().getTradeHistoryColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List getVolumeColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      TableColumnInfo[] list = conn.getService().getVolumeColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List getStatusColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      TableColumnInfo[] list = conn.getService().getStatusColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  /**
   * Despite the name, each call appends to the end of target, so the calls run in display order
   * and the first call gives the leftmost column. A column missing from orig is skipped, so a
   * service that lacks it leaves no gap.
   */
  private static void moveToFront(TableColumnInfo column, List orig, List target) {
    int idx = orig.indexOf(column);
    if (idx < 0) return;
    // Removing from target first lets a later call move a column already copied into target;
    // getPositionColumns2 relies on this to put CLOSE last after its addAll.
    target.remove(column);
    // Adds the instance held in orig rather than the argument, so a hidden clone keeps its
    // visibility setting.
    target.add((TableColumnInfo)orig.get(idx));
    // Removing from orig keeps the caller's later addAll from adding the column twice; the
    // caller's list is changed by this.
    orig.remove(idx);
  }

  public static List getOptionInstrumentTypes() {
    List list = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      // A service may return null here or null entries in the array; both are skipped.
      if (types == null) continue;
      for (Enums.InstrumentType type : types) {
        if (type != null && !list.contains(type) && type.isOption())
          list.add(type);
      }
    }
    return list;
  }

  public static boolean hasFutureType() {
    return hasInstrumentType(Enums.InstrumentType.FUTURE);
  }

  public static boolean hasInstrumentType(Enums.InstrumentType type) {
    Enums.InstrumentType[] types = getInstrumentTypes();
    if (types == null) return false;
    return Util.in(type, (Object[]) types);
  }

  public static boolean hasProperty(MWInstrument instrument, String property) {
    // activeContract is reported only when futures are available; the properties in the next check
    // are always reported.
    if (hasFutureType() && Util.compare(property, "activeContract"))
      return true;
    if (Util.in(property, new String[]{"notes", "symbolDisplay", "type", "title", "description"}))
      return true;
    // With no instrument, the instrument columns of any connection can answer; with one, only the
    // columns of its real-time service count.
    if (instrument == null) {
      for (ServiceConnection conn : services.getItems()) {
        TableColumnInfo[] infos = conn.getService().getInstrumentColumns();
        for (TableColumnInfo info : infos) {
          if (info.hasProperty(property))
            return true;
        }
      }
      return false;
    }
    ServiceEvent evt = ServiceManager.getRealTimeService(instrument);
    // No real-time service, or one without instrument columns, means the property is not
    // supported.
    if (evt == null) return false;
    if (evt.getService().getInstrumentColumns() == null) return false;
    for (TableColumnInfo info : evt.getService().getInstrumentColumns()) {
      if (info.hasProperty(property))
        return true;
    }
    return false;
  }

  public static Enums.InstrumentType[] getInstrumentTypes() {
    List list = new ArrayList();
    for (ServiceConnection conn : services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      for (Enums.InstrumentType type : types) {
        if (!list.contains(type))
          list.add(type);
      }
    }
    // Custom types are left out. Duplicates across services were skipped above, so each remove
    // clears the type completely.
    list.remove(Enums.InstrumentType.CUSTOM);
    list.remove(Enums.InstrumentType.CUSTOM_CONTINUOUS);
    return (Enums.InstrumentType[])list.toArray(new Enums.InstrumentType[0]);
  }

  public static boolean hasTradingEnabled() {
    if (Account.isSimulatedEnabled()) return true;
    for (ServiceConnection conn : services.getItems()) {
      if (conn.getService().isTradingAllowed())
        return true;
    }
    return false;
  }

  public static boolean hasDataFeed() {
    for (ServiceConnection conn : services.getItems()) {
      if (conn.getService().hasLiveConnection())
        return true;
    }
    return false;
  }

  public static boolean hasCryptoOrCash() {
    // The first answer is kept in connectedCache and returned while it is non-null, so connections
    // added later do not change the result until the cache is cleared.
    if (connectedCache != null) return connectedCache;
    boolean connected = false;
    for (ServiceConnection conn : services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      for (Enums.InstrumentType type : types) {
        // type == CASH is false for null, so only the isCrypto call needs the null check.
        if (type == Enums.InstrumentType.CASH || (type != null && type.isCrypto())) {
          connected = true;
          break;
        }
      }
      if (connected) break;
    }
    connectedCache = connected;
    return connectedCache;
  }

  public static boolean isAnyServiceConnected2() {
    // A connection only counts when it has a session, so a service that reports connected without
    // a session is ignored.
    for (ServiceConnection sc : services.getItems()) {
      if (sc != null && sc.getSession() != null && sc.isConnected())
        return true;
    }
    return false;
  }

  public static boolean isAnyServiceActive() {
    for (ServiceConnection sc : services.getItems()) {
      if (sc.isActive())
        return true;
    }
    return false;
  }

  public static boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    // Lookup order is real-time service, then historical service, then the instrument's
    // connection. The first one found decides.
    ServiceEvent service = getRealTimeService(instrument);
    if (service != null)
      return service.getService().supportsBarInput(instrument, input);
    service = getHistoricalService(instrument);
    if (service != null)
      return service.getService().supportsBarInput(instrument, input);
    ServiceConnection sc = getConnectionFor(instrument);  // If no service was found, fall back to the instrument's connection
    if (sc == null) return false;
    return sc.getService().supportsBarInput(instrument, input);
  }

  /** Whether the instrument's services give volume for its bars. */
  public static boolean hasVolume(MWInstrument instrument) {
    return supportsBarInput(instrument, BarInput.VOLUME);
  }

  /** VWMA weights each bar by its volume, so it is offered where the service has volume bars. */
  public static boolean isVwmaSupported(MWInstrument instrument) {
    return supportsBarInput(instrument, BarInput.VOLUME);
  }

  /** Whether the service of the instrument's connection supports the instrument. */
  public static boolean isSupportedInstrument(MWInstrument instrument) {
    ServiceConnection sc = getConnectionFor(instrument);
    return sc != null && sc.getService() != null && sc.getService().isSupportedInstrument(instrument);
  }

  public static boolean hasInstrumentService(MWInstrument instrument) {
    // True when getNewsServiceFor finds a service for the instrument.
    return getNewsServiceFor(instrument) != null;
  }

  public static boolean allowsMitOrders(Account account, MWInstrument instrument) {
    if (account == null) return false;
    // Capabilities belong to the lead account, so a sub-account is answered by its lead. A
    // simulated lead allows MIT without asking any service.
    account = account.getLeadAccount();
    if (account.isSimulatedAccount()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null) {
      for(OrderType ot : sc.getService().getOrderTypes(instrument))
        if (ot == OrderType.MIT) return true;
    }
    return false;
  }

  /**
   * Unlike the other account checks, this passes the account as given, without first resolving its
   * lead account.
   */
  public static boolean supportsOrderType(Account account, MWInstrument contract, OrderType type) {
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsOrderType(contract.getType(), type);
  }

  public static boolean supportsPositionUpdates(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().supportsPositionUpdates();
    return false;
  }

  public static boolean allowsListedOrders(List<MWOrder> orders) {
    if (Util.isEmpty(orders)) return false;
    // The first order's account decides for the whole list.
    Account account = orders.get(0).getAccount();
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().supportsBatchOrders(orders);
    return false;
  }

  public static boolean supportsBracketOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().supportsBracketOrders();
    return false;
  }

  public static boolean supportsLiveEntry(Account account) {
    if (account == null) return false;
    account = account.getLeadAccount();
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsLiveEntry();
  }

  public static boolean supportsCombinedOrders(Account account) {
    if (account == null) return false;
    account = account.getLeadAccount();
    // Simulated and replay accounts allow combined orders. A live service must also support
    // position updates.
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    AbstractService asvc = sc.getService();
    return asvc.supportsPositionUpdates() && asvc.supportsCombinedOrders();
  }

  public static boolean supportsModifyOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts never allow modify, even though they do allow live entry and
    // combined orders.
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsModifyOrders();

  }

  public static boolean isOrderRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts count as order restricted, and so does an account with no
    // connection.
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isOrderRestricted();
  }

  public static boolean isExitRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isExitRestricted();
  }

  public static boolean isStopRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isStopRestricted();
  }

  public static boolean supportsAccountAction(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAccountAction();
  }

  // True when the account is neither restricted nor order capable
  public static boolean isManualOnly(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts are never manual only, even though isRestrictedAccount
      // reports them as restricted.
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    return !isRestrictedAccount(account) && !isOrderCapableAccount(account);
  }

  public static boolean isAccountNameRestricted(String name) {
    return isRestrictedAccount(ServiceManager.getAccountById(name));
  }

  public static boolean isRestrictedAccount(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    // Here a missing connection means not restricted, unlike isOrderRestricted. A service without
    // position updates is always treated as restricted.
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    AbstractService asv = sc.getService();
    if (!asv.supportsPositionUpdates()) return true;
    return asv.isRestricted();
  }

  public static boolean isOrderCapableAccount(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().isOrderCapable();
    return false;
  }

  public static boolean supportsStopOrders(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // Only live accounts are checked against the service. Simulated, replay and null accounts, and
    // live accounts without a connection, allow stop orders.
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return true;
      OrderType[] types = sc.getService().getOrderTypes(contract);
      if (types == null) return false;
      for(OrderType ot : types) {
        if (ot == OrderType.STP)
          return true;
      }
      return false;
    }
    return true;

  }

  public static boolean supportsStopLimitOrders(Account account, MWInstrument contract) {
    // With no account, stop-limit is allowed if any registered service lists it for the contract.
    // Null connections, services and type arrays are skipped.
    if (account == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc == null) continue;
        AbstractService service = sc.getService();
        if (service == null) continue;
        OrderType[] types = service.getOrderTypes(contract);
        if (types == null) continue;
        for (OrderType ot : types)
          if (ot == OrderType.STPLMT) return true;
      }
      return false;
    }
    else {
      account = account.getLeadAccount();
      // Simulated and replay accounts do not get stop-limit, unlike plain stop orders, but a live
      // account without a connection does.
      if (account.isSimulatedAccount() || account.isReplay()) return false;
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return true;
      OrderType[] types = sc.getService().getOrderTypes(contract);
      if (types == null) { return false; }
      for(OrderType ot : types) {
        if (ot == OrderType.STPLMT)
          return true;
      }
      return false;
    }
  }

  public static boolean supportsBracketTrail(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return false;
      return sc.getService().supportsBracketTrail();
    }
    return false;
  }

  public static float getOrderTickSize(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // 0 means no tick size is imposed. This applies to simulated, replay and null accounts and to
    // accounts without a connection.
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return 0;
      return sc.getService().getOrderTickSize(contract);
    }
    return 0;
  }

  public static boolean isTradingHalted(Account account) {

    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, are reported as halted.
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isTradingHalted();
  }

  public static boolean isTradingPaused(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, are reported as paused.
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isTradingPaused();
  }

  public static boolean supportsInstrumentOrderType(MWInstrument contract, OrderType type) {
    // With no contract, a null instrument type is passed and any service that accepts it is
    // enough. A contract without a connection is allowed.
    if (contract == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().supportsOrderType(null, type))
          return true;
      }
      return false;
    }
    ServiceConnection sc = getConnectionFor(contract);
    if (sc == null) return true;
    return sc.getService().supportsOrderType(contract.getType(), type);
  }

  public static boolean supportsOrderHistory(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    // Without a connection for the account, the first registered connection answers. With no
    // connections at all the result is false.
    if (sc == null) {
      List<ServiceConnection> connections = getConnections();
      if (connections.isEmpty())
        return false;
      return connections.iterator().next().getService().supportsOrderHistory();
    }
    return sc.getService().supportsOrderHistory();
  }

  public static boolean isAnyServiceTradable() {
    for (ServiceConnection sc : services.getItems()) {
      // A service counts as tradable when it supports order history.
      if (sc.getService().supportsOrderHistory())
        return true;
    }
    return false;
  }

  public static boolean isAnyServiceStreaming() {
    // When simulated trading is enabled, streaming is reported without asking any service.
    if (Account.isSimulatedEnabled()) return true;
    for (ServiceConnection sc : services.getItems()) {
      if (sc.getService().isStreaming())
        return true;
    }
    return false;
  }

  public static boolean supportsQuotes(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    // Simulated and replay accounts, and accounts without a connection, are treated as having
    // quotes.
    if (sc == null) return true;
    return sc.getService().supportsQuotes();
  }

  public static boolean supportsHedging(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsHedging();
  }

  public static boolean supportsPartialFills(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsPartialFills(contract);
  }

  public static boolean supportsOcoOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsOcoOrders(account);
  }

  /** Simulated and replay accounts trail locally; other accounts need a connection that trails. */
  public static boolean supportsTrailing(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsTrailingStops();
  }

  /** A trailing leg inside an OCO pair needs both trailing stops and OCO orders. */
  public static boolean supportsTrailingOco(Account account) {
    if (!supportsTrailing(account)) return false;
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsOcoOrders();
  }

  public static boolean supportsAdvancedOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAdvancedOrders();
  }

  public static List getInstrumentWarnings(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, get an empty list rather
      // than null.
      if (account.isSimulatedAccount() || account.isReplay()) return Collections.emptyList();
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Collections.emptyList();
    return sc.getService().getInstrumentWarnings(contract);
  }

  public static List getAccountWarnings(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return Collections.emptyList();
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Collections.emptyList();
    return sc.getService().getAccountWarnings(account);
  }

  public static boolean supportsAutoOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAutoOrders();
  }

  public static boolean isOrderTypeAllowed(Account account, MWInstrument contract, OrderType ot) {
    if (account != null)
      account = account.getLeadAccount();
    if (ot == null) return true;
    // With no account, or a simulated or replay account, only the five built-in order types are
    // accepted. A null order type is always allowed.
    if (account == null || account.isSimulatedAccount() || account.isReplay()) {
      return Util.in(ot, OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL);
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Util.in(ot, OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL);
    return Util.in(ot, sc.getService().getOrderTypes(contract));
  }

  public static OrderType[] getAllowedOrderTypes(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts, and accounts without a connection, get the same fixed five
    // order types that isOrderTypeAllowed accepts.
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) {
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    OrderType[] types = sc.getService().getOrderTypes(contract);
    // MIT is always offered. If the service already lists it, its own array is returned unchanged.
    for(OrderType ot : types) {
      if (ot == OrderType.MIT)
        return types;
    }
    // Add MIT, right after STP if present, otherwise at the end
    OrderType[] temp = new OrderType[types.length+1];
    int i=0;
    for(OrderType ot : types) {
      temp[i++] = ot;
      if (ot == OrderType.STP)
        temp[i++] = OrderType.MIT;
    }
    // When STP was present, MIT already took the spare slot and i equals temp.length here, so
    // nothing is appended.
    if (i < temp.length)
      temp[i++] = OrderType.MIT;
    return temp;

  }

  public static TIF[] getAllowedTimeInForce(Account account, MWInstrument contract, OrderType ot) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Without a live service, DAY and GTC are offered.
      if (account.isSimulatedAccount() || account.isReplay()) return new TIF[] {TIF.DAY, TIF.GTC};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new TIF[] {TIF.DAY, TIF.GTC};
    return sc.getService().getTifOptions(contract, ot);
  }

  public static OrderExpiry[] getAllowedExpiries(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Without a live service, only a one-day expiry is offered.
      if (account.isSimulatedAccount() || account.isReplay()) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    return sc.getService().getExpiries(contract);
  }

  public static boolean hasExtendedData(MWInstrument contract) {
    // With a null contract, one service with extended data is enough. Local-only instruments
    // always count as having it.
    if (contract == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().hasExtendedData(null))
          return true;
      }
      return false;
    }
    else {
      if (contract.isLocalDataOnly())
        return true;
      ServiceEvent se = getHistoricalService(contract);
      if (se == null) return false;
      return se.getService().hasExtendedData(contract);
    }
  }

  public static boolean hasSettleColumn() {
    for (ServiceConnection sc : services.getItems()) {
      for(TableColumnInfo col : sc.getService().getTickerColumns()) {
        // Columns are matched by identity, so only the shared SETTLE constant is recognised.
        if (col == Columns.Ticker.SETTLE)
          return true;
      }
    }
    return false;
  }

  public static boolean supportsInstrumentSync(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().supportsInstrumentSync(null))
          return true;
      }
      return false;
    }
    // Local-only instruments always report sync support without asking a service.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().supportsInstrumentSync(instr);
  }

  public static boolean hasHistoricalPrices(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().hasHistoricalPrices(null))
          return true;
      }
      return false;
    }
    // Local-only instruments are answered from the instrument's own stored data, not from any
    // service.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalPriceData();
    // Unlike the other history checks, which ask the historical service, this one asks the
    // real-time service.
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return false;
    return se.getService().hasHistoricalPrices(instr);
  }

  public static boolean hasNoLiveFeed(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        // With a null instrument this returns true whether or not any service matches, so the scan
        // does not change the result.
        if (sc.getService().hasNoLiveFeed(null))
          return true;
      }
      return true;
    }

    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return true;
    return se.getService().hasNoLiveFeed(instr);
  }

  public static boolean hasRealtimeQuotes(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
          if (sc.getService().hasRealtimeQuotes(instr)) return true;
      }
      return false;
    }
    if (instr.isLocalDataOnly())
      return false;
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return false;
    return se.getService().hasRealtimeQuotes(instr);
  }

  public static boolean isReplayOnly(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        // With a null instrument this returns true whether or not any service matches, so the scan
        // does not change the result.
        if (sc.getService().isReplayOnly(null))
          return true;
      }
      return true;
    }

    // Local-only instruments and instruments without a historical service are treated as replay
    // only.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return true;
    return se.getService().isReplayOnly(instr);
  }

  public static boolean hasBidAskHistory(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().hasBidAskHistory(null))
          return true;
      }
      return false;
    }
    // Local-only instruments report bid/ask history only if they store it themselves.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalBidAskData();
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasBidAskHistory(instr);
  }

  public static boolean hasTickData(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().hasTickData(null))
          return true;
      }
      return false;
    }
    // Local-only instruments always report tick data.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasTickData(instr);
  }

  /** Tick bars (and the other non-linear bars) are built from the tick history. */
  public static boolean supportsTicks(MWInstrument instr) {
    return hasTickData(instr);
  }

  /** Constant volume bars add up the volume of each tick, so they need the tick history too. */
  public static boolean supportsConstantVolume(MWInstrument instr) {
    return hasTickData(instr);
  }

  /** Bid/ask bars are built from the bid and ask history. */
  public static boolean supportsBidAsk(MWInstrument instr) {
    return hasBidAskHistory(instr);
  }

  /** Whether any connected service reports positions. */
  public static boolean supportsPositions() {
    for (ServiceConnection sc : services.getItems()) {
      if (sc != null && sc.getService() != null && sc.getService().supportsPositions())
        return true;
    }
    return false;
  }

  /** The default (primary) service's starting symbols; none without a service. */
  public static List getDefaultSymbols() {
    AbstractService service = getDefaultService();
    String[] symbols = service == null ? null : service.getDefaultSymbols();
    List list = new ArrayList();
    if (symbols != null) Collections.addAll(list, (Object[])symbols);
    return list;
  }

  public static boolean hasPriceHistory(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService().hasPriceHistory(null))
          return true;
      }
      return false;
    }
    // Local-only instruments report price history only if they store it themselves.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalPriceData();
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasPriceHistory(instr);
  }

  public static boolean supportsQuotes(MWInstrument instrument)
  {
    // With no instrument, the question becomes whether any connection supports the feature at all.
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsQuotes(null)) return true;
      }
      return false;
    }
    // Local-only instruments never get live data; supportsOffline answers true for them instead.
    if (instrument.isLocalDataOnly()) return false;
    ServiceEvent event = getRealTimeService(instrument);
    if (event == null) return false;
    return event.getService().supportsQuotes(instrument);
  }

  public static boolean supportsTrades(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsTrades(null)) return true;
      }
      return false;
    }
    if (instrument.isLocalDataOnly()) return false;
    ServiceEvent event = getRealTimeService(instrument);
    if (event == null) return false;
    return event.getService().supportsTrades(instrument);
  }

  public static boolean supportsHistoricalBars(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsHistoricalBars((MWInstrument) null)) return true;
      }
      return false;
    }
    if (instrument.isLocalDataOnly()) return false;
    ServiceEvent event = getHistoricalService(instrument);
    if (event == null) return false;
    return event.getService().supportsHistoricalBars(instrument);
  }

  public static boolean supportsHistoricalTicks(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsHistoricalTicks(null)) return true;
      }
      return false;
    }
    if (instrument.isLocalDataOnly()) return false;
    ServiceEvent event = getHistoricalService(instrument);
    if (event == null) return false;
    return event.getService().supportsHistoricalTicks(instrument);
  }

  public static boolean supportsOffline(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsOffline(null)) return true;
      }
      return false;
    }
    if (instrument.isLocalDataOnly()) return true;
    ServiceEvent event = getHistoricalService(instrument);
    if (event == null) return false;
    return event.getService().supportsOffline(instrument);
  }

  public static boolean supportsLevel2(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsLevel2(null)) return true;
      }
      return false;
    }
    ServiceEvent event = getRealTimeService(instrument);
    if (event == null) return false;
    return event.getService().supportsLevel2(instrument);
  }

  public static boolean supportsOrderBook(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsOrderBook(null)) return true;
      }
      return false;
    }
    ServiceEvent event = getRealTimeService(instrument);
    if (event == null) return false;
    return event.getService().supportsOrderBook(instrument);
  }

  /**
   * Unlike the other support checks, this one answers true when no service can be found. An
   * unknown interval is therefore allowed rather than rejected.
   */
  public static boolean supportsBarInterval(MWInstrument instrument, int interval)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (Util.in(interval, conn.getService().getBarIntervals(null))) return true;
      }
      return true;
    }
    ServiceEvent event = getHistoricalService(instrument);
    if (event == null) return true;
    return Util.in(interval, event.getService().getBarIntervals(instrument));
  }

  public static boolean supportsFundamentals(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
      {
        if (conn.getService().supportsFundamentals(null)) return true;
      }
      return false;
    }
    ServiceEvent event = getRealTimeService(instrument);
    if (event == null) return false;
    return event.getService().supportsFundamentals(instrument);
  }

  /**
   * Returns the server clock of the first service event that provides server time. That event is
   * cached in activeConnection; the primary connection's event is the fallback, and the local
   * clock is used only when there is no connection at all.
   */
  /** Replay and history reach no later than the current (server) time. */
  public static long getMaxTime()
  {
    return getCurrentTime();
  }

  /**
   * A new bar of the instrument opens at the previous bar's close when its service has no open
   * price of its own (AbstractService.hasOpenClose).
   */
  public static boolean usesLastClose(MWInstrument instrument)
  {
    ServiceConnection conn = getConnectionFor(instrument);
    AbstractService service = conn == null ? null : conn.getService();
    return service != null && !service.hasOpenClose(instrument);
  }

  public static long getCurrentTime()
  {
    // Fast path outside the lock. Once activeConnection is set, later calls skip the search.
    if (activeConnection != null) return activeConnection.getServerTime();
    synchronized(ServiceManager.class)
    {
      for (ServiceConnection conn : services.getItems())
      {
        for (ServiceEvent event : conn.getEvents())
        {
          if (event.getService().providesServerTime())
          {
            activeConnection = event;
            break;
          }
        }
        if (activeConnection != null) break;
      }
      if (activeConnection == null)
      {
        ServiceConnection conn = getPrimaryConnection();
        if (conn != null) activeConnection = conn.getEvent();
      }
      if (activeConnection != null) return activeConnection.getServerTime();
      return System.currentTimeMillis();
    }
  }

  public static List<Account> getAccounts()
  {
    return accountList.getItems();
  }

  /**
   * Rebuilds three views in this order. accountList holds simulated, connection and copy-trade
   * accounts. accountSink holds the same plus the entries in lock and the configured accounts.
   * accountsById indexes everything in accountSink.
   */
  private static void loadAccounts()
  {
    List<Account> dupCheck = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      // Simulated accounts go in first, so a connection account equal to one of them is dropped as
      // a duplicate.
      for (Account a : Account.getSimAccounts()) dupCheck.add(a);
    }
    for (ServiceConnection conn : services.getItems())
    {
      for (Account a : conn.getEvent().getAccounts())
      {
        if (a == null || dupCheck.contains(a)) continue;
        dupCheck.add(a);
      }
    }
    if (FeatureAccess.isEnabled(Feature.COPY_TRADE))
    {
      dupCheck.addAll(AppConfig.getZalmeVikAccounts());
    }
    // dupCheck is reused after this point, so accountSink is always a superset of accountList.
    accountList.replaceAll(dupCheck);
    if (!lock.isEmpty()) dupCheck.addAll(lock.getItems());
    dupCheck.addAll(AppConfig.getConfiguredAccounts());
    accountSink.replaceAll(dupCheck);
    accountsById.clear();
    // Keyed by account ID; a later entry with the same ID replaces an earlier one.
    for (Account a : dupCheck) accountsById.put(a.getAccountID(), a);
  }

  public static boolean hasNetOrderAccount()
  {
    for (Account acct : getAccounts())
    {
      if (acct.isNetOrders()) return true;
    }
    return false;
  }

  public static boolean hasHedgingAccount()
  {
    for (Account acct : getAccounts())
    {
      if (acct.isHedging()) return true;
    }
    return false;
  }

  public static List<Account> getSimulatedAccounts()
  {
    return lock.getItems();
  }

  public static List<Account> getExtraAccounts()
  {
    return accountSink.getItems();
  }

  public static List<Account> getAccountsForInstrument(MWInstrument instrument)
  {
    if (instrument == null) return getAccounts();
    List<Account> dupCheck = new ArrayList<Account>();
    if (Account.isSimulatedEnabled())
    {
      for (Account a : Account.getSimAccounts()) dupCheck.add(a);
    }
    // A custom continuous instrument is matched through its active contract; if it has none, the
    // continuous instrument itself is used.
    if (instrument.isCustomContinuous())
    {
      MWInstrument inst = instrument.getActiveContract();
      if (inst != null) instrument = inst;
    }
    InstrumentType type = instrument.getType();
    for (ServiceConnection conn : services.getItems())
    {
      AbstractService service = conn.getService();
      if (!service.supportsInstrumentType(type)) continue;
      for (Account a: conn.getEvent().getAccounts())
      {
        //instrument connection and account match
        if (a != null && a.supportsInstrument(instrument))
        {
          if (!dupCheck.contains(a)) dupCheck.add(a);
        }
      }
    }
    if (FeatureAccess.isEnabled(Feature.COPY_TRADE))
    {
      dupCheck.addAll(AppConfig.getZalmeVikAccounts());
    }
    return dupCheck;
  }

  public static List<Account> getAccountsForType(InstrumentType type)
  {
    if (type == null) return getAccounts();
    List<Account> dupCheck = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for (Account a : Account.getSimAccounts()) dupCheck.add(a);
    }
    // Accounts for a custom continuous type are the futures accounts.
    if (type == InstrumentType.CUSTOM_CONTINUOUS) type = InstrumentType.FUTURE;
    for (ServiceConnection conn : services.getItems())
    {
      AbstractService service = conn.getService();
      if (!service.supportsInstrumentType(type)) continue;
      for (Account a: conn.getEvent().getAccounts())
      {
        //instrument connection and account match
        if (a != null && a.supportsInstrument(type))
        {
          if (!dupCheck.contains(a)) dupCheck.add(a);
        }
      }
    }
    if (FeatureAccess.isEnabled(Feature.COPY_TRADE))
    {
      dupCheck.addAll(AppConfig.getZalmeVikAccounts());
    }
    return dupCheck;
  }

  public static Account getDefaultAccountForInstrument(MWInstrument instrument)
  {
    return getDefaultAccountForType(instrument == null ? null : instrument.getType());
  }

  /**
   * The first account flagged as default wins. Otherwise the first entry is used, which is a
   * simulated account whenever simulation is enabled, since those are added first.
   */
  public static Account getDefaultAccountForType(InstrumentType type)
  {
    if (type == InstrumentType.CUSTOM_CONTINUOUS) type = InstrumentType.FUTURE;
    List<Account> accounts = getAccountsForType(type);
    if (Util.isEmpty(accounts)) return null;
    for (Account acct : accounts)
    {
      if (acct.isSimulatedAccount() && !Account.isSimulatedEnabled()) continue;
      if (acct.isDefault()) return acct;
    }
    return accounts.get(0);
  }

  /**
   * Unlike getDefaultAccountForType, this does not skip simulated accounts when choosing the
   * default.
   */
  public static String getDefaultAccountIdFor(MWInstrument instrument)
  {
    List<Account> accounts = getAccountsForInstrument(instrument);
    if (Util.isEmpty(accounts)) return null;
    for (Account acct : accounts)
    {
      if (acct.isDefault()) return acct.getAccountID();
    }
    return accounts.get(0).getAccountID();
  }

  public static Account getDefaultAccount()
  {
    return getDefaultAccountForType((InstrumentType) null);
  }

  public static String getDefaultAccountId()
  {
    return getDefaultAccountIdFor(null);
  }

  public static Account getAccountById(String id)
  {
    return accountsById.get(id);
  }

  public static String getBaseCurrency()
  {
    Account a = getDefaultAccount();
    if (a != null) return a.getBaseCurrency();
    return AppConfig.getDefaultCurrency();
  }

  /**
   * Only services that allow multiple connections are counted, and two or more are needed.
   */
  public static boolean hasMultipleConnections()
  {
    if (!FeatureAccess.isMultiServiceEnabled()) return false;
    int count = 0;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getService().isMultiConnection()) count++;
    }
    return count > 1;
  }

  /**
   * Looks only at the primary connection's events. An empty event list counts as not connected.
   */
  public static boolean areAllServicesConnected()
  {
    ServiceConnection conn = getPrimaryConnection();
    if (conn == null) return false;
    if (Util.isEmpty(conn.getEvents())) return false;
    boolean allConnected = true;
    for (ServiceEvent event : conn.getEvents())
    {
      if (!event.isConnected()) allConnected = false;
    }
    return allConnected;
  }

  /**
   * The check is made on the lead account. Simulated and replay accounts need no service, so they
   * always count as connected.
   */
  public static boolean isAccountConnected(Account account)
  {
    if (account != null) account = account.getLeadAccount();
    if (account == null) return areAllServicesConnected();
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection conn = getConnectionForAccount(account);
    if (conn == null) return false;
    return conn.isConnected();
  }

  public static boolean isInstrumentConnected(MWInstrument instrument)
  {
    if (instrument == null) return areAllServicesConnected();
    ServiceConnection conn = getConnection(instrument);
    if (conn == null) return false;
    return conn.isConnected();
  }

  public static boolean hasConnectedDataService()
  {
    if (!isAutoConnect() || isPaused()) return false;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn == null || Util.isEmpty(conn.getEvents()) || !conn.getEvent().isConnected()) continue;
      return true;
    }
    return false;
  }

  public static boolean hasServiceOfType(ServiceType type)
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn == null || Util.isEmpty(conn.getEvents()) || conn.getEvent().getServiceType() != type) continue;
      return true;
    }
    return false;
  }

  public static List<ServiceConnection> getConnections()
  {
    return services.getItems();
  }

  /**
   * A single connection with more than one service event also counts as multiple sources.
   */
  public static boolean hasMultipleServiceSources()
  {
    if (services.size() > 1) return true;
    if (services.isEmpty()) return false;
    return services.getOrNull(0).getEvents().size() > 1;
  }

  /**
   * Order: the instrument's own source connection, then the first connection whose event's service
   * lists the instrument type, then the primary connection. Null only when there are no
   * connections.
   */
  public static ServiceConnection getConnection(MWInstrument instrument)
  {
    if (services.isEmpty()) return null;
    if (instrument == null) return services.getOrNull(0);
    ConnectionID id = instrument.getSource();
    if (id != null)
    {
      ServiceConnection conn = id.getConnection();
      if (conn != null) return conn;
    }
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getEvent() == null) continue;
      AbstractService service = conn.getEvent().getService();
      InstrumentType[] supportedTypes = service.getSupportedTypes();
      if (supportedTypes == null) continue;
      for (InstrumentType type : supportedTypes)
      {
        if (type == instrument.getType()) return conn;
      }
    }
    return services.getOrNull(0);
  }

  public static AbstractService getService(MWInstrument instrument)
  {
    ServiceConnection conn = getConnection(instrument);
    return conn==null?null:conn.getService();
  }

  /** Orders of the instrument may trigger outside regular trading hours: its service trades outside them (for every order type). */
  public static boolean supportsTriggerOTH(MWInstrument instrument, OrderType type)
  {
    AbstractService service = instrument == null ? null : getService(instrument);
    return service != null && service.supportsOutsideRTH();
  }

  // What the instrument's service offers for its history, asked by HistData.
  /**
   * Extended-session daily bars are kept apart from regular-session ones where the service serves
   * continuous contracts: there BulkImportDataDialog writes imported daily bars to both files.
   */
  public static boolean usesExtendedSession(MWInstrument instrument) { return supportsContinuous(instrument); }
  /** Regular-session daily bars come from the service only where it keeps the sessions apart. */
  public static boolean supportsRthDaily(MWInstrument instrument) { return hasExtendedData(instrument); }
  public static boolean isTickHistorySupported(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.supportsTickHistory(instrument);
  }
  /** The service streams real ticks; otherwise ticks are built from minute bars. */
  public static boolean usesLiveTicks(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.hasTickData(instrument);
  }
  public static boolean supportsContinuous(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.supportsRolling(instrument);
  }
  public static boolean isRollEnabled(MWInstrument instrument) { return supportsContinuous(instrument); }
  /** The instrument is itself a continuous contract (a continuous or a custom continuous future). */
  public static boolean isContinuousInstrument(MWInstrument instrument) { return instrument != null && Util.in(instrument.getType(), Enums.InstrumentType.CONT_FUTURE, Enums.InstrumentType.CUSTOM_CONTINUOUS); }
  public static boolean supportsExpiredFutures(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.isExpiredAllowed();
  }
  public static boolean isLocalOnly(MWInstrument instrument) { return instrument.isLocalDataOnly(); }

  /**
   * A historical source that is set is returned as it resolves, even to null. Only an unset source
   * falls back to getConnection().
   */
  static ServiceConnection getHistoricalConnection(MWInstrument instrument)
  {
    if (services.isEmpty()) return null;
    ConnectionID id = instrument.getHistoricalSource();
    if (id != null) return id.getConnection();
    return getConnection(instrument);
  }

  /**
   * Lookup order: the instrument's historical source, then its general source, then the first
   * connection whose service lists the instrument type. Unlike the real-time and news lookups,
   * there is no final fallback to the primary connection, so null means no service.
   */
  public static ServiceEvent getHistoricalService(MWInstrument instrument)
  {
    if (services.isEmpty()) return null;
    // services is non-empty here, so getPrimaryConnection() does not return null.
    if (instrument == null) return getPrimaryConnection().getHistoricalEvent();
    if (instrument.isLocalDataOnly()) return null;
    ConnectionID id = instrument.getHistoricalSource();
    if (id == null) id = instrument.getSource();
    if (id != null)
    {
      ServiceConnection conn = id.getConnection();
      if (conn != null)
      {
        if (conn.getHistoricalEvent() != null) return conn.getHistoricalEvent();
      }
    }
    // a source id starting with "__" gets no fallback service
    if (id != null && id.getId() != null && id.getId().startsWith("__")) return null;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getHistoricalEvent() == null) continue;
      AbstractService service = conn.getEvent().getService();
      InstrumentType[] supportedTypes = service.getSupportedTypes();
      if (supportedTypes == null) continue;
      for (InstrumentType type : supportedTypes)
      {
        if (type == instrument.getType()) return conn.getHistoricalEvent();
      }
    }
    return null;
  }

  /**
   * A news item without a service type matches the first connection that has a news event.
   */
  public static ServiceEvent getServiceForNews(News news)
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getNewsEvent() == null) continue;
      if (news.getService() != null && conn.getNewsEvent().getServiceType() != news.getService())
        continue;
      return conn.getNewsEvent();
    }
    return null;
  }

  public static ServiceEvent getNewsService(MWInstrument instrument)
  {
    if (services.isEmpty()) return null;
    if (instrument == null) return getPrimaryConnection().getNewsEvent();
    ConnectionID id = instrument.getNewsSource();
    if (id == null) id = instrument.getSource();
    if (id != null)
    {
      ServiceConnection conn = id.getConnection();
      if (conn != null)
      {
        if (conn.getNewsEvent() != null) return conn.getNewsEvent();
      }
    }
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getNewsEvent() == null) continue;
      if (!conn.getNewsEvent().getService().supportsNews()) continue;
      AbstractService service = conn.getEvent().getService();
      InstrumentType[] supportedTypes = service.getSupportedTypes();
      if (supportedTypes == null) continue;
      for (InstrumentType type : supportedTypes)
      {
        if (type == instrument.getType()) return conn.getNewsEvent();
      }
    }
    // The last fallback is the primary connection's news event, which may itself be null.
    return services.getOrNull(0).getNewsEvent();
  }

  /**
   * Lookup order: the real-time source, the general source, any connected connection supporting
   * the type, then the primary connection. The last step applies even if the primary connection is
   * disconnected.
   */
  public static ServiceEvent getRealTimeService(MWInstrument instrument)
  {
    if (services.isEmpty()) return null;
    if (instrument == null) return getPrimaryConnection().getRealTimeEvent();
    ConnectionID id = instrument.getRealTimeSource();
    if (id == null) id = instrument.getSource();
    if (id != null)
    {
      ServiceConnection conn = id.getConnection();
      if (conn != null)
      {
        if (conn.getRealTimeEvent() != null) return conn.getRealTimeEvent();
      }
    }
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getRealTimeEvent() == null) continue;
      // Only this fallback scan skips disconnected connections; an explicit source is used whether
      // connected or not.
      if (!conn.isConnected()) continue;
      AbstractService service = conn.getEvent().getService();
      InstrumentType[] supportedTypes = service.getSupportedTypes();
      if (supportedTypes == null) continue;
      for (InstrumentType type : supportedTypes)
      {
        if (type == instrument.getType()) return conn.getRealTimeEvent();
      }
    }
    return services.getOrNull(0).getRealTimeEvent();
  }

  public static ServiceConnection getPrimaryConnection()
  {
    return services.isEmpty()?null:services.getOrNull(0);
  }

  public static ServiceType getPrimaryServiceType()
  {
    ServiceConnection conn = getPrimaryConnection();
    if (conn == null) return null;
    ServiceEvent event = conn.getEvent();
    if (event == null) return null;
    return event.getServiceType();
  }

  /**
   * Simulated and replay accounts belong to no connection and always give null.
   */
  public static ServiceConnection getConnectionForAccount(Account account)
  {
    if (account != null) account = account.getLeadAccount();
    if (account != null && (account.isReplay() || account.isSimulatedAccount())) return null;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn == null || conn.getEvent() == null) continue;
      if (conn.getEvent() != null && conn.getEvent().getAccounts().contains(account)) return conn;
    }
    return null;
  }

  public static boolean hasNewsService()
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getNewsEvent() != null) return true;
    }
    return false;
  }

  /**
   * Does nothing until a workspace has been loaded. Each connection is closed before it is
   * destroyed.
   */
  public static void reset()
  {
    if (workspace == null) return;
    for (ServiceConnection conn : services.getItems())
    {
      conn.close();
      conn.destroy();
    }
    services.clear();
    connectedCache = null;
  }

  /**
   * With multi-service enabled, every instance that has primary info gets a connection. Otherwise
   * only the first instance is used. A null workspace leaves no connections.
   */
  public static void loadWorkspace(Workspace workspace)
  {
    List<ServiceConnection> conns = new ArrayList<ServiceConnection>();
    if (workspace != null)
    {
      @SuppressWarnings("unchecked")
      ArrayList<ServiceInfo> infos = new ArrayList(workspace.getInstances());
      if (FeatureAccess.isMultiServiceEnabled() && !Licensing.Strings.isSingleService())
      {
        for (ServiceInfo info : infos)
        {
          if (info == null || info.getPrimaryInfo() == null) continue;
          conns.add(new ServiceConnection(info));
        }
      }
      else if (!Util.isEmpty(infos)) conns.add(new ServiceConnection(infos.get(0)));
    }
    services.replaceAll(conns);
    ServiceManager.workspace = workspace;
    connectedCache = null;
  }

  public static Workspace getWorkspace()
  {
    return workspace;
  }

  public static List<ServiceConnection> getConnectedConnections()
  {
    List<ServiceConnection> ret = new ArrayList();
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.isAvailable()) ret.add(conn);
    }
    return ret;
  }

  /**
   * Every licensing gate must pass; any one of them prevents automatic connection.
   */
  public static boolean shouldConnectOnLogin()
  {
    if (isPaused()) return false;
    if (Licensing.Strings.getBlockCount() > 0) return false;
    if (Licensing.Strings.isLimited() && Licensing.Strings.isLimitActive()) return false;
    if (Licensing.Strings.getEdition() == Edition.NONE) return false;
    if (!Licensing.License.hasCurrent()) return false;
    return true;
  }

  /** Whether connectServices would connect now: the same gates as automatic connection. */
  public static boolean canConnect() { return shouldConnectOnLogin(); }

  /**
   * Connects each connection not yet connected. listener must not be null when at least one
   * connection is disconnected.
   */
  public static void connectServices(ProgressListener listener) throws MWException
  {
    if (!shouldConnectOnLogin()) return;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.isConnected()) continue;
      listener.setProgress(5d);
      listener.setMessageProgress(localize("MSG_CONNECT_TO_SERVICE", conn.getInfo().getName()), 5d);
      try
      {
        conn.connect();
      }
      catch (MWException e)
      {
        // Quitting the workspace aborts the whole login by rethrowing.
        if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) throw e;
        // Choosing to work offline stops silently, leaving any remaining connections unconnected.
        if (e.isError(ErrorCodes.E_WORKSPACE_WORK_OFFLINE)) return;
        // Any other failure is shown to the user, and the loop moves on to the next connection.
        FxUiUtil.showError("TITLE_LOGIN_ERROR", e.getMessage());
      }
    }
  }

  /**
   * Simulated executions are cleared and re-registered before any service starts. Only connections
   * that are already connected are started.
   */
  public static void startConnections()
  {
    if (Account.isSimulatedEnabled())
    {
      for (Account a : Account.getSimAccounts())
      {
        Executions.clearByAccount(a);
        Executions.register(Executions.byAccount(a));
      }
    }

    for (ServiceConnection conn : services.getItems())
    {
      if (!conn.isConnected()) continue;
      try
      {
        conn.start();
      }
      catch (Exception ex)
      {
        // A failure is printed and then skipped, so one connection that fails to start does not
        // stop the rest.
        ex.printStackTrace();
      }
    }
  }

  public static void refreshActiveConnections()
  {
    if(isPaused()) return;
    // While paused (closing all), no connection is refreshed. Inactive connections are skipped one
    // by one.
    for(ServiceConnection con : services.getItems())
    {
      if(!con.isActive()) continue;
      con.refresh();
    }
  }

  public static ServiceEvent createService(Enums.ServiceType type)
  {
    // The maps are filled by the static block. This check only refills them if they are empty
    // again.
    if(Util.isEmpty(serviceFactories)) initServices();
    try
    {
      ServiceFactory f = serviceFactories.get(type);
      // An unregistered type or a factory that throws both yield null, so callers must handle
      // null.
      if(f == null) return null;
      return f.newService();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static List<Enums.ServiceType> getAvailableServiceTypes()
  {
    List<Enums.ServiceType> types = new ArrayList<Enums.ServiceType>();
    // Each restricted edition returns its fixed list as written, unsorted and without the platform
    // filter below. The first matching edition wins.
    if(Strings.isPremium())
    {
      types.add(Enums.ServiceType.EC_RITHMIC_GATEWAY);
      types.add(Enums.ServiceType.EC_RITHMIC);
      types.add(Enums.ServiceType.EC_CQG);
      types.add(Enums.ServiceType.EC_CTS);
      types.add(Enums.ServiceType.FENLABEX);
      return types;
    }

    Enums.Edition e = Strings.getEdition();
    if(e == Enums.Edition.SOLNOFEN)
    {
      types.add(Enums.ServiceType.OANDAV20);
      return types;
    }

    if(e != null && e.isITG())
    {
      types.add(Enums.ServiceType.ITG_CQG);
      types.add(Enums.ServiceType.ITG_RITHMIC);
      types.add(Enums.ServiceType.CRYPTO_COMPARE);
      types.add(Enums.ServiceType.GOOGLE);
      return types;
    }

    if(e != null && e.isZT())
    {
      types.add(Enums.ServiceType.ZYTRADE);
      types.add(Enums.ServiceType.FOREX);
      return types;
    }

    for(Enums.ServiceType type : Enums.ServiceType.values())
    {
      AbstractService service = getServiceDescriptor(type);
      // Types with no registered descriptor are left out, as are Windows-only services on other
      // systems.
      if(service == null || (!Util.isWindows() && service.isWindowsOnly())) continue;
      types.add(type);
    }
    // Sorted by name ignoring case, then GOOGLE is moved to the front whatever its name sorts to.
    Collections.sort(types, (v1, v2) -> v1.toString().toUpperCase().compareTo(v2.toString().toUpperCase()));
    if(types.contains(Enums.ServiceType.GOOGLE))
    {
      types.remove(Enums.ServiceType.GOOGLE);
      types.add(0, Enums.ServiceType.GOOGLE);
    }
    return types;
  }

  public static List<Enums.ServiceType> getTradableServiceTypes()
  {
    List<Enums.ServiceType> types = new ArrayList<Enums.ServiceType>();
    for(Enums.ServiceType type : Enums.ServiceType.values())
    {
      AbstractService service = getServiceDescriptor(type);
      // Same as getAvailableServiceTypes but also drops hidden services, ignores the edition and
      // keeps no GOOGLE-first rule.
      if(service == null || service.isHidden() || (!Util.isWindows() && service.isWindowsOnly())) continue;
      types.add(type);
    }
    Collections.sort(types, (v1, v2) -> v1.toString().toUpperCase().compareTo(v2.toString().toUpperCase()));
    return types;
  }

  public static AbstractService getServiceDescriptor(Enums.ServiceType type)
  {
    if(Util.isEmpty(serviceDescriptors)) initServices();
    // A null type returns the default service instead of a map lookup.
    if(type == null) return getDefaultService();
    return serviceDescriptors.get(type);
  }

  public static ConnectionID getConnectionIdByName(String name)
  {
    if(Util.isEmpty(name)) return null;
    Enums.ServiceType type = null;
    try
    {
      // The name must match an enum constant exactly. An unknown name makes valueOf throw, which
      // ends in null.
      type = Enums.ServiceType.valueOf(name);
      for(ServiceConnection con : services.getItems())
      {
        if(con == null || con.getService() == null || con.getService().getType() != type) continue;
        // The first connection of that type in list order wins.
        return con.getInfo().getConnectionID();
      }
    }
    catch(Exception e) {}
    return null;
  }

  public static void addConnectionListener(ServiceListener listener) { connectionListeners.addUnique(listener); }

  public static void removeConnectionListener(ServiceListener listener) { connectionListeners.removeValue(listener); }

  public static void addServiceListener(SessionListener listener) { connections.addUnique(listener); }

  public static void removeServiceListener(SessionListener listener) { connections.removeValue(listener); }

  /** Other names the screens use: a ServiceListener hears connects and disconnects, a SessionListener session starts and ends. */
  public static void register(ServiceListener listener) { addConnectionListener(listener); }
  public static void unregister(ServiceListener listener) { removeConnectionListener(listener); }
  public static void register(SessionListener listener) { addServiceListener(listener); }
  public static void unregister(SessionListener listener) { removeServiceListener(listener); }
  public static void addSessionListener(SessionListener listener) { addServiceListener(listener); }
  public static void removeSessionListener(SessionListener listener) { removeServiceListener(listener); }

  public static boolean isPaused() { return closingAll; }

  public static void setPaused(boolean closingAll) { ServiceManager.closingAll = closingAll; }

  /** Set when the user chooses to work offline at the login prompt, cleared by a successful login. */
  public static void setWorkOffline(boolean workOffline) { ServiceManager.workOffline = workOffline; }

  public static boolean isOffline() { return workOffline; }

  /** Whether a connection attempt of any service is in progress. */
  public static boolean isConnecting() { return isAnyServiceConnecting(); }

  public static boolean isAutoConnect() { return autoConnect; }

  public static void setAutoConnect(boolean autoConnect) { ServiceManager.autoConnect = autoConnect; }

  /**
   * Deletes the stored historical data of the instrument, or of every connected service when the
   * instrument is null, and clears the data caches.
   */
  public static void clearAllData(MWInstrument instrument)
  {
    HistData.deleteLocalData(instrument);
  }

  public static void registerService(ServiceEvent evt)
  {
    // Caches are cleared even for a null event, and before any listener runs, so listeners see
    // fresh data.
    HistData.clearCaches();
    HistoricalBackfill.invalidateCache((MWInstrument) null);
    if(evt == null) return;

    List instruments = evt.getSubscribedSymbols();
    for(LiveTicker ticker : LiveTicker.getAllLoaded())
      if(instruments.contains(ticker)) ticker.reset();
    JournalDirectory.connection(Enums.JournalAction.CONNECTED, evt.getAccountInfo(), ChartUtil.getString("JRNL_CONNECTED", evt.getServiceName()));
    for(ServiceListener listener : (List<ServiceListener>) connectionListeners.getItems())
    {
      listener.onChange(evt);
    }
  }

  /**
   * A service that lost its connection is connected again: cached history is dropped as on a new
   * connection, and the account lists are refreshed.
   */
  public static void notifyReconnected(ServiceBase service)
  {
    HistData.clearCaches();
    HistoricalBackfill.invalidateCache((MWInstrument) null);
    scheduleRefresh();
  }

  public static void notifyDisconnected(ServiceEvent evt)
  {
    notifyDisconnected(evt, "");
  }

  public static void notifyDisconnected(ServiceEvent evt, String reason)
  {
    // The event must not be null. Unlike registerService, the backfill cache is invalidated after
    // the listeners run.
    JournalDirectory.connection(Enums.JournalAction.DISCONNECTED, evt.getAccountInfo(), ChartUtil.getString("JRNL_DISCONNECTED", evt.getServiceName()));
    for(ServiceListener listener : (List<ServiceListener>) connectionListeners.getItems())
    {
      listener.onChange(evt, reason);
    }
    HistoricalBackfill.invalidateCache((MWInstrument) null);
  }

  /** A service that is cut off leaves the connected ones: the listeners hear of it as of a disconnect. */
  public static void unregisterService(ServiceEvent evt)
  {
    notifyDisconnected(evt);
  }

  /**
   * A service that could not get its connection back is restarted with the whole connection it
   * belongs to: the listeners hear that it went down, with the message as the reason, and then
   * every service of that connection connects again on the service executor. Nothing restarts
   * while the user works offline.
   */
  public static void restartService(ServiceBase service, String message)
  {
    if (service == null || isShuttingDown() || isOffline()) return;
    Util.log.warning("ServiceHome::restartService() " + service.getServiceType() + " " + message);
    notifyDisconnected(service, message);
    ServiceConnection conn = service.supportsShorting();
    executor.submit(() -> {
      try
      {
        if (conn != null) conn.reconnect();
        else service.reconnect();
      }
      catch (Exception ex)
      {
        Util.log.warning("ServiceHome::restartService() unable to restart " + service.getServiceType() + ": " + ex.getMessage());
      }
    });
  }

  /** Every watch list shows its rows again, so a service that just connected fills them. */
  public static void refreshWatchlists()
  {
    WatchLists.notifyAllUpdated(null);
  }

  public static void refreshAccounts()
  {
    // Order: simulated accounts first, then each connection's accounts, with duplicates and nulls
    // dropped, then copy-trade accounts, which are not de-duplicated.
    List<Account> ids = new ArrayList<Account>();
    if(Account.isSimulatedEnabled())
      for(Account acc : Account.getSimAccounts()) ids.add(acc);
    for(ServiceConnection con : services.getItems())
    {
      for(Account id : con.getAccountSet().getAccounts())
      {
        if(id == null || ids.contains(id)) continue;
        ids.add(id);
      }
    }
    if(FeatureAccess.hasFeature(Enums.Feature.COPY_TRADE))
    {
      ids.addAll(AppConfig.getZalmeVikAccounts());
    }

    // If the account list is unchanged, nothing is replaced and no listener is called.
    if(Util.compare(accountList.getItems(), ids)) return;
    accountList.replaceAll(ids);
    // accountList gets only accounts. accountSink also gets the items of lock and the
    // replay accounts, which are added after the comparison above.
    if(!lock.isEmpty()) ids.addAll(lock.getItems());

    ids.addAll(AppConfig.getReplayAccounts());
    setAccountSink(ids);
    for(SessionListener listener : (List<SessionListener>) connections.getItems())
      listener.onSessionStart();
  }

  /** The full account list, indexed by account id as loadAccounts indexes it. */
  private static void setAccountSink(List<Account> ids)
  {
    accountSink.replaceAll(ids);
    accountsById.clear();
    for (Account a : ids) accountsById.put(a.getAccountID(), a);
  }

  /**
   * The replay accounts changed (one was added or removed): the full account list is rebuilt from
   * the connections' accounts, the locked items and the replay accounts, and every session
   * listener is told, even though the connections' accounts are the same.
   */
  public static void notifyAccountsChanged()
  {
    List ids = new ArrayList(accountList.getItems());
    if(!lock.isEmpty()) ids.addAll(lock.getItems());
    ids.addAll(AppConfig.getReplayAccounts());
    setAccountSink(ids);
    for(SessionListener listener : (List<SessionListener>) connections.getItems())
      listener.onSessionStart();
  }

  public static void scheduleRefresh()
  {
    loadAccounts();
    // Accounts are loaded right away; the listener refresh runs later, delayed by 50L.
    synchronized (ServiceManager.class) { if (updatesSuspended > 0) { refreshDeferred = true; return; } }
    Globals.submitUpdateDelayed(refreshTask, 50L);
  }

  public static void notifyStartListeners()
  {
    // The only place in this class that calls onSessionEnd.
    for(SessionListener listener : (List<SessionListener>) connections.getItems())
      listener.onSessionEnd();
  }

  public static void shutdownExecutors()
  {
    try
    {
      // shutdown lets queued tasks finish but accepts no new ones. Afterwards invokeAll throws
      // RejectedExecutionException, which is not caught in invokeServiceTasks.
      if(executor != null) executor.shutdown();
      if(backgroundExecutor != null) backgroundExecutor.shutdown();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void invokeServiceTasks(List tasks, long timeout, boolean background)
  {
    if(Util.isEmpty(tasks)) return;
    try
    {
      ThreadPoolExecutor e = background ? backgroundExecutor : executor;
      // A timeout of zero or less waits until all tasks finish. Otherwise tasks still running when
      // the time runs out are cancelled. Results and task exceptions are discarded either way.
      if(timeout <= 0)
        e.invokeAll(tasks);
      else
        e.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);
    }
    catch(InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  private static void initServices()
  {
    // One factory shared by several Rithmic registrations. Each call still builds a new
    // RithmicConnection.
    final DelegateFactory dwReq = () -> { return new RithmicConnection(); };
    // The premium edition registers only these five types. Any other type has no descriptor or
    // factory.
    if(Strings.isPremium())
    {
      registerDelegateFactory(new RithmicService(EC_RITHMIC), dwReq);
      registerFactory(new RithmicService3(EC_RITHMIC_GATEWAY), () -> { return new RithmicService2(EC_RITHMIC_GATEWAY); });
      registerFactory(new CqgBrokerService(EC_CQG), () -> { return new CqgService(EC_CQG); });
      registerDelegateFactory(new FenlaBexService(), () -> { return new FenlaBexDelegate(); });
      registerDelegateFactory(new FuturesService(EC_CTS, false, "EDGECLEAR"), () -> { return new T4HostBroker(); });
    }
    else
    {
      // Interactive Brokers
      registerFactory(new InteractiveBrokersService(), () -> { return new IBService(); });
      // The service gets its own new MeinTradeService, not the descriptor registered here.
      registerFactory(new MeinTradeService(), () -> { return new IBService(new MeinTradeService()); });

      // FenlaBex
      registerDelegateFactory(new FenlaBexService(), () -> { return new FenlaBexDelegate(); });

      // Barchart
      registerFactory(new BarChartDataProvider(), () -> { return new BarChartService(); });

      // Google
      registerFactory(new GoogleYahooService(), () -> { return new GoogleService(); });

      // CryptoCompare
      registerFactory(new CryptoCompareService(), () -> { return new CryptoCompareService2(); });

      registerFactory(new EvvetiaService(), () -> { return new EvvetiaService2(); });

      // Rithmic
      registerFactory(new RithmicService3(RITHMIC_GATEWAY), () -> { return new RithmicService2(RITHMIC_GATEWAY); });
      registerDelegateFactory(new RithmicService(AMP), dwReq);
      registerFactory(new RithmicService3(AMP_RITHMIC_GATEWAY), () -> { return new RithmicService2(AMP_RITHMIC_GATEWAY); });
      registerFactory(new RithmicService3(UNITED_FUTURES_RITHMIC), () -> { return new RithmicService2(UNITED_FUTURES_RITHMIC); });
      registerFactory(new RithmicService3(TOP_STEP), () -> { return new RithmicService2(TOP_STEP); });
      registerFactory(new RithmicService3(MES_CAPITAL), () -> { return new RithmicService2(MES_CAPITAL); });
      registerFactory(new RithmicService3(DEEP_DISCOUNT), () -> { return new RithmicService2(DEEP_DISCOUNT); });
      registerFactory(new RithmicService3(STAGE5), () -> { return new RithmicService2(STAGE5); });
      registerFactory(new RithmicService3(TF4L), () -> { return new RithmicService2(TF4L); });
      registerFactory(new RithmicService3(TRADE_PRO_FUTURES), () -> { return new RithmicService2(TRADE_PRO_FUTURES); });
      registerFactory(new RithmicService3(OPTIMUS), () -> { return new RithmicService2(OPTIMUS); });
      registerFactory(new RithmicService3(ITG_RITHMIC), () -> { return new RithmicService2(ITG_RITHMIC); });
      registerFactory(new RithmicService3(ZYTRADE), () -> { return new RithmicService2(ZYTRADE); });
      registerFactory(new RithmicService3(GFF), () -> { return new RithmicService2(GFF); });
      registerFactory(new RithmicService3(CANNON), () -> { return new RithmicService2(CANNON); });
      registerFactory(new RithmicService3(IRB_RITHMIC), () -> { return new RithmicService2(IRB_RITHMIC); });
      registerDelegateFactory(new RithmicService(EC_RITHMIC), dwReq);
      // CQG
      registerFactory(new CqgBrokerService(CQG), () -> { return new CqgService(CQG); });
      registerFactory(new CqgBrokerService(AMP_CQG), () -> { return new CqgService(AMP_CQG); });
      registerFactory(new CqgBrokerService(CANNON_CQG), () -> { return new CqgService(CANNON_CQG); });
      registerFactory(new CqgBrokerService(DORMAN_CQG), () -> { return new CqgService(DORMAN_CQG); });
      registerFactory(new CqgBrokerService(OPTIMUS_CQG), () -> { return new CqgService(OPTIMUS_CQG); });
      registerFactory(new CqgBrokerService(DAW_CQG), () -> { return new CqgService(DAW_CQG); });
      registerFactory(new CqgBrokerService(DT), () -> { return new CqgService(DT); });
      registerFactory(new CqgBrokerService(BERKLEY_FUTURES), () -> { return new CqgService(BERKLEY_FUTURES); });
      registerFactory(new CqgBrokerService(ITG_CQG), () -> { return new CqgService(ITG_CQG); });
      registerFactory(new CqgBrokerService(EC_CQG), () -> { return new CqgService(EC_CQG); });
      registerFactory(new CqgBrokerService(UNITED_FUTURES), () -> { return new CqgService(UNITED_FUTURES); });
      registerFactory(new CqgBrokerService(STAGE5_CQG), () -> { return new CqgService(STAGE5_CQG); });
      registerFactory(new CqgBrokerService(GFF_CQG), () -> { return new CqgService(GFF_CQG); });
      registerFactory(new CqgBrokerService(IRB_CQG), () -> { return new CqgService(IRB_CQG); });
      // FXCM
      registerDelegateFactory(new FxcmService(), () -> { return new FxcmDelegate(); });
      // Global Data Feeds
      registerFactory(new GlobalDataFeedsService(), () -> { return new GdfService(); });
      registerFactory(new GainFxService(), () -> { return new CityIndexService(); });
      // True Data
      registerFactory(new TrueDataService(), () -> { return new TrueDataService2(); });

      registerFactory(new BitstampService(), () -> { return new BitstampService2(); });
      registerFactory(new BNProtocol(), () -> { return new BNService(); });
      registerFactory(new BinanceOptions(), () -> { return new BFService(); });
      registerFactory(new KrakenServiceDefinition(), () -> { return new KrakenService(); });
      registerFactory(new KrakenFuturesService(), () -> { return new KrakenFuturesService2(); });
      registerDelegateFactory(new CoinbaseService(), () -> { return new CoinbaseDelegate(); });
      registerFactory(new BrivaToService(), () -> { return new BrivaToService2(); });
      registerDelegateFactory(new TradeStationService3(), () -> { return new TSV3Delegate(); });
      registerDelegateFactory(new SchwabService(), () -> { return new SchwabDelegate(); });

      registerDelegateFactory(new FuturesService(), () -> { return new T4HostBroker(); });
      registerDelegateFactory(new FuturesService(EC_CTS, false, "EDGECLEAR"), () -> { return new T4HostBroker(); });

      registerFactory(new RithmicService3(EC_RITHMIC_GATEWAY), () -> { return new RithmicService2(EC_RITHMIC_GATEWAY); });
      registerDelegateFactory(new RithmicService(RITHMIC), dwReq);

      // These five services exist only in the enterprise edition.
      if(Strings.isEnterprise())
      {
        registerDelegateFactory(new IGService(), () -> { return new IGDelegate(); });
        registerFactory(new SelveViaService(), () -> { return new SelveViaService2(); });
        registerFactory(new SaxoBankService(), () -> { return new SaxoConnector(); });
        registerDelegateFactory(new LandeNiaService(), () -> { return new LandeNiaDelegate(); });
        registerDelegateFactory(new AlsaTorService(), () -> { return new AlsaTorDelegate(); });
      }
    }

    // Core and maximum are both 50 and the queue is unbounded, so at most 50 threads run and
    // further tasks wait in the queue. With core time-out allowed, threads idle for 10000 ms end,
    // so an idle pool shrinks to zero.
    executor = new ThreadPoolExecutor(50, 50, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> { Thread t = new Thread(r); t.setName("ServiceHome-" + refCount++); return t; });
    executor.allowCoreThreadTimeOut(true);

    backgroundExecutor = new ThreadPoolExecutor(50, 50, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> { Thread t = new Thread(r); t.setName("ServiceHome (BG) -" + backgroundCounter++); return t; });
    backgroundExecutor.allowCoreThreadTimeOut(true);
  }

  public static ThreadPoolExecutor getExecutor() { return executor; }
  public static ThreadPoolExecutor getExecutorService() { return getExecutor(); }

  private static void registerFactory(AbstractService descriptor, ServiceFactory f)
  {
    // Keyed by the descriptor's type, so registering a type again replaces both its descriptor and
    // its factory.
    serviceDescriptors.put(descriptor.getType(), descriptor);
    serviceFactories.put(descriptor.getType(), f);
  }

  // Wraps a newly created delegate into a service adapter each time a service is requested
  private static void registerDelegateFactory(AbstractService descriptor, DelegateFactory df)
  {
    serviceDescriptors.put(descriptor.getType(), descriptor);
    // The descriptor object is shared by every service this factory creates; only the delegate is
    // new each time.
    serviceFactories.put(descriptor.getType(), () -> { return new ServiceAdapter(new ConnectedService(descriptor, df.newDelegate())); });
  }

  private static String localize(String key, Object... args)
  {
    return ChartUtil.getString(key, args);
  }

  public static void setUpdatesEnabled(boolean val)
  {
    initialized = val;
  }

  public static boolean isUpdatesEnabled() { return initialized; }

  public static boolean isOrdersEnabled() { return initialized2; }

  public static void setOrdersEnabled(boolean orders)
  {
    initialized2 = orders;
  }

  public static boolean hasRithmicConnection()
  {
    // The local list hides the services field; connections come from getConnections.
    List<ServiceConnection> services = ServiceManager.getConnections();
    for(ServiceConnection conn : services)
    {
      Enums.ServiceType type = conn.getService().getType().getBaseService();
      // IB connections also count here, by their base service type.
      if(Util.in(type, Enums.ServiceType.RITHMIC, Enums.ServiceType.RITHMIC_GATEWAY, Enums.ServiceType.IB))
      {
        return true;
      }
    }
    return false;
  }

  /** Whether the service type of a configured connection passes the test. */
  private static boolean anyServiceType(java.util.function.Predicate<Enums.ServiceType> test)
  {
    for (ServiceConnection conn : services.getItems()) {
      if (conn != null && conn.getConnectionInfo() != null && test.test(conn.getConnectionInfo().getType()))
        return true;
    }
    return false;
  }

  /** Whether the service of a configured connection passes the test. */
  private static boolean anyService(java.util.function.Predicate<AbstractService> test)
  {
    for (ServiceConnection conn : services.getItems()) {
      if (conn != null && conn.getService() != null && test.test(conn.getService()))
        return true;
    }
    return false;
  }

  public static boolean isCqgEnabled() { return anyServiceType(Enums.ServiceType::isCQG); }
  /** Instrument definitions can be imported from files when the data import feature is licensed. */
  public static boolean isImportEnabled() { return FeatureAccess.hasFeature(Enums.Feature.DATA_IMPORT); }
  /** Custom continuous contracts can be made only with licensing on and a configured service that serves futures. */
  public static boolean isCustomContinuousAllowed() { return Licensing.isEnabled() && anyServiceType(t -> t.supports(Enums.InstrumentType.FUTURE)); }

  public static boolean isRithmicEnabled() { return anyServiceType(Enums.ServiceType::isRithmic); }

  public static boolean isCtsEnabled() { return anyServiceType(Enums.ServiceType::isCTS); }

  public static boolean isFxcmEnabled() { return anyServiceType(Enums.ServiceType::isFXCM); }

  public static boolean isIbEnabled() { return anyServiceType(Enums.ServiceType::isIB); }

  /** Currency conversion needs live rates, so it is on only while a configured service serves currency pairs. */
  public static boolean isConversionEnabled() { return hasInstrumentType(Enums.InstrumentType.CASH); }

  /** While a service is still connecting a missing rate may yet arrive, so a not-found converter is not kept. */
  public static boolean isCacheNotFound() { return isAnyServiceConnecting(); }

  /** The services that log in through an OAuth browser page. */
  public static boolean isOAuthEnabled() { return hasServiceType(Enums.ServiceType.TRADE_STATION, Enums.ServiceType.EVVETIA); }

  public static boolean isTickDataEnabled() { return anyService(AbstractService::supportsTickData); }

  public static boolean hasExchanges() { return anyService(AbstractService::isExchangeBased); }

  public static boolean isOptionsSupported() { return anyService(AbstractService::supportsOptions); }

  /** Custom continuous series, which roll from one expiring contract to the next, are made where File > New offers them. */
  public static boolean supportsRoll() { return isCustomContinuousAllowed(); }

  /** Instruments can be defined or imported where a service keeps its symbols locally. */
  public static boolean canDefineInstruments() { return anyService(AbstractService::usesLocalStorage); }

  /** Whether the back fill server has data for the instrument, or for any connected service when it is null. */
  public static boolean isBackFillSupported(MWInstrument instr) { return HistoricalBackfill.supportsBackFill2(instr); }
  /** Whether the back fill serves the futures alone: it is supported, but only through the CQG files (see allowsLegacyBackFill). */
  public static boolean isFuturesOnlyBackFill() { return HistoricalBackfill.isFuturesOnlyBackFill(); }

  public static boolean isInstrumentTradable(MWInstrument instr)
  {
    // Results are kept per instrument for the life of the class, since nothing here clears this
    // map. Two threads may both compute the value, and the later put wins.
    Boolean tradable = instrumentCache.get(instr);
    if(tradable != null) return tradable;
    tradable = HistoricalBackfill.supportsBackFill2(instr);
    instrumentCache.put(instr, tradable);
    return tradable;
  }
  // Other names that callers use for members above.
  public static long currentTime() { return getCurrentTime(); }
  public static List getDefaultInstrumentKeys() { return getDefaultSymbols(); }
  public static Account getDefaultAccount(MWInstrument instrument) { return getDefaultAccountForInstrument(instrument); }
  public static String getDefaultAccountId(MWInstrument instrument) { return getDefaultAccountIdFor(instrument); }
  /** Whether the account's broker links a bracket's stop and target natively (one fill cancels the other). */
  public static boolean supportsBracketOCO(Account account) { return supportsBracketOrders(account); }

  /** Whether the broker can link the orders as one OCO group: all of one account that supports OCO orders. */
  public static boolean supportsOCO(List<MWOrder> orders) {
    if (orders == null || orders.isEmpty()) return false;
    Account account = null;
    for (MWOrder o : orders) {
      if (o == null || o.getAccount() == null) return false;
      if (account == null) account = o.getAccount();
      else if (account != o.getAccount()) return false;
    }
    return supportsOcoOrders(account);
  }
  /** The connection a persist string ("name|id|SERVICE", see ConnectionID.getPersistString) names. */
  public static ConnectionID getSource(String persist) { return ConnectionID.get(persist); }
  public static List getDefaultWLColumns() { return getQuoteColumns(); }

  /** Whether the primary service quotes bid and ask but no last price. */
  public static boolean isQuoteFeed() {
    AbstractService s = getDefaultService();
    return s != null && s.hasBidAsk(null) && !s.hasLastPrice(null);
  }

  /** Whether the primary service gives a last price but no bid and ask. */
  public static boolean isLastOnlyFeed() {
    AbstractService s = getDefaultService();
    return s != null && s.hasLastPrice(null) && !s.hasBidAsk(null);
  }

  /** Whether no service is set up, so that prices come only from local data. */
  public static boolean isLocalFeed() { return getDefaultService() == null; }

  /** Whether the primary service is a simulated (demo) one. */
  public static boolean isDemoFeed() {
    AbstractService s = getDefaultService();
    return s != null && s.isSimulatedOnly();
  }

  /** Whether the primary service is read-only, so that nothing is saved to it. */
  public static boolean isReadOnly() {
    AbstractService s = getDefaultService();
    return s != null && s.isReadOnly();
  }
  public static long getServerTime() { return getCurrentTime(); }
  public static long getNow() { return getCurrentTime(); }
  public static long getTime() { return getCurrentTime(); }
  public static Workspace getCurrentWorkspace() { return getWorkspace(); }
  /** The workspace, whose config directory holds the program's settings files. */
  public static Workspace getConfig() { return getWorkspace(); }
  public static Workspace getAppPaths() { return getWorkspace(); }
  public static Account findAccount(String id) { return getAccountById(id); }
  public static Account getAccount(String id) { return getAccountById(id); }
  public static String getDefaultCurrency() { return getBaseCurrency(); }
  public static String getCurrency() { return getBaseCurrency(); }
  public static AbstractService getServiceSettings(ServiceType type) { return getServiceDescriptor(type); }
  public static void submitModifiedOrder(MWOrder order) { modifyOrder5(order); }
  public static ServiceConnection getConnectionFor(MWInstrument instrument) { return getConnection(instrument); }
  public static ServiceEvent getNewsServiceFor(MWInstrument instrument) { return getNewsService(instrument); }
  public static AbstractService getDescriptor(ServiceType type) { return getServiceDescriptor(type); }
  public static ServiceConnection findConnection(Account account) { return getConnectionForAccount(account); }
  public static ServiceConnection getConnection(Account account) { return getConnectionForAccount(account); }
  public static ServiceConnection findConnection(MWInstrument instrument) { return getConnection(instrument); }
  /** The service that streams the instrument's quotes. */
  public static ServiceEvent findService(MWInstrument instrument) { return getRealTimeService(instrument); }
  /** The instrument's real time service finds its ticker stale (see ServiceBase.isTickerStale). */
  public static boolean isTickerStale(MWInstrument instrument) {
    ServiceEvent se = getRealTimeService(instrument);
    return se instanceof ServiceBase && ((ServiceBase)se).isTickerStale(instrument);
  }
  /**
   * Held while tickers subscribe, unsubscribe or change the tickers they depend on, so those changes
   * reach the services one at a time. Reentrant: the thread that holds it may take it again, and
   * releases it as often as it took it.
   */
  private static final java.util.concurrent.locks.ReentrantLock contextLock = new java.util.concurrent.locks.ReentrantLock();
  public static void acquireContext() { contextLock.lock(); }
  public static void releaseContext() { contextLock.unlock(); }
  public static void lock() { acquireContext(); }
  public static void unlock() { releaseContext(); }

  /**
   * Begins a batch of ticker changes on every connection's service: the subscriptions that change
   * inside the batch are sent as one update when the matching endBatch() closes the outermost one.
   */
  public static void beginBatch()
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn != null && conn.getEvent() != null) conn.getEvent().beginUpdate();
    }
  }

  public static void endBatch()
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn != null && conn.getEvent() != null) conn.getEvent().endUpdate();
    }
  }
  public static ServiceEvent getHistoryService(MWInstrument instrument) { return getHistoricalService(instrument); }
  /** The service that serves the instrument's history. */
  public static ServiceEvent getServiceEvent(MWInstrument instrument) { return getHistoricalService(instrument); }
  /**
   * The key under which the history caches keep what is stored of the instrument at the bar size
   * (0 for ticks): its key, the size and its source, e.g. "ES:CME:1:RITHMIC"; the local files'
   * entry ends in ":LOCAL".
   */
  public static String getHistoryKey(MWInstrument instrument, int barSize, boolean localData) {
    return instrument.getKey() + ":" + barSize + ":" + instrument.getSourceType() + (localData ? ":LOCAL" : "");
  }
  public static String keyFor(MWInstrument instrument, int barSize, boolean localData) { return getHistoryKey(instrument, barSize, localData); }
  public static String instrumentKey(MWInstrument instrument, int barSize, boolean localData) { return getHistoryKey(instrument, barSize, localData); }
  public static String getCacheKey(MWInstrument instrument, int barSize, boolean localData) { return getHistoryKey(instrument, barSize, localData); }
  /**
   * The folder of historical_data that holds the service type's files: brokers of one platform
   * share their base service's folder (all CQG brokers "CQG").
   */
  public static String getDataDirName(Enums.ServiceType type) { return type.getName(); }
  /** The folder of the service the instrument's data comes from; "LOCAL" for an instrument with none. */
  public static String getDataDirName(MWInstrument instrument) {
    Enums.ServiceType type = instrument.getSourceType();
    return type == null ? "LOCAL" : getDataDirName(type);
  }
  /** The service keeps a tick history, so the tick files of a gap are written from what it sends. */
  public static boolean needsTickBackfill(MWInstrument instrument) { return hasTickData(instrument); }
  /**
   * Daily bars imported for the instrument serve both sessions: where extended-session daily bars
   * have files of their own (usesExtendedSession), they are written to those too.
   */
  public static boolean isDailyDataShared(MWInstrument instrument) { return usesExtendedSession(instrument); }
  /**
   * The service serves the history of expired contracts, so the past contracts of a continuous
   * series are fetched from it too rather than read only from the stored files.
   */
  public static boolean isUnrolled(MWInstrument instrument) { return supportsExpiredFutures(instrument); }
  /** The connection whose settings (ServiceInfo) apply to the instrument. */
  public static ServiceConnection getServiceConfig(MWInstrument instrument) { return getConnection(instrument); }
  /**
   * Throws the throwable as it is, checked or not, as Lombok's SneakyThrows does; it is declared to
   * return an exception only so that a caller can write "throw rethrow$(t)".
   */
  private static RuntimeException rethrow$(Throwable t) { throw ServiceManager.<RuntimeException>sneakyThrow(t); }
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T { throw (T)t; }
  public static List<Enums.ServiceType> getSupportedServiceTypes() { return getAvailableServiceTypes(); }
  /** One of the workspace's services deals in instruments of the type. */
  public static boolean supportsInstrumentType(Enums.InstrumentType type) { return Arrays.asList(getInstrumentTypes()).contains(type); }
  public static boolean isConnected(MWInstrument instrument) { return isInstrumentConnected(instrument); }
  /** Some service is connected. */
  public static boolean isConnected() { return isAnyServiceConnected(); }
  /** A connection of the service type is connected. */
  public static boolean isConnected(Enums.ServiceType type) {
    for (ServiceConnection conn : getConnectedConnections())
      if (conn.getServiceType() == type) return true;
    return false;
  }
  /** The connections of the workspace that are connected, in their order. */
  public static List<ServiceSession> getSessions() { return new ArrayList<ServiceSession>(getConnectedConnections()); }
  public static List<String> getSampleSymbols() { return getDefaultSymbols(); }
  public static List<Account> getAllAccounts() { return getAccounts(); }
  public static List<Account> allAccounts() { return getAccounts(); }
  public static List<Account> accountsFor(InstrumentType type) { return getAccountsForType(type); }
  public static List<Account> accountsFor(MWInstrument instrument) { return getAccountsForInstrument(instrument); }
  public static ServiceConnection findConnectionFor(MWInstrument instrument) { return getConnection(instrument); }
  public static boolean isFuture(MWInstrument instrument) { return instrument != null && instrument.isFuture(); }
  /** Default option chain columns: those of the primary connection's service. */
  public static List getCallColumns() { AbstractService s = getPrimaryConnection() == null ? null : getPrimaryConnection().getService(); return Util.list(s == null ? Columns.CallPut.CALL_COLS : s.getCallColumns()); }
  public static List getPutColumns() { AbstractService s = getPrimaryConnection() == null ? null : getPrimaryConnection().getService(); return Util.list(s == null ? Columns.CallPut.PUT_COLS : s.getPutColumns()); }
  /** Every option chain column a user may choose from. */
  public static List getCallColumnChoices() { return Util.list(Columns.CallPut.ALL_CALL_COLS); }
  public static List getPutColumnChoices() { return Util.list(Columns.CallPut.ALL_PUT_COLS); }
  public static Account findAccountFor(MWInstrument instrument) { return getDefaultAccountForInstrument(instrument); }
  public static long now() { return getCurrentTime(); }
  public static long nowMillis() { return getCurrentTime(); }
  public static boolean isStopSupported(Account account, MWInstrument contract) { return supportsStopOrders(account, contract); }
  public static boolean isStopLimitSupported(Account account, MWInstrument contract) { return supportsStopLimitOrders(account, contract); }
  public static boolean isHedging(Account account) { return supportsHedging(account); }
  /** The account's broker nets buys and sells of one instrument into a single position; as with hedging, simulated and replay accounts give false. */
  public static boolean isNetting(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsNetting();
  }
  /** The program's log is set to leave out informational messages (routine notices are then not logged). */
  public static boolean isQuiet() { return !Util.log.isLoggable(java.util.logging.Level.INFO); }
  /** The program's log takes debugging detail (level FINE or finer). */
  public static boolean isDebugEnabled() { return Util.log.isLoggable(java.util.logging.Level.FINE); }
  /** A trail order of the account holds its distance from the market (an amount) in the aux price: as for usesTrailOffset. */
  public static boolean isTrailAmountMode(Account account) { return usesTrailOffset(account); }
  /** A trail order of the account holds its stop price itself in the aux price: every account whose trails are not amounts. */
  public static boolean isTrailPriceMode(Account account) { return !usesTrailOffset(account); }
  /** A trail without a parent trails from the position's average price: accounts that net their position. */
  public static boolean isPositionTrail(Account account) { return isNetting(account); }
  /** Trail offsets of the account are given in pips by default: as for supportsPips. */
  public static boolean isUsePipsByDefault(Account account) { return supportsPips(account); }
  public static boolean usePipsForTrail(Account account) { return supportsPips(account); }
  /** The account's service is a simulated (paper) service, not a simulated account of the program. */
  public static boolean isSimulated(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().isSimulatedTrading();
  }
  /** Orders of the account expire at a date (good till date) rather than by a time in force; simulated and replay accounts use the time in force. */
  public static boolean usesExpiryDate(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsGTD();
  }
  /** Orders of the account take a time in force (the order tickets show it): every account whose orders do not expire at a date. */
  public static boolean supportsTif(Account account) { return !usesExpiryDate(account); }
  /** Orders of the account take an expiry date (the order tickets show it): as for usesExpiryDate. */
  public static boolean supportsExpiry(Account account) { return usesExpiryDate(account); }
  /** Exit orders can be attached to an entry order of the account: as for supportsCombinedOrders. */
  public static boolean isAttachedSupported(Account account) { return supportsCombinedOrders(account); }
  /** As isAttachedSupported, for options: the account's service must also trade options. */
  public static boolean isOptionAttachedSupported(Account account) {
    if (!supportsCombinedOrders(account)) return false;
    Account lead = account == null ? null : account.getLeadAccount();
    if (lead != null && (lead.isSimulatedAccount() || lead.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(lead);
    return sc != null && sc.getService() != null && sc.getService().supportsOptionOrders();
  }
  public static void submitOrder(MWOrder order, Refreshable refreshable) { placeOrder(order, refreshable); }
  public static void submitOrders(List<MWOrder> orders, Refreshable refreshable) throws MWException { placeOrders(orders, refreshable); }
  /** Places the order when it is new, otherwise sends its changes. */
  public static void modifyOrder(MWOrder order, Refreshable refreshable) { placeOrModify2(order, refreshable); }
  public static void submit(MWOrder order, Refreshable refreshable) { placeOrder(order, refreshable); }
  public static void modify(MWOrder order) { modifyOrder5(order); }
  /** Sends an order priced from the input (bid, ask, last...) moved by the offset in ticks. */
  public static void submitOrder(OrderAction action, OrderType orderType, Ticker ticker, Account acct, float quantity, TIF tif, OrderExpiry expiry, OrderInput price, int tickMove, ExitStrategy exitStrategy, Refreshable invoker) { sendOrderFromInput(action, orderType, ticker, acct, quantity, tif, expiry, price, tickMove, exitStrategy, invoker); }
  /** The account's broker keeps each position (ticket) apart and closes it by its ticket, as hedging brokers do. */
  public static boolean closesByPosition(Account account) { return supportsHedging(account); }
  /** Orders of a hedging (ticket) account name the trade (position ticket) they open or close, so exits are found and linked by trade id. */
  public static boolean supportsTradeIds(Account account) { return supportsHedging(account); }
  public static boolean usesParentTradeIds(Account account) { return supportsHedging(account); }
  /** Working orders of a hedging (ticket) account are entry orders that open a position of their own. */
  public static boolean usesEntryOrders(Account account) { return supportsHedging(account); }
  /** A trail of the account may keep a fixed distance, set in tens of ticks (see usesRelativeTrail). */
  public static boolean supportsTrailFixed(Account account) { return usesRelativeTrail(account); }
  public static boolean isExtendedDataSupported(MWInstrument instrument) { return hasExtendedData(instrument); }
  /** The instrument's service quotes a last (trade) price, so price alerts watch it rather than the bid or ask. */
  public static boolean usesLastPrice(MWInstrument instrument)
  {
    ServiceConnection conn = getConnectionFor(instrument);
    AbstractService service = conn == null ? null : conn.getService();
    return service != null && service.hasLastPrice(instrument);
  }
  /** A service of the workspace lists exchanges, so an instrument names its exchange. */
  public static boolean isExchangeSupported()
  {
    for (ServiceConnection sc : services.getItems())
      if (sc.getService() != null && sc.getService().isExchangeBased()) return true;
    return false;
  }
  /** The instrument's data comes from Barchart. */
  public static boolean isBarChartInstrument(MWInstrument instrument) { return instrument != null && instrument.getSourceType() == ServiceType.BARCHART; }
  /** The account's broker routes orders to a destination the user picks; simulated and replay accounts have no routes. */
  public static boolean supportsTradeRoutes(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsTradeRoutes();
  }
  /** Order presets (default quantity, type and exit offsets) matter for an instrument that an account of the workspace can trade. */
  public static boolean hasOrderPresets(MWInstrument instrument) { return !getAccountsForInstrument(instrument).isEmpty(); }
  /**
   * The leverage an order of the account can ask for, no leverage first: a Kraken account trades
   * spot pairs on margin up to five to one (as its orders on a position do, see KrakenService,
   * which sends the value and leaves an empty one out). Other accounts take none (empty).
   */
  public static List<NameValuePair> getLeverageOptions(Account account, MWInstrument instrument) {
    List<NameValuePair> list = new ArrayList<>();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null || sc.getConnectionInfo() == null || sc.getConnectionInfo().getType() != KRAKEN) return list;
    list.add(new NameValuePair("None", ""));
    for (int x = 2; x <= 5; x++) list.add(new NameValuePair(x + ":1", String.valueOf(x)));
    return list;
  }
  /** Orders of the account on the instrument can ask for a leverage (see getLeverageOptions). */
  public static boolean supportsLeverage(Account account, MWInstrument instrument) { return !getLeverageOptions(account, instrument).isEmpty(); }
  /**
   * The side effects an order of the account can have: the cross and isolated margin accounts of
   * a Binance connection borrow for an order or repay with it (the sideEffectType BNService sends,
   * none first); other accounts have none (empty).
   */
  public static List<NameValuePair> getSideEffectOptions(Account account) {
    List<NameValuePair> list = new ArrayList<>();
    Account lead = account == null ? null : account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(lead);
    if (sc == null || sc.getConnectionInfo() == null || sc.getConnectionInfo().getType() != BINANCE) return list;
    if (!Util.compare(lead.getType(), "CROSS-MARGIN") && !Util.compare(lead.getType(), "ISO-MARGIN")) return list;
    list.add(new NameValuePair("No side effect", "NO_SIDE_EFFECT"));
    list.add(new NameValuePair("Margin buy", "MARGIN_BUY"));
    list.add(new NameValuePair("Auto repay", "AUTO_REPAY"));
    return list;
  }
  /** Orders of the account can have a side effect (see getSideEffectOptions). */
  public static boolean supportsOrderOptions(Account account) { return !getSideEffectOptions(account).isEmpty(); }
  /** The time in force is shown for orders of the account; with no account (an order preset) it shows, since simulated and replay accounts always take one. */
  public static boolean tifVisible(Account account) { return account == null || supportsTif(account); }
  /** The expiry date is shown for orders of the account; with no account (an order preset), when a service of the workspace takes good till date orders. */
  public static boolean expiryVisible(Account account) { return account == null ? anyService(AbstractService::supportsGTD) : supportsExpiry(account); }
  /** The trade route is shown for orders of the account; with no account (an order preset), when a service of the workspace routes orders. */
  public static boolean tradeRouteVisible(Account account) { return account == null ? anyService(AbstractService::supportsTradeRoutes) : supportsTradeRoutes(account); }
  /** Stop and limit offsets can be given in pips: simulated and replay accounts, and accounts whose service trades currencies. */
  public static boolean supportsPips(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsPipCost();
  }
  /** The account's broker takes a display (iceberg) quantity for the instrument; simulated and replay accounts do not. */
  public static boolean supportsMaxShowQty(MWInstrument instrument, Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsMaxShowQty(instrument);
  }
  public static void submitOCOOrders(List<MWOrder> orders, Refreshable refreshable) throws MWException { placeOCOOrders(orders, refreshable); }
  public static void placeOCOOrders(Refreshable refreshable, MWOrder... orders) { placeOCOOrders(new ArrayList<MWOrder>(Arrays.asList(orders)), refreshable); }
  /** Places the orders of a client side group one by one; the program holds the group (see OrderDirectory.createClientOCO). */
  public static void placeClientOrders(List<MWOrder> orders, Refreshable refreshable) {
    for (MWOrder o : orders) placeOrder(o, refreshable);
  }
  public static void invokeAll(List tasks, long timeout, boolean background) { invokeServiceTasks(tasks, timeout, background); }
  /**
   * Places a new parent order with its stop (or trail) and limit exits as one bracket: the legs are
   * set on the parent, and placeOrder sends them with it.
   */
  public static void submitBracketOrder(MWOrder parent, MWOrder stopTrailOrder, MWOrder limitOrder, Refreshable refreshable) throws MWException {
    if (parent != null) {
      if (parent.getStopTrailOrder() != stopTrailOrder) parent.setStopTrailOrder(stopTrailOrder);
      if (parent.getLimitOrder() != limitOrder) parent.setLimitOrder(limitOrder);
    }
    placeOrder(parent, refreshable);
  }
  /** A trail order of the account gives its distance from the market (an offset), not a trigger price: as for isRestrictedAccount. */
  public static boolean usesTrailOffset(Account account) { return isRestrictedAccount(account); }
  /** The account's trails go as a distance in tens of ticks, as the relative offsets of hedging accounts do. */
  public static boolean usesRelativeTrail(Account account) { return supportsHedging(account); }
  /** Whether positions of the account can be closed by a close position order: simulated and replay accounts can, others when their broker can. */
  public static boolean supportsClosePosition(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsClosePosition();
  }
  /** A netting account edits exits through the order dialog, as its position is one net quantity. */
  public static boolean prefersOrderDialog(Account account) { return isNetting(account); }
  /** A net close (one order for the whole net position) is made for simulated and replay accounts. */
  public static boolean supportsNetClose(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    return account != null && (account.isSimulatedAccount() || account.isReplay());
  }
  /** A single position (ticket) of the account can be closed on its own: simulated and replay accounts, and brokers that close by ticket. */
  public static boolean supportsPositionDialog(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsCloseByTicket();
  }
  /** The instrument's data comes from CQG. */
  public static boolean isCqgSource(MWInstrument instrument) { return instrument != null && instrument.getSourceType() != null && instrument.getSourceType().isCQG(); }
  /** A CQG connection of the workspace can serve the instrument. */
  public static boolean hasCqgService(MWInstrument instrument)
  {
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getServiceType() != null && conn.getServiceType().isCQG() && conn.getService() != null && conn.getService().supportsInstrument(instrument)) return true;
    }
    return false;
  }
  /** A cancel asked for by closing all (the pause) or a stop by the shutdown ends running downloads. */
  public static boolean isCancelRequested() { return isPaused(); }
  public static boolean isStopRequested() { return isShuttingDown(); }
  /** A request a service was about to send is dropped once the program shuts down. */
  public static boolean isCancelled() { return isShuttingDown(); }

  /** True once the program has begun to close its services; work still running then stops quietly. */
  public static boolean isShuttingDown() { return shutdown; }
  public static boolean isShutdown() { return shutdown; }
  /** Set when the console begins to close and cleared again when the user cancels the close. */
  public static void setShuttingDown(boolean b) { shutdown = b; }

  /** The last step of closing the program: marks the shutdown, closes the connections and stops the executors. */
  public static void cleanup()
  {
    shutdown = true;
    reset();
    shutdownExecutors();
  }

  private static int updatesSuspended = 0;
  private static boolean refreshDeferred = false;

  /** Holds back the listeners' refresh (see scheduleRefresh) while the console rearranges its docks; calls nest. */
  public static synchronized void suspendUpdates() { updatesSuspended++; }

  /** Ends a suspendUpdates; the last one runs the refresh that was held back meanwhile, if any. */
  public static synchronized void resumeUpdates()
  {
    if (updatesSuspended > 0 && --updatesSuspended == 0 && refreshDeferred)
    {
      refreshDeferred = false;
      Globals.submitUpdateDelayed(refreshTask, 50L);
    }
  }

  /** The columns of the open positions table. */
  public static List getOpenTableSettings() { return getPositionColumns(); }
  /** The columns of the closed positions table. */
  public static List getClosedTableSettings() { return getClosedPositionColumns(); }
  /** The columns of the position summary (net position) table. */
  public static List getSummaryTableSettings() { return getPositionSummaryColumns(); }
  /** The columns of the working orders table. */
  public static List getOpenOrderColumns() { return getOrderColumns(); }
  /** The columns of the filled orders table: those of the order table less the ones that only a working order has. */
  public static List getFilledOrderColumns() { return getDisplayOrderColumns(); }
  /** The columns a watch list offers. */
  public static List getColumnInfoList() { return getDefaultWLColumns(); }
  public static List getWatchListColumns() { return getDefaultWLColumns(); }
  /** The column infos a new watch list's table starts with. */
  public static List getSettings() { return getDefaultWLColumns(); }

  /** The summary (net position) table is shown when an account nets its orders. */
  public static boolean isSummaryVisible() { return hasNetOrderAccount(); }

  /** Positions are laid out combined, the summary first, when every account nets its orders (there is at least one). */
  public static boolean isCombinedLayout()
  {
    List<Account> accounts = getAccounts();
    if (Util.isEmpty(accounts)) return false;
    for (Account acct : accounts)
      if (!acct.isNetOrders()) return false;
    return true;
  }

  /** What a chart shows while it has no graph: "not connected" when live with no data service up, else "loading data". */
  public static javafx.scene.control.Label createPlaceholder(replay.ReplayManager rm)
  {
    boolean offline = (rm == null || !rm.isReplay()) && !hasConnectedDataService();
    return new javafx.scene.control.Label(getString(offline ? "MSG_NOT_CONNECTED" : "LBL_LOADING_DATA"));
  }

  /** Whether the open positions table stays in the combined layout (preference). */
  public static boolean isOpenPanelPinned() { return AppConfig.isOpenPositionsPinned(); }

  /** The closed positions table is shown when simulated trading is on or a service reports closed positions. */
  public static boolean isClosedVisible()
  {
    if (Account.isSimulatedEnabled()) return true;
    for (ServiceConnection sc : services.getItems())
      if (sc.getService() != null && sc.getService().supportsClosedPositions()) return true;
    return false;
  }

  /** Orders can be sent for the account: it is not read-only, and it is simulated or its connection is up. */
  public static boolean isAccountTradable(Account account)
  {
    if (account == null || account.isReadOnly()) return false;
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    return isAccountConnected(account);
  }

  /** The account's service can close a position in one request (simulated accounts always can). */
  public static boolean isAccountClosable(Account account)
  {
    if (account == null) return false;
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsPositionClose();
  }

  public static boolean isTradeable(MWInstrument instrument) { return canTradeInstrument(instrument); }

  /** Bid/ask history is available for the instrument, or with null, from any service. */
  public static boolean hasBidAskData(MWInstrument instrument) { return hasBidAskHistory(instrument); }

  public static boolean isNewsAvailable() { return hasNewsService(); }
  public static boolean isNewsSupported() { return hasNewsService(); }
  public static boolean isPositionsSupported() { return supportsPositions(); }

  /** A service of the workspace reports account balances. */
  public static boolean isBalancesSupported()
  {
    for (ServiceConnection sc : services.getItems())
      if (sc.getService() != null && sc.getService().supportsBalances()) return true;
    return false;
  }

  public static boolean isBalancesAvailable() { return isBalancesSupported(); }
  public static boolean isPositionsAvailable() { return supportsPositions(); }

  /** A service of the workspace has position tracking on. */
  public static boolean isPositionsEnabled()
  {
    for (ServiceConnection sc : services.getItems())
      if (sc.getService() != null && sc.getService().isPositionsEnabled()) return true;
    return false;
  }

  /** A service of the workspace has balances on. */
  public static boolean isBalancesEnabled()
  {
    for (ServiceConnection sc : services.getItems())
      if (sc.getService() != null && sc.getService().isBalanceEnabled()) return true;
    return false;
  }

  /** Every service connection of the workspace. */
  public static List getServices() { return services.getItems(); }

  /** The workspace the service manager works for (its settings and config folder), or null before one is loaded. */
  public static Workspace getInstance() { return getWorkspace(); }

  /** Makes the workspace the current one, with a connection for each of its services; null leaves none. */
  public static void setCurrentWorkspace(Workspace workspace) { loadWorkspace(workspace); }

  /**
   * The workspace's service list was changed and saved: the connections built from the old list
   * are closed and dropped (see reset), so the next setCurrentWorkspace builds them anew.
   */
  public static void onConfigLoaded() { reset(); }

  /** Forgets what was cached about the old connections: the server-time source and the crypto-feed answer. */
  public static void clearActiveState()
  {
    synchronized(ServiceManager.class)
    {
      activeConnection = null;
      connectedCache = null;
    }
  }

  /** The end of a workspace switch: the accounts are reloaded and the listeners refreshed (see scheduleRefresh). */
  public static void finishSwitch() { scheduleRefresh(); }

  /**
   * Readies the current workspace's connections before the services start: when they were dropped
   * after the workspace was set (see onConfigLoaded), they are built anew from it.
   */
  public static void prepare()
  {
    if (workspace != null && services.isEmpty()) loadWorkspace(workspace);
  }

  /** Loads the history and roll-date caches before the services connect (see start). */
  public static void activate() { start(); }

  /** Connects the workspace's services, telling the progress of each. */
  public static void startServices(ProgressListener listener) throws MWException { connectServices(listener); }

  /** Disconnects every service. */
  public static void disconnect() { disconnectAll(); }

  /** The program works online: the user did not choose to work offline at the login prompt. */
  public static boolean isOnline() { return !isOffline(); }

  /** The end of loading a workspace: the connected services start (see startConnections). */
  public static void finishLoad() { startConnections(); }

  /** The service connections that are switched on (connected or connecting). */
  public static List getActiveServices()
  {
    List list = new ArrayList();
    for (ServiceConnection sc : services.getItems())
      if (sc.isActive()) list.add(sc);
    return list;
  }

  /** The book of the instrument comes by order (each resting order of a level); with null, from any service of the workspace. */
  public static boolean supportsOrderDetail(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
        if (conn.getService() != null && conn.getService().supportsMarketByOrder(null)) return true;
      return false;
    }
    ServiceEvent event = getRealTimeService(instrument);
    return event != null && event.getService().supportsMarketByOrder(instrument);
  }

  /** The book's levels of the instrument name the market makers behind their size; with null, from any service of the workspace. */
  public static boolean supportsMarketMakers(MWInstrument instrument)
  {
    if (instrument == null)
    {
      for (ServiceConnection conn : services.getItems())
        if (conn.getService() != null && conn.getService().supportsMarketMakers(null)) return true;
      return false;
    }
    ServiceEvent event = getRealTimeService(instrument);
    return event != null && event.getService().supportsMarketMakers(instrument);
  }

  /** The program cancels the working exits of a closed position of the account itself: a live account whose broker does not hold the exits on its side. */
  public static boolean isEligibleAccount(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && !sc.getService().isServerSideBrackets();
  }

  /** The instrument is quoted by bid and ask only, with no trade price, so its bars are built from the midpoint. */
  public static boolean supportsMidpoint(MWInstrument instrument)
  {
    AbstractService service = instrument == null ? null : getService(instrument);
    return service != null && service.hasBidAsk(instrument) && !service.hasLastPrice(instrument);
  }

  /** The least distance a dragged limit or stop of the account keeps from the quote: one price increment of the instrument. */
  public static float getPriceOffset(Account account, MWInstrument instrument) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    float increment = sc == null || sc.getService() == null ? 0 : sc.getService().getPriceIncrement(instrument);
    return increment > 0 ? increment : instrument.getMinTickFloat();
  }

  /** Executions of the account carry a P&L: simulated and replay accounts, and accounts whose service reports P&L. */
  public static boolean supportsPL(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsPnl();
  }

  /** The account's broker reports the realised P&L of its trades (its trade history), so it is not computed here. */
  public static boolean hasServicePnl(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsTradeHistory();
  }

  /** The account's broker reports the P&L with its positions, open and closed, so it is not computed here. */
  public static boolean hasPositionPnl(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsClosedPositions();
  }

  /** A service of the workspace has a futures contract table, so an execution's contract symbol can be looked up in it. */
  public static boolean isContractLookupEnabled()
  {
    for (ServiceConnection sc : services.getItems())
      if (sc.getServiceType() != null && !Util.isEmpty(SymbolUtil.getSymbolList(sc.getServiceType()))) return true;
    return false;
  }

  /** The account's service gives a trail's distance on the other side of its base (below it for a buy), as older trail orders did. */
  public static boolean isLegacyTrailMode(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().isLegacyTrail();
  }

  /** The account's service trails an adjusted exit from the other side, and trails without a parent from the market rather than the position's price. */
  public static boolean isReverseTrail(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().isReverseTrail();
  }

  /** The account's service sends quotes with bid and ask the other way round (bid above ask), so order bounds take them as they stand. */
  public static boolean isBidAskSwapped(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().isBidAskSwapped();
  }

  /** Quantities of the account are whole numbers: a live account whose service takes no fractional quantities. */
  public static boolean useIntegerQuantity(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && !sc.getService().supportsFractionalQuantity();
  }

  /** Executions of the account name the position (ticket) they open or close: a live account whose service keeps positions by ticket. */
  public static boolean supportsPositionIds(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsPositionTickets();
  }

  /** A trail of the account keeps the wide step (50 ticks) from its base: a live account whose service trades forex, priced in fractions of a pip. */
  public static boolean isWideStep(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    return sc != null && sc.getService() != null && sc.getService().supportsPipCost();
  }

  /** A trail of the account shows its aux price as the order price: the aux price is a trigger price there, not an offset (see usesTrailOffset). */
  public static boolean showsAuxPrice(Account account) { return !usesTrailOffset(account); }

  /** The instrument is combined from other contracts (a custom formula or a custom continuous contract), so its bars keep the price. */
  public static boolean isCombinedContract(MWInstrument instrument) { return instrument != null && SymbolUtil.isSynthetic(instrument); }

  /** A trail of the account moves by whole trail points (at least 10, as the order dialogs offer): the relative trails of hedging accounts (see usesRelativeTrail). */
  public static boolean supportsTrailPoints(Account account) { return usesRelativeTrail(account); }

  /** The instrument is quoted by bid and ask only (no trade price), so midpoint bars are its default; a null instrument asks the first connection's service. */
  public static boolean isMidpointAllowed(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.hasBidAsk(instrument) && !service.hasLastPrice(instrument);
  }

  /** Strategies fill on the bid and ask by default where the market is quoted by bid and ask only (see isMidpointAllowed). */
  public static boolean isFillOnBidAskDefault(MWInstrument instrument) { return isMidpointAllowed(instrument); }

  /** The last price is listed among the indicators unless the service gives no trade price; a null instrument asks the first connection's service. */
  public static boolean isLastIncluded(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service == null || service.hasLastPrice(instrument);
  }

  /** The settlement indicator is listed where the services of the workspace carry futures, whose settlement prices it shows. */
  public static boolean isSettlementIncluded() { return hasInstrumentType(Enums.InstrumentType.FUTURE); }

  /** The instrument's service sends its book by order (market by order). */
  public static boolean supportsMboFor(MWInstrument instrument)
  {
    AbstractService service = instrument == null ? null : getService(instrument);
    return service != null && service.supportsMarketByOrder(instrument);
  }

  /** The service quotes trades (a last price) besides bid and ask, so the full quote columns are shown; a null instrument asks the first connection's service. */
  public static boolean supportsFullQuotes(MWInstrument instrument)
  {
    AbstractService service = getService(instrument);
    return service != null && service.hasLastPrice(instrument);
  }

  /** A BarChart connection of the workspace serves the instrument: BarChart gives continuous contracts of its own. */
  public static boolean hasContinuousService(MWInstrument instrument)
  {
    if (instrument == null) return false;
    for (ServiceConnection conn : services.getItems())
    {
      if (conn.getService() != null && conn.getService().isBarchart() && conn.getService().supportsInstrument(instrument)) return true;
    }
    return false;
  }

}
