package com.melsanex.platform.databean;

/**
 * Declares an empty class whose only constructor takes no arguments and does nothing.
 */
class OptimizeMetricSwitchMap {
	OptimizeMetricSwitchMap() {
	}
}
