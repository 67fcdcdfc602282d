/*
 * Lists all watch lists by name and lets the user open, create, edit, copy, delete, import or
 * export them. A WatchLists listener reloads the items, and destroy removes it. The update handler
 * enables open, edit, copy and export only for a single selection, and delete for any nonempty
 * one. After open is pressed, getSelectedWatchList returns the chosen list.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.common.Enums.Icon.OPEN_FOLDER;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.Collection;
import java.util.List;

import javafx.scene.control.ListView;

public class OpenWatchListDialog extends FormDialog {
  private ListView watchListView;
  private WatchList selectedWatchList;
  /**
   * Kept in a field so that the same instance can be passed to removeListener in destroy.
   */
  private UpdateListener watchListsListener = () -> reloadItems();

  public OpenWatchListDialog() {
    setTitle(getString("TITLE_OPEN_WATCH_LIST"));
    setIcon(OPEN_FOLDER);
    setTop("MSG_OPEN_WATCH_LIST", 600);

    WatchLists.addListener(watchListsListener);

    var open = createButton("BTN_OPEN", event -> {
      var sel = getSelectedItems2();
      // selectedWatchList stays null if the dialog closes some other way, and is set to null here
      // when nothing is selected.
      if (CommonUtil.isEmpty(sel))
        selectedWatchList = null;
      else
        selectedWatchList = sel.get(0);
      closeAndSetClosable(false);
    });

    var create = createButton("BTN_CREATE", event -> {
      new WatchListEditorDialog(null).open();
    });

    var edit = createButton("BTN_EDIT", event -> {
      var sel = getSelectedItems2();
      if (CommonUtil.isEmpty(sel)) return;
      // Edit waits for the editor to close and then reloads, so changes show at once.
      new WatchListEditorDialog(sel.get(0)).showAndWait();
      reloadItems();
    });

    var copy = createButton("BTN_COPY", event -> {
      var sel = getSelectedItems2();
      if (CommonUtil.isEmpty(sel)) return;
      new CopyWatchListDialog(sel.get(0)).show();
    });

    var delete2 = createButton("BTN_DELETE", event -> {
      var sel = getSelectedItems2();
      if (CommonUtil.isEmpty(sel)) return;
      // Lists are removed only inside the confirm callback, and runUpdateHandler then refreshes
      // the button states.
      confirm("TITLE_DELETE_WATCH_LISTS", getString("MSG_DELETE_WATCH_LISTS", CommonUtil.join((Collection)sel, ",")), e -> {
        for (var item : sel) WatchLists.remove(item);
        runUpdateHandler();
      });
    });

    var importWL = createButton("BTN_IMPORT", event -> importWatchList());
    var export = createButton("BTN_EXPORT", event -> openSelected());
    setBottomButtons(open, create, edit, copy, delete2, importWL, export, createCancelButton());

    watchListView = createListView(true);
    watchListView.setMaxWidth(Double.MAX_VALUE);
    watchListView.setPrefHeight(250);
    setCenter2(watchListView);

    watchListView.setCellFactory(v -> new WatchListCell(this));

    watchListView.setOnMousePressed(event -> {
      // A double-click opens only while open is enabled, which means exactly one list is selected.
      if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && !open.isDisabled())
        open.fire();
    });

    reloadItems();
    setUpdateHandler(() -> {
      var sel = getSelectedItems2();
      var singleSel = !CommonUtil.isEmpty(sel) && sel.size() == 1;
      open.setDisable(!singleSel);
      edit.setDisable(!singleSel);
      copy.setDisable(!singleSel);
      export.setDisable(!singleSel);
      delete2.setDisable(CommonUtil.isEmpty(sel));
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    WatchLists.removeListener(watchListsListener);
  }

  void openSelected() {
    if (CommonUtil.isEmpty(getSelectedItems2()))
      return;

    // Only the first selected list is exported.
    GlobalActions.exportToFile(this, getSelectedItems2().get(0));
  }

  void importWatchList() {
    var wl = GlobalActions.importFromFile(this);
    // A null result from importFromFile leaves the items as they are.
    if (wl != null)
      reloadItems();
  }

  public WatchList getSelectedWatchList() { return selectedWatchList; }

  private void reloadItems() {
    // runOnFxThread lets this run from the WatchLists listener as well as from button handlers.
    UIUtil.runOnFxThread(() -> {
      watchListView.getItems().setAll(WatchLists.getAllByName());
    });
  }

  @SuppressWarnings("unchecked")
  private List<WatchList> getSelectedItems2() { return watchListView.getSelectionModel().getSelectedItems(); }
}
