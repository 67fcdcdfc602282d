/*
 * Maps the two search-pattern numbers to constants and back, using getNumber and forNumber, with a
 * value map and a verifier for the protobuf runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * Search pattern
 * </pre>
 */
public enum RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>EQUALS = 1;</code>
   */
  EQUALS(1),
  /**
   * <code>CONTAINS = 2;</code>
   */
  CONTAINS(2),
  /**
   * There is no constant for 0, so an unset or zero pattern number has no matching constant.
   */
  ;

  public static final int EQUALS_VALUE = 1;
  public static final int CONTAINS_VALUE = 2;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Example: forNumber(2) returns CONTAINS, while forNumber(3) returns null, which callers must
   * handle.
   */
  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern forNumber(int value) {
    switch (value) {
      case 1: return EQUALS;
      case 2: return CONTAINS;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern> internalValueMap =
        new PatternEnumMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return PatternVerifier.INSTANCE;
  }

  /**
   * Holds the wire number, so EQUALS has number 1 even though its ordinal is 0.
   */
  private final int value;

  private RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern(int value) {
    this.value = value;
  }
}
