package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="DEMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_DEMA",
    label="LBL_DEMA",
    desc="DESC_DEMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/double_moving_average.htm")
public class DoubleMovingAverage extends MABase
{
	/**
	 * Selects the double exponential method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.DEMA;
		name = get("LBL_DEMA");

		super.initialize(defaults);
	}

}
