/*
 * A list cell that shows items as Formatter text. Unlike FormattedListCell, an empty cell gets the
 * empty string instead of null text.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.scene.control.ListCell;

class ResettingFormattedListCell extends ListCell
{
  final Formatter formatter;

  ResettingFormattedListCell(Refreshable owner, final Formatter formatter)
  {
    this.formatter = formatter;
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
    }
    else
    {
      // A present item gets only its text, and the graphic is left unchanged.
      setText(formatter.format(item));
    }
  }
}
