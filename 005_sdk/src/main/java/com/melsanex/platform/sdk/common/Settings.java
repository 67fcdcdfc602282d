/*
 * Stores per-guid setting values in one insertion-ordered map per kind (paths, markers, colors,
 * inputs, plain typed values and so on) and answers reads from those maps. When nothing is stored,
 * reads fall back to the default of the matching descriptor in an attached SettingsDescriptor.
 * Notifying setters capture the previous value, store the new one and fire a PropertyChangeEvent
 * through a weak listener support that is created lazily by the listener methods. Alongside the
 * maps the class keeps trading flags, a time-in-force, a lot count, a position type, a time zone
 * and a list of session TimeFrames. clone and update copy this state, cloning the stored display
 * objects while sharing the simpler values, and equals compares it field by field.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.melsanex.common.util.WeakPropertyChangeSupport;

/**
 * A container for most user preferences (aka. Settings).  This is a general class
 * for storing any of the attributes of a Study as well as all user interface information 
 * such as what animations/overlays are displayed on a chart.
 * <p>
 * For most users, this class is primarily used to read input values. 
 * The getters in this class return data from this object or if the data is 
 * not stored in this object, from the {@link SettingsDescriptor}.
 * <p>
 * Specialized Study information is stored in maps keyed by guid, so there can
 * only be one instance of each item in a given map.  
 **/
public class Settings implements Cloneable{

  /** 
   * Sets the SettingsDescriptor handle.
   */
  public void setDescriptor(SettingsDescriptor desc) {
    // The descriptor is only consulted on reads, so setting it neither changes stored values nor
    // fires an event. Replacing it changes which defaults every later getter and resolveInput fall
    // back to.
    iDesc = desc;
  }

  /** 
   * Gets the SettingsDescriptor handle.
   */
  public SettingsDescriptor getDescriptor() {
    return iDesc;
  }

  /**
   * Get {@link PathInfo} data for the given path guid.
   */
  public PathInfo getPath(String guid) {
    // A stored value wins. Only a missing or null entry, with a descriptor attached, makes the
    // method look up the same guid in the descriptor. Its default is used only if that setting is
    // a PathDescriptor; otherwise null is returned.
    PathInfo o = (PathInfo)iPaths.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof PathDescriptor) return (PathInfo)((PathDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  /**
   * The old entry is read before the put so the event can carry both values. Storing null keeps
   * the key with a null value, which getPath then treats as absent, falling back to the descriptor
   * default.
   */
  public void setPath(String guid, PathInfo o) { PathInfo old = (PathInfo)iPaths.get(guid); iPaths.put(guid, o); notifyProperty(this, guid, old, o); }
  /**
   * Returns a fresh insertion-ordered copy of the stored keys, so callers can iterate while
   * settings change. Guids known only to the descriptor are not included.
   */
  public Set getPaths() { return new LinkedHashSet(iPaths.keySet()); }

  /**
   * Get {@link MarkerInfo} data for the given marker guid.
   */
  public MarkerInfo getMarker(String guid) {
    // Same fallback as getPath, accepting only a MarkerDescriptor default.
    MarkerInfo o = (MarkerInfo)iMarkers.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof MarkerDescriptor) return (MarkerInfo)((MarkerDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setMarker(String guid, MarkerInfo o) { MarkerInfo old = (MarkerInfo)iMarkers.get(guid); iMarkers.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getMarkers() { return new LinkedHashSet(iMarkers.keySet()); }

  /**
   * Get {@link IndicatorInfo} data for the given indicator guid.
   */
  public IndicatorInfo getIndicator(String guid) {
    // Same fallback as getPath, accepting only an IndicatorDescriptor default.
    IndicatorInfo o = (IndicatorInfo)iIndicators.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof IndicatorDescriptor) return (IndicatorInfo)((IndicatorDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setIndicator(String guid, IndicatorInfo o) { IndicatorInfo old = (IndicatorInfo)iIndicators.get(guid); iIndicators.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getIndicators() { return new LinkedHashSet(iIndicators.keySet()); }

  /**
   * Get {@link BarInfo} data for the given bar guid.
   */
  public BarInfo getBars(String guid) {
    // Overloads getBars(): this form returns the BarInfo for one guid, falling back to a
    // BarDescriptor default; the no-argument form returns the stored keys.
    BarInfo o = (BarInfo)iBars.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof BarDescriptor) return (BarInfo)((BarDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setBars(String guid, BarInfo o) { BarInfo old = (BarInfo)iBars.get(guid); iBars.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getBars() { return new LinkedHashSet(iBars.keySet()); }

  /**
   * Get {@link PriceBarInfo} data for the given pricebar guid.
   */
  public PriceBarInfo getPriceBar(String guid) {
    // Same fallback as getPath, accepting only a PriceBarDescriptor default.
    PriceBarInfo o = (PriceBarInfo)iPriceBars.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof PriceBarDescriptor) return (PriceBarInfo)((PriceBarDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setPriceBar(String guid, PriceBarInfo o) { PriceBarInfo old = (PriceBarInfo)iPriceBars.get(guid); iPriceBars.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getPriceBars() { return new LinkedHashSet(iPriceBars.keySet()); }

  /**
   * Get {@link ShadeInfo} data for the given shade guid.
   */
  public ShadeInfo getShade(String guid) {
    // Same fallback as getPath, accepting only a ShadeDescriptor default.
    ShadeInfo o = (ShadeInfo)iShades.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof ShadeDescriptor) return (ShadeInfo)((ShadeDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setShade(String guid, ShadeInfo o) { ShadeInfo old = (ShadeInfo)iShades.get(guid); iShades.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getShades() { return new LinkedHashSet(iShades.keySet()); }

  /**
   * Get {@link GuideInfo} data for the given guide guid.
   */
  public GuideInfo getGuide(String guid) {
    // Same fallback as getPath, accepting only a GuideDescriptor default.
    GuideInfo o = (GuideInfo)iGuides.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof GuideDescriptor) return (GuideInfo)((GuideDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setGuide(String guid, GuideInfo o) { GuideInfo old = (GuideInfo)iGuides.get(guid); iGuides.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getGuides() { return new LinkedHashSet(iGuides.keySet()); }

  /**
   * Get {@link FontInfo} data for the given font guid.
   */
  public FontInfo getFont(String guid) {
    // Same fallback as getPath, accepting only a FontDescriptor default.
    FontInfo o = (FontInfo)iFonts.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof FontDescriptor) return (FontInfo)((FontDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setFont(String guid, FontInfo o) { FontInfo old = (FontInfo)iFonts.get(guid); iFonts.put(guid, o); notifyProperty(this, guid, old, o);}
  public Set getFonts() { return new LinkedHashSet(iFonts.keySet()); }

  /**
   * Get {@link Color} data for the given descriptor guid.
   */
  public Color getColor(String guid) {
    // The descriptor default is assigned to o rather than returned directly, so it is unwrapped by
    // the same getColor call as a stored value. Null comes back only when neither a stored nor a
    // default ColorInfo exists.
    ColorInfo o = (ColorInfo)iColors.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof ColorDescriptor) o = ((ColorDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o.getColor();
  }

  /**
   * Get {@link ColorInfo} data for the given descriptor guid.
   */
  public ColorInfo getColorInfo(String guid) {
    // Returns the ColorInfo wrapper itself, with the same descriptor fallback, for callers that
    // need more than the Color it holds.
    ColorInfo o = (ColorInfo)iColors.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof ColorDescriptor) o = ((ColorDescriptor)sd).getDefaultValue();
    }
    return o;
  }

  /**
   * Get {@link Color} data for the given descriptor guid or return the
   * default if no color could be found.
   */
  public Color getColor(String guid, Color def) {
    // Only the stored map is checked and the descriptor is never consulted. def is therefore
    // returned whenever no ColorInfo is stored, even if a ColorDescriptor defines a default.
    ColorInfo o = (ColorInfo)iColors.get(guid);
    return o==null?def:o.getColor();
  }

  /**
   * Sets a {@link Color} for the given descriptor guid.
   */
  public void setColor(String guid, Color o) { ColorInfo old = (ColorInfo)iColors.get(guid);  iColors.put(guid, new ColorInfo(o, true)); notifyProperty(this, guid, old, o);}
  
  /**
   * Sets a {@link ColorInfo} for the given descriptor guid.
   */
  public void setColor(String guid, ColorInfo o) { ColorInfo old = (ColorInfo)iColors.get(guid); iColors.put(guid, o); notifyProperty(this, guid, old, o);}
  /**
   * Holds keys from both setColor overloads, since both store ColorInfo objects in iColors. With
   * the Color overload, listeners see the previous ColorInfo as the old value and the Color itself
   * as the new value.
   */
  public Set getColors() { return new LinkedHashSet(iColors.keySet()); }

  /**
   * Gets the user input for the  given descriptor guid.
   */
  public Object getInput(String guid) {
    // The stored value is first resolved against the descriptor's choice list, so a string saved
    // earlier comes back as the matching choice object. Only a null result falls through to the
    // InputDescriptor default.
    Object o = resolveInput(guid, iInputs.get(guid));
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof InputDescriptor) o = ((InputDescriptor)sd).getDefaultValue();
    }
    return o;
  }

  /**
   * Gets the user input for the  given descriptor guid and returns the given
   * default value if no input  could be found.  This differs from {@link #getInput(String)} in
   * that it does not return the default value of the {@link InputDescriptor} and
   * is more performant.
   */
  public Object getInput(String guid, Object def) {
    // The null test runs on the raw stored value, so def is used only when nothing is stored.
    // resolveInput runs only on a stored value, and no descriptor default is ever looked up.
    Object o = iInputs.get(guid);
    return o==null?def:resolveInput(guid, o);
  }

  /**
   * Sets the user input for the  given descriptor guid.
   */
  public void setInput(String guid, Object o) { 
    // old is read before resolution, so the event's old value is the object exactly as it was
    // stored.
    Object old = iInputs.get(guid);
    // Resolving before the put means the map holds the choice object. For example, storing the
    // string "X" when the descriptor's inputs include an element whose toString() is "X" stores
    // that element instead of the string.
    o = resolveInput(guid, o);
    iInputs.put(guid, o);
    notifyProperty(this, guid, old, o);
  }
  public Set getInputs() { return new LinkedHashSet(iInputs.keySet()); }

  /**
   * Maps a string to one of the descriptor's predefined input choices by comparing toString()
   * text. The first match in array order wins and null choices are skipped. Non-strings, no
   * descriptor, a setting that is not an InputDescriptor, a null choice array, or no match all
   * return the input unchanged.
   */
  private Object resolveInput(String guid, Object input) {
    if(input==null) return null;
    if(iDesc!=null && input instanceof String) { // If the returned input is a string, check if it really needs to be an enum
      SettingDescriptor sd = iDesc.getSetting(guid);
      Object[] inputs=null;
      if(sd instanceof InputDescriptor && (inputs=((InputDescriptor)sd).getInputs())!=null) {
        for(Object o : inputs) {
          if(o!=null && o.toString().equals(input.toString())) return o;
        }
      }
    }
    return input;
  }
  
  /**
   * Get the ma method used for the given descriptor guid.
   */
  public Enums.MAMethod getMAMethod(String guid) {
    // Same fallback pattern, taking the default from a MAMethodDescriptor.
    Enums.MAMethod o = (Enums.MAMethod)iMAMethods.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof MAMethodDescriptor) o=((MAMethodDescriptor)sd).getDefaultValue();
    }
    return o;
  }

  /**
   * Get the ma method used for the given descriptor guid. Return <b>def</b> if no method could be
   * found.
   */
  public Enums.MAMethod getMAMethod(String guid, Enums.MAMethod def) {
    // No descriptor lookup is made; def is returned only when nothing is stored.
    Enums.MAMethod o = (Enums.MAMethod)iMAMethods.get(guid);
    return o==null?def:o;
  }

  /** Sets the ma method used for the given descriptor guid. */
  public void setMAMethod(String guid, Enums.MAMethod o) { Object old = iMAMethods.get(guid); iMAMethods.put(guid, o); notifyProperty(this, guid, old, o); }
  public Set getMAMethods() { return new LinkedHashSet(iMAMethods.keySet()); }

  /**
   * Gets the bar size for the given descriptor guid.
   */
  public BarSize getBarSize(String guid) { 
    // Same fallback pattern, taking the default from a BarSizeDescriptor.
    BarSize o = (BarSize)iBarSizes.get(guid); 
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof BarSizeDescriptor) o=((BarSizeDescriptor)sd).getDefaultValue();
    }
    return o;
  }

  /**
   * Sets the bar size for the given descriptor guid.
   */
  public void setBarSize(String guid, BarSize o) { Object old = iBarSizes.get(guid); iBarSizes.put(guid, o); notifyProperty(this, guid, old, o);}

  /**
   * Gets ALL the enabled barsizes in the map that are in the BarSizeDescriptor.
   */
  public Set getBarSizes() {
    // Keeps only stored guids whose descriptor setting is a BarSizeDescriptor reporting
    // isEnabled(), in map insertion order. With no descriptor attached the result is empty even if
    // sizes are stored.
    Set sizes = new LinkedHashSet();
    SettingsDescriptor desc = iDesc;
    Map map = iBarSizes;
    if (null == desc || null == map) return sizes;
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
      String id = (String) iter.next();
      SettingDescriptor sd = desc.getSetting(id);
      // instanceof is also false for null, so guids with no descriptor setting at all are skipped
      // here.
      if (null == sd || !(sd instanceof BarSizeDescriptor)) continue;
      BarSizeDescriptor bsd = (BarSizeDescriptor) sd;
      if (bsd.isEnabled())
        sizes.add(id);
    }
    return sizes;
  }

  /**
   * Gets the {@link Instrument} for the given descriptor guid.
   */
  public Instrument getInstrument(String guid) { Instrument o = (Instrument)iInstruments.get(guid); return o;}

  /**
   * Sets the {@link Instrument} for the given descriptor guid.
   */
  public void setInstrument(String guid, Instrument o) { Instrument old = (Instrument)iInstruments.get(guid); iInstruments.put(guid, o); notifyProperty(this, guid, old, o);}
  /**
   * Returns a copy of the keys; getInstrument has no descriptor fallback, so only stored
   * instruments exist.
   */
  public Set getInstruments() { return new LinkedHashSet(iInstruments.keySet()); }

  /**
   * Same fallback pattern, taking the default from an ExitPointDescriptor.
   */
  public ExitPoint getExitPoint(String guid) {
    ExitPoint o = (ExitPoint)iExitPoints.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof ExitPointDescriptor) return (ExitPoint)((ExitPointDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setExitPoint(String guid, ExitPoint o) { ExitPoint old = (ExitPoint)iExitPoints.get(guid); iExitPoints.put(guid, o); notifyProperty(this, guid, old, o);}
  public Set getExitPoints() { return iExitPoints.keySet(); }

  /**
   * Same fallback pattern, taking the default from a TimeFrameDescriptor.
   */
  public TimeFrame getTimeFrame(String guid) {
    TimeFrame o = (TimeFrame)iTimeFrames.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof TimeFrameDescriptor) return (TimeFrame)((TimeFrameDescriptor)sd).getDefaultValue();
    }
    return o;
  }
  public void setTimeFrame(String guid, TimeFrame o) { TimeFrame old = (TimeFrame)iTimeFrames.get(guid); iTimeFrames.put(guid, o); notifyProperty(this, guid, old, o);}
  public Set getTimeFrames() { return iTimeFrames.keySet(); }

  /**
   * Order types live in the shared iValues map rather than a map of their own, so the stored value
   * is cast to Enums.OrderType. A guid holding another type there would throw ClassCastException.
   */
  public Enums.OrderType getOrderType(String guid) {
    Enums.OrderType o = (Enums.OrderType)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof OrderTypeDescriptor) return ((OrderTypeDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o;
  }
  /**
   * Delegates to setValue, so the change lands in iValues and is notified under the guid.
   */
  public void setOrderType(String guid, Enums.OrderType o) { setValue(guid, o); }

  /**
   * Shares iValues like getOrderType, with the cast to Enums.TIF and a TifDescriptor default.
   */
  public Enums.TIF getTIF(String guid) {
    Enums.TIF o = (Enums.TIF)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof TifDescriptor) return ((TifDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o;
  }
  public void setTIF(String guid, Enums.TIF o) { setValue(guid, o); }

  /**
   * Covers every typed value kept in iValues: order types, TIFs, doubles, integers, longs,
   * booleans and strings.
   */
  public Set getValues() { return new LinkedHashSet(iValues.keySet()); }
  /**
   * Raw read of iValues, with no descriptor fallback and no conversion.
   */
  public Object getValue(String key) { return iValues.get(key); }
  /**
   * The single store-and-notify path for every typed setter backed by iValues.
   */
  private void setValue(String key, Object value) { Object old = iValues.get(key); iValues.put(key, value); notifyProperty(this, key, old, value); }

  /**
   * Stored values that are not a Double are parsed from their text. A String "2.5" yields 2.5 and
   * an Integer 3 yields 3.0, while text that is not a number throws NumberFormatException. The
   * DoubleDescriptor default is used only when nothing is stored.
   */
  public Double getDouble(String guid) {
    Object o = (Object)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof DoubleDescriptor) return ((DoubleDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o instanceof Double?(Double)o:new Double(o.toString());
  }
  /**
   * def is returned only when nothing is stored; any stored value is converted as in getDouble and
   * then unboxed.
   */
  public double getDouble(String guid, double def) {
    Object o = (Object)iValues.get(guid);
    return o==null?def:o instanceof Double?(Double)o:new Double(o.toString());
  }

  public void setDouble(String guid, Double val) { setValue(guid, val); }


  /**
   * Non-Integer values are parsed from their text, so "12" yields 12. Text such as "1.5", or a
   * stored Double 3.0 whose text is "3.0", throws NumberFormatException.
   */
  public Integer getInteger(String guid) {
    Object o = (Object)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof IntegerDescriptor) return ((IntegerDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o instanceof Integer?(Integer)o:new Integer(o.toString());
  }
  /**
   * Converts with Integer.parseInt under the same rules as getInteger; def applies only when no
   * entry exists.
   */
  public int getInteger(String guid, int def) {
    Object o = iValues.get(guid);
    return o==null?def:o instanceof Integer?(Integer)o:Integer.parseInt(o.toString());
  }
  public void setInteger(String guid, Integer o) { setValue(guid, o); }

  /**
   * The fallback descriptor is a DateTimeDescriptor, the only descriptor kind consulted for longs.
   * Stored text is parsed as in the other numeric getters.
   */
  public Long getLong(String guid) {
    Object o = (Object)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof DateTimeDescriptor) return ((DateTimeDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o instanceof Long?(Long)o:new Long(o.toString());
  }
  public void setLong(String guid, Long o) { setValue(guid, o); }

  /**
   * Boolean.valueOf on text gives true only for "true" in any letter case, so stored "yes" or "1"
   * read as false rather than failing.
   */
  public Boolean getBoolean(String guid) {
    Object o = iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof BooleanDescriptor) return ((BooleanDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o instanceof Boolean?(Boolean)o:Boolean.valueOf(o.toString());
  }
  /**
   * def only when nothing is stored; stored text converts as in getBoolean.
   */
  public boolean getBoolean(String guid, boolean def) {
    Object o = iValues.get(guid);
    return o==null?def:o instanceof Boolean?(Boolean)o:Boolean.valueOf(o.toString()).booleanValue();
  }
  public void setBoolean(String guid, Boolean o) { setValue(guid, o); }

  /**
   * Falls back to a DiscreteDescriptor default. Other stored types are turned to text with
   * toString, so an Integer 5 reads as "5".
   */
  public String getString(String guid) {
    Object o = (Object)iValues.get(guid);
    if(o==null && iDesc!=null) {
      SettingDescriptor sd = iDesc.getSetting(guid);
      if(sd instanceof DiscreteDescriptor) return ((DiscreteDescriptor)sd).getDefaultValue();
    }
    return o==null?null:o instanceof String?(String)o:o.toString();
  }
  /**
   * No descriptor lookup; def only when nothing is stored.
   */
  public String getString(String guid, String def) {
    Object o = iValues.get(guid);
    return o==null?def:o instanceof String?(String)o:o.toString();
  }
  public void setString(String guid, String o) { setValue(guid, o); }

  /**
   * Convenience method that just searches all the maps in this class for a setting matching the given guid
   * and returns the first result, or null if not found. Potentially useful for writing reusable study code.
   */
  public Object getSetting(String guid) {
    // Maps are probed in a fixed order starting with iValues, so a guid present in several maps
    // resolves to the earliest one. Results are raw stored objects: no descriptor defaults, no
    // input resolution, and colors come back as ColorInfo. A stored null counts as absent, and the
    // search continues.
    Object o = iValues.get(guid);
    if(o==null) o = iInputs.get(guid);
    if(o==null) o = iMAMethods.get(guid);
    if(o==null) o = iBarSizes.get(guid);
    if(o==null) o = iInstruments.get(guid);
    if(o==null) o = iPaths.get(guid);
    if(o==null) o = iMarkers.get(guid);
    if(o==null) o = iGuides.get(guid);
    if(o==null) o = iIndicators.get(guid);
    if(o==null) o = iShades.get(guid);
    if(o==null) o = iBars.get(guid);
    if(o==null) o = iPriceBars.get(guid);
    if(o==null) o = iFonts.get(guid);
    if(o==null) o = iTimeFrames.get(guid);
    if(o==null) o = iExitPoints.get(guid);
    if(o==null) o = iColors.get(guid);
    return o;
  }
  
  
  @SuppressWarnings({"unchecked"})
  public void update(Settings other) {
    // Display objects (paths, markers, indicators, bars, price bars, shades, guides, fonts) are
    // cloned per entry, so later edits to one object's entries do not reach the other; null
    // entries stay null.
    iPaths = new LinkedHashMap();
    for(Iterator it = other.iPaths.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iPaths.put(key, other.iPaths.get(key)==null?null:((PathInfo)other.iPaths.get(key)).clone());
    }
    iMarkers = new LinkedHashMap();
    for(Iterator it = other.iMarkers.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iMarkers.put(key, other.iMarkers.get(key)==null?null:((MarkerInfo)other.iMarkers.get(key)).clone());
    }
    iIndicators = new LinkedHashMap();
    for(Iterator it = other.iIndicators.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iIndicators.put(key, other.iIndicators.get(key)==null?null:((IndicatorInfo)other.iIndicators.get(key)).clone());
    }
    iBars = new LinkedHashMap();
    for(Iterator it = other.iBars.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iBars.put(key, other.iBars.get(key)==null?null:((BarInfo)other.iBars.get(key)).clone());
    }
    iPriceBars = new LinkedHashMap();
    for(Iterator it = other.iPriceBars.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iPriceBars.put(key, other.iPriceBars.get(key)==null?null:((PriceBarInfo)other.iPriceBars.get(key)).clone());
    }
    iShades = new LinkedHashMap();
    for(Iterator it = other.iShades.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iShades.put(key, other.iShades.get(key)==null?null:((ShadeInfo)other.iShades.get(key)).clone());
    }
    iGuides = new LinkedHashMap();
    for(Iterator it = other.iGuides.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iGuides.put(key, other.iGuides.get(key)==null?null:((GuideInfo)other.iGuides.get(key)).clone());
    }
    iFonts = new LinkedHashMap();
    for(Iterator it = other.iFonts.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      iFonts.put(key, other.iFonts.get(key)==null?null:((FontInfo)other.iFonts.get(key)).clone());
    }

    // These maps are copied shallowly, so the ColorInfo, input, instrument and other values
    // themselves are shared with other.
    iColors = new LinkedHashMap(other.iColors);
    iInputs = new LinkedHashMap(other.iInputs);
    iMAMethods = new LinkedHashMap(other.iMAMethods);
    iBarSizes = new LinkedHashMap(other.iBarSizes);
    iInstruments = new LinkedHashMap(other.iInstruments);
    iValues = new LinkedHashMap(other.iValues);

    // Exit points and time frames are copied by reference here too, whereas clone clones them.
    iExitPoints = new LinkedHashMap();
    for(Iterator it = other.iExitPoints.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      ExitPoint tf = (ExitPoint)other.iExitPoints.get(key);
      iExitPoints.put(key, tf);
    }
    iTimeFrames = new LinkedHashMap();
    for(Iterator it = other.iTimeFrames.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      TimeFrame tf = (TimeFrame)other.iTimeFrames.get(key);
      iTimeFrames.put(key, tf);
    }
    iAutoEntry = other.iAutoEntry;
    
    iTradeLots = other.iTradeLots;
    iEnterOnActivate = other.iEnterOnActivate;
    iCloseOnDeactivate = other.iCloseOnDeactivate;
    iTimeInForce = other.iTimeInForce;
    iPositionType = other.iPositionType;
    iTimeZone = other.iTimeZone;
    iEnterOnSessionStart = other.iEnterOnSessionStart;
    iCloseOnSessionEnd = other.iCloseOnSessionEnd;
    // The session list itself is not replaced; each existing TimeFrame copies from the session at
    // the same index in other, only up to the shorter length. With 3 local and 2 incoming
    // sessions, the third local session keeps its values, and extra incoming sessions are not
    // added.
    for(int x=0; x<iSessions.size() && x < other.iSessions.size(); x++) {
      TimeFrame tf = (TimeFrame)iSessions.get(x);
      tf.copyFrom((TimeFrame)other.iSessions.get(x));
    }
  }

  /**
   * Plain setter with no event. update does not copy this flag, while clone and equals include it.
   */
  public boolean isBarUpdates() { return iBarUpdates; }
  public void setBarUpdates(boolean barUpdates) { iBarUpdates = barUpdates; }
  /**
   * Plain setter with no event, handled like iBarUpdates by update, clone and equals.
   */
  public boolean isUseAccountPosition() { return iUseAccountPosition; }
  public void setUseAccountPosition(boolean o) { iUseAccountPosition = o; }
  public boolean isAutoEntry() { return iAutoEntry; }
  /**
   * Notifying setters for the trading flags use fixed property names such as "autoEntry" rather
   * than a guid, and booleans are boxed into the event.
   */
  public void setAutoEntry(boolean autoEntry) { boolean old=iAutoEntry; iAutoEntry=autoEntry; notifyProperty(this, "autoEntry", old, autoEntry);  }
  public Enums.PositionType getPositionType() { return iPositionType; }
  public void setPositionType(Enums.PositionType positionType) {Enums.PositionType old=iPositionType; iPositionType = positionType; notifyProperty(this, "positionType", old, positionType); }
  public boolean isEnterOnActivate() {return iEnterOnActivate; }
  public void setEnterOnActivate(boolean enterOnActivate) {boolean old=iEnterOnActivate; iEnterOnActivate=enterOnActivate; notifyProperty(this, "enterOnActivate", old, enterOnActivate);  }
  public boolean isCloseOnDeactivate() {return iCloseOnDeactivate; }
  public void setCloseOnDeactivate(boolean closeOnDeactivate) {boolean old=iCloseOnDeactivate; iCloseOnDeactivate=closeOnDeactivate; notifyProperty(this, "closeOnDeactivate", old, closeOnDeactivate);  }
  public void setTimeInForce(Enums.TIF timeInForce) { Enums.TIF old=iTimeInForce; iTimeInForce = timeInForce; notifyProperty(this, "timeInForce", old, timeInForce); }
  public Enums.TIF getTimeInForce() { return iTimeInForce; }
  /**
   * Notified as "tradeLots"; the ints are boxed into the event.
   */
  public void setTradeLots(int tradeLots) { int old=iTradeLots; iTradeLots = tradeLots; notifyProperty(this, "tradeLots", old, tradeLots); }
  public int getTradeLots() { return iTradeLots; }
  /**
   * Returns a new list, so adding to it does not change the sessions, but its elements are the
   * same TimeFrame objects.
   */
  public List getSessions() { return new ArrayList(iSessions); }
  /**
   * A null session is ignored. Session changes fire no property events.
   */
  public void addSession(TimeFrame tf) {
    if(tf==null) return;
    // Remove any existing session with the same start and end times.
    ArrayList sessionsCopy = new ArrayList(iSessions);
    // Iterating a copy lets matches be removed from iSessions without a
    // ConcurrentModificationException. Every match is removed and the new session is appended at
    // the end, so replacing a session moves it to the last position.
    for(Iterator it=sessionsCopy.iterator(); it.hasNext(); ) {
      TimeFrame existing = (TimeFrame)it.next();
      if(existing.getStartTime()==tf.getStartTime() && existing.getEndTime()==tf.getEndTime()) {
        iSessions.remove(existing);
      }
    }
    iSessions.add(tf);
  }

  /**
   * The session flags and time zone setters store without notifying listeners.
   */
  public boolean isEnterOnSessionStart() { return iEnterOnSessionStart; }
  public void setEnterOnSessionStart(boolean enterOnSessionStart) { iEnterOnSessionStart = enterOnSessionStart; }
  public boolean isCloseOnSessionEnd() { return iCloseOnSessionEnd; }
  public void setCloseOnSessionEnd(boolean closeOnSessionEnd) { iCloseOnSessionEnd = closeOnSessionEnd; }
  public TimeZone getTimeZone() { return iTimeZone; }
  public void setTimeZone(TimeZone timeZone) { iTimeZone = timeZone; }

  @Override
  public Settings clone() {
    try {
      // super.clone copies every field shallowly, including iDesc and the AppConfig-derived flags;
      // the following lines then replace the mutable containers.
      Settings c = (Settings)super.clone();
      // Clearing the support gives the copy no listeners. Otherwise both objects would share one
      // support, and the copy's changes would be fired to the original's listeners.
      c.weakSupport = null;
      // Display objects are cloned per entry exactly as in update, keeping null entries null.
      c.iPaths = new LinkedHashMap();
      for(Object key : iPaths.keySet()) {
        c.iPaths.put(key, iPaths.get(key)==null?null:((PathInfo)iPaths.get(key)).clone());
      }
      c.iMarkers = new LinkedHashMap();
      for(Object key : iMarkers.keySet()) {
        c.iMarkers.put(key, iMarkers.get(key)==null?null:((MarkerInfo)iMarkers.get(key)).clone());
      }
      c.iIndicators = new LinkedHashMap();
      for(Object key : iIndicators.keySet()) {
        c.iIndicators.put(key, iIndicators.get(key)==null?null:((IndicatorInfo)iIndicators.get(key)).clone());
      }
      c.iBars = new LinkedHashMap();
      for(Object key : iBars.keySet()) {
        c.iBars.put(key, iBars.get(key)==null?null:((BarInfo)iBars.get(key)).clone());
      }
      c.iPriceBars = new LinkedHashMap();
      for(Object key : iPriceBars.keySet()) {
        c.iPriceBars.put(key, iPriceBars.get(key)==null?null:((PriceBarInfo)iPriceBars.get(key)).clone());
      }
      c.iShades = new LinkedHashMap();
      for(Object key : iShades.keySet()) {
        c.iShades.put(key, iShades.get(key)==null?null:((ShadeInfo)iShades.get(key)).clone());
      }
      c.iGuides = new LinkedHashMap();
      for(Object key : iGuides.keySet()) {
        c.iGuides.put(key, iGuides.get(key)==null?null:((GuideInfo)iGuides.get(key)).clone());
      }
      c.iFonts = new LinkedHashMap();
      for(Object key : iFonts.keySet()) {
        c.iFonts.put(key, iFonts.get(key)==null?null:((FontInfo)iFonts.get(key)).clone());
      }
      // Shallow copies: the maps are new, but their values are shared with this object.
      c.iColors = new LinkedHashMap<>(iColors);
      c.iInputs = new LinkedHashMap<>(iInputs);
      c.iMAMethods = new LinkedHashMap<>(iMAMethods);
      c.iBarSizes = new LinkedHashMap<>(iBarSizes);
      c.iInstruments = new LinkedHashMap<>(iInstruments);
      c.iValues = new LinkedHashMap<>(iValues);

      // Unlike update, exit points and time frames are cloned per entry here.
      c.iExitPoints = new LinkedHashMap();
      for(Object key : iExitPoints.keySet()) {
        ExitPoint tf = (ExitPoint)iExitPoints.get(key);
        c.iExitPoints.put(key, tf==null?null:tf.clone());
      }
      c.iTimeFrames = new LinkedHashMap();
      for(Object key : iTimeFrames.keySet()) {
        TimeFrame tf = (TimeFrame)iTimeFrames.get(key);
        c.iTimeFrames.put(key, tf==null?null:tf.clone());
      }

      // These assignments repeat values super.clone already copied.
      c.iTradeLots = iTradeLots;
      c.iAutoEntry = iAutoEntry;
      c.iEnterOnActivate = iEnterOnActivate;
      c.iCloseOnDeactivate = iCloseOnDeactivate;
      c.iTimeInForce = iTimeInForce;
      c.iPositionType = iPositionType;
      // A new list holding the same TimeFrame objects, so addSession on one object does not affect
      // the other, but editing a session object shows in both.
      c.iSessions = new ArrayList();
      for(Object key: iSessions) { c.iSessions.add(key); }

      c.iEnterOnSessionStart = iEnterOnSessionStart;
      c.iCloseOnSessionEnd = iCloseOnSessionEnd;
      c.iTimeZone = iTimeZone;
      return c;
    }catch(CloneNotSupportedException e) { e.printStackTrace(); } // Will never happen
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    // iDesc and listeners are not compared, so settings with different descriptors but equal
    // stored state are equal. Map and time zone comparisons are delegated to Util.compare.
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof Settings)) return false;
    Settings s = (Settings) obj;
    if(!Util.compare(iTimeZone, s.iTimeZone)) return false;
    if(!Util.compare(iPaths, s.iPaths)) return false;
    if(!Util.compare(iMarkers, s.iMarkers)) return false;
    if(!Util.compare(iIndicators, s.iIndicators)) return false;
    if(!Util.compare(iGuides, s.iGuides)) return false;
    if(!Util.compare(iShades, s.iShades)) return false;
    if(!Util.compare(iBars, s.iBars)) return false;
    if(!Util.compare(iPriceBars, s.iPriceBars)) return false;
    if(!Util.compare(iFonts, s.iFonts)) return false;
    if(!Util.compare(iColors, s.iColors)) return false;
    if(!Util.compare(iInputs, s.iInputs)) return false;
    if(!Util.compare(iMAMethods, s.iMAMethods)) return false;
    if(!Util.compare(iBarSizes, s.iBarSizes)) return false;
    if(!Util.compare(iInstruments, s.iInstruments)) return false;
    if(!Util.compare(iExitPoints, s.iExitPoints)) return false;
    if(!Util.compare(iTimeFrames, s.iTimeFrames)) return false;
    if(!Util.compare(iValues, s.iValues)) return false;
    if(iBarUpdates != s.iBarUpdates) return false;
    if(iUseAccountPosition != s.iUseAccountPosition) return false;
    if(iAutoEntry != s.iAutoEntry) return false;
    if(iEnterOnActivate != s.iEnterOnActivate) return false;
    if(iCloseOnDeactivate != s.iCloseOnDeactivate) return false;
    if(iTimeInForce != s.iTimeInForce) return false;
    if(iTradeLots != s.iTradeLots) return false;
    if(iPositionType != s.iPositionType) return false;
    // Sessions must match in count and order, compared index by index with TimeFrame.equals.
    if(iSessions.size() != s.iSessions.size()) return false;
    for(int x=0; x < iSessions.size(); x++) {
      TimeFrame tf = (TimeFrame)iSessions.get(x);
      if(x >= s.iSessions.size()) return false;
      if(!tf.equals(s.iSessions.get(x))) return false;
    }
    if(iEnterOnSessionStart != s.iEnterOnSessionStart) return false;
    if(iCloseOnSessionEnd != s.iCloseOnSessionEnd) return false;
    return true;
  }
  
  /**
   * Add a PropertyChangeListener (implemented as a weak listener).  Listeners receive
   * a property change event when a value changes through a notifying setter.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) { 
    // A null listener is ignored.
    if(l==null) return;
    // Removing then adding under the support's lock means registering the same listener twice
    // leaves a single registration.
    synchronized (getWeakSupport()) {
      getWeakSupport().removePropertyChangeListener(l);
      getWeakSupport().addPropertyChangeListener(l); 
    }
  }
  /**
   * Creates the support if needed, even when there is nothing to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) { getWeakSupport().removePropertyChangeListener(l); }
  public void removeAllPropertyChangeListeners() { getWeakSupport().removeAllListeners(); }    

  /**
   * Callers always pass this as src. The property name is the guid for per-guid setters, or a
   * fixed name such as "tradeLots".
   */
  private void notifyProperty(Object src, String propertyName, Object oldValue, Object newValue) {
    // The support is created only by the listener methods, so setters called before any of them
    // skip notification entirely.
    if(weakSupport==null) return;
    // Returns early, without firing, when Util.compare reports old and new as matching.
    if(Util.compare(oldValue, newValue)) return;
    weakSupport.firePropertyChange(new PropertyChangeEvent(src, propertyName, oldValue, newValue));
  }
  
  /**
   * Lazily creates the support with this object as the event source.
   */
  private WeakPropertyChangeSupport getWeakSupport() {
    if(weakSupport==null) {
      weakSupport = new WeakPropertyChangeSupport(this);
    }
    return weakSupport;
  }

  /**
   * Holds user inputs already resolved by setInput against the descriptor's choices.
   */
  private Map iInputs = new LinkedHashMap();
  private Map iMAMethods = new LinkedHashMap();
  private Map iBarSizes = new LinkedHashMap();
  private Map iInstruments = new LinkedHashMap();
  /**
   * Shared store for order types, TIFs, doubles, integers, longs, booleans and strings, all keyed
   * by guid, so one guid holds only one of these at a time.
   */
  private Map iValues = new LinkedHashMap();

  /**
   * LinkedHashMap keeps insertion order, which the key sets returned by the getters preserve.
   */
  private Map iPaths = new LinkedHashMap();
  private Map iMarkers = new LinkedHashMap();
  private Map iIndicators = new LinkedHashMap();
  private Map iBars = new LinkedHashMap();
  private Map iShades = new LinkedHashMap();
  private Map iGuides = new LinkedHashMap();
  private Map iFonts = new LinkedHashMap();
  private Map iColors = new LinkedHashMap();
  private Map iExitPoints = new LinkedHashMap();
  private Map iTimeFrames = new LinkedHashMap();
  private Map iPriceBars = new LinkedHashMap();

  /**
   * Null until setDescriptor is called; while null, every getter returns only stored values and
   * resolveInput leaves strings unchanged.
   */
  private SettingsDescriptor iDesc = null;

  /**
   * Sessions in the order added, each a TimeFrame, compared by position in equals.
   */
  private List iSessions = new ArrayList();
  /**
   * Read from AppConfig each time an instance is constructed. clone carries both values over
   * through super.clone, but update leaves them unchanged.
   */
  private boolean iBarUpdates = AppConfig.isStudyBarUpdates();
  private boolean iUseAccountPosition = AppConfig.isStudyUseAccountPosition();
  private boolean iAutoEntry = true;
  private boolean iEnterOnActivate = false;
  private boolean iCloseOnDeactivate = true;
  private boolean iEnterOnSessionStart = false;
  private boolean iCloseOnSessionEnd = true;
  /**
   * Defaults for a new instance: GTC time in force, one lot, both position types.
   */
  private Enums.TIF iTimeInForce = Enums.TIF.GTC;
  private int iTradeLots = 1;
  private Enums.PositionType iPositionType = Enums.PositionType.BOTH;
  /**
   * Null by default; it is only ever set through setTimeZone, update or clone.
   */
  private TimeZone iTimeZone = null;

  //NOTE: Make sure to implement equals() when adding/removing member fields.
  
  WeakPropertyChangeSupport weakSupport = null;

}
