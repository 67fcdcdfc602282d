package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.ProgressListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class ServiceManager
{
  /**
   * Keyed by a string, then by account; the map is synchronized, so single get/put calls are
   * thread-safe but iteration still needs a lock on the map.
   */
  private static Map<String, Map<Account, Executions>> orderCache = Collections.synchronizedMap(new HashMap());
  static private Boolean connectedCache = null;
  static private ServiceEvent activeConnection;
  static private FileCacheLock<ServiceConnection> services = new FileCacheLock<>();
  static private Map<String, Account> accountCache = Collections.synchronizedMap(new HashMap());
  static private Workspace workspace;
  static private boolean initialized = false, initialized2 = false;

  static private FileCacheLock<Account> accountList = new FileCacheLock<>();
  static private FileCacheLock<Account> accountSink = new FileCacheLock<>();
  static private FileCacheLock<Account> lock = new FileCacheLock<>();

  static private Map<String, Account> accountsById = Collections.synchronizedMap(new HashMap());
  static private ThreadPoolExecutor executor;
  static private Map secondaryCache = Collections.synchronizedMap(new HashMap());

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
  public static long getCurrentTime()
  {
    // Fast path outside the lock. Once activeConnection is set, later calls skip the search.
    if (activeConnection != null) return activeConnection.getCurrentTime();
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
      if (activeConnection != null) return activeConnection.getCurrentTime();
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
        FxUiUtil.showInfo("TITLE_LOGIN_ERROR", e.getMessage());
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
}
