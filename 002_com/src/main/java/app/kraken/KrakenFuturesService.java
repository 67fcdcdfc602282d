/*
 * Answers the AbstractService capability queries for the Kraken futures service with fixed values.
 * Market data, books, positions, balances and order status are switched on, while order entry,
 * margin, symbol search, historical data and trade history are switched off. It also supplies
 * static configuration: two environments, one ticker source, ten default symbols with their
 * definitions and watchlist groups, and the column sets for each table. No method keeps or changes
 * state; most build a new list or array on each call, while getEnvironments hands back the one
 * list built with the instance.
 */
package app.kraken;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.Ticker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.NamedEntries;

import java.util.ArrayList;
import java.util.List;

import static com.melsanex.platform.databean.Columns.Instrument.*;

public class KrakenFuturesService extends AbstractService
{
  /**
   * Built once per instance and returned as-is by getEnvironments, so every caller shares this
   * same list.
   */
  private List environments = Util.list(
      new NameValuePair("Live", "LIVE"),
      new NameValuePair("Demo", "DEMO")
  );

  public KrakenFuturesService()
  {
    super(Enums.ServiceType.KRAKEN_FUTURES);
  }

  @Override
  public String loginMessageKey()
  {
    return "MSG_LOGIN_KRAKEN_FUTURES";
  }

  /** KrakenFuturesService2 upper-cases the symbols it looks up. */
  @Override
  public boolean isUppercaseSymbols()
  {
    return true;
  }

  @Override
  public boolean supportsMarketData()
  {
    return true;
  }

  @Override
  public boolean getGuiTickerList()
  {
    return true;
  }

  @Override
  public boolean isBookEnabled()
  {
    return true;
  }

  @Override
  public boolean isPositionsLoading() { return true; }

  @Override
  public boolean isObnoViaEnabled()
  {
    return true;
  }

  @Override
  public List getEnvironments() { return environments; }

  @Override
  public Enums.InstrumentType[] getInstrumentTypes()
  {
    // Only CRYPTO_SCFUT and CRYPTO_MCFUT are offered, so CRYPTO_CURRENCY, which InstrumentInfo
    // uses as its fallback, is not among them.
    return new Enums.InstrumentType[] {Enums.InstrumentType.CRYPTO_SCFUT, Enums.InstrumentType.CRYPTO_MCFUT};
  }

  @Override
  public TableColumnInfo[] getTimeSaleColumns()
  {
    return Columns.TimeSale.KRAKEN;
  }

  @Override
  public List getTickerSources()
  {
    // A new one-entry list on each call; KFUTR is the same exchange string that
    // getInstrumentDefinitions gives every instrument.
    return Util.list(new NameValuePair("KFUTR", "KFUTR"));
  }

  @Override
  public String[] getDefaultSymbols()
  {
    // These are the same ten symbols, in the same order, that getInstrumentDefinitions defines and
    // getWatchlistGroups splits into two groups, so the three lists must be kept in step when a
    // symbol is added or removed.
    return new String[]{"PF_XBTUSD", "PF_ETHUSD", "PF_LTCUSD", "PF_BCHUSD", "PF_XRPUSD", "PI_XBTUSD", "PI_ETHUSD", "PI_LTCUSD", "PI_BCHUSD", "PI_XRPUSD"};
  }

  @Override
  public List getInstrumentDefinitions()
  {
    // Symbols with the PF_ prefix go through createMcInstrument and those with PI_ through
    // createScInstrument; the last argument differs per symbol, e.g. 1.0 for PF_XBTUSD but 0.5 for
    // PI_XBTUSD.
    List list = new ArrayList();
    String exch = "KFUTR";
    list.add(createMcInstrument("PF_XBTUSD", "Bitcoin/USD Perpetual MC", exch, 1.0));
    list.add(createMcInstrument("PF_ETHUSD", "Etherium/USD Perpetual MC", exch, 0.1));
    list.add(createMcInstrument("PF_LTCUSD", "Lite Coin/USD Perpetual MC", exch, 0.01));
    list.add(createMcInstrument("PF_BCHUSD", "BCH/USD Perpetual MC", exch, 0.01));
    list.add(createMcInstrument("PF_XRPUSD", "XRP/USD Perpetual MC", exch, 0.00001));
    list.add(createScInstrument("PI_XBTUSD", "Bitcoin/USD Perpetual SC", exch, 0.5));
    list.add(createScInstrument("PI_ETHUSD", "Etherium/USD Perpetual SC", exch, 0.025));
    list.add(createScInstrument("PI_LTCUSD", "Lite Coin/USD Perpetual SC", exch, 0.01));
    list.add(createScInstrument("PI_BCHUSD", "BCH/USD Perpetual SC", exch, 0.1));
    list.add(createScInstrument("PI_XRPUSD", "XRP/USD Perpetual SC", exch, 0.0001));
    return list;
  }

  @Override
  public List getWatchlistGroups()
  {
    // Grouped by prefix: the five PF_ symbols form the MC group and the five PI_ symbols form the
    // SC group.
    return Util.list(
        new NamedEntries("Kraken MC", "PF_XBTUSD", "PF_ETHUSD", "PF_LTCUSD", "PF_BCHUSD", "PF_XRPUSD"),
        new NamedEntries("Kraken SC", "PI_XBTUSD", "PI_ETHUSD", "PI_LTCUSD", "PI_BCHUSD", "PI_XRPUSD")
    );
  }

  /**
   * Automatic reconnect and reconnect support both answer false here, while canReconnect below
   * answers true on its own, so each of the three must be changed separately.
   */
  @Override
  public boolean isAutoReconnectEnabled() { return false; }

  @Override
  public boolean isReconnectSupported() { return false; }

  @Override
  public boolean isSymbolSearchSupported() { return false; }

  @Override
  public boolean isHistoricalDataSupported() { return false; }

  @Override
  public boolean canReconnect()
  {
    return true;
  }

  @Override
  public boolean supportsOrderEntry()
  {
    // Order entry is off, yet getSupportedOrderTypes and getOrderColumns below still supply values
    // for the order tables.
    return false;
  }

  @Override
  public boolean isMultipleAccountsSupported() { return false; }

  @Override
  public boolean supportsMargin()
  {
    return false;
  }

  @Override
  public boolean isOrderModifySupported() { return false; }

  @Override
  public boolean isSubscriptionAllowed(List list)
  {
    // Answers false for every list passed, empty or not, because the argument is never read.
    return false;
  }

  @Override
  public boolean supportsRealtime()
  {
    return true;
  }

  @Override
  public boolean isTradeHistorySupported()
  {
    return false;
  }

  @Override
  public boolean isOrderBookEnabled()
  {
    return true;
  }

  @Override
  public boolean isPositionsEnabled()
  {
    return true;
  }

  @Override
  public boolean isOrderStatusEnabled()
  {
    return true;
  }

  @Override
  public boolean isBalanceEnabled()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getBalanceColumns()
  {
    return Columns.Balance.KRAKEN;
  }

  @Override
  public TableColumnInfo[] getPositionColumns() { return Columns.Position.KRAKEN; }

  @Override
  public boolean scheduleRefresh2()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getClosedPositionColumns() { return Columns.ClosedPosition.KRAKEN; }

  @Override
  public TableColumnInfo[] getOrderColumns() { return Columns.Order.KRAKEN; }

  @Override
  public Enums.OrderType[] getSupportedOrderTypes(MWInstrument instrument)
  {
    // Returns the same four types for any instrument, since the argument is not read.
    return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT};
  }

  @Override
  public boolean isPreviewOrderSupported() { return false; }

  @Override
  public TableColumnInfo[] getTickerColumns() {
    // Instrument columns, statically imported from Columns.Instrument, come first, followed by the
    // Ticker columns. A fresh array is built on each call, and getQuoteColumns returns this same
    // layout.
    return new TableColumnInfo[]{SYMBOL, TITLE, TYPE, EXCHANGE, DESCRIPTION, NOTES, Ticker.VOLUME, Ticker.LAST_PRICE, Ticker.LAST_SIZE, Ticker.MIDPOINT, Ticker.LAST_TIMESTAMP, Ticker.BID_PRICE,
        Ticker.BID_SIZE, Ticker.ASK_PRICE, Ticker.ASK_SIZE, Ticker.HIGH, Ticker.LOW, Ticker.OPEN, Ticker.CLOSE, Ticker.CHANGE, Ticker.CHANGE_PER, Ticker.INV_CHANGE, Ticker.INV_CHANGE_PER,
        Ticker.PERCENT_OFF_HIGH, Ticker.PERCENT_OFF_LOW, Ticker.PERCENT_OFF_OPEN, Ticker.DAY_RANGE, Ticker.DAY_RANGE_PERCENT};
  }

  /**
   * Quote columns are the ticker columns above rather than a Columns constant like the other
   * tables.
   */
  @Override
  public TableColumnInfo[] getQuoteColumns() { return getTickerColumns(); }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns() { return Columns.TradeHistory.KRAKEN; }

  /**
   * Answers false for every instrument, whatever is passed.
   */
  @Override
  public boolean isTickerSupported(MWInstrument instrument) { return false; }

  @Override
  public int[] getChartTimeframes(MWInstrument instrument)
  {
    // A fixed list that is the same for any instrument, since the argument is not read.
    return new int[] {1, 5, 30, 1440};
  }
}
