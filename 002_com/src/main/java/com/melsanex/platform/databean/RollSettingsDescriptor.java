/*
 * Builds the roll settings descriptor. It has one tab, added with empty strings, that holds a
 * single group of seven settings: roll method, days, business days, week of month, day of week,
 * day of month and back adjust method.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.RollWeekOfMonth;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;

class RollSettingsDescriptor extends SettingsDescriptor
{
  RollSettingsDescriptor() {
    // days ranges from 0 to 99 and dom from 0 to 31, each starting from a DoubleValueInfo of 0.0.
    // The enum settings default to RollMethod.VOLUME, RollWeekOfMonth.THIRD, DayOfWeek.FRI and
    // BackAdjustMethod.NONE, and each offers all values of its enum.
    addTab("", "").add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("rollMethod", "LBL_ROLL_METHOD", RollMethod.VOLUME, RollMethod.values()),
        new DoubleRangeSetting("days", "LBL_DAYS", new DoubleValueInfo(0.0), 0d, 99d, 1.0),
        new BooleanDescriptor("businessDays", "LBL_BUSINESS_DAYS", true, false),
        new EnumSettingDescriptor("wom", "LBL_WOM", RollWeekOfMonth.THIRD, RollWeekOfMonth.values()),
        new EnumSettingDescriptor("dow", "LBL_DOW", DayOfWeek.FRI, DayOfWeek.values()),
        new DoubleRangeSetting("dom", "LBL_DOM", new DoubleValueInfo(0.0), 0d, 31d, 1.0),
        new EnumSettingDescriptor("adjustMethod", "LBL_ADJUST_METHOD", BackAdjustMethod.NONE, BackAdjustMethod.values()),
    });
  }
}
