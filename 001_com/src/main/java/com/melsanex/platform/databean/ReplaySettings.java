/*
 * Holds the options for a chart replay, such as source data, stepping, delays and the replay
 * account, on a SettingsBase map that is described by createDescriptor. Every setter writes the
 * value into the map with set(...) and also into a cached field, and onUpdated reloads all the
 * cached fields from the map. Several getters pass through AccountFeatures flags, so the value
 * returned can differ from the value stored. read accepts both the current versioned JSON and the
 * older flat format, which it converts through ReplaySettingsOld. Replay account IDs come from a
 * static counter that is shared by every instance.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Replay Settings data bean
 */
public class ReplaySettings extends SettingsBase {
  /**
   * The two limits are compared against BarSize.getIntervalMinutes(), so 1440 equals one day of
   * minutes.
   */
  static final int MAX_TICK_BAR_SIZE = 1440;
  static final int MAX_MINUTE_BAR_SIZE = 1440;
  static final double MIN_SPEED = 0.01;
  static final double MAX_SPEED = 10000;

  /**
   * This default descriptor is built with no chart ID, forAdd false and clone false. It therefore
   * lists every ReplayData value and includes the tick-only rows, it marks nothing read-only, and
   * its currency list is empty.
   */
  static SettingsDescriptor desc = createDescriptor(null, false, false);

  /**
   * Builds the two-tab form. tbNum is passed only to the chart-link row, forAdd limits the choices
   * to what the account can use, and clone locks the source data, generateTicks and chartLink
   * rows.
   */
  public static SettingsDescriptor createDescriptor(String tbNum, boolean forAdd, boolean clone) {
    SettingsDescriptor sd = new SettingsDescriptor();

    SettingGroup tab = null;
    SettingGroup row = null;
    // Tick replay rows are always included when editing (forAdd false). They are included for a
    // new replay only when the account feature is on.
    final boolean tickReplay = !forAdd || AccountFeatures.isTickReplayEnabled();
    tab = sd.addTab(BarFactory.getString("TAB_GENERAL"));
    row = tab.addGroup("");

    // When editing, every ReplayData value is offered. When adding, the choices are narrowed to
    // MINUTE, plus TICK if tick data exists and tick replay is allowed.
    List sourceSizeList = new ArrayList<>(List.of(Enums.ReplayData.values()));
    if (forAdd) {
      sourceSizeList = new ArrayList<>(List.of(Enums.ReplayData.MINUTE));
      if (AccountService.hasTickData((MWInstrument) null) && tickReplay)
        sourceSizeList.add(Enums.ReplayData.TICK);
    }

    row.addRow(new widgets.AlignDescriptor("sourceData", BarFactory.getString("LBL_SOURCE_DATA"), Enums.ReplayData.TICK, (Enum[]) sourceSizeList.toArray(new Enums.ReplayData[0])).setReadOnly(clone),
              new widgets.BooleanSetting("generateTicks", BarFactory.getString("LBL_GENERATE_TICKS"), false).setReadOnly(clone));

    row.addRow(new widgets.BooleanSetting("playTillPriceUpdate", BarFactory.getString("LBL_STEP_UNTIL_PRICE_CHANGE"), true));
    if (tickReplay) {
      row.addRow(new widgets.BooleanSetting("realDelay", BarFactory.getString("LBL_REAL_DELAY"), false));
      row.addRow(new widgets.SpinnerDescriptor("speedFactor", BarFactory.getString("LBL_SPEED_FACTOR"), new widgets.DoubleValue(1.0d), MIN_SPEED, MAX_SPEED, .01d));
    }
    row.addRow(new widgets.SpinnerDescriptor("tickDelay", BarFactory.getString("LBL_TICK_DELAY"), new widgets.DoubleValue(0d), 0d, 10000d, 1d));
    row.addRow(new widgets.SpinnerDescriptor("barDelay", BarFactory.getString("LBL_BAR_DELAY"), new widgets.DoubleValue(0d), 0d, 10000d, 1d));
    row.addRow(new ChartLinkDescriptor("chartLink", BarFactory.getString("LBL_REPLAY_LINK"), tbNum).setReadOnly(clone));
    // Ties generateTicks to the BAR value of sourceData, and setHideControl hides the control
    // instead of only disabling it.
    sd.addDependency(new ValueDependency("sourceData", List.of("generateTicks"), Enums.ReplayData.BAR).setHideControl(true));
    if (tickReplay) {
      // speedFactor is tied to realDelay. The false flag ties tickDelay and barDelay to realDelay
      // in the other sense, so the two groups follow opposite states of the checkbox.
      sd.addDependency(new EnabledDependency("realDelay", "speedFactor").setHideControl(true));
      sd.addDependency(new EnabledDependency(false, "realDelay", "tickDelay", "barDelay").setHideControl(true));
    }
    tab = sd.addTab(BarFactory.getString("LBL_REPLAY_ACCOUNT"));
    row = tab.addGroup("");

    // Account rows become read-only only for a new replay on an account without the replay-account
    // feature. acctId is never made read-only.
    final boolean replayACT = !forAdd || AccountFeatures.isReplayAccountEnabled();
    List currencies = new ArrayList<>();
    // The currency choices are filled only for a new replay. When editing, the list stays empty
    // and the default currency is null.
    if (forAdd) {
      List<String> curr = Currency.getAllSymbols();
      for (String c : curr)
        currencies.add(new NVP(c, c));
    }
    row.addRows(new widgets.BooleanSetting("useEA", BarFactory.getString("LBL_USE_EXISTING_ACCOUNT"), false).setReadOnly(!replayACT),
                new ReplayAccountSelectorDescriptor("eAcctId", BarFactory.getString("LBL_ACCOUNT")).setReadOnly(!replayACT),
                new AccountIdFieldDescriptor("acctId", BarFactory.getString("LBL_REPLAY_ACCOUNT_ID")),
                new DiscreteDescriptor("baseCurrency", BarFactory.getString("LBL_BASE_CURRENCY"), forAdd ? serviceBaseCurrency() : null, currencies).setReadOnly(!replayACT),
                new widgets.SpinnerDescriptor("cashBalance", BarFactory.getString("LBL_CASH_BALANCE"), new widgets.DoubleValue(100000d), 0d, 9999999d, .01d).setReadOnly(!replayACT),
                new widgets.BooleanSetting("includeCommissions", BarFactory.getString("LBL_REPLAY_INCLUDE_COMMISSIONS"), true).setReadOnly(!replayACT));
    // useEA switches between the existing-account picker (true) and the new-account fields
    // (false).
    sd.addDependency(new ValueDependency("useEA", List.of("eAcctId"), true));
    sd.addDependency(new ValueDependency("useEA", List.of("acctId", "baseCurrency", "cashBalance", "includeCommissions"), false));
    return sd;
  }

  /**
   * Static counter shared by all instances and used by getNextReplayAcctID. It starts at 1 and
   * only moves up.
   */
  private static int cAccountID=1;

  private Enums.ReplayData sourceData;
  private boolean generateTicks;
  private boolean playTillPriceUpdate;
  private boolean realDelay;
  private boolean useExistingAccount;
  private boolean includeCommission;
  private double speedFactor;
  private double cashBalance;
  private int tickDelay;
  private int barDelay;
  private Enums.ChartLink chartLink;
  private String existingAcctId;
  private String baseCurrency;


  /**
   * sourceBarSize, barData and accountId have no setting key, so set(...) never writes them and
   * onUpdated never reloads them.
   */
  private BarSize sourceBarSize = BarSize.minute(15);
  private BarData barData;
  private String accountId;

  public ReplaySettings() {
    super(desc);
  }

  @Override
  public ReplaySettings clone() {
    return (ReplaySettings) super.clone();
  }

  @Override
  protected void onUpdated() {
    // Copies each stored setting into its field. The defaults apply when a key has no value: speed
    // 1, delays 0 and cash 100000.
    sourceData    = getEnum("sourceData");
    generateTicks = is("generateTicks");
    playTillPriceUpdate = is("playTillPriceUpdate");
    realDelay     = is("realDelay");
    speedFactor   = getDouble("speedFactor", 1d);
    tickDelay     = getInteger("tickDelay", 0);
    barDelay      = getInteger("barDelay", 0);
    chartLink     = getEnum("chartLink");
    useExistingAccount = is("useEA");
    String acctId = getString("eAcctId");
    // An empty stored account ID becomes null, so callers only need to check for null.
    existingAcctId = CommonUtils.isEmpty(acctId) ? null: acctId;

    baseCurrency  = getString("baseCurrency");
    cashBalance    = getDouble("cashBalance", 100000d);
    includeCommission = is("includeCommissions");
  }

  /**
   * A null json leaves the settings unchanged. JSON with a "version" key is read in the current
   * format, and anything else is treated as the legacy flat format.
   */
  public void read(JSONObject json) {
    if(json == null) return;
    if(json.has("version"))
      fromJson(json.toMap());
    else new ReplaySettingsOld(json).copyTo(this);
  }

  @Override
  public Map toJson() {
    Map map = super.toJson();
    // read() uses this "version" key to recognise the current format, so saved output is never
    // sent back through ReplaySettingsOld.
    map.put("version", "2");
    return map;
  }

  /**
   * Picks the data source for a given chart bar size. Second or millisecond bars always replay
   * ticks when the feature is on, whatever was stored. For example, a 2-day size (2880 minutes)
   * exceeds 1440 and returns BAR, while a 1-day size falls through to the stored choice.
   */
  public Enums.ReplayData getSourceData(BarSize size) {
    if(CommonUtils.isOneOf(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND) && AccountFeatures.isTickReplayEnabled()){
      return Enums.ReplayData.TICK;
    }
    int mins = size.getIntervalMinutes();
    if(mins > MAX_MINUTE_BAR_SIZE)
      return Enums.ReplayData.BAR;
    if (mins > MAX_TICK_BAR_SIZE && getSourceData() == Enums.ReplayData.TICK)
      return Enums.ReplayData.MINUTE;
    return getSourceData();
  }

  public Enums.ReplayData getSourceData() {
    // TICK is reported as MINUTE while tick replay is disabled. The stored value is left
    // unchanged, so it comes back if the feature is turned on.
    return (sourceData == Enums.ReplayData.TICK && !AccountFeatures.isTickReplayEnabled()) ? Enums.ReplayData.MINUTE : sourceData;
  }

  public void setSourceData(Enums.ReplayData sourceData) {
    set("sourceData", new widgets.EnumValueSetting(sourceData));
    // The field is set together with the map so the getter reflects the change without waiting for
    // onUpdated. The other setters follow the same pattern.
    this.sourceData = sourceData;
  }

  public BarSize getSourceBarSize() {
    return sourceBarSize;
  }

  public void setSourceBarSize(BarSize sourceBarSize) {
    this.sourceBarSize = sourceBarSize;
  }

  public BarData getBarData() {
    return barData;
  }

  public void setBarData(BarData barData) {
    this.barData = barData;
  }

  public boolean isUseTickData() {
    // Uses the effective source, so a stored TICK counts as false when tick replay is disabled.
    return getSourceData() == Enums.ReplayData.TICK;
  }

  public int getTickDelay() {
    return tickDelay;
  }

  public void setTickDelay(int tickDelay) {
    set("tickDelay", new widgets.DoubleValue(tickDelay));
    this.tickDelay = tickDelay;
  }

  public int getBarDelay() {
    return barDelay;
  }

  public void setBarDelay(int barDelay) {
    set("barDelay", new widgets.DoubleValue(barDelay));
    this.barDelay = barDelay;
  }

  public boolean isGenerateTicks() {
    return generateTicks;
  }

  public void setGenerateTicks(boolean generateTicks) {
    set("generateTicks", generateTicks);
    this.generateTicks = generateTicks;
  }

  public boolean isRealDelay() {
    // The same feature flag gates this getter, so a stored true reads as false without tick
    // replay.
    return realDelay && AccountFeatures.isTickReplayEnabled();
  }

  public void setRealDelay(boolean realDelay) {
    set("realDelay", realDelay);
    this.realDelay = realDelay;
  }

  public double getSpeedFactor() {
    return speedFactor;
  }

  public void setSpeedFactor(double speedFactor) {
    set("speedFactor", new widgets.DoubleValue(speedFactor));
    this.speedFactor = speedFactor;
  }

  public Enums.ChartLink getChartLink() {
    return chartLink;
  }

  public void setChartLink(Enums.ChartLink chartLink) {
    set("chartLink", new widgets.EnumValueSetting(chartLink));
    this.chartLink = chartLink;
  }

  public boolean isPlayTillPriceUpdate() {
    return playTillPriceUpdate;
  }

  public void setPlayTillPriceUpdate(boolean playTillPriceUpdate) {
    set("playTillPriceUpdate", playTillPriceUpdate);
    this.playTillPriceUpdate = playTillPriceUpdate;
  }

  public String getAccountId() {
    // Assigns an ID on first use and caches it, so later calls on the same instance return the
    // same ID.
    if(CommonUtils.isEmpty(accountId))
      accountId = getNextReplayAcctID();
    return accountId;
  }

  public String getExistingAcctId() {
    return existingAcctId;
  }

  public void setExistingAcctId(String existingAcctId) {
    set("eAcctId", existingAcctId);
    this.existingAcctId = existingAcctId;
  }

  public boolean isUseExistingAccount() {
    return useExistingAccount;
  }

  public void setUseExistingAccount(boolean useExistingAccount) {
    set("useEA", useExistingAccount);
    this.useExistingAccount = useExistingAccount;
  }

  /**
   * Takes the counter value and increments it on every attempt. For example, with the counter at 1
   * and REPLAY-1 already taken, it tries REPLAY-2, returns it if free, and leaves the counter at
   * 3.
   */
  public static String getNextReplayAcctID() {
    String acct = "REPLAY-"+cAccountID++;
    while(exists(acct)) {
      acct = "REPLAY-" + cAccountID++;
    }
    return acct;
  }

  private static boolean exists(String id) {
    // Matches by account name against every account the service returns.
    for(Account a : (List<Account>) AccountService.getAccounts()) {
      if(CommonUtils.isEqual((Object) a.getAccountName(), (Object) id)) return true;
    }
    return false;
  }

  public String getBaseCurrency() {
    // An unset or empty currency falls back to the service currency, which itself falls back to
    // "USD".
    return CommonUtils.isEmpty(baseCurrency) ? serviceBaseCurrency(): baseCurrency;
  }

  public void setBaseCurrency(String cur) {
    set("baseCurrency", cur);
    this.baseCurrency = cur;
  }

  private static String serviceBaseCurrency() {
    String cur = AccountService.getBaseCurrency();
    return CommonUtils.isEmpty(cur) ? "USD" : cur;
  }

  public double getCashBalance() {
    return cashBalance;
  }

  public void setCashBalance(double cashBalance) {
    set("cashBalance", new widgets.DoubleValue(cashBalance));
    this.cashBalance = cashBalance;
  }

  public boolean isIncludeCommission() {
    return includeCommission;
  }

  public void setIncludeCommission(boolean includeCommission) {
    set("includeCommissions", includeCommission);
    this.includeCommission = includeCommission;
  }
}
