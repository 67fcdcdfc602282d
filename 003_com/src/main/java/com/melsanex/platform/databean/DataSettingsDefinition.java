/*
 * Declares defaults for the data and bar-building settings in map-call form. Intervals and flags
 * get plain values, while bar-build and roll settings get fresh nested objects with reader
 * lambdas. The export map and export groups get collection defaults with their own converters, and
 * two old property names are linked to current ones.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class DataSettingsDefinition extends com.melsanex.platform.databean.Settings.Definition
{
	@Override protected void doMapping()
	{
		map("barBuildSettings", new BarBuildSettings(), (o, prop) -> new BarBuildSettings(o.obj(prop)));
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
		map("pfDisplay", PFDisplay.X_AND_O);

		map("rangeAllowGaps", true);
		// A null Boolean default leaves useHistorical unset, a third state beside true and false.
		map("useHistorical", (Boolean)null);
		map("restartDaily", true);
		map("backFillEnabled", true);
		map("backFillURL", (String)null);
		map("rollSettings", new RollSettings(), (o, prop) -> new RollSettings(o.obj(prop)));
		map("contractDefaults", true);
		map("deFormat", DataFormat.CSV1);
		// The default here is the BarData class object itself, not one of its constants.
		map("deBarData", BarData.class);
		map("deBarSize", -1);
		map("deBarCount", 500);		
		map("dataImportDir", (File)null);
		map("dataExportDir", (File)null);
		// The export map starts as an empty HashMap. The first lambda passes each stored key
		// through ExportDirMapper for this definition, and the second reads each value as a File
		// with o.getFile(prop).
		map("dataExportMap", new HashMap(), key -> new ExportDirMapper(this).parseKey(key), (o, prop) -> o.getFile(prop));
		map("exportGroups", new ArrayList(), (o, prop)->new ExportGroup(o));

		// Old names for backwards compatibility
		mapOldNames("useHistorical", "useMinuteBarsForTickCharts");
		mapOldNames("restartDaily", "restartTickBarsDaily");
	}
}
