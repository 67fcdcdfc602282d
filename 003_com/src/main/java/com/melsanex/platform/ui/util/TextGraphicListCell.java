/*
 * A TextFieldListCell whose text and graphic come from optional providers. The owner is only
 * null-checked.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.scene.control.cell.TextFieldListCell;
import app.ui3.GraphicProvider;
import app.ui3.TextProvider;

class TextGraphicListCell extends TextFieldListCell
{
  final TextProvider textProvider;
  final GraphicProvider graphicProvider;

  TextGraphicListCell(Refreshable owner, TextProvider asText, GraphicProvider asGraphic)
  {
    textProvider = asText;
    graphicProvider = asGraphic;
    Objects.requireNonNull(owner);
  }

  @Override
  public void updateItem(Object item, boolean empty)
  {
    // The superclass fills the cell first, and each provider then overrides only its own part.
    super.updateItem(item, empty);
    if (item == null || empty)
    {
      setText("");
      setGraphic(null);
    }
    else
    {
      // A null provider leaves that part as the superclass set it, so either provider may be
      // omitted.
      if (textProvider != null)
      {
        setText(textProvider.asText(item));
      }
      if (graphicProvider != null)
      {
        setGraphic(graphicProvider.asGraphic(item));
      }
    }
  }
}
