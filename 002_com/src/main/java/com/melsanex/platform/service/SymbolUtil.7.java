package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TradingCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility class to manage Futures symbology
 */
public class SymbolUtil {

  /**
   * Insertion-ordered maps keep the registration order of the static block below, so iteration
   * lists futures in the sequence they are added.
   */
  private static Map defaultSymbols = new LinkedHashMap();
  private static Map barchartSymbols = new LinkedHashMap();
  private static Map ctsSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map cqgSymbols = new LinkedHashMap();
  /**
   * The only map here wrapped for synchronized access; the symbol maps are filled once in this
   * static block and read afterwards.
   */
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());
  static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");

  static {
    // Formats are read as GMT so a yyMMdd string such as "240315" maps to the same day regardless
    // of the host's default zone; SimpleDateFormat is not thread-safe, so this shared instance
    // must not be used concurrently without outside locking.
    shortDateFormat.setTimeZone(Util.GMT);
    addCurrencyFuture("6A", "CME", 5e-05, 100000.0, "Australian Dollar", nthWeekdayLessDays(3, 4, 2), "AD", "AD", "@AD", "6A", "/6A", "/6A", "DA6",
        "CME_Fo:6A");
    addCurrencyFuture("6B", "CME", 0.0001, 62500.0, "British Pound", nthWeekdayLessDays(3, 4, 2), "BP", "BP", "@BP", "6B", "/6B", "/6B", "BP6",
        "CME_Fo:6B");
    addCurrencyFuture("6C", "CME", 5e-05, 100000.0, "Canadian Dollar", nthWeekdayLessDays(3, 4, 1), "D6", "CD", "@CD", "6C", "/6C", "/6C", "CA6",
        "CME_Fo:6C");
    addCurrencyFuture("6E", "CME", 5e-05, 125000.0, "Euro FX", nthWeekdayLessDays(3, 4, 2), "E6", "EC", "@EU", "6E", "/6E", "/6E", "EU6",
        "CME_Fo:6E");
    // The scaled variant takes an extra factor, here 100.0, alongside the point value, e.g. tick
    // 5e-07 with contract size 1.25E07; the micro contract at line 57 uses 1e-06 and 1.25E06.
    addScaledCurrencyFuture("6J", "CME", 5e-07, 100.0, 1.25E07, "Japenese Yen", nthWeekdayLessDays(3, 4, 2), "J6", "JY", "@JY", "6J", "/6J", "/6J", "JY6",
        "CME_Fo:6J");
    addCurrencyFuture("6L", "CME", 5e-05, 100000.0, "Brazilian Real", nthWeekdayLessDays(3, 4, 2), "L6", "BR", "@BR", null, "/6L", "/6L", "BR6",
        "CME_Fo:6L");
    addCurrencyFuture("6M", "CME", 1e-05, 500000.0, "Mexican Peso", nthWeekdayLessDays(3, 4, 2), "M6", "MP1", "@PX", null, "/6M", "/6M", "MX6",
        "CME_Fo:6M");
    addCurrencyFuture("6N", "CME", 0.0001, 100000.0, "New Zealand Dollar", nthWeekdayLessDays(3, 4, 2), "N6", "NE1", "@NE", "6N", "/6N", "/6N",
        "NE6", "CME_Fo:6N");
    addCurrencyFuture("6S", "CME", 5e-05, 125000.0, "Swiss Franc", nthWeekdayLessDays(3, 4, 2), "S6", "SF", "@SF", null, "/6S", "/6S", "SF6",
        "CME_Fo:6S");
    addCurrencyFuture("M6A", "CME", 0.0001, 10000.0, "E-Micro AUD/USD", nthWeekdayLessDays(3, 4, 2), "MG", "M6A", "@M6A", null, null, "/M6A", "M6A",
        "CME_Fo:M6A");
    addCurrencyFuture("M6B", "CME", 0.0001, 6250.0, "E-Micro GBP/USD", nthWeekdayLessDays(3, 4, 2), "MB", "M6B", "@M6B", null, null, "/M6B", "M6B",
        "CME_Fo:M6B");
    addCurrencyFuture("M6C", "CME", 0.0001, 10000.0, "E-Micro USD/CAD", nthWeekdayLessDays(3, 4, 2), "WK", "MCD", "@M6C", null, null, "/MCD", "GMCD",
        "CME_Fo:M6C");
    addCurrencyFuture("M6E", "CME", 0.0001, 12500.0, "E-Micro EUR/USD", nthWeekdayLessDays(3, 4, 2), "MF", "M6E", "@M6E", null, null, "/M6E", "M6E",
        "CME_Fo:M6E");
    // Same scaled form as 6J with a tenth of the contract size: 1.25E06 against 1.25E07.
    addScaledCurrencyFuture("M6J", "CME", 1e-06, 100.0, 1.25E06, "E-Micro JPY/USD", nthWeekdayLessDays(3, 4, 2), "WM", "M6J", "@M6J", null, null, "/MJY",
        "MJY", "CME_Fo:M6J");
    addCurrencyFuture("M6S", "CME", 0.0001, 12500.0, "E-Micro CHF/USD", nthWeekdayLessDays(3, 4, 2), "WN", "MSF", "@M6S", null, null, null, "MSF",
        "CME_Fo:M6S");
    addCurrencyFuture("DX", "ICE", 0.005, 1000.0, "US Dollar Index", nthWeekdayLessDays(3, 4, 2), "DX", "DX", "@DX", null, "/DX", null, "DXE",
        "ICE_IN:DX");
    addCurrencyFuture("GE", "CME", 0.005, 2500.0, "Eurodollar", nthWeekdayLessDays(3, 4, 2), "GE", "EDN", "@ED", null, "/GE", null, "EDA",
        "CME_In:GE");
    addCurrencyFuture("E7", "CME", 0.0001, 62500.0, "E-Mini Euro FX", nthWeekdayLessDays(3, 4, 2), null, "E7", "@ME", null, null, null, null,
        "CME_Fo:E7");
    addRateFuture("ZB", "CBOT", 0.03125, 1000.0, "30 YR U.S. Treasury Bond", daysBeforeMonthEnd(7), "ZB", "USY", "@US", "ZB", "/ZB", "/ZB",
        "USA", "CME_F:ZB");
    addRateFuture("UB", "CBOT", 0.03125, 1000.0, "Ultra T-Bond", daysBeforeMonthEnd(7), "UD", "UB", "UB", "UB", "/UB", "/UB", "ULA",
        "CME_F:UB");
    // The fifth vendor symbol here is "/UB", the same value used by UB above.
    addRateFuture("TN", "CBOT", 0.015625, 1000.0, "Ultra 10yr Treasury Note", daysBeforeMonthEnd(7), "TN", "TEN", "@NCB", "TN", "/UB", "/TN",
        "TNA", "CME_F:TN");
    addRateFuture("ZT", "CBOT", 0.00390625, 2000.0, "2 YR U.S. Treasury Note", daysBeforeMonthEnd(0), "ZT", "TUY", "@TU", "ZT", "/ZT", "/ZT",
        "TUA", "CME_F:ZT");
    addRateFuture("ZF", "CBOT", 0.0078125, 1000.0, "5 YR U.S. Treasury Note", daysBeforeMonthEnd(0), "ZF", "FYY", "@FV", "ZF", "/ZF", "/ZF",
        "FVA", "CME_F:ZF");
    addRateFuture("ZN", "CBOT", 0.015625, 1000.0, "10 YR U.S. Treasury Note", daysBeforeMonthEnd(7), "ZN", "TYY", "@TY", "ZN", "/ZN", "/ZN",
        "TYA", "CME_F:ZN");
    addRateFuture("MTN", "CBOT", 0.03125, 10000.0, "Micro Ultra 10-Year U.S. Treasury Note Futures", daysBeforeMonthStart(2), null, null, null,
        null, null, null, "MTNA", "CME_F:MTN");
    // The last identifier repeats "CME_F:MTN" from the entry above; it is kept as it stands.
    addRateFuture("MWN", "CBOT", 0.015625, 10000.0, "Micro Ultra U.S. Treasury Bond Futures", daysBeforeMonthStart(2), null, null, null, null,
        null, null, "MWNA", "CME_F:MTN");
    // Registered directly through createFuture and registerFuture rather than a helper. Missing
    // vendor symbols are given as empty strings here, where other entries use null.
    registerFuture(createFuture("10Y", "CBOT", 0.001, 1000.0, "Micro 10 Year Yield", Enums.FuturesCategory.FINANCIAL, daysBeforeMonthEnd(0),
        Month.all()), "", "10Y", "@10Y", "", "", "", "Z10Y", "CME_F:10Y");
    addIndexFuture("ES", "CME", 0.25, 50.0, "E-Mini S&P 500", "ES", "ES", "@ES", "ES", "/ES", "/ES", "EP", "CME_Eq:ES");
    addIndexFuture("MES", "CME", 0.25, 5.0, "E-Micro S&P 500", "ET", "MES", "@MES", "MES", "/MES", "/MES", "MES", "CME_Eq:MES");
    addIndexFuture("EMD", "CME", 0.1, 100.0, "E-mini S&P Midcap 400", "EW", "EMD", "@EMD", "EMD", "/EMD", "/EMD", "EMD",
        "CME_Eq:EMD");
    addIndexFuture("SG", "CME", 0.1, 250.0, "S&P 500 Growth", "SG", null, null, null, null, null, null, "CME_Eq:SG");
    addIndexFuture("SMC", "CME", 0.1, 100.0, "E-mini S&P Smallcap 600", "PC", null, null, null, null, null, "SMC", "CME_Eq:SMC");
    // Entries that end in null have no symbol for the last vendor, so lookups through that table
    // will not find them.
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
    // setMonthCodes is called ahead of the futures it names, and the list covers that root's
    // alternate symbols too, so each spelling resolves to the same restricted month set. The set
    // of months here (G J M Q Z) is not the same as the months array passed to createFuture below.
    setMonthCodes(Util.list(new String[]{"GC", "ZG", "GGC", "GCE", "MGC"}), Util.list(new String[]{"G", "J", "M", "Q", "Z"}));
    // Shared by GC and MGC; QO below uses its own even-month list.
    Month[] months = {Month.FEB, Month.MAR, Month.APR,
        Month.JUNE, Month.AUG, Month.OCT, Month.DEC};
    registerFuture(createFuture("GC", "COMEX", 0.1, 100.0, "Gold 100oz", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), months), "GC", "GC", "@ZG",
        "GGC", "/GC", "/GC", "GCE", "CME_CO:GC");
    registerFuture(createFuture("MGC", "COMEX", 0.1, 10.0, "E-micro Gold", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), months), "GR", "MGC",
        "QMGC", null, "/ZG", "/MGC", "MGC", "CME_CO:MGC");
    Month[] evenMonths = {Month.FEB, Month.APR, Month.JUNE,
        Month.AUG, Month.OCT, Month.DEC};
    registerFuture(createFuture("QO", "COMEX", 0.25, 50.0, "E-mini Gold", Enums.FuturesCategory.METAL, daysBeforeMonthStart(3), evenMonths), "QO", "YG", "QO",
        null, "/QO", "/QO", "MQO", "CME_CO:QO");
    // Applies to HG, QC and their alternate symbols, while the createFuture calls below list every
    // month; the two sets differ and are kept apart on purpose.
    setMonthCodes(Util.list(new String[]{"HG", "GHG", "CPE", "QC", "MQC", "QHG"}),
        Util.list(new String[]{"H", "K", "N", "U", "Z"}));
    registerFuture(createFuture("HG", "COMEX", 0.0005, 25000.0, "High Grade Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "HG", "HG", "QHG", "GHG", "/HG", "/HG", "CPE", "CME_CO:HG");
    registerFuture(createFuture("QC", "COMEX", 0.002, 12500.0, "E-mini Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "QC", "QC", "@QC", "QC", "/QC", "/QC", "MQC", "CME_CO:QC");
    registerFuture(createFuture("MHG", "COMEX", 0.0005, 2500.0, "Micro Copper", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3),
        Month.all()), "QL", "MHG", "QMH", null, null, "/MHG", "MHG", "CME_CO:MHG");
    registerFuture(createFuture("ALI", "COMEX", 0.25, 25.0, "Aluminum", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(3), Month.all()), "AL",
        "ALI", "IAL", null, null, "/ALI", "ALI", "CME_CO:ALI");
    // Declared before QI and SI are registered, and covers the alternate roots of both.
    setMonthCodes(Util.list(new String[]{"SI", "ZIF", "GSI", "SIE", "ZI", "QI", "MQI"}),
        Util.list(new String[]{"H", "K", "N", "U", "Z"}));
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
    setMonthCodes(Util.list(new String[]{"PA"}), Util.list(new String[]{"H", "M", "U", "Z"}));
    registerFuture(createFuture("PA", "NYMEX", 0.5, 100.0, "Palladium", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.FEB,
        Month.MAR, Month.APR, Month.JUNE, Month.SEPT,
        Month.DEC), "PA", "PA", "TPA", "GPA", "/PA", "/PA", "PAE", "CME_NY:PA");
    setMonthCodes(Util.list(new String[]{"PL", "PLE", "GPL"}), Util.list(new String[]{"F", "J", "N", "V"}));
    registerFuture(createFuture("PL", "NYMEX", 0.1, 50.0, "Platinum", Enums.FuturesCategory.METAL, daysBeforeMonthEnd(2), Month.JAN,
        Month.APR, Month.JUNE, Month.JULY, Month.SEPT,
        Month.OCT), "PL", "PL", "QPL", "GPL", "/PL", "/PL", "PLE", "CME_NY:PL");
    registerFuture(createFuture("GF", "CME", 0.025, 500.0, "Feeder Cattle", Enums.FuturesCategory.MEAT, cattleExpiration(5), Month.JAN,
        Month.MAR, Month.APR, Month.MAY, Month.AUG,
        Month.SEPT, Month.OCT, Month.NOV), "GF", "FC", "@GF", null, "/GF",
        "/GF", "GF", "CME_Ag:GF");
    registerFuture(createFuture("HE", "CME", 0.025, 400.0, "Lean Hogs", Enums.FuturesCategory.MEAT, businessDayOfMonth(10), Month.FEB,
        Month.APR, Month.MAY, Month.JUNE, Month.JULY,
        Month.AUG, Month.OCT, Month.DEC), "HE", "LH", "@HE", null, "/HE",
        "/HE", "HE", "CME_Ag:HE");
    setMonthCodes(Util.list(new String[]{"LE", "GLE"}), Util.list(new String[]{"G", "J", "M", "Q", "U", "V", "Z"}));
    registerFuture(createFuture("LE", "CME", 0.025, 400.0, "Live Cattle", Enums.FuturesCategory.MEAT, daysBeforeMonthEnd(1), Month.FEB,
        Month.APR, Month.JUNE, Month.AUG, Month.OCT,
        Month.DEC), "LE", "LC", "@LE", null, "/LE", "/LE", "GLE", "CME_Ag:LE");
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
    // This call comes after ZS and XK are already registered, unlike the other setMonthCodes
    // calls, which come before the futures they affect.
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
    registerFuture(createFuture("LBR", "CME", 0.5, 27.5, "Lumber", Enums.FuturesCategory.SOFT, daysBeforeDayOfMonth(16, 1), Month.JAN,
        Month.MAR, Month.MAY, Month.JULY, Month.SEPT,
        Month.NOV), "LS", "LBR", "LB", null, null, "/LBR", "LBR", "CME_Ag:LBR");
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
    registerFuture(createFuture("SB", "ICEUS", 0.01, 1120.0, "Sugar No. 11", Enums.FuturesCategory.SOFT, daysBeforeMonthStart(1), Month.MAR,
        Month.MAY, Month.JULY, Month.OCT), "SB", "SB", "@SB", null, "/SB",
        "/YO", "SBE", "ICE_CO:SB");
    // The crypto contracts list all twelve months explicitly, which gives the same set as
    // Month.all() used elsewhere.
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
    ExpirationRule crudeExpiration = (year, month) -> {
      TimeZone zone = Util.EST;
      // A fresh Calendar is built per call rather than shared, so the lambda keeps no state
      // between evaluations.
      Calendar cal = Calendar.getInstance();
      cal.setTimeZone(zone);
      // clear() drops the current time-of-day and every other field, so the millisecond value
      // compared against the cutoff depends only on year, month and day 25 in the EST zone.
      cal.clear();
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, month - 1);
      cal.set(Calendar.DAY_OF_MONTH, 25);
      int businessDays = 4;
      // From the cutoff date on, the count is a flat 4 business days; only contracts whose 25th
      // falls before it use the older rule below.
      if (cal.getTimeInMillis() < Util.toDate(Util.ESTCal, 1, 9, 2021)) {
        businessDays = 3;
        // Older rule: 3 business days before the 25th, but 4 when the 25th itself is a non-trading
        // day, so the count effectively starts from the prior trading day.
        if (TradingCalendar.isNonTradingDay(cal.getTimeInMillis(), zone)) {
          businessDays = 4;
        }
      }
      // The month passed on is month - 1, so the result lands in the month before the contract
      // month; the rule receives a 1-based month, as the Calendar.MONTH call above shows by
      // subtracting one.
      return businessDaysBefore(year, month - 1, 25, businessDays, zone);
    };
    // CL and MCL share one rule instance; changing crudeExpiration moves both expiries together.
    addEnergyFuture("CL", "NYMEX", 0.01, 1000.0, "WTI Crude Oil", crudeExpiration, "CL", "CL", "QCL", "GCL", "/CL", "/CL", "CLE", "CME_NY:CL");
    addEnergyFuture("MCL", "NYMEX", 0.01, 100.0, "Micro WTI Crude Oil", crudeExpiration, null, "MCL", "MQCL", null, null, "/MCL", "MCLE",
        "CME_NY:MCL");
    addEnergyFuture("SMO", "SMFE", 0.01, 100.0, "Small Crude Oil", nthWeekdayLessDays(2, 6, 1), null, null, null, "SMO", null, null, "SMO", null);
    // Brent takes its own brentExpiration rule with an argument of 0 instead of the generic
    // helpers.
    addEnergyFuture("BB", "ICE", 0.01, 1000.0, "Brent Crude Oil", brentExpiration(0), "CB", "CB", "EB#", null, null, null, "QO", "CME_NY:BB");
    // The E-Mini uses a fixed 4 business days before the 25th of the prior month, without the date
    // cutoff that crudeExpiration applies to CL and MCL.
    addEnergyFuture("QM", "NYMEX", 0.025, 500.0, "E-Mini Crude Oil", daysBeforeDayOfPriorMonth(25, 4), "QM", "QM", "@QM", null, "/QM", "/QM", "NQM",
        "CME_NY:QM");
    addEnergyFuture("HO", "NYMEX", 0.0001, 42000.0, "NY Harbor ULSD", daysBeforeMonthStart(1), "HO", "HO", "IHO", "GHO", "/HO", "/HO", "HOE",
        "CME_NY:HO");
    addEnergyFuture("NG", "NYMEX", 0.001, 10000.0, "Natural Gas", daysBeforeMonthStart(3), "NG", "NG", "ING", "GNG", "/NG", "/NG", "NGE",
        "CME_NY:NG");
    addEnergyFuture("MNG", "NYMEX", 0.001, 1000.0, "Natural Gas", daysBeforeMonthStart(3), "CN", "MNG", "QMNG", "MNG", "/MNG", "/MNG", "MNG",
        "CME_NY:MNG");
    addEnergyFuture("QG", "NYMEX", 0.005, 2500.0, "E-Mini Natural Gas", daysBeforeMonthStart(4), "QG", "QN", "@QG", "QG", "/QG", "/QG", "NQG",
        "CME_NY:QG");
    addEnergyFuture("RB", "NYMEX", 0.0001, 42000.0, "RBOB Gasoline", daysBeforeMonthStart(1), "RB", "RB", "QRB", "GRB", "/RB", "/RB", "RBE",
        "CME_NY:RB");
    // createFuture does not take a currency, so the currency is set on the definition before
    // registerFuture; set it before registering so the registered entry carries EUR.
    FuturesDefinition fdax = createFuture("FDAX", "EUREX", 1.0, 25.0, "DAX Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdax.currency = "EUR";
    registerFuture(fdax, "DY", "DY", "XG", null, null, "/FDAX", "DD", "E_INX:FDAX");
    FuturesDefinition fdxm = createFuture("FDXM", "EUREX", 1.0, 5.0, "Mini-DAX Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdxm.currency = "EUR";
    registerFuture(fdxm, "TM", null, "DXM", null, null, "/FDXM", "FDXM", "E_INX:FDXM");
    FuturesDefinition fdxs = createFuture("FDXS", "EUREX", 1.0, 1.0, "Micro DAX Index", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fdxs.currency = "EUR";
    registerFuture(fdxs, "JM", "JM", "DXS", null, null, "/FDXS", "FDXS", "E_INX:FDXS");
    FuturesDefinition fesx = createFuture("FESX", "EUREX", 1.0, 10.0, "Euro STOXX 50", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fesx.currency = "EUR";
    registerFuture(fesx, "FX", "FX", "ESQ", null, null, "/FESX", "DSX", "E_INX:FESX");
    FuturesDefinition fsxe = createFuture("FSXE", "EUREX", 0.5, 1.0, "Micro Euro STOXX 50", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fsxe.currency = "EUR";
    registerFuture(fsxe, "JH", "JH", "SXE", null, null, "/FSXE", "FSXE", "E_INX:FSXE");
    // All four Eurex bond futures share eurexBondExpiration(10, 2) and quarterly months; FGBX
    // differs only in its 0.02 tick.
    FuturesDefinition fgbl = createFuture("FGBL", "EUREX", 0.01, 1000.0, "Euro Bund Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbl.currency = "EUR";
    registerFuture(fgbl, "GG", "GG", "BD", null, null, "/FGBL", "DB", "E_INX:FGBL");
    FuturesDefinition fgbm = createFuture("FGBM", "EUREX", 0.01, 1000.0, "Euro-Bobl Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbm.currency = "EUR";
    registerFuture(fgbm, "HR", "HR", "BL", null, null, "/FGBM", "DL", "E_INX:FGBM");
    FuturesDefinition fgbs = createFuture("FGBS", "EUREX", 0.01, 1000.0, "Euro-Schatz Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbs.currency = "EUR";
    registerFuture(fgbs, "HF", "HF", "EZ", null, null, "/FGBS", "DG", "E_INX:FGBS");
    FuturesDefinition fgbx = createFuture("FGBX", "EUREX", 0.02, 1000.0, "Euro-Buxl Futures", Enums.FuturesCategory.EUREX, eurexBondExpiration(10, 2),
        Month.quarter());
    fgbx.currency = "EUR";
    registerFuture(fgbx, "GX", "GX", "BX", null, null, "/FGBX", "FGBX", "E_INX:FGBX");
    FuturesDefinition fesb = createFuture("FESB", "EUREX", 0.05, 50.0, "Euro STOXX Banks Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fesb.currency = "EUR";
    registerFuture(fesb, null, "FESB", "SX", null, null, "/FESB", "ESB", "E_INX:FESB");
    FuturesDefinition fsmi = createFuture("FSMI", "EUREX", 1.0, 10.0, "SMI Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    // SMI contracts are quoted in CHF, not EUR like the other Eurex entries.
    fsmi.currency = "CHF";
    // Only one vendor symbol is given, so FSMI is unreachable through every other vendor table.
    registerFuture(fsmi, null, null, null, null, null, "/FSMI", null, null);
    FuturesDefinition fsms = createFuture("FSMS", "EUREX", 1.0, 1.0, "SMI Micro Futures", Enums.FuturesCategory.EUREX, nthWeekday(3, 6),
        Month.quarter());
    fsms.currency = "CHF";
    registerFuture(fsms, null, null, null, null, null, "/FSMS", "FSMS", null);
    // FAIRX products go through their own register method, and only the final symbol argument is
    // set.
    registerFairxFuture(createFuture("B5", "FAIRX", 0.01, 100.0, "Nano Bloomberg US Large Cap Index Futures", Enums.FuturesCategory.FAIRX,
        nthWeekday(3, 5), Month.quarter()), null, null, null, null, null, null, "B5");
    registerFairxFuture(createFuture("LB5", "FAIRX", 0.1, 10.0, "Micro Bloomberg US Large Cap Index Futures", Enums.FuturesCategory.FAIRX,
        nthWeekday(3, 5), Month.quarter()), null, null, null, null, null, null, "LB5");
    registerFairxFuture(createFuture("TEC", "FAIRX", 0.01, 100.0, "Nano SuperTech Index Futures", Enums.FuturesCategory.FAIRX, nthWeekday(3, 5),
        Month.quarter()), null, null, null, null, null, null, "TEC");
    registerFairxFuture(createFuture("LTEC", "FAIRX", 0.1, 10.0, "Micro SuperTech Index Futures", Enums.FuturesCategory.FAIRX, nthWeekday(3, 5),
        Month.quarter()), null, null, null, null, null, null, "LTEC");
    // The Hang Seng contracts have only two vendor symbols each; the other slots stay null.
    registerFuture(createFuture("HSI", "HKFE", 1.0, 50.0, "Hang Seng Index Futures", Enums.FuturesCategory.OTHER, daysBeforeMonthEnd(2),
        Month.all()), "HS", null, null, null, null, null, "HSI", null);
    registerFuture(createFuture("MHI", "HKFE", 1.0, 10.0, "Mini Hang Seng Index Futures", Enums.FuturesCategory.OTHER, daysBeforeMonthEnd(2),
        Month.all()), "HK", null, null, null, null, null, "MHI", null);
  }
}
