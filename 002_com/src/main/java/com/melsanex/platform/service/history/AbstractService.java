package com.melsanex.platform.service.history;

import app.trade.InstrumentInfo;
import app.ui3.Formatter2;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.SymbolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractService implements Formatter2 {
  private Enums.ServiceType serviceType;
  private ConnectionInfo connectionInfo;
  protected String label;
  protected String shortName;
  protected String help;
  protected String url;
  protected String demoUrl;
  protected String notes;
  protected boolean windowsOnly;
  /** Where a new user signs up for the service; none unless the service sets it. */
  protected String registrationUrl;
  /** The quote fields and the bar time frames a service asks for; null unless the service sets them. */
  protected String[] standardFields;
  protected String[] timeFrames;

  
  /**
   * Each call returns a new array, so a caller may reorder or edit its copy without affecting
   * other callers. The same holds for the other column builders here.
   */
  public static TableColumnInfo[] getStockColumns() { return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.DESCRIPTION, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.LAST_PRICE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE, Columns.Ticker.VOLUME}; }

  public static TableColumnInfo[] getFuturesColumns() { return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.LAST_PRICE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE, Columns.Ticker.SETTLE, Columns.Ticker.VOLUME, Columns.Instrument.EXPIRY_DATE}; }

  public static TableColumnInfo[] getForexColumns() { return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.LAST_PRICE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.SPREAD, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE, Columns.Ticker.VOLUME}; }

  public static TableColumnInfo[] getExchangeColumns() { return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.DESCRIPTION, Columns.Instrument.EXCHANGE, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.LAST_PRICE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE, Columns.Ticker.VOLUME}; }

  /**
   * The url starts as an empty string. Label, short name, help, demo url and the Windows-only flag
   * come from the service type, and a fresh ConnectionInfo is created for it.
   */
  protected AbstractService(Enums.ServiceType serviceType) {
    this(serviceType, new ConnectionInfo(serviceType), serviceType.getLabel(), serviceType.getShortName(), serviceType.getHelp(), "", serviceType.getDemoUrl(), serviceType.isWindowsOnly());
  }

  /**
   * Each instance gets its own new ConnectionInfo built from the service type.
   */
  protected AbstractService(Enums.ServiceType serviceType, String label, String shortName, String help,
      String url, String demoUrl, boolean windowsOnly) {
    this(serviceType, new ConnectionInfo(serviceType), label, shortName, help, url, demoUrl, windowsOnly);
  }

  /**
   * The help text is formatted with the service's company name and website URL as arguments. The
   * url is formatted as a resource key. demoUrl is stored exactly as given.
   */
  protected AbstractService(Enums.ServiceType serviceType, ConnectionInfo connInfo, String label, String shortName, String help, String url, String demoUrl, boolean windowsOnly) {
    this.serviceType = serviceType;
    this.connectionInfo = connInfo;
    this.label = label;
    this.shortName = shortName;
    this.help = format(help, serviceType.getCompanyName(), serviceType.getWebsiteUrl());
    this.url = format(url);
    this.demoUrl = demoUrl;
    this.windowsOnly = windowsOnly;
  }

  public Enums.ServiceType getServiceType() { return serviceType; }
  public boolean isReadOnly() { return false; }
  public boolean isIB() { return serviceType.isIB(); }
  public boolean isFXCM() { return serviceType.isFXCM(); }
  /** An instrument of the service is known by its symbol alone, whatever its exchange. */
  public boolean isSymbolUnique() { return serviceType.isSymbolUnique(); }
  /** The service keys its symbols in upper case (its lookup upper-cases what it is given): imports look them up exactly, upper-cased. */
  public boolean isUppercaseSymbols() { return false; }
  /** The service takes few searches: a long import does not look each symbol up remotely. */
  public boolean isLimitedSearch() { return false; }
  /** The service's instruments have no underlying, type or expiry worth a column: searches list symbol, currency and description. */
  public boolean isBasic() { return false; }
  /** The service's instruments name no underlying or expiry: searches leave those columns out. */
  public boolean omitsUnderlying() { return false; }
  public boolean isForex() { return Util.in(serviceType, Enums.ServiceType.FOREX); }
  public boolean isTradeStation() { return serviceType == Enums.ServiceType.TRADE_STATION; }
  public boolean isEvvetia() { return serviceType == Enums.ServiceType.EVVETIA; }
  public boolean isTelmerio() { return serviceType == Enums.ServiceType.TELMERIO; }
  public boolean isSolnofen() { return serviceType == Enums.ServiceType.OANDAV20; }
  public boolean isBarchart() { return serviceType == Enums.ServiceType.BARCHART; }
  public boolean isElderio() { return serviceType == Enums.ServiceType.ELDERIO; }
  public boolean isGoogle() { return serviceType == Enums.ServiceType.GOOGLE; }
  public boolean isFenlabex() { return serviceType == Enums.ServiceType.FENLABEX; }
  public boolean isCryptoCompare() { return serviceType == Enums.ServiceType.CRYPTO_COMPARE; }
  public boolean isRithmic() { return serviceType.isRithmic(); }
  public boolean isCQG() { return serviceType.isCQG(); }
  public boolean isCTS() { return serviceType.isCTS(); }
  public boolean isSimulatedOnly() { return isSimulated(); }

  // What a service offers, under the names the services override. Each default follows the
  // general capability above that it is a case of; a service overrides it where it differs.
  public List getFuturesCategories() { return getCommonCategories(); }
  public String getServiceName() { return getLabel(); }
  public List getContracts() { return getInstrumentList(); }
  public List getLinkedServices() { return new ArrayList(); }
  public boolean supportsOrderStatus() { return supportsOrders(); }
  public boolean supportsAutoReconnect() { return isKeepAliveEnabled(); }
  public boolean supportsTakeProfit() { return supportsBrackets(); }
  public boolean acceptsSymbolList(List list) { return true; }
  public boolean supportsLimitOrders() { return supportsOrders(); }
  public boolean supportsSpreadOrders() { return supportsSpreads(); }
  public boolean supportsAlerts() { return supportsPriceAlerts(); }
  public boolean hasDataFeed(MWInstrument inst) { return supportsQuotes() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsIndexOptions() { return supportsOptions(); }
  public String[] getSymbolFilters() { return null; }
  public boolean supportsRolling(MWInstrument inst) { return supportsExpiry(); }
  public int[] getSessionRange(MWInstrument inst) { return new int[] {1, 24*60}; }
  public boolean supportsSessions(MWInstrument inst) { return supportsSessions(); }
  public boolean supportsInstrumentData(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean isSupportedUnderlying(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean supportsAutoTrading() { return false; }
  public boolean supportsServerSideOrders() { return isServerSideBrackets(); }
  public String getGatewayLabel() { return getLocationLabel(); }
  public String getDataLabel() { return getConnectionLabel(); }
  public List<NameValuePair> getDataModes() { return new ArrayList<>(); }
  public boolean usesLocalStorage() { return true; }
  public List getContractList() { return getContracts(); }
  public List getSystemNames(String location) { return new ArrayList<>(); }
  public String getDefaultName() { return getLabel(); }
  public List getLocationNames() { return new ArrayList<>(); }
  public boolean supportsOrderRouting(MWInstrument inst) { return supportsOrderRouting() && (inst == null || supportsInstrument(inst)); }
  public boolean consumeCommands() { return false; }
  public List<Enums.ServiceType> getHistorySources() { return new ArrayList<>(); }
  public boolean supportsPnl() { return supportsPositions(); }
  public boolean supportsBatchOrders(List list) { return supportsCombinedOrders(); }
  public boolean supportsPlaceOrder() { return supportsPlaceOrders(); }
  public boolean scheduleRefresh2() { return false; }
  public boolean requiresRestart() { return false; }
  public boolean usesPolling() { return !isStreaming(); }
  public boolean supportsCancel() { return supportsOrderCancel(); }
  public boolean supportsOptions(MWInstrument inst) { return isOptionable(inst); }
  public boolean supportsSpreads(MWInstrument inst) { return supportsSpreads() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsBrackets(MWInstrument inst) { return supportsBrackets() && (inst == null || supportsInstrument(inst)); }
  public String[] getDefaultFields() { return null; }
  public boolean isRecordable(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean supportsCharts(MWInstrument inst) { return supportsCharts() && (inst == null || supportsInstrument(inst)); }
  public boolean releaseThrottle() { return false; }
  public boolean isSupportedInstrument(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public int getMaxHistoricalBars() { return getMaxBars(); }
  public int getConnectTimeout() { return 30_000; }
  public boolean requiresMarketDataSubscription() { return false; }
  public boolean supportsForex() { return supportsType(Enums.InstrumentType.CASH); }
  public boolean supportsCfds() { return supportsType(Enums.InstrumentType.CFD); }
  public boolean supportsMetals() { return supportsType(Enums.InstrumentType.PRECMTL); }
  public float getPipSize(MWInstrument inst) { return getDefaultMinTick(inst); }
  public boolean isHedging(Account account) { return supportsHedging(); }
  public boolean canClosePositions(List list) { return supportsPositionClose(); }
  public boolean supportsClosePosition() { return supportsPositionClose(); }
  public boolean supportsReversePosition() { return supportsPositionClose(); }
  public boolean supportsOrderModification() { return false; }
  public boolean supportsPositionSummary() { return supportsPositions(); }
  public boolean supportsClosedPositions() { return supportsPositions(); }
  public TIF[] getSupportedTIFs(MWInstrument inst, OrderType type) { return getTimeInForces(inst, type); }
  public boolean supportsOutsideRTH() { return supportsExtendedHours(); }
  public TableColumnInfo[] getPositionSummaryColumns() { return getPositionColumns(); }
  public TableColumnInfo[] getNetPositionSummaryColumns() { return getPositionSummaryColumns(); }
  public boolean supportsBidAskData(MWInstrument inst) { return true; }
  public boolean supportsVolume(MWInstrument inst) { return true; }
  public boolean isSnapshotOnly(MWInstrument inst) { return !isStreaming(); }
  public TableColumnInfo[] getBidAskTimeSaleColumns() { return getTimeSaleColumns(); }
  public String[] getStandardFields() { return standardFields; }
  public int getRequestLimit() { return getMaxBars(); }
  public int getHistoryBarCount() { return getMaxBars(); }
  public boolean supportsOCO() { return supportsOco(); }
  public boolean supportsOCO(List orders) { return supportsOco(); }
  public boolean supportsFractionalQuantity() { return supportsCrypto(); }
  public boolean supportsCloseAll() { return supportsFlatten(); }
  public boolean supportsReverse() { return supportsPositionClose(); }
  public boolean hasAccountTypes() { return !Util.isEmpty(getAccountTypes()); }
  public float getPriceIncrement(MWInstrument inst) { return getDefaultMinTick(inst); }
  public boolean supportsPositionTickets() { return supportsHedging(); }
  public boolean supportsMarketOnClose() { return false; }
  public boolean supportsCloseByTicket() { return supportsHedging(); }
  public boolean hasDataGaps(List list) { return false; }
  public boolean supportsGTD() { return supportsGoodTillDate(); }
  public boolean supportsBidAskBars() { return supportsHistory(); }
  public boolean supportsRollover() { return false; }
  public boolean supportsPipCost() { return supportsType(Enums.InstrumentType.CASH); }
  public boolean supportsTradeImport() { return supportsTradeHistory(); }
  public boolean supportsPositionLoad() { return supportsPositionRequest(); }
  public boolean supportsOptionOrders() { return supportsOptions() && supportsOrders(); }
  public boolean supportsNetPositions() { return false; }
  public boolean supportsObnoVia(MWInstrument inst) { return supportsObnoVia() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsTickHistory(MWInstrument inst) { return supportsTickData(inst); }
  public boolean supportsOptionChain(MWInstrument inst) { return supportsOptionChains() && (inst == null || supportsInstrument(inst)); }
  public String[] getTimeFrames() { return timeFrames; }
  public TableColumnInfo[] getMarketWatchColumns() { return getQuoteColumns(); }
  public boolean supportsTickData() { return supportsTicks(); }
  public boolean isHistoricalOnly() { return !supportsQuotes(); }
  public List getDefaultInstrumentGroups() { return getWatchlistGroups(); }
  public boolean isValidInstrument(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean acceptsInstrument(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public String getApiKeyMessage() { return getLoginMessage(); }
  public boolean isRealTimeSupported() { return isRealtimeSupported(); }
  public boolean isHistorySupported() { return supportsHistoryRequests(); }
  public boolean isIntradayRequired() { return false; }
  public boolean isRealTimeOnly() { return !supportsHistory(); }
  public boolean isSymbolSearchable() { return isSymbolSearchSupported(); }
  public boolean isExchangeBased() { return !Util.isEmpty(getExchanges()); }
  public boolean isPaidService() { return false; }
  public int[] getIntradayRange(MWInstrument inst) { return getBarIntervals(inst); }
  public boolean requiresApiKey() { return isApiKeyRequired(); }
  public boolean requiresAccountNumber() { return false; }
  public boolean requiresServerHost() { return hasServers(); }
  public boolean supportsRealTimeData() { return isRealTimeSupported(); }
  public boolean supportsWatchLists() { return supportsWatchlist(); }
  public boolean supportsScanner() { return false; }
  public boolean hasLoginTypes() { return !Util.isEmpty(getLoginTypes()); }
  public List getLoginTypes() { return new ArrayList(); }
  public boolean supportsDataServices() { return !Util.isEmpty(getDataServices()); }
  public List getDataServices() { return new ArrayList(); }
  public List getDefaultWatchLists() { return getDefaultSymbolLists(); }
  public boolean canCancelOrders(List list) { return supportsOrderCancel(); }
  public int[] getHistoricalIntervals(MWInstrument inst) { return new int[] {1, 5, 30, 1440}; }
  public boolean supportsDailyBars(MWInstrument inst) { return supportsDaily(); }
  public boolean supportsIntradayBars(MWInstrument inst) { return supportsIntraday(); }
  public boolean supportsOptionTrading() { return supportsOptions() && supportsTrading(); }
  public boolean supportsOptionData() { return false; }
  public boolean isTradingSupported() { return isOrderEntryEnabled(); }
  public boolean isSimulatedTrading() { return isDemoAccount(); }
  public boolean isRealtimeSupported() { return false; }
  public boolean isStreamingSupported() { return supportsRealTimeData(); }
  public boolean isTradingEnabled(MWInstrument inst) { return isTradingEnabled() && (inst == null || isTradable(inst)); }
  public boolean isMarketDataSupported() { return true; }
  public boolean isBracketOrderSupported() { return false; }
  public String getHost() { return getConnectionInfo().getServer(); }
  public int getPort() { return getConnectionInfo().getPort(); }
  /** The connection form asks for a server host when the service's default connection names one (the IB API's local gateway). */
  public boolean hasServer() { return !Util.isEmpty(getHost()); }
  /** The connection form asks for a port when the service's default connection has one. */
  public boolean hasPort() { return getPort() > 0; }
  /** The connection form asks for the API client id of the IB services. */
  public boolean hasClientId() { return isIB(); }
  public boolean supportsAccountSync() { return supportsAccountInfo(); }
  public boolean isOrderCancelSupported() { return supportsOrderCancel(); }
  public boolean isDemoAccount() { return false; }
  public boolean isAccountSupported() { return supportsAccount(); }
  public boolean isDefaultExchangeRequired() { return false; }
  public boolean isValidAccountList(List list) { return !Util.isEmpty(list); }
  public boolean isOrderEntryEnabled() { return supportsPlaceOrder(); }
  public boolean isPositionTrackingEnabled() { return false; }
  public boolean isCommissionSupported() { return false; }
  public boolean isBarInputSupported(MWInstrument inst, BarInput input) { return supportsBarInput(inst, input); }
  public boolean isInstrumentSupported(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean isQuoteSupported(MWInstrument inst) { return inst == null || isQuotable(inst); }
  public boolean isContractSupported(MWInstrument inst) { return inst == null || supportsInstrument(inst); }
  public boolean isExpirationSupported(MWInstrument inst) { return supportsExpiry(); }
  public boolean getGuiTickerList() { return supportsQuotes(); }
  public boolean isBookEnabled() { return isOrderBookEnabled(); }
  public boolean isPositionsLoading() { return supportsPositionRequest(); }
  public boolean isObnoViaEnabled() { return supportsObnoVia(); }
  public List getTickerSources() { return new ArrayList(); }
  public List getInstrumentDefinitions() { return getSymbolDefinitions(); }
  public boolean isAutoReconnectEnabled() { return supportsAutoReconnect(); }
  public boolean isReconnectSupported() { return supportsAutoReconnect(); }
  public boolean isSymbolSearchSupported() { return supportsInstrumentSearch(); }
  public boolean canReconnect() { return supportsAutoReconnect(); }
  public boolean isMultipleAccountsSupported() { return false; }
  public boolean isSubscriptionAllowed(List list) { return supportsQuotes(); }
  public boolean isTradeHistorySupported() { return supportsTradeHistory(); }
  public boolean isOrderBookEnabled() { return true; }
  public boolean isPositionsEnabled() { return supportsPositions(); }
  public boolean isOrderStatusEnabled() { return supportsOrderStatus(); }
  public boolean isBalanceEnabled() { return true; }
  public boolean isPreviewOrderSupported() { return true; }
  public boolean isTickerSupported(MWInstrument inst) { return inst == null || isQuotable(inst); }
  public boolean supportsInstrumentSearch() { return true; }
  public List getInstrumentSpecs() { return new ArrayList(); }
  public boolean supportsPositionsSync() { return supportsPositionUpdates(); }
  public boolean supportsPlaceOrders() { return true; }
  public boolean supportsCancelOrders() { return supportsOrderCancel(); }
  public boolean supportsModifyOrders() { return supportsOrderModify(); }
  public boolean supportsPositionClosing() { return false; }
  public List getBookDepths(MWInstrument inst) { return new ArrayList(); }
  public boolean isTickerless() { return !supportsQuotes(); }
  public List getSymbolDefinitions() { return getDefaultInstruments(); }
  public boolean supportsDerivedSymbols() { return false; }
  public boolean supportsHistoryRequests() { return true; }

  /**
   * These are base limits that subclasses may raise or lower per service.
   */
  public int getMaxBars() { return 10_000; }
  public int getMaxTicks() { return 1000; }
  public ConnectionInfo getConnectionInfo() { return connectionInfo; }
  public boolean supportsHistory() { return supportsHistoricalData(); }
  public boolean supportsQuotes() { return supportsMarketData(); }
  public boolean supportsTrading() { return isTradingSupported(); }
  public boolean supportsSymbolSearch() { return isSymbolSearchable(); }
  public boolean supportsObnoVia() { return true; }
  public boolean supportsOptions() { return supportsOptionChains(); }
  public boolean isStreaming() { return supportsRealtime(); }
  public boolean supportsInstrument(MWInstrument inst) { return true; }
  public boolean supportsAccount() { return true; }
  public boolean requiresLogin() { return false; }
  public int getMaxDepth() { return 2000; }
  public boolean supportsDepth() { return supportsMarketDepth(); }
  public boolean supportsIntraday() { return true; }
  /**
   * A null instrument is never a cash symbol.
   */
  public boolean isCashSymbol(MWInstrument inst) { return null != inst && inst.isCash(); }
  public boolean supportsDaily() { return true; }
  public boolean supportsSnapshot() { return true; }
  /**
   * The service's own instrument list takes precedence. The built-in symbols are returned only
   * when that list is null or empty. The symbols keep the order of the instrument list.
   */
  public String[] getDefaultSymbols() {
    List<InstrumentInfo> infos = getInstrumentList();
    if (Util.isEmpty(infos)) return new String[] {"AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"};
    List<String> symbols = new ArrayList<>();
    for(InstrumentInfo info : infos)
      symbols.add(info.getSymbol());
    return symbols.toArray(new String[0]);
  }
  public boolean supportsBarInput(MWInstrument inst, BarInput input) {
    // The base class reports no WAP or open-interest bars for any instrument. Subclasses override
    // this when the feed has them.
    if (input == BarInput.WAP) return false;
    if (input == BarInput.OPEN_INTEREST) return false;
    return true;
  }

  /** Instrument types supported by the service. */
  public Enums.InstrumentType[] getSupportedTypes() { return getInstrumentTypes(); }

  /**
   * A null result from getSupportedTypes means no type is supported. Comparison is by identity,
   * which is exact for enum constants.
   */
  public boolean supportsType(Enums.InstrumentType type) {
    Enums.InstrumentType[] types = getSupportedTypes();
    if (types == null) return false;
    for(Enums.InstrumentType t : types) {
      if (t == type) return true;
    }
    return false;
  }

  public boolean supports(Enums.InstrumentType type) { return supportsType(type); }

  public boolean supportsFilters() { return true; }
  public boolean supportsBulkQuotes() { return false; }
  public boolean supportsCrypto() { return false; }
  public boolean supportsNews() { return false; }
  public boolean supportsFundamentals() { return false; }
  public boolean supportsCalendar() { return false; }
  public boolean isMultiAccount() { return supportsMultiAccount(); }
  public boolean supportsPositions() { return isPositionTrackingEnabled(); }
  public boolean supportsOrders() { return true; }
  public boolean supportsExpiry() { return false; }
  /** The date pattern (SimpleDateFormat letters) the service's expiries are shown in; services whose expiries carry a time of day override it. */
  public String getExpiryFormat() { return Util.DATE_FORMAT; }
  public boolean supportsSpreads() { return false; }
  public boolean supportsPortfolio() { return false; }
  public boolean supportsMargin() { return false; }
  public boolean supportsTransfers() { return false; }
  public boolean supportsHedging() { return allowsHedging(); }
  public String getHelpUrl() { return null; }
  public String getHelpLabelKey() { return "LBL_HELP"; }
  /** A second link for the login dialog, shown only when the service has no help url. */
  public String getSecondaryUrl() { return null; }
  public String getSecondaryLabelKey() { return "LBL_MORE_INFO"; }
  /** The CQG trial and usage warnings are shown after a login to a CQG service. */
  public boolean shouldShowWarnings() { return isCQG(); }
  public String getLogoUrl() { return null; }
  public boolean supportsWatchlist() { return false; }
  public boolean supportsSymbolList()             { return true; }
  public boolean supportsCharts() { return false; }
  public List getExtraColumns() { return null; }
  public String getRegion() { return null; }
  public int getDelay() { return 0; }
  /** Quantity and quantity step of the default forex order preset: a mini lot, stepped by a micro lot. */
  public float getDefaultOffset() { return 10_000; }
  public float getDefaultIncrement() { return 1_000; }
  public boolean allowsAccountSelection() { return supportsMultipleAccounts(); }
  /** Account columns a service offers that start out hidden. */
  public TableColumnInfo[] getHiddenAccountColumns() { return new TableColumnInfo[0]; }
  public TableColumnInfo[] getVolumeColumns() { return new TableColumnInfo[0]; }
  public TableColumnInfo[] getStatusColumns() { return new TableColumnInfo[0]; }
  public boolean supportsPositionTable() { return supportsPositions(); }
  public boolean isOrderRestricted() { return isReadOnly() || !supportsOrderPlacement(); }
  public boolean isExitRestricted() { return isOrderRestricted() || !supportsPositionClose(); }
  public boolean isStopRestricted() { return isOrderRestricted(); }
  public boolean isRestricted() { return isReadOnly(); }
  public boolean supportsAccountAction() { return supportsAccountInfo() && !isReadOnly(); }
  public boolean isTradingHalted() { return !isTradingEnabled(); }
  public boolean isTradingPaused() { return isTradingHalted(); }
  public boolean isSubscribed(MWInstrument inst) { return isQuoteSupported(inst); }
  public boolean supportsInstrumentSync(MWInstrument inst) { return supportsInstrumentData(inst); }
  public boolean supportsOffline(MWInstrument inst) { return usesLocalStorage() && (inst == null || supportsInstrument(inst)); }
  public boolean providesServerTime() { return isStreaming(); }
  public boolean isMultiConnection() { return false; }
  public List getInstrumentWarnings(MWInstrument inst) { return new ArrayList(); }
  public List getAccountWarnings(Account account) { return new ArrayList(); }
  /**
   * This returns a resource key, not formatted text, while the label getters below return
   * formatted text.
   */
  public String getLoginMessage() { return getLoginMessageKey(); }
  public String getApiKeyLabel() { return format("LBL_API_KEY"); }
  public String getApiSecretLabel() { return format("LBL_API_SECRET"); }
  public String getJwtNameLabel()       { return format("LBL_JWT_NAME"); }
  public String getJwtPrivateKeyLabel() { return format("LBL_JWT_PRIVATE_KEY"); }
  public String getUsernameLabel() { return format("LBL_USERNAME"); }
  public String getPasswordLabel() { return format("LBL_PASSWORD"); }
  public String getDataUsernameLabel() { return format("LBL_DATA_USERNAME"); }
  public String getDataPasswordLabel() { return format("LBL_DATA_PASSWORD"); }
  public String getServerLabel() { return format("LBL_SERVER"); }
  public String getPortLabel() { return format("LBL_PORT"); }
  public String getClientIdLabel() { return format("LBL_CLIENT_ID"); }
  public String getConnectionTypeLabel() { return format("LBL_CONNECTION"); }
  public String getFirmLabel() { return format("LBL_FIRM"); }
  public String getSystemLabel() { return format("LBL_SYSTEM"); }
  public String getLocationLabel() { return format("LBL_LOCATION"); }
  public String getConnectionLabel() { return format("LBL_CONNECTION"); }
  /**
   * These return the shared immutable empty list. Callers must not add to the result.
   */
  public List getAccountList() { return Collections.EMPTY_LIST; }
  public List getOrderList() { return Collections.EMPTY_LIST; }
  public List getSymbolsFor(String search) { return Collections.EMPTY_LIST; }
  public List getPositionList() { return Collections.EMPTY_LIST; }
  public float getDefaultMinTick(MWInstrument inst) { return 0; }
  public boolean supportsPartialFills() { return false; }
  public boolean isAccountAllowed(Account acct) { return false; }
  public TableColumnInfo[] getBalanceColumns() { return Columns.Balance.SIM; }
  public TableColumnInfo[] getOrderColumns() { return Columns.Order.SIM; }
  public TableColumnInfo[] getPositionColumns() { return Columns.Position.SIM; }
  public boolean supportsAutoTrade() { return supportsAutoTrading(); }
  public boolean isTradable(MWInstrument inst) { return false; }
  public boolean supportsShorting() { return supportsShortSelling(); }
  public boolean supportsBrackets() { return supportsBracketOrders(); }
  public boolean supportsLimitOnOpen() { return false; }
  public TableColumnInfo[] getAccountColumns() { return Columns.Account.SIM; }
  /**
   * This returns the same array as getAccountColumns. No copy is made here.
   */
  public TableColumnInfo[] getAccountColumnsCopy() { return getAccountColumns(); }
  public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.SIM; }
  public TableColumnInfo[] getClosedPositionColumns() { return Columns.ClosedPosition.SIM; }
  public TableColumnInfo[] getOrderExtraColumns() { return null; }
  public TableColumnInfo[] getPositionExtraColumns() { return null; }
  /**
   * Every instrument is offered the same five order types unless a subclass overrides this.
   */
  public OrderType[] getOrderTypes(MWInstrument inst) { return getSupportedOrderTypes(inst); }
  /**
   * The order here sets the default TIF through getDefaultTif, which picks the first entry.
   */
  public TIF[] getTifOptions(MWInstrument inst, OrderType type) { return getTifs(inst, type); }
  public boolean supportsExtendedHours() { return false; }
  public boolean supportsPriceAlerts() { return true; }
  public boolean supportsBalanceUpdates() { return false; }
  public boolean supportsLiveOrders() { return false; }
  public boolean supportsOrderModify() { return supportsModify(); }
  public boolean supportsCancelAll() { return false; }
  public boolean supportsPositionClose() { return supportsPositionClosing(); }
  public boolean supportsAccountInfo() { return supportsBalances(); }
  public boolean supportsReduceOnly() { return false; }
  /**
   * This follows supportsBalanceUpdates unless it is overridden separately.
   */
  public boolean supportsCashBalance() { return supportsBalanceUpdates(); }
  public boolean supportsOrderHistory() { return true; }
  public boolean supportsSessions() { return true; }
  public boolean supportsTrailing() { return supportsTrailingStops(); }
  public boolean acceptsAccounts(List<Account> accts) { return false; }
  public boolean supportsMultiLeg() { return false; }
  public boolean supportsOrderPreview() { return isPreviewOrderSupported(); }
  public boolean supportsStopAll() { return false; }
  public TableColumnInfo[] getOcoColumns() { return Columns.Order.OCO; }
  public boolean supportsFlatten() { return false; }
  public boolean supportsMarginInfo() { return false; }
  public boolean supportsOrderCancel() { return true; }
  public boolean supportsOrderReplace() { return false; }
  public boolean supportsAlgo() { return false; }
  public boolean supportsAccountSwitch() { return false; }
  public boolean supportsDeposit() { return false; }
  public boolean supportsWithdraw() { return false; }
  public boolean supportsNetting() { return allowsNetting(); }
  public boolean supportsTimeInForce() { return false; }
  public boolean isMarginRequired(MWInstrument inst) { return false; }
  public boolean supportsPreset() { return false; }
  /**
   * By default, no instrument and order type pairing is reported as supported, independent of
   * getOrderTypes.
   */
  public boolean supportsOrderType(Enums.InstrumentType type, OrderType orderType) { return isOrderTypeSupported(type, orderType); }
  public boolean supportsOrderRoute() { return supportsOrderRouting(); }
  public boolean supportsHiddenOrders() { return false; }
  public boolean supportsIcebergs() { return false; }
  /** A show (display) quantity smaller than the order quantity is an iceberg order. */
  public boolean supportsMaxShowQty(MWInstrument inst) { return supportsIcebergs() && (inst == null || supportsInstrument(inst)); }
  /** Whether an instrument the service has not resolved yet may still be subscribed. */
  public boolean isUnresolvedAllowed() { return false; }
  public boolean supportsQuoteRequest(MWInstrument inst) { return false; }
  /**
   * This returns an empty list built from an empty array.
   */
  public List getSpreadLegs(MWInstrument currentInst) { return Util.list(new NameValuePair[0]); }
  public boolean canSelectAccount(Account account) { return false; }
  public List getAccountFields(Account account) { return Util.list(new NameValuePair[0]); }
  public Enums.OrderExpiry[] getOrderExpiries(MWInstrument inst) { return Enums.OrderExpiry.values(); }

  /**
   * A preset TIF on the instrument wins over the service's list and is not checked against it. The
   * preset is only consulted when the service offers at least one TIF, though. An empty or null
   * option list gives null even if a preset exists.
   */
  public TIF getDefaultTif(MWInstrument inst, OrderType type) {
    TIF[] opts = getTifOptions(inst, type);
    if (Util.isEmpty(opts)) return null;
    if (inst != null) {
      OrderPreset preset = inst.getOrderPreset();
      if (preset != null && preset.getTif() != null)
        return preset.getTif();
    }
    // With no preset, the first offered option is the default. With the base list this is DAY, so
    // the order in getTifOptions matters.
    return opts[0];
  }

  /**
   * A preset expiry on the instrument wins. Otherwise, and also when the service lists no
   * expiries, the result is ONE_DAY. The result is never null.
   */
  public Enums.OrderExpiry getDefaultExpiry(MWInstrument inst) {
    Enums.OrderExpiry[] opts = getOrderExpiries(inst);
    if (Util.isEmpty(opts)) return Enums.OrderExpiry.ONE_DAY;
    if (inst != null) {
      OrderPreset preset = inst.getOrderPreset();
      if (preset != null && preset.getOrderExpiry() != null)
        return preset.getOrderExpiry();
    }
    return Enums.OrderExpiry.ONE_DAY;
  }

  public boolean supportsDayOrders() { return true; }
  public boolean supportsGoodTillDate() { return false; }
  public boolean supportsAutoClose() { return false; }

  public boolean supportsLiveData() { return true; }
  public boolean hasGreeks(MWInstrument inst) { return true; }
  public boolean hasLastPrice(MWInstrument inst) { return true; }
  public boolean hasVolume(MWInstrument inst) { return supportsVolume(inst); }
  public boolean hasOpenInterest(MWInstrument inst) { return false; }
  public boolean hasBidAsk(MWInstrument inst) { return supportsBidAskData(inst); }
  public boolean hasHighLow(MWInstrument inst) { return true; }
  public boolean hasOpenClose(MWInstrument inst) { return true; }
  public boolean hasSettle(MWInstrument inst) { return false; }
  public boolean hasExpiry(MWInstrument inst) { return false; }
  public boolean supportsPairs() { return false; }
  public boolean supportsSpot() { return false; }
  public boolean supportsAllExchanges() { return true; }

  public TableColumnInfo[] getAllCallColumns() { return Columns.CallPut.ALL_CALL_COLS; }
  public TableColumnInfo[] getCallColumns() { return getDefaultCallColumns(); }
  public TableColumnInfo[] getAllPutColumns() { return Columns.CallPut.ALL_PUT_COLS; }
  public TableColumnInfo[] getPutColumns() { return getDefaultPutColumns(); }

  /**
   * Each call builds a new array. The order of entries is the order in which columns are offered.
   */
  public TableColumnInfo[] defaultInstrumentColumns() {
    return new TableColumnInfo[] {Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.TITLE,
        Columns.Instrument.TYPE, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.STRIKE_PRICE,
        Columns.Instrument.OPTION_TYPE, Columns.Instrument.PL_DIVISOR, Columns.Instrument.PRICE_MAGNIFIER,
        Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE, Columns.Instrument.PRIMARY_EXCHANGE,
        Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.SECTOR,
        Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE,
        Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE, Columns.Ticker.SPREAD, Columns.Ticker.VOLUME,
        Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT,
        Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.OPEN,
        Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT,
        Columns.Ticker.POSITION, Columns.Ticker.AVG_PRICE, Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.MARKET_VALUE, Columns.Ticker.AVG_VOLUME, Columns.Ticker.BID_EXCHANGE,
        Columns.Ticker.ASK_EXCHANGE, Columns.Ticker.LOW_13_WEEK, Columns.Ticker.HIGH_13_WEEK,
        Columns.Ticker.LOW_26_WEEK, Columns.Ticker.HIGH_26_WEEK, Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.HIGH_52_WEEK};
  }

  public TableColumnInfo[] getTimeSaleColumns() { return Columns.TimeSale.ALL; }
  public TableColumnInfo[] getTimeSalePriceColumns() { return Columns.TimeSale.PRICE_COLS; }
  /**
   * This returns the shared static array itself, so changes made through it are seen by every
   * caller and every service.
   */
  public String[] getStockSymbols() { return stockSymbols; }

  public TableColumnInfo[] getDefaultQuoteColumns() { return new TableColumnInfo[] {Columns.Instrument.SYMBOL, Columns.Instrument.DESCRIPTION, Columns.Instrument.EXCHANGE, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.LAST_PRICE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.OPEN, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.CLOSE, Columns.Ticker.VOLUME}; }

  /**
   * This is public and mutable, so it is shared by every instance and every subclass.
   */
  public static String[] stockSymbols = {"AAPL", "AEO", "AMZN", "AXP", "BAC", "BTU", "C", "CAT", "CSX", "DE", "DIS", "EBAY",
      "F", "FCX", "FDX", "GE", "GOOG", "GS", "HAL", "HD", "HMC", "HPQ", "IBM", "INTC", "JCP", "KO", "LOW", "MAN",
      "MCD", "MSFT", "ORCL", "TM", "UA", "USB", "VLO", "WMT", "XOM"};
  public static String[] forexSymbols = {"AUD/CAD", "AUD/NZD", "AUD/JPY", "AUD/USD", "EUR/AUD", "EUR/CHF", "EUR/GBP",
      "EUR/JPY", "EUR/NOK", "EUR/USD", "GBP/AUD", "GBP/CAD", "GBP/CHF", "GBP/JPY", "GBP/USD", "USD/CAD",
      "USD/CHF", "USD/JPY", "USD/NOK"};

  public boolean isUnsupported(MWInstrument inst) { return false; }
  public boolean isSupportedSymbol(MWInstrument inst) { return true; }
  public boolean hasReferenceData(MWInstrument inst) { return true; }
  public boolean isDelayed(MWInstrument inst) { return false; }
  public boolean isOptionOnly(MWInstrument inst) { return false; }
  public boolean hasTickData(MWInstrument inst) { return supportsTickHistory(inst); }
  public boolean hasVolumeProfile(MWInstrument inst) { return true; }
  public int[] getBarIntervals(MWInstrument inst) { return getChartTimeframes(inst); }
  public boolean supportsIntraHistory(MWInstrument inst) { return true; }
  public boolean supportsSymbolLookup() { return true; }
  public boolean requiresSecondaryLogin() { return false; }
  /**
   * This mirrors requiresSecondaryLogin by default, so overriding that one method changes both.
   */
  public boolean requiresSecondaryLoginAlt() { return requiresSecondaryLogin(); }

  public boolean supportsPaperTrading() { return false; }

  public String getLabel() { return label; }
  public String getShortName() { return shortName; }
  public String getHelp() { return help; }
  public String getUrl() { return url; }

  public String getDemoLoginMessage() { return "MSG_NEED_DEMO_LOGIN"; }
  public String getDemoUrl() { return demoUrl; }
  /** Where a user gets a subscription to the service (its sign-up page); none unless the service sets one. */
  public String getSubscriptionUrl() { return registrationUrl; }
  /** The disclaimer shown when the service is chosen: the text of the key the service passes as its url. */
  public String getDisclaimer() { return url; }

  public String getLiveLoginMessage() { return "MSG_NEED_LIVE_LOGIN"; }
  public String getNotes() { return notes; }

  public boolean isWindowsOnly() { return windowsOnly; }

  /**
   * These return a fresh mutable list on each call, unlike the EMPTY_LIST getters above.
   */
  public List getAdditionalSymbols() { return new ArrayList(); }

  public List<InstrumentInfo> getInstrumentList() { return getInstruments(); }
  public List getWatchList() { return new ArrayList(); }
  public List getPresetList() { return new ArrayList(); }

  /**
   * The symbol also serves as the id. Ticks are fixed at 0.01, and a price multiplier of 0 leaves
   * the magnifier unset.
   */
  protected InstrumentInfo createStock(String symbol, String descr, String currency, String exchange) {
    return createTypedInstrumentRange(symbol, symbol, descr, currency, exchange, Enums.InstrumentType.STOCK, .01, .01, 0);
  }

  protected InstrumentInfo createStockWithSymbol(String symbol, String id, String descr, String currency, String exchange, String symbolId) {
    return createTypedInstrumentRange(symbol, symbol, id, descr, currency, Enums.InstrumentType.STOCK, .01, .01, 0);
  }

  /**
   * The tick range is built from the entry's min tick and 1. Underlying, display multiplier and
   * point value are then copied from the entry after construction.
   */
  protected InstrumentInfo createFuture(ContractEntry entry) {
    InstrumentInfo info = new InstrumentInfo(Enums.InstrumentType.FUTURE, entry.getSymbol(), entry.getDescription(), entry.getCurrency(), entry.getExchange(), entry.getMinTick(), 1, null, null);
    info.setUnderlying(entry.getUnderlying());
    info.setDisplayMultiplier(entry.getDisplayMultiplier());
    info.setPointValue(entry.getPointValue());
    return info;
  }

  protected InstrumentInfo createCash(String symbol, String descr, String exchange, double minTick, double multiplier) {
    return createCashDetailed(symbol, descr, exchange, minTick, multiplier, 1, 1);
  }

  /**
   * One value, displayMultiple, is used for both multiplier slots of createCashDetailed.
   */
  protected InstrumentInfo createCashRange(String symbol, String descr, String exchange, double minTick, double multiplier, double displayMultiple) {
    return createCashDetailed(symbol, descr, exchange, minTick, multiplier, displayMultiple, displayMultiple);
  }

  protected InstrumentInfo createCashDetailed(String symbol, String descr, String exchange, double minTick, double maxTick, double displayMultiplier, double mult) {
    // The currency is derived from the symbol by SymbolUtil rather than passed in. Underlying is
    // left null.
    return createInstrumentFull(null, symbol, descr, SymbolUtil.getCurrency(symbol), exchange, Enums.InstrumentType.CASH, minTick, maxTick, displayMultiplier, mult);
  }

  protected InstrumentInfo createCrypto(String symbol, String descr, String exchange,  double minTick) {
    // Min and max tick are the same value, and both multipliers are 1. The currency comes from the
    // symbol. The same pattern holds for the two crypto future helpers below.
    return createInstrumentFull(null, symbol, descr, SymbolUtil.getCurrency(symbol), exchange, Enums.InstrumentType.CRYPTO_CURRENCY, minTick, minTick, 1, 1);
  }

  protected InstrumentInfo createCryptoSpotFuture(String symbol, String descr, String exchange, double minTick) {
    return createInstrumentFull(null, symbol, descr, SymbolUtil.getCurrency(symbol), exchange, Enums.InstrumentType.CRYPTO_SCFUT, minTick, minTick, 1, 1);
  }

  protected InstrumentInfo createCryptoMicroFuture(String symbol, String descr, String exchange, double minTick) {
    return createInstrumentFull(null, symbol, descr, SymbolUtil.getCurrency(symbol), exchange, Enums.InstrumentType.CRYPTO_MCFUT, minTick, minTick, 1, 1);
  }

  protected InstrumentInfo createPreciousMetalSimple(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createPreciousMetal(symbol, descr, exchange, minTick, maxTick, 1, 1);
  }

  /**
   * One mult value fills both the display and the last-trade multiplier.
   */
  protected InstrumentInfo createPreciousMetalSpread(String symbol, String descr, String exchange, double minTick, double maxTick, double mult) {
    return createPreciousMetal(symbol, descr, exchange, minTick, maxTick, mult, mult);
  }

  protected InstrumentInfo createPreciousMetal(String symbol, String descr, String exchange, double minTick, double maxTick, double dmult, double lmult) {
    return createInstrumentFull(null, symbol, descr, SymbolUtil.getCurrency(symbol), exchange, Enums.InstrumentType.PRECMTL, minTick, maxTick, dmult, lmult);
  }

  /**
   * The underlying is used as both the ref and the id. The multiplier is stored as the point
   * value, not as a price magnifier.
   */
  protected InstrumentInfo createCfd(String underlying, String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    InstrumentInfo info = createTypedInstrumentTicks(underlying, underlying, symbol, descr, exchange, Enums.InstrumentType.CFD, minTick, maxTick);
    info.setPointValue(multiplier);
    return info;
  }

  /**
   * The primary exchange is set after creation and is the only field beyond the common stock
   * defaults.
   */
  protected InstrumentInfo createStockWithRef(String underlying, String symbol, String descr, String exchange, String primeExchange) {
    InstrumentInfo info = createTypedInstrumentRange(underlying, underlying, symbol, descr, exchange, Enums.InstrumentType.STOCK, .01, .01, 0);
    info.setPrimaryExchange(primeExchange);
    return info;
  }

  protected InstrumentInfo createStockSimple(String ref, String symbol, String desc, String exchange) {
    return createTypedInstrumentRange(ref, ref, symbol, desc, exchange, Enums.InstrumentType.STOCK, .01, .01, 0);
  }

  /**
   * Stock listed on a routing exchange (such as SMART) whose home listing is primaryExchange.
   */
  protected InstrumentInfo createInstrument(String symbol, String descr, String currency, String exchange, String primaryExchange) {
    InstrumentInfo info = createStock(symbol, descr, currency, exchange);
    info.setPrimaryExchange(primaryExchange);
    return info;
  }

  protected InstrumentInfo createInstrument(String symbol, String descr, String currency, String exchange) {
    return createStock(symbol, descr, currency, exchange);
  }

  /**
   * ETFs trade like stocks, so they are built as STOCK with the stock tick of 0.01.
   */
  protected InstrumentInfo createEtfInstrument(String symbol, String descr, String currency, String exchange) {
    return createStock(symbol, descr, currency, exchange);
  }

  protected InstrumentInfo createIndexInstrument(String symbol, String descr, String currency, String exchange) {
    return createIndex(symbol, descr, currency, exchange);
  }

  protected InstrumentInfo createFund(String symbol, String descr, String currency, String exchange) {
    return createTypedInstrumentRange(symbol, symbol, descr, currency, exchange, Enums.InstrumentType.MUTUAL_FUND, .01, .01, 0);
  }

  /**
   * The underlying (for example ES) is kept apart from the traded symbol (for example ESc1).
   */
  protected InstrumentInfo createInstrument(String underlying, String symbol, String descr, String currency, String exchange, Enums.InstrumentType type, double minTick, double maxTick) {
    return createTypedInstrumentTicks(underlying, symbol, descr, currency, exchange, type, minTick, maxTick);
  }

  /**
   * Forex pair quoted with a tick range, such as 0.00001 to 0.0001; the currency comes from the
   * symbol.
   */
  protected InstrumentInfo createForex(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createCashDetailed(symbol, descr, exchange, minTick, maxTick, 1, 1);
  }

  protected InstrumentInfo createForexInstrument(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createForex(symbol, descr, exchange, minTick, maxTick);
  }

  /**
   * Forex pair whose prices are shown scaled, such as the yen crosses with a multiplier of 100.
   */
  protected InstrumentInfo createScaledForex(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createCashRange(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createForex(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createJpyInstrument(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createInstrument(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createMetal(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createPreciousMetalSimple(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo metal(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createMetal(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo forexPair(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createForex(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo forexPairScaled(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  /**
   * Arguments as the descriptors list them: symbol, description, currency, exchange, tick range
   * and the contract multiplier.
   */
  protected InstrumentInfo cfd(String symbol, String descr, String currency, String exchange, double minTick, double maxTick, double multiplier) {
    return createCfd(symbol, descr, currency, exchange, minTick, maxTick, multiplier);
  }

  /**
   * Future given by its root (for example ES) and the traded symbol (for example @ES).
   */
  protected InstrumentInfo createFuture(String underlying, String symbol, String descr, String currency, String exchange, Enums.InstrumentType type, double minTick, double maxTick) {
    return createInstrument(underlying, symbol, descr, currency, exchange, type, minTick, maxTick);
  }

  /** As above, with the factor that quoted prices are scaled by (as for the yen pairs). */
  protected InstrumentInfo createFuture(String underlying, String symbol, String descr, String currency, String exchange, Enums.InstrumentType type, double minTick, double maxTick, double priceMultiplier) {
    return createInstrument(underlying, symbol, descr, currency, exchange, type, minTick, maxTick, priceMultiplier, 0);
  }

  protected NameValuePair pair(String code, String name) {
    return createExchange(code, name);
  }

  protected InstrumentInfo ofCryptoCurrency(String symbol, String descr, String exchange, double minTick) {
    return createCrypto(symbol, descr, exchange, minTick);
  }

  /**
   * Crypto future of type CRYPTO_SCFUT (the services mark these SC).
   */
  protected InstrumentInfo createScInstrument(String symbol, String descr, String exchange, double minTick) {
    return createCryptoSpotFuture(symbol, descr, exchange, minTick);
  }

  /**
   * Crypto future of type CRYPTO_MCFUT (the services mark these MC).
   */
  protected InstrumentInfo createMcInstrument(String symbol, String descr, String exchange, double minTick) {
    return createCryptoMicroFuture(symbol, descr, exchange, minTick);
  }

  /**
   * Exchange choice: the code the service uses, shown with its full name.
   */
  protected NameValuePair createExchange(String code, String name) {
    return createNameValuePair(code, name);
  }

  protected InstrumentInfo createIndex(String ref, String symbol, String desc, String exchange) {
    return createTypedInstrumentRange(ref, ref, symbol, desc, exchange, Enums.InstrumentType.INDEX, .01, .01, 0);
  }

  /**
   * A single tick value is used for both bounds, so the instrument has a fixed tick size.
   */
  protected InstrumentInfo createIndicator(String ref, String symbol, String desc, String exchange, double tick) {
    return createTypedInstrumentRange(ref, ref, symbol, desc, exchange, Enums.InstrumentType.INDICATOR, tick, tick, 0);
  }

  protected InstrumentInfo createTypedInstrument(String ref, String id, String symbol, String exchange, String minorExchange, Enums.InstrumentType type) {
    return createTypedInstrumentRange(ref, id, symbol, exchange, minorExchange, type, .01, .01, 0);
  }

  protected InstrumentInfo createTypedInstrumentTicks(String ref, String id, String symbol, String exchange, String minorExchange, Enums.InstrumentType type, double minTick, double maxTick) {
    return createTypedInstrumentRange(ref, id, symbol, exchange, minorExchange, type, minTick, maxTick, 0);

  }

  /**
   * This forwards with a last-trade multiplier of 0, so instruments built through here never get a
   * PL divisor. A pricemult of 0 also leaves the price magnifier unset.
   */
  protected InstrumentInfo createTypedInstrumentRange(String ref, String id, String symbol, String exchange, String minorExchange, Enums.InstrumentType type, double minTick, double maxTick, double pricemult) {
    return createInstrumentFull(ref, id, symbol, exchange, minorExchange, type, minTick, maxTick, pricemult, 0);
  }

  /**
   * This adds null category and sub-category ids and forwards everything else in the same order.
   */
  protected InstrumentInfo createInstrumentFull(String underlying, String symbol, String descr, String exchange, String minorExchange, Enums.InstrumentType type, double minTick, double maxTick, double priceMultiplier, double lastTradeMultiplier) {
    return createInstrumentDetailed(underlying, symbol, descr, exchange, minorExchange, type, minTick, maxTick, priceMultiplier, lastTradeMultiplier, null, null);
  }

  /**
   * This is the single point where every create* helper ends up. Arguments are passed on strictly
   * by position, so each caller must line its values up with this parameter order.
   */
  protected InstrumentInfo createInstrumentDetailed(String underlying, String id, String symbol, String exchange, String minorExchange, Enums.InstrumentType type, double minTick, double maxTick, double priceMultiplier, double lastTradeMultiplier, String categoryId, String subCategoryId) {
    // make sure minTick is never greater than maxTick
    if(maxTick < minTick) {
      double tmp = maxTick;
      maxTick = minTick;
      minTick = tmp;
    }
    InstrumentInfo info = new InstrumentInfo(type, id, symbol, exchange, minorExchange, minTick, maxTick, categoryId, subCategoryId);
    info.setUnderlying(underlying);
    // Zero means "not given" here, so the info keeps its own default magnifier. A multiplier of
    // exactly 0 can therefore never be stored.
    if(priceMultiplier != 0) info.setPriceMagnifier(priceMultiplier);
    // Zero likewise leaves the PL divisor untouched. Every call routed through
    // createTypedInstrumentRange passes 0, so that path never sets a divisor.
    if(lastTradeMultiplier != 0) info.setPLDivisor(lastTradeMultiplier);
    return info;
  }

  /**
   * Services that do not support STOCK get an empty list rather than null. Every symbol is
   * normalized for this service before it is stored, so the lists match the service's own symbol
   * format.
   */
  protected List getDefaultSymbolLists() {
    List lists = new ArrayList();
    if (!supportsType(Enums.InstrumentType.STOCK)) return lists;
    Enums.ServiceType service = getServiceType();
    lists.add(createSymbolList("Equity", service, "AAPL", "ADBE", "AMD", "AMZN", "AVGO", "BAC", "BRK.B", "COST", "CRM", "CSCO", "DELL", "DIS", "GE", "GOOGL", "GS", "HD", "INTC", "JNJ", "JPM", "KO", "LLY", "MA", "META", "MRK", "MSFT", "NFLX", "NVDA", "ORCL", "PFE", "PG", "PYPL", "QCOM", "SNOW", "TSLA", "TSM", "UBER", "UNH", "V", "WMT", "XOM"));
    lists.add(createSymbolList("ETF", service, "DIA", "GLD", "IWM", "QQQ", "SLV", "SPY", "TLT", "USO", "XLE", "XLF", "XLI", "XLK", "XLP", "XLU", "XLV"));
    return lists;
  }

  /**
   * Symbols are normalized for the given service type, in the order given. Duplicates are not
   * removed here.
   */
  protected NamedEntries createSymbolList(String name, Enums.ServiceType type, String... symbols) {
    NamedEntries entries = new NamedEntries(name);
    for(String sym : symbols) {
      entries.addEntries(SymbolUtil.normalizeSymbol(sym, type));
    }
    return entries;
  }

  /**
   * These entries go through SymbolUtil.normalizeSymbol, not qualifySymbol, so their form can
   * differ from getAsxInstruments for the same service.
   */
  protected NamedEntries getAsxSymbolList() {
    Enums.ServiceType service = getServiceType();
    return new NamedEntries("ASX", SymbolUtil.normalizeSymbol("AMC", service), SymbolUtil.normalizeSymbol("AMP", service), SymbolUtil.normalizeSymbol("BHP", service), SymbolUtil.normalizeSymbol("BXB", service), SymbolUtil.normalizeSymbol("CCL", service), SymbolUtil.normalizeSymbol("CPU", service), SymbolUtil.normalizeSymbol("GPT", service), SymbolUtil.normalizeSymbol("IAG", service), SymbolUtil.normalizeSymbol("LEI", service), SymbolUtil.normalizeSymbol("LLC", service), SymbolUtil.normalizeSymbol("MAP", service), SymbolUtil.normalizeSymbol("NCM", service), SymbolUtil.normalizeSymbol("NWS", service), SymbolUtil.normalizeSymbol("OSH", service), SymbolUtil.normalizeSymbol("QAN", service), SymbolUtil.normalizeSymbol("RIO", service), SymbolUtil.normalizeSymbol("STO", service), SymbolUtil.normalizeSymbol("WOW", service));
  }

  /**
   * Only the first contract seen for each underlying is kept, so the input order decides which
   * symbol stands for that underlying. Contracts whose category differs from cat are skipped
   * before the duplicate check, so they never block a later match. A null underlying is tracked
   * like any other value.
   */
  protected NamedEntries createSymbolListFromContracts(String name, List<ContractEntry> contracts, Enums.FuturesCategory cat) {
    NamedEntries entries = new NamedEntries(name);
    List seen = new ArrayList();
    for(ContractEntry entry : contracts) {
      if (entry.getCategory() != cat) continue;
      // List.contains makes this quadratic in the number of contracts. That is acceptable for
      // short contract tables.
      if (seen.contains(entry.getUnderlying())) continue;
      entries.addEntries(entry.getSymbol());
      seen.add(entry.getUnderlying());
    }
    return entries;
  }

  protected NamedEntries createGroup(String name, List<ContractEntry> contracts, Enums.FuturesCategory cat) {
    return createSymbolListFromContracts(name, contracts, cat);
  }

  protected NamedEntries categorySymbols(String name, List<ContractEntry> contracts, Enums.FuturesCategory cat) {
    return createSymbolListFromContracts(name, contracts, cat);
  }

  protected NamedEntries createFuturesCategory(String name, List<ContractEntry> contracts, Enums.FuturesCategory cat) {
    return createSymbolListFromContracts(name, contracts, cat);
  }

  protected NamedEntries createFuturesGroup(String name, List<ContractEntry> contracts, Enums.FuturesCategory cat) {
    return createSymbolListFromContracts(name, contracts, cat);
  }

  protected List getCommonCategories() { return getDefaultSymbolLists(); }

  // Lookups and shared lists that the services build their own lists from.
  protected String getString(String key) { return format(key); }
  protected String getMessage(String key) { return format(key); }
  protected String get(String key) { return format(key); }
  public TableColumnInfo[] getStandardColumns() { return getQuoteColumns(); }
  public TableColumnInfo[] getQuoteColumns() { return getDefaultQuoteColumns(); }
  public TableColumnInfo[] getInstrumentColumns() { return defaultInstrumentColumns(); }
  protected InstrumentInfo instrument(String symbol, String descr, String exchange, double minTick) { return createInstrument(symbol, descr, exchange, minTick); }
  protected NamedEntries createCategory(String name, List contracts, Enums.FuturesCategory cat) { return createSymbolListFromContracts(name, contracts, cat); }
  protected List getCommonGroups() { return getDefaultSymbolLists(); }
  protected List getBaseInstrumentGroups() { return getDefaultSymbolLists(); }
  protected List getBaseSymbolLists() { return getDefaultSymbolLists(); }
  protected List getCommonWatchLists() { return getDefaultSymbolLists(); }
  /** The NYSE and then the NASDAQ listings. */
  protected List getStandardInstruments() {
    List list = new ArrayList();
    list.addAll(getNyseInstruments());
    list.addAll(getNasdaqInstruments());
    return list;
  }
  protected List getSupplementalInstruments() { return getAdditionalSymbols(); }
  protected List getSharedSymbolDefinitions() { return getStandardInstruments(); }
  protected List getExtraSymbolDefinitions() { return getSupplementalInstruments(); }

  protected InstrumentInfo createInstrument(String symbol, String descr, String exchange, double minTick) {
    return createCrypto(symbol, descr, exchange, minTick);
  }

  protected InstrumentInfo toSymbol(ContractEntry entry) { return createFuture(entry); }
  protected InstrumentInfo toContractInfo(ContractEntry entry) { return createFuture(entry); }
  protected InstrumentInfo toContractItem(ContractEntry entry) { return createFuture(entry); }
  protected InstrumentInfo toInstrument(ContractEntry entry) { return createFuture(entry); }
  protected NamedEntries createWatchlistGroup(String name, List contracts, Enums.FuturesCategory cat) { return createSymbolListFromContracts(name, contracts, cat); }

  protected InstrumentInfo createCurrency(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createForex(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo createScaledCurrency(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createForexScaled(String symbol, String descr, String exchange, double minTick, double maxTick, double multiplier) {
    return createScaledForex(symbol, descr, exchange, minTick, maxTick, multiplier);
  }

  protected InstrumentInfo createMetalInstrument(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createMetal(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo createPreciousMetal(String symbol, String descr, String exchange, double minTick, double maxTick) {
    return createPreciousMetalSimple(symbol, descr, exchange, minTick, maxTick);
  }

  protected InstrumentInfo createStockSymbol(String symbol, String descr, String currency, String exchange) {
    return createStock(symbol, descr, currency, exchange);
  }

  protected InstrumentInfo createStockInstrument(String symbol, String descr, String currency, String exchange) {
    return createStock(symbol, descr, currency, exchange);
  }

  protected InstrumentInfo createEtf(String symbol, String descr, String currency, String exchange) {
    return createEtfInstrument(symbol, descr, currency, exchange);
  }

  /**
   * Market internals (advancing issues, TICK, TRIN): an indicator laid out like createStock, with
   * the multiplier as its price multiplier.
   */
  protected InstrumentInfo createSymbol(String symbol, String descr, String currency, String exchange, double multiplier) {
    return createTypedInstrumentRange(symbol, symbol, descr, currency, exchange, Enums.InstrumentType.INDICATOR, .01, .01, multiplier);
  }

  protected InstrumentInfo createInstrument(String underlying, String symbol, String descr, String currency, String exchange, Enums.InstrumentType type, double minTick, double maxTick, double priceMultiplier, double lastTradeMultiplier) {
    return createInstrumentFull(underlying, symbol, descr, currency, exchange, type, minTick, maxTick, priceMultiplier, lastTradeMultiplier);
  }

  /**
   * Only BARCHART gets the suffix. For example, "BHP" becomes "BHP.AX". Every other service
   * receives the bare symbol unchanged.
   */
  protected String qualifySymbol(String symbol, Enums.ServiceType type) {
    if (type == Enums.ServiceType.BARCHART)
      return symbol + ".AX";
    return symbol;
  }

  /**
   * Each symbol is qualified for the current service. Every entry is built as a STOCK in AUD on
   * exchange "ASX" with a 0.01 tick.
   */
  protected List getAsxInstruments() {
    Enums.ServiceType service = getServiceType();
    List list = new ArrayList();
    list.add(createStock(qualifySymbol("AAC", service), "Australian Agricultural Company Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AAC", service), "Australian Agricultural Company Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AAD", service), "Ardent Leisure Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AAX", service), "Ausenco Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ABC", service), "Adelaide Brighton Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ABP", service), "Abacus Property Grp. Units/Ord Stapled", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ABY", service), "Aditya Birla Minerals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ACR", service), "Acrux Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ADU", service), "Adamus Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AGO", service), "Atlas Iron Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AIX", service), "Australian Infrastr. Units/Ordinary", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AJA", service), "Astro Jap Prop Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ALD", service), "Allied Gold Mining PLC", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ALK", service), "Alkane Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ALL", service), "Aristocrat Leisure Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ALS", service), "Alesco Corporation Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ALZ", service), "Australand Property Stapled Security", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AMC", service), "Amcor Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AMP", service), "AMP Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AMX", service), "Ampella Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ANG", service), "Austin Engineering Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ANN", service), "Ansell Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ANZ", service), "ANZ Banking Grp Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("APA", service), "APA Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("APN", service), "PN News & Media Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("APZ", service), "Aspen Group Ord/Units Stapled", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AQA", service), "Aquila Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AQG", service), "Alacer Gold Corp.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AQP", service), "Aquarius Platinum Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ARP", service), "Arb Corporation Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ARU", service), "Arafura Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ASB", service), "Austal Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ASL", service), "Ausdrill Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ASX", service), "ASX Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AUN", service), "Austar United Communications Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AUT", service), "Aurora Oil & Gas Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AWC", service), "Alumina Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AWE", service), "AWE Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("AZT", service), "Aston Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BBG", service), "Billabong International Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BDR", service), "Beadell Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BEN", service), "Bendigo And Adelaide Bank Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BHP", service), "BHP Billiton Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BKN", service), "Bradken Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BLD", service), "Boral Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BLY", service), "Boart Longyear Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BND", service), "Bandanna Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BOQ", service), "Bank Of Queensland Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BOW", service), "BOW Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BPT", service), "Beach Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BRM", service), "Brockman Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BSL", service), "Bluescope Steel Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BTA", service), "Biota Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BWP", service), "BWP Trust Ordinary Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("BXB", service), "Brambles Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CAB", service), "Cabcharge Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CAH", service), "Catalpa Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CBA", service), "Commonwealth Bank Of Australia.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CCL", service), "Coca-Cola Amatil Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CCP", service), "Credit Corp Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CCV", service), "Cash Converters International", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CDI", service), "Challenger Div.Pro. Stapled Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CDU", service), "Cudeco Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CER", service), "Centro Retail Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CFE", service), "Cape Lambert Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CFU", service), "Ceramic Fuel Cells Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CFX", service), "CFS Retail Property Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CGF", service), "Challenger Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CHC", service), "Charter Hall Group Stapled Us Prohibit.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CIF", service), "Challenger Infrast. Stapled Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CLO", service), "Clough Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CNX", service), "Carbon Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("COH", service), "Cochlear Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("COK", service), "Cockatoo Coal Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CPA", service), "Commonwealth Prop Ordinary Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CPB", service), "Campbell Brothers Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CPL", service), "Coalspur Mines Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CPU", service), "Computershare Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CQO", service), "Charter Hall Office Unit", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CQR", service), "Charter Hall Retail Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CRZ", service), "Carsales.Com Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CSL", service), "CSL Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CSR", service), "CSR Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CSV", service), "CSG Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CTX", service), "Caltex Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CVN", service), "Carnarvon Petroleum Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("CWN", service), "Crown Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DCG", service), "Decmil Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DJS", service), "David Jones Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DLX", service), "Duluxgroup Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DML", service), "Discovery Metals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DOW", service), "Downer Edi Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DTE", service), "Dart Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DUE", service), "Duet Group Stapled Us Prohibit.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("DXS", service), "Dexus Property Group Stapled Units", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("EAU", service), "Eldorado Gold Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("EGP", service), "Echo Entertainment Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("EHL", service), "Emeco Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ELD", service), "Elders Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ELM", service), "Elemental Minerals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ENV", service), "Envestra Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ERA", service), "Energy Resources Of Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ESG", service), "Eastern Star Gas Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("EWC", service), "Energy World Corporation Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("EXT", service), "Extract Resources Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FBU", service), "Fletcher Building Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FGE", service), "Forge Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FKP", service), "FKP Property Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FLT", service), "Flight Centre Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FMG", service), "Fortescue Metals Group Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FML", service), "Focus Minerals Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FMS", service), "Flinders Mines Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FWD", service), "Fleetwood Corporation Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FXJ", service), "Fairfax Media Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("FXL", service), "Flexigroup Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GBG", service), "Gindalbie Metals Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GCL", service), "Gloucester Coal Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GFF", service), "Goodman Fielder Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GGG", service), "Greenland Minerals And Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GMG", service), "Goodman Group Stapled Us Prohibit.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GNC", service), "Graincorp Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GNS", service), "Gunns Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GPT", service), "GPT Group Stapled Sec.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GRR", service), "Grange Resources Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GRY", service), "Gryphon Minerals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GUD", service), "G.U.D. Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GWA", service), "GWA Group Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("GXY", service), "Galaxy Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HDF", service), "Hastings Diversified Stapled Security", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HGG", service), "Henderson Group PLC.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HIG", service), "Highlands Pacific Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HIL", service), "Hills Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HST", service), "Hastie Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HUN", service), "Hunnu Coal Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HVN", service), "Harvey Norman Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("HZN", service), "Horizon Oil Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IAG", service), "Insurance Australia Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IAU", service), "Intrepid Mines Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IDL", service), "Industrea Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IFL", service), "Ioof Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IFN", service), "Infigen Energy Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IGO", service), "Independence Group NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IGR", service), "Integra Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IIN", service), "Iinet Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ILU", service), "Iluka Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IMD", service), "Imdex Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IMF", service), "IMF (Australia) Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IOF", service), "Investa Office Fund Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IPL", service), "Incitec Pivot Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IRE", service), "Iress Market Technology Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IRN", service), "Indophil Resources NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IVA", service), "Ivanhoe Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("IVC", service), "Invocare Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("JBH", service), "JB Hi-Fi Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("JHX", service), "James Hardie Industries Se", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("KAR", service), "Karoon Gas Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("KCN", service), "Kingsgate Consolidated Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("KMD", service), "Kathmandu Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("KRM", service), "Kingsrose Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("KZL", service), "Kagara Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("LLC", service), "Lend Lease Group Unit/Ord Stapled", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("LNC", service), "Linc Energy Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("LYC", service), "Lynas Corporation Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MAH", service), "Macmahon Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MBN", service), "Mirabela Nickel Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MCC", service), "Macarthur Coal Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MCE", service), "Matrix Composites & Engineering Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MCR", service), "Mincor Resources NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MDL", service), "Mineral Depos Ds Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MGR", service), "Mirvac Group Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MGX", service), "Mount Gibson Iron Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MIN", service), "Mineral Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MML", service), "Medusa Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MMS", service), "Mcmillan Shakespeare Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MMX", service), "Murchison Metals Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MNC", service), "Metminco Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MND", service), "Monadelphous Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MPO", service), "Molopo Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MQA", service), "Macquarie Atlas Roads Group", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MQG", service), "Macquarie Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MRM", service), "Mermaid Marine Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MSB", service), "Mesoblast Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MTS", service), "Metcash Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MTU", service), "M2 Telecommunications Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("MYR", service), "Myer Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NAB", service), "National Australia Bank Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NCM", service), "Newcrest Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NFE", service), "Northern Iron Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NUF", service), "Nufarm Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NVT", service), "Navitas Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NWH", service), "NRW Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NWS", service), "News Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("NXS", service), "Nexus Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OGC", service), "Oceanagold Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OKN", service), "Oakton Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OMH", service), "Om Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ORG", service), "Origin Energy Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ORI", service), "Orica Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OSH", service), "Oil Search Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OST", service), "Onesteel Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("OZL", service), "Oz Minerals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PAN", service), "Panoramic Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PBG", service), "Pacific Brands Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PDN", service), "Paladin Energy Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PLA", service), "Platinum Australia Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PMV", service), "Premier Investments Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PNA", service), "Panaust Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PPT", service), "Perpetual Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PRG", service), "Programmed Maintenance Services Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PRR", service), "Prima Biomed Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PRU", service), "Perseus Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PRY", service), "Primary Health Care Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PTM", service), "Platinum Asset Management Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("PXS", service), "Pharmaxis Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("QAN", service), "Qantas Airways Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("QBE", service), "QBE Insurance Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("QRN", service), "QR National Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("QUB", service), "Qube Logistics Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("REA", service), "REA Group Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RHC", service), "Ramsay Health Care Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RIO", service), "RIO Tinto Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RMD", service), "Resmed Inc", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RMS", service), "Ramelius Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("ROC", service), "ROC Oil Company Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RRL", service), "Regis Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RSG", service), "Resolute Mining Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("RXM", service), "Rex Minerals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SAI", service), "SAI Global Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SAR", service), "Saracen Mineral Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SBM", service), "ST Barbara Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SDL", service), "Sundance Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SDM", service), "Sedgman Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SEK", service), "Seek Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SFR", service), "Sandfire Resources NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SGM", service), "Sims Metal Management Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SGN", service), "STW Communications Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SGP", service), "Stockland Units/Ord Stapled", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SGT", service), "Singapore Telecommunications Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SHL", service), "Sonic Healthcare Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SIP", service), "Sigma Pharmaceuticals Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SKE", service), "Skilled Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SKI", service), "Spark Infrastructure Stapled Note & Unit", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SLR", service), "Silver Lake Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SLX", service), "Silex Systems Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SMX", service), "SMS Management & Technology Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SPL", service), "Starpharma Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SPN", service), "SP Ausnet Stapled Securities", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SPT", service), "Spotless Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SRQ", service), "Straits Resources Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SSN", service), "Samson Oil & Gas Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("STB", service), "South Boulder Mines Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("STO", service), "Santos Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SUL", service), "Super Retail Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SVW", service), "Seven Group Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SWM", service), "Seven West Media Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("SXL", service), "Southern Cross Media Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TAH", service), "Tabcorp Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TAP", service), "TAP Oil Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TCL", service), "Transurban Group Triple Stapled Sec.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TEL", service), "Telecom Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TEN", service), "TEN Network Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TGA", service), "Thorn Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TGR", service), "Tassal Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TGS", service), "Tiger Resources Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TGZ", service), "Teranga Gold Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TLS", service), "Telstra Corporation Limited.", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TOL", service), "Toll Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TOX", service), "TOX Free Solutions Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TPI", service), "Transpacific Industries Group Ltd", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TPM", service), "TPG Telecom Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TRS", service), "The Reject Shop Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TRY", service), "Troy Resources NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TSE", service), "Transfield Services Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TTS", service), "Tatts Group Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("TWE", service), "Treasury Wine Estates Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("UGL", service), "UGL Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("UNS", service), "Unilife Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("VBA", service), "Virgin Blue Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WBC", service), "Westpac Banking Corporation", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WDC", service), "Westfield Group Ord/Unit Stapled Sec", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WEC", service), "White Energy Company Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WES", service), "Wesfarmers Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WHC", service), "Whitehaven Coal Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WOR", service), "Worleyparsons Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WOW", service), "Woolworths Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WPL", service), "Woodside Petroleum Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WRT", service), "Westfield Retail TST Unit Stapled", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WSA", service), "Western Areas NL", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WTF", service), "Wotif.Com Holdings Limited", "AUD", "ASX"));
    list.add(createStock(qualifySymbol("WTP", service), "Watpac Limited", "AUD", "ASX"));
    return list;
  }

  protected List getNyseInstruments() {
    return buildNyseInstruments("NYSE");
  }

  /**
   * The exchange name is a parameter, so subclasses can reuse the same symbols under another
   * exchange label. Symbols are normalized per service, and each entry is a USD stock with a 0.01
   * tick.
   */
  protected List buildNyseInstruments(String exchange) {
    Enums.ServiceType service = getServiceType();
    List list = new ArrayList();
    list.add(createStock(SymbolUtil.normalizeSymbol("AEO", service), "American Eagle Outfitters", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("DECK", service), "Deckers Outdoors", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("DE", service), "Deere Co.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("FCX", service), "Freeport-McMoRan Copper & Gold Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("FDX", service), "Fed Ex", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("GS", service), "Goldman Sachs", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("HAL", service), "Halliburton", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("HD", service), "Home Depot", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("HES", service), "Hess Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("CRM", service), "Salesforce Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("DELL", service), "Dell Technologies Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("JNJ", service), "Johnson & Johnson", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("JPM", service), "JPMorgan Chase & Co", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("KO", service), "Coca-Cola, Co.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("LOW", service), "Lowes Companies", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("LLY", service), "Eli Lily And Co", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("MA", service), "Mastercard Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("MRK", service), "Merck & Co Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("PFE", service), "Pfizer Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("PG", service), "Proctor & Gamble Co", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("PBR", service), "Petro Brasileiro Petrobas", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("PHM", service), "Pulte Group", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("RIG", service), "Transocean", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("UA", service), "Under Armor, Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("VLO", service), "Valero Energy Corp.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("XOM", service), "Exxon Mobile", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("AXP", service), "American Express", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("BAC", service), "Bank Of America Corp", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("CAT", service), "Caterpillar Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("USB", service), "US Bancorp", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("BRK.A", service), "Berkshire Hathaway", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("BRK.B", service), "Berkshire Hathaway", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("IBM", service), "International Business Machines", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("HPQ", service), "Hewlett-Packard Co", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("WMT", service), "Walmart", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("DIS", service), "Walt Disney Company", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("GE", service), "General Electric", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("MCD", service), "McDonalds Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("MAN", service), "ManpowerGroup", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("C", service), "Citigroup Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("F", service), "Ford Motor Company", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TM", service), "Toyota Motor Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("ORCL", service), "Oracle Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("HMC", service), "Honda Motor Co Ltd", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("T", service), "AT&T", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TSM", service), "Taiwan Semiconductor Mfg. Co. Ltd.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("UBER", service), "Uber Technologies Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("UNH", service), "UnitedHealth Group Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("V", service), "Visa Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("SNOW", service), "Snowflake Inc", "USD", exchange));
    return list;
  }

  protected List getNasdaqInstruments() {
    return buildNasdaqInstruments("NASDAQ");
  }

  /**
   * Like buildNyseInstruments, the exchange label comes from the caller, and each symbol is
   * normalized for the current service.
   */
  protected List buildNasdaqInstruments(String exchange) {
    Enums.ServiceType service = getServiceType();
    List list = new ArrayList();
    list.add(createStock(SymbolUtil.normalizeSymbol("ADBE", service), "Adobe Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("AMD", service), "Advanced Micro Devices Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("AVGO", service), "Broadcom Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("NVDA", service), "NVIDIA Corp", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("META", service), "Meta Platforms Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("PYPL", service), "PayPal Holdings Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TSLA", service), "Tesla Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("BIDU", service), "Baidu Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("COST", service), "Costco", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("CSX", service), "CSX Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("FSLR", service), "First Solar", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("LULU", service), "Lululemon Athletica Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("NFLX", service), "Netflix, Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("QCOM", service), "Qualcomm, Inc.", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("SBUX", service), "Starbucks Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TXN", service), "Texas Instruments", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("WYNN", service), "Wynn Resorts, Limited", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("QQQ", service), "PowerShares QQQ Trust", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("AAPL", service), "Apple Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("MSFT", service), "Microsoft Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("EBAY", service), "eBay Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("GOOGL", service), "Google Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("CSCO", service), "Cisco Systems Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("INTC", service), "Intel Corporation", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("AMZN", service), "Amazon.com Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TSLA", service), "Tesla Inc", "USD", exchange));
    list.add(createStock(SymbolUtil.normalizeSymbol("TLT", service), "iShares 20 Plus Year Treasury Bond ETF", "USD", exchange));
    return list;
  }

  /**
   * This wraps the label and value in a new pair without any formatting.
   */
  protected NameValuePair createNameValuePair(String label, String value) {
    return new NameValuePair(label, value);
  }

  // Other names that callers and subclasses use for the members above; each one hands on to the
  // member it stands for, so a subclass may override either name.

  /** Instrument types supported by the service. */
  public Enums.InstrumentType[] getInstrumentTypes() { return getSupportedInstrumentTypes(); }
  public Enums.InstrumentType[] getSupportedInstrumentTypes() { return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX}; }
  public boolean supportsInstrumentType(Enums.InstrumentType type) { return supportsType(type); }
  public boolean supportsFutures() { return supportsType(Enums.InstrumentType.FUTURE); }

  /** The trading hours of instruments follow the service's own feed. */
  public boolean usesFxcm() { return isFXCM(); }
  public boolean usesFxcmCash() { return isFXCM(); }
  public boolean usesIbForex() { return isIB(); }
  public boolean usesTsForex() { return isTradeStation(); }
  public boolean usesSolnofen() { return isSolnofen(); }
  public boolean usesForexFeed() { return isForex(); }

  public boolean isLoginRequired() { return requiresLogin(); }
  public boolean isTradingEnabled() { return supportsOrderEntry(); }
  public boolean supportsOrderEntry() { return supportsTrading(); }
  public boolean supportsOrderPlacement() { return isTradingEnabled(); }
  /** Milliseconds to wait after login before accounts and orders are loaded; 0 loads at once. */
  public long getLoadDelay() { return 0; }
  public boolean isDelayedLoad() { return getLoadDelay() > 0; }
  public List<InstrumentInfo> getInstrumentInfos() { return getInstrumentList(); }
  public List getInstruments() { return getInstrumentDefinitions(); }
  public List getDefaultInstruments() { return new ArrayList(); }
  public boolean isExpiredAllowed() { return supportsExpiry(); }
  public boolean isOrderTypeSupported(Enums.InstrumentType type, OrderType orderType) { return false; }
  public OrderType[] getSupportedOrderTypes(MWInstrument inst) { return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL}; }

  public boolean supportsHistoricalData() { return isHistoricalDataSupported(); }
  public boolean supportsHistoricalData(MWInstrument inst) { return supportsHistoricalData() && supportsInstrument(inst); }
  public boolean supportsHistoricalBars() { return supportsHistory(); }
  public boolean supportsHistory(MWInstrument inst) { return supportsHistory() && supportsInstrument(inst); }
  public boolean supportsMarketData() { return supportsRealtimeQuotes(); }
  public boolean supportsRealtimeQuotes() { return isMarketDataSupported(); }
  public boolean supportsStreaming() { return isStreamingSupported(); }
  public boolean supportsRealtime() { return supportsStreaming(); }
  public boolean supportsRealTime(MWInstrument inst) { return supportsRealtime() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsMarketDepth() { return isBookEnabled(); }
  public boolean supportsMarketDepth(MWInstrument inst) { return supportsMarketDepth() && supportsInstrument(inst); }
  public boolean supportsTickData(MWInstrument inst) { return true; }
  public boolean supportsExtendedHours(MWInstrument inst) { return supportsExtendedHours(); }
  /** Data outside the regular session for the instrument (any instrument when null). */
  public boolean hasExtendedData(MWInstrument inst) { return supportsExtendedHours(inst); }
  /** The service streams quotes and serves the instrument; a null instrument asks about the service alone. */
  public boolean supportsQuotes(MWInstrument inst) { return supportsQuotes() && (inst == null || supportsInstrument(inst)); }
  public boolean hasRealtimeQuotes(MWInstrument inst) { return supportsQuotes(inst); }
  public boolean supportsFundamentals(MWInstrument inst) { return supportsFundamentals() && (inst == null || supportsInstrument(inst)); }
  public boolean hasHistoricalPrices(MWInstrument inst) { return supportsHistory() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsPartialFills(MWInstrument inst) { return supportsPartialFills(); }
  public boolean supportsOcoOrders(Account account) { return supportsOcoOrders(); }
  /** Orders can be sent through the service. */
  public boolean isOrderCapable() { return supportsTrading() && supportsOrders(); }
  public boolean isOptionable(MWInstrument inst) { return supportsOptions() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsOptionChains() { return supportsOptionData(); }

  public boolean supportsAccounts() { return supportsAccount(); }
  public boolean supportsMultipleAccounts() { return isMultipleAccountsSupported(); }
  public boolean supportsMultiAccount() { return supportsMultipleAccounts(); }
  public boolean validateAccounts(List<Account> accts) { return acceptsAccounts(accts); }
  public boolean supportsBracketOrders() { return isBracketOrderSupported(); }
  public boolean supportsTrailingStops() { return false; }
  public boolean supportsShortSelling() { return false; }
  public boolean supportsShortSelling(MWInstrument inst) { return supportsShorting() && isTradable(inst); }
  public boolean supportsModify() { return supportsReplace(); }
  public boolean supportsOrderRouting() { return true; }
  public boolean supportsTradeRoutes() { return supportsOrderRoute(); }
  public boolean supportsTradeHistory() { return supportsOrderHistory(); }
  public boolean allowsHedging() { return false; }
  public boolean allowsNetting() { return supportsNetPositions(); }
  public boolean isSimulated() { return isSimulatedTrading(); }
  /** True if the service takes stop orders for some instrument type. */
  public boolean supportsStops() {
    for (Enums.InstrumentType t : getInstrumentTypes()) if (supportsOrderType(t, OrderType.STP)) return true;
    return false;
  }
  public boolean supportsStopLoss() { return supportsStops(); }

  public TIF[] getTimeInForces(MWInstrument inst, OrderType type) { return new TIF[] {TIF.DAY, TIF.GTC}; }
  public TIF[] getTimeInForce(MWInstrument inst, OrderType type) { return getTifOptions(inst, type); }
  public TIF[] getTIFs(MWInstrument inst, OrderType type) { return getSupportedTIFs(inst, type); }
  public TIF[] getTifs(MWInstrument inst, OrderType type) { return getTIFs(inst, type); }

  public String getLoginMessageKey() { return loginMessageKey(); }
  public String loginMessageKey() { return "MSG_LOGIN"; }
  public String getUsernameLabelKey() { return "LBL_USERNAME"; }
  public String getPasswordLabelKey() { return "LBL_PASSWORD"; }
  public String getJwtNameLabelKey() { return "LBL_JWT_NAME"; }
  public String getJwtKeyLabelKey() { return "LBL_JWT_PRIVATE_KEY"; }
  public String getApiKeyLabelKey() { return "LBL_API_KEY"; }
  public String getApiSecretLabelKey() { return "LBL_API_SECRET"; }
  public String getServerLabelKey() { return "LBL_SERVER"; }
  public String getFirmLabelKey() { return "LBL_FIRM"; }
  public String getLocationLabelKey() { return "LBL_LOCATION"; }
  public String getSystemLabelKey() { return "LBL_SYSTEM"; }
  public String getConnectionTypeLabelKey() { return "LBL_CONNECTION"; }

  public String[] getSymbols() { return getDefaultSymbols(); }
  public TableColumnInfo[] getTableColumns() { return getInstrumentColumns(); }
  public TableColumnInfo[] getTickerColumns() { return getQuoteColumns(); }
  public TableColumnInfo[] getDefaultColumns() { return getQuoteColumns(); }
  public TableColumnInfo[] getDefaultCallColumns() { return Columns.CallPut.CALL_COLS; }
  public TableColumnInfo[] getDefaultPutColumns() { return Columns.CallPut.PUT_COLS; }
  public List getSymbolLists() { return getSymbolGroups(); }
  public List getSymbolGroups() { return getInstrumentGroups(); }
  public List getWatchlistGroups() { return getWatchLists(); }
  public List getNamedEntries() { return getSymbolLists(); }
  public String getName() { return getLabel(); }
  public String getDisplayName() { return getLabel(); }
  public Enums.ServiceType getType() { return getServiceType(); }
  /** The service describes itself: its type and the instruments it supports. */
  public AbstractService getInfo() { return this; }
  /** Looks the instrument up through the connected service of this type; null when none is connected. */
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange) {
    for (com.melsanex.platform.service.ServiceConnection conn : com.melsanex.platform.service.ServiceManager.getConnectedConnections())
      if (conn.getServiceType() == getServiceType() && conn.getEvent() != null)
        return conn.getEvent().findInstrument(symbol, type, currency, exchange);
    return null;
  }
  public String getDemoLoginUrl() { return getDemoUrl(); }
  public List getWatchLists() { return getDefaultWatchLists(); }
  /** The quote columns as a list. */
  public List getColumns() { return new ArrayList(java.util.Arrays.asList(getQuoteColumns())); }

  // The fields of the login form: a service asks for a user name and password unless it says
  // otherwise, and for the other fields only when it offers choices for them.
  public boolean supportsUsername() { return true; }
  public boolean supportsPassword() { return true; }
  public boolean requiresPassword() { return supportsPassword(); }
  public boolean supportsJwt() { return false; }
  public boolean supportsApiKey() { return false; }
  public boolean isApiKeyRequired() { return supportsApiKey(); }
  public boolean supportsApiSecret() { return supportsApiKey(); }
  public boolean supportsFirm() { return false; }
  /** Servers the user picks from at login; none by default. */
  public List getServers() { return new ArrayList(); }
  public boolean hasServers() { return !Util.isEmpty(getServers()); }
  public List getServerOptions() { return getServers(); }
  public boolean supportsServer() { return hasServers(); }
  public String getServerList() { return getServerLabel(); }
  /** Locations (gateways) the user picks from at login; none by default. */
  public List<String> getLocations() { return getLocationNames(); }
  public boolean supportsLocation() { return !Util.isEmpty(getLocations()); }
  public String getDefaultLocation() { List<String> l = getLocations(); return Util.isEmpty(l) ? null : l.get(0); }
  /** Systems offered at a location; none by default. */
  public List<String> getSystemsFor(String location) { return getSystemNames(location); }
  public String getDefaultSystem() { List<String> l = getSystemsFor(getDefaultLocation()); return Util.isEmpty(l) ? null : l.get(0); }
  /** Connection types the user picks from at login; none by default. */
  public List getConnectionTypes() { return getLoginTypes(); }
  public boolean supportsConnectionType() { return !Util.isEmpty(getConnectionTypes()); }
  /** The form can test its connection unless the service logs in through its own dialog (see isInteractive). */
  public boolean hasTestButton() { return !isInteractive(); }
  /** A trading service's form offers the advanced settings: other connections for its real-time and historical data. */
  public boolean hasAdvancedButton() { return supportsTrading(); }
  /** The free demo of a FenlaBex service is asked for through the FenlaBex trial form. */
  public boolean isFenlabexTrial() { return isFenlabex(); }
  /** The free demo of a CQG service is asked for through the CQG trial form at the type's demo address. */
  public boolean isCqgTrial() { return isCQG(); }

  public boolean supportsPositionRequest() { return supportsPositions(); }
  public boolean supportsPositionUpdates() { return supportsPositions(); }
  public boolean supportsBalanceRequest() { return supportsAccountInfo(); }
  public boolean supportsCombinedOrders() { return supportsBrackets(); }
  public boolean supportsChildOrders() { return supportsBrackets(); }
  public boolean isServerSideBrackets() { return supportsBrackets(); }
  public boolean isServerSideOco() { return supportsOco(); }
  public boolean isOcaEnabled() { return supportsOco(); }
  /** Without a cancel-all request of its own the service has its orders cancelled one by one. */
  public boolean isLocalCancelAll() { return !supportsCancelAll(); }
  public boolean isKeepAliveEnabled() { return isStreaming(); }
  /** A child order that the service keeps attached to its parent is adjusted with it there. */
  public boolean handlesChildAdjustments() { return isServerSideBrackets(); }
  public boolean isSubmitParentOnly() { return isServerSideBrackets(); }
  /** Whether moving an order's trigger price moves its children's triggers by the same amount. */
  public boolean isAdjustTrigger() { return false; }
  /** A service that logs in through its own dialog (a web or OAuth login) rather than the login dialog. */
  public boolean isInteractive() { return false; }
  /** Whether each order sent gets a new random tag, rather than keeping the tag it has. */
  public boolean useUuidTags() { return false; }
  /** A service that finds child orders by their tag keeps the OCA id of its responses as they are. */
  public boolean usesTagFallback() { return false; }
  /** The instruments whose tickers are refreshed after a connect: the service's own list. */
  public List<InstrumentInfo> getCachedInstruments() { return getInstrumentList(); }
  public boolean allowExpiredTickers() { return isExpiredAllowed(); }
  /** Whether the depth book of an expired instrument may be requested. */
  public boolean allowExpiredBooks() { return false; }
  /** Offered in the list of services unless a subclass hides it. */
  public boolean isHidden() { return false; }
  /** The message shown at the top of the login form. */
  public String getDescriptionKey() { return getLoginMessage(); }
  public List getInstrumentGroups() { return getDefaultInstrumentGroups(); }
  public int[] getChartTimeframes(MWInstrument inst) { return getHistoryIntervals(inst); }
  public int[] getHistoryIntervals(MWInstrument inst) { return getHistoricalIntervals(inst); }
  public boolean supportsHistoricalBars(MWInstrument inst) { return supportsHistory(inst); }
  public boolean isHistoricalDataSupported() { return isHistorySupported(); }
  public boolean isOrderModifySupported() { return supportsOrderModification(); }
  public boolean supportsReplace() { return isOrderModifySupported(); }
  public boolean supportsOcoOrders() { return supportsBrackets(); }
  public boolean supportsOco() { return supportsOcoOrders(); }
  public boolean supportsStopOrders() { return supportsStops(); }
  public boolean supportsRealtimeBars() { return supportsRealtime(); }
  public boolean supportsTicks() { return supportsHistory(); }
  public boolean supportsBalances() { return supportsAccountBalances(); }
  public boolean supportsAccountBalances() { return isBalanceEnabled(); }
  public boolean supportsDemo() { return !Util.isEmpty(getDemoUrl()); }
  public boolean isShortable(MWInstrument inst) { return supportsShortSelling(inst); }
  public boolean isQuotable(MWInstrument inst) { return supportsQuotes() && supportsInstrument(inst); }
  public String[] getSampleSymbols() { return getDefaultSymbols(); }
  /** Account kinds offered at login (for example demo and live); none by default. */
  public List getAccountTypes() { return new ArrayList(); }
  /** Trading environments offered at login; none by default. */
  public List getEnvironments() { return new ArrayList(); }
  /** Order parameters that order presets start from; none by default. */
  public List getOrderParams() { return getDefaultOrderParams(); }
  public List getDefaultOrderParams() { return getInstrumentSpecs(); }
  /**
   * The exchanges of the service's instruments as symbol and description pairs, in the order first
   * seen; the description is left empty.
   */
  public List getExchanges() {
    List exchanges = new ArrayList();
    List<String> seen = new ArrayList<>();
    for (InstrumentInfo info : getInstrumentList()) {
      String ex = info.getExchange();
      if (Util.isEmpty(ex) || seen.contains(ex)) continue;
      seen.add(ex);
      exchanges.add(createNameValuePair(ex, ""));
    }
    return exchanges;
  }

  // Names ServiceManager asks the descriptor by, each answered from the capability it stands for.
  public boolean supportsBrokerAttached() { return isServerSideBrackets(); }
  public boolean supportsBracketTrail() { return supportsBrackets() && supportsTrailing(); }
  public boolean supportsAdvancedOrders() { return supportsBrackets(); }
  public boolean supportsAutoOrders() { return supportsAutoTrade(); }
  public boolean supportsLiveEntry() { return supportsLiveOrders(); }
  public boolean isTradingAllowed() { return isTradingEnabled(); }
  public boolean hasLiveConnection() { return supportsLiveData(); }
  public float getOrderTickSize(MWInstrument inst) { return getPriceIncrement(inst); }
  public Enums.OrderExpiry[] getExpiries(MWInstrument inst) { return getOrderExpiries(inst); }
  public boolean supportsTrades(MWInstrument inst) { return supportsTrading() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsLevel2(MWInstrument inst) { return supportsDepth() && (inst == null || supportsInstrument(inst)); }
  public boolean supportsOrderBook(MWInstrument inst) { return supportsLevel2(inst); }
  public boolean supportsHistoricalTicks(MWInstrument inst) { return supportsTickHistory(inst); }
  public boolean hasPriceHistory(MWInstrument inst) { return hasHistoricalPrices(inst); }
  public boolean hasBidAskHistory(MWInstrument inst) { return supportsBidAskBars() && (inst == null || supportsInstrument(inst)); }
  public boolean hasNoLiveFeed(MWInstrument inst) { return !hasDataFeed(inst); }
  public boolean isReplayOnly(MWInstrument inst) { return isHistoricalOnly(); }
  public List<TableColumnInfo> getOrderDisplayColumns() { return Util.list(getOrderColumns()); }
  public List<TableColumnInfo> getTradeHistoryColumnsRaw() { return Util.list(getTradeHistoryColumns()); }

  /** The currencies of the service's instruments, each once in list order; null when none gives one. */
  public String[] getCurrencies() {
    List<String> seen = new ArrayList<>();
    for (InstrumentInfo info : getInstrumentList()) {
      String currency = info.getCurrency();
      if (!Util.isEmpty(currency) && !seen.contains(currency)) seen.add(currency);
    }
    return seen.isEmpty() ? null : seen.toArray(new String[0]);
  }

  /** Instruments of the service come in more than one currency (search screens then show the currency). */
  public boolean supportsCurrency() { String[] currencies = getCurrencies(); return currencies != null && currencies.length > 1; }
  /** Some instrument of the service names a primary (home) exchange beside the exchange it routes to. */
  public boolean supportsPrimaryExchange() {
    for (InstrumentInfo info : getInstrumentList())
      if (!Util.isEmpty(info.getPrimaryExchange())) return true;
    return false;
  }
  /** The service lists the instrument types it carries, so a search can be narrowed by type. */
  public boolean supportsInstrumentTypes() { return getInstrumentTypes() != null && getInstrumentTypes().length > 0; }

  /** The service sends the book by order (each resting order of a level), as the CQG, Rithmic and DX feeds do. */
  public boolean supportsMarketByOrder(MWInstrument inst) { return (isCQG() || isRithmic() || serviceType == Enums.ServiceType.BRIVATO) && supportsLevel2(inst); }
  /** The service's book names the market makers behind each level's size, as the FenlaBex and DX feeds do. */
  public boolean supportsMarketMakers(MWInstrument inst) { return (isFenlabex() || serviceType == Enums.ServiceType.BRIVATO) && supportsLevel2(inst); }
  /** The service gives a trail's distance on the other side of its base (below it for a buy); a service that does overrides this. */
  public boolean isLegacyTrail() { return false; }
  /** The service trails without a parent from the market rather than from the position's price; a service that does overrides this. */
  public boolean isReverseTrail() { return false; }
  /** The service sends quotes with bid and ask the other way round (bid above ask); a service that does overrides this. */
  public boolean isBidAskSwapped() { return false; }


}
