package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;

import java.io.File;
import java.nio.file.Path;
import java.util.TimeZone;

import settings.DoubleValueInfo;
import settings.FontSetting;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config.json as the program writes it (saveConfigTo) and reads it back (loadConfig's parse). */
class AppConfigTest {

  @TempDir
  Path dir;

  @TempDir
  static Path install;

  @BeforeAll
  static void startUp() {
    // As at start-up: the launcher names the install folder, and study defaults read colours
    // from the chart theme.
    if (System.getProperty("appDir") == null) System.setProperty("appDir", install.toString());
    ChartTheme.init();
  }

  private static void load(File f) {
    AppConfig.resetDefaults();
    new AppConfig().fromJsonString(Util.readFile(f));
  }

  @Test
  void settingsSurviveSaveAndLoad() {
    AppConfig.resetDefaults();
    AppConfig.setConfirmExit(true);
    AppConfig.setClock24(true);
    AppConfig.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
    AppConfig.setAutoSaveInterval(120);
    AppConfig.setTickHistoryLimit(2500);
    AppConfig.setQuoteBoardMode(Enums.QuoteBoardColorMode.DELTA);
    AppConfig.setGooglePollInterval(9);
    File f = dir.resolve("config.json").toFile();
    AppConfig.saveConfigTo(f);

    load(f);
    assertTrue(AppConfig.isConfirmExit());
    assertTrue(AppConfig.isClock24());
    assertEquals("Asia/Tokyo", AppConfig.getTimeZone().getID());
    assertEquals(120, AppConfig.getAutoSaveInterval());
    assertEquals(2500, AppConfig.getTickHistoryLimit());
    assertEquals(Enums.QuoteBoardColorMode.DELTA, AppConfig.getQuoteBoardMode());
    assertEquals(9, AppConfig.getGooglePollInterval());
  }

  @Test
  void defaultsAreWrittenAsAbsentAndReadBackAsDefaults() {
    AppConfig.resetDefaults();
    AppConfig.setConfirmExit(false);
    AppConfig.setTimeZone(null);
    File f = dir.resolve("config.json").toFile();
    AppConfig.saveConfigTo(f);
    AppConfig.setTimeZone(TimeZone.getTimeZone("UTC"));
    AppConfig.setAutoSaveInterval(42);

    load(f);
    assertFalse(AppConfig.isConfirmExit());
    assertNull(AppConfig.getTimeZone());
    assertEquals(300, AppConfig.getAutoSaveInterval());
    assertEquals(Enums.QuoteBoardColorMode.LAST_PRICE, AppConfig.getQuoteBoardMode());
  }

  @Test
  void changedDomOrderBookAndTimeAndSalesSettingsSurviveEveryStart() {
    // Each start reads config.json, and the next Save All writes it again.
    AppConfig.resetDefaults();
    AppConfig.getDomSettings().set("rows", new DoubleValueInfo(500));
    AppConfig.getDepthSettings().set("rowHeight", new DoubleValueInfo(30, true));
    AppConfig.getObnoViaSettings().set("atBidFont", ((FontSetting)AppConfig.getObnoViaSettings().get("atBidFont")).withBold(true));
    File f = dir.resolve("config.json").toFile();
    for (int start = 0; start < 3; start++) {
      AppConfig.saveConfigTo(f);
      load(f);
    }
    assertEquals(500, AppConfig.getDomSettings().getRowCount());
    assertEquals(new DoubleValueInfo(30, true), AppConfig.getDepthSettings().getRowHeightSetting());
    assertTrue(((FontSetting)AppConfig.getObnoViaSettings().get("atBidFont")).isBold());
  }

  @Test
  void theMailPasswordIsSavedEncryptedAndReadBack() {
    // As the e-mail settings page stores it; the program reads it back on this machine without the
    // licence server.
    AppConfig.resetDefaults();
    AppConfig.setSmtpPassword("Mail Pa55!");
    File f = dir.resolve("config.json").toFile();
    AppConfig.saveConfigTo(f);
    assertFalse(Util.readFile(f).contains("Mail Pa55!"));

    load(f);
    assertEquals("Mail Pa55!", AppConfig.getSmtpPassword());
  }

  @Test
  void aToolBarKeepsItsToolsAndActionsOverARestart() {
    // As Preferences > Toolbar stores the left bar (what is allowed), with its first entry removed.
    AppConfig.resetDefaults();
    java.util.List tools = new java.util.ArrayList();
    for (Object a : AppConfig.getLeftTools()) if (((app.action.Action) a).isAllowed()) tools.add(a);
    tools.remove(0);
    AppConfig.setLeftTools(tools);
    File f = dir.resolve("config.json").toFile();
    AppConfig.saveConfigTo(f);

    load(f);
    assertEquals(tools, AppConfig.getLeftTools());
  }

  @Test
  void aToolGroupPutOnAToolBarStaysOnItOverARestart() {
    // As Preferences > Tool Groups adds a group and Preferences > Toolbar puts it on the left bar.
    AppConfig.resetDefaults();
    com.melsanex.platform.databean.ToolGroup group = new com.melsanex.platform.databean.ToolGroup("tool_group;1", "Marks", Util.list("arrow_right", "box_callout"));
    AppConfig.setCustomToolbarList(new java.util.ArrayList(Util.list(group)));
    java.util.List tools = new java.util.ArrayList(AppConfig.getLeftTools());
    tools.add(group);
    AppConfig.setLeftTools(tools);
    File f = dir.resolve("config.json").toFile();
    AppConfig.saveConfigTo(f);

    load(f);
    assertTrue(AppConfig.getLeftTools().contains(group));
  }
}
