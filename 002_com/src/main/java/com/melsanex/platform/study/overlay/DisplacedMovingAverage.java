package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.MABase;

@StudyHeader(
    namespace="com.melsanex",
    id="DMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_DMA",
    label="LBL_DMA",
    desc="DESC_DMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/displaced_moving_average.htm")
public class DisplacedMovingAverage extends MABase
{
	/**
	 * Selects the simple method and label before the base class builds its settings from them. The
	 * line is displaced with the shift setting of the base class.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.SMA;
		name = get("LBL_DMA");
		defaultShift = 5;

		super.initialize(defaults);
	}

}
