/*
 * Checks DSA signatures over text: a public key is built once from X.509-encoded bytes and cached,
 * and messages are verified as UTF-8 bytes with SHA1withDSA.
 */
package app.cloud;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier
{
    private static PublicKey publicKey = null;

    public static PublicKey getPublicKey(byte[] datapublicKey)
    {
        // Once a key is cached, later calls return it and ignore the given bytes.
        if (publicKey != null)
        {
            return publicKey;
        }
        else
        {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(datapublicKey);
            try
            {
                KeyFactory keyFactory = KeyFactory.getInstance("DSA", "SUN");
                publicKey = keyFactory.generatePublic(keySpec);
            }
            catch (Exception e)
            {
                // On failure the cache stays null, so null is returned and the next call tries
                // again.
                e.printStackTrace();
            }
        }
        return publicKey;
    }

    public static boolean verifySignature(String message, byte[] sigBytes)
    {
        try
        {
            Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
            // The key comes from LicenseStore, not from getPublicKey above.
            sig.initVerify(LicenseStore.getPublicKey());
            sig.update(message.getBytes("UTF-8"));
            return sig.verify(sigBytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }

}
