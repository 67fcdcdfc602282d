package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.MABase;

@StudyHeader(
    namespace="com.melsanex",
    id="MCGINLEY",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_MCGINLEY",
    label="LBL_MCGINLEY",
    desc="DESC_MCGINLEY",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/mcginley_dynamic.htm")
public class McGinleyDynamic extends MABase
{
	/**
	 * Selects the exponential method (which seeds the line) and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.EMA;
		name = get("LBL_MCGINLEY");

		super.initialize(defaults);
	}

	/**
	 * McGinley Dynamic: the previous value moved toward the input by the distance divided by the
	 * period times the fourth power of the ratio of the input to the previous value, so the line
	 * speeds up when the input falls away from it. The first value is the average of the method.
	 */
	@Override
	protected Double average(DataSeries series, int index, int period, Object input)
	{
		Double prev = series.getDouble(index - 1, Keys.DYNAMIC);
		Double md;
		if (prev == null || prev == 0) md = series.ma(method, index, period, input);
		else
		{
			double value = series.getDouble(index, input, 0);
			md = prev + (value - prev) / (period * Math.pow(value / prev, 4));
		}
		if (md == null) return null;
		series.setDouble(index, Keys.DYNAMIC, md);
		return md;
	}

	enum Keys { DYNAMIC };
}
