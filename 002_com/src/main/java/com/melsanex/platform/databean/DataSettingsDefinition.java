/*
 * Lists the data settings keys passed to map with their starting values: bar building, chart
 * intervals, back-fill, roll settings, data export, import and export directories, and export
 * groups. Nested objects are given with a lambda that builds them from o and k. Two keys are also
 * linked to a second name through mapOldNames, which runs after every map call.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class DataSettingsDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    // The lambda builds a new BarBuildSettings from whatever o.obj(k) returns instead of reusing
    // the default instance.
    map("barBuildSettings", new BarBuildSettings(), (o, k) -> new BarBuildSettings(o.obj(k)));

    map("barChartContinuous", true);
    map("saveLiveTS", true);
    map("tickInterval", 10);
    map("rangeInterval", 3);
    map("lineBreak", 3);
    map("renkoInterval", 3);
    map("ntRenkoInterval", 4);
    map("showRenkoTails", false);
    map("showHRenkoTails", true);
    map("normalizeHRenko", true);
    map("intervalPoints", false);
    map("volumeInterval", 100);
    map("hrenkoInterval", 3);
    map("hrenkoReverseInterval", 8);
    map("pfInterval", 5);
    map("pfReverseInterval", 3);
    map("revMinInterval", 0);
    map("revReverseInterval", 4);
    map("showPFColors", true);
    map("pfDisplay", Enums.PFDisplay.X_AND_O);
    map("rangeAllowGaps", true);
    map("useHistorical", (Boolean)null);
    map("restartDaily", true);
    map("backFillEnabled", true);
    map("backFillURL", (String)null);

    // Roll Settings
    map("rollSettings", new RollSettings(), (o, k) -> new RollSettings(o.obj(k)));

    map("contractDefaults", true);
    map("deFormat", Enums.DataFormat.CSV1);
    // Passes the BarData enum class, not a single constant as deFormat does.
    map("deBarData", com.melsanex.platform.sdk.common.Enums.BarData.class);
    map("deBarSize", -1);
    map("deBarCount", 500);

    map("dataImportDir", (File)null);
    map("dataExportDir", (File)null);
    // parseInstrument is inherited from MWJsonUtil, since PageOwnerBinding declares only a
    // constructor; that constructor ignores the this it receives.
    map("dataExportMap", new HashMap<>(), s -> new PageOwnerBinding(this).parseInstrument(s), (o, k) -> o.getFile(k));

    // Export Groups
    map("exportGroups", new ArrayList<>(), (o, k) -> new ExportGroup(o));

    // useHistorical is also linked to useMinuteBarsForTickCharts, and restartDaily to
    // restartTickBarsDaily below.
    mapOldNames("useHistorical", "useMinuteBarsForTickCharts");
    mapOldNames("restartDaily", "restartTickBarsDaily");
  }
}
