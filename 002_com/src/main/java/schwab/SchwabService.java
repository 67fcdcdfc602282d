/*
 * Describes a live, login-required trading service to the platform by passing fixed identity
 * values to AbstractService and answering capability queries with fixed values. Most methods
 * return a constant or build a fresh array or list on each call. The column getters instead return
 * the same array held in a Columns field every time, so changing that array would change it for
 * every caller. Order, position, trade history and option chain columns come from the TDA tables
 * in Columns, while account columns use a table of their own. Time in force is the only answer
 * that depends on its arguments.
 */
package schwab;

import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class SchwabService extends AbstractService {

    /**
     * Passes fixed identity values to AbstractService; that constructor takes the two null
     * arguments and the closing false as they stand.
     */
    public SchwabService() {
      super(Enums.ServiceType.SCHWAB, "Schwab", "SCHWAB", "HELP_SCHWAB", null, null, false);
    }

    @Override
    public String getLoginMessageKey() {
      return "MSG_SCHWAB_LOGIN";
    }

    @Override
    public boolean supportsTrading() {
      return true;
    }

    @Override
    public boolean requiresLogin() {
      return true;
    }

    @Override
    public boolean isSimulated() {
      return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Enums.InstrumentType[] getSupportedInstrumentTypes() {
      return new Enums.InstrumentType[]{Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.OPTION, Enums.InstrumentType.MM_FUND, Enums.InstrumentType.MUTUAL_FUND};
    }

    @Override
    public List getExchanges() {
      List list = new ArrayList();
      list.add(new NameValuePair("NYSE", "New York Stock Exchange"));
      list.add(new NameValuePair("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
      list.add(new NameValuePair("AMEX", "American Stock Exchange"));
      list.add(new NameValuePair("OPRA", "Options Price Reporting Authority"));
      list.add(new NameValuePair("OTCBB", "Over The Counter BB"));
      list.add(new NameValuePair("OTC Other", "Over the Counter Other"));
      list.add(new NameValuePair("CBOT", "Chicago Board of Trade"));
      list.add(new NameValuePair("CBOE", "Chicago Board of Options Exchange"));
      return list;
    }

    @Override
    public String[] getDefaultSymbols() {
      return new String[]{ "AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C" };
    }

  @SuppressWarnings("rawtypes")
  @Override
    public List getDefaultInstruments() {
      List list = new ArrayList();
      list.addAll(getStandardInstruments());
      list.addAll(getSupplementalInstruments());
      // Each create call takes symbol, description, currency and exchange in that order; the
      // indices below use either INDEX or CBOT as their exchange string.
      list.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));
      list.add(createIndex("$COMPX", "NASDAQ Composite Index", "USD", "INDEX"));
      list.add(createIndex("$NDX", "NASDAQ 100 Index", "USD", "INDEX"));
      list.add(createIndex("$SPX", "S&P 500 Index", "USD", "INDEX"));
      list.add(createIndex("$RUI", "Russell 1000 Index", "USD", "INDEX"));
      list.add(createIndex("$VIX", "CBOE Market Volatility Index", "USD", "CBOT"));
      list.add(createIndex("$DJT", "Dow Jones Transportation Index", "USD", "CBOT"));
      list.add(createIndex("$DJI", "Dow Jones Industrials Index", "USD", "CBOT"));
      list.add(createIndex("$DJC", "Dow Jones 65 Composite", "USD", "CBOT"));
      list.add(createIndex("$DJU", "Dow Jones 15 Utilities", "USD", "CBOT"));
      list.add(createIndex("$DJX", "1/100 DJ Industrials", "USD", "CBOT"));
      list.add(createIndex("$ADVN", "NYSE Advancing Issues", "USD", "INDEX"));
      list.add(createIndex("$TICK", "NYSE TICK", "USD", "INDEX"));
      list.add(createIndex("$TRIN", "NYSE TRIN", "USD", "INDEX"));
      list.add(createIndex("$NYA", "NYSE Composite Index", "USD", "CBOT"));
      list.add(createIndex("$NYI.ID", "NYSE International 100", "USD", "CBOT"));
      list.add(createIndex("$NYL.ID", "NYSE World Leaders Index", "USD", "CBOT"));
      list.add(createIndex("$NYK", "NYSE Financial Index", "USD", "CBOT"));
      list.add(createIndex("$NYP.ID", "NYSE Healthcare Index", "USD", "CBOT"));
      list.add(createIndex("$XAU", "PHLX Gold/Silver Sector Index", "USD", "CBOT"));
      list.add(createIndex("$NBI", "NASDAQ Biotechnology", "USD", "CBOT"));
      // From here to the end the entries are NYSE-listed funds created with createStock rather
      // than createIndex.
      list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
      list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
      list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
      list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
      list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
      list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));

      return list;
    }

  @SuppressWarnings("rawtypes")
  @Override
    public List getSymbolGroups() {
      List list = new ArrayList();
      list.addAll(getBaseSymbolLists());
      list.add(new NamedEntries("Indices", new String[]{"$DJI", "$DJT", "$COMPX", "$SPX.X", "$RUI"}));
      return list;
    }

    @Override
    public boolean supportsExtendedHours(MWInstrument instrument) {
      return true;
    }

    public boolean supportsFractionalQuantity(MWInstrument instrument) {
      return true;
    }

    @Override
    public boolean supportsShortSelling(MWInstrument instrument) {
      return true;
    }

    @Override
    public Enums.OrderType[] getSupportedOrderTypes(MWInstrument instrument) {
      // The same five order types are offered whatever the instrument; the argument is not
      // consulted, so option and future instruments get the same list as stocks.
      return new Enums.OrderType[]{Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.TRAIL};
    }

    @Override
    public TableColumnInfo[] getOrderColumns() {
      return Columns.Order.TDA;
    }

    @Override
    public TableColumnInfo[] getPositionColumns() {
      return Columns.Position.TDA;
    }

    @Override
    public boolean supportsOrderModify() {
      return true;
    }

    @Override
    public boolean supportsOrderCancel() {
      return true;
    }

    @SuppressWarnings("rawtypes")
  @Override
    public boolean validateAccounts(List accounts) {
      return true;
    }

    @Override
    public boolean supportsMultipleAccounts() {
      return true;
    }

    public boolean supportsPositionSync() {
      return false;
    }

  @Override
  public boolean supportsMarginInfo() {
    return false;
  }

  @Override
    public TableColumnInfo[] getAccountColumns() {
      return Columns.Account.SCHWAB;
    }

    @Override
    public boolean supportsOptions() {
      return true;
    }

    @Override
    public Enums.TIF[] getTimeInForce(MWInstrument instrument, Enums.OrderType type) {
      // Only a non-null instrument whose type is not STOCK gets the short list of DAY, GTC and
      // GTD; a STOCK instrument or a null one also gets MOC, XAM and XPM. For example, an OPTION
      // instrument yields three entries, while a call with null yields six. The order type
      // argument does not affect the result.
      if (instrument != null && instrument.getType() != Enums.InstrumentType.STOCK) {
        return new Enums.TIF[]{Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.GTD};
      } else {
        return new Enums.TIF[]{Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.GTD, Enums.TIF.MOC, Enums.TIF.XAM, Enums.TIF.XPM};
      }
    }

    @Override

    public TableColumnInfo[] getTradeHistoryColumns() {
      return Columns.TradeHistory.TDA;
    }

    @Override
  public boolean supportsHistoricalData() {
    return true;
  }

  @Override
  public boolean supportsQuotes() {
    return false;
  }

    @Override
    public TableColumnInfo[] getCallColumns() {
      return Columns.CallPut.TDA_CALL_COLS;
    }

    @Override
    public TableColumnInfo[] getPutColumns() {
      return Columns.CallPut.TDA_PUT_COLS;
    }

    @Override
    public TableColumnInfo[] getDefaultCallColumns() {
      return Columns.CallPut.TDA_DEFAULT_CALL_COLS;
    }
    @Override
    public TableColumnInfo[] getDefaultPutColumns() {
      return Columns.CallPut.TDA_DEFAULT_PUT_COLS;
    }

    @Override
  public TableColumnInfo[] getInstrumentColumns() {
      // Builds a fresh array on each call, in this order: instrument descriptors first, then
      // ticker quote and statistics fields, then position quantity and P&L, with the option
      // sensitivities last. Both Ticker and Position supply an UNREALIZED_PNL, so both appear.
      return new TableColumnInfo[]{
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
        Columns.Ticker.PE,
        Columns.Ticker.DIVIDEND_AMOUNT,
        Columns.Ticker.DIVIDEND_YIELD,
        Columns.Ticker.EPS,
        Columns.Ticker.CHANGE,
        Columns.Ticker.CHANGE_PER,
        Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER,
        Columns.Ticker.PERCENT_OFF_HIGH,
        Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN,
        Columns.Ticker.DAY_RANGE,
        Columns.Ticker.DAY_RANGE_PERCENT,
        Columns.Ticker.POSITION,
        Columns.Ticker.AVG_PRICE,
        Columns.Ticker.UNREALIZED_PNL,
        Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.HIGH_52_WEEK,
        Columns.Ticker.OPEN_INTEREST,
        Columns.Ticker.IMPLIED_VOL,
        Columns.Ticker.TIME_VALUE,
        Columns.Ticker.DAYS_TO_EXPIRE,
        Columns.Position.QUANTITY,
        Columns.Position.UNREALIZED_PNL,
        Columns.Position.REALIZED_PNL,
        Columns.Ticker.DELTA,
        Columns.Ticker.GAMMA,
        Columns.Ticker.THETA,
        Columns.Ticker.VEGA,
        Columns.Ticker.RHO
      };
    }

}
