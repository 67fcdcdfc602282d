/*
 * Describes the data settings as one list of SettingDescriptor entries under a single tab. The
 * entries use the same names and defaults that DataSettingsDefinition maps, except saveLiveTS,
 * lineBreak, dataExportMap and exportGroups, which are not listed. The nested bar-build and roll
 * settings take a factory that builds the object from m.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.io.File;

import app.info.SettingsListener;

class DataSettingsDescriptor extends SettingsDescriptor implements SettingsListener
{
	DataSettingsDescriptor()
	{
		// All entries are built once, in the constructor. Their defaults duplicate those in
		// DataSettingsDefinition, so a changed default has to be changed in both places for the
		// two to agree.
		addTab("", "").add("", new SettingDescriptor[] {
				setting("barBuildSettings", new BarBuildSettings(), m -> new BarBuildSettings(m)),
				setting("barChartContinuous", true),
				setting("tickInterval", 10),
				setting("rangeInterval", 3),
				setting("renkoInterval", 3),
				setting("ntRenkoInterval", 4),
				setting("showRenkoTails", false),
				setting("showHRenkoTails", true),
				setting("normalizeHRenko", true),
				setting("intervalPoints", false),
				setting("volumeInterval", 100),
				setting("hrenkoInterval", 3),
				setting("hrenkoReverseInterval", 8),
				setting("pfInterval", 5),
				setting("pfReverseInterval", 3),
				setting("revMinInterval", 0),
				setting("revReverseInterval", 4),
				setting("showPFColors", true),
				setting("pfDisplay", PFDisplay.X_AND_O),
				setting("rangeAllowGaps", true),
				setting("useHistorical", (Boolean)null),
				setting("restartDaily", true),
				setting("backFillEnabled", true),
				setting("backFillURL", (String)null),
				setting("rollSettings", new RollSettings(), m -> new RollSettings(m)),
				setting("contractDefaults", true),
				setting("deFormat", DataFormat.CSV1),
				setting("deBarData", BarData.class),
				setting("deBarSize", -1),
				setting("deBarCount", 500),
				setting("dataImportDir", (File)null),
				setting("dataExportDir", (File)null)});
	}
}
