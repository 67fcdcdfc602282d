// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.application.chart;

public enum ChartInterval {

	/** The values are this stand-in's own numbering. */
	Minute(1), Day(2);

	private final int value;

	ChartInterval(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
