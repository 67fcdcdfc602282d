/*
 * List cell that shows a PageInfo by its page title, looked up by pageId among the pages of the
 * window currently chosen in the dialog's window combo.
 */
package app.settings;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.PageInfo;

import javafx.scene.control.ComboBox;
import javafx.scene.control.cell.TextFieldListCell;

class PageInfoListCell extends TextFieldListCell {
	final ComboBox windowBox;
	final PageExportEditDialog owner;

	PageInfoListCell(PageExportEditDialog owner, ComboBox windowBox) {
		this.windowBox = windowBox;
		this.owner = owner;
	}

	@Override
	public void updateItem(Object t, boolean empty) {
		updateCell((PageInfo) t, empty);
	}

	public void updateCell(PageInfo pi, boolean empty) {
		super.updateItem(pi, empty);
		// Blank or empty cells show an empty string.
		if (Util.isEmpty(pi) || empty) {
			setText("");
			return;
		}
		setText(owner.owner5.getPageTitle((String) windowBox.getValue(), pi.getPageId()));
	}
}
