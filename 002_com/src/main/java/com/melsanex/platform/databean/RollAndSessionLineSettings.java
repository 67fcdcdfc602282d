/*
 * Supplies the defaults for rollover markers and time lines in a chart: a green dashed rollover
 * line with triangle markers at top and bottom, spacing values, styles for session, day, week,
 * month and year boundaries, and an empty list of user time lines. Three keys also accept a second
 * name.
 */
package com.melsanex.platform.databean;

import app.analysis.LineStyle;
import app.analysis.MarkerSettings;
import com.melsanex.common.ColorConstants;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.util.ArrayList;

class RollAndSessionLineSettings extends Settings.Definition {
	@Override
	protected void doMapping() {
		this.map("showRollLines", false);
		// Rollover lines default to green, width 0.5, with a 5 and 5 dash array; they stay hidden
		// while showRollLines is false.
		this.map("rolloverLines", new LineStyle(null, ColorConstants.GREEN, 0.5f, new float[]{5.0f, 5.0f}, true));
		this.map("rollMarkerBottom", new MarkerSettings(MarkerType.TRIANGLE, Size.SMALL, ColorConstants.GREEN, ColorConstants.GREEN, true));
		this.map("rollMarkerTop", new MarkerSettings(MarkerType.TRIANGLE, Size.SMALL, ColorConstants.GREEN, ColorConstants.GREEN, true));
		this.map("axisSpacing", 25);
		this.map("showLines", true);
		this.map("lineSpacing", 100);
		// Hour, midnight and session lines share the 3 and 3 dash array; only sodEthLines has the
		// final flag set true.
		this.map("sohLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		this.map("midnightLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		this.map("sodEthLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, true));
		this.map("sodRthLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		this.map("eodEthLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		this.map("eodRthLines", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		// Week, month and year lines use the longer 5 and 5 dash array; month and year set the
		// flag true, week false.
		this.map("startOfWeekLines", new LineStyle(1.0f, new float[]{5.0f, 5.0f}, false));
		this.map("startOfMonthLines", new LineStyle(1.0f, new float[]{5.0f, 5.0f}, true));
		this.map("startOfYearLines", new LineStyle(1.0f, new float[]{5.0f, 5.0f}, true));
		// Starts as an empty list; the factory passes the whole json, not json.obj(key), to
		// TimeLineSettings.
		this.map("timeLines", new ArrayList(), (json, key) -> new TimeLineSettings(json));
		this.mapOldNames("axisSpacing", "timeAxisSpacing");
		this.mapOldNames("lineSpacing", "majorTimesSpacing");
		this.mapOldNames("showLines", "majorTimes");
	}
}
