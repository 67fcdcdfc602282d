package com.melsanex.platform.service;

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

public class SymbolUtil {

  private static Map defaultSymbols = new LinkedHashMap<>();
  private static Map barchartSymbols = new LinkedHashMap<>();
  private static Map ctsSymbols = new LinkedHashMap<>();
  private static Map brivatoSymbols = new LinkedHashMap<>();
  private static Map cqgSymbols = new LinkedHashMap<>();
  private static Map tradeStationSymbols = new LinkedHashMap<>();
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap<>());
  static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");

  private static List records = Collections.synchronizedList(new ArrayList<>());

  public static String getMonthCode(int month) {
    for (Month m : Month.values()) {
      if (m.getMonth() == month) return m.getCode();
    }
    return "";
  }

  public static boolean isMonthCode(String s) {
    return Util.in(s, "F", "G", "H", "J", "K", "M", "N", "Q", "U", "V", "X", "Z");
  }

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

  public static String sanitizeSymbol(String symbol) {
    // Null or empty input gives "". The listed punctuation is removed, and dots become
    // underscores.
    return Util.isEmpty(symbol) ? "" : Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(
        Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(symbol, "/", ""), "\\", ""), ":", ""), "*", ""), "^", ""), "%", ""),
        "!", ""), "=", ""), "~", ""), "'", ""), "`", ""), "(", ""), ")", ""), ".", "_");
  }

  public static float getTickSize(MWInstrument instrument) {
    if (instrument == null) return 1.0f;
    if (instrument.isCrypto()) return 0.00000001f;
    // Only this Solnofen symbol gets a 0.1 tick; the compare ignores case.
    if (instrument.getSourceType() == ServiceType.OANDAV20 && Util.compareIgnoreCase(instrument.getSymbol(), "AU200/AUD"))
      return 0.1f;
    return 1.0f;
  }

  // Strips data feed decorations and returns a six letter currency pair (or the original symbol)
  public static String normalizeForexSymbol(String symbol) {
    String orig = symbol;
    String s = Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(
        Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(Util.replace(symbol, "^", ""), "O.COMP", ""), ".SOLNOFEN", ""), ".IDEALPRO", ""),
        ".SMART", ""), ".FXCM", ""), ".GAIN", ""), "@FXCM", ""), "@GAIN", ""), " A0-FX", ""), "=", ""), "FX$", ""), ".", ""), "/", ""), "X:", "");
    // A leading "DI" on a result longer than six characters is dropped; that result is returned
    // without the six-letter check.
    if (s.length() > 6 && s.startsWith("DI")) return s.substring(2);
    if (s.length() == 3) {
      // A bare three-letter code becomes a USD pair. These four currencies come first in the pair;
      // all others go second, e.g. "JPY" gives "USDJPY".
      if (Util.in(s.toUpperCase(), "EUR", "AUD", "GBP", "NZD")) return s + "USD";
      return "USD" + s;
    }
    // Anything that is not six characters after stripping gives back the unchanged input, not the
    // partly stripped one.
    if (s.length() != 6) return orig;
    return s;
  }

  public static boolean isMicroEligibleFuture(MWInstrument i) {
    if (i == null) return false;
    // Eligibility is judged on the active contract, not on the continuous instrument passed in.
    i = i.getActiveContract();
    if (i == null || !i.isFuture()) return false;
    String[] tokens = SymbolUtil.splitSymbol(i.getSymbol());
    if (tokens == null) return false;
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
    return Util.in(tokens[0], "CL", "GC", "NG", "HG", "FDAX");
  }

  public static MWInstrument toMicroInstrument(MWInstrument i) {
    if (!isMicroEligibleFuture(i)) return null;
    i = i.getActiveContract();
    String symbol = i.getSymbol();
    String tokens[] = SymbolUtil.splitSymbol(symbol);
    if (tokens == null) return null;
    String sym = tokens[0];
    String special = "";
    // A leading non-alphanumeric prefix, such as "@", is kept and put back on the micro symbol;
    // getMicroSymbol also uses it to pick the AD and BP mapping.
    if (!Character.isLetterOrDigit(symbol.charAt(0))) special += symbol.charAt(0);
    String microSym = getMicroSymbol(special, sym, i.getSourceType());
    if (Util.isEmpty(microSym)) return null;
    // For NG on IB and Rithmic, the first character of the year token is dropped before rebuilding
    // the code.
    if ((i.isIB() || i.isRithmic()) && Util.in(sym, "NG")) tokens[2] = tokens[2].substring(1);
    String fullSym = special + microSym + tokens[1] + tokens[2];
    // IB contracts with a three-character month token use the padded form: prefix, micro root, two
    // spaces, month, one space, year.
    if (i.isIB() && tokens[1].length() == 3) fullSym = special + microSym + "  " + tokens[1] + " " + tokens[2];
    // For FDAX and FESX, Rithmic wants a numeric month plus a two-digit year, and no prefix.
    if (i.isRithmic() && Util.in(sym, "FDAX", "FESX")) fullSym = microSym + monthCodeToNumber(tokens[1]) + SymbolUtil.toTwoDigitYear(tokens[2]);
    // Returns null if no instrument matches the built symbol.
    return findInstrument(fullSym, i.getSourceType(), true);
  }

  public static MWInstrument toMicroInstrumentAlt(MWInstrument i) {
    // Only CL, GC, NG, HG and FDAX get this far, so most of the mapping in getMicroSymbolAlt is
    // never reached.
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
    // The feed-specific NG mappings are checked before the generic switch, which would otherwise
    // give "NQG" or "QG".
    if (st != null && st.isCQG() && Util.compare(symbol, "NGE")) return "MNG";

    if (st != null && st.isRithmic() && Util.compare(symbol, "NG")) return "MNG";

    // A null symbol makes this switch throw a NullPointerException. Unknown roots return null, and
    // callers treat that as no micro contract.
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
        // The same root maps differently when a prefix character is present.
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

  public static boolean isMicroInstrInfo(InstrumentSupport.InstrumentInfo instr) {
    if (instr == null) return false;
    if (!instr.isFuture()) return false;
    String symbol = instr.getSymbol();
    if (Util.isEmpty(symbol)) return false;
    ConnectionID cid = instr.getConnectionId();
    return hasServiceSuffix(symbol, cid == null ? null : cid.getService());
  }

  public static boolean hasServiceSuffix(String symbol, ServiceType st) {
    // Null becomes empty, and the value is trimmed and upper-cased before the suffix checks.
    symbol = Util.toString(symbol).trim().toUpperCase();
    if (st != null) {
      switch (st) {
        case FENLABEX:
          return symbol.endsWith("#") || symbol.endsWith("#C");
        case ELDERIO:
          return symbol.endsWith("C1");
        case BARCHART:
          return symbol.endsWith("Y00") || symbol.endsWith("*0") || symbol.endsWith("*1") || symbol.endsWith("*2") || symbol.endsWith("*3") || symbol.endsWith("*4")
              || symbol.endsWith("*5") || symbol.endsWith("*6");
        case TRADE_STATION:
          return symbol.startsWith("@");
        default:
          break;
      }
    }
    // Feeds without their own rule treat a leading "@" as a continuous contract.
    return symbol.startsWith("@");
  }

  public static int parseYear(String symbol, Date dt) {
    if (Util.isEmpty(symbol)) {
      return dt == null ? -1 : Util.getYear(Util.ESTCal, dt);
    }
    int yearDigits = 0;
    // Counts trailing digits from the end but stops before index 0, so an all-digit symbol never
    // counts its first character.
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
    if (yearDigits == 6) {
      // Six trailing digits are read as yyMMdd: only the first two give the year. Example:
      // "ESZ231215" gives 2000 + 23 = 2023.
      return 2000 + Util.toInt(symbol.substring(symbol.length() - yearDigits, symbol.length() - (yearDigits - 2)));
    }
    int year = Util.toInt(symbol.substring(symbol.length() - yearDigits));
    // A single digit is placed in the current decade, or the next one if that would be more than
    // two years back. Example: in 2024, "3" gives 2023 and "1" gives 2031.
    if (year < 10 && yearDigits == 1) {
      int cur = Util.getYear(System.currentTimeMillis());
      int yr = year + ((int) Math.floor(cur / 10)) * 10;
      if (yr < cur - 2) yr += 10;
      return yr;
    }
    // Two to five digits below 100 are read as 20xx; larger values are returned as written.
    if (year < 100) year += 2000;
    return year;
  }

  public static boolean endsWithTwoDigitYear(String s) {
    if (s == null || s.length() < 4) return false;
    // Needs exactly two trailing digits with a non-digit before them, so "ESZ2024" is rejected.
    if (!Character.isDigit(s.charAt(s.length() - 1)) || !Character.isDigit(s.charAt(s.length() - 2)) || Character.isDigit(s.charAt(s.length() - 3))) return false;
    return true;
  }

  public static boolean endsWithOneDigitYear(String s) {
    if (s == null || s.length() < 3) return false;
    // Needs exactly one trailing digit.
    if (!Character.isDigit(s.charAt(s.length() - 1)) || Character.isDigit(s.charAt(s.length() - 2))) return false;
    return true;
  }

  public static boolean endsWithFourDigits(String s) {
    if (s == null || s.length() < 6) return false;
    if (!Character.isDigit(s.charAt(s.length() - 1)) || !Character.isDigit(s.charAt(s.length() - 2)) || !Character.isDigit(s.charAt(s.length() - 3)) || !Character.isDigit(s.charAt(s.length() - 4)) || Character.isDigit(s.charAt(s.length() - 5))) return false;
    return true;
  }

  public static String stripYearDigit(String s) {
    if (!SymbolUtil.endsWithTwoDigitYear(s)) return s;
    // Keeps only the last year digit, e.g. "ESZ24" becomes "ESZ4".
    return s.substring(0, s.length() - 2) + s.substring(s.length() - 1);
  }

  public static int expandYear(int yr) {
    if (yr >= 100) return yr;
    int cur = Util.getYear(System.currentTimeMillis());
    if (yr < 10) { // single digit year
      int digit = cur % 10;
      int base = (cur / 10) * 10;
      // With the current year's last digit d, a digit from d to d+3 stays in this decade. Example:
      // in 2024, 5 gives 2025.
      if (yr >= digit && yr - digit <= 3) {
        yr = yr + base;
      } else if (yr + 10 - digit <= 3) {
        yr = yr + base + 10;
      }
      else {
        // Anything else is treated as past: lower digits stay in this decade and higher ones go
        // back one. Example: in 2024, 9 gives 2019.
        if (yr < digit)
          yr = yr + base;
        else
          yr = yr + base - 10;
      }
    } else {
      // Two-digit years are always put in the current century, never the previous one.
      int base = (cur / 100) * 100;
      yr = yr + base;
    }
    return yr;
  }

  public static int resolveYear(String yearStr) {
    int cur = Util.getYear(System.currentTimeMillis());
    // Input that is not all digits falls back to the current year rather than failing.
    if (!Util.isAllDigits(yearStr)) return cur;
    int year = Util.toInt(yearStr);
    // Three or more digits are taken as a full year as written.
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

  public static String toTwoDigitYearSuffix(String symbol) {
    if (SymbolUtil.endsWithTwoDigitYear(symbol)) return symbol;

    int year = Util.getYear(ServiceManager.currentTime());
    int base = (year / 10) * 10;
    int century = (year / 100) * 100;

    // Only the last character of the symbol is read as the year digit. The window allows up to six
    // years ahead and two years back. Example: in 2024, "ESZ9" gives 2029 and "ESZ1" gives 2021.
    int sdf = base + Util.toInt(symbol.substring(symbol.length() - 1));
    if (sdf - year > 6) {
      sdf -= 10;
    } else if (year - sdf > 2) {
      sdf += 10;
    }

    // Two digits are appended only when the year is 10 or more past the century; years 00 to 09
    // come out as one digit.
    return symbol.substring(0, symbol.length() - 1) + (sdf - century);
  }

  public static String toTwoDigitYear(String symbol) {
    // A bare two-digit string is returned as it is; any other input is read by its last character
    // only.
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

    // Pads to two digits so that Rithmic contract codes have a fixed width.
    if (sdf < 10)
      return "0" + sdf;
    else
      return "" + sdf;
  }

  public static InstrumentSupport.InstrumentInfo getInstrInfoForService(MWInstrument instr, ServiceType st) {
    // Uses the instrument itself when no target is given, its source is unknown, or the source is
    // compatible. Otherwise an explicit mapping wins over conversion.
    if (st == null || instr.getSourceType() == null || st.isCompatible(instr.getSourceType())) return InstrumentSupport.InstrumentInfo.fromInstrument(instr);
    SymbolInfo mapping = instr.findMapping(st);
    if (mapping != null) return mapping.toInstrInfo(instr);

    String symbol = SymbolUtil.getServiceSymbol(instr, instr.getSourceType(), st);
    if (Util.isEmpty(symbol)) return null;

    String exchange = SymbolUtil.exchangeFor(instr.getExchange(), instr.getPrimaryExchange(), instr.getType(), instr.getSourceType(), st);

    // Tries a match on symbol and exchange first, then on symbol alone. If neither is found, it
    // builds info from a copy with the converted symbol and exchange.
    MWInstrument tmp = MWInstrument.get(symbol, exchange, st);
    if (tmp == null) tmp = MWInstrument.get(symbol, st);
    if (tmp != null) return InstrumentSupport.InstrumentInfo.fromInstrument(tmp);
    InstrumentSupport.InstrumentInfo ii = InstrumentSupport.InstrumentInfo.fromInstrument(instr);
    ii.setSymbol(symbol);
    ii.setExchange(exchange);
    ii.setConnectionId(ConnectionID.find(st));

    return ii;
  }

  public static String getServiceSymbol(MWInstrument instr, ServiceType from, ServiceType to) {
    // Stored symbol data overrides any conversion between services.
    if (!Util.isEmpty(instr.getSymbolData())) {
      return instr.getSymbolData();
    }
    if (from == null) return instr.getSymbol();
    return SymbolUtil.convertSymbol(SymbolUtil.getUnderlyingName(instr), instr.getSymbol(), instr.getType(), instr.getExpiryDate(), from, to);
  }
}
