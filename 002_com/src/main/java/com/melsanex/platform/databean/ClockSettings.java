/*
 * Defines the settings for a clock display: one general tab with rows for time zone, time format,
 * fill colour, clock font, location font and location text. Their current values are cached in
 * typed fields. The descriptor is static and shared by every instance. The constructor passes it
 * to SettingsBase and then calls init again, which clears and rebuilds that same shared
 * descriptor. onUpdated copies values out of the base store into the fields the getters return.
 */
package com.melsanex.platform.databean;

import app.cloud.AppSettings;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.ObservedDescriptor;
import settings.PairDescriptor;
import settings.TimeZoneInfo;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

public class ClockSettings extends SettingsBase {
  static SettingsDescriptor desc = new SettingsDescriptor();
  
  private TimeZoneInfo tz;
  private FontSetting clockStyle, locStyle;
  private String locText;
  private Enums.ClockTimeFormat format;
  private ColorInfo fillColor;

  static {
    init();
  }
  
  static void init() {
    // Clearing first keeps repeated calls from adding duplicate tabs and rows to the shared
    // descriptor.
    desc.clear();
    SettingTab gen = desc.addTab(ChartUtil.getString("TAB_GENERAL"));
    SettingGroup g = gen.addGroup("");
    
    g.addRow(new ObservedDescriptor("tz", ChartUtil.getString("LBL_TIME_ZONE"), new TimeZoneInfo(null, false), true));
    g.addRow(new EnumSettingDescriptor("format", ChartUtil.getString("LBL_TIME_FORMAT"), Enums.ClockTimeFormat.HH_MM_SS));
    // The default fill comes from the window theme's background at the time init runs; labels are
    // likewise looked up when init runs.
    g.addRow(new ColorDescriptor("fillColor", ChartUtil.getString("LBL_FILL_COLOR"), new ColorInfo(AppSettings.getWindowTheme().getBg(), false), true));
    g.addRow(new PairDescriptor("clockStyle", "LBL_CLOCK_FONT", new FontSetting(AppFonts.getDisplayFont32(), Colors.text(), null, false), true, false, null, true));
    g.addRow(new PairDescriptor("locStyle", "LBL_LOC_FONT", new FontSetting(AppFonts.getTitleFont22Alt(), Colors.text(), null, false), true, false, null, true));
    g.addRow(new StringDescriptor("locText", ChartUtil.getString("LBL_LOCATION_TEXT"), "", 200, false, true));
    // Links the location text row to the location font setting through an enabled dependency.
    desc.addDependency(new EnabledDependency("locStyle", new String[] { "locText" }));
    
  }
  
  public ClockSettings() {
    super(desc);
    init();
  }

  public ClockSettings clone() {
    return (ClockSettings)super.clone();
  }

  /**
   * Getters reflect the store only as of the last call here; the format goes through getEnum
   * rather than a plain cast of get.
   */
  protected void onUpdated() {
    tz = (TimeZoneInfo) get("tz");
    clockStyle = (FontSetting) get("clockStyle");
    locStyle = (FontSetting) get("locStyle");
    locText = (String)get("locText");
    format = (Enums.ClockTimeFormat) getEnum("format");
    fillColor = (ColorInfo)get("fillColor");
  }

  public TimeZoneInfo getTz(){
    return tz;
  }

  public ColorInfo getFillColor(){
    return fillColor;
  }

  public FontSetting getClockStyle(){
    return clockStyle;
  }

  public FontSetting getLocStyle(){
    return locStyle;
  }

  public String getLocText(){
    return locText;
  }

  public Enums.ClockTimeFormat getFormat(){
    return format;
  }
}
