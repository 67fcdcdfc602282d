package com.melsanex.platform.ui.table;

/**
 * What a button column asks of one cell: its text, its fill or text color, or the work of a click
 * (a click action returns null).
 */
@FunctionalInterface
public interface ColumnAction {
  Object doAction(CellEvent cell);
}
