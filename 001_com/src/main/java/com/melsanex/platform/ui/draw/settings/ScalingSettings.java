/*
 * Holds a chart's price-axis scaling options in plain fields so a ChartTemplate can store them.
 * fromChartSettings copies them out of a CGSettings, applyTo writes them back, and toMap and
 * fromJson convert them to and from a map with the same keys. Only the scale type is optional, and
 * a null scale type leaves the chart's type unchanged. ticksFromEdge defaults to 4.0 when neither
 * the settings nor the map supply a value.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.Enums;

import java.util.HashMap;
import java.util.Map;

import v.DoubleValue;

public class ScalingSettings
{
  private Enums.Scaling scaleType;
  private boolean autoScalePriceOnly;
  private boolean lockPriceRange;
  private double topInset;
  private double bottomInset;
  private double rangeTicks;
  /**
   * Default kept when the source gives no value; it is wrapped in a DoubleValue when written back
   * to CGSettings.
   */
  private double ticksFromEdge = 4.0D;
  private double squareTicks;
  private double squareBars;
  private double topPrice;
  private double bottomPrice;

  public static ScalingSettings fromChartSettings(CGSettings settings)
  {
    ScalingSettings s = new ScalingSettings();
    s.scaleType = settings.getScaleType();
    s.autoScalePriceOnly = settings.isAutoScalePriceOnly();
    s.lockPriceRange = settings.isLockPriceRange();
    s.topInset = settings.getTopInset();
    s.bottomInset = settings.getBottomInset();
    s.rangeTicks = settings.getRangeTicks();
    // A null DoubleValue from the settings keeps the default of 4.0.
    DoubleValue v = settings.getTicksFromEdge();
    if (v != null) {
      s.ticksFromEdge = v.getValue();
    }
    s.squareTicks = settings.getSquareTicks();
    s.squareBars = settings.getSquareBars();
    s.topPrice = settings.getTopPrice();
    s.bottomPrice = settings.getBottomPrice();
    return s;
  }

  /**
   * Every field except a null scale type overwrites the chart's value, so applying replaces the
   * whole scaling state, including the top and bottom price.
   */
  public void applyTo(CGSettings settings)
  {
    if (this.scaleType != null) {
      settings.setScaleType(this.scaleType);
    }
    settings.setAutoScalePriceOnly(this.autoScalePriceOnly);
    settings.setLockPriceRange(this.lockPriceRange);
    settings.setTopInset(this.topInset);
    settings.setBottomInset(this.bottomInset);
    settings.setRangeTicks(this.rangeTicks);
    settings.setTicksFromEdge(new DoubleValue(this.ticksFromEdge));
    settings.setSquareTicks(this.squareTicks);
    settings.setSquareBars(this.squareBars);
    settings.setTopPrice(this.topPrice);
    settings.setBottomPrice(this.bottomPrice);
  }

  /**
   * scaleType is written by enum name and only when set; every other field is always written, so
   * fromJson can read each one back.
   */
  public Map toMap() {
    HashMap m = new HashMap();
    if (this.scaleType != null) {
      m.put("scaleType", this.scaleType.name());
    }
    m.put("autoScalePriceOnly", Boolean.valueOf(this.autoScalePriceOnly));
    m.put("lockPriceRange", Boolean.valueOf(this.lockPriceRange));
    m.put("topInset", Double.valueOf(this.topInset));
    m.put("bottomInset", Double.valueOf(this.bottomInset));
    m.put("rangeTicks", Double.valueOf(this.rangeTicks));
    m.put("ticksFromEdge", Double.valueOf(this.ticksFromEdge));
    m.put("squareTicks", Double.valueOf(this.squareTicks));
    m.put("squareBars", Double.valueOf(this.squareBars));
    m.put("topPrice", Double.valueOf(this.topPrice));
    m.put("bottomPrice", Double.valueOf(this.bottomPrice));
    return m;
  }

  public static ScalingSettings fromJson(Map json) {
    TypedMap map = new TypedMap(json);
    ScalingSettings s = new ScalingSettings();
    // An unknown or unreadable scale type name is ignored, leaving scaleType null, so applyTo
    // keeps the chart's current type.
    if (map.containsAnyKey(new String[] { "scaleType" }))
      try {
        String scaleType = map.getFirstString(new String[] { "scaleType" });
        s.scaleType = Enums.Scaling.valueOf(scaleType);
      }
      catch (Exception e)
      {
      }
    s.autoScalePriceOnly = map.getBoolean("autoScalePriceOnly");
    s.lockPriceRange = map.getBoolean("lockPriceRange");
    s.topInset = map.getDouble("topInset");
    s.bottomInset = map.getDouble("bottomInset");
    s.rangeTicks = map.getDouble("rangeTicks");
    if (map.containsAnyKey(new String[] { "ticksFromEdge" }))
      s.ticksFromEdge = map.getDouble("ticksFromEdge");
    s.squareTicks = map.getDouble("squareTicks");
    s.squareBars = map.getDouble("squareBars");
    s.topPrice = map.getDouble("topPrice");
    s.bottomPrice = map.getDouble("bottomPrice");
    return s;
  }
}
