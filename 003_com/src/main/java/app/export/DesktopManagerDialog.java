/*
 * Lists all desktops in a multi-select view and offers open, copy, rename and delete on the
 * selection. An update handler enables Open, Copy and Rename only when exactly one desktop is
 * selected, and Delete when at least one is. Copy, rename and delete end by reloading the list
 * from Console.getDesktops().
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Desktop;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.Collection;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/**
 * Dialog to allow a user to manage (open/copy/rename/delete) desktops.
 */
public class DesktopManagerDialog extends FormDialog {
  private ListView desktopList;
  
  public DesktopManagerDialog() {
    setTitle(text("TITLE_MANAGE_DESKTOPS"));
    setIcon(Enums.Icon.MANAGE);
    setTop("MSG_MANAGE_DESKTOPS", 600);

    Button bOpen = createButton("BTN_OPEN", (e)->{
      List<Desktop> dl = selectedDesktops();
      if(CommonUtil.isEmpty((Collection)dl)) return;
      Console con = dl.get(0).openConsole();
      closeDialog(false);
      // The console is brought to the front on a later FX pulse, after this dialog has closed.
      if(con!=null) Platform.runLater(()->con.toFront());
    });
    
    Button bCopy = createButton("BTN_COPY", (e)->{
      new CopyDesktopDialog((Desktop)selectedDesktops().get(0)).showAndWait();
      refreshDesktops();
    });
    
    Button bRename = createButton("BTN_RENAME", (e)->{
      new RenameDesktopDialog((Desktop)selectedDesktops().get(0)).showAndWait();
      refreshDesktops();
    });

    Button bDelete = createButton("BTN_DELETE", (e)->{
      List<Desktop> dl = selectedDesktops();
      if(CommonUtil.isEmpty((Collection)dl)) return;
      // Asks for confirmation and names the selected desktops joined with commas. Only after the
      // user confirms is each selected desktop deleted and the list reloaded.
      showConfirmDialog("TITLE_DELETE_DESKTOPS", text("MSG_DELETE_DESKTOPS", CommonUtil.join((Collection)dl, ",")), (e2)->{
        for(Desktop d : dl) d.delete();
        refreshDesktops();
        hideProgress();
      });
    });

    setBottomButtons(bOpen, bCopy, bRename, bDelete, createButton("BTN_CLOSE", (e)->closeDialog(false)));
    
    desktopList = createDesktopList(true);
    desktopList.setMaxWidth(Double.MAX_VALUE);
    desktopList.setPrefHeight(250);
    setCenter2(desktopList);
    desktopList.setOnMousePressed((e)->{
      // A primary-button double click acts as Open, but only while the update handler has Open
      // enabled, that is, while one desktop is selected.
      if(e.isPrimaryButtonDown() && e.getClickCount()==2 && !bOpen.isDisabled()) bOpen.fire();
    });
    
    setUpdateHandler(()->{
      List<Desktop> dl = selectedDesktops();
      boolean singleSelected = dl.size()==1;
      bOpen.setDisable(!singleSelected);
      bCopy.setDisable(!singleSelected);
      bRename.setDisable(!singleSelected);
      bDelete.setDisable(CommonUtil.isEmpty((Collection)dl));
    });

    refreshDesktops();
  }

  /** refresh list on FX thread */
  private void refreshDesktops() {
    Platform.runLater(()->desktopList.getItems().setAll(Console.getDesktops()));
  }
  
  private List selectedDesktops() {
    // Returns the view's live selection list, which may be empty. The Copy and Rename handlers
    // still read index 0, because their buttons are enabled only for a single selection.
    return desktopList.getSelectionModel().getSelectedItems();
  }

}
