package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.List;

import javax.swing.SwingConstants;

/**
 * Columns for strategy metrics tables: one row per metric, with values split into all, long and
 * short trades.
 */
public interface Columns$StrategyMetrics {
    public static final TableColumnInfo METRIC = new TableColumnInfo("metric", 270, SwingConstants.LEFT, String.class);
    /**
     * The three trade columns share width, right alignment and Double type so numbers line up
     * across them.
     */
    public static final TableColumnInfo ALL_TRADES = new TableColumnInfo("allTrades", 170, SwingConstants.RIGHT, Double.class);
    public static final TableColumnInfo LONG_TRADES = new TableColumnInfo("longTrades", 170, SwingConstants.RIGHT, Double.class);
    public static final TableColumnInfo SHORT_TRADES = new TableColumnInfo("shortTrades", 170, SwingConstants.RIGHT, Double.class);

    public static final List ALL = Util.list(METRIC, ALL_TRADES, LONG_TRADES, SHORT_TRADES);
}
