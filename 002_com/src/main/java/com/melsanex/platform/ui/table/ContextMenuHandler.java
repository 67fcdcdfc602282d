package com.melsanex.platform.ui.table;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

/**
 * Adds the items for the clicked row (null when no row is under the mouse) to the table's context
 * menu before it shows.
 */
@FunctionalInterface
public interface ContextMenuHandler<T> {
  void addItems(MouseEvent e, ContextMenu menu, T row);
}
