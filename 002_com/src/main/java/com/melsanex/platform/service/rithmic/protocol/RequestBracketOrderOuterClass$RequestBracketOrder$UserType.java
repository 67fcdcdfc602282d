package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code RequestBracketOrder.UserType}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$UserType
    implements Internal.EnumLite {
  /**
   * <code>USER_TYPE_ADMIN = 0;</code>
   */
  USER_TYPE_ADMIN(0),
  /**
   * <code>USER_TYPE_FCM = 1;</code>
   */
  USER_TYPE_FCM(1),
  /**
   * <code>USER_TYPE_IB = 2;</code>
   */
  USER_TYPE_IB(2),
  /**
   * <code>USER_TYPE_TRADER = 3;</code>
   */
  USER_TYPE_TRADER(3),
  ;

  /**
   * <code>USER_TYPE_ADMIN = 0;</code>
   */
  public static final int USER_TYPE_ADMIN_VALUE = 0;
  /**
   * <code>USER_TYPE_FCM = 1;</code>
   */
  public static final int USER_TYPE_FCM_VALUE = 1;
  /**
   * <code>USER_TYPE_IB = 2;</code>
   */
  public static final int USER_TYPE_IB_VALUE = 2;
  /**
   * <code>USER_TYPE_TRADER = 3;</code>
   */
  public static final int USER_TYPE_TRADER_VALUE = 3;


  /**
   * Here the wire number equals the ordinal only because the constants run 0 to 3 in declaration
   * order.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestBracketOrderOuterClass$RequestBracketOrder$UserType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$UserType forNumber(int value) {
    // Unlike the other enums here this one starts at 0, so USER_TYPE_ADMIN has wire number 0 and 4
    // is the first value that returns null.
    switch (value) {
      case 0: return USER_TYPE_ADMIN;
      case 1: return USER_TYPE_FCM;
      case 2: return USER_TYPE_IB;
      case 3: return USER_TYPE_TRADER;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$UserType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$UserType> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$UserType>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$UserType findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$UserType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return UserTypeVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 0 to
   * 3 pass.
   */
  private static final class UserTypeVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new UserTypeVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$UserType.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$UserType(int value) {
    this.value = value;
  }
}
