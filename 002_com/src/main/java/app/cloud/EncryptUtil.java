package app.cloud;

import com.melsanex.common.Util;
import com.melsanex.common.util.AesEncrypter;
import com.melsanex.common.util.DesEncrypter;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.util.Arrays;

public class EncryptUtil
{

    private static DesEncrypter desEncrypter;
    private static byte[] desKeyBytes;

    /**
     * Encrypts the data with the given key. Returns the raw data if encryption fails.
     * 
     * @param data
     *            string containing the data to be encrypted
     * @param key32bytes
     *            byte array with the key to use to encrypt
     * @return String containing the encrypted data
     */
    public static String encrypt2(String data, byte[] key32bytes)
    {
        // Empty or null input yields "" rather than an encrypted empty string.
        if (Util.isEmpty(data)) return "";
        try
        {
            return new AesEncrypter(key32bytes).encrypt(data);
        } // try
        catch (Exception e)
        {
            Util.log.warning("EncryptUtil::encrypt() unable to encrypt string returning raw data " + e.getMessage());
        } // catch
        return data;
    }

    /**
     * Decrypts a string encrypted with encrypt2(). Returns the raw data if decryption fails.
     * 
     * @param data
     *            String that was encrypted
     * @param key32bytes
     *            byte array with the key to use to decrypt
     * @return String unencrypted string
     */
    public static String decrypt2(String data, byte[] key32bytes)
    {
        if (Util.isEmpty(data)) return "";
        try
        {
            return new AesEncrypter(key32bytes).decrypt(data);
        }
        catch (Throwable e)
        {
            Util.log.warning("EncryptUtil::decrypt() unable to decrypt string returning raw data " + e.getMessage());
        }
        return data;
    }

    /**
     * Encrypts a string with DES. There is no fallback to the raw data if an encryption error occurs.
     * 
     * @param data
     *            The string to encrypt.
     * @return String The encrypted string.
     */
    public static String encryptNoFallback(String data, byte[] keyBytes)
    {
        DesEncrypter enc = getDesEncrypter(keyBytes);
        return enc.encrypt(data);
    }

    /**
     * Decrypts a string with DES. There is no fallback to the raw data if a decryption error occurs.
     * 
     * @param data
     *            String The encrypted string.
     * @return String The decrypted string
     */
    public static String decryptNoFallback(String data, byte[] keyBytes)
    {
        // The encrypter is fetched first; the AppSettings checks then run before every decryption.
        DesEncrypter enc = getDesEncrypter(keyBytes);
        AppSettings.checkIntegrity();
        AppSettings.checkEnvironment();
        return enc.decrypt(data);
    }

    /**
     * Keeps one encrypter for the last key used and rebuilds it only when the key bytes differ by
     * content. DESKeySpec needs at least 8 key bytes and uses only the first 8.
     */
    private static DesEncrypter getDesEncrypter(byte[] keyBytes)
    {
        // initialize the encrypter if it has not already been created for this key
        if (desEncrypter == null || !Arrays.equals(desKeyBytes, keyBytes))
        {
            // Cleared first so that a failed rebuild returns null rather than the encrypter for
            // the previous key.
            desEncrypter = null;
            try
            {
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                DESKeySpec pbeKeySpec = new DESKeySpec(keyBytes);
                SecretKey DESKey = keyFactory.generateSecret(pbeKeySpec);

                desEncrypter = new DesEncrypter(DESKey);
                // Cloned so that later changes to the caller's array cannot make the cached key
                // look like a match.
                desKeyBytes = keyBytes.clone();
            } // try
            catch (Throwable e)
            {
                Util.log.warning("getEncrypter()  " + e.getMessage());
            }
        }
        return desEncrypter;
    }

}
