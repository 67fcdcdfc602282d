/*
 * Defines the columns, cardSize, font and maxRecents settings and caches their typed values. The
 * descriptor is one static instance shared by every CardSettings: the static initializer fills it,
 * and each constructor clears and refills it after super has received it. The getters return the
 * values cached by onUpdated, so they are zero or null until onUpdated has run.
 */
package app.ui3;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.PairDescriptor;

public class CardSettings extends SettingsBase
{
  static String translate(String txt, Object ...oid)
  {
    return ChartUtil.translate(txt, oid);
  }

  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static
  {
    buildDescriptor(null);
  }

  public static void buildDescriptor(MWInstrument instrument)
  {
    descriptor.clear();
    // Columns range from 3 to 20 (default 7) and maxRecents from 5 to 50 (default 10), both in
    // steps of 1. cardSize defaults to MEDIUM, chosen from Enums.Size.smallMedLarge().
    descriptor.addTab(translate("TAB_GENERAL")).add("", new SettingDescriptor[] {
      new DoubleRangeSetting("columns", "LBL_TG_COLUMNS", new DoubleValueInfo(7), 3, 20, 1),
      new EnumSettingDescriptor("cardSize", "LBL_CARD_SIZE", Enums.Size.MEDIUM, Enums.Size.smallMedLarge()),
      new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(11)), true),
      new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10), 5, 50, 1)
    });
  }

  public CardSettings()
  {
    super(descriptor);
    CardSettings.buildDescriptor(null);
  }

  private int columns, maxRecents;
  private Enums.Size cardSize;
  private FontSetting font;

  @Override
  protected void onUpdated()
  {
    super.onUpdated();
    columns = getInt("columns");
    cardSize = (Enums.Size)getEnum("cardSize");
    font = (FontSetting)get("font");
    maxRecents = getInt("maxRecents");
  }

  public int getColumns()
  {
    return columns;
  }

  public Enums.Size getCardSize()
  {
    return cardSize;
  }

  public FontSetting getFont()
  {
    return font;
  }

  public int getMaxRecents()
  {
    return maxRecents;
  }
}
