package com.melsanex.platform.databean;

/**
 * Each column constant is one shared instance, and the same object appears in every column set
 * below that lists it. A change to a constant therefore reaches all of those sets at once.
 */
public interface Columns$TimeSale {
  public static final TableColumnInfo TIME  = new TableColumnInfo("time",   "LBL_TIME",  150, 4, Long.class);
  public static final TableColumnInfo PRICE = new TableColumnInfo("price",  "LBL_PRICE",   60, 4, Float.class);
  public static final TableColumnInfo VOLUME = new TableColumnInfo("volume",  "LBL_VOLUME",   60, 4, Integer.class);
  public static final TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", "LBL_ASK",   60, 4, Float.class);
  public static final TableColumnInfo ASK_SIZE = new TableColumnInfo("askSize", "LBL_ASK_SIZE",   60, 4, Integer.class);
  public static final TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", "LBL_BID",   60, 4, Float.class);
  public static final TableColumnInfo BID_SIZE = new TableColumnInfo("bidSize", "LBL_BID_SIZE",   60, 4, Integer.class);
  public static final TableColumnInfo ASK_TICK = new TableColumnInfo("askTick", "LBL_ASK_TICK",   60, 0, String.class);
  public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange",  "LBL_EXCHANGE",   90, 0, String.class);
  public static final TableColumnInfo ORDER_ID = new TableColumnInfo("exchOrderId", "LBL_ORDER_ID",   90, 0, String.class);
  /**
   * This uses the same label key as ORDER_ID, so the two columns show the same header text. Only
   * this aggregate column is included in ALL.
   */
  public static final TableColumnInfo AGG_ORDER_ID = new TableColumnInfo("aggExchOrderId", "LBL_ORDER_ID",   90, 0, String.class);
  /**
   * This is the only time-and-sales column built with 2 as its fourth argument. The others use 4
   * or 0.
   */
  public static final TableColumnInfo CONDITIONS = new TableColumnInfo("conditions", "LBL_CONDITIONS",   90, 2, String.class);


  /**
   * Every set starts with TIME. Element order is the order the columns are listed in.
   */
  public static final TableColumnInfo PRICE_COLS[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo SOLNOFEN_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo SAXO_BANK_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo GOOGLE_COLS[] = { TIME, PRICE };
  public static final TableColumnInfo TK_ALL[] = { TIME, PRICE, VOLUME };
  /**
   * This set shows bid and ask prices in place of the trade price and volume.
   */
  public static final TableColumnInfo FOREX_COLS[] = { TIME, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo FOREX_ALL_COLS[] = { TIME, PRICE, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo BID_ASK[] = { TIME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE };
  public static final TableColumnInfo TRUE_DATA[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo OEC_ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo FENLABEX_ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
  public static final TableColumnInfo CRYTPO_COMPARE[] = { TIME, PRICE, VOLUME, EXCHANGE };
  public static final TableColumnInfo BITSTAMP[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo BINANCE[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo KRAKEN[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo COINBASE[] = { TIME, PRICE, VOLUME };
  public static final TableColumnInfo COINIGY[] = { TIME, PRICE, VOLUME, EXCHANGE };
  /**
   * This is the widest set. ORDER_ID is left out in favour of AGG_ORDER_ID.
   */
  public static final TableColumnInfo ALL[] = { TIME, PRICE, VOLUME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE, ASK_TICK, AGG_ORDER_ID, EXCHANGE, CONDITIONS };

}
