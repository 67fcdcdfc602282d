/*
 * Defines the popup's general settings in one static descriptor shared by all instances and caches
 * their typed values. buildSettings clears the descriptor and adds columns (3 to 20, default 6), a
 * font, and maximum recents (5 to 50, default 10), each in steps of 1. It runs in the static
 * initializer and again in every constructor. onUpdated copies the stored values into fields,
 * which hold Java defaults until it runs.
 */
package app.ui3;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.PairDescriptor;

public class RecentsSettings extends SettingsBase {
  static String localize(String k, Object...params) {
    return ChartUtil.localize(k, params);
  }
  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static {
    buildSettings(null);
  }

  public static void buildSettings(MWInstrument inst) {
    descriptor.clear();
    var tab = descriptor.addTab(localize("TAB_GENERAL"));
    tab.add("", new SettingDescriptor[] {
            new DoubleRangeSetting("columns", "LBL_TG_COLUMNS", new DoubleValueInfo(6.0),3d, 20d, 1d),
            new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(13.5f))),
            new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10.0), 5d, 50d, 1d)});
  }

  private int columns, maxRecents;
  private FontSetting font;

  public RecentsSettings() {
    super(descriptor);
    buildSettings(null);
  }

  @Override
  protected void onUpdated() {
    super.onUpdated();
    columns = getInt("columns");
    font = (FontSetting)get("font");
    maxRecents = getInt("maxRecents");
  }

  public int getColumns() { return columns; }

  public FontSetting getFont() { return font; }

  public int getMaxRecents() { return maxRecents; }
}
