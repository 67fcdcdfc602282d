/*
 * Read-only accessors implemented by Orderrouting$OrderUpdateFailed: each string field can also be
 * read as UTF-8 ByteString, and each enum field as its raw int value.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Orderrouting$OrderUpdateFailedOrBuilder extends MessageLiteOrBuilder {
  String getUniqueId();

  ByteString getUniqueIdBytes();

  String getAccountId();

  ByteString getAccountIdBytes();

  String getMarketId();

  ByteString getMarketIdBytes();

  /**
   * Only the two timestamps report presence; the other fields read as their defaults when unset.
   */
  boolean hasTime();

  Timestamp getTime();

  boolean hasExchangeTime();

  Timestamp getExchangeTime();

  int getChangeValue();

  Enums$OrderChange getChange();

  int getStatusValue();

  Enums$OrderStatus getStatus();

  String getStatusDetail();

  ByteString getStatusDetailBytes();

  int getResponsePendingValue();

  Enums$ResponsePending getResponsePending();

  String getTagClOrdId();

  ByteString getTagClOrdIdBytes();

  int getSequenceOrder();
}
