package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import app.action.Action;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

/**
 * Action that sets what a chart shows: its id is either the key of a bar size or the name of a
 * time span.
 */
public class GraphKeyAction implements Action {
  private String key;

  /**
   * BarSize.fromKey gives 15-minute bars for a key it cannot read, so a bar size key is told by its
   * own form: a bar type code, then one or two parts (a LINEAR key: a unit code and its count).
   */
  public static boolean isGraphKey(String key) {
    if (Util.isEmpty(key)) return false;
    if (toTimeSpan(key) != null) return true;
    String[] parts = key.split(":");
    if (parts.length < 2 || parts.length > 3) return false;
    BarSizeType type = BarSizeType.fromCode(parts[0]);
    if (type != BarSizeType.LINEAR) return type != null;
    return parts.length == 3 && IntervalType.fromShortCode(parts[1]) != null;
  }

  private static Enums.TimeSpan toTimeSpan(String key) {
    for (Enums.TimeSpan ts : Enums.TimeSpan.values())
      if (ts.name().equals(key)) return ts;
    return null;
  }

  public GraphKeyAction(String key) {
    if (!isGraphKey(key)) throw new IllegalArgumentException("Not a bar size or time span: " + key);
    this.key = key;
  }

  /** The bar size to set, or null when the action is a time span. */
  public BarSize getValue() {
    return toTimeSpan(key) != null ? null : BarSize.fromKey(key);
  }

  /** The time span to show, or null when the action is a bar size. */
  public Enums.TimeSpan getGraphValue() {
    return toTimeSpan(key);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    try {
      return Util.compare(getId(), ((Action)obj).getId());
    } catch(Exception ex) { return false; }
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  @Override public String getId() { return key; }
  @Override public String getName() {
    Enums.TimeSpan ts = getGraphValue();
    return ts != null ? ts.getName() : getValue().getName();
  }
  @Override public boolean isAllowed() { return true; }
  @Override public Object getCategory() { return ActionCategory.CHARTING; }
}
