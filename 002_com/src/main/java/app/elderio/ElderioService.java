/*
 * Describes a quote-only market data service to the host framework, which queries these overrides
 * instead of reading any state, since the class has no fields. Capability flags turn on quotes,
 * accounts and option chains and turn off positions, orders, trading, history, live data, realtime
 * bars, derived symbols and symbol search. getSymbolDefinitions builds a fixed catalog of forex
 * pairs, metals, indices, futures and ETFs through factory helpers inherited from AbstractService,
 * then appends the base class's shared and extra definitions. getExchanges supplies the exchange
 * codes those definitions refer to, and getSymbolLists groups defined symbols by exact string.
 * Each list or array getter here builds a new collection on every call, except the call/put column
 * getters.
 */
package app.elderio;

import static com.melsanex.platform.common.Enums.InstrumentType.*;

import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.CallPut;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so concurrent calls only share whatever AbstractService holds.
 */
public class ElderioService extends AbstractService {

  /**
   * Passes fixed literals positionally to AbstractService; apart from ServiceType.ELDERIO their
   * meaning is set by the base constructor, so reordering them changes what the base class
   * receives.
   */
  public ElderioService() {
    super(ServiceType.ELDERIO, "Elderio Xenith", "Elderio", "HELP_ELDERIO", null, "", true);
  }

  @Override
  public boolean isTickerless() {
    return false;
  }

  @Override
  public boolean supportsQuotes() { return true; }

  @Override
  public boolean supportsPositions() { return false; }

  @Override
  public boolean supportsOrders() { return false; }

  @Override
  public boolean supportsTrading() { return false; }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] {
        STOCK, INDEX, CASH, CURRENCY_OPTION, OPTION, FUTURE, FUTURE_OPTION, MKTSTATS, SPREAD
    };
  }

  @Override
  public List getExchanges() {
    // Raw List, so callers must cast each element to NameValuePair.
    List list = new ArrayList();
    list.add(new NameValuePair("NONE", "No Exchange"));
    list.add(new NameValuePair("NAS", "NASDAQ NAS"));
    list.add(new NameValuePair("NSQ", "NASDAQ NSQ"));
    list.add(new NameValuePair("NSM", "NASDAQ NSM"));
    list.add(new NameValuePair("GSN", "NASDAQ GLOBAL SELECT NYSE"));
    list.add(new NameValuePair("NYS", "NEW YORK SE"));
    list.add(new NameValuePair("IMM", "CME:IMM"));
    list.add(new NameValuePair("IOM", "CME IOM"));
    list.add(new NameValuePair("NYM", "NYMEX"));
    list.add(new NameValuePair("NYL", "NYSE LIFFE"));
    list.add(new NameValuePair("CBT", "CBOT"));
    list.add(new NameValuePair("IUS", "ICE US"));
    list.add(new NameValuePair("CMX", "COMEX"));
    list.add(new NameValuePair("PCQ", "NYSE ARCA"));
    list.add(new NameValuePair("NY$", "NY CLOSE MONEY RATES"));
    return list;
  }

  @Override
  public List getSymbolDefinitions() {
    List list = new ArrayList();

    // In each createForex and createCash row, the second number is exactly ten times the first.
    // For example, CAD= passes 0.00001 and 0.0001, and HUF= passes 0.001 and 0.01. Keep that ratio
    // when adding a row.
    list.add(createForex("CAD=", "US Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
    list.add(createForex("EUR=", "US Dollar/European Euro", "NONE", 0.00001, 0.0001));
    list.add(createForex("AUD=", "US Dollar/Australian Dollar", "NONE", 0.00001, 0.0001));
    list.add(createForex("GBP=", "US Dollar/British Pound", "NONE", 0.00001, 0.0001));
    list.add(createForex("CHF=", "US Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
    // Every pair quoted in yen in this method goes through createScaledForex with a trailing
    // 100.0. It also uses increments of .001 and .01, coarser than the .00001 and .0001 of most
    // other pairs.
    list.add(createScaledForex("JPY=", "US Dollar/Japanese Yen", "NONE", 0.001, 0.01, 100.0));
    // Increments are set per row rather than by currency. HKD=, SGD=, TRY=, ZAR= and CZK= use
    // 0.000001 and 0.00001, while EURTRY= and GBPTRY= use .00001 and .0001. Check each row when
    // changing a currency's precision.
    list.add(createForex("HKD=", "US Dollar/Hong Kong Dollar", "NONE", 0.000001, 0.00001));
    list.add(createForex("MXN=", "US Dollar/Mexican Peso", "NONE", 0.00001, 0.0001));
    list.add(createForex("NOK=", "US Dollar/Norwegian Krone", "NONE", 0.00001, 0.0001));
    list.add(createForex("DKK=", "US Dollar/Denmark Kroner", "NONE", 0.00001, 0.0001));
    list.add(createForex("SEK=", "US Dollar/Sweden Kronor", "NONE", 0.00001, 0.0001));
    list.add(createForex("SGD=", "US Dollar/Singapore Dollars", "NONE", 0.000001, 0.00001));
    list.add(createForex("TRY=", "US Dollar/Turkish Liras", "NONE", 0.000001, 0.00001));
    list.add(createForex("ZAR=", "US Dollar/South African Rand", "NONE", 0.000001, 0.00001));
    list.add(createForex("CZK=", "US Dollar/Czech Republic, Koruny", "NONE", 0.000001, 0.00001));
    list.add(createForex("NZD=", "US Dollar/New Zealand Dollar", "NONE", 0.00001, 0.0001));
    list.add(createForex("RUB=", "US Dollar/Russian Ruble", "NONE", 0.00001, 0.0001));
    list.add(createForex("PLN=", "US Dollar/Polish Zloty", "NONE", 0.00001, 0.0001));
    // The forint pairs use .001 and .01, like the yen pairs, but through createForex, so they
    // carry no 100.0 factor.
    list.add(createForex("HUF=", "US Dollar/Hungarian Forint", "NONE", 0.001, 0.01));

    // Suffixes such as "=R" are part of the symbol string. getSymbolLists must use the identical
    // text, for example "EURCHF=R", or its entry will not match this definition.
    list.add(createForex("EURCHF=R", "European Euro/Swiss Franc", "NONE", .00001, .0001));
    list.add(createForex("EURAUD=", "European Euro/Australian Dollar", "NONE", .00001, .0001));
    list.add(createForex("EURCAD=", "European Euro/Canadian Dollar", "NONE", .00001, .0001));
    list.add(createForex("EURGBP=", "European Euro/British Pound", "NONE", .00001, .0001));
    list.add(createScaledForex("EURJPY=", "European Euro/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("EURNZD=R", "European Euro/New Zealand Dollar", "NONE", .00001, .0001));
    list.add(createForex("EURSEK=", "European Euro/Sweden Kronor", "NONE", .00001, .0001));
    list.add(createForex("EURTRY=", "European Euro/Turkish Liras", "NONE", .00001, .0001));
    list.add(createForex("EURNOK=", "European Euro/Norwegian Krone", "NONE", .00001, .0001));
    list.add(createForex("EURCZK=", "European Euro/Czech Republic, Koruny", "NONE", 0.000001, 0.00001));
    list.add(createForex("EURDKK=", "European Euro/Denmark Kroner", "NONE", .00001, .0001));
    list.add(createForex("EURHKD=", "European Euro/Hong Kong Dollar", "NONE", .000001, .00001));
    list.add(createForex("EURSGD=", "European Euro/Singapore Dollars", "NONE", .000001, .00001));
    list.add(createForex("EURZAR=", "European Euro/South African Rand", "NONE", .000001, .00001));
    list.add(createForex("EURMXN=", "European Euro/Mexican Peso", "NONE", .00001, .0001));
    list.add(createForex("EURPLN=R", "European Euro/Polish Zloty", "NONE", .00001, .0001));
    list.add(createForex("EURRUB=", "European Euro/Russian Ruble", "NONE", .00001, .0001));
    list.add(createForex("EURHUF=", "European Euro/Hungarian Forint", "NONE", .001, .01));

    // Crosses are grouped by base currency. Each group repeats the same increment pattern, with
    // only the yen row scaled.
    list.add(createForex("GBPEUR=R", "British Pound/European Euro", "NONE", .00001, .0001));
    list.add(createForex("GBPCHF=", "British Pound/Swiss Franc", "NONE", .00001, .0001));
    list.add(createForex("GBPAUD=", "British Pound/Australian Dollar", "NONE", .00001, .0001));
    list.add(createForex("GBPCAD=R", "British Pound/Canadian Dollar", "NONE", .00001, .0001));
    list.add(createScaledForex("GBPJPY=R", "British Pound/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("GBPNZD=R", "British Pound/New Zealand Dollar", "NONE", .00001, .0001));
    list.add(createForex("GBPNOK=", "British Pound/Norwegian Krone", "NONE", .00001, .0001));
    list.add(createForex("GBPDKK=", "British Pound/Denmark Kroner", "NONE", .00001, .0001));
    list.add(createForex("GBPCZK=", "British Pound/Czech Republic, Koruny", "NONE", 0.000001, 0.00001));
    list.add(createForex("GBPTRY=", "British Pound/Turkish Liras", "NONE", .00001, .0001));
    list.add(createForex("GBPSEK=", "British Pound/Sweden Kronor", "NONE", .00001, .0001));
    list.add(createForex("GBPHKD=R", "British Pound/Hong Kong Dollar", "NONE", .000001, .00001));
    list.add(createForex("GBPSGD=R", "British Pound/Singapore Dollars", "NONE", .000001, .00001));
    list.add(createForex("GBPZAR=R", "British Pound/South African Rand", "NONE", .000001, .00001));
    list.add(createForex("GBPPLN=", "British Pound/Polish Zloty", "NONE", .00001, .0001));
    list.add(createForex("GBPRUB=", "British Pound/Russian Ruble", "NONE", .00001, .0001));
    list.add(createForex("GBPHUF=", "British Pound/Hungarian Forint", "NONE", .001, .01));

    list.add(createForex("CADEUR=R", "Canadian Dollar/Euro Dollar", "NONE", .00001, .0001));
    list.add(createForex("CADGBP=R", "Canadian Dollar/British Pound", "NONE", .00001, .0001));
    list.add(createForex("CADAUD=R", "Canadian Dollar/Aussie Dollar", "NONE", .00001, .0001));
    list.add(createForex("CADNZD=R", "Canadian Dollar/New Zealand Dollar", "NONE", .00001, .0001));
    list.add(createForex("CADCHF=R", "Canadian Dollar/Swiss Franc", "NONE", .00001, .0001));
    list.add(createScaledForex("CADJPY=", "Canadian Dollar/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("CADHKD=R", "Canadian Dollar/Hong Kong Dollar", "NONE", .000001, .00001));
    list.add(createForex("CADSGD=R", "Canadian Dollar/Singapore Dollars", "NONE", .000001, .00001));
    // CADUSD=R uses the finer .000001 and .00001 increments, unlike the other CAD crosses apart
    // from HKD and SGD.
    list.add(createForex("CADUSD=R", "Canadian Dollar/US Dollar", "NONE", .000001, .00001));

    list.add(createForex("AUDEUR=R", "Australian Dollar/Euro Dollar", "NONE", .00001, .0001));
    list.add(createForex("AUDGBP=R", "Australian Dollar/British Pound", "NONE", .00001, .0001));
    list.add(createForex("AUDCHF=R", "Australian Dollar/Swiss Franc", "NONE", .00001, .0001));
    list.add(createForex("AUDCAD=R", "Australian Dollar/Canadian Dollar", "NONE", .00001, .0001));
    list.add(createForex("AUDNZD=", "Australian Dollar/New Zealand Dollar", "NONE", .00001, .0001));
    list.add(createScaledForex("AUDJPY=", "Australian Dollar/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("AUDHKD=R", "Australian Dollar/Hong Kong Dollar", "NONE", .000001, .00001));
    list.add(createForex("AUDSGD=R", "Australian Dollar/Singapore Dollars", "NONE", .000001, .00001));

    list.add(createScaledForex("HKDJPY=R", "Hong Kong Dollar/Japanese Yen", "NONE", .001, .01, 100.0));

    list.add(createScaledForex("SGDJPY=R", "Singapore Dollars/Japanese Yen", "NONE", .001, .01, 100.0));

    list.add(createScaledForex("NZDJPY=R", "New Zealand Dollar/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("NZDCHF=R", "New Zealand Dollar/Swiss Franc", "NONE", .00001, .0001));
    list.add(createForex("NZDCAD=R", "New Zealand Dollar/Canadian Dollar", "NONE", .00001, .0001));
    list.add(createForex("NZDEUR=R", "New Zealand Dollar/European Euro", "NONE", .00001, .0001));
    list.add(createForex("NZDGBP=R", "New Zealand Dollar/British Pound", "NONE", .00001, .0001));
    list.add(createForex("NZDSEK=R", "New Zealand Dollar/Sweden Kronor", "NONE", .00001, .0001));
    // NZDHKD=R uses .00001 and .0001, although the other HKD crosses here use .000001 and .00001.
    list.add(createForex("NZDHKD=R", "New Zealand Dollar/Hong Kong Dollar", "NONE", .00001, .0001));

    list.add(createForex("CHFCAD=R", "Swiss Franc/Canadian Dollar", "NONE", .00001, .0001));
    list.add(createForex("CHFEUR=R", "Swiss Franc/European Euro", "NONE", .00001, .0001));
    list.add(createForex("CHFGBP=R", "Swiss Franc/British Pound", "NONE", .00001, .0001));
    list.add(createForex("CHFAUD=R", "Swiss Franc/Australian Dollar", "NONE", .00001, .0001));
    list.add(createForex("CHFNZD=R", "Swiss Franc/New Zealand Dollar", "NONE", .00001, .0001));
    list.add(createScaledForex("CHFJPY=R", "Swiss Franc/Japanese Yen", "NONE", .001, .01, 100.0));
    list.add(createForex("CHFSEK=R", "Swiss Franc/Sweden Kronor", "NONE", .00001, .0001));
    list.add(createForex("CHFNOK=R", "Swiss Franc/Norwegian Krone", "NONE", .00001, .0001));

    // Metals are defined as cash instruments against the dollar with the same ten-to-one increment
    // pattern. XAU= is ten times coarser than the other three (.01 and .1 against .001 and .01).
    list.add(createCash("XAG=", "Silver Ounce/US Dollar", "NONE", .001, .01));
    list.add(createCash("XAU=", "Gold Ounce/US Dollar", "NONE", .01, .1));
    list.add(createCash("XPD=", "Palladium/US Dollar", "NONE", .001, .01));
    list.add(createCash("XPT=", "Platinum/US Dollar", "NONE", .001, .01));

    // Indices pass currency "USD" and exchange "NA" and no price increments. The Indices list in
    // getSymbolLists holds every index defined here except .DXY.
    list.add(createIndex(".DXY", "US Dollar Index", "USD", "NA"));
    list.add(createIndex(".IXIC", "NASDAQ Composite Index", "USD", "NA"));
    list.add(createIndex(".VIX", "Market Volatility", "USD", "NA"));
    list.add(createIndex(".NDX","NASDAQ 100 Index", "USD", "NA"));
    list.add(createIndex(".SPX", "S&P 500 Index", "USD", "NA"));
    list.add(createIndex(".DJI", "Dow Jones Industrial Average", "USD", "NA"));
    list.add(createIndex(".RUT", "Russell 2000", "USD", "NA"));
    list.add(createIndex(".VBY", "Russell 2000 Value Index", "USD", "NA"));
    list.add(createIndex(".RUO", "Russell 2000 Growth Index", "USD", "NA"));
    list.add(createIndex(".DJU", "Dow Jones Utility Average", "USD", "NA"));
    list.add(createIndex(".DJT", "Dow Jones Transportation Index", "USD", "NA"));

    // createInstrument takes a root ("ES") and a separate symbol formed by appending "c1"
    // ("ESc1"), then description, currency, exchange code, type and two increments. The Futures
    // list in getSymbolLists refers to the "c1" form, so that is the string to keep in sync.
    list.add(createInstrument("ES", "ESc1", "E-Mini S&P 500", "USD", "IOM", FUTURE, 0.25, 0.25));
    list.add(createInstrument("NQ", "NQc1", "E-Mini NASDAQ 100", "USD", "IOM", FUTURE, 0.25, 0.25));
    list.add(createInstrument("NG", "NGc1", "Natural Gas Futures", "USD", "NYM", FUTURE, 0.001, 0.001));
    list.add(createInstrument("CL", "CLc1", "Light Crude Oil", "USD", "NYM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("QM", "QMc1", "Light Crude Oil E-MINY", "USD", "NYM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("QG", "QGc1", "Natural Gas E-MINY", "USD", "NYM", FUTURE, 0.001, 0.001));
    list.add(createInstrument("QU", "QUc1", "E-Mini Gasoline", "USD", "NYM", FUTURE, 0.001, 0.001));
    list.add(createInstrument("HO", "HOc1", "Heating Oil", "USD", "NYM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("ZI", "ZIc1", "Silver Futures ECBT", "USD", "NYL", FUTURE, 0.001, 0.001));

    // Grain contracts use 0.125 for both increments; in every futures row the two values are
    // equal.
    list.add(createInstrument("YC", "YCc1", "Mini Corn", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("C", "Cc1", "Corn", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("W", "Wc1", "Wheat Futures ECBT", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("YW", "YWc1", "Wheat Mini Futures", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("O", "Oc1", "Oat Futures ECBT", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("S", "Sc1", "Soybean Futures ECBT", "USD", "CBT", FUTURE, 0.125, 0.125));
    list.add(createInstrument("YK", "YKc1", "Soybean Mini Futures CBTE", "USD", "CBT", FUTURE, 0.01, 0.01));
    list.add(createInstrument("BO", "BOc1", "Soybean Oil Futures", "USD", "CBT", FUTURE, 0.01, 0.01));
    list.add(createInstrument("SM", "SMc1", "Soybean Meal Futures", "USD", "CBT", FUTURE, 0.01, 0.01));

    list.add(createInstrument("CT", "CTc1", "Cottom#2 Futures", "USD", "IUS", FUTURE, 0.01, 0.01));

    list.add(createInstrument("FC", "FCc1", "Feeder Cattle", "USD", "IOM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("LC", "LCc1", "Live Cattle Futures", "USD", "IOM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("LH", "LHc1", "Lean Hogs Futures", "USD", "IOM", FUTURE, 0.01, 0.01));

    list.add(createInstrument("KC", "KCc1", "Coffee Futures", "USD", "IUS", FUTURE, 0.01, 0.01));
    list.add(createInstrument("SB", "SBc1", "Sugar#11 Futures", "USD", "IUS", FUTURE, 0.01, 0.01));
    list.add(createInstrument("LB", "LBc1", "Lumber Futures", "USD", "IOM", FUTURE, 0.01, 0.01));

    list.add(createInstrument("HG", "HGc1", "Copper Futures", "USD", "CMX", FUTURE, 0.01, 0.01));
    list.add(createInstrument("PA", "PAc1", "Palladium Futures", "USD", "NYM", FUTURE, 0.01, 0.01));
    list.add(createInstrument("PL", "PLc1", "Platinum Futures", "USD", "CMX", FUTURE, 0.1, 0.1));
    list.add(createInstrument("GC", "GCc1", "Gold Futures", "USD", "CMX", FUTURE, 0.1, 0.1));
    list.add(createInstrument("SI", "SIc1", "Silver Futures", "USD", "CMX", FUTURE, 0.001, 0.001));

    // International Financial Futures
    list.add(createInstrument("DX", "DXc1", "US Dollar Index", "USD", "IUS", FUTURE, 0.01, 0.01));
    // Currency futures on IMM all use 0.0001 for both increments. The dollar index above uses IUS
    // and 0.01.
    list.add(createInstrument("AD", "ADc1", "AUSTRALIAN DOLLAR", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("BP", "BPc1", "BRITISH POUND", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("CD", "CDc1", "CANADIAN DOLLAR", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("ED", "EDc1", "EURO$", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("JY", "JYc1", "JAPANESE YEN", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("NE", "NEc1", "NEW ZEALAND DOLLAR", "USD", "IMM", FUTURE, 0.0001, 0.0001));
    list.add(createInstrument("SF", "SFc1", "SWISS FRANC", "USD", "IMM", FUTURE, 0.0001, 0.0001));

    // ETF Indices
    list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "PCQ"));
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "PCQ"));
    list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "PCQ"));
    list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "PCQ"));
    list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "PCQ"));
    list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "PCQ"));
    // These inherited groups come after all local rows, so they follow them in the returned list.
    list.addAll(getSharedSymbolDefinitions());
    list.addAll(getExtraSymbolDefinitions());
    return list;
  }

  @Override
  public List getSymbolLists() {
    ArrayList list = new ArrayList();
    list.addAll(getBaseSymbolLists());
    list.add(new NamedEntries("Indices", ".IXIC", ".SPX", ".DJI", ".VIX", ".NDX", ".RUT", ".VBY", ".RUO", ".DJT", ".DJU"));
    // Every entry is the "c1" symbol rather than the root, for example "Sc1" for the soybean row
    // whose root is "S".
    list.add(new NamedEntries("Futures", "ESc1", "NQc1", "CLc1", "SIc1", "GCc1", "NGc1", "HGc1", "CTc1", "Sc1", "FCc1", "Wc1", "Cc1", "PLc1"));
    // Holds ten of the dollar-based pairs defined above; pairs such as SEK=, DKK= and HUF= are
    // defined but not grouped here.
    list.add(new NamedEntries("USD Pairs", "CAD=", "EUR=", "AUD=", "GBP=", "CHF=", "JPY=", "HKD=", "MXN=", "NOK=", "NZD="));
    // Begins with "GBP=", so that symbol sits in both this group and USD Pairs. Likewise "EUR="
    // heads EUR Pairs.
    list.add(new NamedEntries("GBP Pairs", "GBP=", "GBPEUR=R", "GBPCHF=", "GBPAUD=", "GBPCAD=R", "GBPJPY=R","GBPNZD=R", "GBPDKK="));
    list.add(new NamedEntries("EUR Pairs", "EUR=","EURCHF=R",	"EURAUD=", "EURCAD=", "EURGBP=", "EURJPY=", "EURNZD=R", "EURSEK=", "EURNOK=", "EURDKK="));
    return list;
  }

  @Override
  public boolean supportsDerivedSymbols() {
    return false;
  }

  @Override
  public boolean supportsSymbolSearch() {
    return false;
  }

  @Override
  public boolean supportsHistoryRequests() {
    return false;
  }

  @Override
  public boolean supportsLiveData() {
    return false;
  }

  @Override
  public boolean supportsRealtimeBars() {
    return false;
  }

  @Override
  public boolean supportsAccounts() {
    return true;
  }

  @Override
  public TableColumnInfo[] getTableColumns() {
    return new TableColumnInfo[] {
      Columns.Instrument.SYMBOL, Columns.Instrument.TITLE,
      Columns.Instrument.TYPE, Columns.Instrument.EXCHANGE,
      Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.OPTION_TYPE,
      Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP,
      Columns.Instrument.STRIKE_PRICE, Columns.Instrument.EXPIRY_DATE, Columns.Ticker.ASK_PRICE,
      Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE,
      Columns.Ticker.BID_ASK_SIZE, Columns.Ticker.VOLUME, Columns.Ticker.OPEN_INTEREST,
      Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT,
      Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.OPEN,
      Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE,
      Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW,
      Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT,
      Columns.Ticker.AVG_VOLUME, Columns.Ticker.PE, Columns.Ticker.EPS,
      Columns.Ticker.HIGH_CALENDAR_YEAR, Columns.Ticker.LOW_CALENDAR_YEAR, Columns.Ticker.HIGH_LIFE, Columns.Ticker.LOW_LIFE,
      Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.DIVIDEND_EX_DATE,
      Columns.Ticker.DIVIDEND_PAY_DATE, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL,
      Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET,
      Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL,
      Columns.Position.ACCOUNT, Columns.Ticker.IMPLIED_VOL
    };
  }

  @Override
  public boolean supportsOptionChains() {
    return true;
  }

  @Override
  public TableColumnInfo[] getCallColumns() {
    return CallPut.MS_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getPutColumns() {
    return CallPut.MS_PUT_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultCallColumns() {
    return CallPut.MS_DEFAULT_CALL_COLS;
  }

  @Override
  public TableColumnInfo[] getDefaultPutColumns() {
    return CallPut.MS_DEFAULT_PUT_COLS;
  }

  @Override
  public boolean supportsInstrument(MWInstrument instrument) {
    return true;
  }

  @Override
  public String[] getSampleSymbols() {
    return new String[] {"AAPL.O", "MSFT.O", "IBM.N", "AXP.N", "F.N", "GE.N", "HPQ.N", "GOOGL.O", "ORCL.N", "INTC.O", "AMZN.O", "EBAY.O", "C.N"};
  }
}
