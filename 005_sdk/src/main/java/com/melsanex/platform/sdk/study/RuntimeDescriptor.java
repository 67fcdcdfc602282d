package com.melsanex.platform.sdk.study;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes the runtime capabilities of an indicator: its plots,
 * exported value series and declared signals.
 * <p>
 * The RuntimeDescriptor is particularly useful as you can determine what value
 * series are exported on an indicator and then access them by their key or label.
 * See exportValue() and getExportedValues()
 **/

public class RuntimeDescriptor
{
  /**
   * The default and price plots are created here and addPlot never replaces them, so
   * getDefaultPlot() and getPricePlot() never return null on a fresh descriptor.
   */
  public RuntimeDescriptor()
  {
    iPlots.put("__DEFAULT__", new Plot());
    iPlots.put("__PRICE__", new Plot());
  }
  
  /** Add/declare an additional plot. The default and price plots already exist and cannot be replaced. 
   *  @param plotKey the unique key name for this plot (e.g. "Plot2")
   * @param plot the plot declaration object
   */
  public void addPlot(String plotKey, Plot plot)
  {
    // Reserved keys are silently ignored rather than rejected; a caller passing "__DEFAULT__" gets
    // no error and its plot is dropped.
    if (Util.compare(plotKey, "__DEFAULT__"))
      return;
    if (Util.compare(plotKey, "__PRICE__"))
      return;
    // Any other key overwrites an existing plot of the same key without warning.
    iPlots.put(plotKey, plot);
  }
  
  public Plot getPlot(String plotKey)
  {
    return (Plot)iPlots.get(plotKey);
  }
  
  public Plot getDefaultPlot()
  {
    return (Plot)iPlots.get("__DEFAULT__");
  }
  
  public Plot getPricePlot()
  {
    return (Plot)iPlots.get("__PRICE__");
  }
  
  /** Does the indicator require the price plot be configured */
  public boolean isPricePlotRequired()
  {
    return iPricePlotRequired;
  }

  /** Does the indicator require the price plot be configured */
  public void setPricePlotRequired(boolean pricePlotRequired)
  {
    iPricePlotRequired = pricePlotRequired;
  }
  /** Return the set of unique keys, one for each plot */
  public Set getPlotKeys()
  {
    // A copy is returned so callers can iterate while plots are added; iPlots itself is a
    // synchronized map, but the other collections here are not.
    return new HashSet(iPlots.keySet());
  }

  /**
   * Exports a value series on the indicator so that it can be
   * looked up later by its key or label.
   * @param vd the value descriptor defining the value series
   */
  public void exportValue(ValueDescriptor vd)
  {
    // A descriptor is kept in both the list and the map; a repeated key appends a second list
    // entry while the map keeps only the latest, so getExportedValues() can hold duplicates that
    // getExportedValue() cannot reach.
    iExportedValues.add(vd);
    iValueMap.put(vd.getKey(), vd);
  }

  /**
   * gets an exported value
   *@param key The unique key of the series
   */
  public ValueDescriptor getExportedValue(Object key)
  {
    return (ValueDescriptor)iValueMap.get(key);
  }

  /**
   * Returns a list of all exported values 
   */
  public List getExportedValues()
  {
    // Returns the live backing list, not a copy; changes by the caller bypass iValueMap and leave
    // the two out of step.
    return iExportedValues;
  }

  /**
   * Finds an exported value by name (matches the key, the key's string form or the label of the ValueDescriptor).
   */
  public ValueDescriptor findExportedValue(String label)
  {
    ValueDescriptor vd;

    // Try to find by exact value key
    if ((vd = (ValueDescriptor)iValueMap.get(label)) != null)
      return vd;

    // Try to find by String based key
    for (Iterator iter = iExportedValues.iterator(); iter.hasNext();)
    {
      vd = (ValueDescriptor)iter.next();
      Object key = vd.getKey();
      String result = null;
      // Enum keys compare by name(), so a label such as "MA" matches a key like Values.MA;
      // non-enum keys go through Util.toString(key), including a null key.
      if (key != null && key.getClass().isEnum())
        result = ((Enum<?>)key).name();
      else
        result = Util.toString(key);
      if (Util.compare(label, result))
        return vd;
    }

    // Try to find by label of the value series.
    for (Iterator iter = iExportedValues.iterator(); iter.hasNext();)
    {
      vd = (ValueDescriptor)iter.next();
      if (Util.compare(label, vd.getLabel()))
        return vd;
    }

    return null;
  }

  public void declareSignal(Object key, String label)
  {
    iSignals.add(new SignalDescriptor(key, label));
  }

  public List getSignals()
  {
    // The live list is returned; entries added through it skip the SignalDescriptor construction
    // in declareSignal.
    return iSignals;
  }

  public SignalDescriptor getSignal(Object key)
  {
    SignalDescriptor sd;
    // Per signal, the key is tried directly, then as an enum name, then via toString(), and
    // finally the label; signals are scanned in declaration order, so when keys collide the
    // earliest declared wins.
    for (Iterator iter = iSignals.iterator(); iter.hasNext();)
    {
      sd = (SignalDescriptor)iter.next();
      Object skey = sd.getKey();
      if (skey != null)
      {
        if (Util.compare(key, skey)) return sd;
        if (skey.getClass().isEnum() && Util.compare(key, ((Enum<?>)skey).name())) return sd;
        if (Util.compare(key, skey.toString())) return sd;
      }
      // The label test also runs for signals whose key is null, so such signals can still be found
      // by label.
      if (Util.compare(sd.getLabel(), key)) return sd;
    }
    return null;
  }

  public boolean isRangeOrRenkoOnly()
  {
    return iRangeOrRenkoOnly;
  }

  public void setRangeOrRenkoOnly(boolean rangeOrRenkoOnly)
  {
    iRangeOrRenkoOnly = rangeOrRenkoOnly;
  }

  /**
   * Sets the label settings on the default plot.
   */
  public void setLabelSettings(String... labelSettings)
  {
    // Label, ID, tab, range, path, bar, line, inset and scale settings below all act on the
    // default plot only; other plots must be configured through getPlot().
    getDefaultPlot().setLabelSettings(labelSettings);
  }

  public List getLabelSettings()
  {
    return getDefaultPlot().getLabelSettings();
  }

  public void setIDSettings(String... idSettings)
  {
    getDefaultPlot().setIDSettings(idSettings);
  }

  public List getIDSettings()
  {
    return getDefaultPlot().getIDSettings();
  }

  /** The prefix used for labels */
  public String getLabelPrefix()
  {
    return getDefaultPlot().getLabelPrefix();
  }

  /** The prefix used for labels */
  public void setLabelPrefix(String prefix)
  {
    getDefaultPlot().setLabelPrefix(prefix);
  }

  /**
   * The name of the Tab on which the indicator will be placed.
   */
  public String getTabName()
  {
    return getDefaultPlot().getTabName();
  }

  /**
   * The name of the Tab on which the indicator will be placed.
   */
  public void setTabName(String tabName)
  {
    getDefaultPlot().setTabName(tabName);
  }

  /**
   * Set the range keys for the default plot.
   */
  public void setRangeKeys(Object... keys)
  {
    getDefaultPlot().setRangeKeys(keys);
  }

  /** Get the range keys  */
  public List getRangeKeys()
  {
    return getDefaultPlot().getRangeKeys();
  }

  /**
   * Declare a path.
   * @param key  The unique key for this path
   * @param label   The label for this path
   */
  public void declarePath(Object key, String label)
  {
    getDefaultPlot().declarePath(key, label);
  }

  /**
   * Declare a price bar.
   * @param key the unique key that identifies the price bar
   * @param label the description of the price bar
   */
  public void declarePriceBar(Object key, String label)
  {
    getDefaultPlot().declarePriceBar(key, label);
  }

  public void setValueSeries(Object key, Object value)
  {
    // Stored separately from exported values; a key here need not be exported and
    // findExportedValue does not search this map.
    iValueSeriesMap.put(key, value);
  }

  public Object getValueSeries(Object key)
  {
    return iValueSeriesMap.get(key);
  }


  /**
   * Declare a series of indicator bars on the default plot.
   * @param key A unique key for the indicator bars
   * @param label A label for this indicator drawn in edit settings and other places.
   */
  public void declareIndicator(Object key, String label)
  {
    getDefaultPlot().declareIndicator(key, label);
  }

  /**
   * Declare a series of bars on the default plot.
   * @param key A unique key for the indicator bars
   * @param label A label for this indicator drawn in edit settings and other places.
   */
  public void declareBars(Object key, String label)
  {
    getDefaultPlot().declareBars(key, label);
  }

  public void declareBars(Object key)
  {
    // Same as declareBars(key, label) with a null label.
    getDefaultPlot().declareBars(key, null);
  }

  /** Add a horizontal line */
  public void addHorizontalLine(LineInfo linfo)
  {
    getDefaultPlot().addHorizontalLine(linfo);
  }

  /** Get the amount to inset at the top in pixels. */
  public int getTopInsetPixels()
  {
    return getDefaultPlot().getTopInsetPixels();
  }

  /** Set the number of pixels to inset at the top. */
  public void setTopInsetPixels(int topInsetPixels)
  {
    getDefaultPlot().setTopInsetPixels(topInsetPixels);
  }

  /** The number of pixels to inset at the bottom. */
  public int getBottomInsetPixels()
  {
    return getDefaultPlot().getBottomInsetPixels();
  }

  /** The number of pixels to inset at the bottom. */
  public void setBottomInsetPixels(int bottomInsetPixels)
  {
    getDefaultPlot().setBottomInsetPixels(bottomInsetPixels);
  }

  /** Get the fixed bottom value if any */
  public Integer getFixedBottomValue()
  {
    // A null result means no fixed bottom is set; the same holds for the other Integer and Double
    // limits below.
    return getDefaultPlot().getFixedBottomValue();
  }

  /** Set a fixed bottom value for the indicator. */
  public void setFixedBottomValue(Integer fixedBottomValue)
  {
    getDefaultPlot().setFixedBottomValue(fixedBottomValue);
  }

  /** Get the fixed top value if any */
  public Integer getFixedTopValue()
  {
    return getDefaultPlot().getFixedTopValue();
  }

  /** Set a fixed top value for the indicator. */
  public void setFixedTopValue(Integer fixedTopValue)
  {
    getDefaultPlot().setFixedTopValue(fixedTopValue);
  }

  /** Get the maximum bottom value which is the highest value that can be used for the bottom of the panel */
  public Integer getMaxBottomValue()
  {
    return getDefaultPlot().getMaxBottomValue();
  }

  /** Set the maximum bottom value which is the highest value that can be used for the bottom of the panel */
  public void setMaxBottomValue(Integer maxBottomValue)
  {
    getDefaultPlot().setMaxBottomValue(maxBottomValue);
  }

  /** Get the minimum top value which is the lowest value that can be used for the top of the panel */
  public Integer getMinTopValue()
  {
    return getDefaultPlot().getMinTopValue();
  }

  /** Set the minimum top value which is the lowest value that can be used for the top of the panel */
  public void setMinTopValue(Integer minTopValue)
  {
    getDefaultPlot().setMinTopValue(minTopValue);
  }

  /** Get the minimum tick size for the indicator. */
  public Double getMinTick()
  {
    return getDefaultPlot().getMinTick();
  }

  /** Set the minimum tick size for the indicator. */
  public void setMinTick(Double minTick)
  {
    getDefaultPlot().setMinTick(minTick);
  }


  /** Get the horizontal lines for this indicator */
  public List getHorizontalLines()
  {
    return getDefaultPlot().getHorizontalLines();
  }

  /** Get the path descriptions */
  public Map getPaths()
  {
    return getDefaultPlot().getPaths();
  }

  /** Get the indicator descriptors */
  public Map getIndicators()
  {
    return getDefaultPlot().getIndicators();
  }

  /** Get the bar descriptors */
  public Map getBars()
  {
    return getDefaultPlot().getBars();
  }


  private Map iPlots = Collections.synchronizedMap(new HashMap());
  private Map iValueSeriesMap = new HashMap();
  private List iExportedValues = new ArrayList();
  private Map iValueMap = new HashMap();
  private List iSignals = new ArrayList();
  private boolean iRangeOrRenkoOnly = false;
  private boolean iPricePlotRequired = false;
}
