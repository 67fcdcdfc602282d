package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="LINEAR_WEIGHTED_AVERAGE",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_LINEAR_WEIGHTED_AVERAGE",
    label="LBL_LWMA",
    desc="DESC_LINEAR_WEIGHTED_AVERAGE",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/linear_weighted_moving_average.htm")
public class LinearWeightedAverage extends MABase
{
	/**
	 * Selects the linearly weighted method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.WMA;
		name = get("LBL_LWMA");

		super.initialize(defaults);
	}

}
