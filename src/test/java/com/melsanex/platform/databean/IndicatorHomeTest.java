package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;

class IndicatorHomeTest {

  @Test
  void outlineEnabledSurvivesSaveAndLoad() {
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    IndicatorInfo info = IndicatorHome.of("ask", true, true);
    IndicatorInfo back = IndicatorHome.fromJSON(null, new JSONObject(IndicatorHome.toJSON(info)));
    assertTrue(back.isOutlineEnabled());
  }
}
