/*
 * Types the manual-or-auto placement flag of the one-cancels-other request as constants numbered 1
 * and 2, separate from the new-order type with the same numbers. getNumber encodes and forNumber
 * decodes; the value map and the verifier reuse forNumber. They therefore accept exactly 1 and 2.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestOcoOrder$RequestOCOOrder$OrderPlacement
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
   * MANUAL gives 1 and AUTO gives 2, from the constructor argument.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestOcoOrder$RequestOCOOrder$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  public static RequestOcoOrder$RequestOCOOrder$OrderPlacement forNumber(int value) {
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      // 0, 3 and negatives give null rather than throwing; isInRange uses this null to reject
      // them.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless lookup object backed entirely by forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestOcoOrder$RequestOCOOrder$OrderPlacement> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestOcoOrder$RequestOCOOrder$OrderPlacement>() {
          public RequestOcoOrder$RequestOCOOrder$OrderPlacement findValueByNumber(int number) {
            return RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OcoOrderPlacementVerifier.INSTANCE;
  }

  /**
   * isInRange(1) and isInRange(2) are true; every other number is false.
   */
  private static final class OcoOrderPlacementVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OcoOrderPlacementVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestOcoOrder$RequestOCOOrder$OrderPlacement(int value) {
    this.value = value;
  }
}
