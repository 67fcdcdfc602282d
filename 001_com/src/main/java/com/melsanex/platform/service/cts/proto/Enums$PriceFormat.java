/*
 * Maps three price format codes, 0 to 2, to enum constants and back under the protobuf
 * Internal.EnumLite contract. Callers turn a wire number into a constant with forNumber, which
 * gives null for any number it does not list, and read the number back with getNumber. The value
 * map and verifier accessors return shared static objects.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

public enum Enums$PriceFormat implements Internal.EnumLite {
  /**
   * <code>PRICE_FORMAT_DECIMAL = 0;</code>
   */
  PRICE_FORMAT_DECIMAL(0),
  /**
   * <code>PRICE_FORMAT_REAL = 1;</code>
   */
  PRICE_FORMAT_REAL(1),
  /**
   * <code>PRICE_FORMAT_CLEARING_DECIMAL = 2;</code>
   */
  PRICE_FORMAT_CLEARING_DECIMAL(2),
  /**
   * UNRECOGNIZED is never returned by forNumber, and getNumber throws for it, so its -1 is never
   * read back.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>PRICE_FORMAT_DECIMAL = 0;</code>
   */
  public static final int PRICE_FORMAT_DECIMAL_VALUE = 0;
  /**
   * <code>PRICE_FORMAT_REAL = 1;</code>
   */
  public static final int PRICE_FORMAT_REAL_VALUE = 1;
  /**
   * <code>PRICE_FORMAT_CLEARING_DECIMAL = 2;</code>
   */
  public static final int PRICE_FORMAT_CLEARING_DECIMAL_VALUE = 2;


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
  @Deprecated
  public static Enums$PriceFormat valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$PriceFormat forNumber(int value) {
    switch (value) {
      case 0: return PRICE_FORMAT_DECIMAL;
      case 1: return PRICE_FORMAT_REAL;
      case 2: return PRICE_FORMAT_CLEARING_DECIMAL;
      // Any other number, for example 3 or -1, gives null rather than UNRECOGNIZED, so callers
      // must check the result for null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Enums$PriceFormat>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      Enums$PriceFormat> internalValueMap =
        new PriceFormatValueMap();

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return PriceFormatVerifier.INSTANCE;
  }

  private final int value;

  private Enums$PriceFormat(int value) {
    this.value = value;
  }
}
