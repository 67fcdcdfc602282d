/*
 * Wizard page for an instrument's commission settings: a default-commission checkbox and spinners
 * for base cost, unit cost and unit size, seeded from the instrument or, when it is null, from
 * defaults. buildContent places them in grid rows, refreshControls disables the spinners while the
 * checkbox is selected, and applyToInstrument writes all four values back.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;

import wizard.WizardPage;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

class CommissionsPanel extends WizardPage {
  private CheckBox defaultCommissionCheck;
  private Spinner baseCostSpinner;
  private Spinner unitCostSpinner;
  private Spinner unitSizeSpinner;
  
  CommissionsPanel(CustomContinuousWizard w, MWInstrument i) {
    super(Panel.COMMISSIONS, Panel.CONTINUOUS, null);
    setDescription("MSG_COMMISSION_SETTINGS", 800);
    setFullWidth(true);
    // With no instrument the checkbox starts selected and the spinners start at zero; costs range
    // 0 to 9999.99 in steps of 0.01, and unit size 1 to 99999.
    defaultCommissionCheck = addCheckBox("LBL_USE_DEFAULT_COMMISSION", i==null ? true : i.isUseDefaultCommission());
    baseCostSpinner = addDoubleSpinner(i==null ? 0.0 : i.getBaseCost(), 0, 9999.99, 0.01);
    unitCostSpinner = addDoubleSpinner(i==null ? 0.0 : i.getUnitCost(), 0, 9999.99, 0.01);
    unitSizeSpinner = addIntSpinner(i==null ? 0 : i.getUnitSize(), 1, 99999, 1);
    // Called once here so the spinners start in the enabled state that matches the checkbox.
    refreshControls();
  }
  @Override protected Pane buildContent() {
    int r = 0;
    GridPane grid = getGrid();
    grid.addRow(r++, createLabel("LBL_BASE_COST"), baseCostSpinner);
    grid.addRow(r++, createLabel("LBL_UNIT_COST"), unitCostSpinner);
    grid.addRow(r++, createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
    grid.add(defaultCommissionCheck, 1, r++);
    grid.setPadding(UIUtil.insets(10));
    return grid;
  }
  /**
   * Spinner values are converted and stored even when the default-commission checkbox has them
   * disabled.
   */
  void applyToInstrument(MWInstrument i) {
    i.setUseDefaultCommission(defaultCommissionCheck.isSelected());
    i.setBaseCost(CommonUtil.toDouble(baseCostSpinner.getValue()));
    i.setUnitCost(CommonUtil.toDouble(unitCostSpinner.getValue()));
    i.setUnitSize(CommonUtil.toInt(unitSizeSpinner.getValue()));
  }
  @Override public void refreshControls() {
    baseCostSpinner.setDisable(defaultCommissionCheck.isSelected());
    unitCostSpinner.setDisable(defaultCommissionCheck.isSelected());
    unitSizeSpinner.setDisable(defaultCommissionCheck.isSelected());
  }
}
