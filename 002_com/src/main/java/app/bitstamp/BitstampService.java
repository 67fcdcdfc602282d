/*
 * Describes what the Bitstamp connection offers the platform: capability flags, the crypto pairs
 * and one forex pair it lists, per-symbol order parameters, allowed order types and time-in-force
 * values, and table columns. Most methods return fixed values regardless of their arguments.
 */
package app.bitstamp;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class BitstampService extends AbstractService {

  public BitstampService() {
    super(Enums.ServiceType.BITSTAMP);
  }

  @Override
  public String loginMessageKey() {
    return "MSG_LOGIN_BITSTAMP";
  }

  /**
   * Trading, streaming, positions and orders are all reported as supported, while shorting, stops
   * and OCO are reported as unsupported.
   */
  @Override
  public boolean isTradingEnabled() {
    return true;
  }

  @Override
  public boolean isStreaming() {
    return true;
  }

  @Override
  public boolean supportsPositions() {
    return true;
  }

  @Override
  public boolean supportsOrders() {
    return true;
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] { InstrumentType.CRYPTO_CURRENCY };
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.BITSTAMP;
  }

  @Override
  public List getExchanges() {
    return Util.list(new NameValuePair("Bitstamp", "Bitstamp"));
  }

  @Override
  public String[] getSymbols() {
    // This returns eight pairs, fewer than the fifteen built by getInstruments and named in
    // getSymbolLists.
    String symbols[] = { "BTC/USD", "BCH/USD", "ETH/USD", "LTC/USD", "XRP/USD", "BCH/BTC", "BTC/EUR", "BCH/EUR" };
    return symbols;
  }

  @Override
  public List getInstruments() {
    List list = new ArrayList();
    String exch = "Bitstamp";
    // EUR/USD is the only entry built with createForex, which takes two step values; every crypto
    // pair passes a single tick size, e.g. 0.01 for BTC/USD and 0.00000001 for XRP/BTC.
    list.add(createForex("EUR/USD", "European Euro/US Dollar", exch, 0.00001, 0.0001));
    list.add(createInstrument("BTC/USD", "Bitcoin/US Dollar", exch, 0.01));
    list.add(createInstrument("BTC/EUR", "Bitcoin/European Euro", exch, 0.01));
    list.add(createInstrument("BCH/USD", "Bitcoin Cash/US Dollar", exch, 0.01));
    list.add(createInstrument("BCH/EUR", "Bitcoin Cash/European Euro", exch, 0.01));
    list.add(createInstrument("BCH/BTC", "Bitcoin Cash/Bitcoin", exch, 0.0001));
    list.add(createInstrument("ETH/USD", "Etherium/US Dollar", exch, 0.01));
    list.add(createInstrument("ETH/EUR", "Etherium/European Euro", exch, 0.01));
    list.add(createInstrument("ETH/BTC", "Etherium/Bitcoin", exch, 0.00001));
    list.add(createInstrument("LTC/USD", "Litecoin/US Dollar", exch, 0.01));
    list.add(createInstrument("LTC/EUR", "Litecoin/European Euro", exch, 0.01));
    list.add(createInstrument("LTC/BTC", "Litecoin/Bitcoin", exch, 0.00001));
    list.add(createInstrument("XRP/USD", "Ripple/US Dollar", exch, 0.0001));
    list.add(createInstrument("XRP/EUR", "Ripple/European Euro", exch, 0.0001));
    list.add(createInstrument("XRP/BTC", "Ripple/Bitcoin", exch, 0.00000001));
    return list;
  }

  @Override
  public List getSymbolLists() {
    // One named list holding all fifteen instruments, with EUR/USD placed last.
    return Util.list(new NamedEntries[] {
        new NamedEntries("Bitstamp", "BTC/USD", "BTC/EUR", "BCH/USD", "BCH/EUR", "BCH/BTC", "ETH/USD", "ETH/EUR", "ETH/BTC", "LTC/USD", "LTC/EUR", "LTC/BTC", "XRP/USD", "XRP/EUR", "XRP/BTC","EUR/USD")
    });
  }

  /**
   * One OrderParams per listed instrument, fifteen in total, all GTC with the final flag false;
   * EUR/USD is typed CASH, unlike the crypto type used by getInstruments.
   */
  public List getOrderSpecs() {
    List list = new ArrayList();
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BTC/USD", TIF.GTC, 0.005f, .001f, 5000, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BTC/EUR", TIF.GTC, 0.005f, .001f, 5000, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BCH/USD", TIF.GTC, 0.25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BCH/EUR", TIF.GTC, .25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BCH/BTC", TIF.GTC, .05f, .01f, 1000, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/USD", TIF.GTC, .25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/EUR", TIF.GTC, .25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/BTC", TIF.GTC, .1f, .01f, 1000, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "LTC/USD", TIF.GTC, .25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "LTC/EUR", TIF.GTC, .25f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "LTC/BTC", TIF.GTC, 1f, .01f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/USD", TIF.GTC, 200f, 10f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/EUR", TIF.GTC, 200f, 10f, 100, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "XRP/BTC", TIF.GTC, 50f, 1f, 100, false));
    list.add(new OrderParams(InstrumentType.CASH, "EUR/USD", TIF.GTC, 10f, 1f, 100, false));
    return list;
  }

  @Override
  public boolean isHistoricalDataSupported() {
    return true;
  }

  @Override
  public boolean supportsShorting() {
    return false;
  }

  @Override
  public boolean supportsBrackets() {
    return true;
  }

  @Override
  public boolean supportsOrderModify() {
    return true;
  }

  public boolean isAutoLoginRequired() {
    return false;
  }

  @Override
  public boolean supportsOrderCancel() {
    return true;
  }

  @Override
  public TableColumnInfo[] getBalanceColumns() {
    return Columns.Balance.BITSTAMP;
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instrument) {
    // Only market and limit orders are offered, whatever the instrument.
    return new OrderType[] { OrderType.MKT, OrderType.LMT };
  }

  @Override
  public boolean supportsOco() {
    return false;
  }

  @Override
  public boolean supportsStops() {
    return false;
  }

  @Override
  public TIF[] getTifs(MWInstrument instrument, OrderType type) {
    // The same three values are returned for any instrument and order type.
    return new TIF[] { TIF.DAY, TIF.GTC, TIF.IOC };
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Descriptive instrument columns come first, followed by live ticker columns such as prices,
    // sizes and daily change.
    TableColumnInfo cols[] = { Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.TYPE, Columns.Instrument.EXCHANGE, Columns.Instrument.DESCRIPTION,
        Columns.Instrument.NOTES, Columns.Ticker.VOLUME, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE,
        Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE,
        Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, };
    return cols;
  }

  @Override
  public TableColumnInfo[] getDefaultColumns() {
    return super.getDefaultColumns();
  }

  @Override
  public boolean supportsInstrument(MWInstrument instrument) {
    // Returns true for any instrument, including ones not listed by getInstruments.
    return true;
  }

  @Override
  public int[] getBarIntervals(MWInstrument instrument) {
    // 24 * 60 evaluates to 1440, so the intervals offered are 1, 5, 30 and 1440.
    return new int[] { 1, 5, 30, 24 * 60 };
  }
}
