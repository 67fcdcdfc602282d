/*
 * Form for the harmonic criteria of a scan: pattern, bar range and a use-all-data switch, bound to
 * the pattern the bean keeps as its Gartley pattern. The constructor seeds each control from the
 * ScanInfo, onInit copies them back, refresh sets which spinner is editable and
 * isValidationEnabled reports whether anything differs.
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

public class HarmonicCriteriaPane extends ValidatedPane {
  private ComboBox patternBox;
  private Spinner minBarsSpinner;
  private Spinner maxBarsSpinner;
  private CheckBox useAllDataCheckBox;

  private ScanInfo scanInfo;

  public HarmonicCriteriaPane(Refreshable parent, ScanInfo scanInfo) {
    super(parent);
    this.scanInfo = scanInfo;
    patternBox = createComboBox(Enums.HarmonicScanPattern.values(), scanInfo.getGartleyPattern());
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    maxBarsSpinner = createSpinner(scanInfo.getMaxBars(), 50, 99999, 1);
    useAllDataCheckBox = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scanInfo.isUseAllData());

    GridPane pane = createGridPane();
    int i = 0;
    pane.addRow(i++, createLabel("LBL_SCAN_PATTERN"), patternBox);
    pane.addRow(i++, createLabel("LBL_MIN_BARS"), minBarsSpinner);
    pane.addRow(i++, createLabel("LBL_MAX_BARS"), createRow(new Node[]{maxBarsSpinner, useAllDataCheckBox}));
    setCenter(pane);

    refresh();
    // Rerunning refresh when the pane's disabled state changes keeps the spinners in line with the
    // check box after the pane is enabled again.
    disableProperty().addListener((observable, oldValue, newValue) -> refresh());
  }

  @Override
  public void onInit() {
    if (scanInfo == null) return;
    scanInfo.setGartleyPattern((Enums.HarmonicScanPattern)patternBox.getValue());
    scanInfo.setMinBars(Util.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(Util.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheckBox.isSelected());
  }

  @Override
  public void refresh() {
    // Checked use-all-data leaves only the minimum spinner editable, unchecked only the maximum; a
    // disabled pane turns both off.
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheckBox.isSelected());
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheckBox.isSelected());
  }


  @Override
  public boolean isValidationEnabled() {
    // Example: a stored use-all-data of false with the box now checked returns true, even if every
    // spinner and the pattern still match.
    return patternBox.getValue() != scanInfo.getGartleyPattern() ||
        Util.toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars() ||
        Util.toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars() ||
        useAllDataCheckBox.isSelected() != scanInfo.isUseAllData();
  }

}
