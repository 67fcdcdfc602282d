/*
 * Holds the options for one replay session (which data feeds the replay, tick and bar delays,
 * speed, chart linking, and the simulated account's currency, cash and commission settings) and
 * round-trips them through JSON. getNVPs writes a subset of the fields and fromJSON reads the same
 * keys back, each with the same default as the field initializer. Several getters return an
 * effective value rather than the stored one, depending on BuildEdition.isAnyQuoteProvider() or
 * AccountService. equals compares those effective values. The replay account id is created lazily
 * from a static counter shared by all instances.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.AccountService;

import java.util.List;

import org.json.JSONObject;

public class ReplaySettings implements ListContainer, JsonSerializable {
  /**
   * Both limits are in minutes; 1440 is one day.
   */
  public static final int MAX_TICK_BAR_SIZE = 1440;
  public static final int MAX_MINUTE_BAR_SIZE = 1440;

  private Enums.ReplayData sourceData = Enums.ReplayData.TICK;
  private BarSize sourceBarSize = BarSize.minute(15);
  private BarData barData;
  private boolean generateTicks = false;
  private boolean playTillPriceUpdate = true;
  private boolean realDelay = false;
  private double speedFactor = 1.0;
  private int tickDelay = 0;
  private int barDelay = 0;
  private Enums.ChartLink chartLink = Enums.ChartLink.ALL;

  /**
   * Not written by getNVPs, not read by fromJSON and not compared in equals, so a reloaded or
   * cloned-before-first-access instance gets its own new id.
   */
  private String accountId; // Generated on first access when empty
  private String existingAcctId;
  private boolean useExistingAccount = false;
  private String baseCurrency = null;
  private double cashBalance = 100000;
  private boolean includeCommission = true;

  /**
   * Next number to try for a generated REPLAY- id; it is shared across all instances and only
   * grows.
   */
  private static int cAccountID = 1;

  public ReplaySettings(JSONObject obj) {
    fromJSON(obj);
  }

  public ReplaySettings() {}

  /**
   * Shallow copy; returns null after printing the stack trace if super.clone throws.
   */
  @Override
  public ReplaySettings clone() {
    try {
      return (ReplaySettings)super.clone();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * sourceBarSize, barData and accountId are not written. The default passed to each IfChanged
   * helper matches the field initializer and the default fromJSON uses, so a value equal to its
   * default reloads unchanged.
   */
  @Override
  public List getNVPs() {
    return CommonUtil.toList(new String[] {
        objectNameValueIfChanged("chartLink", chartLink, Enums.ChartLink.ALL),
        objectNameValueIfChanged("sourceData", sourceData, Enums.ReplayData.TICK),
        intNameValueIfChanged("tickDelay", tickDelay, 0),
        booleanNameValueIfChanged("generateTicks", generateTicks, false),
        booleanNameValueIfChanged("realDelay", realDelay, false),
        booleanNameValueIfChanged("playTillPriceUpdate", playTillPriceUpdate, true),
        doubleNameValueIfChanged("speedFactor", speedFactor, 1.0),
        intNameValueIfChanged("barDelay", barDelay, 0),
        quotedNameValue("baseCurrency", baseCurrency),
        doubleNameValueIfChanged("cashBalance", cashBalance, 100000.0),
        booleanNameValueIfChanged("includeCommissions", includeCommission, true),
        booleanNameValueIfChanged("useEA", useExistingAccount, false),
        stringNameValue("eAcctId", existingAcctId)
    });
  }

  /**
   * A missing or unparsable chartLink or sourceData is caught and ignored, which keeps the current
   * value (the field default when called from the JSON constructor). The key "includeCommissions"
   * differs from the field name but matches getNVPs.
   */
  @Override
  public void fromJSON(JSONObject obj) {
    try { chartLink = Enums.ChartLink.fromString(obj.str("chartLink")); } catch (Exception e) {}
    try { sourceData = Enums.ReplayData.valueOf(obj.str("sourceData")); } catch (Exception e) {}
    tickDelay = obj.getInt("tickDelay", 0);
    generateTicks = obj.is("generateTicks", false);
    playTillPriceUpdate = obj.is("playTillPriceUpdate", true);
    realDelay = obj.is("realDelay", false);
    speedFactor = obj.getDouble("speedFactor", 1.0);
    barDelay = obj.getInt("barDelay", 0);
    baseCurrency = obj.str("baseCurrency");
    cashBalance = obj.getDouble("cashBalance", 100000.0);
    includeCommission = obj.is("includeCommissions", true);
    useExistingAccount = obj.is("useEA", false);
    existingAcctId = obj.str("eAcctId");
  }

  /**
   * Picks the data source for a chart of the given bar size. Second and millisecond bars use TICK
   * when a quote provider is present. Bars longer than one day use BAR, so a 2-day bar (2880
   * minutes) gives BAR. Other sizes fall back to the edition-adjusted getSourceData().
   */
  public Enums.ReplayData getSourceData(BarSize size) {
    if (CommonUtil.isOneOf(size.getIntervalType(), new Object[] {IntervalType.SECOND, IntervalType.MILLISECOND}) && BuildEdition.isAnyQuoteProvider())
      return Enums.ReplayData.TICK;
    else {
      int intervalMinutes = size.getIntervalMinutes();

      if (intervalMinutes > MAX_MINUTE_BAR_SIZE) {
        return Enums.ReplayData.BAR;
      }
      else if (intervalMinutes > MAX_TICK_BAR_SIZE && this.getSourceData() == Enums.ReplayData.TICK) {
        return Enums.ReplayData.MINUTE;
      }
    }

    return getSourceData();
  }

  /**
   * Downgrades a stored TICK to MINUTE when no quote provider is available. The stored field stays
   * TICK, so the choice returns if the edition changes.
   */
  public Enums.ReplayData getSourceData() {
    if (sourceData == Enums.ReplayData.TICK && !BuildEdition.isAnyQuoteProvider())
      return Enums.ReplayData.MINUTE;
    return sourceData;
  }
  public void setSourceData(Enums.ReplayData sourceData) { this.sourceData = sourceData; }
  public BarSize getSourceBarSize() { return sourceBarSize; }
  public void setSourceBarSize(BarSize sourceBarSize) { this.sourceBarSize = sourceBarSize; }
  public BarData getBarData() { return barData; }
  public void setBarData(BarData barData) { this.barData = barData; }
  public boolean isUseTickData() { return getSourceData() == Enums.ReplayData.TICK; }
  public int getTickDelay() { return tickDelay; }
  public void setTickDelay(int tickDelay) { this.tickDelay = tickDelay; }

  public int getBarDelay() { return barDelay; }
  public void setBarDelay(int barDelay) { this.barDelay = barDelay; }

  public boolean isGenerateTicks() { return generateTicks; }
  public void setGenerateTicks(boolean generateTicks) { this.generateTicks = generateTicks; }

  /**
   * The stored flag is kept but reads as false without a quote provider.
   */
  public boolean isRealDelay() { return realDelay && BuildEdition.isAnyQuoteProvider(); }
  public void setRealDelay(boolean realDelay) { this.realDelay = realDelay; }
  public double getSpeedFactor() { return speedFactor; }
  public void setSpeedFactor(double speedFactor) { this.speedFactor = speedFactor; }
  public Enums.ChartLink getChartLink() { return chartLink; }
  public void setChartLink(Enums.ChartLink chartLink) { this.chartLink = chartLink; }

  public boolean isPlayTillPriceUpdate() { return playTillPriceUpdate; }
  public void setPlayTillPriceUpdate(boolean playTillPriceUpdate) { this.playTillPriceUpdate = playTillPriceUpdate; }

  /**
   * Generates and caches an id the first time this is called with an empty value; later calls
   * return the same id.
   */
  public String getAccountId() {
    if (CommonUtil.isEmpty(accountId))
      accountId = getNextReplayAcctID();
    return accountId;
  }

  public String getExistingAcctId() {
    return existingAcctId;
  }

  public void setExistingAcctId(String existingAcctId) {
    this.existingAcctId = existingAcctId;
  }

  public boolean isUseExistingAccount() {
    return useExistingAccount;
  }

  public void setUseExistingAccount(boolean useExistingAccount) {
    this.useExistingAccount = useExistingAccount;
  }

  /**
   * Increments the counter on each attempt, including failed ones, skipping names already used by
   * an extra account. With REPLAY-1 and REPLAY-2 taken and the counter at 1, it tries 1 and 2,
   * returns REPLAY-3, and leaves the counter at 4.
   */
  public static String getNextReplayAcctID() {
    String acctId;

    // Make sure it doesn't exist
    while(exists(acctId = "REPLAY-" + cAccountID++));

    return acctId;
  }

  private static boolean exists(String id) {
    for (Account acct: AccountService.getExtraAccounts()) {
      if (CommonUtil.isEqual(acct.getAccountName(), id))
        return true;
    }
    return false;
  }

  /**
   * An empty stored value means "use the account default": the AccountService base currency, or
   * "USD" if that is empty too. The stored field stays empty, so getNVPs still writes the raw
   * value.
   */
  public String getBaseCurrency() {
    if (CommonUtil.isEmpty(baseCurrency)) {
      String currency = AccountService.getBaseCurrency();
      if (CommonUtil.isEmpty(currency))
       return "USD";
      return currency;
    }
    return baseCurrency;
  }

  public void setBaseCurrency(String baseCurrency) {
    this.baseCurrency = baseCurrency;
  }

  public double getCashBalance() {
    return cashBalance;
  }

  public void setCashBalance(double cashBalance) {
    this.cashBalance = cashBalance;
  }

  public boolean isIncludeCommission() {
    return includeCommission;
  }

  public void setIncludeCommission(boolean includeCommission) {
    this.includeCommission = includeCommission;
  }

  /**
   * Compares effective values via getSourceData and getBaseCurrency, so a stored TICK equals
   * MINUTE without a quote provider, and an empty currency equals the resolved default.
   * sourceBarSize, barData, playTillPriceUpdate and accountId are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ReplaySettings))
      return false;
    if (o == this)
      return true;
    ReplaySettings settings = (ReplaySettings)o;

    return settings.getSourceData() == this.getSourceData() &&
        settings.tickDelay == tickDelay &&
        settings.generateTicks == generateTicks &&
        settings.realDelay == realDelay &&
        settings.speedFactor == speedFactor &&
        settings.barDelay == barDelay &&
        settings.chartLink == chartLink &&
        CommonUtil.isEqual(settings.getBaseCurrency(), this.getBaseCurrency()) &&
        settings.cashBalance == cashBalance &&
        settings.includeCommission == includeCommission &&
        settings.useExistingAccount == useExistingAccount &&
        CommonUtil.isEqual(settings.existingAcctId, this.existingAcctId);
  }
}
