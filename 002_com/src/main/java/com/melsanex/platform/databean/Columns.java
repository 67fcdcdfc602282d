/*
 * Declares the TableColumnInfo objects that describe the columns of the platform's tables, as
 * constants grouped in interfaces nested inside Columns. Alongside them sit arrays or Lists that
 * choose which columns a table shows and in what order. Each constant is built once, when its
 * nested interface is first used, and every set that names it holds that same object, so sets
 * share references rather than copies. Per-connection sets such as TDA, SIM or FOREX pick a subset
 * of their group's constants, and some groups expose Lists from Util.list where others expose
 * arrays, so a caller must use the matching type. The only references across groups are in
 * Ticker's QUOTE_* arrays, which reuse Instrument.ORDER_TICKET_SYMBOL.
 */
package com.melsanex.platform.databean;

import java.util.Date;
import java.util.List;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.cell.ExportGroupCellFactory;
import com.melsanex.platform.databean.cell.SACellFactory;
import com.melsanex.platform.databean.cell.TickerCellFactory;
import com.melsanex.platform.databean.cell.OptionCellFactory;
import javax.swing.SwingConstants;
import javax.swing.JLabel;

/**
 * Acts only as a namespace: every member is a nested interface, which Java treats as static, so
 * code names a column as Columns.Group.NAME and nothing here is instantiated. Interface fields are
 * public, static and final whether or not those words are written, which is why several groups
 * below leave them out without any change in meaning. A final array field fixes only the
 * reference; its elements can still be replaced through it, and such a change would show in every
 * table that reads that array.
 */
public interface Columns
{
  /**
   * A two-column name and value layout. Unlike most groups it has no array or List collecting its
   * constants, so each use names NAME and VALUE directly.
   */
  public static interface CursorData
  {
    /**
     * Constructors in this file come in several overloads, always with the key string first: (key,
     * int, int) as here, an optional LBL_ string right after the key, an optional Class last, and
     * a cell factory placed before the Class when both appear. Shorter forms also occur, (key,
     * int) in Position.CLOSE and (key, LBL_ string, int) in Alert.CHART. A new column has to match
     * one of these shapes to compile.
     */
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 80, 2);
    public static final TableColumnInfo VALUE = new TableColumnInfo("value", 100, 2);
  }

  /**
   * Columns for instrument lists and symbol searches. Several constants reuse one key with a
   * different first int: SYMBOL, OPTION_SYMBOL and ORDER_TICKET_SYMBOL all read "symbolDisplay"
   * with 100, 180 and 170, and DESCRIPTION and the three SEARCH_DESC constants all read
   * "description". A table therefore picks its variant by constant, not by key.
   */
  public static interface Instrument
  {
    /**
     * Reads "underlying", the same key TradeHistory.UNDERLYING uses, with 85 here against 100
     * there; the two are separate objects.
     */
    public static final TableColumnInfo UNDERLYING = new TableColumnInfo("underlying", 85, 2);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 100, 2);
    public static final TableColumnInfo OPTION_SYMBOL = new TableColumnInfo("symbolDisplay", 180, 2);
    /**
     * Ticker's QUOTE_ALL, QUOTE_BA_ONLY and QUOTE_BA_LAST each start with this same object, so it
     * belongs to four sets at once: this group's ALL and those three. Changing its arguments
     * changes the symbol column in all of them. Reading any of those Ticker arrays first makes
     * Java initialize Instrument, so this field is already set when the quote arrays are built.
     */
    public static final TableColumnInfo ORDER_TICKET_SYMBOL = new TableColumnInfo("symbolDisplay", 170, 2);
    public static final TableColumnInfo ACTIVE_CONTRACT = new TableColumnInfo("activeContract", 100, 2);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, 0);
    /**
     * EXPIRY_DATE and STRIKE_PRICE are the only Instrument constants given a Class argument,
     * Date.class here and Double.class there; every other constant in this group uses an overload
     * without one.
     */
    public static final TableColumnInfo EXPIRY_DATE = new TableColumnInfo("expiryDate", 100, 0, Date.class);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 60, 0);
    public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 80, 2);
    public static final TableColumnInfo TITLE = new TableColumnInfo("title", 100, 2);
    public static final TableColumnInfo SECTOR = new TableColumnInfo("sectorName", 150, 2);
    public static final TableColumnInfo INDUSTRY_GROUP = new TableColumnInfo("industryGroupName", 200, 2);
    public static final TableColumnInfo DESCRIPTION = new TableColumnInfo("description", 200, 2);
    /**
     * The three SEARCH_DESC constants repeat DESCRIPTION's key with 500, 300 and 250 in place of
     * 200. Together with DESCRIPTION they give ALL four "description" entries that differ only in
     * that first int.
     */
    public static final TableColumnInfo SEARCH_DESC = new TableColumnInfo("description", 500, 2);
    public static final TableColumnInfo SEARCH_DESC2 = new TableColumnInfo("description", 300, 2);
    public static final TableColumnInfo SEARCH_DESC3 = new TableColumnInfo("description", 250, 2);
    public static final TableColumnInfo PRIMARY_EXCHANGE = new TableColumnInfo("primaryExchange", 100, 2);
    /**
     * Shares the "strikePrice" key with CallPut.STRIKE_PRICE, but that one also carries an
     * OptionCellFactory. The two are separate objects, so a change to one does not reach the
     * other.
     */
    public static final TableColumnInfo STRIKE_PRICE = new TableColumnInfo("strikePrice", 90, 4, Double.class);
    public static final TableColumnInfo OPTION_TYPE = new TableColumnInfo("optionType", 80, 0);
    /**
     * PL_DIVISOR and PRICE_MAGNIFIER use the same plain (key, int, int) form with 70, and neither
     * passes a Class.
     */
    public static final TableColumnInfo PL_DIVISOR = new TableColumnInfo("pLDivisor", 70, 0);
    public static final TableColumnInfo PRICE_MAGNIFIER = new TableColumnInfo("priceMagnifier", 70, 0);
    /**
     * SERVICE_NAME and CONNECTION_NAME, with keys "serviceName" and "connectionName" and the
     * numbers 100 and 2, recur in several other groups below, each time as a new object.
     */
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    /**
     * The only Instrument column with an LBL_ string and a cell factory, and it uses
     * TickerCellFactory, the factory class of the Ticker group; this overload takes no Class. The
     * new expression runs once, when Instrument is initialized, so every table that lists NOTES
     * shares that single factory object.
     */
    public static final TableColumnInfo NOTES = new TableColumnInfo("notes", "LBL_NOTES", 200, 2, new TickerCellFactory());

    /**
     * Holds all 24 Instrument constants, though not in declaration order: ACTIVE_CONTRACT precedes
     * ORDER_TICKET_SYMBOL and NOTES follows DESCRIPTION. The array order is the column order.
     * Since three entries read "symbolDisplay" and four read "description", the key alone does not
     * single out one element of ALL.
     */
    public static final TableColumnInfo[] ALL = {UNDERLYING, SYMBOL, OPTION_SYMBOL, ACTIVE_CONTRACT, ORDER_TICKET_SYMBOL, TYPE, EXPIRY_DATE, CURRENCY,
              EXCHANGE, TITLE, SECTOR, INDUSTRY_GROUP, DESCRIPTION, NOTES, SEARCH_DESC, SEARCH_DESC2, SEARCH_DESC3, PRIMARY_EXCHANGE, STRIKE_PRICE,
              OPTION_TYPE, PL_DIVISOR, PRICE_MAGNIFIER, SERVICE_NAME, CONNECTION_NAME};
  }

  /**
   * Columns for the execution list. Its set is a List built by Util.list rather than an array, so
   * callers reach it through the List interface.
   */
  public static interface Execution
  {
    public static final TableColumnInfo ID = new TableColumnInfo("id", 140, 2);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 120, 2);
    /**
     * TIME, like other time columns in this file such as ClosedPosition.OPEN_TIME and
     * Trade.ENTRY_TIME, passes Long.class rather than Date.class.
     */
    public static final TableColumnInfo TIME = new TableColumnInfo("time", 150, 4, Long.class);
    public static final TableColumnInfo ACTION = new TableColumnInfo("action", 80, 0);
    public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 80, 4, Integer.class);
    public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 100, 4, Double.class);
    public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);

    /**
     * Util.list is handed an explicit TableColumnInfo[] here. The field type is the raw List, so
     * elements come back as Object and need a cast to TableColumnInfo. The seven entries follow
     * declaration order.
     */
    public static final List ALL = Util.list(new TableColumnInfo[] { ID, SYMBOL, TIME, ACTION, QUANTITY, AVG_PRICE, COMMISSION });
  }

  /**
   * Columns for closed positions. There is no ALL: each connection set below picks its own
   * columns, and every one of them begins with ACCOUNT. CURRENCY, SERVICE_NAME and CONNECTION_NAME
   * are declared here but appear in none of these sets.
   */
  public static interface ClosedPosition
  {
    /**
     * Reads "accountName", the same key as Position.ACCOUNT, PositionSummary.ACCOUNT and
     * TradeHistory.ACCOUNT, but passes 120 where those pass 100; each group keeps its own object.
     */
    public static final TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 120, 2, String.class);
    public static final TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, 0, String.class);
    public static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 120, 0, String.class);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 150, 2, String.class);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 70, 0);
    public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, 4, Integer.class);
    public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 90, 4, Double.class);
    /**
     * The key is "avgClosePrice", not one built from the constant's name, and it matches
     * Position.AVG_CLOSE_PRICE.
     */
    public static final TableColumnInfo CLOSE_PRICE = new TableColumnInfo("avgClosePrice", 90, 4, Double.class);
    public static final TableColumnInfo PNL = new TableColumnInfo("pnl", 100, 4, Double.class);
    public static final TableColumnInfo PIPS = new TableColumnInfo("pips", 80, 4, Double.class);
    public static final TableColumnInfo NET_PNL = new TableColumnInfo("netPnl", 90, 4, Double.class);
    public static final TableColumnInfo OPEN_TIME = new TableColumnInfo("openTime", 120, 4, Long.class);
    public static final TableColumnInfo CLOSE_TIME = new TableColumnInfo("closeTime", 120, 4, Long.class);
    public static final TableColumnInfo ROLL = new TableColumnInfo("roll", 60, 4, Double.class);
    public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);

    /**
     * FOREX and the set that follows differ in one slot only: index 8 holds NET_PNL here and ROLL
     * there, while the other ten entries match in order.
     */
    public static final TableColumnInfo[] FOREX = { ACCOUNT, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, PIPS, NET_PNL, OPEN_TIME, CLOSE_TIME };
    public static final TableColumnInfo[] FXCM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, PIPS, ROLL, OPEN_TIME, CLOSE_TIME };
    /**
     * OEC is SIM, declared further down, without its last entry CLOSE_TIME.
     */
    public static final TableColumnInfo[] OEC = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, COMMISSION };
    /**
     * The set that follows is SOLNOFEN without TICKET, and ACCOUNT_CURRENCY appears only in these
     * two sets.
     */
    public static final TableColumnInfo[] SOLNOFEN = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    public static final TableColumnInfo[] SAXO_BANK = { ACCOUNT, ACCOUNT_CURRENCY, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    /**
     * SIM is the shape several nearby sets vary: OEC drops CLOSE_TIME, the next set adds NET_PNL
     * after PNL, and a later seven-entry set drops COMMISSION.
     */
    public static final TableColumnInfo[] SIM = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, COMMISSION, CLOSE_TIME };
    /**
     * SIM with NET_PNL inserted directly after PNL, giving nine entries.
     */
    public static final TableColumnInfo[] KRAKEN = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, NET_PNL, COMMISSION, CLOSE_TIME };
    /**
     * IB and the last set of this group hold the same three entries, ACCOUNT, SYMBOL and PNL, as
     * two separate arrays; editing one leaves the other as it was.
     */
    public static final TableColumnInfo[] IB = { ACCOUNT, SYMBOL, PNL };
    /**
     * SIM without COMMISSION.
     */
    public static final TableColumnInfo[] CQG = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    /**
     * QT is the only set here that lists QUANTITY without AVG_PRICE or CLOSE_PRICE.
     */
    public static final TableColumnInfo[] QT = { ACCOUNT, SYMBOL, QUANTITY, PNL };
    public static final TableColumnInfo[] RITHMIC = { ACCOUNT, SYMBOL, PNL };
  }

  /**
   * Columns for saved custom orders. ALL leaves out LAST_UPDATE, a Long.class column that reads
   * "modified", so a table built from ALL shows only NAME and SHORTCUT.
   */
  public static interface CustomOrder
  {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    public static final TableColumnInfo SHORTCUT = new TableColumnInfo("shortcut", 150, 2);
    public static final TableColumnInfo LAST_UPDATE = new TableColumnInfo("modified", 100, 4, Long.class);

    public static final TableColumnInfo[] ALL = { NAME, SHORTCUT };
  }

  /**
   * Uses the keys "name" and "service", as ServiceInstance does, but with 250 for both where
   * ServiceInstance passes 220 and 120; the two groups hold separate objects.
   */
  public static interface Connection
  {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2, String.class);
    public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 250, 2, String.class);

    public static final TableColumnInfo[] ALL = { NAME, SERVICE };
  }

  /**
   * Every ExportFile column uses the overload with an LBL_ string and no Class, and ALL holds them
   * in declaration order.
   */
  public static interface ExportFile
  {
    public static final TableColumnInfo INSTRUMENT = new TableColumnInfo("instrument", "LBL_INSTRUMENT", 150, 2);
    public static final TableColumnInfo BAR_SIZE = new TableColumnInfo("barSize", "LBL_BAR_SIZE", 100, 2);
    public static final TableColumnInfo FILENAME = new TableColumnInfo("filename", "LBL_EXPORT_FILENAME", 350, 2);

    public static final TableColumnInfo[] ALL = { INSTRUMENT, BAR_SIZE, FILENAME };
  }

  public static interface ExportGroup
  {
    /**
     * The only ExportGroup column with a cell factory, an ExportGroupCellFactory created once when
     * this interface is initialized. The overload takes the LBL_ string and the factory but no
     * Class.
     */
    public static final TableColumnInfo AUTO_EXPORT = new TableColumnInfo("autoExport", "LBL_AUTO_EXPORT", 120, 2, new ExportGroupCellFactory());
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    public static final TableColumnInfo DIRECTORY = new TableColumnInfo("directory", "LBL_DIRECTORY", 350, 2);

    public static final TableColumnInfo[] ALL = { AUTO_EXPORT, NAME, DIRECTORY };
  }

  /**
   * Columns for saved analyses, with two sets that share the same trailing columns.
   */
  public static interface Analysis
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, 2);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    /**
     * Reads "lastUpdated" with Long.class, a different key from CustomOrder.LAST_UPDATE, which
     * reads "modified".
     */
    public static final TableColumnInfo LAST_UPDATE = new TableColumnInfo("lastUpdated", 80, 4, Long.class);

    /**
     * IMPORT_EXPORT is ALL with SYMBOL put in front; NAME and LAST_UPDATE keep the same order in
     * both.
     */
    public static final TableColumnInfo[] IMPORT_EXPORT = { SYMBOL, NAME, LAST_UPDATE };
    public static final TableColumnInfo[] ALL = { NAME, LAST_UPDATE };
  }

  /**
   * Columns for active alerts. All of them except CHART and CANCEL pass a Class; those two use the
   * three-argument overload of key, LBL_ string and one int.
   */
  public static interface Alert
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, 2, String.class);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 150, 2, String.class);
    public static final TableColumnInfo COMMENTS = new TableColumnInfo("comments", "LBL_COMMENTS", 200, 2, String.class);
    public static final TableColumnInfo REPLAY = new TableColumnInfo("replay", 60, 0, String.class);
    public static final TableColumnInfo LAST_VALUE = new TableColumnInfo("lastValue", 100, 4, Double.class);
    public static final TableColumnInfo ORDER = new TableColumnInfo("orderName", 100, 2, String.class);
    /**
     * EXPIRES and LAST_ACTIVATED pass Long.class with the same 110, like the other time columns in
     * this file.
     */
    public static final TableColumnInfo EXPIRES = new TableColumnInfo("expires", 110, 4, Long.class);
    public static final TableColumnInfo LAST_ACTIVATED = new TableColumnInfo("lastActivated", 110, 4, Long.class);
    public static final TableColumnInfo CHART = new TableColumnInfo("chart", "LBL_CHART", 65);
    public static final TableColumnInfo CANCEL = new TableColumnInfo("cancel", "LBL_CANCEL", 30);

    /**
     * Holds all ten constants, with REPLAY moved ahead of NAME and COMMENTS; the order here, not
     * the declaration order, sets the column order.
     */
    public static final TableColumnInfo[] ALL = { SYMBOL, REPLAY, NAME, COMMENTS, LAST_VALUE, ORDER, EXPIRES, LAST_ACTIVATED, CHART, CANCEL };
  }

  /**
   * Columns for fired alerts, built independently of Alert: SYMBOL, NAME, COMMENTS, REPLAY,
   * LAST_VALUE and ORDER reuse Alert's keys with their own objects, and some pass different
   * numbers, for example NAME with 180 instead of 150 and SYMBOL with 90 instead of 100.
   */
  public static interface AlertHistory
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 90, 2, String.class);
    public static final TableColumnInfo BARSIZE = new TableColumnInfo("barSize", 75, 4, String.class);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 180, 2, String.class);
    public static final TableColumnInfo COMMENTS = new TableColumnInfo("comments", "LBL_COMMENTS", 250, 2, String.class);
    public static final TableColumnInfo REPLAY = new TableColumnInfo("replay", 60, 0, String.class);
    /**
     * SIGNAL reads "signalName"; Alert has no column with this key.
     */
    public static final TableColumnInfo SIGNAL = new TableColumnInfo("signalName", 100, 2, String.class);
    public static final TableColumnInfo LAST_VALUE = new TableColumnInfo("lastValue", 100, 4, Double.class);
    public static final TableColumnInfo ACTIVATED = new TableColumnInfo("activated", 130, 4, Long.class);
    public static final TableColumnInfo ORDER = new TableColumnInfo("orderName", 100, 2, String.class);
    public static final TableColumnInfo CHART = new TableColumnInfo("chart", "LBL_CHART", 65);
    /**
     * REMOVE takes the place of Alert's CANCEL, using the same three-argument overload with 40
     * instead of 30.
     */
    public static final TableColumnInfo REMOVE = new TableColumnInfo("remove", "LBL_REMOVE", 40);

    /**
     * Holds all eleven constants; ACTIVATED is moved up to follow SYMBOL directly, and BARSIZE and
     * SIGNAL come before NAME.
     */
    public static final TableColumnInfo[] ALL = { SYMBOL, ACTIVATED, BARSIZE, REPLAY, SIGNAL, NAME, COMMENTS, LAST_VALUE, ORDER, CHART, REMOVE };
  }

  /**
   * Columns for gauge definitions; none of them passes a Class argument.
   */
  public static interface Gauge
  {
    public static final TableColumnInfo INSTRUMENT = new TableColumnInfo("instrument", 140, 2);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 100, 2);
    public static final TableColumnInfo TITLE = new TableColumnInfo("title", 140, 2);
    /**
     * STATISTIC is declared but left out of ALL, so it shows only where code names it.
     */
    public static final TableColumnInfo STATISTIC = new TableColumnInfo("statistic", 140, 2);
    public static final TableColumnInfo BARSIZE = new TableColumnInfo("barSize", 70, 0);

    public static final TableColumnInfo[] ALL = { INSTRUMENT, TYPE, TITLE, BARSIZE };
  }

  /**
   * Columns for execution reports. START_TIME and END_TIME pass Long.class, and the three profit
   * columns use the overload that puts a cell factory before the Class.
   */
  public static interface ExecutionReport
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 80, 2);
    public static final TableColumnInfo PARAMETERS = new TableColumnInfo("parameters", 180, 2);
    public static final TableColumnInfo START_TIME = new TableColumnInfo("startTime", 90, 2, Long.class);
    public static final TableColumnInfo END_TIME = new TableColumnInfo("endTime", 90, 2, Long.class);
    /**
     * GROSS_PROFIT, GROSS_LOSS and NET_PROFIT each create their own SACellFactory, so no two
     * constants here share a factory object.
     */
    public static final TableColumnInfo GROSS_PROFIT = new TableColumnInfo("grossProfit", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo GROSS_LOSS = new TableColumnInfo("grossLoss", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo NET_PROFIT = new TableColumnInfo("netProfit", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo EXECUTIONS = new TableColumnInfo("executionCount", 100, 4, Integer.class);
    public static final TableColumnInfo COMMISSIONS = new TableColumnInfo("commissions", 110, 4, Double.class);
    public static final TableColumnInfo MAX_DRAWDOWN = new TableColumnInfo("maxDrawdown", 110, 4, Double.class);

    /**
     * A raw List, like Execution.ALL. NET_PROFIT is listed before GROSS_PROFIT and GROSS_LOSS
     * although it is declared after them; all ten constants appear.
     */
    public static final List ALL = Util.list(new TableColumnInfo[] { SYMBOL, PARAMETERS, START_TIME, END_TIME, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, EXECUTIONS, COMMISSIONS, MAX_DRAWDOWN });
  }

  /**
   * Columns for per-currency balances. Every constant uses the (key, int, int) overload with no
   * Class. NAME, TOTAL_CAD, TOTAL_AUD, SERVICE_NAME and CONNECTION_NAME appear in none of the sets
   * below.
   */
  public static interface Balance
  {
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 80, 2);
    public static final TableColumnInfo ACCOUNT_NAME = new TableColumnInfo("accountName", 100, 2);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 100, 2);
    public static final TableColumnInfo HELD = new TableColumnInfo("held", 90, 4);
    public static final TableColumnInfo AVAILABLE = new TableColumnInfo("available", 90, 4);
    public static final TableColumnInfo TOTAL = new TableColumnInfo("total", 90, 4);
    public static final TableColumnInfo TOTAL_USD = new TableColumnInfo("totalUSD", 90, 4);
    public static final TableColumnInfo TOTAL_BTC = new TableColumnInfo("totalBTC", 90, 4);
    public static final TableColumnInfo TOTAL_EUR = new TableColumnInfo("totalEUR", 90, 4);
    public static final TableColumnInfo TOTAL_GBP = new TableColumnInfo("totalGBP", 90, 4);
    public static final TableColumnInfo TOTAL_CAD = new TableColumnInfo("totalCAD", 90, 4);
    public static final TableColumnInfo TOTAL_AUD = new TableColumnInfo("totalAUD", 90, 4);

    /**
     * The first set of this group holds ACCOUNT_NAME, CURRENCY and TOTAL; a later, separate array
     * repeats exactly these three in the same order.
     */
    public static final TableColumnInfo[] CQG = { ACCOUNT_NAME, CURRENCY, TOTAL };
    /**
     * Lists TOTAL, AVAILABLE, HELD after CURRENCY; two further arrays in this group hold these
     * same five entries in this order.
     */
    public static final TableColumnInfo[] BITSTAMP = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    /**
     * Same five entries in the same order as the set just before it, and the set two places
     * further on repeats them again; the three stay alike only as long as each is edited.
     */
    public static final TableColumnInfo[] BINANCE = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    public static final TableColumnInfo[] KRAKEN = { ACCOUNT_NAME, CURRENCY, TOTAL };
    public static final TableColumnInfo[] COINBASE = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    /**
     * SIM lists HELD, AVAILABLE, TOTAL after CURRENCY, the reverse of the order the other
     * five-entry sets use.
     */
    public static final TableColumnInfo[] SIM = { ACCOUNT_NAME, CURRENCY, HELD, AVAILABLE, TOTAL };
    /**
     * Extends SIM's five entries with TOTAL_USD, TOTAL_BTC, TOTAL_EUR and TOTAL_GBP, in that
     * order; TOTAL_CAD and TOTAL_AUD are declared but not listed.
     */
    public static final TableColumnInfo[] COINIGY = { ACCOUNT_NAME, CURRENCY, HELD, AVAILABLE, TOTAL, TOTAL_USD, TOTAL_BTC, TOTAL_EUR, TOTAL_GBP };
  }

/**
 * Columns for account tables. Every set below begins with DEFAULT and each includes ACCOUNT, which
 * reads "displayName". ACCOUNT comes second except where ACCOUNT_ID, or BROKER and ACCOUNT_ID,
 * stand before it. There is no ALL here.
 */
public interface Account {
    /**
     * Reads "default" with no Class. As the first element of every set in this group, moving or
     * removing it would shift the index of every column after it in all of them.
     */
    public static final TableColumnInfo DEFAULT = new TableColumnInfo("default", 70, 0);
    /**
     * ACCOUNT_ID and ACCOUNT are separate constants with different first strings, "accountID" and
     * "displayName". Some presets (TDA, SOLNOFEN, CQG) list both, so they must stay distinct.
     */
    public static final TableColumnInfo ACCOUNT_ID = new TableColumnInfo("accountID", 110, 2);
    /**
     * Unlike ACCOUNT_ID, this constant passes an LBL_ string, LBL_ACCOUNT, through the overload
     * with a label and no Class.
     */
    public static final TableColumnInfo ACCOUNT = new TableColumnInfo("displayName", "LBL_ACCOUNT", 110, 2);

    public static final TableColumnInfo BASE_CURRENCY = new TableColumnInfo("baseCurrency", 60, 0);
    /**
     * Listed only in CTS, where it directly follows ACCOUNT.
     */
    public static final TableColumnInfo IB_ID = new TableColumnInfo("ibId", "LBL_IB_ID", 70, 2, String.class);
    /**
     * Listed in most sets here; the sets that leave it out mostly use BALANCE instead, which reads
     * the separate key "balance".
     */
    public static final TableColumnInfo CASH_BALANCE = new TableColumnInfo("cashBalance", "LBL_CASH_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo USD_BALANCE = new TableColumnInfo("usdBalance", "LBL_USD_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo CAD_BALANCE = new TableColumnInfo("cadBalance", "LBL_CAD_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo ACCOUNT_VALUE = new TableColumnInfo("accountValue", "LBL_ACCOUNT_VALUE", 100, 4, Double.class);
    public static final TableColumnInfo BALANCE = new TableColumnInfo("balance", "LBL_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo NET_ASSET_VALUE = new TableColumnInfo("netAssetValue", "LBL_NET_ASSET_VALUE", 100, 4, Double.class);
    public static final TableColumnInfo EQUITY = new TableColumnInfo("equity", "LBL_EQUITY", 100, 4, Double.class);
    public static final TableColumnInfo BUYING_POWER = new TableColumnInfo("buyingPower", "LBL_BUYING_POWER", 100, 4, Double.class);
    public static final TableColumnInfo ACCRUED_INTEREST = new TableColumnInfo("accruedInterest", "LBL_ACCRUED_INTEREST", 100, 4, Double.class);
    public static final TableColumnInfo USED_BUYING_POWER = new TableColumnInfo("usedBuyingPower", "LBL_USED_BUYING_POWER", 100, 4, Double.class);
    public static final TableColumnInfo RESERVED_BUYING_POWER = new TableColumnInfo("reservedBuyingPower", "LBL_RESERVED_BUYING_POWER", 100, 4, Double.class);
    /**
     * Appears in every set of this group except the one built from DEFAULT, ACCOUNT, TYPE,
     * EXCHANGE_NAME, AUTH_KEY, TRADING and ACTIVE.
     */
    public static final TableColumnInfo UNREALIZED_PL = new TableColumnInfo("unrealizedPL", 100, 4, Double.class);
    public static final TableColumnInfo SESSION_PL = new TableColumnInfo("sessionPL", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_PL = new TableColumnInfo("totalPL", 100, 4, Double.class);
    public static final TableColumnInfo AVAILABLE_FUNDS = new TableColumnInfo("availableFunds", 100, 4, Double.class);
    /**
     * TYPE and TYPE_DESC share LBL_ACCOUNT_TYPE but read "type" and "typeDesc"; STATUS and
     * STATUS_DESC likewise share LBL_ACCOUNT_STATUS. No set lists both members of either pair.
     */
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", "LBL_ACCOUNT_TYPE", 60, 2, String.class);
    public static final TableColumnInfo STATUS = new TableColumnInfo("status", "LBL_ACCOUNT_STATUS", 80, 2, String.class);
    public static final TableColumnInfo TYPE_DESC = new TableColumnInfo("typeDesc", "LBL_ACCOUNT_TYPE", 70, 2, String.class);
    public static final TableColumnInfo STATUS_DESC = new TableColumnInfo("statusDesc", "LBL_ACCOUNT_STATUS", 70, 2, String.class);
    /**
     * PRIMARY and BILLING appear only in QT.
     */
    public static final TableColumnInfo PRIMARY = new TableColumnInfo("primary", 60, 0);
    public static final TableColumnInfo BILLING = new TableColumnInfo("billing", 60, 0);
    /**
     * Appears only in TS and TS3, last in both.
     */
    public static final TableColumnInfo UNCLEARED_DEPOSITS = new TableColumnInfo("unclearedDeposit", "LBL_UNCLEARED_DEPOSITS", 70, 4, Double.class);
    public static final TableColumnInfo EXCESS_EQUITY = new TableColumnInfo("excessEquity", "LBL_EXCESS_EQUITY", 70, 4, Double.class);
    public static final TableColumnInfo PERCENT_EQUITY = new TableColumnInfo("percentEquity", "LBL_PERCENT_EQUITY", 70, 4, Double.class);
    /**
     * MIN_MARGIN, PERCENT_EQUITY, MARGIN_CALL, BUY_LIMIT, SELL_LIMIT, OPEN, SERVICE_NAME and
     * CONNECTION_NAME are declared but listed in none of this group's sets; code reaches them only
     * by name.
     */
    public static final TableColumnInfo MIN_MARGIN = new TableColumnInfo("minimumMargin", "LBL_MIN_MARGIN_BALANCE", 100, 4, Double.class);
    /**
     * Reads "initialMarginBalance" without an LBL_ string, while MIN_MARGIN just before uses one.
     * It appears in IB, OEC and the set that also lists BROKER.
     */
    public static final TableColumnInfo INITIAL_MARGIN = new TableColumnInfo("initialMarginBalance", 70, 4, Double.class);
    public static final TableColumnInfo MARGIN_DEBIT = new TableColumnInfo("marginDebit", "LBL_MARGIN_DEBIT", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_BALANCE = new TableColumnInfo("marginBalance", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_AVAILABLE = new TableColumnInfo("marginAvailable", "LBL_MARGIN_AVAILABLE", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_EQUITY = new TableColumnInfo("marginEquity", "LBL_MARGIN_EQUITY", 70, 4, Double.class);
    public static final TableColumnInfo MARGIN_USED = new TableColumnInfo("marginUsed", "LBL_MARGIN_USED", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_RATE = new TableColumnInfo("marginRate", "LBL_MARGIN_RATE", 100, 4, Double.class);
    /**
     * MAINTENANCE_MARGIN reads "maintenanceMargin" and MAINTENANCE_REQMT reads
     * "maintenanceRequirement"; IB and OEC use the first, TDA2 the second.
     */
    public static final TableColumnInfo MAINTENANCE_MARGIN = new TableColumnInfo("maintenanceMargin", 100, 4, Double.class);
    public static final TableColumnInfo MAINTENANCE_REQMT = new TableColumnInfo("maintenanceRequirement", "LBL_MAINT_REQMT", 100, 4, Double.class);
    public static final TableColumnInfo POSITION_VALUE = new TableColumnInfo("positionValue", "LBL_POSITION_VALUE", 100, 4, Double.class);

    /**
     * Listed only in OEC.
     */
    public static final TableColumnInfo READ_ONLY = new TableColumnInfo("readOnly", 60, 0);
    public static final TableColumnInfo NET_LIQUIDATION_VALUE = new TableColumnInfo("netLiquidationValue", 100, 4, Double.class);
    public static final TableColumnInfo CURRENT_REQUIREMENT = new TableColumnInfo("currentRequirement", 100, 4, Double.class);
    public static final TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_EQUITY = new TableColumnInfo("totalEquity", 100, 4, Double.class);
    /**
     * MIN_BALANCE reads "minimumBalance" with LBL_MIN_ACCOUNT_BALANCE, separate from MIN_MARGIN's
     * "minimumMargin" and LBL_MIN_MARGIN_BALANCE.
     */
    public static final TableColumnInfo MIN_BALANCE = new TableColumnInfo("minimumBalance", "LBL_MIN_ACCOUNT_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo LOSS_LIMIT = new TableColumnInfo("lossLimit", 70, 4, Double.class);
    /**
     * BUY_LIMIT and SELL_LIMIT pass Integer.class, unlike the Double.class amounts around them.
     */
    public static final TableColumnInfo BUY_LIMIT = new TableColumnInfo("buyLimit", 70, 4, Integer.class);
    public static final TableColumnInfo SELL_LIMIT = new TableColumnInfo("sellLimit", 70, 4, Integer.class);
    public static final TableColumnInfo OPEN = new TableColumnInfo("open", 70, 4, Double.class);
    public static final TableColumnInfo OPTION_BUYING_POWER = new TableColumnInfo("optionBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo STOCK_BUYING_POWER = new TableColumnInfo("stockBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo OPTION_REQMT = new TableColumnInfo("optionRequirement", 100, 4, Double.class);
    public static final TableColumnInfo LONG_VALUE = new TableColumnInfo("longValue", 100, 4, Double.class);
    public static final TableColumnInfo SHORT_VALUE = new TableColumnInfo("shortValue", 100, 4, Double.class);
    public static final TableColumnInfo PENDING_ORDERS = new TableColumnInfo("pendingOrders", 100, 4, Double.class);
    public static final TableColumnInfo PENDING_CASH = new TableColumnInfo("pendingCash", 100, 4, Double.class);

    /**
     * Listed only in the set that also holds LOSS_LIMIT and MIN_BALANCE.
     */
    public static final TableColumnInfo FCM_ID = new TableColumnInfo("fcmId", 80, 0);
    public static final TableColumnInfo OVERNIGHT_BUYING_POWER = new TableColumnInfo("overnightBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo MORNING_EXCESS_EQUITY = new TableColumnInfo("morningExcessEquity", 100, 4, Double.class);
    public static final TableColumnInfo OVERNIGHT_EXCESS_EQUITY = new TableColumnInfo("overnightExcessEquity", 100, 4, Double.class);
    public static final TableColumnInfo ACCOUNT_CREDIT = new TableColumnInfo("accountCredit", 100, 4, Double.class);
    /**
     * Listed only in the set that starts DEFAULT, BROKER, ACCOUNT_ID, ACCOUNT, so there ACCOUNT is
     * fourth.
     */
    public static final TableColumnInfo BROKER = new TableColumnInfo("broker", 80, 0);

    public static final TableColumnInfo COLLATERALS = new TableColumnInfo("collaterals", 100, 4, Double.class);
    public static final TableColumnInfo MARKET_VALUE_OPTION = new TableColumnInfo("marketValueOption", 100, 4, Double.class);
    public static final TableColumnInfo CASH_EXCESS = new TableColumnInfo("cashExcess", 100, 4, Double.class);
    public static final TableColumnInfo PURCHASING_POWER = new TableColumnInfo("purchasingPower", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_MARGIN = new TableColumnInfo("totalMargin", 100, 4, Double.class);
    public static final TableColumnInfo STATEMENT_BALANCE = new TableColumnInfo("statementBalance", 100, 4, Double.class);
    public static final TableColumnInfo OPEN_TRADE_EQUITY = new TableColumnInfo("openTradeEquity", 100, 4, Double.class);
    public static final TableColumnInfo DAY_PL = new TableColumnInfo("dayPL", 100, 4, Double.class);
    public static final TableColumnInfo GROSS_PL = new TableColumnInfo("grossPL", 100, 4, Double.class);
    public static final TableColumnInfo USED_MARGIN = new TableColumnInfo("usedMargin", 100, 4, Double.class);
    public static final TableColumnInfo USEABLE_MARGIN = new TableColumnInfo("useableMargin", 100, 4, Double.class);
    public static final TableColumnInfo USEABLE_MARGIN_PER = new TableColumnInfo("useableMarginPercent", 100, 4, Double.class);
    /**
     * MARGIN_CALL and HEDGING use the (key, int, int) form with 50 and no Class; only HEDGING is
     * listed in a set.
     */
    public static final TableColumnInfo MARGIN_CALL = new TableColumnInfo("marginCall", 50, 0);
    public static final TableColumnInfo HEDGING = new TableColumnInfo("hedging", 50, 0);
    public static final TableColumnInfo EQUITY_WITH_LOAN = new TableColumnInfo("equityWithLoanValue", 100, 4, Double.class);
    public static final TableColumnInfo EXCESS_LIQUIDITY = new TableColumnInfo("excessLiquidity", 100, 4, Double.class);
    public static final TableColumnInfo IB_TYPE = new TableColumnInfo("iBAccountType", "LBL_IB_ACCOUNT_TYPE", 70, 0, String.class);
    public static final TableColumnInfo DAY_TRADING_BALANCE = new TableColumnInfo("dayTradingBalance", 100, 4, Double.class);
    public static final TableColumnInfo PENSON_ACCOUNT_TYPE = new TableColumnInfo("pensonAccountType", 100, 0, String.class);
    /**
     * ROUND_TRIPS passes Integer.class and closes both TDA and TDA2.
     */
    public static final TableColumnInfo ROUND_TRIPS = new TableColumnInfo("roundTrips", 60, 4, Integer.class);
    public static final TableColumnInfo DAY_TRADING = new TableColumnInfo("dayTrading", 60, 4, Double.class);

    public static final TableColumnInfo POSTED_MARGIN = new TableColumnInfo("postedMargin", 100, 4, Double.class);
    public static final TableColumnInfo OPEN_POSITION = new TableColumnInfo("openPosition", 100, 4, Double.class);
    public static final TableColumnInfo AVAILABLE_POSITION = new TableColumnInfo("availablePosition", 100, 4, Double.class);
    public static final TableColumnInfo MAX_DEAL_SIZE = new TableColumnInfo("maxDealSize", 70, 4, Double.class);
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    public static final TableColumnInfo NET_EQUITY = new TableColumnInfo("netEquity", 100, 4, Double.class);
    public static final TableColumnInfo TRADABLE_FUNDS = new TableColumnInfo("tradableFunds", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_MARGIN_REQUIREMENT = new TableColumnInfo("totalMarginRequirement", 100, 4, Double.class);
    /**
     * Listed only in DW, alongside LONG_ONLY and INTEREST_FREE, which also appear nowhere else.
     */
    public static final TableColumnInfo FREE_TRADE_BALANCE = new TableColumnInfo("freeTradeBalance", 100, 4, Integer.class);
    public static final TableColumnInfo LONG_ONLY = new TableColumnInfo("longOnly", 60, 0, String.class);
    public static final TableColumnInfo INTEREST_FREE = new TableColumnInfo("interestFree", 60, 0, String.class);
    public static final TableColumnInfo MAINTENANCE_EXCESS = new TableColumnInfo("maintenanceExcess", 100, 4, Double.class);
    /**
     * AUTH_KEY, EXCHANGE_NAME, TRADING and ACTIVE appear in only one set, which has no balance or
     * P/L column at all.
     */
    public static final TableColumnInfo AUTH_KEY = new TableColumnInfo("authKey", 150, 2);
    public static final TableColumnInfo EXCHANGE_NAME = new TableColumnInfo("exchangeName", 100, 2);
    public static final TableColumnInfo TRADING = new TableColumnInfo("trading", 60, 0);
    public static final TableColumnInfo ACTIVE = new TableColumnInfo("active", 60, 0);


    // Predefined columns for specific connections
    public static final TableColumnInfo[] SIM = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, UNREALIZED_PL, SESSION_PL, TOTAL_PL};
    /**
     * TDA2 keeps TDA's DEFAULT first and ROUND_TRIPS last but drops ACCOUNT_ID, adds TYPE after
     * ACCOUNT and inserts margin, equity and buying-power columns, growing from 11 to 18 entries.
     */
    public static final TableColumnInfo[] TDA = {DEFAULT, ACCOUNT_ID, ACCOUNT, DAY_TRADING, UNREALIZED_PL, BALANCE, ACCOUNT_VALUE, CASH_BALANCE, MARGIN_BALANCE, AVAILABLE_FUNDS, ROUND_TRIPS};
    public static final TableColumnInfo[] TDA2 = {DEFAULT, ACCOUNT, TYPE, DAY_TRADING, UNREALIZED_PL, BALANCE, ACCOUNT_VALUE, CASH_BALANCE, EQUITY, MARGIN_AVAILABLE, MARGIN_BALANCE, MARGIN_EQUITY, MAINTENANCE_REQMT, BUYING_POWER, AVAILABLE_FUNDS, NET_LIQUIDATION_VALUE, ACCRUED_INTEREST, ROUND_TRIPS};
    /**
     * Only EVVETIA lists OPTION_BUYING_POWER, STOCK_BUYING_POWER, OPTION_REQMT, LONG_VALUE,
     * SHORT_VALUE, PENDING_ORDERS and PENDING_CASH.
     */
    public static final TableColumnInfo[] EVVETIA = {DEFAULT, ACCOUNT, TYPE, STATUS, ACCOUNT_VALUE, CASH_BALANCE, OPTION_BUYING_POWER, STOCK_BUYING_POWER, OPTION_REQMT, LONG_VALUE, SHORT_VALUE, PENDING_ORDERS, PENDING_CASH, UNREALIZED_PL};
    public static final TableColumnInfo[] SCHWAB = {DEFAULT, ACCOUNT, TYPE, UNREALIZED_PL, BALANCE, MARKET_VALUE, EQUITY, MARGIN_AVAILABLE, USED_MARGIN, AVAILABLE_FUNDS};
    /**
     * DW pairs TYPE_DESC with STATUS, whereas TS pairs TYPE_DESC with STATUS_DESC and TS3 pairs
     * TYPE with STATUS.
     */
    public static final TableColumnInfo[] DW = {DEFAULT, ACCOUNT, TYPE_DESC, STATUS, BASE_CURRENCY, CASH_BALANCE, UNREALIZED_PL, MARGIN_RATE, LONG_ONLY, INTEREST_FREE, FREE_TRADE_BALANCE};
    /**
     * The only set that lists DAY_TRADING_BALANCE; it comes last, after MARGIN_BALANCE.
     */
    public static final TableColumnInfo[] DITTO = {DEFAULT, ACCOUNT, PENSON_ACCOUNT_TYPE, UNREALIZED_PL, CASH_BALANCE, MARGIN_BALANCE, DAY_TRADING_BALANCE};
    public static final TableColumnInfo[] TS = {DEFAULT, ACCOUNT, TYPE_DESC, STATUS_DESC, EQUITY, BUYING_POWER, CASH_BALANCE, UNREALIZED_PL, SESSION_PL, UNCLEARED_DEPOSITS};
    /**
     * TS3 differs from TS in three slots: TYPE and STATUS instead of TYPE_DESC and STATUS_DESC,
     * and BALANCE instead of CASH_BALANCE. The other seven entries match in order.
     */
    public static final TableColumnInfo[] TS3 = {DEFAULT, ACCOUNT, TYPE, STATUS, EQUITY, BUYING_POWER, BALANCE, UNREALIZED_PL, SESSION_PL, UNCLEARED_DEPOSITS};
    /**
     * The only set with MARGIN_DEBIT; its EXCESS_EQUITY also appears in TK and TK_ALL.
     */
    public static final TableColumnInfo[] MB = {DEFAULT, ACCOUNT, BASE_CURRENCY, BUYING_POWER, MARGIN_DEBIT, EXCESS_EQUITY, ACCOUNT_VALUE, UNREALIZED_PL, SESSION_PL};
    public static final TableColumnInfo[] TK = {DEFAULT, ACCOUNT, TYPE_DESC, BASE_CURRENCY, ACCOUNT_VALUE, BUYING_POWER, MARGIN_RATE, EXCESS_EQUITY, UNREALIZED_PL};
    /**
     * TK_ALL is TK with MORNING_EXCESS_EQUITY, OVERNIGHT_EXCESS_EQUITY, OVERNIGHT_BUYING_POWER and
     * ACCOUNT_CREDIT appended, so TK's nine columns keep the same positions in both.
     */
    public static final TableColumnInfo[] TK_ALL = {DEFAULT, ACCOUNT, TYPE_DESC, BASE_CURRENCY, ACCOUNT_VALUE, BUYING_POWER, MARGIN_RATE, EXCESS_EQUITY, UNREALIZED_PL, MORNING_EXCESS_EQUITY, OVERNIGHT_EXCESS_EQUITY, OVERNIGHT_BUYING_POWER, ACCOUNT_CREDIT};
    /**
     * Only IB lists IB_TYPE, EQUITY_WITH_LOAN and EXCESS_LIQUIDITY.
     */
    public static final TableColumnInfo[] IB = {DEFAULT, ACCOUNT, BASE_CURRENCY, IB_TYPE, UNREALIZED_PL, NET_LIQUIDATION_VALUE, EQUITY_WITH_LOAN, CASH_BALANCE, AVAILABLE_FUNDS, EXCESS_LIQUIDITY, BUYING_POWER, INITIAL_MARGIN, MAINTENANCE_MARGIN};
    /**
     * SOLNOFEN and SAXO_BANK share the run BALANCE, NET_ASSET_VALUE, POSITION_VALUE,
     * MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL. They differ only at the edges.
     */
    public static final TableColumnInfo[] SOLNOFEN = {DEFAULT, ACCOUNT_ID, ACCOUNT, HEDGING, BASE_CURRENCY, BALANCE, NET_ASSET_VALUE, POSITION_VALUE, MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL, TOTAL_PL};
    public static final TableColumnInfo[] SAXO_BANK = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, NET_ASSET_VALUE, POSITION_VALUE, MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL, SESSION_PL};
    /**
     * DAY_PL, GROSS_PL, USEABLE_MARGIN and USEABLE_MARGIN_PER appear only in this set, and it ends
     * with HEDGING, which SOLNOFEN places fourth.
     */
    public static final TableColumnInfo[] FXCM = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, UNREALIZED_PL, DAY_PL, USED_MARGIN, USEABLE_MARGIN, USEABLE_MARGIN_PER, GROSS_PL, HEDGING};
    /**
     * Only FOREX lists POSTED_MARGIN, OPEN_POSITION, AVAILABLE_POSITION and MAX_DEAL_SIZE.
     */
    public static final TableColumnInfo[] FOREX = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, MARGIN_BALANCE, POSTED_MARGIN, UNREALIZED_PL, SESSION_PL, OPEN_POSITION, AVAILABLE_POSITION, MAX_DEAL_SIZE};
    /**
     * Only GFX lists TRADABLE_FUNDS and TOTAL_MARGIN_REQUIREMENT; its NET_EQUITY also appears in
     * CTS.
     */
    public static final TableColumnInfo[] GFX = {DEFAULT, ACCOUNT, BASE_CURRENCY, CASH_BALANCE, MARGIN_AVAILABLE, NET_EQUITY, OPEN_TRADE_EQUITY, TRADABLE_FUNDS, TOTAL_MARGIN_REQUIREMENT, UNREALIZED_PL, SESSION_PL};
    /**
     * OEC lists READ_ONLY right after BASE_CURRENCY and is the only set that uses it.
     */
    public static final TableColumnInfo[] OEC = {DEFAULT, ACCOUNT, TYPE, BASE_CURRENCY, READ_ONLY, CASH_BALANCE, INITIAL_MARGIN, MAINTENANCE_MARGIN, NET_LIQUIDATION_VALUE, SESSION_PL, UNREALIZED_PL};
    /**
     * ACCOUNT is fourth here, after BROKER and ACCOUNT_ID. STATEMENT_BALANCE, COLLATERALS,
     * MARKET_VALUE_OPTION, CASH_EXCESS, TOTAL_MARGIN and PURCHASING_POWER appear in no other set.
     */
    public static final TableColumnInfo[] CQG = {DEFAULT, BROKER, ACCOUNT_ID, ACCOUNT, BASE_CURRENCY, BALANCE, STATEMENT_BALANCE, SESSION_PL, UNREALIZED_PL, COLLATERALS, MARKET_VALUE_OPTION, OPEN_TRADE_EQUITY, CASH_EXCESS, INITIAL_MARGIN, TOTAL_MARGIN, PURCHASING_POWER};
    public static final TableColumnInfo[] COINIGY = {DEFAULT, ACCOUNT, TYPE, EXCHANGE_NAME, AUTH_KEY, TRADING, ACTIVE};
    /**
     * The only set that puts STATUS last, and the only one with USED_BUYING_POWER,
     * RESERVED_BUYING_POWER and LOSS_LIMIT.
     */
    public static final TableColumnInfo[] RITHMIC = {DEFAULT, ACCOUNT, FCM_ID, BALANCE, CASH_BALANCE, UNREALIZED_PL, SESSION_PL, TOTAL_PL, MIN_BALANCE, MARGIN_BALANCE, BUYING_POWER, USED_BUYING_POWER, RESERVED_BUYING_POWER, LOSS_LIMIT, STATUS};
    /**
     * Only QT lists CAD_BALANCE, USD_BALANCE, TOTAL_EQUITY and MAINTENANCE_EXCESS.
     */
    public static final TableColumnInfo[] QT = {DEFAULT, ACCOUNT, TYPE, STATUS, PRIMARY, BILLING, UNREALIZED_PL, CASH_BALANCE, CAD_BALANCE, USD_BALANCE, MARKET_VALUE, TOTAL_EQUITY, BUYING_POWER, MAINTENANCE_EXCESS};
    /**
     * CTS places IB_ID directly after ACCOUNT, with STATUS following it.
     */
    public static final TableColumnInfo[] CTS = {DEFAULT, ACCOUNT, IB_ID, STATUS, BALANCE, AVAILABLE_FUNDS, UNREALIZED_PL, SESSION_PL, NET_EQUITY, MARGIN_AVAILABLE, MARGIN_USED};

}

/**
 * Columns for option chains that show calls and puts side by side. Every constant builds its own
 * new OptionCellFactory, so there are as many factory objects as constants, all created when the
 * interface is first used. Most connections get four arrays: full call and put lists that start
 * with the symbol column, and default call and put lists of eight entries that leave the symbol
 * out.
 */
public interface CallPut {
  /**
   * Listed in none of this group's arrays. It shares the "strikePrice" key with
   * Instrument.STRIKE_PRICE but, unlike that one, carries an OptionCellFactory.
   */
  public static final TableColumnInfo STRIKE_PRICE = new TableColumnInfo("strikePrice", 90, 4, new OptionCellFactory(), Double.class);

  /**
   * Each CALL_ constant has a PUT_ twin whose key swaps the "call" prefix for "put" and whose
   * numbers and Class match, except CALL_POSITION and PUT_POSITION, which pass 70 and 90.
   */
  public static final TableColumnInfo CALL_SYMBOL = new TableColumnInfo("callSymbol", 90, 2, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_LAST_PRICE = new TableColumnInfo("callLastPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_ASK_PRICE = new TableColumnInfo("callAskPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_ASK_SIZE = new TableColumnInfo("callAskSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_BID_PRICE = new TableColumnInfo("callBidPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_BID_SIZE = new TableColumnInfo("callBidSize", 60, 4, new OptionCellFactory(), Integer.class);
  /**
   * CALL_ORDER, and PUT_ORDER with it, passes Integer.class with 110, the largest value among the
   * plain call and put columns.
   */
  public static final TableColumnInfo CALL_ORDER = new TableColumnInfo("callOrder", 110, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_PNL = new TableColumnInfo("callPnl", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_POSITION = new TableColumnInfo("callPosition", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_SPREAD = new TableColumnInfo("callSpread", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_OPEN_INTEREST = new TableColumnInfo("callOpenInterest", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_VOLUME = new TableColumnInfo("callVolume", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_HIGH = new TableColumnInfo("callHigh", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_LOW = new TableColumnInfo("callLow", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_OPEN = new TableColumnInfo("callOpen", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_CHANGE = new TableColumnInfo("callChange", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_CHANGE_PER = new TableColumnInfo("callChangePer", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_TIME_VALUE = new TableColumnInfo("callTimeValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_IMPLIED_VOL = new TableColumnInfo("callImpliedVol", 80, 4, new OptionCellFactory(), Double.class);
  /**
   * CALL_THEO_VALUE and CALL_THEO_PRICE, and their PUT_ twins, appear in none of this group's
   * arrays, ALL_CALL_COLS and ALL_PUT_COLS included.
   */
  public static final TableColumnInfo CALL_THEO_VALUE = new TableColumnInfo("callTheoreticalValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_THEO_PRICE = new TableColumnInfo("callTheoreticalPrice", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_INTRINSIC_VALUE = new TableColumnInfo("callIntrinsicValue", 80, 4, new OptionCellFactory(), Double.class);
  /**
   * CALL_BETA and PUT_BETA appear only in ALL_CALL_COLS and ALL_PUT_COLS; no connection list
   * includes them.
   */
  public static final TableColumnInfo CALL_BETA = new TableColumnInfo("callBeta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_DELTA = new TableColumnInfo("callDelta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_GAMMA = new TableColumnInfo("callGamma", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_THETA = new TableColumnInfo("callTheta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_VEGA = new TableColumnInfo("callVega", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_RHO = new TableColumnInfo("callRho", 60, 4, new OptionCellFactory(), Double.class);
  /**
   * The eight BID_ASK constants on each side pass String.class rather than Double.class. IB's full
   * lists take six of them, leaving out BETA and RHO, and only ALL_CALL_COLS and ALL_PUT_COLS hold
   * all eight.
   */
  public static final TableColumnInfo CALL_BID_ASK_TIME_VALUE = new TableColumnInfo("callBidAskTimeValue", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_IMPLIED_VOL = new TableColumnInfo("callBidAskImpliedVol", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_BETA = new TableColumnInfo("callBidAskBeta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_DELTA = new TableColumnInfo("callBidAskDelta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_GAMMA = new TableColumnInfo("callBidAskGamma", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_THETA = new TableColumnInfo("callBidAskTheta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_VEGA = new TableColumnInfo("callBidAskVega", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_RHO = new TableColumnInfo("callBidAskRho", 100, 4, new OptionCellFactory(), String.class);

  /**
   * PUT_SYMBOL starts every full put list in this group, as CALL_SYMBOL starts every full call
   * list; no default list holds either.
   */
  public static final TableColumnInfo PUT_SYMBOL = new TableColumnInfo("putSymbol", 90, 2, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_LAST_PRICE = new TableColumnInfo("putLastPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_ASK_PRICE = new TableColumnInfo("putAskPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_ASK_SIZE = new TableColumnInfo("putAskSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_BID_PRICE = new TableColumnInfo("putBidPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BID_SIZE = new TableColumnInfo("putBidSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_ORDER = new TableColumnInfo("putOrder", 110, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_PNL = new TableColumnInfo("putPnl", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_POSITION = new TableColumnInfo("putPosition", 90, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_SPREAD = new TableColumnInfo("putSpread", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_OPEN_INTEREST = new TableColumnInfo("putOpenInterest", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_VOLUME = new TableColumnInfo("putVolume", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_HIGH = new TableColumnInfo("putHigh", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_LOW = new TableColumnInfo("putLow", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_OPEN = new TableColumnInfo("putOpen", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_CHANGE = new TableColumnInfo("putChange", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_CHANGE_PER = new TableColumnInfo("putChangePer", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_TIME_VALUE = new TableColumnInfo("putTimeValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THEO_VALUE = new TableColumnInfo("putTheoreticalValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THEO_PRICE = new TableColumnInfo("putTheoreticalPrice", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_INTRINSIC_VALUE = new TableColumnInfo("putIntrinsicValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_IMPLIED_VOL = new TableColumnInfo("putImpliedVol", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BETA = new TableColumnInfo("putBeta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_DELTA = new TableColumnInfo("putDelta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_GAMMA = new TableColumnInfo("putGamma", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THETA = new TableColumnInfo("putTheta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_VEGA = new TableColumnInfo("putVega", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_RHO = new TableColumnInfo("putRho", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BID_ASK_TIME_VALUE = new TableColumnInfo("putBidAskTimeValue", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_IMPLIED_VOL = new TableColumnInfo("putBidAskImpliedVol", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_BETA = new TableColumnInfo("putBidAskBeta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_DELTA = new TableColumnInfo("putBidAskDelta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_GAMMA = new TableColumnInfo("putBidAskGamma", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_THETA = new TableColumnInfo("putBidAskTheta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_VEGA = new TableColumnInfo("putBidAskVega", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_RHO = new TableColumnInfo("putBidAskRho", 100, 4, new OptionCellFactory(), String.class);

  /**
   * Holds 34 of the 36 CALL_ constants, all but the two THEO ones. It opens with the symbol and
   * the trading block of position, P/L, order, bid size and price, ask price and size and last
   * price, and ends with the eight BID_ASK columns.
   */
  public static final TableColumnInfo ALL_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_INTRINSIC_VALUE,
      CALL_TIME_VALUE,
      CALL_IMPLIED_VOL,
      CALL_BETA,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_THETA,
      CALL_VEGA,
      CALL_RHO,
      CALL_BID_ASK_TIME_VALUE,
      CALL_BID_ASK_IMPLIED_VOL,
      CALL_BID_ASK_BETA,
      CALL_BID_ASK_DELTA,
      CALL_BID_ASK_GAMMA,
      CALL_BID_ASK_THETA,
      CALL_BID_ASK_VEGA,
      CALL_BID_ASK_RHO,
  };

  /**
   * Keeps the same 34-column scope as ALL_CALL_COLS but orders the trading block the other way
   * round, LAST_PRICE right after the symbol and POSITION last, while BID_SIZE, BID_PRICE,
   * ASK_PRICE, ASK_SIZE keep the call order. Past POSITION the remaining entries match the call
   * list one for one.
   */
  public static final TableColumnInfo ALL_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_INTRINSIC_VALUE,
      PUT_TIME_VALUE,
      PUT_IMPLIED_VOL,
      PUT_BETA,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_THETA,
      PUT_VEGA,
      PUT_RHO,
      PUT_BID_ASK_TIME_VALUE,
      PUT_BID_ASK_IMPLIED_VOL,
      PUT_BID_ASK_BETA,
      PUT_BID_ASK_DELTA,
      PUT_BID_ASK_GAMMA,
      PUT_BID_ASK_THETA,
      PUT_BID_ASK_VEGA,
      PUT_BID_ASK_RHO,
  };

  /**
   * A ten-column call list with no sizes and no Greeks: the symbol, the trading block without
   * BID_SIZE and ASK_SIZE, then IMPLIED_VOL, INTRINSIC_VALUE and TIME_VALUE.
   */
  public static final TableColumnInfo CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_INTRINSIC_VALUE,
      CALL_TIME_VALUE,
  };

  /**
   * The put counterpart of CALL_COLS holds the matching ten columns, but IMPLIED_VOL sits third,
   * right after LAST_PRICE, instead of after the trading block.
   */
  public static final TableColumnInfo PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_INTRINSIC_VALUE,
      PUT_TIME_VALUE,
  };

  /**
   * Holds the same 25 columns in the same order as OEC_CALL_COLS, and RITHMIC_PUT_COLS matches
   * OEC_PUT_COLS likewise. They are separate arrays, so an edit to one is not seen in the other.
   * Here OPEN_INTEREST and VOLUME follow INTRINSIC_VALUE, while the put list places them right
   * after OPEN.
   */
  public static final TableColumnInfo RITHMIC_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * As in the call list, IMPLIED_VOL directly follows LAST_PRICE; because LAST_PRICE opens the put
   * trading block, IMPLIED_VOL is third here but tenth among the calls.
   */
  public static final TableColumnInfo RITHMIC_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  /**
   * Every *_DEFAULT_CALL_COLS array in this group holds these same eight entries in this order,
   * and every *_DEFAULT_PUT_COLS array holds the same eight in the put order. Each is still its
   * own array object, so the ten pairs stay alike only if all are edited together.
   */
  public static final TableColumnInfo RITHMIC_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  /**
   * Reverses the call default's outer order, LAST_PRICE first and POSITION last, while keeping
   * BID_SIZE, BID_PRICE, ASK_PRICE, ASK_SIZE in the same order as the calls.
   */
  public static final TableColumnInfo RITHMIC_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The only connection list with BID_ASK columns: six of them are added at the end, without
   * BID_ASK_BETA and BID_ASK_RHO, for 31 entries. BID_ASK_IMPLIED_VOL comes before
   * BID_ASK_TIME_VALUE, the reverse of ALL_CALL_COLS, and the Greeks run THETA, VEGA, RHO rather
   * than RHO, THETA, VEGA.
   */
  public static final TableColumnInfo IB_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_THETA,
      CALL_VEGA,
      CALL_RHO,
      CALL_BID_ASK_IMPLIED_VOL,
      CALL_BID_ASK_TIME_VALUE,
      CALL_BID_ASK_DELTA,
      CALL_BID_ASK_GAMMA,
      CALL_BID_ASK_THETA,
      CALL_BID_ASK_VEGA,
  };

  /**
   * Same 31 columns as IB_CALL_COLS, but here the Greeks come before TIME_VALUE and
   * INTRINSIC_VALUE, whereas the call list puts those two before the Greeks.
   */
  public static final TableColumnInfo IB_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_THETA,
      PUT_VEGA,
      PUT_RHO,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_BID_ASK_IMPLIED_VOL,
      PUT_BID_ASK_TIME_VALUE,
      PUT_BID_ASK_DELTA,
      PUT_BID_ASK_GAMMA,
      PUT_BID_ASK_THETA,
      PUT_BID_ASK_VEGA,
  };

  public static final TableColumnInfo IB_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo IB_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Same entries and order as RITHMIC_CALL_COLS; editing one leaves the other unchanged.
   */
  public static final TableColumnInfo OEC_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * The trailing comma after PUT_CHANGE_PER and the blank line before the brace are allowed in a
   * Java array initializer and add no element, so this array has 25 entries, like
   * RITHMIC_PUT_COLS.
   */
  public static final TableColumnInfo OEC_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_CHANGE,
      PUT_CHANGE_PER,

  };

  public static final TableColumnInfo OEC_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo OEC_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Holds the same 25 columns as RITHMIC_CALL_COLS but keeps OPEN_INTEREST and VOLUME right after
   * OPEN, then CHANGE and CHANGE_PER, and only then IMPLIED_VOL, TIME_VALUE, INTRINSIC_VALUE and
   * the Greeks. DX_CALL_COLS repeats this list exactly.
   */
  public static final TableColumnInfo TDA_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
  };

  /**
   * Uses the trading block of ALL_PUT_COLS, so IMPLIED_VOL does not follow LAST_PRICE here; after
   * POSITION the sixteen remaining entries match TDA_CALL_COLS in order. DX_PUT_COLS repeats this
   * list exactly.
   */
  public static final TableColumnInfo TDA_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
  };

  public static final TableColumnInfo TDA_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TDA_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Same entries and order as TDA_CALL_COLS, kept as a separate array.
   */
  public static final TableColumnInfo DX_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
  };

  /**
   * Same entries and order as TDA_PUT_COLS, kept as a separate array.
   */
  public static final TableColumnInfo DX_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
  };

  public static final TableColumnInfo DX_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo DX_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Same 25 columns as RITHMIC_CALL_COLS, differing only in where OPEN_INTEREST and VOLUME sit:
   * here right after OPEN, there after INTRINSIC_VALUE.
   */
  public static final TableColumnInfo TK_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * OPEN_INTEREST follows OPEN, but VOLUME is split from it and comes after INTRINSIC_VALUE,
   * unlike TK_CALL_COLS, where the two are adjacent.
   */
  public static final TableColumnInfo TK_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo TK_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TK_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The TS, EVVETIA and QT lists have 24 columns each and omit open interest. All three share the
   * same order.
   */
  public static final TableColumnInfo TS_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * TS_PUT_COLS is TK_PUT_COLS without PUT_OPEN_INTEREST, and TS_CALL_COLS is RITHMIC_CALL_COLS
   * without CALL_OPEN_INTEREST; every other entry keeps its relative place.
   */
  public static final TableColumnInfo TS_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo TS_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TS_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * A separate array from TS_CALL_COLS and QT_CALL_COLS, so adding a column to one of the three
   * does not add it to the others.
   */
  public static final TableColumnInfo EVVETIA_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * A separate array from TS_PUT_COLS and QT_PUT_COLS with the same 24 entries in the same order.
   */
  public static final TableColumnInfo EVVETIA_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo EVVETIA_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo EVVETIA_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Also 24 entries without OPEN_INTEREST, but ordered differently from TS_CALL_COLS: VOLUME,
   * CHANGE and CHANGE_PER follow OPEN directly, then IMPLIED_VOL and the Greeks, and TIME_VALUE
   * and INTRINSIC_VALUE close the list.
   */
  public static final TableColumnInfo MS_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
  };

  /**
   * Uses the ALL_PUT_COLS trading block, with IMPLIED_VOL after CHANGE_PER rather than after
   * LAST_PRICE; past POSITION it matches MS_CALL_COLS entry for entry.
   */
  public static final TableColumnInfo MS_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
  };

  public static final TableColumnInfo MS_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo MS_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * Same 24 entries as TS_CALL_COLS and EVVETIA_CALL_COLS, in the same order, as a third separate
   * array.
   */
  public static final TableColumnInfo QT_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  public static final TableColumnInfo QT_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  /**
   * Indented differently from the other default lists, but it holds the same eight entries in the
   * same order.
   */
  public static final TableColumnInfo QT_DEFAULT_CALL_COLS[] = {
    CALL_POSITION,
    CALL_PNL,
    CALL_ORDER,
    CALL_BID_SIZE,
    CALL_BID_PRICE,
    CALL_ASK_PRICE,
    CALL_ASK_SIZE,
    CALL_LAST_PRICE,
  };

  public static final TableColumnInfo QT_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };
}

/**
 * TableColumnInfo definitions for the journal table.
 */
public interface Journal
{
	/**
	 * Every Journal column uses the overload with an LBL_ string and a Class, and ALL names each
	 * of them. The fields omit public, yet as interface fields they are public static final
	 * anyway.
	 */
	static final TableColumnInfo TIME   = new TableColumnInfo("time", "LBL_TIME", 140, 4, Long.class);
	static final TableColumnInfo TYPE   = new TableColumnInfo("type", "LBL_TYPE", 70, 2, String.class);
	static final TableColumnInfo ACTION = new TableColumnInfo("action", "LBL_ACTION", 100, 2, String.class);
	static final TableColumnInfo CONNECTION = new TableColumnInfo("connection", "LBL_CONNECTION", 90, 2, String.class);
	/**
	 * SYMBOL reads "symbolExchange", unlike the "symbol" and "symbolDisplay" keys other groups use
	 * for their symbol columns.
	 */
	static final TableColumnInfo SYMBOL= new TableColumnInfo("symbolExchange" , "LBL_SYMBOL", 100, 2, String.class);
	static final TableColumnInfo ORDER_STATUS = new TableColumnInfo("orderStatus", "LBL_ORDER_STATUS", 100, 2, String.class);
	/**
	 * MESSAGE passes 500, the largest value in this group.
	 */
	static final TableColumnInfo MESSAGE= new TableColumnInfo("message", "LBL_MESSAGE", 500, 2, String.class);

	/**
	 * Holds all seven columns in declaration order.
	 */
	static final TableColumnInfo[] ALL = new TableColumnInfo[] {TIME, TYPE, ACTION, CONNECTION, SYMBOL, ORDER_STATUS, MESSAGE};

}

/**
 * Columns for news headlines. Only RELEASED passes a Class, Long.class, and the fields omit
 * modifiers the interface supplies anyway.
 */
public interface News
{
  static final TableColumnInfo ID = new TableColumnInfo("id", 80, 2);
  static final TableColumnInfo HEADLINE_ID = new TableColumnInfo("headlineId", 80, 2);
  static final TableColumnInfo SYMBOLS = new TableColumnInfo("symbols", 120, 2);
  /**
   * HEADLINE passes 600, the largest value in News.
   */
  static final TableColumnInfo HEADLINE = new TableColumnInfo("headline", 600, 2);
  static final TableColumnInfo SOURCE = new TableColumnInfo("source", 180, 2);
  static final TableColumnInfo URL = new TableColumnInfo("url", 120, 2);
  static final TableColumnInfo RELEASED = new TableColumnInfo("released", 150, 2, Long.class);

  /**
   * INSTRUMENT and ALL hold the same four constants in the same order but are two arrays; ID,
   * HEADLINE_ID and URL belong to neither.
   */
  static final TableColumnInfo[] INSTRUMENT = new TableColumnInfo[] {SYMBOLS, RELEASED, SOURCE, HEADLINE};

  static final TableColumnInfo[] ALL = new TableColumnInfo[] {SYMBOLS, RELEASED, SOURCE, HEADLINE};
}

/**
 * TableColumnInfo definitions for the order tables, with a column set per broker.
 */
public interface Order
{
	/**
	 * Every connection set in Order starts with ACCOUNT_NAME and ends with STATUS and GROUP_COLOR;
	 * only OCO and GAIN_OCO break that pattern.
	 */
	static final TableColumnInfo ACCOUNT_NAME = new TableColumnInfo("accountName", 70, 2);
	static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 90, 2);
	static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 70, 2);
	static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 75, 2);
	static final TableColumnInfo TRADE_ROUTE = new TableColumnInfo("tradeRoute", 90, 2);
	static final TableColumnInfo ORDER_DATE = new TableColumnInfo("orderDate", 80, 4, Date.class);
	/**
	 * Several keys here carry an "adjusted" prefix that the constant name drops: EXPIRES reads
	 * "adjustedExpires", QUANTITY "adjustedQuantity", TRIGGER_PRICE "adjustedTriggerPrice" and
	 * LIMIT_PRICE "adjustedLimitPrice".
	 */
	static final TableColumnInfo EXPIRES = new TableColumnInfo("adjustedExpires", 75, 0);
	static final TableColumnInfo ACTION = new TableColumnInfo("action", 60, 0);
	static final TableColumnInfo QUANTITY = new TableColumnInfo("adjustedQuantity", 70, 4, Integer.class);
	static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, 0);
	static final TableColumnInfo ORDER_PRICE = new TableColumnInfo("orderPrice", 70, 4, Double.class);
	static final TableColumnInfo TRIGGER_PRICE = new TableColumnInfo("adjustedTriggerPrice", 70, 4, Double.class);
	/**
	 * Listed only in the set that also holds TRADE_ROUTE. LIMIT_ORDER_PRICE, which reads
	 * "limitOrderPrice", is the separate column the other sets use.
	 */
	static final TableColumnInfo LIMIT_PRICE = new TableColumnInfo("adjustedLimitPrice", 70, 4, Double.class);
  /**
   * Reads "stopTrailOrderPrice", while Position.STOP_TRAIL_PRICE reads "stopTrailPrice"; STOP_PL
   * shares "stopOrderPL" with Position.STOP_PL.
   */
  static final TableColumnInfo STOP_TRAIL_PRICE = new TableColumnInfo("stopTrailOrderPrice", 70, 4, Double.class);
	static final TableColumnInfo STOP_PL = new TableColumnInfo("stopOrderPL", 60, 4, Double.class);
	static final TableColumnInfo LIMIT_ORDER_PRICE = new TableColumnInfo("limitOrderPrice", 70, 4, Double.class);
	static final TableColumnInfo LIMIT_PL = new TableColumnInfo("limitOrderPL", 60, 4, Double.class);
  /**
   * COMMISSION appears only in TS, TS3, QT and DW.
   */
  static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 60, 4, Double.class);
	static final TableColumnInfo FILL_PRICE = new TableColumnInfo("avgFillPrice", 60, 4, Double.class);
	static final TableColumnInfo REMAINING = new TableColumnInfo("remaining", 75, 4, Integer.class);
	static final TableColumnInfo FILL_QTY = new TableColumnInfo("filled", 60, 4, Integer.class);
	static final TableColumnInfo FILL_TIME = new TableColumnInfo("lastFillTime", 80, 4, Long.class);
	/**
	 * STATUS and GROUP_COLOR pass no Class and close every connection set here.
	 */
	static final TableColumnInfo STATUS = new TableColumnInfo("status", 60, 4);
  static final TableColumnInfo GROUP_COLOR = new TableColumnInfo("groupColor", 60, 4);
  static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
  static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
  /**
   * TRADE_ID, CHAIN_ID, SERVICE_NAME and CONNECTION_NAME are declared but listed in no set of this
   * group.
   */
  static final TableColumnInfo TRADE_ID = new TableColumnInfo("tradeId", 100, 2);


	static final TableColumnInfo CHAIN_ID = new TableColumnInfo("chainId", 100, 2);

	/**
	 * Reads "symbolDisplay2" and appears only in OCO and GAIN_OCO, which use it in place of
	 * SYMBOL.
	 */
	static final TableColumnInfo SYMBOL2 = new TableColumnInfo("symbolDisplay2", 70, 2);

	/**
	 * Written without final, but an interface field is final regardless, so these set fields
	 * cannot be reassigned, only their slots. This set and FOREX, TK, SIM, EVVETIA and one more
	 * hold the same 18 entries in the same order as separate arrays.
	 */
	static TableColumnInfo[] FXCM = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};
	/**
	 * Drops ORDER_DATE and adds TRIGGER_PRICE after ORDER_PRICE, compared with the set before it;
	 * the set that follows repeats SOLNOFEN exactly.
	 */
	static TableColumnInfo[] SOLNOFEN = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};
	static TableColumnInfo[] SAXO_BANK = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] FOREX = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * TDA and DITTO are identical: EXCHANGE sits where other sets put ORDER_DATE, and there is no
	 * TRIGGER_PRICE. IB is TDA with TRIGGER_PRICE added after ORDER_PRICE.
	 */
	static TableColumnInfo[] TDA = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE,   FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] IB = new TableColumnInfo[] { ACCOUNT_NAME, TICKET,  SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * The widest order set, 22 entries, and the only one with TRADE_ROUTE and LIMIT_PRICE; it
	 * keeps both EXCHANGE and ORDER_DATE.
	 */
	static TableColumnInfo[] RITHMIC = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, TRADE_ROUTE, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE, LIMIT_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] TK = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] CQG = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] DITTO = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * TS moves FILL_PRICE up to follow ORDER_PRICE and inserts COMMISSION after LIMIT_PL. TS3 is
	 * the same with ORDER_DATE in place of EXCHANGE, and OEC is TS3 without COMMISSION.
	 */
	static TableColumnInfo[] TS = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] TS3 = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] SIM = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] OEC = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] EVVETIA = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * QT and DW are identical; unlike TS they keep FILL_PRICE after the stop and limit columns,
	 * directly behind COMMISSION.
	 */
	static TableColumnInfo[] QT = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL,  ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] DW = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL,  ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * OCO and GAIN_OCO use SYMBOL2 instead of SYMBOL and carry no account, status or fill columns;
	 * GAIN_OCO is OCO without EXPIRES.
	 */
	static TableColumnInfo[] OCO = new TableColumnInfo[] { SYMBOL2, ACTION, EXPIRES, QUANTITY, TYPE, ORDER_PRICE};
	static TableColumnInfo[] GAIN_OCO = new TableColumnInfo[] { SYMBOL2, ACTION, QUANTITY, TYPE, ORDER_PRICE};


	/**
	 * The only set lacking both TICKET and EXPIRES; otherwise it follows the 18-entry order of the
	 * first set in this group, which leaves 16 entries.
	 */
	static TableColumnInfo[] KRAKEN = new TableColumnInfo[] { ACCOUNT_NAME, SYMBOL, ORDER_DATE, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

}

/**
 * Columns for named lists with flags; no array collects them. BUILT_IN and DARK pass
 * Boolean.class.
 */
public interface Other
{
  static final TableColumnInfo NAME = new TableColumnInfo("name", 320, 2, String.class);
  static final TableColumnInfo LABEL = new TableColumnInfo("label", 320, 2, String.class);
  static final TableColumnInfo BUILT_IN = new TableColumnInfo("builtIn", 60, 0, Boolean.class);
  static final TableColumnInfo DARK = new TableColumnInfo("dark", 60, 0, Boolean.class);
}

/**
 * TableColumnInfo definitions for the period statistics table.
 **/
public interface Period
{
	/**
	 * PERIOD is the only column in this group without a Class argument.
	 */
	static final TableColumnInfo PERIOD = new TableColumnInfo("period", 90, 2);
	/**
	 * NET_PROFIT, GROSS_PROFIT, GROSS_LOSS and AVG_TRADE each carry their own SACellFactory; the
	 * other averages and the largest-trade columns carry none.
	 */
	static final TableColumnInfo NET_PROFIT = new TableColumnInfo("netProfit", 100, 4, new SACellFactory(), Double.class);
	static final TableColumnInfo GROSS_PROFIT = new TableColumnInfo("grossProfit", 100, 4, new SACellFactory(), Double.class);
	static final TableColumnInfo GROSS_LOSS = new TableColumnInfo("grossLoss", 100, 4, new SACellFactory(), Double.class);
	static final TableColumnInfo NUMBER_OF_TRADES = new TableColumnInfo("totalTrades", 80, 4, Integer.class);
	static final TableColumnInfo PERCENT_WINNNING_TRADES = new TableColumnInfo("percentWinningTrades", 120, 4, Double.class);
	static final TableColumnInfo AVG_TRADE = new TableColumnInfo("avgTrade", 100, 4, new SACellFactory(), Double.class);
	static final TableColumnInfo AVG_WINNING_TRADE = new TableColumnInfo("avgWinningTrade", 120, 4, Double.class);
	static final TableColumnInfo AVG_LOSING_TRADE = new TableColumnInfo("avgLosingTrade", 120, 4, Double.class);
	static final TableColumnInfo LARGEST_WINNING_TRADE = new TableColumnInfo("largestWinningTrade", 140, 4, Double.class);
	static final TableColumnInfo LARGEST_LOSING_TRADE = new TableColumnInfo("largestLosingTrade", 140, 4, Double.class);
	/**
	 * MFE, MAE and ETD read the keys "MFE", "MAE" and "ETD", while Trade's matching columns read
	 * "MFEPnl", "MAEPnl" and "ETDPnl".
	 */
	static final TableColumnInfo MFE = new TableColumnInfo("MFE", 100, 4, Double.class);
	static final TableColumnInfo MAE = new TableColumnInfo("MAE", 100, 4, Double.class);
	static final TableColumnInfo ETD = new TableColumnInfo("ETD", 100, 4, Double.class);
	static final TableColumnInfo PERCENT_OF_TRADES = new TableColumnInfo("percentOfTrades", 100, 4, Double.class);

	/**
	 * Holds all fifteen constants in declaration order, as a raw List from Util.list.
	 */
	static final List ALL = Util.list(new TableColumnInfo[] {
    PERIOD, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, NUMBER_OF_TRADES, PERCENT_WINNNING_TRADES, AVG_TRADE, AVG_WINNING_TRADE, AVG_LOSING_TRADE, LARGEST_WINNING_TRADE,
    LARGEST_LOSING_TRADE, MFE, MAE, ETD, PERCENT_OF_TRADES});

}

/**
 * Columns for open positions. These fields pass SwingConstants.LEFT, CENTER or RIGHT in the slot
 * where earlier groups pass bare ints, and they omit modifiers that the interface supplies. Every
 * set below starts with ACCOUNT, ends with CLOSE, and includes SYMBOL, QUANTITY, ENTRY_PRICE, the
 * four stop and limit columns and UNREALIZED_PNL.
 */
public interface Position {

  TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, SwingConstants.CENTER, String.class);
  TableColumnInfo TICKET = new TableColumnInfo("ticket", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 130, SwingConstants.LEFT, String.class);
  TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 80, SwingConstants.LEFT);
  TableColumnInfo PRIMARY_EXCHANGE = new TableColumnInfo("primaryExchange", 100, SwingConstants.LEFT);
  TableColumnInfo CURRENCY = new TableColumnInfo("currency", 70, SwingConstants.CENTER);
  TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo ENTRY_PRICE = new TableColumnInfo("entryPrice", 110, SwingConstants.RIGHT, Double.class);
  /**
   * CLOSED_QUANTITY, AVG_CLOSE_PRICE and REALIZED_PNL appear only in SOLNOFEN and the set declared
   * right after it, together with ACCOUNT_CURRENCY.
   */
  TableColumnInfo CLOSED_QUANTITY = new TableColumnInfo("closedQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo AVG_CLOSE_PRICE = new TableColumnInfo("avgClosePrice", 110, SwingConstants.RIGHT, Double.class);
  /**
   * Reads "stopTrailPrice" and LIMIT_PRICE reads "limitPrice", keys that differ from Order's
   * "stopTrailOrderPrice" and "adjustedLimitPrice".
   */
  TableColumnInfo STOP_TRAIL_PRICE = new TableColumnInfo("stopTrailPrice", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo STOP_PL = new TableColumnInfo("stopOrderPL", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LIMIT_PRICE = new TableColumnInfo("limitPrice", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LIMIT_PL = new TableColumnInfo("limitOrderPL", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo UNREALIZED_PNL = new TableColumnInfo("unrealizedPnL", 110, SwingConstants.RIGHT, Double.class);
  /**
   * RAW_UNREALIZED_PNL, NET_PNL, RAW_MARKET_VALUE, PRIMARY_EXCHANGE, SERVICE_NAME and
   * CONNECTION_NAME are declared but listed in no set of this group.
   */
  TableColumnInfo RAW_UNREALIZED_PNL = new TableColumnInfo("rawUnrealizedPnL", 110, SwingConstants.RIGHT, Double.class);
  /**
   * REALIZED_PNL reads "pnl", the key PositionSummary.PNL also uses.
   */
  TableColumnInfo REALIZED_PNL = new TableColumnInfo("pnl", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_PNL = new TableColumnInfo("netPnl", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo RAW_MARKET_VALUE = new TableColumnInfo("rawMarketValue", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo PIPS = new TableColumnInfo("pips", 50, SwingConstants.RIGHT, Double.class);
  TableColumnInfo ROLL = new TableColumnInfo("roll", 40, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SPREAD = new TableColumnInfo("spread", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LAST_PRICE = new TableColumnInfo("lastPrice", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LAST_TIMESTAMP = new TableColumnInfo("lastTimestamp", 110, SwingConstants.RIGHT, Long.class);
  TableColumnInfo OPEN_TIME = new TableColumnInfo("openTime", 130, SwingConstants.RIGHT, Long.class);
  TableColumnInfo CHANGE = new TableColumnInfo("change", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo HIGH = new TableColumnInfo("high", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LOW = new TableColumnInfo("low", 60, SwingConstants.RIGHT, Double.class);
  /**
   * COMMISSION and INITIAL_MARGIN appear only in OEC and the last set of this group;
   * MAINTENANCE_MARGIN only in OEC.
   */
  TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo INITIAL_MARGIN = new TableColumnInfo("initialMargin", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo MAINTENANCE_MARGIN = new TableColumnInfo("maintenanceMargin", 110, SwingConstants.RIGHT, Double.class);
  /**
   * Uses the two-argument overload, key and one int, with no alignment or Class.
   * PositionSummary.CLOSE reads the same key with 65, and Ticker.CLOSE reads "close" as a
   * Float.class column.
   */
  TableColumnInfo CLOSE = new TableColumnInfo("close", 90);

  TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, SwingConstants.LEFT);
  TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, SwingConstants.LEFT);

  /**
   * FOREX places the stop and limit columns before UNREALIZED_PNL, as most sets do; TK and OEC put
   * UNREALIZED_PNL directly after ENTRY_PRICE instead.
   */
  TableColumnInfo FOREX[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, PIPS, BID_PRICE, ASK_PRICE, SPREAD, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo RITHMIC[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo TK[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  /**
   * OEC is the widest set here at 20 entries, and the only one with MAINTENANCE_MARGIN.
   */
  TableColumnInfo OEC[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, COMMISSION, INITIAL_MARGIN,
      MAINTENANCE_MARGIN, CLOSE };

  TableColumnInfo CQG[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, OPEN_TIME, CLOSE };

  /**
   * The only set with ROLL; it shows SPREAD but no bid, ask or last price.
   */
  TableColumnInfo FXCM[] = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, PIPS, SPREAD, ROLL, OPEN_TIME, CLOSE };

  TableColumnInfo SOLNOFEN[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, CLOSED_QUANTITY,
      AVG_CLOSE_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, REALIZED_PNL, UNREALIZED_PNL, PIPS, SPREAD,
      OPEN_TIME, CLOSE };

  /**
   * This layout has the same columns in the same order as SOLNOFEN. Edit both if the two must stay
   * alike.
   */
  TableColumnInfo SAXO_BANK[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, CLOSED_QUANTITY,
      AVG_CLOSE_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, REALIZED_PNL, UNREALIZED_PNL, PIPS, SPREAD,
      OPEN_TIME, CLOSE };

  /**
   * The only set where ENTRY_PRICE comes after the stop and limit columns, and the only one with
   * CURRENCY.
   */
  TableColumnInfo IB[] = { ACCOUNT, SYMBOL, EXCHANGE, CURRENCY, QUANTITY, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      ENTRY_PRICE, UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, HIGH, LOW, CHANGE, CLOSE };

  /**
   * TDA is DITTO_TRADE plus PIPS after UNREALIZED_PNL and BID_PRICE, ASK_PRICE before LAST_PRICE.
   */
  TableColumnInfo TDA[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, PIPS, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  /**
   * DITTO_TRADE and TS hold the same 17 entries in the same order; EVVETIA is that list without
   * EXCHANGE.
   */
  TableColumnInfo DITTO_TRADE[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  TableColumnInfo TS[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  TableColumnInfo EVVETIA[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  /**
   * QT is EVVETIA without HIGH, LOW and CHANGE.
   */
  TableColumnInfo QT[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, CLOSE };

  /**
   * DW takes QT and replaces LAST_PRICE and LAST_TIMESTAMP with BID_PRICE and ASK_PRICE.
   */
  TableColumnInfo DW[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, CLOSE };

  /**
   * SIM shows BID_PRICE, ASK_PRICE, SPREAD and LAST_PRICE together, with TICKET directly after
   * ACCOUNT.
   */
  TableColumnInfo SIM[] = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, CLOSE };

  /**
   * The only set that puts OPEN_TIME before ENTRY_PRICE; the other sets that list OPEN_TIME place
   * it near the end.
   */
  TableColumnInfo KRAKEN[] = { ACCOUNT, SYMBOL, QUANTITY, OPEN_TIME, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, COMMISSION, INITIAL_MARGIN,
      CLOSE };

}

/**
 * Column definitions for summary tables that combine positions by symbol. The constants are
 * separate from Columns.Position, so widths may differ for the same key, for example "quantity"
 * and "pips".
 */
public interface PositionSummary {
  TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, SwingConstants.CENTER, String.class);
  TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 90, SwingConstants.RIGHT, Integer.class);
  /**
   * This uses the same "pnl" key as Columns.Position.REALIZED_PNL.
   */
  TableColumnInfo PNL = new TableColumnInfo("pnl", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo PIPS = new TableColumnInfo("pips", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 120, SwingConstants.LEFT, String.class);
  /**
   * AVG_BUY and AVG_SELL read "buyPrice" and "sellPrice"; the constant names add AVG, but the keys
   * do not.
   */
  TableColumnInfo AVG_BUY = new TableColumnInfo("buyPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BUY_QUANTITY = new TableColumnInfo("buyQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo BUY_PNL = new TableColumnInfo("buyPnl", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo AVG_SELL = new TableColumnInfo("sellPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SELL_QUANTITY = new TableColumnInfo("sellQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo SELL_PNL = new TableColumnInfo("sellPnl", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BUY_PIPS = new TableColumnInfo("buyPips", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SELL_PIPS = new TableColumnInfo("sellPips", 60, SwingConstants.RIGHT, Double.class);
  /**
   * CLOSE_BUY and CLOSE_SELL read "closeBuyPrice" and "closeSellPrice" and appear in every set of
   * this group except the one with quote columns.
   */
  TableColumnInfo CLOSE_BUY = new TableColumnInfo("closeBuyPrice", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo CLOSE_SELL = new TableColumnInfo("closeSellPrice", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SPREAD = new TableColumnInfo("spread", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LAST_PRICE = new TableColumnInfo("lastPrice", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LAST_TIMESTAMP = new TableColumnInfo("lastTimestamp", 110, SwingConstants.RIGHT, Long.class);
  TableColumnInfo CHANGE = new TableColumnInfo("change", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo HIGH = new TableColumnInfo("high", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LOW = new TableColumnInfo("low", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo ROLL = new TableColumnInfo("roll", 80, SwingConstants.RIGHT, Double.class);
  /**
   * Uses the two-argument overload with 65, where Position.CLOSE passes 90.
   */
  TableColumnInfo CLOSE = new TableColumnInfo("close", 65);
  // PositionSummary only
  TableColumnInfo NET_STOP_TRAIL_PRICE = new TableColumnInfo("netStopTrailPrice", 70, SwingConstants.RIGHT, Double.class);
  /**
   * The four NET_ constants appear only in FXCM_NET.
   */
  TableColumnInfo NET_STOP_PL = new TableColumnInfo("netStopOrderPL", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_LIMIT_PRICE = new TableColumnInfo("netLimitPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_LIMIT_PL = new TableColumnInfo("netLimitOrderPL", 60, SwingConstants.RIGHT, Double.class);

  /**
   * SERVICE_NAME and CONNECTION_NAME are the only constants of this group listed in no set.
   */
  TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, SwingConstants.LEFT);
  TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, SwingConstants.LEFT);

  TableColumnInfo SOLNOFEN[] = { ACCOUNT, ACCOUNT_CURRENCY, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_SELL, CLOSE_BUY, PNL, PIPS,
      CLOSE };

  /**
   * This layout has the same columns as SOLNOFEN. Both list CLOSE_SELL before CLOSE_BUY, which is the
   * reverse of the FXCM order.
   */
  TableColumnInfo SAXO_BANK[] = { ACCOUNT, ACCOUNT_CURRENCY, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_SELL, CLOSE_BUY, PNL, PIPS,
      CLOSE };

  /**
   * The only summary set with quote columns (bid, ask, spread, last, change, high and low); it has
   * no PIPS.
   */
  TableColumnInfo CQG[] = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE,
      LAST_TIMESTAMP, CHANGE, HIGH, LOW, CLOSE };

  /**
   * Sell columns come first and buy columns after, with CLOSE_BUY and CLOSE_SELL between AVG_SELL
   * and AVG_BUY; the totals PNL, PIPS and ROLL follow both sides.
   */
  TableColumnInfo FXCM[] = { ACCOUNT, SYMBOL, SELL_PNL, SELL_PIPS, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY,
      BUY_QUANTITY, BUY_PNL, BUY_PIPS, PNL, PIPS, ROLL, CLOSE };

  /**
   * The preceding set without SELL_PIPS, BUY_PIPS and ROLL, with the four NET_ columns inserted
   * before CLOSE.
   */
  TableColumnInfo FXCM_NET[] = { ACCOUNT, SYMBOL, SELL_PNL, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY,
      BUY_QUANTITY, BUY_PNL, PNL, PIPS, NET_STOP_TRAIL_PRICE, NET_STOP_PL, NET_LIMIT_PRICE, NET_LIMIT_PL,
      CLOSE };
}

/**
 * Columns for scan results, exposed as raw Lists from Util.list.
 */
public interface ScanResult {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, SwingConstants.LEFT, String.class);
    /**
     * BAR_SIZE, SCAN_TIME, PATTERN and INDEX carry LBL_ strings; SYMBOL does not.
     */
    public static final TableColumnInfo BAR_SIZE = new TableColumnInfo("barSize", "LBL_BAR_SIZE", 120, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo SCAN_TIME = new TableColumnInfo("scanTime", "LBL_SCAN_TIME", 120, SwingConstants.RIGHT, Long.class);
    public static final TableColumnInfo PATTERN = new TableColumnInfo("pattern", "LBL_PATTERN", 100, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo INDEX = new TableColumnInfo("barIndex", "LBL_BAR_INDEX", 80, SwingConstants.RIGHT, Integer.class);
    /**
     * SCORE uses the two-argument overload, so it has no alignment and no Class.
     */
    public static final TableColumnInfo SCORE = new TableColumnInfo("score", 100);

    /**
     * PATTERNS and STUDY both start with SYMBOL, BAR_SIZE, SCAN_TIME and end with SCORE; PATTERNS
     * puts PATTERN in the fourth slot, STUDY puts INDEX there, and ALL holds both with PATTERN
     * first. Util.list takes the constants as separate arguments here, not as an explicit array.
     */
    public static final List PATTERNS = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, PATTERN, SCORE);
    public static final List STUDY = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, INDEX, SCORE);
    public static final List ALL = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, PATTERN, INDEX, SCORE);
}

/**
 * Uses Connection's keys "name" and "service" with 220 and 120 instead of 250 and 250; the two
 * groups hold separate objects.
 */
public interface ServiceInstance {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 220, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 120, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo[] ALL = {NAME, SERVICE};
}

/**
 * AUTO_ENTRY and MANUAL_ENTRY read "supportsAutoEntry" and "supportsManualEntry" and pass
 * SwingConstants.CENTER with no Class.
 */
public interface Strategy {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 350, SwingConstants.LEFT);
    public static final TableColumnInfo AUTO_ENTRY = new TableColumnInfo("supportsAutoEntry", 80, SwingConstants.CENTER);
    public static final TableColumnInfo MANUAL_ENTRY = new TableColumnInfo("supportsManualEntry", 80, SwingConstants.CENTER);
    public static final TableColumnInfo[] ALL = { NAME, AUTO_ENTRY, MANUAL_ENTRY };
}

public interface StrategyAnalysis {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, SwingConstants.LEFT);
    /**
     * Uses the same "modified" key and Long.class as CustomOrder.LAST_UPDATE.
     */
    public static final TableColumnInfo MODIFIED = new TableColumnInfo("modified", 80, SwingConstants.RIGHT, Long.class);
    public static final TableColumnInfo[] ALL = { NAME, MODIFIED };
}

/**
 * One text column, METRIC, followed by three Double.class columns of equal size; ALL is a raw
 * List, not an array.
 */
public interface StrategyMetrics {
    public static final TableColumnInfo METRIC = new TableColumnInfo("metric", 270, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo ALL_TRADES = new TableColumnInfo("allTrades", 170, SwingConstants.RIGHT, Double.class);
    public static final TableColumnInfo LONG_TRADES = new TableColumnInfo("longTrades", 170, SwingConstants.RIGHT, Double.class);
    public static final TableColumnInfo SHORT_TRADES = new TableColumnInfo("shortTrades", 170, SwingConstants.RIGHT, Double.class);

    public static final List ALL = Util.list(METRIC, ALL_TRADES, LONG_TRADES, SHORT_TRADES);
}

/**
 * Same shape as Strategy: a wide NAME followed by two CENTER columns without a Class.
 */
public interface Study {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 350, SwingConstants.LEFT);
    public static final TableColumnInfo OVERLAY = new TableColumnInfo("overlay", 80, SwingConstants.CENTER);
    public static final TableColumnInfo SIGNAL = new TableColumnInfo("signal", 80, SwingConstants.CENTER);
    public static final TableColumnInfo[] ALL = { NAME, OVERLAY, SIGNAL };
}

public interface StudyLog {
    /**
     * TIME is the only StudyLog column with a Class, Long.class; STUDY reads "studyLabel".
     */
    public static final TableColumnInfo TIME = new TableColumnInfo("time", 60, SwingConstants.LEFT, Long.class);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, SwingConstants.LEFT);
    public static final TableColumnInfo STUDY = new TableColumnInfo("studyLabel", 100, SwingConstants.LEFT);
    public static final TableColumnInfo MESSAGE = new TableColumnInfo("message", 550, SwingConstants.LEFT);
    public static final TableColumnInfo[] ALL = { TIME, TYPE, STUDY, MESSAGE };
}

/**
 * All three columns pass 200 and SwingConstants.LEFT; SERVICE reads "serviceType".
 */
public interface SymbolInfo {
    public static final TableColumnInfo SERVICE = new TableColumnInfo("serviceType", 200, SwingConstants.LEFT);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 200, SwingConstants.LEFT);
    public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 200, SwingConstants.LEFT);
    public static final TableColumnInfo[] ALL = { SERVICE, SYMBOL, EXCHANGE };
}

public interface Template {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 200, SwingConstants.LEFT);
    public static final TableColumnInfo DESC = new TableColumnInfo("description", 500, SwingConstants.LEFT);
    /**
     * ALL is a List of NAME and DESC, while CMP, DOM, NOTE and PACK are four separate one-element
     * arrays holding the same NAME object, so DESC appears only in ALL.
     */
    public static final List ALL = Util.list(NAME, DESC);

    public static final TableColumnInfo[] CMP = { NAME };
    public static final TableColumnInfo[] DOM = { NAME };
    public static final TableColumnInfo[] NOTE = { NAME };
    public static final TableColumnInfo[] PACK = { NAME };
}

/**
 * Columns for quote tables. Constants pass JLabel.LEFT, CENTER or RIGHT, which are the same values
 * Position reaches through SwingConstants, because JLabel implements SwingConstants. Bid/ask,
 * last, midpoint, change, percent-off and UNREALIZED_PNL columns carry a TickerCellFactory, each
 * its own instance; SPREAD, the volumes and OHLC carry none.
 */
public interface Ticker {

  /**
   * FLAG is the one constant in this group left out of ALL, so a table built from ALL never shows
   * it.
   */
  public static final TableColumnInfo FLAG = new TableColumnInfo("flagId", 20, JLabel.CENTER, new TickerCellFactory(), String.class);

  // Bid / Ask columns   
  public static final TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo ASK_SIZE = new TableColumnInfo("askSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  public static final TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo BID_SIZE = new TableColumnInfo("bidSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  public static final TableColumnInfo BID_ASK_SIZE = new TableColumnInfo("bidAskSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  /**
   * Typed Double.class, while the bid and ask prices it sits beside are Float.class.
   */
  public static final TableColumnInfo SPREAD = new TableColumnInfo("spread", 70, JLabel.RIGHT, Double.class);

  // Volume columns
  public static final TableColumnInfo VOLUME = new TableColumnInfo("dayVolume", 80, JLabel.RIGHT, Long.class);
  /**
   * YESTERDAY_VOLUME, like VOLUME which reads "dayVolume", passes Long.class and no cell factory.
   */
  public static final TableColumnInfo YESTERDAY_VOLUME = new TableColumnInfo("yesterdayVolume", 80, JLabel.RIGHT, Long.class);

  // Last columns
  public static final TableColumnInfo LAST_PRICE = new TableColumnInfo("lastPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo LAST_SIZE = new TableColumnInfo("lastSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  /**
   * The only Ticker column with an LBL_ string, using the overload of key, LBL_ string, int,
   * alignment, factory and Class. ALL lists it before LAST_SIZE.
   */
  public static final TableColumnInfo MIDPOINT = new TableColumnInfo("midpoint", "LBL_MIDPOINT", 90, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo LAST_TIMESTAMP = new TableColumnInfo("lastTimestamp", 100, JLabel.RIGHT, new TickerCellFactory(), Long.class);

  // OHLC columns
  public static final TableColumnInfo HIGH = new TableColumnInfo("high", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW = new TableColumnInfo("low", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo CLOSE = new TableColumnInfo("close", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo OPEN = new TableColumnInfo("open", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo CHANGE = new TableColumnInfo("change", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo CHANGE_PER = new TableColumnInfo("changePer", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  /**
   * INV_CHANGE and INV_CHANGE_PER read "invChange" and "invChangePer" and are listed in ALL right
   * after CHANGE and CHANGE_PER.
   */
  public static final TableColumnInfo INV_CHANGE = new TableColumnInfo("invChange", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo INV_CHANGE_PER = new TableColumnInfo("invChangePer", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_HIGH = new TableColumnInfo("percentOffHigh", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_LOW = new TableColumnInfo("percentOffLow", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_OPEN = new TableColumnInfo("percentOffOpen", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  
  public static final TableColumnInfo DAY_RANGE = new TableColumnInfo("dayRange", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DAY_RANGE_PERCENT = new TableColumnInfo("dayRangePercent", 80, JLabel.RIGHT, Float.class);

  // Portfolio columns
  public static final TableColumnInfo POSITION = new TableColumnInfo("position", 70, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo PIPS = new TableColumnInfo("pips", 55, JLabel.RIGHT, Float.class);
  /**
   * ROLLS reads "rollSell" and ROLLB reads "rollBuy".
   */
  public static final TableColumnInfo ROLLS = new TableColumnInfo("rollSell", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ROLLB = new TableColumnInfo("rollBuy", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo MMR = new TableColumnInfo("mmr", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo PIP_COST = new TableColumnInfo("pipCost", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 65, JLabel.RIGHT, Float.class);
  /**
   * The only portfolio column in this group with a cell factory, and it passes Double.class where
   * most of its neighbours pass Float.class.
   */
  public static final TableColumnInfo UNREALIZED_PNL = new TableColumnInfo("unrealizedPnL", 80, JLabel.RIGHT, new TickerCellFactory(), Double.class);
  public static final TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 90, JLabel.RIGHT, Double.class);
  
  // Various other columns
  public static final TableColumnInfo SHORTABLE = new TableColumnInfo("shortable", 80, JLabel.CENTER, Boolean.class);
  public static final TableColumnInfo AVG_VOLUME = new TableColumnInfo("avgVolume", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_13_WEEK = new TableColumnInfo("low13Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_13_WEEK = new TableColumnInfo("high13Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_26_WEEK = new TableColumnInfo("low26Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_26_WEEK = new TableColumnInfo("high26Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_52_WEEK = new TableColumnInfo("low52Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_52_WEEK = new TableColumnInfo("high52Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_CALENDAR_YEAR = new TableColumnInfo("lowCalendarYear", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_CALENDAR_YEAR = new TableColumnInfo("highCalendarYear", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_LIFE = new TableColumnInfo("lowLife", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_LIFE = new TableColumnInfo("highLife", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_52_WEEK_DATE = new TableColumnInfo("low52WeekDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_52_WEEK_DATE = new TableColumnInfo("high52WeekDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_YEAR_DATE = new TableColumnInfo("lowYearDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_YEAR_DATE = new TableColumnInfo("highYearDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo PE = new TableColumnInfo("PE", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo PRICE_TO_BOOK_RATIO = new TableColumnInfo("priceToBookRatio", 70, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo DIVIDEND_AMOUNT = new TableColumnInfo("dividendAmount", 70, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo DIVIDEND_RATE = new TableColumnInfo("dividendRate", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DIVIDEND_YIELD = new TableColumnInfo("dividendYield", 70, JLabel.RIGHT, Double.class);

  /**
   * DIVIDEND_PAY_DATE and DIVIDEND_EX_DATE pass Date.class, as BALANCE_SHEET_DATE and
   * SETTLEMENT_DATE do; DIVIDEND_EX_DATE reads "exDividendDate".
   */
  public static final TableColumnInfo DIVIDEND_PAY_DATE = new TableColumnInfo("dividendPayDate", 70, JLabel.RIGHT, Date.class);
  public static final TableColumnInfo DIVIDEND_EX_DATE = new TableColumnInfo("exDividendDate", 70, JLabel.RIGHT, Date.class);

  /**
   * BID_EXCHANGE, ASK_EXCHANGE and LAST_EXCHANGE are the String.class columns aligned with
   * JLabel.LEFT.
   */
  public static final TableColumnInfo BID_EXCHANGE = new TableColumnInfo("bidExchange", 70, JLabel.LEFT, String.class);
  public static final TableColumnInfo ASK_EXCHANGE = new TableColumnInfo("askExchange", 70, JLabel.LEFT, String.class);
  public static final TableColumnInfo LAST_EXCHANGE = new TableColumnInfo("lastExchange", 70, JLabel.LEFT, String.class);

  public static final TableColumnInfo OPEN_INTEREST = new TableColumnInfo("openInterest", 80, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo IMPLIED_VOL = new TableColumnInfo("impliedVolatility", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HISTORICAL_VOL = new TableColumnInfo("historicalVolatility", 80, JLabel.RIGHT, Float.class);
  /**
   * IN_THE_MONEY passes Boolean.class, as SHORTABLE does.
   */
  public static final TableColumnInfo IN_THE_MONEY = new TableColumnInfo("inTheMoney", 80, JLabel.RIGHT, Boolean.class);
  public static final TableColumnInfo THEORETICAL_VALUE = new TableColumnInfo("theoreticalValue", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo THEORETICAL_PRICE = new TableColumnInfo("theoreticalPrice", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo INTRINSIC_VALUE = new TableColumnInfo("intrinsicValue", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BETA = new TableColumnInfo("beta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DELTA = new TableColumnInfo("delta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo GAMMA = new TableColumnInfo("gamma", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo THETA = new TableColumnInfo("theta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo VEGA = new TableColumnInfo("vega", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo RHO = new TableColumnInfo("rho", 70, JLabel.RIGHT, Float.class);

  ////////////////////////////////////////////////////////////////////////////
  // Bid Options Data
  public static final TableColumnInfo BID_TIME_VALUE = new TableColumnInfo("bidTimeValue", 70, JLabel.RIGHT, Float.class);
  /**
   * The bid option columns all pass 70, while the ask ones pass 70 for time value and implied
   * volatility and 85 for the Greeks.
   */
  public static final TableColumnInfo BID_IMPLIED_VOL = new TableColumnInfo("bidImpliedVolatility", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_BETA = new TableColumnInfo("bidBeta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_DELTA = new TableColumnInfo("bidDelta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_GAMMA = new TableColumnInfo("bidGamma", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_THETA = new TableColumnInfo("bidTheta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_VEGA = new TableColumnInfo("bidVega", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_RHO = new TableColumnInfo("bidRho", 70, JLabel.RIGHT, Float.class);
  
  // Ask options data
  public static final TableColumnInfo ASK_TIME_VALUE = new TableColumnInfo("askTimeValue", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_IMPLIED_VOL = new TableColumnInfo("askImpliedVolatility", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_BETA = new TableColumnInfo("askBeta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_DELTA = new TableColumnInfo("askDelta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_GAMMA = new TableColumnInfo("askGamma", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_THETA = new TableColumnInfo("askTheta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_VEGA = new TableColumnInfo("askVega", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_RHO = new TableColumnInfo("askRho", 85, JLabel.RIGHT, Float.class);

  ////////////////////////////////////////////////////////////////////////////
  public static final TableColumnInfo DAYS_TO_EXPIRE = new TableColumnInfo("daysToExpire", 85, JLabel.RIGHT, Integer.class);

  public static final TableColumnInfo TIME_VALUE = new TableColumnInfo("timeValue", 85, JLabel.RIGHT, Float.class);
  
  public static final TableColumnInfo SHORT_INTEREST = new TableColumnInfo("shortInterest", 85, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo EPS = new TableColumnInfo("EPS", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DATE = new TableColumnInfo("EPSDate", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DILUTED = new TableColumnInfo("EPSDiluted", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DILUTED_DATE = new TableColumnInfo("EPSDilutedDate", 85, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo NEXT_YEAR_EPS = new TableColumnInfo("nextYearEPS", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_GROWTH_5_YEAR = new TableColumnInfo("EPSGrowth5Year", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo PERCENT_HELD = new TableColumnInfo("percentHeld", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo LEAPS = new TableColumnInfo("leaps", 85, JLabel.RIGHT, String.class);

  public static final TableColumnInfo CURRENT_ASSETS = new TableColumnInfo("currentAssets", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo CURRENT_LIABILITIES = new TableColumnInfo("currentLiabilities", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo BALANCE_SHEET_DATE = new TableColumnInfo("balanceSheetDate", 85, JLabel.RIGHT, Date.class);

  public static final TableColumnInfo LONG_TERM_DEBT = new TableColumnInfo("longTermDebt", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo COMMON_SHARES_OUTSTANDING = new TableColumnInfo("commonSharesOutstanding", 70, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo YEAR_END_CLOSE = new TableColumnInfo("yearEndClose", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo MARKET_CAP = new TableColumnInfo("marketCap", 85, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo SUPPLY = new TableColumnInfo("supply", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo YIELD_7_DAY = new TableColumnInfo("yield7Day", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo AVG_MATURITY_DAYS = new TableColumnInfo("avgMaturityDays", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo NET_ASSET_VALUE = new TableColumnInfo("netAssetValue", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo NET_ASSET_VALUE2 = new TableColumnInfo("netAssetValue2", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo PERCENT_OFF_AVG_VOLUME = new TableColumnInfo("percentOffAvgVolume", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo SETTLE = new TableColumnInfo("settle", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo SETTLEMENT_DATE = new TableColumnInfo("settlementDate", 85, JLabel.RIGHT, Date.class);

  public static final TableColumnInfo DOMAIN = new TableColumnInfo("domain", 70, JLabel.RIGHT, String.class);
  public static final TableColumnInfo DEALABLE = new TableColumnInfo("dealable", 70, JLabel.RIGHT, String.class);
  
  /**
   * SERVICE_NAME and CONNECTION_NAME here pass no Class and no cell factory.
   */
  public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, JLabel.LEFT);
  public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, JLabel.LEFT);

  public static final TableColumnInfo LIMIT_UP_PRICE = new TableColumnInfo("limitUpPrice", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo LIMIT_DOWN_PRICE = new TableColumnInfo("limitDownPrice", 85, JLabel.RIGHT, Double.class);

  /**
   * The three QUOTE_* arrays each start with Columns.Instrument.ORDER_TICKET_SYMBOL and POSITION,
   * followed by quote columns. Array order is the order in which the columns are listed.
   */
  public static final TableColumnInfo[] QUOTE_ALL = new TableColumnInfo[] {
    Columns.Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_SIZE, BID_PRICE, ASK_PRICE, ASK_SIZE, LAST_PRICE
  };

  /**
   * Drops the sizes and LAST_PRICE from QUOTE_ALL and adds SPREAD; QUOTE_BA_LAST is this list with
   * LAST_PRICE appended.
   */
  public static final TableColumnInfo[] QUOTE_BA_ONLY = new TableColumnInfo[] {
    Columns.Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_PRICE, ASK_PRICE, SPREAD
  };

  public static final TableColumnInfo[] QUOTE_BA_LAST = new TableColumnInfo[] {
    Columns.Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE
  };

  /**
   * ALL lists the columns declared above in this interface. A new column constant is left out of
   * ALL unless it is also added here. ALL holds none of the Columns.Instrument columns used by the
   * QUOTE_* arrays. Its order mostly follows the declaration order, but MIDPOINT comes before
   * LAST_SIZE here.
   */
  public static final TableColumnInfo[] ALL = new TableColumnInfo[] {
    ASK_PRICE, ASK_SIZE, BID_PRICE, BID_SIZE, BID_ASK_SIZE, SPREAD, VOLUME, YESTERDAY_VOLUME, LAST_PRICE, MIDPOINT, LAST_SIZE, LAST_TIMESTAMP,
    HIGH, LOW, CLOSE, OPEN, CHANGE, CHANGE_PER, INV_CHANGE, INV_CHANGE_PER, PERCENT_OFF_HIGH, PERCENT_OFF_LOW, PERCENT_OFF_OPEN, DAY_RANGE, DAY_RANGE_PERCENT,
    POSITION, PIPS, ROLLS, ROLLB, MMR, PIP_COST, AVG_PRICE, UNREALIZED_PNL, MARKET_VALUE,
    SHORTABLE, AVG_VOLUME, LOW_13_WEEK, HIGH_13_WEEK, LOW_26_WEEK, HIGH_26_WEEK, LOW_52_WEEK, HIGH_52_WEEK, 
    LOW_CALENDAR_YEAR, HIGH_CALENDAR_YEAR, LOW_LIFE, HIGH_LIFE, LOW_52_WEEK_DATE, HIGH_52_WEEK_DATE, LOW_YEAR_DATE, HIGH_YEAR_DATE,
    PE, PRICE_TO_BOOK_RATIO, DIVIDEND_AMOUNT, DIVIDEND_RATE, DIVIDEND_YIELD, DIVIDEND_PAY_DATE, DIVIDEND_EX_DATE, BID_EXCHANGE, ASK_EXCHANGE, LAST_EXCHANGE,

    OPEN_INTEREST, IMPLIED_VOL, HISTORICAL_VOL, IN_THE_MONEY, THEORETICAL_VALUE, THEORETICAL_PRICE, INTRINSIC_VALUE, BETA, DELTA, GAMMA, THETA, VEGA, RHO,
    BID_TIME_VALUE, BID_IMPLIED_VOL, BID_BETA, BID_DELTA, BID_GAMMA, BID_THETA, BID_VEGA, BID_RHO,
    ASK_TIME_VALUE, ASK_IMPLIED_VOL, ASK_BETA, ASK_DELTA, ASK_GAMMA, ASK_THETA, ASK_VEGA, ASK_RHO,
    DAYS_TO_EXPIRE, TIME_VALUE,

    SHORT_INTEREST, EPS, EPS_DATE, EPS_DILUTED, EPS_DILUTED_DATE, NEXT_YEAR_EPS, EPS_GROWTH_5_YEAR, PERCENT_HELD, LEAPS,
    CURRENT_ASSETS, CURRENT_LIABILITIES, BALANCE_SHEET_DATE, LONG_TERM_DEBT, COMMON_SHARES_OUTSTANDING,
    YEAR_END_CLOSE, MARKET_CAP,
    
    SUPPLY, YIELD_7_DAY, AVG_MATURITY_DAYS, NET_ASSET_VALUE, NET_ASSET_VALUE2, PERCENT_OFF_AVG_VOLUME,
    SETTLE, SETTLEMENT_DATE, DOMAIN, DEALABLE, SERVICE_NAME, CONNECTION_NAME, LIMIT_UP_PRICE, LIMIT_DOWN_PRICE
  };

}

/**
 * Columns for time-and-sales tables. Every constant passes an LBL_ string and a Class, and every
 * array below starts with TIME.
 */
public interface TimeSale {
  public static final TableColumnInfo TIME  = new TableColumnInfo("time",   "LBL_TIME",  150, 4, Long.class);
  public static final TableColumnInfo PRICE = new TableColumnInfo("price",  "LBL_PRICE",   60, 4, Float.class);
  public static final TableColumnInfo VOLUME = new TableColumnInfo("volume",  "LBL_VOLUME",   60, 4, Integer.class);
  public static final TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", "LBL_ASK",   60, 4, Float.class);
  public static final TableColumnInfo ASK_SIZE = new TableColumnInfo("askSize", "LBL_ASK_SIZE",   60, 4, Integer.class);
  public static final TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", "LBL_BID",   60, 4, Float.class);
  public static final TableColumnInfo BID_SIZE = new TableColumnInfo("bidSize", "LBL_BID_SIZE",   60, 4, Integer.class);
  /**
   * ASK_TICK, ORDER_ID, AGG_ORDER_ID and EXCHANGE pass 0 in the slot where the price and size
   * columns pass 4; CONDITIONS passes 2.
   */
  public static final TableColumnInfo ASK_TICK = new TableColumnInfo("askTick", "LBL_ASK_TICK",   60, 0, String.class);
  public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange",  "LBL_EXCHANGE",   90, 0, String.class);
  /**
   * ORDER_ID and AGG_ORDER_ID share LBL_ORDER_ID but read "exchOrderId" and "aggExchOrderId"; ALL
   * uses AGG_ORDER_ID, and no array here lists ORDER_ID.
   */
  public static final TableColumnInfo ORDER_ID = new TableColumnInfo("exchOrderId", "LBL_ORDER_ID",   90, 0, String.class);
  public static final TableColumnInfo AGG_ORDER_ID = new TableColumnInfo("aggExchOrderId", "LBL_ORDER_ID",   90, 0, String.class);
  public static final TableColumnInfo CONDITIONS = new TableColumnInfo("conditions", "LBL_CONDITIONS",   90, 2, String.class);


  /**
   * PRICE_COLS, TK_ALL and five later connection arrays hold TIME, PRICE, VOLUME as separate
   * arrays.
   */
  public static final TableColumnInfo PRICE_COLS[] = { TIME, PRICE, VOLUME };
  /**
   * This array and the two that follow hold only TIME and PRICE.
   */
  public static final TableColumnInfo SOLNOFEN_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo SAXO_BANK_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo GOOGLE_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo TK_ALL[] = { TIME, PRICE, VOLUME };
  /**
   * FOREX_COLS has no PRICE, only bid and ask; FOREX_ALL_COLS puts PRICE before them.
   */
  public static final TableColumnInfo FOREX_COLS[] = { TIME, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo FOREX_ALL_COLS[] = { TIME, PRICE, BID_PRICE, ASK_PRICE };
  /**
   * The only array besides ALL with BID_SIZE and ASK_SIZE.
   */
  public static final TableColumnInfo BID_ASK[] = { TIME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE };
  public static final TableColumnInfo TRUE_DATA[] = { TIME, PRICE, VOLUME };
  /**
   * OEC_ALL and FENLABEX_ALL hold the same five entries in the same order.
   */
  public static final TableColumnInfo OEC_ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo FENLABEX_ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
  /**
   * Adds EXCHANGE after VOLUME; one later connection array repeats these four entries.
   */
  public static final TableColumnInfo CRYTPO_COMPARE[] = { TIME, PRICE, VOLUME, EXCHANGE };
  public static final TableColumnInfo BITSTAMP[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo BINANCE[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo KRAKEN[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo COINBASE[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo COINIGY[] = { TIME, PRICE, VOLUME, EXCHANGE };
  /**
   * Holds every constant of this group except ORDER_ID, 11 entries, and is the only array with
   * ASK_TICK, AGG_ORDER_ID and CONDITIONS.
   */
  public static final TableColumnInfo ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE, ASK_TICK, AGG_ORDER_ID, EXCHANGE, CONDITIONS };

}

public interface Trade {
  public static final TableColumnInfo TRADE_NO  = new TableColumnInfo("tradeNumber",  65, 4, Integer.class);
  public static final TableColumnInfo SYMBOL    = new TableColumnInfo("symbol",   80, 2);
  public static final TableColumnInfo QUANTITY  = new TableColumnInfo("quantity", 75, 4, Integer.class);
  /**
   * Reads "remainingQuantity", a different key from Order.REMAINING's "remaining".
   */
  public static final TableColumnInfo REMAINING = new TableColumnInfo("remainingQuantity" ,75, 4, Integer.class);
  public static final TableColumnInfo ENTRY_PRICE = new TableColumnInfo("entryPrice", 85, 4, Double.class);
  public static final TableColumnInfo EXIT_PRICE = new TableColumnInfo("exitPrice",   85, 4, Double.class);
  public static final TableColumnInfo ENTRY_TIME = new TableColumnInfo("entryTime", 140, 4, Long.class);
  public static final TableColumnInfo EXIT_TIME  = new TableColumnInfo("exitTime",  140, 4, Long.class);

  /**
   * NET_PNL, PNL, PIPS, CUMULATIVE_PNL and CUMULATIVE_NET_PNL each carry their own SACellFactory;
   * the commissions, prices and MAE, MFE and ETD columns carry none.
   */
  public static final TableColumnInfo NET_PNL = new TableColumnInfo("netPnl",   80, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo PNL = new TableColumnInfo("pnl",   90, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency",   80, 0);
  public static final TableColumnInfo PIPS = new TableColumnInfo("pips",   80, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo COMMISSION  = new TableColumnInfo("commission", 85, 4, Double.class);
  public static final TableColumnInfo POSITION  = new TableColumnInfo("position", 80, 4, Integer.class);
  public static final TableColumnInfo CUMULATIVE_PNL  = new TableColumnInfo("cumulativePnl", 105, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo CUMULATIVE_NET_PNL  = new TableColumnInfo("cumulativeNetPnl", 85, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo CUMULATIVE_COM = new TableColumnInfo("cumulativeCommission", 115, 4, Double.class);
  /**
   * MAE, MFE and ETD read "MAEPnl", "MFEPnl" and "ETDPnl".
   */
  public static final TableColumnInfo MAE = new TableColumnInfo("MAEPnl", 105, 4, Double.class);
  public static final TableColumnInfo MFE = new TableColumnInfo("MFEPnl", 105, 4, Double.class);
  public static final TableColumnInfo ETD = new TableColumnInfo("ETDPnl", 105, 4, Double.class);
  public static final TableColumnInfo BARS = new TableColumnInfo("bars", 85, 4, Integer.class);
  /**
   * MAX_PRICE and MIN_PRICE appear only in TRADE_REPORT.
   */
  public static final TableColumnInfo MAX_PRICE = new TableColumnInfo("maxPrice", 90, 4, Double.class);
  public static final TableColumnInfo MIN_PRICE = new TableColumnInfo("minPrice", 90, 4, Double.class);

  /**
   * TRADE_REPORT adds POSITION, MAX_PRICE and MIN_PRICE, which ALL lacks, and drops NET_PNL, PIPS,
   * CUMULATIVE_NET_PNL and BARS, which ALL has. It also lists CUMULATIVE_PNL before COMMISSION,
   * the reverse of ALL.
   */
  public static final TableColumnInfo TRADE_REPORT[] = { TRADE_NO, SYMBOL, POSITION, QUANTITY, REMAINING, ENTRY_PRICE, EXIT_PRICE, ENTRY_TIME, EXIT_TIME,
      PNL, CURRENCY, CUMULATIVE_PNL, COMMISSION, CUMULATIVE_COM, MAX_PRICE, MIN_PRICE, MAE, MFE, ETD };

  /**
   * ALL is a raw List while TRADE_REPORT is an array, so code moving from one to the other must
   * change how it reads the set.
   */
  public static final List ALL = Util.list(TRADE_NO, SYMBOL, QUANTITY, REMAINING, ENTRY_PRICE, EXIT_PRICE, ENTRY_TIME, EXIT_TIME,
      PNL, NET_PNL, CURRENCY, PIPS, COMMISSION, CUMULATIVE_PNL, CUMULATIVE_NET_PNL, CUMULATIVE_COM, MAE, MFE, ETD, BARS);

}

/**
 * Columns for executed fills. Every set below starts with ACCOUNT and includes SYMBOL, EXEC_TIME,
 * ACTION, QUANTITY and PRICE.
 */
public interface TradeHistory {
  public static final TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, 2, String.class);
  public static final TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, 0, String.class);
  public static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 100, 2, String.class);
  public static final TableColumnInfo ORDER_ID = new TableColumnInfo("orderId", 100, 2, String.class);
  public static final TableColumnInfo FILL_ID = new TableColumnInfo("fillId", 100, 2, String.class);
  public static final TableColumnInfo UNDERLYING = new TableColumnInfo("underlying", 100, 2);
  public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 160, 2);
  public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 90, 2);
  public static final TableColumnInfo EXEC_TIME  = new TableColumnInfo("execTime",  160, 4, Long.class);
  public static final TableColumnInfo ACTION = new TableColumnInfo("action", 80, 2);
  public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 70, 4, Integer.class);
  /**
   * Reads "entry" with no Class and is listed only in the set that places it between QUANTITY and
   * PRICE.
   */
  public static final TableColumnInfo ENTRY = new TableColumnInfo("entry", 100, 0);
  public static final TableColumnInfo PRICE = new TableColumnInfo("price", 100, 4, Double.class);
  public static final TableColumnInfo PNL = new TableColumnInfo("pnl", 100, 4, Double.class);
  public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);
  /**
   * BALANCE appears only in SOLNOFEN and the set declared right after it, as their last column.
   */
  public static final TableColumnInfo BALANCE = new TableColumnInfo("balance", 100, 4, Double.class);
  /**
   * CONFIRM_NUMBER appears only in FOREX, as its last column.
   */
  public static final TableColumnInfo CONFIRM_NUMBER = new TableColumnInfo("confirmNumber", 80, 4);
  /**
   * SERVICE_NAME and CONNECTION_NAME are declared but listed in no set of this group.
   */
  public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
  public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);

  public static final TableColumnInfo FOREX[] = { ACCOUNT, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, CONFIRM_NUMBER };
  /**
   * GFX is the SOLNOFEN layout without BALANCE.
   */
  public static final TableColumnInfo GFX[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL };
  /**
   * Ends with ORDER_ID and FILL_ID; FILL_ID appears only here and in one other set that also ends
   * with that pair.
   */
  public static final TableColumnInfo RITHMIC[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, ORDER_ID, FILL_ID };
  /**
   * TK is OEC plus PNL before COMMISSION.
   */
  public static final TableColumnInfo TK[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, COMMISSION };
  public static final TableColumnInfo OEC[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  /**
   * SOLNOFEN and SAXO_BANK hold the same columns in the same order, but they are separate arrays.
   * Editing one does not change the other.
   */
  public static final TableColumnInfo SOLNOFEN[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, BALANCE };
  public static final TableColumnInfo SAXO_BANK[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, BALANCE };
  public static final TableColumnInfo CQG[] = { ACCOUNT, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, ORDER_ID, FILL_ID };
  /**
   * IB, TS, QT and DW hold the same nine entries in the same order as four separate arrays.
   */
  public static final TableColumnInfo IB[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo SIM[] = { ACCOUNT, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  /**
   * This set and the two that follow hold the same nine entries, with ORDER_ID right after TICKET.
   */
  public static final TableColumnInfo BINANCE[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo COINBASE[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo KRAKEN[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo TDA[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo DITTO_TRADE[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo FXCM[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, ENTRY, PRICE, PNL };
  public static final TableColumnInfo TS[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo QT[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo DW[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
}

public interface Workspace {
  public static final TableColumnInfo NAME = new TableColumnInfo("name", 180, 2, String.class);
  public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 140, 2, String.class);
  public static final TableColumnInfo LOCATION = new TableColumnInfo("location", 120, 2, String.class);

  public static final TableColumnInfo ALL[] = { NAME, SERVICE };
  public static final TableColumnInfo ALL2[] = { NAME, SERVICE, LOCATION };
}
}
