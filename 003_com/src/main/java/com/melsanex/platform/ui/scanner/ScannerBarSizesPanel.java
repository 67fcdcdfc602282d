/*
 * Editable ordered list of bar sizes for a scan, with toolbar buttons to add, remove and reorder
 * entries and an optional extended-data check box. The list starts from the ScanInfo given at
 * construction, and only onSetup writes it back. isReady reports whether the list or the check box
 * now differs from ScanInfo. updateDisabledState keeps the remove and move buttons off unless
 * something is selected and the panel is enabled.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListViewDecorator;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import java.util.ArrayList;
import java.util.Collection;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

public class ScannerBarSizesPanel extends ValidatedPane
{
  private ListView barSizeList;
  private PropertyButton addButton;
  private Button removeButton, moveUpButton, moveDownButton;
  private CheckBox extendedDataCheckBox;

  private ScanInfo scanInfo;

  public ScannerBarSizesPanel(Refreshable refresher, ScanInfo scanInfo)
  {
    super(refresher);
    this.scanInfo = scanInfo;

    // Top toolbar with options for the list
    SimpleObjectProperty barSizeProperty = new SimpleObjectProperty();
    addButton = new PropertyButton(barSizeProperty);
    addButton.setLabel("LBL_ADD_BAR_SIZE");
    addButton.setTooltip(new Tooltip(TimeFormat.getString("TIP_ADD_BAR_SIZE")));
    // Each non-null value chosen through the add button is appended to the list. The lambda reads
    // the barSizeList field only when it fires, so it works even though the list is created
    // further down.
    barSizeProperty.addListener(( obs, old, val) -> { if (val != null) barSizeList.getItems().add(val); });
    
    removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_BAR_SIZES", event -> removeSelected());
    
    moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", event -> UIUtil.moveSelectedUp(barSizeList));
    moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", event -> UIUtil.moveSelectedDown(barSizeList));
    
    ToolBar toolBar = new ToolBar(addButton, removeButton, moveUpButton, moveDownButton);
    
    // List of bar sizes to scan
    barSizeList = createListView(400, -1, true);
    new ListViewDecorator().install(barSizeList);
    barSizeList.getItems().setAll(scanInfo.getBarSizes());
    extendedDataCheckBox = createCheckBox("LBL_USE_EXTENDED_DATA", scanInfo.isExtendedData());
    
    // Put it all together
    VBox contentBox = createContentBox(toolBar, barSizeList);
    // The extended-data box is shown only when AccountService reports support with no specific
    // instrument; onSetup still stores the box's state either way.
    if (AccountService.isExtendedDataSupported((MWInstrument) null)) contentBox.getChildren().add(extendedDataCheckBox);
    setCenter(contentBox);
    updateDisabledState();
  }

  @Override
  public void onPrepare()
  {
    // With no bar sizes yet, the add button is fired so that choosing one starts at once;
    // UIUtil.runLater defers this instead of firing during onPrepare.
    if (CommonUtil.isEmpty((Collection<?>) barSizeList.getItems()))
    {
      // Start adding a bar size by firing the add button
      UIUtil.runLater(() -> addButton.fire());
    }
  }

  @Override
  public void onSetup()
  {
    if (scanInfo == null) return;
    scanInfo.setBarSizes(barSizeList.getItems());
    scanInfo.setExtendedData(extendedDataCheckBox.isSelected());
  }

  private void removeSelected()
  {
    // The selection is copied first because the selected-items list changes while items are
    // removed from the list.
    ArrayList<BarSize> items = new ArrayList(barSizeList.getSelectionModel().getSelectedItems());
    if (CommonUtil.isEmpty((Collection<?>) items)) return;
    barSizeList.getItems().removeAll(items);
  }
  
  @Override
  public boolean isReady()
  {
    // True when the bar size list, compared with CommonUtil.isListEqual, or the extended-data flag
    // differs from what ScanInfo holds.
    return !CommonUtil.isListEqual(barSizeList.getItems(), scanInfo.getBarSizes()) || extendedDataCheckBox.isSelected() != scanInfo.isExtendedData();
  }

  @Override
  public void updateDisabledState()
  {
    addButton.setDisable(isDisable());
    // Remove and both move buttons need at least one selected item and an enabled panel; add needs
    // only an enabled panel.
    boolean hasSelected = !CommonUtil.isEmpty((Collection<?>) barSizeList.getSelectionModel().getSelectedItems()) && !isDisable();
    removeButton.setDisable(!hasSelected);
    moveUpButton.setDisable(!hasSelected);
    moveDownButton.setDisable(!hasSelected);
  }

  @Override
  public boolean isEmpty()
  {
    return CommonUtil.isEmpty( (Collection<?>) barSizeList.getItems());
  }
}
