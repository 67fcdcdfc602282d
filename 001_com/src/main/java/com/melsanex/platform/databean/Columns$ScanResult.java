package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import java.util.List;

/** Defines the columns for the Scan Results table. */
public interface Columns$ScanResult {
  /** The Symbol column information. */
  public final static TableColumnInfo SYMBOL = new TableColumnInfo("symbol", 100, 2, String.class);
  /** The Exchange column information. */
  public final static TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 100, 2, String.class);
  /** The Title column information. */
  public final static TableColumnInfo TITLE = new TableColumnInfo("title", 100, 2, String.class);
  /** The Bar Size column information. */
  public final static TableColumnInfo BAR_SIZE = new TableColumnInfo("barSize", "LBL_BAR_SIZE", 120, 2, String.class);
  /** The Scan Time column information. */
  public final static TableColumnInfo SCAN_TIME = new TableColumnInfo("scanTime", "LBL_SCAN_TIME", 120, 4, Long.class);
  /** The Pattern column information. */
  public final static TableColumnInfo PATTERN = new TableColumnInfo("pattern", "LBL_PATTERN", 100, 2, String.class);
  /** The Bar Index column information. */
  public final static TableColumnInfo INDEX = new TableColumnInfo("barIndex", "LBL_BAR_INDEX", 80, 4, Integer.class);
  /** The Score column information. */
  public final static TableColumnInfo SCORE = new TableColumnInfo("score", 100);

  /** Default columns to display for Pattern Scan results */
  public final static List PATTERNS = CommonUtils.toList(new TableColumnInfo[] {
          SYMBOL, EXCHANGE, TITLE, BAR_SIZE, SCAN_TIME, PATTERN, SCORE
  });

  /** Default columns to display for Study Scan results */
  public final static List STUDY = CommonUtils.toList(new TableColumnInfo[] {
          SYMBOL, EXCHANGE, TITLE, BAR_SIZE, SCAN_TIME, INDEX, SCORE
  });

  /** All available columns to display */
  public final static List ALL = CommonUtils.toList(new TableColumnInfo[] {
          SYMBOL,EXCHANGE, TITLE, BAR_SIZE, SCAN_TIME, PATTERN, INDEX, SCORE
  });
}
