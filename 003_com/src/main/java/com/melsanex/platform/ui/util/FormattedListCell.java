/*
 * A JavaFX list cell that shows each item as text produced by the given Formatter. The owner is
 * only null-checked.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.scene.control.ListCell;

class FormattedListCell extends ListCell
{
  final Formatter formatter;

  FormattedListCell(Refreshable owner, Formatter formatter)
  {
    this.formatter = formatter;
    Objects.requireNonNull(owner);
  }

  @Override
  protected void updateItem(Object item, boolean empty)
  {
    super.updateItem(item, empty);
    // An empty cell clears both the text and the graphic.
    if (item == null || empty)
    {
      setText(null);
      setGraphic(null);
    }
    else
    {
      // A present item gets only its text, and any graphic stays as it was.
      setText(formatter.format(item));
    }
  }
}
