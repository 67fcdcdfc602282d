package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.MWInstrument;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility functions for working with service specific symbols.
 */
public class SymbolUtil
{
  private static Map defaultSymbols = new LinkedHashMap();

  private static Map barchartSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map tradeStationSymbols = new LinkedHashMap();
  private static Map fenlabexSymbols = new LinkedHashMap();
  private static Map instrumentCache = Collections.synchronizedMap(new HashMap());

  private static List records = Collections.synchronizedList(new ArrayList());
  private static Map secondaryCache = Collections.synchronizedMap(new HashMap());

  public static String exchangeFor(String exchange, String symbol, InstrumentType instrumentType,
    ServiceType source, ServiceType target)
  {
    // Target rules are checked before source rules, so a fixed IB, SOLNOFEN, FOREX or FXCM exchange
    // wins over any mapping further down.
    if (target == ServiceType.IB)
    {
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

    // An IB SMART route carries no real exchange, so the symbol is handed back in its place.
    if (source == ServiceType.IB && Util.compare(exchange, "SMART"))
      return symbol;

    // Rithmic and CQG expect CME where the incoming exchange reads GLOBEX; the match ignores case.
    if (target != null && (target.isRithmic() || target.isCQG()) && Util.compareIgnoreCase(exchange, "GLOBEX"))
      return "CME";

    if (target == ServiceType.BRIVATO)
      return normalizeExchange(exchange);

    return exchange;
  }

  public static String extractCurrency(String symbol)
  {
    String s = normalizeFxSymbol(symbol);
    // Assumes the normalized symbol has at least three characters; a shorter one makes substring
    // throw.
    String result = s.substring(3);
    if (s.indexOf('/') > 0) result = s.substring(s.indexOf('/') + 1);
    result = result.toUpperCase();

    // Special case for USDT, USDB, USDC
    if (Util.in(result, "USDT", "USDB", "USDC")) return result;

    // Only the first three characters of a longer quote currency are kept; for example a pair
    // written "EUR/USDX" yields "USD".
    if (result.length() > 3)
    {
      // The fallback reads from the caller's symbol, not the normalized one, so separators or
      // prefixes kept in the raw input shift which three characters are taken.
      int idx = symbol.indexOf('/') + 1;
      if (idx <= 0) idx = 3;
      result = symbol.substring(idx, idx + 3);
    }
    return result;
  }

  /** Return the root for the futures symbol. If not futures then the orig symbol is returned */
  public static String futuresRoot(String s)
  {
    // Symbols of three characters or fewer are taken to be roots already and are returned
    // unchanged.
    if (Util.isEmpty(s) || s.length() <= 3) return s;
    // Service prefixes are stripped one at a time in this order, so only one leading instance of
    // each is removed.
    String symbol = Util.stripLeading(s, "@");
    symbol = Util.stripLeading(symbol, "/");
    symbol = Util.stripLeading(symbol, "~");
    symbol = Util.stripLeading(symbol, "*");
    symbol = Util.stripLeading(symbol, "#");
    symbol = Util.stripLeading(symbol, "$");
    symbol = Util.stripLeading(symbol, "^");
    // The branches run from most to least specific; moving the length checks ahead of the suffix
    // checks changes which root is picked.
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
    // Lookup by full key first, then by the parsed symbol, so one instrument is not registered
    // twice under different spellings.
    MWInstrument result = MWInstrument.byKey(symbol);
    if (result != null) return result;
    // Parsing uses the default service as the target, so the stored symbol follows that service's
    // symbology.
    Instruments.InstrumentInfo c = parseContract(symbol, ServiceManager.getDefaultService());
    if (c == null) return null;

    result = MWInstrument.bySymbol(c.getSymbol());
    if (result != null) return result;

    result = MWInstrument.createAndRegister(c.toMWInstrument());
    return result;
  }

  /**
   * Returns an instrument object representing a contract. Symbol should be in the format:
   * 
   * SYMBOL.[EXCHANGE].SERVICE
   */
  public static Instruments.InstrumentInfo parseContract(String symbol, ServiceType destService)
  {
    // Only dotted strings of the form SYMBOL.[EXCHANGE].SERVICE are treated as contracts.
    if (symbol.indexOf('.') < 0) return null; // Not a contract

    List l = Util.tokenize(symbol, '.');
    String sym = (String)l.get(0);
    // With two tokens there is no exchange, and the last token is always read as the service.
    String exchg = l.size() > 2 ? (String)l.get(1) : "";
    exchg = exchg.toUpperCase();
    ServiceType srcService = ServiceType.read((String)l.getLast());
    if (srcService == null) return null;

    InstrumentType type = null;
    // The exchange prefix decides the type first; the symbol shape is only consulted when the
    // exchange is not recognised.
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

    // Anything still unknown falls back to stock when some service supports stocks, otherwise the
    // type stays null.
    if (type == null && ServiceManager.supportsInstrumentType(InstrumentType.STOCK)) type = InstrumentType.STOCK;

    String root = "";
    if (type == InstrumentType.FUTURE) root = futuresRoot(sym);
    // The root is passed where convertSymbol expects an exchange, and the exchange is passed as
    // both exchange and symbol to exchangeFor.
    Instruments.InstrumentInfo ii = new Instruments.InstrumentInfo(type, convertSymbol(root, sym, type, null, srcService, destService), "", "USD",
      exchangeFor(exchg, exchg, type, srcService, destService), getMinTick(sym, type));

    if (type == InstrumentType.FUTURE)
    {
      ii.setUnderlying(root);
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
    // Without both services there is nothing to map between, so the symbol is returned as given.
    if (srcService == null || destService == null) return symbol;

    if (type == InstrumentType.CASH)
    {
      String origSymbol = symbol;
      symbol = normalizeFxSymbol(symbol);
      // Only six letter pairs are reformatted; anything else keeps the caller's original spelling,
      // separators included.
      if (symbol.length() != 6) return origSymbol;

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
        // The USD base is dropped here, for example "USDJPY" becomes "JPY=" while "EURUSD" becomes
        // "EURUSD=".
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
      String root = deriveRoot(exchange, symbol, type, srcService);

      int year;
      // Month and year codes are built only for futures with a date; without one the symbol passes
      // on to the per-service tables below.
      if (date != null && type == InstrumentType.FUTURE)
      {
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
              symbol = (String)a.get(2) + m + formatYearSuffix(year, true);
              return symbol;
            }
          }
        }

        if (destService == ServiceType.BRIVATO) symbol = "/" + root + m + formatYearSuffix(year, true);
        else if (destService == ServiceType.TRADE_STATION) symbol = root + m + formatYearSuffix(year, true);
        else
        {
          if (destService.isIB() && Util.in(srcService, ServiceType.BARCHART, ServiceType.FENLABEX, ServiceType.BRIVATO))
          {
            // The record column holding the source service's root; the CQG check runs last and
            // overrides the earlier ones.
            int i = 0;
            if (srcService == ServiceType.BARCHART) i = 1;
            if (srcService == ServiceType.FENLABEX) i = 2;
            if (srcService == ServiceType.BRIVATO) i = 5;
            if (srcService.isCQG()) i = 6;

            for (Iterator it = records.iterator(); it.hasNext();)
            {
              List a = (List)it.next();
              // A match replaces the root with the record's first entry, and later matching
              // records override earlier ones.
              if (a.size() > i && Util.in((String)a.get(i), root, "@" + root, "/" + root)) root = (String)a.get(0);
            }
          }
          if (destService.isIB())
          {
            ContractEntry ce = generateIbContract(root, m, year);
            if (ce != null)
            {
              MWInstrument instr = MWInstrument.get(ce.getName(), ce.getExchange(), ServiceType.IB);
              // When no IB instrument exists for the generated contract, one is created and
              // registered, so a later lookup with the same name and exchange reuses it instead of
              // creating another.
              if (instr == null)
              {
                Util.log.info("SymbolUtil.convertSymbol() creating IB contract: " + ce.getName());
                instr = ce.toInstrument(ServiceType.IB);
                MWInstrument.createAndRegister(instr);
              }
              return instr.getSymbol();
            }
          }
          // Rithmic and IB take a short year suffix, CQG and the feeds above a long one.
          if (destService.isRithmic() || destService.isIB())
            symbol = root + m + formatYearSuffix(year, false);
          else if (destService.isCQG()) symbol = toCqgRoot(root) + m + formatYearSuffix(year, true);
        }
      }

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
          // Unlisted roots are wrapped as "@ROOT#", with each marker added only when it is absent.
          symbol = root; // catch all
          if (symbol.indexOf('@') < 0) symbol = "@" + symbol;
          if (symbol.indexOf('#') < 0) symbol = symbol + "#";
        }
      }
      else if (destService == ServiceType.BARCHART && type == InstrumentType.FUTURE)
      {
        // Barchart contract codes need a month and year, so without a date the symbol is returned
        // unchanged.
        if (date == null) return symbol;
        Map m = (Map)secondaryCache.get(root);
        // A cached Barchart root overrides the built-in table.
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
        year = parseYear(symbol, date);
        // Barchart uses a two digit year, for example 2024 gives 24 and the code becomes root,
        // month letter, "24"; a year such as 2005 gives 5, a single digit.
        year = year % 100; // two digit year
        symbol = root + getMonthCode(symbol, root, date) + year;
      }
      else if (srcService.isIB() && destService == ServiceType.FENLABEX && type == InstrumentType.INDEX)
      {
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
        // IB writes share classes with a space, which becomes a dot here.
        symbol = Util.replace(symbol, " ", ".");
      }
      return symbol;
    }
  }

  private static String monthCode(String symbol, Date date)
  {
    return date == null ? "" : getMonthCode(symbol, Util.getMonth(Util.ESTCal, date));
  }
}
