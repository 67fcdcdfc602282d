package app.cloud;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;

import java.net.UnknownHostException;

/**
 * The program's client of the licence server: activates and validates a licence key and keeps the
 * licence session alive. The licence server cannot be reached from this build, so every request
 * fails with an MWException that says so; no response is made up, and no licence is granted
 * without the server. A session exists only after the server accepted a licence.
 */
public class LicenseClient {

  /** The licence whose session the server accepted, or null when there is none. */
  private static License sessionLicense = null;

  private LicenseClient() {}

  /** Activates the licence key on the licence server. Fails when the server cannot be reached. */
  public static ServerResponse activate(License license) throws MWException {
    ServerResponse response = request("activate", license);
    if (response != null && response.success && response.validSignature) sessionLicense = license;
    return response;
  }

  /** Validates the licence with the licence server. Fails when the server cannot be reached. */
  public static ServerResponse validate(License license) throws MWException {
    ServerResponse response = request("validate", license);
    if (response != null && response.success && response.validSignature) sessionLicense = license;
    return response;
  }

  /** Whether the licence server confirms the licence; false when it cannot be asked. */
  public static boolean verifyLicense(License license) {
    try {
      ServerResponse response = request("verify", license);
      return response != null && response.success && response.validSignature;
    }
    catch (MWException e) {
      Util.log.warning("LicenseClient::verifyLicense() " + e.getMessage());
      return false;
    }
  }

  /** Renews the licence session with the server, where there is one. */
  public static void refresh() {
    if (!hasSession("refresh")) return;
    try {
      request("refresh", sessionLicense);
    }
    catch (MWException e) {
      Util.log.warning("LicenseClient::refresh() " + e.getMessage());
    }
  }

  /** Tells the server that the licence session is still in use, where there is one. */
  public static void keepAlive() throws MWException {
    if (!hasSession("keepAlive")) return;
    request("keepAlive", sessionLicense);
  }

  /** Ends the licence session on the server, where there is one. */
  public static void logout() throws MWException {
    if (!hasSession("logout")) return;
    try {
      request("logout", sessionLicense);
    }
    finally {
      sessionLicense = null;
    }
  }

  /** Gives the licence's seat back to the server on exit, where a session holds it. */
  public static void release() throws MWException {
    if (!hasSession("release")) return;
    try {
      request("release", sessionLicense);
    }
    finally {
      sessionLicense = null;
    }
  }

  private static boolean hasSession(String action) {
    if (sessionLicense != null) return true;
    Util.log.info("LicenseClient::" + action + "() no licence session");
    return false;
  }

  /**
   * Sends the request for the licence to the licence server. No licence server can be reached
   * from this build, so the request fails and says so.
   */
  private static ServerResponse request(String action, License license) throws MWException {
    String key = license == null ? null : license.getKey();
    Util.log.warning("LicenseClient::" + action + "() licence server cannot be reached" + (Util.isEmpty(key) ? "" : " (licence " + license.getLicenseId() + ")"));
    throw new MWException(new UnknownHostException("licence server"), ErrorCodes.E_HTTP_CONNECT_MW);
  }
}
