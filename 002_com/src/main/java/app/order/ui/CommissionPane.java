/*
 * A grid of three labelled spinners edits one Commission: base cost, unit cost and unit size. The
 * spinners start from the commission's current values, and save copies them back and registers the
 * commission again.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Commission;

import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

class CommissionPane extends GridPane
{
  Commission commission;

  Spinner baseCostSpinner;
  Spinner unitCostSpinner;
  Spinner unitSizeSpinner;
  
  CommissionPane(CommissionDialog  c, Commission commission) 
  {
    setHgap(8);
    setVgap(5);
    setPadding(UIUtil.insets(10));
    
    this.commission = commission;
    
    // Both cost spinners range from 0 to 999.99 in steps of 0.01, and unit size stays between 1
    // and 99999.
    baseCostSpinner = ((Refreshable) c).createDoubleSpinner(commission.getBaseCost(), 0, 999.99, 0.01);
    unitCostSpinner = ((Refreshable) c).createDoubleSpinner(commission.getUnitCost(), 0, 999.99, 0.01);
    unitSizeSpinner = c.createIntSpinner(commission.getUnitSize(), 1, 99999, 1);
    
    int i = 0;
    addRow(i++, c.label("LBL_BASE_COST"), baseCostSpinner);
    addRow(i++, c.label("LBL_UNIT_COST"), unitCostSpinner);
    addRow(i++, c.label("LBL_UNIT_SIZE"), unitSizeSpinner);
  }
  
  void save()
  {
    commission.setBaseCost(Util.toFloat(baseCostSpinner.getValue()));
    commission.setUnitCost(Util.toFloat(unitCostSpinner.getValue()));
    commission.setUnitSize(Util.toInt(unitSizeSpinner.getValue()));
    // Registration comes after all three setters, so the registry receives the updated values.
    Commission.register(commission);
  }
}
