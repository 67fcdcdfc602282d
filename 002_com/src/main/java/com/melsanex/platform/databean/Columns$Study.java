package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for study tables; the overlay and signal columns are centered, narrow flag columns.
 */
public interface Columns$Study {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 350, SwingConstants.LEFT);
    public static final TableColumnInfo OVERLAY = new TableColumnInfo("overlay", 80, SwingConstants.CENTER);
    public static final TableColumnInfo SIGNAL = new TableColumnInfo("signal", 80, SwingConstants.CENTER);
    /**
     * Array order sets the display order of the columns.
     */
    public static final TableColumnInfo[] ALL = { NAME, OVERLAY, SIGNAL };
}
