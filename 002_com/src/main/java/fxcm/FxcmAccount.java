/*
 * Keeps an account's margin and profit/loss figures and recomputes the dependent values whenever
 * an input changes. setUnrealizedPL drives the chain: it sets equity, then day and gross P/L, then
 * useable margin, and the useable margin setter in turn updates the useable margin percentage.
 * setUsedMargin joins the same chain. Each setter calls notify with the old and new value.
 * getProperty and format expose the fields by string key, and "unrealizedPL" is an alias for the
 * gross P/L.
 */
package fxcm;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Account;

public class FxcmAccount extends Account {

  /**
   * An extra identifier that isAccount also matches; getProperty returns it under the key "iD2".
   */
  private String secondaryId;
  private double usedMargin;
  private String marginCall;
  private double prevBalance;
  private double dayPL;
  private double grossPL;
  private double useableMargin;
  /**
   * The ratio useableMargin / equity as computed in setUseableMargin; this class does not scale it
   * by 100.
   */
  private double useableMarginPercent;


  public FxcmAccount(String id) {
    super(id);
  }

  @Override
  public boolean isAccount(String i) {
    // An account answers to any of three identifiers, tried in this order, and matches as soon as
    // one compares equal.
    if (Util.compare(i, id)) return true;
    if (Util.compare(i, secondaryId)) return true;
    if (Util.compare(i, accountName)) return true;
    return false;
  }

  @Override
  public String format(String key) {
    Object val = getProperty(key);
    // val is read above, but this branch ignores it and formats the field directly with two
    // decimals.
    if (Util.in(key, new String[] {"useableMarginPercent"})) return Util.formatPercent(useableMarginPercent, 2);
    if (Util.in(key, new String[] {"equity", "usedMargin", "useableMargin", "dayPL", "grossPL", "unrealizedPL"})) {
      double v = Util.toDouble(val);
      // Amounts under 0.01 in magnitude show as an empty cell: 0.004 gives "", while 12.5 goes on
      // to formatAmount.
      if (v == 0 || (v > -0.01 && v < 0.01)) return "";
      return ChartUtil.formatAmount(v);
    }
    return super.format(key);
  }

  @Override
  public Object getProperty(String key) {
    Object val;
    switch (key) {
      case "marginCall" -> val = getMarginCall();
      case "useableMargin" -> val = getUseableMargin();
      case "useableMarginPercent" -> val = getUseableMarginPercent();
      case "usedMargin" -> val = getUsedMargin();
      case "prevBalance" -> val = getPrevBalance();
      case "grossPL" -> val = getGrossPL();
      case "unrealizedPL" -> val = getGrossPL();
      case "dayPL" -> val = getDayPL();
      case "iD2" -> val = getSecondaryId();
      default -> val = super.getProperty(key);
    }
    return val;
  }

  public String getSecondaryId() {
    return secondaryId;
  }

  public void setSecondaryId(String secondaryId) {
    this.secondaryId = secondaryId;
  }

  public String getMarginCall() {
    return marginCall;
  }

  public void setMarginCall(String marginCall) {
    String ov = this.marginCall;
    this.marginCall = marginCall;
    notify("marginCall", ov, this.marginCall);
  }

  public double getPrevBalance() {
    return prevBalance;
  }

  public void setPrevBalance(double prevBalance) {
    double ov = this.prevBalance;
    this.prevBalance = prevBalance;
    notify("prevBalance", ov, this.prevBalance);
  }

  public double getDayPL() {
    return dayPL;
  }

  public void setDayPL(double dayPL) {
    double ov = this.dayPL;
    this.dayPL = dayPL;
    notify("dayPL", ov, this.dayPL);
  }

  public double getGrossPL() {
    return grossPL;
  }

  public void setGrossPL(double grossPL) {
    double ov = this.grossPL;
    this.grossPL = grossPL;
    notify("grossPL", ov, this.grossPL);
    // Fired under both keys because getUnrealizedPL and getProperty("unrealizedPL") both return
    // the gross P/L, so listeners on either name see the change.
    notify("unrealizedPL", ov, this.grossPL);
  }

  @Override
  public double getUnrealizedPL() {
    return getGrossPL();
  }

  @Override
  public void setUnrealizedPL(double unrealizedPL) {
    // Equity has to be set first, because setUseableMargin below reads getEquity().
    setEquity(balance + unrealizedPL);
    // The day P/L also counts the balance change since the previous balance, when one is known
    double balChange = 0.0;
    // Example: balance 10000, prevBalance 9800 and unrealizedPL 150 give equity 10150 and dayPL
    // 350. With usedMargin 1000, useable margin is 9150. A prevBalance of 0 or less leaves
    // balChange at 0.
    if (prevBalance > 0) {
      balChange = balance - prevBalance;
    }
    setDayPL(unrealizedPL + balChange);
    setGrossPL(unrealizedPL);
    setUseableMargin(getEquity() - usedMargin);
    super.setUnrealizedPL(unrealizedPL);
  }

  public double getUsedMargin() {
    return usedMargin;
  }

  public void setUsedMargin(double usedMargin) {
    double ov = this.usedMargin;
    this.usedMargin = usedMargin;
    notify("usedMargin", ov, this.usedMargin);
    // Useable margin becomes equity minus the new used margin, and that setter also refreshes the
    // percentage.
    setUseableMargin(getEquity() - this.usedMargin);
  }

  public double getUseableMargin() {
    return useableMargin;
  }

  public void setUseableMargin(double useableMargin) {
    double ov = this.useableMargin;
    this.useableMargin = useableMargin;
    notify("useableMargin", ov, this.useableMargin);
    // When equity is zero, this double division gives NaN or an infinity rather than throwing.
    setUseableMarginPercent(this.useableMargin / getEquity());
  }

  public double getUseableMarginPercent() {
    return useableMarginPercent;
  }

  public void setUseableMarginPercent(double useableMarginPercent) {
    double ov = this.useableMarginPercent;
    this.useableMarginPercent = useableMarginPercent;
    notify("useableMarginPercent", ov, this.useableMarginPercent);
  }
}
