package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.ItemMeta;

/**
 * Instrument types; each short code must match an entry in fromShortCode() for the round trip to
 * work.
 */
public enum Enums$InstrumentType implements ItemMeta
{
  STOCK("S"), FUTURE("F", true, false, true), INDEX("I"), INDICATOR("IND"), CASH("FX"), CURRENCY_OPTION("CO", false, true, true), OPTION("O", false, true, true),
  FUTURE_OPTION("FO", false, true, true), INDEX_OPTION("IO", false, true, true), COMMODITY("CMDY"), MUTUAL_FUND("MF"),
  BOND("B"), MM_FUND("MMF"), MKTSTATS("MS"), SPREAD("SP"), SPOT("SPT"), FORWARD("FWD"), CALC("CAL"), STRIP("STRP"),
  SS_FUTURE("SSF"), FUTDEPTH("FD"), PRECMTL("P"), SPRDEPTH("SD"), EQTYDEPTH("ED"), ICSSPREAD("IS"), STRATSPREAD("SS"),
  TREASURIES("T"), SWAPS("SW"), CFD("CFD"), WARRANT("W"), CRYPTO_CURRENCY("CC"), CRYPTO_SCFUT("CSCF"), CRYPTO_MCFUT("CMCF"),
  CONT_FUTURE("CT", true, false, true), CUSTOM("CUST"), CUSTOM_CONTINUOUS("CCF"), UNKNOWN("U"), PRODUCT("PROD"), 
  FUTURE_STRATEGY("FS"), EQUITY_STRATEGY("ES"), SYNTHETIC("SYN");

  private Enums$InstrumentType(String shortCode)
  {
    this(shortCode, false, false, false);
  }

  private Enums$InstrumentType(String shortCode, boolean future, boolean option, boolean expiry)
  {
    this.shortCode = shortCode;
    this.option = option;
    this.future = future;
    this.expiry = expiry;
  }

  /**
   * Maps an option type to its underlying type, for example FUTURE_OPTION gives FUTURE. Non-option
   * types return themselves.
   */
  public Enums$InstrumentType getOptionRoot()
  {
    return switch (this) {
      case CURRENCY_OPTION -> CASH;
      case OPTION -> STOCK;
      case FUTURE_OPTION -> FUTURE;
      case INDEX_OPTION -> INDEX;
      default -> this;
    };
  }
  
  /**
   * Returns null for types that have no option form, so callers must check for it.
   */
  public Enums$InstrumentType getOptionType()
  {
    return switch (this) {
      case CASH, CURRENCY_OPTION -> CURRENCY_OPTION;
      case STOCK, OPTION -> OPTION;
      case FUTURE, FUTURE_OPTION -> FUTURE_OPTION;
      case INDEX, INDEX_OPTION -> INDEX_OPTION;
      default -> null;
    };
  }
  
  public boolean isCrypto()
  {
    return this == CRYPTO_CURRENCY || this == CRYPTO_MCFUT || this == CRYPTO_SCFUT;
  }

  public boolean isOption()
  {
    return option;
  }

  public boolean isFuture()
  {
    return future;
  }

  public boolean hasExpiry()
  {
    return expiry;
  }

  @Override
  public String getShortCode()
  {
    return shortCode;
  }

  @Override
  public String toString()
  {
    return label;
  }

  private String label = Enums.localize("IT_" + name());
  private String shortCode;
  private boolean option;
  private boolean future;
  private boolean expiry;

  /**
   * Blank input gives STOCK, and so does any unrecognized text. Example: " 'fut' " becomes FUT,
   * which gives FUTURE, while "crypto coin" becomes CRYPTO_COIN, which gives CRYPTO_CURRENCY.
   */
  public static Enums$InstrumentType read(String s)
  {
    if (CommonUtils.isEmpty(s))
      return STOCK;
    String is = CommonUtils.trim(CommonUtils.replace(CommonUtils.replace(s, "\"", ""), "'", "")).toUpperCase();
    is = CommonUtils.replace(is, " ", "_");
    try
    {
      return switch (is) {
        case "STK", "EQUITY" -> STOCK;
        case "FUT" -> FUTURE;
        case "CASH", "FOREX", "FX" -> CASH;
        case "CMDY" -> COMMODITY;
        case "OPT", "STOCK OPTION", "STOCKOPTION" -> OPTION;
        case "FUTURE OPTION", "FUTUREOPTION" -> FUTURE_OPTION;
        default -> valueOf(is);
      };
    }
    catch (Exception e) // Try short codes
    {
      // valueOf throws on an unknown name, and the catch falls back here to short codes such as
      // "CO". UNKNOWN counts as no match.
      Enums$InstrumentType t = fromShortCode(is);
      if (t != null && t != UNKNOWN)
        return t;
      if (is.startsWith("CRYPTO"))
        return CRYPTO_CURRENCY;
      return STOCK;
    }
  }

  /**
   * The argument must not be null, since switch on a null String throws. "GI" is an extra alias
   * for INDEX, and any unlisted code gives UNKNOWN.
   */
  public static Enums$InstrumentType fromShortCode(String shortCode)
  {
    return switch (shortCode) {
      case "S" -> STOCK;
      case "F" -> FUTURE;
      case "I" -> INDEX;
      case "IND" -> INDICATOR;
      case "FX" -> CASH;
      case "O" -> OPTION;
      case "CO" -> CURRENCY_OPTION;
      case "FO" -> FUTURE_OPTION;
      case "IO" -> INDEX_OPTION;
      case "CMDY" -> COMMODITY;
      case "MF" -> MUTUAL_FUND;
      case "B" -> BOND;
      case "MMF" -> MM_FUND;
      case "MS" -> MKTSTATS;
      case "SP" -> SPREAD;
      case "SPT" -> SPOT;
      case "FWD" -> FORWARD;
      case "CAL" -> CALC;
      case "STRP" -> STRIP;
      case "SSF" -> SS_FUTURE;
      case "FD" -> FUTDEPTH;
      case "P" -> PRECMTL;
      case "SD" -> SPRDEPTH;
      case "ED" -> EQTYDEPTH;
      case "IS" -> ICSSPREAD;
      case "SS" -> STRATSPREAD;
      case "T" -> TREASURIES;
      case "SW" -> SWAPS;
      case "CFD" -> CFD;
      case "W" -> WARRANT;
      case "GI" -> INDEX;
      case "CUST" -> CUSTOM;
      case "CCF" -> CUSTOM_CONTINUOUS;
      case "CC" -> CRYPTO_CURRENCY;
      case "CSCF" -> CRYPTO_SCFUT;
      case "CMCF" -> CRYPTO_MCFUT;
      case "CT" -> CONT_FUTURE;
      case "U" -> UNKNOWN;
      case "PROD" -> PRODUCT;
      case "FS" -> FUTURE_STRATEGY;
      case "ES" -> EQUITY_STRATEGY;
      case "SYN" -> SYNTHETIC;
      default -> UNKNOWN;
    };
  }
}
