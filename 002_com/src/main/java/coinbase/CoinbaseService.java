/*
 * Describes the COINBASE_ADV service type to the platform: which features it supports, which
 * instruments, symbols, watch lists and order presets it starts with, and which table columns,
 * order types, time-in-force values and bar sizes it offers. Apart from getPositionColumns, which
 * defers to the base class, every method returns fixed values and ignores any instrument passed
 * in. It supports trading, balances, fills, trade history, historical data and order cancel. It
 * does not support margin, short selling, positions, order modify, bracket, OCO or trailing
 * orders, options, futures, account history or demo.
 */
package coinbase;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.Instrument;
import com.melsanex.platform.databean.Columns.Ticker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class CoinbaseService extends AbstractService {

  public CoinbaseService() {
    super(ServiceType.COINBASE_ADV);
  }

  @Override
  public boolean supportsApiKey() {
    return true;
  }

  public boolean supportsWebSocket() {
    return true;
  }

  @Override
  public String getLoginMessageKey() {
    return "MSG_LOGIN_COINBASE_JWT";
  }

  @Override
  public boolean supportsTrading() {
    return true;
  }

  @Override
  public boolean supportsHistoricalData() {
    return true;
  }

  @Override
  public boolean supportsDemo() {
    return false;
  }

  @Override
  public InstrumentType[] getInstrumentTypes() {
    return new InstrumentType[] {InstrumentType.CRYPTO_CURRENCY};
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns() {
    return Columns.TimeSale.COINBASE;
  }

  @Override
  public List getExchanges() {
    // A single exchange whose name and value are both COINBASE, the same exchange given to every
    // default instrument.
    return Util.list(new NameValuePair("COINBASE", "COINBASE"));
  }

  @Override
  public String[] getDefaultSymbols() {
    // Set apart from getDefaultInstruments: BAT/USDC appears only here, while ETH/USD and several
    // others appear only in the instrument list.
    return new String[]{"BTC/USD", "BTC/GBP", "BTC/EUR", "BAT/USDC", "ETH/BTC"};
  }

  @Override
  public List getDefaultInstruments() {
    // A raw list of sixteen instruments, all on COINBASE. The last createInstrument argument is
    // set per pair, for example 0.01 for BTC/USD and 0.00000001 for ADA/BTC.
    List list = new ArrayList();
    String exch = "COINBASE";
    list.add(createInstrument("BTC/USD", "Bitcoin / US Dollar", exch, 0.01));
    list.add(createInstrument("BTC/GBP", "Bitcoin / GBP", exch, 0.01));
    list.add(createInstrument("BTC/EUR", "Bitcoin / EUR", exch, 0.01));

    list.add(createInstrument("ETH/USD", "Etherium / US Dollar", exch, 0.01));
    list.add(createInstrument("ETH/BTC", "Etherium / Bitcoin", exch, 0.00001));

    list.add(createInstrument("BTC/USDT", "Bitcoin / Tether", exch, 0.01));
    
    list.add(createInstrument("ADA/USD", "Cardano / US Dollar", exch, 0.0001));
    list.add(createInstrument("ADA/BTC", "Cardano / Bitcoin", exch, 0.00000001));
    
    list.add(createInstrument("DOGE/USD", "Dogecoin / US Dollar", exch, 0.00001));
    list.add(createInstrument("DOGE/BTC", "Dogecoin / Bitcoin", exch, 0.00000001));
    
    list.add(createInstrument("SOL/USD", "Solana / US Dollar", exch, 0.01));
    list.add(createInstrument("SOL/BTC", "Solana / Bitcoin", exch, 0.0000001));
    
    list.add(createInstrument("MATIC/USD", "Polygon / US Dollar", exch, 0.0001));
    list.add(createInstrument("LTC/USD", "Litecoin / US Dollar", exch, 0.01));
    list.add(createInstrument("DOT/USD", "Polkadot / US Dollar", exch, 0.001));
    list.add(createInstrument("LINK/USD", "Chainlink / US Dollar", exch, 0.001));

    return list;
  }

  @Override
  public List getWatchLists() {
    // One watch list named Coinbase with fifteen symbols. These are the sixteen default
    // instruments minus ETH/USD.
    return Util.list(new NamedEntries("Coinbase", "BTC/USD", "BTC/USDT", "BTC/GBP", "BTC/EUR", "ETH/BTC", "ADA/USD", "ADA/BTC", 
        "DOGE/USD", "DOGE/BTC", "SOL/USD", "SOL/BTC", "MATIC/USD", "LTC/USD", "DOT/USD", "LINK/USD"));
  }

  @Override
  public List getDefaultOrderParams() {
    // Presets cover only four pairs, all GTC. The three BTC fiat pairs share identical numbers,
    // while ETH/BTC has its own.
    List list = new ArrayList();
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BTC/USD", TIF.GTC, 0.005f, 0.001f, 500, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BTC/EUR", TIF.GTC, 0.005f, 0.001f, 500, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "BTC/GBP", TIF.GTC, 0.005f, 0.001f, 500, false));
    list.add(new OrderParams(InstrumentType.CRYPTO_CURRENCY, "ETH/BTC", TIF.GTC, 0.01f, 0.0001f, 50, false));
    return list;
  }

  @Override
  public boolean supportsMargin() {
    return false;
  }

  @Override
  public boolean supportsShortSelling() {
    return false;
  }

  @Override
  public boolean supportsBracketOrders() {
    return false;
  }

  @Override
  public boolean supportsOrderModify() {
    return false;
  }

  @Override
  public boolean supportsOrderCancel() {
    return true;
  }

  @Override
  public boolean supportsTrailingStops() {
    return false;
  }

  @Override
  public boolean supportsOcoOrders() {
    return false;
  }

  @Override
  public boolean supportsPositions() {
    // With positions off, getPositionColumns further down only passes through the base-class
    // columns.
    return false;
  }

  @Override
  public boolean supportsBalances() {
    return true;
  }

  @Override
  public boolean supportsTradeHistory() {
    return true;
  }

  public boolean supportsAccountHistory() {
    return false;
  }

  public boolean supportsFills() {
    return true;
  }

  @Override
  public TableColumnInfo[] getBalanceColumns() {
    return Columns.Balance.COINBASE;
  }

  @Override
  public boolean supportsOptions() {
    return false;
  }

  @Override
  public boolean supportsFutures() {
    return false;
  }

  @Override
  public OrderType[] getOrderTypes(MWInstrument instr) {
    // The same three types are returned for every instrument, since the argument is not read.
    return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STPLMT};
  }

  @Override
  public TIF[] getTIFs(MWInstrument instr, OrderType ot) {
    // Neither argument is read, so every instrument and order type gets the same three choices.
    return new TIF[]{TIF.GTC, TIF.IOC, TIF.FOK};
  }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Static instrument fields come first, then the Ticker fields that carry market values.
    return new TableColumnInfo[] {
        Instrument.SYMBOL,
        Instrument.TITLE,
        Instrument.TYPE,
        Instrument.EXCHANGE,
        Instrument.DESCRIPTION,
        Instrument.NOTES,
        Ticker.VOLUME,
          Ticker.LAST_PRICE,
          Ticker.LAST_SIZE,
          Ticker.MIDPOINT,
          Ticker.LAST_TIMESTAMP,
          Ticker.BID_PRICE,
          Ticker.BID_SIZE,
          Ticker.ASK_PRICE,
          Ticker.ASK_SIZE,
          Ticker.HIGH,
          Ticker.LOW,
          Ticker.OPEN,
          Ticker.CLOSE,
        Ticker.CHANGE,
        Ticker.CHANGE_PER,
        Ticker.INV_CHANGE,
        Ticker.INV_CHANGE_PER,
        Ticker.PERCENT_OFF_HIGH,
        Ticker.PERCENT_OFF_LOW,
        Ticker.PERCENT_OFF_OPEN,
          Ticker.DAY_RANGE,
        Ticker.DAY_RANGE_PERCENT
    };
  }

  @Override
  public TableColumnInfo[] getPositionColumns() {
    return super.getPositionColumns();
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns() {
    return Columns.TradeHistory.COINBASE;
  }

  @Override
  public boolean isTradable(MWInstrument instrument) {
    return true;
  }

  /**
   * The values run from one minute up to 1440 minutes, which is 24 × 60, so the largest bar is one
   * day.
   */
  @Override
  public int[] getHistoryIntervals(MWInstrument instr) {
    // bar sizes in minutes
    return new int[]{1, 5, 30, 1440};
  }
}
