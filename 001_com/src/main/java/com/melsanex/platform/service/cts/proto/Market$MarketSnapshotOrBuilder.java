/*
 * Read-only view of a protobuf-lite market snapshot, shared by the message and its builder: market
 * id, mode, two flags, and an ordered list of snapshot messages.
 */
package com.melsanex.platform.service.cts.proto;

  public interface Market$MarketSnapshotOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getMarketId();
    com.google.protobuf.ByteString
        getMarketIdBytes();

    /**
     * Raw enum number, still readable when it matches no Enums$MarketMode constant.
     */
    int getModeValue();
    com.melsanex.platform.service.cts.proto.Enums$MarketMode getMode();

    boolean getDueToConnection();

    boolean getDelayed();

    java.util.List<com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage> 
        getMessagesList();
    com.melsanex.platform.service.cts.proto.Market$MarketSnapshotMessage getMessages(int index);
    int getMessagesCount();
  }
