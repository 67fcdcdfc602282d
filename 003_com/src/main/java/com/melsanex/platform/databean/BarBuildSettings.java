/*
 * Bar-building settings: a time zone, a start time in milliseconds within a day, and a bar-size
 * method. They are described to SettingsBase through one static descriptor shared by all
 * instances. Constructors load a map, with JSON first turned into a map by toMap. onUpdated copies
 * the stored values into typed fields that the getters return.
 */
package com.melsanex.platform.databean;

import app.info.DoubleInfo;
import app.info.EnumDescriptor;
import app.info.NumberDescriptor;
import app.info.SelectionDescriptor;
import info.TimeZoneDescriptor;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonConvertible;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class BarBuildSettings extends SettingsBase implements JsonConvertible
{
  static SettingsDescriptor desc = new SettingsDescriptor();
  static { init(); }

  /**
   * Clearing first lets init run again without adding a second tab.
   */
  static void init()
  {
    desc.clear();
    // The startTime default is 9*60*60*1000 = 32,400,000 ms, i.e. 09:00. The allowed range is 0 to
    // 86,399,999 ms, in steps of 1.
    desc.addTab("")
    .add("", new SettingDescriptor[]{
        new SelectionDescriptor("tz", "LBL_TIME_ZONE", new TimeZoneDescriptor(CommonUtil.defaultTimeZone)),
        new NumberDescriptor("startTime", "LBL_DAYS", new DoubleInfo(9*60*60*1000.0), 0.0, 24*60*60*1000.0-1.0, 1.0),
        new EnumDescriptor("method", "LBL_METHOD", Enums.BarSizeMethod.WEEKLY, Enums.BarSizeMethod.values())
    });
  }

  private TimeZoneDescriptor tz = new TimeZoneDescriptor(CommonUtil.defaultTimeZone);
  private int startTime = 9*60*60*1000;
  private Enums.BarSizeMethod method = Enums.BarSizeMethod.WEEKLY;

  public BarBuildSettings() { super(desc); }

  /**
   * A null JSON object passes a null map to fromJson.
   */
  public BarBuildSettings(JSONObject json) { super(desc); fromJson(json == null ? null : json.toMap()); }

  public BarBuildSettings(Map map) { super(desc); fromJson(map); }

  @Override
  protected void onUpdated()
  {
    Object tmp = get("tz");
    if (tmp != null) // stored value may be a TimeZone or a TimeZoneDescriptor
    {
      // A bare TimeZone is wrapped in a descriptor; a value of any other type leaves tz as it was.
      if (tmp instanceof TimeZone)
      {
        tz = new TimeZoneDescriptor((TimeZone)tmp);
      }
      else if (tmp instanceof TimeZoneDescriptor)
      {
        tz = (TimeZoneDescriptor)tmp;
      }
    }

    // The number setting is read back as an int, so fractional milliseconds are not kept.
    startTime = getInteger("startTime");
    method = (Enums.BarSizeMethod)getEnum("method");
  }

  public Enums.BarSizeMethod getMethod()
  {
    return method;
  }

  public int getStartTime()
  {
    return startTime;
  }

  public TimeZoneDescriptor getTz()
  {
    return tz;
  }
}
