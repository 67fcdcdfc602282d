/*
 * Builds the data settings descriptor in its constructor: one tab holding one group of field
 * descriptors. Each field is created with the same key and default as the matching map call in
 * DataSettingsDefinition. It lists every key of that definition except saveLiveTS, lineBreak,
 * dataExportMap and exportGroups. Keeping the two classes in step is done by hand.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.io.File;

class DataSettingsDescriptor extends SettingsDescriptor implements Descriptors.Settings {

  DataSettingsDescriptor() {
    // Every field below goes into this single tab.
    var tab = addTab("", "");
    // createCustom receives a lambda that builds BarBuildSettings or RollSettings from m.
    // createEnum for deBarData gets the BarData class rather than a constant, matching the
    // definition. useHistorical defaults to a null Boolean rather than false.
    tab.add("",
        createCustom("barBuildSettings", new BarBuildSettings(), m -> new BarBuildSettings(m)),

        // Quick Settings
        createBoolean("barChartContinuous", true),
        createInteger("tickInterval", 10),
        createInteger("rangeInterval", 3),
        createInteger("renkoInterval", 3),
        createInteger("ntRenkoInterval", 4),
        createBoolean("showRenkoTails", false),
        createBoolean("showHRenkoTails", true),
        createBoolean("normalizeHRenko", true),
        createBoolean("intervalPoints", false),
        createInteger("volumeInterval", 100),
        createInteger("hrenkoInterval", 3),
        createInteger("hrenkoReverseInterval", 8),
        createInteger("pfInterval", 5),
        createInteger("pfReverseInterval", 3),
        createInteger("revMinInterval", 0),
        createInteger("revReverseInterval", 4),
        createBoolean("showPFColors", true),
        createEnum("pfDisplay", Enums.PFDisplay.X_AND_O),

        createBoolean("rangeAllowGaps", true),
        createBoolean("useHistorical", (Boolean)null),
        createBoolean("restartDaily", true),
        createBoolean("backFillEnabled", true),
        createString("backFillURL", (String)null),

        createCustom("rollSettings", new RollSettings(), m -> new RollSettings(m)),

        // Data Export
        createBoolean("contractDefaults", true),
        createEnum("deFormat", Enums.DataFormat.CSV1),
        createEnum("deBarData", com.melsanex.platform.sdk.common.Enums.BarData.class),
        createInteger("deBarSize", -1),
        createInteger("deBarCount", 500),

        // File Settings
        createFile("dataImportDir", (File)null),
        createFile("dataExportDir", (File)null)

    );
  }
}
