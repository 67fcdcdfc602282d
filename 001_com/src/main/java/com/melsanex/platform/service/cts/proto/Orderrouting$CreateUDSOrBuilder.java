/*
 * Read-only view of a create request, implemented by Orderrouting$CreateUDS: request, user and
 * account ids, a strategy type and an ordered list of legs.
 */
package com.melsanex.platform.service.cts.proto;

public interface Orderrouting$CreateUDSOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  String getRequestId();
  com.google.protobuf.ByteString
      getRequestIdBytes();

  String getUserId();
  com.google.protobuf.ByteString
      getUserIdBytes();

  String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  int getStrategyTypeValue();
  Enums$StrategyType getStrategyType();

  java.util.List<Orderrouting$CreateUDS$Leg> 
      getLegsList();
  /**
   * CreateUDS reads the backing list directly, so an index outside 0 to getLegsCount()-1 throws
   * IndexOutOfBoundsException.
   */
  Orderrouting$CreateUDS$Leg getLegs(int index);
  int getLegsCount();
}
