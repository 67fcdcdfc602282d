package com.melsanex.platform.databean;

public interface Columns$News
{
  /**
   * ID and HEADLINE_ID are defined but appear in neither array below, so they are not part of any
   * column set.
   */
  static final TableColumnInfo ID = new TableColumnInfo("id", 80, 2);
  static final TableColumnInfo HEADLINE_ID = new TableColumnInfo("headlineId", 80, 2);
  static final TableColumnInfo SYMBOLS = new TableColumnInfo("symbols", 120, 2);
  static final TableColumnInfo HEADLINE = new TableColumnInfo("headline", 600, 2);
  static final TableColumnInfo SOURCE = new TableColumnInfo("source", 180, 2);
  static final TableColumnInfo URL = new TableColumnInfo("url", 120, 2);
  static final TableColumnInfo RELEASED = new TableColumnInfo("released", 150, 2, Long.class);

  /**
   * INSTRUMENT and ALL list the same columns in the same order; changing one does not change the
   * other.
   */
  static final TableColumnInfo[] INSTRUMENT = new TableColumnInfo[] {SYMBOLS, RELEASED, SOURCE, HEADLINE};

  static final TableColumnInfo[] ALL = new TableColumnInfo[] {SYMBOLS, RELEASED, SOURCE, HEADLINE};
}
