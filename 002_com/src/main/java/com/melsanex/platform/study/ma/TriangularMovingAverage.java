package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="TMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_TMA",
    label="LBL_TMA",
    desc="DESC_TMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/triangular_moving_average.htm")
public class TriangularMovingAverage extends MABase
{
	/**
	 * Selects the triangular method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.TMA;
		name = get("LBL_TMA");

		super.initialize(defaults);
	}

}
