/*
 * Maps the quote statistics presence numbers 1 and 2 to enum constants and back for the protobuf
 * lite runtime. forNumber does the lookup and returns null for any other number. valueOf, the
 * value map and the verifier all delegate to forNumber, so a new constant is found by any of them
 * only once forNumber has a case for it.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Flags telling which optional fields of a quote statistics message are present.
 */
public enum QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits
    implements com.google.protobuf.Internal.EnumLite {
  HIGHEST_BID(1),
  LOWEST_ASK(2),
  ;

  /**
   * These constants repeat the numbers passed to the constructors, for places that need a
   * compile-time int, such as switch cases.
   */
  public static final int HIGHEST_BID_VALUE = 1;
  public static final int LOWEST_ASK_VALUE = 2;


  @Override
  public final int getNumber() { return value; }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * For example, forNumber(2) gives LOWEST_ASK, while forNumber(0) or forNumber(3) gives null, so
   * callers must handle null.
   */
  public static QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits forNumber(int value) {
    switch (value) {
      case 1: return HIGHEST_BID;
      case 2: return LOWEST_ASK;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits>() {
          public QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits findValueByNumber(int number) {
            return QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return QuoteStatisticsPresenceBitsVerifier.INSTANCE;
  }

  private static final class QuoteStatisticsPresenceBitsVerifier implements
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new QuoteStatisticsPresenceBitsVerifier();
          /**
           * isInRange(3) is false because forNumber(3) returns null, which lets the runtime tell
           * known numbers from unknown ones.
           */
          public boolean isInRange(int number) {
            return QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits.forNumber(number) != null;
          }
        };

  private final int value;

  private QuoteStatisticsOuterClass$QuoteStatistics$PresenceBits(int value) {
    this.value = value;
  }
}
