/*
 * Edits the harmonic settings of a scan (pattern, bar range and use-all-data), stored through
 * ScanInfo's Gartley pattern accessors. Controls start from the scan's values, onSetup writes them
 * back, and isReady reports any change to the owner.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.HarmonicScanPattern;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class HarmonicCriteriaPanel extends ValidatedPane {
  private ComboBox<HarmonicScanPattern> patternCombo;
  private Spinner<Integer> minBarsSpinner, maxBarsSpinner;
  private CheckBox useAllDataCheck;
  private ScanInfo scanInfo;

  public HarmonicCriteriaPanel(Refreshable owner, ScanInfo scan) {
    super(owner);
    this.scanInfo = scan;
    patternCombo = createComboBox(HarmonicScanPattern.values(), scan.getGartleyPattern());
    minBarsSpinner = createSpinner(scan.getMinBars(), 50, 99999, 1);
    maxBarsSpinner = createSpinner(scan.getMaxBars(), 50, 99999, 1);
    useAllDataCheck = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scan.isUseAllData());

    GridPane propPane = createGridPane();
    int row = 0;
    propPane.addRow(row++, label("LBL_SCAN_PATTERN"), patternCombo);
    propPane.addRow(row++, label("LBL_MIN_BARS"), minBarsSpinner);
    propPane.addRow(row++, label("LBL_MAX_BARS"), createRow(maxBarsSpinner, useAllDataCheck));
    setCenter(propPane);

    // Enabled states are set once now and again whenever the panel's own disabled state flips,
    // since each spinner's rule includes isDisable().
    updateEnabledStates();
    disableProperty().addListener((observable, oldValue, newValue) -> updateEnabledStates());
  }

  @Override
  public void onSetup() {
    // Nothing is written when there is no scan to write to.
    if (scanInfo == null) return;
    scanInfo.setGartleyPattern(patternCombo.getValue());
    // Both bar values are saved whether or not their spinner is currently disabled.
    scanInfo.setMinBars(CommonUtil.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(CommonUtil.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheck.isSelected());
  }

  @Override
  public void updateEnabledStates() {
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheck.isSelected());
    // Max bars is editable only while use-all-data is unchecked; both spinners also lock while the
    // panel is disabled.
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheck.isSelected());
  }

  // True when any edited value differs from the scan
  @Override
  public boolean isReady() {
    // Pattern enum constants compare by identity; toggling use-all-data alone, for example, makes
    // this true.
    return patternCombo.getValue() != scanInfo.getGartleyPattern()
        || CommonUtil.toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars()
        || CommonUtil.toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars()
        || useAllDataCheck.isSelected() != scanInfo.isUseAllData();
  }
}
