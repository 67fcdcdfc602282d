/*
 * Adds or edits one PageInfo: which page of a window it refers to, and whether it covers all of
 * that page's stations or a chosen subset. The page combo lists the window's page JSON objects
 * minus pages that other entries already use. Choosing a page reloads the station list from that
 * page's stations array. In edit mode the page combo is disabled, so only the station choice
 * changes.
 */
package app.settings;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.PageInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

class PageInfoDialog extends ValidatedDialog {
	final AutoExportPagesDialog owner6;

	public PageInfoDialog(AutoExportPagesDialog owner, PageInfo pi, List currentList, List pages, boolean add) {
		super(owner);
		owner6 = owner;

		setTitle(text(add ? "TITLE_ADD_PAGE_INFO" : "TITLE_EDIT_PAGE_INFO"));
		setTopMessage(add ? "MSG_ADD_PAGE_INFO" : "MSG_EDIT_PAGE_INFO", 500);
		setMinSize(400, 250);

		// Offer only the pages that no other entry uses yet
		var available = new ArrayList(pages);
		// Skips pi itself by identity so its own page stays selectable in edit mode. Each other
		// entry removes the first page with its pageId.
		for (var pi2 : (List<PageInfo>) currentList) {
			if (pi2 == pi) {
				continue;
			}
			for (JSONObject json2 : (List<JSONObject>) pages) {
				if (Util.compare(pi2.getPageId(), json2.str("pageId"))) {
					available.remove(json2);
					break;
				}
			}
		}

		JSONObject selected = null;
		// selected stays null when pi's page is not among the available pages, which leaves the
		// combo empty.
		for (JSONObject json2 : (ArrayList<JSONObject>) available) {
			if (Util.compare(pi.getPageId(), json2.str("pageId"))) {
				selected = json2;
				break;
			}
		}
		var pageBox = createComboBox(available, selected);
		pageBox.setDisable(!add);
		// Shows each page JSON by its title.
		createComboBox(pageBox, o -> ((JSONObject) o).str("title"));

		var allStationsBox = checkBox("LBL_ALL_STATIONS", pi.isAllStations());
		var stationList = createListView(true);

		stationList.setCellFactory(list -> new DefaultSettingsDefinition(this, pageBox));

		// Fills the list with the station ids from the chosen page's stations array, or clears it
		// when no page is chosen. It runs once now and again on every page change.
		Runnable loadStations = () -> {
			var json = (JSONObject) pageBox.getValue();
			if (json == null) {
				stationList.getItems().clear();
				return;
			}
			var ids = new ArrayList<String>();
			for (var json2 : json.getObjList("stations")) {
				ids.add(json2.str("stationId"));
			}
			stationList.getItems().setAll(ids);
		};
		pageBox.valueProperty().addListener((ChangeListener) (ob, ov, nv) -> loadStations.run());
		loadStations.run();
		// Preselects the stored station ids after the first load, which is when those ids are
		// first in the list.
		if (!Util.isEmpty(pi.getStationIds())) {
			UIUtil.selectItems(stationList, pi.getStationIds());
		}

		VBox.setVgrow(stationList, Priority.ALWAYS);
		setCenterNode(createVBox(createHBox(pageBox, allStationsBox), stationList));
		setUpdateAction(() -> {
			var json2 = (JSONObject) pageBox.getValue();
			// Pages whose type is not FLOATING always use all stations, so the box is forced on
			// and locked. The station list is disabled whenever all stations is checked.
			if (json2 != null && !Util.compare(json2.str("type"), "FLOATING")) {
				allStationsBox.setSelected(true);
				allStationsBox.setDisable(true);
			} else {
				allStationsBox.setDisable(false);
			}

			stationList.setDisable(allStationsBox.isSelected());
		});

		setBottomButtons(createLabeledButtonHandled(add ? "BTN_ADD" : "BTN_UPDATE", e -> {
			// Nothing is saved while no page is chosen.
			if (pageBox.getValue() == null) return;
			pi.setPageId(((JSONObject) pageBox.getValue()).str("pageId"));
			pi.setAllStations(allStationsBox.isSelected());
			// With all stations on, the stored id list is emptied rather than kept.
			pi.setStationIds(allStationsBox.isSelected() ? new ArrayList<>() : new ArrayList(stationList.getSelectionModel().getSelectedItems()));
			finish(false);
		}), createDefaultCancelButton());
	}

	/** A station of the page chosen in the page box, shown by its title ("(minimized)" added for a minimized one). */
	private static class DefaultSettingsDefinition extends ListCell<Object> {
		private final PageInfoDialog dialog;
		private final ComboBox pageBox;

		DefaultSettingsDefinition(PageInfoDialog dialog, ComboBox pageBox) {
			this.dialog = dialog;
			this.pageBox = pageBox;
		}

		@Override
		protected void updateItem(Object stationId, boolean empty) {
			super.updateItem(stationId, empty);
			// Reads the page box at render time, so titles follow the chosen page. The cell shows
			// no text when it is empty or no page is chosen.
			var json = (JSONObject) pageBox.getValue();
			setText(empty || stationId == null || json == null ? null : dialog.owner6.getStationTitle(json, (String) stationId));
		}
	}
}
