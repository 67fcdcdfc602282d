/*
 * Builds the settings page for tick-based and other non-time bar types, bound to the shared
 * HistDataSettings object. Most controls are bound by property name, so each name string must
 * match a property of HistDataSettings. The range, renko, hybrid renko, point-and-figure and
 * reversal rows are added only when the build edition supports advanced bars.
 */
package app.prefs;

import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.HistDataSettings;
import config.ConfigPage;
import config.PageContext;

public class TickChartSettingsPage extends ConfigPage {
    public TickChartSettingsPage(PageContext actx) {
        super(actx, "TITLE_TICK_CHARTS", "MSG_TICK_SETTINGS");
    }

    @Override
    protected void buildControls() {
        HistDataSettings settings = PlatformSettings.getHistDataSettings();
        addField("LBL_TICK_INTERVAL", createSpinner(settings, "tickInterval", 1, 999999, 1));
        // Range, renko and hybrid renko rows are added only in editions with advanced bars.
        if (BuildEdition.supportsAdvancedBars()) {
            addField("LBL_RANGE_PIPS", createSpinner(settings, "rangeInterval", 1, 99999, 1));
            addField("LBL_RENKO_PIPS", createSpacedRow(8, createSpinner(settings, "renkoInterval", 1, 99999, 1), createBoundCheckBox(settings, "showRenkoTails", "LBL_SHOW_TAILS")));
            addField("LBL_HYBRID_RENKO_PIPS", 
                    createSpacedRow(8, createSpinner(settings, "hrenkoInterval", 1, 99999, 1), 
                            createLabel("LBL_REVERSE"), createSpinner(settings, "hrenkoReverseInterval", 1, 99999, 1),
                            createBoundCheckBox(settings, "showHRenkoTails", "LBL_SHOW_TAILS"),
                            createBoundCheckBox(settings, "normalizeHRenko", "LBL_NORMALIZE")));
        }
        // Point-and-figure and reversal rows use the same edition check as above.
        if (BuildEdition.supportsAdvancedBars()) {
            addField("LBL_POINT_AND_FIGURE_PIPS", createSpacedRow(8, createSpinner(settings, "pfInterval", 1, 99999, 1), 
                createLabel("LBL_REVERSE"), createSpinner(settings, "pfReverseInterval", 1, 99999, 1),
                createLabel("LBL_DISPLAY"), createBoundComboBox(settings, "pfDisplay", Enums.PFDisplay.values())));
            addField("LBL_REVERSAL_BARS", createSpacedRow(8, createSpinner(settings, "revReverseInterval", 1, 99999, 1),
                        createLabel("LBL_REVERSAL_MINIMUM"), createSpinner(settings, "revMinInterval", 0, 99999, 1)));
        }
        addField("LBL_CONSTANT_VOLUME", createSpinner(settings, "volumeInterval", 1, 999999, 1));
        addField("", createBoundCheckBox(settings, "rangeAllowGaps", "LBL_RANGE_ALLOW_GAPS"));
        // Historical data uses a plain checkbox whose callback calls settings.set, instead of a
        // bound checkbox. Its starting state comes from isUseHistorical.
        addField("", createCheckBox("LBL_USE_HISTORICAL_DATA", settings.isUseHistorical(), v -> settings.set("useHistorical", (Boolean)v)));
        addField("", createBoundCheckBox(settings, "restartDaily", "LBL_RESTART_TICK_BARS_DAILY"));
        addField("", createBoundCheckBox(settings, "intervalPoints", "LBL_INTERVAL_POINTS"));
    }
}
