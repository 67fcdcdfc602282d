/*
 * Holds one trading account's figures and flags as observable properties, plus static bookkeeping
 * for the simulated accounts kept in a shared list. Each instance setter saves the old value,
 * assigns the new one and calls notify with the property name, so observers follow changes key by
 * key. getProperty and format turn the same string keys into raw values and display strings. The
 * static part persists simulated accounts, their positions, global simulation flags, the default
 * account id, the SIM- id counter and per-key execution request times to an account JSON file.
 * read rebuilds this state and then asks ServiceManager to refresh accounts.
 */
package com.melsanex.platform.databean;

import app.dialogs.SimAccountDialog;
import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Contains basic account information and related responsiblities
 */

public class Account extends ObservableBean {

	/**
	 * Only the id is set here; every other field keeps its declared default, such as "USD" for
	 * baseCurrency. equals and hashCode depend on id alone, so it must stay fixed once the account
	 * is in any hashed collection.
	 */
	public Account(String id) {
		this.id = id;
	}

	/** Return true if the specified accountKey matches this account object */
	public boolean isAccount(String accountKey) {
		// Checks the raw accountName field, not getAccountName, so an account without a stored
		// name can be matched only by its id.
		if (Util.compare(accountKey, id)) return true;
		if (Util.compare(accountKey, accountName)) return true;
		return false;
	}

	/*
	 * We just want the display name observers to get notified
	 * so we just use null values to indicate a change. If we wanted to do
	 * something more specific we would need the old and new values
	 */
	public void displayNameUpdated() {
		// getDisplayName is recomputed at this point, so the reported value reflects the current
		// masking settings as well as the current name.
		notify("displayName", null, getDisplayName());

	}

	public boolean isPersistent() {
		return true;
	}

	public boolean supportsDelete() {
		return false;
	}

	/**
	 * The empty body matches supportsDelete returning false here.
	 */
	public void delete(ThemedStage stage, Runnable onCompletion) {
	}

	public boolean supportsEdit() {
		return false;
	}

	/**
	 * Only simulated accounts open the modal dialog; for any other account nothing happens and
	 * onCompletion is not run. After a simulated edit, onCompletion runs whether or not the dialog
	 * was cancelled, but ServiceManager.refreshAccounts is called only on cancel.
	 */
	public void edit(ThemedStage stage, final Runnable onCompletion) {
		if (isSimulatedAccount()) {
			SimAccountDialog dlg = new SimAccountDialog(this, false);
			dlg.showAndWait();
			if (dlg.isCancelled()) {
				ServiceManager.refreshAccounts();
			}
			if (onCompletion != null) onCompletion.run();
		}
	}

	@Override
	public Object getProperty(String key) {
		// Keys are matched exactly and are case-sensitive, and any unknown key returns null.
		// Primitive results are boxed. "replayAccount" maps to isReplay, and "roundTrips" reads
		// the field directly rather than through its getter.
		switch (key) {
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

	@Override
	public String format(String key) {
		// The value is fetched once through getProperty, so format recognizes the same key names.
		// Any key not listed in the branches below falls through to Util.toString of that value.
		Object value = getProperty(key);
		if (Util.in(key, "initialMarginBalance", "minimumMarginBalance", "marginBalance",
				"initialMarginEquity", "marginEquity",
				"initialCashBalance", "cashBalance", "initialAccountValue",
				"accountValue", "accountCredit",
				"equity", "overnightBuyingPower", "buyingPower", "usedBuyingPower", "reservedBuyingPower",
				"unrealizedPL", "balance", "statementBalance", "minimumBalance", "availableFunds",
				"sessionPL", "totalPL",
				"unclearedDeposit", "marginDebit",
				"morningExcessEquity", "overnightExcessEquity", "excessEquity", "marginAvailable",
				"marginUsed", "netAssetValue", "positionValue", "maintenanceRequirement",
				"maintenanceMargin", "maintenanceExcess", "netLiquidationValue", "pendingCash", "accruedInterest",
				"totalEquity", "marketValue",
				"optionBuyingPower", "stockBuyingPower", "optionRequirement",
				"longValue", "shortValue", "open", "buyLimit", "sellLimit", "lossLimit",
				"cadBalance", "usdBalance", "netEquity", "openTradeEquity", "tradableFunds", "totalMarginRequirement")) {
			// Zero and any amount strictly between -0.01 and 0.01 show as blank, so 0.004 or
			// -0.009 give "" while 0.01 goes to ChartUtil.formatAmount. Integer-valued keys such
			// as buyLimit also come through this branch as doubles.
			double val = Util.toDouble(value);
			if (val == 0.0 ||
					(val > -.01 && val < .01))
				return "";
			return ChartUtil.formatAmount(val);
		}

		else if (Util.in(key, "percentEquity", "marginRate")) {
			// Only an exact zero is blanked here; a rate such as 0.001 still goes to
			// Util.formatPercent with two decimals.
			double val = Util.toDouble(value);
			if (val == 0.0) return "";
			return Util.formatPercent(val, 2);
		}

		else if (Util.in(key, "dayTrading", "billing", "primary", "default", "interestFree",
				"longOnly", "hedging")) {
			// Flags are shown as "Y" or "N" through getBoolean rather than through the value
			// fetched above.
			return getBoolean(key) ? "Y" : "N";
		}
		else if (key == "serviceName") return getServiceName();
		else if (key == "serviceType") return getServiceType() == null ? "" : getServiceType().toString();
		else if (key == "connectionName") return getConnectionName();
		else return Util.toString(value);
	}

	public String getServiceName() {
		// The name is looked up once from the matching connection's service type and cached. While
		// no connection is found the field stays null and the lookup repeats on each call. Once
		// set, nothing in this class clears it, so a later change of connection is not reflected.
		if (serviceName != null) return serviceName;
		ServiceConnection sc = ServiceManager.findConnection(this);
		if (sc != null) {
			serviceName = sc.getService().getType().toString();
		}
		return serviceName;
	}

	public ServiceType getServiceType() {
		// Cached in the same way as getServiceName: null until a connection is found, then fixed
		// for the life of the instance.
		if (serviceType != null) return serviceType;
		ServiceConnection sc = ServiceManager.findConnection(this);
		if (sc != null) {
			serviceType = sc.getService().getType();
		}
		return serviceType;
	}

	public boolean isIB() {
		// The second getServiceType call reads the cached value once the first call has returned
		// non-null.
		return getServiceType() != null && getServiceType().isIB();
	}

	public String getConnectionName() {
		// Not cached, unlike the service name and type: the connection is looked up on every call,
		// and an empty string is returned when none is found.
		ServiceConnection sc = ServiceManager.findConnection(this);
		if (sc != null) return sc.getService().getName();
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

	public String getLeadAccountId() {
		return id;
	}

	public Account getLeadAccount() {
		return this;
	}

	public String getAccountName() {
		// Falls back to the id when no name is stored, so this never returns a blank name for an
		// account with an id.
		return Util.isEmpty(accountName) ? getAccountID() : accountName;
	}

	public void setAccountName(String accountName) {
		// displayName is notified after accountName because getDisplayName can derive from the
		// account name.
		String old = this.accountName;
		this.accountName = accountName;
		notify("accountName", old, this.accountName);
		displayNameUpdated();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		notify("type", old, this.type);
	}

	public boolean isBilling() {
		return billing;
	}

	public void setBilling(boolean billing) {
		boolean old = this.billing;
		this.billing = billing;
		notify("billing", old, this.billing);
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		boolean old = this.primary;
		this.primary = primary;
		notify("primary", old, this.primary);
	}

	public boolean isHedging() {
		return hedging;
	}

	public void setHedging(boolean hedging) {
		boolean old = this.hedging;
		this.hedging = hedging;
		notify("hedging", old, this.hedging);
	}

	public boolean isNetOrders() {
		return netOrders;
	}

	public void setNetOrders(boolean netOrders) {
		boolean old = this.netOrders;
		this.netOrders = netOrders;
		notify("netOrders", old, this.netOrders);
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		String old = this.typeDesc;
		this.typeDesc = typeDesc;
		notify("typeDesc", old, this.typeDesc);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		String old = this.status;
		this.status = status;
		notify("status", old, this.status);
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		String old = this.statusDesc;
		this.statusDesc = statusDesc;
		notify("statusDesc", old, this.statusDesc);
	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public void setBaseCurrency(String baseCurrency) {
		String old = this.baseCurrency;
		this.baseCurrency = baseCurrency;
		notify("baseCurrency", old, this.baseCurrency);
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		double old = this.balance;
		// NAV is derived from balance plus unrealized PnL, so its old value must be read before
		// the field changes. For example, with balance 1000 and unrealizedPL 50 the old NAV is
		// 1050; setting balance to 1200 sends balance 1000→1200 and then netAssetValue 1050→1250.
		double oldnav = getNetAssetValue();
		this.balance = balance;
		notify("balance", old, this.balance);
		notify("netAssetValue", oldnav, getNetAssetValue());
	}

	public double getStatementBalance() {
		return statementBalance;
	}

	public void setStatementBalance(double statementBalance) {
		double old = this.statementBalance;
		this.statementBalance = statementBalance;
		notify("statementBalance", old, this.statementBalance);
	}

	// Cash balance when positive, otherwise the account balance
	public double getRiskBalance() {
		// Positive cash balance wins. Zero or negative cash falls back to getBalance, so cash 0
		// with balance 5000 yields 5000.
		return cashBalance > 0 ? cashBalance : getBalance();
	}

	public double getMinimumBalance() {
		return minimumBalance;
	}

	public void setMinimumBalance(double minimumBalance) {
		double old = this.minimumBalance;
		this.minimumBalance = minimumBalance;
		notify("minimumBalance", old, this.minimumBalance);
	}

	public double getNetAssetValue() {
		// NAV has no field or setter of its own; setBalance and setUnrealizedPL are the only
		// places that notify its change.
		return getBalance() + getUnrealizedPL();
	}

	public double getUnrealizedPL() {
		return unrealizedPL;
	}

	public void setUnrealizedPL(double unrealizedPL) {
		double old = this.unrealizedPL;
		// Same ordering as setBalance: the old NAV is captured before unrealizedPL changes so both
		// notifications carry correct old values.
		double oldnav = getNetAssetValue();
		this.unrealizedPL = unrealizedPL;
		notify("unrealizedPL", old, this.unrealizedPL);
		notify("netAssetValue", oldnav, getNetAssetValue());
	}

	public double getSessionPL() {
		return sessionPL;
	}

	public void setSessionPL(double sessionPL) {
		double old = this.sessionPL;
		this.sessionPL = sessionPL;
		notify("sessionPL", old, this.sessionPL);
	}

	public double getTotalPL() {
		return totalPL;
	}

	public void setTotalPL(double totalPL) {
		double old = this.totalPL;
		this.totalPL = totalPL;
		notify("totalPL", old, this.totalPL);
	}

	public boolean isDefault() {
		// The default is a single static id shared by all instances, so making one account default
		// implicitly makes isDefault false for every account with another id.
		return Util.compare(getAccountID(), defaultAccountId);
	}

	public void setDefault(boolean flag) {
		// A true flag replaces whatever account was default. A false flag clears the static id
		// only when this account held it, leaving another account's default alone. The
		// notification always reports !flag→flag, whatever the previous state was.
		boolean oldVal = Util.compare(defaultAccountId, getAccountID());
		if (flag)
			defaultAccountId = getAccountID();
		else if (oldVal)
			defaultAccountId = null;
		notify("default", !flag, flag);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		notify("readOnly", old, this.readOnly);
	}

	public void calcPnl() {
		// Sums unrealized PnL over open positions that belong to this id or that carry no account
		// id, so unassigned positions count toward every account. For example, open positions of
		// 12.25 on this account and 3.10 with no account give 15.35. An empty position list sets
		// the value to 0.
		double pnl = 0.0;
		List positions = Positions.getAll();
		if (Util.isEmpty(positions)) {
			setUnrealizedPL(pnl);
			return;
		}

		for (Position p : (List<Position>) positions) {
			if (!p.isOpen()) continue;
			// Closed positions and positions of other accounts are skipped before summing.
			if (!Util.isEmpty(p.getAccountId()) && !Util.compare(p.getAccountId(), id)) continue;
			pnl += p.getUnrealizedPnL();
		}
		// The sum is rounded to two decimals before it is stored, so observers receive the rounded
		// value.
		setUnrealizedPL(Util.roundDouble(pnl, 2));
	}

	public boolean isGroupAccount() {
		return false;
	}

	public boolean isUseAccountName() {
		// Simulated accounts always show their name, whatever the flag is set to.
		return useAccountName || isSimulatedAccount();
	}

	public void setUseAccountName(boolean flag) {
		useAccountName = flag;
	}

	public double getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(double val) {
		double old = this.cashBalance;
		this.cashBalance = val;
		notify("cashBalance", old, this.cashBalance);
	}

	public double getUsdBalance() {
		return usdBalance;
	}

	public void setUsdBalance(double val) {
		double old = this.usdBalance;
		this.usdBalance = val;
		notify("usdBalance", old, this.usdBalance);
	}

	public double getCadBalance() {
		return cadBalance;
	}

	public void setCadBalance(double val) {
		double old = this.cadBalance;
		this.cadBalance = val;
		notify("cadBalance", old, this.cadBalance);
	}

	public void adjustAccount(double amount) {
		// Applies the same amount to four fields through their setters, so each one notifies, and
		// setBalance also notifies netAssetValue. For example, amount -25 on balance 1000 and cash
		// 1000 gives 975 for both, and session and total PnL each drop by 25.
		setBalance(balance+amount);
		setCashBalance(cashBalance+amount);
		setSessionPL(sessionPL+amount);
		setTotalPL(totalPL+amount);
	}

	public double getAvailableFunds() {
		return availableFunds;
	}

	public void setAvailableFunds(double val) {
		double old = this.availableFunds;
		this.availableFunds = val;
		notify("availableFunds", old, this.availableFunds);
	}

	public double getInitialCashBalance() {
		return initialCashBalance;
	}

	public void setInitialCashBalance(double initialCashBalance) {
		double old = this.initialCashBalance;
		this.initialCashBalance = initialCashBalance;
		notify("initialCashBalance", old, this.initialCashBalance);
	}

	public double getInitialAccountValue() {
		return initialAccountValue;
	}

	public void setInitialAccountValue(double initialAccountValue) {
		double old = this.initialAccountValue;
		this.initialAccountValue = initialAccountValue;
		notify("initialAccountValue", old, this.initialAccountValue);
	}

	public double getAccountValue() {
		return accountValue;
	}

	public void setAccountValue(double accountValue) {
		double old = this.accountValue;
		this.accountValue = accountValue;
		notify("accountValue", old, this.accountValue);
	}

	public double getAccountCredit() {
		return accountCredit;
	}

	public void setAccountCredit(double accountCredit) {
		double old = this.accountCredit;
		this.accountCredit = accountCredit;
		notify("accountCredit", old, this.accountCredit);
	}

	public double getLongValue() {
		return longValue;
	}

	public void setLongValue(double longValue) {
		double old = this.longValue;
		this.longValue = longValue;
		notify("longValue", old, this.longValue);
	}

	public double getShortValue() {
		return shortValue;
	}

	public void setShortValue(double shortValue) {
		double old = this.shortValue;
		this.shortValue = shortValue;
		notify("shortValue", old, this.shortValue);
	}

	public double getEquity() {
		return equity;
	}

	public void setEquity(double equity) {
		double old = this.equity;
		this.equity = equity;
		notify("equity", old, this.equity);
	}

	public double getBuyingPower() {
		return buyingPower;
	}

	public void setBuyingPower(double buyingPower) {
		double old = this.buyingPower;
		this.buyingPower = buyingPower;
		notify("buyingPower", old, this.buyingPower);
	}

	public double getUsedBuyingPower() {
		return usedBuyingPower;
	}

	public void setUsedBuyingPower(double usedBuyingPower) {
		double old = this.usedBuyingPower;
		this.usedBuyingPower = usedBuyingPower;
		notify("usedBuyingPower", old, this.usedBuyingPower);
	}

	public double getReservedBuyingPower() {
		return reservedBuyingPower;
	}

	public void setReservedBuyingPower(double reservedBuyingPower) {
		double old = this.reservedBuyingPower;
		this.reservedBuyingPower = reservedBuyingPower;
		notify("reservedBuyingPower", old, this.reservedBuyingPower);
	}

	public double getOvernightBuyingPower() {
		return overnightBuyingPower;
	}

	public void setOvernightBuyingPower(double overnightBuyingPower) {
		double old = this.overnightBuyingPower;
		this.overnightBuyingPower = overnightBuyingPower;
		notify("overnightBuyingPower", old, this.overnightBuyingPower);
	}

	public double getOptionBuyingPower() {
		return optionBuyingPower;
	}

	public void setOptionBuyingPower(double optionBuyingPower) {
		double old = this.optionBuyingPower;
		this.optionBuyingPower = optionBuyingPower;
		notify("optionBuyingPower", old, this.optionBuyingPower);
	}

	public double getStockBuyingPower() {
		return stockBuyingPower;
	}

	public void setStockBuyingPower(double stockBuyingPower) {
		double old = this.stockBuyingPower;
		this.stockBuyingPower = stockBuyingPower;
		notify("stockBuyingPower", old, this.stockBuyingPower);
	}

	public double getOptionRequirement() {
		return optionRequirement;
	}

	public void setOptionRequirement(double optionRequirement) {
		double old = this.optionRequirement;
		this.optionRequirement = optionRequirement;
		notify("optionRequirement", old, this.optionRequirement);
	}

	public double getInitialMarginBalance() {
		return initialMarginBalance;
	}

	public void setInitialMarginBalance(double initialMarginBalance) {
		double old = this.initialMarginBalance;
		this.initialMarginBalance = initialMarginBalance;
		notify("initialMarginBalance", old, this.initialMarginBalance);
	}

	public double getMaintenanceRequirement() {
		return maintenanceRequirement;
	}

	public void setMaintenanceRequirement(double maintenanceRequirement) {
		double old = this.maintenanceRequirement;
		this.maintenanceRequirement = maintenanceRequirement;
		notify("maintenanceRequirement", old, this.maintenanceRequirement);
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
		// An empty supportedTypes list means every instrument type is allowed. Once any type has
		// been added, only the listed types pass.
		if (Util.isEmpty(supportedTypes)) return true;
		return supportedTypes.contains(inst.getType());
	}

    public boolean supportsInstrument(InstrumentType type) {
        if (Util.isEmpty(supportedTypes)) return true;
        return supportedTypes.contains(type);
    }

	public void addSupportedType(InstrumentType type) {
		// Duplicates are ignored. No observer notification is sent when the list changes.
		if (!supportedTypes.contains(type)) supportedTypes.add(type);
	}

	public String getDisplayName() {
		// The base name is the account name when isUseAccountName holds, otherwise the raw id.
		String name = isUseAccountName() ? getAccountName() : id;
		// Mask the name with X's. Replay and simulated accounts are not masked
		if (AppConfig.getGeneralSettings().isMaskAccount() && !isReplay() && !isSimulatedAccount()) {
			int chars = AppConfig.getGeneralSettings().getMaskChars();
			Align side = AppConfig.getGeneralSettings().getMaskSide();
			// A name no longer than the mask length is returned unmasked. For "12345678" with 3
			// chars, LEFT gives "XXXXX678" and any other side gives "123XXXXX", so the count of
			// kept characters equals the mask setting.
			if (chars >= name.length()) return name;
			StringBuffer buf = new StringBuffer();
			if (side == Align.LEFT) {
				for(int i=0; i<name.length()-chars; i++) buf.append('X');
				buf.append(name.substring(name.length()-chars));
			} else {
				buf.append(name.substring(0, chars));
				for(int i=0; i<name.length()-chars; i++) buf.append('X');
			}
			name = buf.toString();
		}
		return name;
	}

	@Override
	public String toString() {
		// Any place that converts an account to text gets the masked display name, not the id.
		return getDisplayName();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;

		// Any object that is not an Account fails the cast and yields false. Only ids are
		// compared, so two instances with the same id are equal, which agrees with hashCode.
		try {
			Account acct = (Account)obj;
			return Util.compare(id, acct.id);
		} catch(Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the id alone, with 0 for a null id, to match equals.
		return id == null ? 0 : id.hashCode();
	}

	public String getFcmId() {
		return fcmId;
	}

	public void setFcmId(String fcmId) {
		// Unlike most setters here, this one sends no notification.
		this.fcmId = fcmId;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		double old = this.open;
		this.open = open;
		notify("open", old, this.open);
	}

	public double getLossLimit() {
		return lossLimit;
	}

	public void setLossLimit(double lossLimit) {
		double old = this.lossLimit;
		this.lossLimit = lossLimit;
		notify("lossLimit", old, this.lossLimit);
	}

	public int getBuyLimit() {
		return buyLimit;
	}

	public void setBuyLimit(int buyLimit) {
		int old = this.buyLimit;
		this.buyLimit = buyLimit;
		notify("buyLimit", old, this.buyLimit);
	}

	public int getSellLimit() {
		return sellLimit;
	}

	public void setSellLimit(int sellLimit) {
		int old = this.sellLimit;
		this.sellLimit = sellLimit;
		notify("sellLimit", old, this.sellLimit);
	}

	public boolean isDayTrading() {
		return dayTrading;
	}

	public void setDayTrading(boolean dayTrading) {
		boolean old = this.dayTrading;
		this.dayTrading = dayTrading;
		notify("dayTrading", old, this.dayTrading);
	}

	public boolean isLongOnly() {
		return longOnly;
	}

	public void setLongOnly(boolean longOnly) {
		boolean old = this.longOnly;
		this.longOnly = longOnly;
		notify("longOnly", old, this.longOnly);
	}

	public boolean isInterestFree() {
		return interestFree;
	}

	public void setInterestFree(boolean interestFree) {
		boolean old = this.interestFree;
		this.interestFree = interestFree;
		notify("interestFree", old, this.interestFree);
	}

	public int getFreeTradeBalance() {
		return freeTradeBalance;
	}

	public void setFreeTradeBalance(int freeTradeBalance) {
		int old = this.freeTradeBalance;
		this.freeTradeBalance = freeTradeBalance;
		notify("freeTradeBalance", old, this.freeTradeBalance);
	}

	public boolean isIncludeCommission() {
		// For simulated accounts the static global flag decides and the instance field is ignored;
		// other accounts use their own field.
		return isSimulatedAccount() ? isIncludeCommissions() : includeCommission;
	}

	public void setIncludeCommission(boolean includeCommission) {
		this.includeCommission = includeCommission;
	}

	public int getRoundTrips() {
		return roundTrips;
	}

	public void setRoundTrips(int roundTrips) {
		int old = this.roundTrips;
		this.roundTrips = roundTrips;
		notify("roundTrips", old, this.roundTrips);
	}
//	-------------------------------------------------------------------------------
// ----  STATIC
	public static Account getSimulatedAccount() {
		// Returns the first simulated account in the shared list, or null when the list is empty.
		return Util.isEmpty(simAccounts) ? null : (Account)simAccounts.get(0);
	}

	public static boolean isSimulatedAccount(String accountID) {
		// Linear scan by id over the shared simulated list.
		for(Account acct : (List<Account>)simAccounts.getAll())
			if (Util.compare(acct.getAccountID(), accountID)) return true;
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

	public static void save() {
		// Serializes the current static state and passes it to Util.compareAndWrite for the
		// account.json file in the workspace's account directory.
		File file = new File(Workspace.findDir("account"), "account.json");
		Util.compareAndWrite(file, write());
	}

	public static List<Account> getSimAccounts() {
		return simAccounts.getAll();
	}

	public static void setSimAccounts(List list) {
		// Replaces the shared list's contents with the given list.
		simAccounts.setAll(list);
	}

	public static Account createSimAccount() {
		// Picks one past the highest numeric suffix after the first dash, with 2 as the minimum.
		// With "simulated" (no dash, counted as 1) and "simulated-4", maxId becomes 5 and the new
		// id is "simulated-5"; with only "simulated" it is "simulated-2". The loop runs over a
		// copy of the list.
		int maxId = 2;
		for (Account acct : new ArrayList<Account>(getSimAccounts())) {
			int id = 1;
			String accountID = acct.getAccountID();
			if (accountID.indexOf("-") > 0) id = Util.toInt(accountID.substring(accountID.indexOf("-")+1));
			if (id >= maxId) maxId = id+1;
		}
		return createSimAccount("simulated-"+maxId);
	}

	public static Account createSimAccount(String accountID) {
		// Fields are set directly or through setters on a fresh object, so no observers are yet
		// attached. The new account is not added to simAccounts here; callers must add it
		// themselves.
		Account sim = new Account(accountID);
		sim.simulatedAccount = true;
		sim.accountName = accountID;
		sim.setBalance(100000.0);
		sim.setBaseCurrency("USD");
		sim.setInitialCashBalance(100000.0);
		sim.setCashBalance(100000.0);
		return sim;
	}

	public static void write(File file) {
		Util.writeFile(file, write());
	}

	private static String write() {
		// Version "7" marks the list-based layout that read checks for with obj.has("v"). The
		// default account id is written only when non-empty.
		ObjectMap obj = new ObjectMap();
		obj.put("v", "7");
		obj.put("simEnabled", simulatedEnabled);
		obj.put("tradeSimOnly", tradeSimOnly);
		if (!Util.isEmpty(defaultAccountId)) obj.put("defaultAcct", defaultAccountId);
		obj.put("idCounter", uniqueCounter);
		obj.put("fillMarketImmediate", fillMarketImmediate);
		obj.put("includeCommissions", includeCommissions);
		List<ObjectMap> simList = new ArrayList();
		for(Account sim : getSimAccounts()) {
			ObjectMap map = new ObjectMap();
			map.put("id", sim.getAccountID());
			map.put("name", sim.getAccountName());
			// The "cash" entry holds getBalance, not cashBalance; read later restores both fields
			// from it.
			map.put("cash", sim.getBalance());
			map.put("totalPL", sim.getTotalPL());
			map.put("baseCurrency", sim.getBaseCurrency());
			simList.add(map);
		}
		obj.put("simAccounts", simList);

		List<String> positions = new ArrayList();
		for(Account sim : getSimAccounts()) {
			// Only positions of simulated accounts are saved, one CSV line each.
			for(Position pos : (List<Position>)Positions.byAccount(sim.getAccountID()))
				positions.add(pos.toCSV());
		}
		obj.put("positions", positions);

		// execReqs is written only when the map has entries, and entries with null values are
		// skipped.
		if (!srvcId2ExecReq.isEmpty()) {
			ObjectMap lastMap = new ObjectMap();
			for(Map.Entry<String, Long> entry : (Set<Map.Entry<String, Long>>)srvcId2ExecReq.entrySet()) {
				if (entry.getValue() != null)
					lastMap.put(entry.getKey(), entry.getValue());
			}
			obj.put("execReqs", lastMap);
		}


		return JSONSerializable.toJsonString(obj);
	}

	public static void read() {
		// Reads from the file that Workspace.findFile returns for "account".
		read(Workspace.findFile("account"));
	}

	private static void read(File file) {
		try {
			// State is first reset to one "simulated" account, so a missing file or one that fails
			// to parse still leaves a simulated account in the list. Simulation is enabled unless
			// the service manager is offline and live trading is available, and the account
			// becomes default only when simulation is enabled.
			Account sim = createSimAccount("simulated");
			simulatedEnabled = ServiceManager.isOffline() && FeatureAccess.isLiveTrade() ? false : true;    // automatically make sim default unless using live trade!
			tradeSimOnly = false;
			sim.setDefault(simulatedEnabled);
			simAccounts.clear();
			simAccounts.add(sim);

			// Without a file, accounts are refreshed with the defaults set just above.
			if (file == null || !file.exists()) {
				ServiceManager.refreshAccounts();
				return;
			}
			JSONObject obj = new JSONObject(Util.readFile(file));
			// From here the file's values override the defaults just set, including the default
			// account id, which may become null.
			simulatedEnabled = obj.is("simEnabled", false);
			tradeSimOnly = obj.is("tradeSimOnly", false);
			defaultAccountId = obj.str("defaultAcct");
			uniqueCounter = obj.getLong("idCounter");
			fillMarketImmediate = obj.is("fillMarketImmediate");
			includeCommissions = obj.is("includeCommissions");
			// A file without "v" uses the older layout with a single account's fields at the top
			// level; they are applied to the one default simulated account.
			if (!obj.has("v")) {
				sim.setBaseCurrency(obj.str("baseCurrency"));
				sim.setBalance(obj.getDouble("cash"));
				sim.setCashBalance(obj.getDouble("cash"));
				sim.setTotalPL(obj.getDouble("totalPL"));
			} else if (obj.has("simAccounts")) {
				// The versioned layout replaces the whole list with the saved accounts, in their
				// saved order.
				simAccounts.clear();
				for (JSONObject map : obj.getObjList("simAccounts")) {
					sim = createSimAccount(map.str("id"));
					sim.setAccountName(map.str("name"));
					sim.setBaseCurrency(map.str("baseCurrency"));
					sim.setBalance(map.getDouble("cash"));
					sim.setCashBalance(map.getDouble("cash"));
					sim.setTotalPL(map.getDouble("totalPL"));
					simAccounts.add(sim);
				}
				// If the saved array is empty, sim still refers to the "simulated" account made at
				// the start, so the list never ends up empty.
				if (simAccounts.isEmpty()) simAccounts.add(sim);		// just to be safe
			}

			if (obj.has("positions")) {
				List<Position> pos = new ArrayList();
				if (obj.has("v")) {
					// Versioned files store positions as CSV lines. A bad line is logged and
					// skipped, and a position without an instrument is dropped.
					for(String line : obj.getStringList("positions")) {
						try {
							Position p = Position.fromCSV(CsvUtil.splitFields(line));
							if (p != null && p.getInstrument() != null) pos.add(p);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Older files store positions as JSON objects. Each one needs an instrument
					// and a non-empty id, and is passed to Positions.created as it is read, before
					// all are registered together.
					for (JSONObject obj2 : obj.getObjList("positions")) {
						try {
							Position p = new Position(obj2);
							if (p.getInstrument() != null && !Util.isEmpty(p.getId())) {
								pos.add(p);
								Positions.created(p);
							}
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				Positions.register(pos);
			}

			if (obj.has("execReqs")) {
				JSONObject na = obj.obj("execReqs");
				// Saved request times replace the map's contents only when the file has an
				// execReqs entry.
				srvcId2ExecReq.clear();
				for (String key : na.keySet()) {
					srvcId2ExecReq.put(key, na.getLong(key));
				}
			}

			// Any exception above is caught below, which also skips this refresh and leaves
			// whatever state was loaded up to that point.
			ServiceManager.refreshAccounts();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateSimCounter() {
		// Moves the SIM- counter past every id already used by simulated positions and executions,
		// so genUniqueID does not reissue them after loading. Does nothing while simulation is
		// disabled.
		if (!isSimulatedEnabled()) return;
		for (Account sim : getSimAccounts()) {
			for (Position p : (List<Position>)Positions.byAccount(sim.getAccountID())) {
				updateCounter(p.getId());
			}
			for (Execution exec : (List<Execution>)Executions.byAccount(sim)) {
				String id = exec.getId();
				// Executions without the SIM- prefix are skipped entirely, including their order
				// and position ids.
				if (!id.startsWith("SIM-")) continue;

				updateCounter(id);
				updateCounter(exec.getOrderId());
				updateCounter(exec.getPositionId());
			}
		}
	}

	public static void resetSimulatedAccount(Account acct) {
		try {
			// Clears this account's orders, positions and executions. The counter returns to 1
			// only when at most one simulated account exists; otherwise it is kept, since other
			// accounts may still hold SIM- ids.
			OrderDirectory.removeByAccount(acct.getAccountID());
			Positions.removeByAccount(acct.getAccountID());
			Executions.clearByAccount(acct);
			if (simAccounts.size() <= 1)
				uniqueCounter = 1;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void updateCounter(String id) {
		if (id == null || !id.startsWith("SIM-")) return;
		// Parses the digits after the "SIM-" prefix, so "SIM-42" yields 42. The counter moves to
		// one past the highest id seen, which keeps genUniqueID from reissuing it; an id equal to
		// the counter also moves the counter past it.
		long val = Util.toLong(Util.trim(id.substring(4)));
		if (val >= uniqueCounter) uniqueCounter = val+1;
	}

	public static void loadTrades() {
		// Registers each simulated account's stored executions; does nothing while simulation is
		// disabled.
		if (!isSimulatedEnabled()) return;
		for (Account sim : getSimAccounts()) {
			Executions.register(Executions.byAccount(sim));
		}
	}

	public static String genUniqueID() {
		// The post-increment runs under the lock, so a counter of 7 returns "SIM-7" and leaves 8,
		// and two threads cannot receive the same id.
		synchronized(ID_SYNC) {
			return "SIM-"+uniqueCounter++;
		}
	}

	public static String genUniqueReplayID() {
		// Shares the same lock as genUniqueID. This counter is not written by write, so it starts
		// again at 1 for each run.
		synchronized(ID_SYNC) {
			return "RPLY-"+uniqueReplayCounter++;
		}
	}

	public static String getDefaultAccountID() {
		return defaultAccountId;
	}

	public static void setDefaultAccountID(String id) {
		defaultAccountId = id;
	}

	public static void  setLastExecRequest(String eid, long val) {
		// Stores the midnight that Util.getMidnight derives from the given time, so all calls on
		// the same day store the same value for a key.
		srvcId2ExecReq.put(eid, Util.getMidnight(val));
	}

	public static long getLastExecRequest(String eid) {
		// A key never recorded yields 0.
		Long val = (Long)srvcId2ExecReq.get(eid);
		return val == null ? 0 : val;
	}

	public static void clearExecReqs() {
		srvcId2ExecReq.clear();
	}

	protected String id;
	protected double balance;
	protected double statementBalance;
	protected double minimumBalance;
	protected String baseCurrency = "USD";
	protected double unrealizedPL;
	protected boolean readOnly = false;
	protected String accountName;
	protected boolean useAccountName = false;
	/**
	 * Within this class it is set only by createSimAccount; it drives the edit dialog, name
	 * display, masking and the commission flag.
	 */
	protected boolean simulatedAccount = false;
	protected boolean billing = false;
	protected boolean primary = false;
	protected String type;
	protected String typeDesc;
	protected String status;
	protected String statusDesc;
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
	private boolean hedging = false;
	private boolean netOrders = false;
	/**
	 * An empty list means the account accepts every instrument type; see supportsInstrument.
	 */
	private List supportedTypes = new ArrayList();
	private String fcmId;
	private double lossLimit;
	private double open;
	private int buyLimit;
	private int sellLimit;
	private boolean dayTrading;
	protected boolean includeCommission = false;
	private int roundTrips = 0;
	private double usdBalance = 0.0;
	private double cadBalance = 0.0;
	private int freeTradeBalance = 0;
	private boolean interestFree = false;
	private boolean longOnly = false;
	/**
	 * Lazy caches filled by getServiceName and getServiceType from the matching connection.
	 */
	private String serviceName = null;
	private ServiceType serviceType = null;
	/**
	 * One static list of simulated accounts used by every instance and by the static read and
	 * write methods.
	 */
	private static FileCacheLock simAccounts = new FileCacheLock();

	/**
	 * A single id for the whole process; isDefault on each instance compares against it, and it is
	 * saved as "defaultAcct".
	 */
	private static String defaultAccountId;
	private static boolean simulatedEnabled = false;
	private static boolean tradeSimOnly = false;
	private static boolean fillMarketImmediate = true;
	private static boolean includeCommissions = true;
	/**
	 * The next SIM- number, saved as "idCounter" and raised by updateCounter after loading.
	 */
	private static long uniqueCounter = 1;
	private static long uniqueReplayCounter = 1;
	/**
	 * A new String instance, so this lock object is distinct from any interned string another
	 * class might lock on.
	 */
	private static String ID_SYNC = new String(Util.newGUID());
	/**
	 * Maps each key to a midnight timestamp; saved under "execReqs" and wrapped with
	 * Collections.synchronizedMap for access from several threads.
	 */
	private static Map srvcId2ExecReq = Collections.synchronizedMap(new HashMap());
}
