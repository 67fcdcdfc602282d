/*
 * Edits a ScanInfo's ordered bar sizes and its extended-data flag. The list is copied from
 * scanInfo at construction, changed through the add menu, remove, move and drag-reorder, and
 * written back only by onInit. Validation applies only while the edits differ from scanInfo. An
 * empty list counts as an error.
 */
package com.melsanex.platform.ui.scanner;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

public class BarSizesEditorPanel extends ValidatedPane
{
  private ListView barSizeList;
  private BarSizeMenuButton addButton;
  private Button removeButton;
  private Button moveUpButton;
  private Button moveDownButton;
  private CheckBox extendedDataCheckBox;
  private ScanInfo scanInfo;

  public BarSizesEditorPanel(Refreshable parent, ScanInfo scanInfo)
  {
    super(parent);
    this.scanInfo = scanInfo;

    // Acts as the add channel: each non-null value the menu button sets is appended to the list.
    // The listener reads barSizeList only when it fires, after the constructor has assigned it.
    var barSize = new SimpleObjectProperty();
    addButton = new BarSizeMenuButton(barSize);
    addButton.setLabelOverride("LBL_ADD_BAR_SIZE");
    addButton.setTooltip(new Tooltip(ChartUtil.getString("TIP_ADD_BAR_SIZE", new Object[0])));
    barSize.addListener((ChangeListener)(observable, oldValue, newValue) -> {
      if (newValue != null) {
        barSizeList.getItems().add((BarSize)newValue);
        contentChanged();
      }
    });

    removeButton = createButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_BAR_SIZES", e -> removeSelectedBarSizes());
    moveUpButton = createButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(barSizeList));
    moveDownButton = createButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(barSizeList));
    ToolBar toolbar = new ToolBar(new Node[] { addButton, removeButton, moveUpButton, moveDownButton });

    // Created after the toolbar; the button handlers look up barSizeList only when clicked.
    barSizeList = createListView(400, -1, true);
    (new ListReorderDragHandler()).install(barSizeList);
    
    barSizeList.getItems().setAll(scanInfo.getBarSizes());
    extendedDataCheckBox = createCheckBox("LBL_USE_EXTENDED_DATA", scanInfo.isExtendedData());

    VBox box = createVBox(toolbar, barSizeList);
    // The check box is shown only when extended data is available. When hidden, it keeps
    // scanInfo's initial value, which onInit still writes back.
    if (ServiceManager.hasExtendedData((MWInstrument)null))
      box.getChildren().add(extendedDataCheckBox);
    setCenter(box);
    refresh();
  }

  @Override
  public void onLoad() {
    // An empty list fires the add button through UIUtil.runLater instead of inline, so the bar
    // size chooser opens when the page is loaded.
    if (Util.isEmpty(barSizeList.getItems()))
      UIUtil.runLater(() -> addButton.fire());
  }

  @Override
  public void onInit() {
    if (scanInfo == null)
      return;
    
    // Passes the ListView's own item list, whereas StudiesEditorPanel passes a copy.
    scanInfo.setBarSizes(barSizeList.getItems());
    scanInfo.setExtendedData(extendedDataCheckBox.isSelected());
  }

  private void removeSelectedBarSizes() {
    // The selection is copied first because the selected-items list is live and changes as items
    // are removed. An empty selection returns without calling contentChanged.
    var barSizes = new ArrayList(barSizeList.getSelectionModel().getSelectedItems());
    if (Util.isEmpty(barSizes))
      return;
    barSizeList.getItems().removeAll(barSizes);
    contentChanged();
  }

  @Override
  public boolean isValidationEnabled() {
    // True when either the list or the extended-data flag differs from scanInfo.
    return !Util.compare(barSizeList.getItems(), scanInfo.getBarSizes()) || (extendedDataCheckBox.isSelected() != scanInfo.isExtendedData());
  }

  @Override
  public void refresh()
  {
    addButton.setDisable(isDisable());
    // Remove and move need a non-empty selection on an enabled panel; add only needs the panel
    // enabled.
    boolean sel = !Util.isEmpty(barSizeList.getSelectionModel().getSelectedItems()) && !isDisable();
    removeButton.setDisable(!sel);
    moveUpButton.setDisable(!sel);
    moveDownButton.setDisable(!sel);
  }

  @Override
  public boolean hasErrors()
  {
    return Util.isEmpty(barSizeList.getItems());
  }
}
