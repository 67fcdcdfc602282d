package com.melsanex.platform.databean;

import java.util.Date;
import java.util.List;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.cell.ExportGroupCellFactory;
import com.melsanex.platform.databean.cell.SACellFactory;
import com.melsanex.platform.databean.cell.TickerCellFactory;

/**
 * Column definitions grouped by the table that shows them. Every constant is built once when its
 * nested interface is first loaded. Each table that lists the constant gets that same
 * TableColumnInfo object, so any state the object carries is seen by every table that uses it.
 */
public interface Columns
{
  public static interface CursorData
  {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 80, 2);
    public static final TableColumnInfo VALUE = new TableColumnInfo("value", 100, 2);
  }

  public static interface Instrument
  {
    public static final TableColumnInfo UNDERLYING = new TableColumnInfo("underlying", 85, 2);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 100, 2);
    /**
     * OPTION_SYMBOL and ORDER_TICKET_SYMBOL read the same "symbolDisplay" property as SYMBOL and
     * differ only in width. A table should list just the variant it needs, because listing more
     * than one would show the same value twice.
     */
    public static final TableColumnInfo OPTION_SYMBOL = new TableColumnInfo("symbolDisplay", 180, 2);
    public static final TableColumnInfo ORDER_TICKET_SYMBOL = new TableColumnInfo("symbolDisplay", 170, 2);
    public static final TableColumnInfo ACTIVE_CONTRACT = new TableColumnInfo("activeContract", 100, 2);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, 0);
    public static final TableColumnInfo EXPIRY_DATE = new TableColumnInfo("expiryDate", 100, 0, Date.class);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 60, 0);
    public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 80, 2);
    public static final TableColumnInfo TITLE = new TableColumnInfo("title", 100, 2);
    public static final TableColumnInfo SECTOR = new TableColumnInfo("sectorName", 150, 2);
    public static final TableColumnInfo INDUSTRY_GROUP = new TableColumnInfo("industryGroupName", 200, 2);
    public static final TableColumnInfo DESCRIPTION = new TableColumnInfo("description", 200, 2);
    /**
     * SEARCH_DESC, SEARCH_DESC2 and SEARCH_DESC3 all read "description" at widths of 500, 300 and
     * 250. They let different views size the same text differently.
     */
    public static final TableColumnInfo SEARCH_DESC = new TableColumnInfo("description", 500, 2);
    public static final TableColumnInfo SEARCH_DESC2 = new TableColumnInfo("description", 300, 2);
    public static final TableColumnInfo SEARCH_DESC3 = new TableColumnInfo("description", 250, 2);
    public static final TableColumnInfo PRIMARY_EXCHANGE = new TableColumnInfo("primaryExchange", 100, 2);
    public static final TableColumnInfo STRIKE_PRICE = new TableColumnInfo("strikePrice", 90, 4, Double.class);
    public static final TableColumnInfo OPTION_TYPE = new TableColumnInfo("optionType", 80, 0);
    public static final TableColumnInfo PL_DIVISOR = new TableColumnInfo("pLDivisor", 70, 0);
    public static final TableColumnInfo PRICE_MAGNIFIER = new TableColumnInfo("priceMagnifier", 70, 0);
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    /**
     * This constant uses the form with an explicit label key and a cell factory. The factory is
     * created once here and is shared by every table that includes NOTES.
     */
    public static final TableColumnInfo NOTES = new TableColumnInfo("notes", "LBL_NOTES", 200, 2, new TickerCellFactory());

    /**
     * The order of this array, not the order of the declarations above, decides the column
     * sequence. ORDER_TICKET_SYMBOL comes after ACTIVE_CONTRACT here even though it is declared
     * before it. A new column only appears if it is added to this array.
     */
    public static final TableColumnInfo[] ALL = {UNDERLYING, SYMBOL, OPTION_SYMBOL, ACTIVE_CONTRACT, ORDER_TICKET_SYMBOL, TYPE, EXPIRY_DATE, CURRENCY,
              EXCHANGE, TITLE, SECTOR, INDUSTRY_GROUP, DESCRIPTION, NOTES, SEARCH_DESC, SEARCH_DESC2, SEARCH_DESC3, PRIMARY_EXCHANGE, STRIKE_PRICE,
              OPTION_TYPE, PL_DIVISOR, PRICE_MAGNIFIER, SERVICE_NAME, CONNECTION_NAME};
  }

  public static interface Execution
  {
    public static final TableColumnInfo ID = new TableColumnInfo("id", 140, 2);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 120, 2);
    public static final TableColumnInfo TIME = new TableColumnInfo("time", 150, 4, Long.class);
    public static final TableColumnInfo ACTION = new TableColumnInfo("action", 80, 0);
    public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 80, 4, Integer.class);
    public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 100, 4, Double.class);
    public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);

    /**
     * This group exposes its columns as a List built by Util.list, while most other groups use a
     * plain array. Callers must use the matching type for each group.
     */
    public static final List ALL = Util.list(new TableColumnInfo[] { ID, SYMBOL, TIME, ACTION, QUANTITY, AVG_PRICE, COMMISSION });
  }

  public static interface ClosedPosition
  {
    public static final TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 120, 2, String.class);
    public static final TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, 0, String.class);
    public static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 120, 0, String.class);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 150, 2, String.class);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 70, 0);
    public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, 4, Integer.class);
    public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 90, 4, Double.class);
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
     * Each array below is the column set for one connection type. The arrays reuse the same column
     * constants, so changing a width or property above changes every connection that lists that
     * column. FOREX shows NET_PNL where FXCM shows ROLL. IB and RITHMIC show only the account, the
     * symbol and the profit and loss.
     */
    public static final TableColumnInfo[] FOREX = { ACCOUNT, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, PIPS, NET_PNL, OPEN_TIME, CLOSE_TIME };
    public static final TableColumnInfo[] FXCM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, PIPS, ROLL, OPEN_TIME, CLOSE_TIME };
    /**
     * OEC, SIM and KRAKEN are the only sets that include COMMISSION, and only KRAKEN shows both
     * NET_PNL and COMMISSION.
     */
    public static final TableColumnInfo[] OEC = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, COMMISSION };
    public static final TableColumnInfo[] SOLNOFEN = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    public static final TableColumnInfo[] SAXO_BANK = { ACCOUNT, ACCOUNT_CURRENCY, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    public static final TableColumnInfo[] SIM = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, COMMISSION, CLOSE_TIME };
    public static final TableColumnInfo[] KRAKEN = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, NET_PNL, COMMISSION, CLOSE_TIME };
    public static final TableColumnInfo[] IB = { ACCOUNT, SYMBOL, PNL };
    public static final TableColumnInfo[] CQG = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
    public static final TableColumnInfo[] QT = { ACCOUNT, SYMBOL, QUANTITY, PNL };
    public static final TableColumnInfo[] RITHMIC = { ACCOUNT, SYMBOL, PNL };
  }

  public static interface CustomOrder
  {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    public static final TableColumnInfo SHORTCUT = new TableColumnInfo("shortcut", 150, 2);
    /**
     * LAST_UPDATE is declared but is not part of ALL, so a table built from ALL never shows it.
     */
    public static final TableColumnInfo LAST_UPDATE = new TableColumnInfo("modified", 100, 4, Long.class);

    /**
     * This group has only two columns, but the earlier rules still hold: the array order is the
     * column order, and an undeclared column never shows.
     */
    public static final TableColumnInfo[] ALL = { NAME, SHORTCUT };
  }

  public static interface Connection
  {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2, String.class);
    public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 250, 2, String.class);

    public static final TableColumnInfo[] ALL = { NAME, SERVICE };
  }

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
     * The ExportGroupCellFactory instance is created once and is shared wherever AUTO_EXPORT is
     * used.
     */
    public static final TableColumnInfo AUTO_EXPORT = new TableColumnInfo("autoExport", "LBL_AUTO_EXPORT", 120, 2, new ExportGroupCellFactory());
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    public static final TableColumnInfo DIRECTORY = new TableColumnInfo("directory", "LBL_DIRECTORY", 350, 2);

    public static final TableColumnInfo[] ALL = { AUTO_EXPORT, NAME, DIRECTORY };
  }

  public static interface Analysis
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, 2);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, 2);
    public static final TableColumnInfo LAST_UPDATE = new TableColumnInfo("lastUpdated", 80, 4, Long.class);

    /**
     * IMPORT_EXPORT adds SYMBOL in front of the same NAME and LAST_UPDATE objects that ALL uses. A
     * change to either of those columns affects both views.
     */
    public static final TableColumnInfo[] IMPORT_EXPORT = { SYMBOL, NAME, LAST_UPDATE };
    public static final TableColumnInfo[] ALL = { NAME, LAST_UPDATE };
  }

  public static interface Alert
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, 2, String.class);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 150, 2, String.class);
    public static final TableColumnInfo COMMENTS = new TableColumnInfo("comments", "LBL_COMMENTS", 200, 2, String.class);
    public static final TableColumnInfo REPLAY = new TableColumnInfo("replay", 60, 0, String.class);
    public static final TableColumnInfo LAST_VALUE = new TableColumnInfo("lastValue", 100, 4, Double.class);
    public static final TableColumnInfo ORDER = new TableColumnInfo("orderName", 100, 2, String.class);
    public static final TableColumnInfo EXPIRES = new TableColumnInfo("expires", 110, 4, Long.class);
    public static final TableColumnInfo LAST_ACTIVATED = new TableColumnInfo("lastActivated", 110, 4, Long.class);
    /**
     * CHART and CANCEL use the shorter constructor form, which takes a label key and a width and
     * gives no property type.
     */
    public static final TableColumnInfo CHART = new TableColumnInfo("chart", "LBL_CHART", 65);
    public static final TableColumnInfo CANCEL = new TableColumnInfo("cancel", "LBL_CANCEL", 30);

    /**
     * REPLAY comes second here even though it is declared fourth. As elsewhere, this array sets
     * the on-screen order.
     */
    public static final TableColumnInfo[] ALL = { SYMBOL, REPLAY, NAME, COMMENTS, LAST_VALUE, ORDER, EXPIRES, LAST_ACTIVATED, CHART, CANCEL };
  }

  public static interface AlertHistory
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 90, 2, String.class);
    public static final TableColumnInfo BARSIZE = new TableColumnInfo("barSize", 75, 4, String.class);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 180, 2, String.class);
    public static final TableColumnInfo COMMENTS = new TableColumnInfo("comments", "LBL_COMMENTS", 250, 2, String.class);
    public static final TableColumnInfo REPLAY = new TableColumnInfo("replay", 60, 0, String.class);
    public static final TableColumnInfo SIGNAL = new TableColumnInfo("signalName", 100, 2, String.class);
    public static final TableColumnInfo LAST_VALUE = new TableColumnInfo("lastValue", 100, 4, Double.class);
    public static final TableColumnInfo ACTIVATED = new TableColumnInfo("activated", 130, 4, Long.class);
    public static final TableColumnInfo ORDER = new TableColumnInfo("orderName", 100, 2, String.class);
    public static final TableColumnInfo CHART = new TableColumnInfo("chart", "LBL_CHART", 65);
    public static final TableColumnInfo REMOVE = new TableColumnInfo("remove", "LBL_REMOVE", 40);

    /**
     * ACTIVATED is placed second, right after SYMBOL, even though it is declared later in the
     * group.
     */
    public static final TableColumnInfo[] ALL = { SYMBOL, ACTIVATED, BARSIZE, REPLAY, SIGNAL, NAME, COMMENTS, LAST_VALUE, ORDER, CHART, REMOVE };
  }

  public static interface Gauge
  {
    public static final TableColumnInfo INSTRUMENT = new TableColumnInfo("instrument", 140, 2);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 100, 2);
    public static final TableColumnInfo TITLE = new TableColumnInfo("title", 140, 2);
    public static final TableColumnInfo STATISTIC = new TableColumnInfo("statistic", 140, 2);
    public static final TableColumnInfo BARSIZE = new TableColumnInfo("barSize", 70, 0);

    /**
     * STATISTIC is declared but is not in ALL, so it never appears in a table built from ALL.
     */
    public static final TableColumnInfo[] ALL = { INSTRUMENT, TYPE, TITLE, BARSIZE };
  }

  public static interface ExecutionReport
  {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 80, 2);
    public static final TableColumnInfo PARAMETERS = new TableColumnInfo("parameters", 180, 2);
    public static final TableColumnInfo START_TIME = new TableColumnInfo("startTime", 90, 2, Long.class);
    public static final TableColumnInfo END_TIME = new TableColumnInfo("endTime", 90, 2, Long.class);
    /**
     * GROSS_PROFIT, GROSS_LOSS and NET_PROFIT each create their own SACellFactory. This
     * constructor takes the factory before the type class, which is the reverse of the order used
     * by NOTES and AUTO_EXPORT.
     */
    public static final TableColumnInfo GROSS_PROFIT = new TableColumnInfo("grossProfit", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo GROSS_LOSS = new TableColumnInfo("grossLoss", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo NET_PROFIT = new TableColumnInfo("netProfit", 100, 4, new SACellFactory(), Double.class);
    public static final TableColumnInfo EXECUTIONS = new TableColumnInfo("executionCount", 100, 4, Integer.class);
    public static final TableColumnInfo COMMISSIONS = new TableColumnInfo("commissions", 110, 4, Double.class);
    public static final TableColumnInfo MAX_DRAWDOWN = new TableColumnInfo("maxDrawdown", 110, 4, Double.class);

    /**
     * NET_PROFIT is listed before GROSS_PROFIT and GROSS_LOSS, although it is declared after them.
     */
    public static final List ALL = Util.list(new TableColumnInfo[] { SYMBOL, PARAMETERS, START_TIME, END_TIME, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, EXECUTIONS, COMMISSIONS, MAX_DRAWDOWN });
  }

  public static interface Balance
  {
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 80, 2);
    public static final TableColumnInfo ACCOUNT_NAME = new TableColumnInfo("accountName", 100, 2);
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 100, 2);
    /**
     * Unlike most numeric columns in this file, HELD, AVAILABLE and the TOTAL columns are declared
     * without a type class.
     */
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
     * Each array below is the column set for one service. They share the constant objects declared
     * above. SIM and COINIGY place HELD and AVAILABLE before TOTAL, while BITSTAMP, BINANCE and
     * COINBASE place TOTAL first.
     */
    public static final TableColumnInfo[] CQG = { ACCOUNT_NAME, CURRENCY, TOTAL };
    public static final TableColumnInfo[] BITSTAMP = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    public static final TableColumnInfo[] BINANCE = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    public static final TableColumnInfo[] KRAKEN = { ACCOUNT_NAME, CURRENCY, TOTAL };
    public static final TableColumnInfo[] COINBASE = { ACCOUNT_NAME, CURRENCY, TOTAL, AVAILABLE, HELD };
    public static final TableColumnInfo[] SIM = { ACCOUNT_NAME, CURRENCY, HELD, AVAILABLE, TOTAL };
    /**
     * COINIGY is the only set that uses the converted totals, and it lists just USD, BTC, EUR and
     * GBP. TOTAL_CAD and TOTAL_AUD are declared above but appear in none of these arrays.
     */
    public static final TableColumnInfo[] COINIGY = { ACCOUNT_NAME, CURRENCY, HELD, AVAILABLE, TOTAL, TOTAL_USD, TOTAL_BTC, TOTAL_EUR, TOTAL_GBP };
  }
}
