package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.List;

import javax.swing.SwingConstants;

/**
 * Column definitions for scan result tables; each pattern or study table picks the columns it
 * shows from these shared instances.
 */
public interface Columns$ScanResult {
    public static final TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo BAR_SIZE = new TableColumnInfo("barSize", "LBL_BAR_SIZE", 120, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo SCAN_TIME = new TableColumnInfo("scanTime", "LBL_SCAN_TIME", 120, SwingConstants.RIGHT, Long.class);
    public static final TableColumnInfo PATTERN = new TableColumnInfo("pattern", "LBL_PATTERN", 100, SwingConstants.LEFT, String.class);
    public static final TableColumnInfo INDEX = new TableColumnInfo("barIndex", "LBL_BAR_INDEX", 80, SwingConstants.RIGHT, Integer.class);
    public static final TableColumnInfo SCORE = new TableColumnInfo("score", 100);

    /**
     * Pattern scans show the pattern name but no bar index, while STUDY does the reverse; ALL
     * carries both.
     */
    public static final List PATTERNS = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, PATTERN, SCORE);
    public static final List STUDY = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, INDEX, SCORE);
    public static final List ALL = Util.list(SYMBOL, BAR_SIZE, SCAN_TIME, PATTERN, INDEX, SCORE);
}
