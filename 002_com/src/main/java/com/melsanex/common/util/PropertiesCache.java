package com.melsanex.common.util;

import com.melsanex.common.StringResolver;
import com.melsanex.common.Util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The entries of a property file (a resource bundle, such as the help texts of console commands),
 * read once per name in the current locale and kept. A bundle that cannot be found gives no
 * entries.
 */
public class PropertiesCache {
  private static final Map cache = new HashMap();
  private final Map properties;

  private PropertiesCache(Map properties) {
    this.properties = properties;
  }

  public static synchronized PropertiesCache get(String name) {
    PropertiesCache pc = (PropertiesCache)cache.get(name);
    if (pc != null) return pc;
    Map map = new HashMap();
    try {
      ResourceBundle bundle = Util.getResourceBundle(name, StringResolver.getLocale(), PropertiesCache.class.getClassLoader());
      if (bundle != null) {
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); ) {
          String key = (String)keys.nextElement();
          map.put(key, bundle.getString(key));
        }
      }
    } catch (Exception e) {
      Util.log.warning("PropertiesCache::get() unable to load " + name + ": " + e.getMessage());
    }
    pc = new PropertiesCache(Collections.unmodifiableMap(map));
    cache.put(name, pc);
    return pc;
  }

  /** The entries, key to text; the map cannot be changed. */
  public Map getProperties() {
    return properties;
  }
}
