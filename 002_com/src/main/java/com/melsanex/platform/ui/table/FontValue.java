package com.melsanex.platform.ui.table;

import javafx.scene.input.ScrollEvent;

/**
 * What a table runs on each scroll of its rows, after its columns saw the event and before the
 * table scrolls (the table's sorter, see Table.setSorter).
 */
@FunctionalInterface
public interface FontValue {
  void run(ScrollEvent e);
}
