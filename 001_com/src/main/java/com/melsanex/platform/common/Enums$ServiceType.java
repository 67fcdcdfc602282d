package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums$Service;
import com.melsanex.platform.service.AccountService;

/** Defines the supported feed services and provides convenience methods */
public enum Enums$ServiceType {
  GOOGLE("Google/Yahoo"),
  /**
   * Argument order is label, company, short name, website, demo URL, help key, rithmic, cqg, with
   * cts optional at the end. The label is what toString and the UI show. The constant name is what
   * read() parses, so renaming a constant breaks stored values.
   */
  AMP("AMP Global Clearing - Rithmic WS", "AMP Global Clearing", "AMP", "https://www.ampfutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  /**
   * This is a gateway variant. It is listed in isRithmicGateway, but getBaseService does not send
   * it to RITHMIC_GATEWAY.
   */
  AMP_RITHMIC_GATEWAY("AMP Global Clearing - Rithmic", "Edge Clear", "AMP", "https://edgeclear.com/", "", "HELP_RITHMIC", true, false),
  AMP_CQG("AMP Global Clearing - CQG", "AMP Global Clearing", "AMP", "https://www.ampfutures.com/", "https://vip.ampfutures.com/melsanex-cqg", "HELP_CQG_GENERIC", false, true),
  BARCHART("BarChart","BarChart","BC","https://www.barchart.com/register/realtime/form.php?ID=MW",null,null,false,false),
  BRIVATO("brivaTo","brivaTo","DX","https://get.brivato.com/orders/new/melsanex",null,null,false,false),
  ALSATOR("alsaTor","alsaTor","DXT","https://get.brivato.com/orders/new/melsanex",null,null,false,false),
  FENLABEX("FenlaBex"),
  TRADE_STATION("TradeStation"),
  SCHWAB("Schwab"),
  IB("Interactive Brokers", "IB", false, false),
  MEINTRADE("meinTrade.ch"),
  OPTIMUS("Optimus Trading Group - Rithmic","Optimus Trading Group", "OTG", "https://optimusfutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  OPTIMUS_CQG("Optimus Trading Group - CQG","Optimus Trading Group","OTG","https://optimusfutures.com/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  EVVETIA("Evvetia"),
  DEEP_DISCOUNT("Deep Discount Trading", "Deep Discount Trading", "DDT", "https://www.deepdiscounttrading.com", null, "HELP_RITHMIC_GENERIC", true, false),
  STAGE5_OEC("Stage Five Trading Corp", false, false),
  STAGE5_CQG("Stage Five Trading Corp - CQG", "Stage Five Trading Corp", "Stage5CQG", "https://stage5trading.com/", "https://stage5trading.com/web/s5demo/S5CQGDemoForm.html", "HELP_CQG_GENERIC", false, true),
  STAGE5("Stage Five Trading Corp - Rithmic","Stage Five Trading Corp", "Stage5", "https://stage5trading.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TF4L("Trade Futures 4 Less", "Trade Futures 4 Less", "TF4L", "https://tradefutures4less.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TOP_STEP("Topstep", "Topstep", "TST", "https://www.topsteptrader.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  MES_CAPITAL("MES Capital", "MES Capital", "MES", "https://mescapitalgroup.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TRADE_PRO_FUTURES("Trade Pro Futures", "Trade Pro Futures", "TP", "https://tradeprofutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  FOREX("FOREX.com"),
  RITHMIC_GATEWAY("Rithmic","Rithmic","RN","https://www.rithmic.com","", "HELP_RITHMIC", true, false),
  RITHMIC("Rithmic WS","Rithmic","Rithmic","https://www.rithmic.com","","HELP_RITHMIC_WS",true,false),
  /**
   * The only constants that pass the trailing cts flag. Their base service is CTS.
   */
  CTS("CTS","CTS","CTS","https://futures-technologies.plus500.com/","","HELP_CTS",false,false,true),
  BERKLEY_FUTURES("Berkley Futures","Berkley Futures","BF","https://www.bfl.co.uk/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  UNITED_FUTURES("United Futures - CQG","United Futures","UF","https://www.unitedfutures.com/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  UNITED_FUTURES_RITHMIC("United Futures - Rithmic","United Futures","UFR","https://www.unitedfutures.com/",null, "HELP_RITHMIC_GENERIC", true, false),
  ZYTRADE("Zytrade", "Zytrade Futures", "ZT", "https://www.zytrade.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  GFF("GFF Brokers - Rithmic","GFF Brokers","GFFR","https://www.gffbrokers.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  CANNON("Cannon Trading - Rithmic", "Cannon Trading", "CANNON", "https://www.cannontrading.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  CANNON_CQG("Cannon Trading - CQG","Cannon Trading","CANNON","https://www.cannontrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  ITG_CQG("ITG Futures - CQG","ITG Futures","ITG","https://itg-futures.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  ITG_RITHMIC("ITG Futures - Rithmic","ITG Futures","ITG","https://itg-futures.com/","","HELP_RITHMIC_GENERIC", true, false),
  EC_CQG("Edge Clear - CQG","Edge Clear","EC","https://edgeclear.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  EC_RITHMIC("Edge Clear - Rithmic WS","Edge Clear","EC","https://edgeclear.com/","","HELP_RITHMIC_GENERIC", true, false),
  EC_RITHMIC_GATEWAY("Edge Clear - Rithmic","Edge Clear","RN","https://edgeclear.com/","","HELP_RITHMIC", true, false),
  EC_CTS("Edge Clear - CTS","Edge Clear","EC","https://edgeclear.com/","","HELP_CTS",false,false,true),
  IRB_CQG("IronBeam - CQG","IronBeam","IRB","https://www.ironbeam.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  IRB_RITHMIC("IronBeam - Rithmic","IronBeam","IRB","https://www.ironbeam.com/","","HELP_RITHMIC_GENERIC", true, false),
  DORMAN_CQG("Dorman Trading","Dorman Trading","Dorman","https://www.dormantrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  DAW_CQG("DAW Trading","DAW Trading","DAW","https://dawtradingdiv.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  DT("Discount Trading","Discount Trading","DT","https://www.discounttrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  GFF_CQG("GFF Brokers - CQG","GFF Brokers","GFF","https://www.gffbrokers.com/", "https://demo.cqgtrader.com/demorequest/sigma360/", "HELP_CQG_GENERIC", false, true),
  CQG("CQG","CQG","CQG","https://www.cqg.com", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG", false, true),
  FXCM("FXCM"),
  NORLAREX("NORLAREX"),
  SAXO_BANK("Saxo Bank"),
  CRYPTO_COMPARE("CryptoCompare"),
  GLOBAL_DATA_FEEDS("Global Data Feeds"),
  TRUEDATA("TrueData"),
  BINANCE("Binance","Binance","BN","https://www.binance.com",null, "HELP_BINANCE", false, false),
  BINANCE_FUTURES("Binance Futures", "Binance", "BF", "https://www.binance.com/en/futures", null, "HELP_BINANCE_FUTURES", false, false),
  KRAKEN("Kraken", "Kraken", "KN", "https://www.kraken.com", null, "HELP_KRAKEN", false, false),
  KRAKEN_FUTURES("Kraken Futures", "Kraken", "KF", "https://futures.kraken.com", null, "HELP_KRAKEN_FUTURES", false, false),
  COINBASE_ADV("Coinbase", "Coinbase", "CB", "https://www.coinbase.com/", null, "HELP_COINBASE", false, false),
  IG("IG Markets"),
  TASTY_TRADE("LandeNia"),
  ELDERIO("Elderio Xenith"),
  OANDAV20("OANDAV20"),
  BITSTAMP("Bitstamp", "Bitstamp", "BS", "https://www.bitstamp.com", null, "HELP_BITSTAMP", false, false),
  TELMERIO("Telmerio"),
  QUOTE_MEDIA("SelveVia");

  /**
   * Label only. The label is also used as the company name, the short name, the URLs and the help
   * key are left null, and all platform flags are false.
   */
  Enums$ServiceType(String label) {
    this(label, false, false);
  }

  /**
   * The label doubles as the company name. The URLs and the help key become empty strings, not
   * null.
   */
  Enums$ServiceType(String label, String shortName, boolean rithmic, boolean cqg) {
    this(label, label, shortName, "", "", "", rithmic, cqg);
  }

  /**
   * Like the label and short name form, but the short name is also empty.
   */
  Enums$ServiceType(String label, boolean rithmic, boolean cqg) {
    this(label, label,  "", "", "", "", rithmic, cqg);
  }

  /**
   * The cts flag defaults to false. Only CTS and EC_CTS use the nine-argument form to set it.
   */
  Enums$ServiceType(String label, String companyName, String shortName, String websiteUrl, String demoUrl, String help, boolean rithmic, boolean cqg) {
    this(label, companyName, shortName, websiteUrl, demoUrl, help, rithmic, cqg, false);
  }

  /**
   * The demo URL may be null, empty, or a real link. Callers should treat null and empty the same
   * way. At most one of the rithmic, cqg and cts flags is set for any constant, and getBaseService
   * depends on that.
   */
  Enums$ServiceType(String label, String companyName, String shortName, String websiteUrl, String demoUrl, String help, boolean rithmic, boolean cqg, boolean cts) {
    this.label = label;
    this.shortName = shortName;
    this.companyName = companyName;
    this.websiteUrl = websiteUrl;
    this.demoUrl = demoUrl;
    this.help = help;
    this.rithmic = rithmic;
    this.cqg = cqg;
    this.cts = cts;
  }

  /**
   * Maps this type to the SDK service. Several types collapse onto one service: AMP_CQG to AMP,
   * MEINTRADE to IB, and RITHMIC_GATEWAY and EC_RITHMIC_GATEWAY to RITHMIC. Types with no case,
   * such as ALSATOR, SCHWAB, OPTIMUS_CQG, IG or QUOTE_MEDIA, return null, so callers must handle
   * null.
   */
  public Enums$Service getService() {
    Enums$Service service = null;
    switch(this) {
      case GOOGLE: service = Enums$Service.GOOGLE; break;
      case AMP: service = Enums$Service.AMP; break;
      case AMP_CQG: service = Enums$Service.AMP; break;
      case BARCHART: service = Enums$Service.BARCHART; break;
      case BRIVATO: service = Enums$Service.BRIVATO; break;
      case FENLABEX: service = Enums$Service.FENLABEX; break;
      case TRADE_STATION: service = Enums$Service.TRADE_STATION; break;
      case IB: service = Enums$Service.IB; break;
      case MEINTRADE: service = Enums$Service.IB; break;
      case OPTIMUS: service = Enums$Service.OPTIMUS; break;
      case EVVETIA: service = Enums$Service.EVVETIA; break;
      case DEEP_DISCOUNT: service = Enums$Service.DEEP_DISCOUNT; break;
      case STAGE5_OEC: service = Enums$Service.STAGE5; break;
      case STAGE5: service = Enums$Service.STAGE5; break;
      case TF4L: service = Enums$Service.TF4L; break;
      case TOP_STEP: service = Enums$Service.TOP_STEP; break;
      case TRADE_PRO_FUTURES: service = Enums$Service.TRADE_PRO_FUTURES; break;
      case FOREX: service = Enums$Service.FOREX; break;
      case RITHMIC_GATEWAY: service = Enums$Service.RITHMIC; break;
      case RITHMIC: service = Enums$Service.RITHMIC; break;
      case CTS: service = Enums$Service.CTS; break;
      case EC_CQG: case EC_RITHMIC: case EC_CTS: service = Enums$Service.EDGE_CLEAR; break;
      case EC_RITHMIC_GATEWAY: service = Enums$Service.RITHMIC; break;
      case DORMAN_CQG: service = Enums$Service.DORMAN; break;
      case DAW_CQG: service = Enums$Service.DAW; break;
      case DT: service = Enums$Service.DT; break;
      case CQG: service = Enums$Service.CQG; break;
      case FXCM: service = Enums$Service.FXCM; break;
      case SAXO_BANK: service = Enums$Service.SAXO_BANK; break;
      case CRYPTO_COMPARE: service = Enums$Service.CRYPTO_COMPARE; break;
      case GLOBAL_DATA_FEEDS: service = Enums$Service.GLOBAL_DATA_FEEDS; break;
      case TRUEDATA: service = Enums$Service.TRUEDATA; break;
      case BINANCE: service = Enums$Service.BINANCE; break;
      case BINANCE_FUTURES: service = Enums$Service.BINANCE_FUTURES; break;
      case KRAKEN: service = Enums$Service.KRAKEN; break;
      case KRAKEN_FUTURES: service = Enums$Service.KRAKEN_FUTURES; break;
      case ELDERIO: service = Enums$Service.ELDERIO; break;
      case OANDAV20: service = Enums$Service.SOLNOFEN; break;
      case BITSTAMP: service = Enums$Service.BITSTAMP; break;
      case TELMERIO: service = Enums$Service.TELMERIO; break;
    }
    return service;
  }

  public String getCompanyName() { return companyName; }
  public String getWebsiteUrl() { return websiteUrl; }
  public String getDemoUrl() { return demoUrl; }
  public String getShortName() { return shortName; }
  public String getHelp() { return help; }
  public String getLabel() { return label; }
  /**
   * RITHMIC_GATEWAY reports "RITHMIC" rather than its own constant name. EC_RITHMIC_GATEWAY does
   * not get this exception and reports "RITHMIC_GATEWAY" through getBaseService. Every other type
   * reports the name of its base service, so for example all CQG brokers report "CQG".
   */
  public String getName() { return this == RITHMIC_GATEWAY ? "RITHMIC" : getBaseService().name(); }

  /**
   * Returns the label, not the constant name, so toString() output cannot be passed back to
   * read().
   */
  @Override
  public String toString() {
    return label;
  }

  public boolean isWindowsOnly() {
    return CommonUtils.isOneOf(this, ELDERIO, STAGE5_OEC);
  }

  /**
   * Whether several connections of this type may be configured. Any CQG- or Rithmic-flagged broker
   * qualifies, along with the listed types. Everything else is limited to one.
   */
  public boolean supportsMultiple() {
    if(isCQG() || isRithmic() || CommonUtils.isOneOf(this, CQG, IB, CTS, KRAKEN, KRAKEN_FUTURES, COINBASE_ADV, BINANCE, BINANCE_FUTURES, FOREX, FXCM, NORLAREX, SCHWAB, TRADE_STATION, EVVETIA)) return true;
    return false;
  }

  /**
   * Resolves a stored name to a type. Null or empty input gives null. A set of legacy labels and
   * aliases is checked first, and "STOCKWATCH" deliberately gives null. Any other string must be
   * an exact constant name. If it matches no constant, the call logs a warning and returns the
   * account service default instead of throwing.
   */
  public static Enums$ServiceType read(String name) {
    if(CommonUtils.isEmpty(name)) return null;
    // Names that map to a different service type
    if(CommonUtils.isEqual(name, "Interactive Brokers")) return IB;
    else if(CommonUtils.isEqual(name, "FenlaBex")) return FENLABEX;
    else if(CommonUtils.isEqual(name, "BarChart")) return BARCHART;
    else if(CommonUtils.isEqual(name, "FXCM")) return FXCM;
    else if(CommonUtils.isEqual(name, "GAIN_FX")) return FOREX;
    else if(CommonUtils.isEqual(name, "Forex")) return FOREX;
    else if(CommonUtils.isEqual(name, "Forex (Auto EX)")) return FOREX;
    else if(CommonUtils.isEqual(name, "Google/Yahoo")) return GOOGLE;
    else if(CommonUtils.isEqual(name, "SOLNOFEN")) return OANDAV20;
    else if(CommonUtils.isEqual(name, "RWS")) return RITHMIC;
    else if(CommonUtils.isEqual(name, "TRADOVATE")) return CQG;
    else if(CommonUtils.isEqual(name, "DIRECTFX")) return CQG;
    else if(CommonUtils.isEqual(name, "DALRALIO")) return BRIVATO;
    else if(CommonUtils.isEqual(name, "STOCKWATCH")) return null;

    // valueOf is case sensitive and throws IllegalArgumentException for unknown names, so "Rithmic
    // WS" (a label) falls through to the default, while "RITHMIC" (a constant name) resolves.
    try {
      return Enums$ServiceType.valueOf(name);
    }
    catch(Exception ex) {
      CommonUtils.log.warning("ServiceType::read() unable to read service type: " + name);
      return AccountService.getDefaultServiceType();
    }
  }

  /**
   * MEINTRADE is treated as part of the IB family. getService also maps it to IB.
   */
  public boolean isIB() { return this == IB || this == MEINTRADE; }
  public boolean isFXCM() { return this == FXCM || this == NORLAREX; }
  public boolean isRithmic() { return rithmic; }
  /**
   * This uses an explicit list, not the rithmic flag, because the gateway types also have rithmic
   * set to true.
   */
  public boolean isRithmicGateway() { return CommonUtils.isOneOf(this, RITHMIC_GATEWAY, AMP_RITHMIC_GATEWAY, EC_RITHMIC_GATEWAY); }
  public boolean isCQG() { return cqg; }
  public boolean isCTS() { return cts; }

  /**
   * CQG types and the listed feeds write contract years with two digits. Every other type gives
   * false.
   */
  public boolean is2DigitYear() {
    if(isCQG()) return true;
    if(CommonUtils.isOneOf(this, FENLABEX, BARCHART, TRADE_STATION, ELDERIO, BRIVATO, CTS)) return true;
    return false;
  }

  /**
   * Two types are compatible if they are the same type, both Rithmic, both CQG, or both IB family
   * (IB, MEINTRADE). CTS types are not matched by flag here, so CTS and EC_CTS are not compatible
   * with each other. A null argument gives false.
   */
  public boolean isCompatible(Enums$ServiceType other) {
    if(other == null) return false;
    if(other == this) return true;
    if(this.rithmic && other.rithmic) return true;
    if(this.cqg && other.cqg) return true;
    if(this.isIB() && other.isIB()) return true;
    return false;
  }

  /**
   * Collapses broker variants onto the platform type they run on. The check order matters. CTS is
   * tested before CQG, and the two gateway types are tested before the general rithmic flag.
   * Without that, the gateways would map to RITHMIC, because their rithmic flag is true.
   * AMP_RITHMIC_GATEWAY is not listed, so it maps to RITHMIC even though isRithmicGateway() is
   * true for it.
   */
  public Enums$ServiceType getBaseService() {
    if(isCTS()) return CTS;
    if(isCQG()) return CQG;
    if(isFXCM()) return FXCM;
    if(this == RITHMIC_GATEWAY || this == EC_RITHMIC_GATEWAY) return RITHMIC_GATEWAY;
    if(isRithmic()) return RITHMIC;
    if(isIB()) return IB;
    return this;
  }

  /**
   * Unlike the instance method, a null on either side counts as compatible here. This lets an
   * unset service type match anything.
   */
  public static boolean isCompatible(Enums$ServiceType s1, Enums$ServiceType s2) {
    if(s1 == null || s2 == null) return true;
    return s1.isCompatible(s2);
  }

  /**
   * True when a symbol identifies an instrument on its own for this feed. The CQG, FXCM and CTS
   * families always return true. IB and Rithmic types always return false, and this check runs
   * before the explicit list. Any type not named in the list gives false.
   */
  public boolean isSymbolUnique() {
    if(isCQG() || isFXCM() || isCTS()) return true;
    if(isIB() || isRithmic()) return false;
    return CommonUtils.isOneOf(this, OANDAV20, BARCHART, IG, FENLABEX, BITSTAMP, BINANCE, BINANCE_FUTURES, KRAKEN, KRAKEN_FUTURES, COINBASE_ADV, TRADE_STATION, EVVETIA, TELMERIO, FOREX, ELDERIO);
  }

  private String label;
  private String companyName;
  private String shortName;
  private String websiteUrl;
  private String demoUrl;
  private String help;
  /**
   * These defaults are overwritten by every constructor path.
   */
  private boolean rithmic = false;
  private boolean cqg = false;
  private boolean cts = false;
}
