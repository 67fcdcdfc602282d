/*
 * Holds the show/hide flags for each row of the strategy panel, plus whether the panel floats, and
 * converts them to and from name/value pairs for storage. The no-argument constructor starts
 * floatingPanel from the global chart settings. The JSON constructor then runs fromJSON, which
 * overwrites every field, so a missing key falls back to the hard-coded default and not to the
 * global setting. getNVPs writes a flag only when it differs from its default, and fromJSON reads
 * an absent key as that same default, so a saved object reads back unchanged.
 */
package com.melsanex.platform.databean;

import java.util.List;

import org.json.JSONObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.PlatformSettings;

public class StrategyPanelSettings implements ListContainer, JsonSerializable {
  /**
   * The nine show flags start true and floatingPanel starts false. These literals must match the
   * defaults passed in getNVPs and fromJSON, or a default value would not round-trip.
   */
  private boolean // Defaults
    showPosition = true, showEntryPrice = true,
    showCurrentPnL = true, showTargetPnL = true,
    showStopPnL = true, showTotalPnL = true, showRiskRatio = true,
    showUnrealizedPnL = true, showRealizedPnL = true,
    floatingPanel = false;

  public StrategyPanelSettings() {
    // Replaces the field's false default with the user-wide chart setting, so a new panel follows
    // the global choice until told otherwise.
    this.floatingPanel = PlatformSettings.getChartSettingsV7().isStrategyPanelFloating();
  }

  public StrategyPanelSettings(JSONObject o) {
    // this() runs first so the global floating value is applied. fromJSON then replaces it with
    // the stored value, or with false if the key is absent.
    this();
    fromJSON(o);
  }

  public boolean isShowPosition() {
    return showPosition;
  }

  public void setShowPosition(boolean showPosition) {
    this.showPosition = showPosition;
  }

  public boolean isShowEntryPrice() {
    return showEntryPrice;
  }

  public void setShowEntryPrice(boolean showEntryPrice) {
    this.showEntryPrice = showEntryPrice;
  }

  public boolean isShowCurrentPnL() {
    return showCurrentPnL;
  }

  public void setShowCurrentPnL(boolean showCurrentPnL) {
    this.showCurrentPnL = showCurrentPnL;
  }

  public boolean isShowTargetPnL() {
    return showTargetPnL;
  }

  public void setShowTargetPnL(boolean showTargetPnL) {
    this.showTargetPnL = showTargetPnL;
  }

  public boolean isShowRealizedPnL() {
    return showRealizedPnL;
  }

  public void setShowRealizedPnL(boolean showRealizedPnL) {
    this.showRealizedPnL = showRealizedPnL;
  }

  public boolean isShowUnrealizedPnL() {
    return showUnrealizedPnL;
  }

  public void setShowUnrealizedPnL(boolean showUnrealizedPnL) {
    this.showUnrealizedPnL = showUnrealizedPnL;
  }

  public boolean isShowStopPnL() {
    return showStopPnL;
  }

  public void setShowStopPnL(boolean showStopPnL) {
    this.showStopPnL = showStopPnL;
  }

  public boolean isShowTotalPnL() {
    return showTotalPnL;
  }

  public void setShowTotalPnL(boolean showTotalPnL) {
    this.showTotalPnL = showTotalPnL;
  }

  public boolean isShowRiskRatio() {
    return showRiskRatio;
  }

  public void setShowRiskRatio(boolean showRiskRatio) {
    this.showRiskRatio = showRiskRatio;
  }

  public boolean isFloatingPanel() {
    return floatingPanel;
  }

  public void setFloatingPanel(boolean floatingPanel) {
    this.floatingPanel = floatingPanel;
  }

  @Override
  public List getNVPs() {
    // The third argument of each pair is the default at which the entry is left out. It must equal
    // the fallback used in fromJSON for the same key, or an omitted flag would read back with a
    // different value.
    return CommonUtil.toList(new String[] {
      booleanNameValueIfChanged("position", showPosition, true),
      booleanNameValueIfChanged("entryPrice", showEntryPrice, true),
      booleanNameValueIfChanged("currentPnL", showCurrentPnL, true),
      booleanNameValueIfChanged("targetPnL", showTargetPnL, true),
      booleanNameValueIfChanged("stopPnL", showStopPnL, true),
      booleanNameValueIfChanged("totalPnL", showTotalPnL, true),
      booleanNameValueIfChanged("riskRatio", showRiskRatio, true),
      booleanNameValueIfChanged("realizedPnL", showRealizedPnL, true),
      booleanNameValueIfChanged("unrealizedPnL", showUnrealizedPnL, true),
      booleanNameValueIfChanged("floatingPanel", floatingPanel, false)
    });
  }

  @Override
  public void fromJSON(JSONObject jsonObj) {
    showPosition = jsonObj.is("position", true);
    showEntryPrice = jsonObj.is("entryPrice", true);
    showCurrentPnL = jsonObj.is("currentPnL", true);
    showTargetPnL = jsonObj.is("targetPnL", true);
    showStopPnL = jsonObj.is("stopPnL", true);
    showTotalPnL = jsonObj.is("totalPnL", true);
    showRiskRatio = jsonObj.is("riskRatio", true);
    showRealizedPnL = jsonObj.is("realizedPnL", true);
    showUnrealizedPnL = jsonObj.is("unrealizedPnL", true);
    floatingPanel = jsonObj.is("floatingPanel", false);
  }

  @Override
  public StrategyPanelSettings clone() {
    try {
      // A field-by-field copy is enough because every field is a primitive. On any exception the
      // method returns null rather than throwing, so callers must handle null.
      return (StrategyPanelSettings)super.clone();
    } catch(Exception ex) {
      return null;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof StrategyPanelSettings)) return false;
    StrategyPanelSettings other = (StrategyPanelSettings)obj;

    return (showPosition == other.showPosition && showEntryPrice == other.showEntryPrice
         && showCurrentPnL == other.showCurrentPnL && showTargetPnL == other.showTargetPnL
         && showStopPnL == other.showStopPnL && showTotalPnL == other.showTotalPnL
         && showRealizedPnL == other.showRealizedPnL && showUnrealizedPnL == other.showUnrealizedPnL
         && floatingPanel == other.floatingPanel && showRiskRatio == other.showRiskRatio);
  }

  /**
   * Copies all ten flags into this instance in place, so objects that hold a reference to it see
   * the new values. A null argument changes nothing.
   */
  public void update(StrategyPanelSettings other) {
    if (other == null) return;
    showPosition = other.showPosition;
    showEntryPrice = other.showEntryPrice;
    showCurrentPnL = other.showCurrentPnL;
    showTargetPnL = other.showTargetPnL;
    showStopPnL = other.showStopPnL;
    showTotalPnL = other.showTotalPnL;
    showRiskRatio = other.showRiskRatio;
    showUnrealizedPnL = other.showUnrealizedPnL;
    showRealizedPnL = other.showRealizedPnL;
    floatingPanel = other.floatingPanel;
  }
}
