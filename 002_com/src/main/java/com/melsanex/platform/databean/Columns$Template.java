package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.List;

import javax.swing.SwingConstants;

/**
 * Columns for template tables; the general list shows name and description.
 */
public interface Columns$Template {
    public static final TableColumnInfo NAME = new TableColumnInfo("name", 200, SwingConstants.LEFT);
    public static final TableColumnInfo DESC = new TableColumnInfo("description", 500, SwingConstants.LEFT);
    public static final List ALL = Util.list(NAME, DESC);

    /**
     * These template kinds show only the name column, and all four reuse the same NAME instance.
     */
    public static final TableColumnInfo[] CMP = { NAME };
    public static final TableColumnInfo[] DOM = { NAME };
    public static final TableColumnInfo[] NOTE = { NAME };
    public static final TableColumnInfo[] PACK = { NAME };
}
