/*
 * Defines the platform's built-in futures roots and converts instrument symbols between data
 * services. A static block registers each root once as a ContinuousContract in defaultSymbols, and
 * registerSymbolsWithAliases adds per-service copies to barchartSymbols, tradeStationSymbols,
 * fenlabexSymbols, brivatoSymbols, cqgSymbols and ctsSymbols, plus a row in records and a
 * service-to-code map in secondaryCache; setMonthCodes adds month-letter lists to instrumentCache.
 * These tables are written only while the class initialises, and the public helpers read them
 * afterwards. The helpers split symbols into root, month and year, rewrite one service's symbol
 * for another, choose tick sizes and point values, and generate, filter and sort dated contracts.
 * Expiry dates come from ExpiryRule lambdas that walk a Calendar over the trading days that
 * ChartUtil.isNonTradingDay reports.
 */
package com.melsanex.platform.service;

import app.trade.InstrumentInfo;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SymbolInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.melsanex.platform.common.Enums.InstrumentType;
import java.util.Iterator;
import com.melsanex.platform.common.Enums;
import java.util.Set;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.TradingHours;
import java.util.Calendar;
import java.util.TimeZone;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums.FuturesCategory;

public class SymbolUtil {

  /**
   * Contracts keyed by each contract's own symbol, filled by createSymbolGroup. The linked map
   * keeps registration order, which getSymbolList and the Rithmic and BrivaTo contract lists
   * follow when they iterate the keys.
   */
  private static Map defaultSymbols = new LinkedHashMap<>();
  /**
   * Barchart code to a copy that forService makes for the BARCHART service. Like the other
   * per-service tables below, this one is keyed by that service's own code, not by the platform
   * root.
   */
  private static Map barchartSymbols = new LinkedHashMap<>();
  /**
   * Keyed by the IB code given at registration, with any "exchange:" prefix removed; each entry's
   * exchange is set from that prefix, or from the contract when there is no prefix.
   */
  private static Map ctsSymbols = new LinkedHashMap<>();
  /**
   * Keyed by the BrivaTo code after sanitizeSymbol2, so the code "/ES" is stored under "ES". Each
   * entry's exchange is turned into a MIC code by normalizeExchange.
   */
  private static Map brivatoSymbols = new LinkedHashMap<>();
  /**
   * CQG root to its CQG copy, for example "EP" for the ES row; getCqgContracts2,
   * getActiveContracts and toCqgInstrument read it.
   */
  private static Map cqgSymbols = new LinkedHashMap<>();
  /**
   * TradeStation code to its copy; this code is not kept in records.
   */
  private static Map tradeStationSymbols = new LinkedHashMap<>();
  /**
   * Symbol to the list of month letters passed to setMonthCodes. Every symbol named in one call
   * shares the same list object, and getMonthCodes reads this map only when AppConfig has no list
   * for the symbol.
   */
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap<>());
  /**
   * Two-digit year, month and day; the static block sets it to GMT.
   */
  static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");

  /**
   * One row per registration holding the root and its codes for each service, in the column order
   * noted where rows are added. convertSymbol scans the rows to translate roots between services.
   */
  private static List records = Collections.synchronizedList(new ArrayList<>());
  /**
   * FenlaBex code to its copy. Codes may carry a leading "@", so the FenlaBex lookups try a key
   * both with and without it.
   */
  private static Map fenlabexSymbols = new LinkedHashMap();
  /**
   * Root to a map from ServiceType to that service's code, built at registration. The IB code is
   * stored under CTS, and convertSymbol reads the BARCHART entry.
   */
  private static Map secondaryCache = Collections.synchronizedMap(new HashMap());
  /**
   * Checked last, directly and through mapSymbolAlias, by getTickSize(String), getSymbolName,
   * getPointValue and getSymbolDescription2.
   */
  private static Map aliases = new LinkedHashMap();
  /**
   * Same pattern as shortDateFormat, with no time zone set in this class.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
  private static Map lookupCache = Collections.synchronizedMap(new HashMap());

  static {
    // Registration order decides only the listing order of the linked maps. A later call with the
    // same key replaces that table entry, while records keeps every row. The add...Future helpers
    // take, in order: root, exchange, tick size, multiplier, description, expiry rule, then the
    // Barchart, TradeStation, FenlaBex, two Rithmic, BrivaTo, CQG and IB codes. A null or empty
    // code leaves that service without an entry.
    shortDateFormat.setTimeZone(Util.GMT);
    // nthWeekdayLessDays(3, 4, 2) takes the third Wednesday of the contract month
    // (Calendar.WEDNESDAY is 4) and steps back two trading days. If the third Wednesday is the
    // 17th and Monday 15th and Tuesday 16th both trade, the expiry is the 15th. The IB code
    // "CME_Fo:6A" is split into exchange "CME_Fo" and key "6A".
    addCurrencyFuture("6A", "CME", 5e-05, 100000.0, "Australian Dollar", nthWeekdayLessDays(3, 4, 2), "AD", "AD", "@AD", "6A", "/6A", "/6A", "DA6",
        "CME_Fo:6A");
    addCurrencyFuture("6B", "CME", 0.0001, 62500.0, "British Pound", nthWeekdayLessDays(3, 4, 2), "BP", "BP", "@BP", "6B", "/6B", "/6B", "BP6",
        "CME_Fo:6B");
    // Same rule with a single trading day back, so the expiry is the trading day just before the
    // third Wednesday.
    addCurrencyFuture("6C", "CME", 5e-05, 100000.0, "Canadian Dollar", nthWeekdayLessDays(3, 4, 1), "D6", "CD", "@CD", "6C", "/6C", "/6C", "CA6",
        "CME_Fo:6C");
    addCurrencyFuture("6E", "CME", 5e-05, 125000.0, "Euro FX", nthWeekdayLessDays(3, 4, 2), "E6", "EC", "@EU", "6E", "/6E", "/6E", "EU6",
        "CME_Fo:6E");
    // The scaled helper overwrites pointValue with its fourth argument (100.0) after the contract
    // is built. getPointValue therefore reads 100 from this root's default entry, whatever the
    // constructor derived from the other numbers.
    addScaledCurrencyFuture("6J", "CME", 5e-07, 100.0, 1.25E07, "Japenese Yen", nthWeekdayLessDays(3, 4, 2), "J6", "JY", "@JY", "6J", "/6J", "/6J", "JY6",
        "CME_Fo:6J");
    // A null Rithmic code leaves null in that column of the records row. Rithmic codes are never
    // put in a lookup table; they are kept only in records.
    addCurrencyFuture("6L", "CME", 5e-05, 100000.0, "Brazilian Real", nthWeekdayLessDays(3, 4, 2), "L6", "BR", "@BR", null, "/6L", "/6L", "BR6",
        "CME_Fo:6L");
    addCurrencyFuture("6M", "CME", 1e-05, 500000.0, "Mexican Peso", nthWeekdayLessDays(3, 4, 2), "M6", "MP1", "@PX", null, "/6M", "/6M", "MX6",
        "CME_Fo:6M");
    addCurrencyFuture("6N", "CME", 0.0001, 100000.0, "New Zealand Dollar", nthWeekdayLessDays(3, 4, 2), "N6", "NE1", "@NE", "6N", "/6N", "/6N",
        "NE6", "CME_Fo:6N");
    addCurrencyFuture("6S", "CME", 5e-05, 125000.0, "Swiss Franc", nthWeekdayLessDays(3, 4, 2), "S6", "SF", "@SF", null, "/6S", "/6S", "SF6",
        "CME_Fo:6S");
    // Micro roots pass null for the services that have no code for them. getMicroSymbol maps the
    // full-size roots onto these micro roots.
    addCurrencyFuture("M6A", "CME", 0.0001, 10000.0, "E-Micro AUD/USD", nthWeekdayLessDays(3, 4, 2), "MG", "M6A", "@M6A", null, null, "/M6A", "M6A",
        "CME_Fo:M6A");
    addCurrencyFuture("M6B", "CME", 0.0001, 6250.0, "E-Micro GBP/USD", nthWeekdayLessDays(3, 4, 2), "MB", "M6B", "@M6B", null, null, "/M6B", "M6B",
        "CME_Fo:M6B");
    addCurrencyFuture("M6C", "CME", 0.0001, 10000.0, "E-Micro USD/CAD", nthWeekdayLessDays(3, 4, 2), "WK", "MCD", "@M6C", null, null, "/MCD", "GMCD",
        "CME_Fo:M6C");
    addCurrencyFuture("M6E", "CME", 0.0001, 12500.0, "E-Micro EUR/USD", nthWeekdayLessDays(3, 4, 2), "MF", "M6E", "@M6E", null, null, "/M6E", "M6E",
        "CME_Fo:M6E");
    addScaledCurrencyFuture("M6J", "CME", 1e-06, 100.0, 1.25E06, "E-Micro JPY/USD", nthWeekdayLessDays(3, 4, 2), "WM", "M6J", "@M6J", null, null, "/MJY",
        "MJY", "CME_Fo:M6J");
    addCurrencyFuture("M6S", "CME", 0.0001, 12500.0, "E-Micro CHF/USD", nthWeekdayLessDays(3, 4, 2), "WN", "MSF", "@M6S", null, null, null, "MSF",
        "CME_Fo:M6S");
    // With IB code "ICE_IN:DX", the CTS entry gets exchange "ICE_IN" and key "DX".
    addCurrencyFuture("DX", "ICE", 0.005, 1000.0, "US Dollar Index", nthWeekdayLessDays(3, 4, 2), "DX", "DX", "@DX", null, "/DX", null, "DXE",
        "ICE_IN:DX");
    addCurrencyFuture("GE", "CME", 0.005, 2500.0, "Eurodollar", nthWeekdayLessDays(3, 4, 2), "GE", "EDN", "@ED", null, "/GE", null, "EDA",
        "CME_In:GE");
    addCurrencyFuture("E7", "CME", 0.0001, 62500.0, "E-Mini Euro FX", nthWeekdayLessDays(3, 4, 2), null, "E7", "@ME", null, null, null, null,
        "CME_Fo:E7");
    // daysBeforeMonthEnd(7) counts back from the first of the next month until eight trading days
    // have passed. That is the eighth trading day from the end of the contract month, seven
    // trading days before its last one.
    addRateFuture("ZB", "CBOT", 0.03125, 1000.0, "30 YR U.S. Treasury Bond", daysBeforeMonthEnd(7), "ZB", "USY", "@US", "ZB", "/ZB", "/ZB",
        "USA", "CME_F:ZB");
    addRateFuture("UB", "CBOT", 0.03125, 1000.0, "Ultra T-Bond", daysBeforeMonthEnd(7), "UD", "UB", "UB", "UB", "/UB", "/UB", "ULA",
        "CME_F:UB");
    addRateFuture("TN", "CBOT", 0.015625, 1000.0, "Ultra 10yr Treasury Note", daysBeforeMonthEnd(7), "TN", "TEN", "@NCB", "TN", "/UB", "/TN",
        "TNA", "CME_F:TN");
    // daysBeforeMonthEnd(0) gives the last trading day of the contract month.
    addRateFuture("ZT", "CBOT", 0.00390625, 2000.0, "2 YR U.S. Treasury Note", daysBeforeMonthEnd(0), "ZT", "TUY", "@TU", "ZT", "/ZT", "/ZT",
        "TUA", "CME_F:ZT");
    addRateFuture("ZF", "CBOT", 0.0078125, 1000.0, "5 YR U.S. Treasury Note", daysBeforeMonthEnd(0), "ZF", "FYY", "@FV", "ZF", "/ZF", "/ZF",
        "FVA", "CME_F:ZF");
    addRateFuture("ZN", "CBOT", 0.015625, 1000.0, "10 YR U.S. Treasury Note", daysBeforeMonthEnd(7), "ZN", "TYY", "@TY", "ZN", "/ZN", "/ZN",
        "TYA", "CME_F:ZN");
    // daysBeforeMonthStart(2) counts back from the first of the contract month and gives the
    // second-to-last trading day of the prior month.
    addRateFuture("MTN", "CBOT", 0.03125, 10000.0, "Micro Ultra 10-Year U.S. Treasury Note Futures", daysBeforeMonthStart(2), null, null, null,
        null, null, null, "MTNA", "CME_F:MTN");
    // The last identifier uses the same exchange:symbol form as the entry above.
    addRateFuture("MWN", "CBOT", 0.015625, 10000.0, "Micro Ultra U.S. Treasury Bond Futures", daysBeforeMonthStart(2), null, null, null, null,
        null, null, "MWNA", "CME_F:MWN");
    // The generic createFuture and registerFuture pair lets this root list all twelve months under
    // the FINANCIAL category, which addRateFuture, being quarterly only, cannot do.
    registerFuture(createFuture("10Y", "CBOT", 0.001, 1000.0, "Micro 10 Year Yield", Enums.FuturesCategory.FINANCIAL, daysBeforeMonthEnd(0),
        Month.all()), "", "10Y", "@10Y", "", "", "", "Z10Y", "CME_F:10Y");
    // Index roots take no rule argument: addIndexContracts always uses nthWeekdayRule(3, 6), the
    // third Friday (Calendar.FRIDAY is 6), in March, June, September and December.
    addIndexFuture("ES", "CME", 0.25, 50.0, "E-Mini S&P 500", "ES", "ES", "@ES", "ES", "/ES", "/ES", "EP", "CME_Eq:ES");
    addIndexFuture("MES", "CME", 0.25, 5.0, "E-Micro S&P 500", "ET", "MES", "@MES", "MES", "/MES", "/MES", "MES", "CME_Eq:MES");
    addIndexFuture("EMD", "CME", 0.1, 100.0, "E-mini S&P Midcap 400", "EW", "EMD", "@EMD", "EMD", "/EMD", "/EMD", "EMD",
        "CME_Eq:EMD");
    addIndexFuture("SG", "CME", 0.1, 250.0, "S&P 500 Growth", "SG", null, null, null, null, null, null, "CME_Eq:SG");
    addIndexFuture("SMC", "CME", 0.1, 100.0, "E-mini S&P Smallcap 600", "PC", null, null, null, null, null, "SMC", "CME_Eq:SMC");
    // With a null IB code, "SP" gets no ctsSymbols entry and no CTS code in secondaryCache.
    addIndexFuture("SP", "CME", 0.25, 50.0, "S&P 500 Index", "SP", "SP", "@SP", null, "/SP", null, "SPA", null);
    addIndexFuture("YM", "CBOT", 1.0, 5.0, "E-Mini DOW $5", "YM", "YM", "@YM", "YM", "/YM", "/YM", "YM", "CME_E:YM");
    addIndexFuture("MYM", "CBOT", 1.0, 0.5, "E-Micro DOW", "YR", "MYM", "@MYM", "MYM", "/MYM", "/MYM", "MYM", "CME_E:MYM");
    addIndexFuture("RTY", "CME", 0.1, 50.0, "E-Mini Russell 2000 Index", "QR", "RTY", "@RTY", null, null, "/RTY", "RTY",
        "CME_Eq:RTY");
    addIndexFuture("M2K", "CME", 0.1, 5.0, "E-Micro Russell 2000 Index", "RX", "M2K", "@M2K", null, null, "/M2K", "M2K",
        "CME_Eq:M2K");
    addIndexFuture("NQ", "CME", 0.25, 20.0, "E-Mini Nasdaq 100", "NQ", "NQ", "@NQ", "NQ", "/NQ", "/NQ", "ENQ", "CME_Eq:NQ");
    addIndexFuture("MNQ", "CME", 0.25, 2.0, "E-Micro Nasdaq 100", "NM", "MNQ", "@MNQ", "MNQ", null, "/MNQ", "MNQ", "CME_Eq:MNQ");
    addIndexFuture("NC", "CME", 0.5, 20.0, "E-Mini Nasdaq 100 Composite", "NC", "NC", "@QCN", null, null, null, "ENC", null);
    addIndexFuture("NKD", "CME", 5.0, 5.0, "Nikkei 225 USD", "NL", "NKD", "@NKD", "NKD", "/NKD", "/NKD", "NKD", "CME_Eq:NKD");
    // These letters go into instrumentCache before the roots exist, and getMonthCodes reads them
    // only when it is called, so their order against registerFuture does not matter. Unless
    // AppConfig supplies its own list, they narrow GC's contract lists to five months even though
    // its month array below has seven.
    setMonthCodes(Util.list(new String[]{"GC", "ZG", "GGC", "GCE", "MGC"}), Util.list(new String[]{"G", "J", "M", "Q", "Z"}));
    // Shared by GC and MGC below.
    Month[] months = {Month.FEB, Month.MAR, Month.APR,
        Month.JUNE, Month.AUG, Month.OCT, Month.DEC};
    registerFuture(createFuture("GC", "COMEX", 0.1, 100.0, "Gold 100oz", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), months), "GC", "GC", "@ZG",
        "GGC", "/GC", "/GC", "GCE", "CME_CO:GC");
    registerFuture(createFuture("MGC", "COMEX", 0.1, 10.0, "E-micro Gold", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), months), "GR", "MGC",
        "QMGC", null, "/ZG", "/MGC", "MGC", "CME_CO:MGC");
    // QO is registered with even months only.
    Month[] evenMonths = {Month.FEB, Month.APR, Month.JUNE,
        Month.AUG, Month.OCT, Month.DEC};
    // daysBeforeMonthStart(3) gives the third-to-last trading day of the month before the contract
    // month.
    registerFuture(createFuture("QO", "COMEX", 0.25, 50.0, "E-mini Gold", Enums.FuturesCategory.METAL, daysBeforeMonthStart(3), evenMonths), "QO", "YG", "QO",
        null, "/QO", "/QO", "MQO", "CME_CO:QO");
    // Copper's contracts are registered for all twelve months, but these letters narrow its lists
    // to March, May, July, September and December.
    setMonthCodes(Util.list(new String[]{"HG", "GHG", "CPE", "QC", "MQC", "QHG"}),
        Util.list(new String[]{"H", "K", "N", "U", "Z"}));
    // daysBeforeMonthEnd(3) gives the fourth trading day from the end of the contract month.
    registerFuture(createFuture("HG", "COMEX", 0.0005, 25000.0, "High Grade Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "HG", "HG", "QHG", "GHG", "/HG", "/HG", "CPE", "CME_CO:HG");
    registerFuture(createFuture("QC", "COMEX", 0.002, 12500.0, "E-mini Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "QC", "QC", "@QC", "QC", "/QC", "/QC", "MQC", "CME_CO:QC");
    registerFuture(createFuture("MHG", "COMEX", 0.0005, 2500.0, "Micro Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "QL", "MHG", "QMH", null, null, "/MHG", "MHG", "CME_CO:MHG");
    registerFuture(createFuture("ALI", "COMEX", 0.25, 25.0, "Aluminum", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3), Month.all()), "AL",
        "ALI", "IAL", null, null, "/ALI", "ALI", "CME_CO:ALI");
    // The silver group, including the E-mini and CQG codes, is narrowed to the same five letters
    // as copper.
    setMonthCodes(Util.list(new String[]{"SI", "ZIF", "GSI", "SIE", "ZI", "QI", "MQI"}),
        Util.list(new String[]{"H", "K", "N", "U", "Z"}));
    // Months are listed one by one through the varargs parameter instead of a shared array.
    registerFuture(createFuture("QI", "COMEX", 0.0125, 2500.0, "E-mini Silver", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "QI", "YI",
        "@QI", null, "/QI", "/QI", "MQI", "CME_CO:QI");
    registerFuture(createFuture("SI", "COMEX", 0.005, 5000.0, "5,000-oz Silver", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.JAN,
        Month.FEB, Month.MAR, Month.APR, Month.MAY,
        Month.JUNE, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.NOV, Month.DEC), "SI", "SI", "@ZIF", "GSI", "/ZI",
        "/SI", "SIE", "CME_CO:SI");
    registerFuture(createFuture("SIL", "COMEX", 0.005, 1000.0, "1,000-oz Silver", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2),
        Month.JAN, Month.FEB, Month.MAR, Month.APR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "SIL", "SIL",
        "SO", "QSIL", null, "/SIL", "SIL", "CME_CO:SIL");
    // Palladium is narrowed to the quarterly letters, although its contracts also list February,
    // April and June.
    setMonthCodes(Util.list(new String[]{"PA"}), Util.list(new String[]{"H", "M", "U", "Z"}));
    registerFuture(createFuture("PA", "NYMEX", 0.5, 100.0, "Palladium", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.FEB,
        Month.MAR, Month.APR, Month.JUNE, Month.SEPT,
        Month.DEC), "PA", "PA", "TPA", "GPA", "/PA", "/PA", "PAE", "CME_NY:PA");
    // F, J, N and V are January, April, July and October; the contract array also has June and
    // September.
    setMonthCodes(Util.list(new String[]{"PL", "PLE", "GPL"}), Util.list(new String[]{"F", "J", "N", "V"}));
    registerFuture(createFuture("PL", "NYMEX", 0.1, 50.0, "Platinum", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.JAN,
        Month.APR, Month.JUNE, Month.JULY, Month.SEPT,
        Month.OCT), "PL", "PL", "QPL", "GPL", "/PL", "/PL", "PLE", "CME_NY:PL");
    // cattleExpiration(5) gives the last Thursday of the contract month that trades. If that
    // Thursday does not trade, the walk goes on to the Thursday a week earlier.
    registerFuture(createFuture("GF", "CME", 0.025, 500.0, "Feeder Cattle", Enums.FuturesCategory.MEAT, cattleExpiration(5), Month.JAN,
        Month.MAR, Month.APR, Month.MAY, Month.AUG,
        Month.SEPT, Month.OCT, Month.NOV), "GF", "FC", "@GF", null, "/GF",
        "/GF", "GF", "CME_Ag:GF");
    // businessDayOfMonth(10) gives the tenth trading day of the contract month; the 1st counts
    // when it trades.
    registerFuture(createFuture("HE", "CME", 0.025, 400.0, "Lean Hogs", Enums.FuturesCategory.MEAT, businessDayOfMonth(10), Month.FEB,
        Month.APR, Month.MAY, Month.JUNE, Month.JULY,
        Month.AUG, Month.OCT, Month.DEC), "HE", "LH", "@HE", null, "/HE",
        "/HE", "HE", "CME_Ag:HE");
    // Live cattle is narrowed to seven letters that match its six contract months plus U.
    setMonthCodes(Util.list(new String[]{"LE", "GLE"}), Util.list(new String[]{"G", "J", "M", "Q", "U", "V", "Z"}));
    // daysBeforeMonthEnd(1) gives the second-to-last trading day of the contract month.
    registerFuture(createFuture("LE", "CME", 0.025, 400.0, "Live Cattle", Enums.FuturesCategory.MEAT, daysBeforeMonthEnd(1), Month.FEB,
        Month.APR, Month.JUNE, Month.AUG, Month.OCT,
        Month.DEC), "LE", "LC", "@LE", null, "/LE", "/LE", "GLE", "CME_Ag:LE");
    // daysBeforeDayOfMonth(15, 1) gives the last trading day before the 15th. If the 14th is a
    // Saturday, it is the 13th when that Friday trades.
    registerFuture(createFuture("ZC", "CBOT", 0.25, 50.0, "Corn", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "ZC", "C",
        "@C", null, "/ZC", "/ZC", "ZCE", "CME_C:ZC");
    registerFuture(createFuture("XC", "CBOT", 0.125, 10.0, "CBOT mini-sized Corn Futures", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1),
        Month.MAR, Month.MAY, Month.JULY, Month.SEPT,
        Month.DEC), "XN", "YC", "@YC", null, "/XC", "/XC", "XC", "CME_C:XC");
    registerFuture(createFuture("ZL", "CBOT", 0.01, 600.0, "Soybean Oil", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.DEC), "ZL", "BO", "@BO", null, "/ZL", "/ZL", "ZLE", "CME_C:ZL");
    registerFuture(createFuture("ZM", "CBOT", 0.1, 100.0, "Soybean Meal", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.DEC), "ZM", "SM", "@SM", null, "/ZM", "/ZM", "ZME", "CME_C:ZM");
    registerFuture(createFuture("ZO", "CBOT", 0.25, 50.0, "Oats", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "ZO", "O",
        "@O", null, "/ZO", "/ZO", "ZOE", "CME_C:ZO");
    registerFuture(createFuture("ZR", "CBOT", 0.005, 2000.0, "Rough Rice", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.JAN,
        Month.MAR, Month.MAY, Month.JULY, Month.SEPT,
        Month.NOV), "ZR", "RR", "@RR", null, "/ZR", "/ZR", "ZRE", "CME_C:ZR");
    registerFuture(createFuture("ZS", "CBOT", 0.25, 50.0, "Soybeans", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.JAN,
        Month.MAR, Month.MAY, Month.JULY, Month.AUG,
        Month.SEPT, Month.NOV), "ZS", "S", "@S", null, "/ZS", "/ZS", "ZSE", "CME_C:ZS");
    registerFuture(createFuture("XK", "CBOT", 0.125, 10.0, "Mini-Sized Soybeans", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1),
        Month.JAN, Month.MAR, Month.MAY, Month.JULY,
        Month.AUG, Month.SEPT, Month.NOV), "XK", "YK", null, null, "/XK",
        "/XK", "XB", "CME_C:XK");
    // These letters are set after the soybean roots are registered. That works because
    // getMonthCodes reads instrumentCache at call time.
    setMonthCodes(Util.list(new String[]{"ZS", "ZSE", "XK"}), Util.list(new String[]{"F", "H", "K", "N", "X"}));
    registerFuture(createFuture("ZW", "CBOT", 0.25, 50.0, "Wheat", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "ZW", "ZWT",
        "@W", null, "/ZW", "/ZW", "ZWA", "CME_C:ZW");
    registerFuture(createFuture("KE", "CBOT", 0.25, 50.0, "KC Wheat", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "KE", "KET",
        null, null, null, "/KW", "KWE", "CME_K:KE");
    registerFuture(createFuture("XW", "CBOT", 0.125, 10.0, "Mini-Sized Wheat", Enums.FuturesCategory.GRAIN, daysBeforeDayOfMonth(15, 1), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "XW", "YW",
        null, null, "/XW", "/XW", "XW", "CME_C:XW");
    // Lumber counts back from the 16th instead of the 15th.
    registerFuture(createFuture("LBR", "CME", 0.5, 27.5, "Lumber", Enums.FuturesCategory.SOFT, daysBeforeDayOfMonth(16, 1), Month.JAN,
        Month.MAR, Month.MAY, Month.JULY, Month.SEPT,
        Month.NOV), "LS", "LBR", "LB", null, null, "/LBR", "LBR", "CME_Ag:LBR");
    // daysBeforeMonthEnd(11) gives the twelfth trading day from the end of the contract month.
    registerFuture(createFuture("CC", "ICEUS", 1.0, 10.0, "Cocoa", Enums.FuturesCategory.SOFT, daysBeforeMonthEnd(11), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "CC", "CC",
        "@CC", null, "/CC", "/CJ", "CCE", "ICE_CO:CC");
    registerFuture(createFuture("CT", "ICEUS", 0.01, 50000.0, "Cotton No. 2", Enums.FuturesCategory.SOFT, daysBeforeMonthEnd(16), Month.MAR,
        Month.MAY, Month.JULY, Month.OCT, Month.DEC), "CT", "CT",
        "@CT", null, "/CT", "/TT", "CTE", "ICE_CO:CT");
    registerFuture(createFuture("KC", "ICEUS", 0.05, 37500.0, "Coffee", Enums.FuturesCategory.SOFT, daysBeforeMonthEnd(8), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "KC", "KC",
        "@KC", null, "/KC", "/KT", "KCE", "ICE_CO:KC");
    registerFuture(createFuture("OJ", "ICEUS", 0.05, 375.0, "Orange Juice", Enums.FuturesCategory.SOFT, daysBeforeMonthEnd(14), Month.MAR,
        Month.MAY, Month.JULY, Month.SEPT, Month.DEC), "OJ", "OJ",
        "@OJ", null, "/OJ", null, "OJE", "ICE_CO:OJ");
    // daysBeforeMonthStart(1) gives the last trading day of the month before the contract month.
    registerFuture(createFuture("SB", "ICEUS", 0.01, 1120.0, "Sugar No. 11", Enums.FuturesCategory.SOFT, daysBeforeMonthStart(1), Month.MAR,
        Month.MAY, Month.JULY, Month.OCT), "SB", "SB", "@SB", null, "/SB",
        "/YO", "SBE", "ICE_CO:SB");
    // cryptoExpiration() gives the last Friday of the contract month that trades.
    registerFuture(createFuture("MBT", "CME", 5.0, 0.1, "Micro Bitcoin Futures", Enums.FuturesCategory.CRYPTO, cryptoExpiration(), Month.JAN,
        Month.FEB, Month.MAR, Month.APR, Month.MAY,
        Month.JUNE, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.NOV, Month.DEC), "BA", "MBT", "@MBT", null, null,
        "/MBT", "MBT", "CME_Eq:MBT");
    registerFuture(createFuture("BTC", "CME", 5.0, 5.0, "Bitcoin Futures", Enums.FuturesCategory.CRYPTO, cryptoExpiration(), Month.JAN,
        Month.FEB, Month.MAR, Month.APR, Month.MAY,
        Month.JUNE, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.NOV, Month.DEC), "BT", "BTC", "@BTC", null, null,
        "/BTC", "BTC", "CME_Eq:BTC");
    registerFuture(createFuture("ETH", "CME", 0.5, 50.0, "Ether Futures", Enums.FuturesCategory.CRYPTO, cryptoExpiration(), Month.JAN,
        Month.FEB, Month.MAR, Month.APR, Month.MAY,
        Month.JUNE, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.NOV, Month.DEC), "ER", "ETH", "@ETH", null, null,
        "/ETH", "ETHR", "CME_Eq:ETH");
    registerFuture(createFuture("EMB", "CME", 0.5, 0.1, "Micro Ether Futures", Enums.FuturesCategory.CRYPTO, cryptoExpiration(), Month.JAN,
        Month.FEB, Month.MAR, Month.APR, Month.MAY,
        Month.JUNE, Month.JULY, Month.AUG, Month.SEPT,
        Month.OCT, Month.NOV, Month.DEC), "TAJ", "MET", "EMB", null, null,
        "/MET", "EMB", "CME_Eq:MET");
    // Crude oil: a number of business days before the 25th of the prior month (one more if the 25th is not a trading day)
    ExpiryRule crudeExpiration = (year, month) -> {
      // One lambda is built here and shared by CL and MCL below. The month is zero-based as in
      // Calendar; for January, month - 1 is -1, which the lenient Calendar reads as December of
      // the prior year.
      TimeZone zone = Util.EST;
      Calendar cal = Calendar.getInstance();
      cal.setTimeZone(zone);
      // clear() drops the time fields that getInstance() filled in, so the anchor is midnight
      // Eastern time on the 25th.
      cal.clear();
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, month - 1);
      cal.set(Calendar.DAY_OF_MONTH, 25);
      // Four trading days back is the count for anchors on or after the cutoff tested below.
      int businessDays = 4;
      // Before that cutoff the count is three, and it becomes four only when the 25th itself is
      // not a trading day.
      if (cal.getTimeInMillis() < Util.toDate(Util.ESTCal, 1, 9, 2021)) {
        businessDays = 3;
        if (ChartUtil.isNonTradingDay(cal.getTimeInMillis(), zone)) {
          businessDays = 4;
        }
      }
      // The 25th itself is not counted. With four days and a Thursday 25th, the result is the
      // Friday of the week before when every weekday trades.
      return businessDaysBefore(year, month - 1, 25, businessDays, zone);
    };
    addEnergyFuture("CL", "NYMEX", 0.01, 1000.0, "WTI Crude Oil", crudeExpiration, "CL", "CL", "QCL", "GCL", "/CL", "/CL", "CLE", "CME_NY:CL");
    addEnergyFuture("MCL", "NYMEX", 0.01, 100.0, "Micro WTI Crude Oil", crudeExpiration, null, "MCL", "MQCL", null, null, "/MCL", "MCLE",
        "CME_NY:MCL");
    // nthWeekdayLessDays(2, 6, 1) gives the trading day before the second Friday.
    addEnergyFuture("SMO", "SMFE", 0.01, 100.0, "Small Crude Oil", nthWeekdayLessDays(2, 6, 1), null, null, null, "SMO", null, null, "SMO", null);
    // brentExpiration(0) gives the last trading day two months before the contract month. For a
    // March contract, the count starts on 1 February and lands on the last trading day of January.
    addEnergyFuture("BB", "ICE", 0.01, 1000.0, "Brent Crude Oil", brentExpiration(0), "CB", "CB", "EB#", null, null, null, "QO", "CME_NY:BB");
    // daysBeforeDayOfPriorMonth(25, 4) gives the fourth trading day before the 25th of the prior
    // month: the same count as the crude rule's current branch, without its cutoff.
    addEnergyFuture("QM", "NYMEX", 0.025, 500.0, "E-Mini Crude Oil", daysBeforeDayOfPriorMonth(25, 4), "QM", "QM", "@QM", null, "/QM", "/QM", "NQM",
        "CME_NY:QM");
    // daysBeforeMonthStart(1) gives the last trading day of the prior month.
    addEnergyFuture("HO", "NYMEX", 0.0001, 42000.0, "NY Harbor ULSD", daysBeforeMonthStart(1), "HO", "HO", "IHO", "GHO", "/HO", "/HO", "HOE",
        "CME_NY:HO");
    addEnergyFuture("NG", "NYMEX", 0.001, 10000.0, "Natural Gas", daysBeforeMonthStart(3), "NG", "NG", "ING", "GNG", "/NG", "/NG", "NGE",
        "CME_NY:NG");
    addEnergyFuture("MNG", "NYMEX", 0.001, 1000.0, "Natural Gas", daysBeforeMonthStart(3), "CN", "MNG", "QMNG", "MNG", "/MNG", "/MNG", "MNG",
        "CME_NY:MNG");
    // daysBeforeMonthStart(4) gives the fourth-to-last trading day of the prior month.
    addEnergyFuture("QG", "NYMEX", 0.005, 2500.0, "E-Mini Natural Gas", daysBeforeMonthStart(4), "QG", "QN", "@QG", "QG", "/QG", "/QG", "NQG",
        "CME_NY:QG");
    addEnergyFuture("RB", "NYMEX", 0.0001, 42000.0, "RBOB Gasoline", daysBeforeMonthStart(1), "RB", "RB", "QRB", "GRB", "/RB", "/RB", "RBE",
        "CME_NY:RB");
    // EUREX roots are built first and registered after their currency is set. The object in
    // defaultSymbols therefore already carries "EUR" when registerFuture makes the per-service
    // copies.
    ContinuousContract fdax = createFuture("FDAX", "EUREX", 1.0, 25.0, "DAX Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdax.currency = "EUR";
    registerFuture(fdax, "DY", "DY", "XG", null, null, "/FDAX", "DD", "E_INX:FDAX");
    ContinuousContract fdxm = createFuture("FDXM", "EUREX", 1.0, 5.0, "Mini-DAX Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdxm.currency = "EUR";
    registerFuture(fdxm, "TM", null, "DXM", null, null, "/FDXM", "FDXM", "E_INX:FDXM");
    ContinuousContract fdxs = createFuture("FDXS", "EUREX", 1.0, 1.0, "Micro DAX Index", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdxs.currency = "EUR";
    registerFuture(fdxs, "JM", "JM", "DXS", null, null, "/FDXS", "FDXS", "E_INX:FDXS");
    ContinuousContract fesx = createFuture("FESX", "EUREX", 1.0, 10.0, "Euro STOXX 50", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fesx.currency = "EUR";
    registerFuture(fesx, "FX", "FX", "ESQ", null, null, "/FESX", "DSX", "E_INX:FESX");
    ContinuousContract fsxe = createFuture("FSXE", "EUREX", 0.5, 1.0, "Micro Euro STOXX 50", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fsxe.currency = "EUR";
    registerFuture(fsxe, "JH", "JH", "SXE", null, null, "/FSXE", "FSXE", "E_INX:FSXE");
    // eurexBondExpiration(10, 2) starts on the 10th, or the first trading day after it if the 10th
    // does not trade, and steps back two trading days.
    ContinuousContract fgbl = createFuture("FGBL", "EUREX", 0.01, 1000.0, "Euro Bund Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbl.currency = "EUR";
    registerFuture(fgbl, "GG", "GG", "BD", null, null, "/FGBL", "DB", "E_INX:FGBL");
    ContinuousContract fgbm = createFuture("FGBM", "EUREX", 0.01, 1000.0, "Euro-Bobl Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbm.currency = "EUR";
    registerFuture(fgbm, "HR", "HR", "BL", null, null, "/FGBM", "DL", "E_INX:FGBM");
    ContinuousContract fgbs = createFuture("FGBS", "EUREX", 0.01, 1000.0, "Euro-Schatz Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbs.currency = "EUR";
    registerFuture(fgbs, "HF", "HF", "EZ", null, null, "/FGBS", "DG", "E_INX:FGBS");
    ContinuousContract fgbx = createFuture("FGBX", "EUREX", 0.02, 1000.0, "Euro-Buxl Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbx.currency = "EUR";
    registerFuture(fgbx, "GX", "GX", "BX", null, null, "/FGBX", "FGBX", "E_INX:FGBX");
    ContinuousContract fesb = createFuture("FESB", "EUREX", 0.05, 50.0, "Euro STOXX Banks Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fesb.currency = "EUR";
    registerFuture(fesb, null, "FESB", "SX", null, null, "/FESB", "ESB", "E_INX:FESB");
    ContinuousContract fsmi = createFuture("FSMI", "EUREX", 1.0, 10.0, "SMI Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fsmi.currency = "CHF";
    // Only a BrivaTo code is given, so brivatoSymbols gets key "FSMI" (sanitizeSymbol2 removes the
    // slash). No CTS entry exists because the IB code is null.
    registerFuture(fsmi, null, null, null, null, null, "/FSMI", null, null);
    ContinuousContract fsms = createFuture("FSMS", "EUREX", 1.0, 1.0, "SMI Micro Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fsms.currency = "CHF";
    registerFuture(fsms, null, null, null, null, null, "/FSMS", "FSMS", null);
    // registerFairxFuture passes the root as the IB code, so ctsSymbols gets key "B5" with the
    // contract's own exchange. nthWeekday(3, 5) is the third Thursday.
    registerFairxFuture(createFuture("B5", "FAIRX", 0.01, 100.0, "Nano Bloomberg US Large Cap Index Futures", Enums.FuturesCategory.FAIRX,
        nthWeekday(3, 5), Month.quarter()), null, null, null, null, null, null, "B5");
    registerFairxFuture(createFuture("LB5", "FAIRX", 0.1, 10.0, "Micro Bloomberg US Large Cap Index Futures", Enums.FuturesCategory.FAIRX,
        nthWeekday(3, 5), Month.quarter()), null, null, null, null, null, null, "LB5");
    registerFairxFuture(createFuture("TEC", "FAIRX", 0.01, 100.0, "Nano SuperTech Index Futures", Enums.FuturesCategory.FAIRX, nthWeekday(3, 5),
        Month.quarter()), null, null, null, null, null, null, "TEC");
    registerFairxFuture(createFuture("LTEC", "FAIRX", 0.1, 10.0, "Micro SuperTech Index Futures", Enums.FuturesCategory.FAIRX, nthWeekday(3, 5),
        Month.quarter()), null, null, null, null, null, null, "LTEC");
    // HSI has only Barchart and CQG codes and a null IB code, so ctsSymbols has no entry for it.
    registerFuture(createFuture("HSI", "HKFE", 1.0, 50.0, "Hang Seng Index Futures", Enums.FuturesCategory.OTHER, daysBeforeMonthEnd(2),
        Month.all()), "HS", null, null, null, null, null, "HSI", null);
    registerFuture(createFuture("MHI", "HKFE", 1.0, 10.0, "Mini Hang Seng Index Futures", Enums.FuturesCategory.OTHER, daysBeforeMonthEnd(2),
        Month.all()), "HK", null, null, null, null, null, "MHI", null);
  }

  /**
   * The month is zero-based, so 0 gives "F" and 11 gives "Z"; a value outside 0 to 11 matches no
   * Month and gives "".
   */
  public static String getMonthCode(int month) {
    for (Month m : Month.values()) {
      if (m.getMonth() == month) return m.getCode();
    }
    return "";
  }

  /**
   * True only for the twelve futures month letters; "O", "I" and the other letters are not month
   * codes.
   */
  public static boolean isMonthCode(String s) {
    return Util.in(s, "F", "G", "H", "J", "K", "M", "N", "Q", "U", "V", "X", "Z");
  }

  /**
   * Turns a month letter into its two-digit month, so "Z" gives "12". Any other text is returned
   * unchanged, which lets a value that is already numeric, such as "12", pass through.
   */
  static String monthCodeToNumber(String m) {
    switch (m) {
      case "F":
        return "01";
      case "G":
        return "02";
      case "H":
        return "03";
      case "J":
        return "04";
      case "K":
        return "05";
      case "M":
        return "06";
      case "N":
        return "07";
      case "Q":
        return "08";
      case "U":
        return "09";
      case "V":
        return "10";
      case "X":
        return "11";
      case "Z":
        return "12";
    }
    return m;
  }

  /**
   * Deletes slashes, backslashes, colons and the other listed punctuation and turns each dot into
   * an underscore. "BRK.B" gives "BRK_B" and "/ES:Z4" gives "ESZ4"; empty input gives "".
   */
  public static String sanitizeSymbol(String symbol) {
    return Util.isEmpty(symbol) ? "" : Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(
        Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(symbol, "/", ""), "\\", ""), ":", ""), "*", ""), "^", ""), "%", ""),
        "!", ""), "=", ""), "~", ""), "'", ""), "`", ""), "(", ""), ")", ""), ".", "_");
  }

  /**
   * Unlike getTickSize(String), which reads the futures tables, this overload only singles out
   * crypto and one OANDAV20 symbol. A null instrument and every other instrument get 1.0.
   */
  public static float getTickSize(MWInstrument instrument) {
    if (instrument == null) return 1.0f;
    if (instrument.isCrypto()) return 0.00000001f;
    // Only this Solnofen symbol gets a 0.1 tick; the compare ignores case.
    if (instrument.getSourceType() == ServiceType.OANDAV20 && Util.compareIgnoreCase(instrument.getSymbol(), "AU200/AUD"))
      return 0.1f;
    return 1.0f;
  }

  /**
   * The symbol reduced to its letters and digits, so that "EUR/USD", "EUR.USD" and "EURUSD" compare
   * alike (a watch list's search matches on it).
   */
  public static String normalize(String symbol) {
    if (symbol == null) return null;
    StringBuilder sb = new StringBuilder(symbol.length());
    for (int i = 0; i < symbol.length(); i++) {
      char c = symbol.charAt(i);
      // Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those are kept.
      if (Character.isLetterOrDigit(c)) sb.append(c);
    }
    return sb.toString();
  }

  // Strips data feed decorations and returns a six letter currency pair (or the original symbol)
  public static String normalizeFxSymbol(String symbol) {
    // Kept so that it can be returned when the cleaned text is not a currency pair.
    String orig = symbol;
    // Feed suffixes are removed before the bare "." and "/", so in "EUR.USD.IDEALPRO" the
    // ".IDEALPRO" suffix goes first as a whole, then the remaining dot, giving "EURUSD".
    String s = Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(
        Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(symbol, "^", ""), "O.COMP", ""), ".SOLNOFEN", ""), ".IDEALPRO", ""),
        ".SMART", ""), ".FXCM", ""), ".GAIN", ""), "@FXCM", ""), "@GAIN", ""), " A0-FX", ""), "=", ""), "FX$", ""), ".", ""), "/", ""), "X:", "");
    // A "DI" prefix, the form convertSymbol writes for CQG, is dropped: "DIEURUSD" gives "EURUSD".
    // The length test keeps a six-letter pair that happens to start with "DI".
    if (s.length() > 6 && s.startsWith("DI")) return s.substring(2);
    // A lone currency becomes a USD pair: "EUR", "AUD", "GBP" and "NZD" are quoted first ("EUR"
    // gives "EURUSD"), any other code second ("JPY" gives "USDJPY"). The test compares upper case,
    // but the result keeps the input's case.
    if (s.length() == 3) {
      if (Util.in(s.toUpperCase(), "EUR", "AUD", "GBP", "NZD")) return s + "USD";
      return "USD" + s;
    }
    // Text that is not six characters long after cleaning is returned as it came in, decorations
    // included.
    if (s.length() != 6) return orig;
    return s;
  }

  /**
   * Whether the symbol names one dated contract: a root, a month code and a 1, 2 or 4 digit year
   * ("ESZ4", "ESZ24", "ESZ2024"), or a root and a _YYMMDD expiry ("BTCUSD_240329").
   */
  public static boolean isContractSymbol(String symbol) {
    if (Util.isEmpty(symbol)) return false;
    String s = symbol.trim().toUpperCase();
    // Walks back over the trailing digits, so i ends at the index of the first of them.
    int i = s.length();
    while (i > 0 && Character.isDigit(s.charAt(i - 1))) i--;
    int digits = s.length() - i;
    // At least two characters must come before the digits, one for the root and one for the month
    // letter or underscore, so "Z4" fails here.
    if (digits == 0 || i < 2) return false;
    char c = s.charAt(i - 1);
    // After an underscore only a six-digit expiry counts, so "X_1234" is rejected.
    if (c == '_') return digits == 6;
    // After a month letter the year must have 1, 2 or 4 digits, so "ESZ123" fails.
    if (digits != 1 && digits != 2 && digits != 4) return false;
    // The character before the digits must be a month letter, so "ES2024" (with "S" before the
    // digits) is not a contract.
    return isMonthCode(String.valueOf(c));
  }

  /**
   * Whether a futures symbol has no expiry of its own: a continuous or perpetual symbol ("ES#",
   * "ES1!", "@ES", "BTC-PERP", a bare root such as "BTCUSDT") rather than a dated contract. The
   * rule is the same for every service.
   */
  public static boolean isNonExpiringSymbol(String symbol, ServiceType serviceType) {
    if (Util.isEmpty(symbol)) return false;
    String s = symbol.trim().toUpperCase();
    // Continuous and perpetual markers are checked first, so "ES1!" counts even though it carries
    // a digit.
    if (s.endsWith("#") || s.endsWith("!") || s.contains("PERP")) return true;
    // An "@" prefix is non-expiring unless the rest is a dated contract: "@ES" is non-expiring,
    // "@ESZ24" is not.
    if (s.startsWith("@")) return !isContractSymbol(s.substring(1));
    // Otherwise a trailing digit marks a dated contract: "ESZ4" is dated, while "BTCUSDT" and
    // "MES" are not.
    return !Character.isDigit(s.charAt(s.length() - 1));
  }

  /**
   * Whether a futures symbol stands for a continuous contract: a Barchart continuous code that ends
   * in "*" and a digit ("ES*0", "ES*1"), or a symbol with no expiry of its own (see isNonExpiringSymbol).
   */
  public static boolean isContinuousSymbol(String symbol, ServiceType serviceType) {
    if (Util.isEmpty(symbol)) return false;
    // This test is needed because "ES*1" ends in a digit, which isNonExpiringSymbol would read as
    // a dated contract.
    if (symbol.trim().matches(".*\\*\\d$")) return true;
    return isNonExpiringSymbol(symbol, serviceType);
  }

  /** A perpetual future (no expiry of its own and no dated contracts behind it): it never rolls over, so rollover settings don't apply. */
  public static boolean isRolloverExcluded(MWInstrument i) {
    // getContractList scans every registered instrument. An empty result, meaning no dated
    // contracts for the root on its service, is what marks the perpetual.
    return i != null && i.isFuture() && i.getExpiryDate() == null && Util.isEmpty(getContractList(i, i.getSourceType()));
  }

  /** A user-made instrument: a custom formula or a custom continuous contract. */
  public static boolean isSynthetic(MWInstrument i) {
    return i.isCustom() || i.isCustomContinuous();
  }

  /** Whether the instrument never expires: a continuous future, or a symbol with no expiry of its own. */
  public static boolean isNonExpiring(MWInstrument i) {
    if (i == null) return false;
    // The instrument type wins over the symbol, so a CONT_FUTURE whose symbol looks dated still
    // counts as non-expiring.
    if (i.getType() == InstrumentType.CONT_FUTURE || i.getType() == InstrumentType.CUSTOM_CONTINUOUS) return true;
    return isNonExpiringSymbol(i.getSymbol(), i.getSourceType());
  }

  public static boolean isMicroEligibleFuture(MWInstrument i) {
    if (i == null) return false;
    // The test runs on the active contract, so a continuous instrument is judged by the dated
    // contract it currently points at.
    i = i.getActiveContract();
    if (i == null || !i.isFuture()) return false;
    String[] tokens = SymbolUtil.splitSymbol(i.getSymbol());
    if (tokens == null) return false;
    // The list mixes roots from several services' namings, such as "ES" with CQG's "EP" and "6E"
    // with CQG's "EU6". It is matched against the root that splitSymbol returns.
    return Util.in(tokens[0], "ES", "EP", "YM", "NQ", "ENQ", "RTY", "QR", "ZS", "ZC", "ZW", "6J", "JY6", "J6", "JY", "6A", "DA6", "AD", "6B", "BP6", "BP",
        "6C", "D6", "CD", "CA6", "6E", "6S", "EU6", "EU", "E6", "GC", "GCE", "ZG", "CL", "QCL", "GCL", "CLE", "NG", "ING", "GNG", "NGE",
        "FDAX", "DD", "FESX", "DSX", "SI", "NG", "BTC", "HG", "CPE", "HSI", "TN", "TNA", "UB", "ULA");
  }

  public static boolean isSpecialFutureSymbol(MWInstrument i) {
    if (i == null) return false;
    i = i.getActiveContract();
    if (i == null || !i.isFuture()) return false;
    String[] tokens = SymbolUtil.splitSymbol(i.getSymbol());
    if (tokens == null) return false;
    // All five roots accepted here are also in isMicroEligibleFuture's list.
    return Util.in(tokens[0], "CL", "GC", "NG", "HG", "FDAX");
  }

  public static MWInstrument toMicroInstrument(MWInstrument i) {
    // The eligibility check also guarantees a non-null active future, which the lines below rely
    // on.
    if (!isMicroEligibleFuture(i)) return null;
    i = i.getActiveContract();
    String symbol = i.getSymbol();
    String tokens[] = SymbolUtil.splitSymbol(symbol);
    if (tokens == null) return null;
    String sym = tokens[0];
    String special = "";
    // One leading decoration such as "@" is kept and put back in front of the micro root, so
    // "@ESZ24" gives "@MESZ24".
    if (!Character.isLetterOrDigit(symbol.charAt(0))) special += symbol.charAt(0);
    // Gives null for roots with no micro counterpart. Service-specific overrides are applied first
    // inside getMicroSymbol.
    String microSym = getMicroSymbol(special, sym, i.getSourceType());
    if (Util.isEmpty(microSym)) return null;
    // For NG on IB or RITHMIC, the year token loses its first digit, so "NGZ24" leads to a micro
    // symbol with year "4".
    if ((i.isIB() || i.isRithmic()) && Util.in(sym, "NG")) tokens[2] = tokens[2].substring(1);
    // Default form: micro root, month letter and year, so "ESZ4" gives "MESZ4".
    String fullSym = special + microSym + tokens[1] + tokens[2];
    // A three-character month token comes from splitSymbol's space split. The IB form is then
    // rebuilt as root, two spaces, month, one space and year.
    if (i.isIB() && tokens[1].length() == 3) fullSym = special + microSym + "  " + tokens[1] + " " + tokens[2];
    // RITHMIC euro index roots use a numeric month and a two-digit year: "FDAXZ4" gives "FDXS",
    // then "12" from monthCodeToNumber, then the two digits toTwoDigitYear picks for "4".
    if (i.isRithmic() && Util.in(sym, "FDAX", "FESX")) fullSym = microSym + monthCodeToNumber(tokens[1]) + SymbolUtil.toTwoDigitYear(tokens[2]);
    // create is true, so a contract found only among the generated entries is also passed to
    // MWInstrument.create.
    return findInstrument(fullSym, i.getSourceType(), true);
  }

  public static MWInstrument toMicroInstrumentAlt(MWInstrument i) {
    // Same steps as toMicroInstrument, limited to the five roots of isSpecialFutureSymbol and
    // mapped through getMicroSymbolAlt. For those five roots both maps give the same micro root.
    if (!isSpecialFutureSymbol(i)) return null;
    i = i.getActiveContract();
    String symbol = i.getSymbol();
    String tokens[] = SymbolUtil.splitSymbol(symbol);
    if (tokens == null) return null;
    String sym = tokens[0];
    String special = "";
    if (!Character.isLetterOrDigit(symbol.charAt(0))) special += symbol.charAt(0);
    String microSym = getMicroSymbolAlt(special, sym, i.getSourceType());
    if (Util.isEmpty(microSym)) return null;
    if ((i.isIB() || i.isRithmic()) && Util.in(sym, "NG")) tokens[2] = tokens[2].substring(1);
    String fullSym = special + microSym + tokens[1] + tokens[2];
    if (i.isIB() && tokens[1].length() == 3) fullSym = special + microSym + "  " + tokens[1] + " " + tokens[2];
    if (i.isRithmic() && Util.in(sym, "FDAX", "FESX")) fullSym = microSym + monthCodeToNumber(tokens[1]) + SymbolUtil.toTwoDigitYear(tokens[2]);
    return findInstrument(fullSym, i.getSourceType(), true);
  }

  private static String getMicroSymbol(String special, String symbol, ServiceType st) {
    // The service overrides run before the switch: CQG's "NGE" and RITHMIC's "NG" map to "MNG",
    // where the switch would give "NQG" or "QG".
    if (st != null && st.isCQG() && Util.compare(symbol, "NGE")) return "MNG";

    if (st != null && st.isRithmic() && Util.compare(symbol, "NG")) return "MNG";

    switch (symbol) {
      case "ES":
      case "EP":
        return "MES";
      case "YM":
        return "MYM";
      case "NQ":
      case "ENQ":
        return "MNQ";
      case "RTY":
        return "M2K";
      case "QR":
        return "RX";
      case "ZS":
        return "XK";
      case "ZC":
        return "XC";
      case "ZW":
        return "XW";
      case "6J":
        return "M6J";
      case "JY6":
        return "MJY";
      case "J6":
        return "WM";
      case "JY":
        return "M6J";
      case "6A":
      case "DA6":
        return "M6A";
      case "AD":
        // Without a leading decoration the bare code "MG" is used; with one, "@M6A" is returned.
        return Util.isEmpty(special) ? "MG" : "@M6A";
      case "6B":
      case "BP6":
        return "M6B";
      case "BP":
        return Util.isEmpty(special) ? "MB" : "@M6B";
      case "6C":
        // Only CTS gets "MCD" for 6C; every other service, and a null one, gets "M6C".
        return st != null && st.isCTS() ? "MCD" : "M6C";

      case "6S":
        return "M6S";

      case "D6":
        return "WK";

      case "CD":
        return "M6C";

      case "CA6":
        return "GMCD";

      case "6E":
      case "EU6":
      case "EU":
        return "M6E";

      case "E6":
        return "MF";

      case "GC":
      case "GCE":
        return "MGC";

      case "ZG":
        return "QMGC";

      case "CL":
      case "QCL":
      case "GCL":
        return "MCL";

      case "CLE":
        return "MCLE";

      case "NG":
      case "ING":
      case "GNG":
        return "QG";

      case "NGE":
        return "NQG";

      case "FDAX":
      case "DD":
        return "FDXS";

      case "FESX":
      case "DSX":
        return "FSXE";

      case "SI":
        return "SIL";

      case "HG":
      case "CPE":
        return "MHG";

      case "BTC":
        return "MBT";

      case "HSI":
        return "MHI";

      case "TN":
        return "MTN";

      case "TNA":
        return "MTNA";

      case "UB":
        return "MWN";

      case "ULA":
        return "MWNA";
    }

    // null means no micro counterpart; both callers test the result with Util.isEmpty.
    return null;
  }

  /**
   * Same table as getMicroSymbol, but without the equity index roots ES, EP, YM, NQ and ENQ.
   */
  private static String getMicroSymbolAlt(String special, String symbol, ServiceType st) {
    if (st != null && st.isCQG() && Util.compare(symbol, "NGE")) return "MNG";

    if (st != null && st.isRithmic() && Util.compare(symbol, "NG")) return "MNG";

    switch (symbol) {
      case "RTY":
        return "M2K";
      case "QR":
        return "RX";
      case "ZS":
        return "XK";
      case "ZC":
        return "XC";
      case "ZW":
        return "XW";
      case "6J":
        return "M6J";
      case "JY6":
        return "MJY";
      case "J6":
        return "WM";
      case "JY":
        return "M6J";
      case "6A":
      case "DA6":
        return "M6A";
      case "AD":
        return Util.isEmpty(special) ? "MG" : "@M6A";
      case "6B":
      case "BP6":
        return "M6B";
      case "BP":
        return Util.isEmpty(special) ? "MB" : "@M6B";
      case "6C":
        return st != null && st.isCTS() ? "MCD" : "M6C";

      case "6S":
        return "M6S";

      case "D6":
        return "WK";

      case "CD":
        return "M6C";

      case "CA6":
        return "GMCD";

      case "6E":
      case "EU6":
      case "EU":
        return "M6E";

      case "E6":
        return "MF";

      case "GC":
      case "GCE":
        return "MGC";

      case "ZG":
        return "QMGC";

      case "CL":
      case "QCL":
      case "GCL":
        return "MCL";

      case "CLE":
        return "MCLE";

      case "NG":
      case "ING":
      case "GNG":
        return "QG";

      case "NGE":
        return "NQG";

      case "FDAX":
      case "DD":
        return "FDXS";

      case "FESX":
      case "DSX":
        return "FSXE";

      case "SI":
        return "SIL";

      case "HG":
      case "CPE":
        return "MHG";

      case "BTC":
        return "MBT";

      case "HSI":
        return "MHI";

      case "TN":
        return "MTN";

      case "TNA":
        return "MTNA";

      case "UB":
        return "MWN";

      case "ULA":
        return "MWNA";
    }

    return null;
  }

  public static boolean isMicroFutureInstrument(MWInstrument instr) {
    if (instr == null) return false;
    if (!instr.isFuture()) return false;
    String symbol = instr.getSymbol();
    if (Util.isEmpty(symbol)) return false;
    return hasServiceSuffix(symbol, instr.getSourceType());
  }

  /**
   * Same test for an InstrumentInfo, taking the service from its ConnectionID. Without a
   * connection, only the "@" prefix rule applies.
   */
  public static boolean isMicroInstrInfo(InstrumentInfo instr) {
    if (instr == null) return false;
    if (!instr.isFuture()) return false;
    String symbol = instr.getSymbol();
    if (Util.isEmpty(symbol)) return false;
    ConnectionID cid = instr.getConnectionId();
    return hasServiceSuffix(symbol, cid == null ? null : cid.getService());
  }

  public static boolean hasServiceSuffix(String symbol, ServiceType st) {
    // Upper-casing lets ELDERIO's "Cc1" from convertSymbol end in "C1".
    symbol = Util.toString(symbol).trim().toUpperCase();
    if (st != null) {
      switch (st) {
        case FENLABEX:
          // FENLABEX continuous forms end in "#" or "#C", as in "@ES#".
          return symbol.endsWith("#") || symbol.endsWith("#C");
        case ELDERIO:
          return symbol.endsWith("C1");
        case BARCHART:
          // BARCHART markers are a "Y00" ending or "*" followed by a digit from 0 to 6.
          return symbol.endsWith("Y00") || symbol.endsWith("*0") || symbol.endsWith("*1") || symbol.endsWith("*2") || symbol.endsWith("*3") || symbol.endsWith("*4")
              || symbol.endsWith("*5") || symbol.endsWith("*6");
        case TRADE_STATION:
          return symbol.startsWith("@");
        default:
          break;
      }
    }
    // Other services, and a null service, fall back to the "@" prefix.
    return symbol.startsWith("@");
  }

  public static int parseYear(String symbol, Date dt) {
    // With no symbol, the year comes from dt in Eastern time, or is -1 when there is no date
    // either.
    if (Util.isEmpty(symbol)) {
      return dt == null ? -1 : Util.getYear(Util.ESTCal, dt);
    }
    int yearDigits = 0;
    // Counts the trailing digits. The loop stops before index 0, so the first character is never
    // counted.
    for (int i = symbol.length() - 1; i > 0; i--) {
      if (Character.isDigit(symbol.charAt(i))) {
        yearDigits++;
      } else {
        break;
      }
    }
    if (yearDigits == 0) {
      return dt == null ? -1 : Util.getYear(Util.ESTCal, dt);
    }
    // Six digits is the _YYMMDD form: 2000 plus the first two of the six digits gives the year.
    if (yearDigits == 6) {
      return 2000 + Util.toInt(symbol.substring(symbol.length() - yearDigits, symbol.length() - (yearDigits - 2)));
    }
    int year = Util.toInt(symbol.substring(symbol.length() - yearDigits));
    // One digit is placed in the current decade and moved ten years on if that year is more than
    // two years in the past. With the current year ending in 5, a 2 moves to the next decade while
    // a 3 stays in this one.
    if (year < 10 && yearDigits == 1) {
      int cur = Util.getYear(System.currentTimeMillis());
      int yr = year + ((int) Math.floor(cur / 10)) * 10;
      if (yr < cur - 2) yr += 10;
      return yr;
    }
    // Two digits are read as 2000 plus their value, so "ESZ24" gives 2024. Three or four digits
    // are taken as written.
    if (year < 100) year += 2000;
    return year;
  }

  public static boolean endsWithTwoDigitYear(String s) {
    // Exactly two trailing digits: "ESZ24" is true, "ESZ4" and "ES2024" are false, and anything
    // under four characters is false.
    if (s == null || s.length() < 4) return false;
    if (!Character.isDigit(s.charAt(s.length() - 1)) || !Character.isDigit(s.charAt(s.length() - 2)) || Character.isDigit(s.charAt(s.length() - 3))) return false;
    return true;
  }

  public static boolean endsWithOneDigitYear(String s) {
    // Exactly one trailing digit, as in "ESZ4", with at least three characters.
    if (s == null || s.length() < 3) return false;
    if (!Character.isDigit(s.charAt(s.length() - 1)) || Character.isDigit(s.charAt(s.length() - 2))) return false;
    return true;
  }

  public static boolean endsWithFourDigits(String s) {
    // Exactly four trailing digits after at least two other characters, such as "FDXS1224";
    // buildContractList requires this form for RITHMIC.
    if (s == null || s.length() < 6) return false;
    if (!Character.isDigit(s.charAt(s.length() - 1)) || !Character.isDigit(s.charAt(s.length() - 2)) || !Character.isDigit(s.charAt(s.length() - 3)) || !Character.isDigit(s.charAt(s.length() - 4)) || Character.isDigit(s.charAt(s.length() - 5))) return false;
    return true;
  }

  public static String stripYearDigit(String s) {
    // Drops the tens digit of a two-digit year, so "ESZ24" gives "ESZ4"; any other symbol is
    // returned unchanged.
    if (!SymbolUtil.endsWithTwoDigitYear(s)) return s;
    return s.substring(0, s.length() - 2) + s.substring(s.length() - 1);
  }

  public static int expandYear(int yr) {
    // Three- and four-digit years pass through unchanged.
    if (yr >= 100) return yr;
    int cur = Util.getYear(System.currentTimeMillis());
    // One digit: a year 0 to 3 ahead in this decade is taken first, then one up to 3 ahead across
    // the decade boundary, else the most recent past year with that digit. With the current year
    // ending in 8: 9 stays in this decade, 1 goes to the next (three ahead), 5 stays in this
    // decade (past). With the current year ending in 2, a 7 goes to the previous decade.
    if (yr < 10) { // single digit year
      int digit = cur % 10;
      int base = (cur / 10) * 10;
      if (yr >= digit && yr - digit <= 3) {
        yr = yr + base;
      } else if (yr + 10 - digit <= 3) {
        yr = yr + base + 10;
      }
      else {
        if (yr < digit)
          yr = yr + base;
        else
          yr = yr + base - 10;
      }
    } else {
      // Two digits are placed in the current century.
      int base = (cur / 100) * 100;
      yr = yr + base;
    }
    return yr;
  }

  public static int resolveYear(String yearStr) {
    // Same windows as expandYear, but taking text: non-digit text gives the current year, and
    // three or more digits are read as written.
    int cur = Util.getYear(System.currentTimeMillis());
    if (!Util.isAllDigits(yearStr)) return cur;
    int year = Util.toInt(yearStr);
    if (yearStr.length() > 2) return year;
    if (yearStr.length() == 1) {
      int digit = cur % 10;
      int base = (cur / 10) * 10;
      if (year >= digit && year - digit <= 3) {
        year = year + base;
      } else if (year + 10 - digit <= 3) {
        year = year + base + 10;
      }
      else {
        if (year < digit)
          year = year + base;
        else
          year = year + base - 10;
      }
    } else {
      int base = (cur / 100) * 100;
      year = year + base;
    }
    return year;
  }

  /**
   * Two-digit symbols are returned unchanged. Otherwise the last character is read as a year digit
   * and replaced by the year chosen between two years back and six years ahead of
   * ServiceManager.currentTime(). With the current year ending in 5, "ESZ3" keeps this decade (two
   * back) while "ESZ1" moves to the next (six ahead).
   */
  public static String toTwoDigitYearSuffix(String symbol) {
    if (SymbolUtil.endsWithTwoDigitYear(symbol)) return symbol;

    int year = Util.getYear(ServiceManager.currentTime());
    int base = (year / 10) * 10;
    int century = (year / 100) * 100;

    int sdf = base + Util.toInt(symbol.substring(symbol.length() - 1));
    if (sdf - year > 6) {
      sdf -= 10;
    } else if (year - sdf > 2) {
      sdf += 10;
    }

    return symbol.substring(0, symbol.length() - 1) + (sdf - century);
  }

  /**
   * Returns only the two year digits, zero-padded, chosen with the same window as
   * toTwoDigitYearSuffix; a two-digit input is returned as it is.
   */
  public static String toTwoDigitYear(String symbol) {
    if (symbol.length() == 2 && Util.isAllDigits(symbol)) return symbol;

    int year = Util.getYear(ServiceManager.currentTime());
    int base = (year / 10) * 10;
    int century = (year / 100) * 100;

    int sdf = base + Util.toInt(symbol.substring(symbol.length() - 1));
    if (sdf - year > 6) {
      sdf -= 10;
    } else if (year - sdf > 2) {
      sdf += 10;
    }
    sdf = sdf - century;

    if (sdf < 10)
      return "0" + sdf;
    else
      return "" + sdf;
  }

  public static InstrumentInfo getInstrInfoForService(MWInstrument instr, ServiceType st) {
    // With no target, no source service, or a compatible service, the instrument describes itself.
    if (st == null || instr.getSourceType() == null || st.isCompatible(instr.getSourceType())) return InstrumentInfo.fromInstrument(instr);
    // An explicit per-instrument mapping for the target comes before any symbol conversion.
    SymbolInfo mapping = instr.findMapping(st);
    if (mapping != null) return mapping.toInstrInfo(instr);

    // The symbol comes from getServiceSymbol, so stored symbol data wins over convertSymbol; an
    // empty result gives null.
    String symbol = SymbolUtil.getServiceSymbol(instr, instr.getSourceType(), st);
    if (Util.isEmpty(symbol)) return null;

    // The primary exchange goes in the argument that exchangeFor returns for IB instruments quoted
    // on "SMART".
    String exchange = SymbolUtil.exchangeFor(instr.getExchange(), instr.getPrimaryExchange(), instr.getType(), instr.getSourceType(), st);

    // An instrument already registered for the target, looked up by symbol and exchange and then
    // by symbol alone, is preferred over building a copy.
    MWInstrument tmp = MWInstrument.get(symbol, exchange, st);
    if (tmp == null) tmp = MWInstrument.get(symbol, st);
    if (tmp != null) return InstrumentInfo.fromInstrument(tmp);
    // Otherwise the source description is reused, with the converted symbol, the mapped exchange
    // and a connection for the target service.
    InstrumentInfo ii = InstrumentInfo.fromInstrument(instr);
    ii.setSymbol(symbol);
    ii.setExchange(exchange);
    ii.setConnectionId(ConnectionID.find(st));

    return ii;
  }

  public static String getServiceSymbol(MWInstrument instr, ServiceType from, ServiceType to) {
    // Stored symbol data overrides conversion, whatever the target.
    if (!Util.isEmpty(instr.getSymbolData())) {
      return instr.getSymbolData();
    }
    if (from == null) return instr.getSymbol();
    // The underlying name goes in convertSymbol's first argument, which deriveRoot reads as the
    // underlying.
    return SymbolUtil.convertSymbol(SymbolUtil.getUnderlyingName(instr), instr.getSymbol(), instr.getType(), instr.getExpiryDate(), from, to);
  }

  public static String exchangeFor(String exchange, String symbol, InstrumentType instrumentType,
    ServiceType source, ServiceType target)
  {
    // Target rules are checked before source rules, so a fixed IB, SOLNOFEN, FOREX or FXCM exchange
    // wins over any mapping further down.
    if (target == ServiceType.IB)
    {
      // IB fixes the exchange only for cash and stocks; other IB types go on to the rules below.
      if (instrumentType == InstrumentType.CASH)
        return "IDEALPRO";
      else if (instrumentType == InstrumentType.STOCK)
        return "SMART";
    }
    else if (target == ServiceType.OANDAV20)
      return "SOLNOFEN";
    else if (target == ServiceType.TRADE_STATION && instrumentType == InstrumentType.CASH)
      return "FOREX";
    else if (target == ServiceType.FOREX)
      return "GAIN";
    else if (target == ServiceType.FXCM)
      return "FXCM";

    // An IB source quoted on "SMART" returns the second argument instead; getInstrInfoForService
    // passes the primary exchange there.
    if (source == ServiceType.IB && Util.compare(exchange, "SMART"))
      return symbol;

    // RITHMIC and CQG targets see "GLOBEX", in any case, as "CME".
    if (target != null && (target.isRithmic() || target.isCQG()) && Util.compareIgnoreCase(exchange, "GLOBEX"))
      return "CME";

    // BRIVATO wants MIC codes, so "CBOT" gives "XCBT".
    if (target == ServiceType.BRIVATO)
      return normalizeExchange(exchange);

    return exchange;
  }

  /** Another name of {@link #extractCurrency(String)}. */
  public static String getCurrency(String symbol) { return extractCurrency(symbol); }

  public static String extractCurrency(String symbol)
  {
    String s = normalizeFxSymbol(symbol);
    // For a normalized six-letter pair the quote currency starts at index 3, so "EURUSD" gives
    // "USD".
    String result = s.substring(3);
    // A slash survives only when normalizeFxSymbol returned the original, as with "BTC/USDT"
    // (seven letters once cleaned); the text after the slash is then used.
    if (s.indexOf('/') > 0) result = s.substring(s.indexOf('/') + 1);
    result = result.toUpperCase();

    // Special case for USDT, USDB, USDC
    if (Util.in(result, "USDT", "USDB", "USDC")) return result;

    // Longer results are cut to the three characters after the slash in the original symbol, or
    // from index 3 when there is no slash, so "ABC/DEFG" gives "DEF".
    if (result.length() > 3)
    {
      int idx = symbol.indexOf('/') + 1;
      if (idx <= 0) idx = 3;
      result = symbol.substring(idx, idx + 3);
    }
    return result;
  }

  /** Return the root for the futures symbol. If not futures then the orig symbol is returned */
  public static String futuresRoot(String s)
  {
    // Three characters or fewer are returned untouched, decorations included, so "@ES" stays
    // "@ES".
    if (Util.isEmpty(s) || s.length() <= 3) return s;
    // Strips one kind of leading decoration after another, in this fixed order.
    String symbol = Util.stripLeading(s, "@");
    symbol = Util.stripLeading(symbol, "/");
    symbol = Util.stripLeading(symbol, "~");
    symbol = Util.stripLeading(symbol, "*");
    symbol = Util.stripLeading(symbol, "#");
    symbol = Util.stripLeading(symbol, "$");
    symbol = Util.stripLeading(symbol, "^");
    // A trailing "#" marks a continuous code ("@ES#" gives "ES"), a space ends the root ("ES
    // DEC24" gives "ES"), and text with no trailing digit is already a root. Four trailing digits
    // are dropped ("FDXS1224" gives "FDXS"). Two-digit years in seven or six characters keep four
    // or three ("FDAXZ24" gives "FDAX", "NKDZ24" gives "NKD"), and one-digit years in five or six
    // characters keep three or four ("MESZ4" gives "MES"). Anything else keeps two ("ESZ24" gives
    // "ES").
    if (symbol.endsWith("#"))
      return Util.stripTrailing(symbol, "#");
    else if (symbol.indexOf(' ') > 0)
      return symbol.substring(0, symbol.indexOf(' '));
    else if (!Character.isDigit(symbol.charAt(symbol.length() - 1)))
      return symbol;
    else if (endsWithFourDigits(symbol) && symbol.length() > 4)
      return symbol.substring(0, symbol.length() - 4);
    else if (endsWithTwoDigitYear(symbol) && symbol.length() == 7)
      return symbol.substring(0, 4);
    else if (endsWithTwoDigitYear(symbol) && symbol.length() == 6)
      return symbol.substring(0, 3);
    else if (!endsWithTwoDigitYear(symbol) && symbol.length() == 5)
      return symbol.substring(0, 3);
    else if (!endsWithTwoDigitYear(symbol) && symbol.length() == 6)
      return symbol.substring(0, 4);
    else if (symbol.length() < 3)
      return symbol;
    else
      return symbol.substring(0, 2);

  }

  /** Parse the symbol into an MWInstrument and find or create a corresponding contract record */
  public static MWInstrument findOrCreateInstrument(String symbol)
  {
    // An instrument registered under this exact key is returned first.
    MWInstrument result = MWInstrument.byKey(symbol);
    if (result != null) return result;
    // Only "SYMBOL.[EXCHANGE].SERVICE" text parses; null means there was no dot or the service
    // name is unknown.
    InstrumentInfo c = parseContract(symbol, ServiceManager.getPrimaryServiceType());
    if (c == null) return null;

    // The converted symbol may already belong to a registered instrument.
    result = MWInstrument.bySymbol(c.getSymbol());
    if (result != null) return result;

    // Otherwise the parsed description becomes a new registered instrument.
    result = MWInstrument.createAndRegister(c.toMWInstrument());
    return result;
  }

  /**
   * Returns an instrument object representing a contract. Symbol should be in the format:
   * 
   * SYMBOL.[EXCHANGE].SERVICE
   */
  public static InstrumentInfo parseContract(String symbol, ServiceType destService)
  {
    // Text without a dot is not a contract.
    if (symbol.indexOf('.') < 0) return null; // Not a contract

    List l = Util.tokenize(symbol, '.');
    String sym = (String)l.get(0);
    // There is an exchange only when there are at least three parts: "ESZ24.IB" has none, while
    // "ESZ24.CME.IB" has "CME".
    String exchg = l.size() > 2 ? (String)l.get(1) : "";
    exchg = exchg.toUpperCase();
    // The last part names the source service; an unknown name gives null.
    ServiceType srcService = ServiceType.read((String)l.getLast());
    if (srcService == null) return null;

    InstrumentType type = null;
    // The type comes first from the exchange prefix (futures, then stocks), then from the fixed
    // forex and crypto pair lists, then from the exchange "INDEX".
    if (exchg.startsWith("CME") || exchg.startsWith("CBOT") || exchg.startsWith("COMEX") || exchg.startsWith("EUREX")
      || exchg.startsWith("ICE") || exchg.startsWith("FAIRX") || exchg.startsWith("NYMEX") || exchg.startsWith("HKFE")
      || exchg.startsWith("GLOBEX")) type = InstrumentType.FUTURE;
    else if (exchg.startsWith("NYSE") || exchg.startsWith("NASDAQ") || exchg.startsWith("ARC") || exchg.startsWith("PINK")
      || exchg.startsWith("TSE") || exchg.startsWith("TSX") || exchg.startsWith("OTC") || exchg.startsWith("BSE") // BSE Mumbai
      || exchg.startsWith("XNYS") || exchg.startsWith("XNAS") || exchg.startsWith("BATS") || exchg.startsWith("XASE")) 
      type = InstrumentType.STOCK;
    else if (isForexPair(sym)) type = InstrumentType.CASH;
    else if (isCryptoPair(sym)) type = InstrumentType.CRYPTO_CURRENCY;
    else if (Util.compare(exchg, "INDEX")) type = InstrumentType.INDEX;

    // STOCK is the fallback only when the platform supports stocks. Otherwise type may stay null,
    // and getMinTick then gives 0.01.
    if (type == null && ServiceManager.supportsInstrumentType(InstrumentType.STOCK)) type = InstrumentType.STOCK;

    String root = "";
    // Only futures get a root, so "ESZ24" gives "ES".
    if (type == InstrumentType.FUTURE) root = futuresRoot(sym);
    // The root goes in convertSymbol's first argument (the underlying), and the exchange prefix is
    // mapped for the destination; the currency is always "USD".
    InstrumentInfo ii = new InstrumentInfo(type, convertSymbol(root, sym, type, null, srcService, destService), "", "USD",
      exchangeFor(exchg, exchg, type, srcService, destService), getMinTick(sym, type));

    if (type == InstrumentType.FUTURE)
    {
      ii.setUnderlying(root);
      // The whole symbol is passed as getExpiryDate's month argument, which is compared with each
      // generated contract's code.
      ii.setExpiryDate(getExpiryDate(root, sym, destService));
    }
    return ii;
  }

  /**
   * The symbology is not consistent across services. As such, we need to potentially fixup and convert
   * the symbols.
   */
  public static String convertSymbol(String exchange, String symbol, InstrumentType type, Date date,
    ServiceType srcService, ServiceType destService)
  {
    // If either service is missing, the symbol is returned as given.
    if (srcService == null || destService == null) return symbol;

    if (type == InstrumentType.CASH)
    {
      String origSymbol = symbol;
      // Cash pairs are first reduced to six letters; anything else is returned as passed.
      symbol = normalizeFxSymbol(symbol);
      if (symbol.length() != 6) return origSymbol;

      // Pair forms built from "EURUSD": IB "EUR.USD"; FXCM, FOREX and OANDAV20 "EUR/USD"; FENLABEX
      // "EURUSD.FXCM"; BARCHART "^EURUSD"; CQG "DIEURUSD"; ELDERIO "EURUSD=", or for USD-based
      // pairs the quote alone ("USDJPY" gives "JPY="); TRADE_STATION and GOOGLE the six letters;
      // any other service the original text. normalizeFxSymbol strips each of these decorations,
      // so every form converts back.
      if (destService.isIB())
        symbol = symbol.substring(0, 3) + "." + symbol.substring(3);
      else if (destService.isFXCM() || destService == ServiceType.FOREX || destService == ServiceType.OANDAV20)
        symbol = symbol.substring(0, 3) + "/" + symbol.substring(3);
      else if (destService == ServiceType.FENLABEX)
        symbol = symbol + ".FXCM";
      else if (destService == ServiceType.BARCHART)
        symbol = "^" + symbol;
      else if (destService == ServiceType.GOOGLE)
        symbol = symbol;
      else if (destService.isCQG())
        symbol = "DI" + symbol;
      else if (destService == ServiceType.ELDERIO)
      {
        if (symbol.startsWith("USD"))
          symbol = symbol.substring(3) + "=";
        else symbol = symbol + "=";
      }
      else if (destService == ServiceType.TRADE_STATION)
      {
        // nothing to do
      }
      else
        symbol = origSymbol;

      return symbol;
    }
    else
    {
      // The first parameter is passed to deriveRoot as the underlying name; callers pass either an
      // underlying or a root there.
      String root = deriveRoot(exchange, symbol, type, srcService);

      int year;
      // Only dated futures take this branch; without a date the symbol goes on to the
      // continuous-code rules below.
      if (date != null && type == InstrumentType.FUTURE)
      {
        // The year comes from the symbol's trailing digits, or from the date when there are none.
        // The month letter is the last letter of the symbol after its first character, or else is
        // taken from the date.
        year = parseYear(symbol, date);
        String m = getMonthCode(symbol, root, date);

        if (destService == ServiceType.FENLABEX)
        {
          // Each record's first entry is the root and the third the FenlaBex root; the first match
          // with a non-empty FenlaBex root returns at once.
          for (Iterator it = records.iterator(); it.hasNext();)
          {
            List a = (List)it.next();
            if (Util.compare(root, a.get(0)) && !Util.isEmpty((String)a.get(2)))
            {
              // For example, root "ES" with FenlaBex code "@ES" becomes "@ESZ24" for a December
              // contract two-digit year 24.
              symbol = (String)a.get(2) + m + formatYearSuffix(year, true);
              return symbol;
            }
          }
        }

        // BRIVATO gives "/ESZ24" and TRADE_STATION gives "ESZ24", both with two-digit, zero-padded
        // years.
        if (destService == ServiceType.BRIVATO) symbol = "/" + root + m + formatYearSuffix(year, true);
        else if (destService == ServiceType.TRADE_STATION) symbol = root + m + formatYearSuffix(year, true);
        else
        {
          // From these three sources the root may be in that service's own naming, so it is mapped
          // back to the platform root through records: column 1 for BARCHART, 2 for FENLABEX, 5
          // for BRIVATO.
          if (destService.isIB() && Util.in(srcService, ServiceType.BARCHART, ServiceType.FENLABEX, ServiceType.BRIVATO))
          {
            int i = 0;
            if (srcService == ServiceType.BARCHART) i = 1;
            if (srcService == ServiceType.FENLABEX) i = 2;
            if (srcService == ServiceType.BRIVATO) i = 5;
            if (srcService.isCQG()) i = 6;

            for (Iterator it = records.iterator(); it.hasNext();)
            {
              List a = (List)it.next();
              // Bare, "@" and "/" forms all match. The loop does not stop at a match, so the last
              // matching row sets the root.
              if (a.size() > i && Util.in((String)a.get(i), root, "@" + root, "/" + root)) root = (String)a.get(0);
            }
          }
          if (destService.isIB())
          {
            // IB contracts come from the default table and are registered the first time they are
            // used, so later lookups by name and exchange find that same instrument.
            ContractEntry ce = generateIbContract(root, m, year);
            if (ce != null)
            {
              MWInstrument instr = MWInstrument.get(ce.getName(), ce.getExchange(), ServiceType.IB);
              if (instr == null)
              {
                Util.log.info("SymbolUtil.convertSymbol() creating IB contract: " + ce.getName());
                instr = ce.toInstrument(ServiceType.IB);
                MWInstrument.createAndRegister(instr);
              }
              return instr.getSymbol();
            }
          }
          // When no IB entry was generated, and for RITHMIC, the form is root, month and one-digit
          // year ("ESZ4"). CQG uses its own root and a two-digit year ("EPZ24").
          if (destService.isRithmic() || destService.isIB())
            symbol = root + m + formatYearSuffix(year, false);
          else if (destService.isCQG()) symbol = toCqgRoot(root) + m + formatYearSuffix(year, true);
        }
      }

      // ELDERIO futures always become a front-month continuous code ending in "c1", whether or not
      // a date was given; a root not listed, such as "ES", gives "ESc1".
      if (destService == ServiceType.ELDERIO && type == InstrumentType.FUTURE)
      {
        if (Util.compare(root, "ZC"))
          symbol = "Cc1";
        else if (Util.compare(root, "ZW"))
          symbol = "Wc1";
        else if (Util.compare(root, "ZS"))
          symbol = "Sc1";
        else if (Util.compare(root, "ZO"))
          symbol = "Oc1";
        else if (Util.compare(root, "6A"))
          symbol = "ADc1";
        else if (Util.compare(root, "6B"))
          symbol = "BPc1";
        else if (Util.compare(root, "6C"))
          symbol = "CDc1";
        else if (Util.compare(root, "6E"))
          symbol = "EDc1";
        else if (Util.compare(root, "6J"))
          symbol = "JYc1";
        else if (Util.compare(root, "6N"))
          symbol = "NEc1";
        else if (Util.compare(root, "6S"))
          symbol = "SFc1";
        else symbol = root + "c1";
      }

      // FENLABEX futures that reach this point (no date, or no FenlaBex code in records) become
      // continuous "#" codes, and the first matching branch wins. An unlisted root gets an "@"
      // prefix and a "#" suffix, so "NQ" gives "@NQ#".
      if (destService == ServiceType.FENLABEX && type == InstrumentType.FUTURE)
      {
        if (Util.compare(root, "6L"))
          symbol = "@BR#";
        else if (Util.compare(root, "6N"))
          symbol = "@NE#";
        else if (Util.compare(root, "6M"))
          symbol = "@PX#";
        else if (Util.compare(root, "J7"))
          symbol = "@JE#";
        else if (Util.compare(root, "6J"))
          symbol = "@JY#";
        else if (root.startsWith("6"))
          symbol = "@M" + root + "#";
        else if (Util.compare(root, "ZC"))
          symbol = "@C#";
        else if (Util.compare(root, "ZI"))
          symbol = "@YI#";
        else if (Util.compare(root, "SI"))
          symbol = "@YI#";
        else if (Util.compare(root, "ZW"))
          symbol = "@W#";
        else if (Util.compare(root, "ZS"))
          symbol = "@S#";
        else if (Util.compare(root, "ZO"))
          symbol = "@O#";
        else if (Util.compare(root, "ZL"))
          symbol = "@BO#";
        else if (Util.compare(root, "ZM"))
          symbol = "@SM#";
        else if (Util.compare(root, "ZR"))
          symbol = "@RR#";
        else if (Util.compare(root, "DX"))
          symbol = "@DX#";
        else if (Util.compare(root, "GE"))
          symbol = "@ED#";
        else if (Util.compare(root, "ZB"))
          symbol = "@US#";
        else if (Util.compare(root, "ZN"))
          symbol = "@TY#";
        else if (Util.compare(root, "ZF"))
          symbol = "@FV#";
        else if (Util.compare(root, "ZT"))
          symbol = "@TU#";
        else if (Util.compare(root, "ZG"))
          symbol = "@ZG#";
        else if (Util.compare(root, "ZI"))
          symbol = "@ZI#";
        else if (Util.compare(root, "QC"))
          symbol = "@QC#";
        else if (Util.compare(root, "GC"))
          symbol = "QGC#";
        else if (Util.compare(root, "GSR"))
          symbol = "QGSR#";
        else if (Util.compare(root, "HG"))
          symbol = "+HG#";
        else if (Util.compare(root, "PL"))
          symbol = "+PL#";
        else if (Util.compare(root, "PA"))
          symbol = "+PA#";
        else if (Util.compare(root, "SI"))
          symbol = "+SI#";
        else if (Util.compare(root, "HO"))
          symbol = "+HO#";
        else if (Util.compare(root, "NG"))
          symbol = "+NG#";
        else if (Util.compare(root, "CL"))
          symbol = "+CL#";
        else if (Util.compare(root, "BB"))
          symbol = "EB#";
        else if (Util.compare(root, "RB"))
          symbol = "+RB#";
        else if (Util.compare(root, "QM"))
          symbol = "@QM#";
        else if (Util.compare(root, "QG"))
          symbol = "@QG#";
        else if (Util.compare(root, "NKD"))
          symbol = "@NKD#";
        else if (Util.compare(root, "ZD"))
          symbol = "@DD#";
        else if (Util.compare(root, "QCN"))
          symbol = "@QCN#";
        else if (Util.compare(root, "MD"))
          symbol = "@MD#";
        else if (Util.compare(root, "SMC"))
          symbol = "@SMC#";
        else if (Util.compare(root, "SMP"))
          symbol = "@SMP#";
        else if (Util.compare(root, "BIO"))
          symbol = "@BIO#";
        else if (symbol.startsWith("FDAX"))
          symbol = "XG#";
        else if (symbol.startsWith("FESX"))
          symbol = "EX#";
        else if (symbol.startsWith("FGBL"))
          symbol = "BD#";
        else if (symbol.startsWith("FGBM"))
          symbol = "BL#";
        else if (symbol.startsWith("FGBS"))
          symbol = "EZ#";
        else if (symbol.startsWith("FGBX"))
          symbol = "BX#";
        else if (Util.compare(root, "TF"))
          symbol = "TF#";
        else if (Util.compare(root, "QR"))
          symbol = "@RTY#";
        else if (Util.compare(root, "VX"))
          symbol = "@VX#";
        else
        {
          symbol = root; // catch all
          if (symbol.indexOf('@') < 0) symbol = "@" + symbol;
          if (symbol.indexOf('#') < 0) symbol = symbol + "#";
        }
      }
      else if (destService == ServiceType.BARCHART && type == InstrumentType.FUTURE)
      {
        // BARCHART futures need a date; without one the symbol is returned unchanged.
        if (date == null) return symbol;
        // The root's registered Barchart code from secondaryCache wins; the fixed table below
        // applies only to roots that have none.
        Map m = (Map)secondaryCache.get(root);
        if (m != null && m.containsKey(ServiceType.BARCHART)) root = (String)m.get(ServiceType.BARCHART);
        // Common format of GEZ4, ZWU4, etc.
        else if (Util.compare(root, "NKD"))
          root = "NY";
        else if (Util.compare(root, "QCN"))
          root = "NQ";
        else if (Util.compare(root, "SMC"))
          root = "PC";
        else if (Util.compare(root, "SMP"))
          root = "PC";
        else if (Util.compare(root, "EMD"))
          root = "EW";
        else if (Util.compare(root, "BIO"))
          root = "NB";
        else if (Util.compare(root, "6A"))
          root = "A6";
        else if (Util.compare(root, "M6A"))
          root = "A6";
        else if (Util.compare(root, "6C"))
          root = "D6";// CAD
        else if (Util.compare(root, "6B"))
          root = "B6";
        else if (Util.compare(root, "M6B"))
          root = "B6";
        else if (Util.compare(root, "6E"))
          root = "E6";
        else if (Util.compare(root, "M6E"))
          root = "E6";
        else if (Util.compare(root, "6J"))
          root = "J6";
        else if (Util.compare(root, "M6J"))
          root = "J6";
        else if (Util.compare(root, "6M"))
          root = "M6";
        else if (Util.compare(root, "6N"))
          root = "N6";
        else if (Util.compare(root, "6S"))
          root = "S6";
        else if (Util.compare(root, "M6S"))
          root = "S6";
        else if (Util.compare(root, "6T"))
          root = "T6";
        else if (Util.compare(root, "6L"))
          root = "L6";
        else if (Util.compare(root, "TRY"))
          root = "E4";
        else if (Util.compare(root, "SEK"))
          root = "SK";
        else if (Util.compare(root, "GPB"))
          root = "PD";
        else if (Util.compare(root, "ZI"))
          root = "SI";
        else if (Util.compare(root, "NK"))
          root = "NY";
        else if (Util.compare(root, "TF"))
          root = "RJ";
        else if (Util.compare(root, "DC"))
          root = "DL"; // Class III Milk
        else if (symbol.startsWith("FDAX"))
          root = "DY";
        else if (symbol.startsWith("FGBL"))
          root = "GG";
        else if (symbol.startsWith("FGBM"))
          root = "HR";
        else if (symbol.startsWith("FESX"))
          root = "FX";
        else if (symbol.startsWith("FGBS"))
          root = "HF";
        else if (symbol.startsWith("FSTX"))
          root = "FS";
        // The year is appended as the number year % 100, and the month letter is read from the
        // original symbol. From a non-IB source, "TRYZ24" whose root resolves to "TRY" (no
        // Barchart code registered) gives "E4Z24".
        year = parseYear(symbol, date);
        year = year % 100; // two digit year
        symbol = root + getMonthCode(symbol, root, date) + year;
      }
      else if (srcService.isIB() && destService == ServiceType.FENLABEX && type == InstrumentType.INDEX)
      {
        // IB index names for FENLABEX: fixed names for the listed indexes, and ".X" appended to
        // any other.
        if (Util.compare(symbol, "DTX"))
          symbol = "TRAN.X";
        else if (Util.compare(symbol, "DJX"))
          symbol = "TRAN.X";
        else if (Util.compare(symbol, "INDU"))
          symbol = "INDU.X";
        else if (Util.compare(symbol, "SPX"))
          symbol = "SPX.XO";
        else if (Util.compare(symbol, "NDX"))
          symbol = "NDX.X";
        else if (Util.compare(symbol, "COMP"))
          symbol = "COMP.X";
        else symbol = symbol + ".X";
      }
      else if (srcService.isIB() && destService == ServiceType.ELDERIO && type == InstrumentType.INDEX)
      {
        // ELDERIO index names: a leading dot, with fixed names for the listed indexes.
        if (Util.compare(symbol, "DTX"))
          symbol = ".DJT";
        else if (Util.compare(symbol, "INDU"))
          symbol = ".DJI";
        else if (Util.compare(symbol, "SPX"))
          symbol = ".SPX";
        else if (Util.compare(symbol, "NDX"))
          symbol = ".NDX";
        else if (Util.compare(symbol, "COMP"))
          symbol = ".IXIC";
        else symbol = "." + symbol;
      }
      else if (srcService.isIB() && destService == ServiceType.BARCHART && type == InstrumentType.INDEX)
      {
        // BARCHART index names: a "$" prefix, with fixed names for the listed indexes.
        if (Util.compare(symbol, "DTX"))
          symbol = "$DOWT";
        else if (Util.compare(symbol, "DJX"))
          symbol = "$DOWT";
        else if (Util.compare(symbol, "INDU"))
          symbol = "$DOWI";
        else if (Util.compare(symbol, "SPX"))
          symbol = "$SPX";
        else if (Util.compare(symbol, "NDX"))
          symbol = "$IUXX";
        else if (Util.compare(symbol, "COMP"))
          symbol = "$NASX";
        else symbol = "$" + symbol;
      }
      else if (srcService.isIB() && type == InstrumentType.STOCK)
      {
        // IB separates a share class with a space and other services with a dot, so "BRK B" gives
        // "BRK.B".
        symbol = Util.replace(symbol, " ", ".");
      }
      return symbol;
    }
  }

  private static String monthCode(String symbol, Date date)
  {
    // Month of the date in Eastern time; no date gives "".
    return date == null ? "" : monthCode(symbol, Util.getMonth(Util.ESTCal, date));
  }

  private static String monthCode(String s, int index) {
    // For "CL" the letter is one month later than the date's month, so a date in January gives
    // "G".
    if (Util.in(s, new String[] {"CL"})) {
      if (++index > 11) index -= 11;
    }
    switch (index) {
      case 0:
        return "F";
      case 1:
        return "G";
      case 2:
        return "H";
      case 3:
        return "J";
      case 4:
        return "K";
      case 5:
        return "M";
      case 6:
        return "N"; // NOT O
      case 7:
        return "Q";
      case 8:
        return "U";
      case 9:
        return "V";
      case 10:
        return "X";
      case 11:
        return "Z";
      default:
        return "";
    }
  }

  /**
   * Upper-casing is applied to the returned value only for ELDERIO; other service types return
   * the caller's casing apart from the specific rewrites below.
   */
  public static String normalizeSymbol(String code, Enums.ServiceType serviceType) {
    // Convert to Elderio symbols
    if (serviceType == Enums.ServiceType.ELDERIO) {
      // For ELDERIO the code is upper-cased first, and the listed stocks get a ".O" or ".N"
      // suffix.
      code = code.toUpperCase();
      if (Util.in(
          code.toUpperCase(),
          new String[] {
            "BIDU", "COST", "DECK", "FSLR", "LULU", "NFLX", "QCOM", "SBUX",
            "SHLD", "SNDK", "TXN", "WYNN", "QQQ",
            "AAPL", "MSFT", "EBAY", "GOOG", "GOOGL", "CSCO", "INTC", "YHOO", "AMZN"
          })) {
        return code + ".O";
      } else if (Util.in(
          code.toUpperCase(),
          new String[] {
            "AEO", "BTU", "CSX", "DE", "FCX", "FDX", "GS", "HAL", "HD", "HES", "KO", "LOW", "PBR",
                "PHM", "POT", "RIG", "UA", "VLO", "XOM",
            "AXP", "BAC", "CAT", "USB",
            "IBM", "HPQ", "WMT", "JCP", "DIS", "GE", "MCD", "MAN", "C", "F", "TM", "HMC", "ORCL"
          })) {
        return code + ".N";
      } else if (Util.in(code.toUpperCase(), new String[] {"BRK.A", "BRK A", "BRKA"})) {
        // Every listed spelling of each share class maps to a single ELDERIO form.
        return "BRKa";
      } else if (Util.in(code.toUpperCase(), new String[] {"BRK.B", "BRK B", "BRKB"})) {
        return "BRKb";
      }
    }

    // The IB forms use a space, so "BRK.B" gives "BRK B".
    if (serviceType.isIB()) {
      if (Util.in(code.toUpperCase(), new String[] {"BRK.A", "BRK A", "BRKA"})) {
        return "BRK A";
      } else if (Util.in(code.toUpperCase(), new String[] {"BRK.B", "BRK B", "BRKB"})) {
        return "BRK B";
      }
    }

    // These services use a slash instead of a dot so convert
    if ((serviceType == Enums.ServiceType.EVVETIA
            || serviceType == Enums.ServiceType.BRIVATO
            || serviceType == Enums.ServiceType.SCHWAB)
        && code.indexOf('.') >= 0) code = Util.replace(code, ".", "/");

    // The three services tested above get slashes for dots ("BRK.B" gives "BRK/B"); other codes
    // come back unchanged, or upper-cased for ELDERIO.
    return code;
  }

  public static double getMinTick(String symbol, Enums.InstrumentType type) {
    // Without a type the tick is 0.01.
    if (type == null) return .01;
    return switch (type) {
      // Futures read the table entry for the symbol's root; CASH and CRYPTO_CURRENCY use the fixed
      // pair lists; all other types get 0.01.
      case FUTURE -> SymbolUtil.getTickSize(SymbolUtil.futuresRoot(symbol));
      case CASH -> SymbolUtil.getForexMinTick(symbol);
      case CRYPTO_CURRENCY -> SymbolUtil.getCryptoMinTick(symbol);
      default -> .01;
    };
  }

  public static double getForexMinTick(String symbol) {
    String origSymbol = symbol;
    // Feed markers ("=R", "^", "+", "/" and "=") are removed first.
    String sym =
        Util.replace(
            Util.replace(
                Util.replace(
                    Util.replace(Util.replace(Util.trim(symbol), "=R", ""), "^", ""), "+", ""),
                "/",
                ""),
            "=",
            "");
    // A "DR" prefix is dropped.
    if (sym.startsWith("DR")) sym = sym.substring(2);
    // Any text after a space or an "@" is cut off.
    if (sym.indexOf(' ') > 0) sym = sym.substring(0, sym.indexOf(' '));
    if (sym.indexOf('@') > 0) sym = sym.substring(0, sym.indexOf('@'));
    // A dot suffix is cut only from eight or more characters ("EURUSD.FXCM" gives "EURUSD");
    // shorter forms only lose the dot ("EUR.USD" gives "EURUSD").
    if (sym.indexOf('.') > 0 && sym.length() >= 8) sym = sym.substring(0, sym.lastIndexOf('.'));
    sym = Util.replace(sym, ".", "");
    // A lone currency is taken against USD, so "JPY" gives "USDJPY".
    if (sym.length() == 3) sym = "USD" + sym;
    // Anything else that is not six letters logs a warning and gets the default 0.00001.
    if (sym.length() != 6) {
      Util.log.warning(
          "SymbolUtil::getFOREXMinTick() invalid symbol: " + origSymbol + " sym<" + sym + ">");
      return 0.00001;
    }
    sym = sym.intern();
    // The lists are checked in order: HKD, ZAR, SGD, TRY and CZK crosses get 0.000001; HUF crosses
    // and a few others 0.0001; JPY crosses 0.001; silver and gold against JPY 0.1; gold crosses
    // 0.001; everything else, such as "EURUSD", 0.00001.
    if (Util.in(
        sym,
        new String[] {
          "USDHKD", "USDZAR", "USDSGD", "USDTRY", "USDCZK", "GBPHKD", "GBPZAR", "GBPSGD",
          "GBPTRY", "GBPCZK", "CADHKD", "CADZAR", "CADSGD", "CADTRY", "CADCZK", "AUDHKD", "AUDZAR",
          "AUDSGD", "AUDTRY", "AUDCZK", "EURHKD", "EURZAR", "EURSGD", "EURTRY", "EURCZK", "CHFHKD",
          "CHFZAR"
        })) {
      return 0.000001;
    }
    if (Util.in(sym, new String[] {"USDHUF", "USDCNY", "EURHUF", "GBPHUF", "CADHUF", "AUDHUF", "TRYJPY"}))
      return 0.0001;
    if (Util.in(
        sym, new String[] {"USDJPY", "EURJPY", "GBPJPY", "CADJPY", "AUDJPY", "USDTHB", "USDINR", "HKDJPY", "ZARJPY", "SGDJPY", "SEKJPY", "NZDJPY", "CHFJPY"}))
      return 0.001;
    if (Util.in(sym, new String[] {"XAGJPY", "XAUJPY"})) return 0.1;
    if (Util.in(
        sym, new String[] {"XAUXAG", "XAUUSD", "XAUAUD", "XAUGBP", "XAUEUR", "XAUCAD", "XAUHKD", "XAUNZD", "XAUSGD", "XAUCHF"}))
      return 0.001;
    return 0.00001;
  }

  /**
   * Drops ".", "/", "^", "@" and "#" and checks the fixed pair list, so "EUR/USD" and "^EURUSD"
   * both count; parseContract uses it to mark CASH.
   */
  private static boolean isForexPair(String symbol) {
    symbol =
        Util.replace(
            Util.replace(
                Util.replace(
                    Util.replace(Util.replace(symbol, ".", ""), "/", ""),
                    "^", ""),
                "@", ""),
            "#", "");
    return Util.in(
        symbol,
        new String[] {
          "USDHKD", "USDZAR", "USDSGD", "USDCAD", "USDGBP", "USDEUR", "USDAUD", "USDNZD", "USDTRY", "USDCZK", "USDHUF", "USDCNY", "USDJPY", "GBPUSD", "GBPCAD", "GBPEUR",
          "GBPHKD", "GBPZAR", "GBPSGD", "GBPTRY", "GBPCZK", "GBPHUF", "CADHKD", "CADZAR", "CADSGD", "CADTRY", "CADCZK", "CADHUF", "AUDHUF", "AUDHKD", "AUDZAR", "AUDSGD",
          "AUDTRY", "AUDCZK", "EURHKD", "EURUSD", "EURZAR", "EURSGD", "EURTRY", "EURCZK", "EURHUF", "CHFHKD", "CHFZAR", "TRYJPY", "EURJPY", "GBPJPY", "CADJPY", "AUDJPY", "USDTHB",
          "USDINR", "HKDJPY", "ZARJPY", "XAGJPY", "XAUJPY", "XAUXAG", "XAUUSD", "XAUAUD", "XAUGBP", "XAUEUR", "XAUCAD", "XAUHKD", "XAUNZD", "XAUSGD", "XAUCHF"
        });
  }

  /**
   * Same cleaning as isForexPair, checked against the fixed crypto list; parseContract tries it
   * after the forex test.
   */
  private static boolean isCryptoPair(String symbol) {
    symbol =
        Util.replace(
            Util.replace(
                Util.replace(
                    Util.replace(Util.replace(symbol, ".", ""), "/", ""),
                    "^", ""),
                "@", ""),
            "#", "");
    return Util.in(
        symbol,
        new String[] {
          "BTCUSD", "BTCEUR", "BTCGBP", "BTCJPY", "BTCCAD", "BTCAUD",
          "BTGUSD", "BT2USD", "BCHUSD", "BCHEUR", "BCHGBP", "BCHJPY", "BCHCAD", "BCHAUD", "BTGBTC", "BT2BTC", "ETHBTC", "LTCBTC",
          "XMRBTC", "ZECBTC", "DASHBTC", "DOGEUSD", "DOGEUSDT", "DOGEEUR", "DOGECAD", "DOGEAUD", "DOGEBUSD", "DOGEUSDC",
          "BCHBTC", "XRPBTC", "XLMBTC", "WAVESBTC", "OMGBTC", "ETPBTC", "NXTBTC", "DATBTC",
          "STXBTC", "XEMBTC", "XVGBTC", "USDTBTC", "NEOBTC", "SANBTC", "ETCBTC", "LSKBTC", "REPBTC", "DOGEETH", "IOTBTC",
          "EOSBTC", "STRATBTC", "CVCBTC", "DOGEBTC",
          "ETHUSD", "ETHEUR", "ETHGBP", "ETHJPY", "ETHCAD", "ETHAUD",
          "LTCUSD", "LTCEUR", "LTCCAD", "LTCAUD",
          "XMRUSD", "XMREUR", "XMRGBP",
          "ZECUSD", "ZECEUR",
          "DASHUSD", "DASHEUR", "DASHGBP",
          "XRPUSD",
          "XRPEUR",
          "IOTUSD",
          "USDTUSD",
          "CVCUSD",
          "NEOUSD", "WAVESUSD", "OMGUSD", "EOSUSD", "ETPUSD", "SANUSD", "STRATUSD", "ETCUSD",
          "XLMUSD", "NXTUSD", "DATUSD", "STXUSD", "EXMUSD", "REPUSD", "LSKUSD", "XVGUSD",
          "PTOYBTC"
        });
  }

  /** The front contract of a futures root for the service (see getFrontContract). */
  public static MWInstrument createSymbol(String root, Enums.ServiceType type) { return getFrontContract(root, type); }

  /** The point size of a cash (forex) symbol: one pip. */
  public static double defaultPointSize(String symbol) { return getForexPipValue(symbol); }

  /** The point value of a futures root; 0 when the root is unknown. */
  public static double defaultPointValue(String root) { return getPointValue(root); }

  /** The exchange of an instrument on the target service (see exchangeFor). */
  public static String convertExchange(String exchange, String primaryExchange, InstrumentType type,
    ServiceType source, ServiceType target) { return exchangeFor(exchange, primaryExchange, type, source, target); }

  public static double getForexPipValue(String symbol) {
    // A pip is ten minimum ticks: 0.0001 for "EURUSD" and 0.01 for "USDJPY".
    return getForexMinTick(symbol) * 10;
  }

  public static double getCryptoMinTick(String symbol) {
    // Only "/" and "^" are removed, so "BTC/USD" and "^BTCUSD" both match "BTCUSD".
    symbol = Util.replace(Util.replace(Util.trim(symbol), "/", ""), "^", "");
    // An empty symbol gives 0.01, while an unlisted pair gives 0 from the default branch.
    if (Util.isEmpty(symbol)) return 0.01;
    switch (symbol) {
      case "BTCUSD":
      case "BTCEUR":
      case "BTCGBP":
      case "BTCJPY":
      case "BTCCAD":
      case "BTCAUD":
        return 0.01;
      case "BTGUSD":
      case "BT2USD":
      case "BCHUSD":
      case "BCHEUR":
      case "BCHGBP":
      case "BCHJPY":
      case "BCHCAD":
      case "BCHAUD":
        return 0.01;
      case "BTGBTC":
      case "BT2BTC":
      case "ETHBTC":
      case "LTCBTC":
      case "XMRBTC":
      case "ZECBTC":
      case "DASHBTC":
      case "DOGEUSD":
      case "DOGEUSDT":
      case "DOGEEUR":
      case "DOGECAD":
      case "DOGEAUD":
      case "DOGEBUSD":
      case "DOGEUSDC":
        return 0.00001;
      case "BCHBTC":
        return 0.0001;
      case "XRPBTC":
      case "XLMBTC":
      case "WAVESBTC":
      case "OMGBTC":
      case "ETPBTC":
      case "NXTBTC":
      case "DATBTC":
      case "STXBTC":
      case "XEMBTC":
      case "XVGBTC":
        return 0.00000001;
      case "USDTBTC":
        return 0.000000001;
      case "NEOBTC":
      case "SANBTC":
      case "ETCBTC":
      case "LSKBTC":
      case "REPBTC":
      case "DOGEETH":
       return 0.000001;
      case "IOTBTC":
      case "EOSBTC":
      case "STRATBTC":
      case "CVCBTC":
      case "DOGEBTC":
        return 0.0000001;
      case "ETHUSD":
      case "ETHEUR":
      case "ETHGBP":
      case "ETHJPY":
      case "ETHCAD":
      case "ETHAUD":
        return 0.01;
      case "LTCUSD":
      case "LTCEUR":
      case "LTCCAD":
      case "LTCAUD":
        return 0.01;
      case "XMRUSD":
      case "XMREUR":
      case "XMRGBP":
        return 0.01;
      case "ZECUSD":
      case "ZECEUR":
        return 0.01;
      case "DASHUSD":
      case "DASHEUR":
      case "DASHGBP":
        return 0.01;
      case "XRPUSD":
      case "XRPEUR":
        return 0.0001;
      case "IOTUSD":
      case "USDTUSD":
      case "CVCUSD":
        return 0.0001;
      case "NEOUSD":
      case "WAVESUSD":
      case "OMGUSD":
      case "EOSUSD":
      case "ETPUSD":
      case "SANUSD":
      case "STRATUSD":
      case "ETCUSD":
        return 0.01;
      case "XLMUSD":
      case "NXTUSD":
      case "DATUSD":
      case "STXUSD":
      case "EXMUSD":
      case "REPUSD":
        return 0.0001;
      case "LSKUSD":
        return 0.01;
      case "XVGUSD":
        return 0.000001;
      case "PTOYBTC":
        return 0.00000001;
      default:
        return 0;
    }
  }

  public static String getSymbolDescription(String symbol) {
    // Same cleaning as getCryptoMinTick; an empty or unlisted symbol gives null.
    symbol =
        Util.replace(Util.replace(Util.trim(symbol), "/", ""), "^", "");
    if (Util.isEmpty(symbol)) return null;
    switch (symbol) {
      case "BTCUSD":
        return "Bitcoin/US Dollar";
      case "BTCEUR":
        return "Bitcoin/European Euro";
      case "BTCGBP":
        return "Bitcoin/British Pound";
      case "BTCJPY":
        return "Bitcoin/Japanese Yen";
      case "BTCCAD":
        return "Bitcoin/Canadian Dollar";
      case "BTCAUD":
        return "Bitcoin/Australian Dollar";
      case "BTGUSD":
        return "Bitcoin Gold/US Dollar";
      case "BTGBTC":
        return "Bitcoin Gold/Bitcoin";
      case "BT2USD":
        return "Bitcoin SegWit2X/US Dollar";
      case "BT2BTC":
        return "Bitcoin SegWit2X/Bitcoin";
      case "BCHUSD":
        return "Bitcoin Cash/US Dollar";
      case "BCHEUR":
        return "Bitcoin Cash/European Euro";
      case "BCHGBP":
        return "Bitcoin Cash/British Pound";
      case "BCHJPY":
        return "Bitcoin Cash/Japanese Yen";
      case "BCHCAD":
        return "Bitcoin Cash/Canadian Dollar";
      case "BCHAUD":
        return "Bitcoin Cash/Australian Dollar";
      case "BCHBTC":
        return "Bitcoin Cash/Bitcoin";
      case "ETHUSD":
        return "Etherium/US Dollar";
      case "ETHEUR":
        return "Etherium/European Euro";
      case "ETHGBP":
        return "Etherium/British Pound";
      case "ETHJPY":
        return "Etherium/Japanese Yen";
      case "ETHCAD":
        return "Etherium/Canadian Dollar";
      case "ETHAUD":
        return "Etherium/Australian Dollar";
      case "ETHBTC":
        return "Etherium/Bitcoin";
      case "DOGEUSD":
        return "Dogecoin/US Dollar";
      case "DOGEUSDT":
        return "Dogecoin/USDT";
      case "DOGEUSDC":
        return "Dogecoin/USDC";
      case "DOGEBUSD":
        return "Dogecoin/BUSD";
      case "DOGEEUR":
        return "Dogecoin/European Euro";
      case "DOGEGBP":
        return "Dogecoin/British Pound";
      case "DOGEJPY":
        return "Dogecoin/Japanese Yen";
      case "DOGECAD":
        return "Dogecoin/Canadian Dollar";
      case "DOGEAUD":
        return "Dogecoin/Australian Dollar";
      case "DOGEBTC":
        return "Dogecoin/Bitcoin";
      case "DOGEETH":
        return "Dogecoin/Etherium";
      case "LTCUSD":
        return "Litecoin/US Dollar";
      case "LTCEUR":
        return "Litecoin/European Euro";
      case "LTCCAD":
        return "Litecoin/Canadian Dollar";
      case "LTCAUD":
        return "Litecoin/Australian Dollar";
      case "LTCBTC":
        return "Litecoin/Bitcoin";
      case "XMRUSD":
        return "Monero/US Dollar";
      case "XMREUR":
        return "Monero/European Euro";
      case "XMRGBP":
        return "Monero/British Pound";
      case "XMRBTC":
        return "Monero/Bitcoin";
      case "ZECUSD":
        return "ZCash/US Dollar";
      case "ZECEUR":
        return "ZCash/European Euro";
      case "ZECBTC":
        return "ZCash/Bitcoin";
      case "DASHUSD":
        return "DigitalCash/US Dollar";
      case "DASHEUR":
        return "DigitalCash/European Euro";
      case "DASHGBP":
        return "DigitalCash/British Pound";
      case "DASHBTC":
        return "DigitalCash/Bitcoin";
      case "XRPUSD":
        return "Ripple/US Dollar";
      case "XRPEUR":
        return "Ripple/European Euro";
      case "XRPBTC":
        return "Ripple/Bitcoin";
      case "NEOUSD":
        return "NEO/US Dollar";
      case "NEOBTC":
        return "NEO/Bitcoin";
      case "IOTUSD":
        return "IOTA/US Dollar";
      case "IOTBTC":
        return "IOTA/Bitcoin";
      case "XLMUSD":
        return "Stellar/US Dollar";
      case "XLMBTC":
        return "Stellar/Bitcoin";
      case "WAVESUSD":
        return "Waves/US Dollar";
      case "WAVESBTC":
        return "Waves/Bitcoin";
      case "OMGUSD":
        return "OmiseGo/US Dollar";
      case "OMGBTC":
        return "OmiseGo/Bitcoin";
      case "EOSUSD":
        return "EOS/US Dollar";
      case "EOSBTC":
        return "EOS/Bitcoin";
      case "ETPUSD":
        return "Metaverse/US Dollar";
      case "ETPBTC":
        return "Metaverse/Bitcoin";
      case "SANUSD":
        return "Santiment/US Dollar";
      case "SANBTC":
        return "Santiment/Bitcoin";
      case "USDTUSD":
        return "Tether/US Dollar";
      case "USDTBTC":
        return "Tether/Bitcoin";
      case "NXTUSD":
        return "Nxt/US Dollar";
      case "NXTBTC":
        return "Nxt/Bitcoin";
      case "DATUSD":
        return "Datum/US Dollar";
      case "DATBTC":
        return "Datum/Bitcoin";
      case "STXUSD":
        return "Stox/US Dollar";
      case "STXBTC":
        return "Stox/Bitcoin";
      case "STRATUSD":
        return "Stratis/US Dollar";
      case "STRATBTC":
        return "Stratis/Bitcoin";
      case "XEMUSD":
        return "NEM/US Dollar";
      case "XEMBTC":
        return "NEM/Bitcoin";
      case "ETCUSD":
        return "Ethereum Classic/US Dollar";
      case "ETCBTC":
        return "Ethereum Classic/Bitcoin";
      case "LSKUSD":
        return "Lisk/US Dollar";
      case "LSKBTC":
        return "Lisk/Bitcoin";
      case "CVCUSD":
        return "Civic/US Dollar";
      case "CVCBTC":
        return "Civic/Bitcoin";
      case "REPBTC":
        return "Augur/Bitcoin";
      case "REPUSD":
        return "Augur/US Dollar";
      case "XVGBTC":
        return "Verge/Bitcoin";
      case "XVGUSD":
        return "Verge/US Dollar";
      case "PTOYBTC":
        return "Patientory/Bitcoin";
      default:
        return null;
    }
  }

  public static double getTickSize(String symbol) {
    // "US" is checked before any table.
    if (Util.compare(symbol, "US")) {
      return .03125;
    }
    // Search order: default roots, then the Barchart, CTS, TradeStation, BrivaTo and CQG codes,
    // then aliases directly and through mapSymbolAlias. The first hit wins, so a code that is both
    // a root and a service code resolves to the root's entry.
    ContinuousContract def = (ContinuousContract)defaultSymbols.get(symbol);
    if (def == null) {
      def = (ContinuousContract)barchartSymbols.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)ctsSymbols.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)tradeStationSymbols.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)brivatoSymbols.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)cqgSymbols.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)aliases.get(symbol);
    }
    if (def == null) {
      def = (ContinuousContract)aliases.get(mapSymbolAlias(symbol));
    }
    // Unknown symbols get 0.01.
    return def == null ? .01 : def.tickSize;
  }

  /** The tick size of a Barchart futures code in the Barchart table; 0 when the code is not there. */
  public static double getFutureTickSize(String symbol) {
    ContinuousContract def = (ContinuousContract)barchartSymbols.get(symbol);
    return def == null ? 0 : def.tickSize;
  }

  public static String getSymbolName(String symbol) {
    // Same search order as getTickSize(String); null when nothing matches.
    ContinuousContract sc = (ContinuousContract)defaultSymbols.get(symbol);
    if (sc == null) {
      sc = (ContinuousContract)barchartSymbols.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)ctsSymbols.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)tradeStationSymbols.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)brivatoSymbols.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)cqgSymbols.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)aliases.get(symbol);
    }
    if (sc == null) {
      sc = (ContinuousContract)aliases.get(mapSymbolAlias(symbol));
    }

    return sc == null ? null : sc.name;
  }

  // Looks up the name of a contract in the CQG symbol list only.
  public static String getCqgSymbol(String symbol) {
    ContinuousContract sc = (ContinuousContract)cqgSymbols.get(symbol);
    return sc == null ? null : sc.name;
  }

  public static String getBaseSymbol(MWInstrument instrument) {
    if (instrument == null) {
      return "";
    }
    // The underlying name when one is set, else the futures root of the symbol.
    String und = getUnderlyingName(instrument);
    return deriveRoot(und, instrument.getSymbol(), instrument.getType(), instrument.getSourceType());
  }

  private static String deriveRoot(String und, String symbol, Enums.InstrumentType type, Enums.ServiceType sourceType) {
    // The root is taken from the underlying when present, else from the symbol.
    String baseSymbol = futuresRoot(Util.isEmpty(und) ? symbol : und);
    // IB futures ignore the underlying and cut the symbol: five characters keep three ("MESZ4"
    // gives "MES"), fewer than three stay whole, and anything else keeps two ("ESZ4" gives "ES").
    if (sourceType != null && sourceType.isIB() && (type == Enums.InstrumentType.FUTURE || type == Enums.InstrumentType.CONT_FUTURE)) {
      if (symbol.length() == 5) {
        baseSymbol = symbol.substring(0, 3);
      } else if (symbol.length() < 3) {
        baseSymbol = symbol;
      } else {
        baseSymbol = symbol.substring(0, 2);
      }
    } else if (!Util.isEmpty(baseSymbol) && (baseSymbol.startsWith("@") || baseSymbol.startsWith("/") || baseSymbol.startsWith("$") || baseSymbol.startsWith("*") || baseSymbol.startsWith("!") || baseSymbol.startsWith("#")) && baseSymbol.length() > 2) {
      // A root still carrying one leading decoration keeps the next two characters, so "@ES",
      // which futuresRoot leaves whole, gives "ES".
      baseSymbol = baseSymbol.substring(1, 3);
    }
    return baseSymbol;
  }

  /* 
   *  Convert a futures contract symbol into its "root" and the contract month.
   *  For example: ZBX7 is split into: [ZB,X,7]
   *  
   *  @return 3 element array containing the root symbol, month, then year. Returns null if the symbol cannot be split.
   */
  public static String[] splitSymbol(String instr) {
    // Empty input cannot be split.
    if (Util.isEmpty(instr)) {
      return null;
    }

    // One leading decoration is dropped, so "@ESZ24" splits like "ESZ24".
    if (!Character.isLetterOrDigit(instr.charAt(0))) {
      instr = instr.substring(1);
    }

    // Long forms are tried first: with two or more spaces that give exactly three tokens, those
    // tokens are returned as they are.
    if (instr.length() > 7) {
      int l = 0;
      for (int i = 0; i < instr.length(); i++) {
        if (instr.charAt(i) == ' ')
          l++;
      }
      if (l > 1) {
        List tokens = Util.tokenize(instr, ' ', true);
        if (tokens.size() == 3) {
          return (String[])tokens.toArray(new String[0]);
        }
      }
      // Otherwise exactly four digits anywhere in the text are read as a two-digit month number
      // and two-digit year at the end, so "FDXS1224" gives ["FDXS", "12", "24"].
      l = 0;
      for (int i = instr.length() - 1; i >= 0; i--) {
        if (Character.isDigit(instr.charAt(i)))
          l++;
      }
      if (l == 4) { // exactly four digits: the last four characters are taken as month then year
        int ll = instr.length();
        return new String[] { instr.substring(0, ll - 4), instr.substring(ll - 4, ll - 2), instr.substring(ll - 2) };
      }
    }

    // Default: split at the last non-digit, so "ZBX7" gives ["ZB", "X", "7"].
    int sp = -1;
    for (int i = instr.length() - 1; i >= 0; i--) {
      if (!Character.isDigit(instr.charAt(i))) {
        sp = i;
        break;
      }
    }
    // Text made only of digits has no month letter and gives null.
    if (sp < 0) {
      return null;
    }
    return new String[] { instr.substring(0, sp), instr.substring(sp, sp + 1), instr.substring(sp + 1) };
  }

  // Uses the last letter of the underlying as the month code, else derives it from the expiry date
  private static String getMonthCode(String und, String symbol, Date expDate) {
    // Without an underlying the date decides.
    if (Util.isEmpty(und)) {
      return monthCode(symbol, expDate);
    }
    // The scan stops before index 0, so the first character is never read as a month letter.
    for (int i = und.length() - 1; i > 0; i--) {
      if (Character.isLetter(und.charAt(i))) {
        return "" + und.charAt(i);
      }
    }
    return monthCode(symbol, expDate);
  }

  public static String getLookupSymbol(MWInstrument instrument) {
    if (instrument == null) {
      return null;
    }
    // Decorations are removed and ':' becomes '-', the same cleaning as sanitizeSymbol2, before
    // the table lookup.
    String code = Util.replace(Util.replace(instrument.getUnderlying(), "/", ""), "\\", "");
    code = Util.replace(code, "*", "");
    code = Util.replace(code, "@", "");
    code = Util.replace(code, "#", "");
    code = Util.replace(code, ":", "-");

    Enums.ServiceType sourceType = instrument.getSourceType();
    // A derived service uses the table of its base service.
    if (sourceType != null && sourceType.getBaseService() != null) {
      sourceType = sourceType.getBaseService();
    }
    // Without a service, the cleaned code is returned.
    if (sourceType == null) {
      return code;
    }
    ContinuousContract sc = null;
    switch (sourceType) {
      case FENLABEX:
        sc = (ContinuousContract)fenlabexSymbols.get(code);
        break;
      case BARCHART:
        sc = (ContinuousContract)barchartSymbols.get(code);
        break;
      case TRADE_STATION:
        sc = (ContinuousContract)tradeStationSymbols.get(code);
        break;
      case CQG:
        sc = (ContinuousContract)cqgSymbols.get(code);
        break;
      case CTS:
        sc = (ContinuousContract)ctsSymbols.get(code);
        break;
      case BRIVATO:
        sc = (ContinuousContract)brivatoSymbols.get(code);
        break;
      default:
        // For anything else we just use the default list of symbols
        sc = (ContinuousContract)defaultSymbols.get(code);
    }
    // The entry's alias replaces the code when one is set; otherwise the cleaned code is returned.
    return sc == null || Util.isEmpty(sc.alias) ? code : sc.alias;
  }

  public static String getMarketSymbol(MWInstrument instrument) {
    // Options have no market symbol.
    if (instrument.isOption()) {
      return null;
    }
    if (instrument.isCash() || instrument.getType() == Enums.InstrumentType.CRYPTO_CURRENCY) {
      // Cash and crypto use the normalized pair, so "EUR/USD" gives "EURUSD".
      return normalizeFxSymbol(instrument.getSymbol());
    }
    if (instrument.isCFD()) {
      // Only USD CFDs qualify. The part before a slash is sanitized and kept if it is one of the
      // three index names; any other USD CFD goes on to the checks below.
      if (!Util.compare(instrument.getCurrency(), "USD")) {
        return null;
      }
      String symbol = instrument.getSymbol();
      if (symbol.indexOf('/') > 0) {
        symbol = symbol.substring(0, symbol.indexOf('/'));
      }
      symbol = sanitizeSymbol(symbol);
      if (Util.in(symbol, "SPX500", "NAS100", "US30")) {
        return symbol;
      }
    }

    if (instrument.isIndex()) {
      // Index symbols lose "$", "." and "@" and are upper-cased, then every known spelling maps to
      // one "$" name, so "SPX", "INX" and "ISPX" all give "$SPX". Unknown indexes give null.
      String symbol = sanitizeSymbol(Util.replace(Util.replace(Util.replace(instrument.getSymbol(), "$", ""), ".", ""), "@", "")).toUpperCase();
      if (Util.in(symbol, "INX", "SPXX", "SPXXO", "SPX", "ISPX"))
        symbol = "$SPX";
      else if (Util.in(symbol, "COMP", "IXIC", "ICOMP", "COMPX", "NASX", "COMPQ", "COMPXX"))
        symbol = "$COMP";
      else if (Util.in(symbol, "NDX", "NDXX", "IUXX"))
        symbol = "$NDX";
      else if (Util.in(symbol, "RUTX", "RUT"))
        symbol = "$RUT";
      else if (Util.in(symbol, "RUAX", "RUA"))
        symbol = "$RUA";
      else if (Util.in(symbol, "INDUX", "DJI", "DJX", "INDU", "DOWI"))
        symbol = "$DJI";
      else if (Util.in(symbol, "DAX", "DAXX", "GDAXI"))
        symbol = "$DAX";
      else if (Util.in(symbol, "TNXXO", "TNXX", "TNX"))
        symbol = "$TNX";
      else if (Util.in(symbol, "TYXXO", "TYXX", "TYX"))
        symbol = "$TYX";
      else if (Util.in(symbol, "FVXXO", "FVXX", "FVX"))
        symbol = "$FVX";
      else if (Util.in(symbol, "VIXXO", "VIXX", "VIX"))
        symbol = "$VIX";
      else if (Util.in(symbol, "VXNX", "VXN", "VOLNDX", "VXNXO"))
        symbol = "$VXN";
      else if (Util.in(symbol, "IRXX", "IRX", "IRXXO"))
        symbol = "$IRX";
      else if (Util.in(symbol, "DJT", "DJTTRX", "TRAN", "DOWT", "DTX"))
        symbol = "$DJT";
      else if (Util.in(symbol, "DJU", "DOWU", "UTIL", "UTILX"))
        symbol = "$DJU";
      else if (Util.in(symbol, "SOXX", "SOX", "SXX"))
        symbol = "$SOX";
      else
        return null;

      return symbol;
    }

    if (instrument.isStock()) {
      String exchange = instrument.getExchange();
      if (Util.isEmpty(exchange)) {
        return null;
      }
      exchange = exchange.toUpperCase();
      // A "SMART" exchange is replaced by the primary exchange.
      if (Util.compare(exchange, "SMART")) {
        exchange = instrument.getPrimaryExchange();
      }
      if (Util.isEmpty(exchange)) {
        return null;
      }
      exchange = exchange.toUpperCase();
      // Exchange aliases fold into "NASDAQ" or "NYSE"; any other exchange gives null.
      if (Util.in(exchange, "NASD", "NAS", "NGSM")) {
        exchange = "NASDAQ";
      }
      if (Util.in(exchange, "NYSE_AMEX", "NYSEARCA", "ARCX")) {
        exchange = "NYSE";
      }
      if (!Util.in(exchange, "NYSE", "NASDAQ")) {
        return null;
      }
      // The symbol loses "$", "." and "@" and gets the exchange after a dot, so "BRK.B" on NYSE
      // gives "BRKB.NYSE".
      String symbol = Util.replace(instrument.getSymbol(), "$", "");
      symbol = Util.replace(symbol, ".", "");
      symbol = Util.replace(symbol, "@", "");
      symbol = sanitizeSymbol(symbol);
      symbol += "." + exchange;
      return symbol;
    }

    if (instrument.isFuture()) {
      String exchange = instrument.getExchange();
      if (Util.isEmpty(exchange)) {
        return null;
      }
      exchange = exchange.toUpperCase();
      // map the mini and real-time variants onto their main exchange
      if (Util.in(exchange, "GLOBEX", "GLOBEX_RT", "CMEMINI")) {
        exchange = "CME";
      }
      if (Util.in(exchange, "CBOTMINI")) {
        exchange = "CBOT";
      }
      // Only these exchanges get a market symbol.
      if (!Util.in(exchange, "CME", "CBOT", "COMEX", "NYBOT", "NYMEX", "ICE", "EUREX")) {
        return null;
      }
      String symbol = getBaseSymbol(instrument);
      // CQG roots are mapped back to generic ones, so "EP" gives "ES".
      if (instrument.isCQG()) {
        symbol = normalizeCqgCode(symbol);
      }
      Date expDate = instrument.getExpiryDate();
      // Dated contracts get "@", root, month letter and two-digit year ("@ESZ24");
      // continuous-marked futures and those without an expiry get just "@ES".
      StringBuilder marketSymbol = new StringBuilder("@").append(symbol);
      if (!isMicroFutureInstrument(instrument) && expDate != null) {
        marketSymbol.append(getMonthCode(instrument.getSymbol(), symbol, expDate));
        marketSymbol.append(formatYearSuffix(parseYear(instrument.getSymbol(), expDate), true));
      }
      return marketSymbol.toString();
    }

    return null;
  }

  public static String getIndexVariantSymbol(MWInstrument instrument) {
    if (!instrument.isIndex() && !instrument.isStock()) {
      return null;
    }
    if (instrument.isIndex()) {
      // Same index spellings as getMarketSymbol, mapped to the "_X" variants, plus "PSE"; unknown
      // indexes give null.
      String symbol = sanitizeSymbol(Util.replace(Util.replace(Util.replace(instrument.getSymbol(), "$", ""), ".", ""), "@", "")).toUpperCase();
      if (Util.in(symbol, "INX", "SPXX", "SPXXO", "SPX", "ISPX"))
        symbol = "$SPX_X";
      else if (Util.in(symbol, "COMP", "IXIC", "ICOMP", "COMPX", "NASX", "COMPQ", "COMPXX"))
        symbol = "$COMPX";
      else if (Util.in(symbol, "NDX", "NDXX", "IUXX"))
        symbol = "$NDX_X";
      else if (Util.in(symbol, "RUTX", "RUT"))
        symbol = "$RUT_X";
      else if (Util.in(symbol, "RUAX", "RUA"))
        symbol = "$RUA_X";
      else if (Util.in(symbol, "INDUX", "DJI", "DJX", "INDU", "DOWI"))
        symbol = "$DJI";
      else if (Util.in(symbol, "DAX", "DAXX", "GDAXI"))
        symbol = "$DAX";
      else if (Util.in(symbol, "TNXXO", "TNXX", "TNX"))
        symbol = "$TNX_X";
      else if (Util.in(symbol, "TYXXO", "TYXX", "TYX"))
        symbol = "$TYX_X";
      else if (Util.in(symbol, "FVXXO", "FVXX", "FVX"))
        symbol = "$FVX_X";
      else if (Util.in(symbol, "VIXXO", "VIXX", "VIX"))
        symbol = "$VIX_X";
      else if (Util.in(symbol, "VXNX", "VXN", "VOLNDX", "VXNXO"))
        symbol = "$VXN_X";
      else if (Util.in(symbol, "IRXX", "IRX", "IRXXO"))
        symbol = "$IRX_X";
      else if (Util.in(symbol, "DJT", "DJTTRX", "TRAN", "DOWT", "DTX"))
        symbol = "$DJT";
      else if (Util.in(symbol, "DJU", "DOWU", "UTIL", "UTILX"))
        symbol = "$DJU";
      else if (Util.in(symbol, "SOXX", "SOX", "SXX"))
        symbol = "$SOX_X";
      else if (Util.in(symbol, "PSE"))
        symbol = "$PSE";
      else
        return null;

      return symbol;
    }

    // Stocks keep their own symbol, sanitized, so "BRK.B" gives "BRK_B".
    String symbol = instrument.getSymbol();
    symbol = sanitizeSymbol(symbol);
    return symbol;
  }

  public static String getFenlabexSymbol(MWInstrument instrument) {
    // Only index, stock, cash and future instruments have a FenlaBex symbol.
    if (!instrument.isIndex() && !instrument.isStock() && !instrument.isCash() && !instrument.isFuture()) {
      return null;
    }
    // Instruments that already come from FenlaBex keep their own symbol unchanged.
    if (Util.in(instrument.getSourceType(), Enums.ServiceType.FENLABEX))
      return instrument.getSymbol();
    if (instrument.isIndex()) {
      // Same index spellings as getMarketSymbol, mapped to the FenlaBex names.
      String symbol = sanitizeSymbol(Util.replace(Util.replace(Util.replace(instrument.getSymbol(), "$", ""), ".", ""), "@", "")).toUpperCase();
      if (Util.in(symbol, "INX", "SPXX", "SPXXO", "SPX", "ISPX"))
        symbol = "SPXXO";
      else if (Util.in(symbol, "COMP", "IXIC", "ICOMP", "COMPX", "NASX", "COMPQ", "COMPXX"))
        symbol = "COMPXX";
      else if (Util.in(symbol, "NDX", "NDXX", "IUXX"))
        symbol = "NDXX";
      else if (Util.in(symbol, "RUTX", "RUT"))
        symbol = "RUTX";
      else if (Util.in(symbol, "RUAX", "RUA"))
        symbol = "RUAX";
      else if (Util.in(symbol, "INDUX", "DJI", "DJX", "INDU", "DOWI"))
        symbol = "INDUX";
      else if (Util.in(symbol, "DAX", "DAXX", "GDAXI"))
        symbol = "DAXX";
      else if (Util.in(symbol, "TNXXO", "TNXX", "TNX"))
        symbol = "TNXXO";
      else if (Util.in(symbol, "TYXXO", "TYXX", "TYX"))
        symbol = "TYXXO";
      else if (Util.in(symbol, "FVXXO", "FVXX", "FVX"))
        symbol = "FVXXO";
      else if (Util.in(symbol, "VIXXO", "VIXX", "VIX"))
        symbol = "VIXXO";
      else if (Util.in(symbol, "VXNX", "VXN", "VOLNDX", "VXNXO"))
        symbol = "VXNXO";
      else if (Util.in(symbol, "IRXX", "IRX", "IRXXO"))
        symbol = "IRXXO";
      else if (Util.in(symbol, "DJT", "DJTTRX", "TRAN", "DOWT", "DTX"))
        symbol = "DJTTRX";
      else if (Util.in(symbol, "DJU", "DOWU", "UTIL", "UTILX"))
        symbol = "UTILX";
      else if (Util.in(symbol, "SOXX", "SOX", "SXX"))
        symbol = "SOXX";
      else
        return null;
      return symbol;
    }

    // Futures and cash are converted for FENLABEX and then sanitized, so a converted "EURUSD.FXCM"
    // becomes "EURUSD_FXCM".
    if (instrument.isFuture() || instrument.isCash())
      return sanitizeSymbol(getServiceSymbol(instrument, instrument.getSourceType(), Enums.ServiceType.FENLABEX));
    return sanitizeSymbol(instrument.getSymbol());
  }

  public static List getFutureSymbols(MWInstrument instrument) {
    if (instrument == null) {
      return Collections.emptyList();
    }
    // Dated or plain futures give a one-element list of "@" plus the root; continuous-marked
    // futures and other types give an empty list.
    if (instrument.isFuture() && !isMicroFutureInstrument(instrument)) {
      String symbol = getBaseSymbol(instrument);
      if (instrument.isCQG()) {
        symbol = normalizeCqgCode(symbol);
      }
      return Util.list("@" + symbol);
    }
    return Collections.emptyList();
  }

  public static java.util.Date getExpiryDate(String code, String month, Enums.ServiceType sourceType) {
    // The root is taken first, so "ESZ24" and "ES" look up the same entry.
    String sym = futuresRoot(code);
    ContinuousContract cc = null;
    // FenlaBex keys may carry an "@" prefix, so the bare root is tried first and the prefixed form
    // second.
    if (sourceType == Enums.ServiceType.FENLABEX) {
      cc = (ContinuousContract)fenlabexSymbols.get(sym);
      if (cc == null)
        cc = (ContinuousContract)fenlabexSymbols.get("@" + sym);
    } else if (sourceType != null && sourceType.isCQG())
      cc = (ContinuousContract)cqgSymbols.get(sym);
    else if (sourceType != null && sourceType.isCTS())
      cc = (ContinuousContract)ctsSymbols.get(sym);
    else if (sourceType == Enums.ServiceType.BARCHART)
      cc = (ContinuousContract)barchartSymbols.get(sym);
    else if (sourceType == Enums.ServiceType.TRADE_STATION)
      cc = (ContinuousContract)tradeStationSymbols.get(sym);
    else if (sourceType == Enums.ServiceType.BRIVATO)
      cc = (ContinuousContract)brivatoSymbols.get(sym);
    else if (sourceType != null && sourceType.isIB()) {
      // IB roots go through mapSymbolAlias ("YC" to "XC") and then the default table.
      String alias = mapSymbolAlias(sym);
      cc = (ContinuousContract)defaultSymbols.get(alias);
    } else {
      cc = (ContinuousContract)defaultSymbols.get(sym);
    }

    // Unknown root: null.
    if (cc == null)
      return null;

    // search the contracts of the next ten years for the given month code
    int year = Util.getYear(new Date());
    // Generated contracts are scanned for ten years from the current year, and the first whose
    // code equals month wins.
    for (int i = 0; i < 10; i++) {
      List contracts = cc.getContracts(year, sourceType);
      Iterator iter = contracts.iterator();
      while (iter.hasNext()) {
        ContractEntry contract = (ContractEntry)iter.next();
        if (Util.compare(contract.getCode(), month)) {
          return contract.getExpiryDate();
        }
      }
      year++;
    }
    // No match within the ten years gives null.
    return null;
  }

  public static double getPointValue(String code) {
    // The search order differs from getTickSize(String): TradeStation, BrivaTo and CQG come before
    // CTS. Unknown codes give 0, and the 6J default entry holds the 100 that
    // addScaledCurrencyContract set.
    ContinuousContract sc = (ContinuousContract)defaultSymbols.get(code);
    if (sc == null) {
      sc = (ContinuousContract)barchartSymbols.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)tradeStationSymbols.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)brivatoSymbols.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)cqgSymbols.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)ctsSymbols.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)aliases.get(code);
    }
    if (sc == null) {
      sc = (ContinuousContract)aliases.get(mapSymbolAlias(code));
    }
    return sc == null ? 0 : sc.pointValue;
  }

  public static List getRithmicFutures() {
    List futures = new ArrayList();
    // Contracts for the current year and the three after it, for every default root, generated
    // with the RITHMIC naming.
    int year = Util.getYear(new Date());
    Set set = defaultSymbols.keySet();
    int lookahead = 3;
    for (Iterator it = set.iterator(); it.hasNext();) {
      String code = (String)it.next();
      futures.addAll(generateContracts(code, year, Enums.ServiceType.RITHMIC));
      for (int i = 0; i < lookahead; i++) {
        futures.addAll(generateContracts(code, year + 1 + i, Enums.ServiceType.RITHMIC));
      }
    }

    // Now prune so the list contains only future dates
    for (Iterator it = new ArrayList(futures).iterator(); it.hasNext();) {
      // Iterating over a copy lets expired entries be removed from futures without a
      // ConcurrentModificationException.
      ContractEntry c = (ContractEntry)it.next();
      if (c.getExpiryDate().getTime() < System.currentTimeMillis()) {
        futures.remove(c);
      }
    }

    return futures;
  }

  public static List getBrivatoFutures() {
    List futures = new ArrayList();
    int year = Util.getYear(new Date());
    // BrivaTo contracts are also generated from the default symbol list, not the BrivaTo table.
    Set set = defaultSymbols.keySet();
    int lookahead = 3;
    for (Iterator it = set.iterator(); it.hasNext();) {
      String code = (String)it.next();
      futures.addAll(generateContracts(code, year, Enums.ServiceType.BRIVATO));
      for (int i = 0; i < lookahead; i++) {
        futures.addAll(generateContracts(code, year + 1 + i, Enums.ServiceType.BRIVATO));
      }
    }

    // Now prune so the list contains only future dates
    for (Iterator it = new ArrayList(futures).iterator(); it.hasNext();) {
      ContractEntry c = (ContractEntry)it.next();
      if (c.getExpiryDate().getTime() < System.currentTimeMillis()) {
        futures.remove(c);
      }
    }

    return futures;
  }

  public static List getCtsFutures() {
    List futures = new ArrayList();
    int year = Util.getYear(new Date());
    // Unlike the Rithmic and BrivaTo lists, this one is built from the CTS table's own keys.
    Set set = ctsSymbols.keySet();
    int lookahead = 3;
    for (Iterator it = set.iterator(); it.hasNext();) {
      String symbol = (String)it.next();
      // getCtsContracts also tries the "/" and "@" forms of each key.
      futures.addAll(getCtsContracts(symbol, year));
      for (int i = 0; i < lookahead; i++) {
        futures.addAll(getCtsContracts(symbol, year + 1 + i));
      }
    }

    // Now prune so the list contains only future dates
    for (Iterator it = new ArrayList(futures).iterator(); it.hasNext();) {
      ContractEntry c = (ContractEntry)it.next();
      if (c.getExpiryDate().getTime() < System.currentTimeMillis()) {
        futures.remove(c);
      }
    }
    return futures;
  }

  public static List getFenlabexFutures() {
    List futures = new ArrayList();
    int year = Util.getYear(new Date());
    // Built from the FenlaBex table's own keys, for the current year plus three more.
    Set set = fenlabexSymbols.keySet();
    int lookahead = 3;
    for (Iterator it = set.iterator(); it.hasNext();) {
      String symbol = (String)it.next();
      // generateFenlabexContracts removes a leading "@" from each generated symbol.
      futures.addAll(generateFenlabexContracts(symbol, year));
      for (int i = 0; i < lookahead; i++) {
        futures.addAll(generateFenlabexContracts(symbol, year + 1 + i));
      }
    }

    // Now prune so the list contains only future dates
    for (Iterator it = new ArrayList(futures).iterator(); it.hasNext();) {
      ContractEntry c = (ContractEntry)it.next();
      if (c.getExpiryDate().getTime() < System.currentTimeMillis()) {
        futures.remove(c);
      }
    }
    return futures;
  }

  public static List getCqgContractsAhead(String baseCode) {
    ContinuousContract contract = (ContinuousContract) cqgSymbols.get(baseCode);
    // Unknown root: the shared immutable empty list, which callers must not add to.
    if (contract == null) return Collections.EMPTY_LIST;
    int year = Util.getYear(new Date());

    List list = new ArrayList();
    // The current year and the next two; expired entries are removed below.
    list.addAll(contract.getContracts(year, Enums.ServiceType.CQG));
    list.addAll(contract.getContracts(year+1, Enums.ServiceType.CQG));
    list.addAll(contract.getContracts(year+2, Enums.ServiceType.CQG));

    for (ContractEntry ce: new ArrayList<ContractEntry>(list)) {
      if (ce.getExpiryDate().getTime() < System.currentTimeMillis()) list.remove(ce);
    }
    return list;
  }

  public static List getActiveContracts() {
    int year = Util.getYear(new Date());
    List contracts = new ArrayList();
    // The keys are copied before the loop; each root gets contracts from the previous year through
    // three years ahead.
    for (String baseCode : new ArrayList<String>(cqgSymbols.keySet())) {
      contracts.addAll(getCqgContracts2(baseCode, year-1));
      contracts.addAll(getCqgContracts2(baseCode, year));
      contracts.addAll(getCqgContracts2(baseCode, year+1));
      contracts.addAll(getCqgContracts2(baseCode, year+2));
      contracts.addAll(getCqgContracts2(baseCode, year+3));
    }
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
    // Fourteen days in milliseconds; contracts that expired within that span are kept.
    long daysAgo = 86400000L * 14;
    for (ContractEntry ce : new ArrayList<ContractEntry>(contracts)) {
      if (ce.getExpiryDate().getTime() < System.currentTimeMillis() - daysAgo) contracts.remove(ce);
    }
    return contracts;
  }

  public static List getAllContracts() {
    // Every CQG root from the fixed start year through four years past the current one, with no
    // expiry filter.
    int startYear = 2002;
    int endYear = Util.getYear(new Date());
    List contracts = new ArrayList();
    for (String baseCode : new ArrayList<String>(cqgSymbols.keySet())) {
      for (int i=startYear; i <= endYear+4; i++) {
        contracts.addAll(getCqgContracts2(baseCode, i));        
      }      
    }
    return contracts;
  }

  private static List lookupContracts(Map map, String baseCode, int year, Enums.ServiceType type) {
    // One leading "/" or "@" is removed only when the key as given is missing.
    if (map.get(baseCode) == null && baseCode.startsWith("/")) baseCode = baseCode.substring(1);
    if (map.get(baseCode) == null && baseCode.startsWith("@")) baseCode = baseCode.substring(1);
    ContinuousContract contract = (ContinuousContract) map.get(baseCode);
    // Then the "/" and "@" forms are tried, so "ES" also finds an "@ES" key.
    if (contract == null) contract = (ContinuousContract) map.get("/"+baseCode);
    if (contract == null) contract = (ContinuousContract) map.get("@"+baseCode);
    if (contract == null) {
      // Unknown roots are logged and give a new empty list.
      Util.log.severe("SymbolUtil::generateSymbols() unknown base code: "+baseCode+" "+type);
      return new ArrayList();
    }
    return contract.getContracts(year, type);
  }

  private static List generateContracts(String baseCode, int year, Enums.ServiceType type) {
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
    List list = contract.getContracts(year, Enums.ServiceType.FENLABEX);
    for (Iterator<ContractEntry> it = list.iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      // Each generated entry is changed in place: a leading "@" is removed from its symbol.
      ce.setSymbol(Util.stripLeading(ce.getSymbol(), '@'));
    }
    return list;
  }

  private static List generateIbContracts(String symbol, int year) {
    // IB roots go through mapSymbolAlias and the default table, then each entry gets an IB local
    // symbol where decorateIbContract defines one.
    String baseCode = mapSymbolAlias(symbol);
    ContinuousContract contract = (ContinuousContract) defaultSymbols.get(baseCode);

    if (contract == null) {
      Util.log.severe("SymbolUtil::generateIBSymbols() unknown base code: "+baseCode);
      return new ArrayList();
    }
    List list = contract.getContracts(year, Enums.ServiceType.IB);
    for (Iterator<ContractEntry> it = list.iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      decorateIbContract(ce, baseCode, year);
    }
    return list;
  }

  private static ContractEntry generateIbContract(String symbol, String code, int year) {
    // Same lookup as generateIbContracts, for a single month.
    String baseCode = mapSymbolAlias(symbol);
    ContinuousContract contract = (ContinuousContract) defaultSymbols.get(baseCode);
    if (contract == null) {
      Util.log.severe("SymbolUtil::generateIB() unknown base code: "+baseCode);
      return null;
    }
    for (Iterator<ContractEntry> it = contract.getContracts(year, Enums.ServiceType.IB).iterator(); it.hasNext(); ) {
      ContractEntry ce = it.next();
      // The entry whose month code equals code is decorated and returned; no match is logged and
      // gives null.
      if (Util.compare(code, ce.getMonthCode())) {
        decorateIbContract(ce, baseCode, year);
        return ce;
      }
    }
    Util.log.severe("SymbolUtil::generateIB() contract not found: "+baseCode+" "+code+" "+year);
    return null;
  }

  private static void decorateIbContract(ContractEntry ce, String baseCode, int year) {
    // Only the listed roots get a custom local symbol; all others keep what getContracts gave
    // them.
    if (Util.in(baseCode, new String[] {"XC", "XW", "XK"})) {
      ce.setLocalSymbol(baseCode+"   "+Util.formatDate(ce.getExpiryDate(), "MMM yy").toUpperCase());// XC   DEC 18
    }
    if (Util.in(baseCode, new String[] {"SMO"})) {
      ce.setLocalSymbol("SMOSME"+ce.getMonthCode()+formatYearSuffix(year, false));// SMOSMEZ17
    }
  }

  private static boolean isKnownBaseCode(String baseCode) {
    // True when any table has the key; getContractsInRange uses it to return early for roots it
    // cannot generate.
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
    // These wrappers tie one table and one service to lookupContracts, so they share its prefix
    // fallbacks and logging.
    return lookupContracts(cqgSymbols, baseCode, year, Enums.ServiceType.CQG);
  }

  private static List getBarchartContracts2(String baseCode, int year) {
    return lookupContracts(barchartSymbols, baseCode, year, Enums.ServiceType.BARCHART);
  }

  private static List getTradeStationContracts(String baseCode, int year) {
    return lookupContracts(tradeStationSymbols, baseCode, year, Enums.ServiceType.TRADE_STATION);
  }

  private static List getBrivatoContracts(String baseCode, int year) {
    return lookupContracts(brivatoSymbols, baseCode, year, Enums.ServiceType.BRIVATO);
  }

  private static List getCtsContracts(String baseCode, int year) {
    return lookupContracts(ctsSymbols, baseCode, year, Enums.ServiceType.CTS);
  }

  private static String formatYearSuffix(int year, boolean currentFormat) {
    // With currentFormat the year is two digits, zero-padded (2005 gives "05", 2024 gives "24");
    // without it, only the last digit (2024 gives "4").
    String s = ""+(currentFormat ? year % 100 : year % 10);
    if (currentFormat && s.length() == 1) s = "0"+s; 
    return s;
  }

  private static ExpiryRule nthWeekdayRule(final int week, final int day) {
    // The rule's month goes straight to Calendar.MONTH, so it is zero-based.
    return (year, month) -> nthWeekdayDate(year, month, week, day);
  }

  private static ExpiryRule businessDaysBeforeRule(final int week, final int day, final int daysBack) {
    // Starts at the nth weekday and steps back one day at a time until daysBack trading days have
    // passed; the start day itself is not counted.
    return (year, month) -> {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(Util.EST);
        cal.setTime(nthWeekdayDate(year, month, week, day));
        int days = 0;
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
    // Eastern time, midnight after clear().
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(Util.EST);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int count = 0;
    // Walks from the 1st and stops at the week-th day whose DAY_OF_WEEK equals day. roll keeps the
    // month fixed, wrapping to the 1st after the last day.
    for (int i = 0; i < 31; i++) {
        if (cal.get(Calendar.DAY_OF_WEEK) == day && ++count == week) break;
        cal.roll(Calendar.DAY_OF_MONTH, true);
    }
    return cal.getTime();
  }

  private static ExpiryRule weekdayRuleEastern(final int weekdaysBefore) {
    // daysBack trading days before the month's last trading day (see businessDayBeforeNextMonth).
    return (year, month) -> businessDayBeforeNextMonth(year, month, weekdaysBefore, Util.EST);
  }

  private static ExpiryRule previousMonthNthWeekday(final int weekNumber) {
    // month - 1 and weekNumber - 1 make weekNumber count back from the first of the contract
    // month: 1 gives the prior month's last trading day, 3 its third-to-last.
    return (year, month) -> businessDayBeforeNextMonth(year, month - 1, weekNumber - 1, Util.EST);
  }

  private static ExpiryRule twoMonthsBeforeNthWeekday(final int weekNumber) {
    // Counts weekNumber + 1 trading days back from the first of the month before the contract
    // month.
    return (year, month) -> businessDayBeforeNextMonth(year, month - 2, weekNumber, Util.EST);
  }

  private static ExpiryRule nthWeekdayInZoneRule(final int weekNumber, final int businessDaysBack) {
    // weekNumber is a day of the month here, not a week; the result is businessDaysBack trading
    // days before that day.
    return (year, month) -> businessDaysBackFromDay(year, month, weekNumber, businessDaysBack, Util.EST);
  }

  private static ExpiryRule previousMonthNthWeekdayInZone(final int weekNumber, final int businessDaysBack) {
    // The same count in the prior month. A January contract uses month -1, which the lenient
    // Calendar reads as December of the prior year.
    return (year, month) -> businessDaysBackFromDay(year, month - 1, weekNumber, businessDaysBack, Util.EST);
  }

  private static ExpiryRule firstBusinessDayRule(final int businessDayOffset) {
    // The businessDayOffset-th trading day of the month.
    return (year, month) -> nthBusinessDayOfMonth(year, month, businessDayOffset, Util.EST);
  }

  private static ExpiryRule lastWeekdayRule(final int weekday) {
    // The last trading day of the month that falls on weekday, a Calendar constant.
    return (year, month) -> lastWeekdayOfMonth(year, month, weekday, Util.EST);
  }

  private static ExpiryRule businessDayOffsetRule(final int day, final int businessDayOffset) {
    // day is a day of the month; see adjustForHolidays.
    return (year, month) -> adjustForHolidays(year, month, day, businessDayOffset, Util.EST);
  }

  // The names that the futures table uses for the rules above.
  private static ExpiryRule nthWeekday(int week, int day) { return nthWeekdayRule(week, day); }
  /**
   * nthWeekdayLessDays(3, 4, 2) is the third Wednesday less two trading days.
   */
  private static ExpiryRule nthWeekdayLessDays(int week, int day, int daysBack) { return businessDaysBeforeRule(week, day, daysBack); }
  /**
   * daysBeforeMonthEnd(0) is the last trading day; (7) is seven trading days before it.
   */
  private static ExpiryRule daysBeforeMonthEnd(int businessDays) { return weekdayRuleEastern(businessDays); }
  /**
   * daysBeforeMonthStart(1) is the last trading day of the prior month.
   */
  private static ExpiryRule daysBeforeMonthStart(int businessDays) { return previousMonthNthWeekday(businessDays); }
  /**
   * daysBeforeDayOfMonth(15, 1) is the last trading day before the 15th.
   */
  private static ExpiryRule daysBeforeDayOfMonth(int day, int businessDays) { return nthWeekdayInZoneRule(day, businessDays); }
  /**
   * daysBeforeDayOfPriorMonth(25, 4) is the fourth trading day before the prior month's 25th.
   */
  private static ExpiryRule daysBeforeDayOfPriorMonth(int day, int businessDays) { return previousMonthNthWeekdayInZone(day, businessDays); }
  private static ExpiryRule businessDayOfMonth(int businessDay) { return firstBusinessDayRule(businessDay); }
  /** Feeder cattle: the last given weekday (Calendar.THURSDAY) of the contract month. */
  private static ExpiryRule cattleExpiration(int weekday) { return lastWeekdayRule(weekday); }
  /** Bitcoin and ether: the last Friday of the contract month. */
  private static ExpiryRule cryptoExpiration() { return lastWeekdayRule(Calendar.FRIDAY); }
  /** Brent: the last trading day of the second month before the contract month, less the given business days. */
  private static ExpiryRule brentExpiration(int businessDays) { return twoMonthsBeforeNthWeekday(businessDays); }
  /** Eurex bonds: the given business days before the delivery day of the contract month. */
  private static ExpiryRule eurexBondExpiration(int deliveryDay, int businessDays) { return businessDayOffsetRule(deliveryDay, businessDays); }

  private static ExpiryRule fxRolloverRule() {
    // The month is advanced first, so the walk starts at 16:00 London time on the 1st of the
    // following month, with December rolling into January.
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
            // A Friday is found within 28 steps. Whether it trades is judged in UTC, and a
            // non-trading Friday gives the Thursday.
            londonTime.add(Calendar.DATE, -1);
            if (londonTime.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) continue;

            if (ChartUtil.isNonTradingDay(londonTime.getTimeInMillis(), Util.UTC)) {
                londonTime.add(Calendar.DATE, -1);
            }
            break;
        }
        return londonTime.getTime();
    };
  }

  /**
   * Starts on the 1st of the next month, with December rolling into January of the next year, and
   * steps back until daysBack + 1 trading days have passed. So 0 gives the month's last trading
   * day and 2 the third-to-last.
   */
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
    while (days <= daysBack) {
        cal.add(Calendar.DATE, -1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) {
            days++;
        }
    }
    return cal.getTime();
  }

  /** Another name of businessDaysBackFromDay() that the crude oil rule uses. */
  private static Date businessDaysBefore(int year, int month, int dayOfMonth, int daysBack, TimeZone timeZone) {
    return businessDaysBackFromDay(year, month, dayOfMonth, daysBack, timeZone);
  }

  /**
   * Counts daysBack trading days back from dayOfMonth, not counting that day; 0 returns the day
   * itself even when it does not trade.
   */
  private static Date businessDaysBackFromDay(int year, int month, int dayOfMonth, int daysBack, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    int days = 0;
    while (days < daysBack) {
        cal.add(Calendar.DATE, -1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) {
            days++;
        }
    }
    return cal.getTime();
  }

  /**
   * The 1st counts if it trades, then days are added until targetBusinessDay trading days are
   * reached, so 1 gives the first trading day and 10 the tenth.
   */
  private static Date nthBusinessDayOfMonth(int year, int month, int targetBusinessDay, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(timeZone);
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, 1);

    int businessDay = 0;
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

    // Moves forward at most ten days to the first trading day on or after dayOfMonth.
    for (int i = 0; i < 10; i++) {
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) break;
        cal.add(Calendar.DATE, 1);
    }

    // Step 2: step back a day at a time and count trading days, so the result is the trading day
    // that lies businessDayOffset trading days before the start.
    for (int i = 0; businessDayOffset > 0 && i < 10; i++) {
        // The ten-step cap bounds the walk. With an offset of 2 and a Wednesday start, the result
        // is the Monday when every weekday trades.
        cal.add(Calendar.DATE, -1);
        if (!ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) businessDayOffset--;
    }
    return cal.getTime();
  }

  private static Date lastWeekdayOfMonth(int year, int month, int targetWeekday, TimeZone timeZone) {
    Calendar cal = Calendar.getInstance();
    // Starts on the 1st of the next month and walks back over up to 28 trading days to the first
    // one that falls on targetWeekday. A last Thursday that does not trade therefore gives the
    // Thursday a week earlier.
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
    while (day < 28) {
        cal.add(Calendar.DATE, -1);
        if (ChartUtil.isNonTradingDay(cal.getTimeInMillis(), timeZone)) continue;
        if (cal.get(Calendar.DAY_OF_WEEK) == targetWeekday) break;
        day++;
    }
    return cal.getTime();
  }

  public static String getTradingHoursName(String symbol, Enums.ServiceType type) {
    // An empty symbol gives null.
    if (Util.isEmpty(symbol)) return null;

    // strip symbol alias that may have been added
    if (symbol.indexOf('#') > 0) symbol = Util.trim(symbol.substring(0, symbol.indexOf('#'))).toUpperCase();

    // A leading "@" or "+" is removed along with any "#", so "@ES#" and "+CL#" reach the switch as
    // "ES" and "CL".
    if (symbol.indexOf('@') == 0) symbol = Util.replace(Util.replace(symbol, "@", ""), "#", "");
    else if (symbol.indexOf('+') == 0) symbol = Util.replace(Util.replace(symbol, "+", ""), "#", "");

    // CQG roots are mapped to generic ones first, so "CLE" gives "CL".
    if (type != null && type.isCQG()) symbol = normalizeCqgCode(symbol);

    if (Util.isEmpty(symbol)) return null;

    String tradingHoursName = null;

    // Roots not listed leave the name null.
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

  /**
   * Maps CQG roots back to generic ones, mostly the reverse of toCqgRoot ("EP" to "ES", "DA6" to
   * "6A"); codes not listed are returned unchanged.
   */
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
        symbol = "FESX";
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
      // XW and XC stay as they are, and XK maps to YK. XB maps to XK in its own case and is not
      // mapped a second time.
      case "XW":
        symbol = "XW";
        break;
      case "XK":
        symbol = "YK";
        break;
      case "XC":
        symbol = "XC";
        break;
    }
    return symbol;
  }

  private static List collectContracts( String symbol, Enums.ServiceType type, long start, int length ) {
    // length consecutive years starting with the year of start, appended in year order.
    int startYear = Util.getYear( start );
    List list = new ArrayList();
    for( int i = 0; i < length; i++ ) {
      list.addAll( getContractsForType( symbol, type, startYear++ ) );
    }
    return list;
  }

  /**
  * Get a list of Barchart contracts for the specific symbol for the last <i>n</i> years.
  * @param symbol the trading symbol
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getBarchartContracts( String symbol, int years ) {
    // Covers years + 1 calendar years ending with the current one; years = 2 starts in the year
    // about two years back and spans three years.
    return collectContracts( symbol, Enums.ServiceType.BARCHART, System.currentTimeMillis()-( years * 31557600000L ), years+1 ); // 365.25 days per year
  }

  /**
  * Get a list of CQG contracts for the specific symbol for the last <i>n</i> years.
  * @param symbol the trading symbol
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getCqgContracts( String symbol, int years ) {
    // Same span as getBarchartContracts, using the CQG table and naming.
    return collectContracts( symbol, Enums.ServiceType.CQG, System.currentTimeMillis()-( years * 31557600000L ), years+1 ); // 365.25 days per year
  }

  /**
  * Get a list of contracts for the specific symbol and service for <i>n</i> years, starting with the current year.
  * @param symbol the trading symbol
  * @param type the service type
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getRecentContracts( String symbol, Enums.ServiceType type, int years ) {
    // Starts at the current year and goes forward, unlike the two methods above.
    int startYear = Util.getYear( System.currentTimeMillis() );
    List list = new ArrayList();
    for( int i = 0; i < years; i++ ) {
      list.addAll( getContractsForType( symbol, type, startYear++ ) );
    }
    return list;
  }

  public static List getContractsForType( String symbol, Enums.ServiceType type, int year ) {
    // A null service gives an empty list. CQG and CTS are tested through their predicates, so
    // derived types match too; RITHMIC and every other service fall back to the default table.
    if( type == null ) return Collections.emptyList();
    else if( type.isCQG() ) return getCqgContracts2( symbol, year );
    else if( type.isCTS() ) return getCtsContracts( symbol, year );
    else if( type == Enums.ServiceType.FENLABEX ) return generateFenlabexContracts( symbol, year );
    else if( type == Enums.ServiceType.BRIVATO ) return getBrivatoContracts( symbol, year );
    else if( type == Enums.ServiceType.BARCHART ) return getBarchartContracts2( symbol, year );
    else if( type == Enums.ServiceType.TRADE_STATION ) return getTradeStationContracts( symbol, year );
    else if( type.isIB() ) return generateIbContracts( symbol, year );
    return generateContracts( symbol, year, type );
  }

  /**
  * Find the ContractEntry instance for the specific contract symbol, given as symbol.SERVICE_TYPE (e.g. ESZ12.IB).
  * Returns null if no match can be found.
  * @param symbol the contract symbol
  * @return the ContractEntry instance for the specific symbol
  */
  public static ContractEntry findContractBySymbol( String symbol ) {
    try {
      // The text before the first dot is the contract. A symbol without a dot throws here and ends
      // in the catch, giving null.
      String contSymbol = symbol.substring( 0, symbol.indexOf( '.' ) );
      if( contSymbol.length() <= 2 ) return null;

      String baseSymbol = futuresRoot( contSymbol );
      if( Util.isEmpty( baseSymbol ) ) return null;

      // The text after the last dot must be an exact ServiceType name; an unknown name throws and
      // is caught.
      Enums.ServiceType type = Enums.ServiceType.valueOf( symbol.substring( symbol.lastIndexOf( '.' ) + 1 ) );
      if( !type.isCQG() && !type.isCTS() && !type.isRithmic() && !type.isIB() && type != Enums.ServiceType.TRADE_STATION ) return null; // not supported yet

      // Contracts are searched from the current year through four years ahead.
      List contracts = getRecentContracts( baseSymbol, type, 5 );
      for( ContractEntry ic : (List<ContractEntry>) contracts ) {
        if( Util.compare( ic.getSymbol(), contSymbol ) ) {
          return ic;
        }
      }
    }
    catch( Exception exc ) { exc.printStackTrace(); }
    return null;
  }

  /**
  * Get the front month contract for the specified symbol. Returns null if no contract could be found for the specified symbol/type.
  * @param symbol the trading symbol
  * @param type the service type
  * @return the front month contract
  */
  public static MWInstrument getFrontContract( String symbol, Enums.ServiceType type ) {
    // CQG roots differ from generic ones, so "ES" becomes "EP" before the lookup.
    if( type != null && type.isCQG() ) symbol = toCqgRoot( symbol );
    List contracts = buildContractList( symbol, type );
    if( Util.isEmpty( contracts ) ) return null;
    MWInstrument res = (MWInstrument) contracts.get( 0 );
    if( contracts.size() == 0 ) return res;

    // The 14-day window is measured from ServiceManager.getTime(), not the system clock. A
    // contract expiring sooner is skipped; the first entry is kept only when every contract
    // expires within the window.
    long threshold = ServiceManager.getTime() + (14*24*3600*1000L); // skip contracts expiring within the next 14 days
    // Example with contracts expiring in 5, 40 and 130 days: the 5-day one is skipped, the 40-day
    // one replaces the first entry, and the 130-day one expires later, so the 40-day contract is
    // returned.
    for( MWInstrument mi : (List<MWInstrument>) contracts ) {
      if( mi.getExpiryTime() < threshold ) continue; // skip it
      // res begins as the earliest contract; it is replaced while it expires within the window, or by an earlier contract.
      if( res.getExpiryTime() < threshold || mi.getExpiryTime() < res.getExpiryTime() ) res = mi;
    }
    return res;
  }

  private static String getUnderlyingName( MWInstrument instr ) {
    // A null instrument gives "". The stored underlying wins; otherwise the root is taken from the
    // symbol.
    if( instr == null ) return "";
    String symbol = instr.getUnderlying();
    if( !Util.isEmpty( symbol ) ) return symbol;
    return futuresRoot( instr.getSymbol() );
  }

  /**
  * Get all contracts with a non-null ExpiryDate that match the base symbol of the specified instrument.
  */
  public static List getContractList( MWInstrument instrument, Enums.ServiceType type ) {
    // The root comes from getBaseSymbol, so IB futures use its symbol cut.
    String symbol = getBaseSymbol( instrument );
    return buildContractList( symbol, type );
  }

  private static List buildContractList( String symbol, Enums.ServiceType type ) {
    // Registered instruments are collected first; generated contracts fill the gaps below.
    List<MWInstrument> contracts = Util.list();
    // Allowed month letters; an empty list lets every month through.
    List letters = getMonthCodes( symbol );
    for( MWInstrument mi : MWInstrument.getAll() ) {
      // Skips non-futures, strictly expired instruments, other services, continuous-marked symbols
      // and instruments without an expiry.
      if( !mi.isFuture() || mi.isExpiredStrict() || mi.getSourceType() != type || isMicroFutureInstrument( mi ) || mi.getExpiryDate() == null ) continue;
      // Keeps an instrument with the same underlying, an allowed letter and not yet listed; for
      // RITHMIC its symbol must also differ from the root and end in four digits.
      if( Util.compare( getUnderlyingName( mi ), symbol ) && 
          ( type == null || !type.isRithmic() || (!mi.getSymbol().equals( symbol ) && endsWithFourDigits( mi.getSymbol() ) ) ) &&
          ( Util.isEmpty( letters ) || letters.contains( mi.getLetter() ) ) && 
          !contracts.contains( mi ) )
        contracts.add( mi );
    }

    // then sort them by expiration date
    Collections.sort( contracts, (m1, m2) -> Long.compare( m1.getExpiryTime(), m2.getExpiryTime() ) );

    // Remove duplicate contracts in CQG
    if( type != null && type.isCQG() ) {
      // CQG can hold one contract under a one-digit and a two-digit year symbol, such as "EPZ4"
      // and "EPZ24". Both reduce to the same key, and on the second sighting the one-digit form
      // (stripYearDigit of the current symbol) is removed, whichever came first.
      List keys = new ArrayList();
      for( MWInstrument mi : new ArrayList<MWInstrument>( contracts ) ) {
        String key = toTwoDigitYearSuffix( mi.getSymbol() );
        if( !keys.contains( key ) ) keys.add( key );
        else { // remove the duplicate
          String s = stripYearDigit( mi.getSymbol() );
          MWInstrument dup = null;
          for( MWInstrument mi2 : contracts ) {
            if( Util.compare( mi2.getSymbol().toUpperCase(), s ) ) { dup = mi2; break; }
          }
          if( dup != null ) contracts.remove( dup );
        }
      }
    }

    // The size test comes first, so an empty list never reaches get(0). Generated contracts are
    // added when fewer than five were found, or when the earliest expires no earlier than 62 days
    // before the service time.
    if( contracts.size() < 5 || contracts.get( 0 ).getExpiryTime() + (62*24*3600*1000L) >= ServiceManager.getTime() ) { 
      // add the generated contracts for this year and the next
      List list = collectContracts( symbol, type, ServiceManager.getTime(), 2 );
      for( ContractEntry ic : (List<ContractEntry>) list ) {
        // A registered instance that is strictly expired keeps its generated entry out.
        MWInstrument minstr = MWInstrument.byKey( ic.getInstrumentFor( type ).getKey() );
        if( minstr != null && minstr.isExpiredStrict() ) continue; 
        if( ic.isExpired() ) continue; // skip expired contracts
        if( !Util.isEmpty( letters ) && !letters.contains( ic.getLetter() ) ) continue;

        // A generated contract whose symbol is already listed is not added a second time.
        boolean found = false;
        for( MWInstrument mi : contracts ) {
          if( Util.compare( ic.getSymbol(), mi.getSymbol() ) ) {
            found = true;
            break;
          }
        }
        if( found ) continue;
        // The entry is tagged with the requested service before getInstrument builds its
        // instrument.
        ic.setServiceType( type );
        MWInstrument mi = ic.getInstrument();
        contracts.add( mi );
      }
      // Sort the final list a second time
      Collections.sort( contracts, (m1, m2) -> Long.compare( m1.getExpiryTime(), m2.getExpiryTime() ) );
    }

    return contracts;
  }

  /**
  * Find a MWInstrument for the specified symbol and service type. Returns null if not found. See findContractBySymbol().
  * @param symbol the trading symbol
  * @param type the data service type
  * @param create indicates if the instrument should be created with MWInstrument.create()
  * @return the instrument for the specified symbol and service type
  */
  public static MWInstrument findInstrument( String symbol, Enums.ServiceType type, boolean create ) {
    // An instrument registered under symbol and type is returned first.
    MWInstrument instrument = MWInstrument.get( symbol, type );
    if( instrument != null ) return instrument;
    // Otherwise the symbol is split, and only contracts of its root in the year resolved from its
    // year text are searched; "MESZ4" searches MES contracts in the year resolveYear picks for
    // "4".
    String[] info = splitSymbol( symbol );
    if( info == null ) return null;
    int year = resolveYear( info[2] );
    for( ContractEntry ic : (List<ContractEntry>) getContractsForType( info[0], type, year ) ) {
      if( Util.compare( ic.getSymbol(), symbol ) ) { // we found it
        MWInstrument mwi = ic.getInstrument();
        // With create, the found instrument is also passed to MWInstrument.create before it is
        // returned.
        if( create ) MWInstrument.create( mwi );
        return mwi;
      }
    }
    return null;
  }

  public static MWInstrument getNextContract2( MWInstrument instrument, boolean create ) {
    // Null, non-future, undated and continuous-marked instruments come back unchanged, as does an
    // instrument with no service.
    if( instrument == null || !instrument.isFuture() || instrument.getExpiryDate() == null || isMicroFutureInstrument( instrument ) ) return instrument;
    Enums.ServiceType type = instrument.getSourceType();
    if( type == null ) return instrument;

    // Contracts for the expiry year and the year after, from the table for the instrument's
    // service.
    String underlying = getBaseSymbol( instrument );
    int expiryYear = parseYear( instrument.getSymbol(), instrument.getExpiryDate() );
    List contracts = new ArrayList();
    if( type.isCQG() ) {
      contracts.addAll( getCqgContracts2( underlying, expiryYear ) );
      contracts.addAll( getCqgContracts2( underlying, expiryYear+1 ) );
    } else if( type.isCTS() ) {
      contracts.addAll( getCtsContracts( underlying, expiryYear ) );
      contracts.addAll( getCtsContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.FENLABEX ) {
      contracts.addAll( generateFenlabexContracts( underlying, expiryYear ) );
      contracts.addAll( generateFenlabexContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.BRIVATO ) {
      contracts.addAll( getBrivatoContracts( underlying, expiryYear ) );
      contracts.addAll( getBrivatoContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.BARCHART ) {
      contracts.addAll( getBarchartContracts2( underlying, expiryYear ) );
      contracts.addAll( getBarchartContracts2( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.TRADE_STATION ) {
      contracts.addAll( getTradeStationContracts( underlying, expiryYear ) );
      contracts.addAll( getTradeStationContracts( underlying, expiryYear+1 ) );
    } else if( type.isIB() ) {
      contracts.addAll( generateIbContracts( underlying, expiryYear ) );
      contracts.addAll( generateIbContracts( underlying, expiryYear+1 ) );
    } else {
      contracts.addAll( generateContracts( underlying, expiryYear, type ) );
      contracts.addAll( generateContracts( underlying, expiryYear+1, type ) );
    }

    // find the matching contract for the specified instrument and its successor
    ContractEntry next = null;
    List letters = getMonthCodes( underlying );
    for( int i = 0; i < contracts.size() - 1; i++ ) {// note - size() - 1
      // The last entry is never matched because it has no successor in the list.
      ContractEntry ic = (ContractEntry) contracts.get( i );
      if( Util.compare( ic.getSymbol(), instrument.getSymbol() ) ) {
        // The successor is the next generated entry. When month letters are defined, entries with
        // other letters are skipped, and running off the end gives null.
        next = (ContractEntry) contracts.get( ++i );
        // Make sure the successor contract's month is in the month code list
        if( !Util.isEmpty( letters ) ) {
          while( !letters.contains( next.getLetter() ) ) {
            if( ++i >= contracts.size() ) { next = null; break; }
            next = (ContractEntry) contracts.get( i );
          }
        }
        break;
      }
    }

    // No match, or no allowed successor, is logged to standard error and gives null.
    if( next == null ) {
      System.err.println( "SymbolUtil::getNextContract() next not found! " + instrument );
      return null;
    }
    // Without create, a successor already registered is preferred; otherwise an instrument for the
    // service is built from the entry.
    if( !create ) {
      MWInstrument mi2 = MWInstrument.get( next.getSymbol(), type );
      if( mi2 != null ) return mi2;
    }
    return next.getInstrumentFor( type );
  }

  // Map alternate root symbols
  private static String mapSymbolAlias( String base ) {
    // null stays null; only "YC" and "YW" are rewritten.
    if( base == null ) return null;
    switch( base ) {
      case "YC": base = "XC"; break;
      case "YW": base = "XW"; break;
    }
    return base;
  }

  // Strip characters that are not used in root symbols
  private static String sanitizeSymbol2( String symbol ) {
    symbol = Util.replace( symbol, "/", "" );
    symbol = Util.replace( symbol, "\\", "" );
    symbol = Util.replace( symbol, "*", "" );
    symbol = Util.replace( symbol, "@", "" );
    symbol = Util.replace( symbol, "#", "" );
    symbol = Util.replace( symbol, ":", "-" );
    return symbol;
  }

  /**
  * Returns the contracts for the underlying symbol of the specified instrument for the years from start to end,
  * sorted with the latest expiry first.
  * @param mi the MWInstrument for the symbol
  * @return the list
  */
  public static List getContractsInRange( MWInstrument mi, long start, long end ) {
    String symbol = getUnderlyingName( mi );
    // IB futures take the root from the contract symbol: five characters ending in one digit keep
    // three ("MESZ4" gives "MES"), otherwise two ("ESZ4" gives "ES").
    if( mi.isIB() && mi.isFuture() ) { // derive the root from the IB contract symbol
      String s = mi.getSymbol();
      if( s.length() == 5 && endsWithOneDigitYear( s ) ) symbol = s.substring( 0, 3 );
      else symbol = s.length() < 3 ? s : s.substring( 0, 2 );
    }
    symbol = sanitizeSymbol2( symbol );
    int startYear = Util.getYear( start );
    int endYear = Util.getYear( end );
    // A root missing from every table gives an empty list.
    if( !isKnownBaseCode( symbol ) ) return Collections.emptyList();

    // Covers the year of start through one year past the year of end.
    List<ContractEntry> list = collectContracts( symbol, mi.getSourceType(), start, endYear - startYear + 2 );
    for( ContractEntry ic : list ) {
      // Generated entries are tagged with the instrument's service.
      ic.setServiceType( mi.getSourceType() );
    }

    // Additional CQG contracts since mi may be IB or have some other type
    if( !ServiceManager.isCqgSource( mi ) && ServiceManager.hasCqgService( mi ) ) {
      // expired contracts are taken from CQG
      for( ContractEntry ce : new ArrayList<ContractEntry>( list ) ) {
        // Expired generated entries are dropped and replaced by the expired CQG contracts for the
        // same years, newest year first.
        if( ce.isExpired() ) { list.remove( ce ); }
      }
      // The CQG root of the cleaned symbol, so "ES" gives "EP".
      String s = toCqgRoot( symbol );
      List<ContractEntry> res = new ArrayList();
      for( int y = endYear; y >= startYear; y-- ) {
        res.addAll( getCqgContracts2( s, y ) );
      }
      for( ContractEntry ic : new ArrayList<ContractEntry>( res ) ) {
        // Only expired CQG contracts are kept, and each is tagged as CQG.
        if( !ic.isExpired() ) { res.remove( ic ); continue; }
        ic.setServiceType( Enums.ServiceType.CQG );
      }
      list.addAll( res );
    }

    // Latest expiry first.
    Collections.sort( list, (a1, a2) -> a2.getExpiryDate().compareTo( a1.getExpiryDate() ) );
    List letters = getMonthCodes( getBaseSymbol( mi ) );
    for( ContractEntry ce : new ArrayList<ContractEntry>( list ) ) {
      // Contracts whose month letter is not allowed are dropped.
      if( !Util.isEmpty( letters ) && !letters.contains( ce.getLetter() ) ) { list.remove( ce ); continue; }
      // drop contracts expiring more than 21 days after the instrument
      if( ce.getExpiryDate().getTime() > mi.getExpiryTime() + (21*24*3600*1000L) ) {
        list.remove( ce );
      }
    }

    return list;
  }

  public static String getMonthCodeString( String symbol ) {
    // The default entry's month letters joined in order, such as "HMUZ" for a quarterly root; an
    // unknown root gives "".
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( symbol );
    if( cont == null ) return "";
    String s = "";
    for( Month m : cont.months ) s += m.getCode();
    return s;
  }

  /**
  * List of month codes for the specified base symbol. Returns an empty list if the symbol is not recognized.
  */
  public static List getMonthCodes( String contSymbol ) {
    // Decorations are stripped, so "@ES", "/ES" and "ES#" all look up "ES".
    String base = Util.replace( contSymbol, "/", "" );
    base = Util.replace( base, "@", "" );
    base = Util.replace( base, "~", "" );
    base = Util.replace( base, "^", "" );
    base = Util.replace( base, "$", "" );
    base = Util.replace( base, "#", "" );

    // Check the headers first
    List codes = (List) AppConfig.getContractMonths().get( base );
    // A non-empty configured list overrides the built-in ones.
    if( !Util.isEmpty( codes ) ) return codes;

    // Check the cached symbols
    codes = (List) instrumentCache.get( base );
    // This is the list registered for the whole setMonthCodes group, shared by every symbol in it.
    if( !Util.isEmpty( codes ) ) return codes;

    // Fall back to the manual symbol entries
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( base );
    if( cont != null ) {
      // A new list on each call, built from the contract's months.
      codes = new ArrayList();
      for( Month m : cont.months ) codes.add( m.getCode() );
      return codes;
    }

    // Unknown roots get an immutable empty list, which the callers in this class treat as no
    // restriction.
    return Collections.emptyList();
  }

  public static MWInstrument toCqgInstrument( MWInstrument mi ) {
    // CQG instruments are returned as they are.
    if( mi.getSourceType().isCQG() ) return mi;
    String s = getUnderlyingName( mi );
    s = Util.replace( s, "/", "" );
    s = Util.replace( s, "\\", "" );
    s = Util.replace( s, "*", "" );
    s = Util.replace( s, "@", "" );
    s = Util.replace( s, "#", "" );
    s = Util.replace( s, ":", "-" );
    // The cleaned underlying becomes a CQG root, then root, letter and two-digit year form the
    // symbol; "ES" with letter "Z" and year 2024 gives "EPZ24".
    s = toCqgRoot( s );
    int year = parseYear( mi.getSymbol(), mi.getExpiryDate() );
    String sym = s + mi.getLetter() + formatYearSuffix( year, true );
    // A registered CQG instrument is preferred; otherwise the generated CQG contracts for that
    // year are searched.
    MWInstrument mwi = MWInstrument.get( sym, Enums.ServiceType.CQG );
    // then load the contracts if not found
    if( mwi != null ) return mwi;
    ContinuousContract cont = (ContinuousContract) cqgSymbols.get( s );
    if( cont != null ) {
      for( ContractEntry ic : (List<ContractEntry>) cont.getContracts( year, Enums.ServiceType.CQG ) ) {
        if( Util.compare( ic.getSymbol(), sym ) ) {
          return ic.getInstrumentFor( Enums.ServiceType.CQG );
        }
      }
    }
    // No match: a warning is logged and the original instrument is returned.
    Util.log.warning( "SymbolUtil::toCQG() unmapped symbol: " + s + " " + mi.getSymbol() + " " + mi.getType() );
    return mi;
  }

  public static String getSymbolDescription2( String rawSymbol ) {
    // The default table first, then aliases through mapSymbolAlias; an unknown symbol gives "".
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( rawSymbol );
    if( cont == null ) {
      cont = (ContinuousContract) aliases.get( mapSymbolAlias( rawSymbol ) );
    }
    return cont == null ? "" : cont.description;
  }

  /**
  * CQG has specific root symbols for the following instruments. The symbols displayed in the product list are SF6, JY6, etc.<br/>
  * 10Y - Z10Y, 6A - DA6, 6E - EU6, 6B - BP6, 6C - CA6, 6J - JY6, 6N - NE6, 6S - SF6, 6L - BR6
  */
  public static String toCqgRoot( String symbol ) {
    // Several EUREX roots map to themselves; symbols not listed are returned unchanged.
    if( Util.isEmpty( symbol ) ) return symbol;
    switch( symbol ) {
      case "FESB": return "ESB";
      case "FGBX": return "FGBX";
      case "FGBS": return "DG";
      case "FGBM": return "DL";
      case "FGBL": return "DB";
      case "FDXM": return "FDXM";
      case "FDAX": return "DD";
      case "FDXS": return "FDXS";
      case "FESX": return "DSX";
      case "FSXE": return "FSXE";
      case "10Y": return "Z10Y";
      case "YW": return "XW";
      case "YC": return "XC";
      case "YK": return "XK";
      case "ETH": return "ETHR";
      case "EW": return "EMD";
      case "KW": return "KWE";
      case "QR":
      case "TF": return "RTY";
      case "XK": return "XB";
      case "NG": return "NGE";
      case "HO": return "HOE";
      case "QM": return "NQM";
      case "BB": return "QO";
      case "MCL": return "MCLE";
      case "CL": return "CLE";
      case "TN": return "TNA";
      case "ZT": return "TUA";
      case "ZN": return "TYA";
      case "ZF": return "FVA";
      case "UB":
      case "UD": return "ULA";
      case "ZB": return "USA";
      case "DX": return "DXE";
      case "SB": return "SBE";
      case "OJ": return "OJE";
      case "KC": return "KCE";
      case "CT": return "CTE";
      case "CC": return "CCE";
      case "ZW": return "ZWA";
      case "ZS": return "ZSE";
      case "ZR": return "ZRE";
      case "ZO": return "ZOE";
      case "ZM": return "ZME";
      case "ZL": return "ZLE";
      case "ZC": return "ZCE";
      case "SP": return "SPA";
      case "SI": return "SIE";
      case "QC": return "MQC";
      case "NQ": return "ENQ";
      case "LE": return "GLE";
      case "HG": return "CPE";
      case "GC": return "GCE";
      case "ES": return "EP";
      case "AD":
      case "A6":
      case "6A": return "DA6";
      case "BP":
      case "B6":
      case "6B": return "BP6";
      case "6C":
      case "D6":
      case "C6": return "CA6";
      case "E6":
      case "6E": return "EU6";
      case "J6":
      case "6J": return "JY6";
      case "S6":
      case "6S": return "SF6";
      case "N6":
      case "6N": return "NE6";
      case "6L": return "BR6";
      case "DD": return "DD";
    }
    return symbol;
  }

  /** Another name of registerSymbolList() that the futures table uses. */
  private static void setMonthCodes( List symbols, List codes ) { registerSymbolList( symbols, codes ); }

  private static void registerSymbolList( List symbols, List codes ) {
    // Every symbol maps to the same codes list object; a later call for the same symbol replaces
    // its entry.
    for( String s : (List<String>) symbols ) {
      instrumentCache.put( s, codes );
    }
  }

  private static ContinuousContract createSymbolGroup( String key, String title,
                                                         double contractSize,
                                                         double minTicks,
                                                         String defaultExchange,
                                                         Enums.FuturesCategory cat, ExpiryRule hc,
                                                         Month... months ) {
    // The new contract becomes the default entry for its symbol, replacing any earlier one.
    ContinuousContract cont = new ContinuousContract( null, key, title, contractSize, minTicks, defaultExchange, cat, hc, months );
    defaultSymbols.put( cont.symbol, cont );
    return cont;
  }

  private static void registerSymbols( ContinuousContract cont, String bcCode,
                                       String tsCode, String fenlabexCode,
                                       String rithmicCode, String rithmicCode2,
                                       String brivatoCode, String cqgCode ) {
    // The root doubles as the IB code.
    registerSymbolsWithAliases( cont, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, cont.symbol );
  }

  private static void registerSymbolsWithAliases( ContinuousContract cont, String bcCode,
                                            String tsCode, String fenlabexCode,
                                            String rithmicCode, String rithmicCode2,
                                            String brivatoCode, String cqgCode,
                                            String ibCode ) {
    // Each non-empty code stores a copy made by forService under that code; null or empty codes
    // add nothing.
    if( !Util.isEmpty( bcCode ) )
      barchartSymbols.put( bcCode, cont.forService( Enums.ServiceType.BARCHART, bcCode ) );
    if( !Util.isEmpty( tsCode ) )
      tradeStationSymbols.put( tsCode, cont.forService( Enums.ServiceType.TRADE_STATION, tsCode ) );
    if( !Util.isEmpty( fenlabexCode ) )
      fenlabexSymbols.put( fenlabexCode, cont.forService( Enums.ServiceType.FENLABEX, fenlabexCode ) );
    if( !Util.isEmpty( brivatoCode ) ) {
      ContinuousContract cc = cont.forService( Enums.ServiceType.BRIVATO, brivatoCode );
      // The BrivaTo copy's exchange becomes a MIC code, so "CME" gives "XCME".
      cc.exchange = normalizeExchange( cont.exchange );
      // The BrivaTo key is sanitized, but the code stored inside the contract is not.
      brivatoSymbols.put( sanitizeSymbol2( brivatoCode ), cc );
    }
    if( !Util.isEmpty( cqgCode ) ) {
      cqgSymbols.put( cqgCode, cont.forService( Enums.ServiceType.CQG, cqgCode ) );
    }
    if( !Util.isEmpty( ibCode ) ) {
      String exchange = cont.exchange;
      // An "exchange:symbol" IB code is split into the CTS entry's exchange and key, so
      // "CME_Fo:6A" stores key "6A" with exchange "CME_Fo".
      if( ibCode.indexOf( ':' ) > 0 ) { // the code may be given as exchange:symbol
        exchange = ibCode.substring( 0, ibCode.indexOf( ':' ) );
        ibCode = ibCode.substring( ibCode.indexOf( ':' ) +1 );
      }
      // cont is replaced by the CTS copy here, and ibCode by its part after the colon; both values
      // are what the records row and secondaryCache below receive.
      cont = cont.forService( Enums.ServiceType.CTS, ibCode );
      cont.exchange = exchange;
      ctsSymbols.put( ibCode, cont ); 
    }

    // Record columns follow this fixed order: symbol, Barchart, FenlaBex, Rithmic, Rithmic 2,
    // BrivaTo, CQG, IB. The TradeStation code is not included.
    records.add( Util.list( cont.symbol, bcCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode ) );

    // build the secondary cache
    Map sec = Collections.synchronizedMap( new HashMap() );
    // Rithmic codes do not appear here. The IB code is stored under CTS, matching the table it
    // went into.
    if( !Util.isEmpty( bcCode ) ) sec.put( Enums.ServiceType.BARCHART, bcCode );
    if( !Util.isEmpty( tsCode ) ) sec.put( Enums.ServiceType.TRADE_STATION, tsCode );
    if( !Util.isEmpty( fenlabexCode ) ) sec.put( Enums.ServiceType.FENLABEX, fenlabexCode );
    if( !Util.isEmpty( brivatoCode ) ) sec.put( Enums.ServiceType.BRIVATO, brivatoCode );
    if( !Util.isEmpty( cqgCode ) ) sec.put( Enums.ServiceType.CQG, cqgCode );
    if( !Util.isEmpty( ibCode ) ) sec.put( Enums.ServiceType.CTS, ibCode );
    secondaryCache.put( cont.symbol, sec );
  }

  public static List getSymbolList(Enums.ServiceType serviceType)
  {
    // A null service gives the immutable empty list.
    if (serviceType == null) return Collections.EMPTY_LIST;
    Map m = null;
    // CQG and CTS are matched through their predicates; services without a table of their own use
    // the default roots.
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

    List l = Util.list(new NameValuePair[0]);
    Set<String> keys = m.keySet();
    // Each entry pairs "key - description" with its contract, in registration order since the
    // tables are linked maps.
    for(String key : keys)
      l.add(new NameValuePair(key+" - "+((ContinuousContract)m.get(key)).description, m.get(key)));
    return l;
  }

  // The names that the futures table uses for the helpers below: exchange before description.
  private static ContinuousContract createFuture(String symbol, String exchange, double tickSize, double multiplier, String desc,
      FuturesCategory cat, ExpiryRule rule, Month... months) {
    // Reorders the arguments into createSymbolGroup's order; the tick size and multiplier keep
    // their relative positions.
    return createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, cat, rule, months);
  }
  private static void registerFuture(ContinuousContract cont, String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    registerSymbolsWithAliases(cont, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }
  private static void addIndexFuture(String symbol, String exchange, double tickSize, double multiplier, String desc,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    addIndexContracts(symbol, desc, tickSize, multiplier, exchange, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }
  private static void addRateFuture(String symbol, String exchange, double tickSize, double multiplier, String desc, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    addFinancialContracts(symbol, desc, tickSize, multiplier, exchange, rule, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }
  private static void addEnergyFuture(String symbol, String exchange, double tickSize, double multiplier, String desc, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    addEnergyContracts(symbol, desc, tickSize, multiplier, exchange, rule, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }
  private static void addCurrencyFuture(String symbol, String exchange, double tickSize, double multiplier, String desc, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    addCurrencyContracts(symbol, desc, tickSize, multiplier, exchange, rule, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  /** FairX roots have no IB code of their own: the root is used. */
  private static void registerFairxFuture(ContinuousContract cont, String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode) {
    registerSymbols(cont, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode);
  }
  private static void addScaledCurrencyFuture(String symbol, String exchange, double tickSize, double pointValue, double multiplier, String desc, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode) {
    addScaledCurrencyContract(symbol, desc, tickSize, pointValue, multiplier, exchange, rule, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  private static void addIndexContracts(String symbol, String desc, double tickSize, double multiplier, String exchange,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode)
  {
    // INDEX category, expiring on the third Friday of each quarter month.
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.INDEX, nthWeekdayRule(3, 6), Month.quarter());
    registerSymbolsWithAliases(cdf, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  private static void addEnergyContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode)
  {
    // ENERGY roots list all twelve months.
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.ENERGY, rule, Month.all());
    registerSymbolsWithAliases(cdf, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  private static void addFinancialContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode)
  {
    // FINANCIAL roots are quarterly.
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.FINANCIAL, rule, Month.quarter());
    registerSymbolsWithAliases(cdf, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  private static void addCurrencyContracts(String symbol, String desc, double tickSize, double multiplier, String exchange, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2, String brivatoCode, String cqgCode, String ibCode)
  {
    // CURRENCY roots are quarterly.
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.CURRENCY, rule, Month.quarter());
    registerSymbolsWithAliases(cdf, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  private static void addScaledCurrencyContract(String symbol, String desc, double tickSize, double pointValue, double multiplier, String exchange, ExpiryRule rule,
      String bcCode, String tsCode, String fenlabexCode, String rithmicCode, String rithmicCode2,String brivatoCode, String cqgCode, String ibCode)
  {
    ContinuousContract cdf = createSymbolGroup(symbol, desc, tickSize, multiplier, exchange, FuturesCategory.CURRENCY, rule, Month.quarter());
    // Overwrites the point value the constructor set.
    cdf.pointValue = pointValue;
    registerSymbolsWithAliases(cdf, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode);
  }

  // Maps common exchange names to their MIC codes
  private static String normalizeExchange(String exchange)
  {
    // Null or empty is returned as given. Other names are upper-cased first, so "cme" gives
    // "XCME", and unknown names come back upper-cased.
    if (Util.isEmpty(exchange)) return exchange;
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

    return exchange;
  }

public enum Month {
  /**
   * Each month carries its futures letter and its zero-based Calendar month.
   */
  JAN("F", 0), FEB("G", 1), MAR("H", 2), APR("J", 3), MAY("K", 4), JUNE("M", 5), JULY("N", 6), AUG("Q", 7), SEPT("U", 8), OCT("V", 9), NOV("X", 10), DEC("Z", 11);
  private String code, code2;
  private int month;

  Month(String code, int month) {
    this.code = code;
    // Two-digit month from the letter, so "Z" gives "12".
    this.code2 = SymbolUtil.monthCodeToNumber(code);
    this.month = month;
  }

  public String getCode() { return code; }
  public String getCode2() { return code2; }
  public int getMonth() { return month; }
  /**
   * A new array on each call, so callers may change it.
   */
  public static Month[] quarter() { return new Month[]{ MAR, JUNE, SEPT, DEC};  }
  /**
   * values() also returns a fresh array on each call.
   */
  public static Month[] all() { return Month.values(); }
}
}
