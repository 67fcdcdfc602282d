/*
 * Lists the kinds of change a per-order update can carry and maps them to and from their wire
 * numbers 0, 1 and 2. forNumber is the single lookup, and the value map and the verifier both
 * delegate to it, so all three agree on which numbers are known.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

public enum Market$MarketByOrderUpdate$UpdateType
    implements Internal.EnumLite {
  /**
   * <code>UPDATE_TYPE_ADD_OR_UPDATE = 0;</code>
   */
  UPDATE_TYPE_ADD_OR_UPDATE(0),
  /**
   * <code>UPDATE_TYPE_DELETE = 1;</code>
   */
  UPDATE_TYPE_DELETE(1),
  /**
   * <code>UPDATE_TYPE_CLEAR = 2;</code>
   */
  UPDATE_TYPE_CLEAR(2),
  /**
   * Stands for wire numbers with no named constant. Its -1 is never returned, because getNumber
   * throws for this constant before reaching value.
   */
  UNRECOGNIZED(-1);

  /**
   * <code>UPDATE_TYPE_ADD_OR_UPDATE = 0;</code>
   */
  public static final int UPDATE_TYPE_ADD_OR_UPDATE_VALUE = 0;
  /**
   * <code>UPDATE_TYPE_DELETE = 1;</code>
   */
  public static final int UPDATE_TYPE_DELETE_VALUE = 1;
  /**
   * <code>UPDATE_TYPE_CLEAR = 2;</code>
   */
  public static final int UPDATE_TYPE_CLEAR_VALUE = 2;


  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static Market$MarketByOrderUpdate$UpdateType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null rather than UNRECOGNIZED for unknown numbers such as 3 or -1. Callers such as
   * Update.getUpdateType map that null to UNRECOGNIZED.
   */
  public static Market$MarketByOrderUpdate$UpdateType forNumber(int value) {
    switch (value) {
      case 0: return UPDATE_TYPE_ADD_OR_UPDATE;
      case 1: return UPDATE_TYPE_DELETE;
      case 2: return UPDATE_TYPE_CLEAR;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Market$MarketByOrderUpdate$UpdateType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      Market$MarketByOrderUpdate$UpdateType> internalValueMap =
        new Internal.EnumLiteMap<Market$MarketByOrderUpdate$UpdateType>() {
          public Market$MarketByOrderUpdate$UpdateType findValueByNumber(int number) {
            // Delegates to forNumber, so this map also yields null for unknown numbers.
            return Market$MarketByOrderUpdate$UpdateType.forNumber(number);
          }
        };

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketByOrderUpdateTypeVerifier.INSTANCE;
  }

  private static final class MarketByOrderUpdateTypeVerifier implements 
           Internal.EnumVerifier { 
              static final Internal.EnumVerifier           INSTANCE = new MarketByOrderUpdateTypeVerifier();
             /**
              * True only for 0, 1 and 2, the numbers forNumber accepts; -1 is rejected even though
              * UNRECOGNIZED holds it.
              */
             public boolean isInRange(int number) {
                return Market$MarketByOrderUpdate$UpdateType.forNumber(number) != null;
              }
        };

  private final int value;

  Market$MarketByOrderUpdate$UpdateType(int value) {
    this.value = value;
  }
}
