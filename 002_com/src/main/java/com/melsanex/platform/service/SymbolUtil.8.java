package com.melsanex.platform.service;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.FuturesCategory;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SymbolUtil
{
  /**
   * LinkedHashMap keeps insertion order, so getSymbolList lists symbols in the order they were
   * registered.
   */
  private static Map defaultSymbols = new LinkedHashMap();
  private static Map barchartSymbols = new LinkedHashMap();
  private static Map ctsSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map cqgSymbols = new LinkedHashMap();
  private static Map tradeStationSymbols = new LinkedHashMap();
  private static Map fenlabexSymbols = new LinkedHashMap();

  public static List getSymbolList(Enums.ServiceType serviceType)
  {
    // A null service type gets the shared immutable empty list. Adding to that list throws, unlike
    // the list returned in the other cases.
    if (serviceType == null) return Collections.EMPTY_LIST;
    Map m = null;
    // CQG and CTS are checked through predicates, so every service type they cover shares one map.
    // Any type not named here falls back to defaultSymbols.
    if (serviceType.isCQG())
      m = cqgSymbols;
    else if (serviceType.isCTS())
      m = ctsSymbols;
    else if (serviceType == Enums.ServiceType.FENLABEX)
      m = fenlabexSymbols;
    else if (serviceType == Enums.ServiceType.BARCHART)
      m = barchartSymbols;
    else if (serviceType == Enums.ServiceType.TRADE_STATION)
      m = tradeStationSymbols;
    else if (serviceType == Enums.ServiceType.BRIVATO)
      m = brivatoSymbols;
    else
      m = defaultSymbols;

    // A new list is built on every call, so callers can change it without touching the shared
    // symbol maps.
    List l = Util.list(new NameValuePair[0]);
    Set<String> keys = m.keySet();
    for(String key : keys)
      l.add(new NameValuePair(key+" - "+((ContinuousContract)m.get(key)).description, m.get(key)));
    return l;
  }
  private static void addIndexContracts(String symbol, String desc, double tickSize, double multiplier, String exchange,
      String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8)
  {
    // Index contracts always use the third-weekday rule (3, 6) and quarterly months. The other
    // helpers take the expiry rule as a parameter.
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.INDEX, nthWeekdayRule(3, 6), Month.quarter());
    registerSymbolsWithAliases(cdf, s1, s2, s3, s4, s5, s6, s7, s8);
  }

  private static void addEnergyContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8)
  {
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.ENERGY, rule, Month.all());
    registerSymbolsWithAliases(cdf, s1, s2, s3, s4, s5, s6, s7, s8);
  }

  private static void addFinancialContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8)
  {
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.FINANCIAL, rule, Month.quarter());
    registerSymbolsWithAliases(cdf, s1, s2, s3, s4, s5, s6, s7, s8);
  }

  private static void addCurrencyContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8)
  {
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.CURRENCY, rule, Month.quarter());
    registerSymbolsWithAliases(cdf, s1, s2, s3, s4, s5, s6, s7, s8);
  }

  private static void addScaledCurrencyContract(String symbol, String desc, double tickSize, double pointValue, double multiplier, String exchange, ExpiryRule rule,
      String s1, String s2, String s3, String s4, String s5,String s6, String s7, String s8)
  {
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.CURRENCY, rule, Month.quarter());
    // Only this helper sets pointValue, which it does after the group is created.
    cdf.pointValue = pointValue;
    registerSymbolsWithAliases(cdf, s1, s2, s3, s4, s5, s6, s7, s8);
  }

  // Maps common exchange names to their MIC codes
  private static String normalizeExchange(String exchange)
  {
    // Null or empty input is returned as given, so a null exchange stays null rather than raising
    // an error.
    if (Util.isEmpty(exchange)) return exchange;
    // Matching is case-insensitive because the name is upper-cased before any comparison.
    exchange = exchange.toUpperCase();
    if ("CME".equals(exchange))
      return "XCME";
    if ("CBOT".equals(exchange))
      return "XCBT";
    else if ("EUREX".equals(exchange))
      return "XEUR";
    else if ("NYMEX".equals(exchange))
      return "XNYM";
    else if ("COMEX".equals(exchange))
      return "XCEC";
    else if ("ICEUS".equals(exchange))
      return "XNYM";
    else if ("GLOBEX".equals(exchange))
      return "XCME";

    // Any other name comes back upper-cased but otherwise unchanged, so "eurex" becomes "XEUR"
    // while an unknown "abc" becomes "ABC".
    return exchange;
  }
}
