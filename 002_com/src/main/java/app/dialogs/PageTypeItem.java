/*
 * A dock tab for one page type, titled by the type's toString and shown with the type's icon. It
 * keeps the type so PageEditDialog can read it back.
 */
package app.dialogs;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.Enums.PageType;

import javafx.scene.Node;

class PageTypeItem extends DockItem {
    PageType pageType;

    public PageTypeItem(PageType pageType, Node nd) {
        super(pageType.toString(), nd);
        setIcon(pageType.getIconFX());
        this.pageType = pageType;
    }
}
