package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.WindowTheme;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class EnumsTest {

  @Test
  void whiteLabelEditionsAreTheEdgeClearAndSigmaGroups() {
    assertTrue(Edition.EDGEPROX_LITE.isWhiteLabel());
    assertTrue(Edition.SIGMA_ORDER_FLOW.isWhiteLabel());
    assertFalse(Edition.ITG_PRO.isWhiteLabel());
    assertFalse(Edition.ZT_STANDARD.isWhiteLabel());
  }

  @Test
  void higherEditionsCoverLowerOnesButNotTheOtherWay() {
    assertTrue(Edition.ULTIMATE.gte(Edition.PROFESSIONAL));
    assertFalse(Edition.PROFESSIONAL.gte(Edition.ULTIMATE));
    assertTrue(Edition.ORDER_FLOW.gte(Edition.EW_LITE));
    assertFalse(Edition.EW_LITE.gte(Edition.ORDER_FLOW));
    // The analyst and charts tiers are side by side: neither covers the other.
    assertFalse(Edition.CHARTS.gte(Edition.ANALYST));
    assertFalse(Edition.ANALYST.gte(Edition.CHARTS));
  }

  @Test
  void storedServiceNamesAndOldLabelsResolve() {
    assertEquals(ServiceType.IB, ServiceType.read("Interactive Brokers"));
    assertEquals(ServiceType.FOREX, ServiceType.read("GAIN_FX"));
    assertEquals(ServiceType.CQG, ServiceType.read("TRADOVATE"));
    assertEquals(ServiceType.RITHMIC, ServiceType.read("RITHMIC"));
    assertNull(ServiceType.read("STOCKWATCH"));
    assertNull(ServiceType.read(""));
  }

  @Test
  void windowThemeShadesMoveTheBackgroundTowardsTheText() {
    // DARK (32,33,36) six percent of the way to white: 32+223*0.06, 33+222*0.06, 36+219*0.06.
    assertEquals(new Color(45, 46, 49), WindowTheme.DARK.getCard());
    // LIGHT (245,246,248) 85 percent of the way to black.
    assertEquals(new Color(37, 37, 37), WindowTheme.LIGHT.getTextColor());
    assertEquals(WindowTheme.NAVY.getBg(), WindowTheme.NAVY.getTableEvenRow());
    assertEquals(96, WindowTheme.DARK.getTableSelected().getAlpha());
    assertFalse(WindowTheme.LIGHT.isDark());
    assertEquals("ui_theme_navy.css", WindowTheme.NAVY.getCssFile());
  }

  @Test
  void confidenceLevelsReadTheirDigitsAsAFraction() {
    assertEquals(0.95, Enums.Confidence.C95.getConfidence(), 1e-12);
    assertEquals(0.995, Enums.Confidence.C995.getConfidence(), 1e-12);
    assertEquals(0.5, Enums.Confidence.C50.getConfidence(), 1e-12);
  }

  @Test
  void chartLabelsThatNeedAnAccountOrAContinuousContractAreOffWithoutThem() {
    assertFalse(Enums.ChartLabel.BUY_BUTTON.supports(null));
    assertFalse(Enums.ChartLabel.ACCOUNT_BALANCE.supports(null));
    assertFalse(Enums.ChartLabel.ACTIVE_CONTRACT.supports(null));
    // A label the chart computes itself needs nothing from the feed.
    assertTrue(Enums.ChartLabel.DATE.supports(null));
  }
}
