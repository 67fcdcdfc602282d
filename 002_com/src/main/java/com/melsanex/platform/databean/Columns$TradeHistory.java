package com.melsanex.platform.databean;

/**
 * Trade-history column sets are listed one per connection type. Each one begins with ACCOUNT, and
 * all of them include EXEC_TIME, ACTION, QUANTITY and PRICE.
 */
public interface Columns$TradeHistory {
  public static final TableColumnInfo ACCOUNT = new TableColumnInfo("accountName", 100, 2, String.class);
  public static final TableColumnInfo ACCOUNT_CURRENCY = new TableColumnInfo("accountCurrency", 100, 0, String.class);
  public static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 100, 2, String.class);
  public static final TableColumnInfo ORDER_ID = new TableColumnInfo("orderId", 100, 2, String.class);
  public static final TableColumnInfo FILL_ID = new TableColumnInfo("fillId", 100, 2, String.class);
  /**
   * UNDERLYING, SYMBOL, EXCHANGE, ACTION, ENTRY and the columns after BALANCE are built without a
   * value class.
   */
  public static final TableColumnInfo UNDERLYING = new TableColumnInfo("underlying", 100, 2);
  /**
   * The property key here is symbolDisplay rather than symbol. It is also wider, at 160, than the
   * trade table's symbol column, at 80.
   */
  public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 160, 2);
  public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 90, 2);
  public static final TableColumnInfo EXEC_TIME  = new TableColumnInfo("execTime",  160, 4, Long.class);
  public static final TableColumnInfo ACTION = new TableColumnInfo("action", 80, 2);
  public static final TableColumnInfo QUANTITY = new TableColumnInfo("quantity", 70, 4, Integer.class);
  public static final TableColumnInfo ENTRY = new TableColumnInfo("entry", 100, 0);
  public static final TableColumnInfo PRICE = new TableColumnInfo("price", 100, 4, Double.class);
  public static final TableColumnInfo PNL = new TableColumnInfo("pnl", 100, 4, Double.class);
  public static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 100, 4, Double.class);
  public static final TableColumnInfo BALANCE = new TableColumnInfo("balance", 100, 4, Double.class);
  /**
   * CONFIRM_NUMBER uses 4 as its fourth argument, although it has no value class. The other
   * identifier columns (TICKET, ORDER_ID and FILL_ID) use 2.
   */
  public static final TableColumnInfo CONFIRM_NUMBER = new TableColumnInfo("confirmNumber", 80, 4);
  /**
   * SERVICE_NAME and CONNECTION_NAME appear in none of the sets below.
   */
  public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
  public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);

  public static final TableColumnInfo FOREX[] = { ACCOUNT, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, CONFIRM_NUMBER };
  public static final TableColumnInfo GFX[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL };
  public static final TableColumnInfo RITHMIC[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, ORDER_ID, FILL_ID };
  public static final TableColumnInfo TK[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, COMMISSION };
  public static final TableColumnInfo OEC[] = { ACCOUNT, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  /**
   * SOLNOFEN and SAXO_BANK hold the same columns in the same order, but they are separate arrays.
   * Editing one does not change the other.
   */
  public static final TableColumnInfo SOLNOFEN[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, BALANCE };
  public static final TableColumnInfo SAXO_BANK[] = { ACCOUNT, ACCOUNT_CURRENCY, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, PNL, BALANCE };
  /**
   * This set has no TICKET and no EXCHANGE column. Orders are identified through ORDER_ID and
   * FILL_ID instead.
   */
  public static final TableColumnInfo CQG[] = { ACCOUNT, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, ORDER_ID, FILL_ID };
  public static final TableColumnInfo IB[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo SIM[] = { ACCOUNT, TICKET, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo BINANCE[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo COINBASE[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo KRAKEN[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo TDA[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE, COMMISSION };
  public static final TableColumnInfo DITTO_TRADE[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXEC_TIME, ACTION, QUANTITY, PRICE };
  /**
   * This is the only set that includes ENTRY, placed between QUANTITY and PRICE.
   */
  public static final TableColumnInfo FXCM[] = { ACCOUNT, TICKET, ORDER_ID, SYMBOL, EXEC_TIME, ACTION, QUANTITY, ENTRY, PRICE, PNL };
  /**
   * TS, QT and DW list identical columns. Each is still a separate array.
   */
  public static final TableColumnInfo TS[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo QT[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
  public static final TableColumnInfo DW[] = { ACCOUNT, TICKET, UNDERLYING, SYMBOL, EXCHANGE, EXEC_TIME, ACTION, QUANTITY, PRICE };
}
