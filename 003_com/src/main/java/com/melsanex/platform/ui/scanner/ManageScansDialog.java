/*
 * Lists every registered scan and offers new, copy, open, edit and delete actions on the
 * selection. The dialog listens to ScanInfo so the list reloads on each update, and destroy
 * unregisters it; updateButtonStates gates each action on how many scans are selected.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

public class ManageScansDialog extends FormDialog implements UpdateListener {
  private Button newButton, openButton, copyButton, editButton, deleteButton;
  private ListView scanList;
  
  public ManageScansDialog(ScannerDock parent) {
    super(null, true);
    setTitle(localize("TITLE_MANAGE_SCANS"));
    setIcon(Icon.MANAGE_SCANS);
    setTop("MSG_MANAGE_SCANS", 550);
    setBottomButtons(createButton("BTN_CLOSE", (e)->closeDialog(false)));
    
    scanList = createListView(-1, 250, true);
    // fire() does nothing on a disabled button, so a double-click opens the editor only when
    // exactly one scan is selected.
    scanList.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e)) editButton.fire();
    });
    newButton = createIconButton(Icon.PLUS, "TIP_NEW_SCAN", e->{
      new ScannerWizard().show();
    });
    openButton = createIconButton(Enums.Icon.OPEN_FOLDER, "TIP_OPEN_SCAN", e->{
      // Hands the scan to the dock, then closes this dialog.
      parent.openScan((ScanInfo)scanList.getSelectionModel().getSelectedItem());
       closeAndSetClosable(false);   
    });
    copyButton = createIconButton(Enums.Icon.COPY, "TIP_COPY_SCAN", e->{
      new CopyScanDialog((ScanInfo)scanList.getSelectionModel().getSelectedItem()).show();   
    });
    editButton = createIconButton(Enums.Icon.PENCIL, "TIP_EDIT_SCAN", e->{
      new EditScanDialog((ScanInfo)scanList.getSelectionModel().getSelectedItem()).show();   
     });
    deleteButton = createIconButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e->{
      String names = "";
      // Copied so the loop works on a fixed list rather than on the live selection, which can
      // change as removed scans leave the list view.
      List<ScanInfo> list = CommonUtil.copyList(scanList.getSelectionModel().getSelectedItems());
      for(ScanInfo i : list) {
        // Builds a comma-separated list, so scans A and B give "A, B".
        if (!CommonUtil.isEmpty(names)) names += ", ";
        names += i.getName();
      }
      if (!askConfirm(localize("TITLE_DELETE_SCAN", names), localize("MSG_DELETE_SCAN", names))) return;
      for(ScanInfo i : list) {
        // Each removal has its own try, so one failure does not stop the remaining deletions.
        try {
          ScanInfo.remove(i);    
        }catch(Exception ex) {
          ex.printStackTrace();
        }
       }
    });
    setCenter2(createToolBarPane(new ToolBar(newButton, copyButton, openButton, editButton, deleteButton), scanList));    
    scanList.getItems().setAll(ScanInfo.getAll());
    ScanInfo.addListener(this);
    setIcon(UIUtil.getAppIcon());
  }

  @Override
  public void destroy() {
    super.destroy();
    // Unregisters so ScanInfo stops calling updated() on a closed dialog.
    ScanInfo.removeListener(this);
  }
  
  @Override
  public void updateButtonStates() {
    newButton.setDisable(false);
    int size = scanList.getSelectionModel().getSelectedItems().size();
    // Copy, open and edit need exactly one selected scan; delete needs at least one.
    copyButton.setDisable(size != 1);
    openButton.setDisable(size != 1);
    editButton.setDisable(size != 1);
    deleteButton.setDisable(size == 0);
  }

  @Override
  public void updated() {
    populateList(scanList, ScanInfo.getAll());
  }
}
