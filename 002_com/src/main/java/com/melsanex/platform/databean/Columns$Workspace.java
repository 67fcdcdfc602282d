package com.melsanex.platform.databean;

public interface Columns$Workspace {
  public static final TableColumnInfo NAME = new TableColumnInfo("name", 180, 2, String.class);
  public static final TableColumnInfo SERVICE = new TableColumnInfo("service", 140, 2, String.class);
  public static final TableColumnInfo LOCATION = new TableColumnInfo("location", 120, 2, String.class);

  /**
   * ALL2 is ALL with LOCATION appended, so the first two columns stay in the same positions in
   * both sets.
   */
  public static final TableColumnInfo ALL[] = { NAME, SERVICE };
  public static final TableColumnInfo ALL2[] = { NAME, SERVICE, LOCATION };
}
