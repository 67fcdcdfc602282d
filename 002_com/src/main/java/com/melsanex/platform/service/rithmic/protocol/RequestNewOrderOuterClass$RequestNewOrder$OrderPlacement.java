/*
 * Types the manual-or-auto placement flag of the new-order request as two constants numbered 1 and
 * 2. Reading goes through forNumber, which the value map and verifier reuse, and writing goes
 * through getNumber. For each constant, forNumber(getNumber()) returns that same constant.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MANUAL = 1;</code>
   */
  MANUAL(1),
  /**
   * <code>AUTO = 2;</code>
   */
  AUTO(2),
  ;

  /**
   * <code>MANUAL = 1;</code>
   */
  public static final int MANUAL_VALUE = 1;
  /**
   * <code>AUTO = 2;</code>
   */
  public static final int AUTO_VALUE = 2;


  /**
   * MANUAL gives 1 and AUTO gives 2, taken from the constructor argument rather than the
   * declaration order.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement forNumber(int value) {
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      // Only 1 and 2 are known; 0, 3 or a negative number give null, so forNumber(3) is null and
      // isInRange(3) is false.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless lookup object shared by all callers, handing each number to forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement>() {
          public RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderPlacementVerifier.INSTANCE;
  }

  /**
   * Single instance whose check reduces to a non-null result from forNumber, so exactly 1 and 2
   * pass.
   */
  private static final class NewOrderPlacementVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderPlacementVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement(int value) {
    this.value = value;
  }
}
