/*
 * Edits one Commission through three spinners seeded from its current values. Base and unit cost
 * run from 0 to 999.99 in steps of 0.01, and unit size runs from 1 to 99999.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Commission;

import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

class CommissionPane extends GridPane {
  /**
   * Only save() writes to this object, so spinner changes have no effect on it until save is
   * called.
   */
  Commission commission;
  Spinner baseCostSpinner;
  Spinner  unitCostSpinner;
  Spinner  unitSizeSpinner;

  CommissionPane(CommissionsDialog d, Commission commission) {
    super();
    setHgap(8);
    setVgap(5);
    setPadding(UIUtil.insets(10));
    this.commission = commission;
    baseCostSpinner  = d.createDoubleSpinner(commission.getBaseCost(), 0, 999.99, 0.01);
    unitCostSpinner  = d.createDoubleSpinner(commission.getUnitCost(), 0, 999.99, 0.01);
    unitSizeSpinner  = d.createIntSpinner(commission.getUnitSize(), 1, 99999, 1);

    int row=0;
    addRow(row++, d.createLabel("LBL_BASE_COST"), baseCostSpinner);
    addRow(row++, d.createLabel("LBL_UNIT_COST"), unitCostSpinner);
    addRow(row++, d.createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
  }

  void save() {
    commission.setBaseCost(CommonUtil.toDouble(baseCostSpinner.getValue()));
    commission.setUnitCost(CommonUtil.toDouble(unitCostSpinner.getValue()));
    commission.setUnitSize(CommonUtil.toInt(unitSizeSpinner.getValue()));
    // After the three setters run, the changed commission is passed to Commission.register.
    Commission.register(commission);
  }
}
