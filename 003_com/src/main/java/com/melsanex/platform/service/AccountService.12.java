package com.melsanex.platform.service;
import static com.melsanex.platform.common.Enums.ServiceType.*;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.binance.BFService;
import com.melsanex.platform.service.binance.BNService;
import com.melsanex.platform.service.binance.BinanceServiceDefinition;
import com.melsanex.platform.service.binance.BinanceSettings;
import com.melsanex.platform.service.ig.IGDelegate;
import com.melsanex.platform.service.ig.IGSettings;
import com.melsanex.platform.service.rithmic.RithmicConnection;
import com.melsanex.platform.service.rithmic.RithmicService;
import com.melsanex.platform.service.rithmic.RithmicService2;
import com.melsanex.platform.service.rithmic.RithmicWebSocketDelegate;
import com.melsanex.platform.service.services.DelegatingService;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceAdapter;
import com.melsanex.platform.service.services.ServiceConnection;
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
import app.license.AppSettings;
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
import app.feed.KrakenService;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountService {

  private static Map orderCache = Collections.synchronizedMap(new HashMap());

  /** Returns the services available for the current edition */
  public static List getAvailableServices() {
    List list = new ArrayList();
    // Branded and partner editions return a fixed list in this order. They get no sorting and no
    // move of Google to the top.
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
    // Edition can be null, so this check and the next one guard before calling isITG or isZT.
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
      ServiceConnection provider = getService(type);
      // Restricted services are listed only in dev mode.
      if (provider != null && (CommonUtil.isDevMode() || !provider.isRestricted()))
        list.add(type);
    }
    // Sorted by display text, ignoring case.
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
      ServiceConnection provider = getService(type);
      // Same filter as getAvailableServices, except that disabled services are also left out and
      // Google is not moved first.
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

  public static ServiceConnection getService(Enums.ServiceType type) {
    // An empty cache triggers registration on first use. Registration also builds new executors.
    if (CommonUtil.isEmpty(accountCache)) {
      registerServices();
    }
    // A null type returns the default provider instead of a cache lookup.
    if (type == null) 
      return getDefaultServiceProvider();
    return (ServiceConnection)accountCache.get(type);
  }

  public static ConnectionID findConnectionId(String name) {
    if (CommonUtil.isBlank(name)) return null;
    try {
      // valueOf throws for a name that is not a ServiceType constant. The catch below turns that
      // into a null result.
      ServiceType type = ServiceType.valueOf(name);
      for (ConnectionProvider p : (List<ConnectionProvider>) services.asList()) {
        if (p == null || p.getConnection() == null) continue;
        // Returns the ID of the first connection of that type. Providers without a connection are
        // skipped.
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

  public static void notifyConnected(Service service) {
    // Caches are cleared even when service is null. Only the ticker reset, journal entry and
    // listeners need a service.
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

  public static void notifyDisconnectedWithMessage(Service service, String message) {
    // service must not be null here, unlike in notifyConnected.
    JournalDirectory.connection(Enums.JournalAction.DISCONNECTED, service.getConnectionId(), localize("JRNL_DISCONNECTED", service.getServiceType()));
    for (ConnectionListener l : (List<ConnectionListener>) connectionListeners.asList()) {
      l.onDisconnected(service, message);
    }
    // Backfill is invalidated only after every listener has been told of the disconnect.
    Backfill.invalidate(null);
  }

  public static void refreshAccounts() {
    List<Account> list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      for (Account a : (List<Account>) Account.getSimAccounts()) {
        list.add(a);
      }
    }
    for (ConnectionProvider p : (List<ConnectionProvider>) services.asList()) {
      List<Account> accounts = p.getConnectionInfo().getAccounts();
      for (Account a : accounts) {
        // Null accounts and accounts already gathered are skipped, so an account seen by two
        // connections appears once.
        if (a == null || list.contains(a)) continue;
        list.add(a);
      }
    }
    if (BuildEdition.hasFeature(Enums.Feature.COPY_TRADE)) {
      // Copy-trade accounts are appended without the duplicate check used above.
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    }

    // Listeners are notified only when the account set has changed. The comparison covers only
    // sim, connection and copy-trade accounts, because the entries added below never go into
    // allAccounts.
    if (CommonUtil.equalContents(allAccounts.asList(), list)) return;
    allAccounts.setAll(list);
    // These extra entries go only into accountListeners2, after allAccounts has already been
    // stored.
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

  public static void scheduleRefresh() {
    // Accounts are loaded right away. The listener notification and execution update run later
    // through the scheduler, with a delay of 50.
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
      // Each executor is null-checked on its own. shutdown lets queued tasks finish but accepts no
      // new ones.
      if (executor != null)
        executor.shutdown();
      if (backgroundExecutor != null)
        backgroundExecutor.shutdown();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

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

  public static boolean usesRithmicFamily() {
    for (ConnectionProvider p : (List<ConnectionProvider>) getConnections()) {
      ServiceType type = p.getConnection().getType();
      ServiceType base = type.getBaseService();
      // Matches on the base service, so any variant built on RITHMIC, RITHMIC_GATEWAY or IB
      // counts. Note that IB is in this set too.
      if (CommonUtil.contains(base, new Object[]{RITHMIC, RITHMIC_GATEWAY, IB}))
        return true;
    }
    return false;
  }

  public static boolean isInstrumentSupported(MWInstrument instrument) {
    // The result is cached per instrument and never refreshed, so Backfill is asked only once for
    // each instrument.
    Boolean b = (Boolean)instrumentCache.get(instrument);
    if (b != null) return b;
    b = Backfill.supportsBackFill2(instrument);
    instrumentCache.put(instrument, b);
    return b;
  }

  private static boolean initialized;
  private static SafeList services = new SafeList();

  /** This cache contains the connection provider object for each service. */
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean ignoreErrors;
  private static boolean autoReconnect = true;
  private static boolean initialized2;
  private static boolean busy;
  private static SafeList connectionListeners = new SafeList();
  private static SafeList accountListeners = new SafeList();
  private static SafeList allAccounts = new SafeList();
  private static SafeList accountListeners2 = new SafeList();
  private static SafeList callbackLock = new SafeList();
  private static Map accountsById = Collections.synchronizedMap(new HashMap());

  // Registers the available services and creates the executors
  private static void registerServices() {
    // A single factory serves all Rithmic connection types, and each call gives a new delegate.
    DelegateFactory rithmicDelegates = () -> new RithmicWebSocketDelegate();
    // Edge-branded builds register only these five services, matching the fixed list in
    // getAvailableServices.
    if (AppSettings.isEdgeBrand()) {
      registerDelegateService(new RithmicConnection(EC_RITHMIC), rithmicDelegates);
      registerService(new RithmicService2(Enums.ServiceType.EC_RITHMIC_GATEWAY), () -> new RithmicService(Enums.ServiceType.EC_RITHMIC_GATEWAY));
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
      registerService(new RithmicService2(Enums.ServiceType.RITHMIC_GATEWAY), () -> new RithmicService(Enums.ServiceType.RITHMIC_GATEWAY));
      registerDelegateService(new RithmicConnection(AMP), rithmicDelegates);
      registerService(new RithmicService2(Enums.ServiceType.AMP_RITHMIC_GATEWAY), () -> new RithmicService(Enums.ServiceType.AMP_RITHMIC_GATEWAY));
      registerService(new RithmicService2(Enums.ServiceType.UNITED_FUTURES_RITHMIC), () -> new RithmicService(Enums.ServiceType.UNITED_FUTURES_RITHMIC));
      registerService(new RithmicService2(Enums.ServiceType.MES_CAPITAL), () -> new RithmicService(Enums.ServiceType.MES_CAPITAL));
      registerService(new RithmicService2(Enums.ServiceType.DEEP_DISCOUNT), () -> new RithmicService(Enums.ServiceType.DEEP_DISCOUNT));
      registerService(new RithmicService2(Enums.ServiceType.STAGE5), () -> new RithmicService(Enums.ServiceType.STAGE5));
      registerService(new RithmicService2(Enums.ServiceType.TF4L), () -> new RithmicService(Enums.ServiceType.TF4L));
      registerService(new RithmicService2(Enums.ServiceType.TRADE_PRO_FUTURES), () -> new RithmicService(Enums.ServiceType.TRADE_PRO_FUTURES));
      registerService(new RithmicService2(Enums.ServiceType.OPTIMUS), () -> new RithmicService(Enums.ServiceType.OPTIMUS));
      registerService(new RithmicService2(ITG_RITHMIC), () -> new RithmicService(ITG_RITHMIC));
      registerService(new RithmicService2(Enums.ServiceType.ZYTRADE), () -> new RithmicService(Enums.ServiceType.ZYTRADE));     
      registerService(new RithmicService2(GFF), () -> new RithmicService(GFF));
      registerService(new RithmicService2(CANNON), () -> new RithmicService(CANNON));
      registerService(new RithmicService2(IRB_RITHMIC), () -> new RithmicService(IRB_RITHMIC));

      // Registered in the non-branded build as well, so branded service types also exist there.
      registerDelegateService(new RithmicConnection(EC_RITHMIC), rithmicDelegates);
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

      registerService(new RithmicService2(EC_RITHMIC_GATEWAY), () -> new RithmicService(Enums.ServiceType.EC_RITHMIC_GATEWAY));
      registerDelegateService(new RithmicConnection(Enums.ServiceType.RITHMIC), rithmicDelegates);
      // These services are registered only in debug mode. Otherwise getService returns null for
      // their types.
      if (AppSettings.isDebugMode()) {
        registerDelegateService(new IGSettings(), () -> new IGDelegate());
        registerService(new FeedSettings(), () -> new FeedService());
        registerService(new BSSettings(), () -> new BSService());
        registerDelegateService(new StreamFeedSettings(), () -> new StreamFeedDelegate());
        registerDelegateService(new DxtSettings(), () -> new DxtDelegate());
        registerDelegateService(new DalraLioConnection(), () -> new DalraLioDelegate());
      }
    }
    // Core and maximum size are both 50 and the queue is unbounded, so the pool never grows past
    // 50 threads and never rejects a task for lack of room. Extra tasks wait in the queue instead.
    executor = new ThreadPoolExecutor(50, 50, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
        runnable -> {
          Thread t = new Thread(runnable);
          // Threads are numbered from 1 in creation order, for example ServiceHome-1,
          // ServiceHome-2.
          t.setName("ServiceHome-" + homeThreadCount++);
          return t;
        });
    
    // Lets even core threads end after 10 seconds idle, so an unused pool drops to zero threads.
    executor.allowCoreThreadTimeOut(true);
    backgroundExecutor = new ThreadPoolExecutor(50, 50, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
        runnable -> {
          Thread t = new Thread(runnable);
          t.setName("ServiceHome (BG) -" + backgroundThreadCount++);
          return t;
        });
    backgroundExecutor.allowCoreThreadTimeOut(true);
  }

  private static int homeThreadCount = 1;
  private static int backgroundThreadCount = 1;
  private static ThreadPoolExecutor executor;
  private static ThreadPoolExecutor backgroundExecutor;
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());

  static {
    registerServices();
  }

  public static ThreadPoolExecutor getHomeExecutor() {
    return executor;
  }

  public static void invokeAllTasks(List long_tasks, long timeout, boolean background) {
    try {
      // A null or empty task list returns at once without touching either executor.
      if (CommonUtil.isEmpty(long_tasks)) return;
      // background selects the second pool, so long background work does not hold up the home
      // executor.
      ThreadPoolExecutor executor = background ? backgroundExecutor : AccountService.executor;
      // A timeout of zero or less waits for every task. A positive timeout is in milliseconds, and
      // tasks unfinished when it expires are cancelled by invokeAll. Task exceptions stay in the
      // returned futures and are not thrown here.
      if (timeout <= 0)
        executor.invokeAll(long_tasks);
      else
        executor.invokeAll(long_tasks, timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /** Registers a service definition and the factory that creates its service */
  private static void registerService(ServiceConnection service, ServiceFactory factory) {
    // Keyed by type, so a later registration of the same type replaces both the definition and the
    // factory. This is why registration order inside registerServices matters.
    accountCache.put(service.getType(), service);
    serviceFactories.put(service.getType(), factory);
  }

  /** Registers a service definition whose service wraps a newly created delegate */
  private static void registerDelegateService(ServiceConnection service, DelegateFactory factory) {
    accountCache.put(service.getType(), service);
    // The definition is shared by every service this factory builds, but each call creates a new
    // delegate.
    serviceFactories.put(service.getType(), (ServiceFactory) () -> new ServiceAdapter(new DelegatingService(service, factory.newDelegate())));
  }

  private static String localize(String key, Object... args) {
    return Messages.get(key, args);
  }

}
