/*
 * Lists saved desktop configurations and acts on the selection. Open, copy and rename need exactly
 * one selected desktop; delete takes any non-empty selection after confirmation. Copy, rename and
 * delete reload the list from Desktop2 afterwards. A primary-button double click fires open only
 * while open is enabled.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.ListView;

/** Dialog to manage desktops (open, delete, copy, rename, etc.). */
public class ManageDesktopsDialog extends ValidatedDialog {
  private ListView<DesktopConfig> desktopList;

  public ManageDesktopsDialog() {
    setTitle(getString("TITLE_MANAGE_DESKTOPS"));
    setIcon(Enums.Icon.MANAGE);
    setTopMessage("MSG_MANAGE_DESKTOPS", 600);

    var openButton = createActionButton("BTN_OPEN", (e) -> {
      var sel = getSelectedDesktops();
      if (Util.isEmpty(sel)) return;
      // This dialog closes first, and bringing the opened desktop to the front is deferred with
      // runLater.
      var dtop = sel.get(0).show();
      forceClose(false);
      if (dtop != null) Platform.runLater(() -> dtop.toFront());
    });
    var copyButton = createActionButton("BTN_COPY", (e) -> {
      // The update action enables copy and rename only for a single selection, so get(0) has an
      // element here.
      new CopyDesktopDialog(getSelectedDesktops().get(0)).showAndWait();
      refreshList();
    });
    var rnameButton = createActionButton("BTN_RENAME", (e) -> {
      new RenameDesktopDialog(getSelectedDesktops().get(0)).showAndWait();
      refreshList();
    });
    var deleteButton = createActionButton("BTN_DELETE", (e) -> {
      var del = getSelectedDesktops();
      if (Util.isEmpty(del)) return;
      doConfirm("TITLE_DELETE_DESKTOPS",
          getString("MSG_DELETE_DESKTOPS", Util.separate(del, ",")), 
          conf -> { for(var d : del) d.close(); refreshList(); hideOverlay(); }); 
    });

    setBottomButtons(openButton, copyButton, rnameButton, deleteButton, createCancelButton("BTN_CLOSE"));
    desktopList = createListView(true);
    desktopList.setMaxWidth(Double.MAX_VALUE);
    desktopList.setPrefHeight(250);
    setCenterNode(desktopList);

    desktopList.setOnMousePressed((e) -> {if (e.isPrimaryButtonDown() && (e.getClickCount() == 2) && !openButton.isDisabled()) openButton.fire();});

    setUpdateAction(() -> {
      var sel = getSelectedDesktops();      
      boolean one = (sel.size() == 1);
      openButton.setDisable(!one);
      copyButton.setDisable(!one);
      rnameButton.setDisable(!one);
      deleteButton.setDisable(Util.isEmpty(sel));
    });
    refreshList();
  }

  private void refreshList() {
    // Replaces all items with Desktop2's current list, run later on the JavaFX application thread.
    Platform.runLater(() -> desktopList.getItems().setAll(Desktop2.getDesktops()));
  }

  private List<DesktopConfig> getSelectedDesktops() {
    // Returns the selection model's live list rather than a copy.
    return desktopList.getSelectionModel().getSelectedItems();
  }
}
