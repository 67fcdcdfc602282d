/*
 * A list cell that hands each present item, together with the cell itself, to a CellFormatter that
 * sets the text and styling.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.scene.control.ListCell;

class StyledListCell extends ListCell
{
  final CellFormatter styler;

  StyledListCell(Refreshable owner, CellFormatter styler)
  {
    this.styler = styler;
    Objects.requireNonNull(owner);
  }

  @Override
  protected void updateItem(Object item, boolean empty)
  {
    super.updateItem(item, empty);
    if (item == null || empty)
    {
      setText("");
      setGraphic(null);
      // Clearing the inline style keeps a reused cell from carrying over the style of its previous
      // item.
      setStyle("");
    }
    else
    {
      styler.format(this, item);
    }
  }
}
