/*
 * Holds per-series working data: a data series, an index starting at -1, and swing points.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.SwingPoint;

import java.util.List;

class CycleSeriesState {
    DataSeries dataSeries;
    int index = -1;
    List<SwingPoint> cycles;
}
