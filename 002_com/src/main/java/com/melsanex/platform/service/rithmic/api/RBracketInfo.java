/*
 * Public-field bracket description for one order: account, order number, trailing stop settings,
 * and arrays of stop and target tiers, plus an update flag and a creation time.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.Util;

public class RBracketInfo {
  public String orderNum;
  public String accountId;
  public boolean trailingStop;
  public int trailingTicks;
  public boolean trailingStopTriggerTicks;
  public int trailByPriceId;
  public RBracketTier stops[];
  public RBracketTier targets[];
  public String stopsToMarketOnReject;
  public String targetsToMarketWhenTouched;
  public boolean update = false;
  /**
   * Set from the wall clock in milliseconds when the object is created.
   */
  public long ts = System.currentTimeMillis();
  @Override public String toString() {
    // The stop and target arrays are joined with commas through Util.separate, which relies on
    // each RBracketTier.toString.
    return "RBracketInfo() " + accountId + " " + orderNum + " update: " + update + " trail: " + trailingStop + " trail ticks: " + trailingTicks + " stops: " + Util.separate(stops, ",") + " targets: " + Util.separate(targets, ",");
  }
}
