package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.cell.SACellFactory;

import java.util.List;

/**
 * TableColumnInfo definitions for the period statistics table.
 **/
public interface Columns$Period
{
	static final TableColumnInfo PERIOD = new TableColumnInfo("period", 90, 2);
	/**
	 * Net, gross and average profit use SACellFactory; the other money columns use only the
	 * default cell for Double. Each field gets its own factory instance.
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
	 * MFE, MAE and ETD use upper-case property names, which the bean must match exactly.
	 */
	static final TableColumnInfo MFE = new TableColumnInfo("MFE", 100, 4, Double.class);
	static final TableColumnInfo MAE = new TableColumnInfo("MAE", 100, 4, Double.class);
	static final TableColumnInfo ETD = new TableColumnInfo("ETD", 100, 4, Double.class);
	static final TableColumnInfo PERCENT_OF_TRADES = new TableColumnInfo("percentOfTrades", 100, 4, Double.class);

	/**
	 * ALL is a raw List built by Util.list from the array, so element type is unchecked. Its order
	 * sets the column order, and PERCENT_WINNNING_TRADES keeps its triple N as written.
	 */
	static final List ALL = Util.list(new TableColumnInfo[] {
    PERIOD, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, NUMBER_OF_TRADES, PERCENT_WINNNING_TRADES, AVG_TRADE, AVG_WINNING_TRADE, AVG_LOSING_TRADE, LARGEST_WINNING_TRADE,
    LARGEST_LOSING_TRADE, MFE, MAE, ETD, PERCENT_OF_TRADES});

}
