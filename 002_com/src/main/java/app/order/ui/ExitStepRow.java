/*
 * Holds the controls for one exit step, all bound to the step's properties: a quantity spinner,
 * and for both the stop and the target an offset spinner, a type combo and an enable checkbox. The
 * owning dialog's offset type sets the increment and upper bound of the offset spinners when the
 * row is built. Refresh greys out the offset and type of a side whose checkbox is cleared.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.common.Enums.ExitOffset;
import com.melsanex.platform.common.Enums.ExitStop;
import com.melsanex.platform.common.Enums.ExitTarget;
import com.melsanex.platform.databean.ExitStep;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

class ExitStepRow implements Refreshable
{
  ExitStep step;
  Spinner quantitySpinner;
  Spinner stopOffsetSpinner;
  Spinner targetOffsetSpinner;
  CheckBox stopCheck;
  CheckBox targetCheck;
  ComboBox stopTypeCombo;
  ComboBox targetTypeCombo;

  ExitStepRow(ExitStrategyDialog  d, ExitStep step) 
  {
    this.step = step;
    
    double increment = 1;
    double max = 999999;
    // PERCENT gives offsets in 0.01 steps up to 100, and any other offset type uses whole steps up
    // to 999999.
    if(d.offsetTypeCombo.getValue() == ExitOffset.PERCENT) {
      increment=0.01;
      max=100;
    }

    quantitySpinner = bindSpinner(step, "qtyPer", 1, 100, 1);

    stopOffsetSpinner = bindSpinner(step, "stopOffset", increment, max, increment);
    stopTypeCombo = bindComboBox(step, "stopType", ExitStop.values());
    stopCheck = bindCheckBox(step, "stopEnabled");

    targetOffsetSpinner = bindSpinner(step, "targetOffset", increment, max, increment);
    targetTypeCombo = bindComboBox(step, "targetType", ExitTarget.values());
    targetCheck = bindCheckBox(step, "targetEnabled");

    refresh();
  }

  @Override
  public void refresh()
  {
    stopOffsetSpinner.setDisable(!stopCheck.isSelected());
    stopTypeCombo.setDisable(!stopCheck.isSelected());

    targetOffsetSpinner.setDisable(!targetCheck.isSelected());
    targetTypeCombo.setDisable(!targetCheck.isSelected());
    targetCheck.setDisable(!stopCheck.isSelected());
    stopCheck.setDisable(!targetCheck.isSelected());
  }
}
