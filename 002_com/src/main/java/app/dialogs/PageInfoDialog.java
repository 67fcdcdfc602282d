/*
 * Creates or edits one PageInfo entry for the page export dialog: the user picks a page, then
 * either all its stations or a subset from a list. The page combo offers the owner's pages minus
 * those already used by other entries in the owner's list. A listener refills the station list
 * whenever the page changes. The add or update button writes the page, the all-stations flag and
 * the station ids back into the given PageInfo in place, and the page cannot be changed while
 * editing.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.databean.PageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class PageInfoDialog extends ValidatedDialog {
  final PageExportDialog owner3;

  public PageInfoDialog(PageExportDialog owner, PageInfo pageInfo, boolean create) {
    super(owner);
    this.owner3 = owner;
    setTitle(localize(create ? "TITLE_ADD_PAGE_INFO" : "TITLE_EDIT_PAGE_INFO"));
    setTopMessage(create ? "MSG_ADD_PAGE_INFO" : "MSG_EDIT_PAGE_INFO", 500);
    setMinSize(400, 250);

    // Filter out the pages we don't want to have duplicates of
    List<Page> filtered = new ArrayList<>(owner.pages);
    for (Iterator<?> it = owner.pageList.getItems().iterator(); it.hasNext(); ) {
      PageInfo pi = (PageInfo) it.next();
      // The entry being edited is skipped, so its own page stays among the choices.
      if (pi == pageInfo) continue;
      for (Page page : (List<Page>) owner.pages)
        if (Util.compare(pi.getPageId(), page.getPageId())) {
          filtered.remove(page);
          break;
        }
    }

    // Find our page and make sure we show it in the list even if already added
    Page selected = null;
    for (Page page : filtered)
      if (Util.compare(pageInfo.getPageId(), page.getPageId())) {
        selected = page;
        break;
      }

    final ComboBox pageBox = createComboBox(filtered, selected);
    // Editing keeps the page fixed; only a new entry can choose one.
    pageBox.setDisable(!create);
    // Shows each page in the combo by its title.
    createComboBox(pageBox, page -> ((Page) page).getTitle());
    final CheckBox allBox = createCheckBox("LBL_ALL_STATIONS", pageInfo.isAllStations());

    // Don't let a non-active page be added as not all stations
    if (!pageInfo.getPage().isActive()) {
      allBox.setSelected(true);
      allBox.setDisable(true);
    }

    final ListView list = createListView(true);
    // Each cell labels a station id through the owner, using the page currently chosen in the
    // combo.
    list.setCellFactory(p -> { return new PageStationCell(this, pageBox); });
    final Runnable updateList = () -> {
      Page page = (Page) pageBox.getValue();
      if (page == null) list.getItems().clear();
      else {
        List<String> stations = new ArrayList();
        for (DockStation ds : page.getStations())
          stations.add(ds.getStationId());
        list.getItems().setAll(stations);
      }
    };

    pageBox.valueProperty().addListener((obs, old, nv) -> {
      updateList.run();
    });

    // Fills the list once now, because the saved station ids can only be selected after the list
    // holds them.
    updateList.run();
    if (!Util.isEmpty(pageInfo.getStationIds()))
      UIUtil.selectItems(list, pageInfo.getStationIds());

    Node row = createRow(pageBox, allBox);
    VBox.setVgrow(list, Priority.ALWAYS);
    Node content = createVBox(row, list);
    setCenterNode(content);

    // The station list is greyed out while all stations is checked, since the selection is then
    // discarded on save.
    setUpdateAction(() -> {
      list.setDisable(allBox.isSelected());
    });

    ButtonBase apply = createLabeledButtonHandled(create ? "BTN_ADD" : "BTN_UPDATE", e -> {
      // Nothing is saved while no page is chosen.
      if (pageBox.getValue() == null) return;
      pageInfo.setPageId(((Page) pageBox.getValue()).getPageId());
      pageInfo.setPage((Page) pageBox.getValue());
      pageInfo.setAllStations(allBox.isSelected());
      // If All Stations is set, then we set station list to empty
      pageInfo.setStationIds(allBox.isSelected() ? new ArrayList<>() : new ArrayList(list.getSelectionModel().getSelectedItems()));
      closeDialog(false);
    });
    setBottomButtons(apply, createDefaultCancelButton());
  }
}
