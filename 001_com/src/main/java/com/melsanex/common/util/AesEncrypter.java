/*
 * Encrypts strings with AES under one key fixed at construction and returns Base64 text, and
 * decrypt2 reverses that. Both methods share two cipher objects under a lock on the instance, and
 * if setup failed they return their input unchanged.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesEncrypter {
  private Cipher encryptCipher, decryptCipher;

  /**
   * Any setup error, such as a key length AES rejects, is only logged; a cipher left null makes
   * the matching method return its input unchanged.
   */
  public AesEncrypter(byte[] key) {
    try {
      SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
      encryptCipher = Cipher.getInstance("AES");
      decryptCipher = Cipher.getInstance("AES");

      // initialize the ciphers with this key
      encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
      decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    } catch (Exception e) {
      CommonUtils.logger.warning("AESEncrypter() error initializing ciphers: " + e.getMessage());
    }
  }

  public String encrypt(String str) {
    if (encryptCipher == null)
      return str;
    // Null or blank input returns null instead of ciphertext.
    if (str != null && !str.trim().equals("")) {
      try {
        // The two Cipher objects are shared and not thread-safe, so doFinal runs under the
        // instance lock.
        synchronized (this) {
          byte[] realPassord = str.getBytes("UTF8");
          byte[] cipherText = encryptCipher.doFinal(realPassord);

          return new String(Base64.encodeBase64(cipherText));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else
      return null;
    // Reached only when encryption threw, so the plain input is returned.
    return str;
  }

  public String decrypt2(String str) {
    if (decryptCipher == null)
      return str;
    if (str != null && !str.trim().equals("")) {
      try {
        synchronized (this) {
          byte[] cipherText = Base64.decodeBase64(str);
          byte[] realPassord = decryptCipher.doFinal(cipherText);
          return new String(realPassord, "UTF8");
        }
      } catch (javax.crypto.IllegalBlockSizeException e) {
        // Input of the wrong length is treated as not encrypted and returned as given.
        CommonUtils.logger.warning("AESEncrypter::decrypt() not encrypted? " + e.getMessage());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return str;
    }
    else
      return null;
  }
}
