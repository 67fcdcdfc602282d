/*
 * Holds broker-specific balance figures on top of the base account and exposes them by string key
 * to generic readers. getProperty and format map the same six property names to these fields and
 * pass any other name to the parent, so a table can read either raw values or display text by
 * column name. Each setter records the previous value before assigning, then reports the name, old
 * value and new value through notify.
 */
package app.broker;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Account;

public class AccountBalances extends Account {
    /**
     * The five double amounts hold 0.0 until set; format renders each of them through
     * ChartUtil.formatAmount.
     */
    private double collaterals;
    private double marketValueOption;
    private double cashExcess;
    private double purchasingPower;
    private double totalMargin;
    private String broker;

    public AccountBalances(String accountName) {
        super(accountName);
    }

    @Override
    public Object getProperty(String name) {
        // Switching on a String throws NullPointerException when name is null. Unmatched names
        // fall through to the parent, so these keys shadow any parent property with the same name.
        // Doubles come back boxed.
        switch (name) {
            case "collaterals": return getCollaterals();
            case "marketValueOption": return getMarketValueOption();
            case "cashExcess": return getCashExcess();
            case "purchasingPower": return getPurchasingPower();
            case "totalMargin": return getTotalMargin();
            case "broker": return getBroker();
        }
        return super.getProperty(name);
    }

    @Override
    public String format(String name) {
        switch (name) {
            case "collaterals": return ChartUtil.formatAmount(collaterals);
            case "marketValueOption": return ChartUtil.formatAmount(marketValueOption);
            case "cashExcess": return ChartUtil.formatAmount(cashExcess);
            case "purchasingPower": return ChartUtil.formatAmount(purchasingPower);
            case "totalMargin": return ChartUtil.formatAmount(totalMargin);
            // broker is the only text field here, so it goes through Util.toString instead of the
            // amount formatter.
            case "broker": return Util.toString(broker);
        }
        return super.format(name);
    }

    @Override
    public boolean isUseAccountName() {
        return true;
    }

    public double getCollaterals() {
        return collaterals;
    }

    public void setCollaterals(double collaterals) {
        // The old value is read first because notify needs both it and the new one; reading it
        // after the assignment would report no change.
        double o = this.collaterals;
        this.collaterals = collaterals;
        notify("collaterals", o, this.collaterals);
    }

    public double getMarketValueOption() {
        return marketValueOption;
    }

    public void setMarketValueOption(double marketValueOption) {
        double o = this.marketValueOption;
        this.marketValueOption = marketValueOption;
        notify("marketValueOption", o, this.marketValueOption);
    }

    public double getCashExcess() {
        return cashExcess;
    }

    public void setCashExcess(double cashExcess) {
        double o = this.cashExcess;
        this.cashExcess = cashExcess;
        notify("cashExcess", o, this.cashExcess);
    }

    public double getPurchasingPower() {
        return purchasingPower;
    }

    public void setPurchasingPower(double purchasingPower) {
        double o = this.purchasingPower;
        this.purchasingPower = purchasingPower;
        notify("purchasingPower", o, this.purchasingPower);
    }

    public double getTotalMargin() {
        return totalMargin;
    }

    public void setTotalMargin(double totalMargin) {
        double o = this.totalMargin;
        this.totalMargin = totalMargin;
        notify("totalMargin", o, this.totalMargin);
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        String o = this.broker;
        this.broker = broker;
        notify("broker", o, this.broker);
    }
}
