package app.cloud;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.PublicKey;
import java.util.Base64;

/**
 * Checks and stores the licence: the form of a licence key, the signatures of the licence file and
 * of the server's answers, and the licence file in the working directory. It also encrypts the
 * program's own stored secrets, with a key of the program's own.
 */
public class LicenseStore {

  /** The licence server's public key (X.509 DER), a resource shipped beside this class. */
  private static final String PUBLIC_KEY_RESOURCE = "license_public.key";

  private LicenseStore() {}

  /** Throws when the licence's key is not in the form of a licence key. */
  public static void validate(License license) throws MWException {
    String key = license == null ? null : license.getKey();
    if (Util.isEmpty(key) || !License.isValidKeyFormat(key))
      throw new MWException(ErrorCodes.E_INVALID_LICENSE);
  }

  /** Writes the licence's key to the licence file in the working directory. */
  public static void save(License license) throws FileNotFoundException {
    File f = new File(Workspace.getWorkingDir(), License.LICENSE_FILE_NAME);
    try (PrintWriter out = new PrintWriter(f)) {
      out.println(license.getKey());
    }
  }

  /** Settings text kept as it stands, like the program's other hidden text: see ChartUtil.encode. */
  public static String encode(String text) { return com.melsanex.platform.common.ChartUtil.encode(text); }
  public static String decode(String text) { return com.melsanex.platform.common.ChartUtil.decode(text); }
  /** A stored secret of a connection's credentials as the service takes it: the text that encrypt stored (see decrypt). */
  public static String protect(String text) { return decrypt(text); }

  /**
   * Whether the signature (Base64) is the licence server's signature of the message. Without the
   * server's public key no signature is taken as valid.
   */
  public static boolean verify(String message, String signature) {
    if (message == null || Util.isEmpty(signature)) return false;
    if (getPublicKey() == null) {
      Util.log.warning("LicenseStore::verify() no public key of the licence server");
      return false;
    }
    byte[] sig;
    try {
      sig = Base64.getMimeDecoder().decode(signature.trim());
    }
    catch (IllegalArgumentException e) {
      return false;
    }
    return SignatureVerifier.verifySignature(message, sig);
  }

  /**
   * Encrypts a stored secret (a saved connection password or key, the mail password) with the
   * program's own key (EncryptUtil.encrypt2 under AppSettings.getEncodedKeyBytes), so that it is read
   * back on this machine without the licence server.
   */
  public static String encrypt(String text) {
    if (text == null) return null;
    return EncryptUtil.encrypt2(text, AppSettings.getEncodedKeyBytes());
  }

  /**
   * The text that {@link #encrypt(String)} encrypted; null when the text is empty. Text that was not
   * encrypted comes back as it is (EncryptUtil.decrypt2).
   */
  public static String decrypt(String text) {
    if (Util.isEmpty(text)) return null;
    return EncryptUtil.decrypt2(text, AppSettings.getEncodedKeyBytes());
  }

  /** The licence server's public key, read from the resource; null when it is not there. */
  public static PublicKey getPublicKey() {
    try (InputStream in = LicenseStore.class.getResourceAsStream(PUBLIC_KEY_RESOURCE)) {
      if (in == null) return null;
      return SignatureVerifier.getPublicKey(in.readAllBytes());
    }
    catch (Exception e) {
      Util.log.warning("LicenseStore::getPublicKey() " + e.getMessage());
      return null;
    }
  }
}
