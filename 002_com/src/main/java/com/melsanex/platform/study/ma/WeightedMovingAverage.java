/*
 * Sets up a weighted moving average study by choosing the WMA method and its label, then leaving
 * the rest of the setup to the base class.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="WMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_WMA",
    label="LBL_WMA",
    desc="DESC_WMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/weighted_moving_average.htm")
public class WeightedMovingAverage extends MABase
{
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.WMA;
		name = get("LBL_WMA");

		// Comes after the assignments, so both values are already set when the base setup runs.
		super.initialize(defaults);
	}

}
