/*
 * Displays one preset quantity in the editor's list, formatted with the editor's increment in
 * fractional mode and rounded to a whole number otherwise.
 */
package app.order.ui;

import java.util.Objects;

import com.melsanex.platform.common.ChartUtil;

import javafx.scene.control.cell.TextFieldListCell;

class QuantityCell extends TextFieldListCell
{
  final OrderPresetEditor editor;

  QuantityCell(OrderPresetEditor editor)
  {
    super();
    this.editor=Objects.requireNonNull(editor);
  }

    public void setFormattedText(Float qty, boolean empty)
    {
      super.updateItem(qty, empty);
      if ((qty == null) || (empty))
        setText("");
      else
      {
        // Example: 2.6 is rounded and shown as 3 in whole-number mode.
        if(editor.usesFractionalQuantity())
          setText(ChartUtil.formatQuantity(qty, editor.getQuantityIncrement()));
        else
          setText(ChartUtil.formatWholeQuantity(Math.round(qty)));
      }
    }

    @Override
    public void updateItem(Object qty, boolean empty)
    {
      // Items must be Float or null; anything else fails the cast.
      setFormattedText((Float)qty, empty);
    }

}
