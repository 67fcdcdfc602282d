package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

/**
 * Read view of a snapshot message and its builder. getTime returns the default Timestamp, never
 * null, when unset, so use hasTime to tell them apart.
 */
public interface Market$MarketByOrderSnapshotOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string market_id = 1;</code>
   * @return The marketId.
   */
  java.lang.String getMarketId();
  /**
   * <code>string market_id = 1;</code>
   * @return The bytes for marketId.
   */
  ByteString
      getMarketIdBytes();

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  Timestamp getTime();

  /**
   * @return The enum numeric value on the wire for mode.
   */
  int getModeValue();
  /**
   * @return The mode.
   */
  Enums$MarketMode getMode();

  /**
   * <code>int64 last_sequence = 4;</code>
   * @return The lastSequence.
   */
  long getLastSequence();

  List<Market$MarketByOrderSnapshot$Order> 
      getOrdersList();
  /**
   * Throws when index is outside 0 to getOrdersCount() minus one.
   */
  Market$MarketByOrderSnapshot$Order getOrders(int index);
  int getOrdersCount();
}
