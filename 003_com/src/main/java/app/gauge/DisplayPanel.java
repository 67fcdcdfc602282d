/*
 * Builds the display page of the gauge dialog, which holds the background or low/mid/high gradient
 * colors, the meter and history colors, and a min/max range with an auto option. initControls
 * creates the controls on the dialog's gauge, seeds them from the gauge, then calls rebuildLayout,
 * which clears and refills the content pane from the current selections. The dialog passes type
 * and statistic changes from the general page through setGaugeType and setGaugeStatistic, and each
 * of them rebuilds the rows. isDirty and applyChanges extend the superclass versions: a selected
 * default check means a null low or high color, and min and max are parsed from text.
 */
package app.gauge;

import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.ui.util.ColorPickerButton;

import pages.ConfigPage;

import java.awt.Color;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

/**
 * Panel for setting up the display for the gauge widget.
 *
 */
class DisplayPanel extends ConfigPage {
    final GaugeDialog dialog;

    private CheckBox gradientCheck;
    private CheckBox historyCheck;
    private CheckBox useDefaultLowCheck, useDefaultHighCheck;

    private ColorPickerButton gaugeColor;
    private ColorPickerButton lowColor, midColor, highColor;
    private ColorPickerButton meterColor, meterPosColor, meterNegColor;
    private ColorPickerButton histColor, histPosColor, histNegColor;

    private TextField minField, maxField;
    private CheckBox autoCheck;
    /**
     * Records whether the last layout was built for a range that spans zero. The min and max text
     * listeners compare it with usesPosNegRange() so that typing rebuilds the rows only when that
     * state flips.
     */
    private boolean posNegShown;

    private GaugeType gaugeType;
    private GaugeStatistic gaugeStatistic;

    public DisplayPanel(GaugeDialog dialog) {
        super(dialog, "LBL_DISPLAY", "");
        // These are placeholders until initControls copies the gauge's own type and statistic.
        // Until then rebuildLayout returns at once, because the controls do not exist yet.
        gaugeType = GaugeType.STATISTIC;
        gaugeStatistic = GaugeStatistic.TICKS;
        this.dialog = dialog;
    }

    @Override
    protected void initControls() {
        gradientCheck = checkBox(dialog.gauge, "showGradient");
        historyCheck = checkBox(dialog.gauge, "showHistory");

        gaugeColor = colorPicker(dialog.gauge, "gaugeColor");

        lowColor = colorPicker(dialog.gauge, "lowColor", X11Colors.RED);
        midColor = colorPicker(dialog.gauge, "midColor");
        highColor = colorPicker(dialog.gauge, "highColor", X11Colors.GREEN);

        meterColor = colorPicker(dialog.gauge, "meterColor");
        meterPosColor = colorPicker(dialog.gauge, "meterPosColor");
        meterNegColor = colorPicker(dialog.gauge, "meterNegColor");

        histColor = colorPicker(dialog.gauge, "histColor");
        histPosColor = colorPicker(dialog.gauge, "histPosColor");
        histNegColor = colorPicker(dialog.gauge, "histNegColor");

        // Both default checks start selected and are then set below from whether the gauge's low
        // or high color is null.
        useDefaultLowCheck = defaultCheckBox("LBL_USE_DEFAULT", true);
        useDefaultHighCheck = defaultCheckBox("LBL_USE_DEFAULT", true);

        // The range fields start at 0 and 100 and are overwritten below with the gauge's formatted
        // min and max.
        minField = numberField(0.0, true);
        maxField = numberField(100.0, true);
        autoCheck = checkBox(dialog.gauge, "auto", "LBL_AUTO");

        gaugeType = dialog.gauge.getGaugeType();
        gaugeStatistic = dialog.gauge.getGaugeStatistic();
        useDefaultLowCheck.setSelected(dialog.gauge.getLowColor() == null);
        useDefaultHighCheck.setSelected(dialog.gauge.getHighColor() == null);
        minField.setText(CommonUtil.formatDouble(dialog.gauge.getMinValue()));
        maxField.setText(CommonUtil.formatDouble(dialog.gauge.getMaxValue()));

        // Checkbox changes always change which rows appear, so they rebuild every time. Text edits
        // rebuild only on a sign-state flip: with max 50, changing min from 10 to -5 swaps the
        // single meter picker for a positive and a negative picker.
        gradientCheck.selectedProperty().addListener((ob, old, newVal) -> rebuildLayout());
        historyCheck.selectedProperty().addListener((ob, old, newVal) -> rebuildLayout());
        autoCheck.selectedProperty().addListener((ob, old, newVal) -> rebuildLayout());
        minField.textProperty().addListener((ob, old, newVal) -> { if (posNegShown != usesPosNegRange()) rebuildLayout(); });
        maxField.textProperty().addListener((ob, old, newVal) -> { if (posNegShown != usesPosNegRange()) rebuildLayout(); });
        // The first layout must come after the seeding above so that it reflects the gauge's
        // stored values.
        rebuildLayout();

        // Disables the low and high pickers while their default check is selected, and both range
        // fields while auto is selected.
        setUpdateHandler(() -> {
            lowColor.setDisable(useDefaultLowCheck.isSelected());
            highColor.setDisable(useDefaultHighCheck.isSelected());
            minField.setDisable(autoCheck.isSelected());
            maxField.setDisable(autoCheck.isSelected());
        });
    }

    private void rebuildLayout() {
        if (gradientCheck == null) return; // Not initialized yet.
        // Set before any rows are added, so the text listeners compare against the state this
        // layout shows.
        posNegShown = usesPosNegRange();
        // All rows are removed and rowIndex is reset so that addRow starts filling from the top
        // again.
        contentPane.getChildren().clear();
        rowIndex = 0;

        addRow("LBL_SHOW_GRADIENT", gradientCheck);

        if (gradientCheck.isSelected()) {
            addRow("LBL_GAUGE_LOW", hBox(lowColor, useDefaultLowCheck));
            addRow("LBL_GAUGE_MID", midColor);
            addRow("LBL_GAUGE_HIGH", hBox(highColor, useDefaultHighCheck));
        } else {
            addRow("LBL_GAUGE_BG", gaugeColor);
        }

        // With auto on for a study value, the fields do not fix the sign, so all three meter
        // pickers appear. A signed range shows only the positive and negative pickers, and any
        // other range shows the single meter color.
        if (autoCheck.isSelected() && gaugeType == GaugeType.STUDY_VALUE) {
            addRow("LBL_GAUGE_METER", meterColor);
            addRow("LBL_GAUGE_METER_POS", meterPosColor);
            addRow("LBL_GAUGE_METER_NEG", meterNegColor);
        } else if (usesPosNegRange()) {
            addRow("LBL_GAUGE_METER_POS", meterPosColor);
            addRow("LBL_GAUGE_METER_NEG", meterNegColor);
        } else {
            addRow("LBL_GAUGE_METER", meterColor);
        }

        addRow("LBL_SHOW_HISTORY", historyCheck);
        if (historyCheck.isSelected()) {
            // History pickers follow the same three-way choice as the meter pickers, but only
            // while history is shown.
            if (autoCheck.isSelected() && gaugeType == GaugeType.STUDY_VALUE) {
                addRow("LBL_GAUGE_HIST", histColor);
                addRow("LBL_GAUGE_HIST_POS", histPosColor);
                addRow("LBL_GAUGE_HIST_NEG", histNegColor);
            } else if (usesPosNegRange()) {
                addRow("LBL_GAUGE_HIST_POS", histPosColor);
                addRow("LBL_GAUGE_HIST_NEG", histNegColor);
            } else {
                addRow("LBL_GAUGE_HIST", histColor);
            }
        }

        // The min/max row with its auto check exists only for study values.
        if (gaugeType == GaugeType.STUDY_VALUE) {
            addRow("LBL_MINIMUM", hBox(minField, createLabel("LBL_MAXIMUM"), maxField, autoCheck));
        }

    }

    @Override
    protected boolean isDirty() {
        // Min and max count as changed only while auto is off, so text left in the disabled fields
        // under auto does not mark the page dirty.
        if (super.isDirty()) return true;
        if (!autoCheck.isSelected() &&
                (dialog.gauge.getMinValue() != CommonUtil.parseDouble(minField.getText()) || dialog.gauge.getMaxValue() != CommonUtil.parseDouble(maxField.getText()))) {
            return true;
        }
        if (isColorChanged(dialog.gauge.getLowColor(), lowColor, useDefaultLowCheck)) return true;
        if (isColorChanged(dialog.gauge.getHighColor(), highColor, useDefaultHighCheck)) return true;
        return false;
    }

    /**
     * A null stored color means the default is in use. For example, stored null with the check
     * selected is unchanged whatever the picker holds. Stored red with the check selected is
     * changed, as is stored red with the check cleared and the picker set to blue.
     */
    private boolean isColorChanged(Color gaugeColor, ColorPickerButton picker, CheckBox checkbox) {
        if (gaugeColor == null && checkbox.isSelected()) return false;
        if (gaugeColor == null != checkbox.isSelected()) return true;
        if (!CommonUtil.equal(picker.getAwtColor(), gaugeColor)) return true;
        return false;
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // A selected default check stores null, which initControls and isDirty later read back as
        // "use default".
        dialog.gauge.setLowColor(useDefaultLowCheck.isSelected() ? null : lowColor.getAwtColor());
        dialog.gauge.setHighColor(useDefaultHighCheck.isSelected() ? null : highColor.getAwtColor());
        // Min and max are written from the fields whether or not auto is selected.
        dialog.gauge.setMinValue(CommonUtil.parseDouble(minField.getText()));
        dialog.gauge.setMaxValue(CommonUtil.parseDouble(maxField.getText()));
    }

    /**
     * Called by the dialog when the general page's type changes. The rebuild is a no-op until the
     * controls exist.
     */
    public void setGaugeType(GaugeType gaugeType) {
        this.gaugeType = gaugeType;
        rebuildLayout();
    }

    public void setGaugeStatistic(GaugeStatistic gaugeStatistic) {
        this.gaugeStatistic = gaugeStatistic;
        rebuildLayout();
    }

    /**
     * Returns true if the gauge values can be positive or negative (a signed statistic, or a fixed study value range that spans zero)
     */
    private boolean usesPosNegRange() {
        // For example, a study value with auto off, min -10 and max 10 returns true. With min 0 it
        // returns false, because 0 is not below zero. With auto on it returns false whatever the
        // fields say.
        if (gaugeType == GaugeType.STATISTIC && gaugeStatistic.isPosNeg()) return true;
        if (gaugeType == GaugeType.STUDY_VALUE && !autoCheck.isSelected() && CommonUtil.parseDouble(minField.getText()) < 0 && CommonUtil.parseDouble(maxField.getText()) > 0)
            return true;
        return false;
    }
}
