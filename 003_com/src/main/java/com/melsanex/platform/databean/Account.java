/*
 * Models one trading account as an observable bean and also manages the shared set of simulated
 * accounts. Almost every setter records the previous value, stores the new one and calls notify
 * with the same key that getProperty accepts. That lets table views read values by name through
 * getProperty and format, and see changes as they happen. The static part keeps the simulated
 * account list, the single default account id, the counters behind the SIM- and RPLY- ids, and the
 * last execution request number for each service. It writes all of these to JSON with save or
 * write(File) and restores them with read. After a load, updateSimCounter should run so that new
 * SIM- ids start above any id already in use by stored positions and executions.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JsonMap;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.ui.util.ThemedStage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the raw Comparable interface, so the compareTo(Object) overload at the end casts its
 * argument and hands it to the typed compareTo(Account).
 */
public class Account extends ObservableBean implements Comparable
{
  // Public Properties
  protected String id;
  /**
   * May be blank. getAccountName then falls back to the id, but compareTo and getDisplayName read
   * this field directly.
   */
  protected String accountName;
  protected String type;
  protected String typeDesc;
  protected String status;
  protected String statusDesc;
  /**
   * Starts as USD, and createSimAccount sets it to USD again. read overwrites it from the file.
   */
  protected String baseCurrency = "USD";
  protected double balance;
  protected double statementBalance;
  protected double minimumBalance;
  /**
   * Set by calcPnl from open positions or by a caller. Together with balance it makes up
   * getNetAssetValue.
   */
  protected double unrealizedPL;
  protected boolean readOnly = false;
  protected boolean useAccountName = false; // should the account name or id be used when displaying
  /**
   * Has no setter. Only createSimAccount turns it on. When true, the account always displays its
   * name, is never masked, takes its commission setting from the static includeCommissions flag,
   * and is the only kind of account that edit opens a dialog for.
   */
  protected boolean simulatedAccount = false;
  protected boolean billing = false;
  protected boolean primary = false;
  /**
   * These broker-reported figures are only stored and announced by their setters. No code here
   * derives one from another.
   */
  private double accountValue;
  private double accountCredit;
  private double longValue;
  private double shortValue;
  private double equity;
  private double overnightBuyingPower;
  private double buyingPower;
  private double reservedBuyingPower;
  private double usedBuyingPower;
  private double optionBuyingPower;
  private double optionRequirement;
  private double stockBuyingPower;
  private double cashBalance;
  private double availableFunds;
  private double initialCashBalance;
  private double initialAccountValue;
  private double initialMarginBalance;
  private double maintenanceMargin;
  private double maintenanceExcess;
  private double maintenanceRequirement;
  private double netLiquidationValue;
  private double netEquity;
  private double openTradeEquity;
  private double marginBalance;
  private double minimumMarginBalance;
  private double initialMarginEquity;
  private double marginEquity;
  private double sessionPL;
  private double totalPL;
  private double unclearedDeposit;
  private double excessEquity;
  private double morningExcessEquity;
  private double overnightExcessEquity;
  private double marginDebit;
  private double percentEquity;
  private double marginAvailable;
  private double marginRate;
  private double marginUsed;
  private double positionValue;
  private double currentRequirement;
  private double marketValue;
  private double totalEquity;
  private double pendingCash;
  private double tradableFunds;
  private double totalMarginRequirement;
  private double accruedInterest;
  private int pendingOrders;
  private boolean hedging = false; // support long/short trading at the same time
  private boolean netOrders = false; // support net orders
  
  /**
   * An empty list means every instrument type is supported. The first addSupportedType call
   * narrows support to only the types added.
   */
  private List<Enums.InstrumentType> supportedTypes = new ArrayList<Enums.InstrumentType>();

  private String fcmId;
  private double lossLimit;
  private double open;
  private int buyLimit;
  private int sellLimit;
  private boolean dayTrading;
  /**
   * Used only by accounts that are not simulated. Simulated accounts ignore it in
   * isIncludeCommission.
   */
  protected boolean includeCommission = false;
  /**
   * getProperty returns this field directly instead of going through its getter.
   */
  private int roundTrips = 0;
  private double usdBalance = 0;
  private double cadBalance = 0;
  private int freeTradeBalance = 0;
  private boolean interestFree = false;
  private boolean longOnly = false;

  // Local Properties
  private String serviceName = null;
  /**
   * Cached in the same way as serviceName and resolved from the same connection lookup.
   */
  private Enums.ServiceType serviceType = null;
  /**
   * Shared by every Account. read clears it and puts in one account called "simulated" before it
   * looks at the file.
   */
  private static SafeList<Account> simAccounts = new SafeList<>();
  /**
   * There is only one default for the whole application. isDefault compares each account's id
   * against this value.
   */
  private static String defaultAccountId;
  private static boolean simulatedEnabled = false;
  /**
   * read sets this to false and then loads it from the file's tradeSimOnly key.
   */
  private static boolean tradeSimOnly = false; // Trading in Trade Simulator Only
  /**
   * Starts as true, but read replaces it with the value stored in the file.
   */
  private static boolean fillMarketImmediate = true;
  private static boolean includeCommissions = true;
  /**
   * Next number for SIM- ids. It is saved as idCounter, raised by updateCounter past ids already
   * in use, and set back to 1 by resetSimulatedAccount when there are at most one simulated
   * account.
   */
  private static long uniqueCounter = 1L;
  /**
   * Not saved by write, so replay ids start again from 1 in every session.
   */
  private static long uniqueReplayCounter = 1L;
  /**
   * A new String instance, so this lock object is not the same object as any interned literal.
   * Both id generators synchronize on it.
   */
  private static String ID_SYNC = new String(Util.createLockKey());
  /**
   * Maps a service id to the last execution request number. It is saved under execReqs and
   * replaced as a whole when a file that has that key is read.
   */
  private static Map<String, Long> srvcId2ExecReq = Collections.synchronizedMap(new HashMap<String, Long>());

  /**
   * Only the id is set. Every other field keeps its declared default until a setter runs.
   */
  public Account(String id)
  {
    this.id = id;
  }

  /**
   * Matches either the id or the raw accountName field. For an account with id "A1" and name
   * "Main", both "A1" and "Main" return true. A blank name does not fall back to the id here.
   */
  public boolean isAccount(String account)
  {
    if (Util.equal(account, id)) return true;
    if (Util.equal(account, this.accountName)) return true;
    return false;
  }

  /**
   * Passes null as the old value so listeners get the event even when the display text did not
   * change.
   */
  public void displayNameUpdated()
  {
    notify("displayName", null, getDisplayName());
  }

  /**
   * Base accounts report that they persist. The delete hooks do nothing because supportsDelete is
   * false.
   */
  public boolean isPersistent() { return true; }

  public boolean supportsDelete() { return false; }
  public void delete(ThemedStage stage, Runnable callback) { }
  
  /**
   * Returns false here, yet edit below still opens a dialog for simulated accounts.
   */
  public boolean supportsEdit()
  {
    return false;
  }
  
  /**
   * Only simulated accounts get the modal dialog. After it closes, accounts are refreshed unless
   * the user cancelled. The callback runs after the dialog either way, but it never runs for
   * accounts that are not simulated.
   */
  public void edit(ThemedStage stage, Runnable callback)
  {
    if (isSimulatedAccount())
    {
      AccountDialogs.AccountEditDialog dlg = new AccountDialogs.AccountEditDialog(this, false);
      dlg.showAndWait();
      if (!dlg.isCancelled()) AccountService.refresh();
      if (callback != null) callback.run();
    }
  }

  /**
   * Translates a property key into its getter so generic tables can read values by name.
   * Primitives come back boxed, and any unknown key returns null. Some keys differ from the getter
   * names, for example "replayAccount" reads isReplay and "default" reads isDefault.
   */
  @Override
  public Object getProperty(String name)
  {
    switch (name)
    {
      case "accountID": return getAccountID();
      case "accountName": return getAccountName();
      case "displayName": return getDisplayName();
      case "accountValue": return getAccountValue();
      case "accountCredit": return getAccountCredit();
      case "sessionPL": return getSessionPL();
      case "unrealizedPL": return getUnrealizedPL();
      case "totalPL": return getTotalPL();
      case "type": return getType();
      case "typeDesc": return getTypeDesc();
      case "status": return getStatus();
      case "statusDesc": return getStatusDesc();
      case "baseCurrency": return getBaseCurrency();
      case "primary": return isPrimary();
      case "default": return isDefault();
      case "billing": return isBilling();
      case "groupAccount": return isGroupAccount();
      case "simulatedAccount": return isSimulatedAccount();
      case "initialMarginBalance": return getInitialMarginBalance();
      case "marginBalance": return getMarginBalance();
      case "minimumMarginBalance": return getMinimumMarginBalance();
      case "initialMarginEquity": return getInitialMarginEquity();
      case "marginEquity": return getMarginEquity();
      case "initialCashBalance": return getInitialCashBalance();
      case "cashBalance": return getCashBalance();
      case "usdBalance": return getUsdBalance();
      case "cadBalance": return getCadBalance();
      case "initialAccountValue": return getInitialAccountValue();
      case "equity": return getEquity();
      case "totalEquity": return getTotalEquity();
      case "accruedInterest": return getAccruedInterest();
      case "netEquity": return getNetEquity();
      case "openTradeEquity": return getOpenTradeEquity();
      case "tradableFunds": return getTradableFunds();
      case "totalMarginRequirement": return getTotalMarginRequirement();
      case "overnightBuyingPower": return getOvernightBuyingPower();
      case "buyingPower": return getBuyingPower();
      case "reservedBuyingPower": return getReservedBuyingPower();
      case "usedBuyingPower": return getUsedBuyingPower();
      case "optionBuyingPower": return getOptionBuyingPower();
      case "stockBuyingPower": return getStockBuyingPower();
      case "optionRequirement": return getOptionRequirement();
      case "balance": return getBalance();
      case "statementBalance": return getStatementBalance();
      case "minimumBalance": return getMinimumBalance();
      case "availableFunds": return getAvailableFunds();
      case "unclearedDeposit": return getUnclearedDeposit();
      case "marginDebit": return getMarginDebit();
      case "excessEquity": return getExcessEquity();
      case "morningExcessEquity": return getMorningExcessEquity();
      case "overnightExcessEquity": return getOvernightExcessEquity();
      case "marginAvailable": return getMarginAvailable();
      case "marginUsed": return getMarginUsed();
      case "netAssetValue": return getNetAssetValue();
      case "positionValue": return getPositionValue();
      case "longValue": return getLongValue();
      case "shortValue": return getShortValue();
      case "percentEquity": return getPercentEquity();
      case "marginRate": return getMarginRate();
      case "readOnly": return isReadOnly();
      case "maintenanceRequirement": return getMaintenanceRequirement();
      case "maintenanceMargin": return getMaintenanceMargin();
      case "maintenanceExcess": return getMaintenanceExcess();
      case "netLiquidationValue": return getNetLiquidationValue();
      case "currentRequirement": return getCurrentRequirement();
      case "marketValue": return getMarketValue();
      case "pendingCash": return getPendingCash();
      case "pendingOrders": return getPendingOrders();
      case "replayAccount": return isReplay();
      case "hedging": return isHedging();
      case "netOrders": return isNetOrders();
      case "open": return getOpen();
      case "buyLimit": return getBuyLimit();
      case "sellLimit": return getSellLimit();
      case "lossLimit": return getLossLimit();
      case "dayTrading": return isDayTrading();
      case "longOnly": return isLongOnly();
      case "interestFree": return isInterestFree();
      case "freeTradeBalance": return getFreeTradeBalance();
      case "serviceName": return getServiceName();
      case "serviceType": return getServiceType();
      case "connectionName": return getConnectionName();
      case "roundTrips": return roundTrips;
    }
    return null;
  }

  /**
   * Turns a property into display text. The property value is fetched once, and the branch is
   * chosen by which group the key belongs to.
   */
  @Override
  public String format(String property)
  {
    Object obj = getProperty(property);
    // Monetary keys are formatted with TimeFormat.format. Anything whose size is under one cent
    // shows as blank.
    if (Util.containsString(property, "initialMarginBalance", "minimumMarginBalance", "marginBalance", "initialMarginEquity",
       "marginEquity", "initialCashBalance", "cashBalance", "initialAccountValue", "accountValue", "accountCredit", "equity", "overnightBuyingPower",  
       "buyingPower", "usedBuyingPower", "reservedBuyingPower", "unrealizedPL", "balance", "statementBalance", "minimumBalance",
       "availableFunds", "sessionPL", "totalPL", "unclearedDeposit", "marginDebit",  "morningExcessEquity", "overnightExessEquity",
       "excessEquity", "marginAvailable", "marginUsed", "netAssetValue", "positionValue", "maintenanceRequirement", 
       "maintenanceMargin", "maintenanceExcess", "netLiquidationValue", "pendingCash", "accruedInterest", "totalEquity",
       "marketValue", "optionBuyingPower", "stockBuyingPower", "optionRequirement", "longValue", "shortValue", "open",
       "buyLimit", "sellLimit", "lossLimit", "cadBalance", "usdBalance", "netEquity", "openTradeEquity",
       "tradableFunds", "totalMarginRequirement"
      ))
    {
      double d = Util.toDouble(obj);
      // Example: 0.004 and -0.009 both fall inside the (-0.01, 0.01) band and show as empty, while
      // -0.02 is formatted. The d == 0 test is already covered by the band.
      return (d == 0 || (d > -.01 && d < .01)) ? "" : TimeFormat.format(d);
    }
    // Ratios are rounded to two decimals, and an exact zero shows as empty.
    if (Util.containsString(property, "percentEquity", "marginRate"))
    {
      double d = Util.toDouble(obj);
      return d == 0 ? "" : Util.formatDouble(d, 2);
    }
    // Flags are read through getBoolean and shown as Y or N.
    if (Util.containsString(property, "dayTrading", "billing", "primary", "default", "interestFree", "longOnly", "hedging"))
      return getBoolean(property) ? "Y" : "N";
    if (property == "serviceName") return getServiceName();
    // Shows an empty string instead of null when no connection has resolved the service type.
    if (property == "serviceType") return getServiceType() == null ? "" : getServiceType().toString();
    if (property == "connectionName") return getConnectionName();
    return Util.toDisplayString(obj);
  }

  /**
   * Finds the owning connection through AccountService and caches the string form of its service
   * type. Note that this is the type, not the service's own name. getConnectionName returns that
   * name.
   */
  public String getServiceName()
  {
    if (serviceName != null) return serviceName;
    ConnectionProvider cp = AccountService.findConnection(this);
    if (cp != null) serviceName = cp.getService().getType().toString();
    return serviceName;
  }

  /**
   * Resolves the type from the same connection lookup as getServiceName, but caches it separately.
   */
  public Enums.ServiceType getServiceType()
  {
    if (serviceType != null) return serviceType;
    ConnectionProvider cp = AccountService.findConnection(this);
    if (cp != null) serviceType = cp.getService().getType();
    return serviceType;
  }

  /**
   * Returns false when no connection has been found.
   */
  public boolean isIB() { return getServiceType() != null && getServiceType().isIB(); }
  
  /**
   * Not cached, so it searches the connections on every call. Returns an empty string when there
   * is no connection.
   */
  public String getConnectionName()
  {
    ConnectionProvider cp = AccountService.findConnection(this);
    return cp != null ? cp.getService().getName() : "";
  }
  
  /** Property */
  public boolean isSimulatedAccount() { return simulatedAccount; }
  /**
   * Both return false for a plain account.
   */
  public boolean isTradeCopier() { return false; }
  public boolean isReplay() { return false; }
  
  public String getAccountID() { return id; }
  /**
   * A plain account leads itself, and its id list holds only its own id.
   */
  public String getLeadAccountId() { return id; }
  public Account getLeadAccount() { return this; }
  public List<String> getAccountIds() { return Util.toList(id); }

  /** Property */
  public String getAccountName() { return Util.isBlank(accountName) ? getAccountID() : accountName; }
  
  /**
   * Sends the raw old and new names, then a displayName event, because the display text may depend
   * on the name.
   */
  public void setAccountName(String accountName)
  { 
    String prev = this.accountName;
    this.accountName = accountName;
    notify("accountName", prev, this.accountName);
    displayNameUpdated();
  }
  
  /** Property */
  public String getType() { return type; }
  /**
   * Follows the setter pattern used throughout this class: capture the previous value, assign,
   * then notify using the same key that getProperty understands.
   */
  public void setType(String type)
  {
    String prev = this.type;
    this.type = type;
    notify("type", prev, this.type);
  }

  /** Property */
  public boolean isBilling() { return billing; }
  public void setBilling(boolean billing)
  {
    boolean prev = this.billing;
    this.billing = billing;
    notify("billing", prev, this.billing);
  }
  
  /** Property */
  public boolean isPrimary() { return primary; }
  public void setPrimary(boolean primary)
  {
    boolean prev = this.primary;
    this.primary = primary;
    notify("primary", prev, this.primary);
  }

  /** Property */
  public boolean isHedging() { return hedging; }
  public void setHedging(boolean hedging)
  {
    boolean prev = this.hedging;
    this.hedging = hedging;
    notify("hedging", prev, this.hedging);
  }

  /** Property */
  public boolean isNetOrders() { return netOrders; }
  public void setNetOrders(boolean netOrders)
  {
    boolean prev = this.netOrders;
    this.netOrders = netOrders;
    notify("netOrders", prev, this.netOrders);
  }

  
  /** Property */
  public String getTypeDesc() { return typeDesc; }
  public void setTypeDesc(String typeDesc)
  {
    String prev = this.typeDesc;
    this.typeDesc = typeDesc;
    notify("typeDesc", prev, this.typeDesc);
  }

  /** Property */
  public String getStatus() { return status; }
  public void setStatus(String status)
  {
    String prev = this.status;
    this.status = status;
    notify("status", prev, this.status);
  }

  /** Property */
  public String getStatusDesc() { return statusDesc; }
  public void setStatusDesc(String statusDesc)
  {
    String prev = this.statusDesc;
    this.statusDesc = statusDesc;
    notify("statusDesc", prev, this.statusDesc);
  }

  /** Property */
  public String getBaseCurrency() { return baseCurrency; }
  public void setBaseCurrency(String baseCurrency)
  { 
    String prev = this.baseCurrency;
    this.baseCurrency = baseCurrency;
    notify("baseCurrency", prev, this.baseCurrency);
  }

  /** Balance */
  public double getBalance() { return balance; }
  /**
   * Reads the net asset value before the assignment so that the second event carries both old and
   * new values. Example: balance 1000 and unrealized 50 give 1050. After setBalance(1200) the
   * event goes from 1050 to 1250.
   */
  public void setBalance(double balance)
  { 
    double prev = this.balance;
    double nav = getNetAssetValue();
    this.balance = balance;
    notify("balance", prev, this.balance);
    notify("netAssetValue", nav, getNetAssetValue());
  }

  /** Statement Balance */
  public double getStatementBalance() { return statementBalance; }
  public void setStatementBalance(double statementBalance)
  { 
    double prev = this.statementBalance;
    this.statementBalance = statementBalance;
    notify("statementBalance", prev, this.statementBalance);
  }

  /**
   * Uses cash when it is positive and falls back to balance otherwise. Cash of 0 or -10 both
   * return the balance.
   */
  public double getRiskBalance() { return cashBalance > 0 ? cashBalance : getBalance(); }
  
  /** Minimum Balance */
  public double getMinimumBalance() { return minimumBalance; }
  public void setMinimumBalance(double minimumBalance)
  { 
    double prev = this.minimumBalance;
    this.minimumBalance = minimumBalance;
    notify("minimumBalance", prev, this.minimumBalance);
  }

  /** Net Asset Value - balance plus open pl */
  public double getNetAssetValue() { return getBalance() + getUnrealizedPL(); }

  /** Unrealized PNL - Open PNL */
  public double getUnrealizedPL() { return unrealizedPL; }
  /**
   * Captures the net asset value first for the same reason as setBalance, since both fields feed
   * it.
   */
  public void setUnrealizedPL(double unrealizedPL)
  { 
    double prev = this.unrealizedPL;
    double nav = getNetAssetValue();
    this.unrealizedPL = unrealizedPL;
    notify("unrealizedPL", prev, this.unrealizedPL);
    notify("netAssetValue", nav, getNetAssetValue());
  }

  /** Session PL */
  public double getSessionPL() { return sessionPL; }
  public void setSessionPL(double sessionPL)
  { 
    double prev = this.sessionPL;
    this.sessionPL = sessionPL;
    notify("sessionPL", prev, this.sessionPL);
  }

  /** Total PL */
  public double getTotalPL() { return totalPL; }
  public void setTotalPL(double pl)
  { 
    double prev = this.totalPL;
    this.totalPL = pl;
    notify("totalPL", prev, this.totalPL);
  }

  /** Default Account */
  public boolean isDefault() { return Util.equal(getAccountID(), defaultAccountId); }
  /**
   * Passing true takes over the static default for this id without telling the account that held
   * it before. Passing false clears the default only if this account held it. The event's old
   * value is always !def, whatever the real previous state was.
   */
  public void setDefault(boolean def)
  {
    boolean prevDefault = Util.equal(defaultAccountId, getAccountID());
    if (def) defaultAccountId = getAccountID();
    else if (prevDefault) defaultAccountId = null;
    notify("default", !def, def);
  }
  
  /** Read Only Account */
  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean readOnly)
  { 
    boolean prev = this.readOnly;
    this.readOnly = readOnly;
    notify("readOnly", prev, this.readOnly);
  }

  /**
   * Sums unrealized PnL across open positions that belong to this account or have no account id.
   * Positions with no account id therefore count toward every account. Example: open positions of
   * 12.5 on this account, 5 with a blank account and 7 on another account give 17.5. The sum is
   * rounded to two decimals before it is set, and an empty position list sets 0.
   */
  public void calcPnl()
  {
    double pnl = 0;
    List<Position> positions = Positions.getAll();
    if (Util.isEmptyCollection(positions)) { setUnrealizedPL(pnl); return; }
    for(Position p : positions)
    {
      if (!p.isOpen()) continue;
      if (!Util.isBlank(p.getAccountId()) && !Util.equal(p.getAccountId(), this.id)) continue;
      pnl += p.getUnrealizedPnL();
    }
    setUnrealizedPL(Util.round(pnl, 2));
  }
  
  public boolean isGroupAccount() { return false; }

  /**
   * Orders accounts by the same key they display with, which is the name when names are used and
   * the id otherwise. A blank key falls back to the other field. A null argument sorts first, and
   * String.compareTo makes the order case-sensitive.
   */
  public int compareTo(Account obj)
  {
    if (obj == null) return 1;
    String s = this.isUseAccountName() ? accountName : id;
    if (Util.isBlank(s)) s = Util.isBlank(accountName) ? id : accountName;
    String s2 = obj.isUseAccountName() ? obj.getAccountName() : obj.getAccountID();
    if (Util.isBlank(s2)) s2 = Util.isBlank(obj.getAccountName()) ? obj.getAccountID() : obj.getAccountName();
    return s.compareTo(s2);
  }

  /**
   * Simulated accounts always show their name, whatever the flag says.
   */
  public boolean isUseAccountName() { return useAccountName||isSimulatedAccount(); }
  public void setUseAccountName(boolean flag) { useAccountName = flag; }

  /** Cash Balance */
  public double getCashBalance() { return cashBalance; }
  public void setCashBalance(double cashBalance)
  { 
    double prev = this.cashBalance;
    this.cashBalance = cashBalance;
    notify("cashBalance", prev, this.cashBalance);
  }

  public double getUsdBalance() { return usdBalance; }
  public void setUsdBalance(double bal)
  { 
    double prev = this.usdBalance;
    this.usdBalance = bal;
    notify("usdBalance", prev, this.usdBalance);
  }
  
  public double getCadBalance() { return cadBalance; }
  public void setCadBalance(double bal)
  { 
    double prev = this.cadBalance;
    this.cadBalance = bal;
    notify("cadBalance", prev, cadBalance);
  }

  /**
   * Applies the same amount to balance, cash, session PL and total PL. Each setter sends its own
   * event, and balance also sends netAssetValue. Example: adjustAccount(250) on a balance of
   * 100000 gives 100250.
   */
  public void adjustAccount(double adjustment)
  {
    setBalance(this.balance + adjustment);
    setCashBalance(this.cashBalance + adjustment);
    setSessionPL(this.sessionPL + adjustment);
    setTotalPL(this.totalPL + adjustment);
  }

  /** Available Funds */
  public double getAvailableFunds() { return availableFunds; }
  public void setAvailableFunds(double availableFunds)
  { 
    double prev = this.availableFunds;
    this.availableFunds = availableFunds;
    notify("availableFunds", prev, availableFunds);
  }

  /** Initial Cash Balance */
  public double getInitialCashBalance() { return initialCashBalance; }
  public void setInitialCashBalance(double initialCashBalance)
  { 
    double prev = this.initialCashBalance;
    this.initialCashBalance = initialCashBalance;
    notify("initialCashBalance", prev, this.initialCashBalance);
  }
  
  /** Initial Account Value */
  public double getInitialAccountValue() { return initialAccountValue; }
  public void setInitialAccountValue(double initialAccountValue)
  { 
    double prev = this.initialAccountValue;
    this.initialAccountValue = initialAccountValue;
    notify("initialAccountValue", prev, this.initialAccountValue);
  }
  
  /** Account Value */
  public double getAccountValue() { return accountValue; }
  public void setAccountValue(double accountValue)
  { 
    double prev = this.accountValue;
    this.accountValue = accountValue;
    notify("accountValue", prev, this.accountValue);
  }

  /** Account Credit */
  public double getAccountCredit() { return accountCredit; }
  public void setAccountCredit(double accountCredit)
  { 
    double prev = this.accountCredit;
    this.accountCredit = accountCredit;
    notify("accountCredit", prev, this.accountCredit);
  }
  
  /** Long Value */
  public double getLongValue() { return longValue; }
  public void setLongValue(double longValue)
  { 
    double prev = this.longValue;
    this.longValue = longValue;
    notify("longValue", prev, this.longValue);
  }

  /** Short Value */
  public double getShortValue() { return shortValue; }
  public void setShortValue(double shortValue)
  { 
    double prev = this.shortValue;
    this.shortValue = shortValue;
    notify("shortValue", prev, this.shortValue);
  }

  /** Equity */
  public double getEquity() { return equity; }
  public void setEquity(double equity)
  { 
    double prev = this.equity;
    this.equity = equity;
    notify("equity", prev, this.equity);
  }

  /** Buying Power */
  public double getBuyingPower() { return buyingPower; }
  public void setBuyingPower(double buyingPower)
  { 
    double prev = this.buyingPower;
    this.buyingPower = buyingPower;
    notify("buyingPower", prev, this.buyingPower);
  }

  /** Used Buying Power */
  public double getUsedBuyingPower() { return usedBuyingPower; }
  public void setUsedBuyingPower(double usedBuyingPower)
  { 
    double prev = this.usedBuyingPower;
    this.usedBuyingPower = usedBuyingPower;
    notify("usedBuyingPower", prev, this.usedBuyingPower);
  }

  /** Reserved Buying Power */
  public double getReservedBuyingPower() { return reservedBuyingPower; }
  public void setReservedBuyingPower(double reservedBuyingPower)
  { 
    double prev = this.reservedBuyingPower;
    this.reservedBuyingPower = reservedBuyingPower;
    notify("reservedBuyingPower", prev, this.reservedBuyingPower);
  }

  /** Overnight Buying Power */
  public double getOvernightBuyingPower() { return overnightBuyingPower; }
  public void setOvernightBuyingPower(double overnightBuyingPower)
  { 
    double prev = this.overnightBuyingPower;
    this.overnightBuyingPower = overnightBuyingPower;
    notify("overnightBuyingPower", prev, this.overnightBuyingPower);
  }

  /** Option Buying Power */
  public double getOptionBuyingPower() { return optionBuyingPower; }
  public void setOptionBuyingPower(double optionBuyingPower)
  { 
    double prev = this.optionBuyingPower;
    this.optionBuyingPower = optionBuyingPower;
    notify("optionBuyingPower", prev, this.optionBuyingPower);
  }

  /** Stock Buying Power */
  public double getStockBuyingPower() { return stockBuyingPower; }
  public void setStockBuyingPower(double stockBuyingPower)
  { 
    double prev = this.stockBuyingPower;
    this.stockBuyingPower = stockBuyingPower;
    notify("stockBuyingPower", prev, this.stockBuyingPower);
  }

  public double getOptionRequirement() { return optionRequirement; }
  public void setOptionRequirement(double optionRequirement)
  { 
    double prev = this.optionRequirement;
    this.optionRequirement = optionRequirement;
    notify("optionRequirement", prev, this.optionRequirement);
  }

  /** Initial Margin Balance */
  public double getInitialMarginBalance() { return initialMarginBalance; }
  public void setInitialMarginBalance(double initialMarginBalance)
  { 
    double prev = this.initialMarginBalance;
    this.initialMarginBalance = initialMarginBalance;
    notify("initialMarginBalance", prev, this.initialMarginBalance);
  }

  /** Maintenance Margin Requirement */
  public double getMaintenanceRequirement() { return maintenanceRequirement; }
  public void setMaintenanceRequirement(double maintenanceRequirement)
  { 
    double prev = this.maintenanceRequirement;
    this.maintenanceRequirement = maintenanceRequirement;
    notify("maintenanceRequirement", prev, this.maintenanceRequirement);
  }

  /** Maintenance Margin */
  public double getMaintenanceMargin() { return maintenanceMargin; }
  public void setMaintenanceMargin(double maintenanceMargin)
  { 
    double prev = this.maintenanceMargin;
    this.maintenanceMargin = maintenanceMargin;
    notify("maintenanceMargin", prev, this.maintenanceMargin);
  }

  /** Maintenance Excess */
  public double getMaintenanceExcess() { return maintenanceExcess; }
  public void setMaintenanceExcess(double maintenanceExcess)
  { 
    double prev = this.maintenanceExcess;
    this.maintenanceExcess = maintenanceExcess;
    notify("maintenanceExcess", prev, this.maintenanceExcess);
  }

  /** Net Liquidation Value */
  public double getNetLiquidationValue() { return netLiquidationValue; }
  public void setNetLiquidationValue(double netLiquidationValue)
  { 
    double prev = this.netLiquidationValue;
    this.netLiquidationValue = netLiquidationValue;
    notify("netLiquidationValue", prev, this.netLiquidationValue);
  }

  /** Current Margin Balance */
  public double getMarginBalance() { return marginBalance; }
  public void setMarginBalance(double marginBalance)
  { 
    double prev = this.marginBalance;
    this.marginBalance = marginBalance;
    notify("marginBalance", prev, this.marginBalance);
  }

  /** Minimum Margin Balance */
  public double getMinimumMarginBalance() { return minimumMarginBalance; }
  public void setMinimumMarginBalance(double minimumMarginBalance)
  { 
    double prev = this.minimumMarginBalance;
    this.minimumMarginBalance = minimumMarginBalance;
    notify("minimumMarginBalance", prev, this.minimumMarginBalance);
  }

  /** Initial Margin Equity */
  public double getInitialMarginEquity() { return initialMarginEquity; }
  public void setInitialMarginEquity(double value)
  { 
    double prev = this.initialMarginEquity;
    this.initialMarginEquity = value;
    notify("initialMarginEquity", prev, this.initialMarginEquity);
  }

  /** Current Margin Equity */
  public double getMarginEquity() { return marginEquity; }
  public void setMarginEquity(double marginEquity)
  { 
    double prev = this.marginEquity;
    this.marginEquity = marginEquity;
    notify("marginEquity", prev, this.marginEquity);
  }

  /** Uncleared Deposit */
  public double getUnclearedDeposit() { return unclearedDeposit; }
  public void setUnclearedDeposit(double unclearedDeposit)
  { 
    double prev = this.unclearedDeposit;
    this.unclearedDeposit = unclearedDeposit;
    notify("unclearedDeposit", prev, this.unclearedDeposit);
  }

  /** Excess Equity */
  public double getExcessEquity() { return excessEquity; }
  public void setExcessEquity(double excessEquity)
  { 
    double prev = this.excessEquity;
    this.excessEquity = excessEquity;
    notify("excessEquity", prev, this.excessEquity);
  }

  /** Morning Excess Equity */
  public double getMorningExcessEquity() { return morningExcessEquity; }
  public void setMorningExcessEquity(double excessEquity)
  { 
    double prev = this.morningExcessEquity;
    this.morningExcessEquity = excessEquity;
    notify("morningExcessEquity", prev, this.morningExcessEquity);
  }

  /** Overnight Excess Equity */
  public double getOvernightExcessEquity() { return overnightExcessEquity; }
  public void setOvernightExcessEquity(double excessEquity)
  { 
    double prev = this.overnightExcessEquity;
    this.overnightExcessEquity = excessEquity;
    notify("overnightExcessEquity", prev, this.overnightExcessEquity);
  }

  /** Margin Debit */
  public double getMarginDebit() { return marginDebit; }
  public void setMarginDebit(double marginDebit)
  { 
    double prev = this.marginDebit;
    this.marginDebit = marginDebit;
    notify("marginDebit", prev, this.marginDebit);
  }

  /** Percent Equity */
  public double getPercentEquity() { return percentEquity; }
  public void setPercentEquity(double percentEquity)
  { 
    double prev = this.percentEquity;
    this.percentEquity = percentEquity;
    notify("percentEquity", prev, this.percentEquity);
  }

  /** Margin Available */
  public double getMarginAvailable() { return marginAvailable; }
  public void setMarginAvailable(double marginAvailable)
  { 
    double prev = this.marginAvailable;
    this.marginAvailable = marginAvailable;
    notify("marginAvailable", prev, this.marginAvailable);
  }

  /** Margin Rate */
  public double getMarginRate() { return marginRate; }
  public void setMarginRate(double marginRate)
  { 
    double prev = this.marginRate;
    this.marginRate = marginRate;
    notify("marginRate", prev, this.marginRate);
  }

  /** Margin Used */
  public double getMarginUsed() { return marginUsed; }
  public void setMarginUsed(double marginUsed)
  { 
    double prev = this.marginUsed;
    this.marginUsed = marginUsed;
    notify("marginUsed", prev, this.marginUsed);
  }

  /** Position Value */
  public double getPositionValue() { return positionValue; }
  public void setPositionValue(double positionValue)
  { 
    double prev = this.positionValue;
    this.positionValue = positionValue;
    notify("positionValue", prev, this.positionValue);
  }

  /** Current Requirement */
  public double getCurrentRequirement() { return currentRequirement; }
  public void setCurrentRequirement(double currentRequirement)
  { 
    double prev = this.currentRequirement;
    this.currentRequirement = currentRequirement;
    notify("currentRequirement", prev, this.currentRequirement);
  }

  /** Market Value */
  public double getMarketValue() { return marketValue; }
  public void setMarketValue(double marketValue)
  { 
    double prev = this.marketValue;
    this.marketValue = marketValue;
    notify("marketValue", prev, this.marketValue);
  }

  /** Accrued Interest */
  public double getAccruedInterest() { return accruedInterest; }
  public void setAccruedInterest(double rate)
  {
    double prev = this.accruedInterest;
    this.accruedInterest = rate;
    notify("accruedInterest", prev, this.accruedInterest);
  }

  /** Total Equity */
  public double getTotalEquity() { return totalEquity; }
  public void setTotalEquity(double equity)
  {
    double prev = this.totalEquity;
    this.totalEquity = equity;
    notify("totalEquity", prev, this.totalEquity);
  }

  /** Net Equity */
  public double getNetEquity() { return netEquity; }
  public void setNetEquity(double equity)
  {
    double prev = this.netEquity;
    this.netEquity = equity;
    notify("netEquity", prev, this.netEquity);
  }

  /** Open Trade Equity */
  public double getOpenTradeEquity() { return openTradeEquity; }
  public void setOpenTradeEquity(double equity)
  {
    double prev = this.openTradeEquity;
    this.openTradeEquity = equity;
    notify("openTradeEquity", prev, this.openTradeEquity);
  }

  /** Tradable Funds */
  public double getTradableFunds() { return tradableFunds; }
  public void setTradableFunds(double funds)
  {
    double prev = this.tradableFunds;
    this.tradableFunds = funds;
    notify("tradableFunds", prev, this.tradableFunds);
  }

  /** Total Margin Requirement */
  public double getTotalMarginRequirement() { return totalMarginRequirement; }
  public void setTotalMarginRequirement(double reqd)
  {
    double prev = this.totalMarginRequirement;
    this.totalMarginRequirement = reqd;
    notify("totalMarginRequirement", prev, this.totalMarginRequirement);
  }

  public double getPendingCash() { return pendingCash; }
  public void setPendingCash(double cash)
  {
    double prev = this.pendingCash;
    this.pendingCash = cash;
    notify("pendingCash", prev, this.pendingCash);
  }
  
  public int getPendingOrders() { return pendingOrders; }
  public void setPendingOrders(int num)
  {
    int prev = this.pendingOrders;
    this.pendingOrders = num;
    notify("pendingOrders", prev, this.pendingOrders);
  }
  
  /**
   * An empty supported list accepts any instrument. Otherwise the instrument's type must have been
   * added through addSupportedType.
   */
  public boolean supportsInstrument(MWInstrument instrument)
  {
    if (Util.isEmptyCollection(supportedTypes)) return true; // all supported
    return supportedTypes.contains(instrument.getType());
  }
  
  public boolean supportsInstrument(InstrumentType type)
  {
    if (Util.isEmptyCollection(supportedTypes)) return true; // all supported
    return supportedTypes.contains(type);
  }

  /**
   * Ignores duplicates so the list stays unique.
   */
  public void addSupportedType(InstrumentType type)
  {
    if (!supportedTypes.contains(type))
      supportedTypes.add(type);
  }
  
  /**
   * Chooses the name or the id as getDisplayName's base text. Masking is skipped for null text and
   * for replay and simulated accounts. It keeps maskChars characters and replaces the rest with X.
   * If maskChars is at least the length, the text is returned unmasked.
   */
  public String getDisplayName()
  {
    String name = this.isUseAccountName() ? accountName : id;
    if (name != null && PlatformSettings.getGeneralSettings().isMaskAccount() && !isReplay() && !isSimulatedAccount())
    {
      int maskChars = PlatformSettings.getGeneralSettings().getMaskChars();
      Align align = PlatformSettings.getGeneralSettings().getMaskSide();
      if (maskChars >= name.length()) return name;
      StringBuffer sb = new StringBuffer();
      // Example with "12345678" and maskChars 3: LEFT gives "XXXXX678", and any other alignment
      // keeps the front and gives "123XXXXX".
      if (align == Align.LEFT)
      {
        for(int i=0;i<(name.length()-maskChars);i++) sb.append('X');
        String suffix = name.substring(name.length()-maskChars);
        sb.append(suffix);
      }
      else
      {
        String prefix = name.substring(0, maskChars);
        sb.append(prefix);
        for(int i=0;i<(name.length()-maskChars);i++) sb.append('X');
      }
      name = sb.toString();
    }
    return name;
  }


  /**
   * Lists and combo boxes therefore show the masked display name.
   */
  @Override
  public String toString() { return getDisplayName(); }
  
  /**
   * Two accounts are equal when their ids are equal. A non-Account argument makes the cast throw,
   * and the catch turns that into false.
   */
  @Override
  public boolean equals(Object obj)
  {
		if (obj == null) return false;
		if (obj == this) return true;
		try
		{
			Account o = (Account)obj;
			return Util.equal(id, o.id);
		}
		catch(Exception ex) { return false; }
	}

  /**
   * Plain field with no change event, and getProperty does not expose it.
   */
  public String getFcmId() { return fcmId; }
  public void setFcmId(String id) { this.fcmId = id; }

  public double getOpen() { return open; }
  public void setOpen(double open)
  {
    double prev = this.open;
    this.open = open;
    notify("open", prev, this.open);
  }
  public double getLossLimit() { return lossLimit; }
  public void setLossLimit(double limit)
  {
    double prev = this.lossLimit;
    this.lossLimit = limit;
    notify("lossLimit", prev, this.lossLimit);
  }
  public int getBuyLimit() { return buyLimit; }
  public void setBuyLimit(int limit)
  {
    int prev = this.buyLimit;
    this.buyLimit = limit;
    notify("buyLimit", prev, this.buyLimit);
  }
  public int getSellLimit() { return sellLimit; }
  public void setSellLimit(int limit)
  {
    int prev = this.sellLimit;
    this.sellLimit = limit;
    notify("sellLimit", prev, this.sellLimit);
  }
  public boolean isDayTrading() { return dayTrading; }
  public void setDayTrading(boolean b)
  {
    boolean prev = this.dayTrading;
    this.dayTrading = b;
    notify("dayTrading", prev, this.dayTrading);
  }

  public boolean isLongOnly() { return longOnly; }
  public void setLongOnly(boolean b)
  {
    boolean prev = this.longOnly;
    this.longOnly = b;
    notify("longOnly", prev, this.longOnly);
  }

  
  public boolean isInterestFree() { return interestFree; }
  public void setInterestFree(boolean b)
  {
    boolean prev = this.interestFree;
    this.interestFree = b;
    notify("interestFree", prev, this.interestFree);
  }

  public int getFreeTradeBalance() { return freeTradeBalance; }
  public void setFreeTradeBalance(int balance)
  {
    int prev = this.freeTradeBalance;
    this.freeTradeBalance = balance;
    notify("freeTradeBalance", prev, this.freeTradeBalance);
  }

  /**
   * Simulated accounts take the static simulator setting, so setIncludeCommission has no effect on
   * them. The setter does not notify.
   */
  public boolean isIncludeCommission()
  {
    if (isSimulatedAccount()) return isIncludeCommissions();
    return this.includeCommission;
  }
  public void setIncludeCommission(boolean includeCommission) { this.includeCommission = includeCommission; }

  /** Round trips */
  public int getRoundTrips() { return roundTrips; }
  public void setRoundTrips(int trips)
  {
    int prev = roundTrips;
    this.roundTrips = trips;
    notify("roundTrips", prev, this.roundTrips);
  }

  /**
   * Returns the first simulated account, or null when the list is empty.
   */
  public static Account getSimulatedAccount() { return Util.isEmpty(simAccounts) ? null : simAccounts.get(0); }
  /**
   * Static lookup by id against the shared list. It is separate from the instance flag of the same
   * name.
   */
  public static boolean isSimulatedAccount(String accountId)
  {
  	for(Account acct : simAccounts.asList())
  		if (Util.equal(acct.getAccountID(), accountId)) return true;
  	return false;
  }

  public static boolean isSimulatedEnabled() { return simulatedEnabled; }
  public static void setSimulatedEnabled(boolean flag) { simulatedEnabled = flag; }

  public static boolean isTradeSimOnly() { return tradeSimOnly; }
  public static void setTradeSimOnly(boolean flag) { tradeSimOnly = flag; }

  public static boolean isFillMarketImmediate() { return fillMarketImmediate; }
  public static void setFillMarketImmediate(boolean flag) { fillMarketImmediate = flag; }

  public static boolean isIncludeCommissions() { return includeCommissions; }
  public static void setIncludeCommissions(boolean flag) { includeCommissions = flag; }


  /**
   * Writes the same JSON that write(File) produces into account.json in the account workspace
   * directory.
   */
  public static void save()
  {
    File file = new File(Workspace.findDir("account"), "account.json");
    Util.writeFile(file, write());
  }

	public static List<Account> getSimAccounts() { return simAccounts.asList(); }
  /**
   * Replaces the whole shared list with the given accounts.
   */
  public static void setSimAccounts(List<Account> list) { simAccounts.setAll(list); }

  /**
   * Picks the next free "simulated-N" id by scanning a copy of the list, taking the number after
   * the first dash and going one higher. The lowest result is 2. Example: "simulated" (no dash,
   * counts as 1) and "simulated-4" give "simulated-5". The new account is not added to the list.
   */
  public static Account createSimAccount()
  {
    // Try to find a unique number
    int num = 2;
    int start;
    for(Account act : new ArrayList<>(getSimAccounts()))
    {
    	String id = act.getAccountID();
    	start = 1;
    	if (id.indexOf("-") > 0)
    		start = Util.parseInt(id.substring(id.indexOf("-")+1));
    	if (start >= num) num = start+1;
    }

    return createSimAccount("simulated-"+num);
  }
  
  /**
   * Sets the flag and name directly, so no events fire for them. Starts with 100000 and copies
   * that into the initial cash and current cash. The caller must add the account to the list.
   */
  public static Account createSimAccount(String id)
  {
    Account acct = new Account(id);
    acct.simulatedAccount = true;
    acct.accountName = id;
    acct.setBalance(100000);
    acct.setBaseCurrency("USD");
    acct.setInitialCashBalance(acct.getBalance());
    acct.setCashBalance(acct.getBalance());
    return acct;
  }

  /** Writes the simulator settings, accounts and positions to the given file */
  public static void write(File file)
  {
    Util.writeToFile(file, write());
  }

  /**
   * Builds the JSON saved for the simulator: global flags, default id, the SIM counter, one entry
   * per simulated account, each simulated account's positions as CSV strings, and execution
   * request numbers when there are any.
   */
  private static String write()
  {
    JsonMap map = new JsonMap();
    // read uses the presence of this key to choose the per-account layout and CSV positions over
    // the top-level layout.
    map.put("v", "7");

    map.put("simEnabled", simulatedEnabled);
    map.put("tradeSimOnly", tradeSimOnly);
    if (!Util.isBlank(defaultAccountId)) map.put("defaultAcct", defaultAccountId);
    map.put("idCounter", uniqueCounter);

    map.put("fillMarketImmediate", fillMarketImmediate);
    map.put("includeCommissions", includeCommissions);

    ArrayList<JsonMap> accts = new ArrayList<>();
    for(Account acct : getSimAccounts())
    {
      JsonMap m = new JsonMap();
      m.put("id", acct.getAccountID());
      m.put("name", acct.getAccountName());
      // Balance is stored under "cash". On read, both balance and cash balance are restored from
      // it, and session PL is not saved.
      m.put("cash", acct.getBalance());
      m.put("totalPL", acct.getTotalPL());
      m.put("baseCurrency", acct.getBaseCurrency());
      accts.add(m);
    }
    map.put("simAccounts", accts);

    ArrayList<String> positions = new ArrayList<>();
    for(Account acct : getSimAccounts())
    {
      List<Position> positionList = Positions.byAccount(acct.getAccountID());
      for (Position position : positionList)
        positions.add(position.toCSV());
    }
    map.put("positions", positions);
    // The execReqs key is left out when the map is empty, and null values are skipped.
    if (!srvcId2ExecReq.isEmpty())
    {
      JsonMap lastExecReqs = new JsonMap();
      for(Map.Entry<String, Long> e : srvcId2ExecReq.entrySet())
        if (e.getValue() != null)
          lastExecReqs.put(e.getKey(), e.getValue());
      map.put("execReqs", lastExecReqs);
    }

    return JsonSerializable.toJsonValue(map);
  }

  /**
   * Loads from the file that the workspace resolves for "account". A missing file leaves the
   * defaults.
   */
  public static void read() { read(Workspace.findFile("account")); }

  /**
   * Resets simulator state and then overlays whatever the file holds. Any exception is printed and
   * swallowed, so the state stays as far as loading got.
   */
  private static void read(File file)
  {
    try
    {
      Account simAct = createSimAccount("simulated");
      // The simulator is on by default unless the platform is connected and the build is
      // simulator-only.
      simulatedEnabled = !AccountService.isConnected() || !BuildEdition.isSimulatorOnly();
      tradeSimOnly = false;
      // Runs before any file is read. When disabled, this clears the default only if "simulated"
      // held it.
      simAct.setDefault(simulatedEnabled);
      simAccounts.clear();
      simAccounts.add(simAct);

      if (file == null || !file.exists())
      {
        AccountService.refresh();
        return;
      }

      JSONObject root = new JSONObject(Util.readFile(file));

      simulatedEnabled = root.is("simEnabled", false);
      tradeSimOnly = root.is("tradeSimOnly", false);
      defaultAccountId = root.str("defaultAcct");
      // Restoring the counter means new SIM- ids continue from the saved number.
      uniqueCounter = root.getLong("idCounter");
      fillMarketImmediate = root.is("fillMarketImmediate");
      includeCommissions = root.is("includeCommissions");

      // A file without v keeps one account's cash, currency and total PL at the top level, and
      // those values are applied to the built-in "simulated" account.
      if (!root.has("v"))
      {
        simAct.setBaseCurrency(root.str("baseCurrency"));
        simAct.setBalance(root.getDouble("cash"));
        simAct.setCashBalance(simAct.getBalance());
        simAct.setTotalPL(root.getDouble("totalPL"));
      }
			else if (root.has("simAccounts"))
      {
				simAccounts.clear();
				for(JSONObject obj : root.getObjList("simAccounts"))
        {
					Account acct = createSimAccount(obj.str("id"));
					acct.setAccountName(obj.str("name"));
					acct.setBaseCurrency(obj.str("baseCurrency"));
					acct.setBalance(obj.getDouble("cash"));
					acct.setCashBalance(acct.getBalance());
					acct.setTotalPL(obj.getDouble("totalPL"));
					simAccounts.add(acct);
				}
				// If the file lists no accounts, the built-in one is put back so the list is never
				// left empty by this branch.
				if (simAccounts.isEmpty()) simAccounts.add(simAct);
			}

      if (root.has("positions"))
      {
        List<Position> list = new ArrayList<>();

        // CSV positions are decoded one at a time. A row that fails or has no instrument is
        // skipped, and the others still load.
        if (root.has("v"))
        {
          for(String csv : root.getStringList("positions"))
          {
            try
            {
              Position pos = Position.fromCSV(CsvUtil.decode(csv));
              if (pos != null && pos.getInstrument() != null)
                list.add(pos);
            }
            catch(Exception ex) { ex.printStackTrace(); }
          }
        }
        else
        {
          // JSON-object positions also need a non-blank id, and each one is reported through
          // Positions.created before the list is registered.
          for(JSONObject obj : root.getObjList("positions"))
          {
            try
            {
              Position pos = new Position(obj);
              if (pos.getInstrument() != null && !Util.isBlank(pos.getId()))
              {
                list.add(pos);
                Positions.created(pos);
              }
            }
            catch(Exception ex) { ex.printStackTrace(); }
          }
        }

        Positions.register(list);
      }

      if (root.has("execReqs"))
      {
        JSONObject execReqs = root.obj("execReqs");
        srvcId2ExecReq.clear();
        // Replaces the whole map with the stored numbers instead of merging them.
        for(String acctId : execReqs.keySet()) srvcId2ExecReq.put(acctId, execReqs.getLong(acctId));
      }

      // Runs on every path that succeeds, so views reload with the restored accounts.
      AccountService.refresh(); // force account reload
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Scans each simulated account's positions and SIM- executions and raises the counter above
   * every numeric suffix it finds, so genUniqueID does not reuse them. Executions without the SIM-
   * prefix are skipped entirely, including their order and position ids. Does nothing while the
   * simulator is disabled.
   */
  public static void updateSimCounter()
  {
    if (!Account.isSimulatedEnabled()) return;
    for(Account simAccount : Account.getSimAccounts())
    {
    	List<Position> positions = Positions.byAccount(simAccount.getAccountID());
    	for(Position position : positions)
    	  updateCounter(position.getId());
	    for(Execution exec : Executions.byAccount(simAccount))
      {
        String execId = exec.getId();
        if (!execId.startsWith("SIM-")) continue;
        updateCounter(execId);
        updateCounter(exec.getOrderId());
        updateCounter(exec.getPositionId());
      }
    }
  }

  /**
   * Removes the account's orders, positions and executions but leaves its balances alone. The id
   * counter goes back to 1 only when no other simulated account could still hold SIM- ids.
   */
  public static void resetSimulatedAccount(Account acct)
  {
    try
    {
      OrderDirectory.removeByAccount(acct.getAccountID());
      Positions.removeByAccount(acct.getAccountID());

      Executions.clearByAccount(acct);

      if (simAccounts.size() <= 1) uniqueCounter = 1;
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Drops the 4-character "SIM-" prefix and parses the rest. Example: with the counter at 30,
   * "SIM-41" raises it to 42, and "SIM-12" leaves it unchanged.
   */
  private static void updateCounter(String id)
  {
    if (id == null || !id.startsWith("SIM-")) return;
    long l = Util.toPrimitiveLong(Util.parseBoxedLong(id.substring(4)));
    if (l >= uniqueCounter) uniqueCounter = l+1;
  }

  /**
   * For each simulated account, gets its executions and registers them again. Skipped when the
   * simulator is disabled.
   */
  public static void loadTrades()
  {
    if (!isSimulatedEnabled()) return;
		for(Account acct : getSimAccounts())
		{
	    List<Execution> execs = Executions.byAccount(acct);
	    Executions.register(execs);
		}
  }

	/**
	 * Uses post-increment under the lock: with the counter at 7 it returns "SIM-7" and leaves 8.
	 */
	public static String genUniqueID()
  {
  	synchronized(ID_SYNC)
    {
  		return "SIM-"+(uniqueCounter++);
    }
  }

  /**
   * Uses its own counter but shares the lock with genUniqueID.
   */
  public static String genUniqueReplayID()
  {
    synchronized(ID_SYNC)
    {
      return "RPLY-"+(uniqueReplayCounter++);
    }
  }

	/**
	 * These set the static id directly, and unlike setDefault no default event fires.
	 */
	public static String getDefaultAccountID() { return defaultAccountId; }
  public static void setDefaultAccountID(String id) { defaultAccountId = id; }

  /**
   * Boxes the number for the synchronized map. getLastExecRequest returns 0 for a service that has
   * never been recorded.
   */
  public static void setLastExecRequest(String servcId, long id) { srvcId2ExecReq.put(servcId, Util.boxLong(id)); }
  public static long getLastExecRequest(String servcId)
  {
    Long l = srvcId2ExecReq.get(servcId);
    return l == null ? 0 : l;
  }
  /**
   * After clearing, write leaves out the execReqs key.
   */
  public static void clearExecReqs() { srvcId2ExecReq.clear(); }

  /**
   * A non-Account argument throws ClassCastException from the cast.
   */
  @Override
  public int compareTo(Object o)
  {
    return compareTo((Account)o);
  }
}
