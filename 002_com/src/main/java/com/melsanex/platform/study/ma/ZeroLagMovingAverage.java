package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ZLEMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_ZLEMA",
    label="LBL_ZLEMA",
    desc="DESC_ZLEMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/zero_lag_moving_average.htm")
public class ZeroLagMovingAverage extends MABase
{
	/**
	 * Selects the exponential method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.EMA;
		name = get("LBL_ZLEMA");

		super.initialize(defaults);
	}

	/**
	 * Zero lag: the exponential average of the input plus its change over (period-1)/2 bars, which
	 * takes out the lag of the plain exponential average.
	 */
	@Override
	protected Double average(DataSeries series, int index, int period, Object input)
	{
		int lag = (period - 1) / 2;
		if (index < lag) return null;
		series.setDouble(index, Keys.ADJUSTED, 2 * series.getDouble(index, input, 0) - series.getDouble(index - lag, input, 0));
		// The average waits for period adjusted values.
		if (index < lag + period - 1) return null;
		return series.ema(index, period, Keys.ADJUSTED);
	}

	enum Keys { ADJUSTED };
}
