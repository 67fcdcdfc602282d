/*
 * Dialog that edits one PageExportInfo: its window, file prefix and the list of PageInfo entries,
 * each naming a page by id. Page choices come from the owning pane's getWindowPages for the
 * selected window, and adding or editing an entry opens a PageInfoDialog. Entries saved only with
 * page titles or the all flag are converted to page ids on opening, and on OK the ids are
 * converted back to titles so both forms stay stored.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.PageExportInfo;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.console.Desktop;
import com.melsanex.platform.ui.console.DesktopInfo;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

class PageExportDialog extends FormDialog {
	final AutoExportPagesPane owner;
	
	PageExportDialog(AutoExportPagesPane parent, PageExportInfo pi) {
		super();
        owner = parent;
		setTitle(getString("TITLE_DEFINE_PAGES"));
		setIcon(Icon.EXPORT_PACK);
		setTop(getString("MSG_DEFINE_PAGES"), 500);
		var prefix = createPropertyTextField(pi, "filePrefix", 300, true);
		List<String> windows = new ArrayList<>();
		// "Console" is always first in the list, ahead of the desktop names.
		windows.add("Console");
		for(DesktopInfo w : (List<DesktopInfo>)Desktop.getDesktops())
			windows.add(w.getName());
		var windowBox = createPropertyComboBox(pi, "windowName", windows);
		// A new entry has no window yet, so it defaults to the console.
		if( CommonUtil.isBlank((String)windowBox.getValue())) 
			windowBox.setValue((String)"Console");

		var pageList = createSizedListView(250, 300, true);
		pageList.setCellFactory(c -> new PageTitleCell(this, windowBox));
		
		var add = createIconButton(Icon.PLUS, e -> {
			var pages = owner.getWindowPages((String)windowBox.getValue());
			// Example: with pages A, B, C in the window and A already listed, the loop skips A and
			// picks B; when every page is listed id stays null and nothing opens.
			var added = new ArrayList<>(pageList.getItems());
			// pick the first page of the window that is not in the list yet
			String id = null;
			for(JSONObject page : (List<JSONObject>)pages) {
				boolean match = false;
				for(var pinfo : added) {
					if (CommonUtil.isEqual((Object)((PageInfo)pinfo).getPageId(), (Object)page.str("pageId"))) {
						match = true;
						break;
					}						
				}
				if (!match) {
					id = page.str("pageId");
					break;
				}
			}

			if (id == null) return;
			
			var pi2 = new PageInfo(id);
			var dialog = new PageInfoDialog(parent, pi2, added, pages, true);
			dialog.showAndWait();
			if (dialog.isCancelled())
				return;
			
			// The entry joins the list only when the page dialog was confirmed, since the dialog
			// fills pi2 in place.
			pageList.getItems().add(pi2);
		});
		
		var edit = createIconButton(Icon.PENCIL, e -> { 
			var pi2 = (PageInfo)pageList.getSelectionModel().getSelectedItem();
			if (pi2 == null)
				return;
			// Passing false locks the page choice, so editing changes only the station selection
			// of the existing entry.
			var dialog = new PageInfoDialog(parent, pi2, new ArrayList(pageList.getItems()), parent.getWindowPages((String)windowBox.getValue()), false);
			dialog.showAndWait();
		});

		var delete = createIconButton(Icon.DELETE, e -> { 
			pageList.getItems().removeAll(pageList.getSelectionModel().getSelectedItems());
		});

		VBox.setVgrow(pageList, Priority.ALWAYS);

		setOnDoubleClick(pageList, e -> edit.fire());
		
		var tb = new ToolBar();
		tb.getItems().addAll(add, edit, delete);
		
		var grid = createGrid();
		grid.addRow(0, createLabel("LBL_WINDOW"), windowBox);
		grid.addRow(1, createLabel("LBL_FILE_PREFIX"), prefix);
		grid.addRow(2, createTextLabel(""), tb);
		grid.addRow(3, createTopLabel("LBL_PAGES"), pageList);
		setCenter2(grid);
		
		// convert old pageTitles to pageInfos
		var pageInfos = pi.getPages();
		// The loaded entries are added directly to the list returned by pi.getPages().
		if (CommonUtil.isEmpty(pageInfos)) {
			var pages = parent.getWindowPages((String)windowBox.getValue());
			if (pi.isAll()) {
				// The all flag becomes one entry per page currently in the chosen window.
				for(JSONObject page : (List<JSONObject>)pages) 
					pageInfos.add(new PageInfo(page.str("pageId")));
			}
			else if (!CommonUtil.isEmpty(pi.getPageNames())) {
				for(String pageTitle : (List<String>)pi.getPageNames()) {
					// Each stored title maps to the first page with that exact title; titles with
					// no matching page are dropped.
					for(JSONObject page : (List<JSONObject>)pages) {
						if (CommonUtil.isEqual((Object)page.str("title"), (Object)pageTitle)) {
							pageInfos.add(new PageInfo(page.str("pageId")));
							break;
						}
					}
				}
			}
		}
		if (!CommonUtil.isEmpty(pageInfos))
			pageList.getItems().setAll(pageInfos);
		
		setUpdater(() -> {
			// The window is locked while pages are listed because their ids belong to that window.
			windowBox.setDisable(!CommonUtil.isEmpty(pageList.getItems()));
			// OK needs a prefix, a window and at least one page.
			defaultButton.setDisable(CommonUtil.isBlank(prefix.getText()) || CommonUtil.isBlank((String)windowBox.getValue()) || CommonUtil.isEmpty(pageList.getItems()));
		});

		setBottomButtons(new ButtonBase[] {
			createButton("BTN_OK", e -> {
				commit(getCenterChildren());
				// The all flag is cleared because the explicit page list now replaces it.
				pi.setAll(false);
				// convert new pageInfos to pageTitles
				var list = new ArrayList<String>();
				for(var pageInfo : pageList.getItems())
					list.add(parent.getPageTitle((String)windowBox.getValue(), ((PageInfo)pageInfo).getPageId()));
				pi.setPageNames(list);
				pi.setPages(new ArrayList<>(pageList.getItems()));
				close(false);
			}),
			
			createCancelButton()
		});
	}
}
