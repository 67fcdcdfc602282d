/*
 * Describes the contract roll settings as one tab of seven descriptors. Each has a property name,
 * a label key and a default, and each enum setting also lists all of its allowed values.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.RollWeekOfMonth;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import app.info.EnumDescriptor;
import app.info.DoubleInfo;
import app.info.NumberDescriptor;

class RollSettingsDescriptor extends SettingsDescriptor
{
	RollSettingsDescriptor()
	{
		// The numeric entries days and dom default to 0.0, with bounds of 0 to 99 and 0 to 31 in
		// steps of 1.0. The other defaults are to roll by volume, in the third week, on Friday,
		// with no back adjustment.
		addTab("", "").add("", new SettingDescriptor[] {
				new EnumDescriptor("rollMethod", "LBL_ROLL_METHOD", RollMethod.VOLUME, RollMethod.values()),
				new NumberDescriptor("days", "LBL_DAYS", new DoubleInfo(0.0), 0.0, 99.0, 1.0),
				new BooleanDescriptor("businessDays", "LBL_BUSINESS_DAYS", true, false),
				new EnumDescriptor("wom", "LBL_WOM", RollWeekOfMonth.THIRD, RollWeekOfMonth.values()),
				new EnumDescriptor("dow", "LBL_DOW", DayOfWeek.FRI, DayOfWeek.values()),
				new NumberDescriptor("dom", "LBL_DOM", new DoubleInfo(0.0), 0.0, 31.0, 1.0),
				new EnumDescriptor("adjustMethod", "LBL_ADJUST_METHOD", BackAdjustMethod.NONE, BackAdjustMethod.values()),
		});
	}
}
