package app.ui3;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.PairDescriptor;

/**
 * Settings of the quick search (instrument chooser) button: the font, the compact and wide row
 * layouts that add a line under the symbol, the number of visible rows and of recent instruments.
 */
public class ConditionVerifier extends SettingsBase {

  static String translate(String key, Object... args) {
    return ChartUtil.translate(key, args);
  }

  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static {
    buildDescriptor();
  }

  /** Rebuilds the shared descriptor. */
  public static void buildDescriptor() {
    descriptor.clear();
    descriptor.addTab(translate("TAB_GENERAL")).add("", new SettingDescriptor[] {
      new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(13.5f))),
      new BooleanDescriptor2("compact", "LBL_COMPACT", false),
      new BooleanDescriptor2("wide", "LBL_WIDE", false),
      new DoubleRangeSetting("maxRows", "LBL_MAX_ROWS", new DoubleValueInfo(10), 3, 30, 1),
      new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10), 5, 50, 1)
    });
  }

  private FontSetting font;
  private boolean compactMode, wideMode;
  private int rowLimit, recentLimit;

  public ConditionVerifier() {
    super(descriptor);
    buildDescriptor();
  }

  @Override
  protected void onUpdated() {
    super.onUpdated();
    font = (FontSetting)get("font");
    compactMode = is("compact");
    wideMode = is("wide");
    rowLimit = getInt("maxRows");
    recentLimit = getInt("maxRecents");
  }

  public FontSetting getFontSetting() { return font; }

  public boolean isCompactMode() { return compactMode; }

  public boolean isWideMode() { return wideMode; }

  /** The number of rows the chooser shows without scrolling. */
  public int getRowLimit() { return rowLimit; }

  public int getRecentLimit() { return recentLimit; }
}
