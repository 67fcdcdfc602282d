package app.ui3;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.PairDescriptor;

/**
 * Settings of the tool chooser button: the size of its cells, an optional font for the tool
 * names, the spacing between the items and how many recent tools it keeps.
 */
public class ToolBtnSettings extends SettingsBase {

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
      new EnumSettingDescriptor("size", "LBL_SIZE", Enums.Size.MEDIUM, Enums.Size.smallMedLarge()),
      new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(11), false), true),
      new DoubleRangeSetting("spacing", "LBL_SPACING", new DoubleValueInfo(4), 0, 20, 1),
      new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10), 5, 50, 1)
    });
  }

  private Enums.Size size;
  private FontSetting font;
  private int itemSpacing, recentLimit;

  public ToolBtnSettings() {
    super(descriptor);
    buildDescriptor();
  }

  @Override
  protected void onUpdated() {
    super.onUpdated();
    size = (Enums.Size)getEnum("size");
    font = (FontSetting)get("font");
    itemSpacing = getInt("spacing");
    recentLimit = getInt("maxRecents");
  }

  public Enums.Size getSize() { return size; }

  /** The font of the tool names; it is used only while it is enabled. */
  public FontSetting getFontSetting() { return font; }

  public int getItemSpacing() { return itemSpacing; }

  public int getRecentLimit() { return recentLimit; }
}
