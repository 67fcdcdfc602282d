/*
 * Describes one market-data service to the platform through fixed answers: capability flags, an
 * exchange catalog, default symbols and instruments, and table column sets. The constructor hands
 * the service identity to AbstractService, and everything after that is overrides that return
 * literals or lists built from inherited factory helpers. getDefaultInstruments and
 * getSymbolCategories both branch on FeatureAccess.isEdgeProx(). When it is true, futures are
 * pulled from SymbolUtil.getFenlabexFutures(); when false, only fixed symbol lists are used. The
 * class holds no fields of its own, and most getters build a fresh list or array on each call.
 */
package fenlabex;

import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Several overrides return raw List, as the base signatures do; this suppression keeps those raw
 * types from raising warnings across the class.
 */
@SuppressWarnings("rawtypes")
public class FenlaBexService extends AbstractService {

  /**
   * Passes the service type, two display names, two string keys, a signup address and a boolean to
   * AbstractService in one call; the class adds no fields, so this is the only per-instance setup.
   */
  public FenlaBexService() {
    super(ServiceType.FENLABEX, "FenlaBex", "FenlaBex", "HELP_IQ_FEED", "DISCLAIMER_IQ_FEED", "https://www.fenlabex.net/melsanex/index.cfm?displayaction=start&promo=1996499", false);
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] {
        InstrumentType.STOCK, InstrumentType.FUTURE, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.PRECMTL,
        InstrumentType.MKTSTATS, InstrumentType.BOND, InstrumentType.SS_FUTURE, InstrumentType.MUTUAL_FUND, InstrumentType.MM_FUND, InstrumentType.TREASURIES,
        InstrumentType.FORWARD, InstrumentType.FUTDEPTH, InstrumentType.SPOT, InstrumentType.SPREAD,
        InstrumentType.STRIP, InstrumentType.SPRDEPTH, InstrumentType.EQTYDEPTH, InstrumentType.ICSSPREAD, InstrumentType.STRATSPREAD, InstrumentType.SWAPS,
        InstrumentType.OPTION, InstrumentType.FUTURE_OPTION, InstrumentType.INDEX_OPTION
    };
  }

  @Override
  public boolean supportsInstrument(MWInstrument inst) {
    return true;
  }

  /**
   * A null instrument counts as supported; otherwise only futures pass, so a stock instrument
   * returns false.
   */
  public boolean supportsFuturesInstrument(MWInstrument inst) {
    return (inst == null || inst.isFuture());
  }

  @Override
  public boolean supportsHistoricalData() {
    return true;
  }

  @Override
  public boolean requiresLogin() {
    return false;
  }

  @Override
  public boolean supportsQuotes() {
    return true;
  }

  @Override
  public boolean isTradable(MWInstrument inst) {
    if (inst == null) return true;
    return !inst.isCash();
  }

  /**
   * Pairs with requiresExchangeSelection below: exchanges are offered, but the user is not made to
   * pick one.
   */
  public boolean supportsExchanges() {
    return true;
  }

  @Override
  public List getExchanges() {
    List list = new ArrayList();
    // US equity, OTC and options venues come first.
    list.add(new NameValuePair("AMEM", "AMEX Emerging Market"));
    list.add(new NameValuePair("NMS", "Nasdaq National Market"));
    list.add(new NameValuePair("SMCAP", "Small Capital Market"));
    list.add(new NameValuePair("OTC", "Nasdaq other OTC"));
    list.add(new NameValuePair("OTCBB", "Nasdaq OTC Bulletin Boad"));
    list.add(new NameValuePair("NASDAQ", "Nasdaq"));
    list.add(new NameValuePair("NYSE_AMEX", "NYSE American Exchange"));
    list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
    list.add(new NameValuePair("CHX", "Chicago Stock Exchange"));
    list.add(new NameValuePair("PHLX", "Philadelphia Stock Exchange"));
    list.add(new NameValuePair("NSX", "National Stock Exchange"));
    list.add(new NameValuePair("ARCA", "NYSE Archipelago"));
    list.add(new NameValuePair("BX", "Boston Stock Exchange"));
    list.add(new NameValuePair("CBOE", "Chicago Board Options Exchange"));
    list.add(new NameValuePair("OPRA", "OPRA System"));
    list.add(new NameValuePair("NASD_ADF", "Nasdaq Alternate Display facility"));
    list.add(new NameValuePair("ISE", "International Stock Exchange"));
    list.add(new NameValuePair("BOX", "Boston Options Exchange"));
    list.add(new NameValuePair("BATS", "Better Alternative Trading System"));
    list.add(new NameValuePair("PBOT", "Philadelphia Board Of Trade"));
    list.add(new NameValuePair("DTN", "DTN"));
    // Futures venues, including mini-contract and clearing codes.
    list.add(new NameValuePair("CBOT", "Chicago Board Of Trade"));
    list.add(new NameValuePair("DJ", "Dow Jones (CBOT)"));
    list.add(new NameValuePair("CFE", "CBOE Futures Exchange"));
    list.add(new NameValuePair("KCBOT", "Kansas City Board Of Trade"));
    list.add(new NameValuePair("CME", "Chicago Mercantile Exchange"));
    list.add(new NameValuePair("MGE", "Minneapolis Grain Exchange"));
    list.add(new NameValuePair("NYMEX", "New York Mercantile Exchange"));
    list.add(new NameValuePair("COMEX", "Commodities Exchange Center"));
    list.add(new NameValuePair("ICEFU", "International Commodities Exchange Futures US"));
    list.add(new NameValuePair("NYLMD", "NYSE LIFFE Metals Derivatives"));
    list.add(new NameValuePair("NYMEX_ECM", "NYMEX Exempt Commercial Market LCH"));
    list.add(new NameValuePair("NYMEX_MTF", "NYMEX Multilateral Trading Facility LCH"));
    list.add(new NameValuePair("CBOTMINI", "Chicago Board Of Trade Mini Sized Contracts"));
    list.add(new NameValuePair("CMEMINI", "Chicago Mercantile Exchange Mini Sized Contracts"));
    list.add(new NameValuePair("USFE", "US Futures Exchange"));
    list.add(new NameValuePair("NYMEXMINI", "New York Mercantile Exchange Mini Sized Contracts"));
    list.add(new NameValuePair("GREENX", "The Green Exchange"));
    list.add(new NameValuePair("CLEARPORT", "New York Mercantile Exchange"));
    // Canadian venues, followed by other international futures and index venues.
    list.add(new NameValuePair("TSE", "Toronto Stock Exchange"));
    list.add(new NameValuePair("MSE", "Montreal Srock Exchange"));
    list.add(new NameValuePair("CVE", "Canadian Venture Exchange"));
    list.add(new NameValuePair("WSE", "Winnipeg Stock Exchange"));
    list.add(new NameValuePair("ICEFC", "International Commodities Exchange Futures Canada"));
    list.add(new NameValuePair("MX", "Montreal Exchange"));
    list.add(new NameValuePair("MDEX", "Bursa Malaysia Derivatives"));
    list.add(new NameValuePair("ICEFI", "International Commodities Exchange Futures Derivatives"));
    list.add(new NameValuePair("LME", "London Metals Exchange"));
    list.add(new NameValuePair("ICEFE", "International Commodities Exchange Futures Europe"));
    list.add(new NameValuePair("DME", "Dubai Mercantile Exchange"));
    list.add(new NameValuePair("BMF", "Brazilian Mercantile & Future Exchange"));
    list.add(new NameValuePair("SGX", "Singapore International Monetary Exchange"));
    list.add(new NameValuePair("EUREX", "European Exchange"));
    list.add(new NameValuePair("NYLED", "NYSE LIFFE Equity and Index Derivatives"));
    list.add(new NameValuePair("NYLID", "NYSE LIFFE Interest Rate Derivatives"));
    list.add(new NameValuePair("NYLCD", "NYSE LIFFE Commodities"));
    // Forex and data-source codes; the same FXCM and TENFORE codes are passed as the source
    // argument in getDefaultInstruments.
    list.add(new NameValuePair("TULLETT", "Tullett Liberty (Forex)"));
    list.add(new NameValuePair("BARCLAYS", "Barclays Bank (Forex)"));
    list.add(new NameValuePair("FXCM", "Forex Capital Markets"));
    list.add(new NameValuePair("WTB", "Warenterminborse Hannover"));
    list.add(new NameValuePair("EUREXNDX", "EUREX Indexes"));
    list.add(new NameValuePair("EURNXTNDX", "EURONEXT Indexes"));
    list.add(new NameValuePair("TENFORE", "Tenfore Systems"));
    // OTC tier codes, all prefixed PK_, followed by the same exchanges' electronic-session codes
    // suffixed _GBX.
    list.add(new NameValuePair("PK_SHEETS", "Pink Sheets - No Tier"));
    list.add(new NameValuePair("PK_QXPREM", "Pink Sheets - QTCQX - PremierQX Tier"));
    list.add(new NameValuePair("PK_QXPRIME", "Pink Sheets - QTCQX - PrimeQX Tier"));
    list.add(new NameValuePair("PK_IQXPREM", "Pink Sheets - QTCQX - International PremierQX Tier"));
    list.add(new NameValuePair("PK_IQXPRIME", "Pink Sheets - QTCQX - International PrimeQX Tier"));
    list.add(new NameValuePair("PK_BBDUAL", "Pink Sheets - QTCBB Pink Sheets dually Quoted Tier"));
    list.add(new NameValuePair("PK_BBONLY", "Pink Sheets - QTCBB Only Tier"));
    list.add(new NameValuePair("PK_CURRENT", "Pink Sheets - Current Tier"));
    list.add(new NameValuePair("PK_LIMITED", "Pink Sheets - Limited Tier"));
    list.add(new NameValuePair("PK_NOINFO", "Pink Sheets - No Information Tier"));
    list.add(new NameValuePair("PK_GREY", "Pink Sheets - Grey Market Tier"));
    list.add(new NameValuePair("PK_YL_SHEETS", "Yellow Sheets"));
    list.add(new NameValuePair("PK_PR_SHEETS", "Partner Sheets"));
    list.add(new NameValuePair("PK_GL_SHEETS", "Global Sheets"));
    list.add(new NameValuePair("PK_NYSE", "Pink Sheets - NYSE Listed"));
    list.add(new NameValuePair("PK_NASDAQ", "Pink Sheets - NASDAQ Listed"));
    list.add(new NameValuePair("PK_NYSE_AMEX", "Pink Sheets - NYSE_AMEX Listed"));
    list.add(new NameValuePair("PK_ARCA", "Pink Sheets - ARCA Listed"));
    list.add(new NameValuePair("GLOBEX_RT", "CME GLOBEX Group Authorization"));
    list.add(new NameValuePair("CME_GBX", "Chicago Mercantile Exchange (GLOBEX)"));
    list.add(new NameValuePair("CBOT_GBX", "Chicago Board Of Trade (GLOBEX)"));
    list.add(new NameValuePair("NYMEX_GBX", "New York Mercantile Exchange (GLOBEX)"));
    list.add(new NameValuePair("COMEX_GBX", "Commodities Exchange Center (GLOBEX)"));
    list.add(new NameValuePair("DME_GBX", "Dubai Mercantile Exchange (GLOBEX)"));
    return list;
  }

  @Override
  public String[] getDefaultSymbols() {
    return new String[] {"AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"};
  }

  @Override
  public List getDefaultInstruments() {
    List list = new ArrayList();
    // The two numbers are passed straight to createForexInstrument; in every forex call the second
    // is ten times the first. The yen pair gets values 100 times larger than the other pairs (.001
    // and .01 against .00001 and .0001).
    list.add(createForexInstrument("USDCAD.FXCM", "Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createForexInstrument("EURUSD.FXCM", "European Euro", "FXCM", .00001, .0001));
    list.add(createForexInstrument("AUDUSD.FXCM", "Australian Dollar", "FXCM", .00001, .0001));
    list.add(createForexInstrument("GBPUSD.FXCM", "British Pound", "FXCM", .00001, .0001));
    list.add(createForexInstrument("USDCHF.FXCM", "Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForexInstrument("USDCHF.FXCM", "Swiss Franc", "FXCM", .00001, .0001));
    list.add(createForexInstrument("USDJPY.FXCM", "Japanese Yen", "FXCM", .001, .01));

    // Metals use the TENFORE source code and pass .01 for both numeric arguments.
    list.add(createMetalInstrument("XAUUSDO.COMP", "COMP Gold Ounce (USD)", "TENFORE", .01, .01));
    list.add(createMetalInstrument("XAGUSDO.COMP", "COMP Silver Ounce (USD)", "TENFORE", .01, .01));
    list.add(createMetalInstrument("XPTUSDO.COMP", "COMP Platinum Ounce (USD)", "TENFORE", .01, .01));

    // Index entries take symbol, description, currency and exchange code, with no numeric
    // arguments.
    list.add(createIndexInstrument("COMPX.X", "NASDAQ Composite Index", "USD", "NASDAQ"));
    list.add(createIndexInstrument("NDX.X", "NASDAQ 100 Index", "USD", "NASDAQ"));
    list.add(createIndexInstrument("SPX.XO", "S&P 500 Index", "USD", "CBOE"));
    list.add(createIndexInstrument("RUT.X", "Russell 2000 Index", "USD", "RUSSELL-FL"));
    list.add(createIndexInstrument("VIX.XO", "CBOE Market Volatility Index", "USD", "CBOE"));
    list.add(createIndexInstrument("TRAN.X", "Dow Jones Transportation Index", "USD", "DJ"));
    list.add(createIndexInstrument("INDU.X", "Dow Jones Industrial Average", "USD", "DJ"));

    // Each of these is built as a stock instrument with USD currency and the NYSE_ARCA exchange
    // string, whatever its description says about fund type.
    list.add(createStockInstrument("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("GLD", "SPDR Gold Trust ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("SLV", "iShares Silver Trust ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("IWM", "iShares Russell 2000 ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("USO", "United States Oil ETF", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLF", "Financial Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLI", "Industrial Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLK", "Technology Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLU", "Utilities Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("XLV", "Health Care Select Sector SPDR Fund", "USD", "NYSE_ARCA"));
    list.add(createStockInstrument("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "NYSE_ARCA"));

    // Inherited helpers supply the exchange-wide lists, appended after the hand-written entries so
    // those entries keep their positions at the front.
    list.addAll(getNyseInstruments());

    list.addAll(buildNasdaqInstruments("NGSM"));

    // The raw list is cast to List<ContractEntry> without a check, so an element of another type
    // would throw ClassCastException inside this loop rather than at the cast.
    if (FeatureAccess.isEdgeProx()) {
      for (ContractEntry contract : (List<ContractEntry>) SymbolUtil.getFenlabexFutures()) {
        list.add(createFuture(contract));
      }
    }
    // The list keeps insertion order and is not deduplicated.
    return list;
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.FENLABEX_ALL;
  }

  /**
   * Both branches begin with getCommonCategories. The flag then decides between four futures
   * categories and three fixed named lists of the symbols used in getDefaultInstruments.
   */
  public List getSymbolCategories() {
    List list = new ArrayList();
    if (FeatureAccess.isEdgeProx()) {
      list.addAll(getCommonCategories());
      // Fetched once and passed to all four createFuturesCategory calls, each with a different
      // Enums.FuturesCategory value.
      List list1 = SymbolUtil.getFenlabexFutures();
      list.add(createFuturesCategory("Indices", list1, Enums.FuturesCategory.INDEX));
      list.add(createFuturesCategory("Energies", list1, Enums.FuturesCategory.ENERGY));
      list.add(createFuturesCategory("Metals", list1, Enums.FuturesCategory.METAL));
      list.add(createFuturesCategory("Financials", list1, Enums.FuturesCategory.FINANCIAL));
    } else {
      list.addAll(getCommonCategories());
      // These literal symbols must match the symbols given to the instrument factories to refer to
      // the same instruments, for example "COMPX.X" here and in the index entries above.
      list.add(new NamedEntries("Indices", "INDU.X", "TRAN.X", "COMPX.X", "NDX.X", "SPX.XO", "RUT.XO", "VIX.XO"));
      list.add(new NamedEntries("Metals", "XAUUSDO.COMP", "XAGUSDO.COMP", "XPTUSDO.COMP"));
      list.add(new NamedEntries("Forex", "USDCAD.FXCM", "EURUSD.FXCM", "AUDUSD.FXCM", "USDCHF.FXCM", "GBPUSD.FXCM", "USDJPY.FXCM"));
    }
    return list;
  }


  @Override
  public boolean supportsSymbolSearch() {
    return true;
  }

  /**
   * No exchange choice is forced even though supportsExchanges returns true, so the exchange list
   * is optional input.
   */
  public boolean requiresExchangeSelection() {
    return false;
  }

  public boolean supportsTickerData() {
    return true;
  }

  @Override
  public boolean supportsOptions() {
    return true;
  }

  @Override
  public boolean supportsFundamentals() {
    return true;
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    return new TableColumnInfo[] {
        Columns.Instrument.UNDERLYING,
        Columns.Instrument.SYMBOL,
        Columns.Instrument.TITLE,
        Columns.Instrument.TYPE,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES,
        Columns.Instrument.OPTION_TYPE,
        Columns.Instrument.SECTOR,
        Columns.Instrument.INDUSTRY_GROUP,
        Columns.Instrument.STRIKE_PRICE,
        Columns.Instrument.EXPIRY_DATE,

        Columns.Ticker.ASK_PRICE,
        Columns.Ticker.ASK_SIZE,
        Columns.Ticker.BID_PRICE,
        Columns.Ticker.BID_SIZE,
        Columns.Ticker.BID_ASK_SIZE,
        Columns.Ticker.VOLUME,
        Columns.Ticker.LAST_PRICE,
        Columns.Ticker.LAST_SIZE,
        Columns.Ticker.MIDPOINT,
        Columns.Ticker.LAST_TIMESTAMP,
        Columns.Ticker.HIGH,
        Columns.Ticker.LOW,
        Columns.Ticker.OPEN,
        Columns.Ticker.CLOSE,
        Columns.Ticker.YESTERDAY_VOLUME,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN,
        Columns.Ticker.DAY_RANGE,
        Columns.Ticker.DAY_RANGE_PERCENT,
        Columns.Ticker.AVG_VOLUME,
        Columns.Ticker.PE,
        Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.HIGH_52_WEEK,
        Columns.Ticker.LOW_CALENDAR_YEAR,
        Columns.Ticker.HIGH_CALENDAR_YEAR,
        Columns.Ticker.LOW_52_WEEK_DATE,
        Columns.Ticker.HIGH_52_WEEK_DATE,
        Columns.Ticker.LOW_YEAR_DATE,
        Columns.Ticker.HIGH_YEAR_DATE,
        Columns.Ticker.DIVIDEND_AMOUNT,
        Columns.Ticker.DIVIDEND_YIELD,
        Columns.Ticker.DIVIDEND_RATE,
        Columns.Ticker.DIVIDEND_PAY_DATE,
        Columns.Ticker.DIVIDEND_EX_DATE,
        Columns.Ticker.OPEN_INTEREST,
        Columns.Ticker.BETA,
        Columns.Ticker.DELTA,
        Columns.Ticker.VEGA,
        Columns.Ticker.IMPLIED_VOL,
        Columns.Ticker.HISTORICAL_VOL,
        Columns.Ticker.TIME_VALUE,
        Columns.Ticker.DAYS_TO_EXPIRE,

        Columns.Ticker.SHORT_INTEREST,
        Columns.Ticker.EPS,
        Columns.Ticker.NEXT_YEAR_EPS,
        Columns.Ticker.EPS_GROWTH_5_YEAR,
        Columns.Ticker.PERCENT_HELD,
        Columns.Ticker.LEAPS,
        Columns.Ticker.CURRENT_ASSETS,
        Columns.Ticker.CURRENT_LIABILITIES,
        Columns.Ticker.BALANCE_SHEET_DATE,
        Columns.Ticker.LONG_TERM_DEBT,
        Columns.Ticker.COMMON_SHARES_OUTSTANDING,
        Columns.Ticker.YEAR_END_CLOSE,
        Columns.Ticker.MARKET_CAP,

        Columns.Ticker.YIELD_7_DAY,
        Columns.Ticker.AVG_MATURITY_DAYS,
        Columns.Ticker.NET_ASSET_VALUE,
        Columns.Ticker.NET_ASSET_VALUE2,

        Columns.Ticker.PERCENT_OFF_AVG_VOLUME,
        Columns.Ticker.SETTLE,
        Columns.Ticker.SETTLEMENT_DATE,
        Columns.Ticker.POSITION,
        Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.PIPS,
        Columns.Ticker.AVG_PRICE,

        Columns.Position.TICKET,
        Columns.Position.QUANTITY,
        Columns.Position.UNREALIZED_PNL,
        Columns.Position.ACCOUNT
    };
  }

  /**
   * Ignores its argument, so it returns true for any instrument, including null.
   */
  public boolean supportsInstrumentDetails(MWInstrument instrument) {
    return true;
  }

  @Override
  public boolean supportsIntraday() {
    return false;
  }
}
