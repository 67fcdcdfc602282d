package app.pridaria;

import java.util.Base64;

/**
 * Base64 of the compressed FXCM requests, as the PDAS headers carry them.
 */
public class Base64Codec {
  public static byte[] encode(byte[] data) {
    return data == null ? null : Base64.getEncoder().encode(data);
  }
}
