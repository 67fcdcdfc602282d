package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a specific type of event that the study will generate. The signal keys should be defined and shared
 * by all the strategies and studies that generate or use the signals. Any string may be used as a key, but it is
 * recommended to use a ENUM to ensure compatibility between signal generating and using studies. When a command is
 * generated it may optionally include a reference to a signal definition. Commands that have a referenced signal
 * definition (aka tag) will display on the charts as defined by the signal descriptor.
 *
 */
public class SignalDescriptor {
  /**
   * The key may be any object. getKeyAsString turns it into the string form.
   */
  private Object iKey;
  private String iLabel;
  /**
   * Priority defaults to NORMAL when the two-argument constructor is used.
   */
  private Enums.Priority iPriority = Enums.Priority.NORMAL;
  private List iLabelValues = new ArrayList();

  public SignalDescriptor(Object aKey, String aLabel) {
    iKey = aKey;
    iLabel = aLabel ;
  }

  public SignalDescriptor(Object aKey, String aLabel, Enums.Priority aPriority) {
    iKey = aKey;
    iLabel = aLabel ;
    iPriority = aPriority;
  }

  public Object getKey() {
    return iKey;
  }

  public Enums.Priority getPriority() {
    return iPriority;
  }

  public void setPriority(Enums.Priority aPriority) {
    iPriority = aPriority;
  }

  public String getKeyAsString() {
    if (iKey == null) return null;
    // Enums use name() rather than toString(), so an overridden toString does not change the key.
    // A null key gives null.
    if (iKey.getClass().isEnum())
      return ((Enum)iKey).name();
    else 
      return iKey.toString();
  }

  public String getLabel() {
    return iLabel;
  }

  /**
   * The current values of the iLabelValues settings are appended in parentheses, comma-separated.
   * Settings with a null value are skipped. For example, "Cross" with values 10 and 20 gives
   * "Cross(10,20)", and with both null it gives "Cross()".
   */
  public String getLabel(Settings aSettings) {
    List iLabelValues = this.iLabelValues;
    String label = getLabel();
    if (!Util.isEmpty(iLabelValues)) {
      String txt = label + "(";
      boolean first = true;
      for (Iterator iter = iLabelValues.iterator(); iter.hasNext();) {
        String id = (String) iter.next();
        Object v = aSettings.getSetting(id);
        if (v == null)  continue;
        if (first) first = false;
        else txt += ",";
        // Bar inputs show their short label instead of their string form.
        if (v instanceof Enums.BarInput) {
          txt += ((Enums.BarInput)v).getShortLabel();
        } else {
          txt += v;
        }
      }
      label = txt + ")";
    }
    return label;
  }
  
  public String toString() {
    return iLabel;
  }
}
