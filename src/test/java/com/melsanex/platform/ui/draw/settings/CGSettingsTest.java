package com.melsanex.platform.ui.draw.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import settings.FontSetting;
import settings.TimeZoneInfo;

/** The chart settings as AppConfig saves them (toJson, written as json) and reads them back (fromJson). */
class CGSettingsTest {

  private static CGSettings saveAndLoad(CGSettings s) {
    CGSettings back = new CGSettings();
    back.fromJson(new JSONObject(new JSONObject(s.toJson()).toString()).toMap());
    return back;
  }

  @Test
  void typedValuesSurviveSaveAndLoad() {
    CGSettings s = new CGSettings();
    s.setBarSize(BarSize.getBarSize(60));
    s.setBarType(Enums.BarType.OHLC);
    s.setBarData(BarData.PRICE);
    s.setScaling(Enums.Scaling.PRICE_RANGE);
    s.setTimeZoneInfo(new TimeZoneInfo(TimeZone.getTimeZone("Europe/Berlin")));
    s.setMidnightLine(new LineInfo(Color.RED, 2f, true));
    s.setTimeLines(new ArrayList<>(List.of(new LineInfo(Color.BLUE, 1f, true), new LineInfo(Color.GREEN, 3f, false))));
    s.setWmColor(new ColorInfo(Color.ORANGE, true));
    s.setWmLocation(Enums.Location.BOTTOM_LEFT);
    s.setWmFont(new FontSetting(new Font("Dialog", Font.BOLD, 14), Color.WHITE));
    s.setShowGrid(true);

    CGSettings back = saveAndLoad(s);
    assertEquals(BarSize.getBarSize(60), back.getBarSize());
    assertEquals(Enums.BarType.OHLC, back.getBarType());
    assertEquals(BarData.PRICE, back.getBarData());
    assertEquals(Enums.Scaling.PRICE_RANGE, back.getScaling());
    assertEquals("Europe/Berlin", back.getTimeZoneInfo().getTimeZone().getID());
    assertTrue(back.getTimeZoneInfo().isEnabled());
    assertEquals(s.getMidnightLine(), back.getMidnightLine());
    assertEquals(s.getDayLines(), back.getDayLines());
    assertEquals(Color.ORANGE, back.getCustomColor().getColor());
    assertEquals(Enums.Location.BOTTOM_LEFT, back.getLabelPosition());
    assertEquals(new Font("Dialog", Font.BOLD, 14), ((FontSetting)back.get("wmFont")).getFont());
    assertTrue(back.isShowGrid());
  }

  @Test
  void unsetValuesReadAsTheGettersDefaults() {
    CGSettings back = saveAndLoad(new CGSettings());
    assertEquals(BarSize.getBarSize(15), back.getBarSize());
    assertEquals(Enums.BarType.CANDLESTICK, back.getBarType());
    assertNull(back.getBarData());
    assertEquals(Enums.Scaling.AUTO_SCALE, back.getScaling());
    assertEquals(Enums.YScaleType.LINEAR, back.getYScaleType());
    assertEquals(CGSettings.ContractLoc.BOTTOM, back.getContractLocation());
    assertFalse(back.getTimeZoneInfo().isEnabled());
    assertFalse(back.getMidnightLine().isEnabled());
    assertTrue(back.getDayLines().isEmpty());
    assertNull(back.getSymbolSetting());
  }

  @Test
  void aValueEqualToItsDefaultIsNotSaved() {
    CGSettings s = new CGSettings();
    s.setBarSize(BarSize.getBarSize(60));
    s.setBarSize(BarSize.getBarSize(15));
    s.setTimeZoneInfo(new TimeZoneInfo(null, false));
    Map m = s.toJson();
    assertFalse(m.containsKey("timeZone"));
    assertEquals(BarSize.getBarSize(15), saveAndLoad(s).getBarSize());
  }
}
