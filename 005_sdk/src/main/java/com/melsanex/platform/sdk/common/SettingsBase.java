/*
 * Stores settings as a key-to-value map in which a missing or null entry falls back to the default
 * from an optional SettingsDescriptor. Typed getters unwrap the Info wrapper objects stored as
 * values and turn other stored forms into the requested type. Writes go through set, which avoids
 * storing defaults, or through setValue. Every write runs the clearSets hook and may fire a
 * property change event. Bulk changes (update, fromJson) skip per-key events and run notifyUpdated
 * instead, which calls onUpdated and then the Runnable listeners. toJson and fromJson round-trip
 * the map, letting descriptors encode and decode values where they can.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONUtil;
import com.melsanex.common.util.WeakPropertyChangeSupport;
import com.melsanex.platform.common.MWUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.DateTimeInfo;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import com.melsanex.platform.sdk.common.desc.GenericDesc;
import com.melsanex.platform.sdk.common.desc.LongDesc;
import app.info.LongInfo;
import com.melsanex.platform.sdk.common.OffsetInfo;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base class for all Settings objects
 */
public class SettingsBase implements Cloneable {
  /**
   * Insertion-ordered, starting at capacity 1. A value may be a raw object (Color, Enum, File,
   * ...) or an Info wrapper, so getters must handle both forms. A key that is absent or holds null
   * reads as the descriptor default.
   */
  protected Map<String, Object> values = new LinkedHashMap<>(1);
  protected SettingsDescriptor descriptor;
  /**
   * Created lazily by addPropertyChangeListener. While it is null, notifyProperty returns at once
   * and no events are built.
   */
  private WeakPropertyChangeSupport weakSupport = null;
  /**
   * Created lazily by addListener and run in registration order by notifyUpdated.
   */
  private List<Runnable> updateListeners = null;


  public SettingsBase() {}

  /**
   * onUpdated runs here after the descriptor is assigned. A subclass override therefore runs
   * before that subclass's own field initializers.
   */
  public SettingsBase(SettingsDescriptor descr) {
    descriptor = descr;
    this.onUpdated();
  }

  /**
   * Hook that runs from the constructor and at the start of every notifyUpdated. The base version
   * does nothing.
   */
  protected void onUpdated() {}

  /**
   * Only swaps the reference. Stored values are not re-resolved against the new descriptor, and no
   * listener is notified.
   */
  public void setDescriptor(SettingsDescriptor descr) {
    descriptor = descr;
  }

  public SettingsDescriptor getDescriptor() {
    return descriptor;
  }

  public PathInfo getPath(String key) {
    Object value = get(key);
    return (value instanceof PathInfo) ? (PathInfo)value : null;
  }

  public Object getInput(String key) {
    return getInput(key, null);
  }

  /**
   * Goes through get, so an unset key returns the descriptor default, passed through resolveInput.
   * defValue is used only when both the stored value and the default are null.
   */
  public Object getInput(String key, Object defValue) {
    Object value = get(key);
    if (value == null) return defValue;
    return resolveInput(key, value);
  }

  /**
   * Goes through set, so the InputInfo is compared with the default and with the current value
   * before anything is stored.
   */
  public void setInput(String key, Object value) {
    set(key, new InputInfo(value));
  }

  /**
   * Unwraps an InputInfo. If the result is a String and the key's descriptor is an InputDescriptor
   * or InputDesc, it returns the first listed input whose toString matches. For example, a stored
   * "close" returns the input object printing as "close". Non-strings, unmatched strings and keys
   * without a descriptor return the unwrapped value.
   */
  private Object resolveInput(String key, Object value) {
    if (value == null) return null;
    if (value instanceof InputInfo) value = ((InputInfo)value).getValue();
    if (descriptor != null && (value instanceof String) ) {
      SettingDescriptor sd = descriptor.getSetting(key);
      if (sd instanceof InputDescriptor) {
        InputDescriptor id = (InputDescriptor)sd;
        Object[] inputs = id.getInputs();
        if (inputs != null) {
          for (Object input : inputs) {
            if (input != null && input.toString().equals(value.toString())) {
              return input;
            }
          }
        }
      }
      else if (sd instanceof InputDesc) {
        InputDesc id = (InputDesc)sd;
        Object[] inputs = id.getInputs();
        if (inputs != null) {
          for (Object input : inputs) {
            if (input != null && input.toString().equals(value.toString())) {
              return input;
            }
          }
        }
      }
    }
    return value;
  }

  public Enums.MAMethod getMAMethod(String key) {
    return getMAMethod(key, Enums.MAMethod.SMA);
  }

  /**
   * Accepts a raw enum or an MAMethodInfo. Any other stored type returns def, just like an unset
   * key without a default.
   */
  public Enums.MAMethod getMAMethod(String key, Enums.MAMethod def) {
    Object value = get(key);
    if (value == null) return def;
    else if (value instanceof Enums.MAMethod) return (Enums.MAMethod)value;
    else if (value instanceof MAMethodInfo) return ((MAMethodInfo)value).getValue();
    return def;
  }

  /**
   * Uses setValue, not set. The wrapper is stored even when it equals the default, and an event
   * fires only if Util.compare finds a difference.
   */
  public void setMAMethod(String key, Enums.MAMethod value) {
    setValue(key, new MAMethodInfo(value));
  }

  /**
   * A BarSizeInfo whose isEnabled is false reads as null, the same as an unset key.
   */
  public BarSize getBarSize(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof BarSize) return (BarSize)value;
    else if (value instanceof BarSizeInfo) {
      BarSizeInfo bsi = (BarSizeInfo)value;
      return bsi.isEnabled() ? bsi.getValue(): null;
    }
    return null;
  }

  /**
   * Goes through set, unlike setInstrument and setMAMethod, so a value equal to the default clears
   * the entry.
   */
  public void setBarSize(String key, BarSize val) {
    set(key, new BarSizeInfo(val));
  }

  /**
   * A disabled InstrInfo reads as null, the same as an unset key.
   */
  public Instrument getInstrument(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof Instrument) return (Instrument)value;
    else if (value instanceof InstrInfo) {
      InstrInfo ii = (InstrInfo)value;
      return ii.isEnabled() ? ii.getValue(): null;
    }
    return null;
  }

  /**
   * Uses setValue directly, so the InstrInfo is stored even when it matches the default.
   */
  public void setInstrument(String key, Instrument instr) {
    setValue(key, new InstrInfo(instr));
  }

  /**
   * This getter and the ones below it return null when the stored value or default is of another
   * type.
   */
  public MarkerInfo getMarker(String key) {
    Object value = get(key);
    return (value instanceof MarkerInfo) ? (MarkerInfo)value : null;
  }

  public IndicatorInfo getIndicator(String key) {
    Object value = get(key);
    return (value instanceof IndicatorInfo) ? (IndicatorInfo)value : null;
  }

  public BarInfo getBars(String key) {
    Object value = get(key);
    return (value instanceof BarInfo) ? (BarInfo)value : null;
  }

  public PriceBarInfo getPriceBar(String key) {
    Object value = get(key);
    return (value instanceof PriceBarInfo) ? (PriceBarInfo)value : null;
  }

  public ShadeInfo getShade(String key) {
    Object value = get(key);
    return (value instanceof ShadeInfo) ? (ShadeInfo)value : null;
  }

  public GuideInfo getGuide(String key) {
    Object value = get(key);
    return (value instanceof GuideInfo) ? (GuideInfo)value : null;
  }

  public FontInfo getFont(String key) {
    Object value = get(key);
    return (value instanceof FontInfo) ? (FontInfo)value : null;
  }

  /**
   * Accepts a raw File or a FileInfo. Any other type returns null.
   */
  public File getFile(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof File) return (File)value;
    else if (value instanceof FileInfo) return ((FileInfo)value).getValue();
    return null;
  }

  public Color getColor(String key) {
    return getColor(key, null);
  }

  /**
   * A raw Color is wrapped in a new ColorInfo (with true) on each call. Changes to that object are
   * not written back into values.
   */
  public ColorInfo getColorInfo(String key) {
    Object value = get(key);
    if (value instanceof Color) {
      return new ColorInfo((Color)value, true);
    }
    else return (value instanceof ColorInfo) ? (ColorInfo)value : null;
  }

  /**
   * defValue covers both an unset key and a stored value that is neither a Color nor a ColorInfo.
   */
  public Color getColor(String key, Color defValue) {
    Object value = get(key);
    if (value == null) return defValue;
    else if (value instanceof Color) return (Color)value;
    else if (value instanceof ColorInfo) return ((ColorInfo)value).getColor();
    return defValue;
  }

  @SuppressWarnings("unchecked")
  public <T> T getEnum(String key, T def) {
    T value = getEnum(key);
    return value == null ? def : value;
  }

  /**
   * Reads values directly. If the key is unset, it uses the descriptor setting's default, and a
   * key with no setting returns null. An EnumInfo on either path is unwrapped to its value.
   */
  @SuppressWarnings("unchecked")
  public <T> T getEnum(String key) {
    Object value = values.get(key);
    if (value == null) {
      if (descriptor == null) return null;
      SettingDescriptor setting = descriptor.getSetting(key);
      if (setting != null) {
        value = setting.getDefaultValue();
        if (value instanceof EnumInfo) value = ((EnumInfo)value).getValue();
        return (T)value;
      }
      return null;
    }
    try {
      if (value instanceof EnumInfo) value = ((EnumInfo)value).getValue();
      return (T)value;
    }
    catch(Exception ex) {
      return null;
    }
  }

  /**
   * Returns stored EnumInfo objects as they are. Raw enums, stored or default, are wrapped in a
   * new EnumInfo. Anything else returns null.
   */
  public EnumInfo getEnumInfo(String key) {
    Object value = values.get(key);
    if (value == null) {
      if (descriptor == null) return null;
      SettingDescriptor setting = descriptor.getSetting(key);
      if (setting != null) {
        Object def = setting.getDefaultValue();
        if (def instanceof EnumInfo) return (EnumInfo)def;
        else if (def instanceof Enum) return new EnumInfo((Enum)def);
      }
      return null;
    }
    try {
      if (value instanceof EnumInfo) return (EnumInfo)value;
      else if (value instanceof Enum) return new EnumInfo((Enum)value);
      else return null;
    }
    catch(Exception ex) {
      return null;
    }
  }

  /**
   * A stored null counts as unset, so a key cleared by set still reads as its default. Any
   * exception, including one from the descriptor lookup, yields null.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    try {
      T value = (T)values.get(key);
      if (value != null) return value;
      if (descriptor == null) return null;
      return (T)descriptor.getDefaultValue(key);
    }
    catch(Exception ex) {
      return null;
    }
  }

  /**
   * def is used only when both the stored value and the descriptor default are null.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String key, T def) {
    T value = (T)get(key);
    if (value == null) return def;
    else return value;
  }

  /**
   * With nothing stored, oldValue becomes the default, so writing the default is a no-op at the
   * final compare. With a value stored, writing the default clears the entry. For example, with
   * default 14 and 20 stored, set 14 stores null and fires an event from 20 to null. Without a
   * setting, it is a plain compare against the stored value.
   */
  public void set(String key, Object value) {
    Object oldValue = values.get(key);
    SettingDescriptor setting = descriptor == null ? null : descriptor.getSetting(key);

    if (oldValue == null && setting != null) {
      oldValue = setting.getDefaultValue();
    }
    else if (setting != null) {  // Don't actually store the default value
      Object defValue = setting.getDefaultValue();
      if (defValue != null && Util.compare(value, defValue)) {
        setValue(key, null);
        return;
      }
    }
    if (Util.compare(value, oldValue)) return;  // If no change, don't do anything
    setValue(key, value);
  }

  /**
   * Stores unconditionally, and a null keeps the key in the map. clearSets runs before listeners
   * hear of the change. Update listeners are not run here.
   */
  public void setValue(String key, Object value) {
    Object oldValue = values.get(key);
    values.put(key, value);
    clearSets();
    notifyProperty(this, key, oldValue, value);
  }

  /** The keys of the values that are set, in the order they were first set. */
  public java.util.Set<String> getKeys() { return values.keySet(); }

  /**
   * Returns the raw stored or default object without unwrapping. Unlike get, it asks the
   * SettingDescriptor for the default and does not catch exceptions.
   */
  public Object getValue(String key) {
    Object value = values.get(key);
    if (value == null) {
      if (descriptor == null) return null;
      SettingDescriptor setting = descriptor.getSetting(key);
      return setting != null ? setting.getDefaultValue() : value;
    }
    return value;
  }

  public Double getDouble(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof DoubleInfo) return ((DoubleInfo)value).getValue();
    else if (value instanceof settings.DoubleValueInfo) return ((settings.DoubleValueInfo)value).getValue();
    return Util.toDouble(value);
  }

  /**
   * Accepts a FontInfo, a settings.FontSetting or a raw TextStyle. Other types return null.
   */
  public TextStyle getTextStyle(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof FontInfo) {
      return ((FontInfo)value).getValue();
    }
    else if (value instanceof settings.FontSetting) return ((settings.FontSetting)value).getTextStyle();
    return (value instanceof TextStyle) ? (TextStyle)value : null;
  }

  /**
   * Accepts an OffsetInfo or a raw Point2D. Other types return null.
   */
  public Point2D getPoint2D(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof OffsetInfo) return ((OffsetInfo)value).getValue();
    return (value instanceof Point2D) ? (Point2D)value : null;
  }

  public double getDouble(String key, double def) {
    Double d = getDouble(key);
    return d == null ? def : d;
  }

  public void setDouble(String key, Double value) {
    setValue(key, new DoubleInfo(value));
  }

  /**
   * A DoubleInfo is rounded with Math.round, so 2.5 gives 3 and -2.5 gives -2. The other wrapper
   * supplies its own int, and other types go through Util.toInt.
   */
  public Integer getInteger(String key) {
    Object value = get(key);
    if (value == null) return null;
    else if (value instanceof DoubleInfo) {
      DoubleInfo doubleInfo = (DoubleInfo)value;
      return (int)Math.round(doubleInfo.getValue());
    }
    else if (value instanceof settings.DoubleValueInfo) return ((settings.DoubleValueInfo)value).getIntValue();
    else return Util.toInt(value);
  }

  public int getInteger(String key, int def) {
    Integer i = getInteger(key);
    return i == null ? def : i;
  }

  /**
   * Returns 0 when getInteger finds nothing.
   */
  public int getInt(String key) {
    return getInt(key, 0);
  }

  public int getInt(String key, int def) {
    Integer i = getInteger(key);
    return i == null ? def : i;
  }

  /**
   * Reads values directly and uses defaults only from DateTimeDescriptor or LongDesc. For any
   * other descriptor type, an unset key returns null. The casts through Object let the LongDesc
   * test compile even though LongDesc is not declared as a SettingDescriptor subtype.
   */
  public Long getLong(String key) {
    Object value = values.get(key);
    if (descriptor != null && value == null) {
      SettingDescriptor setting = descriptor.getSetting(key);
      if (setting instanceof DateTimeDescriptor) return ((DateTimeDescriptor)setting).getDefaultValue();
      else if ((Object)setting instanceof LongDesc) {
        LongInfo li = (LongInfo)((LongDesc)(Object)setting).getDefaultValue();
        return li.getValue();
      }
    }
    if (value instanceof DateTimeInfo) return ((DateTimeInfo)value).getValue();
    else if (value instanceof LongInfo) return ((LongInfo)value).getValue();
    else return value == null ? null : Util.toLong(value);
  }

  /**
   * Returns false when neither a stored value nor a default exists.
   */
  public boolean is(String key) {
    return is(key, false);
  }

  /**
   * Only reports whether the descriptor knows the key. Stored values are not consulted.
   */
  public boolean has(String key) {
    if (descriptor == null) return false;
    return descriptor.getSetting(key) != null;
  }

  /**
   * For a BaseInfo, such as a ColorInfo or InstrInfo, the result is its enabled flag, not its
   * contents. Other values go through Util.toBoolean.
   */
  public boolean is(String key, boolean def) {
    Object value = values.get(key);
    if (descriptor != null && value == null) {
      SettingDescriptor setting = descriptor.getSetting(key);
      if (setting != null) value = setting.getDefaultValue();
    }
    if (value == null) return def;
    else if (value instanceof BaseInfo) return ((BaseInfo)value).isEnabled();
    else return Util.toBoolean(value);
  }

  /**
   * For an unset key, a DiscreteDescriptor or StringDescriptor gives its typed default directly.
   * Other settings convert their default with Util.toString.
   */
  public String getString(String key) {
    Object value = values.get(key);
    if (descriptor != null && value == null) {
      SettingDescriptor setting = descriptor.getSetting(key);
      if (setting != null) {
        if (setting instanceof DiscreteDescriptor) {
          return ((DiscreteDescriptor)setting).getDefaultValue();
        }
        else if (setting instanceof StringDescriptor) {
          return ((StringDescriptor)setting).getDefaultValue();
        }
        else {
          return Util.toString(setting.getDefaultValue());
        }
      }
    }
    if (value == null) return null;
    else if (value instanceof StringInfo) return ((StringInfo)value).getValue();
    else return Util.toString(value);
  }

  /**
   * Unlike getString(key), it never consults descriptor defaults. def is returned for an unset
   * key, a stored null, or a StringInfo holding null.
   */
  public String getString(String key, String def) {
    Object value = values.get(key);
    if (value == null) return def;
    else if (value instanceof StringInfo) value = ((StringInfo)value).getValue();
    if (value == null) return def;
    return Util.toString(value);
  }

  /**
   * Replaces the map with a copy of the other object's values. The descriptor and listeners are
   * left unchanged. No per-key property events fire, only clearSets and notifyUpdated.
   */
  public void update(SettingsBase copy) {
    values = Util.copy(copy.values);
    clearSets();
    this.notifyUpdated();
  }

  /**
   * super.clone is shallow, so the descriptor, the listener holders and notifyUpdates are shared
   * with the original. Only values gets its own copy.
   */
  public SettingsBase clone() {
    try {
      SettingsBase copy = (SettingsBase)super.clone();
      copy.values = Util.copy(values);
      return copy;
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Equality considers only the values maps. The descriptors are ignored, so a null entry and an
   * absent key may differ under Util.compare.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (o instanceof SettingsBase) {
      SettingsBase other = (SettingsBase)o;
      return (Util.compare(values, other.values));
    }
    return false;
  }

  /**
   * Removing before adding keeps a listener registered at most once. Registration is synchronized
   * on the support object.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (l == null) return;
    if (weakSupport == null) weakSupport = new WeakPropertyChangeSupport(this);
    synchronized (weakSupport) {
      weakSupport.removePropertyChangeListener(l); // make sure it's not already added
      weakSupport.addPropertyChangeListener(l);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (weakSupport == null || l == null) return;
    weakSupport.removePropertyChangeListener(l);
  }

  public void removeAllPropertyChangeListeners() {
    if (weakSupport == null) return;
    weakSupport.removeAllListeners();
  }

  /**
   * The remove-then-add sequence keeps each Runnable in the list at most once.
   */
  public void addListener(Runnable listener) {
    if (updateListeners == null) updateListeners = new ArrayList<>();
    updateListeners.remove(listener);  // Ensure it isn't already added
    updateListeners.add(listener);
  }

  public void removeListener(Runnable listener) {
    if (updateListeners == null) return;
    updateListeners.remove(listener);
  }

  /**
   * Kept as a field so that each notifyUpdatedLater call passes the same Runnable instance to
   * Globals.postAndReplace.
   */
  Runnable notifyUpdates = () -> notifyUpdated();


  /** Will notify any listeners that some update has happened. The update could have affected 1 or more setting, so
   * this update is not specific. */
  public void notifyUpdatedLater() {
    Globals.postAndReplace(notifyUpdates, 100);
  }

  /**
   * onUpdated always runs first, even when no update listeners are registered.
   */
  public final void notifyUpdated() {
    onUpdated();
    if (updateListeners == null) return;
    for (Runnable listener : updateListeners) {
      listener.run();
    }
  }

  /**
   * Clearing first means keys missing from json revert to their defaults. Known keys are decoded
   * by their descriptor. The listed bookkeeping keys are dropped silently, and other unknown keys
   * are stored raw with a warning. Only notifyUpdated is called, so no property change events
   * fire.
   */
  @SuppressWarnings("unchecked")
  public void fromJson(Map<String, Object> json) {
    values.clear();
    if (json != null) {
      for (Map.Entry<String, Object> entry : json.entrySet()) {
        String key = entry.getKey();
        Object jsonValue = entry.getValue();
        SettingDescriptor setting = descriptor == null ? null : descriptor.getSetting(key);
        if (setting != null) {
          // Descriptors get to resolve the json representation
          Object value = setting.fromJson(jsonValue);
          values.put(key, value);
        }
        else if (!Util.in(key, "id", "version", "orderExpiry", "_s_", "v")) {  // Anything in this list is some sort of expected/valid case
          Util.log.warning("SettingsBase::fromJson() missing descriptor: " + key + " " + jsonValue);
          values.put(key, jsonValue);   // For the unknown cases, just render the values as-is
        }
      }
    }
    clearSets();
    notifyUpdated();
  }

  /** Returns the json string representation of this object */
  @SuppressWarnings("unchecked")
  public String toJsonStr() {
    return JSONUtil.encode(toJson());
  }

  /** Returns a json representation of this object */
  @SuppressWarnings("unchecked")
  public Map<String, Object> toJson() {
    Map<String, Object> json = new HashMap<>();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      Object value = entry.getValue();
      if (value == null) continue;
      String key = entry.getKey();
      SettingDescriptor setting = descriptor == null ? null : descriptor.getSetting(key);
      if (setting != null && Util.compare(value, setting.getDefaultValue())) { // If setting has same value as the default, don't persist anything
        continue;
      }
      else if (setting instanceof InputDescriptor && value instanceof InputInfo && Util.compare(((InputInfo)value).getValue(), setting.getDefaultValue())) {
        continue;  // Same thing as above but for Inputs
      }

      // Here's where we delegate logic to the setting descriptor (if available)
      if (setting != null && (Object)setting instanceof GenericDesc) {
        Object jsonValue = ((GenericDesc)(Object)setting).toJson(value);
        json.put(key, jsonValue);
      }
      // The common cases (Strings, Numbers, and Booleans)
      else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
        json.put(key, value);
      }
      // Info values are serialized relative to the descriptor's default when it is also an info object
      else if (value instanceof BaseInfo) {
        BaseInfo bi = (BaseInfo)value;
        // For example, when the default is a ColorInfo, the stored ColorInfo is encoded against
        // that default.
        if (setting != null && setting.getDefaultValue() instanceof BaseInfo) {
          json.put(key, bi.toJson( (BaseInfo)setting.getDefaultValue()) );
        }
        else {
          json.put(key, bi.toJson());
        }
      }
      else if (value instanceof Coordinate) {
        json.put(key, ((Coordinate)value).toJson());
      }
      else if (value instanceof BarSize) {
        json.put(key, ((BarSize)value).getKey());
      }
      else if (value instanceof ValueSource) {
        json.put(key, ((ValueSource)value).buildKey());
      }
      else if (value instanceof Ticker) {
        json.put(key, ((Ticker)value).getKey());
      }
      else if (value instanceof Enum) {
        Enum e = (Enum)value;
        json.put(key, MWUtil.name(e.getClass(), e)); // Use the MWUtil.name() function
      }
      else if (value instanceof File) {
        json.put(key, ((File)value).getAbsolutePath());
      }
      else if (value instanceof SettingsBase) {
        json.put(key, ((SettingsBase)value).toJson());
      }
      else if (value instanceof TimeZone) {
        json.put(key, ((TimeZone)value).getID());
      }
      else if (value instanceof List) {
        // Only SettingsBase and BaseInfo items are encoded. Others are logged and left out, so the
        // JSON list can be shorter than the stored list.
        List list = (List)value;
        List jsonList = new ArrayList<>();
        for (Object item : list) {
          if (item instanceof SettingsBase) {
            jsonList.add(((SettingsBase)item).toJson());
          }
          else if (item instanceof BaseInfo) {
            jsonList.add(((BaseInfo)item).toJson());
          }
          else {
            Util.log.warning("SettingsBase::toJson() unhandled case (1): " + key + " " + item + " " + setting);
          }
        }
        json.put(key, jsonList);
      }
      else {
        // This could be a problem - implies we should add a fromJson/toJson() definition for the setting.
        Util.log.warning("SettingsBase::toJson() unhandled case (2): " + key + " " + value + " " + setting);
      }
    }
    return json;
  }

  /**
   * Hook that runs after every setValue, update and fromJson, before any listener is told. The
   * base version does nothing.
   */
  protected void clearSets() {}

  /**
   * Equal old and new values, as judged by Util.compare, fire no event. This includes writing the
   * same value again through setValue.
   */
  protected void notifyProperty(Object source, String prop, Object oldValue, Object newValue) {
    if (weakSupport == null) return;
    if (Util.compare(oldValue, newValue)) return; // If the oldValue and newValue are the same/equal, don't fire the property change event.
    weakSupport.firePropertyChange(new PropertyChangeEvent(source, prop, oldValue, newValue));
  }
}
