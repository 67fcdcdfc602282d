/*
 * Holds drawing values for a named instrument together with a timestamp and period; the
 * constructor copies its arguments into the fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.sdk.common.Instrument;

class SymbolRecord {
	String name;
	double opacity;
	float scale;
	float lineWidth;
	float displayWidth;
	float printWidth;
	Instrument instrument;
	long timestamp;
	int period;

	SymbolRecord(long timestamp, int period, Instrument instrument, String name, float scale, float lineWidth, double opacity) {
		this.timestamp = timestamp;
		this.instrument = instrument;
		this.name = name;
		this.lineWidth = lineWidth;
		this.opacity = opacity;
		this.scale = scale;
		this.period = period;
		// Print and display widths both start at lineWidth; all fields are non-final, so they can
		// be changed apart later.
		this.printWidth = lineWidth;
		this.displayWidth = lineWidth;
	}
}
