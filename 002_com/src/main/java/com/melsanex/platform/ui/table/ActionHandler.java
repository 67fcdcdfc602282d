package com.melsanex.platform.ui.table;

/**
 * What a table runs when its rows scroll (a watch list hides its open editor pane then); set with
 * Table.addActionHandler, it is the table's scroll handler.
 */
@FunctionalInterface
public interface ActionHandler extends FontValue {
}
