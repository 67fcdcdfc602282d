package com.melsanex.platform.databean;

/**
 * TableColumnInfo definitions for the journal table.
 */
public interface Columns$Journal
{
	/**
	 * The second string is a label key, unlike the order columns, which pass only the property
	 * name. Width 140 is wider than the others, and the type is Long.class.
	 */
	static final TableColumnInfo TIME   = new TableColumnInfo("time", "LBL_TIME", 140, 4, Long.class);
	static final TableColumnInfo TYPE   = new TableColumnInfo("type", "LBL_TYPE", 70, 2, String.class);
	static final TableColumnInfo ACTION = new TableColumnInfo("action", "LBL_ACTION", 100, 2, String.class);
	static final TableColumnInfo CONNECTION = new TableColumnInfo("connection", "LBL_CONNECTION", 90, 2, String.class);
	static final TableColumnInfo SYMBOL= new TableColumnInfo("symbolExchange" , "LBL_SYMBOL", 100, 2, String.class);
	static final TableColumnInfo ORDER_STATUS = new TableColumnInfo("orderStatus", "LBL_ORDER_STATUS", 100, 2, String.class);
	static final TableColumnInfo MESSAGE= new TableColumnInfo("message", "LBL_MESSAGE", 500, 2, String.class);

	/**
	 * ALL sets the display order; a column left out of this array is never shown even though its
	 * constant exists.
	 */
	static final TableColumnInfo[] ALL = new TableColumnInfo[] {TIME, TYPE, ACTION, CONNECTION, SYMBOL, ORDER_STATUS, MESSAGE};

}
