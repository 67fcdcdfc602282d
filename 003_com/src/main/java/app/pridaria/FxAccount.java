/*
 * An exchange-account data bean that keeps the margin and profit-and-loss figures consistent with
 * each other and reports every change through notify. setUnrealizedPL is the main entry: it
 * derives equity, day P/L and gross P/L, then triggers a cascade from useable margin to useable
 * margin percent. setUsedMargin feeds into the same cascade. getProperty and format expose these
 * values by property name; amounts that round to zero are shown blank.
 */
package app.pridaria;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;

public class FxAccount extends Account {
    public FxAccount(String account) {
        super(account);
    }
    
    /**
     * The account matches the given string if it equals the id, the secondary id or the account
     * name.
     */
    @Override
    public boolean isAccount(String s) {
        if (CommonUtil.isEqual(s, id)) return true;
        if (CommonUtil.isEqual(s, secondaryId)) return true;
        if (CommonUtil.isEqual(s, accountName)) return true;
        return false;
    }

    /**
     * Formats useableMarginPercent to two decimals and blanks the listed amounts below one cent.
     * For example, 0.004 gives "" and 12.5 goes to TimeFormat.formatValue. Other names go to the
     * base class.
     */
    @Override
    public String format(String s) {
        Object obj = getProperty(s);
        if (CommonUtil.isOneOf(s, new String[]{"useableMarginPercent"}))
            return CommonUtil.formatNumber(useableMarginPercent, 2);
        else if (CommonUtil.isOneOf(s, new String[]{"equity", "usedMargin", "useableMargin", "dayPL", "grossPL", "unrealizedPL"})) {
            double d = CommonUtil.toDouble(obj);
            // values that round to zero are shown as blank
            if (d == 0 || (d > -.01 && d < .01)) return "";
            return TimeFormat.formatValue(d);
        }
        return super.format(s);
    }

    @Override
    public Object getProperty(String s) {
        switch (s) {
        case "dayPL": return getDayPL();
        case "grossPL": return getGrossPL();
        // Unrealized P/L is served from the gross P/L field, matching getUnrealizedPL.
        case "unrealizedPL": return getGrossPL();
        case "usedMargin": return getUsedMargin();
        case "useableMargin": return getUseableMargin();
        case "useableMarginPercent": return getUseableMarginPercent();
        case "prevBalance": return getPrevBalance();
        case "marginCall": return getMarginCall();
        case "iD2": return getSecondaryId();
        default: return super.getProperty(s);
        }
    }

    public String getSecondaryId() { return secondaryId; }
    public void setSecondaryId(String id) { this.secondaryId = id; }

    public String getMarginCall() { return marginCall; }
    public void setMarginCall(String marginCall) {
        String old = this.marginCall;
        this.marginCall = marginCall;
        notify("marginCall", old, this.marginCall);
    }

    public double getPrevBalance() { return prevBalance; }
    public void setPrevBalance(double balance) {
        double old = this.prevBalance;
        this.prevBalance = balance;
        notify("prevBalance", old, this.prevBalance);
    }

    public double getDayPL() { return dayPL; }
    public void setDayPL(double dayPL) {
        double old = this.dayPL;
        this.dayPL = dayPL;
        notify("dayPL", old, this.dayPL);
    }

    public double getGrossPL() { return grossPL; }
    public void setGrossPL(double grossPL) {
        double old = this.grossPL;
        this.grossPL = grossPL;
        notify("grossPL", old, this.grossPL);
        // Both names are notified because unrealizedPL is read from grossPL and has no field of
        // its own.
        notify("unrealizedPL", old, this.grossPL);
    }

    @Override
    public double getUnrealizedPL() { return getGrossPL(); }

    public double getUsedMargin() { return usedMargin; }
    public void setUsedMargin(double usedMargin) {
        double old = this.usedMargin;
        this.usedMargin = usedMargin;
        notify("usedMargin", old, this.usedMargin);
        // Useable margin is recomputed as equity minus used margin, which in turn updates the
        // percentage.
        setUseableMargin(getEquity()-this.usedMargin);
    }

    public double getUseableMargin() { return useableMargin; }
    public void setUseableMargin(double useableMargin) {
        double old = this.useableMargin;
        this.useableMargin = useableMargin;
        notify("useableMargin", old, this.useableMargin);
        // The ratio uses current equity, so equity must be set before this runs. With zero equity,
        // double division yields an infinite or NaN value.
        setUseableMarginPercent(this.useableMargin/getEquity());
    }

    public double getUseableMarginPercent() { return useableMarginPercent; }
    public void setUseableMarginPercent(double useableMarginPercent) {
        double old = this.useableMarginPercent;
        this.useableMarginPercent = useableMarginPercent;
        notify("useableMarginPercent", old, this.useableMarginPercent);
    }

    /**
     * Worked example: balance 10000, prevBalance 9800 and unrealized 150 give equity 10150 and day
     * P/L 150 + 200 = 350. Gross P/L is 150, and useable margin is 10150 minus used margin. The
     * base setter runs last.
     */
    @Override
    public void setUnrealizedPL(double unrealizedPL) {
        setEquity(balance+unrealizedPL);
        // Without a positive previous balance, day P/L is just the unrealized amount.
        double prevBal = 0;
        if (prevBalance > 0)
            prevBal = balance-prevBalance;
        setDayPL(unrealizedPL+prevBal);
        setGrossPL(unrealizedPL);
        setUseableMargin(getEquity()-usedMargin);
        super.setUnrealizedPL(unrealizedPL);
    }

    private String secondaryId;
    private String marginCall;
    private double prevBalance;
    private double dayPL;
    private double grossPL;
    private double usedMargin;
    private double useableMargin;
    private double useableMarginPercent;
}
