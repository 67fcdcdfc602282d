/*
 * Edits the Elliott Wave settings of a scan: pattern, bar range, use-all-data and decomposition
 * levels. Controls start from the ScanInfo's values, onSetup writes them back, and isReady tells
 * the owner whether anything changed; the two checkboxes switch their paired spinners on and off.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class ElliottWaveCriteriaPanel extends ValidatedPane {
  private ComboBox<ElliottWaveScanPattern> patternCombo;
  private Spinner<Integer> minBarsSpinner, maxBarsSpinner;
  private Spinner<Integer> decomposeLevelsSpinner;
  private CheckBox useAllDataCheck, decomposeAllCheck;
  private ScanInfo scanInfo;

  public ElliottWaveCriteriaPanel(Refreshable owner, ScanInfo scan) {
    super(owner);
    this.scanInfo = scan;
    patternCombo = createComboBox(ElliottWaveScanPattern.values(), scan.getEWPattern());
    minBarsSpinner = createSpinner(scan.getMinBars(), 50, 99999, 1);
    maxBarsSpinner = createSpinner(scan.getMaxBars(), 50, 99999, 1);
    useAllDataCheck = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scan.isUseAllData());
    decomposeLevelsSpinner = createSpinner(scan.getDecomposeLevels(), 0, 99, 1);
    decomposeAllCheck = createCheckBox("LBL_DECOMPOSE_ALL_LEVELS", scan.isDecomposeAll());

    GridPane propPane = createGridPane();
    int row = 0;
    propPane.addRow(row++, label("LBL_SCAN_PATTERN"), patternCombo);
    propPane.addRow(row++, label("LBL_MIN_BARS"), minBarsSpinner);
    propPane.addRow(row++, label("LBL_MAX_BARS"), createRow(maxBarsSpinner, useAllDataCheck));
    propPane.addRow(row++, label("LBL_DECOMPOSE_LEVELS"), createRow(decomposeLevelsSpinner, decomposeAllCheck));
    setCenter(propPane);

    // Sets the first enabled states, and the listener re-applies them whenever the whole panel is
    // disabled or enabled, because isDisable() is part of each spinner's rule.
    updateEnabledStates();
    disableProperty().addListener((observable, oldValue, newValue) -> updateEnabledStates());
  }

  @Override
  public void onSetup() {
    // Nothing is written when there is no scan to write to.
    if (scanInfo == null) return;
    scanInfo.setEWPattern(patternCombo.getValue());
    // Spinner values go through CommonUtil.toInt before being stored as ints.
    scanInfo.setMinBars(CommonUtil.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(CommonUtil.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheck.isSelected());
    scanInfo.setDecomposeAll(decomposeAllCheck.isSelected());
    scanInfo.setDecomposeLevels(CommonUtil.toInt(decomposeLevelsSpinner.getValue()));
  }

  @Override
  public void updateEnabledStates() {
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheck.isSelected());
    // Max bars is editable only while use-all-data is unchecked.
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheck.isSelected());
    // Decompose levels locks while decompose-all is checked; checking it greys out the spinner but
    // keeps its value, which onSetup still saves.
    decomposeLevelsSpinner.setDisable(isDisable() || decomposeAllCheck.isSelected());
  }

  // True when any edited value differs from the scan
  @Override
  public boolean isReady() {
    // Patterns are enum constants, so != compares them correctly by identity; any single change,
    // such as max bars going from 500 to 600, makes this true.
    return patternCombo.getValue() != scanInfo.getEWPattern()
        || CommonUtil.toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars()
        || CommonUtil.toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars()
        || CommonUtil.toInt(decomposeLevelsSpinner.getValue()) != scanInfo.getDecomposeLevels()
        || useAllDataCheck.isSelected() != scanInfo.isUseAllData()
        || decomposeAllCheck.isSelected() != scanInfo.isDecomposeAll();
  }
}
