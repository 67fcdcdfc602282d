package com.melsanex.platform.common.themes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BarThemeTest {

  @BeforeAll
  static void startUp() {
    BarTheme.init();
  }

  @Test
  void defaultBarThemesAreRegisteredById() {
    assertNotNull(BarTheme.getTheme("black_white"));
    assertNotNull(BarTheme.getTheme("light_blue"));
    assertEquals("light_blue", BarTheme.getTheme("light_blue").getId());
    for (Object t : BarTheme.getThemes(true)) assertTrue(((BarTheme) t).isDark());
  }

  @Test
  void customBarThemeSurvivesJsonRoundTrip() {
    CustomBarTheme mine = new CustomBarTheme();
    mine.setName("Bars");
    mine.setDark(true);
    mine.setBarUp(new Color(0, 200, 0));
    // An outline set on its own is kept apart from the one derived from the bar colour.
    mine.setBarUpOutline(new Color(1, 1, 1));
    mine.setTopFill(new Color(5, 6, 7));

    CustomBarTheme back = new CustomBarTheme(new JSONObject(mine.toJSON()));
    assertEquals("Bars", back.getName());
    assertEquals("Bars", back.getId());
    assertTrue(back.isDark());
    assertFalse(back.isBuiltIn());
    assertEquals(new Color(0, 200, 0), back.getBarUp());
    assertEquals(new Color(1, 1, 1), back.getBarUpOutline());
    assertEquals(new Color(5, 6, 7), back.getTopFill());
  }
}
