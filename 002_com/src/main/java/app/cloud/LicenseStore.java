package app.cloud;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks and stores the licence: the form of a licence key, the signatures of the licence file and
 * of the server's answers, and the licence file in the working directory.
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
  /** A secret of a connection's credentials as the credentials record carries it: see encode. */
  public static String protect(String text) { return encode(text); }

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
   * Encrypts a stored secret (such as the mail password) with AES-GCM under a key derived from the
   * licence server's public key; the result is Base64 of the IV and the cipher text. Without that
   * public key nothing can be encrypted and this throws.
   */
  public static String encrypt(String text) {
    if (text == null) return null;
    SecretKeySpec key = getStoreKey();
    if (key == null) {
      Util.log.warning("LicenseStore::encrypt() no public key of the licence server");
      throw new IllegalStateException("no public key of the licence server");
    }
    try {
      byte[] iv = new byte[12];
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
      byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      byte[] out = new byte[iv.length + enc.length];
      System.arraycopy(iv, 0, out, 0, iv.length);
      System.arraycopy(enc, 0, out, iv.length, enc.length);
      return Base64.getEncoder().encodeToString(out);
    }
    catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The text that {@link #encrypt(String)} encrypted; null when the text is empty, cannot be
   * decrypted, or the licence server's public key is not there.
   */
  public static String decrypt(String text) {
    if (Util.isEmpty(text)) return null;
    SecretKeySpec key = getStoreKey();
    if (key == null) {
      Util.log.warning("LicenseStore::decrypt() no public key of the licence server");
      return null;
    }
    try {
      byte[] in = Base64.getDecoder().decode(text.trim());
      if (in.length <= 12) return null;
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
      return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException | GeneralSecurityException e) {
      Util.log.warning("LicenseStore::decrypt() " + e.getMessage());
      return null;
    }
  }

  /** The AES key of stored secrets: SHA-256 of the licence server's public key; null without it. */
  private static SecretKeySpec getStoreKey() {
    PublicKey pk = getPublicKey();
    if (pk == null) return null;
    try {
      return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(pk.getEncoded()), "AES");
    }
    catch (GeneralSecurityException e) {
      return null;
    }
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
