/*
 * Checks SHA1withDSA signatures through the SUN provider. loadPublicKey builds a DSA key from
 * X.509-encoded bytes once and afterwards returns that cached key, whatever bytes are passed.
 * verify takes its key from SettingsCipher.getPublicKey and hashes the data as UTF-8. It returns
 * false on any exception after printing the stack trace.
 */
package app.license;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies a signature
 */
public class SignatureVerifier {

  private static PublicKey publicKey = null;

  public static PublicKey loadPublicKey(byte[] pgpBytes)
  {
    if (publicKey != null) return publicKey;
    X509EncodedKeySpec spec = new X509EncodedKeySpec(pgpBytes);
    try {
      KeyFactory generator = KeyFactory.getInstance("DSA", "SUN");
      publicKey = generator.generatePublic(spec);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return publicKey;
  }

  public static boolean verify(String data, byte[] sig)
  {
    try {
      Signature verify = Signature.getInstance("SHA1withDSA", "SUN");
      verify.initVerify(SettingsCipher.getPublicKey());
      verify.update(data.getBytes("UTF-8"));
      return verify.verify(sig);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
