/*
 * Renders the rows of the quick-quantity list through the owning editor. When fractions are
 * allowed, a value is formatted to the editor's increment; otherwise it is rounded to a whole
 * number. Null or empty rows show blank text.
 */
package app.trading;

import com.melsanex.platform.common.TimeFormat;

import java.util.Objects;

import javafx.scene.control.cell.TextFieldListCell;

class QuantityCell extends TextFieldListCell
{
	final OrderPresetEditor editor;

	QuantityCell(OrderPresetEditor editor)
	{
		super();
		Objects.requireNonNull(editor);
		this.editor = editor;
	}

	public void updateQuantityText(Float v, boolean empty)
	{
		super.updateItem(v, empty);
		if(v != null && !empty)
		{
			if(editor.allowsFractions())
				setText(TimeFormat.formatQuantity(v, editor.getQuantityIncrement()));
			else
				setText(TimeFormat.formatInt(Math.round(v)));
		}
		else
			setText("");
	}

	@Override
	public void updateItem(Object o, boolean b)
	{
		updateQuantityText((Float)o, b);
	}
}
