/*
 * Holds nine on/off display flags for a strategy panel: position, entry price, current, target,
 * stop, total, realized and unrealized PnL, and risk ratio. Each flag starts true. The flags move
 * three ways: getNVPs writes them under short keys, fromJSON reads the same keys back, and read
 * takes them from XML attributes whose names carry a "show" prefix. update and clone copy the
 * flags between instances, and equals compares all nine.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class StrategyPanelSettings implements Identifiable, JSONSerializable
{
  public StrategyPanelSettings(){}
  public StrategyPanelSettings(JSONObject map) { fromJSON(map); }

  public boolean isShowPosition() { return showPosition; }
  public void setShowPosition(boolean showPosition) { this.showPosition = showPosition; }

  public boolean isShowEntryPrice() { return showEntryPrice; }
  public void setShowEntryPrice(boolean showEntryPrice) { this.showEntryPrice = showEntryPrice; }

  public boolean isShowCurrentPnL() { return showCurrentPnL; }
  public void setShowCurrentPnL(boolean showCurrentPnL) { this.showCurrentPnL = showCurrentPnL; } 

  public boolean isShowTargetPnL() { return showTargetPnL; }
  public void setShowTargetPnL(boolean showTargetPnL) { this.showTargetPnL = showTargetPnL; } 

  public boolean isShowRealizedPnL() { return showRealizedPnL; }
  public void setShowRealizedPnL(boolean showRealizedPnL) { this.showRealizedPnL = showRealizedPnL; } 

  public boolean isShowUnrealizedPnL() { return showUnrealizedPnL; }
  public void setShowUnrealizedPnL(boolean showUnrealizedPnL) { this.showUnrealizedPnL = showUnrealizedPnL; }

  public boolean isShowStopPnL() { return showStopPnL; }
  public void setShowStopPnL(boolean showStopPnL) { this.showStopPnL = showStopPnL; } 

  public boolean isShowTotalPnL() { return showTotalPnL; }
  public void setShowTotalPnL(boolean showTotalPnL) { this.showTotalPnL = showTotalPnL; } 

  public boolean isShowRiskRatio() { return showRiskRatio; }
  public void setShowRiskRatio(boolean showRiskRatio) { this.showRiskRatio = showRiskRatio; }

  // Identifiable Implementation
  @Override
  public List getNVPs()
  {
    // Writes each flag under the key that fromJSON looks up, passing true as the third argument,
    // which is also the value every field starts with. The key order differs from the field order,
    // but fromJSON reads by key name, so the order does not matter.
    return Util.list(nvp("position", showPosition, true), nvp("entryPrice", showEntryPrice, true), nvp("currentPnL", showCurrentPnL, true), 
        nvp("targetPnL", showTargetPnL, true), nvp("stopPnL", showStopPnL, true), nvp("totalPnL", showTotalPnL, true), nvp("riskRatio", showRiskRatio, true),
        nvp("realizedPnL", showRealizedPnL, true), nvp("unrealizedPnL", showUnrealizedPnL, true));
  }

  // JSONSerializable Implementation
  @Override
  public void fromJSON(JSONObject map)
  {
    // Every flag is assigned here, so a call replaces all nine rather than merging. Each lookup
    // passes true as its second argument, the same value the fields start with.
    showPosition = map.is("position", true);
    showEntryPrice = map.is("entryPrice", true);
    showCurrentPnL = map.is("currentPnL", true);
    showTargetPnL = map.is("targetPnL", true);
    showStopPnL = map.is("stopPnL", true);
    showTotalPnL = map.is("totalPnL", true);
    showRiskRatio = map.is("riskRatio", true);
    showRealizedPnL = map.is("realizedPnL", true);
    showUnrealizedPnL = map.is("unrealizedPnL", true);
  }
  
  /**
   * Reads from attributes named showPosition, showEntryPrice and so on, not from the short JSON
   * keys. DOM getAttribute returns an empty string for an absent attribute, and the isEmpty check
   * then leaves that flag as it was. So only the attributes that are present change anything: an
   * element with only showStopPnL="false" clears that one flag.
   */
  public void read(Element el)
  {
    String s = el.getAttribute("showPosition");
    if (!Util.isEmpty(s)) showPosition = Util.toBoolean(s);
    s = el.getAttribute("showEntryPrice");
    if (!Util.isEmpty(s)) showEntryPrice = Util.toBoolean(s);
    s = el.getAttribute("showCurrentPnL");
    if (!Util.isEmpty(s)) showCurrentPnL = Util.toBoolean(s);
    s = el.getAttribute("showTargetPnL");
    if (!Util.isEmpty(s)) showTargetPnL = Util.toBoolean(s);
    s = el.getAttribute("showStopPnL");
    if (!Util.isEmpty(s)) showStopPnL = Util.toBoolean(s);
    s = el.getAttribute("showTotalPnL");
    if (!Util.isEmpty(s)) showTotalPnL = Util.toBoolean(s);
    s = el.getAttribute("showRiskRatio");
    if (!Util.isEmpty(s)) showRiskRatio = Util.toBoolean(s);
    s = el.getAttribute("showRealizedPnL");
    if (!Util.isEmpty(s)) showRealizedPnL = Util.toBoolean(s);
    s = el.getAttribute("showUnrealizedPnL");
    if (!Util.isEmpty(s)) showUnrealizedPnL = Util.toBoolean(s);
  }

  @Override
  public StrategyPanelSettings clone()
  {
    // All state is primitive booleans, so the field copy from Object.clone gives a fully
    // independent instance. Any exception makes this return null.
    try { return (StrategyPanelSettings)super.clone(); }
    catch (Exception exc) { return null; }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof StrategyPanelSettings)) return false;
    StrategyPanelSettings o = (StrategyPanelSettings)obj;
    // Two instances are equal exactly when all nine flags match.
    return showPosition == o.showPosition && showEntryPrice == o.showEntryPrice && showCurrentPnL == o.showCurrentPnL &&
        showTargetPnL == o.showTargetPnL && showStopPnL == o.showStopPnL && showTotalPnL == o.showTotalPnL &&
        showRealizedPnL == o.showRealizedPnL && showUnrealizedPnL == o.showUnrealizedPnL && showRiskRatio == o.showRiskRatio; 
  }

  /**
   * Overwrites every flag from s in place, so existing references to this object see the new
   * values. A null argument changes nothing.
   */
  public void update(StrategyPanelSettings s)
  {
    if (s == null) return;
    showPosition = s.showPosition;
    showEntryPrice = s.showEntryPrice;
    showCurrentPnL = s.showCurrentPnL;
    showTargetPnL = s.showTargetPnL;
    showStopPnL = s.showStopPnL;
    showTotalPnL = s.showTotalPnL;
    showRiskRatio = s.showRiskRatio;
    showUnrealizedPnL = s.showUnrealizedPnL;
    showRealizedPnL = s.showRealizedPnL;
  }
  
  /**
   * With every flag initially true, a new instance has all nine items switched on until a setter,
   * fromJSON, read or update changes them.
   */
  private boolean showPosition = true;
  private boolean showEntryPrice = true;
  private boolean showCurrentPnL = true;
  private boolean showTargetPnL = true;
  private boolean showStopPnL = true;
  private boolean showTotalPnL = true;
  private boolean showRiskRatio = true;
  private boolean showUnrealizedPnL = true;
  private boolean showRealizedPnL = true;
}
