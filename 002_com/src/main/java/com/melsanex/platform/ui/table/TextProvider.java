package com.melsanex.platform.ui.table;

/**
 * Gives a column the text it draws in the table's header or footer cell (a total, say).
 */
@FunctionalInterface
public interface TextProvider {
  String getText(Table table);
}
