package com.melsanex.platform.sdk.study;

import com.melsanex.common.Util;
import com.melsanex.common.util.FastMap;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RuntimeDescriptor defines the configuration that defines a study runtime (i.e. settings, etc).
 */
public class RuntimeDescriptor
{
  /**
   * Create an empty runtime descriptor
   */
  public RuntimeDescriptor()
  {
    pricePlot = new Plot();
    defaultPlot = new Plot();
    // Both reserved plots are registered under fixed names, so getPlot("__DEFAULT__") and
    // getPlot("__PRICE__") always resolve to the same objects the getters return.
    plots.put("__DEFAULT__", defaultPlot);
    plots.put("__PRICE__", pricePlot);
  }

  /** Add the plot to the study (the reserved default and price plot names are ignored) */
  public void addPlot(String name, Plot plot)
  {
    // The reserved names are silently ignored, so a caller can never replace the default or price
    // plot that the delegating setters below write into.
    if (Util.compare(name, "__DEFAULT__")) return;
    if (Util.compare(name, "__PRICE__")) return;
    plots.put(name, plot);
  }

  /** Return the plot, given by <i>name</i> */
  public Plot getPlot(String name) { return plots.get(name); }

  /** Return the default plot if not otherwise specified */
  public Plot getDefaultPlot() { return defaultPlot; }

  /** Return the plot that contains items on the price plot (e.g. moving averages that are displayed on price plot) */
  public Plot getPricePlot() { return pricePlot; }

  public boolean isPricePlotRequired() { return pricePlotRequired; }
  public void setPricePlotRequired(boolean pricePlotRequired) { this.pricePlotRequired = pricePlotRequired; }

  public Set<String> getPlotKeys()
  {
    // Returns a copy, so callers may modify the set without changing which plots are registered;
    // it always includes the two reserved names.
    return new HashSet<String>(plots.keySet());
  }

  public void clearExportedValues()
  {
    // Both collections are cleared together because lookups by key go through valueMap while
    // ordered iteration goes through exportedValues.
    exportedValues.clear();
    valueMap.clear();
  }

  /** Export a value; an equal value that was already exported is replaced */
  public void exportValue(ValueDescriptor vd)
  {
    // Removing first keeps the list free of equal duplicates; the re-added value moves to the end
    // of the list.
    if (exportedValues.contains(vd))
      exportedValues.remove(vd);
    exportedValues.add(vd);
    // A later value with the same key overwrites the map entry even when it is not equal to the
    // earlier one, so the map and the list can then disagree.
    valueMap.put(vd.getKey(), vd);
  }

  public ValueDescriptor getExportedValue(Object key)
  {
    return valueMap.get(key);
  }

  public List<ValueDescriptor> getExportedValues()
  {
    // The live list is returned, so changes made by a caller bypass valueMap.
    return exportedValues;
  }

  /** Look up an exported value by key, then by the key's name, then by label */
  public ValueDescriptor findExportedValue(String key)
  {
    // The exact key match wins over every name or label match below, even if an earlier exported
    // value has a label equal to the key.
    ValueDescriptor vd = valueMap.get(key);
    if (vd != null) return vd;
    for (ValueDescriptor v : exportedValues)
    {
      Object k = v.getKey();
      // Enum keys are compared by name(), so "MA" matches an enum constant MA even when its
      // toString() is overridden; other keys go through Util.toString.
      String s = (k != null && k.getClass().isEnum() ? ((Enum<?>) k).name() : Util.toString(k));
      if (Util.compare(key, s)) return v;
    }
    // Labels are searched only after no key name matched in any value, so a key match later in the
    // list beats a label match earlier in it.
    for (ValueDescriptor v : exportedValues)
    {
      if (Util.compare(key, v.getLabel())) return v;
    }
    return null;
  }

  /** Declare an exported signal */
  public void declareSignal(Object key, String label)
  {
    // Duplicates are not checked; declaring the same key twice adds two entries, and getSignal
    // returns the first.
    signals.add(new SignalDescriptor(key, label));
  }

  public List<SignalDescriptor> getSignals()
  {
    return signals;
  }

  /** Find a signal whose key, key name, key string or label matches the given key */
  public SignalDescriptor getSignal(Object key)
  {
    // Each signal is tested against all forms of its key and then its label before the next
    // signal, so an earlier signal's label match beats a later signal's exact key match.
    for(SignalDescriptor sd : signals)
    {
      Object k = sd.getKey();
      // A null key skips the key comparisons but the label can still match.
      if (k != null)
      {
        if (Util.compare(key, k)) return sd;
        if (k.getClass().isEnum())
        {
          if (Util.compare(key, ((Enum<?>)k).name())) return sd;
        }
        if (Util.compare(key, k.toString())) return sd;
      }
      if (Util.compare(sd.getLabel(), key)) return sd;
    }
    return null;
  }

  /** Return true if study restricted to use on Range or Renko charts */
  public boolean isRangeOrRenkoOnly() { return rangeOrRenkoOnly; }

  /** Set if the study is intended to only be used on Range or Renko charts */
  public void setRangeOrRenkoOnly(boolean rangeOrRenkoOnly)
  {
    this.rangeOrRenkoOnly = rangeOrRenkoOnly;
  }

  /** Set the inputs that contain periods to use in displaying labels on the plot for the study */
  public void setLabelSettings(String... labelSettings)
  {
    // This and the settings below act only on the default plot; plots added with addPlot and the
    // price plot are unaffected.
    getDefaultPlot().setLabelSettings(labelSettings);
  }

  public List<String> getLabelSettings()
  {
    return getDefaultPlot().getLabelSettings();
  }

  /**
   * Set the inputs that contain periods to use in uniquely identifying the settings for the indicator.
   */
  public void setIDSettings(String... idSettings)
  {
    getDefaultPlot().setIDSettings(idSettings);
  }

  public List<String> getIDSettings()
  {
    return getDefaultPlot().getIDSettings();
  }

  public String getLabelPrefix()
  {
    return getDefaultPlot().getLabelPrefix();
  }
  public void setLabelPrefix(String labelPrefix)
  {
    getDefaultPlot().setLabelPrefix(labelPrefix);
  }

  /** Return the tab name of the default plot */
  public String getTabName()
  {
    return getDefaultPlot().getTabName();
  }

  public void setTabName(String tabName)
  {
    getDefaultPlot().setTabName(tabName);
  }

  public void setRangeKeys(Object... keys)
  {
    getDefaultPlot().setRangeKeys(keys);
  }

  public List<Object> getRangeKeys()
  {
    return getDefaultPlot().getRangeKeys();
  }

  public void declarePath(Object key, String label)
  {
    getDefaultPlot().declarePath(key, label);
  }

  public void declarePriceBar(Object key, String label)
  {
    getDefaultPlot().declarePriceBar(key, label);
  }

  public void setValueSeries(Object key, Object values)
  {
    // Value series are stored here rather than on a plot, and a later call with the same key
    // replaces the earlier series.
    valueSeriesMap.put(key, values);
  }

  public Object getValueSeries(Object key)
  {
    return valueSeriesMap.get(key);
  }

  public void declareIndicator(Object key, String label)
  {
    getDefaultPlot().declareIndicator(key, label);
  }

  public void declareBars(Object key, String label)
  {
    getDefaultPlot().declareBars(key, label);
  }

  public void declareBars(Object key)
  {
    // The label is passed as null, so the default plot holds this bar entry without a display
    // label.
    getDefaultPlot().declareBars(key, null);
  }

  /** Add a horizontal line to the plot, e.g. for overbought/oversold indicators etc. */
  public void addHorizontalLine(LineInfo lineInfo)
  {
    getDefaultPlot().addHorizontalLine(lineInfo);
  }
  
  public void clearHorizontalLines()
  {
    getDefaultPlot().clearHorizontalLines();
  }

  /**
   * Return the number of pixels to inset the top of indicator plot. In otherwords, specifies the amount of blank
   * space to leave at the top of the indicator plot.
   */
  public int getTopInsetPixels()
  {
    return getDefaultPlot().getTopInsetPixels();
  }

  /**
   * Set the number of pixels to inset the top of indicator plot. In otherwords, specifies the amount of blank
   * space to leave at the top of the indicator plot.
   */
  public void setTopInsetPixels(int pixels)
  {
    getDefaultPlot().setTopInsetPixels(pixels);
  }

  /**
   * Return the number of pixels to inset the bottom of indicator plot. In otherwords, specifies the amount of blank
   * space to leave at the bottom of the indicator plot.
   */
  public int getBottomInsetPixels()
  {
    return getDefaultPlot().getBottomInsetPixels();
  }

  /**
   * Set the number of pixels to inset the bottom of indicator plot. In otherwords, specifies the amount of blank
   * space to leave at the bottom of the indicator plot.
   */
  public void setBottomInsetPixels(int pixels)
  {
    getDefaultPlot().setBottomInsetPixels(pixels);
  }

  public Integer getFixedBottomValue()
  {
    return getDefaultPlot().getFixedBottomValue();
  }

  public void setFixedBottomValue(Integer fixedBottomValue)
  {
    getDefaultPlot().setFixedBottomValue(fixedBottomValue);
  }

  public Integer getFixedTopValue()
  {
    return getDefaultPlot().getFixedTopValue();
  }

  public void setFixedTopValue(Integer fixedTopValue)
  {
    getDefaultPlot().setFixedTopValue(fixedTopValue);
  }

  public Integer getMaxBottomValue()
  {
    return getDefaultPlot().getMaxBottomValue();
  }

  public void setMaxBottomValue(Integer maxBottomValue)
  {
    getDefaultPlot().setMaxBottomValue(maxBottomValue);
  }

  public Integer getMinTopValue()
  {
    return getDefaultPlot().getMinTopValue();
  }

  public void setMinTopValue(Integer minTopValue)
  {
    getDefaultPlot().setMinTopValue(minTopValue);
  }

  /**
   * Return the minimum tick value that will be used for the plot
   */
  public Double getMinTick()
  {
    return getDefaultPlot().getMinTick();
  }

  public void setMinTick(Double minTick)
  {
    getDefaultPlot().setMinTick(minTick);
  }

  public void setMinTick(double minTick)
  {
    setMinTick(Double.valueOf(minTick));
  }

  public List<LineInfo> getHorizontalLines()
  {
    return getDefaultPlot().getHorizontalLines();
  }

  public Map<Object, String> getPaths()
  {
    return getDefaultPlot().getPaths();
  }

  public Map<Object, String> getIndicators()
  {
    return getDefaultPlot().getIndicators();
  }

  public Map<Object, String> getBars()
  {
    return getDefaultPlot().getBars();
  }

  private Map<String, Plot> plots = new HashMap<String, Plot>();

  private FastMap valueSeriesMap = new FastMap();

  private List<ValueDescriptor> exportedValues = new ArrayList<ValueDescriptor>();
  @SuppressWarnings("unchecked")
  private FastMap<Object, ValueDescriptor> valueMap = new FastMap();
  private List<SignalDescriptor> signals = new ArrayList<SignalDescriptor>();
  private boolean rangeOrRenkoOnly = false;

  private boolean pricePlotRequired = false;
  private Plot defaultPlot, pricePlot;
}
