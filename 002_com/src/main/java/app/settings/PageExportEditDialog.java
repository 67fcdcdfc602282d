/*
 * Edits one PageExportInfo: the window it exports from, a file prefix, and an ordered list of
 * PageInfo entries for that window's pages. Page data for the chosen window comes from the owner's
 * getWindowPages, and each page entry is added or edited through PageInfoDialog. OK writes the
 * page list, the page names and a cleared all flag back to the entry.
 */
package app.settings;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.PageExportInfo;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.console.Desktop2;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

class PageExportEditDialog extends ValidatedDialog {
	final AutoExportPagesDialog owner5;

	PageExportEditDialog(AutoExportPagesDialog owner, PageExportInfo pi) {
		owner5 = owner;
		setTitle(text("TITLE_DEFINE_PAGES"));
		setIcon(Icon.EXPORT_PACK);
		setTopMessage(text("MSG_DEFINE_PAGES"), 500);

		var prefixField = createSettingTextField(pi, "filePrefix", 300, true);

		// The choices are Console followed by each desktop name, and an entry with no window
		// defaults to Console.
		var wnames = new ArrayList<String>();
		wnames.add("Console");
		for (var d : Desktop2.getDesktops()) {
			wnames.add(d.getName());
		}
		var windowNameBox = createSettingCombo(pi, "windowName", wnames);
		if (Util.isEmpty(windowNameBox.getValue())) {
			windowNameBox.setValue("Console");
		}

		var pageList = this.<PageInfo>createListView(250, 300, true);

		pageList.setCellFactory(list -> new PageInfoListCell(this, windowNameBox));

		// Picks the first page of the window that no list entry uses yet and opens PageInfoDialog
		// in add mode for it. When every page is already used, nothing happens, and the new entry
		// is appended only if that dialog is not cancelled.
		var addBtn = iconButton(Icon.PLUS, e -> {
			var pages = owner.getWindowPages(windowNameBox.getValue());
			var used = new ArrayList(pageList.getItems());
			String pageId = null;
			for (var json : (List<JSONObject>) pages) {
				boolean found = false;
				for (var pi2 : (ArrayList<PageInfo>) used) {
					if (Util.compare(pi2.getPageId(), json.str("pageId"))) {
						found = true;
						break;
					}
				}
				if (!found) {
					pageId = json.str("pageId");
					break;
				}
			}

			if (pageId == null) {
				return;
			}

			var pi2 = new PageInfo(pageId);
			var dlg = new PageInfoDialog(owner, pi2, used, pages, true);
			dlg.showAndWait();
			if (dlg.isCancelled()) {
				return;
			}
			pageList.getItems().add(pi2);
		});

		var editBtn = iconButton(Icon.PENCIL, e -> {
			var pi2 = pageList.getSelectionModel().getSelectedItem();
			if (pi2 == null) {
				return;
			}
			// Edit mode changes the selected PageInfo in place. Its page box is locked, so only
			// the station settings change.
			var dlg = new PageInfoDialog(owner, pi2, new ArrayList(pageList.getItems()), owner.getWindowPages(windowNameBox.getValue()), false);
			dlg.showAndWait();
		});
		var deleteBtn = iconButton(Icon.DELETE, e -> {
			pageList.getItems().removeAll(pageList.getSelectionModel().getSelectedItems());
		});

		VBox.setVgrow(pageList, Priority.ALWAYS);
		onDoubleClick(pageList, e -> editBtn.fire());

		var gp = createGridPane();

		gp.addRow(0, createLabel("LBL_WINDOW"), windowNameBox);
		gp.addRow(1, createLabel("LBL_FILE_PREFIX"), prefixField);
		gp.addRow(2, createPlainLabel(""), new ToolBar(addBtn, editBtn, deleteBtn));
		gp.addRow(3, createTopLabel("LBL_PAGES"), pageList);
		setCenterNode(gp);

		// An entry with no stored pages has its list built here: every page of the window when the
		// all flag is set, otherwise pages matched by stored title, taking the first match per
		// title. For example, the names [Main] with two pages titled Main add only the first one.
		List pages = pi.getPages();

		if (Util.isEmpty(pages)) {
			List allPages = owner.getWindowPages(windowNameBox.getValue());
			if (pi.isAll()) {
				for (var json : (List<JSONObject>) allPages) {
					pages.add(new PageInfo(json.str("pageId")));
				}
			}
			else if (!Util.isEmpty(pi.getPageNames())) {
				for (var title : (List<String>) pi.getPageNames()) {
					for (var json : (List<JSONObject>) allPages) {
						if (Util.compare(json.str("title"), title)) {
							pages.add(new PageInfo(json.str("pageId")));
							break;
						}
					}
				}
			}
		}
		if (!Util.isEmpty(pages)) {
			pageList.getItems().setAll(pages);
		}

		setUpdateAction(() -> {
			// The window is locked once the list has entries because their page ids belong to that
			// window. OK needs a prefix, a window and at least one page.
			windowNameBox.setDisable(!Util.isEmpty(pageList.getItems()));
			okButton.setDisable(Util.isEmpty(prefixField.getText()) || Util.isEmpty(windowNameBox.getValue()) || Util.isEmpty(pageList.getItems()));
		});

		setBottomButtons(createLabeledButtonHandled("BTN_OK", e -> {
			setContentDisabled(getSelectedItems2());
			pi.setAll(false);
			// Page names are refreshed from the current titles, and a page no longer in the window
			// gets an empty name.
			var titles = new ArrayList<String>();
			for (var pi2 : (List<PageInfo>) pageList.getItems()) {
				titles.add(owner.getPageTitle(windowNameBox.getValue(), pi2.getPageId()));
			}
			pi.setPageNames(titles);
			pi.setPages(new ArrayList(pageList.getItems()));

			finish(false);
		}), createDefaultCancelButton());
	}
}
