/*
 * Holds one account's balance figures in one currency as double fields, read through getters and
 * filled through setters that return this so calls can be chained. Several broker-named setters
 * write into fields with other names, so two setters can feed one field and whichever runs last
 * decides what the getter returns. The account id and currency are set only by the constructor.
 */
package app.trade;

public class BalanceInfo {

    /**
     * Every double field starts at 0.0 until its setter runs, so a figure that was never set reads
     * back as zero, not as missing.
     */
    String accountId;
    String currency;
    String accountName;
    double held;
    double available;
    double totalValue;
    double optionTradingEquity;
    double initialMargin;
    double maintenanceMargin;
    double realizedPnl;
    double unrealizedPnl;
    double dayPnl;
    double cashValue;
    double marginUsed;
    double loanValue;
    double buyingPower;
    double netLiquidity;
    double grossPositionValue;
    double accruedInterest;
    double minAccountBalance;
    double availableBuyingPower;

    /**
     * Neither argument is checked, so a null account or currency is stored as given and prints as
     * "null" in toString.
     */
    public BalanceInfo(String account, String currency) {
        this.accountId = account;
        this.currency = currency;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAccountName() {
        return accountName;
    }

    public BalanceInfo setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public double getHeld() {
        return held;
    }

    public BalanceInfo setHeld(double held) {
        this.held = held;
        return this;
    }

    public double getAvailable() {
        return available;
    }

    public BalanceInfo setAvailable(double available) {
        this.available = available;
        return this;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public BalanceInfo setTotalValue(double totalValue) {
        this.totalValue = totalValue;
        return this;
    }

    public double getOptionTradingEquity() {
        return optionTradingEquity;
    }

    public BalanceInfo setOptionTradingEquity(double value) {
        this.optionTradingEquity = value;
        return this;
    }

    public double getInitialMargin() {
        return initialMargin;
    }

    public BalanceInfo setInitialMargin(double initialMargin) {
        this.initialMargin = initialMargin;
        return this;
    }

    public double getMaintenanceMargin() {
        return maintenanceMargin;
    }

    public BalanceInfo setMaintenanceMargin(double maintenanceMargin) {
        this.maintenanceMargin = maintenanceMargin;
        return this;
    }

    public double getRealizedPnl() {
        return realizedPnl;
    }

    public BalanceInfo setRealizedPnl(double pnl) {
        this.realizedPnl = pnl;
        return this;
    }

    /** The least balance the broker lets the account fall to. */
    public BalanceInfo setMinAccountBalance(double minAccountBalance) {
        this.minAccountBalance = minAccountBalance;
        return this;
    }

    // A broker's account figures under its own names, each kept in the field that BalancesAction
    // hands to the account for that figure (the balance as available, the cash on hand as cash
    // balance, the margin balance, the day's P&L as session P&L, and the buying power in use).

    /** The account's total balance. */
    public BalanceInfo setAccountBalance(double value) {
        // Shares totalValue with setTotalValue, so whichever of the two runs last decides what
        // getTotalValue returns.
        this.totalValue = value;
        return this;
    }

    /** The balance the account shows, as its balance and available funds. */
    public BalanceInfo setBalance(double value) {
        // Shares available with setAvailable; the value is read back through getAvailable.
        this.available = value;
        return this;
    }

    /**
     * Stores into unrealizedPnl, so the value comes back from getUnrealizedPnl and is overwritten
     * by a later setUnrealizedPnl call.
     */
    public BalanceInfo setCashOnHand(double value) {
        this.unrealizedPnl = value;
        return this;
    }

    /**
     * Stores into dayPnl, the same field setDayPnl writes and getDayPnl reads.
     */
    public BalanceInfo setMarginBalance(double value) {
        this.dayPnl = value;
        return this;
    }

    /** The least margin balance, as the account's initial margin balance. */
    public BalanceInfo setMinMarginBalance(double value) {
        // Shares initialMargin with setInitialMargin and is read back through getInitialMargin.
        this.initialMargin = value;
        return this;
    }

    /** The P&L since the day's open, as the account's session P&L. */
    public BalanceInfo setDayOpenPnl(double value) {
        // Stores into marginUsed, so getMarginUsed returns this value unless setMarginUsed runs
        // afterwards.
        this.marginUsed = value;
        return this;
    }

    public BalanceInfo setAvailableBuyingPower(double value) {
        this.availableBuyingPower = value;
        return this;
    }

    /**
     * Stores into buyingPower, the same field setBuyingPower writes and getBuyingPower reads.
     */
    public BalanceInfo setReservedBuyingPower(double value) {
        this.buyingPower = value;
        return this;
    }

    /**
     * Stores into netLiquidity, so getNetLiquidity returns this value unless setNetLiquidity runs
     * afterwards.
     */
    public BalanceInfo setUsedBuyingPower(double value) {
        this.netLiquidity = value;
        return this;
    }

    public double getUnrealizedPnl() {
        return unrealizedPnl;
    }

    public BalanceInfo setUnrealizedPnl(double pnl) {
        this.unrealizedPnl = pnl;
        return this;
    }

    public double getDayPnl() {
        return dayPnl;
    }

    public BalanceInfo setDayPnl(double pnl) {
        this.dayPnl = pnl;
        return this;
    }

    public double getCashValue() {
        return cashValue;
    }

    public BalanceInfo setCashValue(double value) {
        this.cashValue = value;
        return this;
    }

    public double getMarginUsed() {
        return marginUsed;
    }

    public BalanceInfo setMarginUsed(double fees) {
        this.marginUsed = fees;
        return this;
    }

    public double getLoanValue() {
        return loanValue;
    }

    public BalanceInfo setLoanValue(double loanValue) {
        this.loanValue = loanValue;
        return this;
    }

    public double getBuyingPower() {
        return buyingPower;
    }

    public BalanceInfo setBuyingPower(double buyingPower) {
        this.buyingPower = buyingPower;
        return this;
    }

    public double getNetLiquidity() {
        return netLiquidity;
    }

    public BalanceInfo setNetLiquidity(double value) {
        this.netLiquidity = value;
        return this;
    }

    public double getGrossPositionValue() {
        return grossPositionValue;
    }

    public BalanceInfo setGrossPositionValue(double value) {
        this.grossPositionValue = value;
        return this;
    }

    public double getAccruedInterest() {
        return accruedInterest;
    }

    public BalanceInfo setAccruedInterest(double value) {
        this.accruedInterest = value;
        return this;
    }

    public String toString() {
        // Shows only the ids, the name and four of the figures (available, held, totalValue,
        // optionTradingEquity); %s prints each double through Double.toString, so 1500 appears as
        // 1500.0.
        return "BalanceInfo() %s %s %s available: %s held: %s totalValue: %s OTE: %s".formatted(accountId, currency, accountName, available, held, totalValue, optionTradingEquity);
    }
}
