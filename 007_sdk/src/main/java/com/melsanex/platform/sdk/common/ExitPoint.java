/*
 * Pairs a pips distance and a lot count with an enabled flag, and converts it to and from a
 * compact comma string that holds only the fields differing from a base, which fromJson fills back
 * in from a default.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.common.CSV;

import java.util.List;

public class ExitPoint extends BaseInfo {
  private int pips, lots;

  public ExitPoint(int pips, int lots, boolean enabled) {
    // The key joins all three values, e.g. 20, 1, true gives "20|1|true".
    super(pips + "|" + lots + "|" + enabled, enabled);
    this.pips = pips;
    this.lots = lots;
  }

  public int getPips() {
    return pips;
  }

  public int getLots() {
    return lots;
  }

  @Override
  public ExitPoint clone() {
    try {
      return (ExitPoint) super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public Object toJson(BaseInfo bi) {
    ExitPoint ep = null;
    if(bi != null) ep = (ExitPoint) bi;
    if(equals(ep)) return null;
    if(!isEnabled() && ep != null && (pips == ep.pips && lots == ep.lots)) return "N";
    StringBuffer sb = new StringBuffer();
    if(!isEnabled()) sb.append("N,");
    if(ep == null || (pips != ep.pips)) sb.append(pips);
    sb.append(",");
    if(ep == null || (lots != ep.lots)) sb.append(lots);
    // Empty fields keep their comma so positions hold: with base 10/2, this 10/3 gives ",3", while
    // 15/2 gives "15," trimmed to "15".
    Util.stripTrailing(sb, ',');
    return sb.toString();
  }

  public static ExitPoint fromJson(Object o, ExitPoint defVal) {
    String s = "";
    if(o != null) s = o.toString();
    if(s.equals("")) if(defVal != null) return defVal;
    if(Util.compare(s, "N")) {
      if(defVal != null) return new ExitPoint(defVal.pips, defVal.lots, false);
    }
    boolean enabled = s.startsWith("N,") ? false : true;
    if(!enabled) s = s.substring(2);
    List<String> l = CSV.parse(s);
    int idx = 0;
    // A missing or empty field takes the default's value, or 0 when there is no default.
    int pips = l.size() <= idx || Util.compare(l.get(idx), "") ? (defVal == null ? 0 : defVal.pips) : Util.toInt(l.get(idx));
    idx++;
    int lots = l.size() <= idx || Util.compare(l.get(idx), "") ? (defVal == null ? 0 : defVal.lots) : Util.toInt(l.get(idx));
    idx++;
    return new ExitPoint(pips, lots, enabled);
  }
}
