/*
 * Keeps a static table of interest rates keyed by currency code. readRates fills it from JSON,
 * getRate reads it and toJson writes it back out. Each access to the map locks on the map itself.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InterestRates {
  /**
   * The LinkedHashMap keeps first-insertion order, which toJson reproduces; putting a currency
   * again updates its value without moving it.
   */
  static Map rates = new LinkedHashMap();
  
  // Falls back to the USD rate, or 0 when there is none
  public static double getRate(String currency) {
    synchronized(rates) {
      Double rate = (Double)rates.get(currency);
      if (rate == null) {
        Double usdRate = (Double)rates.get("USD");
        return usdRate == null?0:usdRate.doubleValue();
      }
      return rate.doubleValue();
    }
  }

  /**
   * Adds or overwrites one entry per non-null key and never removes currencies missing from the
   * input. A non-numeric value makes getDouble throw into the catch, which logs and stops, leaving
   * the entries already put in place.
   */
  public static void readRates(final String json) {
    String text = CommonUtils.cleanText(json);
    if (CommonUtils.isBlank(text)) return;
    try {
      final JSONObject obj = new JSONObject(text);
      final Iterator names = obj.keys();
      while (names.hasNext()) {
        final String name = CommonUtils.asString(names.next());
        if (obj.isNull(name)) continue;
        double rate = obj.getDouble(name);
        putRate(name, rate);
      }
    } catch (Exception e) { CommonUtils.logger.warning("InterestRates::read() bad json string: " + text); }
  }

  public static String toJson() {
    String s = "{";
    boolean first = true;
    synchronized(rates) {
      for (String key : (Set<String>) rates.keySet()) {
        if (first) first = false;
        else s += ",";
        // Example: USD 5.25 then EUR 4.0 gives { "USD":5.25, "EUR":4.0 }, and an empty map gives {
        // }.
        s += " \"" + key + "\":" + rates.get(key);
      }
    }
    s += " }";
    return s;
  }
  
  static void putRate(String currency, double interestRate) {
    synchronized(rates) {
      rates.put(currency, interestRate);
    }
  }

}
