/*
 * Converts the integer codes of a Protocol Buffers time-type enum to constants and back. forNumber
 * is the single lookup. valueOf, the value map used by the protobuf runtime and the verifier all
 * delegate to it, so a code it does not know becomes null for the first two and out of range for
 * the verifier. UNRECOGNIZED stands for a code outside the known set and cannot report a number.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$TimeType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>TIME_TYPE_NORMAL = 0;</code>
   */
  TIME_TYPE_NORMAL(0),
  /**
   * <code>TIME_TYPE_IMMEDIATE_AND_CANCEL = 1;</code>
   */
  TIME_TYPE_IMMEDIATE_AND_CANCEL(1),
  /**
   * <code>TIME_TYPE_GOOD_TILL_CANCELLED = 2;</code>
   */
  TIME_TYPE_GOOD_TILL_CANCELLED(2),
  /**
   * <code>TIME_TYPE_COMPLETE_VOLUME = 3;</code>
   */
  TIME_TYPE_COMPLETE_VOLUME(3),
  /**
   * <code>TIME_TYPE_MARKET_ON_OPEN = 4;</code>
   */
  TIME_TYPE_MARKET_ON_OPEN(4),
  /**
   * <code>TIME_TYPE_MARKET_ON_CLOSE = 5;</code>
   */
  TIME_TYPE_MARKET_ON_CLOSE(5),
  /**
   * <code>TIME_TYPE_UNDEFINED = -1;</code>
   */
  TIME_TYPE_UNDEFINED(-1),
  /**
   * Shares -1 with TIME_TYPE_UNDEFINED, but forNumber(-1) yields TIME_TYPE_UNDEFINED. This
   * constant is therefore never produced by a number lookup, and getNumber refuses it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>TIME_TYPE_NORMAL = 0;</code>
   */
  public static final int TIME_TYPE_NORMAL_VALUE = 0;
  /**
   * <code>TIME_TYPE_IMMEDIATE_AND_CANCEL = 1;</code>
   */
  public static final int TIME_TYPE_IMMEDIATE_AND_CANCEL_VALUE = 1;
  /**
   * <code>TIME_TYPE_GOOD_TILL_CANCELLED = 2;</code>
   */
  public static final int TIME_TYPE_GOOD_TILL_CANCELLED_VALUE = 2;
  /**
   * <code>TIME_TYPE_COMPLETE_VOLUME = 3;</code>
   */
  public static final int TIME_TYPE_COMPLETE_VOLUME_VALUE = 3;
  /**
   * <code>TIME_TYPE_MARKET_ON_OPEN = 4;</code>
   */
  public static final int TIME_TYPE_MARKET_ON_OPEN_VALUE = 4;
  /**
   * <code>TIME_TYPE_MARKET_ON_CLOSE = 5;</code>
   */
  public static final int TIME_TYPE_MARKET_ON_CLOSE_VALUE = 5;
  /**
   * <code>TIME_TYPE_UNDEFINED = -1;</code>
   */
  public static final int TIME_TYPE_UNDEFINED_VALUE = -1;


  /**
   * Returns the code given to the constructor. For UNRECOGNIZED it throws instead of returning -1,
   * so callers reading numbers must handle that constant first.
   */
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
  public static Enums$TimeType valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$TimeType forNumber(int value) {
    // Unknown codes such as 6 or -2 fall to default and give null rather than UNRECOGNIZED, while
    // -1 matches TIME_TYPE_UNDEFINED.
    switch (value) {
      case 0: return TIME_TYPE_NORMAL;
      case 1: return TIME_TYPE_IMMEDIATE_AND_CANCEL;
      case 2: return TIME_TYPE_GOOD_TILL_CANCELLED;
      case 3: return TIME_TYPE_COMPLETE_VOLUME;
      case 4: return TIME_TYPE_MARKET_ON_OPEN;
      case 5: return TIME_TYPE_MARKET_ON_CLOSE;
      case -1: return TIME_TYPE_UNDEFINED;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$TimeType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single stateless instance handed out by internalGetValueMap, so every lookup through the
   * runtime goes via forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$TimeType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Enums$TimeType>() {
          public Enums$TimeType findValueByNumber(int number) {
            return Enums$TimeType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return TimeTypeVerifier.INSTANCE;
  }

  private static final class TimeTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new TimeTypeVerifier();
          /**
           * This only checks forNumber for null. It is true for 0 to 5 and for -1, and false for
           * any other int.
           */
          public boolean isInRange(int number) {
            return Enums$TimeType.forNumber(number) != null;
          }
        };

  private final int value;

  private Enums$TimeType(int value) {
    this.value = value;
  }
}
