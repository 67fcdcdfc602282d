package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="SMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_SMA",
    label="LBL_SMA",
    desc="DESC_SMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/simple_moving_average.htm")
public class SimpleMovingAverage extends MABase
{
	/**
	 * Selects the simple method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.SMA;
		name = get("LBL_SMA");

		super.initialize(defaults);
	}

}
