/*
 * Builds the controls for one exit step, each one created against a named property of the ExitStep
 * it wraps, and keeps their enabled state tied to the stop and target checkboxes. Offset bounds
 * come from the dialog's offset type at the moment the row is built. The stop types offered depend
 * on which order types AccountService reports as supported.
 */
package app.trading;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import app.order.ui.ExitStrategyDialog;

class ExitStepRow implements Refreshable {
    ExitStep step;
    Spinner quantityPercent;
    Spinner stopOffset;
    Spinner targetOffset;
    CheckBox stopEnabled;
    CheckBox targetEnabled;
    ComboBox stopType;
    ComboBox targetType;

    ExitStepRow(ExitStrategyDialog dialog, ExitStep step) {
        this.step = step;
        // Offsets range from 1 to 999999 by default. In percent mode the range is 0.01 to 100, so
        // the combo must already hold a value when a row is built.
        double minVal = 1.0;
        double maxVal = 999999.0;

        if (dialog.offsetTypeCombo.getValue() == Enums.ExitOffset.PERCENT) {
            minVal = 0.01;
            maxVal = 100.0;
        }
        // The quantity spinner always spans 1 to 100, whatever the offset type.
        this.quantityPercent = createSpinner(step, "qtyPer", 1.0, 100.0, 1.0);
        this.stopOffset = createSpinner(step, "stopOffset", minVal, maxVal, minVal);
        // STOP is always offered; TRAIL, MIT and STOP_LIMIT follow in that order, each only if its
        // order type is supported.
        ArrayList<Enums.ExitStop> stopTypes = new ArrayList<>();
        stopTypes.add(Enums.ExitStop.STOP);
        if (AccountService.isOrderTypeSupported(null, null, Enums.OrderType.TRAIL)) {
            stopTypes.add(Enums.ExitStop.TRAIL);
        }
        if (AccountService.isOrderTypeSupported(null, null, Enums.OrderType.MIT)) {
            stopTypes.add(Enums.ExitStop.MIT);
        }
        if (AccountService.isOrderTypeSupported(null, null, Enums.OrderType.STPLMT)) {
            stopTypes.add(Enums.ExitStop.STOP_LIMIT);
        }
        this.stopType = createComboBox(step, "stopType", stopTypes.toArray(new Enums.ExitStop[0]));
        this.stopEnabled = createCheckBox(step, "stopEnabled");
        this.targetOffset = createSpinner(step, "targetOffset", minVal, maxVal, minVal);
        this.targetType = createComboBox(step, "targetType", Enums.ExitTarget.values());
        this.targetEnabled = createCheckBox(step, "targetEnabled");
        // Runs once at the end so the controls reflect the step's initial checkbox states.
        refreshControls();
    }

    @Override
    public void refreshControls() {
        // Each offset and type control is usable only while its checkbox is selected. Each
        // checkbox is disabled while the other is cleared. With stop on and target off,
        // stopEnabled is disabled, so the only selected box cannot be cleared.
        this.stopOffset.setDisable(!this.stopEnabled.isSelected());
        this.stopType.setDisable(!this.stopEnabled.isSelected());
        this.targetOffset.setDisable(!this.targetEnabled.isSelected());
        this.targetType.setDisable(!this.targetEnabled.isSelected());
        this.targetEnabled.setDisable(!this.stopEnabled.isSelected());
        this.stopEnabled.setDisable(!this.targetEnabled.isSelected());
    }
}
