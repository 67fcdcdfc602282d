package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The program's settings under the name this version's files use: every setting is AppConfig's,
 * and the members below give AppConfig's settings the names these files call them by.
 */
public class PlatformSettings extends AppConfig
{
  private static final PlatformSettings instance = new PlatformSettings();

  /** The one instance, for files that reach the settings through an object. */
  public static PlatformSettings getInstance() { return instance; }

  public static File getLastDirectory() { return getLastDir(); }
  public static void setLastDirectory(File dir) { setLastDir(dir); }

  /** The folder files are imported from and exported to. */
  public static File getExportDirectory() { return getImportExportDir(); }
  public static void setExportDirectory(File dir) { setImportExportDir(dir); }
  public static void setImportDirectory(File dir) { setImportExportDir(dir); }
  public static void setLastImportDir(File dir) { setImportExportDir(dir); }
  public static File getLastExportDir() { return getImportExportDir(); }
  public static void setLastExportDir(File dir) { setImportExportDir(dir); }

  public static File getLastImageDir() { return getSaveImageDirectory(); }
  public static void setLastImageDir(File dir) { setSaveImageDirectory(dir); }

  public static Map getContractMonthMap() { return getContractMonths(); }
  public static String getDefaultCurrency() { return getCurrency(); }
  public static void setBaseCurrency(String currency) { setCurrency(currency); }
  /** The bar sizes offered for the instrument (for any instrument when null). */
  public static List getBarSizesFor(MWInstrument instrument) { return getAllBarSizesFor(instrument); }

  public static int getMaxAlertHistory() { return getAlertHistoryLimit(); }
  public static int getMaxTradeHistory() { return getTradeHistoryLimit(); }

  public static Long getTemplateDefaultId() { return getDefaultTemplateId(); }
  public static void setTemplateDefaultId(Long id) { setDefaultTemplateId(id); }
  public static boolean isLinkTemplates() { return isTemplateLink(); }
  public static void setLinkTemplates(Boolean link) { setTemplateLink(link); }

  public static boolean isShowWatermark() { return isWatermarkEnabled(); }
  public static void setShowWatermark(Boolean show) { setWatermarkEnabled(show); }
  public static float getWatermarkOpacity() { return getWatermarkAlpha(); }
  public static void setWatermarkOpacity(float opacity) { setWatermarkAlpha(opacity); }

  public static boolean isShowTickerTape() { return isTickerTapeEnabled(); }
  public static void setShowTickerTape(Boolean show) { setTickerTapeEnabled(show); }
  public static boolean isTickerTapeShowChange() { return isTickerTapeChange(); }
  public static void setTickerTapeShowChange(Boolean show) { setTickerTapeChange(show); }
  public static boolean isTickerTapeShowChangePercent() { return isTickerTapeChangePer(); }
  public static void setTickerTapeShowChangePercent(Boolean show) { setTickerTapeChangePer(show); }
  public static List getTickerTapeTickers() { return getTickerTapeInstruments(); }

  public static boolean isCompactShowTabs() { return isCompactTabs(); }
  public static void setCompactShowTabs(boolean show) { setCompactTabs(show); }
  public static boolean isCompactShowPages() { return isCompactPages(); }
  public static void setCompactShowPages(boolean show) { setCompactPages(show); }
  public static boolean isCompactShowMenubar() { return isCompactMenubar(); }
  public static void setCompactShowMenubar(boolean show) { setCompactMenubar(show); }
  public static boolean isCompactShowToolbar() { return isCompactToolbar(); }
  public static void setCompactShowToolbar(boolean show) { setCompactToolbar(show); }
  public static boolean isCompactShowStatusBar() { return isCompactStatusBar(); }
  public static void setCompactShowStatusBar(boolean show) { setCompactStatusBar(show); }

  public static boolean isTopEnabled() { return isTopToolbarEnabled(); }
  public static void setTopEnabled(boolean b) { setTopToolbarEnabled(b); }
  public static boolean isTop2Enabled() { return isTop2ToolbarEnabled(); }
  public static void setTop2Enabled(boolean b) { setTop2ToolbarEnabled(b); }
  public static boolean isBottomEnabled() { return isBottomToolbarEnabled(); }
  public static void setBottomEnabled(boolean b) { setBottomToolbarEnabled(b); }
  public static boolean isLeftEnabled() { return isLeftToolbarEnabled(); }
  public static void setLeftEnabled(boolean b) { setLeftToolbarEnabled(b); }
  public static boolean isRightEnabled() { return isRightToolbarEnabled(); }
  public static void setRightEnabled(boolean b) { setRightToolbarEnabled(b); }

  /** Whether buy is shown in green (and sell in red) on the buy and sell boxes. */
  public static boolean isBuySellGreen() { return isBsGreen(); }
  public static boolean isBuyGreen() { return isBsGreen(); }
  public static boolean isGreenBuy() { return isBsGreen(); }
  public static boolean useGreenBuyColor() { return isBsGreen(); }
}
