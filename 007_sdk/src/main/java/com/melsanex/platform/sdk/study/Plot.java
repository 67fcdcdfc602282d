package com.melsanex.platform.sdk.study;

import com.melsanex.common.Util;
import com.melsanex.common.util.ConcurrentList;
import com.melsanex.platform.sdk.common.LineInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class used to define a stacked subgraph 'plot'. This class helps to organize plots
 * as a group in the settings dialog (through the labelSettings and rangeKeys variables),
 * as well as provide formatting information when rendering (i.e. insets, minimum
 * range size, name, etc...)
 */
public class Plot implements Cloneable {
  public static final String PRICE = "__PRICE__";
  public static final String DEFAULT = "__DEFAULT__";

  /**
   * Returns the unique name of this plot within a Study.
   * @return the plot name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the unique name of this plot within a Study.
   * @param name the plot name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the prefix used for indicator labels as they are displayed in the indicator
   * label form. For example if 'EMA' is returned with only 14 provided as the IDSetting, then
   * as the label text moves with the bar cursor in a chart will read: EMA14: xxxx.xx. If empty
   * or null the plot name is returned.
   * @return the prefix used for this plot's label
   */
  public String getLabelPrefix() {
    // A null or empty prefix falls back to the plot name, which may itself be null.
    return Util.isEmpty(labelPrefix) ? name : labelPrefix;
  }

  /**
   * @see #getLabelPrefix
   * @param labelPrefix the prefix used for this plot's label
   */
  public void setLabelPrefix(String labelPrefix) {
    this.labelPrefix = labelPrefix;
  }

  /**
   * Replaces the label setting IDs of this plot with the given values.
   * @param labelSettings variable names that represent this label information
   */
  public void setLabelSettings(String... labelSettings) {
    // The existing list is cleared and refilled rather than replaced. Lists already returned by
    // getLabelSettings, or by getIDSettings while no ID settings are set, therefore see the new
    // values. A null array throws NullPointerException after the clear, leaving the list empty.
    this.labelSettings.clear();
    for(String s : labelSettings) {
      this.labelSettings.add(s);
    }
  }

  /**
   * @see #setLabelSettings(java.lang.String...)
   * @return the list of label setting IDs
   */
  public List<String> getLabelSettings() {
    return labelSettings;
  }

  /**
   * Sets the list of setting IDs used for the 'id' of this plot.
   * @see #setLabelSettings(java.lang.String...)
   * @param idSettings labels settings to display with this plot
   */
  public void setIDSettings(String... idSettings) {
    // Unlike the label settings, a new list is built on each call, so lists returned earlier keep
    // the old values. Calling with no arguments gives an empty list, which ends the fallback to
    // the label settings.
    this.idSettings = new ArrayList<>();
    for(String s : idSettings) {
      this.idSettings.add(s);
    }
  }

  /** Returns the ID settings, or the label settings if no ID settings were set. */
  public List<String> getIDSettings() {
    // This stays null until setIDSettings is called. Until then the label settings list itself is
    // returned, so changes made through it alter the label settings.
    if(idSettings == null) return labelSettings;
    return idSettings;
  }

  /**
   * Returns the tab name for this plot. If empty or null, returns the label prefix
   *
   * @return the data settings tab for this plot
   *
   */
  public String getTabName() {
    // Falls back from tab name to label prefix, and from there to plot name, skipping null or
    // empty values.
    return Util.isEmpty(tabName) ? getLabelPrefix() : tabName;
  }

  /**
   * @see #getTabName
   * @param tabName the tab name for this plot
   */
  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  /**
   * Returns whether or not this plot should show in the Indicator label when visible
   * @return true if this plot will show on the label
   */
  public boolean isShowLabel() {
    return showLabel;
  }

  /**
   * @see #isShowLabel
   * @param showLabel true to show on the indicator label
   */
  public void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }

  /**
   * Replaces the range keys of this plot with the given values.
   * @param rangeKeys variable names that represent the visible range values for this plot
   */
  public void setRangeKeys(Object... rangeKeys) {
    // Refilled in place, so lists already returned by getRangeKeys see the new values. A null
    // array throws NullPointerException after the clear.
    this.rangeKeys.clear();
    for(Object s : rangeKeys) {
      this.rangeKeys.add(s);
    }
  }

  /**
   * @see #setRangeKeys(java.lang.Object...)
   * @return the list of range keys
   */
  public List<Object> getRangeKeys() {
    return rangeKeys;
  }

  /**
   * Declares internal strategy paths (i.e. 'stops', targets, fills, etc...) that are part of this plot
   * @param key key used to represent the path (in case multiple paths are declared)
   * @param style
   */
  public void declarePath(Object key, String style) {
    // The maps keep insertion order. Declaring a key that already exists replaces its style but
    // keeps its original position.
    pathMap.put(key, style);
  }

  /**
   * Removes all declared paths for this Plot
   */
  public void clearPaths() {
    pathMap.clear();
  }

  /**
   * @see #clearPriceBars
   * @param key
   * @param style
   */
  public void declarePriceBar(Object key, String style) {
    priceBarMap.put(key, style);
  }

  /**
   * @see #declarePriceBar
   */
  public void clearPriceBars() {
    priceBarMap.clear();
  }

  /**
   * @see #clearIndicators
   * @param key
   * @param style
   */
  public void declareIndicator(Object key, String style) {
    indicatorMap.put(key, style);
  }

  /**
   * @see #declareIndicator
   */
  public void clearIndicators() {
    indicatorMap.clear();
  }

  /**
   * @see #clearBars
   * @param key
   * @param style
   */
  public void declareBars(Object key, String style) {
    barMap.put(key, style);
  }

  /**
   * @see #clearBars
   * @param key
   */
  public void declareBars(Object key) {
    // Declares the key with a null style.
    barMap.put(key, null);
  }

  /**
   * @see #declareBars(java.lang.Object, java.lang.String)
   */
  public void clearBars() {
    barMap.clear();
  }

  /**
   * Declares a series that is exposed to chart applications supporting 'Guides'
   * @param seriesKey the series to guide
   */
  public void declareGuide(String seriesKey) {
    // Guides are kept in a hash set, so a repeated key is stored once and iteration order is not
    // defined.
    guides.add(seriesKey);
  }

  /**
   * @see #declareGuide(String)
   */
  public void clearGuides() {
    guides.clear();
  }

  /**
   * Adds a horizontal line to this plot. This line will remain until clearHorizontalLines is called.
   * @see LineInfo
   * @param lineInfo the LineInfo object with properties controlling this line
   */
  public void addHorizontalLine(LineInfo lineInfo) {
    horizontalLines.add(lineInfo);
  }

  /**
   * Removes all horizontal lines associated with this plot
   */
  public void clearHorizontalLines() {
    horizontalLines.clear();
  }

  /**
   * Returns the inset pixels used for rendering the top portion of this sub graph.
   * Default is 5
   * @return the top range inset
   */
  public int getTopInsetPixels() {
    return topInsetPixels;
  }

  /**
   * @see #getTopInsetPixels()
   * @param topInset the inset value for the upper range
   */
  public void setTopInsetPixels(int topInset) {
    this.topInsetPixels = topInset;
  }

  /**
   * Returns the inset pixels used for rendering the bottom portion of this sub graph.
   * Default is 5.
   * @return the bottom range inset for the bottom range
   */
  public int getBottomInsetPixels() {
    return bottomInsetPixels;
  }

  /**
   * @see #getBottomInsetPixels()
   * @param bottomInset the inset value for the bottom range
   */
  public void setBottomInsetPixels(int bottomInset) {
    this.bottomInsetPixels = bottomInset;
  }

  /**
   * Allows a plot to have a fixed bottom value. The value returned overrides any dynamic
   * calculations based on data.
   * @return null, or the fixed bottom value
   */
  public Integer getFixedBottomValue() {
    return fixedBottomValue;
  }

  /**
   * Sets the fixed bottom range value for this plot. To turn on fixed bottom range for this plot,
   * a non-null value should be supplied.
   * @see #getFixedBottomValue()
   * @param fixedBottomValue bottom value to use as the fixed start (null for not fixed)
   */
  public void setFixedBottomValue(Integer fixedBottomValue) {
    this.fixedBottomValue = fixedBottomValue;
  }

  /**
   * Allows a plot to have a fixed top value. The value returned overrides any dynamic
   * calculations based on data.
   * @return null, or the fixed top value
   */
  public Integer getFixedTopValue() {
    return fixedTopValue;
  }

  /**
   * Sets the fixed top range value for this plot. To turn on fixed top range for this plot,
   * a non-null value should be supplied.
   * @see #getFixedTopValue()
   * @param fixedTopValue null (for no fixed range) or the fixed top value
   */
  public void setFixedTopValue(Integer fixedTopValue) {
    this.fixedTopValue = fixedTopValue;
  }

  /**
   * Allows a plot to have a maximum value for fixed values.
   * @see #getFixedBottomValue()
   * @see #getFixedTopValue()
   * @return will return the maximum Fixed Bottom value
   */
  public Integer getMaxBottomValue() {
    return maxBottomValue;
  }

  /**
   * Allows a plot to have a maximum value for fixed values.
   * @see #getMaxBottomValue()
   * @param maxBottomValue the maxBottom for fixed range clamping
   */
  public void setMaxBottomValue(Integer maxBottomValue) {
    this.maxBottomValue = maxBottomValue;
  }

  /**
   * Allows a plot to have a minimum value for fixed values.
   * @see #getFixedBottomValue()
   * @see #getFixedTopValue()
   * @return will return the minimum Fixed Top value
   */
  public Integer getMinTopValue() {
    return minTopValue;
  }

  /**
   * Allows a plot to have a minimum value for fixed values.
   * @see #getMinTopValue()
   * @param minTopValue the minTop for fixed range clamping
   */
  public void setMinTopValue(Integer minTopValue) {
    this.minTopValue = minTopValue;
  }

  /**
   * Returns the minimum range size for this plot.
   * @return the minTick value, or null to use default
   */
  public Double getMinTick() {
    return minTick;
  }

  public void setMinTick(Double minTick) {
    this.minTick = minTick;
  }

  /* direct list access */
  public List<LineInfo> getHorizontalLines() {
    return horizontalLines.get();
  }

  /**
   * Returns the entire map of declared paths. The key represents the order (or id) of path
   * and matches the key provided when the path is declared.
   * @return the paths declared for this plot
   */
  public Map<Object, String> getPaths() {
    return pathMap;
  }

  /** @see #getPaths */
  public Map<Object, String> getPriceBars() {
    return priceBarMap;
  }

  /** @see #getPaths */
  public Map<Object, String> getIndicators() {
    return indicatorMap;
  }

  public Map<Object, String> getBars() {
    return barMap;
  }

  /** @see #declareGuide */
  public Set<String> getGuides() {
    return guides;
  }

  /**
   * Returns 'true' to indicate short formatting for this plot's label (i.e. use M, and K for
   * Millions and Thousands)
   * @return true to use short format for labels
   */
  public boolean isFormatMK() {
    return formatMK;
  }

  /**
   * @see #isFormatMK()
   * @param formatMK true to use short format for labels
   */
  public void setFormatMK(boolean formatMK) {
    this.formatMK = formatMK;
  }

  /**
   * Returns true to let the user modify the insets of this plot.
   * @return true to allow inset modifications for this plot
   */
  public boolean isAllowInsetModification() {
    return allowInsetModification;
  }

  /**
   * @see #isAllowInsetModification()
   * @param allowInsetModification true to allow inset modifications for this plot
   */
  public void setAllowInsetModification(boolean allowInsetModification) {
    this.allowInsetModification = allowInsetModification;
  }

  /**
   * True to allow this plot to be disabled.
   * @see #setEnabled
   * @param allowDisable true to allow disabling
   */
  public void setAllowDisable(boolean allowDisable) {
    this.allowDisable = allowDisable;
  }

  /**
   * Returns whether allowDisable has been set.
   * @see #setAllowDisable
   * @return true if disable is allowed
   */
  public boolean isAllowDisable() {
    return allowDisable;
  }

  /**
   * @see #isAllowDisable()
   * @return true if this plot is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @see #isEnabled
   * @param enabled - true if plot is enabled
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * The instrument whose prices the values of this plot are (another than the chart's, as in a
   * comparison): the plot then gets a price scale of that instrument. Null for none.
   */
  public com.melsanex.platform.sdk.common.Instrument getInstrument() {
    return instrument;
  }

  public void setInstrument(com.melsanex.platform.sdk.common.Instrument instrument) {
    this.instrument = instrument;
  }

  public Plot clone() {
    try {
      // super.clone copies fields shallowly, so each collection is copied below. Adding to or
      // clearing the clone's collections then leaves this plot unchanged. The keys, styles and
      // elements themselves are shared, not copied.
      Plot plot = (Plot)super.clone();
      plot.rangeKeys = new ArrayList<>(rangeKeys);
      plot.labelSettings = new ArrayList<>(labelSettings);
      plot.pathMap = new LinkedHashMap<>(pathMap);
      plot.priceBarMap = new LinkedHashMap<>(priceBarMap);
      plot.barMap = new LinkedHashMap<>(barMap);
      plot.indicatorMap = new LinkedHashMap<>(indicatorMap);
      plot.guides = new HashSet<>(guides);
      plot.horizontalLines = horizontalLines.clone();
      return plot;
    } catch(Exception ex) {
      // Returns null if cloning fails.
      return null;
    }
  }

  private List<Object> rangeKeys = new ArrayList<>();
  private com.melsanex.platform.sdk.common.Instrument instrument;
  private List<String> labelSettings = new ArrayList<>();
  private List<String> idSettings = null;
  private String labelPrefix = null;
  private String tabName = null;
  private String name = null;
  private Map<Object, String> pathMap = new LinkedHashMap<>();
  private Map<Object, String> priceBarMap = new LinkedHashMap<>();
  private Map<Object, String> barMap = new LinkedHashMap<>();
  private Map<Object, String> indicatorMap = new LinkedHashMap<>();
  private Set<String> guides = new HashSet<>();
  private ConcurrentList<LineInfo> horizontalLines = new ConcurrentList<>();
  /**
   * Insets default to 5 pixels at top and bottom.
   */
  private int topInsetPixels = 5;
  private int bottomInsetPixels = 5;
  /**
   * A null fixed or clamp value leaves the range to the dynamic calculation from data.
   */
  private Integer fixedBottomValue = null;
  private Integer fixedTopValue = null;
  private Integer maxBottomValue = null;
  private Integer minTopValue = null;
  /**
   * A null minimum tick means the default minimum range size is used.
   */
  private Double minTick = null;
  private boolean formatMK = true;
  private boolean allowInsetModification = true;
  private boolean enabled = true;
  private boolean showLabel = true;
  private boolean allowDisable = true;

}
