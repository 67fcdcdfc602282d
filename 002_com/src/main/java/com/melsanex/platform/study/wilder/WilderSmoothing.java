package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.MABase;

@StudyHeader(
    namespace="com.melsanex",
    id="WILDER_SMOOTHING",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_WILDER_SMOOTHING",
    label="LBL_WILDER_SMOOTHING",
    desc="DESC_WILDER_SMOOTHING",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/wilder_smoothing.htm")
public class WilderSmoothing extends MABase
{
	/**
	 * Selects the Wilder (smoothed) method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.SMMA;
		name = get("LBL_WILDER_SMOOTHING");

		super.initialize(defaults);
	}

}
