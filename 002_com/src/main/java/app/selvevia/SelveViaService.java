/*
 * Describes a quote data service to the platform's service framework by overriding capability
 * queries inherited from AbstractService. The constructor hands the base class a service type, a
 * display name, a short code, a help key and a web address, and the class declares no fields of
 * its own. Every method returns either a constant or a freshly built list or array, so callers may
 * modify what they receive without affecting later calls. The service reports realtime quotes,
 * quotes, fundamentals and symbol search as supported, needs no login, and reports no history for
 * any instrument. The quote and history field lists are assembled from helpers inherited from the
 * base class.
 */
package app.selvevia;

import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns.Instrument;
import com.melsanex.platform.databean.Columns.Position;
import com.melsanex.platform.databean.Columns.Ticker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service class for interfacing SelveVia Quotes and Data
 */
public class SelveViaService extends AbstractService {
  /**
   * The meaning of the null and the trailing false argument is defined by the AbstractService
   * constructor; nothing in this class reads them back.
   */
  public SelveViaService() {
    super(ServiceType.QUOTE_MEDIA, "Quote Media", "QM", "HELP_QUOTE_MEDIA", null, "http://www.selvevia.com/", false);
  }

  /**
   * Builds a new 22-element array on every call, so a caller that edits the array does not change
   * what the next caller sees.
   */
  @Override
  public InstrumentType[] getSupportedInstrumentTypes() {
    return new InstrumentType[] { 
        InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.OPTION, InstrumentType.BOND, InstrumentType.FUTURE, 
        InstrumentType.SS_FUTURE, InstrumentType.FUTURE_OPTION, InstrumentType.MUTUAL_FUND, InstrumentType.MM_FUND, InstrumentType.FORWARD, 
        InstrumentType.PRECMTL, InstrumentType.FUTDEPTH, InstrumentType.SPOT, InstrumentType.SPREAD, InstrumentType.STRIP, InstrumentType.SPRDEPTH, 
        InstrumentType.EQTYDEPTH, InstrumentType.ICSSPREAD, InstrumentType.STRATSPREAD, InstrumentType.TREASURIES, InstrumentType.SWAPS
    };
  }

  /**
   * Works together with usesDelayedData() below, which returns false, so the two methods
   * consistently report live rather than delayed quotes.
   */
  @Override
  public boolean supportsRealtimeQuotes() {
    return true;
  }
  
  /**
   * Returns a raw List whose elements are NameValuePair objects, each holding a short exchange
   * code first and a display label second, in insertion order. A new list of 87 entries is built
   * on every call. Labels are not unique (NYMEX and CLEARPORT share one), so entries should be
   * matched on the code.
   */
  @Override
  public List getExchanges() {
    List<NameValuePair> exchanges = new ArrayList<NameValuePair>();
    // Equity and option venue codes come first, followed by futures and commodity codes starting
    // at DTN.
    exchanges.add(new NameValuePair("AMEM", "AMEX Emerging Market"));
    exchanges.add(new NameValuePair("NMS", "Nasdaq National Market"));
    exchanges.add(new NameValuePair("SMCAP", "Small Capital Market"));
    exchanges.add(new NameValuePair("OTC", "Nasdaq other OTC"));
    exchanges.add(new NameValuePair("OTCBB", "Nasdaq OTC Bulletin Boad"));
    exchanges.add(new NameValuePair("NASDAQ", "Nasdaq"));
    exchanges.add(new NameValuePair("NYSE_AMEX", "NYSE American Exchange"));
    exchanges.add(new NameValuePair("NYSE", "New York Stock Exchange"));
    exchanges.add(new NameValuePair("CHX", "Chicago Stock Exchange"));
    exchanges.add(new NameValuePair("PHLX", "Philadelphia Stock Exchange"));
    exchanges.add(new NameValuePair("NSX", "National Stock Exchange"));
    exchanges.add(new NameValuePair("ARCA", "NYSE Archipelago"));
    exchanges.add(new NameValuePair("BX", "Boston Stock Exchange"));
    exchanges.add(new NameValuePair("CBOE", "Chicago Board Options Exchange"));
    exchanges.add(new NameValuePair("OPRA", "OPRA System"));
    exchanges.add(new NameValuePair("NASD_ADF", "Nasdaq Alternate Display facility"));
    exchanges.add(new NameValuePair("ISE", "International Stock Exchange"));
    exchanges.add(new NameValuePair("BOX", "Boston Options Exchange"));
    exchanges.add(new NameValuePair("BATS", "Better Alternative Trading System"));
    exchanges.add(new NameValuePair("PBOT", "Philadelphia Board Of Trade"));
    exchanges.add(new NameValuePair("DTN", "DTN"));
    exchanges.add(new NameValuePair("CBOT", "Chicago Board Of Trade"));
    exchanges.add(new NameValuePair("DJ", "Dow Jones (CBOT)"));
    exchanges.add(new NameValuePair("CFE", "CBOE Futures Exchange"));
    exchanges.add(new NameValuePair("KCBOT", "Kansas City Board Of Trade"));
    exchanges.add(new NameValuePair("CME", "Chicago Mercantile Exchange"));
    exchanges.add(new NameValuePair("MGE", "Minneapolis Grain Exchange"));
    exchanges.add(new NameValuePair("NYMEX", "New York Mercantile Exchange"));
    exchanges.add(new NameValuePair("COMEX", "Commodities Exchange Center"));
    exchanges.add(new NameValuePair("ICEFU", "International Commodities Exchange Futures US"));
    exchanges.add(new NameValuePair("NYLMD", "NYSE LIFFE Metals Derivatives"));
    exchanges.add(new NameValuePair("NYMEX_ECM", "NYMEX Exempt Commercial Market LCH"));
    exchanges.add(new NameValuePair("NYMEX_MTF", "NYMEX Multilateral Trading Facility LCH"));
    exchanges.add(new NameValuePair("CBOTMINI", "Chicago Board Of Trade Mini Sized Contracts"));
    exchanges.add(new NameValuePair("CMEMINI", "Chicago Mercantile Exchange Mini Sized Contracts"));
    exchanges.add(new NameValuePair("USFE", "US Futures Exchange"));
    exchanges.add(new NameValuePair("NYMEXMINI", "New York Mercantile Exchange Mini Sized Contracts"));
    exchanges.add(new NameValuePair("GREENX", "The Green Exchange"));
    exchanges.add(new NameValuePair("CLEARPORT", "New York Mercantile Exchange"));
    // Canadian codes run from TSE through ICEFC, followed by overseas, forex and index-source
    // codes up to TENFORE.
    exchanges.add(new NameValuePair("TSE", "Toronto Stock Exchange"));
    exchanges.add(new NameValuePair("MSE", "Montreal Stock Exchange"));
    exchanges.add(new NameValuePair("CVE", "Canadian Venture Exchange"));
    exchanges.add(new NameValuePair("WSE", "Winnipeg Stock Exchange"));
    exchanges.add(new NameValuePair("ICEFC", "International Commodities Exchange Futures Canada"));
    exchanges.add(new NameValuePair("MX", "Montreal Exchange"));
    exchanges.add(new NameValuePair("MDEX", "Bursa Malaysia Derivatives"));
    exchanges.add(new NameValuePair("ICEFI", "International Commodities Exchange Futures Derivatives"));
    exchanges.add(new NameValuePair("LME", "London Metals Exchange"));
    exchanges.add(new NameValuePair("ICEFE", "International Commodities Exchange Futures Europe"));
    exchanges.add(new NameValuePair("DME", "Dubai Mercantile Exchange"));
    exchanges.add(new NameValuePair("BMF", "Brazilian Mercantile & Future Exchange"));
    exchanges.add(new NameValuePair("SGX", "Singapore International Monetary Exchange"));
    exchanges.add(new NameValuePair("EUREX", "European Exchange"));
    exchanges.add(new NameValuePair("NYLED", "NYSE LIFFE Equity and Index Derivatives"));
    exchanges.add(new NameValuePair("NYLID", "NYSE LIFFE Interest Rate Derivatives"));
    exchanges.add(new NameValuePair("NYLCD", "NYSE LIFFE Commodities"));
    exchanges.add(new NameValuePair("TULLETT", "Tullett Liberty (Forex)"));
    exchanges.add(new NameValuePair("BARCLAYS", "Barclays Bank (Forex)"));
    exchanges.add(new NameValuePair("FXCM", "Forex Capital Markets"));
    exchanges.add(new NameValuePair("WTB", "Warenterminborse Hannover"));
    exchanges.add(new NameValuePair("EUREXNDX", "EUREX Indexes"));
    exchanges.add(new NameValuePair("EURNXTNDX", "EURONEXT Indexes"));
    exchanges.add(new NameValuePair("TENFORE", "Tenfore Systems"));
    // Codes with the PK_ prefix are tiers of one over-the-counter listing; PK_NYSE through PK_ARCA
    // mirror the listed codes NYSE, NASDAQ, NYSE_AMEX and ARCA above.
    exchanges.add(new NameValuePair("PK_SHEETS", "Pink Sheets - No Tier"));
    exchanges.add(new NameValuePair("PK_QXPREM", "Pink Sheets - QTCQX - PremierQX Tier"));
    exchanges.add(new NameValuePair("PK_QXPRIME", "Pink Sheets - QTCQX - PrimeQX Tier"));
    exchanges.add(new NameValuePair("PK_IQXPREM", "Pink Sheets - QTCQX - International PremierQX Tier"));
    exchanges.add(new NameValuePair("PK_IQXPRIME", "Pink Sheets - QTCQX - International PrimeQX Tier"));
    exchanges.add(new NameValuePair("PK_BBDUAL", "Pink Sheets - QTCBB Pink Sheets dually Quoted Tier"));
    exchanges.add(new NameValuePair("PK_BBONLY", "Pink Sheets - QTCBB Only Tier"));
    exchanges.add(new NameValuePair("PK_CURRENT", "Pink Sheets - Current Tier"));
    exchanges.add(new NameValuePair("PK_LIMITED", "Pink Sheets - Limited Tier"));
    exchanges.add(new NameValuePair("PK_NOINFO", "Pink Sheets - No Information Tier"));
    exchanges.add(new NameValuePair("PK_GREY", "Pink Sheets - Grey Market Tier"));
    exchanges.add(new NameValuePair("PK_YL_SHEETS", "Yellow Sheets"));
    exchanges.add(new NameValuePair("PK_PR_SHEETS", "Partner Sheets"));
    exchanges.add(new NameValuePair("PK_GL_SHEETS", "Global Sheets"));
    exchanges.add(new NameValuePair("PK_NYSE", "Pink Sheets - NYSE Listed"));
    exchanges.add(new NameValuePair("PK_NASDAQ", "Pink Sheets - NASDAQ Listed"));
    exchanges.add(new NameValuePair("PK_NYSE_AMEX", "Pink Sheets - NYSE_AMEX Listed"));
    exchanges.add(new NameValuePair("PK_ARCA", "Pink Sheets - ARCA Listed"));
    // GLOBEX_RT is a group authorization entry rather than a single market, and the _GBX codes
    // after it are variants of the CME, CBOT, NYMEX, COMEX and DME codes listed earlier.
    exchanges.add(new NameValuePair("GLOBEX_RT", "CME GLOBEX Group Authorization"));
    exchanges.add(new NameValuePair("CME_GBX", "Chicago Mercantile Exchange (GLOBEX)"));
    exchanges.add(new NameValuePair("CBOT_GBX", "Chicago Board Of Trade (GLOBEX)"));
    exchanges.add(new NameValuePair("NYMEX_GBX", "New York Mercantile Exchange (GLOBEX)"));
    exchanges.add(new NameValuePair("COMEX_GBX", "Commodities Exchange Center (GLOBEX)"));
    exchanges.add(new NameValuePair("DME_GBX", "Dubai Mercantile Exchange (GLOBEX)"));
    return exchanges;
  }
  
  /**
   * Returns a raw List built fresh on each call from two helpers inherited from the base class, so
   * editing the result does not touch the base class's lists.
   */
  public List getQuoteFields() {
    List list = new ArrayList();
    // The NYSE listings followed by the NASDAQ listings.
    list.addAll(getNyseInstruments());
    list.addAll(getNasdaqInstruments());
    return list;
  }
  
  /**
   * Copies the base class's default lists into a new list, so the caller can modify the result
   * freely.
   */
  public List getHistoryFields() {
    List list = new ArrayList();
    // The default symbol lists of the base class, although supportsHistory() always returns false.
    list.addAll(getDefaultSymbolLists());
    return list;
  }

  /**
   * Returns true unconditionally, so symbol lookups are offered for this service.
   */
  @Override
  public boolean supportsSymbolSearch() {
    return true;
  }
  
  /**
   * Returns false, so the service can be used without credentials being collected first.
   */
  @Override
  public boolean requiresLogin() {
    return false;
  }
  
  @Override
  public boolean supportsQuotes() {
    return true;
  }
  
  public boolean isEnabled() {
    return true;
  }
  
  /**
   * Returns true, so the fundamentals columns listed in getInstrumentColumns() are offered
   * alongside quotes.
   */
  @Override
  public boolean supportsFundamentals() {
    return true;
  }
  
  /**
   * Returns a new array mixing three column groups: instrument descriptors, ticker quote and
   * fundamental fields, and position fields. Ticker.UNREALIZED_PNL and Position.UNREALIZED_PNL are
   * separate constants from different groups, so both appear.
   */
  public TableColumnInfo[] getInstrumentColumns() {
    return new TableColumnInfo[] { Instrument.UNDERLYING, Instrument.SYMBOL, Instrument.TITLE, Instrument.TYPE, Instrument.EXCHANGE, Instrument.DESCRIPTION, Instrument.NOTES, 
        Instrument.OPTION_TYPE, Instrument.SECTOR, Instrument.INDUSTRY_GROUP, Instrument.STRIKE_PRICE, Instrument.EXPIRY_DATE,
        Ticker.ASK_PRICE, Ticker.ASK_SIZE, Ticker.BID_PRICE, Ticker.BID_SIZE, Ticker.BID_ASK_SIZE, Ticker.VOLUME, Ticker.LAST_PRICE, Ticker.LAST_SIZE, Ticker.MIDPOINT,
        Ticker.LAST_TIMESTAMP, Ticker.HIGH, Ticker.LOW, Ticker.OPEN, Ticker.CLOSE, Ticker.CHANGE, Ticker.CHANGE_PER, Ticker.INV_CHANGE, Ticker.INV_CHANGE_PER,
        Ticker.PERCENT_OFF_HIGH, Ticker.PERCENT_OFF_LOW, Ticker.PERCENT_OFF_OPEN, Ticker.DAY_RANGE, Ticker.DAY_RANGE_PERCENT,
        Ticker.AVG_VOLUME, Ticker.PE, Ticker.LOW_52_WEEK, Ticker.HIGH_52_WEEK, Ticker.LOW_52_WEEK_DATE, Ticker.HIGH_52_WEEK_DATE,
        Ticker.DIVIDEND_AMOUNT, Ticker.DIVIDEND_YIELD, Ticker.DIVIDEND_RATE, Ticker.DIVIDEND_PAY_DATE, Ticker.DIVIDEND_EX_DATE,
        Ticker.OPEN_INTEREST, Ticker.BETA, Ticker.IMPLIED_VOL, Ticker.HISTORICAL_VOL, Ticker.TIME_VALUE, Ticker.DAYS_TO_EXPIRE,
        Ticker.SHORT_INTEREST, Ticker.EPS, Ticker.COMMON_SHARES_OUTSTANDING, Ticker.MARKET_CAP,
        Ticker.POSITION, Ticker.UNREALIZED_PNL, Ticker.PIPS, Ticker.AVG_PRICE,
        Position.TICKET, Position.QUANTITY, Position.UNREALIZED_PNL, Position.ACCOUNT
        
    };
  }

  /**
   * Ignores inst and returns the same pair for every instrument: a lower bound of 1 and an upper
   * bound of 24 * 60 = 1440.
   */
  public int[] getBarIntervalRange(MWInstrument inst) {
    return new int[] { 1, 24 * 60 };
  }
  
  /**
   * Ignores inst, so history is reported as unsupported for every instrument type, including those
   * in getSupportedInstrumentTypes().
   */
  @Override
  public boolean supportsHistory(MWInstrument inst) {
    return false;
  }
  
  public boolean usesDelayedData() {
    // Quotes are treated as live, consistent with supportsRealtimeQuotes() returning true.
    return false;
  }
}
