/*
 * Edits a scan's name and type. The name must be unique among the other scans, an unsupported
 * stored type shows as no selection, onSetup saves the trimmed name and chosen type, and isReady
 * reports whether either differs from the scan.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ScanGeneralPanel extends ValidatedPane {
  private ComboBox typeCombo;
  private TextField nameField;
  private ScanInfo scanInfo;

  public ScanGeneralPanel(Refreshable owner, ScanInfo scan) {
    super(owner);
    this.scanInfo = scan;
    
    nameField = createTextField(scan == null ? "" : scan.getName(), 200, true);
    List<String> names = new ArrayList<>();
    // The edited scan is excluded by identity, so keeping its own name is not flagged as a
    // duplicate.
    for(ScanInfo si : ScanInfo.getAll()) if (si != scan) names.add(si.getName());
    addInputListener(nameField);
    addUniqueValidation(nameField, names, localize("E_SCAN_EXISTS"));

    ScanType st = scan == null ? null : scan.getType(); 
    // A scan whose stored type is no longer supported opens with an empty type combo.
    if (st != null && !st.isSupported()) st = null;
    typeCombo = createComboBox(ScanType.getValidTypes(), st);

    GridPane generalPropsPane = createGridPane();
    int row = 0;
    generalPropsPane.addRow(row++, label("LBL_NAME"), nameField);
    generalPropsPane.addRow(row++, label("LBL_TYPE"), typeCombo);
    setCenter(generalPropsPane);
  }

  @Override
  public void onPrepare() {
    focusNode(nameField);
  }

  /**
   * Lets a caller lock the type, as EditScanDialog does.
   */
  public void setTypeEnabled(boolean flag) {
    typeCombo.setDisable(!flag);
  }
  
  @Override
  public void onSetup() {
    if (scanInfo == null) return;
    // Saved trimmed, so "  Trend " is stored as "Trend".
    scanInfo.setName(CommonUtil.trimmed(nameField.getText()));
    scanInfo.setType(getSelectedType());
  }
  
  public ScanType getSelectedType() {
    return (ScanType)typeCombo.getValue();
  }
  
  // True when the type or the trimmed name differs from the scan
  @Override
  public boolean isReady() {
    // Type constants compare by identity; because of trimming, added spaces alone count as no
    // change.
    return typeCombo.getValue() != scanInfo.getType()
        || !CommonUtil.equal(CommonUtil.trimmed(nameField.getText()), scanInfo.getName());
  }
}
