/*
 * Static hub that holds the applied workspace's connections, the known accounts with their id
 * index, and every registered service definition and factory. It uses them to route each order,
 * modify, cancel and position close. Simulated and replay orders are filled or tracked locally,
 * client-side orders are kept in OrderDirectory, and live orders go to the Service whose sessions
 * contain the account. AccountGroup trade-copier accounts are handled by cloning orders onto the
 * lead account and, once it accepts, onto each enabled follower. The rest answers capability and
 * table-column questions by polling the connections, with entry 0 of externalServices serving as
 * the primary connection.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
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
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.util.Refreshable;
import data.InstrumentDef;
import app.cloud.AppSettings;
import registry.ComponentRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.concurrent.ThreadPoolExecutor;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.ThemedStage;
import javafx.stage.Stage;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.service.TradeCopier.AccountGroup;
import com.melsanex.platform.service.TradeCopier.CopierLink;
import com.melsanex.platform.service.TradeCopier.FollowerEntry;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.ui.component.HideWarningPane;
import lombok.SneakyThrows;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.LiveTicker;
import java.util.Collection;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.TIF;
import java.util.concurrent.Callable;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.ui.util.OrderPresetListener;
import copier.CopyLeadSettings;
import app.data.PositionInfo;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.ServiceType.GOOGLE;
import static com.melsanex.platform.common.Enums.TIF.DAY;
import static com.melsanex.platform.common.Enums.TIF.GTC;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_ORDER_REJECTED;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.PositionModels.PositionWrapper;
import java.util.Map.Entry;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import app.cloud.License;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.service.binance.BFService;
import com.melsanex.platform.service.binance.BNService;
import com.melsanex.platform.service.binance.BinanceServiceDefinition;
import com.melsanex.platform.service.binance.BinanceSettings;
import com.melsanex.platform.service.ig.IGDelegate;
import com.melsanex.platform.service.ig.IGSettings;
import com.melsanex.platform.service.rithmic.RithmicConnection;
import com.melsanex.platform.service.rithmic.RithmicService;
import com.melsanex.platform.service.rithmic.RithmicService2;
import com.melsanex.platform.service.rithmic.RithmicService3;
import com.melsanex.platform.service.services.DelegatingService;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.tradestation.TSV3Delegate;
import com.melsanex.platform.service.tradestation.TradeStationSettings;
import app.feed2.BarChartConfig;
import app.feed2.BarChartService;
import bitstamp.BitstampService;
import bitstamp.BitstampSettings;
import schwab.logon.BSService;
import chart.study.BSSettings;
import app.cityindex.CityIndexService;
import app.cityindex.CityIndexSettings;
import coinbase.CoinbaseDelegate;
import coinbase.CoinbaseSettings;
import account.CqgService;
import cqg.CqgSettings;
import app.cryptocompare.CryptoCompareService;
import cryptocompare.CryptoCompareSettings;
import app.brivato.BrivaToService;
import brivato.DalraLioConnection;
import app.brivato.DalraLioDelegate;
import app.brivato.ServiceSettings;
import alsator.DxtDelegate;
import alsator.DxtSettings;
import feed.FeedService;
import feed.FeedSettings;
import app.pridaria.FXCMDelegate;
import fxcm.FXCMSettings;
import app.feed.search.GdfService;
import gdf.GdfSettings;
import google.GoogleService;
import google.GoogleSettings;
import app.tws.quote.IBServiceConfig;
import ib.IBTradingConfig;
import app.tws.quote.InteractiveBrokersService;
import app.fenlabex.FenlaBexDelegate;
import fenlabex.FenlaBexSettings;
import app.feed.KrakenFuturesService;
import app.feed.KrakenFuturesSettings;
import app.kraken.KrakenService;
import kraken.KrakenSettings;
import schwab.SchwabService;
import schwab.SchwabStreamer;
import streamfeed.StreamFeedDelegate;
import streamfeed.StreamFeedSettings;
import broker.t4.T4Delegate;
import broker.t4.T4Settings;
import evvetia.EvvetiaService;
import evvetia.EvvetiaSettings;
import app.truedata.TrueDataService;
import truedata.TrueDataSettings;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import static com.melsanex.platform.common.Enums.ServiceType.*;

public class AccountService
{
  /**
   * Accounts registered through addAccount and dropped through removeAccount, with no duplicates.
   * refreshAccounts appends them to the extended account list it publishes. The list is created in
   * the static block below, not here.
   */
  private static SafeList callbackLock;
  /**
   * Connections walked by the capability checks, the table-column builders, placeOrders and the
   * start and stop helpers. Each entry is cast to ServiceConnection when it is read.
   */
  private static SafeList services = new SafeList();
  /**
   * Maps a position id to the System.currentTimeMillis() value of its last live close request.
   * closePosition3 reads it to refuse a repeat close of the same position within 2000 ms.
   */
  private static Map orderCache = Collections.synchronizedMap(new HashMap());
  /**
   * Service definitions keyed by ServiceType, filled by registerService and
   * registerDelegateService. getService reads this map and calls registerServices again when it
   * finds it empty.
   */
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Service activeService;
  private static Workspace workspace;
  /**
   * Memo for hasCashOrCryptoType, where null means not computed yet. applyWorkspace and shutdown
   * set it back to null, so the next call scans the new set of connections.
   */
  private static Boolean cachedEnabled = null;
  /**
   * Backing flag for isOfflineMode and setOfflineMode. The static block sets it to false.
   */
  private static boolean busy;
  private static boolean enabled=false;
  private static Map cache = Collections.synchronizedMap(new HashMap());
  /**
   * Service that getServerTime uses as its clock. It is assigned only inside getServerTime, so
   * once a service has been picked every later call reuses it.
   */
  private static Service primaryService;
  /**
   * Connections of the applied workspace, one ServiceConnection per ServiceInfo, in workspace
   * order. Entry 0 is the primary connection and the fallback for most instrument lookups.
   * applyWorkspace replaces the contents and shutdown clears them.
   */
  private static SafeList externalServices = new SafeList();
  private static Map serviceFactoryMap = Collections.synchronizedMap(new HashMap());
  /**
   * allAccounts plus preferredAccounts plus the replay accounts, rebuilt by loadAccounts.
   * getExtraAccounts returns this list and closeAllPositions walks it.
   */
  private static SafeList otherAccounts = new SafeList();
  /**
   * Accounts returned by getDefaultAccounts. loadAccounts appends them after allAccounts when it
   * rebuilds otherAccounts and the id index.
   */
  private static SafeList preferredAccounts = new SafeList();
  /**
   * Index from account id to Account over everything in otherAccounts, rebuilt only by
   * loadAccounts. getAccountById is a plain lookup in this map, so a newly appeared account is not
   * found by id until loadAccounts has run again.
   */
  private static Map accountMap2 = Collections.synchronizedMap(new HashMap());
  /**
   * Factories keyed by ServiceType. createService asks the factory for a type to build a fresh
   * Service, calling registerServices first if the map is empty.
   */
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());
  /**
   * While this is set, shouldAutoLogin, hasStartableService and stopAllConnections return early
   * without doing their work.
   */
  private static boolean ignoreErrors;
  private static boolean autoReconnect = true;
  /**
   * Guard shared by the three client-side warning dialogs, so only one of them is queued at a
   * time. The same flag also backs isReadOnly and setReadOnly.
   */
  private static boolean initialized2;
  /**
   * Listeners called by notifyConnected and notifyDisconnectedWithMessage, in the order they were
   * added.
   */
  private static SafeList connectionListeners = new SafeList();
  /**
   * Listeners whose onStart2 runs after the account lists change, and whose onStop runs in
   * fireRefreshComplete.
   */
  private static SafeList accountListeners = new SafeList();
  /**
   * Accounts from simulation, from every connection and, when copy trading is enabled, the copier
   * accounts. getAllAccounts returns this list.
   */
  private static SafeList allAccounts = new SafeList();
  /**
   * Extended account list written by refreshAccounts: allAccounts plus the callbackLock accounts
   * plus the replay accounts.
   */
  private static SafeList accountListeners2 = new SafeList();
  /**
   * Counters that number the worker threads of the two pools created in registerServices.
   */
  private static int homeThreadCount = 1;
  private static int backgroundThreadCount = 1;
  /**
   * Pool that invokeAllTasks uses when background is false. registerServices creates it and
   * shutdownExecutors stops it.
   */
  private static ThreadPoolExecutor executor;
  private static ThreadPoolExecutor backgroundExecutor;
  /**
   * Per-instrument memo for isInstrumentSupported(MWInstrument). Entries are only added, so the
   * first answer for an instrument is kept.
   */
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());

  /**
   * Assigns callbackLock and resets the offline flag. This block runs before the later static
   * block that calls registerServices, because static initializers run in textual order.
   */
  static
  {
    callbackLock = new SafeList();
    AccountService.busy = false;
  }

  /**
   * Merges the exchanges, instruments and watch lists offered by each given service into the ones
   * saved in ws, then writes them back. Items are matched by upper-cased symbol or name, so an
   * item already present in any letter case wins and the service's copy is skipped. When a service
   * of a Rithmic, CQG or CTS type is present, it also adds front-contract continuous futures and
   * category watch lists. It then fills in default order presets and, when ws is the workspace
   * already in use, reloads the in-memory tables.
   */
  public static void loadWorkspace(Workspace ws, List services, ProgressListener monitor) {
    boolean refreshed = false;
    // Reloading the workspace already in use: open analyses and other work are saved first, and
    // refreshed makes the tail of the method reload Currency, Exchange, MWInstrument, WatchLists
    // and the presets.
    if (workspace != null && CommonUtil.equal(ws.getName(), workspace.getName())) {
      GlobalActions.saveAnalyses();
      GlobalActions.saveAll();
      refreshed = true;
    }

    if (monitor != null) {
      monitor.setMessageAndAdvance(localize("MSG_LOADING_INSTRUMENTS", new Object[0]), 10.0D);
    }
    // Creates the config directory before anything is saved into it. It is created again before
    // the presets are written.
    ws.getConfigDir().mkdirs();
    Currency.save(ws, Currency.getDefaults());


    // Two lists are kept in step: the Exchange beans to save, and their upper-cased symbols for
    // duplicate checks. The loop's update clause adds symbol after the body has set it, so each
    // exchange adds exactly one key.
    List mexchanges = Exchange.load(ws);
    List exchanges = new ArrayList();
    String symbol;
    for (Iterator it$ = mexchanges.iterator(); it$.hasNext(); exchanges.add(symbol.toUpperCase())) {
      Exchange ex = (Exchange)it$.next();
      symbol = ex.getSymbol().toUpperCase();
    }

    // Same pattern for instruments: mInstruments holds the beans to save and instruments holds
    // their upper-cased symbols.
    List mInstruments = MWInstrument.load(ws);
    List instruments = new ArrayList();
    for (Iterator it$ = mInstruments.iterator(); it$.hasNext(); instruments.add(symbol.toUpperCase())) {
      MWInstrument i = (MWInstrument)it$.next();
      symbol = i.getSymbol().toUpperCase();
    }

    // mWatchLists collects new NamedStringList lists from the services. wlJSON starts with the raw
    // JSON objects already saved in the file. watchLists holds the upper-cased names of both, for
    // duplicate checks.
    List mWatchLists = new ArrayList();
    List watchLists = new ArrayList();
    List wlJSON = new ArrayList();
    try {
      // A missing, empty or unreadable watchlists file is only printed. The saved lists then stay
      // empty and service lists are still merged below.
      String wlStr = CommonUtil.readFile(Workspace.findFile(ws, "watchlists"));
      if (!CommonUtil.isEmpty(wlStr)) {
        JSONArray arr = new JSONArray(wlStr);
        List l = arr.asObjList();
        JSONObject obj;
        // Each saved object is kept unchanged in wlJSON, and its upper-cased name marks that name
        // as taken.
        for (Iterator i$ = l.iterator(); i$.hasNext(); wlJSON.add(obj)) {
          obj = (JSONObject)i$.next();
          String name = obj.str("name");
          watchLists.add(name.toUpperCase());
        }
      }


    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Only the first service whose type is Rithmic, CQG or CTS is picked. Later services of those
    // types add no continuous futures or category lists.
    ServiceInfo rithmicService = null;
    for (Iterator i$ = services.iterator(); i$.hasNext(); ) {
      ServiceInfo si = (ServiceInfo)i$.next();
      if (si.getType().isRithmic() || si.getType().isCQG() || si.getType().isCTS()) {
        rithmicService = si;
        break;
      }
    }
    for (Iterator i$ = services.iterator(); i$.hasNext(); ) {
      ServiceInfo si = (ServiceInfo)i$.next();
      // Looks up the service definition by type. Its exchange choices, instruments and watch lists
      // are added only when their upper-cased key is new.
      AbstractService sc = AccountService.getService(si.getType());

      for (Iterator j$ = sc.getExchangeChoices().iterator(); j$.hasNext(); ) { ChoiceItem item = (ChoiceItem)j$.next();
        String s = item.getKey().toUpperCase();
        if (!exchanges.contains(s)) {
          mexchanges.add(new Exchange(s, CommonUtil.stringValue(item.getValue())));
          exchanges.add(s);
        }
      }
      for (Iterator j$ = sc.getInstruments().iterator(); j$.hasNext(); ) { InstrumentDef instr = (InstrumentDef)j$.next();
        String s = instr.getSymbol().toUpperCase();
        if (!instruments.contains(s)) {
          // The instrument is tagged with the connection of the service it came from before it is
          // converted and stored.
          instr.setConnectionId(si.getConnectionID());
          mInstruments.add(instr.toMWInstrument());
          instruments.add(s);
        }
      }
      // On the Edge brand only FENLABEX watch lists are merged.
      if ((!AppSettings.isEdgeBrand()) || (si.getType() == Enums.ServiceType.FENLABEX))
      {
        for (Iterator j$ = sc.getWatchLists().iterator(); j$.hasNext(); ) { NamedStringList nsl = (NamedStringList)j$.next();
          String s = nsl.getName().toUpperCase();
          if (!watchLists.contains(s)) {
            mWatchLists.add(nsl);
            watchLists.add(s);
          }
        }
      }
    }

    if (rithmicService != null) {
      boolean cqg = rithmicService.getType().isCQG();
      Map cat = new HashMap();
      // Each ChoiceItem value is a ProductDef. Its symbol is the key in cat, and its category is
      // what buildFuturesWatchlist later matches on.
      for (Iterator i$ = SymbolUtil.listSymbols(rithmicService.getType()).iterator(); i$.hasNext(); ) { ChoiceItem item = (ChoiceItem)i$.next();
        ProductDef def = (ProductDef)item.getValue();
        String sym = def.getSymbol();
        String s = sym;
        // For CQG the display symbol is normalized, while the raw symbol stays the key in cat and
        // becomes the base symbol and underlying.
        if (cqg) s = SymbolUtil.normalizeCqgCode(sym);
        // Products whose code is in this fixed list get neither a continuous instrument nor a
        // category entry.
        if (!CommonUtil.contains(s, new String[] { "SG", "SMC", "SP", "NC", "NKD", "B5", "TEC", "LB5", "LTEC" })) {
          cat.put(sym, def.getCategory());
          // Each kept product becomes a CUSTOM_CONTINUOUS instrument named "@" plus the symbol,
          // with contract number 0 and the product's exchange, tick size and currency. A product
          // whose symbol is ES, for example, gives "@ES" titled with its name plus " Front
          // Contract".
          MWInstrument ins = new MWInstrument("@" + s, Enums.InstrumentType.CUSTOM_CONTINUOUS, null, def.getCurrency(), rithmicService.getConnectionID());
          ins.setBaseSymbol(sym);
          ins.setUnderlying(sym);
          ins.setContractNumber(0);
          ins.setExchange(def.getExchange());
          ins.setMinTick(def.getMinTick());
          ins.setTitle(def.getName() + " Front Contract");
          mInstruments.add(ins);
        }
      }
      // Builds one list per futures category from all instruments, including the continuous ones
      // just added. Each list holds at most one entry per base symbol.
      List r = new ArrayList();
      r.add(buildFuturesWatchlist("Indices", mInstruments, Enums.FuturesCategory.INDEX, cat));
      r.add(buildFuturesWatchlist("Energies", mInstruments, Enums.FuturesCategory.ENERGY, cat));
      r.add(buildFuturesWatchlist("Grains", mInstruments, Enums.FuturesCategory.GRAIN, cat));
      r.add(buildFuturesWatchlist("Metals", mInstruments, Enums.FuturesCategory.METAL, cat));
      r.add(buildFuturesWatchlist("Currencies", mInstruments, Enums.FuturesCategory.CURRENCY, cat));
      r.add(buildFuturesWatchlist("Financials", mInstruments, Enums.FuturesCategory.FINANCIAL, cat));
      r.add(buildFuturesWatchlist("Softs", mInstruments, Enums.FuturesCategory.SOFT, cat));
      r.add(buildFuturesWatchlist("Eurex", mInstruments, Enums.FuturesCategory.EUREX, cat));

      // With CQG, the descriptor's own watch list named FairX (matched without regard to case) is
      // added to the category lists.
      if (cqg) {
        for (Iterator i$ = rithmicService.getPrimaryInfo().getDescriptor().getWatchLists().iterator(); i$.hasNext(); ) { NamedStringList nsl = (NamedStringList)i$.next();
          if (CommonUtil.equalsIgnoreCase(nsl.getName(), "FairX")) {
            r.add(nsl);
          }
        }
      }
      // Category lists are merged like service lists: a name already saved or already merged is
      // skipped.
      for (Iterator i$ = r.iterator(); i$.hasNext(); ) { NamedStringList nsl = (NamedStringList)i$.next();
        String s = nsl.getName().toUpperCase();
        if (!watchLists.contains(s)) {
          mWatchLists.add(nsl);
          watchLists.add(s);
        }
      }
    }



    // Exchanges and instruments are saved here, before presets are built. The preset steps below
    // search the in-memory mInstruments, not the saved file.
    Exchange.save(ws, mexchanges);
    MWInstrument.save(ws, mInstruments);

    // Called only for its side effect: getService runs registerServices when accountCache is
    // empty, so the lookups below find their definitions.
    AccountService.getService(ws.getService());
    List presets = ComponentRegistry.loadPresets(ws);
    // Saved presets that name a symbol but have no instrument are linked again to the first
    // instrument with the same symbol and source service type.
    for (Iterator i$ = presets.iterator(); i$.hasNext(); ) { OrderPreset op = (OrderPreset)i$.next();
      if ((!CommonUtil.isEmpty(op.getSymbol())) && (op.getInstrument() == null)) {
        for (Iterator j$ = mInstruments.iterator(); j$.hasNext(); ) { MWInstrument inst = (MWInstrument)j$.next();
          if ((CommonUtil.equal(inst.getSymbol(), op.getSymbol())) && (inst.getSourceType() == op.getServiceType())) {
            op.setInstrument(inst);
            break;
          }
        }
      }
    }

    for (Iterator i$ = services.iterator(); i$.hasNext(); ) { ServiceInfo si = (ServiceInfo)i$.next();
      AbstractService sc = AccountService.getService(si.getType());
      // When there are no presets at all, a fixed set of defaults, one per instrument type, is
      // added once. The CASH preset uses the first service's default price and quantity steps.
      // Later services then see a non-empty list and skip this block.
      if (CommonUtil.isEmpty(presets)) {
        presets.add(new OrderPreset(null, Enums.InstrumentType.STOCK, Enums.OrderType.LMT, null, false, 10.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CASH, Enums.OrderType.LMT, null, true, sc.getDefaultPriceStep(), sc.getDefaultQuantityStep(), 100, 100, 100, 100));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CFD, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));

        presets.add(new OrderPreset(null, Enums.InstrumentType.OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.FUTURE_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.INDEX_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CURRENCY_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.FUTURE, Enums.OrderType.LMT, null, true, 1.0F, 1.0F, 10, 10, 10, 10));

        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_CURRENCY, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_MCFUT, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_SCFUT, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
      }
      // Each preset default of the service is added unless a preset with the same service type,
      // the same instrument type and the same symbol already exists. Symbols pass through
      // CommonUtil.stringValue and are compared without regard to case.
      for (Iterator j$ = sc.getPresetDefaults().iterator(); j$.hasNext(); ) { PresetDefault pd = (PresetDefault)j$.next();
        boolean found = false;
        for (Iterator k$ = presets.iterator(); k$.hasNext(); ) { OrderPreset op = (OrderPreset)k$.next();
          if ((op.getServiceType() == si.getType()) && (op.getInstrumentType() == pd.getInstrumentType()) && (CommonUtil.equalsIgnoreCase(CommonUtil.stringValue(pd.getSymbol()), CommonUtil.stringValue(op.getSymbol())))) {
            found = true;
            break;
          }
        }
        if (!found) {
          OrderPreset op = new OrderPreset(null, pd.getInstrumentType());
          if (!CommonUtil.isEmpty(pd.getSymbol())) {
            MWInstrument foundInst = null;
            for (Iterator k$ = mInstruments.iterator(); k$.hasNext(); ) { MWInstrument instr = (MWInstrument)k$.next();
              if ((CommonUtil.equalsIgnoreCase(instr.getSymbol(), pd.getSymbol())) && (instr.getSourceType() == si.getType())) {
                foundInst = instr;
                break;
              }
            }
            // A default tied to a symbol whose instrument is not loaded for this service type is
            // logged and skipped. continue moves on to the next default.
            if (foundInst == null) {
              CommonUtil.logger.warning("ServiceHome::createDefaults() instrument not found for: " + pd.getSymbol());
              continue;
            }
            op.setInstrument(foundInst);
          }
          // The preset takes its service type from the definition, and its TIF, quantity and step
          // from the default.
          op.setServiceType(sc.getServiceType());
          op.setTif(pd.getTif());
          op.setQuantity(pd.getQuantity());
          op.setQuantityInc(pd.getQuantityInc());
          // The default's single offset is used for the generic, limit, stop and trail offsets
          // alike.
          op.setOffset(pd.getOffset());
          op.setLimitOffset(pd.getOffset());
          op.setStopOffset(pd.getOffset());
          op.setTrailOffset(pd.getOffset());
          op.setTriggerOTH(pd.isTriggerOTH());
          presets.add(op);
        }
      }
    }
    File configDir = ws.getConfigDir();
    configDir.mkdirs();
    // Writes all presets, saved and new, to order_presets.json in the config directory.
    CommonUtil.writeFile(new File(configDir, "order_presets.json"), new OrderPresetWriter().toJson(presets));

    if (monitor != null)
      monitor.setMessageAndAdvance(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 10.0D);
    // New service lists are appended after the saved JSON objects, so saved lists keep their order
    // and their names win. A list that fails to serialize is printed and left out.
    for (Iterator i$ = mWatchLists.iterator(); i$.hasNext(); ) { NamedStringList wl = (NamedStringList)i$.next();
      try {
        wlJSON.add(new JSONObject(wl.toJSON()));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    // The merged watch lists are written to watchlists.json in the same directory.
    String json = new InstrumentPositionListener().toJson(wlJSON);
    CommonUtil.writeFile(new File(configDir, "watchlists.json"), json);

    // Only for the workspace already in use: the static tables are reloaded from the files just
    // written, so open views see the merged data.
    if (refreshed) {
      Currency.load();
      Exchange.load();
      MWInstrument.load();
      WatchLists.read();
      ComponentRegistry.reloadPresets();
    }

    if (monitor != null) {
      monitor.setMessageAndAdvance(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 5.0D);
    }
  }

  private static NamedStringList buildFuturesWatchlist(String name, List instruments, Enums.FuturesCategory category, Map categories) { NamedStringList list = new NamedStringList(name);
    List s = new ArrayList();
    for (Iterator i$ = instruments.iterator(); i$.hasNext(); ) { MWInstrument i = (MWInstrument)i$.next();
      if ((categories.get(i.getBaseSymbol()) == category) && (!s.contains(i.getBaseSymbol()))) {
        if ((i.isCustomContinuous()) && (!AppSettings.isEdgeBrand())) {
        }
        else
        {
          list.addEntries(i.getSymbol());
          s.add(i.getBaseSymbol());
        }
      }
    }
    return list;
  }

  /**
   * Adds up the instrument counts of the services of all connections. A connection with no service
   * yet adds nothing.
   */
  public static int countSubscriptions()
  {
    int count = 0;
    List l = getConnections();
    for (Iterator i$ = l.iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ServiceConnection cp = (ServiceConnection)obj;
      Service s = cp.getService();
      if (s == null) {
        continue;
      }
      count += s.getInstruments().size();
    }

    return count;
  }

  /**
   * True as soon as one connection in services has a service whose isRunning is true.
   */
  public static boolean hasActiveConnection() {
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object item = i$.next();
      ServiceConnection cp = (ServiceConnection)item;
      if ((cp.getService() != null) && (cp.getService().isRunning())) {
        return true;
      }
    }
    return false;
  }

  /**
   * With no instrument, the answer falls back to whether any connection lists FUTURE among its
   * instrument types.
   */
  public static boolean supportsContinuous(MWInstrument instr) {
    if (instr == null) return supportsType(Enums.InstrumentType.FUTURE);
    return instr.supportsContinuousContracts();
  }

  /**
   * For each connection in services that has a service, calls flush on that service. Connections
   * are not closed here.
   */
  public static void stopAllServices()
  {
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ServiceConnection s = (ServiceConnection)obj;
      if (s.getService() != null)
      {
        s.getService().flush();
      }
    }
  }

  /**
   * Counterpart of stopAllServices: calls reset on each existing service.
   */
  public static void startAllServices()
  {
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ServiceConnection s = (ServiceConnection)obj;
      if (s.getService() != null)
      {
        s.getService().reset();
      }
    }
  }

  /**
   * Ignores null and an account already present. An actual change triggers scheduleRefresh, which
   * rebuilds the account lists at once and notifies listeners 50 ms later.
   */
  public static void addAccount(Account acct) {
    if ((acct == null) || (callbackLock.contains(acct))) return;
    callbackLock.add(acct);
    scheduleRefresh();
  }

  /**
   * Ignores null and an account not present. A removal schedules the same refresh as addAccount.
   */
  public static void removeAccount(Account acct) {
    if ((acct == null) || (!callbackLock.contains(acct))) return;
    callbackLock.remove(acct);
    scheduleRefresh();
  }

  /**
   * Market buy for the given quantity. The order is created with the account instrument's default
   * TIF, and the tif argument only reaches the exit strategy.
   */
  public static void buyMarket(Ticker ticker, Account account, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback) {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument().getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    MWOrder newOrder = OrderDirectory.createMarketOrder(account, ticker, Enums.OrderAction.BUY, instr.getDefaultTIF(), quantity);
    // The exit strategy is attached to the new order before submitOrder sends it.
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  /**
   * Limit buy priced from the bid: bid plus tickOffset ticks, rounded by the ticker. For example,
   * bid 100.00, tick 0.25 and offset -2 give 99.50. A null account becomes the instrument's
   * default account, and a null tif becomes the instrument default.
   */
  public static void buyLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int tickOffset, ExitStrategy exitStrategy, Refreshable callback) {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(instr);
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    if (!canTradeAccount(account, callback)) return;
    // tickOffset times tick size is computed before being cast to float and added to the bid, so a
    // negative offset prices below the bid.
    float price = ticker.getBidPrice() + (float)(tickOffset * ticker.getTickSize());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, ticker.round(price));
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  /**
   * Market sell counterpart of buyMarket: it uses the instrument's default TIF, and tif only
   * reaches the exit strategy.
   */
  public static void sellMarket(Ticker ticker, Account account, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument().getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    MWOrder newOrder = OrderDirectory.createMarketOrder(account, ticker, Enums.OrderAction.SELL, instr.getDefaultTIF(), quantity);
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  /**
   * Limit sell priced from the ask: ask plus tickOffset ticks, rounded. For example, ask 50.10,
   * tick 0.01 and offset 3 give 50.13.
   */
  public static void sellLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int tickOffset, ExitStrategy exitStrategy, Refreshable callback) {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(instr);
    instr = instr.getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    if (tif == null) tif = instr.getDefaultTIF();
    float price = ticker.getAskPrice() + (float)(tickOffset * ticker.getTickSize());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, ticker.round(price));
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  /**
   * Limit sell at the ticker's sell price plus the instrument's limit offset amount, rounded by
   * the account instrument. expiry is not used, and no exit strategy is involved.
   */
  public static void sellAtSellPrice(Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    float price = instr.round(ticker.getSellPrice() + instr.getLimitOffsetAmount());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, price);
    submitOrder(newOrder, callback);
  }

  /**
   * Picks the quote field named by input, then shifts it by tickOffset ticks. A null input returns
   * the midpoint with no offset. LAST falls back to the midpoint when it is 0, and any other field
   * that is 0 falls back to getMidOrLast. For example, ASK 10.50, tick 0.10 and offset 3 give
   * round(10.80). With offset 0 the raw, unrounded quote is returned.
   */
  private static float resolvePrice(Ticker ticker, Enums.OrderInput input, int tickOffset)
  {
    if (input == null) return ticker.getMidpoint();
    float price = ticker.getAskPrice();
    switch (input) {
    case  ASK:  price = ticker.getAskPrice(); break;
    case  BID:  price = ticker.getBidPrice(); break;
    case  LAST:  price = ticker.getLastPrice(); if (price == 0.0F) price = ticker.getMidpoint(); break;
    case  HIGH:  price = ticker.getHigh(); break;
    case  LOW:  price = ticker.getLow(); break;
    case  OPEN:  price = ticker.getOpen(); break;
    case  PREV_CLOSE:  price = ticker.getPreviousClose(); break;
    }
    if (price == 0.0F) price = ticker.getMidOrLast();
    if (tickOffset != 0) price = ticker.round(price + (float)(tickOffset * ticker.getTickSize()));
    return price;
  }

  /**
   * Builds one order of the given type at price and submits it through submitOrder. Missing
   * account and tif are defaulted as in buyLimit, and account checks run before the order is
   * built.
   */
  public static void sendOrder(Enums.OrderAction action, Enums.OrderType type, Ticker ticker, Account account, float price, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    MWOrder newOrder = null;
    switch (type)
    {
    case  MKT:  newOrder = OrderDirectory.createMarketOrder(account, ticker, action, tif, quantity); break;
    case  LMT:  newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    case  STP:  newOrder = OrderDirectory.createStopOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    case  MIT:  newOrder = OrderDirectory.createMITOrder(account.getAccountID(), ticker, action, tif, null, quantity, price); break;
    case  STPLMT:  newOrder = OrderDirectory.createStopLimitOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    // Any other order type is written to stderr and nothing is sent. The exit strategy is not
    // attached in that case.
    default:  System.err.println("ServiceHome::sendOrder() unhandled order type: " + type); return;
    }
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  /**
   * Resolves the price from the chosen quote field plus offset ticks, then delegates to sendOrder.
   * expiry is accepted but not passed on.
   */
  public static void placeOrderWithInput(Enums.OrderAction action, Enums.OrderType type, Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Enums.OrderInput priceInput, int offset, ExitStrategy exitStrategy, Refreshable callback)
  {
    float price = resolvePrice(ticker, priceInput, offset);
    sendOrder(action, type, ticker, account, price, quantity, tif, exitStrategy, callback);
  }

  /**
   * Limit buy at the ticker's buy price minus the instrument's limit offset amount, rounded by the
   * account instrument. A null tif takes the default of the ticker's own instrument.
   */
  public static void buyAtBuyPrice(Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    if (tif == null) tif = instr.getDefaultTIF();
    instr = instr.getAcctInstrument(account);
    float price = instr.round(ticker.getBuyPrice() - instr.getLimitOffsetAmount());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, price);
    submitOrder(newOrder, callback);
  }


  /**
   * Sell stop triggered at the buy price minus the stop offset amount, rounded. It is sent through
   * placeOrderAsync, so errors are shown asynchronously in the parent's window or the console.
   */
  public static void placeStopSell(Ticker ticker, Account account, float quantity, TIF tif, OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      inst = inst.getAcctInstrument(account);
      if(tif==null) tif = inst.getDefaultTIF();
      float triggerPrice = inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync(order, parent);
    }
  }

  /**
   * Buy stop triggered at the sell price plus the stop offset amount. Unlike the sell side, a null
   * tif takes the default of the ticker's own instrument.
   */
  public static void placeStopBuy(Ticker ticker, Account account, float quantity, TIF tif, OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      if(tif==null) tif = ticker.getInstrument().getDefaultTIF();
      inst = inst.getAcctInstrument(account);
      float triggerPrice = inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync(order, parent);
    }
  }

  /**
   * Same pricing as placeStopSell, but as a market-if-touched order.
   */
  public static void placeMitSell(Ticker ticker, Account account, float quantity, TIF tif, OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      inst = inst.getAcctInstrument(account);
      if(tif==null) tif = inst.getDefaultTIF();
      float triggerPrice = inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync(order, parent);
    }
  }

  /**
   * Same pricing as placeStopBuy, but as a market-if-touched order.
   */
  public static void placeMitBuy(Ticker ticker, Account account, float quantity, TIF tif, OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      if(tif==null) tif = ticker.getInstrument().getDefaultTIF();
      inst = inst.getAcctInstrument(account);
      float triggerPrice = inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync(order, parent);
    }
  }

  /**
   * Prices a combo order from the current quote, then hands it to placeComboOrderAtPrice. For a
   * limit, a buy is priced at the buy price minus the limit offset and a sell at the sell price
   * plus it. A stop combo instead uses the other side: a buy at the sell price plus the stop
   * offset, a sell at the buy price minus it.
   */
  public static void placeComboOrder(Enums.OrderCombo combo, Ticker ticker, Account account, OrderAction action, float quantity, TIF tif, OrderExpiry expiry, Refreshable parent) {
    MWInstrument inst = ticker.getInstrument();
    if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
    if(!canTradeAccount(account, parent)) return;
    // Trailing combos are refused with a message when the account does not support trail orders.
    // The check runs again in placeComboOrderAtPrice.
    if(combo.isTrail() && !supportsTrailOrders(account)) {
      if(parent!=null) parent.showMessage("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", localize("MSG_TRAIL_ORDERS_NOT_SUPPORTED", account.getDisplayName()));
      return;
    }
    inst = inst.getAcctInstrument(account);
    float orderPrice = action.isBuy() ? inst.round(ticker.getBuyPrice()-inst.getLimitOffsetAmount()) : inst.round(ticker.getSellPrice()+inst.getLimitOffsetAmount());
    if(combo.isStop()) orderPrice = action.isBuy() ? inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount()) : inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
    placeComboOrderAtPrice(combo, ticker, account, action, quantity, tif, expiry, orderPrice, parent);
  }

  /**
   * Places a combo order at a given price. An OCO combo builds two linked orders around the last
   * (or mid) price and places them as one list on a background task. Any other combo is built by
   * OrderDirectory.createOrder and sent with placeOrderAsync.
   */
  public static void placeComboOrderAtPrice(Enums.OrderCombo combo, Ticker ticker, Account account, OrderAction action, float quantity, TIF tif, OrderExpiry expiry, float orderPrice, Refreshable parent) {
    MWInstrument inst = ticker.getInstrument();
    String accountID = account.getAccountID();
    if(!canTradeAccount(account, parent)) return;
    if(combo.isTrail() && !supportsTrailOrders(account)) {
      if(parent!=null) parent.showMessage("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", localize("MSG_TRAIL_ORDERS_NOT_SUPPORTED", account.getDisplayName()));
      return;
    }
    inst = inst.getAcctInstrument(account);
    if(combo.isOCO()) {
      // The second leg sits offset ticks beyond last, on the far side from orderPrice; offsets
      // come from the instrument's preset and default to 10 ticks. For example, last 100, tick
      // 0.25, no preset and orderPrice 99 give both other prices as 102.5, while orderPrice 101
      // gives 97.5.
      OrderPreset preset = inst.getOrderPreset();
      float last = ticker.getMidOrLast();
      float tickSize = (float)ticker.getTickSize();
      int limitOffset = (preset==null ? 10 : preset.getLimitOffset());
      int stopOffset = (preset==null ? 10 : preset.getStopOffset());
      float otherLimitPrice = (orderPrice<=last ? last + (limitOffset * tickSize) : last - (limitOffset * tickSize));
      float otherStopPrice = (orderPrice<=last ? last + (stopOffset * tickSize) : last - (stopOffset * tickSize));
      final List orders = new ArrayList<>();
      // In the OCO_LIMIT_* combos both legs take one action: SELL when orderPrice is above last,
      // otherwise BUY. OCO_LIMIT pairs action with its reverse. OCO_STOP brackets the market:
      // orderPrice below last gives a sell stop there and a buy stop above, and orderPrice above
      // last gives the mirror case.
      switch(combo) {
        case OCO_LIMIT_SL: // Limit / Stop Limit
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopLimitOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_MIT: // Limit / Market if Touched
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createMITOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_TRAIL: // Limit / Trail
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createTrailOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_STOP: // Limit / Stop
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
        case OCO_LIMIT:
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, action, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, action.reverse(), tif, expiry, quantity, otherLimitPrice));
          break;
        case OCO_STOP:
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice<last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice>last ? OrderAction.SELL : OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
      }
      // Placement runs off the caller's thread. After it, each order with a reject code gets its
      // own warning. On an exception, the first rejected order's message is shown instead of the
      // exception text, and only that one.
      TaskScheduler.execute(() -> {
        ThemedStage tf = getOrderErrorDialog(parent);
        try {
          placeOrderList(orders, parent);
          for(MWOrder order : (List<MWOrder>)orders) {
            if(!CommonUtil.isBlank(order.getRejectCode())) {
              tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
            }
          }
        }
        catch(Exception ex) {
          for(MWOrder order : (List<MWOrder>)orders) {
            if(!CommonUtil.isBlank(order.getRejectCode())) {
              tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
              return;
            }
          }
          tf.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
        }
      });
    }
    else {
      // Any other combo type is a single order built by OrderDirectory.createOrder.
      placeOrderAsync(OrderDirectory.createOrder(combo, accountID, ticker, action, tif, expiry, quantity, orderPrice), parent);
    }
  }

  /**
   * Places one order on a background task, so the caller is not blocked by the broker round trip.
   * An order that carries a stop/trail or limit child goes through adjustBracketOrders, which
   * re-places the children as well. Any other order goes through placeOrder3. Rejections and
   * errors are shown as warnings in the parent's window or the console.
   */
  public static void placeOrderAsync(final MWOrder order, final Refreshable parent) {
    if(order==null) return;
    if(!checkSimTradeOnly(order.getAccount(), parent)) return;
    // An order whose earlier update is still in flight is skipped with a warning. placeOrder3 and
    // the other entry points set and clear this flag around their broker calls.
    if(order.isUpdateInProgress()) {
      CommonUtil.logger.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
      return;
    }
    TaskScheduler.execute(() -> {
      ThemedStage tf = getOrderErrorDialog(parent);
      try {
        if(order.getStopTrailOrder()!=null || order.getLimitOrder()!=null) adjustBracketOrders(order, order.getStopTrailOrder(), order.getLimitOrder(), parent);
        else placeOrder3(order, parent);
        if(!CommonUtil.isBlank(order.getRejectCode())) {
          tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
        }
      }
      catch(Exception ex) {
        if(!CommonUtil.isBlank(order.getRejectCode())) {
          tf.showWarning(localize("TITLE_ORDER_REJECTED",order.getRejectCode()),localize("MSG_ORDER_REJECTED",order.getRejectCode(),order.getRejectReason()));
        }
        else
          tf.showWarning("TITLE_ERROR_PLACING_ORDERS",ex.getMessage());
      }
    });
  }

  // When only simulated trading is allowed, refuses (with a message) orders on a real account
  private static boolean checkSimTradeOnly(Account acct, Refreshable parent) {
    if(!Account.isTradeSimOnly()) return true;
    if(acct==null || acct.isSimulatedAccount() || acct.isReplay()) return true;
    ThemedStage dialog = null;
    // Without a parent, the active stage is used when it is a ThemedStage, otherwise the console
    // window.
    if(parent==null) {
      Stage w = UIUtil.getActiveStage();
      if(w == null || !(w instanceof ThemedStage)) w = Console.getInstance();
      dialog = (ThemedStage)w;
    }
    else {
      dialog = parent.getDialog();
    }
    dialog.showMessage("TITLE_SIM_TRADE_ONLY", "MSG_SIM_TRADE_ONLY");
    return false;
  }

  /**
   * Places the order using the appropriate execution service.
   * This can be used for simulated orders or real orders.
   */
  @SneakyThrows
  public static void placeOrder3(MWOrder order, Refreshable client)
  {
    // This check comes before the null test, so when live data is disabled the call throws even
    // for a null order.
    if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    // Null and exit-step orders return here. modifyOrder3 and cancelOrder3 have their own
    // exit-step branches.
    if (order == null || order.isExitStep()) return;
    if (!checkSimTradeOnly(order.getAccount(), client)) return;

    // Check to see if this order has pending updates or cancels in progress, if so just return.
    if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
      CommonUtil.logger.warning("ServiceHome::placeOrder() update/cancel is already in progress: "+order); 
      return;
    }

    // Check to see if this is a trade copier account
    MWInstrument instr = null;
    MWOrder copyOrder = null;
    CopierLink cLink = null;
    // Resolved through accountMap2, so the result can be null. The group branch and the routing
    // below both rely on this lookup.
    Account account = getAccountById(order.getAccountId());
    // For an account group, the order is moved to the lead account. A clone goes to the lead,
    // while the original and its children leave OrderDirectory. The clone is placed through a
    // recursive call. Once it is accepted, one further clone per enabled follower is placed with
    // placeOrders and linked to the lead with registerLead.
    if (account != null && account instanceof AccountGroup)
    {
      AccountGroup cAccount = (AccountGroup) account;
      if (!cAccount.isCopyEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
      cLink = cAccount.getLink();
      Account srcAccount = getAccountById(cLink.getLeadAccountId());
      if (srcAccount == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(cLink.getLeadAccountId()));
      // The lead's instrument is derived from the order's instrument for the lead account, and
      // every follower's instrument is derived from it in turn.
      instr = order.getInstrument().getAcctInstrument(srcAccount);
      // The exit strategy is read before removeTriggerOrder below drops the trigger from the
      // directory.
      ExitTrigger exitTrigger = OrderDirectory.getExitTrigger(order.getOrderId());
      ExitStrategy exitStrat = exitTrigger==null ? null : exitTrigger.getExitStrategy();
      // clone this order and replace instrument and account
      copyOrder = order.clone();
      copyOrder.setInstrument(instr);
      copyOrder.setAccountId(cLink.getLeadAccountId());

      // The clone's children are pointed at the lead account and instrument, and at the clone's
      // id, so they stay attached to the new parent.
      MWOrder limitOrder = copyOrder.getLimitOrder();
      if (limitOrder != null)
      {
        limitOrder.setInstrument(instr);
        limitOrder.setAccountId(cLink.getLeadAccountId());
        limitOrder.setParentId(copyOrder.getOrderId());
      }

      MWOrder sTrailOrder = copyOrder.getStopTrailOrder();
      if (sTrailOrder != null)
      {
        sTrailOrder.setInstrument(instr);
        sTrailOrder.setAccountId(cLink.getLeadAccountId());
        sTrailOrder.setParentId(copyOrder.getOrderId());
      }

      // The original order, its trigger and both children leave the directory before the clone is
      // placed, so only the lead-account copy is tracked.
      OrderDirectory.removeTriggerOrder(order);
      OrderDirectory.removeOrder(order);
      OrderDirectory.removeOrder(order.getStopTrailOrder());
      OrderDirectory.removeOrder(order.getLimitOrder());
      order = copyOrder;

      // setup an exit strategy for the lead account
      float leadQty = order.getAdjustedQuantity();
      // One link id is shared by the lead trigger and every follower trigger, tying the exit
      // strategies of one copied trade together.
      String copierLinkId = CommonUtil.newUniqueId();
      if (exitStrat != null)
      {
        ExitTrigger trigger = exitStrat.attach(client, order.getAdjustedTif(), order);
        if (trigger != null)
        {
          trigger.setCopierLead(true);
          trigger.setCopierLinkId(copierLinkId);
          trigger.setCopierAccountId(account.getAccountID());
        }
      }
      CommonUtil.logger.info("ServiceHome::placeOrder() trade copier acct: "+cAccount.getAccountName());
      CommonUtil.logger.info("ServiceHome::placeOrder() lead account: "+srcAccount.getAccountName());
      // place order to lead instrument
      try
      {
        // This recursion takes the non-group branch when the lead account is not an AccountGroup
        // itself.
        placeOrder3(order, client);
        // A rejected lead stops the copy. The rejection is shown with the lead account's name, and
        // no follower order is sent.
        if (!CommonUtil.isAccepted(order.getRejectCode()))
        {
          if (client != null)
          {
            String url = order.getAccount().getAccountName();
            client.showMessage(localize("TITLE_ORDER_REJECTED", url+": "+order.getRejectCode()), localize("MSG_ORDER_REJECTED", url+": "+order.getRejectCode(), order.getRejectReason()));
          }
          return;
        }
        // place order to each follower
        ArrayList warnings = new ArrayList();
        ArrayList orders = new ArrayList();
        ArrayList limitOrders = new ArrayList();
        ArrayList sTrailOrders = new ArrayList();
        // Disabled followers are skipped. A follower whose account is unknown, or whose computed
        // quantity is 0, is skipped with a warning.
        for(FollowerEntry follower : (List<FollowerEntry>) cLink.getFollowers())
        {
          if (!follower.isEnabled()) continue;
          String fAcctId = follower.getAccountId();
          Account fAcctInfo = getAccountById(fAcctId);
          if (fAcctInfo == null)
          {
            warnings.add(localize("W_FOLLOWER_ACCT_NOT_FOUND", fAcctId));
            continue;
          }
          CommonUtil.logger.info("ServiceHome::placeOrder() follower account: "+fAcctInfo.getAccountName());
          MWInstrument followerInstr = instr.getAcctInstrument(fAcctInfo);
          MWInstrument instr2 = null;
          // An alternate instrument is used only when the follower asks for it and SymbolUtil
          // finds one. Otherwise the mapped lead instrument is kept.
          if (follower.isUseAlternateInstrument() && (instr2 = SymbolUtil.getAlternateInstrument(followerInstr)) != null)
            followerInstr = instr2;
          MWOrder newOrder = order.clone();
          // The tag is cleared on the follower clone, so it does not carry over from the lead
          // order.
          newOrder.setTag(null);
          newOrder.setAccountId(fAcctId);
          newOrder.setInstrument(followerInstr);
          float qty = follower.calcQuantity(leadQty, newOrder);
          if (qty == 0)
          {
            warnings.add(localize("W_FOLLOWER_INVALID_QUANTITY", fAcctId));
            continue;
          }
          newOrder.setQuantity(qty);
          newOrder.setAdjustedQuantity(qty);
          MWOrder sTrailOrderClone = newOrder.getStopTrailOrder();
          if (sTrailOrderClone != null) 
          {
            sTrailOrderClone.setAccountId(fAcctId);
            sTrailOrderClone.setInstrument(followerInstr);
            sTrailOrderClone.setQuantity(qty);
            sTrailOrderClone.setAdjustedQuantity(qty);

            // Picks the aux price for the follower's stop/trail child. When only the follower
            // passes isLimitedAccount, the lead's trail offset amount is used. When only the lead
            // passes it, the lead's trigger price is used. Otherwise the lead's adjusted aux price
            // is used.
            if (sTrailOrder != null)
            {
              if (sTrailOrderClone.isTrail() && isLimitedAccount(fAcctInfo) && !isLimitedAccount(srcAccount))
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTrailOffsetAmount());
              }
              
              else if (sTrailOrderClone.isTrail() && !isLimitedAccount(fAcctInfo) && isLimitedAccount(srcAccount))
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTriggerPrice());
              }
              else
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getAdjustedAuxPrice());
              }
              // A trailing child is changed into a plain STP at the lead's trigger price, with a
              // warning, when isReadOnlyAccount is false for the follower.
              if (sTrailOrderClone.isTrail() && !isReadOnlyAccount(fAcctInfo))
              {
                warnings.add(localize("W_FOLLOWER_TRAIL_ORDER_NOT_SUPPORTED", fAcctId));
                sTrailOrderClone.setType(Enums.OrderType.STP);
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTriggerPrice());
                sTrailOrderClone.setAdjustedAuxPrice(sTrailOrder.getTriggerPrice());
              }
            }
            sTrailOrders.add(sTrailOrderClone);
          } 
          MWOrder limitOrderClone = newOrder.getLimitOrder();
          if (limitOrderClone != null) 
          {
            limitOrderClone.setAccountId(fAcctId);
            limitOrderClone.setInstrument(followerInstr);
            limitOrderClone.setQuantity(qty);
            limitOrderClone.setAdjustedQuantity(qty);
            limitOrders.add(limitOrderClone);
          }   
          // When both children exist they must share one OCA id. A fresh id is generated whenever
          // the limit's id is blank or differs from the stop's.
          if (sTrailOrderClone != null && limitOrderClone != null)
          {
            if (CommonUtil.isBlank(limitOrderClone.getOCAId()) || !CommonUtil.equal(limitOrderClone.getOCAId(), sTrailOrderClone.getOCAId()))
            {
              String ocaID = OrderDirectory.genOCOID();
              limitOrderClone.setOCAId(ocaID);
              sTrailOrderClone.setOCAId(ocaID);
            }
          }
          // Each follower order gets the same exit strategy, marked as not the lead but carrying
          // the shared link id and the group's account id.
          if (exitStrat != null)
          {
            ExitTrigger trigger = exitStrat.attach(client, newOrder.getAdjustedTif(), newOrder);
            if (trigger != null)
            {
              trigger.setCopierLead(false);
              trigger.setCopierAccountId(account.getAccountID());
              trigger.setCopierLinkId(copierLinkId);
            }
          }
          orders.add(newOrder);
        }
        // All follower orders are placed together, grouped by service inside placeOrders.
        placeOrders(orders, client);
        if (client != null)
        {
          // This loop runs only when a client is given. It moves rejected followers out of orders
          // and into warnings before the registerLead calls below.
          for (MWOrder order2 : new ArrayList<MWOrder>(orders))
          {
            if (!CommonUtil.isAccepted(order2.getRejectCode()))
            {
              String url2 = order2.getAccount().getAccountName();
              warnings.add(localize("MSG_ORDER_REJECTED", url2+": "+order2.getRejectCode(), order2.getRejectReason()));
              orders.remove(order2);
            }
          }
          if (!warnings.isEmpty())
            client.showMessage("TITLE_COPY_TRADE_WARNINGS", localize("MSG_COPY_TRADE_WARNINGS", CommonUtil.join(warnings, "\n")));
        }
        // Links the lead order to its follower orders. The lead's limit and stop/trail children
        // are linked to the matching child lists.
        OrderDirectory.registerLead(order, account.getAccountID(), orders);
        if (order.getLimitOrder() != null)
          OrderDirectory.registerLead(order.getLimitOrder(), account.getAccountID(), limitOrders);
        if (order.getStopTrailOrder() != null)
          OrderDirectory.registerLead(order.getStopTrailOrder(), account.getAccountID(), sTrailOrders);
      }
      catch(Exception e)
      {
        // An MWException is passed on. Any other error is printed and ends placement without being
        // rethrown.
        if (!(e instanceof MWException))
          e.printStackTrace();
        if (e instanceof MWException) throw (MWException)e; else return;
      }
      // If this is a trade copier account, we just return, all processing has happened
      return;
    }
    else
    {
      // Make sure the account is connected
      if (!isAccountConnected(account))
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
      // The blank-id check comes after the connection check. isAccountConnected with a null
      // account reports whether all services of the primary connection are active.
      if (CommonUtil.isBlank(order.getAccountId()))
      {
        CommonUtil.logger.warning("ServiceHome::placeOrder() account id not set for order!");
        CommonUtil.dumpState();
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      }

      if (account == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      // Real accounts need a live-licensed build. Simulated and replay accounts pass this check
      // unchecked.
      checkLiveTradingAllowed(account);
    }

    MWOrder sTrailOrder = order.getStopTrailOrder();// get stop trail/loss order
    MWOrder limitOrder = order.getLimitOrder();

    // Marks the order and its children as busy. The finally block at the end clears the flags on
    // every path, including the early returns.
    order.setUpdateInProgress(true);
    if (sTrailOrder != null) sTrailOrder.setUpdateInProgress(true);
    if (limitOrder != null) limitOrder.setUpdateInProgress(true);
    try
    {
      OrderDirectory.register(order);
      OrderDirectory.register(order.getLimitOrder());
      OrderDirectory.register(order.getStopTrailOrder());

      // Reject state is cleared before routing, so any reject code seen afterwards comes from this
      // attempt.
      order.setRejectCode(null);
      order.setRejectReason(null);
      order.setRejected(false);
      // Simulated orders or accounts never reach a broker and are handled by submitSimulatedOrder.
      if (order.isSimulatedOrder() || account.isSimulatedAccount())
      {
        submitSimulatedOrder(order, client);
        return;
      }
      else if (order.isReplay())
      {
        placeReplayOrder(order, client);
        return;
      }
      else if (order.isClientMITOrder())
      {
        order.submitClientMIT();
        showClientMitWarning(client);
        return;
      }

      // Determine how to route the order
      ServiceConnection connection = getAccountConnection(account);
      if (connection == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
      Service service = connection.getService();
      if (service == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
      if (!service.isConnected())
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);

      // The parent counts only while it is not cancelled, filled or rejected. childrenEnabled
      // records whether the broker can hold attached orders itself.
      MWOrder parent = order.getParentOrder();
      boolean parentExists = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
      Enums.ServiceType sType = service.getServiceType();
      boolean childrenEnabled = service.getCapabilities().supportsAttachedOrders();

      // If the user specifies a force client attached, the orders are attached on the client side
      if (parent != null && parent.isForceClientAttached())
        childrenEnabled = false;

      // The execution service does not handle attached orders, so attach on the client side
      if (parentExists && !childrenEnabled)
      {
        OrderDirectory.attachClientOrder(parent, order);
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        showClientAttachWarning(client);
        return;
      }

      try
      {
        // The user may cancel in a confirmation dialog. In that case the order is discarded and
        // nothing is sent.
        if (!confirmOrder(service, order, client)) return;
        order.clearRejectFlags();

        // When the broker cannot attach children, they are tied to the order client-side before it
        // is sent.
        if (!childrenEnabled)
        {
          if (limitOrder != null)
          {
            OrderDirectory.attachClientOrder(order, limitOrder);
            limitOrder.commitChanges();
            OrderDirectory.orderModified(limitOrder.getOrderId());
          }

          if (sTrailOrder != null)
          {
            OrderDirectory.attachClientOrder(order, sTrailOrder);
            sTrailOrder.commitChanges();
            OrderDirectory.orderModified(sTrailOrder.getOrderId());
          }
        }
        CommonUtil.logger.info("ServiceHome::placeOrder() placing order: "+order);
        // Sends the order to the broker's service.
        service.placeOrder(order);
        // A rejected or cancelled order undoes the client-side attachment of its children and
        // notifies watchers of the change.
        if (order.isRejected() || order.isCancelled())
        {
          if (limitOrder != null)
          {
            OrderDirectory.unattachClientOrder(order, limitOrder);
            OrderDirectory.orderModified(limitOrder.getOrderId());
          }
          if (sTrailOrder != null)
          {
            OrderDirectory.unattachClientOrder(order, sTrailOrder);
            OrderDirectory.orderModified(sTrailOrder.getOrderId());
          }
          return;
        }

        // The client-attach notice is shown only while the order is still open and actually has
        // children held locally.
        if (!order.isFilled()  && !childrenEnabled)
        {
          if (limitOrder != null || sTrailOrder != null)
            showClientAttachWarning(client);
        }
      }
      catch (MWException e)
      {
        // The log line includes the symbol and exchange as the service type spells them, and the
        // exception is rethrown unchanged.
        CommonUtil.logger.warning("ServiceHome::placeOrder() error placing order: "+order.getOrderId()
            +" symbol: "+order.getAcctInstrument().getSymbol(sType)+" exchange: "+order.getAcctInstrument().getExchange(sType)+" error: "+e.getMessage());
        throw e;
      }
    }
    finally
    {
      order.setUpdateInProgress(false);
      if (sTrailOrder != null) sTrailOrder.setUpdateInProgress(false);
      if (limitOrder != null) limitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * Asks the user to confirm only when the service's capabilities request it, the service is a
   * ServiceBase, and prepareOrder returns a preparation. A cancelled dialog discards the order and
   * returns false. Every other case returns true.
   */
  private static boolean confirmOrder(Service service, MWOrder order, Refreshable client) throws MWException
  {
    if (!service.getCapabilities().isConfirmOrders() || !(service instanceof ServiceBase)) return true;
    OrderPreparation prep = ((ServiceBase)service).prepareOrder(order);
    if (prep == null) return true;
    final ResponseHolder holder = new ResponseHolder();
    // runAndWait builds the dialog on the UI thread and blocks until that is done, so holder is
    // set before it is read below.
    UIUtil.runAndWait(() -> {
      holder.set(new OrderConfirmDialog(client == null ? UIUtil.getActiveFrame() : client.getFrame(), order, prep));
    });
    OrderConfirmDialog dlg = ((OrderConfirmDialog)holder.value);
    if (dlg.isCancelled())
    {
      OrderDirectory.discardOrder(order);
      return false;
    }
    return true;
  }

  /**
   * Shows the client-attach notice unless the user has hidden it. initialized2 is set before the
   * dialog is queued and cleared when it closes, so calls made in the meantime return. The "hide"
   * choice turns the setting off for later calls.
   */
  private static void showClientAttachWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientAttachWarning()) return;
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
        PlatformSettings.getOrderSettings().setShowClientAttachWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        initialized2 = false;
      }
    });
  }

  /**
   * Same pattern for client-held MIT orders. It shares initialized2, so an attach notice still
   * open also suppresses this one.
   */
  private static void showClientMitWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientMitWarning()) return;
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_MIT_WARNING", "MSG_CLIENT_MIT_WARNING");
        PlatformSettings.getOrderSettings().setShowClientMitWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        initialized2 = false;
      }
    });
  }

  /**
   * Same pattern for client-side OCO groups, with the same shared guard.
   */
  private static void showClientOcoWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientOcoWarning()) return;
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
        PlatformSettings.getOrderSettings().setShowClientOcoWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        initialized2 = false;
      }            
    });
    return;
  }

  /**
   * Gives the order a fresh local id, then handles it without a broker. A market order with
   * fill-immediate enabled and no active parent is filled at once. For example, a buy of 5 with
   * buy price 101.25 is filled for 5 at 101.25, with commission from calcCommission(5). Any other
   * order is attached to its parent or marked SUBMITTED, and a handler is created for it. The
   * children are then placed as a list.
   */
  private static void submitSimulatedOrder(MWOrder order, Refreshable client)
  {
    OrderDirectory.assignNewOrderId(order, Account.genUniqueID());
    MWOrder sTrailOrder = order.getStopTrailOrder();// get stop trail/loss order
    MWOrder limitOrder = order.getLimitOrder();
    List childOrders = new ArrayList();
    if (sTrailOrder != null) childOrders.add(sTrailOrder);
    if (limitOrder != null) childOrders.add(limitOrder);
    Ticker ticker = order.getTicker();

    MWOrder parent = order.getParentOrder();
    boolean parentExists = parent != null && parent.isActive();
    if (order.isMarket() && Account.isFillMarketImmediate() && !parentExists)
    {
      order.commitChanges();
      order.setFilled(Math.abs(order.getQuantity()));
      order.setStatus(Enums.OrderStatus.FILLED);
      float fillPrice = order.isBuy() ? ticker.getBuyPrice() :ticker.getSellPrice();
      order.setLastFillPrice(fillPrice);
      order.setAvgFillPrice(fillPrice);
      order.setLastFillTime(ticker.getLastTimestamp());
      float commission = order.getAcctInstrument().calcCommission(order.getQuantity());
      order.setCommission(commission);
      OrderDirectory.orderFilled(order.getOrderId());
      if (!CommonUtil.isEmpty(childOrders))
        placeOrderList(childOrders, client);
      return;
    }

    if (parentExists)
    {
      OrderDirectory.attachClientOrder(parent, order);
    }
    else
    {
      // Only top-level orders are price-checked. An order attached to an active parent is held
      // client-side instead.
      validateOrderPrices(order);
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    }
    order.commitChanges();
    OrderDirectory.orderModified(order.getOrderId());
    order.createHandler();
    if (!CommonUtil.isEmpty(childOrders))
      placeOrderList(childOrders, client);
  }

  /**
   * Rejects an order whose trigger or limit would execute immediately against the current quote.
   * The check is skipped when either side of the quote is 0, and for stocks and futures. For
   * example, with buy price 100, a buy stop at 99.5, a buy limit at 100.5 and a buy trail at
   * exactly 100 all throw.
   */
  @SneakyThrows
  private static void validateOrderPrices(MWOrder order)
  {
    Ticker ticker = order.getTicker();
    if (ticker.getBuyPrice() == 0 || ticker.getSellPrice() == 0) return;
    if (ticker.getInstrument().isStock() || ticker.getInstrument().isFuture()) return;
    if (order.isStop())
    {
      float price = order.getAdjustedAuxPrice();
      if (order.isBuy() && price < ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_STOP_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
      if (order.isSell() && price > ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_STOP_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
    }
    else if (order.isTrail())
    {
      float price = order.getAdjustedTrailPrice();
      if (order.isBuy() && price <= ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_TRAIL_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
      if (order.isSell() && price >= ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_TRAIL_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
    }
    else if (order.isLimit())
    {
      float price = order.getAdjustedLimitPrice();
      if (order.isBuy() && price > ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_LIMIT_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
      if (order.isSell() && price < ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_LIMIT_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
    }


  }

  /** Submits the order if it is new, otherwise modifies the order. */
  public static void placeOrModify2(MWOrder order, Refreshable ui)
  {
    if (order==null) return;
    if (!checkSimTradeOnly(order.getAccount(), ui)) return;

    if (order.isUpdateInProgress())
    {
      CommonUtil.log.warning("ServiceHome::placeOrModify() update is already in progress: "+order);
      return;
    }

    // The UI shows busy for the whole call, and the finally block clears it whichever path is
    // taken.
    if (ui!=null) ui.setBusy(true);
    try
    {
      if (order.isNew()) placeOrder3(order, ui);
      else modifyOrder3(order);

      if (ui!=null && !CommonUtil.isBlank(order.getRejectCode()))
        ui.showError(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
            localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason() ));
    }
    catch (Exception exc)
    {
      // MWExceptions are expected failures and are not printed. Any other exception gets a stack
      // trace.
      if (!(exc instanceof MWException))
     {
        exc .printStackTrace();
     }
      // With a UI, pending edits are discarded and the error is shown. Without one, the error goes
      // no further.
      if (ui!=null)
      {
        order.discardChanges();
        OrderUtil.showOrderError2(exc, ui);
      }
    }
    finally
    {
      if (ui!=null) ui.setBusy(false);
    }
  }

  /**
   * Replay counterpart of submitSimulatedOrder. Top-level orders are validated and marked
   * SUBMITTED, and orders under an active parent are attached client-side. Market orders are
   * filled by fillReplay without a handler, other orders get a handler and a change notice, and
   * the children are then placed as a list.
   */
  private static void placeReplayOrder(MWOrder order, Refreshable ui)
  {
    if (!order.isReplay()) return;
    MWOrder stpTrailOrder=order.getStopTrailOrder();
    MWOrder limitOrder=order.getLimitOrder();
    List childList=new ArrayList();
    if (stpTrailOrder!=null) childList.add(stpTrailOrder);
    if (limitOrder!=null) childList.add(limitOrder);

    MWOrder parentOrder=order.getParentOrder();
    if (parentOrder==null || !parentOrder.isActive()) 
    {
      validateOrderPrices(order); 
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    }
    else OrderDirectory.attachClientOrder(parentOrder, order);
    order.commitChanges();
    if (order.isMarket())
    {
      order.fillReplay();

      if (!CommonUtil.isEmpty((Collection)childList)) placeOrderList(childList, ui);
      return;
    }

    order.createHandler();
    OrderDirectory.orderModified(order.getOrderId());
    if (!CommonUtil.isEmpty((Collection)childList)) placeOrderList(childList, ui);
  }

  /**
   * Applies the pending edits of an existing order and its children. Exit steps only commit
   * locally. Otherwise nothing happens unless the order or a child is adjusted or new. Replay and
   * simulated orders are updated locally, with children attached client-side. Client orders commit
   * locally. Broker orders go through modifyOrder2, either as a whole or child by child. Anything
   * thrown leaves through sneakyThrow, so the method needs no throws clause.
   */
  public static void modifyOrder3(MWOrder order)
  {
    try
    {
      if (order==null) return;
      // For exit steps, the strategy's updates are applied and committed locally. No broker or
      // account check is involved.
      if (order.isExitStep())
      {
        order.applyExitStrategyUpdates();
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        return;
      }

      if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled())
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() update/cancel is already in progress: "+order);
        return;
      }
      // A new or adjusted child also counts as a change. For example, adding a stop to an
      // unchanged order still leads to a modify.
      boolean isAdjusted=order.isAdjusted();
      MWOrder stpTrailOrder=order.getStopTrailOrder();
      MWOrder limitOrder=order.getLimitOrder();
      List childList=new ArrayList();
      if (stpTrailOrder!=null) childList.add(stpTrailOrder);
      if (limitOrder!=null) childList.add(limitOrder);

      for (Iterator it=childList.iterator(); it.hasNext(); )
      {
        MWOrder o=(MWOrder)it.next();
        if (o.isAdjusted() || o.isNew()) isAdjusted=true;
      }

      if (!isAdjusted) 
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
        return;
      }

      if (CommonUtil.isNullOrEmpty(order.getAccountId())) 
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() account id not set for order!");
        CommonUtil.logStackTrace();
        throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
      }    
      Account account=order.getAccount();
      if (account==null)
      {
        throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
      }
      
      // Live licensing is checked before the sim-only rule. A sim-only refusal shows its message
      // and returns without error.
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, null)) return;

      // Only the order and the children that actually changed are marked busy. The finally block
      // clears all three flags.
      order.setUpdateInProgress(true);
      if (stpTrailOrder!=null && (stpTrailOrder.isNew() || stpTrailOrder.isAdjusted())) stpTrailOrder.setUpdateInProgress(true);
      if (limitOrder!=null && (limitOrder.isNew() || limitOrder.isAdjusted())) limitOrder.setUpdateInProgress(true);

      try
      {
        // 1. Replay order
        if (order.isReplay())
        {
          MWOrder pOrder=order.getParentOrder();
          if (pOrder==null || !pOrder.isActive()) 
          {
            validateOrderPrices(order);
            order.setStatus(Enums.OrderStatus.SUBMITTED);
          }
          else order.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
          
          // Children follow the parent's new quantity, TIF and price move before the parent's
          // changes are committed.
          adjustChildOrders(order);
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());

          // With both children present, they are linked as a client OCO group, so filling one
          // cancels the other locally.
          if (childList.size()>1) OrderDirectory.createClientOCO(childList);
          for (Iterator it=childList.iterator(); it.hasNext(); )
          {
            MWOrder o=(MWOrder)it.next();
            if (o.isNew() || o.isAdjusted())
            {
              OrderDirectory.attachClientOrder(order, o);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
          }
          return;
        }

        // 2. Simulation order
        if (order.isSimulatedOrder())
        {
          // A missing ticker is looked up from the live tickers of the instrument.
          Ticker ticker=order.getTicker();
          if (ticker==null) ticker=LiveTicker.get(order.getInstrument());
          // A simulated market order fills at once at the current buy price (for a buy) or sell
          // price (for a sell).
          if (order.isMarket())
          {
            order.commitChanges();
            order.setFilled(Math.abs(order.getQuantity()));
            order.setStatus(Enums.OrderStatus.FILLED);
            float fill=order.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
            order.setLastFillPrice(fill);
            order.setAvgFillPrice(fill);
            order.setLastFillTime(ticker.getLastTimestamp());
            OrderDirectory.orderFilled(order.getOrderId());
          }
          else
          {
            MWOrder pOrder=order.getParentOrder();
            if (pOrder==null || !pOrder.isActive())
            {
              validateOrderPrices(order);
              order.setStatus(Enums.OrderStatus.SUBMITTED);
            }
            else order.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
            adjustChildOrders(order);
            order.commitChanges();
            OrderDirectory.orderModified(order.getOrderId());
          }

          if (childList.size()>1) OrderDirectory.createClientOCO(childList);
          for (Iterator it=childList.iterator(); it.hasNext(); )
          {
            MWOrder o=(MWOrder)it.next();
            // New simulated children get a local id before they are attached and marked
            // PRE_SUBMITTED.
            if (o.isNew()) OrderDirectory.assignNewOrderId(o, Account.genUniqueID());
            if (o.isNew() || o.isAdjusted())
            {
              OrderDirectory.attachClientOrder(order, o);
              o.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
          }
          return;
        }

        // An adjusted client order only commits locally, since the broker never held it.
        if (order.isClientOrder() && order.isAdjusted())
        {
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());
          return;
        }

        // 3. Use broker for exec
        ServiceConnection p=getAccountConnection(account);
        if (p==null)
        {
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
        }
        Service s=p.getService();
        if (s==null)
        {
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
        }
        if (!s.isActive()) throw new MWException(ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED);

        try
        {
          order.clearRejectFlags();

          // If the parent changed, or the account has order management, the whole order goes to
          // modifyOrder2. Client-held adjusted children are then attached locally.
          if (order.isAdjusted() || hasOrderManagement(order.getAccount()))
          {
            CommonUtil.log.info("ServiceHome::modifyOrder() modifying order: "+order);
            s.modifyOrder2(order);

            // check for child orders
            for (Iterator it=childList.iterator(); it.hasNext(); )
            {
              MWOrder o=(MWOrder)it.next();
              if (o.isClientOrder() && o.isAdjusted())
              {
                OrderDirectory.attachClientOrder(order, o);
                o.commitChanges();
                OrderDirectory.orderModified(o.getOrderId());
              }
            }
          }
          else
          {
            // When only children changed, each adjusted child is handled alone. Client children
            // commit locally, new ones are placed and existing ones are modified.
            for (Iterator it=childList.iterator(); it.hasNext(); )
            {
              MWOrder o=(MWOrder)it.next();
              if (!o.isAdjusted()) continue;
              if (o.isClientOrder())
              {
                OrderDirectory.attachClientOrder(order, o);
                o.commitChanges();
                OrderDirectory.orderModified(o.getOrderId());
                continue;
              }

              if (o.isNew())
              {
                CommonUtil.log.info("ServiceHome::modifyOrder() placing order: "+order);
                s.placeOrder2(o);
              }
              else
              {
                CommonUtil.log.info("ServiceHome::modifyOrder() modifying order(2): "+order);
                s.modifyOrder2(o);
              }
            }
          }
        }
        catch (MWException exc)
        {
          CommonUtil.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+" symbol: "+
                                  order.getAcctInstrument().getKey()+" error: "+exc.getMessage());
          throw exc;
        }
      }
      finally
      {
        order.setUpdateInProgress(false);
        if (stpTrailOrder!=null) stpTrailOrder.setUpdateInProgress(false);
        if (limitOrder!=null) limitOrder.setUpdateInProgress(false);
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Rebuilds the children from the parent. Each child's pending edits are discarded, its quantity
   * and TIF are copied from the parent's adjusted values, and its price is shifted by the parent's
   * trigger move. For example, a parent trigger moved from 100 to 101 gives diff 1, so a stop's
   * aux moves 95 to 96 and a limit moves 110 to 111. A trailing stop on an isLimitedAccount
   * account keeps its aux price.
   */
  private static void adjustChildOrders(MWOrder order)
  {
    if (order.isIgnoreChildUpdate()) return;

    float diff=order.getAdjustedTriggerPrice()-order.getTriggerPrice();
    MWOrder o=order.getStopTrailOrder();
    if (o!=null)
    {
      o.discardChanges();
      o.setQuantity(order.getAdjustedQuantity());
      o.setTif(order.getAdjustedTif());

      if (diff!=0)
      {
        if (!o.isTrail() || !isLimitedAccount(o.getAccount()))
          o.setAuxPrice(o.getAuxPrice()+diff);
      }
    }

    o=order.getLimitOrder();
    if (o!=null)
    {
      o.discardChanges();
      o.setQuantity(order.getAdjustedQuantity());
      o.setTif(order.getAdjustedTif());

      if (diff!=0)
      {
        o.setLimitPrice(o.getLimitPrice()+diff);
      }
    }
  }

  /**
   * Cancels one order. New orders are just discarded. Exit steps, client orders and children of an
   * active parent are handled locally or through replaceBracketOrders. Other orders go to the
   * broker's cancelOrder2. Errors are shown on ui when one is given, and otherwise thrown through
   * sneakyThrow.
   */
  public static void cancelOrder3(MWOrder order, Refreshable ui)
  {
    try
    {
      if (order==null) return;
      if (order.isNew())
      {
        OrderDirectory.discardOrder(order);
        return;
      }

      // An exit step is removed from its strategy and then cancelled in the directory, with no
      // broker call.
      if (order.isExitStep())
      {
        order.removeExitOrder();
        OrderDirectory.cancelOrder(order.getOrderId());
        return;
      }

      if (CommonUtil.isNullOrEmpty(order.getAccountId())) 
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() account id not set for order!");
        CommonUtil.logStackTrace();
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
      }    
      Account account=order.getAccount();
      // Orders with account id "REPLAY" may have no Account object and still go on.
      if (account==null && !CommonUtil.isEqual(order.getAccountId(), "REPLAY"))
      {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
      }
      
      if (order.isCancelled()) return;
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, ui)) return;

      // Client orders exist only in OrderDirectory, so cancelling them there is enough.
      if (order.isClientOrder())
      {
        OrderDirectory.cancelOrder(order.getOrderId());
        return;
      }

      // live order
      ServiceConnection p=getAccountConnection(account);
      if (p==null)
      {
        System.err.println("instance not found for account: "+account);
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
      }

      Service s=p.getService();
      if (s==null)
      {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
      }
      // With a disconnected service, the error is both shown on ui and thrown.
      if (!s.isActive())
      {
        MWException exc=new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
        if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
        throw exc;
      }

      // child of an active parent: replace the bracket instead of cancelling the order
      MWOrder parentOrder=order.getParentOrder();
      // Cancelling a child of an active parent, on a broker without order restrictions, goes
      // through replaceBracketOrders. The sibling is kept and this leg is dropped: a limit child
      // keeps the parent's stop/trail, and any other child keeps the parent's limit.
      if (parentOrder!=null && parentOrder.isActive() && !isOrderRestricted(account) && !parentOrder.isCancelInProgress())
      {
        if (order.isLimit())
        {
          replaceBracketOrders(parentOrder, parentOrder.getStopTrailOrder(), order, parentOrder.getStopTrailOrder(), null,
                               false, null, null, ui);
        }
        else
        {
          replaceBracketOrders(parentOrder, order, parentOrder.getLimitOrder(), null, parentOrder.getLimitOrder(),
                                        false, null, null, ui);
        }
        return;
      }

      if (order.isCancelInProgress())
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() cancel already in progress: "+order);
        return;
      }

      try
      {
        // The in-progress flag covers only the broker call. A failure is shown on ui if there is
        // one, and rethrown otherwise.
        order.setCancelInProgress(true);
        CommonUtil.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
        s.cancelOrder2(order);
      }
      catch (MWException exc)
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+" symbol: "+
                                order.getAcctInstrument().getKey()+" error: "+exc.getMessage());
        if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
        else throw exc;
      }
      finally
      {
        order.setCancelInProgress(false);
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Cancels without a UI, so failures are thrown rather than shown.
   */
  public static void cancelOrderSilently(MWOrder order)
  {
    cancelOrder3(order, null);
  }

  /**
   * Applies the sim-only rule to the first order's account, then cancels the list. An MWException
   * is shown on ui when one is given.
   */
  public static void cancelOrdersWithUi(List orderList, Refreshable ui)
  {
    if (CommonUtil.isEmpty((Collection)orderList)) return;
    if (!checkSimTradeOnly(((MWOrder)orderList.get(0)).getAccount(), ui)) return;

    try
    {
      cancelOrders4(orderList);
    }
    catch (MWException exc)
    {
      if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
    }
  }

  // all orders in list are on same account if this is being used
  public static void cancelOrders4(List orderList) throws MWException
  {
    // Works on copies. New orders are discarded, client orders are cancelled one by one without a
    // UI, and the rest are cancelled through the broker. A single remaining order takes the
    // single-order path.
    if (CommonUtil.isEmpty((Collection)orderList)) return;
    
    List orders=new ArrayList(orderList);
    List clientOrders=new ArrayList();
    for (Iterator it=new ArrayList(orders).iterator(); it.hasNext(); )
    {
      MWOrder order=(MWOrder)it.next();
      if (order==null) continue;
      
      if (order.isNew() )
      {
        OrderDirectory.discardOrder(order);
        orders.remove(order);
        continue;
      }
      
      if (order.isClientOrder())
      {
        clientOrders.add(order);
        orders.remove(order);
      }
    }
    
    if (!CommonUtil.isEmpty((Collection)clientOrders))
    {
      for (Iterator it=clientOrders.iterator(); it.hasNext(); )
      {
        MWOrder order=(MWOrder)it.next();        
        cancelOrderSilently(order);
      }
    }
        
    if (CommonUtil.isEmpty((Collection)orders)) return;
        
    // Only the first remaining order's account is checked, which relies on all orders sharing one
    // account.
    Account a=((MWOrder)orders.get(0)).getAccount();
    checkLiveTradingAllowed(a);
    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;

    if (orders.size() == 1)
    {
      cancelOrderSilently((MWOrder)orders.get(0));
      return;
    }

    // split into groups by service
    Map groups=new HashMap();
    List list;
    MWOrder order;
    Service s;
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order==null) continue;

      // Orders are keyed by their primary service, so one batch cancel call goes to each service.
      s=order.getPrimaryService();
  
      list=(List)groups.get(s);
      if (list==null)
      {
        list=new ArrayList();
        groups.put(s, list);
      }
      list.add(order);
    }

    // Every group is tried even after a failure. Only the first failure is rethrown, wrapped in
    // E_CANCEL_ORDERS unless it is already an MWException.
    List exceptions=new ArrayList();
    for (Iterator it=groups.keySet().iterator(); it.hasNext(); )
    {
      s=(Service)it.next();
      list=(List)groups.get(s);
      try
      {
        cancelServiceOrders(s, list);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }      
    }

    if (!CommonUtil.isEmpty((Collection)exceptions))
    {
      Exception exc=(Exception)exceptions.get(0);
      if (exc instanceof MWException) throw (MWException)exc;
      else throw new MWException(ErrorCodes.E_CANCEL_ORDERS, exc.getMessage());
    }
  }

  /**
   * Cancels one service's orders in two batches, top-level orders first and then the children
   * still live, and afterwards checks what remains. Orders already being cancelled are left out.
   * Failures of either batch are collected and the first one is rethrown.
   */
  private static void cancelServiceOrders(Service s, List orders) throws MWException
  {
    if (CommonUtil.isEmpty((Collection)orders)) return;
    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;
    
    MWOrder order;
    List orderList=new ArrayList();
    List childList=new ArrayList();
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order.isCancelInProgress()) continue;
      if (!order.hasParent()) orderList.add(order);
      else childList.add(order);
    }

    List exceptions=new ArrayList();
    if (!CommonUtil.isEmpty((Collection)orderList))
    {
      // Live licensing is checked against the first parent's account only.
      checkLiveTradingAllowed(((MWOrder)orderList.get(0)).getAccount());
      try
      {
        CommonUtil.log.info("ServiceHome::cancelOrders() cancelling parent orders ("+orderList.size()+"): "+CommonUtil.join(orderList, ","));
        s.cancelOrders2(orderList);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }
    }

    // drop child orders that are already cancelled or no longer active
    for (Iterator it=new ArrayList(childList).iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order.isCancelled() || !order.exists() || !order.isActive()) childList.remove(order);
    }

    if (!CommonUtil.isEmpty((Collection)childList))
    {
      try
      {
        CommonUtil.log.info("ServiceHome::cancelOrders() cancelling child orders ("+childList.size()+"): "+CommonUtil.join(childList, ","));
        s.cancelOrders2(childList);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }
    }

    if (!CommonUtil.isEmpty((Collection)exceptions))
    {
      Exception exc=(Exception)exceptions.get(0);
      if (exc instanceof MWException) throw (MWException)exc;
      else throw new MWException(ErrorCodes.E_CANCEL_ORDERS, exc.getMessage());
    }

    // For IB service types (isIB), the thread sleeps 500 ms before the result check below.
    if (s.getServiceType().isIB())
    {
      try { Thread.sleep(500); } catch (Exception exc) {}
    }

    // go through the list and verify that all of the orders were indeed cancelled
    List failedCancelList=new ArrayList();
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      // Orders with a cancel in progress are not counted as failures here, just as they were
      // skipped above. Only orders that are still live, existing and not pending cancel end up in
      // failedCancelList.
      if (!order.isCancelled() && !order.isPendingCancel() && !order.isCancelInProgress() && order.exists() && order.isActive())
        failedCancelList.add(order);
    }

    if (!CommonUtil.isEmpty((Collection)failedCancelList))
    {
      CommonUtil.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
      for (Iterator it=failedCancelList.iterator(); it.hasNext(); )
      {
        order=(MWOrder)it.next();
        CommonUtil.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS_NO_BROKER, CommonUtil.join(failedCancelList, " : "));
    }
  }

  /**
   * Modifies a batch of orders. Reject flags are cleared, client orders go one by one through
   * modifyOrder3, and one remaining broker order does too. Several broker orders are modified in
   * parallel on the pool with a 30-second limit. One collected error is rethrown as is; several
   * are joined with newlines into one E_MODIFY_ORDERS.
   */
  public static void modifyOrders(List orders) throws MWException {
    if (CommonUtil.isEmpty(orders)) return;
    List modifyOrders = new ArrayList(orders);
    for (MWOrder o : (List<MWOrder>)modifyOrders) o.clearRejectFlags();
    List clientOrders = new ArrayList();
    for (MWOrder o : new ArrayList<MWOrder>(modifyOrders)) {
      if (o != null && o.isClientOrder()) {
        clientOrders.add(o);
        modifyOrders.remove(o);
      }
    }
    if (!CommonUtil.isEmpty(clientOrders)) {
      for (MWOrder co : (List<MWOrder>)clientOrders) modifyOrder3(co);
    }
    if (CommonUtil.isEmpty(modifyOrders)) return;
    checkLiveTradingAllowed(((MWOrder)modifyOrders.get(0)).getAccount());
    if (!checkSimTradeOnly(((MWOrder)modifyOrders.get(0)).getAccount(), null)) return;
    if (modifyOrders.size() == 1)  {
      modifyOrder3((MWOrder)modifyOrders.get(0));
      return;
    }
    else {
      final List errors = new ArrayList();
      final List tasks = new ArrayList();
      for (MWOrder order : new ArrayList<MWOrder>(modifyOrders)) {
        modifyOrders.remove(order);
        // Orders with an update or cancel already in flight are skipped with a warning and do not
        // count as errors.
        if (order.isUpdateInProgress() || order.isCancelInProgress()) {
          CommonUtil.log.warning("ServiceHome::modifyOrders() update/cancel is already in progress: " + order);
          continue;
        }
        // The flag is set before the task is queued and cleared in the task's finally block.
        order.setUpdateInProgress(true);
        tasks.add((Callable<Void>) () -> {
          try {
            CommonUtil.log.info("ServiceHome::modifyOrders() modifying order: " + order);
            order.getPrimaryService().modifyOrder2(order);
          }
          catch(MWException mwe) {
            CommonUtil.log.info("ServiceHome::modifyOrders() error modifying order: " + order + " " + mwe.getMessage());
            mwe.setSource(order);
            errors.add(mwe);
            // The error is recorded before it is rethrown, because invokeAllTasks does not report
            // task failures to the caller.
            throw mwe;
          }
          finally {
            order.setUpdateInProgress(false);
          }
          return null;
        });
      }
      invokeAllTasks(tasks, 30000, false);
      if (!CommonUtil.isEmpty(errors)) {
        if (errors.size() == 1) {
          Exception e = (Exception)errors.get(0);
          if (e instanceof MWException) throw (MWException)e;
          throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
        }
        else {
          String msg = "";
          for (Exception e : (List<Exception>)errors) {
            if (!CommonUtil.isBlank(msg)) msg += "\n";
            msg += e.getMessage();
          }
          throw new MWException(ErrorCodes.E_MODIFY_ORDERS, msg);
        }
      }
    }
    if (!CommonUtil.isEmpty((Collection)modifyOrders)) {
      CommonUtil.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: \n");
      for (MWOrder o : (List<MWOrder>)modifyOrders) CommonUtil.log.warning(o.toString());
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, CommonUtil.join(modifyOrders, " : "));
    }
  }

  /**
   * Places a batch. Orders already in flight are dropped. Client orders and trade-copier orders go
   * one by one through placeOrder3. The rest are grouped by their primary service and sent to each
   * active service. Orders that match no service end in E_PLACE_ORDERS_NO_BROKER. The finally
   * block clears the update flag of every order that was not dropped at the start.
   */
  public static void placeOrders(List orders, Refreshable fz) throws MWException {
    if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    if (CommonUtil.isEmpty(orders)) return;
    List originalOrders = new ArrayList(orders);
    List placeOrders = new ArrayList(originalOrders);
    for (MWOrder order : new ArrayList<MWOrder>(placeOrders)) {
      if (order.isUpdateInProgress() || order.isCancelInProgress()) {
        CommonUtil.log.warning("ServiceHome::placeOrders() update/cancel is already in progress: " + order);
        placeOrders.remove(order);
        originalOrders.remove(order);
      }
    }

    try {
      List clientOrders = new ArrayList();
      for (MWOrder o : new ArrayList<MWOrder>(placeOrders)) {
        if (o != null && o.isClientOrder()) {
          clientOrders.add(o);
          placeOrders.remove(o);
        }
      }
      if (!CommonUtil.isEmpty(clientOrders)) {
        for (MWOrder co : (List<MWOrder>)clientOrders) placeOrder3(co, fz);
      }
      
      List copierOrders = new ArrayList();
      for (MWOrder o : new ArrayList<MWOrder>(placeOrders)) {
        if (o == null) continue;
        Account acc = o.getAccount();
        if (acc != null && acc.isTradeCopier()) {
          copierOrders.add(o);
          placeOrders.remove(o);
        }
      }
      if (!CommonUtil.isEmpty(copierOrders)) {
        for (MWOrder co : (List<MWOrder>)copierOrders) placeOrder3(co, fz);
      }
      
      if (CommonUtil.isEmpty(placeOrders)) return;
      Account account = ((MWOrder)placeOrders.get(0)).getAccount();
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, fz)) return;
      // Each service takes its own orders out of placeOrders. An inactive service's orders are
      // removed and then skipped, so they are not listed in the final error.
      for (ServiceConnection se : (List<ServiceConnection>)services.asList()) {
        if (se.getService() == null) continue;
        Service service = se.getService();
        List serviceOrders = new ArrayList();
        for (MWOrder order : new ArrayList<MWOrder>(placeOrders)) {
          if (order.getPrimaryService() == service) {
            serviceOrders.add(order);
            placeOrders.remove(order);
          }
        }
  
        if (!service.isActive() || CommonUtil.isEmpty(serviceOrders)) continue;
        List parents, children;
        if (serviceOrders.size() == 1) {
          MWOrder order = (MWOrder)serviceOrders.get(0);
          // A cancelled confirmation ends the whole call, including the services not reached yet.
          if (!confirmOrder(service, order, fz)) return;
          order.clearRejectFlags();
          CommonUtil.log.info("ServiceHome::placesOrders() placing order: " + order);
          service.placeOrder2(order);
          // When the connection cannot attach orders, or client attachment is forced, the children
          // of a single placed order are attached client-side. A child whose parent is missing or
          // rejected is skipped.
          if (order.hasChildren() && (!service.getConnection().supportsAttachedOrders() || order.isForceClientAttached())) {
            boolean warned = false;
            for (MWOrder child : (List<MWOrder>)order.getChildOrders()) {
              if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
              OrderDirectory.attachClientOrder(child.getParentOrder(), child);
              child.commitChanges();
              OrderDirectory.orderModified(child.getOrderId());
              warned = true;
            }
            if (warned) showClientAttachWarning(fz);
          }
        }
        else {
          parents = new ArrayList();
          children = new ArrayList();
          for (MWOrder order : (List<MWOrder>)serviceOrders) {
            MWOrder parent = order.getParentOrder();
            // An order with no parent, or with a filled parent, is sent as a standalone parent
            // order.
            if (parent == null || parent.isFilled()) parents.add(order);
            else children.add(order);
          }
          
          if (parents.size() == 1) {
            if (!confirmOrder(service, (MWOrder)parents.get(0), fz)) return;
            ((MWOrder)parents.get(0)).clearRejectFlags();
            CommonUtil.log.info("ServiceHome::placesOrders() placing parent order: " + parents.get(0));
            service.placeOrder2((MWOrder)parents.get(0));
          }
          else if (!parents.isEmpty()) {
            for (MWOrder po : (List<MWOrder>)parents) {
              if (!confirmOrder(service, po, fz)) return;
            }
            CommonUtil.log.info("ServiceHome::placesOrders() placing parent orders: " + CommonUtil.join(parents, ","));
            // Several parent orders are sent together through the service's modifyOrders call.
            service.modifyOrders(parents);
          }
          
          if (!CommonUtil.isEmpty(children)) {
            // Whether children go to the broker depends on the connection supporting attached
            // orders and on the force-client flag of the first parent. With no parents, the first
            // child's parent decides.
            if (service.getConnection().supportsAttachedOrders() && !(parents.isEmpty() ? ((MWOrder)children.get(0)).getParentOrder() : (MWOrder)parents.get(0)).isForceClientAttached()) {
              List childOrdersList = new ArrayList();
              for (MWOrder co : (List<MWOrder>)children) {
                if (co.getParentOrder() == null || co.getParentOrder().isRejected()) continue;
                co.clearRejectFlags();
                childOrdersList.add(co);
              }
              
              if (!CommonUtil.isEmpty(childOrdersList)) {
                if (childOrdersList.size() == 1) {
                  CommonUtil.log.info("ServiceHome::placeOrders() placing child order: " + childOrdersList.get(0));
                  service.placeOrder2((MWOrder)childOrdersList.get(0));
                }
                else {
                  CommonUtil.log.info("ServiceHome::placeOrders() placing child orders: " + CommonUtil.join(childOrdersList, ","));
                  service.modifyOrders(childOrdersList);
                }
              }
            }
            else {
              boolean warned = false;
              for (MWOrder co : (List<MWOrder>)children) {
                if (co.getParentOrder() == null || co.getParentOrder().isRejected()) continue;
                OrderDirectory.attachClientOrder(co.getParentOrder(), co);
                co.commitChanges();
                OrderDirectory.orderModified(co.getOrderId());
                warned = true;
              }
              if (warned) showClientAttachWarning(fz);
            }
          }
        }
      }
    
      if (!CommonUtil.isEmpty((Collection)placeOrders)) {
        CommonUtil.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        for (MWOrder o : (List<MWOrder>)placeOrders) CommonUtil.log.warning(o.toString());
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, CommonUtil.join(placeOrders, " : "));
      }
    }
    finally {
      for (MWOrder order : (List<MWOrder>)originalOrders) order.setUpdateInProgress(false);
    }
  }

  /**
   * Cancel variant that throws instead of showing errors, and asks the service for flattenOrder
   * rather than cancelOrder2. It has no exit-step or bracket-replacement branch.
   */
  public static void cancelOrder4(MWOrder order) throws MWException {
    if (order == null) return;
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }
    
    Account account = order.getAccount();
    if (account == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, null)) return;

    if (order.isClientOrder()) {
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }

    ServiceConnection conn = getAccountConnection(account);
    if (conn == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    Service service = conn.getService();
    if (service == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    if (!service.isActive()) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);

    if (order.isCancelInProgress()) {
      CommonUtil.log.warning("ServiceHome::cancelOrderAsync() cancel already in progress: " + order);
      return;
    }
    order.setCancelInProgress(true);
    try {
      CommonUtil.log.info("ServiceHome::cancelOrderAsync() canceling order async: " + order);
      service.flattenOrder(order);
    }
    finally {
      order.setCancelInProgress(false);
    }
  }

  /**
   * Returns true when the order carries a reject code, showing it on parent when one is given. A
   * null order, or one with no code, returns false.
   */
  private static boolean showRejection(MWOrder o, Refreshable parent) {
    if (o == null) return false;
    if (CommonUtil.isNullOrEmpty(o.getRejectCode())) return false;
    if (parent != null) {
      parent.showError(localize("TITLE_ORDER_REJECTED", o.getRejectCode()),
          localize("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
    }
    return true;
  }

  /**
   * Swaps symOrder's stop/trail and limit children for the new ones, then places or modifies what
   * changed. It returns false when a rejection is shown or the sim-only rule refuses. For a live
   * entry on a broker without order restrictions, a changed child causes cancel-replace: the entry
   * is cancelled and re-created as a NEW clone, and existing new children are cloned under it.
   * Otherwise replaced children are cancelled, new ones are attached, and the entry goes through
   * placeOrModify2.
   */
  public static boolean replaceBracketOrders(MWOrder symOrder, MWOrder stopOrder, MWOrder limitOrder,
      MWOrder newStopOrder, MWOrder newLimitOrder, boolean isManualBracket, ExitStrategy strat,
      TIF tif, Refreshable parent) throws MWException {

    Account acc = symOrder.getAccount();
    // ta is true for an entry that already exists, and gates the cancel of replaced children
    // below. The cancel-replace path sets it to false and switches symOrder to the clone.
    boolean ta = !symOrder.isNew();
    boolean newOrder = symOrder.isNew();

    String accountId = acc.getAccountID();

    if (!checkSimTradeOnly(acc, parent)) return false;

    // The TIF falls back from the entry's adjusted TIF to its instrument's default, then to GTC.
    // Both new children are given it.
    if (tif == null) tif = symOrder.getAdjustedTif();
    if (tif == null) tif = symOrder.getInstrument() == null ? TIF.GTC : symOrder.getInstrument().getDefaultTIF();
    if (tif == null) tif = TIF.GTC;

    symOrder.setUpdateInProgress(true);
    if (newStopOrder != null) {
      newStopOrder.setUpdateInProgress(true);
      newStopOrder.setTif(tif);
    }
    if (newLimitOrder != null) {
      newLimitOrder.setUpdateInProgress(true);
      newLimitOrder.setTif(tif);
    }

    String entryId = symOrder.getOrderId();
    // stopId holds the old limit child's id and limitId the old stop/trail child's id. The copier
    // id remapping further down pairs them the same way.
    String stopId = symOrder.getLimitOrder() == null ? null : symOrder.getLimitOrder().getOrderId();
    String limitId = symOrder.getStopTrailOrder() == null ? null : symOrder.getStopTrailOrder().getOrderId();
    boolean cloned = false;

    try {
      // An exit strategy is attached only to a new entry.
      if (strat != null && symOrder.isNew()) strat.attach(parent, tif, symOrder);
      if (!symOrder.isNew() && !isManualBracket && !isOrderRestricted(acc) && (
          !CommonUtil.isEqual(stopOrder, newStopOrder) || !CommonUtil.isEqual(limitOrder, newLimitOrder))) {
        cloned = true;
        symOrder.setCancelReplaceInProgress(true);
        MWOrder sto = symOrder.getStopTrailOrder();
        if (sto != null && newStopOrder != null) sto.setCancelReplaceInProgress(true);
        MWOrder lo = symOrder.getLimitOrder();
        if (lo != null && newLimitOrder != null) lo.setCancelReplaceInProgress(true);

        // The clone copies every field of the entry but starts as NEW. The original is cancelled
        // without a UI before the clone is registered.
        MWOrder clone = new MWOrder(accountId, symOrder.getTicker(), symOrder.getAction(), symOrder.getType());
        clone.copyFrom(symOrder);
        clone.setStatus(OrderStatus.NEW);
        cancelOrderSilently(symOrder);
        OrderDirectory.createOrder(clone);
        // clear the in-progress flags of the replaced orders after a delay
        final MWOrder order6 = symOrder;
        // After 1000 ms the replaced entry's update and cancel-replace flags are cleared, along
        // with those of its old children.
        TaskScheduler.schedule(() -> {
          order6.setUpdateInProgress(false);
          order6.setCancelReplaceInProgress(false);
          if (sto != null) sto.setCancelReplaceInProgress(false);
          if (lo != null) lo.setCancelReplaceInProgress(false);
        }, 1000);
        ta = false;
        symOrder = clone;

        // if there are child orders then clone them too
        if (newStopOrder != null && !newStopOrder.isNew()) {
          MWOrder ncClone = new MWOrder(accountId, newStopOrder.getTicker(), newStopOrder.getAction(), newStopOrder.getType());
          ncClone.copyFrom(newStopOrder);
          ncClone.setStatus(OrderStatus.NEW);
          ncClone.setParentId(clone.getOrderId());
          OrderDirectory.createOrder(ncClone);
          newStopOrder = ncClone;
        }
        if (newLimitOrder != null && !newLimitOrder.isNew()) {
          MWOrder ncClone = new MWOrder(accountId, newLimitOrder.getTicker(), newLimitOrder.getAction(), newLimitOrder.getType());
          ncClone.copyFrom(newLimitOrder);
          ncClone.setStatus(OrderStatus.NEW);
          ncClone.setParentId(clone.getOrderId());
          OrderDirectory.createOrder(ncClone);
          newLimitOrder = ncClone;
        }
        newOrder = true;
      }

      // Only an existing entry cancels its replaced children. Each one is first removed from its
      // client OCO group, and a rejection on cancel stops the method.
      if (ta) {
        if (stopOrder != null && !CommonUtil.isEqual(stopOrder, newStopOrder)) {
          OrderDirectory.removeClientOCO(stopOrder.getOCAId());
          cancelOrderSilently(stopOrder);
          stopOrder.setUpdateInProgress(false);
          if (showRejection(stopOrder, parent)) return false;
        }
        if (limitOrder != null && !CommonUtil.isEqual(limitOrder, newLimitOrder)) {
          OrderDirectory.removeClientOCO(limitOrder.getOCAId());
          cancelOrderSilently(limitOrder);
          limitOrder.setUpdateInProgress(false);
          if (showRejection(limitOrder, parent)) return false;
        }
      }

      // The new children get the current entry's id, which is the clone's after a cancel-replace.
      // They are registered and attached, then linked as a client OCO pair.
      if (newStopOrder != null) {
        newStopOrder.setParentId(symOrder.getOrderId());
        OrderDirectory.createOrder(newStopOrder);
        OrderUtil.attachChildOrder(symOrder, newStopOrder);
      }
      if (newLimitOrder != null) {
        newLimitOrder.setParentId(symOrder.getOrderId());
        OrderDirectory.createOrder(newLimitOrder);
        OrderUtil.attachChildOrder(symOrder, newLimitOrder);
      }
      OrderDirectory.updateClientOCO(newLimitOrder, newStopOrder);

      symOrder.setStopTrailOrder(newStopOrder);
      symOrder.setLimitOrder(newLimitOrder);
      // Flags are cleared before placeOrModify2, which skips an order still marked as updating.
      symOrder.setUpdateInProgress(false);
      if (symOrder.getStopTrailOrder() != null) symOrder.getStopTrailOrder().setUpdateInProgress(false);
      if (symOrder.getLimitOrder() != null) symOrder.getLimitOrder().setUpdateInProgress(false);
      placeOrModify2(symOrder, parent);

      // On a rejection, a new entry is put back to NEW so it can be sent again. An existing entry
      // has its adjusted state refreshed.
      if (!CommonUtil.isNullOrEmpty(symOrder.getRejectCode())) {
        if (newOrder) symOrder.setStatus(OrderStatus.NEW);
        else symOrder.updateAdjustedState();
        return false;
      }
      // After a cancel-replace, copier links move from the old ids to the new ones. Followers are
      // updated when a child was added or removed, or when a stop changed between trailing and
      // non-trailing.
      if (cloned) {
        OrderDirectory.assignNewCopierOrderId(entryId, symOrder.getOrderId());
        MWOrder sto = symOrder.getStopTrailOrder();
        MWOrder lo = symOrder.getLimitOrder();
        if (sto != null) OrderDirectory.assignNewCopierOrderId(limitId, sto.getOrderId());
        if (lo != null) OrderDirectory.assignNewCopierOrderId(stopId, lo.getOrderId());
        if ((sto != null && stopOrder == null) || (sto == null && stopOrder != null) ||
            (lo != null && limitOrder == null) || (lo == null && limitOrder != null) ||
            (sto != null && stopOrder != null && sto.isTrail() != stopOrder.isTrail())) {
          OrderDirectory.updateFollowerAttached(symOrder);
        }
      }

      // A market entry without client-attached orders sends its children as separate orders. If it
      // is not filled yet, they are sent from an on-filled callback. If it is already filled, they
      // are placed now and any rejection is shown.
      if (symOrder.isMarket() && !isCancelRestricted(acc) && !OrderDirectory.hasClientAttachedOrders(symOrder.getOrderId())) {
        if (newStopOrder != null) newStopOrder.setParentId(null);
        if (newLimitOrder != null) newLimitOrder.setParentId(null);
        // Re-reads the entry from the directory, so the fill check sees its current state.
        symOrder = OrderDirectory.findOrder(symOrder.getOrderId());
        if (!symOrder.isFilled()) {
          // place the bracket orders once the entry order is filled
          final MWOrder order6 = newStopOrder;
          final MWOrder order7 = newLimitOrder;
          symOrder.addOnFilled((f) -> {
            try {
              if (order6 != null && order7 != null) placeOrders2(parent, order6, order7);
              else if (order7 != null) placeOrder3(order7, parent);
              else if (order6 != null) placeOrder3(order6, parent);
            } catch(Exception e) {e.printStackTrace();}
          });
        }
        else if (newStopOrder != null && newLimitOrder != null) {
          placeOrders2(parent, newStopOrder, newLimitOrder);
          if (showRejection(newStopOrder, parent)) return false;
          if (showRejection(newLimitOrder, parent)) return false;
          return true;
        }
        else if (newLimitOrder != null) {
          placeOrder3(newLimitOrder, parent);
          if (showRejection(newLimitOrder, parent)) return false;
          return true;
        }
        else if (newStopOrder != null) {
          placeOrder3(newStopOrder, parent);
          if (showRejection(newStopOrder, parent)) return false;
          return true;
        }
      }

      // On accounts with order management (and no manual bracket), placeOrModify2 already sent the
      // children, so only rejections are checked.
      if (hasOrderManagement(acc) && !isManualBracket) {
        if (showRejection(newStopOrder, parent)) return false;
        if (showRejection(newLimitOrder, parent)) return false;
        return true;
      }

      // Any children still left are split: NEW children are placed and existing ones are modified.
      List parents = CommonUtil.toList(new MWOrder[0]);
      List children = CommonUtil.toList(new MWOrder[0]);
      if (newStopOrder != null && newStopOrder.isNew()) parents.add(newStopOrder);
      if (newLimitOrder != null && newLimitOrder.isNew()) parents.add(newLimitOrder);
      if (newStopOrder != null && !newStopOrder.isNew()) children.add(newStopOrder);
      if (newLimitOrder != null && !newLimitOrder.isNew()) children.add(newLimitOrder);

      // when new and existing bracket orders are mixed, replace the existing ones with new copies
      if (!CommonUtil.isEmpty(children) && !CommonUtil.isEmpty(parents)) {
        for (MWOrder child : (List<MWOrder>)children) {
          MWOrder copy = new MWOrder(accountId, child.getTicker(), child.getAction(), child.getType());
          copy.copyFrom(child);
          symOrder.setChildOrder(copy);
          OrderDirectory.createOrder(copy);
          OrderUtil.attachChildOrder(symOrder, copy);
          cancelOrderSilently(child);
          parents.add(copy);
        }
        children.clear();
      }

      if (!CommonUtil.isEmpty(children)) { // modify the existing orders that were adjusted
        List orders = CommonUtil.toList(new MWOrder[0]);
        for (MWOrder co : (List<MWOrder>)children) {
          if (co.isAdjusted()) orders.add(co);
        }
        if (!CommonUtil.isEmpty(orders)) {
          // Flags are cleared first because modifyOrders skips orders marked as updating when it
          // sends more than one.
          for (MWOrder o : (List<MWOrder>)orders) o.setUpdateInProgress(false);
          modifyOrders(orders);
          for (MWOrder o : (List<MWOrder>)orders) {
            if (showRejection(o, parent)) return false;
          }
        }
      }
      if (!CommonUtil.isEmpty(parents)) {
        // Flags are cleared first because placeOrders drops any order whose update is still
        // marked as in progress.
        for (MWOrder o : (List<MWOrder>)parents) o.setUpdateInProgress(false);
        placeOrderList(parents, parent);
        for (MWOrder po : (List<MWOrder>)parents) {
          if (showRejection(po, parent)) return false;
        }
        return true;
      }
      return true;
    }
    finally {
      symOrder.setUpdateInProgress(false);
      if (newStopOrder != null) newStopOrder.setUpdateInProgress(false);
      if (newLimitOrder != null) newLimitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * Replaces the current stop and limit orders of the given order with the given stop and limit orders.
   */
  public static boolean adjustBracketOrders(MWOrder parent, MWOrder clone, MWOrder cloneStopOrder, Refreshable parentFz) throws MWException {
    // The second argument becomes the new stop/trail child and the third the new limit child.
    // isManualBracket follows the parent's force-client-attached flag.
    return replaceBracketOrders(parent, parent.getStopTrailOrder(), parent.getLimitOrder(), clone, cloneStopOrder,
        parent.isForceClientAttached(), null, null, parentFz);
  }

  /**
   * Places a buy stop above the ask and a sell stop below the bid, each ticks away. For example,
   * ask 50.10, bid 50.00, tick 0.01 and 5 ticks give a buy stop at 50.15 and a sell stop at 49.95.
   * The exit strategy is attached to both before the pair is sent.
   */
  public static void placeStopPairOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder buyOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    MWOrder sellOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(buyOrder, sellOrder));
    }
    placeOrdersAsync(listener1, buyOrder, sellOrder);
  }

  /**
   * Places a buy limit below the bid and a sell limit above the ask, each ticks away. For example,
   * bid 50.00, ask 50.10 and 5 ticks of 0.01 give 49.95 and 50.15.
   */
  public static void placeLimitPairOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder buyOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    MWOrder sellOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(buyOrder, sellOrder));
    }
    placeOrdersAsync(listener1, buyOrder, sellOrder);
  }

  /**
   * Places a buy stop ticks above the ask and a buy limit ticks below the bid, as one pair.
   */
  public static void placeBuyStopLimitOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder stopOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    MWOrder limitOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(stopOrder, limitOrder));
    }
    placeOrdersAsync(listener1, stopOrder, limitOrder);
  }

  /**
   * Places a sell stop ticks below the bid and a sell limit ticks above the ask, as one pair.
   */
  public static void placeSellStopLimitOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder stopOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    MWOrder limitOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(stopOrder, limitOrder));
    }
    placeOrdersAsync(listener1, stopOrder, limitOrder);
  }

  /**
   * If any order is already in flight, none of them is placed. Otherwise placement runs
   * asynchronously. Rejections are reported only when placement throws: the first rejected order's
   * message is shown, or else the exception text.
   */
  public static void placeOrdersAsync(OrderPresetListener listener1, MWOrder ... orders)
  {
    for(MWOrder order : orders)
    {
      if (order != null && order.isUpdateInProgress())
      {
        CommonUtil.logger.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
        return;
      }
    }
    TaskScheduler.runAsync(()->
    {
      var dialog = getOrderErrorDialog(listener1);
      try
      {
        placeOrders(listener1, orders);
      }
      catch(Exception ex)
      {
        if (!(ex instanceof MWException)) ex.printStackTrace();
        for(MWOrder order : orders)
        {
          if (!CommonUtil.isBlank(order.getRejectCode()))
          {
            dialog.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
                localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
            return;
          }
        }
        dialog.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      }
    });
  }

  /**
   * One order goes to placeOrder. Several are copied into a list for placeOrderList, so they are
   * placed as one linked group.
   */
  public static void placeOrders(OrderPresetListener listener1, MWOrder ... orders)
  {
    if (orders == null || orders.length == 0) return;
    if (orders.length == 1)
    {
      placeOrder(orders[0], listener1);
      return;
    }
    List ochlist = new ArrayList();
    for(MWOrder order : orders)
      ochlist.add(order);
    placeOrderList(ochlist, listener1);
  }

  /**
   * Places several orders on the first order's account as one linked group. An account group is
   * copied to its lead and then to each follower. A single order goes to placeOrder. A group
   * containing a client order becomes a client OCO. Unfilled parents are attached client-side when
   * hedging is unsupported. Otherwise native OCO is tried, with client OCO as the fallback.
   * Anything thrown leaves through rethrowUnchecked.
   */
  public static void placeOrderList(List orderList, OrderPresetListener listener1)
  {
    // MWException is passed on without being declared
    try
    {
      if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
      if (CommonUtil.isEmptyCollection(orderList)) return;
      MWOrder firstOrder = (MWOrder)orderList.get(0);
      Account account = firstOrder.getAccount();
      if (!checkSimTradeOnly(account, listener1)) return;
      // The connection check runs before the null-account check. With a null account it asks
      // whether all primary services are active.
      if (!isAccountConnected(account)) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
      if (account == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, firstOrder.getAccountId());
      checkLiveTradingAllowed(account);

      // If this is an account group copy the orders to the lead account and then to each follower
      if (account instanceof AccountGroup)
      {
        AccountGroup accountGroup = (AccountGroup)account;
        if (!accountGroup.isCopierEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);

        // Copy all orders to lead account
        CopyLeadSettings settings = accountGroup.getSettings();
        Account leadAccount = getAccountById(settings.getLeadAccountId());
        if (leadAccount == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.withArgs(settings.getLeadAccountId()));
        MWInstrument leadInstrument = firstOrder.getInstrument().getAcctInstrument(leadAccount);
        ExitTrigger exitTrigger = OrderDirectory.getExitTrigger(firstOrder.getOrderId());
        ExitStrategy exitStrategy = (exitTrigger == null) ? null : exitTrigger.getExitStrategy();
        ArrayList leadOrders = new ArrayList();
        // All lead orders share one OCA id, so they form a single cancel group on the lead
        // account.
        String ocaId = OrderDirectory.genOCOID();
        for(Iterator it = orderList.iterator(); it.hasNext();)
        {
          MWOrder order = (MWOrder)it.next();
          MWOrder leadOrder = order.clone();
          leadOrder.setInstrument(leadInstrument);
          leadOrder.setAccountId(settings.getLeadAccountId());
          leadOrder.setOCAId(ocaId);
          leadOrders.add(leadOrder);
          OrderDirectory.register(leadOrder);
        }
        // Remove existing orders or triggers from OrderDirectory
        for(Iterator it = orderList.iterator(); it.hasNext();)
        {
          MWOrder order = (MWOrder)it.next();
          OrderDirectory.removeTriggerOrder(order);
          OrderDirectory.removeOrder(order);
        }

        // Get one common copier link id for all orders in this exit strategy
        String copierLinkId = CommonUtil.newUniqueId();
        // Use same exit strategy on lead accounts orders
        if (exitStrategy != null)
        {
          for(Iterator it = leadOrders.iterator(); it.hasNext();)
          {
            MWOrder order = (MWOrder)it.next();
            ExitTrigger trigger = exitStrategy.attach(listener1, order.getAdjustedTif(), order);
            if (trigger != null)
            {
              trigger.setCopierLead(true);
              trigger.setCopierLinkId(copierLinkId);
              trigger.setCopierAccountId(accountGroup.getAccountID());
            }
          }
        }
        // Place the lead account orders
        placeOrderList(leadOrders, listener1);

        // If lead rejects any order do not go further
        for(Iterator it = leadOrders.iterator(); it.hasNext();)
        {
          MWOrder leadOrder = (MWOrder)it.next();
          if (!CommonUtil.isBlank(leadOrder.getRejectCode()))
          {
            if (listener1 != null)
            {
              String acctName = leadOrder.getAccount().getAccountName();
              listener1.showWarning(localize("TITLE_ORDER_REJECTED", acctName+": "+leadOrder.getRejectCode()),
                  localize("MSG_ORDER_REJECTED", acctName+": "+leadOrder.getRejectCode(), leadOrder.getRejectReason()));
            }
            return;
          }
        }

        ArrayList warnings = new ArrayList();
        HashMap leadOrdersMap = new HashMap();
        for(Iterator enumm = settings.getFollowers().iterator(); enumm.hasNext();)
        {
          FollowerEntry follower = (FollowerEntry)enumm.next();
          if (!follower.isEnabled()) continue;
          String followerAcctId = follower.getAccountId();
          Account followerAcct = getAccountById(followerAcctId);
          if (followerAcct == null)
          {
            warnings.add(localize("W_FOLLOWER_ACCT_NOT_FOUND", followerAcctId));
            continue;
          }

          MWInstrument followerInstrument = leadInstrument.getAcctInstrument(followerAcct);
          // Map follower symbol if requested
          if (follower.isMapSymbol())
          {
            MWInstrument mappedInstrument = SymbolUtil.getMappedInstrument(followerInstrument);
            if (mappedInstrument != null) followerInstrument = mappedInstrument;
          }
          // Copy lead orders so we don't overwrite them
          List followerOrders = new ArrayList();
          // Each follower gets its own OCA id, so its orders cancel one another but not the
          // lead's.
          ocaId = OrderDirectory.genOCOID();
          for(Iterator it = leadOrders.iterator(); it.hasNext();)
          {
            MWOrder leadOrder = (MWOrder)it.next();
            MWOrder followerOrder = leadOrder.clone();
            followerOrder.setTag(null);
            followerOrder.setInstrument(followerInstrument);
            followerOrder.setAccountId(followerAcctId);
            followerOrder.setOCAId(ocaId);
            // Quantity comes from the follower's calculateQuantity on the lead's adjusted
            // quantity. Unlike placeOrder3, a result of 0 is not filtered out here.
            followerOrder.setQuantity(follower.calculateQuantity(leadOrder.getAdjustedQuantity(), followerOrder));
            followerOrders.add(followerOrder);
            OrderDirectory.register(followerOrder);

            // Save a list of lead to follower order associations
            List ordersList = (List)leadOrdersMap.get(leadOrder);
            if (ordersList == null)
              leadOrdersMap.put(leadOrder, CommonUtil.asList(followerOrder));
            else
              ordersList.add(followerOrder);
          }
          // Attach the exit strategy to the follower orders
          if (exitStrategy != null)
          {
            for(Iterator it = followerOrders.iterator(); it.hasNext();)
            {
              MWOrder followerOrder = (MWOrder)it.next();
              ExitTrigger trigger = exitStrategy.attach(listener1, followerOrder.getAdjustedTif(), followerOrder);
              if (trigger != null)
              {
                trigger.setCopierLead(false);
                trigger.setCopierAccountId(account.getAccountID());
                trigger.setCopierLinkId(copierLinkId);
              }
            }
          }
          placeOrderList(followerOrders, listener1);
          // Rejected follower orders are removed from both the follower list and the
          // lead-to-follower map only when listener1 is set.
          if (listener1 != null)
          {
            for(Iterator it = new ArrayList(followerOrders).iterator(); it.hasNext();)
            {
              MWOrder followerOrder = (MWOrder)it.next();
              if (!CommonUtil.isBlank(followerOrder.getRejectCode()))
              {
                String acctName = followerOrder.getAccount().getAccountName();
                warnings.add(localize("MSG_ORDER_REJECTED", acctName+": "+followerOrder.getRejectCode(), followerOrder.getRejectReason()));
                followerOrders.remove(followerOrder);
                for(Iterator lists = leadOrdersMap.values().iterator(); lists.hasNext();)
                  ((List)lists.next()).remove(followerOrder);
              }
            }
            if (!warnings.isEmpty())
            {
              listener1.showWarning("TITLE_COPY_TRADE_WARNINGS", localize("MSG_COPY_TRADE_WARNINGS", CommonUtil.joinWith(warnings, "\n")));
            }
          }
        }
        // Link each lead order with its follower orders
        for(Iterator enumm = leadOrdersMap.entrySet().iterator(); enumm.hasNext();)
        {
          Map.Entry entry = (Map.Entry)enumm.next();
          OrderDirectory.registerLead((MWOrder)entry.getKey(), accountGroup.getAccountID(), (List)entry.getValue());
        }
        return;
      }

      // Lock down all orders from any updates until completed with the update request
      List backup = new ArrayList(orderList);
      for(Iterator i = backup.iterator(); i.hasNext();)
        ((MWOrder)i.next()).setUpdateInProgress(true);

      try
      {
        // A one-order list releases the flag it just set, then takes the single-order path.
        if (orderList.size() == 1)
        {
          for(Iterator i = orderList.iterator(); i.hasNext();)
            ((MWOrder)i.next()).setUpdateInProgress(false);
          placeOrder((MWOrder)orderList.get(0), listener1);
          return;
        }

        boolean hasClientOrder = false;
        for(Iterator i = orderList.iterator(); i.hasNext();)
        {
          if (((MWOrder)i.next()).isClientOrder())
          {
            hasClientOrder = true;
            break;
          }
        }
        // One client order makes the whole group a client-side OCO, placed through
        // placeClientOrders.
        if (hasClientOrder)
        {
          // Support local OCA type links (synthetic)
          OrderDirectory.createClientOCO(orderList);
          for(Iterator i = orderList.iterator(); i.hasNext();)
            ((MWOrder)i.next()).setUpdateInProgress(false);
          placeClientOrders(orderList, listener1);
          return;
        }
        // Find the account connection we should use for calling the service
        ServiceConnection conn = getAccountConnection(account);
        if (conn == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, firstOrder.getAccountId());
        Service svc = conn.getService();
        if (svc == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, firstOrder.getAccountId());
        if (!svc.isActive()) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);

        // Looks for children whose parent is not filled yet and for any existing OCA id. Both
        // decide how the group is attached below.
        boolean checkForClientAttached = false, hasOCAId = false;
        for(Iterator it2=orderList.iterator(); it2.hasNext();)
        {
          MWOrder order = (MWOrder)it2.next();
          if (order.hasParent())
          {
            MWOrder parent = order.getParentOrder();
            if (parent != null && !parent.isFilled())
              checkForClientAttached = true;
          }
          if (!CommonUtil.isEmptyString(order.getOCAId())) hasOCAId = true;
        }
        // Attach the orders on the client side when the account does not support it or client attachments are forced
        if (checkForClientAttached && (!supportsHedging(account) || firstOrder.isForceClientAttached()))
        {
          // Attach & track orders in OrderDirectory
          CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" +
              CommonUtil.joinWith(orderList, "\n"));
          // A fresh OCA id is applied only when no order in the group already has one.
          String ocaId = OrderDirectory.genOCOID();
          for(Iterator orderEnum=orderList.iterator(); orderEnum.hasNext();)
          {
            MWOrder order = (MWOrder)orderEnum.next();
            if (!hasOCAId) order.setOCAId(ocaId);
            // Need to attach to relevant parent order if not already
            OrderDirectory.attachClientOrder(order.getParentOrder(), order);
            order.commitChanges();
            OrderDirectory.orderModified(order.getOrderId()); // Notify anything watching order changes
          }
          showClientAttachWarning(listener1);
          return;
        }
        else
        {
          // The connection's OCO handler tries native OCO first. When it declines, the group is
          // linked client-side, client MIT orders are held locally, and the rest go through
          // modifyOrders.
          boolean submitNativeOCO = getAccountConnection(account).getOcoHandler().submitOco(orderList);
          if (!submitNativeOCO)
          {
            // Support local OCA type links (synthetic)
            OrderDirectory.createClientOCO(orderList);
            CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + CommonUtil.joinWith(orderList, "\n"));
            for(Iterator it2=new ArrayList(orderList).iterator(); it2.hasNext();)
            {
              MWOrder order = (MWOrder)it2.next();
              if (order.isClientMITOrder())
              {
                order.submitClientMIT();
                showClientMitWarning(listener1);
                orderList.remove(order);
              }
            }
            if (!CommonUtil.isEmptyCollection(orderList))
              svc.modifyOrders(orderList);
            showClientOcoWarning(listener1);
            return;
          }
        }
        // Native OCO was accepted, so the orders are sent to the broker together.
        CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + CommonUtil.joinWith(orderList, "\n"));
        svc.placeOrders(orderList);
      }
      catch(MWException ex)
      {
        // Some of the orders may have gone through before the failure, so cancel all of them shortly after
        TaskScheduler.scheduleLater(()->
          {
            for(Iterator i = backup.iterator(); i.hasNext();)
            {
              OrderUtil.cancelOrder((MWOrder)i.next());
            }
          }
        ,250L);
        throw ex;
      }
      finally
      {
        // Release locks
        for(Iterator i = backup.iterator(); i.hasNext();)
          ((MWOrder)i.next()).setUpdateInProgress(false);
      }
    }
    catch(Throwable t)
    {
      // Every throwable, checked MWException included, leaves through rethrowUnchecked, so no
      // throws clause is needed.
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Closes one position, asking first when close confirmation is on. Ticking "hide" switches the
   * confirmation off. Failures are shown on the listener, if there is one.
   */
  public static void confirmAndClosePosition(PositionInfo pi, OrderPresetListener listener1)
  {
    if (pi == null) return;
    Account account = getAccountById(pi.getAccountId());
    if (!checkSimTradeOnly(account, listener1)) return;
    if (PlatformSettings.getOrderSettings().isConfirmClose())
    {
      MWInstrument instr = MWInstrument.byKey(pi.getInstrumentKey());
      HideWarningPane res = TimeFormat.showHideWarningPane(listener1, "TITLE_CONFIRM_CLOSE_POSITION", localize("MSG_CONFIRM_CLOSE_POSITION", pi.getTradeId(),
          instr.getSymbol()));
      if (!res.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmClose(!res.isHideWarningSelected());
    }
    try
    {
      checkLiveTradingAllowed(account);
      closePosition(pi);
    }
    catch(MWException ex)
    {
      if (listener1 != null) listener1.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
    }
  }

  /**
   * Asks once for all the positions, listing each as its formatted quantity @ symbol on its own
   * line. It then closes them one at a time, so a failure is shown for that position and the rest
   * still close.
   */
  public static void closePositions(List positions, OrderPresetListener listener1)
  {
    if (CommonUtil.isEmptyCollection(positions)) return;
    if (PlatformSettings.getOrderSettings().isConfirmClose())
    {
      String detail = "";
      for(Iterator enumm = positions.iterator(); enumm.hasNext();)
      {
        PositionInfo pi = (PositionInfo)enumm.next();
        MWInstrument instr = MWInstrument.byKey(pi.getInstrumentKey());
        if (!CommonUtil.isEmptyString(detail)) detail += "<br/>";
        detail += TimeFormat.formatPosition(pi.getPositionQuantity(), instr)+" @ "+instr.getSymbol();
      }
      HideWarningPane res = TimeFormat.showHideWarningPane(listener1, "TITLE_CONFIRM_CLOSE_POSITIONS", localize("MSG_CONFIRM_CLOSE_POSITIONS", detail));
      if (!res.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmClose(!res.isHideWarningSelected());
    }
    for(Iterator enumm = positions.iterator(); enumm.hasNext();)
    {
      PositionInfo pi = (PositionInfo)enumm.next();
      try
      {
        closePosition(pi);
      }
      catch(MWException ex)
      {
        if (listener1 != null) listener1.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
      }
    }
  }

  /**
   * Gate for new orders. It refuses a null account, accounts blocked by the sim-only rule, and
   * real accounts in builds not licensed for live trading, each time with a message.
   */
  private static boolean canTradeAccount(Account account, OrderPresetListener listener1)
  {
    if (account == null)
    {
      if (listener1 != null) listener1.showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
      return false;
    }
    if (!checkSimTradeOnly(account, listener1)) return false;
    try
    {
      checkLiveTradingAllowed(account);
    }
    catch(MWException ex)
    {
      getOrderErrorDialog(listener1).showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Returns the window of the listener's scene when there is one, otherwise the console.
   */
  private static ThemedStage getOrderErrorDialog(OrderPresetListener listener1)
  {
    if (listener1 != null && listener1.getScene() != null)
      return (ThemedStage)listener1.getScene().getWindow();
    else
      return Console.getInstance();
  }

  /**
   * Simulated, replay and null accounts pass. Any other account needs a live-licensed build.
   */
  private static void checkLiveTradingAllowed(Account account) throws MWException
  {
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return;
    if (!BuildEdition.isLicensedLive()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
  }

  /**
   * Closes the whole position through closeFullPosition, with true as its flag.
   */
  public static void closePosition(PositionInfo pi) throws MWException
  {
    closeFullPosition(pi, true);
  }

  /**
   * Closes closeQty of a position. Live accounts ask their service to close that quantity.
   * Simulated and replay accounts send a DAY market order on the opposite side for |closeQty|,
   * tied to the trade and its position. For example, a position of +3 with closeQty 2 gives a SELL
   * of 2.
   */
  public static void closePositionQuantity(PositionInfo pi, float closeQty) throws MWException
  {
    if (pi == null) return;
    Account account = getAccountById(pi.getAccountId());
    if (account == null)
    {
      CommonUtil.logger.warning("ServiceHome::closePosition() account id not set for position!");
      CommonUtil.dumpState();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, pi.getAccountId());
    }
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, null)) return;
    if (!account.isSimulatedAccount() && !account.isReplay())
    {
      // Find the account connection we should use for calling the service
      ServiceConnection conn = getAccountConnection(account);
      if (conn == null) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());
      Service svc = conn.getService();
      if (svc == null) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());
      if (!svc.isActive()) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      try
      {
        CommonUtil.logger.info("ServiceHome::closePosition() qty: "+closeQty+" position: "+pi);
        svc.closePosition(pi, closeQty);
      }
      catch(MWException ex)
      {
        CommonUtil.logger.warning("ServiceAdapter::closePosition() error closing position: "+pi.toString()+" error: "+ex.getMessage());
        throw ex;
      }
    }
    else
    {
      // This is a simulated or replay account, create an order that will close the position
      Enums.OrderAction action = (pi.getPositionQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // The order is tied to the trade id and to the stored position, so filling it reduces that
      // position rather than opening a new one.
      MWOrder order = OrderDirectory.createMarketOrder(pi.getAccountId(), pi.getTicker(), action, Enums.TIF.DAY, Math.abs(closeQty));
      order.setTradeId(pi.getTradeId());
      order.setPosition(Positions.find(pi.getTradeId()));
      try
      {
        // placeOrder does not declare MWException but may still throw it
        if (false) throw (MWException)null;
        placeOrder3(order, null);
      }
      catch(MWException ex)
      {
        // We catch in case we have rejection we can provide in message. Otherwise we simply re-throw
        if (!CommonUtil.isBlank(order.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.withArgs(order.getRejectCode(), order.getRejectReason()));
        else
          throw ex;
      }
      // Also check for a rejection when no exception was thrown
      if (!CommonUtil.isBlank(order.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.withArgs(order.getRejectCode(), order.getRejectReason()));
    }
  }

  /**
   * After an optional confirmation, reverses the account's position in instrument. An AccountGroup
   * includes its lead and enabled followers. Each account is reversed on the pool in parallel,
   * with a 120-second limit.
   */
  public static void reversePosition2(final Account account, final MWInstrument instrument, final OrderPresetListener listener) {
    if (instrument == null || account == null) return;
    if (PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(listener, localize("TITLE_REVERSE_POSITION", instrument.getSymbolDisplay()), localize("MSG_REVERSE_POSITION", instrument.getSymbolDisplay()));
      if (!warningPane.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account, instrument);
    List<Callable<Void>> tasks = new ArrayList<>();

    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (Util.isEmpty(list)) continue;
      tasks.add(() -> {
        reversePositions(list, entry.getKey(), listener);
        return null;
      });
    }
    invokeAllTasks(tasks, 120000, false);
  }

  /**
   * Lists the positions to act on for one account and instrument. Order-managed accounts use
   * position summaries, and only in the full edition. Other accounts use open positions of the
   * instrument: a group account takes non-simulated, non-replay positions on its connection, and a
   * single account takes its own. Outside the full edition only simulated positions count.
   */
  private static List<PositionWrapper> getPositionWrappers(Account account, MWInstrument instrument) {
    instrument = instrument.getAcctInstrument(account);
    boolean isGroup = account.isGroupAccount();
    List<PositionWrapper> matching = new ArrayList<>();
    if (isAccountOrderable(account)) {
      if (!BuildEdition.isFullEdition()) return matching;
      for (PositionSummary ps : Positions.getAllSummaries()) {
        if (!Util.areEqual(ps.getAccountId(), account.getAccountID())) continue;
        if (instrument != null && ps.getInstrument() != instrument) continue;
        matching.add(new PositionWrapper(ps));
      }
    } else {
      for (Position position : Positions.byInstrument(instrument)) {
        if (position == null || !position.isOpen()) continue;
        if (!BuildEdition.isFullEdition() && !position.isSimulated()) continue; 
        Account posAcct = position.getAccount();
        if (posAcct == null) continue;
        if (isGroup && (posAcct.isReplay() || posAcct.isSimulatedAccount() || 
            !Util.areEqual(posAcct.getConnectionName(), account.getConnectionName()))) continue;
        if (!isGroup && !Util.areEqual(position.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(position));
      }
    }
    return matching;
  }

  /**
   * Same selection as getPositionWrappers, but over all of the account's positions, whatever the
   * instrument.
   */
  private static List<PositionWrapper> getAccountPositionWrappers(Account account) {
    boolean isGroup = account.isGroupAccount();
    List<PositionWrapper> matching = new ArrayList<>();
    if (isAccountOrderable(account)) {
      if (!BuildEdition.isFullEdition()) return matching;
      for (PositionSummary ps : Positions.getAllSummaries()) {
        if (!Util.areEqual(ps.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(ps));
      }
    } else {
      for (Position position : Positions.byAccount(account.getAccountID())) {
        if (position == null || !position.isOpen()) continue;
        if (!BuildEdition.isFullEdition() && !position.isSimulated()) continue; 
        Account posAcct = position.getAccount();
        if (posAcct == null) continue;
        if (isGroup && (posAcct.isReplay() || posAcct.isSimulatedAccount() || !Util.areEqual(posAcct.getConnectionName(), account.getConnectionName()))) continue;
        if (!isGroup && !Util.areEqual(position.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(position));
      }
    }
    return matching;
  }

  /**
   * Sums the position quantities, cancels all orders on the instrument, then reverses. A hedging
   * account closes each position and then opens the opposite of the total. A netting account sends
   * one market order for -2 times the total. For example, net +3 gives a SELL computed as -6,
   * while hedging closes the 3 and then sends a SELL computed as -3.
   */
  private static void reversePositions(List<PositionWrapper> positions, Account account, OrderPresetListener listener) {
    if (Util.isEmpty(positions)) return;
    Ticker ticker = positions.get(0).getTicker();
    float qty = 0;
    for (PositionWrapper position : positions) {
      qty += position.getQuantity();
    }
    if (qty == 0 || ticker == null) return;
    OrderUtil.cancelAll2(ticker.getInstrument(), account, listener);
    
    if (account.isHedging()) {
      // Close the existing position if the broker supports multiple positions
      for (PositionWrapper position : positions) {
        try {
          closePosition4(position);
        } catch (Exception e) {
          if (listener != null) listener.showError("TITLE_ERROR_CLOSE_POSITION", localize("MSG_ERROR_CLOSE_POSITION", e.getMessage()));
        }
      }
      qty *= -1;
      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, qty < 0 ? SELL : BUY, DAY, qty);
      placeOrModify2(order, listener);
    }
    else {
      Util.logger.info("ServiceHome:reversePosition() "+account.getAccountID()+" ticker: "+ticker+" qty: "+qty);
      qty *= -2;
      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, (qty < 0 ? SELL : BUY), DAY, qty);
      placeOrModify2(order, listener);
    }
  }

  /**
   * Like closeInstrument3 with confirmation on. Any exception is printed and reported as false.
   */
  public static boolean closeInstrument2(Account account, MWInstrument instrument, boolean cancelOrders, final OrderPresetListener listener) {
    try {
      return closeInstrument3(account, instrument, cancelOrders, true, listener);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Closes every position in instrument for the account, or for a group's lead and enabled
   * followers, in parallel with a 120-second limit. Collected errors are joined with newlines.
   * With checkConfirm they are shown and false is returned; without it they are thrown as
   * E_CLOSE_POSITION.
   */
  public static boolean closeInstrument3(Account account, MWInstrument instrument, boolean cancelOrders, boolean checkConfirm, final OrderPresetListener listener) throws MWException {
    if (instrument == null || account == null) return false;
    if (checkConfirm && PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(listener, localize("TITLE_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()), localize("MSG_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()));
      if (!warningPane.isConfirmed()) return false;
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account, instrument);
    List<Callable<Void>> tasks = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();
    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (Util.isEmpty(list)) continue;
      tasks.add(() -> {
        try {
          closePositions(list, entry.getKey(), cancelOrders);
        } catch (MWException e) {
          e.printStackTrace();
          errors.add(e);
          throw e;
        }
        return null;
      });
    }
    // Writes the accounts and positions about to be closed to stderr before the tasks run.
    System.err.println("ServiceHome::closeInstrument() positions: "+map.size());
    for (Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      System.err.println(" --> account: "+entry.getKey());
      for (PositionWrapper pw : entry.getValue())
        System.err.println("    --> position: "+pw);
    }
    invokeAllTasks(tasks, 120000, false);
    if (!Util.isEmpty(errors)) {
      String msg = "";
      for (Exception e : errors) {
        if (msg != "") msg += "\n";
        msg += e.getMessage();
      }
      if (checkConfirm) {
        if (listener != null) {
          listener.showError("TITLE_E_CLOSE_POSITION", msg);
        }
        else
          GlobalActions.showAlertDialog("TITLE_E_CLOSE_POSITION", msg);
        return false;
      }
      else throw new MWException(E_CLOSE_POSITION, msg);
    }
    return true;
  }

  /**
   * For an AccountGroup, maps the lead and each enabled follower to its positions in the
   * instrument as seen by that account, with symbol mapping when the follower asks for it. Missing
   * followers are logged and left out. Any other account maps only to itself.
   */
  private static Map<Account, List<PositionWrapper>> getPositionsByAccount(Account account, MWInstrument instrument) {
    Map<Account, List<PositionWrapper>> map = new HashMap<>();
    if (account instanceof AccountGroup) {
      Account leadAccount = account.getLeadAccount();
      map.put(leadAccount, getPositionWrappers(leadAccount, instrument.getAcctInstrument(leadAccount)));
      
      for (FollowerEntry fe : ((AccountGroup) account).getFollowers().getFollowerEntries()) {
        if (!fe.isEnabled()) continue;
        Account followerAcct = getAccountById(fe.getAccountId());
        if (followerAcct == null) Util.logger.warning("ServiceHome::closeInstrument() follower account not found! "+fe.getAccountId());
        else {
          MWInstrument followerInst = instrument.getAcctInstrument(followerAcct);
          if (fe.isUseSymbolMapping()) {
            MWInstrument mapped = SymbolUtil.getMappedInstrument(followerInst);
            if (mapped != null) followerInst = mapped;
          }
          map.put(followerAcct, getPositionWrappers(followerAcct, followerInst));
        }
      }
    } 
    else {
      map.put(account, getPositionWrappers(account, instrument.getAcctInstrument(account)));
    }
    return map;
  }

  /**
   * After an optional confirmation, closes every position of each account in getExtraAccounts,
   * skipping AccountGroup entries. Accounts run in parallel with a 120-second limit, and errors
   * are joined into one alert.
   */
  public static void closeAllPositions(boolean cancelOrders) {
    if (PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(null, localize("TITLE_CLOSE_ALL_POSITIONS"), localize("MSG_CLOSE_ALL_POSITIONS"));
      if (!warningPane.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    
    Map<Account, List<PositionWrapper>> map = new HashMap<>();
    for (Account account : getExtraAccounts()) {
      if (account == null || account instanceof AccountGroup) continue;
      map.put(account, getAccountPositionWrappers(account));
    }

    List<Callable<Void>> tasks = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();
    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (Util.isEmpty(list)) continue;
      tasks.add(() -> {
        try {
          closePositions(list, entry.getKey(), cancelOrders);
        } catch (MWException e) {
          errors.add(e);
          throw e;
        }
        return null;
      });
    }
    
    invokeAllTasks(tasks, 120000, false);
    if (!Util.isEmpty(errors)) {
      String msg = "";
      for (Exception e : errors) {
        if (msg != "") msg += "\n";
        msg += e.getMessage();
      }
      GlobalActions.showAlertDialog("TITLE_ERROR_CLOSE_ALL_POSITIONS", ErrorCodes.E_CLOSE_ALL_POSITIONS.format(msg));
    }
  }

  /**
   * Places exit orders ticks away from the entry price for the positions of the account's lead
   * account, one task per account with a 120-second limit.
   */
  public static void reverseWithTickOffset(final Account account, MWInstrument instrument, final int ticks, final OrderPresetListener listener) {
    if (instrument == null || account == null) return;
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account.getLeadAccount(), instrument);
    List<Callable<Void>> tasks = new ArrayList<>();

    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (Util.isEmpty(list)) continue;
      tasks.add(() -> {
        reverseWithTickOffset(list, account, ticks, listener);
        return null;
      });
    }
    
    invokeAllTasks(tasks, 120000, false);
  }

  /**
   * Turns positions into exit orders delta away from entry, where delta is ticks times min tick. A
   * hedging account gets one order per position. A netting account gets one order at the weighted
   * average price. For example, 4 ticks of 0.25 give delta 1.0, so long 2 @ 100 plus 1 @ 103
   * averages 101 and gives a SELL priced at 102 with quantity computed as -3.
   */
  private static void reverseWithTickOffset(List<PositionWrapper> positions, Account account, int ticks, OrderPresetListener listener) {
    if (Util.isEmpty(positions)) return;
    MWInstrument instrument = MWInstrument.byKey(positions.get(0).getInstrumentKey());
    float delta = instrument.getMinTickFloat()*ticks;
    if (!canTradeAccount(account, listener)) return; 
    if (account.getLeadAccount().isHedging()) {
      for (PositionWrapper position : positions) {
        OrderAction action = (position.getQuantity() > 0 ? SELL : BUY);
        float offset = (position.getQuantity() < 0 ? -1*delta : delta);
        placeOrder5(account, position.getTicker(), action, position.getQuantity()*-1, position.getPrice()+offset, position.getPositionId(), listener);
      }
    }
    else {
      float qty = 0;
      float price = 0;
      Ticker ticker = null;
      for (PositionWrapper pw : positions) {
        if (pw == null) continue;
        qty += pw.getQuantity();
        price += (pw.getPrice()*pw.getQuantity());
        ticker = pw.getTicker();
      }
      if (qty < 0) delta *= -1;
      placeOrder5(account, ticker, (qty > 0 ? SELL : BUY), qty*-1, price/qty+delta, "", listener);
    }
  }

  /**
   * Chooses stop or limit by where price sits against the quote. A buy above the ask, or a sell
   * below the bid, becomes a stop; the rest become limits. For example, a sell at 102 with bid
   * 101.5 is a limit. Orders are GTC, and a non-empty foid becomes both parent id and trade id.
   */
  private static void placeOrder5(Account account, Ticker ticker, OrderAction action, float qty, float price, String foid, OrderPresetListener listener) {
    if (qty == 0) return;
    float lastPrice = (action.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice());
    boolean isStop = false;
    if (action.isBuy()) isStop = lastPrice < price; 
    else isStop = lastPrice > price; 
    price = ticker.round(price);
    MWOrder order = null;
    if (isStop) {
      order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, action, GTC, qty, price);
    }
    else {
      order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, action, GTC, qty, price);
    }
    if (!Util.isNullOrEmpty(foid)) {
      order.setParentId(foid);
      order.setTradeId(foid);
    }
    placeOrModify2(order, listener);
  }

  /**
   * Applies the account checks once, then closes each position in turn. The first failure stops
   * the remaining ones.
   */
  private static void closePositions(List<PositionWrapper> list, Account account, boolean cancelOrders) throws MWException {
    if (Util.isEmpty(list)) return;
    if (account == null) throw new MWException("Error close position, Account is null!");
    if (!checkSimTradeOnly(account, (OrderPresetListener) null)) return;
    checkLiveTradingAllowed(account);
    for (PositionWrapper pw : list) {
      closePosition3(pw, cancelOrders);
    }
  }

  /**
   * Closes one position, first cancelling its closing orders when asked. Simulated and replay
   * accounts send a DAY market order on the opposite side. Live accounts ask the service, but a
   * second request for the same position within 2000 ms is refused. For example, requests at t and
   * t+1500 ms make the second one throw.
   */
  private static void closePosition3(PositionWrapper pw, boolean cancelOrders) throws MWException {
    if (pw == null) return;
    Account account = getAccountById(pw.getAccountId());
    if (account == null) {
      Util.logger.warning("ServiceHome::closePosition() account id not set for position!");
      Util.logStackTrace();
      throw new MWException(E_CLOSE_POSITION_NO_ACCOUNT, pw.getAccountId());
    }
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, (OrderPresetListener) null)) return;
    Util.logger.info("ServiceHome::closePosition() closing position: "+pw);
    if (cancelOrders) cancelOrders4(OrderDirectory.findClosingOrders(pw));
    if (account.isSimulatedAccount() || account.isReplay()) {
      // Simulated position, just send a closing order
      OrderAction action = (pw.getQuantity() > 0 ? SELL : BUY);
      float qty = pw.getQuantity()*-1;
      MWOrder order = OrderDirectory.createMarketOrder(pw.getAccountId(), pw.getTicker(), action, DAY, Math.abs(qty));
      order.setTradeId(pw.getPositionId());
      order.setPosition(Positions.find(pw.getPositionId()));
      try {
        placeOrder3(order, null);
      }
      catch (MWException e) {
        if (!Util.isAcceptedCode(order.getRejectCode())) 
          throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
        else
          throw e;
      }
      if (!Util.isAcceptedCode(order.getRejectCode())) 
        throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
    else {
      ServiceConnection se = getAccountConnection(account);
      if (se == null) {
        throw new MWException(E_CLOSE_POSITION_NO_BROKER, pw.getAccountId());
      }
      Service service = se.getService();
      if (service == null) {
        throw new MWException(E_CLOSE_POSITION_NO_BROKER, pw.getAccountId());
      }
      if (!service.isActive()) {
        throw new MWException(E_CLOSE_POSITION_NOT_CONNECTED);
      }
      Long lastClosed = (Long) orderCache.get(pw.getPositionId());
      // Ignore repeated close requests for the same position within two seconds
      if (lastClosed != null && (System.currentTimeMillis()-lastClosed) < 2000) {
        Util.logger.warning("ServiceHome::closePosition() "+pw+" position already closed recently!  (ignoring)");
        throw new MWException(E_CLOSE_POSITION, "Position Already Closed");
      }
      try {
        // The time is stored before the service call, so the 2-second guard holds even when that
        // call fails.
        orderCache.put(pw.getPositionId(), System.currentTimeMillis());
        Util.logger.info("ServiceHome::closePosition() cancelOrders: "+cancelOrders+" position: "+pw);
        service.closePosition(pw);
      }
      catch (MWException e) {
        Util.logger.warning("ServiceAdapter::closePosition() error closing position: "+pw.toString()+" error: "+e.getMessage());
        throw e;
      }
    }
  }

  /**
   * A custom continuous instrument is replaced by its active contract. History cache, roll dates
   * and backfill are cleared even when the result is null, and only then does the null check
   * return. Every ServiceBase of every connection is then told about the instrument.
   */
  public static void onInstrumentChanged(MWInstrument inst) {
    if (inst != null && inst.isCustomContinuous()) inst = inst.getActiveContract();
    HistData.clearCache(inst);
    RollDates.invalidateRollDates(inst);
    Backfill.invalidate(inst);
    if (inst == null) return;
    for (ServiceConnection serviceEntry : (List<ServiceConnection>) services.asList()) {
      for (Service service : serviceEntry.getServices()) {
        if (service instanceof ServiceBase) {
          ((ServiceBase)service).onInstrumentUpdate(inst);
        }
      }
    }
  }

  /**
   * Answered by the connection of the instrument's historical service. No service means false.
   */
  public static boolean supportsTrading(MWInstrument inst) {
    Service service = getHistoricalService(inst);
    if (service == null) return false;
    return service.getConnection().isTradingEnabled();
  }

  public static boolean supportsOrderEntry(MWInstrument inst) {
    Service service = getHistoricalService(inst);
    if (service == null) return false;
    return service.getConnection().canEnterOrders(inst);
  }

  /**
   * Builds the history cache key as instrument key, resolved period and service name, joined by
   * ':'. Daily bars (period 1440) without extended hours on a tradable instrument get ":e"
   * appended. For example, key K with service name N gives "K:1440:N:e".
   */
  static String getCacheKey(MWInstrument instrument, int barSize, boolean extendedHours) {
    int period = TimeFormat.resolvePeriod(barSize, instrument, extendedHours);
    String key = instrument.getKey()+":"+period+":"+getInstrumentServiceName(instrument);
    if (period == 1440 && !extendedHours && supportsTrading(instrument)) {
      key += ":e";
    }
    return key;
  }

  /**
   * Local-only instruments are named LOCAL. Otherwise the historical service's type is used, or
   * the instrument's source type when there is no such service.
   */
  static String getInstrumentServiceName(MWInstrument instrument) {
    if (instrument.isLocalDataOnly()) return "LOCAL";
    Service service = getHistoricalService(instrument);
    return getServiceTypeName((service == null ? instrument.getSourceType() : service.getServiceType()));
  }

  static String getServiceTypeName(ServiceType type) {
    return ((type == null) ? "LOCAL" : type.getBaseService().getName());
  }

  /**
   * Loads the history caches and roll dates only. No connection is started here.
   */
  public static void startServices() {
    HistData.loadCaches();
    RollDates.loadRollDates();
  }

  public static void stopServices() {
    HistData.saveCaches();
    RollDates.saveRollDates();
  }

  /**
   * Ticker updates and listeners are routed through the instrument's news service. An instrument
   * with no news source is ignored.
   */
  public static void subscribeTicker(LiveTicker ticker, long interval) {
    if (ticker == null) return;
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.updateTicker(ticker, interval);
  }

  public static void addTicker(LiveTicker ticker) {
    if (ticker == null) return;
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.addTickerListener(ticker);
  }

  public static void removeTicker(LiveTicker ticker) {
    if (ticker == null) return;
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.removeTickerListener(ticker);
  }

  /**
   * True when any connection in services has one of the given types.
   */
  public static boolean hasServiceType(ServiceType... type) {
    for (ServiceConnection s : (List<ServiceConnection>) services.asList()) {
      if (s == null) continue;
      for (ServiceType t : type) {
        if (s.getServiceInfo().getType() == t) return true;
      }
    }
    return false;
  }

  public static boolean hasGoogleService() {
    return hasServiceType(GOOGLE);
  }

  public static boolean hasActiveService() {
    for (ServiceConnection s : (List<ServiceConnection>) services.asList()) {
      if (s == null) continue;
      if (s.isRunning()) return true;
    }
    return false;
  }

  /**
   * Uses each connection's isConnecting.
   */
  public static boolean hasReadyService() {
    for (ServiceConnection s : (List<ServiceConnection>) services.asList()) {
      if (s == null) continue;
      if (s.isConnecting()) return true;
    }
    return false;
  }

	public static boolean isAnyConnected() {
	  for (ServiceConnection provider : (List<ServiceConnection>) services.asList()) {
	    if (provider != null && provider.isConnected()) return true;
	  }
	  return false;
	}

	/**
	 * True when any connection is trading or streaming, or when a service of type OANDAV20 is
	 * present.
	 */
	public static boolean hasAnyProvider() { return isAnyTrading() || isAnyStreaming() || hasSolnofen(); }

	public static boolean hasAnyDataService() { return hasActiveService() || hasReadyService() || isAnyConnected(); }

  public static boolean isBrivaToAvailable() { return isAnyReady() || hasServiceType(Enums.ServiceType.BRIVATO); }

	public static boolean hasAnyLiveFeed() {
	  return hasBarchart() || hasFenlaBex() || hasGoogleService() || hasTradeStation() || 
	    hasServiceType(Enums.ServiceType.EVVETIA, Enums.ServiceType.GLOBAL_DATA_FEEDS, Enums.ServiceType.TRUEDATA,
        Enums.ServiceType.ELDERIO, Enums.ServiceType.TELMERIO, Enums.ServiceType.BRIVATO);
	}

	public static boolean hasCryptoService() {
	  return hasServiceType(Enums.ServiceType.BINANCE, Enums.ServiceType.BINANCE_FUTURES, Enums.ServiceType.BITSTAMP,
	      Enums.ServiceType.CRYPTO_COMPARE, Enums.ServiceType.COINBASE_ADV, Enums.ServiceType.KRAKEN, Enums.ServiceType.KRAKEN_FUTURES);
	}

	public static boolean isAnyTrading() {
	  for (ServiceConnection provider : (List<ServiceConnection>) services.asList()) {
      if (provider != null && provider.isReady()) return true;
    }
    return false;
	}

	public static boolean isAnyStreaming() {
    for (ServiceConnection provider : (List<ServiceConnection>) services.asList()) {
      if (provider != null && provider.isOnline()) return true;
    }
    return false;
	}

	public static boolean hasSolnofen() { return hasServiceType(Enums.ServiceType.OANDAV20); }

	public static boolean isAnyReady() {
    for (ServiceConnection provider : (List<ServiceConnection>) services.asList()) {
      if (provider != null && provider.isConnecting()) return true;
    }
    return false;
	}

	public static boolean hasTradeStation() { return hasServiceType(Enums.ServiceType.TRADE_STATION); }

	public static boolean hasBarchart() { return hasServiceType(Enums.ServiceType.BARCHART); }

	public static boolean hasBrivaTo() { return hasServiceType(Enums.ServiceType.BRIVATO); }

	public static boolean hasFenlaBex() { return hasServiceType(Enums.ServiceType.FENLABEX); }

	/**
	 * Uses the instrument's own connection. getConnectionFor returns null only when there are no
	 * connections, and then the loop has nothing to visit, so the result is false.
	 */
	public static boolean isInstrumentTrading(MWInstrument instrument) { 
		if (instrument == null) return false;
    ServiceConnection provider = getConnectionFor(instrument);
    if (provider != null) return provider.isReady();
    for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
      return entry.isReady();
    }
    return false;
	}

  /**
   * Uses the account's connection. When the account is on none, the loop returns the first
   * connection's state, or false when there are none.
   */
  public static boolean isAccountTrading(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return provider.isReady();

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isReady();
		}
		return false;
	}	

	public static boolean isAccountReady(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return provider.isConnecting();

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isConnecting();
		}
		return false;
	}	

	public static boolean isInstrumentDelayed(MWInstrument instrument) {
	  ServiceConnection provider = getConnectionFor(instrument);
	  if (provider != null) return provider.isSubscribed();
		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isSubscribed();
		}
		return false;
	}	

	public static boolean isInstrumentLive(MWInstrument instrument) {
	  ServiceConnection provider = getConnectionFor(instrument);
	  if (provider != null) return provider.isStreaming();
		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isStreaming();
		}
		return false;
	}	

  public static boolean isAccountStreaming(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return provider.isOnline();

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isOnline();
		}
		return false;
	}	

  public static boolean isSolnofenAccount(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return CommonUtil.containsAny(provider.getService().getType(), Enums.ServiceType.OANDAV20);

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return CommonUtil.containsAny(entry.getService().getType(), Enums.ServiceType.OANDAV20);
		}
		return false;
	}	

  /**
   * Same pattern with isMonitored. getPositionWrappers uses it to choose position summaries over
   * individual positions.
   */
  public static boolean isAccountOrderable(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return provider.isMonitored();

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isMonitored();
		}
		return false;
	}	

	public static boolean isInstrumentQuoted(MWInstrument instrument) { 
	  ServiceConnection provider = getConnectionFor(instrument);
    if (provider != null) return provider.isLinked();
		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isLinked();
		}
		return false;
	}	

	public static boolean isAccountQuoted(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ServiceConnection provider = getAccountConnection(account);
    if (provider != null) return provider.isLinked();

		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isLinked();
		}
		return false;
	}	

	public static boolean isInstrumentReady(MWInstrument instrument) { 
	  ServiceConnection provider = getConnectionFor(instrument);
    if (provider != null) return provider.isConnecting();
		for (ServiceConnection entry : (List<ServiceConnection>) getConnections()) {
			return entry.isConnecting();
		}
		return false;
	}	

	/**
	 * Returns the definition of the primary connection, or null when there are no connections.
	 */
	public static AbstractService getDefaultServiceProvider() {
	  ServiceConnection provider = getPrimaryConnection();
	  if (provider == null) return null;
	  return provider.getServiceConnection();
	}

	public static AbstractService getInstrumentServiceProvider(MWInstrument instrument) {
    Service service = getRealTimeService(instrument);
    if (service == null) return null;
    return service.getConnection();
	}

	/**
	 * Union of the symbols of every connection, in first-seen order. A connection with no list
	 * falls back to its backup service's symbols.
	 */
	public static List getSupportedSymbols() {
		List list = new ArrayList();
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			String symbols[] = entry.getServiceConnection().getSymbols();
			if (symbols == null && entry.getBackupService() != null) symbols = entry.getBackupService().getConnection().getSymbols();
			if (CommonUtil.isEmpty(symbols)) continue;
			for (String sym : symbols) {
				if (!list.contains(sym)) list.add(sym);
			}
		}
		return list;
	}

	public static List getSupportedExchanges() {
		List list = new ArrayList();
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			String vals[] = entry.getServiceConnection().getExchanges();
			if (vals == null && entry.getSecondaryService() != null) vals = entry.getBackupService().getConnection().getExchanges();
			if (CommonUtil.isEmpty(vals)) continue;
			for (String val : vals) {
				if (!list.contains(val)) list.add(val);
			}
		}
		return list;
	}

	/**
	 * False in a build where the edition is not enabled. Otherwise true with simulation, or with
	 * at least one connection that has its feed enabled.
	 */
	public static boolean isLiveDataEnabled() {
		if (!BuildEdition.isEnabled()) return false;
		if (Account.isSimulatedEnabled()) return true;
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			if (entry.getServiceConnection().isFeedEnabled()) return true;
		}
		return false;
	}

	public static boolean isAnyAccountLinked() {
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			if (entry.getServiceConnection().isActive()) return true;
		}
		return false;
	}

  /**
   * Checks if the given instrument is supported by its real-time service
   * (or by any service when no instrument is given).
   */
	public static boolean isInstrumentAvailable(MWInstrument instrument) {
	  // With no instrument, the connections are checked in order. A linked connection while
	  // Rithmic is disabled, or a monitored one while CQG is disabled, ends the check with false.
	  if (instrument == null) {
	    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
	      if (entry == null) continue;
	      AbstractService con = entry.getServiceConnection();
        if (entry.isLinked() && !PlatformSettings.isRithmicEnabled()) return false;
        if (entry.isMonitored() && !PlatformSettings.isCqgEnabled()) return false;
        if (con.supportsInstrument(instrument)) return true;
	    }
      return false;
	  }
	  Service service = instrument.getRealTimeService();
		if (service == null) return false;
    if (service.getServiceType().isRithmic() && !PlatformSettings.isRithmicEnabled()) return false;
    if (service.getServiceType().isCQG() && !PlatformSettings.isCqgEnabled()) return false;
		return service.getConnection().supportsInstrument(instrument);
	}

	/**
	 * With no account, true if any connection supports instruments at all. Simulated accounts give
	 * false, and other accounts ask their own connection.
	 */
	public static boolean isInstrumentSupportedForAccount(MWInstrument instrument, Account account) {
	  if (account == null) {
      for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
        if (entry == null) continue;
        AbstractService con = entry.getServiceConnection();
        if (con.isInstrumentSupported(null)) return true;
      }
      return false;
	  }
    if (account.isSimulatedAccount()) return false;

	  ServiceConnection provider = getAccountConnection(account);
	  if (provider == null) return false;
	  return provider.getServiceConnection().isInstrumentSupported(instrument);
	}

	/**
	 * Checks to see if the instrument is supported on any service where real-time
	 * data is enabled for that instrument type.
	 */
	public static boolean isInstrumentStreamable(MWInstrument instrument) {
		if (!BuildEdition.isEnabled()) return false;
		if (Account.isSimulatedEnabled()) return true;
    Enums.InstrumentType type = null;
    if (instrument != null) {
      type = instrument.getType();
      if (instrument.isCustomContinuous()) type = Enums.InstrumentType.FUTURE; // custom continuous instruments are handled like futures
    }
    
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
	    if (entry == null) continue;
		  AbstractService con = entry.getServiceConnection();
			if ((type == null || con.supportsType(type)) && con.isFeedEnabled()) return true;
		}
		return false;
	}

	/**
	 * Checks the lead account. Simulated and replay accounts count as connected. Otherwise the
	 * answer is the connection's isRithmicFamily, and false when there is no connection.
	 */
	public static boolean isLeadAccountConnected(Account account) {
		if (account == null) return false;
		account = account.getLeadAccount();
		if (account.isSimulatedAccount() || account.isReplay()) return true;
		ServiceConnection con = AccountService.getAccountConnection(account);
		if (con == null) return false;
		AbstractService con2 = con.getServiceConnection();
		if (con2 == null) return false;
		return con2.isRithmicFamily();
	}

  public static boolean isAnyHistoryAvailable() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getServiceConnection().hasHistory()) return true;
    }
    return false;
  }

  public static boolean isAnyDemoService() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getServiceConnection().isDemo()) return true;
    }
    return false;
  }

  public static boolean isAnyMarketData() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getServiceConnection().supportsHedging()) return true;
    }
    return false;
  }

  public static boolean isAnyQuoteProvider() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getServiceConnection().isDataFeed()) return true;
    }
    return false;
  }

  public static boolean isAnyTradingService() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getServiceConnection().requiresLogin()) return true;
    }
    return false;
  }

  /**
   * Needs a connection with a secondary service that is login-based and backup-capable.
   */
  public static boolean hasAnyBackupService() {
    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getSecondaryService() != null && entry.getServiceConnection().requiresLogin() && 
          entry.getSecondaryService().getConnection().isBackupCapable()) 
        return true;
    }
    return false;
  }

  /**
   * Requires more than one option type across the connections before looking for an
   * auto-reconnect-capable secondary service.
   */
  public static boolean hasMultipleBackupServices() {
    List list = getOptionTypes();
    if (CommonUtil.isEmpty(list) || list.size() <= 1) return false;

    for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
      if (entry.getSecondaryService() != null && entry.getServiceConnection().requiresLogin() && 
          entry.getSecondaryService().getConnection().isAutoReconnectCapable()) 
        return true;
    }
    return false;
  }

	/**
	 * Builds the account table columns. Simulation columns come first, then every connection's
	 * columns without duplicates, then hidden-only columns added as invisible clones. With more
	 * than one service, invisible service and connection name columns are added. The listed
	 * columns are then moved to the front in the given order, and the rest follow in their order.
	 */
	public static List getAccountColumns() {
		List cols = new ArrayList();

		if (Account.isSimulatedEnabled()) {
      TableColumnInfo[] columns = Columns.Account.SIM;
      for (TableColumnInfo col : columns) cols.add(col.clone());
		}

		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getAccountColumns();
			for (TableColumnInfo col : columns) {
				if (!cols.contains(col)) cols.add(col.clone());
			}
		}
		
		List fullList = new ArrayList(cols);
		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getHiddenAccountColumns();
			for (TableColumnInfo col : columns) {
				if (!cols.contains(col)) {
					col = col.clone();
					col.setVisible(false);
					fullList.add(col);
				}
			}
		}

		if (services.asList().size() > 1) {
			if (!fullList.contains(Columns.Account.SERVICE_NAME)) {
				TableColumnInfo col = Columns.Account.SERVICE_NAME.clone();
				col.setVisible(false);
				fullList.add(col);
			}
			if (!fullList.contains(Columns.Account.CONNECTION_NAME)) {
				TableColumnInfo col = Columns.Account.CONNECTION_NAME.clone();
				col.setVisible(false);
				fullList.add(col);
			}
		}
		
		List cols2 = new ArrayList();
		moveColumn(Columns.Account.SERVICE_NAME, fullList, cols2);
		moveColumn(Columns.Account.CONNECTION_NAME, fullList, cols2);
		moveColumn(Columns.Account.DEFAULT, fullList, cols2);
		moveColumn(Columns.Account.BROKER, fullList, cols2);
		moveColumn(Columns.Account.ACCOUNT, fullList, cols2);
		moveColumn(Columns.Account.BASE_CURRENCY, fullList, cols2);
		moveColumn(Columns.Account.TYPE, fullList, cols2);
		moveColumn(Columns.Account.TYPE_DESC, fullList, cols2);
		moveColumn(Columns.Account.BALANCE, fullList, cols2);
		moveColumn(Columns.Account.CASH_BALANCE, fullList, cols2);
		moveColumn(Columns.Account.NET_ASSET_VALUE, fullList, cols2);
		moveColumn(Columns.Account.POSITION_VALUE, fullList, cols2);
		moveColumn(Columns.Account.EQUITY, fullList, cols2);
		moveColumn(Columns.Account.UNREALIZED_PL, fullList, cols2);
	  moveColumn(Columns.Account.SESSION_PL, fullList, cols2);
		moveColumn(Columns.Account.TOTAL_PL, fullList, cols2);
		moveColumn(Columns.Account.MARGIN_BALANCE, fullList, cols2);
		moveColumn(Columns.Account.MARGIN_AVAILABLE, fullList, cols2);
		cols2.addAll(fullList);

		return cols2;
	}

	/**
	 * Union of the balance columns, with hidden service and connection name columns when there is
	 * more than one service. Service name, connection name and account name are moved to the
	 * front.
	 */
	public static List getBalanceColumns() {
		List cols = new ArrayList();

		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getBalanceColumns();
			for (TableColumnInfo col : columns) {
				if (!cols.contains(col)) cols.add(col);
			}
		}
		List cols2 = new ArrayList();
		if (services.asList().size() > 1) {
			if (!cols.contains(Columns.Balance.SERVICE_NAME)) {
				TableColumnInfo col = Columns.Balance.SERVICE_NAME.clone();
				col.setVisible(false);
				cols.add(col);
			}
			if (!cols.contains(Columns.Balance.CONNECTION_NAME)) {
				TableColumnInfo col = Columns.Balance.CONNECTION_NAME.clone();
				col.setVisible(false);
				cols.add(col);
			}
		}
		moveColumn(Columns.Balance.SERVICE_NAME, cols, cols2);
		moveColumn(Columns.Balance.CONNECTION_NAME, cols, cols2);
		moveColumn(Columns.Balance.ACCOUNT_NAME, cols, cols2);
		cols2.addAll(cols);
		return cols2; 
	}

	/**
	 * Union of the position columns as clones, so later visibility changes do not touch the shared
	 * definitions. Then the fixed order is applied, and quote-related columns are hidden.
	 */
	public static List getPositionColumns() {
		List cols = new ArrayList();
		if (Account.isSimulatedEnabled()) {
      TableColumnInfo[] columns = Columns.Position.SIM;
      for (TableColumnInfo col : columns) cols.add(col.clone());
		}

		for (ServiceConnection entry : (List<ServiceConnection>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getPositionColumns();
			for (TableColumnInfo col : columns) {
 	    TableColumnInfo clone = col.clone();
				if (!cols.contains(clone)) cols.add(clone);
			}
		}
		if (services.asList().size() > 1) {
			if (!cols.contains(Columns.Position.SERVICE_NAME)) {
				TableColumnInfo col = Columns.Position.SERVICE_NAME.clone();
				col.setVisible(false);
				cols.add(col);
			}
			if (!cols.contains(Columns.Position.CONNECTION_NAME)) {
				TableColumnInfo col = Columns.Position.CONNECTION_NAME.clone();
				col.setVisible(false);
				cols.add(col);
			}
		}
		
		List cols2 = new ArrayList();
		moveColumn(Columns.Position.SERVICE_NAME, cols, cols2);
		moveColumn(Columns.Position.CONNECTION_NAME, cols, cols2);
		moveColumn(Columns.Position.ACCOUNT, cols, cols2);
		moveColumn(Columns.Position.ACCOUNT_CURRENCY, cols, cols2);
		moveColumn(Columns.Position.TICKET, cols, cols2);
		moveColumn(Columns.Position.SYMBOL, cols, cols2);
		moveColumn(Columns.Position.EXCHANGE, cols, cols2);
		moveColumn(Columns.Position.PRIMARY_EXCHANGE, cols, cols2);
		moveColumn(Columns.Position.OPEN_TIME, cols, cols2);
		moveColumn(Columns.Position.CURRENCY, cols, cols2);
		moveColumn(Columns.Position.QUANTITY, cols, cols2);
		moveColumn(Columns.Position.ENTRY_PRICE, cols, cols2);
		moveColumn(Columns.Position.CLOSED_QUANTITY, cols, cols2);
		moveColumn(Columns.Position.AVG_CLOSE_PRICE, cols, cols2);
    moveColumn(Columns.Position.STOP_TRAIL_PRICE, cols, cols2);
    moveColumn(Columns.Position.STOP_PL, cols, cols2);
    moveColumn(Columns.Position.LIMIT_PRICE, cols, cols2);
    moveColumn(Columns.Position.LIMIT_PL, cols, cols2);
		moveColumn(Columns.Position.UNREALIZED_PNL, cols, cols2);
		moveColumn(Columns.Position.REALIZED_PNL, cols, cols2);
		moveColumn(Columns.Position.NET_PNL, cols, cols2);
		moveColumn(Columns.Position.MARKET_VALUE, cols, cols2);
		moveColumn(Columns.Position.PIPS, cols, cols2);
		moveColumn(Columns.Position.ROLL, cols, cols2);
		moveColumn(Columns.Position.BID_PRICE, cols, cols2);
		moveColumn(Columns.Position.ASK_PRICE, cols, cols2);
		moveColumn(Columns.Position.SPREAD, cols, cols2);
		moveColumn(Columns.Position.LAST_PRICE, cols, cols2);
		moveColumn(Columns.Position.LAST_TIMESTAMP, cols, cols2);
		moveColumn(Columns.Position.CHANGE, cols, cols2);
		moveColumn(Columns.Position.HIGH, cols, cols2);
		moveColumn(Columns.Position.LOW, cols, cols2);
		moveColumn(Columns.Position.COMMISSION, cols, cols2);
		moveColumn(Columns.Position.INITIAL_MARGIN, cols, cols2);
		moveColumn(Columns.Position.MAINTENANCE_MARGIN, cols, cols2);
		moveColumn(Columns.Position.CLOSE, cols, cols2);
		cols2.addAll(cols);

		// quote related columns are hidden by default
		for (TableColumnInfo col : (List<TableColumnInfo>) cols2) {
      if (CommonUtil.containsAny(col, Columns.Position.ASK_PRICE, Columns.Position.BID_PRICE, 
          Columns.Position.SPREAD, Columns.Position.LAST_TIMESTAMP, Columns.Position.HIGH, Columns.Position.LOW, Columns.Position.CHANGE)) 
        col.setVisible(false);
		}

		return cols2; 
	}

  /**
   * Union of the closed-position columns, including simulation ones, with hidden service and
   * connection name columns when there is more than one service. Then the fixed order is applied.
   */
  public static List getClosedPositionColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.ClosedPosition.SIM)
        list.add(column);

    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getClosedPositionColumns())
        if (!list.contains(column))
          list.add(column);

    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.ClosedPosition.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.ClosedPosition.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.ClosedPosition.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.ClosedPosition.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    // Order the columns
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.ClosedPosition.SERVICE_NAME, list, ordered);
    moveColumn(Columns.ClosedPosition.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.ClosedPosition.ACCOUNT, list, ordered);
    moveColumn(Columns.ClosedPosition.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.ClosedPosition.TICKET, list, ordered);
    moveColumn(Columns.ClosedPosition.SYMBOL, list, ordered);
    moveColumn(Columns.ClosedPosition.CURRENCY, list, ordered);
    moveColumn(Columns.ClosedPosition.QUANTITY, list, ordered);
    moveColumn(Columns.ClosedPosition.AVG_PRICE, list, ordered);
    moveColumn(Columns.ClosedPosition.CLOSE_PRICE, list, ordered);
    moveColumn(Columns.ClosedPosition.PNL, list, ordered);
    moveColumn(Columns.ClosedPosition.PIPS, list, ordered);
    moveColumn(Columns.ClosedPosition.NET_PNL, list, ordered);
    moveColumn(Columns.ClosedPosition.OPEN_TIME, list, ordered);
    moveColumn(Columns.ClosedPosition.CLOSE_TIME, list, ordered);
    moveColumn(Columns.ClosedPosition.ROLL, list, ordered);
    moveColumn(Columns.ClosedPosition.COMMISSION, list, ordered);
    ordered.addAll(list);
    return ordered;
  }

  public static List getPositionSummaryColumns()
  {
    // Collect the columns of every service that has an account using net orders
    List<TableColumnInfo> list = new ArrayList<>();

    // Only services with at least one account using net orders add their position-summary columns.
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      boolean hasNet = false;
      for(Account acct : (List<Account>)cp.getTradingService().getAccounts())
        if (acct.isNetOrders())
          hasNet = true;

      if (!hasNet)
        continue;

      for(TableColumnInfo column : cp.getDefinition().getPositionSummaryColumns())
        if (!list.contains(column))
          list.add(column);
    }

    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.PositionSummary.ACCOUNT, list, ordered);
    moveColumn(Columns.PositionSummary.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.PositionSummary.SYMBOL, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.PNL, list, ordered);
    moveColumn(Columns.PositionSummary.PIPS, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_PL, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PL, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE, list, ordered);

    ordered.addAll(list);
    return ordered;
  }

  /**
   * Shows summary columns as soon as any account uses net orders, and individual position columns
   * otherwise.
   */
  public static List getDisplayedPositionColumns()
  {
    return hasNetOrdersAccount() ? getPositionSummaryColumns() : getPositionColumns();
  }

  /**
   * Starts from buildOrderColumns, removes bracket, expiry, route and group-colour columns, and
   * moves FILL_TIME to the end.
   */
  public static List getOrderColumns()
  {
    List<TableColumnInfo> list = buildOrderColumns();
    list.remove(Columns.Order.GROUP_COLOR);
    list.remove(Columns.Order.LIMIT_PL);
    list.remove(Columns.Order.LIMIT_ORDER_PRICE);
    list.remove(Columns.Order.STOP_PL);
    list.remove(Columns.Order.STOP_TRAIL_PRICE);
    list.remove(Columns.Order.EXPIRES);
    list.remove(Columns.Order.TRADE_ROUTE);
    list.remove(Columns.Order.FILL_TIME);
    list.add(Columns.Order.FILL_TIME);
    return list;
  }

  /**
   * Union of the order columns, including simulation ones, with hidden service and connection name
   * columns when there is more than one service. The fixed order is applied and FILL_TIME is
   * appended at the end.
   */
  public static List buildOrderColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.Order.SIM)
        list.add(column);

    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getOrderColumns())
        if (!list.contains(column))
          list.add(column);

    List<TableColumnInfo> ordered = new ArrayList<>();
    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.Order.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.Order.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.Order.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.Order.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    moveColumn(Columns.Order.SERVICE_NAME, list, ordered);
    moveColumn(Columns.Order.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.Order.ACCOUNT_NAME, list, ordered);
    moveColumn(Columns.Order.TICKET, list, ordered);
    moveColumn(Columns.Order.SYMBOL, list, ordered);
    moveColumn(Columns.Order.EXCHANGE, list, ordered);
    moveColumn(Columns.Order.TRADE_ROUTE, list, ordered);
    moveColumn(Columns.Order.ORDER_DATE, list, ordered);
    moveColumn(Columns.Order.EXPIRES, list, ordered);
    moveColumn(Columns.Order.ACTION, list, ordered);
    moveColumn(Columns.Order.QUANTITY, list, ordered);
    moveColumn(Columns.Order.TYPE, list, ordered);
    moveColumn(Columns.Order.ORDER_PRICE, list, ordered);
    moveColumn(Columns.Order.TRIGGER_PRICE, list, ordered);
    moveColumn(Columns.Order.STOP_TRAIL_PRICE, list, ordered);
    moveColumn(Columns.Order.STOP_PL, list, ordered);
    moveColumn(Columns.Order.LIMIT_ORDER_PRICE, list, ordered);
    moveColumn(Columns.Order.LIMIT_PL, list, ordered);
    moveColumn(Columns.Order.FILL_PRICE, list, ordered);
    moveColumn(Columns.Order.FILL_QTY, list, ordered);
    moveColumn(Columns.Order.STATUS, list, ordered);
    moveColumn(Columns.Order.GROUP_COLOR, list, ordered);
    ordered.addAll(list);

    ordered.add(Columns.Order.FILL_TIME);

    return ordered;
  }

  /**
   * Union of the trade-history columns in a fixed order, with the ENTRY column hidden.
   */
  public static List getTradeHistoryColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.TradeHistory.SIM)
        list.add(column);

    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getTradeHistoryColumns())
        if (!list.contains(column))
          list.add(column);

    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.TradeHistory.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.TradeHistory.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.TradeHistory.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.TradeHistory.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    // Now order the columns
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.TradeHistory.SERVICE_NAME, list, ordered);
    moveColumn(Columns.TradeHistory.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.TradeHistory.ACCOUNT, list, ordered);
    moveColumn(Columns.TradeHistory.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.TradeHistory.TICKET, list, ordered);
    moveColumn(Columns.TradeHistory.ORDER_ID, list, ordered);
    moveColumn(Columns.TradeHistory.UNDERLYING, list, ordered);
    moveColumn(Columns.TradeHistory.SYMBOL, list, ordered);
    moveColumn(Columns.TradeHistory.EXCHANGE, list, ordered);
    moveColumn(Columns.TradeHistory.EXEC_TIME, list, ordered);
    moveColumn(Columns.TradeHistory.ACTION, list, ordered);
    moveColumn(Columns.TradeHistory.QUANTITY, list, ordered);
    moveColumn(Columns.TradeHistory.ENTRY, list, ordered);
    moveColumn(Columns.TradeHistory.PRICE, list, ordered);
    moveColumn(Columns.TradeHistory.PNL, list, ordered);
    moveColumn(Columns.TradeHistory.COMMISSION, list, ordered);
    moveColumn(Columns.TradeHistory.BALANCE, list, ordered);
    moveColumn(Columns.TradeHistory.CONFIRM_NUMBER, list, ordered);
    ordered.addAll(list);

    for(TableColumnInfo column : ordered) // Hide some columns
    {
      if (CommonUtil.isOneOf(column, Columns.TradeHistory.ENTRY))
        column.setVisible(false);
    }

    return ordered;
  }

  /**
   * Account columns of the first connection in services only, without duplicates.
   */
  public static List getFirstServiceColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    ServiceConnection cp = (ServiceConnection)AccountService.services.get(0);
    for(TableColumnInfo column : cp.getDefinition().getAccountColumns())
    {
      if (list.contains(column))
        continue;
      list.add(column);
    }
    return list;
  }

  /**
   * Union of the instrument columns of all connections, plus symbol, notes, title, type and, when
   * futures are supported, the active contract. After ordering, custom columns are appended when
   * the edition allows them.
   */
  public static List getInstrumentColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getInstrumentColumns())
        if (!list.contains(column))
          list.add(column);

    if (!list.contains(Columns.Instrument.SYMBOL))
      list.add(Columns.Instrument.SYMBOL);
    if (!list.contains(Columns.Instrument.NOTES))
      list.add(Columns.Instrument.NOTES);
    if (!list.contains(Columns.Instrument.TITLE))
      list.add(Columns.Instrument.TITLE);
    if (!list.contains(Columns.Instrument.TYPE))
      list.add(Columns.Instrument.TYPE);
    if (hasFutures() && !list.contains(Columns.Instrument.ACTIVE_CONTRACT))
      list.add(Columns.Instrument.ACTIVE_CONTRACT);

    List<TableColumnInfo> ordered = orderInstrumentColumns(list);

    // Append the custom columns
    if (BuildEdition.isCustomColumnsEnabled())
    {
      for(CustomColumn customColumn : (List<CustomColumn>)CustomColumn.getAll())
      {
        TableColumnInfo column = customColumn.toTableColumn();
        ordered.add(column);
      }
    }

    return ordered;
  }

  /**
   * Moves the known instrument and quote columns to the front in this order. Columns not in the
   * list keep their relative order at the end.
   */
  private static List orderInstrumentColumns(List scattered)
  {
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.Instrument.UNDERLYING, scattered, ordered);
    moveColumn(Columns.Instrument.SYMBOL, scattered, ordered);
    moveColumn(Columns.Instrument.EXCHANGE, scattered, ordered);
    moveColumn(Columns.Instrument.TITLE, scattered, ordered);
    moveColumn(Columns.Instrument.TYPE, scattered, ordered);
    moveColumn(Columns.Instrument.EXPIRY_DATE, scattered, ordered);
    moveColumn(Columns.Ticker.ASK_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.ASK_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.BID_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.BID_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.SPREAD, scattered, ordered);
    moveColumn(Columns.Ticker.VOLUME, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_TIMESTAMP, scattered, ordered);
    moveColumn(Columns.Ticker.HIGH, scattered, ordered);
    moveColumn(Columns.Ticker.LOW, scattered, ordered);
    moveColumn(Columns.Ticker.OPEN, scattered, ordered);
    moveColumn(Columns.Ticker.CLOSE, scattered, ordered);
    moveColumn(Columns.Ticker.CHANGE, scattered, ordered);
    moveColumn(Columns.Ticker.CHANGE_PER, scattered, ordered);
    moveColumn(Columns.Ticker.INV_CHANGE, scattered, ordered);
    moveColumn(Columns.Ticker.INV_CHANGE_PER, scattered, ordered);

    ordered.addAll(scattered);
    return ordered;
  }

  public static List getGroupColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getGroupColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getSnapshotColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getSnapshotColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getQuoteColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getQuoteColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getAggregateColumns()
  {
    List list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getAggregateColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  /**
   * Moves column from source to the end of target, after removing any copy already in target. The
   * element stored in source is moved, not the argument. For example, source [A, B, C] and column
   * B give source [A, C] and target [..., B]. Nothing happens when source lacks the column.
   */
  private static void moveColumn(TableColumnInfo column, List source, List target)
  {
    int i = source.indexOf(column);
    if (i < 0)
      return;

    target.remove(column);
    target.add(source.get(i));
    source.remove(i);
  }

  /**
   * Option instrument types supported by any connection, without duplicates.
   */
  public static List getOptionTypes()
  {
    List<Enums.InstrumentType> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      Enums.InstrumentType[] supported = cp.getDefinition().getInstrumentTypes();
      if (supported == null)
        continue;
      for(Enums.InstrumentType type : supported)
        if (type != null && !list.contains(type) && type.isOption())
          list.add(type);
    }
    return list;
  }

  public static boolean hasFutures()
  {
    return supportsType(Enums.InstrumentType.FUTURE);
  }

  /**
   * True when type is among the instrument types of the connections, with the two custom types
   * left out.
   */
  public static boolean supportsType(Enums.InstrumentType type)
  {
    Enums.InstrumentType[] types = getSupportedTypes();
    if (types == null) return false;
    return CommonUtil.isOneOf(type, (Object[])types);
  }

  /**
   * Futures make activeContract available, and the basic descriptive fields are always available.
   * Anything else needs a matching instrument column: on any connection when instrument is null,
   * otherwise on the instrument's real-time service.
   */
  public static boolean hasProperty(MWInstrument instrument, String name)
  {
    if (hasFutures() && CommonUtil.isEqual(name, "activeContract"))
      return true;

    if (CommonUtil.equalsAny(name, "notes", "symbolDisplay", "type", "title", "description"))
      return true;

    if (instrument == null) // Look through all of the services for it
    {
      for(ServiceConnection cp : (List<ServiceConnection>)AccountService.services.asList())
      {
        TableColumnInfo[] columns = cp.getDefinition().getInstrumentColumns();
        for(TableColumnInfo column : columns)
        {
          if (column.hasProperty(name))
            return true;
        }
      }
      return false;
    }

    Service service = getRealTimeService(instrument);
    if (service == null)
      return false;
    if (service.getDefinition().getInstrumentColumns() == null)
      return false;

    TableColumnInfo[] columns = service.getDefinition().getInstrumentColumns();
    for(TableColumnInfo column : columns)
    {
      if (column.hasProperty(name))
        return true;
    }
    return false;
  }

  public static Enums.InstrumentType[] getSupportedTypes()
  {
    List<Enums.InstrumentType> list = new ArrayList<>();
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      Enums.InstrumentType types[] = cp.getDefinition().getInstrumentTypes();
      for(Enums.InstrumentType t : types)
        if (!list.contains(t))
          list.add(t);
    }
    // Custom instrument types are left out
    list.remove(Enums.InstrumentType.CUSTOM);
    list.remove(Enums.InstrumentType.CUSTOM_CONTINUOUS);
    return list.toArray(new Enums.InstrumentType[0]);
  }

  public static boolean hasSimulatedOrLive()
  {
    if (Account.isSimulatedEnabled()) return true;
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      if (cp.getDefinition().supportsTrading())
        return true;
    }
    return false;
  }

  public static boolean supportsAdvancedOrders()
  {
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      if (cp.getDefinition().supportsAdvancedOrders())
        return true;
    }
    return false;
  }

  /**
   * Computed once from the connections' instrument types (CASH or any crypto type) and cached
   * until applyWorkspace or shutdown clears the cache.
   */
  public static boolean hasCashOrCryptoType()
  {
    if (cachedEnabled != null)
      return cachedEnabled;
    boolean tf = false;
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
    {
      Enums.InstrumentType types[] = cp.getDefinition().getInstrumentTypes();
      for(Enums.InstrumentType t : types)
      {
        if (t == Enums.InstrumentType.CASH || (t != null && t.isCrypto()))
        {
          tf = true;
          break;
        }
      }
      if (tf)
        break;
    }
    cachedEnabled = tf;
    return cachedEnabled;
  }

  public static boolean hasStreamingService()
  {
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      if (cp != null && cp.getDataService() != null && cp.getDefinition().supportsStreaming())
        return true;
    return false;
  }

  public static boolean hasHistoricalData()
  {
    for(ServiceConnection cp : (List<ServiceConnection>)services.asList())
      if (cp.getDefinition().supportsHistoricalData())
        return true;
    return false;
  }

  /**
   * Asks the real-time service first, then the historical service, then the instrument's
   * connection. False when none exists.
   */
  public static boolean supportsBarInput(MWInstrument instrument, BarInput bi) 
  { 
    Service s = getRealTimeService(instrument);
    if(s != null)
      return s.getConnection().supportsBarInput(instrument, bi);
    s = getHistoricalService(instrument);
    if(s != null) 
      return s.getConnection().supportsBarInput(instrument, bi);
    ServiceConnection p = getConnectionFor(instrument);
    return p == null ? false : p.getServiceConnection().supportsBarInput(instrument, bi);
  }

  /** Returns {@code true} if there is a service for the given instrument. */
  public static boolean hasDataService(MWInstrument instr)
  {
    Service cp = getNewsServiceFor(instr);
    return cp != null;
  }

  /** Returns true if the account and security support the ability to fire a market-if-touched order. */
  public static boolean supportsMitOrder(Account a, MWInstrument inst)
  {
    // Uses the lead account. Simulated accounts always can. Others need MIT among the connection's
    // order types for the instrument.
    if(a == null) return false;
    a = a.getLeadAccount();
    if(a.isSimulatedAccount()) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p != null)
    {
      OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
      for(int i = 0; i < types.length; i++)
        if(OrderType.MIT == types[i])
          return true;
    }
    return false;
  }

  /** Returns true if the account and security support the specified order at the server level. */
  public static boolean supportsOrderType(Account a, MWInstrument inst, OrderType type)
  {
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsOrderTypeFor(inst.getType(), type);
  }

  /**
   * Uses the lead account's connection and its isEnabled answer. No connection means false.
   */
  public static boolean supportsHedging(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    ServiceConnection p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().isEnabled();
    return false;
  }

  /** Returns true if the connection of the first order's account allows modification of the orders. */
  public static boolean canModifyOrders(List list) // list of MWOrders
  {
    if(CommonUtil.isEmpty(list)) return false;
    Account a = ((MWOrder)list.get(0)).getAccount();
    if(a != null) a = a.getLeadAccount();
    ServiceConnection p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().canModifyOrders(list);
    return false;
  }

  /** Returns true if the account's connection supports canceling of orders. */
  public static boolean canCancelOrders(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    ServiceConnection p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().canCancel();
    return false;
  }

  public static boolean supportsPositionManagement(Account a) 
  {
    if(a == null) return false;
    a = a.getLeadAccount();
    if(a.isSimulatedAccount() || a.isReplay()) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isPositionManaged();
  }

  /** Returns true if the account's connection supports order management. */
  public static boolean hasOrderManagement(Account a) 
  {
    // Simulated and replay lead accounts count as managed. Live ones need both flags of their
    // connection to be true.
    if(a == null) return false;
    a = a.getLeadAccount();
    if(a.isSimulatedAccount() || a.isReplay()) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    AbstractService c = p.getServiceConnection();
    return c.isEnabled() && c.isSecondaryEnabled();
  }

  public static boolean canModifyStops(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().canModify();
  }

  /** Returns true if orders are restricted for the account. */
  public static boolean isOrderRestricted(Account a)
  {
    // Simulated, replay and unconnected accounts count as restricted. Others ask their connection.
    // cancelOrder3 and replaceBracketOrders use this to choose bracket replacement.
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasOrderRestrictions();
  }

  public static boolean isCancelRestricted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasCancelRestrictions();
  }

  public static boolean isModifyRestricted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasModifyRestrictions();
  }

  public static boolean supportsBrackets(Account a) 
  { 
    if(a != null) a = a.getLeadAccount();
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsBracketOrders();
  }

  /** Returns true for a real (not simulated or replay) account without either of the checks below applying. */
  public static boolean isFullyLive(Account a) 
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    return !hasFenlaBex(a) && !isLiveDataEnabled(a);
  }

  public static boolean isLimitedAccountById(String id)
  {
    return hasFenlaBex(getAccountById(id));
  }

  /**
   * Simulated and replay lead accounts give true, no connection gives false, and a disabled
   * connection gives true. Otherwise the connection's isStreaming decides.
   */
  public static boolean hasFenlaBex(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    AbstractService c = p.getServiceConnection();
    if(!c.isEnabled()) return true;
    return c.isStreaming();
  }

  public static boolean isLiveDataEnabled(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    return p == null ? false : p.getServiceConnection().isExchangeRestrictedNow();
  }

  public static boolean supportsStopOrders(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    // Simulated, replay, null and unconnected accounts count as supporting stops. Others need STP
    // in their connection's order types.
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    if(types == null) return false;
    for(OrderType type : types)
      if(type == OrderType.STP) return true;
    return false;
  }

  public static boolean supportsStopLimit(Account a, MWInstrument inst)
  {
    // With no account, true if any connection offers STPLMT for the instrument. Simulated and
    // replay accounts give false, and an account with no connection gives true.
    if(a == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
      {
        if(p == null) continue;
        AbstractService sc = p.getServiceConnection();
        if(sc == null) continue;
        OrderType[] types = sc.getSupportedOrderTypes(inst);
        if(types == null) continue;
        for(OrderType type : types)
          if(type == OrderType.STPLMT) return true;
      }
      return false;
    }

    a = a.getLeadAccount();
    if(a.isSimulatedAccount() || a.isReplay()) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    if(types == null) return false;
    for(OrderType type : types)
      if(type == OrderType.STPLMT) return true;
    return false;
  }

  public static boolean isAutoRouted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isAutoRoutingEnabled();
  }

  public static float getMarginRequirement(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return 0;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return 0;
    return p.getServiceConnection().getMarginRequirement(inst);
  }

  public static boolean isReadOnlyAccount(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isReadOnlyFlag();
  }

  public static boolean isAccountDisabled(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isDisabledFlag();
  }

  public static boolean supportsInstrumentOrderType(MWInstrument inst, OrderType type)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
      {
        if(p.getServiceConnection().supportsOrderTypeFor(null, type))
          return true;
      }
      return false;
    }
    else
    {
      ServiceConnection p = getConnectionFor(inst);
      if(p == null) return true;
      return p.getServiceConnection().supportsOrderTypeFor(inst.getType(), type);
    }
  }

  /** Returns true if the account's connection, or lacking one the first connection, is active. */
  public static boolean isTradable(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p != null) return p.getServiceConnection().isActive();
    Collection c = getConnections();
    for(Iterator i = c.iterator(); i.hasNext();)
    {
      p = (ServiceConnection)i.next();
      return p.getServiceConnection().isActive();
    }
    return false;
  }

  public static boolean isTradableAnywhere()
  {
    for(ServiceConnection p : (List<ServiceConnection>)services.asList())
    {
      if(p.getServiceConnection().isActive()) return true;
    }
    return false;
  }

  public static boolean isAnyDataAvailable()
  {
    if(Account.isSimulatedEnabled())
      return true;
    for(ServiceConnection p : (List<ServiceConnection>)services.asList())
    {
      if(p.getServiceConnection().isAvailable()) return true;
    }
    return false;
  }

  public static boolean isBlockedAccount(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isBlocked();
  }

  public static boolean isOrderExecutionAllowed(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p == null ? false : p.getServiceConnection().isExecutionAllowed();
  }

  public static boolean isInstrumentSupported(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p == null ? false : p.getServiceConnection().isInstrumentSupportedBy(inst);
  }

  public static boolean isOrdersAccepted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().hasOrdersAccepted(a);
  }

  public static boolean isFrozen(Account a) 
  { 
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isFrozenState();
  }

  public static List getInstrumentLimits(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return Collections.EMPTY_LIST;
    ServiceConnection p = getAccountConnection(acc);
    if(p == null) return Collections.EMPTY_LIST;
    return p.getServiceConnection().getInstrumentLimits(inst);
  }

  public static boolean isCancellationAllowed(Account acc)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return false;
    ServiceConnection p = getAccountConnection(acc);
    if(p == null) return false;
    return p.getServiceConnection().isCancellationEnabled();
  }

  public static List getAccountLimits(Account acc)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return Collections.EMPTY_LIST;
    ServiceConnection p = getAccountConnection(acc);
    if(p == null) return Collections.EMPTY_LIST;
    return p.getServiceConnection().getAccountLimits(acc);
  }

  public static boolean isOrderTypeAllowed(Account acc, MWInstrument inst, OrderType type)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(type == null) return true;
    // Simulated, replay, null and unconnected accounts allow MKT, LMT, STP, MIT and TRAIL. Others
    // allow what their connection lists. A null type is always allowed.
    if(acc == null || acc.isSimulatedAccount() || acc.isReplay())
      return CommonUtil.contains(type, new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL});
    ServiceConnection p = getAccountConnection(acc);
    if(p == null)
      return CommonUtil.contains(type, new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL});
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    return CommonUtil.contains(type, types);
  }

  /**
   * Simulated, replay and unconnected accounts get a fixed set of five. Otherwise the connection's
   * list is returned with MIT added when it is missing. For example, [MKT, LMT, STP, TRAIL]
   * becomes [MKT, LMT, STP, MIT, TRAIL], and [MKT, LMT] becomes [MKT, LMT, MIT].
   */
  public static OrderType[] getSupportedOrderTypes(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay()))
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    ServiceConnection p = getAccountConnection(acc);
    if(p == null)
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    for(OrderType ot : types)
      if(ot == OrderType.MIT) return types;
    // MIT is missing: add it right after STP, or at the end
    OrderType[] all = new OrderType[types.length+1];
    int i = 0;
    for(OrderType ot : types)
    {
      all[i++] = ot;
      if(ot == OrderType.STP)
        all[i++] = OrderType.MIT;
    }
    if(i < all.length)
      all[i++] = OrderType.MIT;
    return all;
  }

  /**
   * With no account, the TIFs of all connections are merged in first-seen order. Simulated, replay
   * and unconnected accounts get DAY and GTC.
   */
  public static TIF[] getSupportedTifs(Account acc, MWInstrument inst, OrderType orderType)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay()))
      return new TIF[] {TIF.DAY, TIF.GTC};

    if(acc == null) // No account: merge the TIFs of all connections
    {
      ArrayList list = new ArrayList();
      Collection connections = getConnections();
      for(Iterator i = connections.iterator(); i.hasNext();)
      {
        ServiceConnection p = (ServiceConnection)i.next();
        TIF[] tifs = p.getServiceConnection().getSupportedTifs(inst, orderType);
        for(TIF tif : tifs)
          if(!list.contains(tif))
            list.add(tif);
      }
      return (TIF[])list.toArray(new TIF[0]);
    }

    ServiceConnection p = getAccountConnection(acc);
    if(p == null) return new TIF[] {TIF.DAY, TIF.GTC};
    return p.getServiceConnection().getSupportedTifs(inst, orderType);
  }

  public static OrderExpiry[] getSupportedExpiries(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return new OrderExpiry[] {OrderExpiry.ONE_DAY};

    ServiceConnection p = getAccountConnection(acc);
    if(p == null) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    return p.getServiceConnection().getSupportedExpiries(inst);
  }

  /**
   * True when any connection's columns include the settlement price.
   */
  public static boolean hasSettlement()
  {
    for(ServiceConnection p : (List<ServiceConnection>)services.asList())
    {
      TableColumnInfo[] info = p.getServiceConnection().getColumns();
      for(TableColumnInfo ci : info)
        if(ci == Columns.Ticker.SETTLE) return true;
    }
    return false;
  }

  /** Pip cost counts as present when any provider's instrument columns have it. */
  public static boolean hasPipCost()
  {
    return hasProperty(null, "pipCost");
  }

  /** The last price is checked like any other instrument property. */
  public static boolean hasLastPrice(MWInstrument instrument)
  {
    return hasProperty(instrument, "lastPrice");
  }

  /**
   * Extended (outside regular hours) data. Without an instrument it is present if any provider
   * offers it.
   */
  public static boolean hasExtData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsExtendedHours(null))
          return true;
      return false;
    }
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsExtendedHours(inst);
  }

  /** Bar data (bid, ask or trades) can be chosen where the bid/ask history is there. */
  public static boolean isBarDataSupported(MWInstrument inst)
  {
    return hasBidAskData(inst);
  }

  /** Simulated and replay accounts trail locally; other accounts need a connection that trails. */
  public static boolean supportsTrailing(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsTrailingStops();
  }

  /** A trailing leg inside an OCO pair needs both trailing stops and OCO orders. */
  public static boolean supportsTrailingOco(Account a)
  {
    if(!supportsTrailing(a)) return false;
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ServiceConnection p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsOcoOrders();
  }

  public static boolean hasVolumeData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsVolume(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsVolume(inst);
  }

  public static boolean hasHistoricalData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsHistorical(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return inst.hasHistoricalPriceData();
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().supportsHistorical(inst);
  }

  /**
   * Unlike the other data checks, this one returns true when no connection answers or no service
   * is found.
   */
  public static boolean hasRealTimeData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsRealTime(null))
          return true;
      return true;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getRealTimeService(inst);
    if(s == null) return true;
    return s.getConnection().supportsRealTime(inst);
  }

  public static boolean hasDepthData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().hasDepthData(inst))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return false;
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().hasDepthData(inst);
  }

  /**
   * Also returns true when no connection answers or no service is found, and for local-only
   * instruments.
   */
  public static boolean hasOptionData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsOptions(null))
          return true;
      return true;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return true;
    return s.getConnection().supportsOptions(inst);
  }

  public static boolean hasBidAskData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsBidAsk(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return inst.hasHistoricalBidAskData();
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsBidAsk(inst);
  }

  public static boolean hasTimeAndSales(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsRealTimeFeed(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsRealTimeFeed(inst);
  }

  public static boolean hasIntradayData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
        if(p.getServiceConnection().supportsPriceHistory(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return inst.hasHistoricalPriceData();
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsPriceHistory(inst);
  }

  /** Returns true if live quotes are supported for the instrument, or by any connection when it is null. */
  public static boolean hasLiveQuotes(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ServiceConnection p : (List<ServiceConnection>)services.asList())
      {
        if(p.getServiceConnection().supportsLiveQuotes(null))
          return true;
      }
      return false;
    }

    if(inst.isLocalDataOnly()) return false;
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().supportsLiveQuotes(inst);
  }

  public static boolean isHistoricalSupported(MWInstrument instrument) {
    if(instrument==null) {
      // These checks poll externalServices when no instrument is given, and otherwise ask the
      // instrument's service.
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isHistoricalSupported(null)) return true;
      }
      return false;
    }
    if(instrument.isLocalDataOnly()) return false;
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isHistoricalSupported(instrument);
  }

  public static boolean isOrderSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isOrderSupported((MWInstrument)null)) return true;
      }
      return false;
    }
    if(instrument.isLocalDataOnly()) return false;
    Service service=getHistoricalService(instrument);
    if(service==null) return false;
    return service.getConnection().isOrderSupported(instrument);
  }

  public static boolean isTickDataSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isTickDataSupported(null)) return true;
      }
      return false;
    }
    if(instrument.isLocalDataOnly()) return false;
    Service service=getHistoricalService(instrument);
    if(service==null) return false;
    return service.getConnection().isTickDataSupported(instrument);
  }

  public static boolean isLocalSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isLocalSupported(null)) return true;
      }
      return false;
    }
    if(instrument.isLocalDataOnly()) return true;
    
    Service service=getHistoricalService(instrument);
    if(service==null) return false;
    return service.getConnection().isLocalSupported(instrument);
  }

  public static boolean isDepthSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isDepthSupported(null)) return true;
      }
      return false;
    }
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isDepthSupported(instrument);
  }

  public static boolean isQuoteSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isQuoteSupported(null)) return true;
      }
      return false;
    }
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isQuoteSupported(instrument);
  }

  /**
   * Tests one flag of the service's data-type bits. It returns true when no connection has it or
   * no service is found.
   */
  public static boolean hasDataType(MWInstrument inst, int type) {
    if(inst==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(CommonUtil.hasFlag(type, entry.getConnection().getDataTypes(null))) return true;
      }
      return true;
    }
    Service service=getHistoricalService(inst);
    if(service==null) return true;
    return CommonUtil.hasFlag(type, service.getConnection().getDataTypes(inst));
  }

  public static boolean isTimeAndSalesSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceConnection entry=it.next();
        if(entry.getConnection().isTimeAndSalesSupported(null)) return true;
      }
      return false;
    }
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isTimeAndSalesSupported(instrument);
  }

  /**
   * Picks the clock once: the first service whose connection is ready, else the primary
   * connection's service. The choice is stored in primaryService and its getTimeout value is
   * returned. Without any service the local wall clock is used. The class lock keeps two threads
   * from picking at the same time.
   */
  public static long getServerTime() {
    if(primaryService!=null) return primaryService.getTimeout();
    synchronized(AccountService.class) {
      for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
        ServiceConnection entry=iter.next();
        for(Iterator<Service> iter2=entry.getServiceList().iterator(); iter2.hasNext(); ) {
          Service service=iter2.next();
          if(service.getConnection().isReady()) {
            primaryService=service;
            break;
          }
        }
        if(primaryService!=null) break;
      }
      if(primaryService==null) { // Fallback to the primary connection
        ServiceConnection primary=getPrimaryConnection();
        if(primary!=null)
          primaryService=primary.getService(); 
      }
      if(primaryService!=null) return primaryService.getTimeout();
    }
    return System.currentTimeMillis();
  }

  /** The current time as the services see it. */
  public static long getCurrentTime() {
    return getServerTime();
  }

  /** Another name callers use for getCurrentTime. */
  public static long now() { return getCurrentTime(); }

  /**
   * Set while the console is closing and cleared again when the user cancels; services and
   * backfill stop their work while it is set.
   */
  private static volatile boolean shuttingDown;

  public static void setShuttingDown(boolean b) { shuttingDown = b; }
  public static boolean isShuttingDown() { return shuttingDown; }
  public static boolean isShutdown() { return isShuttingDown(); }

  /** Guards changes to ticker listeners with the service context lock that ServiceManager holds. */
  public static void lock() { ServiceManager.lock(); }
  public static void unlock() { ServiceManager.unlock(); }

  /** Another name callers use for supportsType. */
  public static boolean isSupported(Enums.InstrumentType type) { return supportsType(type); }

  public static List getAllAccounts() { return allAccounts.asList(); }

  /**
   * Rebuilds allAccounts from simulation accounts, every connection's sessions (without
   * duplicates) and, with copy trading, the copier accounts. otherAccounts adds the preferred and
   * replay accounts, and accountMap2 is rebuilt over it, so a later id wins over an earlier one
   * with the same id.
   */
  private static void loadAccounts() {
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      Service service=desc.getService();
      for(Iterator iter2=service.getSessions().iterator(); iter2.hasNext(); ) {
        Account account=(Account)iter2.next();
        if(account==null) continue;
        if(!list.contains(account))
          list.add(account);
      }
    }
    if(BuildEdition.isFeatureEnabled(Enums.Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());

    allAccounts.setAll(list);

    if(!preferredAccounts.isEmpty()) list.addAll(preferredAccounts.asList());
    list.addAll(PlatformSettings.getReplayAccounts());
    otherAccounts.setAll(list);
    accountMap2.clear();
    for(Iterator<Account> it=list.iterator(); it.hasNext(); ) {
      Account account=it.next();
      accountMap2.put(account.getAccountID(), account);
    }
  }

  public static boolean hasNetOrdersAccount() {
    for(Account account : (List<Account>)getAllAccounts()) {
      if(account.isNetOrders()) return true;
    }
    return false;
  }

  public static boolean hasHedgingAccount() {
    for(Account account : (List<Account>)getAllAccounts()) {
      if(account.isHedging()) return true;
    }
    return false;
  }

  public static List getDefaultAccounts() { return preferredAccounts.asList(); }

  public static List<Account> getExtraAccounts() { return otherAccounts.asList(); }

  /**
   * Accounts able to trade inst. Simulation accounts always qualify. A custom continuous
   * instrument is judged by its active contract. Connection accounts must support the instrument
   * type and the instrument. Copier accounts are always added when copy trading is enabled.
   */
  public static List getAccounts(MWInstrument inst) {
    if(inst==null) return getAllAccounts();
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    if(inst.isCustomContinuous()) {
      MWInstrument active=inst.getActiveContract();
      if(active!=null) inst=active;
    }
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(!desc.getConnection().supportsType(inst.getType())) continue;
      Service service=desc.getService();
      for(Iterator iter2=service.getSessions().iterator(); iter2.hasNext(); ) {
        Account account=(Account)iter2.next();
        if(account==null) continue;
        if(account.supportsInstrument(inst)) {
          if(!list.contains(account))
            list.add(account);
        }
      }
    }
    if(BuildEdition.isFeatureEnabled(Enums.Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    return list;
  }

  /**
   * Same selection as getAccounts, by instrument type only, with CUSTOM_CONTINUOUS treated as
   * FUTURE.
   */
  public static List getAccountsByType(Enums.InstrumentType type) {
    if(type==null) return getAllAccounts();
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    if(type==Enums.InstrumentType.CUSTOM_CONTINUOUS) type=Enums.InstrumentType.FUTURE;
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(!desc.getConnection().supportsType(type)) continue;
      Service service=desc.getService();
      for(Iterator iter2=service.getSessions().iterator(); iter2.hasNext(); ) {
        Account account=(Account)iter2.next();
        if(account==null) continue;
        if(account.supportsInstrument(type)) {
          if(!list.contains(account))
            list.add(account);
        }
      }
    }
    if(BuildEdition.isFeatureEnabled(Enums.Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    return list;
  }

  public static Account getDefaultAccount(MWInstrument inst) {
    return getDefaultAccountForType(inst==null ? null : inst.getType());
  }

  /**
   * Returns the first account flagged as default, skipping simulated ones while simulation is off.
   * Otherwise it returns the first account of the type, or null when there are none.
   */
  public static Account getDefaultAccountForType(Enums.InstrumentType type) {
    if(type==Enums.InstrumentType.CUSTOM_CONTINUOUS) type=Enums.InstrumentType.FUTURE;
    List list=getAccountsByType(type);
    if(CommonUtil.isEmpty(list)) return null;
    for(Iterator iter=list.iterator(); iter.hasNext(); ) {
      Account account=(Account)iter.next();
      if((account.isSimulatedAccount() && !Account.isSimulatedEnabled()) ||
          !account.isDefault()) continue;
      return account;
    }
    return (Account)list.get(0);
  }

  /**
   * The first default account's id among the accounts for inst, otherwise the first account's id.
   * null when there are none.
   */
  public static String getAccountIdFor(MWInstrument inst) {
    List list=AccountService.getAccounts(inst);
    if(CommonUtil.isEmpty(list)) return null;
    // Find the first default account
    for(Iterator iter=list.iterator(); iter.hasNext(); ) {
      Account account=(Account)iter.next();
      if(account.isDefault()) return account.getAccountID();
    }
    // Return the first account
    return ((Account)list.get(0)).getAccountID();
  }

  public static Account getFirstDefaultAccount() {
    return getDefaultAccountForType((Enums.InstrumentType)null);
  }

  public static String getDefaultAccountId() {
    return getAccountIdFor(null);
  }

  public static Account getAccountById(String accountId) {
    return (Account)accountMap2.get(accountId);
  }

  public static String getBaseCurrency() {
    Account a=getFirstDefaultAccount();
    if(a!=null) return a.getBaseCurrency();
    return PlatformSettings.getDefaultCurrency();
  }

  /**
   * Needs a multi-service build and more than one available connection.
   */
  public static boolean hasMultipleAvailableServices() {
    if(!BuildEdition.isMultiService()) return false;
    int numAvailable=0;
    for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceConnection desc=it.next();
      if(desc.getConnection().isAvailable()) ++numAvailable;
    }
    return numAvailable>1;
  }

  /** Return true if all services of the primary connection are active */
  public static boolean areAllServicesConnected() {
    ServiceConnection entry=getPrimaryConnection();
    if(entry==null) return false;
    if(CommonUtil.isEmpty(entry.getServiceList())) return false;
    boolean all=true;
    for(Service service : (List<Service>)entry.getServiceList()) {
      if(!service.isActive()) all = false;
    }
    return all;
  }

  /**
   * Return true if the service used by the account is connected.
   * Simulated and replay accounts are always considered connected.
   */
  public static boolean isAccountConnected(Account account) {
    if(account!=null) account=account.getLeadAccount();
    
    if(account==null)
      return areAllServicesConnected();
    
    if(account.isSimulatedAccount() || account.isReplay()) return true;

    ServiceConnection entry=AccountService.getAccountConnection(account);
    if(entry==null) return false;
    return entry.isConnected();
  }

  /** Returns true if the service is connected for the instrument. If there is no service then return false */
  public static boolean isInstrumentConnected(MWInstrument inst) {
    if(inst==null) return areAllServicesConnected();
    
    ServiceConnection entry=AccountService.getConnectionFor(inst);
    if(entry==null) return false;
    return entry.isConnected();
  }

  public static boolean hasStartableService() {
    if(!isAutoReconnect()) return false;
    if(isIgnoreErrors()) return false;
    for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceConnection desc=it.next();
      if(desc==null || CommonUtil.isEmpty(desc.getServiceList())) continue;
      Service service=desc.getService();
      if(service.isActive()) return true;
    }
    return false;
  }

  public static boolean hasServiceOfType(ServiceType type) {
    for(Iterator<ServiceConnection> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceConnection desc=it.next();
      if(desc==null || CommonUtil.isEmpty(desc.getServiceList())) continue;
      Service service=desc.getService();
      if(service.getServiceType()==type) return true;
    }
    return false;
  }

  public static List getConnections() {
    return externalServices.asList();
  }

  public static boolean hasMultipleConnections() {
    if(externalServices.size()>1) return true;
    // only 1 external service
    if(externalServices.isEmpty()) return false;
    return ((ServiceConnection)externalServices.get(0)).getServiceList().size()>1;
  }

  /**
   * Resolution order: the instrument's source connection, then the first connection with a service
   * supporting its type, then connection 0. A null instrument gets connection 0. null only when
   * there are no connections.
   */
  public static ServiceConnection getConnectionFor(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    if(inst==null) return (ServiceConnection)externalServices.get(0);
    ConnectionID connId=inst.getSource();
    if(connId!=null) {
      ServiceConnection desc=connId.getConnection();
      if(desc!=null) return desc;
    }
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc.getService()==null) continue;
      Enums.InstrumentType[] supportedTypes=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums.InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc;
      }
    }
    return (ServiceConnection)externalServices.get(0);
  }

  public static AbstractService getServiceDescriptorFor(MWInstrument inst) {
    ServiceConnection desc=getConnectionFor(inst);
    if(desc==null) return null;
    return desc.getConnection();
  }

  /** Return the connection that provides historical data for this instrument */
  static ServiceConnection getHistoricalConnection(MWInstrument inst) {
    // The historical source wins over the regular lookup when the instrument has one.
    if(externalServices.isEmpty()) return null;
    ConnectionID connId=inst.getHistoricalSource();
    if(connId!=null) return connId.getConnection();
    return getConnectionFor(inst);
  }

  /** Return the historical service for this instrument */
  public static Service getHistoricalService(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    if(inst==null)
      return getPrimaryConnection().getHistoricalService();
    
    if(inst.isLocalDataOnly()) return null;
    
    ConnectionID connId=inst.getHistoricalSource();
    if(connId==null) connId=inst.getSource();
    if(connId!=null) {
      ServiceConnection desc=connId.getConnection();
      if(desc!=null && desc.getHistoricalService()!=null) 
        return desc.getHistoricalService();
    }
    if(connId!=null && connId.getId()!=null && connId.getId().startsWith("__")) return null;
    
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc.getHistoricalService()==null) continue;
      Enums.InstrumentType supportedTypes[]=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums.InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc.getHistoricalService();
      }
    }
    return null;
  }

  /**
   * The first news service whose type matches the item's service, or any news service when the
   * item names none.
   */
  public static Service getNewsService(News news) {
    for(Iterator it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceConnection desc=(ServiceConnection)it.next();
      if(desc.getNewsService()==null) continue;
      if(news.getService()==null ||
          desc.getNewsService().getServiceType()==news.getService()) {
        return desc.getNewsService();
      }
    }
    return null;
  }

  /** Return the news service for this instrument */
  public static Service getNewsServiceFor(MWInstrument inst) {
    ConnectionID connId=inst.getNewsSource();
    if(connId==null) return null;
    ServiceConnection desc=connId.getConnection();
    return desc.getNewsService();
  }

  /** Return the real time service for this instrument */
  public static Service getRealTimeService(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    if(inst==null)
      return getPrimaryConnection().getRealTimeService();
    
    ConnectionID connId=inst.getRealTimeSource();
    if(connId==null) connId=inst.getSource();
    if(connId!=null) {
      ServiceConnection desc=connId.getConnection();
      if(desc!=null && desc.getRealTimeService()!=null) 
        return desc.getRealTimeService();
    }
    
    // Look for a connected service that supports the instrument type
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc.getRealTimeService()==null || !desc.isConnected()) continue;
      Enums.InstrumentType supportedTypes[]=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums.InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc.getRealTimeService();
      }
    }
    return ((ServiceConnection)externalServices.get(0)).getRealTimeService();
  }

  public static ServiceConnection getPrimaryConnection() {
    if(externalServices.isEmpty()) return null;
    return (ServiceConnection)externalServices.get(0);
  }

  public static ServiceType getPrimaryServiceType() {
    ServiceConnection entry=getPrimaryConnection();
    if(entry==null) return null;
    Service service=entry.getService();
    if(service==null) return null;
    return service.getServiceType();
  }

  /** The type of the primary connection's service: the default one. */
  public static ServiceType getDefaultServiceType() {
    return getPrimaryServiceType();
  }

  /**
   * Finds the connection whose service sessions contain the lead account. Simulated and replay
   * accounts have none.
   */
  public static ServiceConnection getAccountConnection(Account account) {
    if(account!=null) account=account.getLeadAccount();
    if(account!=null && (account.isReplay() || account.isSimulatedAccount())) return null;
    
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc!=null && desc.getService()!=null &&
          desc.getService().getSessions().contains(account))
        return desc;
    }
    return null;
  }

  public static boolean isNewsAvailable() {
    for(Iterator it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceConnection desc=(ServiceConnection)it.next();
      if(desc.getNewsService()!=null) return true;
    }
    return false;
  }

  /**
   * Only after a workspace has been applied: closes and destroys every connection, empties the
   * list and resets the cached answer.
   */
  public static void shutdown() {
    if(workspace==null) return;
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      desc.close();
      desc.destroy();
    }
    externalServices.clear();
    cachedEnabled=null;
  }

  /**
   * Creates one ServiceConnection per ServiceInfo that has primary info, in multi-service builds
   * outside the Edge brand. Otherwise only the first ServiceInfo is used. The workspace is stored,
   * and the cached answer is reset.
   */
  public static void applyWorkspace(Workspace workspace) {
    List instances=new ArrayList();
    if(workspace!=null) {
      List listCopy=new ArrayList(workspace.getInstances());
      if(BuildEdition.isMultiService() && !AppSettings.isEdgeBrand()) {
        for(Iterator iter=listCopy.iterator(); iter.hasNext(); ) {
          ServiceInfo si=(ServiceInfo)iter.next();
          if(si==null || si.getPrimaryInfo()==null) continue;
          instances.add(new ServiceConnection(si));
        }
      } else if(!CommonUtil.isEmpty(listCopy)) { //Use only the first one
        instances.add(new ServiceConnection((ServiceInfo)listCopy.get(0)));
      }
    }
    externalServices.setAll(instances);
    AccountService.workspace=workspace;
    cachedEnabled=null;
  }

  public static Workspace getWorkspace() {
    return workspace;
  }

  public static List getRunningConnections() {
    List list=new ArrayList();
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc.isStreaming()) list.add(desc);
    }
    return list;
  }

  /**
   * False when errors are ignored, when entitlements exist, for an expired trial, or without an
   * edition or licence.
   */
  public static boolean shouldAutoLogin() {
    if(isIgnoreErrors()) return false; 
    if(AppSettings.getEntitlementCount()>0) return false;
    if(AppSettings.isTrial() && AppSettings.isExpired()) return false;
    if(AppSettings.getEdition()==Edition.NONE ||
        !License.hasLicense()) 
      return false;
    return true;
  }

  /**
   * Logs in every connection not yet connected, advancing the progress by 5 for each. A quit
   * request is rethrown. Working offline stops the remaining logins. Any other error is shown and
   * the loop goes on.
   */
  public static void loginAllConnections(ProgressListener listener) throws MWException {
    if(!shouldAutoLogin()) return;
    
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(desc.isConnected()) continue;

      listener.addTotal(5.0);
      listener.setMessageAndAdvance(localize("MSG_CONNECT_TO_SERVICE", desc.getInfo().getName()), 5.0);
      try {
        desc.login();
      } catch(MWException ex) {
        if(ex.isError(ErrorCodes.E_WORKSPACE_QUIT)) throw ex;
        if(ex.isError(ErrorCodes.E_WORKSPACE_WORK_OFFLINE)) return;
        PlatformUiUtil.showError("TITLE_LOGIN_ERROR", ex.getMessage());
      }
    }
  }

  /**
   * Resets executions of the simulation accounts, then starts each connected connection. A failing
   * connection is printed and the others still start.
   */
  public static void startExecutions() {
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        Executions.clearByAccount(account);
        Executions.register(Executions.byAccount(account));
      }
    }
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(!desc.isConnected()) continue;
      try {
        desc.startConnection();
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public static void stopAllConnections() {
    if(isIgnoreErrors()) return;
    for(Iterator<ServiceConnection> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceConnection desc=iter.next();
      if(!desc.isConnected()) continue;
      desc.close();
    }
  }

  /**
   * Builds a fresh Service through the type's factory. An unknown type, or a factory that fails,
   * gives null.
   */
  public static Service createService(ServiceType type) {
    if(CommonUtil.isEmpty(serviceFactories)) registerServices();
    try {
      ServiceFactory factory = (ServiceFactory)serviceFactories.get(type);
      if (factory==null) return null;

      return factory.newService();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  } 

  /** Returns the services available for the current edition */
  public static List getAvailableServices() {
    List list = new ArrayList();
    if (AppSettings.isEdgeBrand()) {
      list.add(EC_RITHMIC_GATEWAY);
      list.add(EC_RITHMIC);
      list.add(EC_CQG);
      list.add(EC_CTS);
      list.add(FENLABEX);
      return list;
    }
    Edition edition = AppSettings.getEdition();
    if (edition == Edition.SOLNOFEN) {
      list.add(OANDAV20);
      return list;
    }
    if (edition != null && edition.isITG()) {
      list.add(Enums.ServiceType.ITG_CQG);
      list.add(Enums.ServiceType.ITG_RITHMIC);
      list.add(Enums.ServiceType.CRYPTO_COMPARE);
      list.add(Enums.ServiceType.GOOGLE);
      return list;
    }
    if (edition != null && edition.isZT()) {
      list.add(ZYTRADE);
      list.add(FOREX);
      return list;
    }

    for (Enums.ServiceType type : Enums.ServiceType.values()) {
      AbstractService provider = getService(type);
      if (provider != null && (CommonUtil.isDevMode() || !provider.isRestricted()))
        list.add(type);
    }
    // Sorted by upper-cased name. If GOOGLE is in the list, it is moved to the front.
    Collections.sort(list, (o1, o2) -> {
      String n1 = o1.toString().toUpperCase();
      String n2 = o2.toString().toUpperCase();
      return n1.compareTo(n2);
    });

    // Force Google to the top of the list
    if (list.contains(GOOGLE)) {
      list.remove(GOOGLE);
      list.add(0, GOOGLE);
    }
    return list;
  }

  /** Returns the services that are not disabled */
  public static List getSelectableServices() {
    List list = new ArrayList();
    for (Enums.ServiceType type : Enums.ServiceType.values()) {
      AbstractService provider = getService(type);
      if (provider != null && !provider.isDisabled() && (CommonUtil.isDevMode() || !provider.isRestricted()))
        list.add(type);
    }
    Collections.sort(list, (o1, o2) -> {
      String n1 = o1.toString().toUpperCase();
      String n2 = o2.toString().toUpperCase();
      return n1.compareTo(n2);
    });
    return list;
  }

  /**
   * A null type returns the primary connection's definition rather than a lookup.
   */
  public static AbstractService getService(Enums.ServiceType type) {
    if (CommonUtil.isEmpty(accountCache)) {
      registerServices();
    }
    if (type == null) 
      return getDefaultServiceProvider();
    return (AbstractService)accountCache.get(type);
  }

  /**
   * name must be a ServiceType constant name. Any other name causes an exception that is
   * swallowed, giving null.
   */
  public static ConnectionID findConnectionId(String name) {
    if (CommonUtil.isBlank(name)) return null;
    try {
      ServiceType type = ServiceType.valueOf(name);
      for (ServiceConnection p : (List<ServiceConnection>) services.asList()) {
        if (p == null || p.getConnection() == null) continue;
        if (p.getConnection().getType() == type) return p.getConnection().getConnectionID();
      }
    } catch (Exception e) {
    }
    return null;
  }

  public static void addConnectionListener(ConnectionListener l) {
    connectionListeners.add(l);
  }

  public static void removeConnectionListener(ConnectionListener l) {
    connectionListeners.remove(l);
  }

  public static void addAccountListener(LifecycleListener l) {
    accountListeners.add(l);
  }

  public static void removeAccountListener(LifecycleListener l) {
    accountListeners.remove(l);
  }

  public static boolean isIgnoreErrors() {
    return ignoreErrors;
  }

  public static void setIgnoreErrors(boolean ignoreErrors) {
    AccountService.ignoreErrors = ignoreErrors;
  }

  public static boolean isAutoReconnect() {
    return autoReconnect;
  }

  public static void setAutoReconnect(boolean autoReconnect) {
    AccountService.autoReconnect = autoReconnect;
  }

  /**
   * Clears history caches and backfill state even for a null service. Then it resets the loaded
   * tickers of the service's instruments, journals the connection and tells the listeners.
   */
  public static void notifyConnected(Service service) {
    HistData.clearCaches();
    Backfill.invalidate(null);
    if (service == null) return;
    List instruments = service.getInstruments();
    // Reset the loaded tickers of this service's instruments
    for (LiveTicker ticker : (List<LiveTicker>) LiveTicker.getAllLoaded()) {
      if (instruments.contains(ticker))
        ticker.reset();
    }
    JournalDirectory.connection(Enums.JournalAction.CONNECTED, service.getConnectionId(), localize("JRNL_CONNECTED", service.getServiceType()));
    for (ConnectionListener l : (List<ConnectionListener>) connectionListeners.asList()) {
      l.onConnected(service);
    }
  }

  public static void notifyDisconnected(Service service) {
    notifyDisconnectedWithMessage(service, "");
  }

  /**
   * Journals the disconnect and tells every listener, passing the message, then clears backfill
   * state.
   */
  public static void notifyDisconnectedWithMessage(Service service, String message) {
    JournalDirectory.connection(Enums.JournalAction.DISCONNECTED, service.getConnectionId(), localize("JRNL_DISCONNECTED", service.getServiceType()));
    for (ConnectionListener l : (List<ConnectionListener>) connectionListeners.asList()) {
      l.onDisconnected(service, message);
    }
    Backfill.invalidate(null);
  }

  /**
   * Rebuilds allAccounts from simulation and connection accounts, and does nothing when the
   * contents are unchanged. On a change, accountListeners2 gets the extended list and listeners
   * are told through onStart2.
   */
  public static void refreshAccounts() {
    List<Account> list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      for (Account a : (List<Account>) Account.getSimAccounts()) {
        list.add(a);
      }
    }
    for (ServiceConnection p : (List<ServiceConnection>) services.asList()) {
      List<Account> accounts = p.getConnectionInfo().getAccounts();
      for (Account a : accounts) {
        if (a == null || list.contains(a)) continue;
        list.add(a);
      }
    }
    if (BuildEdition.hasFeature(Enums.Feature.COPY_TRADE)) {
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    }

    if (CommonUtil.equalContents(allAccounts.asList(), list)) return;
    allAccounts.setAll(list);
    if (!callbackLock.isEmpty()) {
      list.addAll(callbackLock.asList());
    }
    list.addAll(PlatformSettings.getReplayAccounts());
    accountListeners2.setAll(list);
    for (LifecycleListener l : (List<LifecycleListener>) accountListeners.asList()) {
      l.onStart2();
    }
  }

  // Notifies the account listeners and updates the active executions
  private static Runnable refreshTask = () -> {
    for (LifecycleListener l : (List<LifecycleListener>) AccountService.accountListeners.asList()) {
      l.onStart2();
    }
    Executions.updateActive();
  };

  /**
   * The account lists are rebuilt at once, and listeners are told 50 ms later by refreshTask.
   */
  public static void scheduleRefresh() {
    loadAccounts();
    TaskScheduler.schedule(refreshTask, 50);
  }

  public static void fireRefreshComplete() {
    for (LifecycleListener l : (List<LifecycleListener>) accountListeners.asList()) {
      l.onStop();
    }
  }

  public static void shutdownExecutors() {
    try {
      if (executor != null)
        executor.shutdown();
      if (backgroundExecutor != null)
        backgroundExecutor.shutdown();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shares initialized2 with the warning dialogs' guard, so while read-only is set those notices
   * are not shown.
   */
  public static void setReadOnly(boolean b) {
    initialized2 = b;
  }

  public static boolean isReadOnly() {
    return initialized2;
  }

  public static boolean isOfflineMode() {
    return busy;
  }

  public static void setOfflineMode(boolean b) {
    busy = b;
  }

  /**
   * Checks each connection's base service type against RITHMIC, RITHMIC_GATEWAY and IB.
   */
  public static boolean usesRithmicFamily() {
    for (ServiceConnection p : (List<ServiceConnection>) getConnections()) {
      ServiceType type = p.getConnection().getType();
      ServiceType base = type.getBaseService();
      if (CommonUtil.contains(base, new Object[]{RITHMIC, RITHMIC_GATEWAY, IB}))
        return true;
    }
    return false;
  }

  /**
   * Memoizes Backfill.supportsBackFill2 per instrument; the first answer is kept.
   */
  public static boolean isInstrumentSupported(MWInstrument instrument) {
    Boolean b = (Boolean)instrumentCache.get(instrument);
    if (b != null) return b;
    b = Backfill.supportsBackFill2(instrument);
    instrumentCache.put(instrument, b);
    return b;
  }

  // Registers the available services and creates the executors
  private static void registerServices() {
    // One delegate factory, shared by every registration that builds a RithmicConnection delegate.
    DelegateFactory rithmicDelegates = () -> new RithmicConnection();
    // The Edge brand registers only its own subset. Registering a type again replaces the earlier
    // definition and factory, because both maps are keyed by type.
    if (AppSettings.isEdgeBrand()) {
      registerDelegateService(new RithmicService(EC_RITHMIC), rithmicDelegates);
      registerService(new RithmicService3(Enums.ServiceType.EC_RITHMIC_GATEWAY), () -> new RithmicService2(Enums.ServiceType.EC_RITHMIC_GATEWAY));
      registerService(new CqgSettings(EC_CQG), () -> new CqgService(Enums.ServiceType.EC_CQG));
      registerDelegateService(new FenlaBexSettings(), () -> new FenlaBexDelegate());
      registerDelegateService(new T4Settings(EC_CTS, false, "EDGECLEAR"), () -> new T4Delegate());
    } else {
      registerService(new IBServiceConfig(), () -> new InteractiveBrokersService());
      registerService(new IBTradingConfig(), () -> new InteractiveBrokersService(new IBTradingConfig()));
      registerDelegateService(new FenlaBexSettings(), () -> new FenlaBexDelegate());
      registerService(new BarChartConfig(), () -> new BarChartService());
      registerService(new GoogleSettings(), () -> new GoogleService());
      registerService(new CryptoCompareSettings(), () -> new CryptoCompareService());
      registerService(new EvvetiaSettings(), () -> new EvvetiaService());

      // Rithmic Services
      registerService(new RithmicService3(Enums.ServiceType.RITHMIC_GATEWAY), () -> new RithmicService2(Enums.ServiceType.RITHMIC_GATEWAY));
      registerDelegateService(new RithmicService(AMP), rithmicDelegates);
      registerService(new RithmicService3(Enums.ServiceType.AMP_RITHMIC_GATEWAY), () -> new RithmicService2(Enums.ServiceType.AMP_RITHMIC_GATEWAY));
      registerService(new RithmicService3(Enums.ServiceType.UNITED_FUTURES_RITHMIC), () -> new RithmicService2(Enums.ServiceType.UNITED_FUTURES_RITHMIC));
      registerService(new RithmicService3(Enums.ServiceType.MES_CAPITAL), () -> new RithmicService2(Enums.ServiceType.MES_CAPITAL));
      registerService(new RithmicService3(Enums.ServiceType.DEEP_DISCOUNT), () -> new RithmicService2(Enums.ServiceType.DEEP_DISCOUNT));
      registerService(new RithmicService3(Enums.ServiceType.STAGE5), () -> new RithmicService2(Enums.ServiceType.STAGE5));
      registerService(new RithmicService3(Enums.ServiceType.TF4L), () -> new RithmicService2(Enums.ServiceType.TF4L));
      registerService(new RithmicService3(Enums.ServiceType.TRADE_PRO_FUTURES), () -> new RithmicService2(Enums.ServiceType.TRADE_PRO_FUTURES));
      registerService(new RithmicService3(Enums.ServiceType.OPTIMUS), () -> new RithmicService2(Enums.ServiceType.OPTIMUS));
      registerService(new RithmicService3(ITG_RITHMIC), () -> new RithmicService2(ITG_RITHMIC));
      registerService(new RithmicService3(Enums.ServiceType.ZYTRADE), () -> new RithmicService2(Enums.ServiceType.ZYTRADE));     
      registerService(new RithmicService3(GFF), () -> new RithmicService2(GFF));
      registerService(new RithmicService3(CANNON), () -> new RithmicService2(CANNON));
      registerService(new RithmicService3(IRB_RITHMIC), () -> new RithmicService2(IRB_RITHMIC));

      registerDelegateService(new RithmicService(EC_RITHMIC), rithmicDelegates);
      registerService(new CqgSettings(CQG), () -> new CqgService(Enums.ServiceType.CQG));
      registerService(new CqgSettings(AMP_CQG), () -> new CqgService(Enums.ServiceType.AMP_CQG));
      registerService(new CqgSettings(CANNON_CQG), () -> new CqgService(Enums.ServiceType.CANNON_CQG));
      registerService(new CqgSettings(DORMAN_CQG), () -> new CqgService(Enums.ServiceType.DORMAN_CQG));
      registerService(new CqgSettings(OPTIMUS_CQG), () -> new CqgService(Enums.ServiceType.OPTIMUS_CQG));
      registerService(new CqgSettings(DAW_CQG), () -> new CqgService(Enums.ServiceType.DAW_CQG));
      registerService(new CqgSettings(DT), () -> new CqgService(Enums.ServiceType.DT));
      registerService(new CqgSettings(BERKLEY_FUTURES), () -> new CqgService(Enums.ServiceType.BERKLEY_FUTURES));
      registerService(new CqgSettings(ITG_CQG), () -> new CqgService(Enums.ServiceType.ITG_CQG));
      registerService(new CqgSettings(EC_CQG), () -> new CqgService(Enums.ServiceType.EC_CQG));
      registerService(new CqgSettings(UNITED_FUTURES), () -> new CqgService(Enums.ServiceType.UNITED_FUTURES));
      registerService(new CqgSettings(STAGE5_CQG), () -> new CqgService(Enums.ServiceType.STAGE5_CQG));
      registerService(new CqgSettings(GFF_CQG), () -> new CqgService(Enums.ServiceType.GFF_CQG));
      registerService(new CqgSettings(IRB_CQG), () -> new CqgService(Enums.ServiceType.IRB_CQG));

      registerDelegateService(new FXCMSettings(), () -> new FXCMDelegate());
      registerService(new GdfSettings(), () -> new GdfService());
      registerService(new CityIndexSettings(), () -> new CityIndexService());
      registerService(new TrueDataSettings(), () -> new TrueDataService());
      registerService(new BitstampSettings(), () -> new BitstampService());
      registerService(new BinanceSettings(), () -> new BNService());
      registerService(new BinanceServiceDefinition(), () -> new BFService());
      registerService(new KrakenSettings(), () -> new KrakenService());
      registerService(new KrakenFuturesSettings(), () -> new KrakenFuturesService());
      registerDelegateService(new CoinbaseSettings(), () -> new CoinbaseDelegate());
      registerService(new ServiceSettings(), () -> new BrivaToService());
      registerDelegateService(new TradeStationSettings(), () -> new TSV3Delegate());
      registerDelegateService(new SchwabService(), () -> new SchwabStreamer());

      registerDelegateService(new T4Settings(), () -> new T4Delegate());
      registerDelegateService(new T4Settings(EC_CTS, false, "EDGECLEAR"), () -> new T4Delegate());

      registerService(new RithmicService3(EC_RITHMIC_GATEWAY), () -> new RithmicService2(Enums.ServiceType.EC_RITHMIC_GATEWAY));
      registerDelegateService(new RithmicService(Enums.ServiceType.RITHMIC), rithmicDelegates);
      // These extra services are registered only in debug mode.
      if (AppSettings.isDebugMode()) {
        registerDelegateService(new IGSettings(), () -> new IGDelegate());
        registerService(new FeedSettings(), () -> new FeedService());
        registerService(new BSSettings(), () -> new BSService());
        registerDelegateService(new StreamFeedSettings(), () -> new StreamFeedDelegate());
        registerDelegateService(new DxtSettings(), () -> new DxtDelegate());
        registerDelegateService(new DalraLioConnection(), () -> new DalraLioDelegate());
      }
    }
    // Each pool has 50 threads and an unbounded queue. Idle threads end after 10 s, because
    // core-thread timeout is enabled. Thread names carry a running number.
    executor = new ThreadPoolExecutor(50, 50, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
        runnable -> {
          Thread t = new Thread(runnable);
          t.setName("ServiceHome-" + homeThreadCount++);
          return t;
        });
    
    executor.allowCoreThreadTimeOut(true);
    backgroundExecutor = new ThreadPoolExecutor(50, 50, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
        runnable -> {
          Thread t = new Thread(runnable);
          t.setName("ServiceHome (BG) -" + backgroundThreadCount++);
          return t;
        });
    backgroundExecutor.allowCoreThreadTimeOut(true);
  }

  static {
    // Runs registration when the class loads, after the field initializers and the earlier static
    // block.
    registerServices();
  }

  public static ThreadPoolExecutor getHomeExecutor() {
    return executor;
  }

  /**
   * Blocks until every task is done, or until timeout ms have passed when timeout is positive.
   * Task results and exceptions are dropped, which is why callers collect errors into their own
   * lists. An interruption is only printed.
   */
  public static void invokeAllTasks(List long_tasks, long timeout, boolean background) {
    try {
      if (CommonUtil.isEmpty(long_tasks)) return;
      ThreadPoolExecutor executor = background ? backgroundExecutor : AccountService.executor;
      if (timeout <= 0)
        executor.invokeAll(long_tasks);
      else
        executor.invokeAll(long_tasks, timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /** Registers a service definition and the factory that creates its service */
  private static void registerService(AbstractService service, ServiceFactory factory) {
    accountCache.put(service.getType(), service);
    serviceFactories.put(service.getType(), factory);
  }

  /** Registers a service definition whose service wraps a newly created delegate */
  private static void registerDelegateService(AbstractService service, DelegateFactory factory) {
    accountCache.put(service.getType(), service);
    // Each createService call builds a fresh delegate and wraps it, with the shared definition, in
    // a DelegatingService and then a ServiceAdapter.
    serviceFactories.put(service.getType(), (ServiceFactory) () -> new ServiceAdapter(new DelegatingService(service, factory.newDelegate())));
  }

  /**
   * Looks up a message text by key through Messages.get, passing args on.
   */
  private static String localize(String key, Object... args) {
    return Messages.get(key, args);
  }
}
