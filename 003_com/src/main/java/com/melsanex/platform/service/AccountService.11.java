package com.melsanex.platform.service;

import app.license.AppSettings;
import app.license.License;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums$Edition;
import com.melsanex.platform.common.Enums$Feature;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.component.ProgressListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class AccountService {
  private static Map accountMap = Collections.synchronizedMap(new HashMap());
  private static Boolean cachedEnabled = null;
  private static Service primaryService;
  private static SafeList externalServices = new SafeList();
  private static Map serviceMap = Collections.synchronizedMap(new HashMap());
  private static Map serviceFactoryMap = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean initialLogin = false;
  private static boolean logoutInProgress = false;
  private static SafeList allAccounts = new SafeList();
  private static SafeList otherAccounts = new SafeList();
  private static SafeList preferredAccounts = new SafeList();
  private static Map accountMap2 = Collections.synchronizedMap(new HashMap());

  public static boolean isHistoricalSupported(MWInstrument instrument) {
    if(instrument==null) {
      // With no instrument, the answer is whether any connection supports it at all. No
      // connections gives false.
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
        if(entry.getConnection().isHistoricalSupported(null)) return true;
      }
      return false;
    }
    // Local-only instruments never go to a remote service.
    if(instrument.isLocalDataOnly()) return false;
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isHistoricalSupported(instrument);
  }

  public static boolean isOrderSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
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
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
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
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
        if(entry.getConnection().isLocalSupported(null)) return true;
      }
      return false;
    }
    // Local-only instruments always count as supporting local data, where the other checks return
    // false for them.
    if(instrument.isLocalDataOnly()) return true;
    
    Service service=getHistoricalService(instrument);
    if(service==null) return false;
    return service.getConnection().isLocalSupported(instrument);
  }

  public static boolean isDepthSupported(MWInstrument instrument) {
    if(instrument==null) {
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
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
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
        if(entry.getConnection().isQuoteSupported(null)) return true;
      }
      return false;
    }
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isQuoteSupported(instrument);
  }

  /**
   * Unlike the other capability checks, this one answers true when nothing decides: a null
   * instrument that no connection matches, or an instrument with no historical service.
   */
  public static boolean hasDataType(MWInstrument inst, int type) {
    if(inst==null) {
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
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
      for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
        ServiceEntry entry=it.next();
        if(entry.getConnection().isTimeAndSalesSupported(null)) return true;
      }
      return false;
    }
    Service service=getRealTimeService(instrument);
    if(service==null) return false;
    return service.getConnection().isTimeAndSalesSupported(instrument);
  }

  /**
   * Picks the first service whose connection reports ready, scanning connections in order, and
   * keeps it in primaryService for later calls. If no connection is ready it uses the first
   * connection's main service. With no connections at all it returns wall-clock time.
   */
  public static long getServerTime() {
    if(primaryService!=null) return primaryService.getTimeout();
    // The search runs under the class lock so concurrent callers agree on one primaryService. The
    // fast path above reads the field without the lock.
    synchronized(AccountService.class) {
      for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
        ServiceEntry entry=iter.next();
        for(Iterator<Service> iter2=entry.getServiceList().iterator(); iter2.hasNext(); ) {
          Service service=iter2.next();
          if(service.getConnection().isReady()) {
            primaryService=service;
            break;
          }
        }
        // The inner break only leaves the service loop, so this check is needed to stop the outer
        // scan as well.
        if(primaryService!=null) break;
      }
      if(primaryService==null) { // Fallback to the primary connection
        ServiceEntry primary=getPrimaryConnection();
        if(primary!=null)
          primaryService=primary.getService(); 
      }
      if(primaryService!=null) return primaryService.getTimeout();
    }
    return System.currentTimeMillis();
  }

  public static List getAllAccounts() { return allAccounts.asList(); }
  
  /**
   * Accounts are added in this order: simulated accounts, then session accounts from each
   * connection (deduplicated with contains), then copy-trade accounts. Preferred and replay
   * accounts are appended only after allAccounts is set, for otherAccounts and accountMap2.
   */
  private static void loadAccounts() {
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      Service service=desc.getService();
      for(Iterator iter2=service.getSessions().iterator(); iter2.hasNext(); ) {
        Account account=(Account)iter2.next();
        if(account==null) continue;
        if(!list.contains(account))
          list.add(account);
      }
    }
    if(BuildEdition.isFeatureEnabled(Enums$Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());

    allAccounts.setAll(list);

    if(!preferredAccounts.isEmpty()) list.addAll(preferredAccounts.asList());
    list.addAll(PlatformSettings.getReplayAccounts());
    otherAccounts.setAll(list);
    // The map is rebuilt from scratch. When two accounts share an ID, the later one in the list
    // replaces the earlier.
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
  public static List getExtraAccounts() { return otherAccounts.asList(); }
  
  public static List getAccounts(MWInstrument inst) {
    if(inst==null) return getAllAccounts();
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    // A custom continuous instrument is matched through its active contract when it has one.
    if(inst.isCustomContinuous()) {
      MWInstrument active=inst.getActiveContract();
      if(active!=null) inst=active;
    }
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      // Connections that do not support the instrument type are skipped along with all their
      // sessions.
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
    if(BuildEdition.isFeatureEnabled(Enums$Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    return list;
  }

  public static List getAccountsByType(Enums$InstrumentType type) {
    if(type==null) return getAllAccounts();
    List list=new ArrayList();
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        list.add(account);
      }
    }
    // Custom continuous accounts are looked up as futures.
    if(type==Enums$InstrumentType.CUSTOM_CONTINUOUS) type=Enums$InstrumentType.FUTURE;
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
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
    if(BuildEdition.isFeatureEnabled(Enums$Feature.COPY_TRADE))
      list.addAll(PlatformSettings.getZalmeVikAccounts());
    return list;
  }

  public static Account getDefaultAccount(MWInstrument inst) {
    return getDefaultAccountForType(inst==null ? null : inst.getType());
  }

  /**
   * Returns the first account flagged as default, skipping simulated accounts while simulation is
   * disabled. If there is none, it falls back to the first account in the list even though it is
   * not default. An empty list gives null.
   */
  public static Account getDefaultAccountForType(Enums$InstrumentType type) {
    if(type==Enums$InstrumentType.CUSTOM_CONTINUOUS) type=Enums$InstrumentType.FUTURE;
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
   * Unlike getDefaultAccountForType, simulated accounts are not filtered out here.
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
    return getDefaultAccountForType((Enums$InstrumentType)null);
  }

  public static String getDefaultAccountId() {
    return getAccountIdFor(null);
  }

  /**
   * Only accounts gathered by loadAccounts, including preferred and replay accounts, are found.
   * Any other ID gives null.
   */
  public static Account getAccountById(String accountId) {
    return (Account)accountMap2.get(accountId);
  }

  public static String getBaseCurrency() {
    Account a=getFirstDefaultAccount();
    if(a!=null) return a.getBaseCurrency();
    return PlatformSettings.getDefaultCurrency();
  }

  /**
   * Single-service builds always give false. Otherwise at least two available connections are
   * needed.
   */
  public static boolean hasMultipleAvailableServices() {
    if(!BuildEdition.isMultiService()) return false;
    int numAvailable=0;
    for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceEntry desc=it.next();
      if(desc.getConnection().isAvailable()) ++numAvailable;
    }
    return numAvailable>1;
  }
  
  /** Return true if all services of the primary connection are active */
  public static boolean areAllServicesConnected() {
    ServiceEntry entry=getPrimaryConnection();
    if(entry==null) return false;
    // A primary connection with no services counts as not connected.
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
    // State is taken from the lead account, so a follower reports its lead's connection. A null
    // account reports on the primary connection's services.
    if(account!=null) account=account.getLeadAccount();
    
    if(account==null)
      return areAllServicesConnected();
    
    if(account.isSimulatedAccount() || account.isReplay()) return true;

    ServiceEntry entry=AccountService.getAccountConnection(account);
    if(entry==null) return false;
    return entry.isConnected();
  }
  
  /** Returns true if the service is connected for the instrument. If there is no service then return false */
  public static boolean isInstrumentConnected(MWInstrument inst) {
    if(inst==null) return areAllServicesConnected();
    
    ServiceEntry entry=AccountService.getConnectionFor(inst);
    if(entry==null) return false;
    return entry.isConnected();
  }
  
  /**
   * Only answers when auto-reconnect is on and errors are not ignored. Then it is true if any
   * connection's main service is active.
   */
  public static boolean hasStartableService() {
    if(!isAutoReconnect()) return false;
    if(isIgnoreErrors()) return false;
    for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceEntry desc=it.next();
      if(desc==null || CommonUtil.isEmpty(desc.getServiceList())) continue;
      Service service=desc.getService();
      if(service.isActive()) return true;
    }
    return false;
  }

  public static boolean hasServiceOfType(Enums$ServiceType type) {
    for(Iterator<ServiceEntry> it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceEntry desc=it.next();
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
    // More than one connection, or a single connection holding several services.
    if(externalServices.size()>1) return true;
    // only 1 external service
    if(externalServices.isEmpty()) return false;
    return ((ServiceEntry)externalServices.get(0)).getServiceList().size()>1;
  }

  /**
   * Lookup order: the instrument's own source connection, then the first connection whose
   * supported types include the instrument's type, then the first connection. Null is returned
   * only when no connections exist.
   */
  public static ServiceEntry getConnectionFor(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    if(inst==null) return (ServiceEntry)externalServices.get(0);
    ConnectionID connId=inst.getSource();
    if(connId!=null) {
      ServiceEntry desc=connId.getConnection();
      if(desc!=null) return desc;
    }
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(desc.getService()==null) continue;
      Enums$InstrumentType[] supportedTypes=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums$InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc;
      }
    }
    return (ServiceEntry)externalServices.get(0);
  }
  
  public static ServiceConnection getServiceDescriptorFor(MWInstrument inst) {
    ServiceEntry desc=getConnectionFor(inst);
    if(desc==null) return null;
    return desc.getConnection();
  }

  /** Return the connection that provides historical data for this instrument */
  static ServiceEntry getHistoricalConnection(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    // An explicit historical source wins here even if it resolves to no connection. In that case
    // null is returned with no fallback. The instrument must not be null.
    ConnectionID connId=inst.getHistoricalSource();
    if(connId!=null) return connId.getConnection();
    return getConnectionFor(inst);
  }

  /** Return the historical service for this instrument */
  public static Service getHistoricalService(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    // The empty check above guarantees a primary connection here.
    if(inst==null)
      return getPrimaryConnection().getHistoricalService();
    
    if(inst.isLocalDataOnly()) return null;
    
    ConnectionID connId=inst.getHistoricalSource();
    // The historical source is tried first, then the general source.
    if(connId==null) connId=inst.getSource();
    if(connId!=null) {
      ServiceEntry desc=connId.getConnection();
      if(desc!=null && desc.getHistoricalService()!=null) 
        return desc.getHistoricalService();
    }
    // For a source whose ID starts with "__", when its connection gives no historical service,
    // null is returned instead of matching by type.
    if(connId!=null && connId.getId()!=null && connId.getId().startsWith("__")) return null;
    
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(desc.getHistoricalService()==null) continue;
      Enums$InstrumentType supportedTypes[]=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums$InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc.getHistoricalService();
      }
    }
    return null;
  }

  public static Service getNewsService(News news) {
    for(Iterator it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceEntry desc=(ServiceEntry)it.next();
      if(desc.getNewsService()==null) continue;
      // A news item with no service type matches the first connection that has a news service.
      if(news.getService()==null ||
          desc.getNewsService().getServiceType()==news.getService()) {
        return desc.getNewsService();
      }
    }
    return null;
  }

  /** Return the news service for this instrument */
  public static Service getNewsServiceFor(MWInstrument inst) {
    // The instrument must not be null. With no news source the result is null.
    ConnectionID connId=inst.getNewsSource();
    if(connId==null) return null;
    ServiceEntry desc=connId.getConnection();
    return desc.getNewsService();
  }

  /** Return the real time service for this instrument */
  public static Service getRealTimeService(MWInstrument inst) {
    if(externalServices.isEmpty()) return null;
    if(inst==null)
      return getPrimaryConnection().getRealTimeService();
    
    // The real-time source is tried first, then the general source.
    ConnectionID connId=inst.getRealTimeSource();
    if(connId==null) connId=inst.getSource();
    if(connId!=null) {
      ServiceEntry desc=connId.getConnection();
      if(desc!=null && desc.getRealTimeService()!=null) 
        return desc.getRealTimeService();
    }
    
    // Look for a connected service that supports the instrument type
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      // Unlike the historical lookup, the type fallback here only accepts connections that are
      // currently connected.
      if(desc.getRealTimeService()==null || !desc.isConnected()) continue;
      Enums$InstrumentType supportedTypes[]=desc.getService().getConnection().getSupportedTypes();
      if(supportedTypes==null) continue;
      for(Enums$InstrumentType type : supportedTypes) {
        if(type == inst.getType())
          return desc.getRealTimeService();
      }
    }
    // This is the last resort: the first connection's real-time service, even if it is not
    // connected or does not support the type. It may be null.
    return ((ServiceEntry)externalServices.get(0)).getRealTimeService();
  }

  /**
   * The first configured connection is treated as the primary one.
   */
  public static ServiceEntry getPrimaryConnection() {
    if(externalServices.isEmpty()) return null;
    return (ServiceEntry)externalServices.get(0);
  }

  public static Enums$ServiceType getPrimaryServiceType() {
    ServiceEntry entry=getPrimaryConnection();
    if(entry==null) return null;
    Service service=entry.getService();
    if(service==null) return null;
    return service.getServiceType();
  }

  public static ServiceEntry getAccountConnection(Account account) {
    if(account!=null) account=account.getLeadAccount();
    // Replay and simulated accounts have no connection and always get null.
    if(account!=null && (account.isReplay() || account.isSimulatedAccount())) return null;
    
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(desc!=null && desc.getService()!=null &&
          desc.getService().getSessions().contains(account))
        return desc;
    }
    return null;
  }

  public static boolean hasNewsService() {
    for(Iterator it=externalServices.asList().iterator(); it.hasNext(); ) {
      ServiceEntry desc=(ServiceEntry)it.next();
      if(desc.getNewsService()!=null) return true;
    }
    return false;
  }

  public static void shutdown() {
    // Does nothing before a workspace has been applied. Each connection is stopped before it is
    // destroyed.
    if(workspace==null) return;
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      desc.stop();
      desc.destroy();
    }
    externalServices.clear();
    cachedEnabled=null;
  }

  public static void applyWorkspace(Workspace workspace) {
    List instances=new ArrayList();
    if(workspace!=null) {
      List listCopy=new ArrayList(workspace.getInstances());
      // Multi-service builds outside the edge brand get one entry per instance, and instances with
      // no primary info are skipped. Otherwise only the first instance is used, and it is not
      // checked for primary info.
      if(BuildEdition.isMultiService() && !AppSettings.isEdgeBrand()) {
        for(Iterator iter=listCopy.iterator(); iter.hasNext(); ) {
          ServiceInfo si=(ServiceInfo)iter.next();
          if(si==null || si.getPrimaryInfo()==null) continue;
          instances.add(new ServiceEntry(si));
        }
      } else if(!CommonUtil.isEmpty(listCopy)) { //Use only the first one
        instances.add(new ServiceEntry((ServiceInfo)listCopy.get(0)));
      }
    }
    // This replaces the whole connection list. cachedEnabled is cleared so that it is worked out
    // again against the new connections.
    externalServices.setAll(instances);
    AccountService.workspace=workspace;
    cachedEnabled=null;
  }

  public static Workspace getWorkspace() {
    return workspace;
  }

  public static List getRunningConnections() {
    List list=new ArrayList();
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(desc.isLive()) list.add(desc);
    }
    return list;
  }

  /**
   * Auto-login is refused when errors are ignored, entitlements exist, a trial has expired, no
   * edition is set, or there is no license.
   */
  public static boolean shouldAutoLogin() {
    if(isIgnoreErrors()) return false; 
    if(AppSettings.getEntitlementCount()>0) return false;
    if(AppSettings.isTrial() && AppSettings.isExpired()) return false;
    if(AppSettings.getEdition()==Enums$Edition.NONE ||
        !License.hasLicense()) 
      return false;
    return true;
  }
  
  public static void loginAllConnections(ProgressListener listener) throws MWException {
    if(!shouldAutoLogin()) return;
    
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(desc.isConnected()) continue;

      // Each connection adds 5 units to the progress total and then advances by the same 5. For
      // example, three unconnected connections grow the total by 15.
      listener.addTotal(5.0);
      listener.setMessageAndAdvance(localize("MSG_CONNECT_TO_SERVICE", desc.getInfo().getName()), 5.0);
      try {
        desc.login();
      } catch(MWException ex) {
        // Quit is passed to the caller. Work-offline silently skips every remaining connection.
        // Any other error is shown, and the loop goes on to the next connection.
        if(ex.isError(ErrorCodes.E_WORKSPACE_QUIT)) throw ex;
        if(ex.isError(ErrorCodes.E_WORKSPACE_WORK_OFFLINE)) return;
        PlatformUiUtil.showMessage("TITLE_LOGIN_ERROR", ex.getMessage());
      }
    }
  }

  /**
   * Each simulated account's executions are cleared and then registered again. A failure starting
   * one connection is printed and does not stop the rest.
   */
  public static void startExecutions() {
    if(Account.isSimulatedEnabled()) {
      for(Iterator iter=Account.getSimAccounts().iterator(); iter.hasNext(); ) {
        Account account=(Account)iter.next();
        Executions.clearByAccount(account);
        Executions.register(Executions.byAccount(account));
      }
    }
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(!desc.isConnected()) continue;
      try {
        desc.startConnection();
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  public static void stopAllConnections() {
    // While errors are ignored, connections are left running. Otherwise only connected ones are
    // stopped.
    if(isIgnoreErrors()) return;
    for(Iterator<ServiceEntry> iter=externalServices.asList().iterator(); iter.hasNext(); ) {
      ServiceEntry desc=iter.next();
      if(!desc.isConnected()) continue;
      desc.stop();
    }
  }
  
  public static Service createService(Enums$ServiceType type) {
    // The factory map is filled on first use. An unknown type or a failing factory gives null.
    if(CommonUtil.isEmpty(serviceFactoryMap)) registerServices();
    try {
      ServiceFactory factory = (ServiceFactory)serviceFactoryMap.get(type);
      if (factory==null) return null;

      return factory.newService();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  } 

  // Refreshes all execution sources and then the active executions
  private static Runnable updateExecutionsTask = () -> {
    for(Iterator it=AccountService.executionSources.asList().iterator(); it.hasNext(); ) {
      ((ExecutionSource)it.next()).refreshExecutions();
    }
    Executions.updateActive();
  };
  
  private static ThreadPoolExecutor executor;

  private static Map instrumentMap = Collections.synchronizedMap(new HashMap());
}
