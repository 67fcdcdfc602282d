/*
 * Translates the integer codes of an activation type, -1 and 0 through 18, into enum constants and
 * back for the protobuf lite runtime. Every lookup by number funnels into forNumber: the
 * deprecated valueOf calls it directly, the map from internalGetValueMap wraps it, and the
 * verifier from internalGetVerifier tests its result for null. getNumber is the reverse path and
 * returns the code given to the constructor, except for UNRECOGNIZED, which throws. All of these
 * paths depend on one switch, so a new activation type needs both a constant and a case there, or
 * its code decodes as null.
 */
package com.melsanex.platform.service.cts.proto;

public enum ActivationType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ACTIVATION_TYPE_IMMEDIATE = 0;</code>
   */
  ACTIVATION_TYPE_IMMEDIATE(0),
  /**
   * <code>ACTIVATION_TYPE_HOLD = 1;</code>
   */
  ACTIVATION_TYPE_HOLD(1),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED = 2;</code>
   */
  ACTIVATION_TYPE_TRIGGERED(2),
  /**
   * <code>ACTIVATION_TYPE_AT_OR_AFTER_TIME = 3;</code>
   */
  ACTIVATION_TYPE_AT_OR_AFTER_TIME(3),
  /**
   * <code>ACTIVATION_TYPE_AT_OR_ABOVE_TRADE_TICKS = 4;</code>
   */
  ACTIVATION_TYPE_AT_OR_ABOVE_TRADE_TICKS(4),
  /**
   * <code>ACTIVATION_TYPE_AT_OR_BELOW_TRADE_TICKS = 5;</code>
   */
  ACTIVATION_TYPE_AT_OR_BELOW_TRADE_TICKS(5),
  /**
   * <code>ACTIVATION_TYPE_ON_MARKET_MODE = 6;</code>
   */
  ACTIVATION_TYPE_ON_MARKET_MODE(6),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_AFTER_TIME = 7;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_AT_OR_AFTER_TIME(7),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TRADE_TICKS = 8;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TRADE_TICKS(8),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TRADE_TICKS = 9;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TRADE_TICKS(9),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_ON_MARKET_MODE = 10;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_ON_MARKET_MODE(10),
  /**
   * <code>ACTIVATION_TYPE_QUEUE = 11;</code>
   */
  ACTIVATION_TYPE_QUEUE(11),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_QUEUE = 12;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_QUEUE(12),
  /**
   * <code>ACTIVATION_TYPE_PIT_FILLED_QUEUE = 13;</code>
   */
  ACTIVATION_TYPE_PIT_FILLED_QUEUE(13),
  /**
   * <code>ACTIVATION_TYPE_AT_OR_ABOVE_TICKS = 14;</code>
   */
  ACTIVATION_TYPE_AT_OR_ABOVE_TICKS(14),
  /**
   * <code>ACTIVATION_TYPE_AT_OR_BELOW_TICKS = 15;</code>
   */
  ACTIVATION_TYPE_AT_OR_BELOW_TICKS(15),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TICKS = 16;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TICKS(16),
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TICKS = 17;</code>
   */
  ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TICKS(17),
  /**
   * <code>ACTIVATION_TYPE_MARKET_ON_CLOSE = 18;</code>
   */
  ACTIVATION_TYPE_MARKET_ON_CLOSE(18),
  /**
   * <code>ACTIVATION_TYPE_UNDEFINED = -1;</code>
   */
  ACTIVATION_TYPE_UNDEFINED(-1),
  /**
   * Shares -1 with ACTIVATION_TYPE_UNDEFINED, but forNumber(-1) resolves to
   * ACTIVATION_TYPE_UNDEFINED, so forNumber never produces this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACTIVATION_TYPE_IMMEDIATE = 0;</code>
   */
  public static final int ACTIVATION_TYPE_IMMEDIATE_VALUE = 0;
  /**
   * <code>ACTIVATION_TYPE_HOLD = 1;</code>
   */
  public static final int ACTIVATION_TYPE_HOLD_VALUE = 1;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED = 2;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_VALUE = 2;
  /**
   * <code>ACTIVATION_TYPE_AT_OR_AFTER_TIME = 3;</code>
   */
  public static final int ACTIVATION_TYPE_AT_OR_AFTER_TIME_VALUE = 3;
  /**
   * <code>ACTIVATION_TYPE_AT_OR_ABOVE_TRADE_TICKS = 4;</code>
   */
  public static final int ACTIVATION_TYPE_AT_OR_ABOVE_TRADE_TICKS_VALUE = 4;
  /**
   * <code>ACTIVATION_TYPE_AT_OR_BELOW_TRADE_TICKS = 5;</code>
   */
  public static final int ACTIVATION_TYPE_AT_OR_BELOW_TRADE_TICKS_VALUE = 5;
  /**
   * <code>ACTIVATION_TYPE_ON_MARKET_MODE = 6;</code>
   */
  public static final int ACTIVATION_TYPE_ON_MARKET_MODE_VALUE = 6;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_AFTER_TIME = 7;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_AT_OR_AFTER_TIME_VALUE = 7;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TRADE_TICKS = 8;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TRADE_TICKS_VALUE = 8;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TRADE_TICKS = 9;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TRADE_TICKS_VALUE = 9;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_ON_MARKET_MODE = 10;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_ON_MARKET_MODE_VALUE = 10;
  /**
   * <code>ACTIVATION_TYPE_QUEUE = 11;</code>
   */
  public static final int ACTIVATION_TYPE_QUEUE_VALUE = 11;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_QUEUE = 12;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_QUEUE_VALUE = 12;
  /**
   * <code>ACTIVATION_TYPE_PIT_FILLED_QUEUE = 13;</code>
   */
  public static final int ACTIVATION_TYPE_PIT_FILLED_QUEUE_VALUE = 13;
  /**
   * <code>ACTIVATION_TYPE_AT_OR_ABOVE_TICKS = 14;</code>
   */
  public static final int ACTIVATION_TYPE_AT_OR_ABOVE_TICKS_VALUE = 14;
  /**
   * <code>ACTIVATION_TYPE_AT_OR_BELOW_TICKS = 15;</code>
   */
  public static final int ACTIVATION_TYPE_AT_OR_BELOW_TICKS_VALUE = 15;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TICKS = 16;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TICKS_VALUE = 16;
  /**
   * <code>ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TICKS = 17;</code>
   */
  public static final int ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TICKS_VALUE = 17;
  /**
   * <code>ACTIVATION_TYPE_MARKET_ON_CLOSE = 18;</code>
   */
  public static final int ACTIVATION_TYPE_MARKET_ON_CLOSE_VALUE = 18;
  /**
   * <code>ACTIVATION_TYPE_UNDEFINED = -1;</code>
   */
  public static final int ACTIVATION_TYPE_UNDEFINED_VALUE = -1;


  /**
   * Returns the code this constant was built with, for example 18 for
   * ACTIVATION_TYPE_MARKET_ON_CLOSE and -1 for ACTIVATION_TYPE_UNDEFINED.
   */
  public final int getNumber() {
    // UNRECOGNIZED also holds -1, so without this check it would encode the same as
    // ACTIVATION_TYPE_UNDEFINED; it throws IllegalArgumentException instead.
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
  public static ActivationType valueOf(int value) {
    // Only delegates to forNumber and behaves exactly like it, including the null result.
    return forNumber(value);
  }

  /**
   * Decodes a code to its constant with a switch; every number-based lookup in this enum uses this
   * one table.
   */
  public static ActivationType forNumber(int value) {
    switch (value) {
      // Codes 0 through 18 follow the declaration order of the constants, with one case each.
      case 0: return ACTIVATION_TYPE_IMMEDIATE;
      case 1: return ACTIVATION_TYPE_HOLD;
      case 2: return ACTIVATION_TYPE_TRIGGERED;
      case 3: return ACTIVATION_TYPE_AT_OR_AFTER_TIME;
      case 4: return ACTIVATION_TYPE_AT_OR_ABOVE_TRADE_TICKS;
      case 5: return ACTIVATION_TYPE_AT_OR_BELOW_TRADE_TICKS;
      case 6: return ACTIVATION_TYPE_ON_MARKET_MODE;
      case 7: return ACTIVATION_TYPE_TRIGGERED_AT_OR_AFTER_TIME;
      case 8: return ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TRADE_TICKS;
      case 9: return ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TRADE_TICKS;
      case 10: return ACTIVATION_TYPE_TRIGGERED_ON_MARKET_MODE;
      case 11: return ACTIVATION_TYPE_QUEUE;
      case 12: return ACTIVATION_TYPE_TRIGGERED_QUEUE;
      case 13: return ACTIVATION_TYPE_PIT_FILLED_QUEUE;
      case 14: return ACTIVATION_TYPE_AT_OR_ABOVE_TICKS;
      case 15: return ACTIVATION_TYPE_AT_OR_BELOW_TICKS;
      case 16: return ACTIVATION_TYPE_TRIGGERED_AT_OR_ABOVE_TICKS;
      case 17: return ACTIVATION_TYPE_TRIGGERED_AT_OR_BELOW_TICKS;
      case 18: return ACTIVATION_TYPE_MARKET_ON_CLOSE;
      // The negative code gets its own case: -1 maps to ACTIVATION_TYPE_UNDEFINED, not
      // UNRECOGNIZED.
      case -1: return ACTIVATION_TYPE_UNDEFINED;
      // Any other code, for example 19 or -2, returns null without throwing, so the caller has to
      // test for null.
      default: return null;
    }
  }

  /**
   * Returns the same shared map instance on every call rather than building a new one.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<ActivationType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Stateless adapter from the EnumLiteMap interface onto forNumber, created once when the enum
   * class initializes.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ActivationType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ActivationType>() {
          public ActivationType findValueByNumber(int number) {
            return ActivationType.forNumber(number);
          }
        };

  /**
   * Returns the singleton verifier, which holds no state, so one instance serves every caller.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ActivationTypeVerifier.INSTANCE;
  }

  private static final class ActivationTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          /**
           * Created once, eagerly, when this nested class is loaded.
           */
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ActivationTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // The range test is just a null check on forNumber: -1 through 18 pass and 19 fails.
            return ActivationType.forNumber(number) != null;
          }
        };

  /**
   * Code captured by the private constructor; enum constants can't be created elsewhere, so the
   * set of codes is fixed by the declarations above.
   */
  private final int value;

  private ActivationType(int value) {
    this.value = value;
  }
}
