/*
 * Holds a named collection of ratio levels: a sorted set of standard ratios, twelve custom slots
 * that each pair an enabled flag with a value, and a sorted set that combines the standard ratios
 * with the enabled custom values. The combined set changes only when updateAllRatios runs, so code
 * that edits the standard ratios or custom slots must call it afterwards. getNVPs writes both sets
 * and the custom arrays, and fromJSON reads them back. clone copies them so a copy can be edited
 * without changing this set.
 */
package com.melsanex.platform.databean;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Messages;

public class RatioSet implements ListContainer, JsonSerializable
{
  private String name;
  private boolean defaultSet = false;
  /**
   * The two arrays are parallel: customEnabled[i] decides whether customValues[i] joins the
   * combined set.
   */
  private boolean customEnabled[] = new boolean[12];
  private double customValues[] = new double[12];
  private SortedSet standardRatios = new TreeSet();
  private SortedSet allRatios = new TreeSet();

  /**
   * Field initializers run before fromJSON, so both sets already exist when it clears them.
   */
  public RatioSet(JSONObject json)
  {
    fromJSON(json);
  }

  public RatioSet()
  {
    for (int i = 0; i < customEnabled.length; i++) customEnabled[i] = false;
    for (int i = 0; i < customValues.length; i++) customValues[i] = 0.0D;
  }

  public RatioSet(String name)
  {
    this();
    this.name = name;
  }

  public boolean isDefault()
  {
    return this.defaultSet;
  }

  public void setDefault(boolean defaultSet)
  {
    this.defaultSet = defaultSet;
  }

  public boolean isGann()
  {
    // Preset sets are recognised only by comparing the name with the localized message texts, so a
    // renamed set no longer matches here or in the Fibonacci checks below.
    return CommonUtil.equalsAny(getName(), new String[] { Messages.get("SET_GANN_RATIOS"), Messages.get("SET_GANN_EXT_RATIOS") });
  }

  public boolean isFibNormal()
  {
    return CommonUtil.isEqual((Object)getName(), (Object)Messages.get("SET_FIB_NORMAL_RATIOS"));
  }

  public boolean isFibExt()
  {
    return CommonUtil.isEqual((Object)getName(), (Object)Messages.get("SET_FIB_EXT_RATIOS"));
  }

  public boolean isFibonacci()
  {
    return CommonUtil.equalsAny(getName(), new String[] { Messages.get("SET_FIB_NORMAL_RATIOS"), Messages.get("SET_FIB_EXT_RATIOS") });
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public boolean isCustomEnabled(int idx)
  {
    return this.customEnabled[idx];
  }

  public void setCustomEnabled(int idx, boolean value)
  {
    this.customEnabled[idx] = value;
  }

  public double getCustomValue(int idx)
  {
    return this.customValues[idx];
  }

  public void setCustomValue(int idx, double value)
  {
    this.customValues[idx] = value;
  }

  /**
   * Returns the live set, so changes made through it reach allRatios only after updateAllRatios.
   */
  public SortedSet getStandardRatios()
  {
    return this.standardRatios;
  }

  public SortedSet getAllRatios()
  {
    return this.allRatios;
  }

  // Rebuilds the combined set from the standard ratios and the enabled custom values
  public void updateAllRatios()
  {
    this.allRatios.clear();
    this.allRatios.addAll(this.standardRatios);
    for (int i = 0; i < this.customEnabled.length; i++) {
      // The target is a sorted set, so a custom value equal to a standard ratio or to another
      // enabled slot appears once; for example, standard {0.5, 1.0} with enabled slots 0.618 and
      // 1.0 gives {0.5, 0.618, 1.0}.
      if (this.customEnabled[i]) this.allRatios.add(this.customValues[i]);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (!(obj instanceof RatioSet))) return false;
    RatioSet other = (RatioSet)obj;
    if (!CommonUtil.isEqual((Object)this.name, (Object)other.name)) return false;
    if (this.defaultSet != other.defaultSet) return false;
    // Custom values are compared even in disabled slots, and allRatios is left out because it is
    // derived from the compared fields.
    for (int i = 0; i < this.customEnabled.length; i++) {
      if (this.customEnabled[i] != other.customEnabled[i]) return false;
      if (this.customValues[i] != other.customValues[i]) return false;
    }
    if (!this.standardRatios.equals(other.standardRatios)) return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    // Uses only fields that equals also compares, so sets that are equal produce equal hashes.
    return this.standardRatios.hashCode() * 31 + (this.defaultSet ? 1 : 0);
  }

  @Override
  public String toString()
  {
    return this.name;
  }

  @Override
  public RatioSet clone()
  {
    try {
      RatioSet clone = (RatioSet)super.clone();
      // The sets and arrays are replaced with copies so that editing the clone leaves this set
      // untouched; the name string is shared, and any exception makes the method return null.
      clone.standardRatios = new TreeSet(this.standardRatios);
      clone.allRatios = new TreeSet(this.allRatios);
      if (this.customEnabled != null) clone.customEnabled = this.customEnabled.clone();
      if (this.customValues != null) clone.customValues = this.customValues.clone();
      return clone;
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public List getNVPs()
  {
    // Both sets are joined into comma-separated text, which fromJSON splits on commas and parses
    // back into doubles.
    return CommonUtil.toList(new String[] { quotedNameValue("name", this.name), booleanNameValueIfChanged("default", this.defaultSet, false), booleanArrayNameValue("customEnabled", this.customEnabled), doubleArrayNameValue("customValues", this.customValues), stringNameValue("standardRatios", CommonUtil.join(this.standardRatios, ",")), stringNameValue("allRatios", CommonUtil.join(this.allRatios, ",")) });
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    this.name = json.str("name");
    this.defaultSet = json.is("default", false);
    this.customEnabled = json.getBooleanArray("customEnabled");
    this.customValues = json.getDoubleArray("customValues");
    this.standardRatios.clear();
    // Each set is emptied first, so reading into an existing object replaces its ratios instead of
    // merging them.
    for (String s : (List<String>)CommonUtil.split(json.str("standardRatios"), ',')) this.standardRatios.add(CommonUtil.parseDouble(s));
    this.allRatios.clear();
    for (String s : (List<String>)CommonUtil.split(json.str("allRatios"), ',')) this.allRatios.add(CommonUtil.parseDouble(s));
  }
}
