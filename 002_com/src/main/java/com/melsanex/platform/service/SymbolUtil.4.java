package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SymbolUtil {
  private static Map defaultSymbols = new LinkedHashMap();
  private static Map barchartSymbols = new LinkedHashMap();
  private static Map ctsSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map cqgSymbols = new LinkedHashMap();
  private static Map tradeStationSymbols = new LinkedHashMap();
  private static Map fenlabexSymbols = new LinkedHashMap();
  private static Map aliases = new LinkedHashMap();
  /**
   * Only these two caches are synchronized; the symbol tables are plain maps and are not safe to
   * change while they are being read.
   */
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());
  /**
   * SimpleDateFormat is not thread-safe, and this shared instance has no locking.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
  private static Map lookupCache = Collections.synchronizedMap(new HashMap());

  public static double getTickSize(String symbol) {
    // "US" is answered before any table lookup, so an entry for it in the symbol maps never
    // changes the tick size.
    if (Util.compare(symbol, "US")) {
      return .03125;
    }
    // The tables are searched in a fixed order and the first match wins, so a code present in
    // several lists takes its value from the earliest one. Aliases are tried last, first by the
    // code as given and then by its mapped alias. An unknown symbol gets a tick of .01.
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
    return def == null ? .01 : def.tickSize;
  }

  public static String getSymbolName(String symbol) {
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
    String und = getUnderlyingName(instrument);
    String symbol = deriveRoot(und, instrument.getSymbol(), instrument.getType(), instrument.getSourceType());
    return symbol;
  }

  private static String deriveRoot(String und, String symbol, Enums.InstrumentType type, Enums.ServiceType sourceType) {
    String baseSymbol = futuresRoot(Util.isEmpty(und) ? symbol : und);
    // IB futures are cut to a root by length alone, not by the futuresRoot result: five characters
    // keep three (for example "MESZ4" gives "MES"), under three are kept whole, and any other
    // length keeps two.
    if (sourceType != null && sourceType.isIB() && (type == Enums.InstrumentType.FUTURE || type == Enums.InstrumentType.CONT_FUTURE)) {
      if (symbol.length() == 5) {
        baseSymbol = symbol.substring(0, 3);
      } else if (symbol.length() < 3) {
        baseSymbol = symbol;
      } else {
        baseSymbol = symbol.substring(0, 2);
      }
    } else if (!Util.isEmpty(baseSymbol) && (baseSymbol.startsWith("@") || baseSymbol.startsWith("/") || baseSymbol.startsWith("$") || baseSymbol.startsWith("*") || baseSymbol.startsWith("!") || baseSymbol.startsWith("#")) && baseSymbol.length() > 2) {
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
    if (Util.isEmpty(instr)) {
      return null;
    }

    // One leading non-alphanumeric character, such as "@" or "/", is dropped; only the first
    // character is checked.
    if (!Character.isLetterOrDigit(instr.charAt(0))) {
      instr = instr.substring(1);
    }

    // Inputs of eight or more characters may carry the root, month and year as space-separated
    // tokens; exactly three tokens are returned as they stand, in order.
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
      l = 0;
      for (int i = instr.length() - 1; i >= 0; i--) {
        if (Character.isDigit(instr.charAt(i)))
          l++;
      }
      // Only reached for inputs longer than seven characters with no usable space split; a symbol
      // such as "ESZ2024" has exactly four digits, so the last four give month "20" and year "24",
      // the two-digit month and year form.
      if (l == 4) { // exactly four digits: the last four characters are taken as month then year
        int ll = instr.length();
        return new String[] { instr.substring(0, ll - 4), instr.substring(ll - 4, ll - 2), instr.substring(ll - 2) };
      }
    }

    // Default split: the last non-digit character is the month code and the digits after it are
    // the year, so "ZBX7" gives [ZB, X, 7] and "ZBX17" gives [ZB, X, 17]. A string of digits only
    // has no split point and returns null.
    int sp = -1;
    for (int i = instr.length() - 1; i >= 0; i--) {
      if (!Character.isDigit(instr.charAt(i))) {
        sp = i;
        break;
      }
    }
    if (sp < 0) {
      return null;
    }
    return new String[] { instr.substring(0, sp), instr.substring(sp, sp + 1), instr.substring(sp + 1) };
  }

  // Uses the last letter of the underlying as the month code, else derives it from the expiry date
  private static String getMonthCode(String und, String symbol, Date expDate) {
    if (Util.isEmpty(und)) {
      return monthCode(symbol, expDate);
    }
    // Scans from the end but stops before index 0, so the first character is never taken as the
    // month code; an underlying with no letter after its first character falls back to the expiry
    // date.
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
    // Prefix and separator characters are stripped so the code matches the keys of the per-service
    // tables; ":" becomes "-" rather than being removed.
    String code = Util.replace(Util.replace(instrument.getUnderlying(), "/", ""), "\\", "");
    code = Util.replace(code, "*", "");
    code = Util.replace(code, "@", "");
    code = Util.replace(code, "#", "");
    code = Util.replace(code, ":", "-");

    Enums.ServiceType sourceType = instrument.getSourceType();
    // Derived services are resolved to their base service so that they share the base service's
    // table.
    if (sourceType != null && sourceType.getBaseService() != null) {
      sourceType = sourceType.getBaseService();
    }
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
    // Falls back to the cleaned code when there is no entry or the entry has no alias, so a
    // non-null underlying always yields a non-null result.
    return sc == null || Util.isEmpty(sc.alias) ? code : sc.alias;
  }

  public static String getMarketSymbol(MWInstrument instrument) {
    // The option check runs first, so options never reach the cash, CFD or index mapping.
    if (instrument.isOption()) {
      return null;
    }
    if (instrument.isCash() || instrument.getType() == Enums.InstrumentType.CRYPTO_CURRENCY) {
      return normalizeFxSymbol(instrument.getSymbol());
    }
    if (instrument.isCFD()) {
      // Only USD CFDs are mapped. A USD CFD that is not one of the three listed indices falls
      // through to the later type checks rather than returning here.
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
      // "SMART" is not a listing exchange, so the primary exchange is used in its place; if that
      // is empty the stock gets no market symbol.
      if (Util.compare(exchange, "SMART")) {
        exchange = instrument.getPrimaryExchange();
      }
      if (Util.isEmpty(exchange)) {
        return null;
      }
      exchange = exchange.toUpperCase();
      if (Util.in(exchange, "NASD", "NAS", "NGSM")) {
        exchange = "NASDAQ";
      }
      if (Util.in(exchange, "NYSE_AMEX", "NYSEARCA", "ARCX")) {
        exchange = "NYSE";
      }
      if (!Util.in(exchange, "NYSE", "NASDAQ")) {
        return null;
      }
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
      if (!Util.in(exchange, "CME", "CBOT", "COMEX", "NYBOT", "NYMEX", "ICE", "EUREX")) {
        return null;
      }
      String symbol = getBaseSymbol(instrument);
      if (instrument.isCQG()) {
        symbol = normalizeCqgCode(symbol);
      }
      Date expDate = instrument.getExpiryDate();
      StringBuilder marketSymbol = new StringBuilder("@").append(symbol);
      // Micro futures and futures with no expiry keep only the "@" root, with no month or year
      // appended.
      if (!isMicroFutureInstrument(instrument) && expDate != null) {
        // The instrument symbol is passed as the underlying, so its last non-initial letter is
        // taken as the month code before the expiry date is consulted.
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

    // Stocks are only sanitized; no exchange suffix is added here.
    String symbol = instrument.getSymbol();
    symbol = sanitizeSymbol(symbol);
    return symbol;
  }

  public static String getFenlabexSymbol(MWInstrument instrument) {
    if (!instrument.isIndex() && !instrument.isStock() && !instrument.isCash() && !instrument.isFuture()) {
      return null;
    }
    // Instruments that already come from FenlaBex keep their own symbol unchanged.
    if (Util.in(instrument.getSourceType(), Enums.ServiceType.FENLABEX))
      return instrument.getSymbol();
    if (instrument.isIndex()) {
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

    // Futures and cash are translated between services; any other type left at this point is a
    // stock and only sanitized.
    if (instrument.isFuture() || instrument.isCash())
      return sanitizeSymbol(getServiceSymbol(instrument, instrument.getSourceType(), Enums.ServiceType.FENLABEX));
    return sanitizeSymbol(instrument.getSymbol());
  }

  public static List getFutureSymbols(MWInstrument instrument) {
    if (instrument == null) {
      return Collections.emptyList();
    }
    // Micro futures return an empty list, as do null instruments and anything that is not a
    // future.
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
      // IB roots are mapped to their alias before the default table is searched.
      String alias = mapSymbolAlias(sym);
      cc = (ContinuousContract)defaultSymbols.get(alias);
    } else {
      cc = (ContinuousContract)defaultSymbols.get(sym);
    }

    if (cc == null)
      return null;

    // search the contracts of the next ten years for the given month code
    int year = Util.getYear(new Date());
    // The current year and the nine after it are scanned, and the first contract whose code
    // matches the month is returned, even if it has already expired.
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
    return null;
  }

  /**
   * Same lookup chain as getTickSize, except CTS is searched after CQG. An unknown code returns 0,
   * so callers that divide by the point value must check for it.
   */
  public static double getPointValue(String code) {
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
    int year = Util.getYear(new Date());
    // Rithmic contracts are generated from the default symbol list for the current year plus three
    // more.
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

}
