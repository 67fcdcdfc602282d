package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Column definitions for summary tables that combine positions by symbol. The constants are
 * separate from Columns$Position, so widths may differ for the same key, for example "quantity"
 * and "pips".
 */
public interface Columns$PositionSummary {
  TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, SwingConstants.LEFT, String.class);
  TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, SwingConstants.CENTER, String.class);
  TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 90, SwingConstants.RIGHT, Integer.class);
  /**
   * The "avgPrice" column is declared with Integer.class, while the other price columns here use
   * Double.class.
   */
  TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 90, SwingConstants.RIGHT, Integer.class);
  /**
   * This uses the same "pnl" key as Columns$Position.REALIZED_PNL.
   */
  TableColumnInfo PNL = new TableColumnInfo("pnl", 90, SwingConstants.RIGHT, Double.class);
  TableColumnInfo PIPS = new TableColumnInfo("pips", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 120, SwingConstants.LEFT, String.class);
  TableColumnInfo AVG_BUY = new TableColumnInfo("buyPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BUY_QUANTITY = new TableColumnInfo("buyQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo BUY_PNL = new TableColumnInfo("buyPnl", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo AVG_SELL = new TableColumnInfo("sellPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SELL_QUANTITY = new TableColumnInfo("sellQuantity", 70, SwingConstants.RIGHT, Integer.class);
  TableColumnInfo SELL_PNL = new TableColumnInfo("sellPnl", 80, SwingConstants.RIGHT, Double.class);
  TableColumnInfo BUY_PIPS = new TableColumnInfo("buyPips", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo SELL_PIPS = new TableColumnInfo("sellPips", 60, SwingConstants.RIGHT, Double.class);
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
   * The close column is 65 wide here against 90 in the position table, and it takes the default
   * alignment and type.
   */
  TableColumnInfo CLOSE = new TableColumnInfo("close", 65);
  // PositionSummary only
  TableColumnInfo NET_STOP_TRAIL_PRICE = new TableColumnInfo("netStopTrailPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_STOP_PL = new TableColumnInfo("netStopOrderPL", 60, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_LIMIT_PRICE = new TableColumnInfo("netLimitPrice", 70, SwingConstants.RIGHT, Double.class);
  TableColumnInfo NET_LIMIT_PL = new TableColumnInfo("netLimitOrderPL", 60, SwingConstants.RIGHT, Double.class);

  /**
   * These two columns are listed in no layout array here.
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

  TableColumnInfo CQG[] = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE,
      LAST_TIMESTAMP, CHANGE, HIGH, LOW, CLOSE };

  /**
   * The sell columns come before the buy columns, and the two groups mirror each other around the
   * CLOSE_BUY and CLOSE_SELL pair.
   */
  TableColumnInfo FXCM[] = { ACCOUNT, SYMBOL, SELL_PNL, SELL_PIPS, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY,
      BUY_QUANTITY, BUY_PNL, BUY_PIPS, PNL, PIPS, ROLL, CLOSE };

  /**
   * Compared with FXCM, this layout drops the per-side pips and ROLL columns and adds the four
   * NET_ order columns before CLOSE.
   */
  TableColumnInfo FXCM_NET[] = { ACCOUNT, SYMBOL, SELL_PNL, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY,
      BUY_QUANTITY, BUY_PNL, PNL, PIPS, NET_STOP_TRAIL_PRICE, NET_STOP_PL, NET_LIMIT_PRICE, NET_LIMIT_PL,
      CLOSE };
}
