/*
 * Holds named settings in a map, falling back to a SettingsDescriptor's defaults for any setting
 * that is absent. Typed getters unwrap the various Info wrapper objects into plain values, and
 * setters write back to the map. Single writes go set, then setValue, then the clearSets hook,
 * then notifyProperty, which fires PropertyChangeEvents to weakly held listeners. Bulk loads
 * through update and fromJson replace the whole map, run clearSets, then notifyUpdated, which
 * calls the onUpdated hook before any Runnable listeners. toJson writes the map back out, leaving
 * out values that equal their defaults.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ObjectUtils;
import com.melsanex.common.util.WeakPropertyChangeSupport;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.EnumUtils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.graph.GraphType;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import ci.Debug;
import v.DoubleInfo;
import v.EnumInfo;
import v.JsonDescriptor;
import v.LegacyDateDescriptor;
import v.LongInfo;
import v.DateInfo;
import v.Point2DInfo;
import v.TextStyleInfo;

public class SettingsBase implements Cloneable {
  /**
   * Stored values by setting name, in insertion order. A missing key or a null value lets get and
   * the descriptor-aware getters fall back to the default. update and clone replace the map, and
   * fromJson clears it.
   */
  protected Map values = new LinkedHashMap(1);
  /**
   * Supplies setting descriptors and default values. It may be null, in which case getters return
   * their own fallbacks and fromJson keeps every non-bookkeeping key raw.
   */
  protected SettingsDescriptor descriptor;
  /**
   * Created lazily by the first addPropertyChangeListener; until then notifyProperty does nothing.
   */
  private WeakPropertyChangeSupport weakSupport = null;
  /**
   * Runnables run by notifyUpdated. The list is created lazily by addListener, which keeps each
   * listener in it at most once.
   */
  private List updateListeners = null;

  public SettingsBase() {
  }

  /**
   * Runs the onUpdated hook once, while values is still the empty map from the field initializer.
   */
  public SettingsBase(SettingsDescriptor descriptor) {
    this.descriptor = descriptor;
    onUpdated();
  }

  /**
   * Hook run by the descriptor constructor and at the start of every notifyUpdated; empty here.
   */
  protected void onUpdated() {
  }

  /**
   * Only swaps the reference: stored values are not re-checked and no listener is notified.
   */
  public void setDescriptor(SettingsDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public SettingsDescriptor getDescriptor() {
    return descriptor;
  }

  public PathInfo getPath(String name) {
    Object path = get(name);
    return path instanceof PathInfo ? (PathInfo) path : null;
  }

  public Object getInput(String name) {
    return getInput(name, null);
  }

  /**
   * defaultValue is returned only when neither a stored value nor a descriptor default exists;
   * anything else passes through resolveInput.
   */
  public Object getInput(String name, Object defaultValue) {
    Object input = get(name);
    if (input == null) return defaultValue;
    else return resolveInput(name, input);
  }

  /**
   * Goes through set, so a value equal to the descriptor default is either not stored at all or
   * replaces the stored entry with null.
   */
  public void setInput(String name, Object input) {
    set(name, new InputInfo(input));
  }

  /**
   * Turns a string back into one of the descriptor's declared input objects by comparing toString
   * forms, after unwrapping any InputInfo first. For example, a stored "X" returns the declared
   * input whose toString is "X". Non-strings, unmatched strings and settings without a descriptor
   * come back unchanged.
   */
  private Object resolveInput(String name, Object input) {
    if (input == null) return null;
    else if (input instanceof InputInfo) input = ((InputInfo) input).getValue();
    if (descriptor == null || !(input instanceof String)) return input;
    SettingDescriptor sd = descriptor.getSetting(name);
    if (sd instanceof InputDescriptor) {
      InputDescriptor id = (InputDescriptor) sd;
      if (id.getInputs() != null) {
        Object[] inputs = id.getInputs();
        // The first match wins, and null entries in the inputs array are skipped.
        for (Object i : inputs)
          if (i != null && i.toString().equals(input.toString()))
            return i;
      }
    } else if (sd instanceof InputDesc) {
      InputDesc id = (InputDesc) sd;
      if (id.getInputs() != null) {
        Object[] inputs = id.getInputs();
        for (Object i : inputs)
          if (i != null && i.toString().equals(input.toString()))
            return i;
      }
    }
    return input;
  }

  public Enums.MAMethod getMAMethod(String name) {
    // SMA is the fallback both when the value is absent and when it has an unrecognised type.
    return getMAMethod(name, Enums.MAMethod.SMA);
  }

  public Enums.MAMethod getMAMethod(String name, Enums.MAMethod defaultValue) {
    Object method = get(name);
    if (method == null) return defaultValue;
    else if (method instanceof Enums.MAMethod) return (Enums.MAMethod) method;
    else if (method instanceof MAMethodInfo) return ((MAMethodInfo) method).getValue();
    else return defaultValue;
  }

  public void setMAMethod(String name, Enums.MAMethod method) {
    // Calls setValue directly, skipping set's comparison with the default. Listeners still hear of
    // the change only when old and new differ by ObjectUtils.equal.
    setValue(name, new MAMethodInfo(method));
  }

  public BarSize getBarSize(String name) {
    Object barSize = get(name);
    if (barSize == null) return null;
    else if (barSize instanceof BarSize) return (BarSize) barSize;
    else if (barSize instanceof BarSizeInfo) {
      BarSizeInfo bsi = (BarSizeInfo) barSize;
      // A disabled wrapper reads as null, the same as an absent value.
      return bsi.isEnabled() ? bsi.getValue() : null;
    } else return null;
  }

  /**
   * Goes through set, unlike setInstrument and setMAMethod, so writing a value equal to the
   * default is dropped.
   */
  public void setBarSize(String name, BarSize barSize) {
    set(name, new BarSizeInfo(barSize));
  }

  public Instrument getInstrument(String name) {
    Object instr = get(name);
    if (instr == null) return null;
    else if (instr instanceof Instrument) return (Instrument) instr;
    else if (instr instanceof InstrInfo) {
      InstrInfo ii = (InstrInfo) instr;
      // A disabled InstrInfo reads as null.
      return ii.isEnabled() ? ii.getValue() : null;
    } else return null;
  }

  public void setInstrument(String name, Instrument instrument) {
    // Bypasses set's comparison with the default, like setMAMethod.
    setValue(name, new InstrInfo(instrument));
  }

  public MarkerInfo getMarker(String name) {
    Object info = get(name);
    return info instanceof MarkerInfo ? (MarkerInfo) info : null;
  }

  public IndicatorInfo getIndicator(String name) {
    Object info = get(name);
    return info instanceof IndicatorInfo ? (IndicatorInfo) info : null;
  }

  public BarInfo getBars(String name) {
    Object info = get(name);
    return info instanceof BarInfo ? (BarInfo) info : null;
  }

  public PriceBarInfo getPriceBar(String name) {
    Object info = get(name);
    return info instanceof PriceBarInfo ? (PriceBarInfo) info : null;
  }

  public ShadeInfo getShade(String name) {
    Object info = get(name);
    return info instanceof ShadeInfo ? (ShadeInfo) info : null;
  }

  public GuideInfo getGuide(String name) {
    Object info = get(name);
    return info instanceof GuideInfo ? (GuideInfo) info : null;
  }

  public FontInfo getFont(String name) {
    Object info = get(name);
    return info instanceof FontInfo ? (FontInfo) info : null;
  }

  public File getFile(String name) {
    // Accepts a plain File or a FileInfo wrapper; any other type reads as null.
    Object name2 = get(name);
    if (name2 == null) return null;
    else if (name2 instanceof File) return (File) name2;
    else if (name2 instanceof FileInfo) return ((FileInfo) name2).getValue();
    else return null;
  }

  public Color getColor(String name) {
    return getColor(name, null);
  }

  public ColorInfo getColorInfo(String name) {
    Object key = get(name);
    // A bare Color is wrapped in a new ColorInfo with the flag true on each call. That wrapper is
    // never put into values, so changes made to it are not stored.
    if (key instanceof Color) return new ColorInfo((Color) key, true);
    return key instanceof ColorInfo ? (ColorInfo) key : null;
  }

  /**
   * Absent values and unrecognised types both yield defaultColor.
   */
  public Color getColor(String key, Color defaultColor) {
    Object plotColor = get(key);
    if (plotColor == null) return defaultColor;
    if (plotColor instanceof Color) return (Color) plotColor;
    if (plotColor instanceof ColorInfo) return ((ColorInfo) plotColor).getColor();
    return defaultColor;
  }

  public Object getEnum(String name, Object defaultValue) {
    Object val = getEnum(name);
    return val == null ? defaultValue : val;
  }

  /**
   * Reads values directly instead of calling get, then falls back to the setting descriptor's
   * default. An EnumInfo found at either level is replaced by the result of its a().
   */
  public Object getEnum(String name) {
    Object ev = values.get(name);
    if (ev == null) {
      if (descriptor == null) return null;
      SettingDescriptor vd = descriptor.getSetting(name);
      if (vd != null) {
        Object val = vd.getDefaultValue();
        if (val instanceof EnumInfo) val = ((EnumInfo) val).a();
        return val;
      }
      return null;
    }
    // An exception thrown from a() yields null instead of propagating.
    try {
      if (ev instanceof EnumInfo) ev = ((EnumInfo) ev).a();
      return ev;
    } catch (Exception exc) {
      return null;
    }
  }

  /**
   * Mirrors getEnum but returns a wrapper. A bare Enum, whether stored or the default, is wrapped
   * in a new EnumInfo, and any other type gives null.
   */
  public EnumInfo getEnumInfo(String name) {
    Object ev = values.get(name);
    if (ev == null) {
      if (descriptor == null) return null;
      SettingDescriptor vd = descriptor.getSetting(name);
      if (vd != null) {
        Object val = vd.getDefaultValue();
        if (val instanceof EnumInfo) return (EnumInfo) val;
        else if (val instanceof Enum) return new EnumInfo((Enum) val);
        return null;
      }
      return null;
    }
    try {
      if (ev instanceof EnumInfo) return (EnumInfo) ev;
      return ev instanceof Enum ? new EnumInfo((Enum) ev) : null;
    } catch (Exception exc) {
      return null;
    }
  }

  /**
   * Central lookup behind most typed getters. A stored non-null value wins; otherwise
   * descriptor.getDefaultValue(name) is used. Any exception during the lookup yields null.
   */
  public Object get(String name) {
    try {
      Object info = values.get(name);
      if (info != null) return info;
      if (descriptor == null) return null;
      return descriptor.getDefaultValue(name);
    } catch (Exception exc) {
      return null;
    }
  }

  public Object get(String name, Object defaultValue) {
    Object o = get(name);
    return o == null ? defaultValue : o;
  }

  /**
   * Skips redundant writes. With nothing stored, the descriptor default stands in as the old
   * value, so writing the default stores nothing. With a value stored, writing the default stores
   * null, so reads fall back to the default. Example: default 14, stored 20, set 14 calls
   * setValue(name, null), notifying a change from 20 to null.
   */
  public void set(String name, Object value) {
    Object oldValue = values.get(name);
    SettingDescriptor vd = descriptor == null ? null : descriptor.getSetting(name);
    if (oldValue == null && vd != null) oldValue = vd.getDefaultValue();
    else if (vd != null && vd.getDefaultValue() != null && ObjectUtils.equal(value, vd.getDefaultValue())) {
      setValue(name, null);
      return;
    }
    // An equal value causes neither a write nor a notification.
    if (ObjectUtils.equal(value, oldValue)) return;
    setValue(name, value);
  }

  /**
   * Writes unconditionally, including null or default-equal values. clearSets runs before
   * listeners are notified, so anything a subclass resets there is already reset when they run.
   */
  public void setValue(String name, Object value) {
    Object oldValue = values.get(name);
    values.put(name, value);
    clearSets();
    notifyProperty(this, name, oldValue, value);
  }

  /**
   * Like get, but takes the default from the SettingDescriptor instead of
   * descriptor.getDefaultValue(name), and does not catch exceptions.
   */
  public Object getValue(String name) {
    Object value = values.get(name);
    if (value == null) {
      if (descriptor == null) return null;
      SettingDescriptor vd = descriptor.getSetting(name);
      return vd != null ? vd.getDefaultValue() : null;
    }
    return value;
  }

  public Double getDouble(String key) {
    Object nbr = get(key);
    if (nbr == null) return null;
    else if (nbr instanceof DoubleInfo) return ((DoubleInfo) nbr).a();
    else return ObjectUtils.toDouble(nbr);
  }

  public TextStyle getTextStyle(String key) {
    Object ts = get(key);
    if (ts == null) return null;
    else if (ts instanceof TextStyleInfo) return ((TextStyleInfo) ts).a();
    else return ts instanceof TextStyle ? (TextStyle) ts : null;
  }

  public Point2D getPoint2D(String key) {
    Object nbr = get(key);
    if (nbr == null) return null;
    else if (nbr instanceof Point2DInfo) return ((Point2DInfo) nbr).a();
    else return nbr instanceof Point2D ? (Point2D) nbr : null;
  }

  public double getDouble(String key, double defaultValue) {
    Double nbr = getDouble(key);
    return (nbr == null) ? defaultValue : nbr;
  }

  public void setDouble(String key, Double d) {
    setValue(key, new DoubleInfo(d));
  }

  /**
   * DoubleInfo values go through Math.round and are narrowed to int, so 2.5 becomes 3 and -2.5
   * becomes -2.
   */
  public Integer getInteger(String key) {
    Object nbr = get(key);
    if (nbr == null) return null;
    else if (nbr instanceof DoubleInfo) return (int) Math.round(((DoubleInfo) nbr).a());
    else return ObjectUtils.toInteger(nbr);
  }

  public int getInteger(String key, int defaultValue) {
    Integer nbr = getInteger(key);
    return (nbr == null) ? defaultValue : nbr;
  }

  /**
   * An absent value reads as 0.
   */
  public int getInt(String key) {
    return getInt(key, 0);
  }

  public int getInt(String key, int defaultValue) {
    Integer nbr = getInteger(key);
    return (nbr == null) ? defaultValue : nbr;
  }

  /**
   * The only defaults consulted come from DateTimeDescriptor or LegacyDateDescriptor. For any
   * other descriptor, an absent value returns null.
   */
  public Long getLong(String key) {
    Object nbr = values.get(key);
    if (descriptor != null && nbr == null) {
      SettingDescriptor vd = descriptor.getSetting(key);
      if (vd instanceof DateTimeDescriptor) return ((DateTimeDescriptor) vd).getDefaultValue();
      else if ((Object) vd instanceof LegacyDateDescriptor) return ((DateInfo) ((LegacyDateDescriptor) (Object) vd).getDefaultValue()).a();
    }
    if (nbr instanceof LongInfo) return ((LongInfo) nbr).a();
    else if (nbr instanceof DateInfo) return ((DateInfo) nbr).a();
    // Any remaining type is converted with ObjectUtils.toLong.
    return nbr == null ? null : Long.valueOf(ObjectUtils.toLong(nbr));
  }

  public boolean is(String key) {
    return is(key, false);
  }

  /**
   * True when the descriptor declares the setting, whether or not a value is stored.
   */
  public boolean has(String key) {
    if (descriptor == null) return false;
    return descriptor.getSetting(key) != null;
  }

  /**
   * A BaseInfo, stored or default, answers with its enabled flag; any other value goes through
   * ObjectUtils.toBoolean.
   */
  public boolean is(String key, boolean defaultValue) {
    Object b = values.get(key);
    if (descriptor != null && b == null) {
      SettingDescriptor vd = descriptor.getSetting(key);
      if (vd != null) b = vd.getDefaultValue();
    }
    if (b == null) return defaultValue;
    else if (b instanceof BaseInfo) return ((BaseInfo) b).isEnabled();
    return ObjectUtils.toBoolean(b);
  }

  /**
   * Discrete and string descriptors return their default directly; the default of any other
   * descriptor is converted with ObjectUtils.toStr.
   */
  public String getString(String key) {
    Object str = values.get(key);
    if (descriptor != null && str == null) {
      SettingDescriptor vd = descriptor.getSetting(key);
      if (vd != null) {
        if (vd instanceof DiscreteDescriptor) return ((DiscreteDescriptor) vd).getDefaultValue();
        else if (vd instanceof StringDescriptor) return ((StringDescriptor) vd).getDefaultValue();
        else return ObjectUtils.toStr(vd.getDefaultValue());
      }
    }
    if (str == null) return null;
    if (str instanceof StringInfo) return ((StringInfo) str).getValue();
    return ObjectUtils.toStr(str);
  }

  /**
   * Unlike getString(key), never looks at the descriptor default. It returns defaultValue when
   * nothing is stored or when a StringInfo holds null.
   */
  public String getString(String key, String defaultValue) {
    Object str = values.get(key);
    if (str == null) return defaultValue;
    if (str instanceof StringInfo) str = ((StringInfo) str).getValue();
    return str == null ? defaultValue : ObjectUtils.toStr(str);
  }

  /**
   * Replaces values with ObjectUtils.copyMap of b's map but keeps this descriptor and these
   * listeners. It fires notifyUpdated rather than per-property events.
   */
  public void update(SettingsBase b) {
    values = ObjectUtils.copyMap(b.values);
    clearSets();
    notifyUpdated();
  }

  /**
   * super.clone copies field references, so the clone shares the descriptor, weakSupport and
   * updateListeners; only values is replaced with ObjectUtils.copyMap.
   */
  public SettingsBase clone() {
    try {
      SettingsBase out = (SettingsBase) super.clone();
      out.values = ObjectUtils.copyMap(this.values);
      return out;
    } catch (Exception exc) {
      // On failure the stack trace is printed and null is returned.
      exc.printStackTrace();
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    else if (obj == this) return true;
    if (obj instanceof SettingsBase) {
      SettingsBase b = (SettingsBase) obj;
      return ObjectUtils.equalMaps(values, b.values);
    }
    return false;
  }

  /**
   * An already-registered listener is removed before being added, so each one is registered once.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (l == null) return;
    if (weakSupport == null) weakSupport = new WeakPropertyChangeSupport(this);
    synchronized (weakSupport) {
      weakSupport.removeListener(l);
      weakSupport.addListener(l);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (weakSupport == null || l == null) return;
    weakSupport.removeListener(l);
  }

  public void removeAllPropertyChangeListeners() {
    if (weakSupport == null) return;
    weakSupport.removeAll();
  }

  /**
   * Removing before adding keeps a single entry and moves that listener to the end of the run
   * order.
   */
  public void addListener(Runnable l) {
    if (updateListeners == null) updateListeners = new ArrayList();
    updateListeners.remove(l);
    updateListeners.add(l);
  }

  public void removeListener(Runnable l) {
    if (updateListeners == null) return;
    updateListeners.remove(l);
  }

  /**
   * One shared task object, so every notifyUpdatedLater call schedules the same Runnable.
   */
  Runnable notifyUpdates = () -> notifyUpdated();

  /**
   * Passes notifyUpdated to TaskScheduler.schedule with 100 as the delay argument.
   */
  public void notifyUpdatedLater() {
    TaskScheduler.schedule(notifyUpdates, 100);
  }

  /**
   * Final, so the order is fixed: the onUpdated hook runs first, then each update listener in list
   * order on the calling thread.
   */
  public final void notifyUpdated() {
    onUpdated();
    if (updateListeners == null) return;
    Iterator it = updateListeners.iterator();
    while (it.hasNext())
      ((Runnable) it.next()).run();
  }

  /**
   * Rebuilds values from a parsed JSON map. Keys with a descriptor go through that setting's
   * fromJson; unknown keys are kept raw, while the listed bookkeeping keys are dropped. A null map
   * leaves the settings empty. Listeners get notifyUpdated, not property events.
   */
  public void fromJson(Map obj) {
    values.clear();
    if (obj != null) {
      for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>) obj.entrySet()) {
        String name = e.getKey();
        Object value = e.getValue();
        SettingDescriptor sd = this.descriptor == null ? null : this.descriptor.getSetting(name);
        if (sd != null) values.put(name, sd.fromJson(value));
        else if (!ObjectUtils.contains(name, "id", "version", "orderExpiry", "_s_", "v")) {
          // unknown keys are kept as raw values; they are only reported in debug mode
          if (Debug.isEnabled()) {
            ObjectUtils.log.warning("SettingsBase::fromJson() missing descriptor: " + name + " " + value);
          }
          values.put(name, value);
        }
      }
    }
    clearSets();
    notifyUpdated();
  }

  public String toJsonStr() {
    return JsonUtils.toJsonString(toJson());
  }

  /**
   * Writes only non-null values that differ from their defaults, choosing the output form by
   * descriptor first and then by value type. For example, a BarSize becomes its getKey() string, a
   * TimeZone its ID, and a nested SettingsBase its own toJson map.
   */
  public Map toJson() {
    HashMap out = new HashMap();
    for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
      Object val = entry.getValue();
      if (val == null) continue;
      String name = (String) entry.getKey();
      SettingDescriptor sd = this.descriptor == null ? null : this.descriptor.getSetting(name);
      if (sd != null && ObjectUtils.equal(val, sd.getDefaultValue())) continue; // dont include settings which match the default value
      // Also skips an InputInfo whose inner value equals a raw default, which the wrapper-level
      // comparison above does not catch.
      if (sd instanceof InputDescriptor && val instanceof InputInfo && ObjectUtils.equal(((InputInfo) val).getValue(), sd.getDefaultValue())) continue;
      // The descriptor's a(val) result is written, and the type-based branches below are skipped.
      if ((Object) sd instanceof JsonDescriptor) {
        out.put(name, ((JsonDescriptor) (Object) sd).a(val));
        continue;
      }
      if (val instanceof Number || val instanceof Boolean || val instanceof String) out.put(name, val);
      else if (val instanceof BaseInfo) {
        // A BaseInfo is written relative to the descriptor's default when that default is also a
        // BaseInfo.
        if (sd != null && sd.getDefaultValue() instanceof BaseInfo) out.put(name, ((BaseInfo) val).toJson((BaseInfo) sd.getDefaultValue()));
        else out.put(name, ((BaseInfo) val).toJson());
      } else if (val instanceof Coordinate) out.put(name, ((Coordinate) val).toJson());
      else if (val instanceof BarSize) out.put(name, ((BarSize) val).getKey());
      else if (val instanceof GraphType) out.put(name, ((GraphType) val).getKey());
      else if (val instanceof Ticker) out.put(name, ((Ticker) val).getKey());
      else if (val instanceof Enum) out.put(name, EnumUtils.getKey(val.getClass(), (Enum<?>) val));
      else if (val instanceof File) out.put(name, ((File) val).getAbsolutePath());
      else if (val instanceof SettingsBase) out.put(name, ((SettingsBase) val).toJson());
      else if (val instanceof TimeZone) out.put(name, ((TimeZone) val).getID());
      else if (val instanceof List && !((List) val).isEmpty()) {
        // SettingsBase and BaseInfo elements are converted, and any other element is logged and
        // left out. An empty list falls through to the final unhandled branch and is logged
        // instead of written.
        ArrayList list = new ArrayList();
        for (Object o : (List) val) {
          if (o instanceof SettingsBase) list.add(((SettingsBase) o).toJson());
          else if (o instanceof BaseInfo) list.add(((BaseInfo) o).toJson());
          else ObjectUtils.log.warning("SettingsBase::toJson() unhandled case (1): " + name + " " + o + " " + sd);
        }
        out.put(name, list);
      } else ObjectUtils.log.warning("SettingsBase::toJson() unhandled case (2): " + name + " " + val + " " + sd);
    }
    return out;
  }

  /**
   * Hook run after setValue, update and fromJson, before any notification; empty here.
   */
  protected void clearSets() {
  }

  /**
   * Fires only when a listener was ever added and the old and new values differ by
   * ObjectUtils.equal.
   */
  protected void notifyProperty(Object source, String key, Object oldValue, Object newValue) {
    if (weakSupport == null || ObjectUtils.equal(oldValue, newValue)) return;
    weakSupport.firePropertyChange(new PropertyChangeEvent(source, key, oldValue, newValue));
  }
}
