package com.melsanex.platform.common.themes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.WindowTheme;

import java.awt.Color;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartThemeTest {

  @BeforeAll
  static void startUp() {
    ChartTheme.init();
  }

  @Test
  void everyWindowThemeFindsItsChartThemeById() {
    for (WindowTheme w : WindowTheme.values()) {
      ChartTheme t = ChartTheme.getTheme(w.getChartTheme());
      assertNotNull(t, w.name());
      assertEquals(w.getChartTheme(), t.getId());
      assertEquals(w.isDark(), t.isDark(), w.name());
    }
    assertTrue(ChartTheme.getTheme("navy").isBuiltIn());
    assertNull(ChartTheme.getTheme("no_such_theme"));
  }

  @Test
  void customThemeSurvivesJsonRoundTrip() {
    CustomChartTheme mine = new CustomChartTheme();
    mine.setName("Mine");
    mine.setDark(false);
    mine.setBackground(new Color(250, 240, 230));
    mine.setGridLine(new Color(1, 2, 3));
    mine.setTextForeground(new Color(9, 8, 7));
    mine.setDOMHistogram(new Color(0, 0, 255));

    CustomChartTheme back = new CustomChartTheme(new JSONObject(mine.toJSON()));
    assertEquals("Mine", back.getName());
    assertEquals("Mine", back.getId());
    assertFalse(back.isDark());
    assertFalse(back.isBuiltIn());
    assertEquals(new Color(250, 240, 230), back.getBackGround());
    assertEquals(new Color(1, 2, 3), back.getGridLine());
    assertEquals(new Color(9, 8, 7), back.getTextForeground());
    assertEquals(new Color(0, 0, 255), back.getDOMHistogram());
  }

  @Test
  void customThemesAreKeptOncePerNameAndReplacedWhenRemoved() throws Exception {
    // The theme in use is global: put back what was there (no theme chosen) for the other tests.
    java.lang.reflect.Field inUse = ChartTheme.class.getDeclaredField("theme");
    inUse.setAccessible(true);
    Object before = inUse.get(null);
    CustomChartTheme first = new CustomChartTheme();
    first.setName("Twin");
    first.setDark(true);
    CustomChartTheme second = new CustomChartTheme();
    second.setName("Twin");
    second.setDark(true);
    ChartTheme.register(first);
    try {
      ChartTheme.register(second);
      assertSame(first, ChartTheme.getTheme("Twin"));
      assertEquals(1, ChartTheme.getCustomThemes().stream().filter(t -> t.getName().equals("Twin")).count());

      // Removing the theme in use falls back to a remaining theme of the same kind (dark).
      ChartTheme.setTheme(first);
      ChartTheme.removeTheme(first);
      assertNull(ChartTheme.getTheme("Twin"));
      ChartTheme now = ChartTheme.getTheme();
      assertTrue(now != first && now.isDark());
      assertTrue(ChartTheme.getThemes().contains(now));
    } finally {
      ChartTheme.removeTheme(first);
      inUse.set(null, before);
    }
  }
}
