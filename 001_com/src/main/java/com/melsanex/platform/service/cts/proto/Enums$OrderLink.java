/*
 * Maps each order link kind to a fixed integer wire number for protobuf lite messages, and maps
 * numbers back to kinds, using the same scheme as the order change enum. forNumber alone decides
 * which numbers are known, and the value map and the verifier both defer to it.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$OrderLink
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * Known numbers run from 0 to 9 with no gaps. Adding a link kind needs its constant, a _VALUE
   * field and a forNumber case, all kept in step.
   */
  ORDER_LINK_NONE(0),
  ORDER_LINK_OCO(1),
  ORDER_LINK_AUTO_OCO(2),
  ORDER_LINK_SPARK(3),
  ORDER_LINK_CLIENT_SYNTHETIC(4),
  ORDER_LINK_SPARK2(5),
  ORDER_LINK_CHAIN2(6),
  ORDER_LINK_AUTO_OCO_P(7),
  ORDER_LINK_AUTO_OCO_M(8),
  ORDER_LINK_AUTO_OCO_MP(9),
  /**
   * forNumber never returns this constant and getNumber throws for it, so its -1 is never read.
   */
  UNRECOGNIZED(-1),
  ;

  public static final int ORDER_LINK_NONE_VALUE = 0;
  public static final int ORDER_LINK_OCO_VALUE = 1;
  public static final int ORDER_LINK_AUTO_OCO_VALUE = 2;
  public static final int ORDER_LINK_SPARK_VALUE = 3;
  public static final int ORDER_LINK_CLIENT_SYNTHETIC_VALUE = 4;
  public static final int ORDER_LINK_SPARK2_VALUE = 5;
  public static final int ORDER_LINK_CHAIN2_VALUE = 6;
  public static final int ORDER_LINK_AUTO_OCO_P_VALUE = 7;
  public static final int ORDER_LINK_AUTO_OCO_M_VALUE = 8;
  public static final int ORDER_LINK_AUTO_OCO_MP_VALUE = 9;


  @java.lang.Override
  public final int getNumber() {
    // Throws for UNRECOGNIZED. Every other constant returns its own number, for example 1 for
    // ORDER_LINK_OCO.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static Enums$OrderLink valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static Enums$OrderLink forNumber(int value) {
    // Numbers outside 0 to 9, such as 10 or -1, give null. valueOf(int), the value map and the
    // verifier all inherit that behaviour.
    switch (value) {
      case 0: return ORDER_LINK_NONE;
      case 1: return ORDER_LINK_OCO;
      case 2: return ORDER_LINK_AUTO_OCO;
      case 3: return ORDER_LINK_SPARK;
      case 4: return ORDER_LINK_CLIENT_SYNTHETIC;
      case 5: return ORDER_LINK_SPARK2;
      case 6: return ORDER_LINK_CHAIN2;
      case 7: return ORDER_LINK_AUTO_OCO_P;
      case 8: return ORDER_LINK_AUTO_OCO_M;
      case 9: return ORDER_LINK_AUTO_OCO_MP;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$OrderLink>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$OrderLink> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Enums$OrderLink>() {
          public Enums$OrderLink findValueByNumber(int number) {
            return Enums$OrderLink.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderLinkVerifier.INSTANCE;
  }

  private static final class OrderLinkVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OrderLinkVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True for 0 through 9 only, since it tests forNumber's result against null.
            return Enums$OrderLink.forNumber(number) != null;
          }
        };

  private final int value;

  private Enums$OrderLink(int value) {
    this.value = value;
  }
}
