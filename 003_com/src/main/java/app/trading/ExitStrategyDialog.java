/*
 * Edits an ExitStrategy: its name, offset type, risk and break-even settings in a grid, and its
 * steps in an ExitStepsPane built from copies of the strategy's steps. Edits to steps stay on the
 * copies until the default button accepts the quantity total, and only then are they stored under
 * "steps". An update handler recomputes which controls are enabled, and a listener on the offset
 * type rescales every row's offset spinners. ExitStepRow reads offsetTypeCombo when it is built,
 * so the combo is created before the steps pane.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

public class ExitStrategyDialog extends FormDialog {
    private ExitStrategy exitStrategy;
    /**
     * Package-visible so ExitStepRow can read the current offset type.
     */
    ComboBox offsetTypeCombo;

    public ExitStrategyDialog(ExitStrategy strategy) {
        super(true);
        setTitle(translate("TITLE_EXIT_STRATEGY"));
        setTop("MSG_EXIT_STRATEGY", 600);
        setBottomButtons(new ButtonBase[]{createDefaultButton(), createCancelButton()});
        this.exitStrategy = strategy;
        GridPane grid = createGridPane();

        TextField nameField = createTextField(strategy, "name", 350, true);
        this.offsetTypeCombo = createComboBox(strategy, "offsetType", Enums.ExitOffset.values());

        Spinner spinner = createSpinner(strategy, "beTrigger", 1.0, 999999.0, 1.0);
        Spinner spinner2 = createSpinner(strategy, "beOffset", -999999.0, 999999.0, 1.0);
        CheckBox checkBox = createCheckBox(strategy, "beEnabled", "LBL_ENABLED");

        Spinner spinner3 = createSpinner(strategy, "riskAmount", 0.01, 9999999.0, 0.01);
        ComboBox comboBox = createComboBox(strategy, "riskType", Enums.RiskType.values());
        CheckBox checkBox2 = createCheckBox(strategy, "riskEnabled", "LBL_ENABLED");

        grid.addRow(0, new Node[]{label("LBL_NAME"), nameField});
        grid.addRow(1, new Node[]{label("LBL_OFFSET_TYPE"), this.offsetTypeCombo});
        grid.addRow(2, new Node[]{label("LBL_RISK_AMOUNT"), createRowBox(new Node[]{spinner3, comboBox, checkBox2})});
        grid.addRow(3, new Node[]{label("LBL_BREAK_EVEN"), createRowBox(new Node[]{spinner, label("LBL_BREAK_EVEN_OFFSET"), spinner2, checkBox})});
        List<ExitStep> steps = strategy.getSteps();
        // With no steps the pane starts from one default ExitStep. Otherwise each step is cloned,
        // so edits in the rows do not touch the strategy's step objects unless the default button
        // stores them.
        if (CommonUtil.isEmpty(steps)) {
            steps = CommonUtil.asList(new ExitStep[]{new ExitStep()});
        } else {
            List<ExitStep> clones = new ArrayList<>();
            for (ExitStep step : steps) {
                clones.add((ExitStep)step.clone());
            }
            steps = clones;
        }
        ExitStepsPane stepsPane = new ExitStepsPane(this, steps);
        setCenter2(createStepsSection(grid, spacer(5), stepsPane, spacer(5)));

        this.defaultButton.setOnAction(event -> {
            // Sums the quantity percent of every row, stop enabled or not. A total below 100 asks
            // for confirmation, a total above 100 is refused, and exactly 100 passes. For example,
            // 25+25+25 = 75 prompts, and 60+50 = 110 shows an error.
            float totalQty = 0.0f;
            for (ExitStepRow row : stepsPane.steps) {
                totalQty = (float)((double)totalQty + CommonUtil.toDouble(row.quantityPercent.getValue()));
            }
            boolean allowContinue = true;
            if (totalQty < 100.0f) {
                allowContinue = showConfirm("TITLE_EXIT_STRATEGY_TOTAL_BELOW_100", "MSG_EXIT_STRATEGY_TOTAL_BELOW_100");
            } else if (totalQty > 100.0f) {
                showError("TITLE_EXIT_STRATEGY_TOTAL_ABOVE_100", "MSG_EXIT_STRATEGY_TOTAL_ABOVE_100");
                return;
            }
            if (!allowContinue) {
                return;
            }
            removeCenterChildren(getCenterChildren());
            // The rows' step objects, which are the clones, are stored in the rows' current order.
            ArrayList<ExitStep> updatedSteps = new ArrayList<>();
            for (ExitStepRow row : stepsPane.steps) {
                updatedSteps.add(row.step);
            }
            strategy.set("steps", updatedSteps);
            // A disabled risk checkbox means the stop-enabled quantities do not round to 100, so
            // risk is switched off whatever its checked state.
            if (checkBox2.isDisable()) {
                strategy.set("riskEnabled", false);
            }
            setClosable(false);
        });

        setUpdateHandler(() -> {
            spinner.setDisable(!checkBox.isSelected());
            spinner2.setDisable(!checkBox.isSelected());
            // Risk settings are only available when the stop-enabled quantities add up to 100%
            double qty = 0.0;
            for (ExitStepRow row : stepsPane.steps) {
                if (row.stopEnabled.isSelected()) {
                    qty += CommonUtil.toDouble(row.quantityPercent.getValue());
                }
            }
            // Rounding tolerates fractional sums: 33.33+33.33+33.34 rounds to 100 and passes,
            // while a sum of 99.4 rounds to 99 and counts as a mismatch.
            boolean qtyMismatch = Math.round(qty) != 100L;
            checkBox2.setDisable(qtyMismatch);
            // Risk amount and type need both the risk checkbox and a matching total; the checkbox
            // itself needs only the total.
            spinner3.setDisable(!checkBox2.isSelected() || qtyMismatch);
            comboBox.setDisable(!checkBox2.isSelected() || qtyMismatch);
            this.defaultButton.setDisable(isTotalInvalid());
        });

        this.offsetTypeCombo.valueProperty().addListener((observable, oldVal, newVal) -> {
            Enums.ExitOffset offsetType = (Enums.ExitOffset)newVal;
            // Rescaling is deferred to a later UI pass. Every row's stop and target spinners get
            // new bounds and step, and their current values are carried over.
            UIUtil.runLater(() -> {
                double spinnerStep = 1.0;
                double spinnerMax = 999999.0;
                // Percent mode uses a step and minimum of 0.01 with a maximum of 99999; other
                // modes use 1 and 999999.
                if (offsetType == Enums.ExitOffset.PERCENT) {
                    spinnerStep = 0.01;
                    spinnerMax = 99999.0;
                }
                for (ExitStepRow row : stepsPane.steps) {
                    double stopVal = CommonUtil.toDouble(row.stopOffset.getValue());
                    double targetVal = CommonUtil.toDouble(row.targetOffset.getValue());
                    // Tick offsets must be whole numbers, so existing values are rounded, for
                    // example 2.6 to 3.
                    if (offsetType == Enums.ExitOffset.TICKS) {
                        stopVal = Math.round(stopVal);
                        targetVal = Math.round(targetVal);
                    }
                    UIUtil.updateSpinner(row.stopOffset, stopVal, spinnerStep, spinnerMax, spinnerStep);
                    UIUtil.updateSpinner(row.targetOffset, targetVal, spinnerStep, spinnerMax, spinnerStep);
                }
            });
        });
        setInitialFocus(nameField);
    }

    public ExitStrategy getExitStrategy() {
        return this.exitStrategy;
    }

    /**
     * Returns the same region it was given, so it can be sized inline inside a node array.
     */
    static Node withPrefWidth(Region region, int width) {
        region.setPrefWidth(width);
        return region;
    }
}
