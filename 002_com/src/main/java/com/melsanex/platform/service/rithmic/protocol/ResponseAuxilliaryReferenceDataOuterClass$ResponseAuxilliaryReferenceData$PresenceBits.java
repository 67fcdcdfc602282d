/*
 * Names eleven flags for a protobuf lite message, each with a distinct power-of-two number so that
 * several can be combined into one bitmask with OR and tested with AND. Each number goes from the
 * constructor into the private value field and comes back out through getNumber. forNumber maps a
 * number back to its flag, and the value map and verifier both call it, so all lookups agree.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * The numbers double from 1 to 1024, using bits 0 through 10; a new flag needs the next unused
   * bit, such as 2048, so that masks stay unambiguous.
   */
  SETTLEMENT_METHOD(1),
  FIRST_NOTICE_DATE(2),
  LAST_NOTICE_DATE(4),
  FIRST_TRADING_DATE(8),
  LAST_TRADING_DATE(16),
  FIRST_DELIVERY_DATE(32),
  LAST_DELIVERY_DATE(64),
  FIRST_POSITION_DATE(128),
  LAST_POSITION_DATE(256),
  UNIT_OF_MEASURE(512),
  UNIT_OF_MEASURE_QTY(1024),
  ;

  /**
   * These are compile-time copies of the numbers, usable in switch labels and mask tests such as
   * (mask & LAST_TRADING_DATE_VALUE) != 0.
   */
  public static final int SETTLEMENT_METHOD_VALUE = 1;
  public static final int FIRST_NOTICE_DATE_VALUE = 2;
  public static final int LAST_NOTICE_DATE_VALUE = 4;
  public static final int FIRST_TRADING_DATE_VALUE = 8;
  public static final int LAST_TRADING_DATE_VALUE = 16;
  public static final int FIRST_DELIVERY_DATE_VALUE = 32;
  public static final int LAST_DELIVERY_DATE_VALUE = 64;
  public static final int FIRST_POSITION_DATE_VALUE = 128;
  public static final int LAST_POSITION_DATE_VALUE = 256;
  public static final int UNIT_OF_MEASURE_VALUE = 512;
  public static final int UNIT_OF_MEASURE_QTY_VALUE = 1024;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  public static ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits forNumber(int value) {
    // Only exact single-bit numbers match; zero or a combined mask such as 6 (FIRST_NOTICE_DATE
    // plus LAST_NOTICE_DATE) falls to default and yields null, so masks must be tested bit by bit
    // instead.
    switch (value) {
      case 1: return SETTLEMENT_METHOD;
      case 2: return FIRST_NOTICE_DATE;
      case 4: return LAST_NOTICE_DATE;
      case 8: return FIRST_TRADING_DATE;
      case 16: return LAST_TRADING_DATE;
      case 32: return FIRST_DELIVERY_DATE;
      case 64: return LAST_DELIVERY_DATE;
      case 128: return FIRST_POSITION_DATE;
      case 256: return LAST_POSITION_DATE;
      case 512: return UNIT_OF_MEASURE;
      case 1024: return UNIT_OF_MEASURE_QTY;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One shared map that delegates to forNumber, so it returns null for the same numbers.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits>() {
          @Override
          public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits findValueByNumber(int number) {
            return ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AuxReferenceDataPresenceBitsVerifier.INSTANCE;
  }

  private static final class AuxReferenceDataPresenceBitsVerifier implements
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier
              INSTANCE = new AuxReferenceDataPresenceBitsVerifier();
          @Override
          public boolean isInRange(int number) {
            return ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits.forNumber(number) != null;
          }
        };

  private final int value;

  private ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$PresenceBits(int value) {
    this.value = value;
  }
}
