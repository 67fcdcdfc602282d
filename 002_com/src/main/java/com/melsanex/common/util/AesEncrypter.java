package com.melsanex.common.util;

import com.melsanex.common.Util;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

   /**
    * Encrypts and decrypts strings with AES, carrying the encrypted bytes as base-64 text.
    */
public class AesEncrypter
{
  /**
   * Both ciphers stay null if Cipher.getInstance fails, and encrypt and decrypt then return their
   * input unchanged.
   */
  private Cipher encryptCipher;
  private Cipher decryptCipher;

  /**
   * Creates the ciphers from the given raw AES key.
   */
  public AesEncrypter(byte[] key)
  {
    try
    {
      // A key of a length AES does not accept makes init throw; the failure is only logged, so
      // construction still succeeds.
      SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

      encryptCipher = Cipher.getInstance("AES");
      decryptCipher = Cipher.getInstance("AES");

      // instantiate the encrypters for encryption and decryption
      encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
      decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
    }
    catch (Exception e)
    {
      Util.log.warning("AESEncrypter() error initializing ciphers: " + e.getMessage());
    }
  }

  /**
   * Encrypt the string, base-64 encode the resulting byte stream after encryption and return it as a string
   */
  public String encrypt(String value)
  {
    if (encryptCipher == null) return value;
    // Null, empty or whitespace-only input gives null, not an encrypted value.
    if (value == null || value.trim().equals("")) return null;
    try
    {
      byte[] unencrypted = value.getBytes("UTF8");
      byte[] encrypted = encryptCipher.doFinal(unencrypted);
      return new String(Base64.encodeBase64(encrypted));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // On any failure the plain input is returned, so callers cannot tell from the result whether
    // it was encrypted.
    return value;
  }

  /**
   * Decrypts a base-64 string made by encrypt; the input comes back unchanged if it cannot be decrypted
   */
  public String decrypt(String value)
  {
    if (decryptCipher == null) return value;
    if (value == null || value.trim().equals("")) return null;
    try
    {
      byte[] encrypted = Base64.decodeBase64(value);
      byte[] decrypted = decryptCipher.doFinal(encrypted);
      return new String(decrypted, "UTF8");
    }
    catch (IllegalBlockSizeException e)
    {
      // Input whose decoded length is not a whole number of AES blocks is taken as plain text and
      // returned as is.
      Util.log.warning("AESEncrypter::decrypt() not encrypted? <" + value + "> " + e.getMessage());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return value;
  }

}
