/*
 * Gives the four order duration codes of the new-order request, numbered 1 to 4, a typed form for
 * protobuf lite. forNumber is the one decoder, and the deprecated valueOf, the value map and the
 * verifier each call it. Adding a constant therefore means adding its case to that switch as well.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$Duration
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
   * Number sent on the wire; GTC returns 2 while its ordinal is 1.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$Duration valueOf(int value) {
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$Duration forNumber(int value) {
    switch (value) {
      case 1: return DAY;
      case 2: return GTC;
      case 3: return IOC;
      case 4: return FOK;
      // 0, 5 and every other number return null, so code reading a duration must treat null as an
      // unknown code; forNumber(5) gives null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$Duration>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless, shared lookup object that answers each number through forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$Duration> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$Duration>() {
          public RequestNewOrderOuterClass$RequestNewOrder$Duration findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$Duration.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderDurationVerifier.INSTANCE;
  }

  /**
   * isInRange is true only for 1 to 4, because it only checks that forNumber returns a non-null
   * constant.
   */
  private static final class NewOrderDurationVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderDurationVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$Duration.forNumber(number) != null;
          }
        };

  /**
   * Stored once per constant by the constructor and never changed afterwards.
   */
  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$Duration(int value) {
    this.value = value;
  }
}
