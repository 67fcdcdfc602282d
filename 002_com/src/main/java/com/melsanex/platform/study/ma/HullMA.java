package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="HMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_HMA",
    label="LBL_HMA",
    desc="DESC_HMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/hull_moving_average.htm")
public class HullMA extends MABase
{
	/**
	 * Selects the weighted method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.WMA;
		name = get("LBL_HMA");

		super.initialize(defaults);
	}

	/**
	 * Hull: a weighted average over the square root of the period of twice the weighted average
	 * over half the period less the weighted average over the whole period.
	 */
	@Override
	protected Double average(DataSeries series, int index, int period, Object input)
	{
		int half = Math.max(1, period / 2);
		int root = Math.max(1, (int) Math.round(Math.sqrt(period)));
		// The raw values of the last root bars, oldest first, weighted 1 to root.
		double sum = 0, weights = 0;
		for (int i = 0; i < root; i++)
		{
			int bar = index - root + 1 + i;
			if (bar < period - 1) return null;
			Double halfMa = series.wma(bar, half, input);
			Double fullMa = series.wma(bar, period, input);
			if (halfMa == null || fullMa == null) return null;
			sum += (i + 1) * (2 * halfMa - fullMa);
			weights += i + 1;
		}
		return sum / weights;
	}
}
