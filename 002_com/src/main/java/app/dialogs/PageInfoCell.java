/*
 * Shows each PageInfo in the export dialog's page list as the title of its page, looked up through
 * the owning dialog; empty cells, items Util.isEmpty rejects and unknown ids show blank text.
 */
package app.dialogs;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.PageInfo;

import javafx.scene.control.cell.TextFieldListCell;

class PageInfoCell extends TextFieldListCell {
  PageInfoCell(PageExportDialog owner) { this.owner = owner; }

  public void updateCell(PageInfo pi, boolean empty) {
    super.updateItem(pi, empty);
    if(Util.isEmpty(pi) || empty)
      setText("");
    else
      setText(owner.getPageName(pi.getPageId()));
  }

  @Override
  public void updateItem(Object item, boolean empty) {
    this.updateCell((PageInfo)item, empty);
  }

  final PageExportDialog owner;
}
