/*
 * Builds the general page of the gauge dialog: name, instrument and gauge type, then either a
 * statistic with an interval, or a study, one of its numeric exported values, bar size, RTH and
 * live-update options. The type and statistic combos are created in the constructor, so
 * typeProperty and statProperty work as soon as the page is constructed, which the dialog relies
 * on. initControls builds the remaining controls, seeds the study state from the gauge and calls
 * rebuildLayout, which refills the rows for the selected type. The chosen study stays in
 * selectedStudy until applyChanges writes it to the gauge with its live-update flag and value, and
 * isValid gates the dialog's OK button.
 */
package app.gauge;

import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import app.ui3.InstrumentChooser;
import com.melsanex.platform.ui.util.StudyChooserButton;
import com.melsanex.platform.ui.util.StudySettingsHolder;
import com.melsanex.platform.ui.util.PropertyButton;

import pages.ConfigPage;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

class GeneralPanel extends ConfigPage {
    final GaugeDialog dialog;
    private TextField nameField;
    private InstrumentChooser instrumentSelector;
    private ComboBox typeCombo;
    private ComboBox statCombo;
    private Spinner intervalSpinner;
    private TextField studyField;
    private ComboBox valueCombo;
    private PropertyButton barSizeSelector;
    private StudyChooserButton studyChooser;
    private CheckBox rthCheck, liveUpdatesCheck;
    private Button editStudyButton;
    /**
     * Holds the study and settings chosen on this page. It may differ from the gauge's stored
     * study until applyChanges, and isDirty compares the two.
     */
    private StudySettingsHolder selectedStudy;

    public GeneralPanel(GaugeDialog dialog) {
        super(dialog, "LBL_GENERAL", "");
        this.dialog = dialog;
        typeCombo = comboBox(dialog.gauge, "type", GaugeType.values());
        statCombo = comboBox(dialog.gauge, "stat", GaugeStatistic.values());
    }

    @Override
    protected void initControls() {
        nameField = textField(dialog.gauge, "name", 200, true);
        nameField.setPromptText(translate("LBL_ENTER_GAUGE_NAME"));
        instrumentSelector = new InstrumentChooser(dialog.gauge.getInstrument());
        // A null instrument leaves the gauge's instrument as it was but still calls refreshState.
        instrumentSelector.instrumentProperty().addListener((ob, old, newV) -> {
            if (newV != null) dialog.gauge.set("instr", newV);
            refreshState();
        });
        dialog.addPanel(instrumentSelector);
        // Interval values run from 1 to 9999 in steps of 1.
        intervalSpinner = spinner(dialog.gauge, "interval", 1, 9999, 1);
        studyField = textField("", 300, true);
        studyField.setPromptText(translate("LBL_SELECT_STUDY"));
        studyField.setEditable(false);
        valueCombo = createValueCombo();
        setFormatter(valueCombo, v -> ((ValueDescriptor)v).getLabel());
        studyChooser = new StudyChooserButton();
        studyChooser.setShowOptions(false);
        // Picking a study builds its default settings and opens the settings dialog in new mode. A
        // null config or a cancelled dialog keeps the previous selection. On accept, the name is
        // filled only if it was empty, and the value list is rebuilt, keeping the previous value
        // key when the new study exports it.
        studyChooser.setSelectionHandler(n -> {
            StudyModel cfg = StudyFactory.createDefaultConfig(n);
            if (cfg == null) return;
            Study study = StudyFactory.createStudy(cfg.getStudyInfo());
            StudySettingsDialog dlg = new StudySettingsDialog(cfg, null, true);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            selectedStudy = new StudySettingsHolder(study, cfg);
            studyField.setText(selectedStudy.toString());
            if (CommonUtil.isEmptyString(nameField.getText())) nameField.setText(selectedStudy.toString());
            populateValues(valueCombo, study);
            refreshState();
            rebuildLayout();
        });
        // Whether the name still matched the study's text is recorded before editing. A name the
        // user typed is then kept, while a name filled in from the study follows the edited
        // settings.
        editStudyButton = iconButton(Icon.PENCIL, "TIP_EDIT_STUDY", e -> {
            if (selectedStudy == null) return;
            boolean nameEquals = CommonUtil.equal(nameField.getText(), selectedStudy.toString());
            StudySettingsDialog dlg = new StudySettingsDialog(selectedStudy.getSettings(), null, false);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            studyField.setText(selectedStudy.toString());
            if (nameEquals) nameField.setText(selectedStudy.toString());
            populateValues(valueCombo, selectedStudy.getStudy());
        });

        barSizeSelector = new PropertyButton(dialog.gauge.getBarSize());
        // A null bar size is ignored and the gauge keeps its previous one.
        barSizeSelector.barSizeProperty().addListener((ob, old, newV) -> {
            if (newV == null) return;
            dialog.gauge.set("studyBarSize", newV);
            refreshState();
        });

        rthCheck = checkBox(dialog.gauge, "rth", "LBL_RTH_DATA");
        liveUpdatesCheck = defaultCheckBox("LBL_LIVE_UPDATES", true);

        // An existing gauge starts with its stored study, value and live-update setting. The value
        // list is filled before the stored descriptor is selected.
        selectedStudy = dialog.gauge.getSelectedStudy();
        if (dialog.gauge.getSelectedStudy() != null) {
            studyField.setText(dialog.gauge.getSelectedStudy().toString());
            populateValues(valueCombo, dialog.gauge.getSelectedStudy().getStudy());
            valueCombo.setValue(dialog.gauge.getValueDescriptor());
            liveUpdatesCheck.setSelected(dialog.gauge.getSelectedStudy().getSettings().getBarUpdates());
        }

        // Clicking the read-only study field opens the chooser when no study is selected,
        // otherwise the edit dialog.
        studyField.setOnMouseClicked(e -> {
            if (selectedStudy == null) studyChooser.fire();
            else editStudyButton.fire();
        });

        // The window is resized because the set of rows depends on the type. Switching to study
        // value with no study opens the chooser at once.
        typeCombo.valueProperty().addListener((ob, old, newV) -> {
            rebuildLayout();
            UIUtil.resizeWindow(this);
            if (typeCombo.getValue() == GaugeType.STUDY_VALUE && selectedStudy == null) studyChooser.fire();
            refreshOptions(typeCombo);
        });

        valueCombo.valueProperty().addListener((ob, old, newV) -> {
            rebuildLayout();
            refreshOptions(valueCombo);
        });

        setUpdateHandler(() -> {
            editStudyButton.setDisable(selectedStudy == null);
            // The interval is disabled for the PRICE statistic.
            intervalSpinner.setDisable(statCombo.getValue() == GaugeStatistic.PRICE);
        });
        rebuildLayout();
        UIUtil.requestFocus(nameField);
    }

    private void rebuildLayout() {
        if (nameField == null) return; // Not initialized yet.
        contentPane.getChildren().clear();
        rowIndex = 0;
        // The name row appears only for study values.
        if (typeCombo.getValue() == GaugeType.STUDY_VALUE) addRow("LBL_NAME", nameField);
        addRow("LBL_INSTRUMENT", instrumentSelector);
        addRow("LBL_TYPE", typeCombo);
        switch ((GaugeType)typeCombo.getValue()) {
            case STATISTIC -> {
                addRow("LBL_STATISTIC", statCombo);
                addRow("LBL_INTERVAL_SEC", intervalSpinner);
            }
            case STUDY_VALUE -> {
                if (dialog.gauge == null) {
                    addRow("LBL_STUDY", hBox(studyField, studyChooser, editStudyButton));
                } else {
                    addRow("LBL_STUDY", hBox(studyField, studyChooser, editStudyButton));
                }
                addRow("LBL_VALUE", valueCombo);
                addRow("LBL_BAR_SIZE", barSizeSelector);
                addRow("", rthCheck);
                // The live-update check appears only when the study supports bar updates without
                // requiring them. In the other cases applyChanges derives the flag from the
                // header.
                if (selectedStudy != null) {
                    StudyHeader header = selectedStudy.getStudy().getHeader();
                    if (!header.requiresBarUpdates() && header.supportsBarUpdates()) {
                        addRow("", liveUpdatesCheck);
                    }
                }
            }
        }
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        switch (dialog.gauge.getGaugeType()) {
            case STUDY_VALUE -> {
                StudyHeader header = selectedStudy.getStudy().getHeader();
                // A study that requires bar updates forces the flag on, and one that does not
                // support them forces it off. For example, requires and supports gives true even
                // with the check cleared, while a selected check on an unsupported study gives
                // false.
                boolean liveUpdatesOn = liveUpdatesCheck.isSelected() || header.requiresBarUpdates();
                if (!header.supportsBarUpdates()) liveUpdatesOn = false;
                selectedStudy.getSettings().getSettings().setBarUpdates(liveUpdatesOn);
                dialog.gauge.setSelectedStudy(selectedStudy);
                dialog.gauge.setValueDescriptor((ValueDescriptor)valueCombo.getValue());
            }
        }
    }

    @Override
    protected boolean isDirty() {
        if (super.isDirty()) return true;
        switch (dialog.gauge.getGaugeType()) {
            case STUDY_VALUE -> {
                // A study-value gauge with no stored study or value always counts as dirty.
                // Otherwise the study is compared by equality and the value by its descriptor key.
                if (dialog.gauge.getSelectedStudy() == null || dialog.gauge.getValueDescriptor() == null) return true;
                if (!CommonUtil.equal(dialog.gauge.getSelectedStudy(), selectedStudy)) return true;
                if (!CommonUtil.equal(dialog.gauge.getValueDescriptor().getKey(), ((ValueDescriptor)valueCombo.getValue()).getKey())) return true;
            }
        }
        return false;
    }

    /**
     * An instrument is always required. Study values also need a name that is non-blank after
     * trimming, a selected study and a bar size.
     */
    boolean isValid() {
        if (instrumentSelector.getInstrument() == null) return false;
        if (typeCombo.getValue() == GaugeType.STUDY_VALUE) {
            if (CommonUtil.isEmptyString(CommonUtil.trim(nameField.getText()))) return false;
            if (selectedStudy == null || barSizeSelector.getBarSize() == null) return false;
        }
        return true;
    }

    private void populateValues(ComboBox combo, Study study) {
        if (study == null) {
            combo.getItems().clear();
            return;
        }
        List<ValueDescriptor> list = new ArrayList<>();
        ValueDescriptor selectedDesc = combo.getValue() == null ? null : (ValueDescriptor)combo.getValue();
        ValueDescriptor toSelect = null;
        for (ValueDescriptor desc : study.getRuntimeDescriptor().getExportedValues()) {
            // Only DOUBLE and INTEGER exported values are offered, so non-numeric values never
            // reach the combo.
            if (!CommonUtil.contains(desc.getType(), Enums.ValueType.DOUBLE, Enums.ValueType.INTEGER)) continue;
            list.add(desc);
            if (selectedDesc != null && CommonUtil.equal(selectedDesc.getKey(), desc.getKey()))
                toSelect = desc;
        }
        combo.getItems().setAll(list);
        // The previous selection is kept when its key still exists; otherwise the first value is
        // picked. If the study exports no numeric value, nothing is selected.
        combo.setValue(toSelect == null ? (list.isEmpty() ? null : list.get(0)) : toSelect);
    }

    /**
     * Returns the type combo's value property, which the dialog observes to update the display
     * page.
     */
    public ObjectProperty typeProperty() {
        return typeCombo.valueProperty();
    }

    public ObjectProperty statProperty() {
        return statCombo.valueProperty();
    }
}
