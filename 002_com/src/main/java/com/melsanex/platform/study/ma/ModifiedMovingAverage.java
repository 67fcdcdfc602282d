package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="MEMA",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_MEMA",
    label="LBL_MEMA",
    desc="DESC_MEMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/modified_moving_average.htm")
public class ModifiedMovingAverage extends MABase
{
	/**
	 * Selects the modified method and label before the base class builds its settings from them.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		method = MAMethod.MEMA;
		name = get("LBL_MEMA");

		super.initialize(defaults);
	}

}
