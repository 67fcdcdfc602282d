package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Messages;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

/** Maintains a set of ratios */
public class RatioSet implements Identifiable, JSONSerializable
{
  public RatioSet() {
    // Sets all 12 custom slots to disabled with a value of 0.
    for(int i=0; i<customEnabled.length; i++) customEnabled[i] = false;
    for(int i=0; i<customValues.length; i++) customValues[i] = 0;
  }

  /**
   * Does not run the no-argument constructor. The array sizes come from the JSON.
   */
  public RatioSet(JSONObject obj) {
    fromJSON(obj);
  }

  public RatioSet(String name) {
    this();
    this.name = name;
  }

  public boolean isDefault() { return defaultSet; }
  public void setDefault(boolean val) { defaultSet = val; }

  public boolean isGann() {
    // Matches on the localized display name, so renaming a set or changing the locale changes the
    // result.
    return Util.in(getName(), new String[]{Messages.format("SET_GANN_RATIOS"), Messages.format("SET_GANN_EXT_RATIOS")});
  }

  public boolean isFibNormal() {
    return Util.compare(getName(), Messages.format("SET_FIB_NORMAL_RATIOS"));
  }

  public boolean isFibExt() {
    return Util.compare(getName(), Messages.format("SET_FIB_EXT_RATIOS"));
  }

  public boolean isFibonacci() {
    return Util.in(getName(), new String[]{Messages.format("SET_FIB_NORMAL_RATIOS"), Messages.format("SET_FIB_EXT_RATIOS")});
  }
  /** The user defined name of this ratio set */
  public String getName() { return name; }
  public void setName(String val) { name = val; }

  /** Returns true if the custom value at the specified index is enabled */
  public boolean isCustomEnabled(int i) { return customEnabled[i]; }

  /** Enables or disables the specified custom ratio. */
  public void setCustomEnabled(int i, boolean val) { customEnabled[i] = val; }

  public double getCustomValue(int i) { return customValues[i]; }

  /** Sets the value of the custom ratio at the specified index. */
  public void setCustomValue(int i, double val) { customValues[i] = val; }

  /** Returns a sorted set of the standard ratios */
  public SortedSet getStandardRatios() { return standardRatios; }

  /** Returns a sorted set of all ratios available on this set, including all standard ratios, and any enabled custom ratios. */
  public SortedSet getAllRatios() { return allRatios; }

  /**
   * Rebuilds allRatios from standardRatios plus each enabled custom value. Call it after changing
   * standard ratios or custom slots, because getAllRatios returns the cached set. Duplicate values
   * collapse in the sorted set, so an enabled custom 0.5 beside a standard 0.5 gives one entry.
   */
  public void updateAllRatios() {
    allRatios.clear();
    allRatios.addAll(standardRatios);
    for(int i=0; i<customEnabled.length; i++) {
      if (customEnabled[i]) allRatios.add(customValues[i]);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof RatioSet)) return false;
    RatioSet tmp = (RatioSet)obj;
    if (!Util.compare(name, tmp.name)) return false;
    if (defaultSet != tmp.defaultSet) return false;
    // Loops over this object's array length, so an array from fromJSON that is shorter in the
    // other set throws rather than returning false. allRatios is not compared because it is
    // derived from the other fields.
    for(int i=0; i<customEnabled.length; i++) {
      if (customEnabled[i] != tmp.customEnabled[i]) return false;
      if (customValues[i] != tmp.customValues[i]) return false;
    }
    if (!standardRatios.equals(tmp.standardRatios)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return standardRatios.hashCode() * 31 + (defaultSet ? 1 : 0);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public RatioSet clone() {
    try {
      // The custom arrays and the two sorted sets are copied so the clone does not share them.
      RatioSet res = (RatioSet)super.clone();
      res.customEnabled = customEnabled.clone();
      res.customValues = customValues.clone();
      res.standardRatios = new TreeSet(standardRatios);
      res.allRatios = new TreeSet(allRatios);
      return res;
    }
    catch(Exception e) {
      return null;
    }
  }

  @Override
  public List getNVPs() {
    return Util.list(stringNvp("name", name), nvp("default", defaultSet, false),
        nvp("customEnabled", customEnabled), nvp("customValues", customValues),
        listNvp("standardRatios", Util.separate(standardRatios, ",")), listNvp("allRatios", Util.separate(allRatios, ",")));
  }

  @Override
  public void fromJSON(JSONObject obj) {
    name = obj.str("name");
    defaultSet = obj.is("default", false);
    // The arrays are replaced by whatever length was stored, not the 12 the field initializers
    // create.
    customEnabled = obj.getBooleanArray("customEnabled");
    customValues = obj.getDoubleArray("customValues");
    standardRatios.clear();
    // Values are split on commas, so the order in the string does not matter once they are back in
    // the sorted set.
    for(String val : Util.tokenize(obj.str("standardRatios"), ',')) standardRatios.add(Util.toDouble(val));
    allRatios.clear();
    for(String val : Util.tokenize(obj.str("allRatios"), ',')) allRatios.add(Util.toDouble(val));
  }

  private String name;
  private boolean defaultSet = false;
  private boolean customEnabled[] = new boolean[12];
  private double customValues[] = new double[12];
  private SortedSet standardRatios = new TreeSet();
  private SortedSet allRatios = new TreeSet();
}
