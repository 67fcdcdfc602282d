/*
 * Names single market flag bits and converts them to and from their int numbers for the protobuf
 * lite runtime. Every named number is a power of two, from 1 up to 4096, plus 0 for undefined, so
 * each constant stands for exactly one bit. getNumber reads the stored number and forNumber
 * switches on it. The value map and the verifier both go through forNumber. A number with more
 * than one bit set has no constant of its own.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * <pre>
 * These are the additional market flags 
 * </pre>
 *
 * Protobuf enum {@code MarketFlags2}
 */
public enum MarketFlags2
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MARKET_FLAGS2_UNDEFINED = 0;</code>
   */
  MARKET_FLAGS2_UNDEFINED(0),
  /**
   * <code>MARKET_FLAGS2_FAST = 1;</code>
   */
  MARKET_FLAGS2_FAST(1),
  /**
   * <code>MARKET_FLAGS2_PRICE_LIMITS_ENABLED = 2;</code>
   */
  MARKET_FLAGS2_PRICE_LIMITS_ENABLED(2),
  /**
   * <code>MARKET_FLAGS2_NO_CANCEL = 4;</code>
   */
  MARKET_FLAGS2_NO_CANCEL(4),
  /**
   * <code>MARKET_FLAGS2_IMPLIED_OFF = 8;</code>
   */
  MARKET_FLAGS2_IMPLIED_OFF(8),
  /**
   * <code>MARKET_FLAGS2_NEW_PRICE_INDICATION = 16;</code>
   */
  MARKET_FLAGS2_NEW_PRICE_INDICATION(16),
  /**
   * <code>MARKET_FLAGS2_NOT_AVAILABLE_FOR_TRADING = 32;</code>
   */
  MARKET_FLAGS2_NOT_AVAILABLE_FOR_TRADING(32),
  /**
   * <code>MARKET_FLAGS2_POST_CLOSE = 64;</code>
   */
  MARKET_FLAGS2_POST_CLOSE(64),
  /**
   * <code>MARKET_FLAGS2_GROUP_SCHEDULE = 128;</code>
   */
  MARKET_FLAGS2_GROUP_SCHEDULE(128),
  /**
   * <code>MARKET_FLAGS2_INSTRUMENT_ACTIVATION = 256;</code>
   */
  MARKET_FLAGS2_INSTRUMENT_ACTIVATION(256),
  /**
   * <code>MARKET_FLAGS2_INSTRUMENT_EXPIRATION = 512;</code>
   */
  MARKET_FLAGS2_INSTRUMENT_EXPIRATION(512),
  /**
   * <code>MARKET_FLAGS2_MARKET_EVENT = 1024;</code>
   */
  MARKET_FLAGS2_MARKET_EVENT(1024),
  /**
   * <code>MARKET_FLAGS2_RECOVERY_IN_PROCESS = 2048;</code>
   */
  MARKET_FLAGS2_RECOVERY_IN_PROCESS(2048),
  /**
   * <code>MARKET_FLAGS2_SURVEILLANCE_INTERVENTION = 4096;</code>
   */
  MARKET_FLAGS2_SURVEILLANCE_INTERVENTION(4096),
  /**
   * UNRECOGNIZED holds -1, which no named constant here uses. forNumber has no case for -1, so it
   * returns null for -1 rather than UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>MARKET_FLAGS2_UNDEFINED = 0;</code>
   */
  public static final int MARKET_FLAGS2_UNDEFINED_VALUE = 0;
  /**
   * <code>MARKET_FLAGS2_FAST = 1;</code>
   */
  public static final int MARKET_FLAGS2_FAST_VALUE = 1;
  /**
   * <code>MARKET_FLAGS2_PRICE_LIMITS_ENABLED = 2;</code>
   */
  public static final int MARKET_FLAGS2_PRICE_LIMITS_ENABLED_VALUE = 2;
  /**
   * <code>MARKET_FLAGS2_NO_CANCEL = 4;</code>
   */
  public static final int MARKET_FLAGS2_NO_CANCEL_VALUE = 4;
  /**
   * <code>MARKET_FLAGS2_IMPLIED_OFF = 8;</code>
   */
  public static final int MARKET_FLAGS2_IMPLIED_OFF_VALUE = 8;
  /**
   * <code>MARKET_FLAGS2_NEW_PRICE_INDICATION = 16;</code>
   */
  public static final int MARKET_FLAGS2_NEW_PRICE_INDICATION_VALUE = 16;
  /**
   * <code>MARKET_FLAGS2_NOT_AVAILABLE_FOR_TRADING = 32;</code>
   */
  public static final int MARKET_FLAGS2_NOT_AVAILABLE_FOR_TRADING_VALUE = 32;
  /**
   * <code>MARKET_FLAGS2_POST_CLOSE = 64;</code>
   */
  public static final int MARKET_FLAGS2_POST_CLOSE_VALUE = 64;
  /**
   * <code>MARKET_FLAGS2_GROUP_SCHEDULE = 128;</code>
   */
  public static final int MARKET_FLAGS2_GROUP_SCHEDULE_VALUE = 128;
  /**
   * <code>MARKET_FLAGS2_INSTRUMENT_ACTIVATION = 256;</code>
   */
  public static final int MARKET_FLAGS2_INSTRUMENT_ACTIVATION_VALUE = 256;
  /**
   * <code>MARKET_FLAGS2_INSTRUMENT_EXPIRATION = 512;</code>
   */
  public static final int MARKET_FLAGS2_INSTRUMENT_EXPIRATION_VALUE = 512;
  /**
   * <code>MARKET_FLAGS2_MARKET_EVENT = 1024;</code>
   */
  public static final int MARKET_FLAGS2_MARKET_EVENT_VALUE = 1024;
  /**
   * <code>MARKET_FLAGS2_RECOVERY_IN_PROCESS = 2048;</code>
   */
  public static final int MARKET_FLAGS2_RECOVERY_IN_PROCESS_VALUE = 2048;
  /**
   * <code>MARKET_FLAGS2_SURVEILLANCE_INTERVENTION = 4096;</code>
   */
  public static final int MARKET_FLAGS2_SURVEILLANCE_INTERVENTION_VALUE = 4096;


  /**
   * Returns the bit value. For example, MARKET_FLAGS2_NO_CANCEL gives 4, the third bit.
   */
  public final int getNumber() {
    // UNRECOGNIZED is refused so that its -1 is never taken for a real flag value. In two's
    // complement, -1 would read as every bit set.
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
  public static MarketFlags2 valueOf(int value) {
    // Gives the same result as forNumber, including null for unknown numbers.
    return forNumber(value);
  }

  /**
   * Matches whole values only. A combined mask such as 5, which is FAST (1) plus NO_CANCEL (4),
   * matches no case and returns null.
   */
  public static MarketFlags2 forNumber(int value) {
    switch (value) {
      case 0: return MARKET_FLAGS2_UNDEFINED;
      case 1: return MARKET_FLAGS2_FAST;
      case 2: return MARKET_FLAGS2_PRICE_LIMITS_ENABLED;
      case 4: return MARKET_FLAGS2_NO_CANCEL;
      case 8: return MARKET_FLAGS2_IMPLIED_OFF;
      case 16: return MARKET_FLAGS2_NEW_PRICE_INDICATION;
      case 32: return MARKET_FLAGS2_NOT_AVAILABLE_FOR_TRADING;
      case 64: return MARKET_FLAGS2_POST_CLOSE;
      case 128: return MARKET_FLAGS2_GROUP_SCHEDULE;
      case 256: return MARKET_FLAGS2_INSTRUMENT_ACTIVATION;
      case 512: return MARKET_FLAGS2_INSTRUMENT_EXPIRATION;
      case 1024: return MARKET_FLAGS2_MARKET_EVENT;
      case 2048: return MARKET_FLAGS2_RECOVERY_IN_PROCESS;
      case 4096: return MARKET_FLAGS2_SURVEILLANCE_INTERVENTION;
      // Anything that is neither 0 nor a single listed bit returns null, including 8192 and -1.
      default: return null;
    }
  }

  /**
   * Hands out the shared number-to-constant map, which answers exactly as forNumber does.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<MarketFlags2>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single instance kept in a static final field. It forwards each lookup to forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      MarketFlags2> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<MarketFlags2>() {
          public MarketFlags2 findValueByNumber(int number) {
            return MarketFlags2.forNumber(number);
          }
        };

  /**
   * Returns the verifier instance. Its nested holder class is initialized on the first call here.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketFlags2Verifier.INSTANCE;
  }

  private static final class MarketFlags2Verifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new MarketFlags2Verifier();
          public boolean isInRange(int number) {
              // isInRange(4096) is true. isInRange(3), the OR of FAST and PRICE_LIMITS_ENABLED, is
              // false, because forNumber returns null for it.
              return MarketFlags2.forNumber(number) != null;
          }
    };

  /**
   * Set once per constant by the constructor below and never changed.
   */
  private final int value;

  private MarketFlags2(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:MarketFlags2)
}
