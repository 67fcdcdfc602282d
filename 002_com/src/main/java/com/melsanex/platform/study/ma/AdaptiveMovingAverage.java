package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="KAMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_KAMA",
    label="LBL_KAMA",
    desc="DESC_KAMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/adaptive_moving_average.htm")
public class AdaptiveMovingAverage extends MABase
{
	/**
	 * Selects the adaptive (Kaufman) method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.KAMA;
		name = get("LBL_KAMA");

		super.initialize(defaults);
	}

}
