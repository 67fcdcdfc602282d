package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.databean.TradingHours;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SymbolUtil {
  public static List getCqgContractsAhead(String baseCode) {
    ContinuousContract contract = (ContinuousContract) cqgSymbols.get(baseCode);
    if (contract == null) return Collections.EMPTY_LIST;
    int year = Util.getYear(new Date());
    
    List list = new ArrayList();
    list.addAll(contract.getContracts(year, Enums$ServiceType.CQG));
    list.addAll(contract.getContracts(year+1, Enums$ServiceType.CQG));
    list.addAll(contract.getContracts(year+2, Enums$ServiceType.CQG));

    // Iterates over a copy so that expired entries can be removed from list without a
    // ConcurrentModificationException.
    for (ContractEntry ce: new ArrayList<ContractEntry>(list)) {
      // Only contracts whose expiry is still in the future are kept; this covers the current year
      // and the next two.
      if (ce.getExpiryDate().getTime() < System.currentTimeMillis()) list.remove(ce);
    }
    return list;
  }
  
  public static List getActiveContracts() {
    int year = Util.getYear(new Date());
    List contracts = new ArrayList();
    // The keys are copied before looping, so changes to cqgSymbols during the loop do not break
    // the iteration.
    for (String baseCode : new ArrayList<String>(cqgSymbols.keySet())) {
      contracts.addAll(getCqgContracts2(baseCode, year-1));
      contracts.addAll(getCqgContracts2(baseCode, year));
      contracts.addAll(getCqgContracts2(baseCode, year+1));
      contracts.addAll(getCqgContracts2(baseCode, year+2));
      contracts.addAll(getCqgContracts2(baseCode, year+3));
    }
    // Collects the years from last year to three years ahead, then keeps only unexpired contracts.
    // Last year is included so contracts from it that are still live are kept.
    for (ContractEntry ce : new ArrayList<ContractEntry>(contracts)) {
      if (ce.getExpiryDate().getTime() < System.currentTimeMillis()) contracts.remove(ce);
    }
    return contracts;
  }
  
  public static List getRecentContracts() {
    int year = Util.getYear(new Date());
    List contracts = new ArrayList();
    for (String baseCode : new ArrayList<String>(cqgSymbols.keySet())) {
      contracts.addAll(getCqgContracts2(baseCode, year-1));
      contracts.addAll(getCqgContracts2(baseCode, year));
      contracts.addAll(getCqgContracts2(baseCode, year+1));
      contracts.addAll(getCqgContracts2(baseCode, year+2));
      contracts.addAll(getCqgContracts2(baseCode, year+3));
    }
    // 14 days in milliseconds (86,400,000 × 14 = 1,209,600,000), so contracts that expired in the
    // last two weeks are still returned.
    long daysAgo = 86400000L * 14;
    for (ContractEntry ce : new ArrayList<ContractEntry>(contracts)) {
      if (ce.getExpiryDate().getTime() < System.currentTimeMillis() - daysAgo) contracts.remove(ce);
    }
    return contracts;
  }
  
  public static List getAllContracts() {
    int startYear = 2002;
    int endYear = Util.getYear(new Date());
    List contracts = new ArrayList();
    for (String baseCode : new ArrayList<String>(cqgSymbols.keySet())) {
      // Runs from 2002 through four years after the current year with no expiry filter, so expired
      // contracts are included.
      for (int i=startYear; i <= endYear+4; i++) {
        contracts.addAll(getCqgContracts2(baseCode, i));        
      }      
    }
    return contracts;
  }
  
  private static List lookupContracts(Map map, String baseCode, int year, Enums$ServiceType type) {
    // Tries the code as given first, then without a leading '/' or '@', then with each prefix
    // added, so "ES", "/ES" and "@ES" all resolve to the same entry.
    if (map.get(baseCode) == null && baseCode.startsWith("/")) baseCode = baseCode.substring(1);
    if (map.get(baseCode) == null && baseCode.startsWith("@")) baseCode = baseCode.substring(1);
    ContinuousContract contract = (ContinuousContract) map.get(baseCode);
    if (contract == null) contract = (ContinuousContract) map.get("/"+baseCode);
    if (contract == null) contract = (ContinuousContract) map.get("@"+baseCode);
    if (contract == null) {
      // An unknown code is logged and gives an empty list, so callers that add several years
      // together are not stopped by one bad code.
      Util.log.severe("SymbolUtil::generateSymbols() unknown base code: "+baseCode+" "+type);
      return new ArrayList();
    }
    return contract.getContracts(year, type);
  }
  
  private static List generateContracts(String baseCode, int year, Enums$ServiceType type) {
    return lookupContracts(defaultSymbols, baseCode, year, type);
  }
  
  private static List generateFenlabexContracts(String baseCode, int year) {
    ContinuousContract contract = (ContinuousContract) fenlabexSymbols.get(baseCode);
    if (contract == null) contract = (ContinuousContract) fenlabexSymbols.get("@"+baseCode);
    // For FenlaBex, 6E is also looked up under the key @EU.
    if (contract == null && baseCode.equals("6E")) contract = (ContinuousContract) fenlabexSymbols.get("@EU"); 
    
    if (contract == null) {
      Util.log.severe("SymbolUtil::generateIQSymbols() unknown base code: "+baseCode);
      return new ArrayList();
    }
    List list = contract.getContracts(year, Enums$ServiceType.FENLABEX);
    // The leading '@' is stripped from each entry's symbol in place on the list returned by
    // getContracts.
    for (Iterator<ContractEntry> it = list.iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      ce.setSymbol(Util.stripLeading(ce.getSymbol(), '@'));
    }
    return list;
  }
  
  private static List generateIbContracts(String symbol, int year) {
    String baseCode = mapSymbolAlias(symbol);
    ContinuousContract contract = (ContinuousContract) defaultSymbols.get(baseCode);
    
    if (contract == null) {
      Util.log.severe("SymbolUtil::generateIBSymbols() unknown base code: "+baseCode);
      return new ArrayList();
    }
    List list = contract.getContracts(year, Enums$ServiceType.IB);
    for (Iterator<ContractEntry> it = list.iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      decorateIbContract(ce, baseCode, year);
    }
    return list;
  }
  
  private static ContractEntry generateIbContract(String symbol, String code, int year) {
    String baseCode = mapSymbolAlias(symbol);
    ContinuousContract contract = (ContinuousContract) defaultSymbols.get(baseCode);
    if (contract == null) {
      Util.log.severe("SymbolUtil::generateIB() unknown base code: "+baseCode);
      return null;
    }
    for (Iterator<ContractEntry> it = contract.getContracts(year, Enums$ServiceType.IB).iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      // Matches on month code only; the first entry in the year with a matching month code is
      // decorated and returned. If none matches, null is returned and the miss is logged.
      if (Util.compare(code, ce.getMonthCode())) {
        decorateIbContract(ce, baseCode, year);
        return ce;
      }
    }
    Util.log.severe("SymbolUtil::generateIB() contract not found: "+baseCode+" "+code+" "+year);
    return null;
  }
  
  private static void decorateIbContract(ContractEntry ce, String baseCode, int year) {
    // For these codes the local symbol is the code, three spaces, then the upper-cased expiry "MMM
    // yy".
    if (Util.in(baseCode, new String[] {"XC", "XW", "XK"})) {
      ce.setLocalSymbol(baseCode+"   "+Util.formatDate(ce.getExpiryDate(), "MMM yy").toUpperCase());// XC   DEC 18
    }
    if (Util.in(baseCode, new String[] {"SMO"})) {
      ce.setLocalSymbol("SMOSME"+ce.getMonthCode()+formatYearSuffix(year, false));// SMOSMEZ17
    }
  }
  
  private static boolean isKnownBaseCode(String baseCode) {
    if (cqgSymbols.containsKey(baseCode)) return true;
    if (ctsSymbols.containsKey(baseCode)) return true;
    if (barchartSymbols.containsKey(baseCode)) return true;
    if (tradeStationSymbols.containsKey(baseCode)) return true;
    if (brivatoSymbols.containsKey(baseCode)) return true;
    if (aliases.containsKey(baseCode)) return true;
    if (defaultSymbols.containsKey(baseCode)) return true;
    if (fenlabexSymbols.containsKey(baseCode)) return true;
    return false;
  }
  
  private static List getCqgContracts2(String baseCode, int year) {
    return lookupContracts(cqgSymbols, baseCode, year, Enums$ServiceType.CQG);
  }
  
  private static List getBarchartContracts2(String baseCode, int year) {
    return lookupContracts(barchartSymbols, baseCode, year, Enums$ServiceType.BARCHART);
  }
  
  private static List getTradeStationContracts(String baseCode, int year) {
    return lookupContracts(tradeStationSymbols, baseCode, year, Enums$ServiceType.TRADE_STATION);
  }
  
  private static List getBrivatoContracts(String baseCode, int year) {
    return lookupContracts(brivatoSymbols, baseCode, year, Enums$ServiceType.BRIVATO);
  }
  
  private static List getCtsContracts(String baseCode, int year) {
    return lookupContracts(ctsSymbols, baseCode, year, Enums$ServiceType.CTS);
  }
  
  private static String formatYearSuffix(int year, boolean currentFormat) {
    // With currentFormat true the year is padded to two digits (2007 gives "07"); with false it is
    // a single digit (2017 gives "7", as in SMOSMEZ17 built from code Z plus "17"? no —
    // decorateIbContract passes false, giving "7").
    String s = ""+(currentFormat ? year % 100 : year % 10);
    if (currentFormat && s.length() == 1) s = "0"+s; 
    return s;
  }

  private static Map defaultSymbols = new LinkedHashMap(); 
  private static Map barchartSymbols = new LinkedHashMap();
  private static Map ctsSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map cqgSymbols = new LinkedHashMap();
  private static Map tradeStationSymbols = new LinkedHashMap();
  private static Map fenlabexSymbols = new LinkedHashMap();
  private static Map aliases = new LinkedHashMap();
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());
  static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");

  private static ExpiryRule nthWeekdayRule(final int week, final int day) {
    return (year, month) -> nthWeekdayDate(year, month, week, day);
  }

  private static ExpiryRule businessDaysBeforeRule(final int week, final int day, final int daysBack) {
    return (year, month) -> {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(Util.EST);
        cal.setTime(nthWeekdayDate(year, month, week, day));
        int days = 0;
        // The start day is not counted; only trading days strictly before it count, so daysBack =
        // 0 returns the nth weekday itself.
        while (days < daysBack) {
            cal.add(Calendar.DATE, -1);
            if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), Util.EST)) {
                days++;
            }
        }
        return cal.getTime();
    };
  }

  private static Date nthWeekdayDate(int year, int month, int week, int day) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(Util.EST);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int count = 0;
    for (int i = 0; i < 31; i++) {
        // Only DAY_OF_WEEK values matching day are counted; the loop stops on the week-th match.
        // If the month has fewer matches, the 31 rolls wrap around within the same month and the
        // date ends wherever the loop leaves it.
        if (cal.get(Calendar.DAY_OF_WEEK) == day && ++count == week) break;
        // roll() wraps inside the month instead of carrying into the next one, so the result
        // always stays in the requested month.
        cal.roll(Calendar.DAY_OF_MONTH, true);
    }
    return cal.getTime();
  }

  private static ExpiryRule weekdayRuleEastern(final int weekdaysBefore) {
    return (year, month) -> businessDayBeforeNextMonth(year, month, weekdaysBefore, Util.EST);
  }

  private static ExpiryRule previousMonthNthWeekday(final int weekNumber) {
    // weekNumber - 1 is passed as daysBack, so weekNumber = 1 gives the last trading day of the
    // previous month. When month is JANUARY, month - 1 is -1; the lenient Calendar rolls that back
    // into December of the prior year.
    return (year, month) -> businessDayBeforeNextMonth(year, month - 1, weekNumber - 1, Util.EST);
  }

  private static ExpiryRule twoMonthsBeforeNthWeekday(final int weekNumber) {
    // Unlike previousMonthNthWeekday, weekNumber is passed unchanged, so 0 gives the last trading
    // day two months earlier. A month below zero rolls back into the previous year.
    return (year, month) -> businessDayBeforeNextMonth(year, month - 2, weekNumber, Util.EST);
  }

  private static ExpiryRule nthWeekdayInZoneRule(final int weekNumber, final int businessDaysBack) {
    return (year, month) -> businessDaysBackFromDay(year, month, weekNumber, businessDaysBack, Util.EST);
  }

  private static ExpiryRule previousMonthNthWeekdayInZone(final int weekNumber, final int businessDaysBack) {
    return (year, month) -> businessDaysBackFromDay(year, month - 1, weekNumber, businessDaysBack, Util.EST);
  }

  private static ExpiryRule firstBusinessDayRule(final int businessDayOffset) {
    return (year, month) -> nthBusinessDayOfMonth(year, month, businessDayOffset, Util.EST);
  }

  private static ExpiryRule lastWeekdayRule(final int weekday) {
    return (year, month) -> lastWeekdayOfMonth(year, month, weekday, Util.EST);
  }

  private static ExpiryRule businessDayOffsetRule(final int day, final int businessDayOffset) {
    return (year, month) -> adjustForHolidays(year, month, day, businessDayOffset, Util.EST);
  }

  private static ExpiryRule fxRolloverRule() {
    return (year, month) -> {
        Calendar londonTime = Calendar.getInstance(Util.LONDON);
        if (month == Calendar.DECEMBER) {
            year++;
            month = Calendar.JANUARY;
        } else {
            month++;
        }
        londonTime.clear();
        londonTime.set(Calendar.YEAR, year);
        londonTime.set(Calendar.MONTH, month);
        londonTime.set(Calendar.DAY_OF_MONTH, 1);
        londonTime.set(Calendar.HOUR_OF_DAY, 16);

        // last Friday of the month, moved back a day if it is not a trading day
        for (int i = 0; i < 28; i++) {
            // Starts from the 1st of the following month at 16:00 London time and steps back one
            // day at a time, so the first Friday found is the last Friday of the target month; 28
            // steps always reach it.
            londonTime.add(Calendar.DATE, -1);
            if (londonTime.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) continue;

            // The trading-day check uses UTC while the calendar is in London time. When that
            // Friday is not a trading day the result moves to Thursday, and the loop stops either
            // way.
            if (ChartUtil.isNonTradingDay(londonTime.getTimeInMillis(), Util.UTC)) {
                londonTime.add(Calendar.DATE, -1);
            }
            break;
        }
        return londonTime.getTime();
    };
  }

  private static Date businessDayBeforeNextMonth(int year, int month, int daysBack, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    if (month == Calendar.DECEMBER) {
        year++;
        month = Calendar.JANUARY;
    } else {
        month++;
    }
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int days = 0;
    // Uses <= rather than <, so daysBack = 0 gives the last trading day of the month and daysBack
    // = 2 gives the third-from-last trading day.
    while (days <= daysBack) {
        cal.add(Calendar.DATE, -1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) {
            days++;
        }
    }
    return cal.getTime();
  }

  private static Date businessDaysBackFromDay(int year, int month, int dayOfMonth, int daysBack, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    int days = 0;
    // dayOfMonth is used directly as the start day, not as a week number. The start day itself is
    // never counted, so daysBack = 1 gives the closest trading day before it.
    while (days < daysBack) {
        cal.add(Calendar.DATE, -1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) {
            days++;
        }
    }
    return cal.getTime();
  }

  private static Date nthBusinessDayOfMonth(int year, int month, int targetBusinessDay, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int businessDay = 0;
    // Day 1 counts as business day 1 only if it trades, so targetBusinessDay = 1 gives the first
    // trading day of the month and 0 gives the 1st whatever it is.
    if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) businessDay++;
    while (businessDay < targetBusinessDay) {
        cal.add(Calendar.DATE, 1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) {
            businessDay++;
        }
    }
    return cal.getTime();
  }

  private static Date adjustForHolidays(int year, int month, int dayOfMonth, int businessDayOffset, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    // Step 1: move forward from dayOfMonth to the first trading day, giving up after 10 days.
    for (int i = 0; i < 10; i++) {
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) break;
        cal.add(Calendar.DATE, 1);
    }

    // Step 2: count trading days while stepping back. The decrement happens before the move, so
    // offset 1 on a trading day lands on the calendar day just before it, which may itself be a
    // non-trading day.
    for (int i = 0; businessDayOffset > 0 && i < 10; i++) {
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) businessDayOffset--;
        cal.add(Calendar.DATE, -1);
    }
    return cal.getTime();
  }

  private static Date lastWeekdayOfMonth(int year, int month, int targetWeekday, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    if (month == Calendar.DECEMBER) {
        year++;
        month = Calendar.JANUARY;
    } else {
        month++;
    }
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int day = 0;
    // day counts trading days that are not the target weekday, and non-trading days are skipped
    // without counting, so the result is the last trading day in the month that falls on
    // targetWeekday.
    while (day < 28) {
        cal.add(Calendar.DATE, -1);
        // A non-trading target weekday is passed over, so a holiday on the last Friday gives the
        // Friday before.
        if (ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) continue;
        if (cal.get(Calendar.DAY_OF_WEEK) == targetWeekday) break;
        day++;
    }
    return cal.getTime();
  }

  public static String getTradingHoursName(String symbol, Enums$ServiceType type) {
    if (Util.isEmpty(symbol)) return null;

    // strip symbol alias that may have been added
    if (symbol.indexOf('#') > 0) symbol = Util.trim(symbol.substring(0, symbol.indexOf('#'))).toUpperCase();

    // A leading '@' or '+' is removed; this also removes every other '@' or '+' and any '#' in the
    // symbol.
    if (symbol.indexOf('@') == 0) symbol = Util.replace(Util.replace(symbol, "@", ""), "#", "");
    else if (symbol.indexOf('+') == 0) symbol = Util.replace(Util.replace(symbol, "+", ""), "#", "");

    // CQG codes are mapped to generic roots before the lookup, so for example EP is looked up as
    // ES.
    if (type != null && type.isCQG()) symbol = normalizeCqgCode(symbol);

    // Checked again because stripping prefixes can leave an empty string.
    if (Util.isEmpty(symbol)) return null;
        
    String tradingHoursName = null;
        
    // Returns null for any root not listed here. The same root is matched with or without CQG
    // mapping, so for example XC maps to YC under CQG and then matches no case.
    switch(symbol.toUpperCase().trim()) {
      // CME Energy
      case "CL": case "QM": case "BZ": case "R2": case "REB": case "QE": case "NG":
      case "HP": case "QG": case "NP": case "PPM": case "PPD": case "HO": case "QL":
      case "RBE": case "RB": case "MCL": case "MCLE": case "NQG": case "SMO": case "MNG":
        tradingHoursName = TradingHours.CME_ENERGY;
        break;
      // CME Equity
      case "DD": case "DJ": case "ZD": case "RX": case "MNX": case "YM": case "MYM":
      case "NQ": case "MNQ": case "ES": case "MES": case "SP": case "RTY": case "M2K":
      case "QR": case "EMD": case "EW": case "SMC": case "ND": case "NK": case "NIY":
      case "NC": case "ENC": case "NKD":
        tradingHoursName = TradingHours.CME_EQUITY;
        break;
      // CME Currency
      case "6A": case "A6": case "6B": case "B6": case "ACD": case "AJY": case "ANE":
      case "6C": case "C6": case "CJY": case "6D": case "D6": case "6E": case "E7":
      case "EAD": case "ECD": case "ENK": case "PJY": case "PSF": case "6J": case "J6":
      case "NOK": case "SEK": case "CAD": case "6S": case "S6": case "E6": case "M6":
      case "6M": case "6N": case "N6": case "6T": case "T6": case "6L": case "MX6":
      case "M6A": case "M6B": case "M6E": case "MJY": case "GMCD": case "MSF": case "GE":
      case "EDA": case "AUD": case "CHF": case "BRE": case "EUR": case "GBP": case "JPY":
      case "MXP": case "NZD": case "RUR": case "M6C": case "M6J": case "M6S":
        tradingHoursName = TradingHours.CME_CURRENCY;
        break;
      case "UB": case "TN": case "ZN": case "GTB": case "ZT": case "Z3N": case "OSS":
      case "ZQ": case "ZB": case "ZF": case "SA": case "10Y": case "MTN": case "MWN":
        tradingHoursName = TradingHours.CME_INTEREST;
        break;
      case "MGC": case "GC": case "QO": case "SI": case "6Q": case "QI": case "PL":
      case "PA": case "HG": case "QC": case "HRC": case "MQI": case "PLE": case "PAE":
      case "MQO": case "MHG": case "ALI": case "SIL":
        tradingHoursName = TradingHours.CME_METALS;
        break;
      case "ZL": case "ZC": case "ZM": case "ZO": case "ZR": case "ZS": case "XC":
      case "XK": case "XB":
        tradingHoursName = TradingHours.CME_AGRICULTURE;
        break;
      case "GF": case "HE": case "LE":
        tradingHoursName = TradingHours.CME_FARM;
        break;
      case "ZW": case "XW": case "KW": case "KE":
        tradingHoursName = TradingHours.CME_WHEAT;
        break;
      case "BB": case "CB":
        tradingHoursName = TradingHours.BRENT_CRUDE;
        break;
      // CME Crypto
      case "MBT": case "BTC": case "ETH": case "ETHR":
        tradingHoursName = TradingHours.CME_CRYPTO;
        break;
      // Europe EUREX
      case "DY": case "TM": case "JM": case "FX": case "JH": case "GG": case "HR":
      case "HF": case "GX": case "DU": case "FDAX": case "FDXM": case "FESX": case "FSXE":
      case "FGBL": case "FGBM": case "FGBS": case "FGBX": case "FESB": case "FDXS":
        tradingHoursName = TradingHours.EUREX;
        break;
      // Ice Exchange
      case "CC":
        tradingHoursName = TradingHours.ICE_COCOA;
        break;
      case "CT":
        tradingHoursName = TradingHours.ICE_COTTON2;
        break;
      case "KC":
        tradingHoursName = TradingHours.ICE_COFFEE;
        break;
      case "OJ":
        tradingHoursName = TradingHours.ICE_FCOJ_A;
        break;
      case "SB":
        tradingHoursName = TradingHours.ICE_SUGAR11;
        break;
      case "TF":
        tradingHoursName = TradingHours.ICE_RUSSELL;
        break;
      case "DX":
        tradingHoursName = TradingHours.ICE_CURRENCY;
        break;
    }
    return tradingHoursName;
  }

  public static String normalizeCqgCode(String symbol) {
    // convert CQG codes to generics
    switch (symbol) {
      case "EP":
        symbol = "ES";
        break;
      case "GLE":
        symbol = "LE";
        break;
      case "SIE":
        symbol = "SI";
        break;
      case "MQC":
        symbol = "QC";
        break;
      case "CPE":
        symbol = "HG";
        break;
      case "GCE":
        symbol = "GC";
        break;
      case "ENQ":
        symbol = "NQ";
        break;
      case "SPA":
        symbol = "SP";
        break;
      case "ZCE":
        symbol = "ZC";
        break;
      case "ZLE":
        symbol = "ZL";
        break;
      case "ZME":
        symbol = "ZM";
        break;
      case "ZOE":
        symbol = "ZO";
        break;
      case "ZRE":
        symbol = "ZR";
        break;
      case "ZSE":
        symbol = "ZS";
        break;
      case "XB":
        symbol = "XK";
        break;
      case "ZWA":
        symbol = "ZW";
        break;
      case "KWE":
        symbol = "KW";
        break;
      case "CCE":
        symbol = "CC";
        break;
      case "CTE":
        symbol = "CT";
        break;
      case "KCE":
        symbol = "KC";
        break;
      case "OJE":
        symbol = "OJ";
        break;
      case "SBE":
        symbol = "SB";
        break;
      case "DXE":
        symbol = "DX";
        break;
      case "USA":
        symbol = "ZB";
        break;
      case "ULA":
        symbol = "UB";
        break;
      case "FVA":
        symbol = "ZF";
        break;
      case "TYA":
        symbol = "ZN";
        break;
      case "TUA":
        symbol = "ZT";
        break;
      case "CLE":
        symbol = "CL";
        break;
      case "MCLE":
        symbol = "MCL";
        break;
      case "QO":
        symbol = "BB";
        break;
      case "NQM":
        symbol = "QM";
        break;
      case "HOE":
        symbol = "HO";
        break;
      case "NGE":
        symbol = "NG";
        break;
      case "DA6":
        symbol = "6A";
        break;
      case "BP6":
        symbol = "6B";
        break;
      case "CA6":
        symbol = "6C";
        break;
      case "EU6":
        symbol = "6E";
        break;
      case "JY6":
        symbol = "6J";
        break;
      case "BR6":
        symbol = "6L";
        break;
      case "NE6":
        symbol = "6N";
        break;
      case "SF6":
        symbol = "6S";
        break;
      case "TFE":
        symbol = "TF";
        break;
      case "RTY":
        symbol = "RTY";
        break;
      case "TNA":
        symbol = "TN";
        break;

      case "EMD":
        symbol = "EW";
        break;
      case "DD":
        symbol = "FDAX";
        break;
      case "DSX":
        symbol = "FGBM";
        break;
      case "DB":
        symbol = "FGBL";
        break;
      case "DL":
        symbol = "FGBM";
        break;
      case "DG":
        symbol = "FGBS";
        break;
      case "ESB":
        symbol = "FESB";
        break;
      case "ETHR":
        symbol = "ETH";
        break;

      case "Z10Y":
        symbol = "10Y";
        break;
      // These three map XW, XK and XC to YW, YK and YC. XB maps to XK in its own case and is not
      // mapped a second time.
      case "XW":
        symbol = "YW";
        break;
      case "XK":
        symbol = "YK";
        break;
      case "XC":
        symbol = "YC";
        break;
    }
    return symbol;
  }

}
