package com.melsanex.platform.service;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static registry of service connections. Most queries scan every registered connection and answer
 * true as soon as one of them qualifies, so one capable connection is enough for the whole
 * application.
 */
public class ServiceManager {
    private static Map cache=Collections.synchronizedMap(new HashMap());
    private static FileCacheLock services=new FileCacheLock();
    private static boolean initialized;
    private static boolean initialized2;
    private static FileCacheLock observers=new FileCacheLock();
    private static FileCacheLock connectionListeners=new FileCacheLock();
    private static FileCacheLock connections=new FileCacheLock();
    private static FileCacheLock accountSink=new FileCacheLock();
    private static Map accountsById=Collections.synchronizedMap(new HashMap());
    /**
     * Session listeners are notified first, then active executions are refreshed.
     */
    private static Runnable refreshTask=() -> {
        for(SessionListener cl : (List<SessionListener>)connectionListeners.getItems()) cl.onSessionStart();
        Executions.updateActive();
    };
    private static int refCount=1;
    private static ThreadPoolExecutor executor;

    private static int backgroundCounter=1;
    private static ThreadPoolExecutor backgroundExecutor;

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
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            if(sc!=null && sc.isReady()) return true;
        }
        return false;
    }

    public static boolean isAnyServiceOnline() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            if(sc!=null && sc.isOnline()) return true;
        }
        return false;
    }

    public static boolean isSolnofenActive() {
        return hasServiceType(ServiceType.OANDAV20);
    }

    public static boolean isAnyServiceConnecting() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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
        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems()) {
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
        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems()) {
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

        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsTrading()) return true;
        }
        return false;
    }

    public static boolean hasAccountSelection() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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
            for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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
        if(sv.getBaseService().isRithmic() && !AppConfig.isRithmicAllowed()) return false;
        if(sv.getBaseService().isCQG() && !AppConfig.isCqgAllowed()) return false;
        return sv.getService().supportsRealTime(instrument);
    }

    public static boolean canTradeOnAccount(MWInstrument instrument, Account a) {
        // A null account asks whether any service supports instruments in general, by passing null
        // to supportsInstrument.
        if(a==null) {
            for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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

        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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
        return service.isConnected();
    }

    public static boolean supportsPlacingOrders() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsOrderPlacement()) return true;
        }
        return false;
    }

    public static boolean hasDepthOfMarket() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsDepth()) return true;
        }
        return false;
    }

    public static boolean supportsBracketOrders() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsBrackets()) return true;
        }
        return false;
    }

    public static boolean supportsOcoOrders() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsOco()) return true;
        }
        return false;
    }

    public static boolean supportsStopOrders() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
            AbstractService service=sc.getService();
            if(service.supportsStops()) return true;
        }
        return false;
    }

    public static boolean supportsTrailingStops() {
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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
        for(ServiceConnection sc : (List<ServiceConnection>)services.getItems()) {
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

        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems())
            for(TableColumnInfo ch : cd.getService().getAccountColumns()) if(!ac.contains(ch)) ac.add(ch.clone());

        // Visible columns come first. Hidden columns offered by services are then appended as
        // clones switched to invisible.
        List all=new ArrayList(ac);
        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems())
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

        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems())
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

        for(ServiceConnection cd : (List<ServiceConnection>)services.getItems()) {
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

} // ServiceManager
