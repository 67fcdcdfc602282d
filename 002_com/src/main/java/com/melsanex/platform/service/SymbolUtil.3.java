package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import java.util.LinkedHashMap;
import java.util.Map;

public class SymbolUtil {
  private static Map<String, String> defaultSymbols = new LinkedHashMap<String, String>();
  private static Map<String, String> fenlabexSymbols = new LinkedHashMap<String, String>();
  private static Map<String, String> aliases = new LinkedHashMap<String, String>();

  /**
   * Maps a zero-based month index to its futures month letter; any index outside 0..11 yields an
   * empty string rather than an error.
   */
  private static String monthCode(String s, int index) {
    if (Util.in(s, new String[] {"CL"})) {
      // Only for root "CL" the index is shifted one month forward; 11 becomes 12, which wraps to
      // 1, not 0, so input 11 yields "G" and "F" is never returned for CL.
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
      // Upper-cased first so the exchange suffix is appended to the canonical form, e.g. "aapl"
      // becomes "AAPL.O".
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
        return "BRKa";
      } else if (Util.in(code.toUpperCase(), new String[] {"BRK.B", "BRK B", "BRKB"})) {
        return "BRKb";
      }
    }

    // serviceType must be non-null here; a null value throws before any conversion happens.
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

    return code;
  }

  /**
   * A null instrument type and any type other than FUTURE, CASH or CRYPTO_CURRENCY get a flat 0.01
   * tick.
   */
  public static double getMinTick(String symbol, Enums.InstrumentType type) {
    if (type == null) return .01;
    return switch (type) {
      // Futures ticks are looked up by root, so the contract month and year are stripped before
      // the lookup.
      case FUTURE -> SymbolUtil.getTickSize(SymbolUtil.futuresRoot(symbol));
      case CASH -> SymbolUtil.getForexMinTick(symbol);
      case CRYPTO_CURRENCY -> SymbolUtil.getCryptoMinTick(symbol);
      default -> .01;
    };
  }

  /**
   * Order of the list checks matters only where a symbol could appear in more than one list; the
   * first match wins and the final fallback is 0.00001.
   */
  public static double getForexMinTick(String symbol) {
    String origSymbol = symbol;
    // Removes "=R" before the lone "=", so "EURUSD=R" loses both characters instead of leaving a
    // stray "R".
    String sym =
        Util.replace(
            Util.replace(
                Util.replace(
                    Util.replace(Util.replace(Util.trim(symbol), "=R", ""), "^", ""), "+", ""),
                "/",
                ""),
            "=",
            "");
    // Leading "DR" is stripped before the length checks, so "DREURUSD" resolves like "EURUSD".
    if (sym.startsWith("DR")) sym = sym.substring(2);
    if (sym.indexOf(' ') > 0) sym = sym.substring(0, sym.indexOf(' '));
    if (sym.indexOf('@') > 0) sym = sym.substring(0, sym.indexOf('@'));
    // A dot is treated as a suffix only when the symbol is at least 8 characters, so "EUR.USD" (7)
    // keeps its dot here and loses it on the next line, while "EURUSD.FX" is cut back to "EURUSD".
    if (sym.indexOf('.') > 0 && sym.length() >= 8) sym = sym.substring(0, sym.lastIndexOf('.'));
    sym = Util.replace(sym, ".", "");
    // A bare three-letter code is read as quoted against USD, so "JPY" becomes "USDJPY" and gets
    // 0.001.
    if (sym.length() == 3) sym = "USD" + sym;
    // Anything not six letters after cleanup is logged and falls back to the default five-decimal
    // tick rather than failing.
    if (sym.length() != 6) {
      Util.log.warning(
          "SymbolUtil::getFOREXMinTick() invalid symbol: " + origSymbol + " sym<" + sym + ">");
      return 0.00001;
    }
    // Interned so the repeated Util.in lookups below compare against the literal table strings.
    sym = sym.intern();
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
   * Separators ".", "/", "^", "@" and "#" are all dropped before matching, so "EUR/USD" and
   * "EUR.USD" are both recognized.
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
   * Uses the same separator stripping as isForexPair and its list mirrors the pairs handled by
   * getCryptoMinTick.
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

  public static double getForexPipValue(String symbol) {
    // A pip is ten minimum ticks, e.g. EURUSD at 0.00001 gives 0.0001 and USDJPY at 0.001 gives
    // 0.01.
    return getForexMinTick(symbol) * 10;
  }

  public static double getCryptoMinTick(String symbol) {
    // Only "/" and "^" are stripped here, so "BTC.USD" or "BTC@USD" match no case and fall to the
    // default.
    symbol = Util.replace(Util.replace(Util.trim(symbol), "/", ""), "^", "");
    // Empty or blank input returns 0.01, while a nonempty unknown pair returns 0 from the default
    // branch below.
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
        // Zero signals an unknown pair; callers that divide by or round to the tick must handle
        // it.
        return 0;
    }
  }

  public static String getSymbolDescription(String symbol) {
    // Cleans the symbol the same way as getCryptoMinTick, so both resolve the same keys; unknown
    // or empty input returns null.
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
}
