/*
 * Form for the Elliott wave criteria of a scan: the pattern, the bar range with a use-all-data
 * switch, and the decompose depth with a decompose-all switch. The constructor seeds each control
 * from the ScanInfo, isValidationEnabled reports whether any control differs from the bean, onInit
 * writes the controls back into the bean, and refresh sets which spinners are editable.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class ElliottWaveCriteriaPane extends ValidatedPane {
  private ComboBox patternBox;
  private Spinner minBarsSpinner;
  private Spinner maxBarsSpinner;
  private Spinner decomposeLevelsSpinner;
  private CheckBox useAllDataCheckBox;
  private CheckBox decomposeAllCheckBox;

  private ScanInfo scanInfo;

  public ElliottWaveCriteriaPane(Refreshable parent, ScanInfo scanInfo) {
    super(parent);
    this.scanInfo = scanInfo;

    patternBox = createComboBox(Enums.ElliottWaveScanPattern.values(), scanInfo.getEWPattern());
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    maxBarsSpinner = createSpinner(scanInfo.getMaxBars(), 50, 99999, 1);
    useAllDataCheckBox = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scanInfo.isUseAllData());
    decomposeLevelsSpinner = createSpinner(scanInfo.getDecomposeLevels(), 0, 99, 1);
    decomposeAllCheckBox = createCheckBox("LBL_DECOMPOSE_ALL_LEVELS", scanInfo.isDecomposeAll());

    GridPane pane = createGridPane();
    int i = 0;
    pane.addRow(i++, createLabel("LBL_SCAN_PATTERN"), patternBox);
    pane.addRow(i++, createLabel("LBL_MIN_BARS"), minBarsSpinner);
    pane.addRow(i++, createLabel("LBL_MAX_BARS"), createRow(new Node[]{maxBarsSpinner, useAllDataCheckBox}));
    pane.addRow(i++, createLabel("LBL_DECOMPOSE_LEVELS"), createRow(new Node[]{decomposeLevelsSpinner, decomposeAllCheckBox}));
    setCenter(pane);

    // Sets the spinner states once for the initial check box values, and again whenever the whole
    // pane is enabled or disabled, so a re-enabled pane does not unlock spinners its check boxes
    // should keep off.
    refresh();
    disableProperty().addListener((observable, oldValue, newValue) -> refresh());
  }


  @Override
  public boolean isValidationEnabled() {
    // True as soon as one control differs from the bean; for example a stored minimum of 50 with
    // the spinner at 60 turns validation on, while equal values everywhere keep it off. Spinner
    // values go through Util.toInt before the comparison.
    return patternBox.getValue() != scanInfo.getEWPattern() ||
        Util.toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars() ||
        Util.toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars() ||
        Util.toInt(decomposeLevelsSpinner.getValue()) != scanInfo.getDecomposeLevels() ||
        useAllDataCheckBox.isSelected() != scanInfo.isUseAllData() ||
        decomposeAllCheckBox.isSelected() != scanInfo.isDecomposeAll();
  }

  @Override
  public void onInit() {
    if (scanInfo == null) return;
    scanInfo.setEWPattern((Enums.ElliottWaveScanPattern)patternBox.getValue());
    scanInfo.setMinBars(Util.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(Util.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheckBox.isSelected());
    scanInfo.setDecomposeAll(decomposeAllCheckBox.isSelected());
    scanInfo.setDecomposeLevels(Util.toInt(decomposeLevelsSpinner.getValue()));
  }

  @Override
  public void refresh() {
    // With use-all-data checked the maximum spinner is off and the minimum spinner on; unchecked,
    // the reverse. Decompose-all turns off the levels spinner, and a disabled pane turns all three
    // off whatever the boxes say.
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheckBox.isSelected());
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheckBox.isSelected());
    decomposeLevelsSpinner.setDisable(isDisable() || decomposeAllCheckBox.isSelected());
  }
}
