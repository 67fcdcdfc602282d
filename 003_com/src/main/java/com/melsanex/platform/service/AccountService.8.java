package com.melsanex.platform.service;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SyncList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static registry of the application's connection providers, with queries over them. Every method
 * reads shared static state, so the result reflects whichever providers are registered in services
 * at the moment of the call.
 */
public class AccountService {
	
	/**
	 * Wrapped with Collections.synchronizedMap so single get/put calls are thread-safe. Iterating
	 * over it still needs an explicit lock on the map.
	 */
	private static Map orderCache = Collections.synchronizedMap(new HashMap());
	private static SyncList services = new SyncList();
	private static boolean autoReconnect = true;
	private static boolean initialized2 = false;
	private static boolean busy = false;
	private static SyncList connectionListeners = new SyncList();
	private static SyncList accountListeners = new SyncList();
	private static SyncList allAccounts = new SyncList();
	private static SyncList accountListeners2 =  new SyncList();
	private static SyncList callbackLock = new SyncList();
	private static Map accountsById = Collections.synchronizedMap(new HashMap());

	private static int homeThreadCount = 1;
	private static int backgroundThreadCount = 1;
	private static ThreadPoolExecutor executor, backgroundExecutor;

	public static boolean isAnyConnected() {
	  // Null entries are skipped here, so a provider slot that has not been filled yet does not
	  // throw.
	  for (ConnectionProvider provider : (List<ConnectionProvider>) services.asList()) {
	    if (provider != null && provider.isConnected()) return true;
	  }
	  return false;
	}
	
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
	  for (ConnectionProvider provider : (List<ConnectionProvider>) services.asList()) {
      if (provider != null && provider.isTrading()) return true;
    }
    return false;
	}
	
	public static boolean isAnyStreaming() {
    for (ConnectionProvider provider : (List<ConnectionProvider>) services.asList()) {
      if (provider != null && provider.isStreaming()) return true;
    }
    return false;
	}
	
	public static boolean hasSolnofen() { return hasServiceType(Enums.ServiceType.OANDAV20); }
	
	public static boolean isAnyReady() {
    for (ConnectionProvider provider : (List<ConnectionProvider>) services.asList()) {
      if (provider != null && provider.isReady()) return true;
    }
    return false;
	}
	
	public static boolean hasTradeStation() { return hasServiceType(Enums.ServiceType.TRADE_STATION); }
	public static boolean hasBarchart() { return hasServiceType(Enums.ServiceType.BARCHART); }
	public static boolean hasBrivaTo() { return hasServiceType(Enums.ServiceType.BRIVATO); }
	public static boolean hasFenlaBex() { return hasServiceType(Enums.ServiceType.FENLABEX); }
	
	/**
	 * Returns false for a null instrument before any lookup.
	 */
	public static boolean isInstrumentTrading(MWInstrument instrument) { 
		if (instrument == null) return false;
    ConnectionProvider provider = getConnectionFor(instrument);
    if (provider != null) return provider.isTrading();
    // Fallback when no provider is matched to the instrument: the loop returns on its first pass,
    // so the result comes from the first connection alone. With no connections it returns false.
    for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
      return entry.isTrading();
    }
    return false;
	}
	
  public static boolean isAccountTrading(Account account) {
		// Simulated and replay accounts are never reported as trading, whatever state the
		// connections are in.
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ConnectionProvider provider = getAccountConnection(account);
    if (provider != null) return provider.isTrading();

		// Same first-connection fallback: only the first entry of getConnections() is consulted,
		// and an empty list gives false.
		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isTrading();
		}
		return false;
	}	

	public static boolean isAccountReady(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ConnectionProvider provider = getAccountConnection(account);
    if (provider != null) return provider.isReady();

		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isReady();
		}
		return false;
	}	
	
	public static boolean isInstrumentDelayed(MWInstrument instrument) {
	  ConnectionProvider provider = getConnectionFor(instrument);
	  if (provider != null) return provider.isDelayed();
		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isDelayed();
		}
		return false;
	}	

	public static boolean isInstrumentLive(MWInstrument instrument) {
	  ConnectionProvider provider = getConnectionFor(instrument);
	  if (provider != null) return provider.isLive();
		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isLive();
		}
		return false;
	}	

  public static boolean isAccountStreaming(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ConnectionProvider provider = getAccountConnection(account);
    if (provider != null) return provider.isStreaming();

		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isStreaming();
		}
		return false;
	}	

  public static boolean isSolnofenAccount(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ConnectionProvider provider = getAccountConnection(account);
    // Checks the matched provider's service type against OANDAV20 rather than any account field.
    if (provider != null) return CommonUtil.containsAny(provider.getService().getType(), Enums.ServiceType.OANDAV20);

		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return CommonUtil.containsAny(entry.getService().getType(), Enums.ServiceType.OANDAV20);
		}
		return false;
	}	

  public static boolean isAccountOrderable(Account account) {
		// Simulated and replay accounts are rejected before any provider lookup, so they are never
		// orderable here.
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
	  ConnectionProvider provider = getAccountConnection(account);
    if (provider != null) return provider.isOrderable();

		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isOrderable();
		}
		return false;
	}	

	public static boolean isInstrumentQuoted(MWInstrument instrument) { 
	  ConnectionProvider provider = getConnectionFor(instrument);
    if (provider != null) return provider.isQuoted();
		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isQuoted();
		}
		return false;
	}	

	public static boolean isAccountQuoted(Account account) {
		if (account == null || account.isSimulatedAccount() || account.isReplay()) return false; 
		
	  ConnectionProvider provider = getAccountConnection(account);
    if (provider != null) return provider.isQuoted();

		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isQuoted();
		}
		return false;
	}	

	public static boolean isInstrumentReady(MWInstrument instrument) { 
	  ConnectionProvider provider = getConnectionFor(instrument);
    if (provider != null) return provider.isReady();
		for (ConnectionProvider entry : (List<ConnectionProvider>) getConnections()) {
			return entry.isReady();
		}
		return false;
	}	
	
	/**
	 * Returns null when there is no primary connection. Callers must handle that case.
	 */
	public static ServiceConnection getDefaultServiceProvider() {
	  ConnectionProvider provider = getPrimaryConnection();
	  if (provider == null) return null;
	  return provider.getServiceConnection();
	}

	/**
	 * Resolved through the instrument's real-time service, not its account, so the result can
	 * differ from getDefaultServiceProvider.
	 */
	public static ServiceConnection getInstrumentServiceProvider(MWInstrument instrument) {
    Service service = getRealTimeService(instrument);
    if (service == null) return null;
    return service.getConnection();
	}

	public static List getSupportedSymbols() {
		List list = new ArrayList();
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			String symbols[] = entry.getServiceConnection().getSymbols();
			// The backup service is asked only when the primary returns null. An empty array from
			// the primary is not replaced and is skipped below.
			if (symbols == null && entry.getBackupService() != null) symbols = entry.getBackupService().getConnection().getSymbols();
			if (CommonUtil.isEmpty(symbols)) continue;
			// Duplicates across services are dropped, and the first-seen order is kept. For
			// example, [ES, NQ] then [NQ, CL] gives [ES, NQ, CL].
			for (String sym : symbols) {
				if (!list.contains(sym)) list.add(sym);
			}
		}
		return list;
	}
	
	public static List getSupportedExchanges() {
		List list = new ArrayList();
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			String vals[] = entry.getServiceConnection().getExchanges();
			if (vals == null && entry.getSecondaryService() != null) vals = entry.getBackupService().getConnection().getExchanges();
			if (CommonUtil.isEmpty(vals)) continue;
			for (String val : vals) {
				if (!list.contains(val)) list.add(val);
			}
		}
		return list;
	}
	
	public static boolean isLiveDataEnabled() {
		// Edition check comes first: when it fails, nothing else is considered, not even
		// simulation.
		if (!BuildEdition.isEnabled()) return false;
		// With simulation enabled, live data counts as enabled even if no service has a feed
		// turned on.
		if (Account.isSimulatedEnabled()) return true;
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			if (entry.getServiceConnection().isFeedEnabled()) return true;
		}
		return false;
	}

	public static boolean isAnyAccountLinked() {
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			if (entry.getServiceConnection().isActive()) return true;
		}
		return false;
	}

  /**
   * Checks if the given instrument is supported by its real-time service
   * (or by any service when no instrument is given).
   */
	public static boolean isInstrumentAvailable(MWInstrument instrument) {
	  if (instrument == null) {
	    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
	      if (entry == null) continue;
	      ServiceConnection con = entry.getServiceConnection();
        if (entry.isQuoted() && !PlatformSettings.isRithmicEnabled()) return false;
        if (entry.isOrderable() && !PlatformSettings.isCqgEnabled()) return false;
        if (con.supportsInstrument(instrument)) return true;
	    }
      return false;
	  }
	  Service service = instrument.getRealTimeService();
		// An instrument with no real-time service is never available.
		if (service == null) return false;
    // Rithmic and CQG services are also gated by platform settings, so a connection that supports
    // the instrument still yields false when its family is disabled.
    if (service.getServiceType().isRithmic() && !PlatformSettings.isRithmicEnabled()) return false;
    if (service.getServiceType().isCQG() && !PlatformSettings.isCqgEnabled()) return false;
		return service.getConnection().supportsInstrument(instrument);
	}

	public static boolean isInstrumentSupportedForAccount(MWInstrument instrument, Account account) {
	  if (account == null) {
      for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
        if (entry == null) continue;
        ServiceConnection con = entry.getServiceConnection();
        if (con.isInstrumentSupported(null)) return true;
      }
      return false;
	  }
    // Simulated accounts are reported as unsupported here, before any connection lookup.
    if (account.isSimulatedAccount()) return false;

	  ConnectionProvider provider = getAccountConnection(account);
	  // An account with no matching connection is treated as unsupported.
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
    // A null type means no instrument was given, so any feed-enabled service is enough.
    Enums.InstrumentType type = null;
    if (instrument != null) {
      type = instrument.getType();
      // Custom continuous instruments are checked against FUTURE support, not against their own
      // type.
      if (instrument.isCustomContinuous()) type = Enums.InstrumentType.FUTURE; // custom continuous instruments are handled like futures
    }
    
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
	    if (entry == null) continue;
		  ServiceConnection con = entry.getServiceConnection();
			if ((type == null || con.supportsType(type)) && con.isFeedEnabled()) return true;
		}
		return false;
	}
	
	public static boolean isLeadAccountConnected(Account account) {
		if (account == null) return false;
		// The check runs against the lead account, not the one passed in.
		account = account.getLeadAccount();
		// Simulated and replay lead accounts count as connected without any provider lookup.
		if (account.isSimulatedAccount() || account.isReplay()) return true;
		ConnectionProvider con = AccountService.getAccountConnection(account);
		if (con == null) return false;
		ServiceConnection con2 = con.getServiceConnection();
		if (con2 == null) return false;
		return con2.isRithmicFamily();
	}

  public static boolean isAnyHistoryAvailable() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getServiceConnection().hasHistory()) return true;
    }
    return false;
  }

  public static boolean isAnyDemoService() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getServiceConnection().isDemo()) return true;
    }
    return false;
  }

  public static boolean isAnyMarketData() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getServiceConnection().supportsHedging()) return true;
    }
    return false;
  }

  public static boolean isAnyQuoteProvider() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getServiceConnection().isDataFeed()) return true;
    }
    return false;
  }

  public static boolean isAnyTradingService() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getServiceConnection().requiresLogin()) return true;
    }
    return false;
  }

  public static boolean hasAnyBackupService() {
    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      // Three conditions must all hold: a secondary service exists, the primary requires login,
      // and the secondary's connection is backup-capable.
      if (entry.getSecondaryService() != null && entry.getServiceConnection().requiresLogin() && 
          entry.getSecondaryService().getConnection().isBackupCapable()) 
        return true;
    }
    return false;
  }

  public static boolean hasMultipleBackupServices() {
    // Returns false unless getOptionTypes() yields at least two entries. The provider loop runs
    // only after that.
    List list = getOptionTypes();
    if (CommonUtil.isEmpty(list) || list.size() <= 1) return false;

    for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
      if (entry.getSecondaryService() != null && entry.getServiceConnection().requiresLogin() && 
          entry.getSecondaryService().getConnection().isAutoReconnectCapable()) 
        return true;
    }
    return false;
  }

	public static List getAccountColumns() {
		List cols = new ArrayList();

		// Simulation columns are added first, so on duplicates their definitions win over
		// service-supplied ones.
		if (Account.isSimulatedEnabled()) {
      TableColumnInfo[] columns = Columns.Account.SIM;
      // Shared column definitions are cloned so that later setVisible calls do not change the
      // static originals.
      for (TableColumnInfo col : columns) cols.add(col.clone());
		}

		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getAccountColumns();
			for (TableColumnInfo col : columns) {
				// Deduplication relies on TableColumnInfo equality. Columns with the same identity
				// from several services appear once.
				if (!cols.contains(col)) cols.add(col.clone());
			}
		}
		
		// fullList starts from the visible columns. Hidden-only columns are appended to it as
		// invisible clones.
		List fullList = new ArrayList(cols);
		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getHiddenAccountColumns();
			for (TableColumnInfo col : columns) {
				if (!cols.contains(col)) {
					col = col.clone();
					col.setVisible(false);
					fullList.add(col);
				}
			}
		}

		// Service and connection name columns are added only when more than one provider is
		// registered, and they start hidden.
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
		
		// The call order below sets the leading column order. Whatever is left in fullList is
		// appended after these, in discovery order.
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

	public static List getBalanceColumns() {
		List cols = new ArrayList();

		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getBalanceColumns();
			for (TableColumnInfo col : columns) {
				// Unlike the account and position lists, these columns are not cloned.
				if (!cols.contains(col)) cols.add(col);
			}
		}
		List cols2 = new ArrayList();
		// With more than one provider, hidden service and connection name columns are added as
		// clones so the user can tell rows apart.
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

	public static List getPositionColumns() {
		List cols = new ArrayList();
		if (Account.isSimulatedEnabled()) {
      TableColumnInfo[] columns = Columns.Position.SIM;
      for (TableColumnInfo col : columns) cols.add(col.clone());
		}

		for (ConnectionProvider entry : (List<ConnectionProvider>) services.asList()) {
			TableColumnInfo[] columns = entry.getServiceConnection().getPositionColumns();
			for (TableColumnInfo col : columns) {
 	    // Cloned before the contains check. A clone must compare equal to the original for
 	    // deduplication to work.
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
		
		// The sequence here sets the default column order. Columns not named here follow in the
		// order they were collected.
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

}
