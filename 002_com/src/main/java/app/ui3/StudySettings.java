/*
 * Holds the study chooser's user options. A static SettingsDescriptor defines the editable
 * settings with their defaults and ranges, and onUpdated copies the current values into typed
 * fields that the getters return. The class builds the shared descriptor when it loads and again
 * in each constructor.
 */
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

public class StudySettings extends SettingsBase {

  /** Translate this string to the current language */
  static String translate(String key, Object ... args) {
    return ChartUtil.translate(key, args);
  }
  
  /**
   * Shared by all instances; the static block fills it and each constructor refills it in place.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static {buildDescriptor();}

  private int columns;
  private int maxRecents;
  private FontSetting font;
  private boolean showDialog, showType, showMenus, showTemplates;

  /** Rebuilds the settings descriptor */
  public static void buildDescriptor() {
    descriptor.clear();
    // Columns run from 1 to 5 (default 3) and maxRecents from 5 to 50 (default 10), both in steps
    // of 1.
    descriptor.addTab(translate("TAB_GENERAL"))
      .add("", new SettingDescriptor[] {
        new DoubleRangeSetting("columns", "LBL_TG_COLUMNS", new DoubleValueInfo(3.0), 1.0, 5.0, 1.0),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(13.5f))),
        new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10.0), 5.0, 50.0, 1.0),
        new BooleanDescriptor2("showDlg", "LBL_SHOW_STUDY_DIALOG", true),
        new BooleanDescriptor2("showType", "LBL_SHOW_STUDY_TYPE", false),
        new BooleanDescriptor2("showMenus", "LBL_SHOW_STUDY_MENUS", false),
        new BooleanDescriptor2("showTemplates", "LBL_SHOW_STUDY_TEMPLATES", true)
      });
  }

  
  public StudySettings() {
    super(descriptor);
    // Runs after super has received this same descriptor, so the descriptor is cleared and rebuilt
    // in place with labels translated into the current language.
    buildDescriptor();
  }

  @Override
  protected void onUpdated() {
    super.onUpdated();
    // Values are cached on each update so the getters need no lookups; the key "showDlg" backs
    // showDialog.
    columns = getInt("columns");
    font = (FontSetting)get("font");
    maxRecents = getInt("maxRecents");
    showDialog = is("showDlg");
    showType = is("showType");
    showMenus = is("showMenus");
    showTemplates = is("showTemplates");
  }
  
  public int getColumns() {
    return columns;
  }
  
  public FontSetting getFont() {
    return font;
  }
  
  public int getMaxRecents() {
    return maxRecents;
  }

  public boolean isShowDialog() {
    return showDialog;
  }
  
  public boolean isShowType() {
    return showType;
  }
  
  public boolean isShowMenus() {
    return showMenus;
  }
  
  public boolean isShowTemplates() {
    return showTemplates;
  }

}
