/*
 * Edits one PageInfo entry of the owning editor: which page it refers to, and whether it covers
 * all stations or a chosen subset. The page choices are the editor's pages minus those already
 * used by other entries in the editor's table, so this dialog does not offer a page another entry
 * holds. The station list is refilled from the selected page whenever the combo value changes, and
 * its cells format each station through the editor. Saving copies the choices into the given
 * PageInfo object and closes the dialog.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.Formatter;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class PageInfoDialog extends FormDialog {

	/**
	 * Kept so the station cells can reach the editor's page title formatting.
	 */
	final PageInfoEditor owner4;
	
	public PageInfoDialog(PageInfoEditor pie, PageInfo pi, boolean add) {
		super(pie);
		owner4 = pie;
		setTitle(text(add ? "TITLE_ADD_PAGE_INFO" : "TITLE_EDIT_PAGE_INFO"));
		setTop(add ? "MSG_ADD_PAGE_INFO" : "MSG_EDIT_PAGE_INFO", 500);
		setMinSize(400, 250);
		
		List<Page> pageCandidates = new ArrayList<>(pie.pages);
		for (Object obj : pie.table.getItems()) {
			PageInfo pageInfo = (PageInfo)obj;
			// The entry being edited is skipped so its own page stays among the choices.
			if (pageInfo == pi) continue;
			for (Page page : pie.pages) {
				// Skip pages that are already used by another entry
				if (CommonUtil.equal(pageInfo.getPageId(), page.getPageId())) {
					pageCandidates.remove(page);
					break;
				}
			}
		}

		// Stays null when the entry's page is not among the candidates, which leaves the combo
		// without an initial value.
		Page initPage = null;
		for (Page page : pageCandidates) {
			if (CommonUtil.equal(pi.getPageId(), page.getPageId())) {
				initPage = page;
				break;
			}
		}
		
		final ComboBox pageBox = comboBox(pageCandidates, initPage);
		// The page can only be chosen when adding; an existing entry keeps its page.
		pageBox.setDisable(!add);
		setItemText(pageBox, new Formatter() {
			public String format(Object obj) {
				return ((Page)obj).getTitle();
			}
		});
		
		final CheckBox visBox = checkBox("LBL_ALL_STATIONS", pi.isAllStations());
		// For an inactive page, all stations is forced on and cannot be changed.
		if (!pi.getPage().isActive()) {
			visBox.setSelected(true);
			visBox.setDisable(true);
		}
		
		final ListView list = listView(true);
		list.setCellFactory(p -> new StationGroupCell(this, pageBox));
		final Runnable fillList = () -> {
			Page page = (Page)pageBox.getValue();
			if (page == null) {
				list.getItems().clear();
			}
			else {
				List<String> names = new ArrayList<>();
				for (DockStation s : page.getStations()) {
					names.add(s.getContent());
				}
				list.getItems().setAll(names);
			}
		};
		pageBox.valueProperty().addListener((obs,oldValue,newValue) -> {			
			fillList.run();
		});
		fillList.run();
		
		// Runs after fillList so the stored station names can be found among the list items and
		// selected.
		if (!CommonUtil.isNullOrEmpty(pi.getStationIds())) UIUtil.selectItems(list, pi.getStationIds());
		
		VBox.setVgrow(list, Priority.ALWAYS);
		setCenter2(layoutVBox(hbox(pageBox, visBox), list));
		// The station list is disabled while all stations is ticked.
		setUpdateHandler(() -> list.setDisable(visBox.isSelected()));
		Button btnSave = createButton(add ? "BTN_ADD" : "BTN_UPDATE", e-> {
			// Nothing is saved while no page is selected.
			Page selectedPage = (Page)pageBox.getValue();
			if (selectedPage == null) return;
			pi.setPageId(selectedPage.getPageId());
			pi.setPage(selectedPage);
			pi.setAllStations(visBox.isSelected());
			// With all stations ticked the station ids are stored as an empty list instead of the
			// list's selection.
			pi.setStationIds(visBox.isSelected() ? new ArrayList<>() : new ArrayList<>(list.getSelectionModel().getSelectedItems()));
			closeAndSetClosable(false);
		});
		
		setBottomButtons(btnSave, createCancelButton());
	}
	
}
