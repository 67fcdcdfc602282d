package com.melsanex.platform.service;

import app.cloud.AppSettings;
import com.melsanex.platform.common.Enums.Edition;

/**
 * The licence state that the service manager checks before it connects: it reads the settings that
 * the licence server sent (AppSettings) and the current licence, and grants nothing by itself.
 */
public class Licensing {

  /** The partner-branded edition limits the services and watch lists to its own. */
  public static boolean isEnabled() {
    return AppSettings.isPartnerBrand();
  }

  public static class Strings {

    /** The partner-branded edition uses one service connection only. */
    public static boolean isSingleService() {
      return AppSettings.isPartnerBrand();
    }

    /** The entitlement code the licence server sent: non-zero blocks automatic connection. */
    public static int getBlockCount() {
      return AppSettings.getEntitlementCode();
    }

    public static boolean isLimited() {
      return AppSettings.isTrial();
    }

    public static boolean isLimitActive() {
      return AppSettings.isExpired();
    }

    public static Edition getEdition() {
      return AppSettings.getEdition();
    }
  }

  public static class License {

    public static boolean hasCurrent() {
      return app.cloud.License.hasCurrent();
    }
  }
}
