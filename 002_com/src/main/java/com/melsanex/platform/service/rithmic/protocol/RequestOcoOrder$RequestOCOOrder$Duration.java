/*
 * Gives the four duration codes of the one-cancels-other request, numbered 1 to 4, a typed form
 * for protobuf lite. The new-order request has its own Duration type with the same numbers.
 * forNumber decodes numbers, and the deprecated valueOf, the value map and the verifier each call
 * it.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestOcoOrder$RequestOCOOrder$Duration
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>DAY = 1;</code>
   */
  DAY(1),
  /**
   * <code>GTC = 2;</code>
   */
  GTC(2),
  /**
   * <code>IOC = 3;</code>
   */
  IOC(3),
  /**
   * <code>FOK = 4;</code>
   */
  FOK(4),
  ;

  /**
   * <code>DAY = 1;</code>
   */
  public static final int DAY_VALUE = 1;
  /**
   * <code>GTC = 2;</code>
   */
  public static final int GTC_VALUE = 2;
  /**
   * <code>IOC = 3;</code>
   */
  public static final int IOC_VALUE = 3;
  /**
   * <code>FOK = 4;</code>
   */
  public static final int FOK_VALUE = 4;


  /**
   * Number written on the wire; IOC returns 3 while its ordinal is 2.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestOcoOrder$RequestOCOOrder$Duration valueOf(int value) {
    return forNumber(value);
  }

  public static RequestOcoOrder$RequestOCOOrder$Duration forNumber(int value) {
    switch (value) {
      case 1: return DAY;
      case 2: return GTC;
      case 3: return IOC;
      case 4: return FOK;
      // Any number other than 1 to 4 returns null, so forNumber(0) is null and callers must handle
      // that case.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$Duration>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared stateless map that answers each lookup through forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestOcoOrder$RequestOCOOrder$Duration> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$Duration>() {
          public RequestOcoOrder$RequestOCOOrder$Duration findValueByNumber(int number) {
            return RequestOcoOrder$RequestOCOOrder$Duration.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OcoDurationVerifier.INSTANCE;
  }

  /**
   * Single instance; a number is in range only when forNumber returns a constant, so 4 passes and
   * 5 fails.
   */
  private static final class OcoDurationVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OcoDurationVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestOcoOrder$RequestOCOOrder$Duration.forNumber(number) != null;
          }
        };

  /**
   * Final per-constant number, set in the constructor.
   */
  private final int value;

  private RequestOcoOrder$RequestOCOOrder$Duration(int value) {
    this.value = value;
  }
}
