/*
 * Describes the clock panel's settings on a single General tab and caches the current values in
 * typed fields. The static descriptor lists the time zone, time format, fill color, clock font,
 * location font and location text with their defaults, and it makes locText's enabled state depend
 * on locStyle. onUpdated copies the stored values into the fields that the getters return.
 */
package com.melsanex.platform.databean;

import static com.melsanex.platform.common.TimeFormat.translate;

import app.info.EnumDescriptor;
import app.info.FontColorValue;
import app.info.OptionDescriptor;
import app.info.SelectionDescriptor;
import info.TimeZoneValue;
import app.license.AppSettings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

public class ClockSettings extends SettingsBase {
  /**
   * Static, so one descriptor object serves every instance; init clears it before refilling it.
   */
  static SettingsDescriptor desc = new SettingsDescriptor();
  private TimeZoneValue tz;
  private FontColorValue clockStyle;
  private FontColorValue locStyle;
  private String locText;
  private Enums.ClockTimeFormat format;
  private ColorInfo fillColor;

  static {
    init();
  }

  static void init() {
    desc.clear();
    desc.addTab(translate("TAB_GENERAL")).addGroup("").addRows(new SettingDescriptor[] { //
        new SelectionDescriptor("tz", translate("LBL_TIME_ZONE"), new TimeZoneValue(null, false), true), //
        new EnumDescriptor("format", translate("LBL_TIME_FORMAT"), Enums.ClockTimeFormat.HH_MM_SS), //
        new ColorDescriptor("fillColor", translate("LBL_FILL_COLOR"), new ColorInfo(AppSettings.getWindowTheme().getBg(), false), true), //
        new OptionDescriptor("clockStyle", "LBL_CLOCK_FONT", new FontColorValue(FontDefaults.clockFont(), Colors.text(), null, false), true, false, null, true), //
        new OptionDescriptor("locStyle", "LBL_LOC_FONT", new FontColorValue(FontDefaults.locationFont(), Colors.text(), null, false), true, false, null, true), //
        new StringDescriptor("locText", translate("LBL_LOCATION_TEXT"), "", 200, false, true) //
    });
    desc.addDependency(new EnabledDependency("locStyle", new String[] { "locText" }));
  }

  public ClockSettings() {
    super(desc);
    // Runs init again after super(desc) has received the descriptor, rebuilding it so that
    // translated labels and theme-based defaults such as the window background and text color are
    // read again.
    init();
  }

  @Override
  public ClockSettings clone() {
    return (ClockSettings) super.clone();
  }

  /**
   * Casts each stored value to its type; the getters return whatever the last call cached.
   */
  @Override
  protected void onUpdated() {
    tz = (TimeZoneValue) get("tz");
    clockStyle = (FontColorValue) get("clockStyle");
    locStyle = (FontColorValue) get("locStyle");
    locText = (String) get("locText");
    format = (Enums.ClockTimeFormat) getEnum("format");
    fillColor = (ColorInfo) get("fillColor");
  }

  public TimeZoneValue getTz() {
    return tz;
  }

  public ColorInfo getFillColor() {
    return fillColor;
  }

  public FontColorValue getClockStyle() {
    return clockStyle;
  }

  public FontColorValue getLocStyle() {
    return locStyle;
  }

  public String getLocText() {
    return locText;
  }

  public Enums.ClockTimeFormat getFormat() {
    return format;
  }
}
