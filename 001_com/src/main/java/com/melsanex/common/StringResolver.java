/*
 * Resolves keys to strings from a named resource bundle and fills positional parameters into them.
 * getInstance keeps one resolver per bundle name, and each resolver caches its loaded bundles per
 * locale. lookup falls back to Locale.US, then to the key itself, when a string is missing.
 * Formatting uses brace placeholders {0}.. when the text contains {0}, otherwise percent
 * placeholders %1.. when it contains %1. If neither appears, the text is left as it is.
 */
package com.melsanex.common;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringResolver {

  private StringResolver(String name) {
    bundleName = name;
  }

  public static StringResolver getInstance(final String bundleName) {
    var inst = (StringResolver) instances.get(bundleName);
    if (inst != null) return inst;
    synchronized (StringResolver.class) {
      instances.put(bundleName, new StringResolver(bundleName));
    }
    return (StringResolver) instances.get(bundleName);
  }
 
  public String format(String key, Object... parms) {
    return formatString(key, getDefaultLocale(), parms);
  }
  
  public boolean hasString(String key) {
    return canResolve(key, getDefaultLocale());
  }

  public boolean canResolve(String key, Locale locale) {
    ResourceBundle rb = getBundle(locale);
    if (rb == null) return false;
    Object obj = null;
    try {
      obj = rb.getString(key);
    } catch (MissingResourceException ex) {
      return false;
    }
    return obj != null;
  }

  public final String formatString(String key, java.util.Locale locale, Object... parms) {
    if (CommonUtils.isEmptyString(key)) return "";
    var str = lookup(key, locale);
    if (parms == null || parms.length == 0) return str;
    // replaceAll gets placeholder and parameter arrays of equal length, pairing {0} or %1 with
    // parms[0] and so on. Brace markers start at zero, percent markers at one.
    if (str.indexOf("{0}") >= 0) str = CommonUtils.replaceAll(str, getBracePlaceholders(parms), parms);
    else if (str.indexOf("%1") != -1) str = CommonUtils.replaceAll(str, getPercentPlaceholders(parms), parms);
    return str;
  }

  public final void writeFormatted(Writer out, String key, java.util.Locale locale, Object... parms) throws IOException {
    var str = lookup(key, locale);
    if (parms == null || parms.length == 0) out.write(str);
    else if (str.indexOf("{0}") >= 0) CommonUtils.writeReplaced(out, str, getBracePlaceholders(parms), parms);
    else if (str.indexOf("%1") != -1) CommonUtils.writeReplaced(out, str, getPercentPlaceholders(parms), parms);
    else out.write(str);
  }

  /**
   * A key missing in a non-US locale is tried once more in Locale.US. A miss there, or a bundle
   * that could not be loaded, returns the key itself.
   */
  public String lookup(String key, java.util.Locale locale) {
    ResourceBundle rb = getBundle(locale);
    if (rb == null) return key;
    try {
      return rb.getString(key);
    } catch (MissingResourceException ex) {
      if (!CommonUtils.isEqual(locale, Locale.US)) return lookup(key, Locale.US);
    }
    return key;
  }

  /**
   * A null locale means the default locale. If loading throws, the error is logged and null is
   * returned without caching, so the next call tries to load again.
   */
  private ResourceBundle getBundle(java.util.Locale locale) {
    if (locale == null) locale = getDefaultLocale();
    ResourceBundle b = (ResourceBundle) bundleCache.get(locale);
    if (b != null) return b;
    try {
      b = CommonUtils.loadBundle(bundleName, locale, StringResolver.class.getClassLoader());
      bundleCache.put(locale, b);
    } catch (Exception ex) {
      CommonUtils.log.severe("StringResolver::getResourceBundle() " + ex.getMessage());
      CommonUtils.dumpStack();
    }
    return b;
  }

  public static void setDefaultLocale(java.util.Locale locale) {
    defaultLocale = locale;
  }

  /**
   * Locale.ROOT is used when setDefaultLocale was given null.
   */
  public static Locale getDefaultLocale() {
    return (defaultLocale == null ? Locale.ROOT : defaultLocale);
  }
  private static Locale defaultLocale = Locale.ROOT;
  private Map bundleCache = new HashMap();
  private String bundleName;
  private static Map instances = new HashMap();
  
  private static final int MAX_STR_PLACEHOLDERS = 20;
  /**
   * Row i holds i+1 placeholders: bracePlaceholders[2] is {"{0}","{1}","{2}"} and
   * percentPlaceholders[2] is {"%1","%2","%3"}. The same row arrays are returned to every caller.
   */
  private static String bracePlaceholders[][] = new String[MAX_STR_PLACEHOLDERS][];
  private static String percentPlaceholders[][] = new String[MAX_STR_PLACEHOLDERS][];
  static {
    for (int i=0; i < MAX_STR_PLACEHOLDERS; i++) {
      var brace = new String[i+1];
      var perc = new String[i+1];
      bracePlaceholders[i] = brace;
      percentPlaceholders[i] = perc;
      for (int j = 0; j <= i; j++) {
        brace[j] = "{"+j+"}";
      }
      for (int j = i; j >= 0; j--) {
        perc[j] = "%"+(j + 1);
      }
    }
  }

  public static String[] getBracePlaceholders(Object[] values) {
    // For up to 20 values the prebuilt row values.length-1 is returned, so 3 values pick row 2.
    // Longer arrays get a new array built the same way. formatString and writeFormatted never pass
    // an empty array, because they return the raw text first.
    if (values.length <= MAX_STR_PLACEHOLDERS) return bracePlaceholders[values.length-1];
    var brace = new String[values.length];
    for (int j = 0; j < brace.length; j++) {
      brace[j] = "{"+j+"}";
    }
    return brace;
  }

  public static String[] getPercentPlaceholders(Object[] values) {
    if (values.length <= MAX_STR_PLACEHOLDERS) return percentPlaceholders[values.length-1];
    var perc = new String[values.length];
    for (int j = 0; j < perc.length; j++) {
      perc[j] = "%"+(j + 1);
    }
    return perc;
  }

}
