/*
 * Builds the general preferences page for Elliott Wave settings. Each control is bound by name to
 * a property of the shared EWSettings object. The updater enables or disables controls that depend
 * on others.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;
import app.ui2.LineSettingRow;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveLabelLocation;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.EWSettings;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public class GeneralPreferencesPanel extends BasePage {
    
    public GeneralPreferencesPanel(PageContext parent) {
        super(parent, "TITLE_GENERAL_PREFERENCES", "");
    }
    
    @Override
    protected void buildContent() {
        
        // Every control below reads from and writes to this one settings object.
        final EWSettings s = AppConfig.getElliottWaveSettings();
        
        addRow(label("LBL_WAVE_LABEL_LOCATION"), createSettingCombo(s, "waveLabelLocation", WaveLabelLocation.values()));
        // The minimum pixels spinner allows 1 to 100 in steps of 1.
        addRow(label("LBL_MIN_PIXELS"), hbox(spinner(s, "minPixelsPerWave", 1, 100, 1), helpLabel("HELP_MIN_PIXELS")));
        // The max stack level allows 2 to 99. It is kept in a variable so the updater can enable
        // it only while stack labels is checked.
        final Spinner stackLevel = spinner(s, "maxStackLevel", 2, 99, 1);
        final CheckBox stackLabels = checkBox(s, "stackLabels", "LBL_EW_STACK_LABELS");
        addRow(label("LBL_EW_MAX_STACK_LEVEL"), hbox(stackLevel, stackLabels));
        
        addRow(label("LBL_EW_LABEL_INSET"), spinner(s, "labelInset", 0, 99, 1));
        // The ratio line row and the alternating colors checkbox are kept as variables so the
        // updater can link them.
        final LineSettingRow ratioLine = lineRow(s, "ratioLine", ChartTheme.getTheme().LINE, false);
        final CheckBox altColors = checkBox(s, "altColors", "LBL_ALTERNATING_COLORS");
        addRow(label("LBL_RATIO_LINES"), hbox(ratioLine, altColors));
        final CheckBox futurePoints = checkBox(s, "futurePoints", "LBL_SHOW_FUTURE_POINTS");
        final CheckBox noFuturePoints = checkBox(s, "noFuturePoints", "LBL_SHOW_NO_FUTURE_POINTS");
        
        // noFuturePoints comes before futurePoints in the list, next to the option it disables.
        addCheckBoxes(Util.list(checkBox(s, "lines", "LBL_SHOW_WAVE_LINES"),
                checkBox(s, "linesFromLastBar", "LBL_LINES_FROM_LAST_BAR"),
                checkBox(s, "ratioLines", "LBL_SHOW_WAVE_RATIO_LINES"),
                checkBox(s, "rangeRight", "LBL_RANGE_LINE_RIGHT"),
                checkBox(s, "ratioRange", "LBL_SHOW_RATIO_RANGE"),
                checkBox(s, "ratioColors", "LBL_SHOW_EW_RATIO_COLORS"),
                checkBox(s, "timeLabels", "LBL_SHOW_EW_TIME_LABELS"),
                checkBox(s, "ratioLabels", "LBL_SHOW_WAVE_RATIO_LABELS"),
                checkBox(s, "ratioSource", "LBL_SHOW_EW_RATIO_SOURCE"),
                checkBox(s, "infoPips", "LBL_SHOW_INFO_PIPS"),
                checkBox(s, "infoBars", "LBL_SHOW_INFO_BARS"),
                checkBox(s, "infoRatio", "LBL_SHOW_INFO_RATIO"),
                noFuturePoints, futurePoints,
                checkBox(s, "origin", "LBL_SHOW_ORIGIN")));
        
        
        // Each dependent control follows its controlling checkbox. The ratio line is forced
        // disabled while alternating colors is on, and future points is disabled while no future
        // points is checked.
        setUpdater(() -> {
            stackLevel.setDisable(!stackLabels.isSelected());
            ratioLine.setForceDisabled(altColors.isSelected());
            futurePoints.setDisable(noFuturePoints.isSelected());
        });
        
        // Saves the Elliott Wave option and tells its listeners when the page is applied.
        onSave(() -> AppConfig.saveConfig(Enums.ConfigOption.ELLIOTT_WAVE));
    }
}
