/*
 * Holds the data options for a run: bar size and bar data, regular-hours filtering, a date range,
 * the replay source, tick generation, and the optimize and walk-forward period lengths. Field
 * initializers supply defaults, which fromJSON replaces. getNVPs and fromJSON use the same key
 * names so that a saved object can be read back.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import org.json.JSONObject;

public class DataSettings implements Copyable, MWJsonUtil {
  public DataSettings() {}
  public DataSettings(JSONObject json) { fromJSON(json); }
  
  public BarSize getBarSize() { return barSize; }
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }
  public BarData getBarData() { return barData; }
  public void setBarData(BarData barData) { this.barData = barData; }
  public boolean isRTHData() { return rthData; }
  public void setRTHData(boolean rthData) { this.rthData = rthData; }
  public long getStartDate() { return startDate; }
  public void setStartDate(long startDate) { this.startDate = startDate; }
  public long getEndDate() { return endDate; }
  public void setEndDate(long endDate) { this.endDate = endDate; }
  public ReplayData getSourceData() { return sourceData; }
  public void setSourceData(ReplayData sourceData) { this.sourceData = sourceData; }
  public boolean isGenerateTicks() { return generateTicks; }
  public void setGenerateTicks(boolean generateTicks) { this.generateTicks = generateTicks; }
  public int getOptimizePeriod() { return optimizePeriod; }
  public void setOptimizePeriod(int optimizePeriod) { this.optimizePeriod = optimizePeriod; }
  public int getWalkForwardPeriod() { return walkForwardPeriod; }
  public void setWalkForwardPeriod(int walkForwardPeriod) { this.walkForwardPeriod = walkForwardPeriod; }
  public boolean isAnchorOptimizePeriod() { return anchorOptimizePeriod; }
  public void setAnchorOptimizePeriod(boolean anchorOptimizePeriod) { this.anchorOptimizePeriod = anchorOptimizePeriod; }

  public List getNVPs() {
    // The three boolean flags are written with false, the same fallback that fromJSON uses for
    // them.
    return Util.list(nvp("barData", barData), nvp("rth", rthData, false), nvp("start", startDate), nvp("end", endDate), nvp("sourceData", this.sourceData),
        nvp("generateTicks", generateTicks, false), nvp("optPeriod", optimizePeriod), nvp("wfPeriod", walkForwardPeriod),
        nvp("anchorPeriod", anchorOptimizePeriod, false), nvp("barSize", barSize));
  }
  public void fromJSON(JSONObject json) {
    barSize = readBarSize(json, "barSize");
    // Enum.valueOf throws on a name it does not recognize, and nothing here catches it, so the
    // exception propagates out of fromJSON.
    barData = BarData.valueOf(json.str("barData"));
    rthData = json.is("rth", false);
    startDate = json.getLong("start");
    endDate = json.getLong("end");
    sourceData = ReplayData.valueOf(json.str("sourceData"));
    generateTicks = json.is("generateTicks", false);
    optimizePeriod = json.getInt("optPeriod");
    walkForwardPeriod = json.getInt("wfPeriod");
    anchorOptimizePeriod = json.is("anchorPeriod", false);
  }
  /**
   * Object.clone copies fields shallowly, so the copy shares the same BarSize instance.
   */
  public DataSettings clone() {
    try {
      return (DataSettings)super.clone();
    }
    catch (Exception exc) { return null; }
  }
  
  private BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  /**
   * Defaults to midpoint bars only when the service manager allows midpoint data.
   */
  private BarData barData = ServiceManager.isMidpointAllowed(null) ? BarData.MIDPOINT : BarData.PRICE;
  private boolean rthData = false;
  /**
   * Starts at the midnight 93 days before now. The long literal keeps the product, 8035200000 ms,
   * from overflowing int arithmetic.
   */
  private long startDate = Util.getMidnight(System.currentTimeMillis()-(86400 * 93L)*1000);
  /**
   * Ends at the midnight one day before now. The product 86400000 still fits in an int.
   */
  private long endDate = Util.getMidnight(System.currentTimeMillis()-86400*1000);
  private ReplayData sourceData = ReplayData.BAR;
  private boolean generateTicks = false;
  private int optimizePeriod = 60;
  private int walkForwardPeriod = 30;
  private boolean anchorOptimizePeriod = false;
}
