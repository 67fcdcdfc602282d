/*
 * Reads the older, unversioned replay JSON into plain fields that start at the former defaults,
 * then copies them into a ReplaySettings. ReplaySettings.read uses it whenever the JSON has no
 * "version" key.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import org.json.JSONObject;

/**
 * Replay Settings for Chart. Retained for backward compatibility.
 */
public class ReplaySettingsOld {
  // General Attributes
  private Enums.ReplayData sourceData = Enums.ReplayData.TICK;
  private boolean generateTicks = false;
  private boolean playTillPriceUpdate = true;
  private boolean realDelay = false;
  private double speedFactor = 1d;
  private int tickDelay = 0;
  private int barDelay = 0;
  private Enums.ChartLink chartLink = Enums.ChartLink.ALL;

  // Account Attributes
  private String existingAcctId;
  private boolean useExistingAccount = false;
  private String baseCurrency = null;
  private double cashBalance = 100000d;
  private boolean includeCommission = true;

  /**
   * Parses immediately, so a new instance already holds the values from the JSON.
   */
  public ReplaySettingsOld(JSONObject json) {
    fromJSON(json);
  }

  public void fromJSON(JSONObject json) {
    try {
      // Parse failures are swallowed, so a missing or unknown chartLink or sourceData keeps its
      // default (ALL or TICK).
      chartLink = Enums.ChartLink.fromString(json.str("chartLink"));
    } catch (Exception e) {}
    try {
      sourceData = Enums.ReplayData.valueOf(json.str("sourceData"));
    } catch (Exception e) {}
    tickDelay = json.getInt("tickDelay", 0);
    generateTicks = json.is("generateTicks", false);
    playTillPriceUpdate = json.is("playTillPriceUpdate", true);
    realDelay = json.is("realDelay", false);
    speedFactor = json.getDouble("speedFactor", 1d);
    barDelay = json.getInt("barDelay", 0);
    baseCurrency = json.str("baseCurrency");
    cashBalance = json.getDouble("cashBalance", 100000d);
    includeCommission = json.is("includeCommissions", true);
    useExistingAccount = json.is("useEA", false);
    existingAcctId = json.str("eAcctId");
  }

  public void copyTo(ReplaySettings settings) {
    // reset() runs first so no earlier values survive the copy. chartLink, sourceData,
    // baseCurrency and existingAcctId are copied only when present, so otherwise they keep the
    // values that reset leaves.
    settings.reset();
    if(chartLink != null) settings.setChartLink(chartLink);
    if(sourceData != null) settings.setSourceData(sourceData);
    settings.setTickDelay(tickDelay);
    settings.setGenerateTicks(generateTicks);
    settings.setPlayTillPriceUpdate(playTillPriceUpdate);
    settings.setRealDelay(realDelay);
    settings.setSpeedFactor(speedFactor);
    settings.setBarDelay(barDelay);
    if(!CommonUtils.isEmpty(baseCurrency)) settings.setBaseCurrency(baseCurrency);
    settings.setCashBalance(cashBalance);
    settings.setIncludeCommission(includeCommission);
    settings.setUseExistingAccount(useExistingAccount);
    if(!CommonUtils.isEmpty(existingAcctId)) settings.setExistingAcctId(existingAcctId);
  }
}
