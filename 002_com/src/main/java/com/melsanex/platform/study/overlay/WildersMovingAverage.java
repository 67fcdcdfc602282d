package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.MABase;

@StudyHeader(
    namespace="com.melsanex",
    id="WILDERS_MA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_WILDERS_MA",
    label="LBL_WILDERS_MA",
    desc="DESC_WILDERS_MA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/wilders_moving_average.htm")
public class WildersMovingAverage extends MABase
{
	/**
	 * Selects the Wilder's smoothing method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.SMMA;
		name = get("LBL_WILDERS_MA");

		super.initialize(defaults);
	}

}
