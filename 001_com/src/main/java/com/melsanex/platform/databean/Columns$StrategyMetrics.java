package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import java.util.List;

/**
 * Defines the columns for the Strategy Metrics table. METRIC is the only String column; the three
 * trade columns are Double.
 */
public interface Columns$StrategyMetrics
{
  /** The Metric column information. */
  public static final TableColumnInfo METRIC = new TableColumnInfo("metric", 270, 2, String.class);
  /** The All Trades column information. */
  public static final TableColumnInfo ALL_TRADES = new TableColumnInfo("allTrades", 170, 4, Double.class);
  /** The Long Trades column information. */
  public static final TableColumnInfo LONG_TRADES = new TableColumnInfo("longTrades", 170, 4, Double.class);  
  /** The Short Trades column information. */
  public static final TableColumnInfo SHORT_TRADES = new TableColumnInfo("shortTrades", 170, 4, Double.class);

  /**
   * The list is raw, so its element type goes unchecked by the compiler. METRIC comes first,
   * followed by all, long and short trades.
   */
  final public static List ALL = CommonUtils.toList(
    new TableColumnInfo[] { METRIC, ALL_TRADES, LONG_TRADES, SHORT_TRADES });   
}
