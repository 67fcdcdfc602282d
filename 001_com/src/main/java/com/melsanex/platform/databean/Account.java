/*
 * Holds one trading account's balances, margin figures, limits and flags, and reports every change
 * made through a setter to observers by calling notify with the old and new values. getProperty
 * and format let tables and other generic code read any field by its property name and get display
 * text for it. The static part manages the simulated accounts shared by the whole program: the
 * default account id, the SIM- id counter, and the last execution request id per key. read
 * rebuilds that static state from the account JSON file, and write/save serialize it back. The
 * same simulated accounts' positions are stored as CSV lines in that file. updateSimCounter then
 * moves the counter past ids already in use, so new ids don't collide with loaded ones.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.util.UiOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Contains account information
 */
public class Account extends ObservableBean implements Comparable {
  /**
   * Sole identity of the account: equals, hashCode, isDefault and calcPnl's position matching all
   * compare this value and nothing else.
   */
  protected String id;
  protected double balance;
  protected double statementBalance;
  protected double minimumBalance;
  /**
   * Starts as "USD". createSimAccount sets it again explicitly, and read overwrites it from the
   * file.
   */
  protected String baseCurrency = "USD";
  /**
   * Added to balance by getNetAssetValue. calcPnl recomputes it from open positions, and
   * setUnrealizedPL also reports the resulting NAV change.
   */
  protected double unrealizedPL;
  protected boolean readOnly = false;

  /**
   * May be blank. getAccountName then falls back to the id, but isAccount and compareTo test this
   * raw field.
   */
  protected String accountName;
  /**
   * Read only through isUseAccountName, which also treats every simulated account as using its
   * name.
   */
  protected boolean useAccountName = false;
  /**
   * Set only by createSimAccount, bypassing notify. It switches edit to the simulation dialog,
   * forces name display, exempts the account from masking and makes isIncludeCommission use the
   * static flag.
   */
  protected boolean simulatedAccount = false;
  protected boolean billing = false;
  protected boolean primary = false;
  protected String type;
  protected String typeDesc;
  protected String status;
  protected String statusDesc;

  /**
   * The figures from here on are stored exactly as given to their setters. Only adjustAccount also
   * shifts cashBalance, sessionPL and totalPL; nothing in this class derives one figure from
   * another.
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
  private double feesAndCommissions;
  private int pendingOrders;
  private boolean hedging = false;
  private boolean netOrders = false;

  /**
   * Raw list of InstrumentType values. While it is empty, supportsInstrument accepts every
   * instrument; addSupportedType never inserts duplicates.
   */
  private List supportedTypes = new ArrayList();

  private String fcmId;
  private String ibId;
  private double lossLimit;
  private double open;
  private int buyLimit;
  private int sellLimit;
  private boolean dayTrading;
  /**
   * Per-account commission flag. isIncludeCommission ignores it for simulated accounts and returns
   * the static includeCommissions instead.
   */
  protected boolean includeCommission = false;
  /**
   * Exposed through getProperty by reading this field directly rather than through getRoundTrips.
   */
  private int roundTrips = 0;

  private double usdBalance=0;
  private double cadBalance=0;
  
  private int freeTradeBalance=0;
  private boolean interestFree=false;
  private boolean longOnly=false;
  /**
   * serviceName and serviceType are filled lazily from the service connection on first successful
   * lookup and then kept.
   */
  private String serviceName = null;
  private ServiceType serviceType = null;


  /**
   * Transient, so Java serialization skips it. In this class it is only stored and returned, never
   * consulted.
   */
  private transient boolean brokerTotalPL = false;

  /**
   * Shared list of simulated accounts for all instances. getSimulatedAccount returns its first
   * entry, and read clears and refills it.
   */
  private static ActiveRequestList simAccounts = new ActiveRequestList();
  /**
   * One default for the whole program; an account is default when its id equals this value.
   */
  private static String defaultAccountId;
  /**
   * simulatedEnabled, tradeSimOnly, fillMarketImmediate and includeCommissions are global settings
   * saved by write and restored by read.
   */
  private static boolean simulatedEnabled = false;
  private static boolean tradeSimOnly = false;
  private static boolean fillMarketImmediate = true;
  private static boolean includeCommissions = true;
  /**
   * Next number for SIM- ids. genUniqueID advances it, and updateCounter raises it past ids
   * already in use. It is saved as "idCounter" and reset to 1 by resetSimulatedAccount when at
   * most one sim account exists.
   */
  private static long uniqueCounter = 1;
  /**
   * Not written by write, so replay ids restart at RPLY-1 in each run.
   */
  private static long uniqueReplayCounter = 1;
  /**
   * Lock shared by both id generators. new String yields a private instance, so no other code can
   * hold this lock by using an equal literal.
   */
  private static String ID_SYNC = new String(CommonUtils.newSyncKey());
  /**
   * Maps a key, an account id in setLastExecRequest, to the last execution request id as a Long.
   * write stores it under "execReqs" and read replaces it from there.
   */
  private static Map srvcId2ExecReq = Collections.synchronizedMap(new HashMap());

  /**
   * Only the id is set; every figure starts at zero and every flag at its declared default.
   */
  public Account(String id) {
    this.id = id;
  }

  /**
   * True when the argument equals the account id or the stored accountName. The id fallback of
   * getAccountName plays no part here.
   */
  public boolean isAccount(String id) {
    if (CommonUtils.isEqual(id, this.id))
      return true;
    if (CommonUtils.isEqual(id, accountName))
      return true;
    return false;
  }

  /**
   * Sends null as the old value, so observers must take the new display name from the event rather
   * than compare old and new.
   */
  public void displayNameUpdated() {
    notify("displayName", null, getDisplayName());
  }

  public boolean isPersistent() {
    return true;
  }

  public boolean supportsDelete() {
    return false;
  }

  /**
   * Does nothing, consistent with supportsDelete returning false.
   */
  public void delete(UiOwner owner, Runnable afterDelete) {
  }

  public boolean supportsEdit() {
    return false;
  }

  /**
   * Acts only for simulated accounts; for others neither the dialog nor afterEdit runs. The dialog
   * blocks until closed. The accounts are refreshed only when it was not accepted, and afterEdit
   * runs in both cases.
   */
  public void edit(UiOwner owner, Runnable afterEdit) {
    if (isSimulatedAccount()) {
      AccountDialogs.SimAccountDialog dlg = new AccountDialogs.SimAccountDialog(this, false);
      dlg.showAndWait();
      if (!dlg.isAccepted()) {
        AccountService.refreshAccounts();
      }
      if (afterEdit != null)
        afterEdit.run();
    }
  }

  @Override
  public Object getProperty(String property) {
    // Maps each known property name to its getter, with primitives autoboxed. Any other name
    // returns null, which format then passes to toDisplayString.
    switch (property) {
      case "accountID": return getAccountID();
      case "accountName": return getAccountName();
      case "displayName": return getDisplayName();
      case "fcmId": return getFcmId();
      case "ibId": return getIbId();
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
      case "feesAndCommissions": return getFeesAndCommissions();
      case "roundTrips": return roundTrips;
    }
    return null;
  }

  @Override
  public String format(String property) {
    Object p = getProperty(property);
    // Money-like properties matched here are shown as prices. Values within a cent of zero become
    // empty text, e.g. 0.004 gives "" while -0.02 goes through BarFactory.formatPrice.
    if (CommonUtils.containsAny(property, "initialMarginBalance", "minimumMarginBalance", "marginBalance", "initialMarginEquity", "marginEquity",
        "initialCashBalance", "cashBalance", "initialAccountValue", "accountValue", "accountCredit", "equity",
        "overnightBuyingPower", "buyingPower", "usedBuyingPower", "reservedBuyingPower", "unrealizedPL",
        "balance", "statementBalance", "minimumBalance", "availableFunds", "sessionPL", "totalPL", "unclearedDeposit",
        "marginDebit", "morningExcessEquity", "overnightExcessEquity", "excessEquity","marginAvailable",
        "marginUsed", "netAssetValue", "positionValue", "maintenanceRequirement", "maintenanceMargin", "maintenanceExcess",
        "netLiquidationValue", "pendingCash", "accruedInterest", "totalEquity", "marketValue", "optionBuyingPower", "stockBuyingPower",
        "optionRequirement","longValue", "shortValue", "open", "buyLimit", "sellLimit", "lossLimit", "cadBalance", "usdBalance", "netEquity",
        "openTradeEquity", "tradableFunds", "totalMarginRequirement", "feesAndCommissions")) {
      double dval = CommonUtils.toDouble(p);
      if (dval == 0 || (dval > -.01 && dval < .01))
        return "";
      return BarFactory.formatPrice(dval);
    }

    // check for decimal percentage
    else if (CommonUtils.containsAny(property, "percentEquity", "marginRate")) {
      double dval = CommonUtils.toDouble(p);
      if (dval == 0)
        return "";
      return CommonUtils.formatDecimal(dval, 2);
    }
    else if (CommonUtils.containsAny(property, "dayTrading", "billing", "primary", "default", "interestFree", "longOnly", "hedging")) {
      return getBoolean(property) ? "Y" : "N";
    }

    else if (property == "serviceName") {
      return getServiceName();
    }
    else if (property == "serviceType") {
      // The enum may still be unknown when no service connection is found, so null becomes empty
      // text here.
      return getServiceType() == null ? "" : getServiceType().toString();
    }
    else if (property == "connectionName") {
      return getConnectionName();
    }

    return CommonUtils.toDisplayString(p);
  }

  /**
   * Uses the cached name once set. Otherwise it asks AccountService for this account's connection
   * and stores that connection's type as text. With no connection it returns null and retries on
   * the next call.
   */
  public String getServiceName() {
    if (serviceName != null) return serviceName;
    ServiceConnection sc = AccountService.findServiceConnection(this);
    if (sc != null)
      serviceName = sc.getInfo().getType().toString();
    return serviceName;
  }

  /**
   * Same lazy lookup as getServiceName, but keeps the enum itself. Once cached, it is not looked
   * up again.
   */
  public ServiceType getServiceType() {
    if (serviceType != null) return serviceType;
    ServiceConnection sc = AccountService.findServiceConnection(this);
    if (sc != null)
      serviceType = sc.getInfo().getType();
    return serviceType;
  }

  /**
   * getServiceType may return null when no connection is found; that case counts as not IB.
   */
  public boolean isIB() {
    return getServiceType() != null && getServiceType().isIB();
  }

  /**
   * Not cached: each call looks up the connection again, and returns empty text when there is
   * none.
   */
  public String getConnectionName() {
    ServiceConnection sc = AccountService.findServiceConnection(this);
    if (sc != null)
      return sc.getInfo().getName();
    return "";
  }

  public boolean isSimulatedAccount() {
    return simulatedAccount;
  }

  public boolean isTradeCopier() {
    return false;
  }


  public boolean isReplay() {
    return false;
  }

  public String getAccountID() {
    return id;
  }
  /**
   * A plain account is its own lead. The lead id is its id, and getAccountIds holds just that one
   * id.
   */
  public String getLeadAccountId() {
    return id;
  }
  public Account getLeadAccount() {
    return this;
  }
  public List getAccountIds() {
    return CommonUtils.toList(id);
  }

  /**
   * Falls back to the id when the name is blank, so this never returns a blank name while the id
   * is set.
   */
  public String getAccountName() {
    return CommonUtils.isBlank(accountName) ? getAccountID() : accountName;
  }

  /**
   * Also refreshes displayName, because getDisplayName may be built from the account name.
   */
  public void setAccountName(String name) {
    String oldName = accountName;
    this.accountName = name;
    notify("accountName", oldName, name);
    displayNameUpdated();
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    String old = this.type;
    this.type = type;
    notify("type", old, type);
  }

  public boolean isBilling() {
    return billing;
  }
  public void setBilling(boolean billing) {
    boolean old = this.billing;
    this.billing = billing;
    notify("billing", old, billing);
  }

  public boolean isPrimary() {
    return primary;
  }
  public void setPrimary(boolean primary) {
    boolean old = this.primary;
    this.primary = primary;
    notify("primary", old, primary);
  }

  public boolean isHedging() {
    return hedging;
  }
  public void setHedging(boolean hedging) {
    boolean old = this.hedging;
    this.hedging = hedging;
    notify("hedging", old, hedging);
  }

  public boolean isNetOrders() {
    return netOrders;
  }
  public void setNetOrders(boolean netOrders) {
    boolean old = this.netOrders;
    this.netOrders = netOrders;
    notify("netOrders", old, netOrders);
  }

  public String getTypeDesc() {
    return typeDesc;
  }

  public void setTypeDesc(String desc) {
    String old = this.typeDesc;
    this.typeDesc = desc;
    notify("typeDesc", old, desc);
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    String old = this.status;
    this.status = status;
    notify("status", old, status);
  }

  public String getStatusDesc() {
    return statusDesc;
  }

  public void setStatusDesc(String desc) {
    String old = this.statusDesc;
    this.statusDesc = desc;
    notify("statusDesc", old, desc);
  }

  public String getBaseCurrency() {
    return baseCurrency;
  }

  public void setBaseCurrency(String baseCurrency) {
    String old = this.baseCurrency;
    this.baseCurrency = baseCurrency;
    notify("baseCurrency", old, baseCurrency);
  }

  public double getBalance() {
    return balance;
  }

  /**
   * NAV is read before the change so the netAssetValue event carries both totals. With balance
   * 1000 and unrealized 50, setting 1200 reports balance 1000→1200 and NAV 1050→1250.
   */
  public void setBalance(double balance) {
    double nav = getNetAssetValue();
    double oldBalance = this.balance;
    this.balance = balance;
    notify("balance", oldBalance, balance);
    notify("netAssetValue", nav, getNetAssetValue());
  }

  public double getStatementBalance() {
    return statementBalance;
  }
  public void setStatementBalance(double bal) {
    double old = statementBalance;
    this.statementBalance = bal;
    notify("statementBalance", old, bal);
  }

  public double getFeesAndCommissions() {
    return feesAndCommissions;
  }
  public void setFeesAndCommissions(double feesAndCommissions) {
    double old = this.feesAndCommissions;
    this.feesAndCommissions = feesAndCommissions;
    notify("feesAndCommissions", old, feesAndCommissions);
  }

  /**
   * Prefers the cash balance when it is positive and otherwise uses the balance. Cash 0 with
   * balance 5000 gives 5000; cash 300 gives 300.
   */
  public double getRiskBalance() {
    return cashBalance > 0 ? cashBalance : getBalance();
  }

  public double getMinimumBalance() {
    return minimumBalance;
  }

  public void setMinimumBalance(double minimumBalance) {
    double old = this.minimumBalance;
    this.minimumBalance = minimumBalance;
    notify("minimumBalance", old, minimumBalance);
  }

  /**
   * Derived on every call, not stored; setBalance and setUnrealizedPL emit its change events.
   */
  public double getNetAssetValue() {
    return getBalance() + getUnrealizedPL();
  }

  public double getUnrealizedPL() {
    return unrealizedPL;
  }

  /**
   * Captures NAV before the update for the same reason as setBalance. Unrealized 50→80 on balance
   * 1000 reports NAV 1050→1080.
   */
  public void setUnrealizedPL(double pl) {
    double nav = getNetAssetValue();
    double old = unrealizedPL;
    this.unrealizedPL = pl;
    notify("unrealizedPL", old, pl);
    notify("netAssetValue", nav, getNetAssetValue());
  }

  public double getSessionPL() {
    return sessionPL;
  }

  public void setSessionPL(double sessionPL) {
    double old = this.sessionPL;
    this.sessionPL = sessionPL;
    notify("sessionPL", old, sessionPL);
  }

  public double getTotalPL() {
    return totalPL;
  }

  public boolean isBrokerTotalPL() {
    return brokerTotalPL;
  }

  public void setBrokerTotalPL(boolean value) {
    brokerTotalPL = value;
  }

  public void setTotalPL(double totalPL) {
    double old = this.totalPL;
    this.totalPL = totalPL;
    notify("totalPL", old, totalPL);
  }

  public boolean isDefault() {
    return CommonUtils.isEqual(getAccountID(), defaultAccountId);
  }

  /**
   * Passing true makes this account the global default. Passing false clears the default only when
   * this account holds it. The event always reports !b→b, whatever the earlier state was.
   */
  public void setDefault(boolean b) {
    boolean old = CommonUtils.isEqual(defaultAccountId, getAccountID());
    if (b)
      defaultAccountId = getAccountID();
    else if (old)
      defaultAccountId = null;
    notify("default", !b, b);
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    boolean old = this.readOnly;
    this.readOnly = readOnly;
    notify("readOnly", old, readOnly);
  }

  /**
   * Sums unrealized PnL of open positions whose account id is blank or equals this id, then rounds
   * to two places. Open 12.341 for this account plus open 1.0 with no account gives 13.34; closed
   * positions are skipped. An empty list sets zero.
   */
  public void calcPnl() {
    double pl = 0;
    List<Position> positions = Positions.getAll();
    if (CommonUtils.isEmptyCollection(positions)) {
      setUnrealizedPL(pl);
      return;
    }

    for (Position position : positions)
      if (position.isOpen() && (CommonUtils.isBlank(position.getAccountId()) || CommonUtils.isEqual(position.getAccountId(), id)))
        pl += position.getUnrealizedPnL();
    setUnrealizedPL(CommonUtils.roundTo(pl, 2));
  }

  public boolean isGroupAccount() {
    return false;
  }

  /**
   * Orders by the same label choice as the display name, without masking. A blank label falls back
   * to the other value. Comparison uses String.compareTo, which is case-sensitive. A null argument
   * sorts this account after it.
   */
  public int compareTo(Account other) {
    if (other == null)
      return 1;
    String name1 = isUseAccountName() ? accountName : id;
    if (CommonUtils.isBlank(name1))
      name1 = CommonUtils.isBlank(accountName) ? id : accountName;
    String name2 = other.isUseAccountName() ? other.getAccountName() : other.getAccountID();
    if (CommonUtils.isBlank(name2))
      name2 = CommonUtils.isBlank(other.getAccountName()) ? other.getAccountID() : other.getAccountName();
    return name1.compareTo(name2);
  }

  public boolean isUseAccountName() {
    // Simulated accounts always count as using their name, whatever the flag holds.
    return useAccountName || isSimulatedAccount();
  }

  public void setUseAccountName(boolean flag) {
    useAccountName = flag;
  }

  public double getCashBalance() {
    return cashBalance;
  }

  public void setCashBalance(double cashBalance) {
    double old = this.cashBalance;
    this.cashBalance = cashBalance;
    notify("cashBalance", old, cashBalance);
  }
  
  public double getUsdBalance() {
	  return usdBalance;
  }
  
  public void setUsdBalance(double usdBalance) {
	  double old = this.usdBalance;
	  this.usdBalance = usdBalance;
	  notify("usdBalance", old, usdBalance);
  }
  
  public double getCadBalance() {
	  return cadBalance;
  }

  public void setCadBalance(double cadBalance) {
	  double old = this.cadBalance;
	  this.cadBalance = cadBalance;
	  notify("cadBalance", old, cadBalance);
  }
  

  /**
   * Applies a realized amount to balance, cash balance, session PL and total PL, each with its own
   * event; setBalance also reports NAV. A pl of -25 on balance 1000 leaves 975.
   */
  public void adjustAccount(double pl) {
    setBalance(balance + pl);
    setCashBalance(cashBalance + pl);
    setSessionPL(sessionPL + pl);
    setTotalPL(totalPL + pl);
  }

  public double getAvailableFunds() {
    return availableFunds;
  }

  public void setAvailableFunds(double availableFunds) {
    double old = this.availableFunds;
    this.availableFunds = availableFunds;
    notify("availableFunds", old, availableFunds);
  }

  public double getInitialCashBalance() {
    return initialCashBalance;
  }

  public void setInitialCashBalance(double initialCashBalance) {
    double old = this.initialCashBalance;
    this.initialCashBalance = initialCashBalance;
    notify("initialCashBalance", old, initialCashBalance);
  }

  public double getInitialAccountValue() {
    return initialAccountValue;
  }

  public void setInitialAccountValue(double initialAccountValue) {
    double old = this.initialAccountValue;
    this.initialAccountValue = initialAccountValue;
    notify("initialAccountValue", old, initialAccountValue);
  }

  public double getAccountValue() {
    return accountValue;
  }

  public void setAccountValue(double accountValue) {
    double old = this.accountValue;
    this.accountValue = accountValue;
    notify("accountValue", old, accountValue);
  }

  public double getAccountCredit() {
    return accountCredit;
  }

  public void setAccountCredit(double accountCredit) {
    double old = this.accountCredit;
    this.accountCredit = accountCredit;
    notify("accountCredit", old, accountCredit);
  }

  public double getLongValue() {
    return longValue;
  }

  public void setLongValue(double longValue) {
    double old = this.longValue;
    this.longValue = longValue;
    notify("longValue", old, longValue);
  }

  public double getShortValue() {
    return shortValue;
  }

  public void setShortValue(double shortValue) {
    double old = this.shortValue;
    this.shortValue = shortValue;
    notify("shortValue", old, shortValue);
  }

  public double getEquity() {
    return equity;
  }

  public void setEquity(double equity) {
    double old = this.equity;
    this.equity = equity;
    notify("equity", old, equity);
  }

  public double getBuyingPower() {
    return buyingPower;
  }

  public void setBuyingPower(double buyingPower) {
    double old = this.buyingPower;
    this.buyingPower = buyingPower;
    notify("buyingPower", old, buyingPower);
  }

  public double getUsedBuyingPower() {
    return usedBuyingPower;
  }

  public void setUsedBuyingPower(double usedBuyingPower) {
    double old = this.usedBuyingPower;
    this.usedBuyingPower = usedBuyingPower;
    notify("usedBuyingPower", old, usedBuyingPower);
  }

  public double getReservedBuyingPower() {
    return reservedBuyingPower;
  }

  public void setReservedBuyingPower(double reservedBuyingPower) {
    double old = this.reservedBuyingPower;
    this.reservedBuyingPower = reservedBuyingPower;
    notify("reservedBuyingPower", old, reservedBuyingPower);
  }

  public double getOvernightBuyingPower() {
    return overnightBuyingPower;
  }

  public void setOvernightBuyingPower(double bp) {
    double old = overnightBuyingPower;
    overnightBuyingPower = bp;
    notify("overnightBuyingPower", old, bp);
  }

  public double getOptionBuyingPower() {
    return optionBuyingPower;
  }

  public void setOptionBuyingPower(double optionBuyingPower) {
    double old = this.optionBuyingPower;
    this.optionBuyingPower = optionBuyingPower;
    notify("optionBuyingPower", old, optionBuyingPower);
  }

  public double getStockBuyingPower() {
    return stockBuyingPower;
  }

  public void setStockBuyingPower(double stockBuyingPower) {
    double old = this.stockBuyingPower;
    this.stockBuyingPower = stockBuyingPower;
    notify("stockBuyingPower", old, stockBuyingPower);
  }

  public double getOptionRequirement() {
    return optionRequirement;
  }

  public void setOptionRequirement(double optionRequirement) {
    double old = this.optionRequirement;
    this.optionRequirement = optionRequirement;
    notify("optionRequirement", old, optionRequirement);
  }

  public double getInitialMarginBalance() {
    return initialMarginBalance;
  }

  public void setInitialMarginBalance(double initialMarginBalance) {
    double old = this.initialMarginBalance;
    this.initialMarginBalance = initialMarginBalance;
    notify("initialMarginBalance", old, initialMarginBalance);
  }

  public double getMaintenanceRequirement() {
    return maintenanceRequirement;
  }

  public void setMaintenanceRequirement(double maintenanceRequirement) {
    double old = this.maintenanceRequirement;
    this.maintenanceRequirement = maintenanceRequirement;
    notify("maintenanceRequirement", old, maintenanceRequirement);
  }

  public double getMaintenanceMargin() {
    return maintenanceMargin;
  }

  public void setMaintenanceMargin(double maintenanceMargin) {
    double old = this.maintenanceMargin;
    this.maintenanceMargin = maintenanceMargin;
    notify("maintenanceMargin", old, this.maintenanceMargin);
  }

  public double getMaintenanceExcess() {
    return maintenanceExcess;
  }

  public void setMaintenanceExcess(double maintenanceExcess) {
    double old = this.maintenanceExcess;
    this.maintenanceExcess = maintenanceExcess;
    notify("maintenanceExcess", old, this.maintenanceExcess);
  }

  public double getNetLiquidationValue() {
    return netLiquidationValue;
  }

  public void setNetLiquidationValue(double netLiquidationValue) {
    double old = this.netLiquidationValue;
    this.netLiquidationValue = netLiquidationValue;
    notify("netLiquidationValue", old, this.netLiquidationValue);
  }

  public double getMarginBalance() {
    return marginBalance;
  }

  public void setMarginBalance(double marginBalance) {
    double old = this.marginBalance;
    this.marginBalance = marginBalance;
    notify("marginBalance", old, this.marginBalance);
  }

  public double getMinimumMarginBalance() {
    return minimumMarginBalance;
  }

  public void setMinimumMarginBalance(double minimumMarginBalance) {
    double old = this.minimumMarginBalance;
    this.minimumMarginBalance = minimumMarginBalance;
    notify("minimumMarginBalance", old, this.minimumMarginBalance);
  }

  public double getInitialMarginEquity() {
    return initialMarginEquity;
  }

  public void setInitialMarginEquity(double initialMarginEquity) {
    double old = this.initialMarginEquity;
    this.initialMarginEquity = initialMarginEquity;
    notify("initialMarginEquity", old, this.initialMarginEquity);
  }

  public double getMarginEquity() {
    return marginEquity;
  }

  public void setMarginEquity(double marginEquity) {
    double old = this.marginEquity;
    this.marginEquity = marginEquity;
    notify("marginEquity", old, this.marginEquity);
  }

  public double getUnclearedDeposit() {
    return unclearedDeposit;
  }

  public void setUnclearedDeposit(double unclearedDeposit) {
    double old = this.unclearedDeposit;
    this.unclearedDeposit = unclearedDeposit;
    notify("unclearedDeposit", old, this.unclearedDeposit);
  }

  public double getExcessEquity() {
    return excessEquity;
  }

  public void setExcessEquity(double excessEquity) {
    double old = this.excessEquity;
    this.excessEquity = excessEquity;
    notify("excessEquity", old, this.excessEquity);
  }

  public double getMorningExcessEquity() {
    return morningExcessEquity;
  }

  public void setMorningExcessEquity(double morningExcessEquity) {
    double old = this.morningExcessEquity;
    this.morningExcessEquity = morningExcessEquity;
    notify("morningExcessEquity", old, this.morningExcessEquity);
  }

  public double getOvernightExcessEquity() {
    return overnightExcessEquity;
  }

  public void setOvernightExcessEquity(double overnightExcessEquity) {
    double old = this.overnightExcessEquity;
    this.overnightExcessEquity = overnightExcessEquity;
    notify("overnightExcessEquity", old, this.overnightExcessEquity);
  }

  public double getMarginDebit() {
    return marginDebit;
  }

  public void setMarginDebit(double marginDebit) {
    double old = this.marginDebit;
    this.marginDebit = marginDebit;
    notify("marginDebit", old, this.marginDebit);
  }

  public double getPercentEquity() {
    return percentEquity;
  }

  public void setPercentEquity(double percentEquity) {
    double old = this.percentEquity;
    this.percentEquity = percentEquity;
    notify("percentEquity", old, this.percentEquity);
  }

  public double getMarginAvailable() {
    return marginAvailable;
  }

  public void setMarginAvailable(double marginAvailable) {
    double old = this.marginAvailable;
    this.marginAvailable = marginAvailable;
    notify("marginAvailable", old, this.marginAvailable);
  }

  public double getMarginRate() {
    return marginRate;
  }

  public void setMarginRate(double marginRate) {
    double old = this.marginRate;
    this.marginRate = marginRate;
    notify("marginRate", old, this.marginRate);
  }

  public double getMarginUsed() {
    return marginUsed;
  }

  public void setMarginUsed(double marginUsed) {
    double old = this.marginUsed;
    this.marginUsed = marginUsed;
    notify("marginUsed", old, this.marginUsed);
  }

  public double getPositionValue() {
    return positionValue;
  }

  public void setPositionValue(double positionValue) {
    double old = this.positionValue;
    this.positionValue = positionValue;
    notify("positionValue", old, this.positionValue);
  }

  public double getCurrentRequirement() {
    return currentRequirement;
  }

  public void setCurrentRequirement(double currentRequirement) {
    double old = this.currentRequirement;
    this.currentRequirement = currentRequirement;
    notify("currentRequirement", old, this.currentRequirement);
  }

  public double getMarketValue() {
    return marketValue;
  }

  public void setMarketValue(double marketValue) {
    double old = this.marketValue;
    this.marketValue = marketValue;
    notify("marketValue", old, this.marketValue);
  }

  public double getAccruedInterest() {
    return accruedInterest;
  }

  public void setAccruedInterest(double accruedInterest) {
    double old = this.accruedInterest;
    this.accruedInterest = accruedInterest;
    notify("accruedInterest", old, this.accruedInterest);
  }

  public double getTotalEquity() {
    return totalEquity;
  }

  public void setTotalEquity(double totalEquity) {
    double old = this.totalEquity;
    this.totalEquity = totalEquity;
    notify("totalEquity", old, this.totalEquity);
  }

  public double getNetEquity() {
    return netEquity;
  }

  public void setNetEquity(double netEquity) {
    double old = this.netEquity;
    this.netEquity = netEquity;
    notify("netEquity", old, this.netEquity);
  }

  public double getOpenTradeEquity() {
    return openTradeEquity;
  }

  public void setOpenTradeEquity(double openTradeEquity) {
    double old = this.openTradeEquity;
    this.openTradeEquity = openTradeEquity;
    notify("openTradeEquity", old, this.openTradeEquity);
  }

  public double getTradableFunds() {
    return tradableFunds;
  }

  public void setTradableFunds(double tradableFunds) {
    double old = this.tradableFunds;
    this.tradableFunds = tradableFunds;
    notify("tradableFunds", old, this.tradableFunds);
  }

  public double getTotalMarginRequirement() {
    return totalMarginRequirement;
  }

  public void setTotalMarginRequirement(double totalMarginRequirement) {
    double old = this.totalMarginRequirement;
    this.totalMarginRequirement = totalMarginRequirement;
    notify("totalMarginRequirement", old, this.totalMarginRequirement);
  }

  public double getPendingCash() {
    return pendingCash;
  }

  public void setPendingCash(double pendingCash) {
    double old = this.pendingCash;
    this.pendingCash = pendingCash;
    notify("pendingCash", old, this.pendingCash);
  }

  public int getPendingOrders() {
    return pendingOrders;
  }

  public void setPendingOrders(int pendingOrders) {
    int old = this.pendingOrders;
    this.pendingOrders = pendingOrders;
    notify("pendingOrders", old, this.pendingOrders);
  }

  public boolean supportsInstrument(MWInstrument inst) {
    // An empty list means no restriction, so every instrument is supported.
    if (CommonUtils.isEmptyCollection(supportedTypes))
      return true;

    return supportedTypes.contains(inst.getType());
  }

  public boolean supportsInstrument(InstrumentType it) {
    if (CommonUtils.isEmptyCollection(supportedTypes))
      return true;

    return supportedTypes.contains(it);
  }

  public void addSupportedType(InstrumentType it) {
    if (!supportedTypes.contains(it))
      supportedTypes.add(it);
  }

  /**
   * Shows the name or id, masked when the general settings ask for it, except on replay and
   * simulated accounts. For "12345678" with 3 mask chars, LEFT gives "XXXXX678" and any other side
   * gives "123XXXXX". When maskChars reaches the length, the text is shown unmasked.
   */
  public String getDisplayName() {
    String id = isUseAccountName() ? getAccountName() : this.id;
    if (AppConfig.getGeneralSettings().isMaskAccount() && !(isReplay() || isSimulatedAccount())) {
      int maskChars = AppConfig.getGeneralSettings().getMaskChars();
      Align align = AppConfig.getGeneralSettings().getMaskSide();
      if (maskChars >= id.length())
        return id;

      StringBuffer sb = new StringBuffer();
      if (align == Align.LEFT) {
        for (int i = 0; i < id.length() - maskChars; i++)
          sb.append('X');
        sb.append(id.substring(id.length() - maskChars));
      } else {
        sb.append(id.substring(0, maskChars));
        for (int i = 0; i < id.length() - maskChars; i++)
          sb.append('X');
      }
      id = sb.toString();
    }
    return id;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality is by id alone, matching hashCode. A non-Account argument fails the cast, and the
    // caught exception yields false.
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      Account f = (Account) obj;
      return CommonUtils.isEqual(id, f.id);
    }
    catch (Exception e) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  public String getFcmId() { return fcmId; }

  public void setFcmId(String fcmId) {
    String old = this.fcmId;
    this.fcmId = fcmId;
    notify("fcmId", old, fcmId);
  }

  public String getIbId() {
    return ibId;
  }

  public void setIbId(String ibId) {
    String old = this.ibId;
    this.ibId = ibId;
    notify("ibId", old, ibId);
  }

  public double getOpen() {
    return open;
  }

  public void setOpen(double open) {
    double old = this.open;
    this.open = open;
    notify("open", old, open);
  }

  public double getLossLimit() {
    return lossLimit;
  }

  public void setLossLimit(double lossLimit) {
    double old = this.lossLimit;
    this.lossLimit = lossLimit;
    notify("lossLimit", old, lossLimit);
  }

  public int getBuyLimit() {
    return buyLimit;
  }

  public void setBuyLimit(int buyLimit) {
    int old = this.buyLimit;
    this.buyLimit = buyLimit;
    notify("buyLimit", old, buyLimit);
  }

  public int getSellLimit() {
    return sellLimit;
  }

  public void setSellLimit(int sellLimit) {
    int old = this.sellLimit;
    this.sellLimit = sellLimit;
    notify("sellLimit", old, sellLimit);
  }

  public boolean isDayTrading() {
    return dayTrading;
  }

  public void setDayTrading(boolean dayTrading) {
    boolean old = this.dayTrading;
    this.dayTrading = dayTrading;
    notify("dayTrading", old, dayTrading);
  }

  public boolean isLongOnly() {
    return longOnly;
  }

  public void setLongOnly(boolean longOnly) {
    boolean old = this.longOnly;
    this.longOnly = longOnly;
    notify("longOnly", old, longOnly);
  }

  public boolean isInterestFree() {
    return interestFree;
  }

  public void setInterestFree(boolean interestFree) {
    boolean old = this.interestFree;
    this.interestFree = interestFree;
    notify("interestFree", old, interestFree);
  }
  
  public int getFreeTradeBalance() {
    return freeTradeBalance;
  }

  public void setFreeTradeBalance(int freeTradeBalance) {
    int old = this.freeTradeBalance;
    this.freeTradeBalance = freeTradeBalance;
    notify("freeTradeBalance", old, freeTradeBalance);
  }

  /**
   * Simulated accounts use the global includeCommissions; all others use their own field.
   */
  public boolean isIncludeCommission() {
    if (isSimulatedAccount())
      return isIncludeCommissions();
    return includeCommission;
  }

  public void setIncludeCommission(boolean includeCommission) {
    this.includeCommission = includeCommission;
  }

  public int getRoundTrips() {  return roundTrips;  }
  public void setRoundTrips(int roundTrips) {
    int old = this.roundTrips;
    this.roundTrips = roundTrips;
    notify("roundTrips", old, roundTrips);
  }

  public static Account getSimulatedAccount() {
    // The first simulated account, or null when the list is empty.
    return CommonUtils.isEmptyList(simAccounts) ? null : (Account) simAccounts.get(0);
  }

  /**
   * Linear scan of the shared list by account id.
   */
  public static boolean isSimulatedAccount(String id) {
    for (Account a : (List<Account>) simAccounts.getAll())
      if (CommonUtils.isEqual(a.getAccountID(), id))
        return true;
    return false;
  }

  public static boolean isSimulatedEnabled() {
    return simulatedEnabled;
  }

  public static void setSimulatedEnabled(boolean simulatedEnabled) {
    Account.simulatedEnabled = simulatedEnabled;
  }

  public static boolean isTradeSimOnly() {
    return tradeSimOnly;
  }

  public static void setTradeSimOnly(boolean tradeSimOnly) {
    Account.tradeSimOnly = tradeSimOnly;
  }

  public static boolean isFillMarketImmediate() {
    return fillMarketImmediate;
  }

  public static void setFillMarketImmediate(boolean fillMarketImmediate) {
    Account.fillMarketImmediate = fillMarketImmediate;
  }

  public static boolean isIncludeCommissions() {
    return includeCommissions;
  }

  public static void setIncludeCommissions(boolean includeCommissions) {
    Account.includeCommissions = includeCommissions;
  }

  /**
   * Writes the same JSON that write(File) produces, to account.json inside the workspace's account
   * directory.
   */
  public static void save() {
    CommonUtils.writeFile(new File(Workspace.findDir("account"), "account.json"), write());
  }

  public static List getSimAccounts() {
    return simAccounts.getAll();
  }

  public static void setSimAccounts(List<Account> list) {
    simAccounts.setAll(list);
  }

  /**
   * Picks the next "simulated-N" id. The part after the first hyphen, when the hyphen is not the
   * first character, is parsed as N; ids without a hyphen count as 1. Starting from 2, with
   * "simulated", "simulated-2" and "simulated-5" present, the result is "simulated-6". The account
   * is returned, not added to simAccounts.
   */
  public static Account createSimAccount() {
    int max = 2;
    for (Account a : new ArrayList<Account>(getSimAccounts())) {
      String id = a.getAccountID();
      int dnum = id.indexOf("-") > 0 ? CommonUtils.parseInt(id.substring(id.indexOf("-") + 1)) : 1;
      if (dnum >= max)
        max = dnum + 1;
    }
    return createSimAccount("simulated-" + max);
  }

  /**
   * The simulated flag and name are assigned directly, without events. Balance, initial cash and
   * cash then start at 100000 through the setters.
   */
  public static Account createSimAccount(String id) {
    Account acct = new Account(id);
    acct.simulatedAccount = true;
    acct.accountName = id;
    acct.setBalance(100000);
    acct.setBaseCurrency("USD");
    acct.setInitialCashBalance(100000);
    acct.setCashBalance(100000);
    return acct;
  }

  public static void write(File file) {
    CommonUtils.saveText(file, write());
  }

  /**
   * Version "7" marks the current layout; read treats a file without "v" as the older
   * single-account form. Only simulated accounts and their positions are written, positions as CSV
   * lines.
   */
  private static String write() {
    TypedMap root = new TypedMap();
    root.put("v", "7");

    root.put("simEnabled", simulatedEnabled);
    root.put("tradeSimOnly", tradeSimOnly);
    if (!CommonUtils.isBlank(defaultAccountId))
      root.put("defaultAcct", defaultAccountId);
    root.put("idCounter", uniqueCounter);
    root.put("fillMarketImmediate", fillMarketImmediate);
    root.put("includeCommissions", includeCommissions);

    List<TypedMap> list = new ArrayList<>();
    for (Account acct : (List<Account>) getSimAccounts()) {
      TypedMap map = new TypedMap();
      map.put("id", acct.getAccountID());
      map.put("name", acct.getAccountName());
      // Balance is stored as "cash". read puts that value into both balance and cash balance.
      map.put("cash", acct.getBalance());
      map.put("totalPL", acct.getTotalPL());
      map.put("baseCurrency", acct.getBaseCurrency());
      list.add(map);
    }
    root.put("simAccounts", list);

    List<String> positions = new ArrayList<>();
    for (Account acct : (List<Account>) getSimAccounts())
      for (Position pos : (List<Position>) Positions.byAccount(acct.getAccountID()))
        positions.add(pos.toCSV());
    root.put("positions", positions);

    // Omitted when the map is empty, and entries with null values are skipped. read then keeps the
    // map as it was.
    if (!srvcId2ExecReq.isEmpty()) {
      TypedMap map = new TypedMap();
      for (Map.Entry<String, Long> ent : (Set<Map.Entry<String, Long>>)srvcId2ExecReq.entrySet()) {
        if (ent.getValue() != null)
          map.put(ent.getKey(), ent.getValue());
      }
      root.put("execReqs", map);
    }

    return JsonUtils.toJson(root);
  }

  public static void read() {
    read(Workspace.findFile("account"));
  }

  /**
   * Starts from a fresh default account named "simulated", which is made the default when
   * simulation is enabled, and resets the list to it. The file, when present, then overrides these
   * values. An exception in the outer block is printed and ends the read with the state built so
   * far, and the refresh is then skipped.
   */
  private static void read(File file) {
    try {
      Account acct = createSimAccount("simulated");
      // Simulation is on by default when no account service is connected or account features are
      // off.
      simulatedEnabled = !AccountService.isConnected() || !AccountFeatures.isEnabled();
      tradeSimOnly = false;
      acct.setDefault(simulatedEnabled);
      simAccounts.clear();
      simAccounts.add(acct);

      if (file != null && file.exists()) {
        JSONObject root = new JSONObject(CommonUtils.readFile(file));
        // Settings from the file replace the defaults chosen above, including the enabled flag
        // that decided the default account.
        simulatedEnabled = root.is("simEnabled", false);
        tradeSimOnly = root.is("tradeSimOnly", false);
        defaultAccountId = root.str("defaultAcct");
        uniqueCounter = root.getLong("idCounter");
        fillMarketImmediate = root.is("fillMarketImmediate");
        includeCommissions = root.is("includeCommissions");

        // Legacy layout: a single account's figures sit at the root and are applied to the default
        // simulated account.
        if (!root.has("v")) {
          acct.setBaseCurrency(root.str("baseCurrency"));
          acct.setBalance(root.getDouble("cash"));
          acct.setCashBalance(root.getDouble("cash"));
          acct.setTotalPL(root.getDouble("totalPL"));
        } else {
          // The current layout rebuilds the list from the stored entries. If none were stored, the
          // default account is put back so the list is never left empty.
          if (root.has("simAccounts")) {
            simAccounts.clear();
            for (JSONObject objAcct : (List<JSONObject>) root.getObjList("simAccounts"))  {
              Account secacct = createSimAccount(objAcct.str("id"));
              secacct.setAccountName(objAcct.str("name"));
              secacct.setBaseCurrency(objAcct.str("baseCurrency"));
              secacct.setBalance(objAcct.getDouble("cash"));
              secacct.setCashBalance(objAcct.getDouble("cash"));
              secacct.setTotalPL(objAcct.getDouble("totalPL"));
              simAccounts.add(secacct);
            }
            if (simAccounts.isEmpty())
              simAccounts.add(acct);
          }
        }

        if (root.has("positions")) {
          List<Position> posList = new ArrayList<>();
          // The current layout holds CSV lines split by ValueCodec; the legacy layout holds JSON
          // objects, each also passed to Positions.created. Entries that fail to parse are printed
          // and skipped so the remaining positions still load. Entries lacking an instrument, and
          // legacy ones with a blank id, are dropped.
          if (root.has("v")) {
            for (String csv : (List<String>) root.getStringList("positions")) {
              try {
                Position pos = Position.fromCSV(ValueCodec.splitFields(csv));
                if (pos != null && pos.getInstrument() != null)
                  posList.add(pos);
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          else {
            for (JSONObject objPos : (List<JSONObject>) root.getObjList("positions")) {
              try {
                Position pos = new Position(objPos);
                if (pos.getInstrument() == null || CommonUtils.isBlank(pos.getId()))
                  continue;
                posList.add(pos);
                Positions.created(pos);
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          Positions.register(posList);
        }

        if (root.has("execReqs")) {
          // Replaces the whole map with the stored keys and their long values.
          JSONObject objExecReqs = root.obj("execReqs");
          srvcId2ExecReq.clear();
          for (String key : (Set<String>)objExecReqs.keySet())
            srvcId2ExecReq.put(key, objExecReqs.getLong(key));
        }
      }

      AccountService.refreshAccounts();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Raises the counter past every SIM- id used by simulated positions, and by each SIM- trade's
   * own id, order id and position id. Later genUniqueID calls therefore do not repeat them. It
   * does nothing while simulation is disabled.
   */
  public static void updateSimCounter() {
    if (!isSimulatedEnabled())
      return;

    for (Account acct : (List<Account>) getSimAccounts()) {
      for (Position pos : (List<Position>) Positions.byAccount(acct.getAccountID()))
        updateCounter(pos.getId());
      for (Execution trade : (List<Execution>) Executions.byAccount(acct)) {
        String id = trade.getId();
        if (!id.startsWith("SIM-"))
          continue;
        updateCounter(id);
        updateCounter(trade.getOrderId());
        updateCounter(trade.getPositionId());
      }
    }
  }

  /**
   * Clears the account's orders, positions and executions. The shared counter restarts at 1 only
   * when no other simulated account could still hold SIM- ids.
   */
  public static void resetSimulatedAccount(Account acct) {
    try {
      OrderDirectory.removeByAccount(acct.getAccountID());
      Positions.removeByAccount(acct.getAccountID());
      Executions.clearByAccount(acct);
      if (simAccounts.size() <= 1)
        uniqueCounter = 1;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void updateCounter(String id) {
    if (id == null || !id.startsWith("SIM-"))
      return;
    // Skips the four characters of "SIM-" and cleans the remainder before parsing it.
    long n = CommonUtils.parseLong(CommonUtils.cleanNumber(id.substring(4)));
    // Only a number at least the counter moves it, and then to n + 1, so a counter of
    // 10 and an id of "SIM-42" give 43.
    if (n >= uniqueCounter)
      uniqueCounter = n + 1;
  }

  /**
   * Registers the stored executions of each simulated account; skipped entirely while simulation
   * is disabled.
   */
  public static void loadTrades() {
    if (!isSimulatedEnabled())
      return;
    for (Account a : (List<Account>) getSimAccounts()) {
      List<Execution> trades = Executions.byAccount(a);
      Executions.register(trades);
    }
  }

  /**
   * Post-increment under the shared lock: a counter of 7 returns "SIM-7" and leaves 8.
   */
  public static String genUniqueID() {
    synchronized (ID_SYNC) {
      return "SIM-" + (uniqueCounter++);
    }
  }

  /**
   * Same scheme with its own counter, e.g. counter 3 returns "RPLY-3" and leaves 4.
   */
  public static String genUniqueReplayID() {
    synchronized (ID_SYNC) {
      return "RPLY-" + (uniqueReplayCounter++);
    }
  }

  public static String getDefaultAccountID() {
    return defaultAccountId;
  }

  public static void setDefaultAccountID(String id) {
    defaultAccountId = id;
  }

  public static void setLastExecRequest(String acctId, long lastReqId) {
    srvcId2ExecReq.put(acctId, CommonUtils.boxLong(lastReqId));
  }

  /**
   * Unboxes the stored value, returning 0 for an unknown key.
   */
  public static long getLastExecRequest(String acctId) {
    Long i = (Long) srvcId2ExecReq.get(acctId);
    return i == null ? 0L : i;
  }

  public static void clearExecReqs() {
    srvcId2ExecReq.clear();
  }

  /**
   * Raw Comparable entry point. It casts and delegates, so a non-Account argument throws
   * ClassCastException.
   */
  @Override
  public int compareTo(Object obj) {
    return compareTo((Account)obj);
  }
}
