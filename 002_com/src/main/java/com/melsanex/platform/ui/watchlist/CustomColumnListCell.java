/*
 * List cell that shows a custom column by its name, and blank text for empty rows or null items so
 * that reused cells do not keep old names.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.CustomColumn;

import javafx.scene.control.cell.TextFieldListCell;

class CustomColumnListCell extends TextFieldListCell<CustomColumn>
{
  public void updateCell(CustomColumn col, boolean empty)
  {
    super.updateItem(col, empty);

    if (col == null || empty)
    {
      setText("");
    }
    else
    {
      setText(col.getName()); 
    }
  }

  @Override
  public void updateItem(CustomColumn col, boolean empty)
  {
    updateCell(col, empty);
  }
}
