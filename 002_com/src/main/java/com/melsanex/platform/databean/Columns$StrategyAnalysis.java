package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for strategy analysis tables.
 */
public interface Columns$StrategyAnalysis {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 250, SwingConstants.LEFT);
    /**
     * Declared as Long so the column holds a numeric time value.
     */
    public static final TableColumnInfo MODIFIED = new TableColumnInfo("modified", 80, SwingConstants.RIGHT, Long.class);
    public static final TableColumnInfo[] ALL = { NAME, MODIFIED };
}
