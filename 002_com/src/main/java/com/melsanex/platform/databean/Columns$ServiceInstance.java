package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for service instance tables, in display order.
 */
public interface Columns$ServiceInstance {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 220, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 120, SwingConstants.LEFT, String.class);
    /**
     * The array order sets the left-to-right column order.
     */
    public static final TableColumnInfo[] ALL = {NAME, SERVICE};
}
