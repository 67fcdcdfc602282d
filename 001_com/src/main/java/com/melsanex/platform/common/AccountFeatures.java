package com.melsanex.platform.common;

import com.melsanex.platform.service.ServiceManager;

/**
 * What the licensed edition and modules allow, under the name this version's files use: every
 * answer is FeatureAccess's, which reads it from the licence.
 */
public class AccountFeatures extends FeatureAccess
{
  public static boolean isEnabled(Enums.Feature feature) { return hasFeature(feature); }

  public static boolean isElliottWaveEnabled() { return isElliottWave(); }
  public static boolean hasElliottWave() { return isElliottWave(); }
  public static boolean isTradingEnabled() { return isTrade(); }
  public static boolean hasTrading() { return isTrade(); }
  public static boolean isScanSupported() { return isScan(); }
  public static boolean isElliottWaveScanSupported() { return isScanEw(); }
  public static boolean isHarmonicScanSupported() { return isScanHarmonic(); }
  public static boolean isStudyScanSupported() { return isScanStudy(); }
  public static boolean isAlertsEnabled() { return isAlerts(); }
  public static boolean supportsDiamond() { return isDiamond(); }
  public static boolean hasStrategy() { return isStrategies(); }
  /** Accounts (and the labels and pages that show them) come with trading. */
  public static boolean hasAccounts() { return isTrade(); }
  public static boolean isAccountPageSupported() { return isTrade(); }
  /** The option page needs a connected service that offers option instruments. */
  public static boolean isOptionsSupported() { return ServiceManager.hasInstrumentType(Enums.InstrumentType.OPTION); }
  /** Optimizing strategy settings runs back tests. */
  public static boolean isOptimizeSupported() { return isBacktest(); }
  /** A validated licence is in place. */
  public static boolean isLicensed() { return app.cloud.License.hasCurrent(); }
  /** The licence's edition or modules include the economic calendar. */
  public static boolean hasEconCalendar() { return isLicensed() && hasFeature(Enums.Feature.ECON_CALENDAR); }
}
