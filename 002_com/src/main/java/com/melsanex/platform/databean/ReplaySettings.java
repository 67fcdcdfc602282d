/*
 * Holds the options for one data replay session and round-trips them through JSON, with getNVPs
 * writing name/value pairs and fromJSON reading the same keys back. Several getters gate what
 * callers see on FeatureAccess.isAdvReplay(): tick source data and real delay are only reported
 * when it is on, while the stored fields keep the requested values. A replay account id is
 * assigned lazily from a static counter, skipping names already used by accounts known to
 * ServiceManager. sourceBarSize, barData and accountId are neither written by getNVPs nor read by
 * fromJSON.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Contains all of the settings specific to replaying data
 */
public class ReplaySettings implements Identifiable, JSONSerializable {
  /**
   * In minutes: 24 * 60 = 1440, one day; getSourceData(BarSize) switches to bar data above this
   * size.
   */
  public static final int MAX_TICK_BAR_SIZE = 24 * 60;
  public static final int MAX_MINUTE_BAR_SIZE = 24 * 60;

  private Enums.ReplayData sourceData = Enums.ReplayData.TICK;  // The data to use for the replay session.
  private BarSize sourceBarSize = BarSize.minute(15);
  private BarData barData;
  private boolean generateTicks = false;
  private boolean playTillPriceUpdate = true;
  private boolean realDelay = false;
  private double speedFactor = 1.00;
  private int tickDelay = 0;
  private int barDelay = 0;
  private ChartLink chartLink = ChartLink.ALL;
  private String accountId;
  private String existingAcctId;
  private boolean useExistingAccount = false;
  private String baseCurrency = null;
  private double cashBalance = 100000;
  private boolean includeCommission = true;

  public ReplaySettings(JSONObject json) {
    fromJSON(json);
  }

  public ReplaySettings() {
  }

  /**
   * Object.clone makes a field-by-field copy, so the clone shares BarSize and other references
   * with this instance; on any exception the stack trace is printed and null is returned.
   */
  @Override
  public ReplaySettings clone() {
    try {
      return (ReplaySettings)super.clone();
    }catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The third argument of each nvp call is that field's default value. The keys here, including
   * "includeCommissions", "useEA" and "eAcctId", must stay identical to the ones fromJSON reads.
   * sourceData is written as the raw stored value, not the feature-gated one.
   */
  @Override
  public List getNVPs() {
    return Util.list(
        nvp("chartLink", chartLink, ChartLink.ALL),
        nvp("sourceData", sourceData, Enums.ReplayData.TICK),
        nvp("tickDelay", tickDelay, 0),
        nvp("generateTicks", generateTicks, false),
        nvp("realDelay", realDelay, false),
        nvp("playTillPriceUpdate", playTillPriceUpdate, true),
        nvp("speedFactor", speedFactor, 1.0),
        nvp("barDelay", barDelay, 0),
        nvpString("baseCurrency", baseCurrency),
        nvp("cashBalance", cashBalance, 100000.0),
        nvp("includeCommissions", includeCommission, true),
        nvp("useEA", useExistingAccount, false),
        nvpStringOrNull("eAcctId", existingAcctId)
        );
  }

  /**
   * chartLink and sourceData are parsed inside try blocks, so a missing or unknown name leaves the
   * current value in place. Every other field is overwritten, falling back to its default when the
   * key is absent.
   */
  @Override
  public void fromJSON(JSONObject json) {
    try {chartLink = ChartLink.fromString(json.str("chartLink"));} catch(Exception e) { /*ignore */}
    try {sourceData = Enums.ReplayData.valueOf(json.str("sourceData"));} catch(Exception e) { /*ignore */}
    tickDelay = json.getInt("tickDelay", 0);
    generateTicks = json.is("generateTicks", false);
    playTillPriceUpdate = json.is("playTillPriceUpdate", true);
    realDelay = json.is("realDelay", false);
    speedFactor = json.getDouble("speedFactor", 1.0);
    barDelay = json.getInt("barDelay", 0);
    baseCurrency = json.str("baseCurrency");
    cashBalance = json.getDouble("cashBalance", 100000.0);
    includeCommission = json.is("includeCommissions", true);
    useExistingAccount = json.is("useEA", false);
    existingAcctId = json.str("eAcctId");
  }

  /**
   * bs must not be null. Second and millisecond bars use tick data when advanced replay is
   * enabled. Otherwise the interval length decides: a size whose getIntervalMinutes is 2880
   * exceeds 1440 and returns BAR, while one of 60 falls through to the gated getSourceData().
   */
  public Enums.ReplayData getSourceData(BarSize bs) {
    if (Util.in(bs.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND) && FeatureAccess.isAdvReplay()) {
      return Enums.ReplayData.TICK;
    }
    int minutes = bs.getIntervalMinutes();
    if (minutes > MAX_TICK_BAR_SIZE) return Enums.ReplayData.BAR; // We don't use tick data for bar sizes > 1 day
    else if (minutes > MAX_MINUTE_BAR_SIZE && getSourceData() == Enums.ReplayData.TICK) return Enums.ReplayData.MINUTE;
    return getSourceData();
  }

  /**
   * Without advanced replay, a TICK request is downgraded to MINUTE. The field itself is left as
   * TICK, so TICK is reported again once the feature becomes available.
   */
  public Enums.ReplayData getSourceData() {
    if (sourceData == Enums.ReplayData.TICK && !FeatureAccess.isAdvReplay()) {
      return Enums.ReplayData.MINUTE;
    }
    return sourceData;
  }

  public void setSourceData(Enums.ReplayData sourceData) {
    this.sourceData = sourceData;
  }

  public BarSize getSourceBarSize() {
    return sourceBarSize;
  }

  public void setSourceBarSize(BarSize sd) {
    this.sourceBarSize = sd;
  }

  public BarData getBarData() {
    return barData;
  }

  public void setBarData(BarData barData) {
    this.barData = barData;
  }

  /**
   * Uses the gated getter, so this is false whenever advanced replay is off.
   */
  public boolean isUseTickData() {
    return getSourceData()==Enums.ReplayData.TICK;
  }

  public int getTickDelay() {
    return tickDelay;
  }

  public void setTickDelay(int tickDelay) {
    this.tickDelay = tickDelay;
  }

  public int getBarDelay() {
    return barDelay;
  }

  public void setBarDelay(int barDelay) {
    this.barDelay = barDelay;
  }

  public boolean isGenerateTicks() {
    return generateTicks;
  }

  public void setGenerateTicks(boolean generateTicks) {
    this.generateTicks = generateTicks;
  }

  /**
   * The stored flag only takes effect when advanced replay is enabled.
   */
  public boolean isRealDelay() {
    return realDelay && FeatureAccess.isAdvReplay();
  }

  public void setRealDelay(boolean realDelay) {
    this.realDelay = realDelay;
  }

  public double getSpeedFactor() {
    return speedFactor;
  }

  public void setSpeedFactor(double speedFactor) {
    this.speedFactor = speedFactor;
  }

  public ChartLink getChartLink() {
    return chartLink;
  }

  public void setChartLink(ChartLink chartLink) {
    this.chartLink = chartLink;
  }

  public boolean isPlayTillPriceUpdate() {
    return playTillPriceUpdate;
  }

  public void setPlayTillPriceUpdate(boolean playTillPriceUpdate) {
    this.playTillPriceUpdate = playTillPriceUpdate;
  }

  /**
   * The id is created on the first call and then kept, so later calls return the same value. There
   * is no setter for it, and a clone carries the same id.
   */
  public String getAccountId() {
    if (Util.isEmpty(accountId)) {
      accountId = getNextReplayAcctID();
    }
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
   * Shared by every instance and only ever incremented, so a number is never handed out twice by
   * getNextReplayAcctID.
   */
  private static int cAccountID = 1;
  /**
   * Keeps incrementing until the name matches no existing account. For example, with the counter
   * at 1 and REPLAY-1 already taken, it tries REPLAY-2, returns it, and leaves the counter at 3.
   */
  public static String getNextReplayAcctID() {
    String name = "REPLAY-"+cAccountID++;
    while(exists(name)) name = "REPLAY-"+cAccountID++;
    return name;
  }

  /**
   * Linear scan over every account returned by ServiceManager, matching names with Util.compare.
   */
  private static boolean exists(String name) {
    List<Account> list = ServiceManager.getAccounts();
    for(Account account : list) {
      if (Util.compare(account.getAccountName(), name)) return true;
    }
    return false;
  }

  /**
   * An empty stored value falls back to ServiceManager's base currency, and to "USD" when that is
   * empty too. The fallback is not stored, so it is looked up again on each call.
   */
  public String getBaseCurrency() {
    if (Util.isEmpty(baseCurrency)) {
      String bc = ServiceManager.getBaseCurrency();
      if (Util.isEmpty(bc)) return "USD";
      return bc;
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

  public void setIncludeCommission(boolean include) {
    this.includeCommission = include;
  }


  /**
   * Source data and base currency are compared through their getters, so gated and defaulted
   * values are what count. Without advanced replay, TICK and MINUTE therefore compare equal.
   * accountId, sourceBarSize, barData and playTillPriceUpdate are not part of the comparison.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ReplaySettings)) return false;
    if (obj == this) return true;
    ReplaySettings s = (ReplaySettings)obj;
    return s.getSourceData() == getSourceData() &&
        s.tickDelay == tickDelay &&
        s.generateTicks == generateTicks &&
        s.realDelay == realDelay &&
        s.speedFactor == speedFactor &&
        s.barDelay == barDelay &&
        s.chartLink == chartLink &&
        Util.compare(s.getBaseCurrency(), getBaseCurrency()) &&
        s.cashBalance == cashBalance &&
      s.includeCommission == includeCommission &&
      s.useExistingAccount == useExistingAccount &&
      Util.compare(s.existingAcctId, existingAcctId);
  }
}
