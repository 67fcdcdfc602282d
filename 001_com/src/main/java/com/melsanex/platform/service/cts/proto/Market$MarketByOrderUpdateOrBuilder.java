/*
 * Read-only accessor contract shared by the market-by-order update message and its builder: market
 * id, optional timestamp, mode, sequence number and a list of order updates.
 */
package com.melsanex.platform.service.cts.proto;

public interface Market$MarketByOrderUpdateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  String getMarketId();
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * In the message class, hasTime reports presence, while getTime returns the default Timestamp
   * when unset rather than null.
   */
  boolean hasTime();
  com.google.protobuf.Timestamp getTime();

  /**
   * The raw value keeps unknown enum numbers, which getMode reports as UNRECOGNIZED.
   */
  int getModeValue();
  Enums$MarketMode getMode();

  long getSequence();

  java.util.List<Market$MarketByOrderUpdate$Update>
      getUpdatesList();
  Market$MarketByOrderUpdate$Update getUpdates(int index);
  int getUpdatesCount();
}
