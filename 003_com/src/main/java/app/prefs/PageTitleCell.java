/*
 * List cell that shows a PageInfo entry by its page title in the dialog's selected window.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.PageInfo;

import javafx.scene.control.ComboBox;
import javafx.scene.control.cell.TextFieldListCell;

class PageTitleCell extends TextFieldListCell { 
	final ComboBox windowBox;
	final PageExportDialog dialog;
	
	PageTitleCell(PageExportDialog dialog, ComboBox windowBox) {
		this.windowBox = windowBox;
        this.dialog = dialog;
	}
	
	@Override
	public void updateItem(Object o, boolean empty) {
		super.updateItem(o, empty);
		PageInfo pageInfo = (PageInfo)o;
		// Empty cells and null items show no text; ids not found in the window also show an empty
		// title.
		if (CommonUtil.isNull(pageInfo) || empty)
			setText("");
		else
			setText(dialog.owner.getPageTitle((String)windowBox.getValue(), pageInfo.getPageId()));
	}
}
