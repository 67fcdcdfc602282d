/*
 * Dialog listing every scan with tool buttons to create, copy, open, edit and delete them. It
 * registers itself as a ScanInfo listener when built and unregisters in destroy; each update
 * notice reloads the list on the FX thread. refresh enables the buttons from the size of the list
 * selection.
 */
package com.melsanex.platform.ui.scanner;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.dock.ScannerDock;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ManageScansDialog extends ValidatedDialog implements UpdateListener {
  private Button addButton;
  private Button openButton;
  private Button copyButton;
  private Button editButton;
  private Button deleteButton;
  private ListView scanList;

  public ManageScansDialog(ScannerDock dock) {
    super(null, true);
    setTitle(getString("TITLE_MANAGE_SCANS", new Object[0]));
    setIcon(Enums.Icon.MANAGE_SCANS);
    setTopMessage("MSG_MANAGE_SCANS", 550);
    setBottomButtons(new ButtonBase[]{createCancelButton("BTN_CLOSE")});

    scanList = createListView(-1, 250, true);
    // A double click acts as the edit button; Button.fire does nothing while the button is
    // disabled, so it only edits once refresh has enabled the button for a single selection.
    scanList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) editButton.fire(); });

    addButton = createToolButton(Enums.Icon.PLUS, "TIP_NEW_SCAN", e -> {ScannerWizard wizard = new ScannerWizard(); wizard.show();} ) ;
    // Opening hands the scan to the dock and closes this dialog; the other actions open their own
    // dialogs and leave this one open.
    openButton = createToolButton(Enums.Icon.OPEN_FOLDER, "TIP_OPEN_SCAN", e -> {dock.openScan((ScanInfo)scanList.getSelectionModel().getSelectedItem()); closeDialog(false); });
    copyButton = createToolButton(Enums.Icon.COPY, "TIP_COPY_SCAN", e -> new CopyScanDialog((ScanInfo)scanList.getSelectionModel().getSelectedItem()).show());
    editButton = createToolButton(Enums.Icon.PENCIL, "TIP_EDIT_SCAN", e-> new EditScanDialog((ScanInfo)scanList.getSelectionModel().getSelectedItem()).show());
    deleteButton = createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
      // Names are joined with commas, so deleting A and B asks about "A, B"; cancelling the
      // confirmation removes nothing.
      String names = "";
      List<ScanInfo> selected = Util.list(scanList.getSelectionModel().getSelectedItems());
      for(ScanInfo item : selected) {
        if (!Util.isEmpty(names)) names += ", ";
        names += item.getName();
      }
      if (!confirm(getString("TITLE_DELETE_SCAN", new Object[]{names}), getString("MSG_DELETE_SCAN", new Object[]{names}))) return;
      for(ScanInfo item : selected) {
        // Each removal has its own try, so one failing scan is printed and the rest are still
        // removed.
        try {
          ScanInfo.remove(item);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    setCenterNode(layoutWithToolBar(new ToolBar(addButton, copyButton, openButton, editButton, deleteButton), scanList));
    scanList.getItems().setAll(ScanInfo.getAll());
    // The registration must be undone in destroy, or this dialog stays registered with ScanInfo
    // after it closes.
    ScanInfo.addListener( this);
    initOwner(UIUtil.getMainWindow());
  }

  @Override
  public void destroy() {
    super.destroy();
    ScanInfo.removeListener(this);
  }

  @Override
  public void refresh() {
    addButton.setDisable(false);
    int count = scanList.getSelectionModel().getSelectedItems().size();
    // Copy, open and edit need exactly one selected scan and delete at least one; with two
    // selected, only add and delete stay enabled.
    copyButton.setDisable(count != 1);
    openButton.setDisable(count != 1);
    editButton.setDisable(count != 1);
    deleteButton.setDisable(count == 0);
  }

  @Override
  public void updated() {
    setListItems(scanList, ScanInfo.getAll());
  }

  /** The tool bar above the list; the list takes the rest of the height. */
  private VBox layoutWithToolBar(ToolBar toolBar, ListView list) {
    VBox.setVgrow(list, Priority.ALWAYS);
    return new VBox(toolBar, list);
  }

  /** Replaces the items of the list on the FX thread, since the scan store may notify from any thread. */
  private void setListItems(ListView list, List items) {
    UIUtil.runOnFxThread(() -> list.getItems().setAll(items));
  }
}
