/*
 * Describes the IG Markets connection to the platform through fixed capability flags, five CFD
 * forex instruments, one default watchlist, two environments and the table columns to show.
 * Nothing here talks to the network. Most methods return constants or freshly built arrays and
 * lists, and the only per-instance state is the environments list built at construction.
 * Instruments come from getInstruments through createInstrument, which wraps the inherited
 * newInstrument factory. The symbols in getDefaultSymbols and getDefaultWatchlists are typed out
 * by hand rather than derived from that list.
 */
package com.melsanex.platform.service.ig;

import com.melsanex.common.AccountCodeVerifier;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns$Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.connection.ServiceSettings;

import instrument.Instrument2;

import java.util.ArrayList;
import java.util.List;

/**
 * Service settings for IG Markets.
 */
public class IgMarketsService extends ServiceSettings {
  /**
   * Live and Demo environments, each built with the same string for both constructor arguments;
   * created once per instance and handed out directly by getEnvironments.
   */
  private List environments = CommonUtils.asList(new AccountCodeVerifier("Live", "Live"), new AccountCodeVerifier("Demo", "Demo"));

  public IgMarketsService() {
    super(Enums.ServiceType.IG, "IG Markets", "IG", "HELP_IG_MARKETS", null, null, false);
  }

  @Override
  public boolean supportsShorting() { return false; }

  @Override
  public boolean supportsModifying() { return false; }

  @Override
  public boolean supportsBrackets() { return false; }

  @Override
  public boolean supportsStreaming() { return true; }

  @Override
  public boolean supportsQuotes() { return true; }

  @Override
  public Enums.InstrumentType[] getSupportedInstrumentTypes() {
    // Only CFDs are offered, matching the type that createInstrument stamps on every instrument.
    return new Enums.InstrumentType[] { Enums.InstrumentType.CFD };
  }

  @Override
  public String[] getDefaultSymbols() {
    // Both default symbols are among the five built in getInstruments.
    return new String[] { "EUR/USD", "USD/CAD"};
  }

  @Override
  public List getInstruments() {
    // Builds a new list on each call, so callers may change it without affecting later calls. All
    // five pairs share a 0.1 tick size, and only USD/JPY differs, with point value 100 against 1
    // for the rest.
    List instruments = new ArrayList();
    instruments.add(createInstrument("USD/JPY", "US Dollar/Japanese Yen", "JPY", 0.1, 100.));
    instruments.add(createInstrument("EUR/USD", "European Euro/US Dollar", "USD", 0.1, 1.));
    instruments.add(createInstrument("GBP/USD", "British Pound/US Dollar", "USD", 0.1, 1.));
    instruments.add(createInstrument("AUD/USD", "Australian Dollar/US Dollar", "USD", 0.1, 1.));
    instruments.add(createInstrument("USD/CAD", "US Dollar/Canadian Dollar", "CAD", 0.1, 1.));
    return instruments;
  }

  /**
   * Passes symbol as both the first and second newInstrument arguments, fixes the type to CFD and
   * the argument after tickSize to 1.0, then sets the caller's point value on the result.
   */
  protected Instrument2 createInstrument(String symbol, String desc, String mcurrency, double tickSize, double pointValue) {
    Instrument2 inst = newInstrument(symbol, symbol, desc, mcurrency, "IG", Enums.InstrumentType.CFD, tickSize, 1.0);
    inst.setPointValue(pointValue);
    return inst;
  }

  @Override
  public List getDefaultWatchlists() {
    List watchlists = new ArrayList();
    // Same five symbols, in the same order, as getInstruments, written out again rather than read
    // from it.
    watchlists.add(new NamedEntries("Forex", "USD/JPY", "EUR/USD", "GBP/USD", "AUD/USD", "USD/CAD"));
    return watchlists;
  }

  @Override
  public boolean supportsWatchlists() { return true; }

  @Override
  public String getAccountLabel() {
    return getString("LBL_ACCOUNT");
  }

  @Override
  public boolean supportsAccounts() { return true; }

  @Override
  public boolean supportsPositions() { return true; }

  @Override
  public boolean supportsOrders() { return true; }

  @Override
  public boolean supportsExecutions() { return true; }

  @Override
  public List getEnvironments() {
    // Returns the field itself, not a copy, so a caller that changes the list changes it for every
    // later caller.
    return environments;
  }

  @Override
  public Enums.OrderType[] getSupportedOrderTypes(MWInstrument instrument) {
    // The same three types come back for any instrument, including null, because the argument is
    // not read.
    return new Enums.OrderType[] { Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP };
  }

  @Override
  public boolean supportsOcoOrders() { return false; }

  @Override
  public boolean supportsTrailingStops() { return false; }

  /**
   * Returns the shared Columns.Order.TS array directly rather than a copy.
   */
  @Override
  public TableColumnInfo[] getOrderColumns() { return Columns.Order.TS; }

  @Override
  public TableColumnInfo[] getPositionColumns() { return Columns.Position.TS; }

  @Override
  public boolean supportsAutoClose() { return true; }

  @Override
  public boolean supportsLogin() { return true; }

  /**
   * Accepts every account list, including an empty one, because the argument is never inspected.
   */
  @Override
  public boolean acceptsAccount(List info) { return true; }

  @Override
  public boolean supportsHistory() { return true; }

  @Override
  public TableColumnInfo[] getAccountColumns() {
    return Columns.Account.TS3;
  }

  @Override
  public Enums.TIF[] getSupportedTifs(MWInstrument instrument, Enums.OrderType ot) {
    // DAY and GTC for every instrument and order type, because neither argument is read.
    return new Enums.TIF[] { Enums.TIF.DAY, Enums.TIF.GTC };
  }

  @Override
  public TableColumnInfo[] getExecutionColumns() {
    return Columns$Executions.TS;
  }

  @Override
  public int[] getTimeFrameRange(MWInstrument instrument) {
    // Two-element range with lower bound 1 and upper bound 1440, the same for every instrument.
    return new int[] { 1, 1440 };
  }

  @Override
  public boolean supportsIntraday(MWInstrument instrument) { return true; }

  @Override
  public boolean supportsVolume(MWInstrument instrument) { return false; }
  
  @Override
  public boolean supportsExtendedHours(MWInstrument instrument) { return false; }
  
  @Override
  public boolean supportsQuoteSize(MWInstrument instrument) { return true; }

  @Override
  public TableColumnInfo[] getInstrumentColumns() {
    // Built anew on each call, and mixes instrument, ticker and position columns into one list.
    return new TableColumnInfo[] {
        Columns.Instrument.SYMBOL, Columns.Instrument.TITLE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.TYPE, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP,
        Columns.Ticker.LAST_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.MIDPOINT, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_SIZE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP,
        Columns.Ticker.VOLUME, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.PE, Columns.Ticker.DIVIDEND_AMOUNT, Columns.Ticker.DIVIDEND_YIELD, Columns.Ticker.EPS, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK,
        Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL,
        Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT
    };
  }

  @Override
  public TableColumnInfo[] getTickerColumns() {
    return new TableColumnInfo[] {
      Columns.Instrument.SYMBOL, Columns.Ticker.LAST_PRICE, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.SPREAD, Columns.Ticker.LAST_TIMESTAMP,
      Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.LOW, Columns.Ticker.HIGH, Columns.Ticker.HIGH_52_WEEK, Columns.Ticker.LOW_52_WEEK, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER
    };
  }
}
