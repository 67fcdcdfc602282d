package com.melsanex.platform.ui.draw.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartTemplateManagerTest {

  @TempDir
  Path dir;

  @Test
  void templatesSurviveSaveAndLoad() {
    ChartTemplate tpl = new ChartTemplate("Trend");
    tpl.setChartTheme("Dark");
    tpl.setBarSize(BarSize.hour(1));
    tpl.setBarType(Enums.BarType.HA_CANDLE);
    tpl.setExt(Boolean.TRUE);
    tpl.setSemiLog(Boolean.FALSE);
    tpl.setGroupStudies(Boolean.TRUE);
    ChartTemplate skipped = new ChartTemplate("Scratch");
    skipped.setExcludeFromSave(true);
    ChartTemplateManager.setTemplates(new java.util.ArrayList<>(List.of(tpl, skipped)));

    ChartTemplateManager.saveTemplatesTo(dir.toFile());
    ChartTemplateManager.loadTemplatesFrom(new File(dir.toFile(), "templates.json"));

    ChartTemplate back = ChartTemplateManager.findTemplateByName("Trend");
    assertEquals(tpl.getId(), back.getId());
    assertEquals("Dark", back.getChartTheme());
    assertEquals(BarSize.hour(1).getKey(), back.getBarSize().getKey());
    assertEquals(Enums.BarType.HA_CANDLE, back.getBarType());
    assertEquals(Boolean.TRUE, back.getExt());
    assertEquals(Boolean.FALSE, back.getSemiLog());
    assertEquals(Boolean.TRUE, back.getGroupStudies());
    // A template marked excludeFromSave is not written.
    assertNull(ChartTemplateManager.findTemplateByName("Scratch"));
  }

  @Test
  void unreadableTemplateFileGivesNoTemplate() throws Exception {
    File bad = dir.resolve("bad.json").toFile();
    Files.writeString(bad.toPath(), "{\"id\":\"1\",\"name\":\"X\",\"settings\":{\"barType\":\"NO_SUCH\"}}");
    assertNull(ChartTemplateManager.loadTemplate(bad));
    Files.writeString(bad.toPath(), "not json");
    assertNull(ChartTemplateManager.loadTemplate(bad));
    File good = dir.resolve("good.json").toFile();
    Files.writeString(good.toPath(), "{\"id\":\"7\",\"name\":\"Plain\",\"settings\":{\"semiLog\":true}}");
    ChartTemplate t = ChartTemplateManager.loadTemplate(good);
    assertEquals("Plain", t.getName());
    assertEquals(Boolean.TRUE, t.getSemiLog());
    assertNull(t.getExt());
    assertTrue(t.hasSettings());
  }

  @Test
  void oneMalformedEntryLeavesTheOtherTemplatesLoaded() throws Exception {
    File file = dir.resolve("templates.json").toFile();
    Files.writeString(file.toPath(), "[{\"id\":\"1\",\"name\":\"X\",\"settings\":{\"barType\":\"NO_SUCH\"}},"
        + "{\"id\":\"7\",\"name\":\"Plain\",\"settings\":{\"semiLog\":true}}]");
    ChartTemplateManager.loadTemplatesFrom(file);
    assertNotNull(ChartTemplateManager.findTemplateByName("Plain"));
  }
}
