/*
 * Holds a signal's key, label and priority, which is NORMAL unless one is given. It builds a
 * display label that can append the current values of named settings. Keys are turned into text by
 * enum constant name or by toString.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal description object
 * 
 *
 */
public class SignalDescriptor {
  private Object iKey;
  private String iLabel;
  private Enums.Priority iPriority = Enums.Priority.NORMAL;
  private List iLabelValues = new ArrayList();

  public SignalDescriptor(Object key, String label) {
    iKey = key;
    iLabel = label;
  }

  public SignalDescriptor(Object key, String label, Enums.Priority priority) {
    iKey = key;
    iLabel = label;
    iPriority = priority;
  }

  public Object getKey() {
    return iKey;
  }

  public Enums.Priority getPriority() {
    return iPriority;
  }

  public void setPriority(Enums.Priority priority) {
    iPriority = priority;
  }

  public String getKeyAsString() {
    if (iKey == null)
      return null;
    // Enum keys use name(), which stays the constant's identifier even when the enum overrides
    // toString.
    if (iKey.getClass().isEnum())
      return ((Enum)iKey).name();
    
    return iKey.toString();
  }

  public String getLabel() {
    return iLabel;
  }
  
  public String getLabel(Settings settings) {
    List labelValues = iLabelValues;
    String s = getLabel();
    // An empty list leaves the plain label; otherwise parentheses are always added, even when
    // every lookup is null, giving e.g. "Cross()". Names whose setting is null are skipped without
    // a comma, so "Cross" with period 14 and no stored input gives "Cross(14)".
    if (!CommonUtil.isEmpty(labelValues)) {
      s += "(";
      boolean first = true;
      for (Object lv : labelValues) {
        Object value;
        if ((value = settings.getSetting((String)lv)) != null) {
          if (first) {
            first = false;
          } 
          else {
            s += ",";
          }
          if (value instanceof Enums.BarInput) {
            s += ((Enums.BarInput)value).getShortLabel();
          } 
          else {
            s += value;
          }
        }
      }
      s += ")";
    }
    return s;
  }


  /**
   * Returns the label of this signal.
   *
   * @return The label
   */
  @Override
  public String toString() {
    return iLabel;
  }

}
