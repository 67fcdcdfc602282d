package app.trade;

import com.melsanex.platform.common.Enums.InstrumentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for one account's details. Setters return this so calls can be chained, except
 * setAccountId, which returns void. Numeric fields start at 0 and flags start at false, so an
 * unset value looks the same as a real zero or false.
 */
public class AccountInfo {

    String accountId;
    String name;
    String type;
    String status;
    String description;
    String baseCurrency;
    String exchange;
    double excessLiquidity;
    double initialMargin;
    double availableFunds;
    double maintenanceMargin;
    double buyingPower;
    double cashBalance;
    double grossPosition;
    double realizedPnl;
    double unrealizedPnl;
    double totalValue;
    double netValue;
    boolean demo = false;
    boolean margin = false;
    boolean tradable = false;
    /**
     * Raw list of InstrumentType values. It holds each type at most once, in the order first
     * added.
     */
    List instrumentTypes = new ArrayList();

    /**
     * Only the id is required. All other fields stay null, 0 or false until a setter fills them.
     */
    public AccountInfo(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Setter for the account id
     *
     * @param id ID to set
     */
    public void setAccountId(String id) {
        this.accountId = id;
    }

    /**
     * Getter for the account name
     *
     * @return Account name
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for the account name
     *
     * @param name The name to set
     */
    public AccountInfo setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Getter for the account's available funds
     *
     * @return Available funds
     */
    public double getAvailableFunds() {
        return availableFunds;
    }

    /**
     * Setter for the account's available funds
     *
     * @param funds Available funds
     */
    public AccountInfo setAvailableFunds(double funds) {
        this.availableFunds = funds;
        return this;
    }

    /**
     * Getter for the maintenance margin
     *
     * @return Margin
     */
    public double getMaintenanceMargin() {
        return maintenanceMargin;
    }

    /**
     * Setter for the maintenance margin
     *
     * @param margin Margin amount
     */
    public AccountInfo setMaintenanceMargin(double margin) {
        this.maintenanceMargin = margin;
        return this;
    }

    /**
     * Getter for the account's buying power
     *
     * @return Buying power
     */
    public double getBuyingPower() {
        return buyingPower;
    }

    /**
     * Setter for the account's buying power
     *
     * @param power Buying power
     */
    public AccountInfo setBuyingPower(double power) {
        this.buyingPower = power;
        return this;
    }

    /**
     * Getter for the cash balance
     *
     * @return Cash balance
     */
    public double getCashBalance() {
        return cashBalance;
    }

    /**
     * Setter for the cash balance
     *
     * @param balance Cash balance
     */
    public AccountInfo setCashBalance(double balance) {
        this.cashBalance = balance;
        return this;
    }

    /**
     * Getter for the net value
     *
     * @return Net value
     */
    public double getNetValue() {
        return netValue;
    }

    /**
     * Setter for the net value
     *
     * @param value Net value
     */
    public AccountInfo setNetValue(double value) {
        this.netValue = value;
        return this;
    }

    /**
     * Getter for the gross position
     *
     * @return Gross position
     */
    public double getGrossPosition() {
        return grossPosition;
    }

    /**
     * Setter for the gross position
     *
     * @param grossPosition Gross position
     */
    public AccountInfo setGrossPosition(double grossPosition) {
        this.grossPosition = grossPosition;
        return this;
    }

    /**
     * Getter for the realized P&L
     *
     * @return Realized P&L
     */
    public double getRealizedPnl() {
        return realizedPnl;
    }

    /**
     * Setter for the realized P&L
     *
     * @param pnl Realized P&L
     */
    public AccountInfo setRealizedPnl(double pnl) {
        this.realizedPnl = pnl;
        return this;
    }

    /**
     * Getter for the unrealized P&L
     *
     * @return Unrealized P&L
     */
    public double getUnrealizedPnl() {
        return unrealizedPnl;
    }

    /**
     * Setter for the unrealized P&L
     *
     * @param pnl Unrealized P&L
     */
    public AccountInfo setUnrealizedPnl(double pnl) {
        this.unrealizedPnl = pnl;
        return this;
    }

    /**
     * Getter for the total value
     *
     * @return Total value
     */
    public double getTotalValue() {
        return totalValue;
    }

    /**
     * Setter for the total value
     *
     * @param value Total value
     */
    public AccountInfo setTotalValue(double value) {
        this.totalValue = value;
        return this;
    }

    /**
     * Getter for the account type
     *
     * @return account type
     */
    public String getType() {
        return type;
    }

    /**
     * Setter for the account type
     *
     * @param type Account type
     */
    public AccountInfo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Getter for the account status
     *
     * @return account status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Setter for the account status
     *
     * @param status Account status
     */
    public AccountInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Getter for the account description
     *
     * @return account description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Setter for the account description
     *
     * @param description Account description
     */
    public AccountInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Getter for the account base currency
     *
     * @return account base currency
     */
    public String getBaseCurrency() {
        return baseCurrency;
    }

    /**
     * Setter for the account base currency
     *
     * @param baseCurrency Account base currency
     */
    public AccountInfo setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
        return this;
    }

    public String getExchange() {
        return exchange;
    }

    public AccountInfo setExchange(String exchange) {
        this.exchange = exchange;
        return this;
    }

    public double getExcessLiquidity() {
        return excessLiquidity;
    }

    public AccountInfo setExcessLiquidity(double excessLiquidity) {
        this.excessLiquidity = excessLiquidity;
        return this;
    }

    public double getInitialMargin() {
        return initialMargin;
    }

    public AccountInfo setInitialMargin(double initialMargin) {
        this.initialMargin = initialMargin;
        return this;
    }

    public boolean isDemo() {
        return demo;
    }

    public AccountInfo setDemo(boolean demo) {
        this.demo = demo;
        return this;
    }

    public boolean isMargin() {
        return margin;
    }

    public AccountInfo setMargin(boolean margin) {
        this.margin = margin;
        return this;
    }

    public boolean isTradable() {
        return tradable;
    }

    public AccountInfo setTradable(boolean tradable) {
        this.tradable = tradable;
        return this;
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass the duplicate check in
     * addInstrumentType.
     */
    public List getInstrumentTypes() {
        return instrumentTypes;
    }

    /**
     * Adding a type that is already present does nothing. The check uses equals on a list, so its
     * cost grows with the list size.
     */
    public void addInstrumentType(InstrumentType type) {
        if (!instrumentTypes.contains(type))
            instrumentTypes.add(type);
    }

    /**
     * Only the id, name, type, status and base currency are printed. The balances and flags are
     * left out.
     */
    public String toString() {
        return "AccountInfo() " + accountId + " " + name + " type: " + type + " status: " + status + " baseCurrency: " + baseCurrency;
    }
}
