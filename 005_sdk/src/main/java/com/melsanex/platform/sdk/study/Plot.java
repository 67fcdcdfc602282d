package com.melsanex.platform.sdk.study;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.LineInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines a plot to be displayed on the indicator. A plot can have one or more data series, paths and markers.
 * 
 */
public class Plot implements Cloneable
{
  /**
   * Reserved key strings. The underscores keep them from clashing with ordinary setting or path
   * keys.
   */
  public static final String PRICE = "__PRICE__";
  public static final String DEFAULT = "__DEFAULT__";
  
  /**
   * The name of the plot is used behind the scenes to store certain settings for the plot. It must be unique.
   * It can also be used in advanced scripting scenarios. 
   */
  public String getName() { return iName; }
  public void setName(String name) { iName = name; }

  /**
   * The label prefix is used to label the indicator. By default it is the same as the name
   * but can be customized. 
   */
  public String getLabelPrefix() { return Util.isEmpty(iLabelPrefix) ? iName : iLabelPrefix; }
  public void setLabelPrefix(String labelPrefix) { iLabelPrefix = labelPrefix; }
  
  /**
   * Adds one or more settings that will be used to label the study or portion of the study.
   * 
   * @param settingIds the setting ids who as values will be part of the label. 
   */
  public void setLabelSettings(String ...settingIds) 
  { 
    // The list is cleared in place, so a list already returned by getLabelSettings() sees the new
    // contents. When no ID settings are set, the ID settings are this same list as well.
    iLabelSettings.clear(); 
    for(String settingId : settingIds) iLabelSettings.add(settingId);
  }
  
  /** Returns the settings that will be used for the label text of the study.
   * These settings will be used for custom study labels, window tab labels, default plot labels and default chart note labels. */
  public List getLabelSettings() { return iLabelSettings; }
  
  /** Adds one or more settings that will be used when creating a unique signature for the settings for this study. */
  public void setIDSettings(String ...settingIds) 
  {
    // A fresh list is created each time, unlike setLabelSettings. Once this is called, the ID
    // settings stop following later label changes, and lists returned earlier are not changed.
    iIDSettings = new ArrayList();
    for(String settingId : settingIds) iIDSettings.add(settingId);
  }
  
  /**
   * Returns the settings that will be part of the unique setting signatures for this study as used for drag / drop and plotting data. 
   * By default this list will match the list used for the label text, but this list can be different if it is
   * set explicitly.
   */
  public List getIDSettings() { return iIDSettings == null ? iLabelSettings : iIDSettings; }

  /**
   * The tab name is used to label the window tab for this indicator. By default it is the same as the label prefix
   * but can be customized.
   */
  public String getTabName() { return Util.isEmpty(iTabName) ? getLabelPrefix() : iTabName; }
  public void setTabName(String tabName) { iTabName = tabName; }
  
  /**
   * Controls whether to show the label for the indicator on the data window and or top left corner of the sub chart.
   * The default is true.
   * @return <code>true</code> if the label is to be shown. Default is <code>true</code>
   */
  public boolean isShowLabel() { return iShowLabel; }
  public void setShowLabel(boolean show) { iShowLabel = show; }
  
  /**
   * Ranges are high/low values taken from plots that are used to determine the range of value visible in the chart.
   * Examples: For MACD, 0 would be a range setting, whereas RSI would not.
   */
  public void setRangeKeys(Object... keys) 
  {
    iRangeKeys.clear();
    // The keys replace the previous ones in place, and duplicates are kept.
    for(Object key : keys) iRangeKeys.add(key);
  }
  public List getRangeKeys() { return iRangeKeys; }

  /** Identifies a {@link DataContext} path that is mapped to {@link Color}, {@link Stroke} and {@link Marker}.
   * @param pathKey a {@link DataContext} path key
   * @param settingId the id for this settings which can be obtained through {@link Settings#getColor(Object)}, {@link Settings#getStroke(Object)}
   * and {@link Settings#getMarker(Object)}  */
  public void declarePath(Object pathKey, String settingId) { iPathMap.put(pathKey, settingId); }
  
  /** Identifies a {@link DataContext} price bar for these path keys that is displayed at the same location as the path.
   * @param priceKeys a list of keys for {@link Bars} to be displayed based on the corresponding path key.
   * @param settingId the id for this settings which can be obtained through {@link Settings#getColor(Object)}, {@link Settings#getStroke(Object)}
   * and {@link Settings#getMarker(Object)}  */
  public void declarePriceBar(Object priceKeys, String settingId) { iPriceBarMap.put(priceKeys, settingId); }

  /** Identifies an indicator path that is mapped to {@link Color}, {@link Stroke} and {@link Marker}.
   * @param indicatorKey a {@link MAIndicator} index
   * @param settingId the id for this settings which can be obtained through {@link Settings#getColor(Object)}, {@link Settings#getStroke(Object)}
   * and {@link Settings#getMarker(Object)}  */
  public void declareIndicator(Object indicatorKey, String settingId) { iIndicatorMap.put(indicatorKey, settingId); }
  
  /** Identifies a {@link DataContext} bar with <code>barKey</code> a {@link BarSize} index or {@link Plot#DEFAULT} index
   * @param barKey a {@link BarSize} index or {@link Plot#DEFAULT} index 
   * @param settingId the id for this settings which can be obtained through {@link Settings#getColor(Object)}, {@link Settings#getStroke(Object)}
   * and {@link Settings#getMarker(Object)}  */
  public void declareBars(Object barKey, String settingId) { iBarMap.put(barKey, settingId); }

  /** Identifies a {@link DataContext} bar with <code>barKey</code> a {@link BarSize} index or {@link Plot#DEFAULT} index
   * @param barKey a {@link BarSize} index or {@link Plot#DEFAULT} index */
  public void declareBars(Object barKey) { iBarMap.put(barKey, null); }
  
  /** Identifies a guide. This exists for legacy indicator support only. */
  public void declareGuide(String settingId) { iGuides.add(settingId); }
  
  /**
   * Adds a horizontal line that will be displayed on the subgraph.
   */
  public void addHorizontalLine(LineInfo line) { iHorizontalLines.add(line); }
  
  public int getTopInsetPixels() { return iTopInsetPixels; }
  public void setTopInsetPixels(int pixels) { iTopInsetPixels = pixels; }
  
  public int getBottomInsetPixels() { return iBottomInsetPixels; }
  public void setBottomInsetPixels(int pixels) { iBottomInsetPixels = pixels; }
  
  public Integer getFixedBottomValue() { return iFixedBottomValue; }
  public void setFixedBottomValue(Integer val) { iFixedBottomValue = val; }
  
  public Integer getFixedTopValue() { return iFixedTopValue; }
  public void setFixedTopValue(Integer val) { iFixedTopValue = val; }

  public Integer getMaxBottomValue() { return iMaxBottomValue; }
  public void setMaxBottomValue(Integer val) { iMaxBottomValue = val; }
  
  public Integer getMinTopValue() { return iMinTopValue; }
  public void setMinTopValue(Integer val) { iMinTopValue = val; }
  
  /** The minimum number of pixels between a minor increment in the chart */
  public Double getMinTick() { return iMinTick; }
  public void setMinTick(Double val) { iMinTick = val; }

  /** Returns a list of {@link LineInfo} objects in use by this plot. */
  public List getHorizontalLines() { return iHorizontalLines; }
  
  public Map getPaths() { return iPathMap; }
  public Map getPriceBars() { return iPriceBarMap; }
  public Map getIndicators() { return iIndicatorMap; }
  public Map getBars() { return iBarMap; }
  public Set getGuides() { return iGuides; }

  public boolean isFormatMK() { return iFormatMK; }
  public void setFormatMK(boolean checkMK) { iFormatMK = checkMK; }

  /** Flag determines whether user is allowed to dynamically change the insets for this plot. The default is true. */
  public boolean isAllowInsetModification() { return iAllowInsetModification; }
  public void setAllowInsetModification(boolean allow) { iAllowInsetModification = allow; }

  /** Flag determines whether user is allowed to disable this plot. The default is true. */
  public boolean isAllowDisable() { return iAllowDisable; }
  public void setAllowDisable(boolean allowDisable) { iAllowDisable = allowDisable; }

  /** Flag determines whether this plot is enabled to show up in the chart. The default is true. */
  public boolean isEnabled() { return iEnabled; }
  
  public void setEnabled(boolean enable) { iEnabled = enable; }
  
  @Override
  public Plot clone() 
  { 
    try {
      Plot clone = (Plot)super.clone();
      // Collections are copied so that adding or removing entries on the clone leaves this plot
      // untouched. The entries themselves, such as LineInfo, stay shared.
      clone.iRangeKeys = new ArrayList(iRangeKeys);
      clone.iLabelSettings = new ArrayList(iLabelSettings);
      clone.iPathMap = new LinkedHashMap(iPathMap);
      clone.iPriceBarMap = new LinkedHashMap(iPriceBarMap);
      clone.iBarMap = new LinkedHashMap(iBarMap);
      clone.iIndicatorMap = new LinkedHashMap(iIndicatorMap);
      clone.iGuides = new HashSet(iGuides);
      clone.iHorizontalLines = new ArrayList(iHorizontalLines);
      return clone;
    }
    catch (Exception ex) { return null; }
  }
  
  // Private Data
  private List iRangeKeys = new ArrayList();
  private List iLabelSettings = new ArrayList();
  private List iIDSettings = null;  // If is null, then use iLabelSettings instead
  private String iLabelPrefix = null;
  private String iTabName = null;
  private String iName = null;
  /**
   * Linked maps keep declaration order, so paths, bars and indicators are iterated in the order
   * they were declared. Declaring an existing key again replaces its setting id but keeps its
   * place.
   */
  private Map iPathMap = new LinkedHashMap();
  private Map iPriceBarMap = new LinkedHashMap();
  private Map iBarMap = new LinkedHashMap();
  private Map iIndicatorMap = new LinkedHashMap();
  /**
   * A HashSet drops duplicate guide ids and keeps no declaration order.
   */
  private Set iGuides = new HashSet();
  private List iHorizontalLines = new ArrayList();
  /**
   * Both insets default to 5 pixels.
   */
  private int iTopInsetPixels = 5;
  private int iBottomInsetPixels = 5;
  /**
   * Null means no fixed or limiting value is set.
   */
  private Integer iFixedBottomValue = null, iFixedTopValue = null, iMaxBottomValue=null, iMinTopValue = null;
  private Double iMinTick = null;
  private boolean iFormatMK=true, iAllowInsetModification = true, iEnabled=true, iShowLabel=true, iAllowDisable=true;
}
