// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.definitions;

public enum ChartType {

	/** The value is this stand-in's own numbering. */
	Bar(1);

	private final int value;

	ChartType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
