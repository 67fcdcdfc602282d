package com.melsanex.platform.ui.table;

/**
 * Told when a table changed (its rows, selection or layout).
 */
public interface TableListener
{
  void onEvent(Table table);
}
