package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Column definitions for position tables. Each constant is shared by every layout array below, so
 * changing a width, alignment or type here changes it in every layout that lists the constant.
 */
public interface Columns$Position {

  /**
   * The first argument is the property key the table reads. The number is the default width,
   * followed by the horizontal alignment and, where given, the value class used for sorting and
   * rendering.
   */
  TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, SwingConstants.CENTER, String.class);
  TableColumnInfo TICKET = new TableColumnInfo("ticket", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 130, SwingConstants.LEFT, String.class);
  /**
   * These columns give no value class, unlike most others, so their rendering depends on the
   * TableColumnInfo default for that case.
   */
  TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 80, SwingConstants.LEFT);
  TableColumnInfo PRIMARY_EXCHANGE = new TableColumnInfo("primaryExchange", 100, SwingConstants.LEFT);
  TableColumnInfo CURRENCY = new TableColumnInfo("currency", 70, SwingConstants.CENTER);
  TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo ENTRY_PRICE = new TableColumnInfo("entryPrice", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo CLOSED_QUANTITY = new TableColumnInfo("closedQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo AVG_CLOSE_PRICE = new TableColumnInfo("avgClosePrice", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo STOP_TRAIL_PRICE = new TableColumnInfo("stopTrailPrice", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo STOP_PL = new TableColumnInfo("stopOrderPL", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LIMIT_PRICE = new TableColumnInfo("limitPrice", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo LIMIT_PL = new TableColumnInfo("limitOrderPL", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo UNREALIZED_PNL = new TableColumnInfo("unrealizedPnL", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo RAW_UNREALIZED_PNL = new TableColumnInfo("rawUnrealizedPnL", 110, SwingConstants.RIGHT, Double.class);
  /**
   * The key is "pnl", not "realizedPnL", and PositionSummary.PNL uses the same key.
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
  TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, SwingConstants.RIGHT, Double.class);
  TableColumnInfo INITIAL_MARGIN = new TableColumnInfo("initialMargin", 110, SwingConstants.RIGHT, Double.class);
  TableColumnInfo MAINTENANCE_MARGIN = new TableColumnInfo("maintenanceMargin", 110, SwingConstants.RIGHT, Double.class);
  /**
   * The close column passes only a key and a width, so its alignment and type come from the
   * shorter TableColumnInfo constructor.
   */
  TableColumnInfo CLOSE = new TableColumnInfo("close", 90);

  /**
   * Service and connection columns appear in no layout array here. Any layout that shows them adds
   * them outside these lists.
   */
  TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, SwingConstants.LEFT);
  TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, SwingConstants.LEFT);

  /**
   * Each array gives the column order for one connection type. The order here is the left-to-right
   * display order, and every layout ends with CLOSE.
   */
  TableColumnInfo FOREX[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, PIPS, BID_PRICE, ASK_PRICE, SPREAD, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo RITHMIC[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  /**
   * Unlike FOREX, this layout and the next two place UNREALIZED_PNL right after ENTRY_PRICE.
   */
  TableColumnInfo TK[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo OEC[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, COMMISSION, INITIAL_MARGIN,
      MAINTENANCE_MARGIN, CLOSE };

  TableColumnInfo CQG[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, OPEN_TIME, CLOSE };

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
   * This layout puts the order price columns before ENTRY_PRICE and adds CURRENCY, which no other
   * layout uses.
   */
  TableColumnInfo IB[] = { ACCOUNT, SYMBOL, EXCHANGE, CURRENCY, QUANTITY, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      ENTRY_PRICE, UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo TDA[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, PIPS, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  TableColumnInfo DITTO_TRADE[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  TableColumnInfo TS[] = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL,
      LIMIT_PRICE, LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE,
      CLOSE };

  TableColumnInfo EVVETIA[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };

  TableColumnInfo QT[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, CLOSE };

  TableColumnInfo DW[] = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, CLOSE };

  TableColumnInfo SIM[] = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, CLOSE };

  /**
   * This layout moves OPEN_TIME to sit right after QUANTITY and adds COMMISSION and INITIAL_MARGIN
   * but not MAINTENANCE_MARGIN.
   */
  TableColumnInfo KRAKEN[] = { ACCOUNT, SYMBOL, QUANTITY, OPEN_TIME, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE,
      LIMIT_PL, UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, COMMISSION, INITIAL_MARGIN,
      CLOSE };

}
