package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.cell.SACellFactory;

import java.util.List;

/**
 * Trade columns pass no label key, unlike the time-and-sales columns, which name an LBL_ key.
 */
public interface Columns$Trade {
  public static final TableColumnInfo TRADE_NO  = new TableColumnInfo("tradeNumber",  65, 4, Integer.class);
  public static final TableColumnInfo SYMBOL    = new TableColumnInfo("symbol",   80, 2);
  public static final TableColumnInfo QUANTITY  = new TableColumnInfo("quantity", 75, 4, Integer.class);
  public static final TableColumnInfo REMAINING = new TableColumnInfo("remainingQuantity" ,75, 4, Integer.class);
  public static final TableColumnInfo ENTRY_PRICE = new TableColumnInfo("entryPrice", 85, 4, Double.class);
  public static final TableColumnInfo EXIT_PRICE = new TableColumnInfo("exitPrice",   85, 4, Double.class);
  public static final TableColumnInfo ENTRY_TIME = new TableColumnInfo("entryTime", 140, 4, Long.class);
  public static final TableColumnInfo EXIT_TIME  = new TableColumnInfo("exitTime",  140, 4, Long.class);

  /**
   * Every P&L-style column gets its own new SACellFactory, so no factory instance is shared
   * between columns. MAE, MFE and ETD are built without one.
   */
  public static final TableColumnInfo NET_PNL = new TableColumnInfo("netPnl",   80, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo PNL = new TableColumnInfo("pnl",   90, 4, new SACellFactory(), Double.class);
  /**
   * This is built with no value class, as SYMBOL is.
   */
  public static final TableColumnInfo CURRENCY = new TableColumnInfo("currency",   80, 0);
  public static final TableColumnInfo PIPS = new TableColumnInfo("pips",   80, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo COMMISSION  = new TableColumnInfo("commission", 85, 4, Double.class);
  public static final TableColumnInfo POSITION  = new TableColumnInfo("position", 80, 4, Integer.class);
  public static final TableColumnInfo CUMULATIVE_PNL  = new TableColumnInfo("cumulativePnl", 105, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo CUMULATIVE_NET_PNL  = new TableColumnInfo("cumulativeNetPnl", 85, 4, new SACellFactory(), Double.class);
  public static final TableColumnInfo CUMULATIVE_COM = new TableColumnInfo("cumulativeCommission", 115, 4, Double.class);
  public static final TableColumnInfo MAE = new TableColumnInfo("MAEPnl", 105, 4, Double.class);
  public static final TableColumnInfo MFE = new TableColumnInfo("MFEPnl", 105, 4, Double.class);
  public static final TableColumnInfo ETD = new TableColumnInfo("ETDPnl", 105, 4, Double.class);
  public static final TableColumnInfo BARS = new TableColumnInfo("bars", 85, 4, Integer.class);
  public static final TableColumnInfo MAX_PRICE = new TableColumnInfo("maxPrice", 90, 4, Double.class);
  public static final TableColumnInfo MIN_PRICE = new TableColumnInfo("minPrice", 90, 4, Double.class);

  /**
   * The report set includes POSITION, MAX_PRICE and MIN_PRICE, which ALL lacks. It leaves out
   * NET_PNL, PIPS, CUMULATIVE_NET_PNL and BARS, which ALL has.
   */
  public static final TableColumnInfo TRADE_REPORT[] = { TRADE_NO, SYMBOL, POSITION, QUANTITY, REMAINING, ENTRY_PRICE, EXIT_PRICE, ENTRY_TIME, EXIT_TIME,
      PNL, CURRENCY, CUMULATIVE_PNL, COMMISSION, CUMULATIVE_COM, MAX_PRICE, MIN_PRICE, MAE, MFE, ETD };

  /**
   * ALL is a raw List built through Util.list, while the other sets are arrays. Callers must treat
   * the two forms differently.
   */
  public static final List ALL = Util.list(TRADE_NO, SYMBOL, QUANTITY, REMAINING, ENTRY_PRICE, EXIT_PRICE, ENTRY_TIME, EXIT_TIME,
      PNL, NET_PNL, CURRENCY, PIPS, COMMISSION, CUMULATIVE_PNL, CUMULATIVE_NET_PNL, CUMULATIVE_COM, MAE, MFE, ETD, BARS);

}
