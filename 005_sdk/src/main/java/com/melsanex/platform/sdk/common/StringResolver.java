/*
 * Looks up text by id in a named ResourceBundle, with one shared resolver per bundle name, and
 * fills in parameters. getInstance hands out resolvers from a static map, and each resolver caches
 * the bundle it loads for each locale. get and write both fetch the raw message through
 * getMessage, which falls back to the id itself. When parameters are given, they pick a
 * placeholder style from the text and pass the matching pattern array to Util.replaceAll. Pattern
 * arrays for up to 20 parameters are built once in the static block.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class to use to retrieve strings from the Language files.
 */
class StringResolver
{
    private StringResolver(String iBundleName)
    {
        this.iBundleName = iBundleName;
    }
    
    /**
     * The first lookup runs without the lock. On a miss, a new resolver is stored under the class
     * lock, and the map entry is then read back and returned.
     */
    public static StringResolver getInstance(String bundleName)
    {
        StringResolver res = (StringResolver) cInstances.get(bundleName);
        if (res != null) return res;
        synchronized (StringResolver.class) {
            cInstances.put(bundleName, new StringResolver(bundleName));
        }
        return (StringResolver) cInstances.get(bundleName);
    }

    public String get(String id, Object... params)
    {
        return get(id, Globals.getLocale(), params);
    }
    
    /**
     * True only when a bundle loads for the locale and contains the id. Unlike getMessage, it does
     * not fall back to the id.
     */
    public final boolean idExists(String id, Locale lang)
    {
        ResourceBundle bundle = getResourceBundle(lang);
        if (bundle == null) return false;
        String text;
        try {
            text = bundle.getString(id);
        } catch (MissingResourceException ex) {
            return false;
        }
        if (text == null) return false;
        return true;
    }


    /**
     * The placeholder style is chosen by checking for "{0}" first, then "%1"; text with neither is
     * returned unchanged. For "Hi {0}" with one param, the pattern array is {"{0}"}, paired with
     * params by index. The early return for empty params also keeps getPatterns from indexing at
     * -1.
     */
    public final String get(String id, Locale lang, Object... params)
    {
        String text = getMessage(id, lang);
        if (params == null || params.length == 0) return text;
        if (text.indexOf("{0}") >= 0) {
            text = Util.replaceAll(text, getPatterns1(params), params);
        } else if (text.indexOf("%1") >= 0) {
            text = Util.replaceAll(text, getPatterns2(params), params);
        }
        return text;
    }
    
    /**
     * Same steps as get, but the result is written to out instead of returned.
     */
    public final void write(Writer out, String id, Locale lang, Object... params) throws IOException
    {
        String text = getMessage(id, lang);
        if (params == null || params.length == 0) {
            out.write(text);
            return;
        }
        if (text.indexOf("{0}") >= 0) {
            Util.replaceAll(out, text, getPatterns1(params), params);
        } else if (text.indexOf("%1") >= 0) {
            Util.replaceAll(out, text, getPatterns2(params), params);
        } else {
            out.write(text);
        }
    }

    /**
     * Returns the id unchanged when the bundle cannot be loaded or lacks the key.
     */
    public String getMessage(String id, Locale lang)
    {
        ResourceBundle bundle = getResourceBundle(lang);
        if (bundle == null) return id;
        try {
            return bundle.getString(id);
        } catch (MissingResourceException ex) {
            return id;
        }
    }

    /**
     * A null locale falls back to Globals.getLocale(). Loaded bundles are cached per locale. A failed load is
     * logged and returns null without being cached, so the next call tries again.
     */
    private ResourceBundle getResourceBundle(Locale lang)
    {
        if (lang == null) lang = Globals.getLocale();
        ResourceBundle bundle = (ResourceBundle) iBundles.get(lang);
        if (bundle != null) return bundle;
        try {
            bundle = ResourceBundle.getBundle(iBundleName, lang);
            iBundles.put(lang, bundle);
        } catch (Exception ex) {
            Util.log.severe("StringResolver::getResourceBundle() "+ex.getMessage());
            return bundle;
        }
        return bundle;
    }

    private String iBundleName;
    /**
     * Keyed by Locale, holding the bundle loaded for it.
     */
    private Map iBundles = new HashMap();//Bundle  for the locale

    private static Map cInstances = new HashMap();

    private static String[][] PATTERNS1 = new String[20][], PATTERNS2 = new String[20][];

    static {
        // Entry j holds j+1 patterns. For j = 2, PATTERNS1[2] is {"{0}","{1}","{2}"} and
        // PATTERNS2[2] is {"%1","%2","%3"}, so "{n}" numbering starts at 0 and "%n" numbering
        // starts at 1.
        for (int j = 0; j < 20; j++) {
            String[] pat1 = new String[j + 1], pat2 = new String[j + 1];
            PATTERNS1[j] = pat1;
            PATTERNS2[j] = pat2;
            for (int i = 0; i <= j; i++) {
                pat1[i] = "{" + i + "}";
            }
            for (int i = j; i >= 0; i--) {
                pat2[i] = "%" + (i + 1);
            }
        }
    };

    /**
     * Needs at least one param. Up to 20 params reuse the shared table, while more get a fresh
     * array on each call.
     */
    private static String[] getPatterns1(Object[] params)
    {
        if (params.length <= 20) return PATTERNS1[params.length - 1];
        String[] pats = new String[params.length];
        for (int i = 0; i < pats.length; i++)
            pats[i] = "{" + i + "}";
        return pats;
    }

    /**
     * Same rule as getPatterns1, producing "%1"-style patterns numbered from 1.
     */
    private static String[] getPatterns2(Object[] params)
    {
        if (params.length <= 20) return PATTERNS2[params.length - 1];
        String[] pats = new String[params.length];
        for (int i = 0; i < pats.length; i++)
            pats[i] = "%" + (i + 1);
        return pats;
    }
}
