package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCombination;

import org.json.JSONObject;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.analysis.LineStyle;
import app.analysis.MarkerSettings;
import app.chart.bars.TextStyle2;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Settings implements Identifiable, JSONSerializable, MWJsonUtil, Observable, PropertyBean {
	public void destroy() {
		settings.clear();
		listenerMap = null;
		listeners = null;
		if (bindings != null) {
			for (var list : (Collection<List<SettingsPropertyBinding>>) bindings.values()) {
				if (list == null) continue;
				for (var binding : list)
					binding.unbind();
			}
		}
		bindings = null;
	}

  // Replays every key through onChange with a null previous value so subclasses can set up derived
  // state; a failure on one key does not stop the rest.
  protected void initDefaults() {
    for (var key : (Set<String>) keySet()) {
      try {
        onChange(key, null, get(key));
      } catch (Exception e) { e.printStackTrace(); }
    }
  }

  public String getType(String key) {
    return (String) getDefinition().typeMap.get(key);
  }

  // Uses the definition's declared keys when there is one, otherwise only the keys stored so far.
  public Set keySet() {
    var d = getDefinition();
    if (d != null) return d.typeMap.keySet();
    return settings.keySet();
  }

  @Override
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    if (listeners == null) listeners = new FileCacheLock();
    listeners.add(l);
  }

  @Override
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    if (listeners != null) listeners.remove(l);
    if (listenerMap != null) {
      for (var list : (Collection<FileCacheLock>) listenerMap.values())
        if (list != null) list.remove(l);
    }
  }

  // The key is not used: the listener is removed from the global list and from every key's list.
  public synchronized void removePropertyChangeListener(String key, PropertyChangeListener l) {
    if (listeners != null) listeners.remove(l);
    if (listenerMap != null) {
      for (var list : (Collection<FileCacheLock>) listenerMap.values())
        if (list != null) list.remove(l);
    }
  }

  public synchronized void addPropertyChangeListener(String key, PropertyChangeListener l) {
    if (listenerMap == null) {
      listenerMap = new HashMap();
    }
    var list = (FileCacheLock) listenerMap.get(key);
    if (list == null) {
      list = new FileCacheLock();
      listenerMap.put(key, list);
    }
    list.add(l);
  }

  public Object getDefault(String key) {
    var d = getDefinition();
    var df = (Settings.DefaultFactory) d.defFactoryMap.get(key);
    if (df != null) return df.getDefault();
    return d.defMap.get(key);
  }

  public void resetDefaults() {
    for (var key : (Set<String>) keySet()) {
      set(key, null);
    }
  }

  // Values equal to the default are stored as null, so only overrides live in the map and
  // isDefault() stays true for them; a key already present with an equal value returns without
  // firing.
  public void set(String key, Object value) {
    var contains = settings.containsKey(key);
    var prevValue = settings.get(key);
    if (Util.compare(prevValue, value) && contains) return;
    var def = getDefault(key);
    if (def != null) {
      boolean ident;
      if (value instanceof List && def instanceof List) ident = Util.compare((List)value, (List)def);
      else ident = Util.compare(value, def);
      if (ident) {// identical to default?
        value = null;
        // Nothing was stored before either, so there is no change to report and no listener fires.
        if (prevValue == null) return;// no change to settings
      }
    }
    settings.put(key, value);
    // Reads back through get() so listeners see the default in place of the stored null.
    var newValue = get(key);
    onChange(key, prevValue, newValue);
    firePropertyChange(key, prevValue, newValue);
  }

  // Global listeners fire first, then those registered for the key; both share one event, created
  // only if someone is listening.
  public void firePropertyChange(String key, Object oldValue, Object newValue) {
    PropertyChangeEvent evt = null;
    if (listeners != null && !listeners.isEmpty()) {
      evt = new PropertyChangeEvent(this, key, oldValue, newValue);
      for (var l : (List<PropertyChangeListener>) listeners.getList()) {
        l.propertyChange(evt);
      }
    }
    var list = listenerMap == null ? null : (FileCacheLock) listenerMap.get(key);
    if (list != null && !list.isEmpty()) {
      if (evt == null) evt = new PropertyChangeEvent(this, key, oldValue, newValue);
      for (var l : (List<PropertyChangeListener>) list.getList()) {
        l.propertyChange(evt);
      }
    }
  }

  // Stored values take precedence; otherwise the default is converted without being cached.
  public int toInt(String key) {
    var value = settings.get(key);
    if (value != null) return Util.toInt(value);
    return Util.toInt(getDefault(key));
  }

  public double toDouble(String key) {
    var value = settings.get(key);
    if (value != null) return Util.toDouble(value);
    return Util.toDouble(getDefault(key));
  }

  public float toFloat(String key) {
    var value = settings.get(key);
    if (value != null) return Util.toFloat(value);
    return Util.toFloat(getDefault(key));
  }

  // A missing value falls back to the default; if Util.clone returns a new object it is cached, so
  // callers can change it without touching the shared default in the definition.
  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    var value = settings.get(key);
    if (value != null) return (T)value;
    var def = getDefault(key);
    if (def == null) return null;
    var clone = Util.clone(def);
    if (clone != def) settings.put(key, clone);
    return (T)clone;
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key, T def) {
    Object value = get(key);
    if (value == null) return def;
    return (T)value;
  }

  // A missing or null Boolean reads as true; use is(key, def) when false is the right fallback.
  public boolean is(String key) {
    var b = (Boolean)get(key);
    return b == null ? true : b;
  }

  public boolean is(String key, boolean def) {
    var b = (Boolean)get(key);
    return b == null ? def : b;
  }

  public boolean has(String key) {
    var value = get(key);
    return value != null;
  }

  // True only while no entry exists for the key; a fetch by get() that caches a cloned default
  // adds an entry and makes this false.
  public boolean isDefault(String key) {
    return !settings.containsKey(key);
  }

  protected void onChange(String key, Object prevValue, Object newValue) { }

  @Override
  public boolean setProperty(String name, Object value) {
    // Returns false without firing when the value already matches, defaults included.
    if (Util.compare(get(name), value)) return false;
    set(name, value);
    return true;
  }

  @Override
  public Object getProperty(String name) {
    return get(name);
  }

  @Override
  public boolean hasProperty(String name) {
    return has(name);
  }

  @Override
  public boolean getBoolean(String name) {
    return is(name);
  }

  @Override
  public String getString(String name) {
    return (String)get(name);
  }

  // Builds one JSON name/value fragment for each factory key whose value differs from its default,
  // so unchanged settings are not written; a default factory's value takes precedence over the
  // plain default.
  @Override
  public List getNVPs() {
    List props = Util.list();
    var defaults = getDefinition().defMap;
    var defaultFactories = getDefinition().defFactoryMap;
    for (var factory : (Set<String>) getDefinition().factoryMap.keySet()) {
      var obj = get(factory);
      if (obj == null) continue;
      Object def = defaults.get(factory);
      var ff = defaultFactories.containsKey(factory);
      if (ff) def = ((Settings.DefaultFactory) defaultFactories.get(factory)).getDefault();
      if (Util.compare(obj, def)) continue;
      if (def != null && (def instanceof List && obj instanceof List && Util.compare((List) obj, (List) def) ||
        def instanceof Map && obj instanceof Map && Util.compare((Map) obj, (Map) def))) continue;
      String nvp = "";
      if (obj instanceof ColorInfo) nvp = jsonColor(factory, (ColorInfo)obj);
      else if (obj instanceof MWInstrument) nvp = jsonInstrument(factory, (MWInstrument) obj);
      else if (obj instanceof BorderInfo) nvp = jsonBorder(factory, (BorderInfo)obj);
      else if (obj instanceof IndicatorInfo) nvp = jsonRaw(factory, IndicatorHome.toJSON((IndicatorInfo)obj));
      else if (obj instanceof FontInfo) {
        nvp = jsonFont(factory, (FontInfo)obj);
        // An empty font fragment against a non-empty default is written as an empty string, so
        // loading it does not bring the default font back.
        if (Util.isEmpty(nvp)) {
          var def2 = (FontInfo)def;
          if (def != null && !Util.isEmpty(jsonFont(factory, def2)))
            nvp = jsonKeyPrefix(factory)+"\"\"";
        }
      }
      else if (obj instanceof Insets) nvp = jsonInsets(factory, (Insets)obj);
      else if (obj instanceof KeyCombination) nvp = jsonKeyCombination(factory, (KeyCombination)obj);
      else if (obj instanceof TimeFrame) nvp = jsonTimeFrame(factory, (TimeFrame)obj);
      else if (obj instanceof BarSize) nvp = jsonBarSize(factory, (BarSize)obj);
      else if (obj instanceof float[]) nvp = jsonRaw(factory, Util.separate((float[])obj, ","));
      else if (obj instanceof double[]) nvp = jsonRaw(factory, Util.separate((double[]) obj, ","));
      else if (obj instanceof int[]) nvp = jsonRaw(factory, Util.separate((int[])obj, ","));
      else if (obj instanceof boolean[]) nvp = jsonRaw(factory, Util.separate((boolean[])obj, ","));
      else if (obj instanceof Map) nvp = jsonMap(factory, (Map)obj);
      else if (obj instanceof Boolean && def != null) nvp = jsonBoolean(factory, Util.toBoolean(obj), Util.toBoolean(def));
      else if (obj instanceof Short && def != null) nvp = jsonInt(factory, Util.toInt(obj), Util.toInt(def));
      else if (obj instanceof Integer && def != null) nvp = jsonInt(factory, Util.toInt(obj), Util.toInt(def));
      else if (obj instanceof Long && def != null) nvp = jsonLong(factory, Util.toLong(obj), Util.toLong(def));
      else if (obj instanceof Float && def != null) nvp = jsonFloat(factory, Util.toFloat(obj), Util.toFloat(def));
      else if (obj instanceof Double && def != null) nvp = jsonDouble(factory, Util.toDouble(obj), Util.toDouble(def));
      else if (obj instanceof com.melsanex.platform.sdk.common.Settings) nvp = jsonSettings(factory, ((com.melsanex.platform.sdk.common.Settings)obj).toJson());
      else nvp = jsonValue(factory, obj);
      if (!Util.isEmpty(nvp)) props.add(nvp);
    }
    return props;
  }

  // The "name":value pair of each setting type, as getNVPs writes them (the JSON codec's writers);
  // the typed number and boolean pairs are "" when the value is the default.
  protected String jsonColor(String key, ColorInfo value) { return colorInfoNameValue(key, value); }
  protected String jsonInstrument(String key, MWInstrument value) { return mwInstrumentNameValue(key, value); }
  protected String jsonBorder(String key, BorderInfo value) { return value == null ? "" : jsonRaw(key, value.toJSON()); }
  protected String jsonFont(String key, FontInfo value) { return fontInfoNameValue(key, value); }
  protected String jsonKeyPrefix(String key) { return nameKey(key); }
  protected String jsonInsets(String key, Insets value) { return insetsNameValue(key, value); }
  protected String jsonKeyCombination(String key, KeyCombination value) { return keyCombinationNameValue(key, value); }
  protected String jsonTimeFrame(String key, TimeFrame value) { return timeFrameNameValue(key, value); }
  protected String jsonBarSize(String key, BarSize value) { return barSizeNameValue(key, value); }
  protected String jsonMap(String key, Map value) { return mapNameValue(key, value); }
  protected String jsonBoolean(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  protected String jsonInt(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  protected String jsonLong(String key, long value, long defValue) { return longNameValueIfChanged(key, value, defValue); }
  protected String jsonFloat(String key, float value, float defValue) { return floatNameValueIfChanged(key, value, defValue); }
  protected String jsonDouble(String key, double value, double defValue) { return doubleNameValueIfChanged(key, value, defValue); }
  protected String jsonSettings(String key, Map<String, Object> value) { return mapNameValue(key, value); }
  protected String jsonValue(String key, Object value) { return nameValuePair(key, value); }

	public void fromJSON(String key, JSONObject obj) {
		if (obj == null || !obj.has(key)) return;
		var factory = (Settings.Factory) getDefinition().factoryMap.get(key);
		if (factory == null) {
			Util.log.warning("Settings::fromJSON() no factory found for: " + key);
			set(key, obj.get(key));
		}
		else set(key, factory.fromJSON(obj, key));
	}

	@Override
  public void fromJSON(JSONObject obj) {
    if (obj == null) return;

    // Handle any old names
    Map map = getDefinition().oldNameMap;

    var factories = getDefinition().factoryMap;
    for (var key1 : (Set<String>) factories.keySet()) {
			var key = key1;
      if (!obj.has(key)) {
        var list = (List<String>)map.get(key1);
        if (list != null) {
          for (var key2 : list) {
            if (obj.has(key2)) {
              key = key2;
              break;
            }
          }
        }
        if (!obj.has(key)) {
          set(key1, null);
          continue;
        }
      }

      var factory = (Settings.Factory) factories.get(key1);
      if (factory == null) {
        Util.log.warning("Settings::fromJSON() no factory found for: " + key1);
        set(key1, obj.get(key));
      }
      else set(key1, factory.fromJSON(obj, key));
    }
  }

  public void bind(String key, Node node) {
    bind(key, getProperty(node));
  }

  public void unbind(Node node) {
    unbind(getProperty(node));
  }

  // A null property, such as one from an unsupported control, is ignored; binding the same key and
  // property twice adds only one binding.
  public void bind(String key, Property property) {
    if (property == null) return;
    if (bindings == null) bindings = new HashMap<>();
    var list = (List<SettingsPropertyBinding>)bindings.get(key);
    if (list == null) {
      list = new ArrayList<>();
      bindings.put(key, list);
    }
    // Check for dups
    for (var binding : list) {
      if (Util.compare(key, binding.key) && binding.prop == property) return;
    }
    list.add(new SettingsPropertyBinding(this, key, property));
  }

  public void unbind(Property property) {
    if (bindings == null || property == null) return;
    for (var list : (Collection<List<SettingsPropertyBinding>>) bindings.values()) {
      if (list == null) continue;
      // Iterates over a copy because bindings are removed from the list during the loop.
      for (var binding : new ArrayList<>(list)) {
        if (binding.prop == property) {
          binding.unbind();
          list.remove(binding);
        }
      }
    }
  }

  // Drops every binding to controls, as when a dialog that edits these settings closes; the
  // values stay.
  public void release() {
    if (bindings == null) return;
    for (var list : (Collection<List<SettingsPropertyBinding>>) bindings.values()) {
      if (list == null) continue;
      for (var binding : list)
        binding.unbind();
    }
    bindings = null;
  }

  // Only Spinner, ComboBox and CheckBox are supported; any other node logs a warning and gives
  // null, which bind and unbind ignore.
  private static Property getProperty(Node node) {
    if (node instanceof Spinner) return ((Spinner)node).getValueFactory().valueProperty();
    else if (node instanceof ComboBox) return ((ComboBox)node).valueProperty();
    else if (node instanceof CheckBox) return ((CheckBox)node).selectedProperty();
    Util.log.warning("Settings::getProperty() unsupported control: "+node.getClass().getName());
    return null;
  }

  // Compares only stored overrides for the definition's keys, so a key left at its default differs
  // from one holding a cached clone of the default.
  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj == null || !(obj instanceof Settings)) return false;
    var setting2 = (Settings)obj;
    for (var key : (Set<String>) keySet()) {
      if (!compare(settings.get(key), setting2.settings.get(key))) return false;
    }
    return true;
  }

  private boolean compare(Object o1, Object o2) {
    if (o1 == o2) return true;
    if (o1 == null) return false;
    if (o2 == null) return false;
    if (o1 instanceof List && o2 instanceof List) return Util.compare((List) o1, (List) o2);
    return o1.equals(o2);
  }

  // The copy gets no listeners or bindings and a deep copy of the stored values, then onChange
  // runs for every key so subclasses can rebuild derived state.
  @Override
  public Settings clone() {
    try {
      var settings = (Settings)super.clone();
      settings.listenerMap = null;
      settings.listeners = null;
      settings.bindings = null;
      settings.settings = new HashMap(this.settings.size());
      for (var key : new ArrayList<>(this.settings.keySet())) {
        var value = this.settings.get(key);
        settings.settings.put(key, Util.clone(value));
      }
      for (var key : (Set<String>) keySet()) {
        // settings.get(key) reads the copy, not this instance.
        settings.onChange(key, null, settings.get(key));
      }
      return settings;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /** Copies settings that match the specified keys. */
  public void setFrom(Settings s, String... keys) {
    for (var key : keys) {
      set(key, Util.clone(s.settings.get(key)));
    }
  }

  protected abstract Settings.Definition getDefinition();

  private Map settings = new HashMap(1);
  private Map listenerMap;
  private FileCacheLock listeners;
  private Map bindings;

/**
 * Supplies a default value each time one is asked for, in place of a fixed entry.
 */
public interface DefaultFactory {
  Object getDefault();
}

/*
 * Defines the settings of an object. Every subclass must implement the {@link #doMapping()} method,
 * and that method must define the settings by calling one of the various "map(...)" methods.
 */
@SuppressWarnings("unchecked")
public abstract static class Definition {

  /**
   * doMapping() runs from the superclass constructor, before any subclass field initializers or
   * constructor body. It may only use constants and values passed to map(...), never subclass
   * instance fields, which are still null or zero at this point. The registry maps it fills are
   * initialized before this line runs.
   */
  public Definition() {
    doMapping();
  }

  /*
   * Must be implemented by the extending class.  Defines and initializes the settings
   */
  protected abstract void doMapping();

  /*
   * Convenience method for mapping a JSONObject setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, JSONObject defVal) { map(name, "json", defVal, (c,n)->c.obj(n)); }

  /*
   * Convenience method for mapping a String setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, String defVal) { map(name, "str", defVal, (c,n)->c.str(n)); }

  /*
   * Convenience method for mapping a Date setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Date defVal) { map(name, "date", defVal, (c,n)->c.getDate(n)); }

  /*
   * Convenience method for mapping a boolean setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, boolean defVal) { map(name, "bool", defVal, (c,n)->c.is(n)); }

  /*
   * Convenience method for mapping a Boolean setting (null when not stored).  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Boolean defVal) { map(name, "bool", defVal, (c,n)->c.has(n)?c.is(n):null); }

  /*
   * Convenience method for mapping a Boolean setting (null when not stored).  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Boolean defVal, Settings.DefaultFactory defFactory) { map(name, "bool", defVal, (c,n)->c.has(n)?c.is(n):null, defFactory); }

  /*
   * Convenience method for mapping a Color setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Color defVal) { map(name, "color", defVal, (c,n)->c.getColor(n)); }

  /*
   * Convenience method for mapping a Rectangle2D setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Rectangle2D defVal) { map(name, "rectangle", defVal, (c,n)->c.getRectangle2D(n)); }

  /*
   * Convenience method for mapping a JavaFX Rectangle2D setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, javafx.geometry.Rectangle2D defVal) { map(name, "rectangle", defVal, (c,n)->c.getRectangle2DFX(n)); }

  /*
   * Convenience method for mapping a JavaFX Color setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, javafx.scene.paint.Color defVal) { map(name, "colorfx", defVal, (c,n)->c.getColorFX(n)); }

  /*
   * Convenience method for mapping a ColorInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, ColorInfo defVal) { map(name, defVal, null); }

  /*
   * Convenience method for mapping a ColorInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, ColorInfo defVal, Settings.DefaultFactory defFactory) { map(name, "colorInfo", defVal, (c,n)->new DefinitionHolder(this).read(c,n), defFactory); }

  /*
   * Convenience method for mapping a Color setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Color defVal, Settings.DefaultFactory defFactory) { map(name, "color", defVal, (c,n)->c.getColor(n), defFactory); }

  /*
   * Convenience method for mapping an MWInstrument setting.  This method should be used instead of the generic method to enforce type safety.
   * Expired contracts are resolved when the value is read.
   */
  public void map(String name, MWInstrument defVal) { map(name, "instrument", defVal, (c,n)-> MWInstrument.resolveExpiredContract(MWJsonUtil.resolveInstrument(c.str(n), false, false))); }

  /*
   * Convenience method for mapping a Font setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Font defVal) { map(name, "font", defVal, (c,n)->c.getFont(n)); }

  /*
   * Convenience method for mapping a JavaFX Font setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, javafx.scene.text.Font defVal) { map(name, "fontfx", defVal, (c,n)->c.getFontFX(n)); }

  /*
   * Convenience method for mapping a Font setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Font defVal, Settings.DefaultFactory defFactory) { map(name, "font", defVal, (c,n)->c.getFont(n), defFactory); }

  /*
   * Convenience method for mapping a Point2D setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Point2D defVal) { map(name, "point2D", defVal, (c,n)->c.getPoint2D(n)); }

  /*
   * Convenience method for mapping a Point setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Point defVal) { map(name, "point", defVal, (c,n)->c.getPoint(n)); }

  /*
   * Convenience method for mapping a TimeZone setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, TimeZone defVal) { map(name, "timeZone", defVal, (c,n)->TimeZone.getTimeZone(c.str(n))); }

  /*
   * Convenience method for mapping a line style setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, LineStyle defVal) { map(name, defVal, null); }

  /*
   * Convenience method for mapping a line style setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, LineStyle defVal, Settings.DefaultFactory defFactory) { map(name, "lineInfo", defVal, (c,n)->new LineStyle(c.obj(n)), defFactory); }

  /*
   * Convenience method for mapping a marker setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, MarkerSettings defVal) { map(name, defVal, null); }

  /*
   * Convenience method for mapping a marker setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, MarkerSettings defVal, Settings.DefaultFactory defFactory) { map(name, "markerInfo", defVal, (c,n)->new MarkerSettings(c.obj(n)), defFactory); }

  /*
   * Convenience method for mapping a text style setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, TextStyle2 defVal) { map(name, "text", defVal, (c,n)->new TextStyle2(c.obj(n))); }

  /*
   * Convenience method for mapping a BorderInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, BorderInfo defVal) { map(name, "border", defVal, (c,n)->new BorderInfo(c.obj(n))); }

  /*
   * Convenience method for mapping an IndicatorInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, IndicatorInfo defVal) { map(name, "indicator", defVal, (c,n)->IndicatorHome.fromJSON(n, c.obj(n))); }

  /*
   * Convenience method for mapping a TimeFrame setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, TimeFrame defVal) { map(name, "timeframe", defVal, (c,n)-> MWJsonUtil.parseTimeFrame(c.obj(n))); }

  /*
   * Convenience method for mapping a FontInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, FontInfo defVal) { map(name, defVal, null); }

  /*
   * Convenience method for mapping a FontInfo setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, FontInfo defVal, Settings.DefaultFactory defFactory) { map(name, "fontInfo", defVal, (c2,n)->{
      // The presence check uses the reader's n, so when this factory is called with another key,
      // such as an old name, the check and the read look at the same key.
      if (!c2.has(n)) return null;
      JSONObject c = c2.obj(n);
      // A stored entry that is not an object still produces a FontInfo, built from an empty
      // JSONObject, so every part takes whatever the getters return for a missing key.
      if (c == null) c = new JSONObject();
      return new FontInfo(c.getFont("font"), c.getColor("fg"), c.getColor("bg"), c.is("enabled"));
  }, defFactory); }


  /*
   * Convenience method for mapping a List setting with the given factories.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, List defVal, Settings.Factory factory, Settings.DefaultFactory defFactory) { map(name, "listTC", defVal, factory, defFactory); }

  /*
   * Convenience method for mapping a BarSize setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, BarSize defVal) { map(name, "barSize", defVal, (c,n)-> MWJsonUtil.parseBarSize(c.str(n))); }


  /*
   * Convenience method for mapping an int setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, int defVal) { map(name, "int", defVal, (c,n)->c.getInt(n)); }

  /*
   * Convenience method for mapping an Integer setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Integer defVal) { map(name, "integer", defVal, (c,n)->c.getInteger(n)); }

  /*
   * Convenience method for mapping a double setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, double defVal) { map(name, "double", defVal, (c,n)->c.getDouble(n)); }

  /*
   * Convenience method for mapping a Double setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Double defVal) { map(name, "double", defVal, (c,n)->c.getDoubleObj(n)); }

  /*
   * Convenience method for mapping a double array setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, double[] defVal) { map(name, "double[]", defVal, (c,n)->c.getDoubleArray(n)); }

  /*
   * Convenience method for mapping a float setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, float defVal) { map(name, "float", defVal, (c,n)->c.getFloat(n)); }

  /*
   * Convenience method for mapping a float array (dash) setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, float[] defVal) { map(name, "float[]", defVal, (c,n)->c.getDash(n)); }

  /*
   * Convenience method for mapping an Insets setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Insets defVal) { map(name, "insets", defVal, (c,n)->c.getInsets(n)); }

  /*
   * Convenience method for mapping a KeyCombination setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, KeyCombination defVal) { map(name, "keyCombo", defVal, (c,n)->c.getKeyCombination(n)); }

  /*
   * Convenience method for mapping a long setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, long defVal) { map(name, "long", defVal, (c,n)->c.getLong(n)); }

  /*
   * Convenience method for mapping a File setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, File defVal) { map(name, "file", defVal, (c,n)->c.getFile(n)); }

  /*
   * Convenience method for mapping a File setting (null when not stored).  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, File defVal, Settings.DefaultFactory defFactory) { map(name, "file", defVal, (c,n)->c.has(n)?c.getFile(n):null, defFactory); }

  /*
   * Convenience method for mapping a List of Strings setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, List defVal) { map(name, "listStr", defVal, (c,n)->c.getStringList(n)); }

  /*
   * Convenience method for mapping a List of JavaFX Colors setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void mapColors(String name, List defVal) { map(name, "listColorFX", defVal, (c,n)->c.getFXColors(n)); }

  /*
   * Convenience method for mapping a List setting whose elements are decoded by the factory.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, List defVal, final Settings.Factory factory) { map(name, "listJSON", defVal, (c,n)->{
      // Each element of the stored object list is decoded by the factory, in stored order, with
      // the setting name passed along. An empty stored list gives an empty mutable list, never
      // null.
      List<Object> list = new ArrayList<>();
      for (JSONObject value : c.getObjList(n)) list.add(factory.fromJSON(value, n));
      return list;
  }); }

  /*
   * Convenience method for mapping a generic Map setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Map defVal, Settings.ValueFactory keyFactory, Settings.Factory valFactory) { map(name, "map", defVal, (c,n)->{
      // Keys are decoded by keyFactory from their string form, while each value is decoded by
      // valFactory from the whole stored object plus that key. The result is a HashMap, so the
      // stored key order is not kept. If two strings decode to the same key, the later one
      // replaces the earlier.
      Map<Object, Object> map = new HashMap<>();
      // The stored value must be a JSONObject; any other stored type makes this cast throw.
      JSONObject val = (JSONObject)c.get(n);
      for (String s : val.keySet()) {
          map.put(keyFactory.fromJSON(s), valFactory.fromJSON(val, s));
      }
      return map;
  }); }

  /*
   * Convenience method for mapping an Enum setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Enum defVal) {
      // The enum class comes from the default value itself, so defVal must not be null. To map an
      // enum with no default, use map(name, Class).
      map(name, defVal.getDeclaringClass(), defVal);
  }


  /*
   * Convenience method for mapping an Enum setting without a default value.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Class _class) {
      // A null default means the setting reads as null until a value is stored.
      map(name, _class, null);
  }


  /*
   * Convenience method for mapping an Enum setting of the given enum class.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Class _class, Enum defVal) {
      // Enum settings skip the generic map(...) method so the factory can capture the enum class
      // for Enum.valueOf.
      defMap.put(name, defVal);
      typeMap.put(name, "enum");
      factoryMap.put(name, (Settings.Factory)(c,n)->{
          try {
              // Matching is by exact constant name. A missing, unknown or renamed constant lands
              // in the catch and decodes as null, with a warning, instead of failing the whole
              // load.
              return Enum.valueOf(_class, c.str(n));
          } catch (Exception ex) {
              // The warning reads the value through the captured name, which can differ from the
              // key n that was actually decoded.
              Util.log.warning("Settings::map() error decoding enum: "+c.str(name)+" type: "+_class+" error: "+ex.getMessage());
              return null;
          }
      });
  }

  /*
   * The generic map(...) method that registers a setting with its type, factory and default value
   */
  public void map(String name, String type, Object defVal, Settings.Factory factory) {
    // Mapping the same name again replaces its type, factory and default. The last call in
    // doMapping() wins.
    typeMap.put(name, type);
    factoryMap.put(name, factory);
    defMap.put(name, defVal);
  }

  /*
   * Maps a Settings value that is decoded by the given factory
   */
  public void map(String name, Settings defVal, Settings.Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * Maps an SDK Settings value that is decoded by the given factory
   */
  public void map(String name, com.melsanex.platform.sdk.common.Settings defVal, Settings.Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * Maps a SettingsBase value that is decoded by the given factory
   */
  public void map(String name, SettingsBase defVal, Settings.Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * The generic map(...) method that registers a setting with its type, factory, default value and optional default value factory
   */
  public void map(String name, String type, Object defVal, Settings.Factory factory, Settings.DefaultFactory defValFactory) {
      // A null defValFactory leaves any earlier default factory for this name in place, because it
      // is neither replaced nor removed.
      typeMap.put(name, type);
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
      if (defValFactory != null) defFactoryMap.put(name, defValFactory);
  }

  /**
   * Registers earlier names under which the value of setting n2 may have been stored. Repeated
   * calls add to the list, and duplicates are kept.
   */
  public void mapOldNames(String n2, String...names) {
      List<String> oldNames = (List<String>)oldNameMap.get(n2);
      if (oldNames == null) {
          oldNames = Util.list();
          oldNameMap.put(n2, oldNames);
      }
      for (String name : names) oldNames.add(name);
  }

  /**
   * A name counts as mapped once it has a default entry, even if that default is null.
   */
  public boolean has(String name) { return defMap.containsKey(name); }

  /**
   * Entries are merged into this definition and the other definition's entries win on conflicts.
   * Old-name lists are shared with the other definition, not copied, so adding to one also changes
   * the other.
   */
  public void copyFrom(Definition other) {
      oldNameMap.putAll(other.oldNameMap);
      factoryMap.putAll(other.factoryMap);
      defFactoryMap.putAll(other.defFactoryMap);
      typeMap.putAll(other.typeMap);
      defMap.putAll(other.defMap);
  }

  Map oldNameMap = new HashMap<String,List<String>>(1);
  /**
   * LinkedHashMap keeps the names in the order they were mapped, which is the order of iteration.
   */
  Map factoryMap = new LinkedHashMap<String, Settings.Factory>(1);    // This is the factory used to read the value from a JSONObject
  Map defFactoryMap = new LinkedHashMap<String, Settings.DefaultFactory>(1);      // This is the factory used to return a clone of the default value from an existing settings object
  Map typeMap = new LinkedHashMap<String, String>(1);           // This is the type of the value -- see factory for details
  Map defMap = new HashMap<String, Object>(1);                  // Default values of all the mapped settings
}

/*
 * Used to decode a setting stored in a JSONObject
 */
public interface Factory {

  /**
   * Decodes the setting named name from jc. The receiver is the container holding the setting, not
   * the value itself.
   */
  public Object fromJSON(JSONObject jc, String name);

  /**
   * Serialization is delegated to FactoryHolder, which is given this factory.
   */
  default String toJSON(String name, Object value) {
      return new FactoryHolder(this).serialize(name, value);
  }
}

/*
 * Used to decode the keys of map settings from their String form
 */
public interface ValueFactory {

  /**
   * Turns the string form of a map key back into a key object.
   */
  public Object fromJSON(String nvp);

  /**
   * Serialization is delegated to ValueFactoryHolder, which is given this factory.
   */
  default String toJSON(String name, Object value) {
      return new ValueFactoryHolder(this).serialize(name, value);
  }
}
}
