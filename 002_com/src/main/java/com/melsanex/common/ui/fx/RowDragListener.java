package com.melsanex.common.ui.fx;

import javafx.scene.Node;
import javafx.scene.control.TableView;

/**
 * Told after rows were dragged from the source table and dropped into target (the same table
 * when rows were reordered).
 */
public interface RowDragListener
{
  void dragged(Node source, TableView target);
}
