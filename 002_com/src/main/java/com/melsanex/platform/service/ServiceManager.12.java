package com.melsanex.platform.service;

import static com.melsanex.platform.common.Enums.ServiceType.*;

import barchart.BarChartDataProvider;
import barchart.BarChartService;
import app.bitstamp.BitstampService;
import app.bitstamp.BitstampService2;
import coinbase.CoinbaseDelegate;
import coinbase.CoinbaseService;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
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
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.tradestation.TSV3Delegate;
import com.melsanex.platform.service.tradestation.TradeStationService3;
import app.broker.CqgBrokerService;
import cqg.CqgService;
import cryptocompare.CryptoCompareService;
import cryptocompare.CryptoCompareService2;
import app.brivato.BrivaToService;
import brivato.BrivaToService2;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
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
import t4.T4Service;
import landenia.LandeNiaDelegate;
import landenia.LandeNiaService;
import evvetia.EvvetiaService;
import evvetia.EvvetiaService2;
import truedata.TrueDataService;
import truedata.TrueDataService2;

/**
 * Central registry of connection services: it maps each service type to a descriptor and a
 * factory, holds the open connections and account lists, and runs service tasks on two shared
 * thread pools.
 */
@SuppressWarnings({"unchecked"})
public class ServiceManager
{
  private static Map cache = Collections.synchronizedMap(new HashMap<>());

  private static Map<Enums.ServiceType, AbstractService> serviceDescriptors = Collections.synchronizedMap(new HashMap<Enums.ServiceType, AbstractService>());
  // Both maps must stay declared above the static block, because initServices runs there and
  // writes to them. Moved below it, they would still be null at that point.
  private static Map<Enums.ServiceType, ServiceFactory> serviceFactories = Collections.synchronizedMap(new HashMap<Enums.ServiceType, ServiceFactory>());

  private static FileCacheLock services = new FileCacheLock();
  private static Workspace workspace;

  public static void refreshActiveConnections()
  {
    if(isPaused()) return;
    // While paused (closing all), no connection is refreshed. Inactive connections are skipped one
    // by one.
    for(ServiceConnection con : (List<ServiceConnection>) services.getItems())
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
      for(ServiceConnection con : (List<ServiceConnection>) services.getItems())
      {
        if(con == null || con.getService() == null || con.getService().getType() != type) continue;
        // The first connection of that type in list order wins.
        return con.getService().getConnectionID();
      }
    }
    catch(Exception e) {}
    return null;
  }

  private static FileCacheLock connectionListeners = new FileCacheLock();
  private static FileCacheLock connections = new FileCacheLock();

  public static void addConnectionListener(ServiceListener listener) { connectionListeners.addUnique(listener); }
  public static void removeConnectionListener(ServiceListener listener) { connectionListeners.removeValue(listener); }

  public static void addServiceListener(SessionListener listener) { connections.addUnique(listener); }
  public static void removeServiceListener(SessionListener listener) { connections.removeValue(listener); }

  private static boolean closingAll = false;
  public static boolean isPaused() { return closingAll; }
  public static void setPaused(boolean closingAll) { ServiceManager.closingAll = closingAll; }

  private static boolean autoConnect = true;
  public static boolean isAutoConnect() { return autoConnect; }
  public static void setAutoConnect(boolean autoConnect) { ServiceManager.autoConnect = autoConnect; }

  public static void notifyConnected(ServiceEvent evt)
  {
    // Caches are cleared even for a null event, and before any listener runs, so listeners see
    // fresh data.
    HistData.clearCaches();
    HistoricalBackfill.invalidateCache((MWInstrument) null);
    if(evt == null) return;

    List instruments = evt.getSubscriptions();
    for(LiveTicker ticker : (List<LiveTicker>) LiveTicker.getAllLoaded())
      if(instruments.contains(ticker)) ticker.reset();
    JournalDirectory.connection(Enums.JournalAction.CONNECTED, evt.getAccountInfo(), ChartUtil.getString("JRNL_CONNECTED", evt.getServiceName()));
    for(ServiceListener listener : (List<ServiceListener>) connectionListeners.getItems())
    {
      listener.onConnected(evt);
    }
  }

  public static void notifyDisconnected(ServiceEvent evt)
  {
    notifyDisconnectedWithReason(evt, "");
  }

  public static void notifyDisconnectedWithReason(ServiceEvent evt, String reason)
  {
    // The event must not be null. Unlike notifyConnected, the backfill cache is invalidated after
    // the listeners run.
    JournalDirectory.connection(Enums.JournalAction.DISCONNECTED, evt.getAccountInfo(), ChartUtil.getString("JRNL_DISCONNECTED", evt.getServiceName()));
    for(ServiceListener listener : (List<ServiceListener>) connectionListeners.getItems())
    {
      listener.onDisconnected(evt, reason);
    }
    HistoricalBackfill.invalidateCache((MWInstrument) null);
  }

  private static boolean loaded = false;
  public static void refreshAccounts()
  {
    // Order: simulated accounts first, then each connection's accounts, with duplicates and nulls
    // dropped, then copy-trade accounts, which are not de-duplicated.
    List<Account> ids = new ArrayList<Account>();
    if(Account.isSimulatedEnabled())
      for(Account acc : (List<Account>) Account.getSimAccounts()) ids.add(acc);
    for(ServiceConnection con : (List<ServiceConnection>) services.getItems())
    {
      for(Account id : (List<Account>) con.getAccountSet().getAccounts())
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
    // accountList gets only accounts. accountSink also gets the items of lock and the copy-trade
    // symbols, which are added after the comparison above.
    if(!lock.isEmpty()) ids.addAll(lock.getItems());

    ids.addAll(AppConfig.getZalmeVikSymbols());
    accountSink.replaceAll(ids);
    for(SessionListener listener : (List<SessionListener>) connections.getItems())
      listener.onSessionStart();
  }

  private static FileCacheLock accountList = new FileCacheLock();
  private static FileCacheLock accountSink = new FileCacheLock();
  private static FileCacheLock lock = new FileCacheLock();
  private static Map accounts = Collections.synchronizedMap(new HashMap<>());

  // Session listeners run first, then active executions are updated.
  private static Runnable refreshTask = () ->
  {
    for(SessionListener listener : (List<SessionListener>) connections.getItems())
    {
      listener.onSessionStart();
    }
    Executions.updateActive();
  };

  public static void scheduleRefresh()
  {
    loadAccounts();
    // Accounts are loaded right away; the listener refresh runs later, delayed by 50L.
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

  // Counters only number thread names, starting at 1. They are separate for each pool.
  private static int refCount = 1;
  private static int backgroundCounter = 1;
  private static ThreadPoolExecutor executor;
  private static ThreadPoolExecutor backgroundExecutor;

  static
  {
    initServices();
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
      registerDelegateFactory(new T4Service(EC_CTS, false, "EDGECLEAR"), () -> { return new T4HostBroker(); });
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

      registerDelegateFactory(new T4Service(), () -> { return new T4HostBroker(); });
      registerDelegateFactory(new T4Service(EC_CTS, false, "EDGECLEAR"), () -> { return new T4HostBroker(); });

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

  private static boolean initialized = false;

  public static void setUpdatesEnabled(boolean val)
  {
    initialized = val;
  }

  public static boolean isUpdatesEnabled() { return initialized; }

  private static boolean initialized2 = false;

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

  private static Map<MWInstrument, Boolean> instrumentCache = Collections.synchronizedMap(new HashMap<MWInstrument, Boolean>());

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
}
