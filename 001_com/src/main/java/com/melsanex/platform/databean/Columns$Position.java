package com.melsanex.platform.databean;

/** Defines the base (default) columns for the Position table. */
public interface Columns$Position {
  /** The Account Name column information. */
  public static final TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, 2, String.class);
  /** The Account Currency column information. */
  public static final TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, 0, String.class);  
  /** The Ticket column information. */
  public static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 100, 2, String.class);
  /** The Symbol (Display) column information. */
  public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 130, 2, String.class);  
  /** The Exchange column information. */
  public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 80, 2);
  /** The Primary Exchange column information. */
  public static final TableColumnInfo PRIMARY_EXCHANGE = new TableColumnInfo("primaryExchange", 100, 2);
  /** The Currency column information. */
  public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency", 70, 0);
  /** The Size column information. */
  public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, 4, Integer.class);
  /** The Entry Price column information. */
  public static final TableColumnInfo ENTRY_PRICE = new TableColumnInfo("entryPrice", 110, 4, Double.class);
  /** The Closed Quantity column information. */
  public static final TableColumnInfo CLOSED_QUANTITY = new TableColumnInfo("closedQuantity", 70, 4, Integer.class);
  /** The Average Close Price column information. */
  public static final TableColumnInfo AVG_CLOSE_PRICE = new TableColumnInfo("avgClosePrice", 110, 4, Double.class);
  /** The Trailing Stop Price column information. */
  public static final TableColumnInfo STOP_TRAIL_PRICE = new TableColumnInfo("stopTrailPrice", 100, 4, Double.class);
  /** The Stop Order PnL column information. */
  public static final TableColumnInfo STOP_PL = new TableColumnInfo("stopOrderPL", 90, 4, Double.class);  
  /** The Limit Price column information. */
  public static final TableColumnInfo LIMIT_PRICE = new TableColumnInfo("limitPrice", 90, 4, Double.class);  
  /** The Limit Order PnL column information. */
  public static final TableColumnInfo LIMIT_PL = new TableColumnInfo("limitOrderPL", 90, 4, Double.class);  

  /** The Unrealized P&L column information. */
  public static final TableColumnInfo UNREALIZED_PNL = new TableColumnInfo("unrealizedPnL", 110, 4, Double.class);
  /** The Raw Unrealized P&L column information. */
  public static final TableColumnInfo RAW_UNREALIZED_PNL = new TableColumnInfo("rawUnrealizedPnL", 110, 4, Double.class);  
  /** The Realized P&L column information. */
  public static final TableColumnInfo REALIZED_PNL = new TableColumnInfo("pnl", 100, 4, Double.class);
  /** The Net P&L column information. */
  public static final TableColumnInfo NET_PNL = new TableColumnInfo("netPnl", 80, 4, Double.class);  
  /** The Market Value column information. */
  public static final TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 110, 4, Double.class);
  /** The Raw Market Value column information. */
  public static final TableColumnInfo RAW_MARKET_VALUE = new TableColumnInfo("rawMarketValue", 110, 4, Double.class);
  /** The Pips column information. */
  public static final TableColumnInfo PIPS = new TableColumnInfo("pips", 50, 4, Double.class);  
  /** The Roll column information. */
  public static final TableColumnInfo ROLL = new TableColumnInfo("roll", 40, 4, Double.class);  
  /** The Bid Price column information. */
  public static final TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", 60, 4, Double.class);
  /** The Ask Price column information. */
  public static final TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", 60, 4, Double.class);
  /** The Spread column information. */
  public static final TableColumnInfo SPREAD = new TableColumnInfo("spread", 60, 4, Double.class);
  /** The Last Price column information. */
  public static final TableColumnInfo LAST_PRICE = new TableColumnInfo("lastPrice", 100, 4, Double.class);
  /** The Last Timestamp column information. */
  public static final TableColumnInfo LAST_TIMESTAMP = new TableColumnInfo("lastTimestamp", 110, 4, Long.class);
  /** The Open time column information. */
  public static final TableColumnInfo OPEN_TIME = new TableColumnInfo("openTime", 130, 4, Long.class);
  /** The Change column information. */
  public static final TableColumnInfo CHANGE = new TableColumnInfo("change", 70, 4, Double.class);
  /** The High column information. */
  public static final TableColumnInfo HIGH = new TableColumnInfo("high", 60, 4, Double.class);
  /** The Low column information. */
  public static final TableColumnInfo LOW = new TableColumnInfo("low", 60, 4, Double.class);
  /** The Commission column information. */
  public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);
  /** The Initial Margin column information. */
  public static final TableColumnInfo INITIAL_MARGIN = new TableColumnInfo("initialMargin", 110, 4, Double.class);
  /** The Maintenance Margin column information. */
  public static final TableColumnInfo MAINTENANCE_MARGIN = new TableColumnInfo("maintenanceMargin", 110, 4, Double.class);
  
  /** The Close column information. */
  public static final TableColumnInfo CLOSE = new TableColumnInfo("close", 90);
  /** The Service Name column information. */
  public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
  /** The Connection Name column information. */
  public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
  
  /**
   * Interface fields are implicitly public static final, but arrays stay writable: storing into an
   * element changes the list for every caller. All lists share the same TableColumnInfo instances,
   * so changing one column constant changes every list that holds it. CTS has MAINTENANCE_MARGIN
   * but no INITIAL_MARGIN.
   */
  final public static TableColumnInfo[] CTS = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, MAINTENANCE_MARGIN, COMMISSION, CLOSE };  
  /**
   * FOREX has no modifiers, but as an interface field it is still public static final like the
   * other lists. It has PIPS, BID_PRICE, ASK_PRICE and SPREAD, but no LAST_PRICE.
   */
  final TableColumnInfo[] FOREX = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, PIPS, BID_PRICE, ASK_PRICE, SPREAD, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };  
  /**
   * RITHMIC adds EXCHANGE after SYMBOL and keeps both bid/ask and LAST_PRICE.
   */
  final public static TableColumnInfo[] RITHMIC = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };  
  /**
   * TK and OEC place UNREALIZED_PNL right after ENTRY_PRICE, before the stop and limit columns.
   */
  final public static TableColumnInfo[] TK = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };  
  /**
   * OEC is the only list with both INITIAL_MARGIN and MAINTENANCE_MARGIN.
   */
  final public static TableColumnInfo[] OEC = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, COMMISSION, INITIAL_MARGIN, MAINTENANCE_MARGIN, CLOSE };  
  /**
   * CQG puts OPEN_TIME just before CLOSE and has no bid/ask columns.
   */
  final public static TableColumnInfo[] CQG = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, OPEN_TIME, CLOSE };  
  /**
   * FXCM is the only list with ROLL. It has TICKET between ACCOUNT and SYMBOL, as SIM, SOLNOFEN and
   * SAXO_BANK also do.
   */
  final public static TableColumnInfo[] FXCM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, PIPS, SPREAD, ROLL, OPEN_TIME, CLOSE };
  /**
   * SOLNOFEN and SAXO_BANK hold the same columns in the same order but are separate arrays, so a
   * change to one does not reach the other.
   */
  final public static TableColumnInfo[] SOLNOFEN = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, CLOSED_QUANTITY, AVG_CLOSE_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, REALIZED_PNL, UNREALIZED_PNL, PIPS, SPREAD, OPEN_TIME, CLOSE };
  /**
   * Besides SOLNOFEN, SAXO_BANK is the only list with ACCOUNT_CURRENCY, CLOSED_QUANTITY,
   * AVG_CLOSE_PRICE and REALIZED_PNL.
   */
  final public static TableColumnInfo[] SAXO_BANK = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, CLOSED_QUANTITY, AVG_CLOSE_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, REALIZED_PNL, UNREALIZED_PNL, PIPS, SPREAD, OPEN_TIME, CLOSE };
  /**
   * In IB the stop and limit columns come before ENTRY_PRICE. IB is the only list with CURRENCY
   * and has no LAST_TIMESTAMP.
   */
  final public static TableColumnInfo[] IB = { ACCOUNT, SYMBOL, EXCHANGE, CURRENCY, QUANTITY, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, ENTRY_PRICE, UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, HIGH, LOW, CHANGE, CLOSE };
  /**
   * TDA is the only non-forex list with PIPS, and it also has MARKET_VALUE.
   */
  final public static TableColumnInfo[] TDA = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, PIPS, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * DITTO_TRADE and TS hold the same columns in the same order.
   */
  final public static TableColumnInfo[] DITTO_TRADE = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  final public static TableColumnInfo[] TS = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * EVVETIA matches TS without EXCHANGE.
   */
  final public static TableColumnInfo[] EVVETIA = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * QT is one of the shortest lists, with no high, low or change columns.
   */
  final public static TableColumnInfo[] QT = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, CLOSE };
  /**
   * DW has bid/ask but no LAST_PRICE or LAST_TIMESTAMP.
   */
  final public static TableColumnInfo[] DW = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, CLOSE };
  /**
   * SIM carries TICKET and SPREAD along with both bid/ask and LAST_PRICE.
   */
  final public static TableColumnInfo[] SIM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, CLOSE };
  /**
   * KRAKEN puts OPEN_TIME before ENTRY_PRICE and has COMMISSION and INITIAL_MARGIN. Every list
   * ends with CLOSE.
   */
  final public static TableColumnInfo[] KRAKEN = { ACCOUNT, SYMBOL, QUANTITY, OPEN_TIME, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, COMMISSION, INITIAL_MARGIN, CLOSE };

}
