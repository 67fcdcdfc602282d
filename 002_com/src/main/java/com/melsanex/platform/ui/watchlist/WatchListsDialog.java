/*
 * Lists all watch lists by name and lets the user open, create, edit, copy, delete, import or
 * export them. A listener on WatchLists refreshes the list when watch lists change, and destroy
 * removes it. Open stores the selected list for getSelectedWatchList and closes the dialog. Button
 * states follow the selection: most buttons need exactly one selected list, while delete needs at
 * least one.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class WatchListsDialog extends ValidatedDialog {
  private ListView listView;
  /**
   * Null until Open is pressed, and null again if nothing was selected at that point.
   */
  private WatchList selectedWatchList;
  private UpdateListener watchListsListener = () -> refreshList();

  public WatchListsDialog() {
    setTitle(localizeMessage("TITLE_OPEN_WATCH_LIST"));
    setIcon(Enums.Icon.OPEN_FOLDER);
    setTopMessage("MSG_OPEN_WATCH_LIST", 600);

    WatchLists.addListener(watchListsListener);

    Button btnOpen = createButton("BTN_OPEN", e -> {
      List<WatchList> selected = getSelectedItems3();
      if (Util.isEmpty(selected))
        selectedWatchList = null;
      else
        selectedWatchList = selected.iterator().next();
      forceClose(false);
    });

    Button btnCreate = createButton("BTN_CREATE", e -> new WatchListDialog(null).showNearActive());

    Button btnEdit = createButton("BTN_EDIT", e -> {
      List<WatchList> selected = getSelectedItems3();
      if (Util.isEmpty(selected))
        return;
      // Waits for the edit dialog to close, then refreshes the list so a rename shows at once.
      new WatchListDialog(selected.iterator().next()).showAndWait();
      refreshList();
    });

    Button btnCopy = createButton("BTN_COPY", e -> {
      List<WatchList> selected = getSelectedItems3();
      if (Util.isEmpty(selected))
        return;
      new CopyWatchListDialog(selected.iterator().next()).show();
    });

    Button btnDelete = createButton("BTN_DELETE", e -> {
      List<WatchList> selected = getSelectedItems3();
      if (Util.isEmpty(selected))
        return;
      // Every selected list is named in the confirmation, joined with commas, and the lists are
      // removed only after the user confirms.
      showConfirm("TITLE_DELETE_WATCH_LISTS", localizeMessage("MSG_DELETE_WATCH_LISTS", Util.separate(selected, ",")),
          (evt) -> {
            for (WatchList wl : selected) {
              WatchLists.remove(wl);
            }
            popPane();
          });
    });

    Button btnImport = createButton("BTN_IMPORT", e -> {
      importSelected();
    });

    Button btnExport = createButton("BTN_EXPORT", e -> {
      // Export works on the first selected list, and the button is enabled only when exactly one
      // list is selected.
      openSelected();
    });

    setBottomButtons(btnOpen, btnCreate, btnEdit, btnCopy, btnDelete, btnImport, btnExport, createDefaultCancelButton());

    listView = createListView(true);
    listView.setMaxWidth(Double.MAX_VALUE);
    listView.setPrefHeight(250);
    setCenterNode(listView);

    listView.setCellFactory(view -> new WatchListCell());
    // a double-click acts like the open button
    listView.setOnMousePressed(e -> {
      if (e.isPrimaryButtonDown() && e.getClickCount() == 2) {
        // Firing only when the button is enabled keeps a double-click without a single selection
        // from closing the dialog.
        if (!btnOpen.isDisabled())
          btnOpen.fire();
      }
    });

    refreshList();

    setUpdateAction(() -> {
      List<WatchList> selected = getSelectedItems3();
      // For example, with two lists selected, open, edit, copy and export are disabled, while
      // delete stays enabled.
      boolean singleSelected = !Util.isEmpty(selected) && selected.size() == 1;
      btnOpen.setDisable(!singleSelected);
      btnEdit.setDisable(!singleSelected);
      btnCopy.setDisable(!singleSelected);
      btnExport.setDisable(!singleSelected);
      btnDelete.setDisable(Util.isEmpty(selected));
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // Unregistering here stops the listener from refreshing a dialog that has been destroyed.
    WatchLists.removeListener(watchListsListener);
  }

  void openSelected() {
    if (Util.isEmpty(getSelectedItems3()))
      return;
    GlobalActions.exportWatchList(this, getSelectedItems3().get(0));
  }

  void importSelected() {
    WatchList wl = GlobalActions.importWatchList(this);
    if (wl != null)
      refreshList();
  }

  public WatchList getSelectedWatchList() {
    return selectedWatchList;
  }

  private void refreshList() {
    UIUtil.invokeOnFx(() -> listView.getItems().setAll(WatchLists.getAllByName()));
  }

  private List<WatchList> getSelectedItems3() {
    return listView.getSelectionModel().getSelectedItems();
  }
}
