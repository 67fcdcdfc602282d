/*
 * Declares the exchange service's capabilities and its fixed catalogues: twelve crypto-currency
 * pairs, per-pair order parameters, table column sets, history intervals and book depth choices.
 * Each method returns a constant or a newly built collection, except getBookDepths, which returns
 * one list held by the instance. None of them reads connection state or live data, and the
 * instrument arguments are never consulted. Feature queries are answered by fixed true or false
 * flags.
 */
package app.kraken;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class KrakenServiceDefinition extends AbstractService {
  /**
   * Built once per instance. The first entry pairs the label looked up under LBL_NONE with an
   * empty value; the rest use the same text, 2 to 5, as both label and value.
   */
  private List bookDepths = Util.list(pair(get("LBL_NONE"), ""), pair("2", "2"), pair("3", "3"), pair("4", "4"), pair("5", "5"));

  public KrakenServiceDefinition() { super(ServiceType.KRAKEN); }
  
  @Override
  public String getLoginMessageKey() {
    return "MSG_LOGIN_KRAKEN";
  }
  
  @Override
  public boolean supportsHistoricalData() {
    // Historical data, realtime quotes, market depth and instrument search are all enabled.
    return true;
  }
  
  @Override
  public boolean supportsRealtimeQuotes() {
    return true;
  }

  @Override
  public boolean supportsMarketDepth() {
    return true;
  }

  @Override
  public boolean supportsInstrumentSearch() {
    return true;
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    // Crypto currency is the only instrument type offered.
    return new InstrumentType[] { InstrumentType.CRYPTO_CURRENCY };
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.KRAKEN;
  }

  @Override
  public List getExchanges() {
    // There is one exchange entry, named and valued "Kraken", the same string getInstruments
    // attaches to every instrument.
    return Util.list(new NameValuePair("Kraken", "Kraken"));
  }
  
  @Override
  public String[] getSymbols() {
    // These seven symbols are all among the twelve pairs built in getInstruments.
    return new String[] {"XBT/USD", "BCH/USD", "ETH/USD", "LTC/USD", "XRP/USD", "BCH/XBT", "XBT/EUR"};
  }

  @Override
  public List getInstruments() {
    // A new list is built on each call. The fourth argument to instrument varies per pair, from
    // 0.1 for the two XBT fiat pairs down to 0.00001 for LTC/XBT.
    var list = new ArrayList();
    var exchange = "Kraken";
    list.add(instrument("XBT/USD", "Bitcoin/USD", exchange, 0.1));
    list.add(instrument("XBT/EUR", "Bitcoin/EUR", exchange, 0.1));
    list.add(instrument("BCH/USD", "Bitcoin Cash/USD", exchange, 0.01));
    list.add(instrument("BCH/XBT", "Bitcoin Cash/Bitcoin", exchange, 0.0001));
    list.add(instrument("ETH/USD", "Etherium/USD", exchange, 0.01));
    list.add(instrument("ETH/EUR", "Etherium/EUR", exchange, 0.01));
    list.add(instrument("ETH/XBT", "Etherium/XBT", exchange, 0.0001));
    list.add(instrument("LTC/USD", "Litecoin/USD", exchange, 0.01));
    list.add(instrument("LTC/ETH", "Litecoin/Etherium", exchange, 0.01));
    list.add(instrument("LTC/XBT", "Litecoin/Bitcoin", exchange, 0.00001));
    list.add(instrument("XRP/USD", "Ripple/USD", exchange, 0.0001));
    list.add(instrument("XRP/EUR", "Ripple/EUR", exchange, 0.0001));

    return list;
  }

  @Override
  public List getInstrumentGroups() {
    // The single group holds ten of the twelve pairs, leaving out LTC/ETH and XRP/EUR.
    return Util.list(new NamedEntries("Kraken", "XBT/USD", "XBT/EUR", "BCH/USD", "BCH/XBT", "ETH/USD", "ETH/EUR", "ETH/XBT", "LTC/USD", "LTC/XBT", "XRP/USD"));
  }

  @Override
  public List getInstrumentSpecs() {
    var list = new ArrayList();
    // All specs use GTC and false for the last flag. The two floats and the integer vary per pair,
    // for example 0.005, 0.001 and 500 for XBT/USD against 200, 10 and 100 for XRP/USD.
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XBT/USD", TIF.GTC, 0.005f, 0.001f, 500, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XBT/EUR", TIF.GTC, 0.005f, 0.001f, 500, false));

    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BCH/USD", TIF.GTC, 0.25f, 0.01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BCH/XBT", TIF.GTC, 0.05f, 0.01f, 100, false));

    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/USD", TIF.GTC, 0.25f, 0.01f, 10, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/EUR", TIF.GTC, 0.25f, 0.01f, 10, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/XBT", TIF.GTC, 0.005f, 0.001f, 50, false));

    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "LTC/USD", TIF.GTC, 0.25f, 0.01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "LTC/XBT", TIF.GTC, 0.05f, 0.01f, 50, false));

    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/USD", TIF.GTC, 200f, 10f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/EUR", TIF.GTC, 200f, 10f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/XBT", TIF.GTC, 5f, 1f, 100, false));
    return list;
  }
  
  @Override
  public boolean supportsBalances() {
    // Balances and position sync are reported unsupported.
    return false;
  }
  
  @Override
  public boolean supportsPositionsSync() {
    return false;
  }
  
  @Override
  public boolean supportsOrderModify() {
    return false;
  }

  @Override
  public boolean supportsOrderHistory() {
    return false; 
  }

  @Override
  public boolean supportsStreaming() {
    return true;
  }

  @Override
  public boolean supportsStopOrders() {
    return false;
  }

  @Override
  public boolean supportsBracketOrders() {
    return false;
  }

  @Override
  public boolean supportsOcoOrders() {
    return false;
  }

  @Override
  public boolean supportsTrailingStops() {
    return false;
  }

  @Override
  public boolean validateAccounts(List accounts) {
    // Returns false for every list, including an empty one.
    return false;
  }

  @Override
  public boolean supportsAccounts() {
    // Accounts are supported, but only a single one.
    return true;
  }

  @Override
  public boolean supportsMultipleAccounts() {
    return false;
  }

  @Override
  public boolean supportsPlaceOrders() {
    // Placing, cancelling and modifying orders and order status queries are all reported
    // supported.
    return true;
  }

  @Override
  public boolean supportsCancelOrders() {
    return true;
  }

  @Override
  public boolean supportsModifyOrders() {
    return true;
  }

  @Override
  public boolean supportsOrderStatus() {
    return true;
  }

  @Override
  public TableColumnInfo[] getBalanceColumns() {
    return Columns.Balance.KRAKEN;
  }

  @Override
  public TableColumnInfo[] getPositionColumns() {
    return Columns.Position.KRAKEN;
  }

  @Override
  public TableColumnInfo[] getOrderColumns() {
    return Columns.Order.KRAKEN;
  }

  @Override
  public boolean supportsPositionClosing() {
    // Position closing is enabled; closed positions use their own column set below.
    return true;
  }

  @Override
  public TableColumnInfo[] getClosedPositionColumns() {
    return Columns.ClosedPosition.KRAKEN;
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instrument) {
    // The same four order types are returned for any instrument, including null, since the
    // argument is not read.
    return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT };
  }

  @Override
  public boolean supportsOptions() {
    return false;
  }

  @Override
  public TableColumnInfo[] getTickerColumns() {
    // A new array is built on each call: instrument identity columns first, then quote, day-range
    // and change columns.
    return new TableColumnInfo[] {
        Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.TYPE, Columns.Instrument.EXCHANGE,
        Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Ticker.VOLUME, Columns.Ticker.LAST_PRICE,
        Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.BID_PRICE,
        Columns.Ticker.BID_SIZE, Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.HIGH, Columns.Ticker.LOW,
        Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW,
        Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT
    };
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Uses the inherited default instrument columns.
    return defaultInstrumentColumns();
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.KRAKEN;
  }

  @Override
  public boolean supportsExtendedHours(MWInstrument instrument) {
    return false;
  }

  @Override
  public int[] getHistoryIntervals(MWInstrument instrument) {
    // The same four intervals are returned for every instrument.
    return new int[] {1, 5, 30, 1440};
  }

  @Override
  public boolean supportsHistoricalBars(MWInstrument instrument) { return true; }

  /**
   * Returns the shared bookDepths list itself, so any change a caller makes shows for every
   * instrument.
   */
  @Override
  public List getBookDepths(MWInstrument instrument) { return bookDepths; }

}
