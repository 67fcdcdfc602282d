/*
 * Lists the flag values that can be set in a LastTrade message's int presence field. Each constant
 * carries a distinct power of two, so several can be combined in one int. getNumber and forNumber
 * convert between constants and their numbers. The static map and verifier accessors hand protobuf
 * its lookup objects for this enum.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * <pre>
 * Presence bits enum
 * </pre>
 *
 * Protobuf enum {@code rti.LastTrade.PresenceBits}
 */
public enum LastTradeOuterClass$LastTrade$PresenceBits
    implements Internal.EnumLite {
  /**
   * <code>LAST_TRADE = 1;</code>
   */
  LAST_TRADE(1),
  /**
   * <code>NET_CHANGE = 2;</code>
   */
  NET_CHANGE(2),
  /**
   * The values keep doubling, so each constant occupies its own bit. For example, LAST_TRADE plus
   * VOLUME gives 1 | 8 = 9.
   */
  PRECENT_CHANGE(4),
  VOLUME(8),
  VWAP(16),
  ;

  /**
   * <code>LAST_TRADE = 1;</code>
   */
  public static final int LAST_TRADE_VALUE = 1;
  /**
   * <code>NET_CHANGE = 2;</code>
   */
  public static final int NET_CHANGE_VALUE = 2;
  public static final int PRECENT_CHANGE_VALUE = 4;
  public static final int VOLUME_VALUE = 8;
  public static final int VWAP_VALUE = 16;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static LastTradeOuterClass$LastTrade$PresenceBits valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Only an exact single-flag value is matched. Zero, unlisted numbers and combined masks such as
   * 3 or 9 all return null, so a combined field has to be tested bit by bit against the *_VALUE
   * constants.
   */
  public static LastTradeOuterClass$LastTrade$PresenceBits forNumber(int value) {
    switch (value) {
      case 1: return LAST_TRADE;
      case 2: return NET_CHANGE;
      case 4: return PRECENT_CHANGE;
      case 8: return VOLUME;
      case 16: return VWAP;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap internalValueMap =
        new LastTradePresenceBitsMap();
  public static Internal.EnumVerifier
      internalGetVerifier() {
    return LastTradePresenceBitsVerifier.INSTANCE;
  }

  /**
   * This is the number fixed by the constructor and returned unchanged by getNumber.
   */
  private final int value;

  private LastTradeOuterClass$LastTrade$PresenceBits(int value) {
    this.value = value;
  }
}
