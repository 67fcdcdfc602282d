/*
 * Dialog that picks one page for a PageInfo and optionally a subset of that page's stations. The
 * page choices are narrowed so no two entries of the same export share a page, and the station
 * list is rebuilt from the chosen page's "stations" whenever the page changes. On confirm the
 * chosen page id and station settings are written into the given PageInfo.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

class PageInfoDialog extends FormDialog {
	final AutoExportPagesPane owner;

	public PageInfoDialog(AutoExportPagesPane parent, PageInfo pi, List pageInfos, List pages, boolean newpage) {
		super(parent);
		owner = parent;
		setTitle(getString(newpage ? "TITLE_ADD_PAGE_INFO" : "TITLE_EDIT_PAGE_INFO"));
		setTop(newpage ? "MSG_ADD_PAGE_INFO" : "MSG_EDIT_PAGE_INFO", 500);
		setMinSize(400, 250);
		
		// only offer pages that are not already used by the other entries
		var pages2 = new ArrayList(pages);
		for(var pinfo : pageInfos) { 
			var info = (PageInfo)pinfo;
			// The entry being edited keeps its own page available.
			if (info == pi)
				continue;
			for(var p : pages) {
				var page = (JSONObject)p;
				if (CommonUtil.isEqual((Object)info.getPageId(), (Object)page.str("pageId"))) {
					// Only the first page with the used id is removed.
					pages2.remove(page);
					break;
				}
			}
		}
				
		// selpage stays null when the entry's page is not among the offered pages, leaving the
		// combo box empty.
		JSONObject selpage = null;
		for(var p : pages2) {
			var page = (JSONObject)p;
			if (CommonUtil.isEqual((Object)pi.getPageId(), (Object)page.str("pageId"))) {
				selpage = page;
				break;
			}
		}
		
		var units = createComboBox(pages2, selpage);
		units.setDisable(!newpage);
		setFormatter(units, page -> ((JSONObject)page).str("title"));

		var all = createCheckBox("LBL_ALL_STATIONS", pi.isAllStations());
		var list = createListView(true);
		list.setCellFactory(cf -> new StationTitleCell(this, units));
		
		Runnable setup = () -> {
			var page = (JSONObject)units.getValue();
			if (page == null)
				list.getItems().clear();
			else {
				List spids = new ArrayList();
				for(var sinfo : page.getObjList("stations")) {
					var station = (JSONObject)sinfo;
					spids.add(station.str("stationId"));
				}
				
				list.getItems().setAll(spids);
			}
		};
		
		units.valueProperty().addListener((v,o,n) -> setup.run());
		// The list must be filled before the stored station ids can be selected below.
		setup.run();

		if (!CommonUtil.isEmpty(pi.getStationIds()))
			UIUtil.selectItems(list, pi.getStationIds());
		
		VBox.setVgrow(list, Priority.ALWAYS);
		setCenter2(createVBox(createBox(new Node[] {units, all}), list));
		
		setUpdater(() -> {
			var page = (JSONObject)units.getValue();
			// Any page whose type is not "FLOATING" forces all stations and locks the checkbox;
			// the station list is disabled whenever all is checked.
			if (page != null && !CommonUtil.isEqual((Object)page.str("type"), (Object)"FLOATING")) {
				all.setSelected(true);
				all.setDisable(true);
			} else {
				all.setDisable(false);
			}
			list.setDisable(all.isSelected());
		});

		setBottomButtons(new ButtonBase[] {
			createButton(newpage ? "BTN_ADD" : "BTN_UPDATE", e -> {
				var page = (JSONObject)units.getValue();
				// With no page left to offer, the value is null and nothing is saved.
				if (page == null)
					return;
				pi.setPageId(page.str("pageId"));
				pi.setAllStations(all.isSelected());
				// With all stations checked the id list is saved empty rather than holding the
				// current selection.
				pi.setStationIds(all.isSelected() ? new ArrayList<>() : new ArrayList<>(list.getSelectionModel().getSelectedItems()));
				close(false);
			}),
			
			createCancelButton()
		});		
	}
}
