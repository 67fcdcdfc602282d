/*
 * Maps each order-source number to a constant of Enums$OrderSource and back, so protobuf lite code
 * can handle the field as an int while Java code works with named constants. Each constant stores
 * its wire number in the final field value through the private constructor. getNumber returns that
 * number, and forNumber reverses it with a switch, so both must list the same pairs. Numbers with
 * no case, such as 6 to 19, 58 or any negative, come back from forNumber as null rather than as
 * UNRECOGNIZED, and UNRECOGNIZED itself has no number to give. The value map and verifier
 * accessors hand the protobuf runtime shared static objects.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Implementing Internal.EnumLite is what lets the protobuf lite runtime accept these constants,
 * and that interface asks only for getNumber. The numbers are not contiguous: they run 0 to 5,
 * then jump to 20 through 57. So ordinal() matches the wire number only up to
 * ORDER_SOURCE_ACCOUNT_HANDLER; for example ORDER_SOURCE_STATIC_LADDER has ordinal 6 but number
 * 20, and ordinal() must never stand in for getNumber.
 */
public enum Enums$OrderSource
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ORDER_SOURCE_UNKNOWN = 0;</code>
   */
  ORDER_SOURCE_UNKNOWN(0),
  /**
   * <code>ORDER_SOURCE_API = 1;</code>
   */
  ORDER_SOURCE_API(1),
  /**
   * <code>ORDER_SOURCE_WEB_TRADER = 2;</code>
   */
  ORDER_SOURCE_WEB_TRADER(2),
  /**
   * <code>ORDER_SOURCE_MOBILE = 3;</code>
   */
  ORDER_SOURCE_MOBILE(3),
  /**
   * <code>ORDER_SOURCE_DATA_IMPORT = 4;</code>
   */
  ORDER_SOURCE_DATA_IMPORT(4),
  /**
   * <code>ORDER_SOURCE_ACCOUNT_HANDLER = 5;</code>
   */
  ORDER_SOURCE_ACCOUNT_HANDLER(5),
  /**
   * <code>ORDER_SOURCE_STATIC_LADDER = 20;</code>
   */
  ORDER_SOURCE_STATIC_LADDER(20),
  /**
   * <code>ORDER_SOURCE_SCROLLING_LADDER = 21;</code>
   */
  ORDER_SOURCE_SCROLLING_LADDER(21),
  /**
   * <code>ORDER_SOURCE_CENTERED_LADDER = 22;</code>
   */
  ORDER_SOURCE_CENTERED_LADDER(22),
  /**
   * <code>ORDER_SOURCE_AUTO_RECENTERED_LADDER = 23;</code>
   */
  ORDER_SOURCE_AUTO_RECENTERED_LADDER(23),
  /**
   * <code>ORDER_SOURCE_DEPTH = 24;</code>
   */
  ORDER_SOURCE_DEPTH(24),
  /**
   * <code>ORDER_SOURCE_QUOTEBOARD = 25;</code>
   */
  ORDER_SOURCE_QUOTEBOARD(25),
  /**
   * <code>ORDER_SOURCE_OPTIONBOARD = 26;</code>
   */
  ORDER_SOURCE_OPTIONBOARD(26),
  /**
   * <code>ORDER_SOURCE_ADV_OPTIONBOARD = 27;</code>
   */
  ORDER_SOURCE_ADV_OPTIONBOARD(27),
  /**
   * <code>ORDER_SOURCE_ORDERBOOK = 28;</code>
   */
  ORDER_SOURCE_ORDERBOOK(28),
  /**
   * <code>ORDER_SOURCE_SPREAD_MATRIX = 29;</code>
   */
  ORDER_SOURCE_SPREAD_MATRIX(29),
  /**
   * <code>ORDER_SOURCE_FIX_API = 30;</code>
   */
  ORDER_SOURCE_FIX_API(30),
  /**
   * <code>ORDER_SOURCE_CLIENT_SPREADER = 31;</code>
   */
  ORDER_SOURCE_CLIENT_SPREADER(31),
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_SHEET = 32;</code>
   */
  ORDER_SOURCE_ANTS_OPTION_SHEET(32),
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_STRATEGY_SOLVER = 33;</code>
   */
  ORDER_SOURCE_ANTS_OPTION_STRATEGY_SOLVER(33),
  /**
   * <code>ORDER_SOURCE_JAVA_API = 34;</code>
   */
  ORDER_SOURCE_JAVA_API(34),
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_STRATEGIES_WINDOW = 35;</code>
   */
  ORDER_SOURCE_ANTS_OPTION_STRATEGIES_WINDOW(35),
  /**
   * <code>ORDER_SOURCE_CHART = 36;</code>
   */
  ORDER_SOURCE_CHART(36),
  /**
   * <code>ORDER_SOURCE_STP = 37;</code>
   */
  ORDER_SOURCE_STP(37),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_SCROLLING_LADDER = 38;</code>
   */
  ORDER_SOURCE_T4_ANDROID_SCROLLING_LADDER(38),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_CENTERED_LADDER = 39;</code>
   */
  ORDER_SOURCE_T4_ANDROID_CENTERED_LADDER(39),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_AUTO_RECENTERED_LADDER = 40;</code>
   */
  ORDER_SOURCE_T4_ANDROID_AUTO_RECENTERED_LADDER(40),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_DEPTH = 41;</code>
   */
  ORDER_SOURCE_T4_ANDROID_DEPTH(41),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_QUOTEBOARD = 42;</code>
   */
  ORDER_SOURCE_T4_ANDROID_QUOTEBOARD(42),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_POSITIONS = 43;</code>
   */
  ORDER_SOURCE_T4_ANDROID_POSITIONS(43),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_ORDERS = 44;</code>
   */
  ORDER_SOURCE_T4_ANDROID_ORDERS(44),
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_CHART = 45;</code>
   */
  ORDER_SOURCE_T4_ANDROID_CHART(45),
  /**
   * <code>ORDER_SOURCE_MQ = 46;</code>
   */
  ORDER_SOURCE_MQ(46),
  /**
   * <code>ORDER_SOURCE_IOS_API = 47;</code>
   */
  ORDER_SOURCE_IOS_API(47),
  /**
   * <code>ORDER_SOURCE_T4_IOS_SCROLLING_LADDER = 48;</code>
   */
  ORDER_SOURCE_T4_IOS_SCROLLING_LADDER(48),
  /**
   * <code>ORDER_SOURCE_T4_IOS_CENTERED_LADDER = 49;</code>
   */
  ORDER_SOURCE_T4_IOS_CENTERED_LADDER(49),
  /**
   * <code>ORDER_SOURCE_T4_IOS_AUTO_RECENTERED_LADDER = 50;</code>
   */
  ORDER_SOURCE_T4_IOS_AUTO_RECENTERED_LADDER(50),
  /**
   * <code>ORDER_SOURCE_T4_IOS_DEPTH = 51;</code>
   */
  ORDER_SOURCE_T4_IOS_DEPTH(51),
  /**
   * <code>ORDER_SOURCE_T4_IOS_QUOTEBOARD = 52;</code>
   */
  ORDER_SOURCE_T4_IOS_QUOTEBOARD(52),
  /**
   * <code>ORDER_SOURCE_T4_IOS_POSITIONS = 53;</code>
   */
  ORDER_SOURCE_T4_IOS_POSITIONS(53),
  /**
   * <code>ORDER_SOURCE_T4_IOS_ORDERS = 54;</code>
   */
  ORDER_SOURCE_T4_IOS_ORDERS(54),
  /**
   * <code>ORDER_SOURCE_T4_IOS_CHART = 55;</code>
   */
  ORDER_SOURCE_T4_IOS_CHART(55),
  /**
   * <code>ORDER_SOURCE_KEYBOARD = 56;</code>
   */
  ORDER_SOURCE_KEYBOARD(56),
  /**
   * <code>ORDER_SOURCE_HTTP_API = 57;</code>
   */
  ORDER_SOURCE_HTTP_API(57),
  /**
   * UNRECOGNIZED holds -1 only as a marker. forNumber never returns it, because -1 falls to the
   * default case and gives null, and getNumber throws for it, so it can never be turned back into
   * a number. It reaches a caller only if other code picks this constant directly.
   */
  UNRECOGNIZED(-1),
  /**
   * The int constants below repeat each constant's constructor number as compile-time constants,
   * so they can serve as case labels in a switch on a raw int. A new source needs its enum
   * constant, its _VALUE field and its forNumber case all given the same number; if they drift
   * apart, switch code on these ints disagrees with getNumber.
   */
  ;

  /**
   * <code>ORDER_SOURCE_UNKNOWN = 0;</code>
   */
  public static final int ORDER_SOURCE_UNKNOWN_VALUE = 0;
  /**
   * <code>ORDER_SOURCE_API = 1;</code>
   */
  public static final int ORDER_SOURCE_API_VALUE = 1;
  /**
   * <code>ORDER_SOURCE_WEB_TRADER = 2;</code>
   */
  public static final int ORDER_SOURCE_WEB_TRADER_VALUE = 2;
  /**
   * <code>ORDER_SOURCE_MOBILE = 3;</code>
   */
  public static final int ORDER_SOURCE_MOBILE_VALUE = 3;
  /**
   * <code>ORDER_SOURCE_DATA_IMPORT = 4;</code>
   */
  public static final int ORDER_SOURCE_DATA_IMPORT_VALUE = 4;
  /**
   * <code>ORDER_SOURCE_ACCOUNT_HANDLER = 5;</code>
   */
  public static final int ORDER_SOURCE_ACCOUNT_HANDLER_VALUE = 5;
  /**
   * <code>ORDER_SOURCE_STATIC_LADDER = 20;</code>
   */
  public static final int ORDER_SOURCE_STATIC_LADDER_VALUE = 20;
  /**
   * <code>ORDER_SOURCE_SCROLLING_LADDER = 21;</code>
   */
  public static final int ORDER_SOURCE_SCROLLING_LADDER_VALUE = 21;
  /**
   * <code>ORDER_SOURCE_CENTERED_LADDER = 22;</code>
   */
  public static final int ORDER_SOURCE_CENTERED_LADDER_VALUE = 22;
  /**
   * <code>ORDER_SOURCE_AUTO_RECENTERED_LADDER = 23;</code>
   */
  public static final int ORDER_SOURCE_AUTO_RECENTERED_LADDER_VALUE = 23;
  /**
   * <code>ORDER_SOURCE_DEPTH = 24;</code>
   */
  public static final int ORDER_SOURCE_DEPTH_VALUE = 24;
  /**
   * <code>ORDER_SOURCE_QUOTEBOARD = 25;</code>
   */
  public static final int ORDER_SOURCE_QUOTEBOARD_VALUE = 25;
  /**
   * <code>ORDER_SOURCE_OPTIONBOARD = 26;</code>
   */
  public static final int ORDER_SOURCE_OPTIONBOARD_VALUE = 26;
  /**
   * <code>ORDER_SOURCE_ADV_OPTIONBOARD = 27;</code>
   */
  public static final int ORDER_SOURCE_ADV_OPTIONBOARD_VALUE = 27;
  /**
   * <code>ORDER_SOURCE_ORDERBOOK = 28;</code>
   */
  public static final int ORDER_SOURCE_ORDERBOOK_VALUE = 28;
  /**
   * <code>ORDER_SOURCE_SPREAD_MATRIX = 29;</code>
   */
  public static final int ORDER_SOURCE_SPREAD_MATRIX_VALUE = 29;
  /**
   * <code>ORDER_SOURCE_FIX_API = 30;</code>
   */
  public static final int ORDER_SOURCE_FIX_API_VALUE = 30;
  /**
   * <code>ORDER_SOURCE_CLIENT_SPREADER = 31;</code>
   */
  public static final int ORDER_SOURCE_CLIENT_SPREADER_VALUE = 31;
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_SHEET = 32;</code>
   */
  public static final int ORDER_SOURCE_ANTS_OPTION_SHEET_VALUE = 32;
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_STRATEGY_SOLVER = 33;</code>
   */
  public static final int ORDER_SOURCE_ANTS_OPTION_STRATEGY_SOLVER_VALUE = 33;
  /**
   * <code>ORDER_SOURCE_JAVA_API = 34;</code>
   */
  public static final int ORDER_SOURCE_JAVA_API_VALUE = 34;
  /**
   * <code>ORDER_SOURCE_ANTS_OPTION_STRATEGIES_WINDOW = 35;</code>
   */
  public static final int ORDER_SOURCE_ANTS_OPTION_STRATEGIES_WINDOW_VALUE = 35;
  /**
   * <code>ORDER_SOURCE_CHART = 36;</code>
   */
  public static final int ORDER_SOURCE_CHART_VALUE = 36;
  /**
   * <code>ORDER_SOURCE_STP = 37;</code>
   */
  public static final int ORDER_SOURCE_STP_VALUE = 37;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_SCROLLING_LADDER = 38;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_SCROLLING_LADDER_VALUE = 38;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_CENTERED_LADDER = 39;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_CENTERED_LADDER_VALUE = 39;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_AUTO_RECENTERED_LADDER = 40;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_AUTO_RECENTERED_LADDER_VALUE = 40;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_DEPTH = 41;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_DEPTH_VALUE = 41;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_QUOTEBOARD = 42;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_QUOTEBOARD_VALUE = 42;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_POSITIONS = 43;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_POSITIONS_VALUE = 43;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_ORDERS = 44;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_ORDERS_VALUE = 44;
  /**
   * <code>ORDER_SOURCE_T4_ANDROID_CHART = 45;</code>
   */
  public static final int ORDER_SOURCE_T4_ANDROID_CHART_VALUE = 45;
  /**
   * <code>ORDER_SOURCE_MQ = 46;</code>
   */
  public static final int ORDER_SOURCE_MQ_VALUE = 46;
  /**
   * <code>ORDER_SOURCE_IOS_API = 47;</code>
   */
  public static final int ORDER_SOURCE_IOS_API_VALUE = 47;
  /**
   * <code>ORDER_SOURCE_T4_IOS_SCROLLING_LADDER = 48;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_SCROLLING_LADDER_VALUE = 48;
  /**
   * <code>ORDER_SOURCE_T4_IOS_CENTERED_LADDER = 49;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_CENTERED_LADDER_VALUE = 49;
  /**
   * <code>ORDER_SOURCE_T4_IOS_AUTO_RECENTERED_LADDER = 50;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_AUTO_RECENTERED_LADDER_VALUE = 50;
  /**
   * <code>ORDER_SOURCE_T4_IOS_DEPTH = 51;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_DEPTH_VALUE = 51;
  /**
   * <code>ORDER_SOURCE_T4_IOS_QUOTEBOARD = 52;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_QUOTEBOARD_VALUE = 52;
  /**
   * <code>ORDER_SOURCE_T4_IOS_POSITIONS = 53;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_POSITIONS_VALUE = 53;
  /**
   * <code>ORDER_SOURCE_T4_IOS_ORDERS = 54;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_ORDERS_VALUE = 54;
  /**
   * <code>ORDER_SOURCE_T4_IOS_CHART = 55;</code>
   */
  public static final int ORDER_SOURCE_T4_IOS_CHART_VALUE = 55;
  /**
   * <code>ORDER_SOURCE_KEYBOARD = 56;</code>
   */
  public static final int ORDER_SOURCE_KEYBOARD_VALUE = 56;
  /**
   * <code>ORDER_SOURCE_HTTP_API = 57;</code>
   */
  public static final int ORDER_SOURCE_HTTP_API_VALUE = 57;


  /**
   * Returns the wire number the constructor stored, for example 57 for ORDER_SOURCE_HTTP_API or 0
   * for ORDER_SOURCE_UNKNOWN. Because the method is final, no constant body can override it, so
   * every constant reports the number given in its declaration.
   */
  public final int getNumber() {
    // UNRECOGNIZED is tested before the field is read because its stored -1 is not a real number,
    // and forNumber could never map -1 back to a constant.
    if (this == UNRECOGNIZED) {
      // This throws IllegalArgumentException instead of returning -1. A caller holding a value of
      // unknown origin should compare it against UNRECOGNIZED before asking for its number.
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    // For every constant except UNRECOGNIZED, this is the same number its forNumber case matches
    // on, so forNumber(x.getNumber()) == x holds.
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static Enums$OrderSource valueOf(int value) {
    // Delegates straight to forNumber, so it has the same null result for unmatched numbers. This
    // int overload sits beside the String-based valueOf that every Java enum has, and the two must
    // not be confused.
    return forNumber(value);
  }

  /**
   * Turns a wire number back into its constant, the inverse of getNumber for every constant except
   * UNRECOGNIZED. It returns null, not an exception, for any number with no case, so callers must
   * handle null. For example, forNumber(23) gives ORDER_SOURCE_AUTO_RECENTERED_LADDER, while
   * forNumber(10) and forNumber(-1) both give null.
   */
  public static Enums$OrderSource forNumber(int value) {
    switch (value) {
      // The first block of cases covers only 0 to 5; the next case after 5 is 20, so 6 through 19
      // reach the default.
      case 0: return ORDER_SOURCE_UNKNOWN;
      case 1: return ORDER_SOURCE_API;
      case 2: return ORDER_SOURCE_WEB_TRADER;
      case 3: return ORDER_SOURCE_MOBILE;
      case 4: return ORDER_SOURCE_DATA_IMPORT;
      case 5: return ORDER_SOURCE_ACCOUNT_HANDLER;
      // From 20 the cases run without gaps up to 57, the highest number this enum knows.
      case 20: return ORDER_SOURCE_STATIC_LADDER;
      case 21: return ORDER_SOURCE_SCROLLING_LADDER;
      case 22: return ORDER_SOURCE_CENTERED_LADDER;
      case 23: return ORDER_SOURCE_AUTO_RECENTERED_LADDER;
      case 24: return ORDER_SOURCE_DEPTH;
      case 25: return ORDER_SOURCE_QUOTEBOARD;
      case 26: return ORDER_SOURCE_OPTIONBOARD;
      case 27: return ORDER_SOURCE_ADV_OPTIONBOARD;
      case 28: return ORDER_SOURCE_ORDERBOOK;
      case 29: return ORDER_SOURCE_SPREAD_MATRIX;
      case 30: return ORDER_SOURCE_FIX_API;
      case 31: return ORDER_SOURCE_CLIENT_SPREADER;
      case 32: return ORDER_SOURCE_ANTS_OPTION_SHEET;
      case 33: return ORDER_SOURCE_ANTS_OPTION_STRATEGY_SOLVER;
      case 34: return ORDER_SOURCE_JAVA_API;
      case 35: return ORDER_SOURCE_ANTS_OPTION_STRATEGIES_WINDOW;
      case 36: return ORDER_SOURCE_CHART;
      case 37: return ORDER_SOURCE_STP;
      case 38: return ORDER_SOURCE_T4_ANDROID_SCROLLING_LADDER;
      case 39: return ORDER_SOURCE_T4_ANDROID_CENTERED_LADDER;
      case 40: return ORDER_SOURCE_T4_ANDROID_AUTO_RECENTERED_LADDER;
      case 41: return ORDER_SOURCE_T4_ANDROID_DEPTH;
      case 42: return ORDER_SOURCE_T4_ANDROID_QUOTEBOARD;
      case 43: return ORDER_SOURCE_T4_ANDROID_POSITIONS;
      case 44: return ORDER_SOURCE_T4_ANDROID_ORDERS;
      case 45: return ORDER_SOURCE_T4_ANDROID_CHART;
      case 46: return ORDER_SOURCE_MQ;
      case 47: return ORDER_SOURCE_IOS_API;
      case 48: return ORDER_SOURCE_T4_IOS_SCROLLING_LADDER;
      case 49: return ORDER_SOURCE_T4_IOS_CENTERED_LADDER;
      case 50: return ORDER_SOURCE_T4_IOS_AUTO_RECENTERED_LADDER;
      case 51: return ORDER_SOURCE_T4_IOS_DEPTH;
      case 52: return ORDER_SOURCE_T4_IOS_QUOTEBOARD;
      case 53: return ORDER_SOURCE_T4_IOS_POSITIONS;
      case 54: return ORDER_SOURCE_T4_IOS_ORDERS;
      case 55: return ORDER_SOURCE_T4_IOS_CHART;
      case 56: return ORDER_SOURCE_KEYBOARD;
      case 57: return ORDER_SOURCE_HTTP_API;
      // Catches every gap, every number above 57 and every negative, including -1, so this method
      // never produces UNRECOGNIZED.
      default: return null;
    }
  }

  /**
   * Gives the protobuf runtime the map object held in internalValueMap; every call returns the
   * same instance.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<Enums$OrderSource>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Built once during class initialisation and never replaced, since the field is static final. It
   * is declared after the enum constants, so it is created only after all of them exist.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$OrderSource> internalValueMap =
        new OrderSourceValueMap();

  /**
   * Returns the shared OrderSourceVerifier.INSTANCE as this enum's Internal.EnumVerifier, the
   * protobuf interface for asking whether a number is in range. No new verifier is created per
   * call.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderSourceVerifier.INSTANCE;
  }


  /**
   * Holds the wire number fixed at construction. It is final, so a constant's number cannot change
   * at run time. UNRECOGNIZED stores -1 here, which getNumber never exposes.
   */
  private final int value;

  /**
   * Private, as every enum constructor is. It runs once for each constant listed above, taking the
   * number written in that constant's parentheses.
   */
  private Enums$OrderSource(int value) {
    this.value = value;
  }
}
