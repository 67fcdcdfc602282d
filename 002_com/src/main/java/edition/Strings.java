package edition;

import app.cloud.AppSettings;
import com.melsanex.platform.common.Enums.Edition;

/** The edition of the running program, as the licence settings give it. */
public class Strings {

  /** The partner-branded edition, which offers only its own brokers' services. */
  public static boolean isPremium() {
    return AppSettings.isPartnerBrand();
  }

  /** The demo build, which also offers the services that are still being tried out. */
  public static boolean isEnterprise() {
    return AppSettings.isDemoMode();
  }

  public static Edition getEdition() {
    return AppSettings.getEdition();
  }
}
