package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Wire values for the user type; the numbers are fixed by the message definition, and renumbering
 * them breaks decoding.
 */
public enum ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType implements Internal.EnumLite
  {
   USER_TYPE_ADMIN(0),
   USER_TYPE_FCM(1),
   USER_TYPE_IB(2),
   USER_TYPE_TRADER(3);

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


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType forNumber(int value) {
      // Numbers outside 0 to 3 yield null, so callers must handle an unknown type.
      switch (value) {
        case 0: return USER_TYPE_ADMIN;
        case 1: return USER_TYPE_FCM;
        case 2: return USER_TYPE_IB;
        case 3: return USER_TYPE_TRADER;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * This map is shared by all callers and used when decoding numbers into constants.
     */
    private static final Internal.EnumLiteMap<
        ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType> internalValueMap =
          new UserTypeMap();

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return UserTypeVerifier.INSTANCE;
    }

    private final int value;

    private ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType(int value) {
      this.value = value;
    }

}
