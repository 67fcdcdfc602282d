package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="EMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_EMA",
    label="LBL_EMA",
    desc="DESC_EMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/exponential_moving_average.htm")
public class ExponentialMovingAverage extends MABase
{
	/**
	 * Selects the exponential method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.EMA;
		name = get("LBL_EMA");

		super.initialize(defaults);
	}

}
