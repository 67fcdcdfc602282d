package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="SMMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_SMMA",
    label="LBL_SMMA",
    desc="DESC_SMMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/smoothed_moving_average.htm")
public class SmoothedMovingAverage extends MABase
{
	/**
	 * Selects the smoothed method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.SMMA;
		name = get("LBL_SMMA");

		super.initialize(defaults);
	}

}
