package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for strategy tables; the two entry columns are centered, narrow flag columns.
 */
public interface Columns$Strategy {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 350, SwingConstants.LEFT);
    public static final TableColumnInfo AUTO_ENTRY = new TableColumnInfo("supportsAutoEntry", 80, SwingConstants.CENTER);
    public static final TableColumnInfo MANUAL_ENTRY = new TableColumnInfo("supportsManualEntry", 80, SwingConstants.CENTER);
    /**
     * Array order sets the display order of the columns.
     */
    public static final TableColumnInfo[] ALL = { NAME, AUTO_ENTRY, MANUAL_ENTRY };
}
