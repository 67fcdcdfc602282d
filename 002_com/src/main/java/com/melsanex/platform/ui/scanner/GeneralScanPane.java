/*
 * Form for a scan's name and type, used with an existing scan or with null for a new one. The name
 * must be present and differ from every other scan's name; onInit copies the trimmed name and the
 * selected type into the bean.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.ScanInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class GeneralScanPane extends ValidatedPane {
  private ComboBox typeBox;
  private TextField nameField;
  private ScanInfo scanInfo;

  public GeneralScanPane(Refreshable parent, ScanInfo scanInfo) {
    super(parent);
    this.scanInfo = scanInfo;

    nameField = createTextField(scanInfo == null ? "" : scanInfo.getName(), 200, true);
    List<String> existingNames = new ArrayList<>();
    // The scan being edited is skipped by reference, so it may keep its own name; with a null scan
    // every existing name is blocked.
    for(ScanInfo si : (List<ScanInfo>) ScanInfo.getAll())
      if (si != scanInfo)
        existingNames.add(si.getName());
    requireField(nameField);
    addUniqueValidator(nameField, existingNames, getString("E_SCAN_EXISTS", new Object[0]));
    ScanType type = scanInfo == null ? null : scanInfo.getType();
    // A stored type whose isSupported is false is shown as no selection.
    if (type != null && !type.isSupported()) type= null;
    typeBox = createComboBox(ScanType.getValidTypes(), type);

    GridPane pane = createGridPane();
    int i = 0;
    pane.addRow(i++, createLabel("LBL_NAME"), nameField);
    pane.addRow(i++, createLabel("LBL_TYPE"), typeBox);
    setCenter(pane);
  }

  @Override
  public void onLoad() {
    setFocus(nameField);
  }

  public void setTypeEnabled(boolean flag) {
    typeBox.setDisable(!flag);
  }

  @Override
  public void onInit() {
    if(scanInfo == null) return;
    scanInfo.setName(Util.trim(nameField.getText()));
    scanInfo.setType(getSelectedType());
  }

  public ScanType getSelectedType() {
    return (ScanType)typeBox.getValue();
  }

  @Override
  public boolean isValidationEnabled() {
    // The name is trimmed before comparing, so " Daily " against a stored "Daily" counts as
    // unchanged.
    return (typeBox.getValue() != scanInfo.getType() ||
        !Util.compare(Util.trim(nameField.getText()), scanInfo.getName()));
  }


}
