/*
 * Defaults a line style of width 1.0 with a dash array of 3 and 3, and a time of 0.
 */
package com.melsanex.platform.databean;

import app.analysis.LineStyle;

class LineTimeSettings extends Settings.Definition {
	@Override
	protected void doMapping() {
		this.map("line", new LineStyle(1.0f, new float[]{3.0f, 3.0f}, false));
		this.map("time", 0);
	}
}
