/*
 * Maps the two integer codes of an account subscription setting, 0 and 2, to constants and back
 * for the protobuf lite runtime. forNumber does the decoding and backs the deprecated valueOf, the
 * value map and the verifier. getNumber returns the code stored at construction and throws for
 * UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

public enum AccountSubscribeType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ACCOUNT_SUBSCRIBE_TYPE_NONE = 0;</code>
   */
  ACCOUNT_SUBSCRIBE_TYPE_NONE(0),
  /**
   * <code>ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES = 2;</code>
   */
  ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES(2),
  /**
   * No code makes forNumber return this constant, and its -1 is a placeholder that getNumber will
   * not reveal.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACCOUNT_SUBSCRIBE_TYPE_NONE = 0;</code>
   */
  public static final int ACCOUNT_SUBSCRIBE_TYPE_NONE_VALUE = 0;
  /**
   * <code>ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES = 2;</code>
   */
  public static final int ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES_VALUE = 2;


  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static AccountSubscribeType valueOf(int value) {
    return forNumber(value);
  }

  public static AccountSubscribeType forNumber(int value) {
    switch (value) {
      case 0: return ACCOUNT_SUBSCRIBE_TYPE_NONE;
      // Code 1 has no case, so forNumber(1) falls to default and returns null, and the verifier
      // reports 1 as out of range.
      case 2: return ACCOUNT_SUBSCRIBE_TYPE_ALL_UPDATES;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AccountSubscribeType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AccountSubscribeType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AccountSubscribeType>() {
          public AccountSubscribeType findValueByNumber(int number) {
            return AccountSubscribeType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AccountSubscribeTypeVerifier.INSTANCE;
  }

  private static final class AccountSubscribeTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AccountSubscribeTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts only 0 and 2; 1 and -1 both fail.
            return AccountSubscribeType.forNumber(number) != null;
          }
        };

  /**
   * Code fixed by the constructor; for UNRECOGNIZED it is -1, but getNumber throws before
   * returning it.
   */
  private final int value;

  private AccountSubscribeType(int value) {
    this.value = value;
  }
}
