/*
 * Enables comparePrevious only while showPanel is on and valueStyle holds the INDICATOR display
 * mode's name. The constructor registers showPanel and valueStyle as the settings this dependency
 * watches.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.ui.econcalendar.EconEventsTable;

final class IndicatorStyleDependency extends EnabledDependency {
    IndicatorStyleDependency() {
        super("showPanel", new String[]{"comparePrevious"});
        setSource2("valueStyle", true);
    }

    @Override
    public boolean areConditionsMet(SettingsBase instrument) {
        return instrument.is("showPanel") && EconEventsTable.ShowAs.INDICATOR.name().equals(instrument.getString("valueStyle"));
    }
}
