package com.melsanex.platform.ui.table;

import javafx.scene.input.MouseEvent;

/**
 * What a table does when a row is clicked: it gets the mouse event and the row's object.
 */
@FunctionalInterface
public interface ClickHandler<T> {
  void onClick(MouseEvent e, T row);
}
