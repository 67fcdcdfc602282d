/*
 * A grid form for editing futures roll settings, used in one of two modes: a single RollSettings,
 * or a map of per-symbol settings chosen through a symbol combo with a leading DEFAULT entry. The
 * constructor clones its inputs so the controls edit working copies. populateControls pushes a
 * settings object into the controls, and writeSettings copies the controls back into one.
 * rebuildLayout re-creates the rows whenever the roll method changes. hasChanges flushes the
 * controls and compares the working copies with the objects that were passed in.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.service.SymbolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class RollSettingsPanel extends GridPane implements Refreshable {

    private ComboBox symbolBox;
    private ComboBox rollMethodBox;
    private ComboBox weekOfMonthBox;
    private ComboBox dayOfWeekBox;
    private Spinner dayOfMonthSpinner;
    private Spinner daysSpinner;
    private CheckBox businessDaysBox;
    private CheckBox contractDefaultsBox;
    private ComboBox adjustMethodBox;
    private CheckBox useDefaultBox;
    private Button resetButton;

    /**
     * settings is the working copy the controls edit; defaultSettings is the baseline that
     * hasChanges compares against.
     */
    private RollSettings settings;
    private MWInstrument instrument;
    /**
     * symbolSettings holds cloned per-symbol working copies, with null entries kept as null.
     * initialSymbolSettings keeps the map that was passed in, for hasChanges.
     */
    private Map symbolSettings;
    private RollSettings defaultSettings;
    private Map initialSymbolSettings;
    private boolean allowUseDefault;

    public RollSettingsPanel(Map symbolSettings, RollSettings defaultSettings, boolean b) {
        this(symbolSettings, null, defaultSettings, b);
    }

    public RollSettingsPanel(RollSettings settings, RollSettings defaultSettings, boolean allowUseDefault) {
        this(null, settings, defaultSettings, allowUseDefault);
    }

    private RollSettingsPanel(Map symbolSettings, RollSettings settings, RollSettings defaultSettings, boolean allowUseDefault) {
        setHgap(8);
        setVgap(5);
        setAlignment(Pos.TOP_LEFT);
        // When no settings are given, the working copy is a clone of defaultSettings and that
        // object becomes the baseline. Otherwise the given settings serve as both the baseline and
        // the source of the clone.
        if (settings == null) {
            this.settings = (RollSettings)defaultSettings.clone();
            this.defaultSettings = defaultSettings;
        }
        else {
            this.defaultSettings = settings;
            this.settings = (RollSettings)settings.clone();
        }
        if (symbolSettings != null) {
            this.initialSymbolSettings = symbolSettings;
            this.symbolSettings = new HashMap();
            for (String key : (Set<String>)symbolSettings.keySet()) {
                this.symbolSettings.put(key, symbolSettings.get(key) == null ? null : (RollSettings)((RollSettings)symbolSettings.get(key)).clone());
            }
            List<String> syms = new ArrayList(this.symbolSettings.keySet());
            Collections.sort(syms);
            List items = new ArrayList();
            // The combo lists DEFAULT first, then the symbols in sorted order, each labelled with
            // its description.
            items.add(new NameValuePair(translate("LBL_DEFAULT"), "DEFAULT"));
            for (String sym : syms) {
                items.add(new NameValuePair(sym + " - " + SymbolUtil.getSymbolDescription2(sym), sym));
            }
            symbolBox = createComboBox(items);
            symbolBox.valueProperty().addListener((ov, o, n) -> {
                 // The controls are written into the previously selected entry before they are
                 // loaded from the new one; DEFAULT maps to the working settings. In the reverse
                 // order, the new entry's values would overwrite the old entry.
                 saveSymbolSettings((String)((NameValuePair)o).getValue());
                 if (Util.compare(((NameValuePair)n).getValue(), "DEFAULT")) populateControls(this.settings);
                 else populateControls((RollSettings)this.symbolSettings.get(((NameValuePair)n).getValue()));
            });
        }
        this.allowUseDefault = allowUseDefault;
        // Use-default starts ticked only when neither single settings nor a symbol map was passed.
        useDefaultBox = createCheckBoxWithValue("LBL_USE_DEFAULT", settings == null && symbolSettings == null);
        contractDefaultsBox = createCheckBoxWithValue("LBL_ALLOW_CONTRACT_DEFAULTs", AppConfig.getHistDataSettings().isContractDefaults());
        rollMethodBox = createComboBox(Enums.RollMethod.values());
        // Days range from 0 to 99 and day of month from 1 to 31, both in steps of 1.
        daysSpinner = createSpinner(0, 0, 99, 1);
        businessDaysBox = createCheckBox("LBL_BUSINESS_DAYS");
        dayOfMonthSpinner = createSpinner(1, 1, 31, 1);
        weekOfMonthBox = createComboBox(Enums.RollWeekOfMonth.values());
        dayOfWeekBox = createComboBox(DayOfWeek.values());
        adjustMethodBox = createComboBox(Enums.BackAdjustMethod.values());
        rollMethodBox.valueProperty().addListener((ov, o, n) -> rebuildLayout());
        resetButton = createButton("BTN_RESET", e -> {
            // Reset replaces both working values with AppConfig's values and reloads the controls
            // from the entry for the selected key. If there is no such entry, populateControls
            // ignores the null and the controls keep their values.
            this.symbolSettings = AppConfig.getDefaultRollSettings();
            this.settings = AppConfig.getHistDataSettings().getRollSettings();
            populateControls((RollSettings)this.symbolSettings.get(getSelectedSymbol()));
        });
        populateControls(this.settings);
        // Ticking use-default reloads from the constructor's defaultSettings argument, not from
        // the baseline field, which differs when settings were passed. When that argument is null
        // it loads from AppConfig for the current instrument. Unticking does nothing.
        useDefaultBox.selectedProperty().addListener((ov, o, n) -> {
            if (!n) return;
            if (defaultSettings != null) {
                this.settings = (RollSettings)defaultSettings.clone();
            }
            else {
                this.settings = AppConfig.getRollSettings(instrument);
            }
            populateControls(this.settings);
        });
        updateControlStates();
        rebuildLayout();
    }

    /**
     * Acts only while use-default is ticked. The fallback order is the symbol's contract default;
     * then, if contract defaults are off, AppConfig's general roll settings; then, if still null,
     * the history settings' roll settings. The result is cloned before editing.
     */
    public void loadSymbolDefaults(String symbol) {
        if (!useDefaultBox.isSelected()) return;
        var newSettings = (RollSettings)AppConfig.getDefaultRollSettings().get(symbol);
        if (!AppConfig.getHistDataSettings().isContractDefaults()) newSettings = AppConfig.getRollSettings(null);
        if (newSettings == null) newSettings = AppConfig.getHistDataSettings().getRollSettings();
        if (newSettings != null) {
            settings = (RollSettings)newSettings.clone();
            populateControls(settings);
        }
    }

    /**
     * Writes the controls into the symbol's entry, or into the working settings for DEFAULT. An
     * empty key or a missing entry is ignored.
     */
    private void saveSymbolSettings(String symbol) {
        if (Util.isEmpty(symbol)) return;
        if (Util.compare(symbol, "DEFAULT")) writeSettings(settings);
        else writeSettings((RollSettings)symbolSettings.get(symbol));
    }

    public void saveEdits() {
        if (symbolBox != null) saveSymbolSettings(getSelectedSymbol());
        else writeSettings(settings);
    }

    public Map getSymbolSettings() {
        return symbolSettings;
    }

    public RollSettings getSettings() {
        return settings;
    }

    public boolean isUseDefault() {
        return useDefaultBox.isSelected();
    }

    public boolean isContractDefaults2() {
        return contractDefaultsBox == null ? false : contractDefaultsBox.isSelected();
    }

    private String getSelectedSymbol() {
        return symbolBox.getValue() == null ? null : (String)((NameValuePair)symbolBox.getValue()).getValue();
    }

    /**
     * The roll method is set last so that its listener rebuilds the layout after the other values
     * are in place.
     */
    private void populateControls(RollSettings settings) {
        if (settings == null) return;
        daysSpinner.getValueFactory().setValue(settings.getDays());
        businessDaysBox.setSelected(settings.isBusinessDays());
        dayOfMonthSpinner.getValueFactory().setValue(settings.getDOM());
        weekOfMonthBox.setValue(settings.getWOM());
        dayOfWeekBox.setValue(settings.getDOW());
        adjustMethodBox.setValue(settings.getAdjustMethod());
        rollMethodBox.setValue(settings.getRollMethod());
    }

    private void writeSettings(RollSettings s) {
        if (s == null) return;
        s.setRollMethod((Enums.RollMethod)rollMethodBox.getValue());
        s.setBusinessDays(businessDaysBox.isSelected());
        s.setDays(Util.toInt(daysSpinner.getValue()));
        s.setDOM(Util.toInt(dayOfMonthSpinner.getValue()));
        s.setDOW((DayOfWeek)dayOfWeekBox.getValue());
        s.setWOM((Enums.RollWeekOfMonth)weekOfMonthBox.getValue());
        s.setAdjustMethod((Enums.BackAdjustMethod)adjustMethodBox.getValue());
    }

    /**
     * Rows are rebuilt from scratch, and the row counter keeps them contiguous. The first row
     * holds either the symbol combo with the contract-defaults box or, if allowed, the use-default
     * box. For example, BEFORE_DOW adds days-before, week-of-month and day-of-week rows, while a
     * null method is treated as NONE and adds none.
     */
    private void rebuildLayout() {
        getChildren().clear();
        int row = 0;
        if (symbolBox != null) {
            addRow(row++, createLabel("LBL_SYMBOL"), createBox(symbolBox, contractDefaultsBox));
        }
        else if (allowUseDefault) addRow(row++, createPlainLabel(""), useDefaultBox);
        addRow(row++, createLabel("LBL_ROLL_METHOD"), rollMethodBox);
        Enums.RollMethod rm = (Enums.RollMethod)rollMethodBox.getValue();
        if (rm == null) rm = Enums.RollMethod.NONE;
        switch (rm) {
            case EXP_DATE, BEFORE_SOM, BEFORE_BD_SOM, BEFORE_EOM, BEFORE_LAST_BD -> {
                addRow(row++, createLabel("LBL_ROLL_DAYS_BEFORE"), createBox(daysSpinner, businessDaysBox));
            }
            case AFTER_SOM -> {
                addRow(row++, createLabel("LBL_ROLL_DAYS_AFTER"), createBox(daysSpinner, businessDaysBox));
            }
            case BEFORE_DOM, DOM_BEFORE_SOM -> {
                addRow(row++, createLabel("LBL_ROLL_DAYS_BEFORE"), createBox(daysSpinner, businessDaysBox));
                addRow(row++, createLabel("LBL_DAY_OF_MONTH"), dayOfMonthSpinner);
            }
            case BEFORE_DOW, DOW_BEFORE_SOM -> {
                addRow(row++, createLabel("LBL_ROLL_DAYS_BEFORE"), createBox(daysSpinner, businessDaysBox));
                addRow(row++, createLabel("LBL_WEEK_OF_MONTH"), weekOfMonthBox);
                addRow(row++, createLabel("LBL_DAY_OF_WEEK"), dayOfWeekBox);
            }
            default -> {
            }
        }
        addRow(row++, createLabel("LBL_BACK_ADJUST_METHOD"), adjustMethodBox);
        if (symbolBox != null) addRow(row++, createPlainLabel(""), resetButton);
    }

    /**
     * The detail controls are disabled when use-default is ticked, no method is chosen, or the
     * method does not support days. In symbol mode, contract defaults are editable only on the
     * DEFAULT entry, and the symbol combo is enabled only while contract defaults are ticked.
     */
    public void updateControlStates() {
        rollMethodBox.setDisable(useDefaultBox.isSelected());
        adjustMethodBox.setDisable(useDefaultBox.isSelected());
        var disabled = useDefaultBox.isSelected() || rollMethodBox.getValue() == null || !(((Enums.RollMethod)rollMethodBox.getValue()).supportsDays());
        daysSpinner.setDisable(disabled);
        businessDaysBox.setDisable(disabled);
        weekOfMonthBox.setDisable(disabled);
        dayOfWeekBox.setDisable(disabled);
        dayOfMonthSpinner.setDisable(disabled);
        if (symbolBox != null) {
            contractDefaultsBox.setDisable(!Util.compare(getSelectedSymbol(), "DEFAULT"));
            symbolBox.setDisable(!contractDefaultsBox.isSelected());
        }
    }

    public void setInstrument(MWInstrument inst) {
        instrument = inst;
    }

    /**
     * saveEdits runs first, so the check itself writes the current control values into the working
     * copies before each is compared with its baseline.
     */
    public boolean hasChanges() {
        saveEdits();
        return !Util.compare(defaultSettings, settings) || !Util.compare(initialSymbolSettings, symbolSettings);
    }
}
