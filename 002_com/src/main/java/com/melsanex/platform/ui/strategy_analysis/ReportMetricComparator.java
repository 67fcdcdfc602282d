/*
 * Orders backtest execution reports by one chosen metric, so the best report sorts first. Drawdown
 * metrics sort ascending and all other metrics sort descending.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BTExecutionReport;

import java.util.Comparator;

class ReportMetricComparator implements Comparator {
	
	Enums.OptimizeMetric metric;
	
	ReportMetricComparator(final Enums.OptimizeMetric metric) {
		this.metric = metric;
	}

	public int compareReports(final BTExecutionReport rd1, final BTExecutionReport rd2) {
		// When both arguments are the same reference, the result is 0 and no metric is read.
		if (rd1 == rd2) {
			return 0;
		}
		final double d1 = rd1.getMetric(metric);
		final double d2 = rd2.getMetric(metric);
		// drawdowns sort ascending, every other metric descending
		if (Util.in(metric, Enums.OptimizeMetric.DRAWDOWN, Enums.OptimizeMetric.DRAWDOWN_LONG,
				Enums.OptimizeMetric.DRAWDOWN_SHORT)) {
			if (d1 < d2) {
				return -1;
			}
			if (d1 > d2) {
				return 1;
			}
			return 0;
		}
		// For a metric that is not a drawdown, d1 = 5 and d2 = 3 returns -1, so the larger value
		// comes first. If either value is NaN, both tests fail and the result is 0.
		if (d1 > d2) {
			return -1;
		}
		if (d1 < d2) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		// Raw comparator: any argument that is not a BTExecutionReport fails the cast with a
		// ClassCastException.
		return compareReports((BTExecutionReport) o1, (BTExecutionReport) o2);
	}

}
