package com.melsanex.platform.databean;

public interface Columns$Other
{
  /**
   * NAME and LABEL share the width 320, and BUILT_IN and DARK share 60, with Boolean.class as
   * their type.
   */
  static final TableColumnInfo NAME = new TableColumnInfo("name", 320, 2, String.class);
  static final TableColumnInfo LABEL = new TableColumnInfo("label", 320, 2, String.class);
  static final TableColumnInfo BUILT_IN = new TableColumnInfo("builtIn", 60, 0, Boolean.class);
  static final TableColumnInfo DARK = new TableColumnInfo("dark", 60, 0, Boolean.class);
}
