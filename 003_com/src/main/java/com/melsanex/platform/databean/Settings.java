/*
 * Keeps settings values in a sparse map, where a missing or null entry means "use the default"
 * taken from the subclass's Definition, either from a per-key default factory or from a static
 * default map. Every write goes through set, which stores null in place of a value equal to the
 * default, then calls the onChange hook and notifies global listeners before per-key listeners.
 * Reads fall back to a copy of the default. getNVPs writes out only the values that differ from
 * their defaults, and fromJSON reads them back through per-key factories, trying old key names
 * when the current one is missing. bind and unbind tie JavaFX control properties to keys.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.JsonSettingsCodec;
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

/**
 * Subclasses supply getDefinition; getType, getDefault and getNVPs dereference it without a null
 * check, while keySet falls back to the stored keys when it is null.
 */
public abstract class Settings implements ListContainer, Destroyable, JsonSettingsCodec, Observable, PropertyBean {

  /**
   * Listener structures and bindings are dropped here, and the add and bind methods recreate them
   * lazily if called after destroy.
   */
  @Override
  public void destroy() {
    settings.clear();
    listenerMap=null;
    listeners=null;
    if (bindings!=null) {
      // Each PropertyBinding is unbound before the map is discarded, so no control property keeps
      // feeding into this object.
      for(List<PropertyBinding> list : (Collection<List<PropertyBinding>>)bindings.values()) {
        if (list==null) continue;
        for(PropertyBinding pb : list)
          pb.unbind();
      }
    }
    bindings=null;
  }
  
  /**
   * Replays onChange for every key with a null old value, so subclass state derived from settings
   * is built from the current or default values; a failing key is printed and the loop moves on to
   * the next.
   */
  protected void initDefaults() {
    for(String key : (Set<String>)keySet()) {
      try {
        onChange(key, null, get(key));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
  

  public String getType(String key) {
    return (String)getDefinition().typeMap.get(key);
  }
  
  /**
   * Keys normally come from the Definition's type map, so they include keys that were never
   * stored.
   */
  public Set keySet() {
    Definition def = getDefinition();
    return def!=null ? def.typeMap.keySet() : settings.keySet();
  }


  @Override
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listeners==null) listeners = new SafeList();
    listeners.add(listener);
  }

  @Override
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listeners!=null) listeners.remove(listener);
    if (listenerMap!=null) {
      for(SafeList keyListeners : (Collection<SafeList>)listenerMap.values()) {
        if (keyListeners!=null) keyListeners.remove(listener);
      }
    }
  }

  /**
   * The key argument is not consulted: the listener is removed from the global list and from every
   * key's list, just as in the one-argument form.
   */
  public synchronized void removePropertyChangeListener(String key, PropertyChangeListener listener) {
    if (listeners!=null) listeners.remove(listener);
    if (listenerMap!=null) {
      for(SafeList keyListeners : (Collection<SafeList>)listenerMap.values()) {
        if (keyListeners!=null) keyListeners.remove(listener);
      }
    }
  }

  public synchronized void addPropertyChangeListener(String key, PropertyChangeListener listener) {
    if (listenerMap==null) listenerMap = new HashMap();
    SafeList keyListeners = (SafeList)listenerMap.get(key);
    if (keyListeners==null) {
      keyListeners = new SafeList();
      listenerMap.put(key, keyListeners);
    }
    keyListeners.add(listener);
  }

  /**
   * A default factory takes precedence over the static default, so a factory-backed key can yield
   * a new object on each call.
   */
  public Object getDefault(String key) {
    Definition def = getDefinition();
    DefaultFactory factory = (DefaultFactory)def.defFactoryMap.get(key);
    if (factory!=null) return factory.getDefault();
    return def.defMap.get(key);
  }
  
  public void resetDefaults() {
    for(String key : (Set<String>)keySet()) set(key, null);
  }

  /**
   * Example with a default of 10: set(k,12) stores 12 and reports null to 12; set(k,10) then
   * stores null because 10 equals the default, and listeners see 12 to 10; a further set(k,10)
   * stores null again only if no entry is held yet, otherwise it returns early because 10 now
   * equals the cached default copy.
   */
  public void set(String key, Object o) {
    boolean hasKey = settings.containsKey(key);
    Object existingObj = settings.get(key);
    // The hasKey test is needed because a missing key and a stored null both read back as null.
    if (CommonUtil.isEqual(existingObj, o) && hasKey) return;
    Object def = getDefault(key);
    if (def!=null) {
      // Lists are compared by content, so an equal but distinct list still counts as the default.
      boolean equals = (o instanceof List && def instanceof List) ? CommonUtil.listsEqual((List)o, (List)def) : CommonUtil.isEqual(o, def);
      if (equals) {
        o = null;
        if (existingObj==null) return;
      }
    }
    // null is stored rather than removed, so the key stays present and isDefault reports false
    // afterwards.
    settings.put(key, o);
    // Reading back through get means onChange and listeners receive the effective value, which is
    // a copy of the default when null was stored.
    Object current = get(key);
    onChange(key, existingObj, current);
    firePropertyChange(key, existingObj, current);
  }

  /**
   * A single event object is shared by global and per-key listeners and is built only when someone
   * is listening.
   */
  public void firePropertyChange(String key, Object oldValue, Object newValue) {
    PropertyChangeEvent evt = null;
    if (listeners!=null && !listeners.isEmpty()) {
      evt = new PropertyChangeEvent(this, key, oldValue, newValue);
      for(PropertyChangeListener pcl : (List<PropertyChangeListener>)listeners.asList())
        pcl.propertyChange(evt);
    }
    SafeList keyListeners = listenerMap==null ? null : (SafeList)listenerMap.get(key);
    if (keyListeners!=null) {
      if (keyListeners.isEmpty()) return;
      if (evt==null) evt = new PropertyChangeEvent(this, key, oldValue, newValue);
      for(PropertyChangeListener pcl : (List<PropertyChangeListener>)keyListeners.asList())
        pcl.propertyChange(evt);
    }
  }

  /**
   * Reads the raw map rather than calling get, so a default is converted without being copied or
   * cached.
   */
  public int toInt(String key) {
    Object o = settings.get(key);
    if (o!=null) return CommonUtil.toInt(o);
    return CommonUtil.toInt(getDefault(key));
  }

  public double toDouble(String key) {
    Object o = settings.get(key);
    if (o!=null) return CommonUtil.toDouble(o);
    return CommonUtil.toDouble(getDefault(key));
  }

  public float toFloat(String key) {
    Object o = settings.get(key);
    if (o!=null) return CommonUtil.toFloat(o);
    return CommonUtil.toFloat(getDefault(key));
  }

  /**
   * When nothing is stored, the default is copied; if the copy is a distinct object it is cached,
   * so later mutations of the returned object persist under this key.
   */
  public Object get(String key) {
    Object o = settings.get(key);
    if (o!=null) return o;

    Object def = getDefault(key);
    if (def==null) return null;
    Object newVal = CommonUtil.copy(def);
    if (newVal!=def) settings.put(key, newVal);
    return newVal;
  }

  public Object get(String key, Object defObj) {
    Object o = get(key);
    if (o==null) return defObj;
    return o;
  }

  /**
   * A missing value with no default counts as true; a stored value that is not a Boolean throws
   * ClassCastException.
   */
  public boolean is(String key) {
    Boolean b = (Boolean)get(key);
    return b==null ? true : b.booleanValue();
  }

  public boolean is(String key, boolean defaultVal) {
    Boolean b = (Boolean)get(key);
    return b==null ? defaultVal : b.booleanValue();
  }

  public boolean has(String key) {
    return get(key) != null;
  }

  /**
   * True only when the key has no entry at all; a stored null or a default copy cached by get
   * makes it false.
   */
  public boolean isDefault(String key) {
    return !settings.containsKey(key);
  }
  
  protected void onChange(String key, Object oldV, Object newV) {
      
  }

  /**
   * Compares with the effective value, including defaults, and returns false without firing
   * anything when nothing would change.
   */
  @Override
  public boolean setProperty(String key, Object value) {
    Object properties = get(key);
    if(CommonUtil.isEqual(properties, value))
      return false;
    set(key, value);
    return true;
  }
  
  @Override
  public Object getProperty(String key) {
    return get(key);
  }
  
  @Override
  public boolean hasProperty(String key) {
    return has(key);
  }
  
  @Override
  public boolean getBoolean(String key) {
    return is(key);
  }
  
  @Override
  public String getString(String key) {
    return (String)get(key);
  }
  
  /**
   * Walks the factory map keys, not keySet, and skips null values and values equal to the default,
   * comparing lists and maps by content.
   */
  @Override
  public List getNVPs() {
    List<String> list = CommonUtil.createList(new String[0]);

    Map defMap = getDefinition().defMap;
    Map defFactoryMap = getDefinition().defFactoryMap;

    for(String key : (Set<String>)getDefinition().factoryMap.keySet()) {
      Object current = get(key);
      if (current==null)  continue;

      Object def = defMap.get(key);
      if (defFactoryMap.containsKey(key)) def = ((DefaultFactory)defFactoryMap.get(key)).getDefault();

      if (!CommonUtil.isEqual(current, def)) {
        // A value is written when there is no default, or when it is not a list or map whose
        // content matches the default.
        if (def==null || !(def instanceof List && current instanceof List && CommonUtil.listsEqual((List)current, (List)def)) && !(def instanceof Map && current instanceof Map && CommonUtil.mapsEqual((Map)current, (Map)def))) {
          String nvp = "";
          if (current instanceof ColorInfo) nvp = toNvp(key, (ColorInfo) current);
          else if (current instanceof MWInstrument) nvp = toNvp(key, (MWInstrument) current);
          else if (current instanceof BorderInfo) nvp = toNvp(key, (BorderInfo) current);
          else if (current instanceof IndicatorInfo) nvp = toNvp(key, IndicatorHome.toJSON((IndicatorInfo) current));
          else if (current instanceof FontInfo) {
            nvp = fontNvp(key, (FontInfo) current);
            // A font that renders as blank over a non-blank default is written as an explicit
            // empty string rather than dropped.
            if (CommonUtil.isBlank(nvp) && def!=null && !CommonUtil.isBlank(fontNvp(key, (FontInfo) def))) {
              nvp = namePrefix(key) + "\"\"";
            }
          }
          else if (current instanceof Insets) nvp = toNvp(key, (Insets) current);
          else if (current instanceof KeyCombination) nvp = toNvp(key, (KeyCombination) current);
          else if (current instanceof TimeFrame) nvp = toNvp(key, (TimeFrame) current);
          else if (current instanceof BarSize) nvp = toNvp(key, (BarSize) current);
          else if (current instanceof float[]) nvp = toNvp(key, CommonUtil.join((float[]) current, ","));
          else if (current instanceof double[]) nvp = toNvp(key, CommonUtil.join((double[]) current, ","));
          else if (current instanceof int[]) nvp = toNvp(key, CommonUtil.join((int[]) current, ","));
          else if (current instanceof boolean[]) nvp = toNvp(key, CommonUtil.join((boolean[]) current, ","));
          else if (current instanceof Map) nvp = toNvp(key, (Map) current);
          else if (current instanceof Boolean && def!=null) nvp = toNvp(key, CommonUtil.toBoolean(current), CommonUtil.toBoolean(def));
          else if (current instanceof Short && def!=null) nvp = toNvp(key, CommonUtil.toInt(current), CommonUtil.toInt(def));
          else if (current instanceof Integer && def!=null) nvp = toNvp(key, CommonUtil.toInt(current), CommonUtil.toInt(def));
          else if (current instanceof Long && def!=null) nvp = toNvp(key, CommonUtil.toLong(current), CommonUtil.toLong(def));
          else if (current instanceof Float && def!=null) nvp = toNvp(key, CommonUtil.toFloat(current), CommonUtil.toFloat(def));
          else if (current instanceof Double && def!=null) nvp = toNvp(key, CommonUtil.toDouble(current), CommonUtil.toDouble(def));
          else if (current instanceof com.melsanex.platform.sdk.common.Settings) {
            nvp = toNvp(key, ((com.melsanex.platform.sdk.common.Settings)current).toJson());
          }
          else nvp = toNvp(key, current);

          // Blank results are left out, so a converter can suppress a key by returning an empty
          // string.
          if (!CommonUtil.isBlank(nvp)) list.add(nvp);
        }
      }
    }
    return list;
  }

  /**
   * Does nothing when the key is absent; without a factory the raw JSON value is stored as is and
   * a warning is logged.
   */
  public void fromJSON(String key, JSONObject json) {
    if (json==null || !json.has(key)) return;

    Factory f = (Factory)getDefinition().factoryMap.get(key);
    if (f==null) {
      CommonUtil.logger.warning("Settings::fromJSON() no factory found for: " + key);
      set(key, json.get(key));
      return;
    }

    set(key, f.fromJSON(json, key));
  }

  @Override
  public void fromJSON(JSONObject json) {
    if (json==null) return;
    Map oldKeyMap = getDefinition().oldNameMap;
    Map factoryMap = getDefinition().factoryMap;

    for(String key : (Set<String>)factoryMap.keySet()) {
      String actualKey = key;
      // When the current name is missing, the first listed old name present in the JSON is read
      // instead, and the value is still stored under the current key.
      if (!json.has(key)) { // handle renames
        List oldKeys = (List)oldKeyMap.get(key);
        if (oldKeys != null) {
          for(String oldKey : (List<String>)oldKeys) {
            if (json.has(oldKey)) {actualKey = oldKey; break;}
          }
        }

        if (!json.has(actualKey)) {
          set(key, null);
          continue;
        }
      }
      Factory f = (Factory)factoryMap.get(key);
      if (f==null) {
        CommonUtil.logger.warning("Settings::fromJSON() no factory found for: " + key);
        set(key, json.get(actualKey));
        continue;
      }

      set(key, f.fromJSON(json, actualKey));
    }
  }

  /**
   * An unsupported control yields a null property, which the property form of bind ignores.
   */
  public void bind(String key, Node control) {
    Property prop = getProperty(control);
    bind(key, prop);
  }
  
  public void unbind(Node control) {
    Property prop = getProperty(control);
    unbind(prop);
  }
  
  /**
   * The same key and property instance pair is bound only once; a property may still be bound to
   * several keys.
   */
  public void bind(String key, Property prop) {
    if (prop==null) return;
    if (bindings==null) bindings = new HashMap<>();
    List<PropertyBinding> bindingList = (List<PropertyBinding>)bindings.get(key);
    if (bindingList==null) {
      bindingList = new ArrayList<>();
      bindings.put(key, bindingList);
    }
    for(PropertyBinding pb : bindingList) {
      if (CommonUtil.isEqual((Object)key, (Object)pb.key) && pb.prop==prop) return;
    }
    bindingList.add(new PropertyBinding(this, key, prop));
  }

  public void unbind(Property prop) {
    if (bindings==null || prop==null) return;
    for(List<PropertyBinding> bindingList : (Collection<List<PropertyBinding>>)bindings.values()) {
      if (bindingList==null) continue;
      // Iterates over a copy so that matching bindings can be removed from the live list during
      // the loop.
      List<PropertyBinding> temp = new ArrayList<>(bindingList);
      for(PropertyBinding pb : temp) {
        if (pb.prop==prop) {
          pb.unbind();
          bindingList.remove(pb);
        }
      }
    }
  }
  
  private static Property getProperty(Node control) {
    if (control instanceof Spinner) return ((Spinner)control).getValueFactory().valueProperty();
    if (control instanceof ComboBox) return ((ComboBox)control).valueProperty();
    if (control instanceof CheckBox) return ((CheckBox)control).selectedProperty();
    CommonUtil.logger.warning("Settings::getProperty() unsupported control: " + control.getClass().getName());
    return null;
  }

  /**
   * Compares raw stored values for this object's keys without falling back to defaults; a stored
   * null and a missing entry match.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj==this) return true;
    if (obj==null || !(obj instanceof Settings)) return false;
    Settings that = (Settings)obj;
    for(String key : (Set<String>)this.keySet()) {
      if (!compare(this.settings.get(key), that.settings.get(key))) return false;
    }
    return true;
  }

  /**
   * Lists are compared by content, everything else by equals.
   */
  private boolean compare(Object o1, Object o2) {
    if (o1==o2) return true;
    if (o1==null) return false;
    if (o2==null) return false;
    if (o1 instanceof List && o2 instanceof List) return CommonUtil.listsEqual((List)o1, (List)o2);
    return o1.equals(o2);
  }


  /**
   * super.clone shares the maps, so listeners and bindings are cleared and the settings map is
   * rebuilt with copied values before onChange is replayed on the copy; on any exception null is
   * returned.
   */
  @Override
  public Settings clone() {
    try {
      Settings copy = (Settings)super.clone();
      copy.listenerMap=null;
      copy.listeners=null;
      copy.bindings=null;
      copy.settings = new HashMap(settings.size());
      for(String key : new ArrayList<String>(settings.keySet())) {
        copy.settings.put(key, CommonUtil.copy(settings.get(key)));
      }
      for(String key : (Set<String>)keySet()) {
        copy.onChange(key, null, copy.get(key));
      }
      return copy;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Copies raw stored values; a key missing in s passes null, which resets that key here to its
   * default.
   */
  public void setFrom(Settings s, String ... keys ) {
    for(String key : keys) {
      set(key, CommonUtil.copy(s.settings.get(key)));
    }
  }

  abstract protected Definition getDefinition();

  /**
   * Sparse store in which a missing or null entry means the default applies.
   */
  private Map settings = new HashMap(1);
  /**
   * Per-key listener lists, created on first registration.
   */
  private Map listenerMap;
  private SafeList listeners;
  private Map bindings;
}
