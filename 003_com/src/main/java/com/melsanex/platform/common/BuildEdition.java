package com.melsanex.platform.common;

/**
 * What the licensed edition and modules allow, under the name this version's files use: every
 * answer is FeatureAccess's, which reads it from the licence.
 */
public class BuildEdition extends FeatureAccess
{
  public static boolean isSupported(Enums.Feature feature) { return hasFeature(feature); }
  public static boolean supports(Enums.Feature feature) { return hasFeature(feature); }
  public static boolean isEnabled(Enums.Feature feature) { return hasFeature(feature); }

  public static boolean isGaugeEnabled() { return isGauges(); }
  public static boolean isCustomColumnsEnabled() { return isCustomColumns(); }
  public static boolean isCustomInstrumentsEnabled() { return isCustomInstrument(); }
  public static boolean isMultiService() { return isMultiServiceEnabled(); }
  public static boolean hasDiamondPage() { return isDiamond(); }
  public static boolean isTradingEnabled() { return isTrade(); }
  public static boolean isTradingAllowed() { return isTrade(); }
  public static boolean isLicensedLive() { return isLiveTrade(); }
  public static boolean isRestricted() { return !isNotRestricted(); }
  public static boolean supportsAlerts() { return isAlerts(); }
  public static boolean isTradingAnalysisEdition() { return isTaEdition(); }
  public static boolean hasScanner() { return isScan(); }
  public static boolean hasOptions() { return AccountFeatures.isOptionsSupported(); }
  public static boolean hasOptimizer() { return AccountFeatures.isOptimizeSupported(); }
  /** Bars built from ticks rather than time (renko, point and figure and the like). */
  public static boolean supportsAdvancedBars() { return isTickBasedBars(); }
}
