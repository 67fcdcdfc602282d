package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.WindowTheme;

import java.awt.Color;
import java.util.List;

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
  void anImportedStockOptionTypeWithASpaceReadsAsAnOption() {
    assertEquals(Enums.InstrumentType.OPTION, Enums.InstrumentType.read("Stock Option"));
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

  @Test
  void constantsThatCombosOfferReadAsWords() {
    assertEquals("Bottom Left", Enums.Location.BOTTOM_LEFT.toString());
    assertEquals("Name Only", Enums.TemplateTitle.NAME_ONLY.toString());
    assertEquals("Medium Large", com.melsanex.common.Enums.FontIconSize.MED_LARGE.toString());
    assertEquals("Bar Size", Enums.LinkType.BAR_SIZE.toString());
    assertEquals("Gann Fan", Enums.RatioComponent.GANN_FAN.toString());
    // Every constant of the enums that the preference pages and dialogs list has a label of its own.
    for (Class<? extends Enum<?>> type : List.of(Enums.Location.class, Enums.TemplateTitle.class, Enums.LinkType.class,
        Enums.RatioComponent.class, com.melsanex.common.Enums.FontIconSize.class, Enums.WatermarkDisplay.class,
        Enums.WindowTheme.class, Enums.WaveLabelLocation.class, Enums.RatioOrigin.class, Enums.OutlineStyle.class,
        Enums.PFDisplay.class, Enums.WaveDegree.class, Enums.BarSizeMethod.class, Enums.RollMethod.class,
        Enums.RollWeekOfMonth.class, Enums.BackAdjustMethod.class, Enums.RollAdjustMethod.class, Enums.ExitOffset.class,
        Enums.ExitStop.class, Enums.ExitTarget.class, Enums.RiskType.class, Enums.OrderInput.class,
        Enums.OptionChainView.class, Enums.TableCellType.class, Enums.Align.class, Enums.OverlayPosition.class,
        Enums.StudyType.class, Enums.CustomInstrumentType.class, Enums.CustomOperation.class, Enums.Optimizer.class,
        Enums.OptimizeMetric.class, Enums.BackTestType.class, Enums.StrategyPeriod.class, Enums.StrategyDirection.class,
        com.melsanex.common.Enums.Size.class, com.melsanex.common.Enums.TabLocation.class, Enums.TimeSpan.class))
      for (Enum<?> e : type.getEnumConstants())
        assertFalse(e.toString().contains("_") || e.toString().equals(e.name()) && e.name().length() > 3, type.getSimpleName() + "." + e.name() + " reads " + e);
  }
}
