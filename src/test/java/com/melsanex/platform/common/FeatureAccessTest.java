package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.cloud.License;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The edition and module gates that menus and dialogs ask before they offer a feature. */
class FeatureAccessTest {

  @Test
  void withoutALicenceEveryPaidFeatureStaysOff() {
    assertNull(License.getCurrent());
    FeatureAccess.clearCache();
    assertFalse(FeatureAccess.hasFeature(Feature.TRADE));
    assertFalse(FeatureAccess.isAlerts());
    assertFalse(FeatureAccess.isMultiInstrument());
    assertFalse(FeatureAccess.hasFeatures(Feature.REPLAY, Feature.TRADE));
    // Plain minute bars are free; renko bars need the tick-based bars feature.
    assertTrue(FeatureAccess.isBarSizeAllowed(BarSize.minute(5)));
    assertFalse(FeatureAccess.isBarSizeAllowed(BarSize.getBarSize(BarSizeType.RENKO, 4)));
    assertFalse(FeatureAccess.isBarSizeAllowed(BarSize.getBarSize(BarSizeType.TICK, 100)));
  }

  @Test
  void withoutALicenceOnlyTheFreePagesAndNoScansAreOffered() {
    assertNull(License.getCurrent());
    Enums.PageType[] pages = Enums.PageType.getSupportedTypes();
    assertEquals(Enums.PageType.CHART, pages[0]);
    assertEquals(Enums.PageType.FLOATING, pages[pages.length - 1]);
    List<Enums.PageType> offered = List.of(pages);
    assertFalse(offered.contains(Enums.PageType.ACCOUNT));
    assertFalse(offered.contains(Enums.PageType.SCAN));
    assertFalse(offered.contains(Enums.PageType.OPTIMIZE));
    assertFalse(Enums.ScanType.ELLIOTT_WAVE.isSupported());
    assertFalse(Enums.ScanType.STUDY.isSupported());
  }

  @Test
  void editionsInheritTheFeaturesOfTheTierBelow() {
    // STANDARD starts from COMMUNITY, which trades.
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.TRADE, Edition.STANDARD, null));
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.TICK_BASED_BARS, Edition.STANDARD, null));
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.TICK_BASED_BARS, Edition.COMMUNITY, null));
    // ULTIMATE adds Elliott waves to PROFESSIONAL, which adds scans to STRATEGY.
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.SCAN, Edition.ULTIMATE, null));
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.ELLIOTT_WAVE, Edition.PROFESSIONAL, null));
    // TSU_CHARTS is the analyst tier plus replay.
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.ALL_STUDIES, Edition.TSU_CHARTS, null));
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.REPLAY, Edition.TSU_CHARTS, null));
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.REPLAY, Edition.ANALYST, null));
  }

  @Test
  void solnofenIsUltimateLessMultiService() {
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.MULTI_SERVICE, Edition.ULTIMATE, null));
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.MULTI_SERVICE, Edition.SOLNOFEN, null));
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.HURST_CYCLES, Edition.SOLNOFEN, null));
  }

  @Test
  void modulesAddFeaturesToAnEdition() {
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.ELLIOTT_WAVE, Edition.STANDARD, List.of()));
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.ELLIOTT_WAVE, Edition.STANDARD, List.of(Module.TRADE, Module.ELLIOTT_WAVE)));
    assertTrue(FeatureAccess.isFeatureIncluded(Feature.ADV_DOM, Edition.NONE, List.of(Module.ADV_TRADE)));
    assertFalse(FeatureAccess.isFeatureIncluded(Feature.ADV_DOM, Edition.NONE, List.of(Module.TRADE)));
    // No feature asked for is no restriction.
    assertTrue(FeatureAccess.isFeatureIncluded(null, Edition.NONE, null));
  }
}
