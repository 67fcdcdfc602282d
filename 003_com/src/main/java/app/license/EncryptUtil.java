/*
 * Encrypts and decrypts strings with a key supplied by the caller, in two styles. The lenient pair
 * builds a new Encrypter on each call. An empty or null input gives an empty string, and on any
 * failure the pair logs a warning and returns the input unchanged. The strict pair uses one DES
 * encrypter held in static fields and rebuilds it only when the key bytes change.
 */
package app.license;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.DesEncrypter;
import com.melsanex.common.util.Encrypter;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtil {

  public static String encrypt2(String data, byte[] key)
  {
    if (CommonUtil.isEmpty(data)) return "";
    try {
      Encrypter engine = new Encrypter(key);
      return engine.encrypt(data);
    }
    catch (Exception e) {
      CommonUtil.log.warning("EncryptUtil::encrypt() unable to encrypt string returning raw data "+e.getMessage());
    }
    return data;
  }

  public static String decrypt2(String msg, byte[] key)
  {
    if (CommonUtil.isEmpty(msg)) {
      return "";
    }
    try {
      Encrypter engine = new Encrypter(key);
      return engine.decrypt(msg);
    } catch (Throwable e) {
      CommonUtil.log.warning("EncryptUtil::decrypt() unable to decrypt string returning raw data "+e.getMessage());
    }
    return msg;
  }

  public static String encryptStrict(String data, byte[] key)
  {
    return getEncrypter2(key).encrypt(data);
  }

  public static String decryptStrict(String msg, byte[] key)
  {
    DesEncrypter encrypter = getEncrypter2(key);
    AppSettings.syncSettings();
    AppSettings.refreshSettings();
    return encrypter.decrypt(msg);
  }

  private static DesEncrypter cachedEncrypter;
  private static byte[] cachedKey;

  // The encrypter is created again whenever the key differs from the one it was made with
  private static DesEncrypter getEncrypter2(byte[] key) {

    // Arrays.equals compares contents, so a different array holding the same bytes reuses the
    // cached encrypter; the key is cloned so later writes to the caller's array can't affect the
    // comparison.
    if (cachedEncrypter == null || !java.util.Arrays.equals(cachedKey, key)) {
      // The field is cleared first, so a failed rebuild returns null rather than the encrypter for
      // the previous key.
      cachedEncrypter = null;
      try {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        DESKeySpec desKeySpec = new DESKeySpec(key);
        cachedEncrypter = new DesEncrypter(keyFactory.generateSecret(desKeySpec));
        cachedKey = key.clone();
      } catch (Throwable e) {
        CommonUtil.log.warning("getEncrypter()  " + e.getMessage());
      }
    }
    return cachedEncrypter;
  }
}
