package com.melsanex.common.ui.fx;

import javafx.scene.control.TableView;

/**
 * The name some callers use for TableRowDragHandler: lets the rows of a table be dragged to a new
 * order and tells the listener after each drop.
 */
public class TableLayoutBinder extends TableRowDragHandler
{
  public TableLayoutBinder(RowDragListener dragListener)
  {
    super(dragListener);
  }

  public void bind(TableView table)
  {
    install(table);
  }
}
