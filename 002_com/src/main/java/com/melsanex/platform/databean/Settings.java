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

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Settings implements Identifiable, JSONSerializable, MWJsonUtil, Observable, PropertyBean {
	@Override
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
    var df = (Settings$DefaultFactory) d.defFactoryMap.get(key);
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
  public Object get(String key) {
    var value = settings.get(key);
    if (value != null) return value;
    var def = getDefault(key);
    if (def == null) return null;
    var clone = Util.clone(def);
    if (clone != def) settings.put(key, clone);
    return clone;
  }

  public Object get(String key, Object def) {
    var value = get(key);
    if (value == null) return def;
    return value;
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
      if (ff) def = ((Settings$DefaultFactory) defaultFactories.get(factory)).getDefault();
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

	public void fromJSON(String key, JSONObject obj) {
		if (obj == null || !obj.has(key)) return;
		var factory = (Settings$Factory) getDefinition().factoryMap.get(key);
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

      var factory = (Settings$Factory) factories.get(key1);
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
      if (Util.compare(key, binding.key) && binding.property == property) return;
    }
    list.add(new SettingsPropertyBinding(this, key, property));
  }

  public void unbind(Property property) {
    if (bindings == null || property == null) return;
    for (var list : (Collection<List<SettingsPropertyBinding>>) bindings.values()) {
      if (list == null) continue;
      // Iterates over a copy because bindings are removed from the list during the loop.
      for (var binding : new ArrayList<>(list)) {
        if (binding.property == property) {
          binding.unbind();
          list.remove(binding);
        }
      }
    }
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
        // get(key) reads this instance, not the copy.
        settings.onChange(key, null, get(key));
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

  protected abstract Settings$Definition getDefinition();

  private Map settings = new HashMap(1);
  private Map listenerMap;
  private FileCacheLock listeners;
  private Map bindings;
}
