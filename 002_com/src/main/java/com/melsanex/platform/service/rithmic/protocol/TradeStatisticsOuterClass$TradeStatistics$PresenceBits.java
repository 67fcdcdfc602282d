package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
   * <pre>
   * bitmask field values
   * </pre>
   */
  public enum TradeStatisticsOuterClass$TradeStatistics$PresenceBits
      implements Internal.EnumLite {
    /**
     * <pre>
     *  0x0001
     * </pre>
     *
     * <code>OPEN = 1;</code>
     */
    OPEN(1),
    /**
     * <pre>
     *  0x0002
     * </pre>
     *
     * <code>HIGH = 2;</code>
     */
    HIGH(2),
    /**
     * <pre>
     *  0x0004
     * </pre>
     *
     * <code>LOW = 4;</code>
     */
    LOW(4),
    /**
     * Values are single bits, 1, 2 and 4, so they can be ORed into the presenceBits mask without
     * clashing.
     */
    ;

    /**
     * <pre>
     *  0x0001
     * </pre>
     *
     * <code>OPEN = 1;</code>
     */
    public static final int OPEN_VALUE = 1;
    /**
     * <pre>
     *  0x0002
     * </pre>
     *
     * <code>HIGH = 2;</code>
     */
    public static final int HIGH_VALUE = 2;
    /**
     * <pre>
     *  0x0004
     * </pre>
     *
     * <code>LOW = 4;</code>
     */
    public static final int LOW_VALUE = 4;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TradeStatisticsOuterClass$TradeStatistics$PresenceBits valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only exact single-bit values map to a constant; a combined mask such as 3, and also 0, gives
     * null.
     */
    public static TradeStatisticsOuterClass$TradeStatistics$PresenceBits forNumber(int value) {
      switch (value) {
        case 1: return OPEN;
        case 2: return HIGH;
        case 4: return LOW;
        // Returning null rather than throwing lets callers skip numbers this enum does not know.
        default: return null;
      }
    }

    /**
     * The value map and verifier let the protobuf runtime check and look up numbers for this enum.
     */
    public static Internal.EnumLiteMap
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap internalValueMap =
          new PresenceBitsLiteMap();

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return PresenceBitsVerifier.INSTANCE;
    }

    /**
     * Holds the wire number; getNumber returns it unchanged.
     */
    private final int value;

    private TradeStatisticsOuterClass$TradeStatistics$PresenceBits(int value) {
      this.value = value;
    }
  }
