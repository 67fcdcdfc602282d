package com.melsanex.platform.sdk.common;

import app.info.LongInfo;

/**
 * A date and time (epoch milliseconds) stored as a setting, with an enable flag; getValue gives
 * the time that SettingsBase.getLong returns. It is stored in JSON as a long is.
 */
public class DateTimeInfo extends LongInfo
{
  public DateTimeInfo(Long time, boolean enabled)
  {
    super(time, enabled);
  }

  public Long getValue()
  {
    return getLongValue();
  }
}
