/*
 * Turns message keys into text from one named resource bundle, keeping one resolver per bundle
 * name in a static map. Each resolver loads a bundle per locale on first use and caches it. Lookup
 * falls back to Locale.US and then to the key itself when a key is missing. format and write then
 * substitute arguments for {0}-style placeholders or, when no {0} appears, for %1-style ones,
 * using placeholder arrays built once for up to 20 arguments.
 */
package com.melsanex.common;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resolves keys to text from a resource bundle, with optional argument substitution.
 */
public class StringResolver {
	private String bundleName;
	/**
	 * Stays Locale.ROOT until setLocale is called; getLocale also turns a null stored here back
	 * into ROOT.
	 */
	private static Locale defaultLocale = Locale.ROOT;
	/**
	 * Keyed by the resolved Locale. A bundle that failed to load with an exception is not stored,
	 * so the next call for that locale tries again.
	 */
	private Map bundleCache = new HashMap();
	private static Map instances = new HashMap();
	
	private StringResolver(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * Returns the stored resolver for this name, or creates one, stores it and returns it on the
	 * first request.
	 */
	public static StringResolver getInstance(String bundleName) {
		StringResolver resolver = (StringResolver)instances.get(bundleName);
		if (resolver != null) return resolver;
		
		synchronized(StringResolver.class) {
			instances.put(bundleName, new StringResolver(bundleName));
		}
		
		return (StringResolver)instances.get(bundleName);
	}
	
	public String getString(String key, Object ...args) {
		return format(key, getLocale(), args);
	}

	public boolean hasKey(String key) {
		return hasKey(key, getLocale());
	}

	/** Returns true if this bundle has the specified key */
	public boolean hasKey(String key, Locale locale) {
		ResourceBundle bundle = getBundle(locale);
		if (bundle == null) return false;
		Object value = null;
		try {
			value = bundle.getString(key);
			return value != null;
		} catch (MissingResourceException e) {
			return false;
		}
	}

	final public String format(String key, Locale locale, Object ...args) {
		// A key that Util.isEmpty accepts yields "" before any bundle is touched.
		if (Util.isEmpty(key)) return "";
		String str = lookup(key, locale);
		if (args == null || args.length == 0) return str;
		// Style is chosen by {0} alone. For example, "Saved {0} of {1}" with two args gets
		// {"{0}","{1}"}, while text that uses only {1}, or neither style, comes back unchanged.
		if (str.indexOf("{0}") >= 0) str = Util.replaceAll(str, bracePlaceholders(args), args);
		else if (str.indexOf("%1") >= 0) str = Util.replaceAll(str, percentPlaceholders(args), args);
		return str;
	}
	
	/** Formats the key in the default locale. */
	final public String format(String key, Object ...args) {
		return format(key, getLocale(), args);
	}

	final public void write(Writer out, String key, Locale locale, Object ...args) throws IOException {
		String str = lookup(key, locale);
		// Same placeholder choice as format, but streamed to out, and there is no empty-key
		// shortcut here.
		if (args == null || args.length == 0) out.write(str);
		else if (str.indexOf("{0}") >= 0) Util.replaceAll(out, str, bracePlaceholders(args), args);
		else if (str.indexOf("%1") >= 0) Util.replaceAll(out, str, percentPlaceholders(args), args);
		else out.write(str);
	}

	public String lookup(String key, Locale locale) {
		ResourceBundle bundle = getBundle(locale);
		// If no bundle loads for the locale, the key itself is returned without trying Locale.US.
		if (bundle == null) return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// For example, a key missing in French is looked up in Locale.US. If it is missing
			// there too, the second call sees locale US and returns the key, which ends the
			// recursion.
			if (!Util.compare(locale, Locale.US)) return lookup(key, Locale.US);	// default to US
			return key;
		}
	}
	
	private ResourceBundle getBundle(Locale locale) {
		// A null locale means the default locale, and that resolved locale is the cache key.
		if (locale == null) locale = getLocale();
		ResourceBundle bundle = (ResourceBundle)bundleCache.get(locale);
		if (bundle != null) return bundle;
		try {
			bundle = Util.getResourceBundle(bundleName, locale, StringResolver.class.getClassLoader());
			bundleCache.put(locale, bundle);
		} catch (Exception e) {
			Util.log.severe("StringResolver::getResourceBundle() "+e.getMessage());
			Util.printStackTrace();
		}
		return bundle;
	}

	public static void setLocale(Locale defaultLocale) {
		StringResolver.defaultLocale = defaultLocale;
	}
	
	/** Returns the default locale, or Locale.ROOT if none is set. */
	public static Locale getLocale() {
		return defaultLocale == null ? Locale.ROOT : defaultLocale;
	}

	/**
	 * Row i holds i+1 placeholders. For example, numberedPlaceholders[2] is {"{0}","{1}","{2}"}
	 * and indexedPlaceholders[2] is {"%1","%2","%3"}, since the percent style counts from 1.
	 */
	private static String[][] numberedPlaceholders;
	private static String[][] indexedPlaceholders;
	
	static {
		numberedPlaceholders = new String[20][];
		indexedPlaceholders = new String[20][];
		for (int i = 0; i < 20; i++) {
			String[] r1 = new String[i+1];
			String[] r2 = new String[i+1];
			numberedPlaceholders[i] = r1;
			indexedPlaceholders[i] = r2;
			for (int j = 0; j <= i; j++) {
				r1[j] = "{"+j+"}";
			}
			for (int j = i; j >= 0; j--) {
				r2[j] = "%"+(j+1);
			}
		}
	}

	public static String[] bracePlaceholders(Object[] args) {
		// Needs at least one arg, because length 0 would index -1; format and write check this
		// first. Shared rows are returned as they are, so callers must not change them. More than
		// 20 args get a new array.
		if (args.length <= 20) return numberedPlaceholders[args.length-1];
		String[] r = new String[args.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = "{"+i+"}";
		}
		return r;
	}

	public static String[] percentPlaceholders(Object[] args) {
		if (args.length <= 20) return indexedPlaceholders[args.length-1];
		String[] r = new String[args.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = "%"+(i+1);
		}
		return r;
	}
}
