package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for symbol info tables; all three share the same width and left alignment.
 */
public interface Columns$SymbolInfo {
    public static final TableColumnInfo SERVICE = new TableColumnInfo("serviceType", 200, SwingConstants.LEFT);
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 200, SwingConstants.LEFT);
    public static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 200, SwingConstants.LEFT);
    /**
     * Array order sets the display order of the columns.
     */
    public static final TableColumnInfo[] ALL = { SERVICE, SYMBOL, EXCHANGE };
}
