package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;

import app.analysis.LineStyle;
import app.analysis.MarkerSettings;
import app.chart.bars.TextStyle2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javafx.scene.input.KeyCombination;

import org.json.JSONObject;

/*
 * Defines the settings of an object. Every subclass must implement the {@link #doMapping()} method,
 * and that method must define the settings by calling one of the various "map(...)" methods.
 */
@SuppressWarnings("unchecked")
public abstract class Settings$Definition {

  /**
   * doMapping() runs from the superclass constructor, before any subclass field initializers or
   * constructor body. It may only use constants and values passed to map(...), never subclass
   * instance fields, which are still null or zero at this point. The registry maps it fills are
   * initialized before this line runs.
   */
  public Settings$Definition() {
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
  public void map(String name, Boolean defVal, Settings$DefaultFactory defFactory) { map(name, "bool", defVal, (c,n)->c.has(n)?c.is(n):null, defFactory); }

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
  public void map(String name, ColorInfo defVal, Settings$DefaultFactory defFactory) { map(name, "colorInfo", defVal, (c,n)->new DefinitionHolder(this).read(c,n), defFactory); }

  /*
   * Convenience method for mapping a Color setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Color defVal, Settings$DefaultFactory defFactory) { map(name, "color", defVal, (c,n)->c.getColor(n), defFactory); }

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
  public void map(String name, Font defVal, Settings$DefaultFactory defFactory) { map(name, "font", defVal, (c,n)->c.getFont(n), defFactory); }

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
  public void map(String name, LineStyle defVal, Settings$DefaultFactory defFactory) { map(name, "lineInfo", defVal, (c,n)->new LineStyle(c.obj(n)), defFactory); }

  /*
   * Convenience method for mapping a marker setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, MarkerSettings defVal) { map(name, defVal, null); }

  /*
   * Convenience method for mapping a marker setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, MarkerSettings defVal, Settings$DefaultFactory defFactory) { map(name, "markerInfo", defVal, (c,n)->new MarkerSettings(c.obj(n)), defFactory); }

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
  public void map(String name, FontInfo defVal, Settings$DefaultFactory defFactory) { map(name, "fontInfo", defVal, (c2,n)->{
      // The presence check uses the captured setting name rather than the reader's n. When this
      // factory is called with another key, such as an old name, the check and the read may look
      // at different keys.
      if (!c2.has(name)) return null;
      JSONObject c = c2.obj(n);
      // A stored entry that is not an object still produces a FontInfo, built from an empty
      // JSONObject, so every part takes whatever the getters return for a missing key.
      if (c == null) c = new JSONObject();
      return new FontInfo(c.getFont("font"), c.getColor("fg"), c.getColor("bg"), c.is("enabled"));
  }, defFactory); }


  /*
   * Convenience method for mapping a List setting with the given factories.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, List defVal, Settings$Factory factory, Settings$DefaultFactory defFactory) { map(name, "listTC", defVal, factory, defFactory); }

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
  public void map(String name, File defVal, Settings$DefaultFactory defFactory) { map(name, "file", defVal, (c,n)->c.has(n)?c.getFile(n):null, defFactory); }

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
  public void map(String name, List defVal, final Settings$Factory factory) { map(name, "listJSON", defVal, (c,n)->{
      // Each element of the stored object list is decoded by the factory, in stored order, with
      // the setting name passed along. An empty stored list gives an empty mutable list, never
      // null.
      List<Object> list = new ArrayList<>();
      for (JSONObject value : (List<JSONObject>)c.getObjList(n)) list.add(factory.fromJSON(value, n));
      return list;
  }); }

  /*
   * Convenience method for mapping a generic Map setting.  This method should be used instead of the generic method to enforce type safety
   */
  public void map(String name, Map defVal, Settings$ValueFactory keyFactory, Settings$Factory valFactory) { map(name, "map", defVal, (c,n)->{
      // Keys are decoded by keyFactory from their string form, while each value is decoded by
      // valFactory from the whole stored object plus that key. The result is a HashMap, so the
      // stored key order is not kept. If two strings decode to the same key, the later one
      // replaces the earlier.
      Map<Object, Object> map = new HashMap<>();
      // The stored value must be a JSONObject; any other stored type makes this cast throw.
      JSONObject val = (JSONObject)c.get(n);
      for (String s : (Set<String>)val.keySet()) {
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
      factoryMap.put(name, (Settings$Factory)(c,n)->{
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
  public void map(String name, String type, Object defVal, Settings$Factory factory) {
    // Mapping the same name again replaces its type, factory and default. The last call in
    // doMapping() wins.
    typeMap.put(name, type);
    factoryMap.put(name, factory);
    defMap.put(name, defVal);
  }

  /*
   * Maps a Settings value that is decoded by the given factory
   */
  public void map(String name, Settings defVal, Settings$Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * Maps an SDK Settings value that is decoded by the given factory
   */
  public void map(String name, com.melsanex.platform.sdk.common.Settings defVal, Settings$Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * Maps a SettingsBase value that is decoded by the given factory
   */
  public void map(String name, SettingsBase defVal, Settings$Factory factory) {
      typeMap.put(name, "settings");
      factoryMap.put(name, factory);
      defMap.put(name, defVal);
  }

  /*
   * The generic map(...) method that registers a setting with its type, factory, default value and optional default value factory
   */
  public void map(String name, String type, Object defVal, Settings$Factory factory, Settings$DefaultFactory defValFactory) {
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
  public void copyFrom(Settings$Definition other) {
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
  Map factoryMap = new LinkedHashMap<String, Settings$Factory>(1);    // This is the factory used to read the value from a JSONObject
  Map defFactoryMap = new LinkedHashMap<String, Settings$DefaultFactory>(1);      // This is the factory used to return a clone of the default value from an existing settings object
  Map typeMap = new LinkedHashMap<String, String>(1);           // This is the type of the value -- see factory for details
  Map defMap = new HashMap<String, Object>(1);                  // Default values of all the mapped settings
}
