package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read view shared by the message and its builder. Only userId reports presence, so an empty
 * accountId or marketId cannot be told from unset.
 */
public interface Orderrouting$OrderSubmitOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * @return Whether the userId field is set.
   */
  boolean hasUserId();
  /**
   * @return The userId.
   */
  String getUserId();
  /**
   * @return The bytes for userId.
   */
  com.google.protobuf.ByteString
      getUserIdBytes();

  /**
   * @return The accountId.
   */
  String getAccountId();
  /**
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * @return The marketId.
   */
  String getMarketId();
  /**
   * @return The bytes for marketId.
   */
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * @return The enum numeric value on the wire for orderLink.
   */
  int getOrderLinkValue();
  /**
   * @return The orderLink.
   */
  Enums$OrderLink getOrderLink();

  /**
   * @return The manualOrderIndicator.
   */
  boolean getManualOrderIndicator();

  List<Orderrouting$OrderSubmit$Order> 
      getOrdersList();
  /**
   * Index must lie in 0 to getOrdersCount() - 1.
   */
  Orderrouting$OrderSubmit$Order getOrders(int index);
  int getOrdersCount();
}
