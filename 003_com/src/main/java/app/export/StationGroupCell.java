/*
 * List cell that shows each station name formatted together with the page currently selected in
 * the dialog's combo box, using the owning editor's page title formatter. updateItem routes every
 * update through updateItemText, which shows empty text for empty cells or blank names.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.Page;

import javafx.scene.control.ComboBox;
import javafx.scene.control.cell.TextFieldListCell;

class StationGroupCell extends TextFieldListCell {

	final ComboBox combo;
	final PageInfoDialog dialog;
	
	StationGroupCell(PageInfoDialog pid, ComboBox combo) {
		this.combo = combo;
		dialog = pid;
	}
	
	public void updateItemText(String value, boolean empty) {
        super.updateItem(value, empty);
		if (!CommonUtil.isBlank(value) && !empty) {
			Page page = (Page)combo.getValue();
			setText(dialog.owner4.formatPageTitle(page, value));
		}
		else {
			setText("");
		}
	}

	@Override
	public void updateItem(Object item, boolean empty) {
		updateItemText((String)item, empty);
	}
	
}
