package com.melsanex.platform.common;

/**
 * Version information for the application.  This is an information holder object and does not
 * contain any business logic.
 *
 */
public class VersionInfo {
  public static final String version = "7.1.4";
  public static final int    build = 648;
  
  /**
   * Only the first nonzero of alpha, beta and update build is shown, e.g. betaBuild 2 gives "7.1.4
   * (Beta 2)".
   */
  public static final String getVersionString() {
    if (alphaBuild > 0) return version + " (Alpha " + alphaBuild + ')';
    if (betaBuild > 0) return version + " (Beta " + betaBuild + betaLabel + ')';
    if (updateBuild > 0) return version + " (Update " + updateBuild + ')';
    return version;
  }

  private static int alphaBuild = 0;
  private static int betaBuild = 0;
  private static String betaLabel = "";
  private static int updateBuild = 0;
}
