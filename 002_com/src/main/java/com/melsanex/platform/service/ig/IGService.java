/*
 * Describes the IG connection to the platform by overriding AbstractService's capability queries:
 * forex and CFDs, login with an API key, accounts, Live and Demo environments, trading, history
 * and real-time data. Most methods return a fixed value and ignore their arguments. The default
 * instruments and the symbol group are built from the same five currency pairs. Order, position,
 * account and trade-history columns come from shared Columns tables, while market-watch and quote
 * columns are new arrays built on each call.
 */
package com.melsanex.platform.service.ig;

import app.trade.InstrumentInfo;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.TradeHistory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

public class IGService extends AbstractService
{
  /**
   * Built once per instance and handed out as is by getEnvironments; each pair repeats the same
   * text twice.
   */
  private List environments = Util.list(new NameValuePair[] { new NameValuePair("Live", "Live"), new NameValuePair("Demo", "Demo") });

  public IGService() {
    super(Enums.ServiceType.IG, "IG Markets", "IG", "HELP_IG_MARKETS", null, null, false);
  }

  @Override
  public boolean supportsOptions()
  {
    return false;
  }

  @Override
  public boolean supportsFutures()
  {
    return false;
  }

  public boolean supportsStocks()
  {
    return false;
  }

  @Override
  public boolean supportsForex()
  {
    return true;
  }

  @Override
  public boolean supportsCfds()
  {
    return true;
  }

  @Override
  public Enums.InstrumentType[] getInstrumentTypes()
  {
    // CFD only, the same type every default instrument receives, even though supportsForex returns
    // true.
    return new Enums.InstrumentType[] { Enums.InstrumentType.CFD };
  }

  @Override
  public String[] getDefaultSymbols()
  {
    // Both are among the five pairs built in getDefaultInstruments.
    return new String[] { "EUR/USD", "USD/CAD" };
  }

  @Override
  public List getDefaultInstruments()
  {
    // A new list per call; every pair gets 0.1 as minTick, and the last argument, later set as
    // point value, is 100.0 for USD/JPY and 1.0 for the four others.
    List ret = new ArrayList();
    ret.add(createInstrument("USD/JPY", "US Dollar/Japanese Yen", "JPY", 0.1D, 100.0D));
    ret.add(createInstrument("EUR/USD", "European Euro/US Dollar", "USD", 0.1D, 1.0D));
    ret.add(createInstrument("GBP/USD", "British Pound/US Dollar", "USD", 0.1D, 1.0D));
    ret.add(createInstrument("AUD/USD", "Australian Dollar/US Dollar", "USD", 0.1D, 1.0D));
    ret.add(createInstrument("USD/CAD", "US Dollar/Canadian Dollar", "CAD", 0.1D, 1.0D));
    return ret;
  }

  /**
   * The id is used as both symbol and title, with exchange IG and type CFD; the fixed 1.0 passed
   * to createInstrument is separate from the approxCommission value.
   */
  protected InstrumentInfo createInstrument(String id, String name, String tradeCurrency, double minTick, double approxCommission) {
    InstrumentInfo instr = createInstrument(id, id, name, tradeCurrency, "IG", Enums.InstrumentType.CFD, minTick, 1.0D);
    instr.setPointValue(approxCommission);
    return instr;
  }

  @Override
  public List getSymbolGroups()
  {
    List allCats = new ArrayList();
    // One Forex group with the same five symbols, in the same order, as getDefaultInstruments.
    allCats.add(new NamedEntries("Forex", new String[] { "USD/JPY", "EUR/USD", "GBP/USD", "AUD/USD", "USD/CAD" }));
    return allCats;
  }

  /** The user, password and API key that IGDelegate.login sends are asked for in the login dialog. */
  @Override
  public boolean requiresLogin()
  {
    return true;
  }

  @Override
  public boolean supportsApiKey()
  {
    return true;
  }

  /** IG takes no API secret. */
  @Override
  public boolean supportsApiSecret()
  {
    return false;
  }

  @Override
  public boolean supportsAccounts()
  {
    return true;
  }

  public String getAccountLabel()
  {
    // Label text looked up by the LBL_ACCOUNT key through the inherited getString.
    return getString("LBL_ACCOUNT");
  }

  @Override
  public boolean supportsTrading()
  {
    return true;
  }

  @Override
  public boolean supportsHistoricalData()
  {
    return true;
  }

  @Override
  public boolean supportsRealTimeData()
  {
    return true;
  }

  public boolean supportsEnvironments()
  {
    return true;
  }

  @Override
  public List getEnvironments()
  {
    // Returns the field itself, not a copy, so a caller's change to the list shows in every later
    // call.
    return this.environments;
  }

  @Override
  public Enums.OrderType[] getOrderTypes(MWInstrument instr)
  {
    // MKT, LMT and STP for every instrument; the argument is not read, so null is accepted.
    return new Enums.OrderType[] { Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP };
  }

  @Override
  public boolean supportsOCO()
  {
    // Neither OCO nor bracket orders are offered, matching the three plain order types from
    // getOrderTypes.
    return false;
  }

  @Override
  public boolean supportsBrackets()
  {
    return false;
  }

  @Override
  public TableColumnInfo[] getOrderColumns()
  {
    return Columns.Order.TS;
  }

  @Override
  public TableColumnInfo[] getPositionColumns()
  {
    return Columns.Position.TS;
  }

  @Override
  public boolean supportsPositionClose()
  {
    return true;
  }

  @Override
  public boolean supportsOrderModify()
  {
    return true;
  }

  public boolean acceptsOrders(List orders)
  {
    // Accepts any list, empty or null included, because the argument is never read.
    return true;
  }

  public boolean supportsAccountSummary()
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getAccountColumns()
  {
    return Columns.Account.TS3;
  }

  @Override
  public Enums.TIF[] getTIFs(MWInstrument instrument, Enums.OrderType orderType)
  {
    // DAY and GTC whatever the instrument and order type; neither argument is read.
    return new Enums.TIF[] { Enums.TIF.DAY, Enums.TIF.GTC };
  }

  @Override
  public TableColumnInfo[] getTradeHistoryColumns()
  {
    return Columns.TradeHistory.TS;
  }

  @Override
  public int[] getIntradayRange(MWInstrument instrument)
  {
    // The same two-element array, 1 and 1440, for every instrument, newly built on each call.
    return new int[] { 1, 1440 };
  }

  @Override
  public boolean isTradable(MWInstrument instrument)
  {
    return true;
  }

  public boolean supportsFractionalQuantity(MWInstrument instrument)
  {
    // False for every instrument; the argument is not read.
    return false;
  }

  public boolean requiresExpiry(MWInstrument instrument)
  {
    return false;
  }

  @Override
  public boolean supportsHistory(MWInstrument instrument)
  {
    return true;
  }

  @Override
  public TableColumnInfo[] getMarketWatchColumns()
  {
    // A fresh array on each call mixing Instrument, Ticker and Position columns, so a caller can
    // reorder or change it without touching others.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.TYPE, 
      Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.LAST_PRICE, 
      Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.VOLUME, 
      Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.PE, 
      Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, 
      Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, 

      Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT };
  }



  @Override
  public TableColumnInfo[] getQuoteColumns()
  {
    // A fresh, shorter array of symbol, price, range and change columns; every entry also appears
    // in the market-watch set.
    return new TableColumnInfo[] { Columns.Instrument.SYMBOL, Columns.Ticker.LAST_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP, 
      Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.LOW, Columns.Ticker.HIGH, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER };
  }
}
